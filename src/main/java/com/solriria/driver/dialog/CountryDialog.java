/*
 * Shows a searchable country list in a dialog and remembers the chosen country in shared
 * preferences as JSON. Every search edit sends a country-list request with the trimmed keyword,
 * and onResult loads the returned countries into the adapter. getSelectCountry and
 * setSelectCountry share mSelectCountry and the cached JSON, and fall back to a built-in default
 * when nothing usable is cached.
 */
package com.solriria.driver.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.CountryAdapter;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.ListCountryReq;
import com.work.api.open.model.ListCountryResp;
import com.work.api.open.model.client.OpenCountry;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;

import java.io.IOException;

public class CountryDialog extends BaseDialog implements TextWatcher, OnResultDataListener {

    /**
     * Preference key under which setSelectCountry stores the selected country as JSON and
     * getSelectCountry reads it back.
     */
    private static final String COUNTRY_CODE = "country_code";

    private EditText mSearch;
    private RecyclerView mRecyclerView;
    private CountryAdapter mAdapter;

    private OpenCountry mSelectCountry;
    /**
     * Handed to the adapter only in onInitValue, so it must be set before the dialog initializes;
     * calls made later do not reach the list.
     */
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    @Override
    public void onInitView() {
        super.onInitView();
        mRecyclerView = findViewById(R.id.recycler_view);
        mSearch = findViewById(R.id.search);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();

        mSearch.addTextChangedListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getDialogContext()).colorResId(R.color.background_color).build());
        mAdapter = new CountryAdapter(null);
        mAdapter.setOnItemClickListener(itemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        listCountry();
    }

    private void listCountry() {
        ListCountryReq req = new ListCountryReq();
        req.setKeyword(mSearch.getText().toString().trim());
        // The session reports back to this dialog's onResult, which is the only place where the
        // adapter's data changes.
        Solriria.getSession().listCountry(req, this);
    }

    public OpenCountry getSelectCountry(Context context) {
        // A non-empty cached JSON takes precedence over the field; if parsing fails, the field
        // keeps its earlier value.
        final String countryJsonCache = SharedUtils.getString(COUNTRY_CODE);
        if(!TextUtils.isEmpty(countryJsonCache)) {
            try {
                mSelectCountry = ObjectMapperFactory.getObjectMapper().json2Model(countryJsonCache, OpenCountry.class);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Default when nothing usable is cached, built from fixed values; the name comes from a
        // resource, with a literal fallback if the lookup throws.
        if(mSelectCountry == null) {
            mSelectCountry = new OpenCountry();
            mSelectCountry.setNumber(String.valueOf(86));
            mSelectCountry.setCode("CHN");

            try {
                mSelectCountry.setName(context.getString(R.string.text_china));
            } catch (Exception e) {
                mSelectCountry.setName("中国");
            }
        }
        return mSelectCountry;
    }

    public void setSelectCountry(OpenCountry selectCountry) {
        this.mSelectCountry = selectCountry;
        // A null selection clears the field but leaves the cached JSON, so the next
        // getSelectCountry reads the old cached country again.
        if(selectCountry != null) {
            SharedUtils.putData(COUNTRY_CODE, ObjectMapperFactory.getObjectMapper().model2JsonStr(selectCountry));
        }
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        if (responseWork.isSuccess()) {
            // Successful responses of other types are ignored, while failures of any type show
            // their message.
            if(responseWork instanceof ListCountryResp) {
                mAdapter.setNewData(((ListCountryResp)responseWork).getData());
            }
        } else {
            ToastUtil.warning(getDialogContext(), responseWork.getMessage());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every character change, so typing three letters sends three requests; the list
        // shows whichever response is handled last.
        listCountry();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public CountryDialog setItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
