/*
 * Lays out one maintenance row's cells side by side, each in a box one third of the screen wide; a
 * "##" cell shows the delete icon instead of text.
 */
package com.solriria.driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.util.ScreenUtils;

import java.util.List;

class MaintenanceRepairerWorkItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MaintenanceRepairerWorkItemAdapter(@Nullable List<String> data) {
        super(R.layout.adapter_maintenance_repairs_work_item, data);
    }

    /**
     * Cell width in pixels. Zero means it has not been computed yet; it is worked out on the first
     * bind and then reused.
     */
    private int width;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (width == 0) {
            // For example, a 1080-pixel-wide screen gives 360-pixel cells, so three cells fill the
            // view and any further cells scroll horizontally.
            width = ScreenUtils.getScreenWidth(getContext()) / 3;
        }
        TextView textView = helper.getView(R.id.name);
        textView.setText(item);
        LinearLayout root = helper.getView(R.id.container);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = width;
        ImageView delete = helper.getView(R.id.delete);
        // The "##" marker is compared against the same literal that
        // `MaintenanceRepairerWorkAdapter` appends and checks for.
        if ("##".equals(item)) {
            delete.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
