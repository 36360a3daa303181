/*
 * Shows each maintenance record as a horizontal strip of text cells. `convert` builds a string
 * list from the record, with seven repair fields when `type` is 0 and three work fields otherwise.
 * In editor mode it adds one trailing cell: a header label on row 0, or a "##" delete marker on
 * other rows. The list goes to a nested `MaintenanceRepairerWorkItemAdapter` that stays attached
 * to the row's inner RecyclerView across binds. Tapping a "##" cell removes the record and, inside
 * `MaintenanceAddActivity`, calls its `amountFee`.
 */
package com.solriria.driver.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.activity.MaintenanceAddActivity;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.model.client.OpenMaintenance;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceRepairerWorkAdapter extends BaseQuickAdapter<OpenMaintenance, BaseViewHolder> {

    /**
     * Fixed at construction. When true, each freshly built cell list gets one extra trailing cell.
     */
    private final boolean isEditor;
    /**
     * 0 selects the seven-field repair layout; any other value selects the three-field work
     * layout.
     */
    private final int type;

    public MaintenanceRepairerWorkAdapter(@Nullable List<OpenMaintenance> data, int type, boolean isEditor) {
        super(R.layout.adapter_maintenance_repairs_works, data);
        this.type = type;
        this.isEditor = isEditor;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMaintenance item) {
        // A list already stored on the record is reused as is, so the editor cell is not appended
        // a second time. Only the type-0 branch stores the list back through `setRepairWorks`, so
        // other types rebuild their list on every bind.
        List<String> data = item.getRepairWorks();
        if (data == null) {
            data = new ArrayList<>();
            if (type == 0) {
                data.add(item.getRepairName());
                data.add(item.getRepairModel());
                data.add(item.getRepairDate());
                data.add(item.getWorkFee());
                data.add(item.getPrice());
                data.add(item.getQuantity());
                data.add(item.getAmount());
                item.setRepairWorks(data);
            } else {
                data.add(item.getWorkName());
                data.add(item.getWorkDate());
                data.add(item.getAmount());
            }
            if (isEditor) {
                // The position is read at bind time. Row 0 gets the label text instead of "##", so
                // the click handler below never removes it.
                if (helper.getLayoutPosition() == 0) {
                    data.add(getContext().getString(R.string.text_cz));
                } else {
                    // "##" marks the delete cell of a row
                    data.add("##");
                }
            }
        }
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // The inner RecyclerView keeps its adapter when the row is recycled. The layout manager,
        // divider and click listener are therefore set up once, so decorations do not pile up, and
        // later binds only swap the data.
        MaintenanceRepairerWorkItemAdapter adapter = (MaintenanceRepairerWorkItemAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

            adapter = new MaintenanceRepairerWorkItemAdapter(data);
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                    .colorResId(R.color.background_color).build());

            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                String value = (String) adapter1.getItem(position);
                if ("##".equals(value)) {
                    // The position is read when the tap happens, not when the row was bound, so
                    // the correct row is removed even after earlier removals have shifted the
                    // rows.
                    remove(helper.getLayoutPosition());
                    if (getContext() instanceof MaintenanceAddActivity) {
                        ((MaintenanceAddActivity) getContext()).amountFee();
                    }
                }
            });
        } else {
            adapter.setNewData(data);
        }
    }
}
