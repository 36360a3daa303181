/*
 * Shows one scheduled goods item for a driver: it takes the OpenScheduling passed in the launching
 * Intent and fetches the full record, either by scanned code or by id. It then fills the text
 * fields and builds one row per custom field. The bottom button moves the goods status forward
 * after a confirm dialog; a successful update marks the result as ReloadCode for the caller and
 * fetches again. All server replies arrive in onResult, which tells them apart by response or
 * request type. The editor screen, opened from the title button or after a failed completion,
 * triggers the same reload when it returns ReloadCode.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriria.driver.R;
import com.solriria.driver.adapter.DetailImageAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetGoodsFromCodeReq;
import com.work.api.open.model.GetGoodsFromCodeResp;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchedulingGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTaskNumber;
    private TextView mStatus;
    private TextView mGoodsName;
    private TextView mGoodsCode;
    private TextView mGoodsSpec;
    private TextView mGoodsQuantity;
    private TextView mGoodsWeight;
    private TextView mGoodsPrice;
    private TextView mOrderType;
    private TextView mStartPoint;
    private TextView mEndPoint;
    private TextView mJobFee;
    private TextView mDriverFee;
    private TextView mRemark;

    private LinearLayout mCustomLayout;
    private Button mSubmit;

    /**
     * Server record from the last successful fetch; onClick reads its status and ids, so it is
     * only set in onResult.
     */
    private OpenScheduling mOpenScheduling;
    /**
     * Item handed in by the caller; its id is overwritten with the fetched record's id so later id
     * lookups and the editor point at the same record.
     */
    private OpenScheduling mSchedulingItem;
    /**
     * Title-bar view kept from onCustomTitleRight so onResult can show it only while the status is
     * 16.
     */
    private TextView mRight;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mTaskNumber = findViewById(R.id.task_number);
        mStatus = findViewById(R.id.scheduling_status);
        mGoodsName = findViewById(R.id.goods_name);
        mGoodsCode = findViewById(R.id.goods_code);
        mGoodsSpec = findViewById(R.id.goods_spec);
        mGoodsQuantity = findViewById(R.id.goods_quantity);

        mGoodsWeight = findViewById(R.id.goods_weight);
        mGoodsPrice = findViewById(R.id.goods_price);

        mOrderType = findViewById(R.id.order_type);
        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mJobFee = findViewById(R.id.job_fee);
        mDriverFee = findViewById(R.id.driver_fee);
        mRemark = findViewById(R.id.remark);
        mCustomLayout = findViewById(R.id.custom_layout);
        mSubmit = findViewById(R.id.submit);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSubmit.setOnClickListener(this);
        // The extra key is this class's simple name, so callers must store the item under that
        // key; the next line assumes it is present.
        mSchedulingItem = (OpenScheduling) getIntent().getSerializableExtra(SchedulingGoodsDetailActivity.class.getSimpleName());
        mTaskNumber.setText(mSchedulingItem.getTaskNumber());
        requestData();
    }

    @Override
    public View onCustomTitleRight(TextView titleRight) {
        titleRight.setText(R.string.label_editor_goods);
        mRight = titleRight;
        return titleRight;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // The request code 0 is never checked; onActivityResult reacts only to resultCode.
        startActivityForResult(new Intent(this, SchedulingCargoGoodsEditorActivity.class).putExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName(), mSchedulingItem), 0);
    }

    /**
     * Picks the lookup: scanned items go by goods code together with the item's driver id, others
     * by id. Both pass this activity as callback, so the reply is handled in onResult.
     */
    private void requestData() {
        showProgressLoading();
        String code = mSchedulingItem.getGoodsCode();
        GetGoodsFromCodeReq request = new GetGoodsFromCodeReq();
        if (mSchedulingItem.isScanCode()) {
            request.setCode(code);
            request.setDriverTaskId(mSchedulingItem.getDriverId());
            Solriria.getSession().getGoodsFromCode(request, this);
        } else {
            request.setId(mSchedulingItem.getId());
            Solriria.getSession().getGoodsFromId(request, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes ReloadCode on to this screen's own caller so it can refresh as well, then
        // refetches the record.
        if (resultCode == Constants.ReloadCode) {
            setResult(Constants.ReloadCode);
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        // Wording follows the current status: 16 gets the completion text, any other status the
        // pickup text.
        new ConfirmDialog()
                .setContent(mOpenScheduling.getGoodsStatus() == 16 ? R.string.text_goods_take_complete : R.string.text_goods_take_content)
                .setOnConfirmListener(v1 -> {
                    UpdateSchedulingStatusReq request = new UpdateSchedulingStatusReq();
                    request.setDriverTaskId(mSchedulingItem.getDriverId());
                    request.setManagerTaskId(mOpenScheduling.getManagerTaskId());
                    request.setId(mOpenScheduling.getId());
                    // Status 16 moves to 64, any other moves to 16; for example 8 becomes 16 and
                    // 16 becomes 64. The button is hidden for 4 and 64.
                    if (mOpenScheduling.getGoodsStatus() == 16) {
                        request.setGoodsStatus(64);
                    } else {
                        request.setGoodsStatus(16);
                    }
                    showProgressLoading(false, false);
                    // mOpenScheduling travels with the request; the failure branch of onResult
                    // reads position param 0 of the response back as an OpenScheduling.
                    Solriria.getSession().updateStatus(request, this, mOpenScheduling);
                })
                .show(getSupportFragmentManager(), "update_status");
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetGoodsFromCodeResp) {
                mOpenScheduling = ((GetGoodsFromCodeResp) response).getData();
                // Keeps the caller's item in step with the server id, which the id lookup and the
                // editor use.
                mSchedulingItem.setId(mOpenScheduling.getId());
                mGoodsName.setText(mOpenScheduling.getGoodsName());
                mGoodsCode.setText(mOpenScheduling.getGoodsCode());
                mGoodsQuantity.setText(mOpenScheduling.getQuantity());
                mGoodsWeight.setText(mOpenScheduling.getWeight());
                mGoodsPrice.setText(mOpenScheduling.getPrice());

                mOrderType.setText(mOpenScheduling.getOrderType());
                mStartPoint.setText(mOpenScheduling.getStartName());
                mEndPoint.setText(mOpenScheduling.getEndName());
                mJobFee.setText(mOpenScheduling.getJobFee());
                mDriverFee.setText(mOpenScheduling.getDriverFee());
                mRemark.setText(mOpenScheduling.getRemark());

                // Cleared first because a reload calls this again and would otherwise append a
                // second set of rows.
                mCustomLayout.removeAllViews();
                for (OpenCustomize openCustomize : mOpenScheduling.getOpenExtend().getCustomize()) {
                    View view;
                    // Types 7, 9 and 12 show a horizontal strip of media, with 12 flagged as
                    // video; every other type shows its value as text.
                    if (openCustomize.getType() == 7 || openCustomize.getType() == 9 || openCustomize.getType() == 12) {
                        view = mInflater.inflate(R.layout.scheduling_customize_detail_img, mCustomLayout, false);
                        String urls = openCustomize.getImage();
                        List<String> images = new ArrayList<>();
                        // getImage holds a semicolon-separated list, so "a;b" gives two entries.
                        // When it is empty, the single url in getValue is used, and with both
                        // empty the list stays empty.
                        if (!TextUtils.isEmpty(urls)) {
                            String[] array = urls.split(";");
                            images = new ArrayList<>(Arrays.asList(array));
                        } else {
                            String url = openCustomize.getValue();
                            if (!TextUtils.isEmpty(url)) {
                                images.add(url);
                            }
                        }
                        DetailImageAdapter adapter = new DetailImageAdapter(images)
                                .setVideo(openCustomize.getType() == 12);
                        RecyclerView recyclerView = view.findViewById(R.id.other_recycler_view);
                        // The third argument reverses the layout, so the first entry sits at the
                        // far end of the strip.
                        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
                        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                                .color(Color.TRANSPARENT)
                                .sizeResId(R.dimen.dp_10)
                                .build());
                        recyclerView.setAdapter(adapter);
                    } else {
                        view = mInflater.inflate(R.layout.scheduling_customize_text, mCustomLayout, false);
                        TextView textView = view.findViewById(R.id.value);
                        textView.setText(openCustomize.getValue());
                    }
                    // Both row layouts must contain an R.id.name view for the field label.
                    TextView textView = view.findViewById(R.id.name);
                    textView.setText(openCustomize.getName());
                    mCustomLayout.addView(view);
                }

                // A result of 0 means an unknown status code, and the status text is left
                // unchanged.
                int statusId = getGoodsStatus(mOpenScheduling);
                if (statusId != 0) {
                    mStatus.setText(statusId);
                }


                int goodsStatus = mOpenScheduling.getGoodsStatus();
                // Hidden again on every load so the editor entry follows the latest status; it is
                // offered only at 16.
                mRight.setVisibility(View.GONE);
                if (goodsStatus == 16) {
                    mRight.setVisibility(View.VISIBLE);
                }
                // Statuses 64 and 4 end the flow: the button turns invisible but keeps its space,
                // and the return skips setting its text.
                if (goodsStatus == 64 || goodsStatus == 4) {
                    mSubmit.setVisibility(View.INVISIBLE);
                    return;
                }
                mSubmit.setVisibility(View.VISIBLE);
                if (goodsStatus == 16) {
                    mSubmit.setText(R.string.label_goods_complete);
                } else {
                    mSubmit.setText(R.string.label_goods_take);
                }
            } else if (request instanceof UpdateSchedulingStatusReq) {
                setResult(Constants.ReloadCode);
                requestData();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
            // A failed fetch leaves nothing to show, so the screen closes after the warning.
            if (response instanceof GetGoodsFromCodeResp) {
                finish();
            } else if (request instanceof UpdateSchedulingStatusReq) {
                UpdateSchedulingStatusReq updateSchedulingStatusReq = (UpdateSchedulingStatusReq) request;
                // A failed completion (64) opens the editor with the record sent along with the
                // request, carrying the list item's driver id; the editor's ReloadCode result then
                // triggers a reload.
                if (updateSchedulingStatusReq.getGoodsStatus() == 64) {
                    OpenScheduling openScheduling = (OpenScheduling) response.getPositionParams(0);
                    if (openScheduling != null) {
                        openScheduling.setDriverId(mSchedulingItem.getDriverId());
                        startActivityForResult(new Intent(this, SchedulingCargoGoodsEditorActivity.class).putExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName(), openScheduling), 0);
                    }
                }
            }
        }
    }

    /**
     * Maps goods status codes 1, 2, 4, 8, 16 and 64 to their string resources, so 16 gives
     * text_goods_status_16; any other code returns 0, which onResult treats as no text.
     */
    public static int getGoodsStatus(OpenScheduling item) {
        switch (item.getGoodsStatus()) {
            case 1:
                return R.string.text_goods_status_1;
            case 2:
                return R.string.text_goods_status_2;
            case 4:
                return R.string.text_goods_status_4;
            case 8:
                return R.string.text_goods_status_8;
            case 16:
                return R.string.text_goods_status_16;
            case 64:
                return R.string.text_goods_status_64;
        }
        return 0;
    }

}
