/*
 * Lists groups by name. In editor mode each row shows a delete button that removes the row and
 * then calls an optional click listener. setEditor switches the mode and redraws existing rows, so
 * the buttons appear or disappear at once.
 */
package com.solriria.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenCustomize;

import java.util.List;

public class GroupSelectorAdapter extends BaseQuickAdapter<OpenCustomize, BaseViewHolder> {

    private boolean isEditor;
    private View.OnClickListener mListener;

    public GroupSelectorAdapter(List<OpenCustomize> data, boolean isEditor) {
        super(R.layout.adapter_group_selector, data);
        this.isEditor = isEditor;
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCustomize item) {
        helper.setText(R.id.name, item.getName());
        View txtDelete = helper.getView(R.id.delete);
        if (isEditor) {
            // The position is read when the button is tapped, not when the row is bound, so it
            // stays correct after earlier removals shift the rows.
            txtDelete.setOnClickListener(v -> {
                remove(helper.getLayoutPosition());
                if (mListener != null) {
                    // The listener receives the delete view itself, after the item has already
                    // left the data.
                    mListener.onClick(txtDelete);
                }
            });
            txtDelete.setVisibility(View.VISIBLE);
        } else {
            txtDelete.setVisibility(View.GONE);
        }
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
        // The redraw is skipped when there is no data, since no row would change.
        if (!getData().isEmpty()) {
            notifyDataSetChanged();
        }
    }
}
