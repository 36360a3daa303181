/*
 * Binds MenuParam entries into menu rows, each with an icon, a title, a value, an optional arrow
 * and an optional reminder marker. It also acts as the size provider for a
 * FlexibleDividerDecoration, which asks dividerSize how thick the gap below each row should be.
 */
package com.solriria.driver.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.model.MenuParam;
import com.pull.refresh.divider.FlexibleDividerDecoration;
import com.work.util.SizeUtils;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<MenuParam, BaseViewHolder> implements FlexibleDividerDecoration.SizeProvider {

    public UserAdapter(List<MenuParam> datas) {
        super(R.layout.adapter_user, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, MenuParam item) {

        holder.setImageResource(R.id.icon, item.getIcon());
        holder.setText(R.id.title, item.getTitle());

        ImageView arrow = holder.getView(R.id.more);
        arrow.setVisibility(item.isArrow() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.value, item.getValue());

        holder.getView(R.id.remind).setVisibility(item.getRemind() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows flagged as a division get a 10dp gap and all other rows a 1dp line. A null item gets
     * 1dp. SizeUtils.dp2px converts dp to pixels for the screen, so at density 3 the gap is 30px
     * and the line is 3px.
     */
    @Override
    public int dividerSize(int position, RecyclerView parent) {
        MenuParam item = getItem(position);
        if (item != null && item.isDivision()) {
            return SizeUtils.dp2px(getContext(), 10);
        }
        return SizeUtils.dp2px(getContext(), 1);
    }
}
