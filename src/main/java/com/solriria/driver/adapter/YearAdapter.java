/*
 * Lists year strings and highlights the year chosen through setSelectYear in blue, bold 16sp text;
 * every other year is grey, regular 12sp text.
 */
package com.solriria.driver.adapter;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;

import java.util.List;

public class YearAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String mSelectYear;

    public YearAdapter(List<String> data) {
        super(R.layout.adapter_year, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        TextView textView = helper.getView(R.id.year);
        textView.setText(item);
        // Both branches set the color, boldness and size, so a recycled view does not keep the
        // previous row's highlight.
        if (item.equals(mSelectYear)) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            textView.getPaint().setFakeBoldText(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Passing null clears the highlight, because equals with null is false. The full rebind
     * redraws both the old and the new selection.
     */
    public void setSelectYear(String y) {
        mSelectYear = y;
        notifyDataSetChanged();
    }
}
