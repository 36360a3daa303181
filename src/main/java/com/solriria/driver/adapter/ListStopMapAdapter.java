/*
 * Lists stops by name and address and puts a check icon on the row whose stop matches mSelectData.
 * New data selects its first stop, and setSelectData moves the mark by redrawing every row.
 * getSelectData lets the caller read the current choice.
 */
package com.solriria.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenStop;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.List;

public class ListStopMapAdapter extends BaseQuickAdapter<OpenStop, BaseViewHolder> {

    private OpenStop mSelectData;

    public ListStopMapAdapter(List<OpenStop> data) {
        super(R.layout.adapter_list_stop_map_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenStop item) {
        helper.setText(R.id.name, item.getStopName());
        helper.setText(R.id.address, item.getAddress());
        MaterialMenuView menuView = helper.getView(R.id.checked);
        // Selection is matched by reference, so an equal but distinct object is not marked.
        if (item == mSelectData) {
            menuView.setVisible(true);
            menuView.setState(MaterialMenuDrawable.IconState.CHECK);
        } else {
            menuView.setVisible(false);
        }
    }

    @Override
    public void setNewData(List<OpenStop> data) {
        super.setNewData(data);
        // Null or empty data leaves the previous selection unchanged.
        if (data != null && data.size() > 0) {
            mSelectData = data.get(0);
        }
    }

    public OpenStop getSelectData() {
        return mSelectData;
    }

    public void setSelectData(OpenStop selectData) {
        mSelectData = selectData;
        // Every row is refreshed because the position of the previously marked row is not tracked.
        notifyItemRangeChanged(0, getItemCount());
    }

}
