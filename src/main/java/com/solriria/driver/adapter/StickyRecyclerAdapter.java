/*
 * Generic adapter for items grouped under sticky letter headers, with an optional multi-select
 * mode. A row's header id is the character code of the first letter of its sort letter, and the
 * header view shows that sort letter. setChecked turns on selection and reads the starting
 * selection from an Intent as comma-separated id and name strings. Checkbox clicks then add or
 * remove entries in two parallel lists, which getSelectIds and getSelectNames join back into
 * strings. Subclasses call super.convert to get the checkbox handling.
 */
package com.solriria.driver.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenStickyData;
import com.work.api.open.model.client.OpenVehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickyRecyclerAdapter<T extends OpenStickyData> extends BaseQuickAdapter<T, BaseViewHolder> implements StickyRecyclerHeadersAdapter<BaseViewHolder> {
    /**
     * Intent extra keys for the comma-separated ids and names of the starting selection.
     */
    public static final String _ID = "select_ids";
    public static final String _NAME = "select_names";

    /**
     * Parallel lists in which the name at each index belongs to the id at the same index. Both
     * stay null until setChecked runs with true and a non-null Intent.
     */
    protected List<String> mSelectIds = null;
    protected List<String> mSelectNames = null;
    private boolean isChecked;

    public StickyRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);

    }

    /**
     * Passing true with an Intent replaces both lists, and a missing or empty extra gives an empty
     * list. Call this with true and a non-null Intent before rows bind, because convert reads
     * mSelectIds in selection mode.
     */
    public void setChecked(boolean isChecked, Intent intent) {
        this.isChecked = isChecked;
        if (isChecked && intent != null) {
            String ids = intent.getStringExtra(_ID);
            String names = intent.getStringExtra(_NAME);

            if (!TextUtils.isEmpty(ids)) {
                // Copying into an ArrayList makes the list resizable, since Arrays.asList is
                // fixed-size and add or remove on it would throw; for example "a,b" becomes the
                // list ["a", "b"].
                mSelectIds = new ArrayList<>(Arrays.asList(ids.split(",")));
            } else {
                mSelectIds = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(names)) {
                mSelectNames = new ArrayList<>(Arrays.asList(names.split(",")));
            } else {
                mSelectNames = new ArrayList<>();
            }
        }
    }

    /**
     * Returns "" when the selection is empty or was never set up; otherwise it joins the ids, so
     * ["a", "b"] gives "a,b".
     */
    public String getSelectIds() {
        if (mSelectIds == null || mSelectIds.isEmpty()) {
            return "";
        } else {
            return String.join(",", mSelectIds);
        }
    }

    public String getSelectNames() {
        if (mSelectNames == null || mSelectNames.isEmpty()) {
            return "";
        } else {
            return String.join(",", mSelectNames);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (isChecked) {
            CheckBox checkBox = helper.getView(R.id.checked);
            if (checkBox != null) {
                String id = null;
                String name = null;
                // Only these three types supply an id and a name. Any other type leaves both null,
                // so the checked state is not set and clicks change nothing.
                if (item instanceof OpenVehicle) {
                    id = ((OpenVehicle) item).getId();
                    name = ((OpenVehicle) item).getPlateNo();
                } else if (item instanceof OpenDriver) {
                    id = ((OpenDriver) item).getId();
                    name = ((OpenDriver) item).getUserName();
                } else if (item instanceof OpenContacts) {
                    id = ((OpenContacts) item).getId();
                    name = ((OpenContacts) item).getUserName();
                }

                if (!TextUtils.isEmpty(id)) {
                    checkBox.setChecked(mSelectIds.contains(id));
                }
                checkBox.setVisibility(View.VISIBLE);
                String finalId = id;
                String finalName = name;
                // A click toggles the row: an id already in the list is removed along with the
                // name at the same index, and a new id is appended along with its name. The name
                // removal is wrapped in a try because the name list can be shorter when the
                // Intent's two extras had different counts.
                checkBox.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(finalId) && !TextUtils.isEmpty(finalName)) {
                        int index = mSelectIds.indexOf(finalId);
                        if (index != -1) {
                            mSelectIds.remove(index);
                            try {
                                mSelectNames.remove(index);
                            } catch (Exception e) {
                                e.printStackTrace(System.err);
                            }
                        } else {
                            mSelectIds.add(finalId);
                            mSelectNames.add(finalName);
                        }
                    }
                });
            }

        }
    }

    /**
     * Rows whose sort letters start with the same character share one header; for example, "B"
     * gives id 66. A null item or an empty sort letter gives 0.
     */
    @Override
    public long getHeaderId(int position) {

        T item = getItem(position);
        long id = 0L;
        if (item != null && !TextUtils.isEmpty(item.getSortLetter())) {
            id = item.getSortLetter().charAt(0);
        }
        return id;
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_recycler_section, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        T item = getItem(position);
        if (item != null) {
            // The root of adapter_recycler_section is cast to TextView, so that layout needs a
            // TextView at its root.
            TextView textView = (TextView) holder.itemView;
            textView.setText(item.getSortLetter());
        }
    }
}
