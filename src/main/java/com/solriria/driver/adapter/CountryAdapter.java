/*
 * Shows countries by name and dialling code, with the code formatted through text_country_code.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.utils.LanguageUtils;
import com.work.api.open.model.client.OpenCountry;

import java.util.List;

public class CountryAdapter extends BaseQuickAdapter<OpenCountry, BaseViewHolder> {

    private String mLanguage;

    public CountryAdapter(List<OpenCountry> data) {
        super(R.layout.adapter_country, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCountry item) {
        // The locale language is read on the first bind and cached for every later row.
        if (TextUtils.isEmpty(mLanguage))
            mLanguage = LanguageUtils.getCurrentLocale(getContext()).getLanguage();
        if ("en".equalsIgnoreCase(mLanguage)) {
            // For English, the item's own name is overwritten with its English name, so later
            // getName calls on that object return the English text.
            item.setName(item.getEnglish());
        }
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.code, getContext().getResources().getString(R.string.text_country_code, item.getNumber()));
    }

}
