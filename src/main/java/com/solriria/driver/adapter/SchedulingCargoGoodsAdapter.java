/*
 * Binds cargo goods scheduling rows. `convert` rebuilds the driver-visible custom fields from
 * `OpenExtend` as text or image rows, then fills in the fixed goods fields. Outside notice mode it
 * also adds a navigation picker and one action button that moves the goods status from any other
 * value to 16, then from 16 to 64, each step after a confirm dialog. `setActivity` must be called
 * before any click, since the dialogs, progress display and update callback all use `mActivity`.
 * `setDriverTaskId` supplies the driver task id sent with each update.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.MapsUtils;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenScheduling;
import com.pelrono.model.DialogModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchedulingCargoGoodsAdapter extends BaseQuickAdapter<OpenScheduling, BaseViewHolder> {

    /**
     * When true, `convert` leaves the navigation and button views as the layout defines them.
     */
    private boolean isNotice;
    private String driverTaskId;
    /**
     * Null until `setActivity` is called; it is used only inside click handlers.
     */
    private BaseActivity mActivity;

    /**
     * Created from the adapter context on the first bind and then reused.
     */
    private LayoutInflater mInflater;

    public SchedulingCargoGoodsAdapter(@Nullable List<OpenScheduling> data) {
        super(R.layout.adapter_task_scheduling_cargo_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenScheduling item) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
        }
        LinearLayout extendView = helper.getView(R.id.extend_view);
        // Cleared first because a recycled row still holds the field views of the record it showed
        // before.
        extendView.removeAllViews();
        OpenExtend openExtend = item.getOpenExtend();
        if (openExtend != null) {
            List<OpenCustomize> customize = openExtend.getCustomize();
            for (OpenCustomize cus : customize) {
                View view = null;
                int showDriver = cus.getShowDriver();
                String value = cus.getValue();
                // Only entries with `showDriver` 2 and a non-empty value are shown. Types 7, 9 and
                // 12 become a horizontal image strip, with type 12 shown as video; all other types
                // become a text row, and type 8 is colored blue.
                if (showDriver == 2 && !TextUtils.isEmpty(value)) {
                    if (cus.getType() == 7 || cus.getType() == 9 || cus.getType() == 12) {
                        view = mInflater.inflate(R.layout.extend_item_img_array, null);
                        String image = cus.getImage();
                        List<String> imageData = new ArrayList<>();
                        if (!TextUtils.isEmpty(image)) {
                            // For example, "a.jpg;b.jpg" gives two images. When `image` is empty,
                            // the value itself becomes the single entry.
                            String[] split = image.split(";");
                            imageData = new ArrayList<>(Arrays.asList(split));
                        } else {
                            if (!TextUtils.isEmpty(value)) {
                                imageData.add(value);
                            }
                        }
                        DetailImageAdapter adapter = new DetailImageAdapter(R.layout.adapter_detail_image_item, imageData)
                                .setVideo(cus.getType() == 12);
                        RecyclerView recyclerView = view.findViewById(R.id.other_recycler_view);
                        // With reverse layout the first image sits at the far end of the strip.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true));
                        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                                .color(0).sizeResId(R.dimen.dp_10).build());
                        recyclerView.setAdapter(adapter);
                    } else {
                        view = mInflater.inflate(R.layout.extend_item_text, null);
                        TextView valueTv = view.findViewById(R.id.value);
                        valueTv.setText(cus.getValue());
                        if (cus.getType() == 8) {
                            valueTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_44A2FF));
                        }
                    }

                    TextView name = view.findViewById(R.id.name);
                    name.setText(cus.getName());
                    extendView.addView(view);
                }
            }
        }
        // The block is hidden when no entry qualified.
        extendView.setVisibility(extendView.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        helper.setText(R.id.date, item.getDate());
        helper.setText(R.id.start_point, item.getStartName());
        helper.setText(R.id.end_point, item.getEndName());
        helper.setText(R.id.goods_name, item.getGoodsName());
        helper.setText(R.id.goods_quantity_weight, getContext().getString(R.string.text_goods_quantity_weight, item.getQuantity(), item.getWeight()));
        helper.setText(R.id.goods_code, item.getGoodsCode());
        helper.setText(R.id.remark, item.getRemark());

        if (!isNotice) {
            View nav = helper.getView(R.id.nav);
            nav.setVisibility(View.VISIBLE);
            List<String> names = new ArrayList<>();
            names.add(item.getStartName());
            names.add(item.getEndName());
            // Navigation picker position 0 is the start name and position 1 is the end name.
            onMapNav(nav, names);

            // Both views are hidden first, so each case below reveals exactly one of them.
            View btnLayout = helper.getView(R.id.btn_layout);
            View alreadyTask = helper.getView(R.id.already_task);
            btnLayout.setVisibility(View.GONE);
            alreadyTask.setVisibility(View.GONE);
            TextView l = helper.getView(R.id.btn_l);
            int goodsStatus = item.getGoodsStatus();
            // Status 16 offers "complete", which sends 64. Status 64 shows the already-taken
            // label. Any other value, such as 0, offers "take", which sends 16.
            switch (goodsStatus) {
                case 16: {
                    btnLayout.setVisibility(View.VISIBLE);
                    l.setText(R.string.label_goods_complete);
                    l.setOnClickListener(v -> {
                        showConfirm(R.string.text_goods_take_complete, click -> {
                            updateGoods(item, 64);
                        });
                    });
                    break;
                }
                case 64: {
                    alreadyTask.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    btnLayout.setVisibility(View.VISIBLE);
                    l.setText(R.string.label_goods_take);
                    l.setOnClickListener(v -> {
                        showConfirm(R.string.text_goods_take_content, click -> {
                            updateGoods(item, 16);
                        });
                    });
                }
            }
        }
    }

    /**
     * Sends the goods id, the manager task id and the driver task id from setDriverTaskId, which
     * is null if never set. The result goes to the activity, with the item (opened in the editor
     * when the server refuses a completion).
     */
    private void updateGoods(OpenScheduling item, int goodsStatus) {
        UpdateSchedulingStatusReq ups = new UpdateSchedulingStatusReq();
        ups.setGoodsStatus(goodsStatus);
        ups.setId(item.getId());
        ups.setDriverTaskId(driverTaskId);
        ups.setManagerTaskId(item.getManagerTaskId());
        mActivity.showProgressLoading(false, false);
        Solriria.getSession().updateStatus(ups, mActivity, item);
    }

    /**
     * Every confirmation uses the same fragment tag, "confirm".
     */
    private void showConfirm(int contentResId, View.OnClickListener callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog().setContent(contentResId);
        confirmDialog.setOnConfirmListener(callback);
        confirmDialog.show(mActivity.getSupportFragmentManager(), "confirm");
    }

    private void onMapNav(View nav, List<String> list) {
        nav.setOnClickListener(v -> {
            DialogModel model = new DialogModel();
            model.setTitle(getContext().getString(R.string.label_task_nav_title));
            model.setList(list);
            mActivity.showPickerPopup(model, (adapter, view, position, id) -> {
                // The picked place name is passed to `MapsUtils.canMaps`.
                MapsUtils.canMaps(mActivity, list.get(position));
            });
        });
    }

    /**
     * Read on each bind; call it before the rows are bound.
     */
    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Stored as given and sent with each later goods update; it stays null if never set.
     */
    public void setDriverTaskId(String driverTaskId) {
        this.driverTaskId = driverTaskId;
    }
}
