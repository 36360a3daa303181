/*
 * Lets a driver edit one scheduled goods record: the screen loads the record by id, fills the
 * fixed fields, and builds one view per custom field from the record's extension definitions.
 * Custom field views write their edits straight back into the shared list of customize objects,
 * which is stored as the tag of mCustomLayout. Saving turns that list into an extend string,
 * uploading any local image first, one per pass, and rerunning the save after each upload. A
 * successful save either closes the screen with a reload result or, after the completion
 * confirmation, first sends a status update. Results from the scanner and signature screens come
 * back through onActivityResult and go into the view recorded in mCustomizeTempView.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.dialog.CalendarDialog;
import com.solriria.driver.dialog.CascadeDialog;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.CustomizeValueDialog;
import com.solriria.driver.factory.GalleryImageFactory;
import com.solriria.driver.factory.OSSHelper;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetGoodsFromCodeReq;
import com.work.api.open.model.GetGoodsFromCodeResp;
import com.work.api.open.model.GoodsReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Handles clicks for the scan, submit and completion buttons, and receives every network response
 * through onResult, which tells the load, save and status replies apart by their request or
 * response type.
 */
public class SchedulingCargoGoodsEditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Save button; when the loaded status is 16 it is restyled with a bordered background and
     * coloured text.
     */
    private TextView mSubmit;
    /**
     * Completion button; hidden unless the loaded record's status is 16, and its click only sets
     * the flag after a confirmation.
     */
    private View mStatus;
    /**
     * Record passed in the intent under this class's simple name; its id drives both the load and
     * the save, and its driver id goes into the status update.
     */
    private OpenScheduling mSchedulingItem;

    private EditText mContactsName;
    private EditText mGoodsName;
    private EditText mGoodsCode;
    private EditText mGoodsSpec;
    private EditText mGoodsQuantity;
    private EditText mGoodsWeight;
    private EditText mGoodsPrice;
    private EditText mStartPoint;
    private EditText mEndPoint;
    /**
     * Created on the first upload and reused after that; its listener is replaced on every upload,
     * so callbacks always refer to the photo being sent at the time.
     */
    private OSSHelper mOSSHelper;

    /**
     * Decides what follows a successful save: false closes the screen, true chains updateGoods
     * before closing.
     */
    private boolean isUpdateStatus;

    /**
     * Full record from the load response; it stays null until that response arrives, and both the
     * save and the status update read ids from it.
     */
    private OpenScheduling mGoods;
    private LinearLayout mCustomLayout;
    /**
     * Target view waiting for a scanner result (request 2, an editor) or a signature result
     * (request 3, an image list); it is cleared once the result is used.
     */
    private View mCustomizeTempView;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Binds the fixed goods fields and the container that later holds the custom field views.
        mContactsName = findViewById(R.id.contacts_name);
        mGoodsName = findViewById(R.id.goods_name);
        mGoodsCode = findViewById(R.id.goods_code);
        mGoodsSpec = findViewById(R.id.goods_spec);
        mGoodsQuantity = findViewById(R.id.goods_quantity);
        mGoodsWeight = findViewById(R.id.goods_weight);
        mGoodsPrice = findViewById(R.id.goods_price);
        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mCustomLayout = findViewById(R.id.custom_layout);
        mSubmit = findViewById(R.id.submit);
        mStatus = findViewById(R.id.update_status);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        // The extra is read without a null check, so the caller must always supply it; its id is
        // used on the very next steps.
        mSchedulingItem = (OpenScheduling) getIntent().getSerializableExtra(SchedulingCargoGoodsEditorActivity.class.getSimpleName());

        mSubmit.setOnClickListener(this);
        mStatus.setOnClickListener(this);
        findViewById(R.id.select_stop_start).setOnClickListener(this);
        findViewById(R.id.select_stop_end).setOnClickListener(this);
        findViewById(R.id.scan_code).setOnClickListener(this);

        // The load reply reaches onResult, where the GetGoodsFromCodeResp branch fills the form
        // and builds the custom fields.
        showProgressLoading(false, false);
        GetGoodsFromCodeReq req = new GetGoodsFromCodeReq();
        req.setId(mSchedulingItem.getId());
        Solriria.getSession().getGoodsFromId(req, this);

        setTitleName(R.string.label_editor_goods);

        // Any failure from initGallery is swallowed, so the screen still opens.
        try {
            SolririaApplication application = (SolririaApplication) getApplication();
            application.initGallery();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_code) {
            // Request code 1 is routed in onActivityResult to the goods code field.
            ScanQRCodeActivity.start(this, 1);
        } else if (id == R.id.submit) {
            // A plain save clears the flag, so a successful reply only closes the screen.
            isUpdateStatus = false;
            addSaveTask();
        } else if (id == R.id.update_status) {
            // The flag is set only inside the confirm callback, so dismissing the dialog sends
            // nothing.
            ConfirmDialog confirmDialog = new ConfirmDialog().setContent(R.string.text_goods_take_complete);
            confirmDialog.setOnConfirmListener(v1 -> {
                isUpdateStatus = true;
                addSaveTask();
            });
            confirmDialog.show(getSupportFragmentManager(), "confirm");
        }
    }

    /**
     * Sends status code 64 for the loaded record; it runs only after a successful save with
     * isUpdateStatus set, and its reply closes the screen with a reload result.
     */
    private void updateGoods() {
        UpdateSchedulingStatusReq req = new UpdateSchedulingStatusReq();
        req.setGoodsStatus(64);
        req.setId(mGoods.getId());
        // The driver id comes from the intent record, while the record and manager task ids come
        // from the loaded record.
        req.setDriverTaskId(mSchedulingItem.getDriverId());
        req.setManagerTaskId(mGoods.getManagerTaskId());
        showProgressLoading(false, false);
        Solriria.getSession().updateStatus(req, this);
    }

    /**
     * Builds the save request from the trimmed fixed fields; contact name, spec and price are
     * shown but not sent. It may return early and be called again by the upload callback, so it
     * must be safe to rerun.
     */
    private void addSaveTask() {
        String goodsName = mGoodsName.getText().toString().trim();
        String goodsCode = mGoodsCode.getText().toString().trim();
        String goodsQuantity = mGoodsQuantity.getText().toString().trim();
        String goodsWeight = mGoodsWeight.getText().toString().trim();
        String goodsStart = mStartPoint.getText().toString().trim();
        String goodsEnd = mEndPoint.getText().toString().trim();

        GoodsReq req = new GoodsReq();
        req.setGoodsId(mSchedulingItem.getId());
        req.setGoodsName(goodsName);
        req.setGoodsCode(goodsCode);
        req.setQuantity(goodsQuantity);
        req.setWeight(goodsWeight);
        req.setStartName(goodsStart);
        req.setEndName(goodsEnd);
        // Reads the loaded record, so this needs the load reply to have arrived first.
        req.setContactsTaskId(mGoods.getContactsTaskId());

        // Same list that the load handler stored as the tag, holding the objects the field views
        // have been updating.
        List<OpenCustomize> customizes = (List<OpenCustomize>) mCustomLayout.getTag();
        String extendStr = extendCustomize(customizes);
        // The sentinel means an upload has started; the save resumes from the upload's success
        // callback. With two local images the first pass uploads image one, the second pass
        // uploads image two, and the third pass sends the request.
        if ("customize_upload".equals(extendStr)) {
            return;
        }
        req.setExtend(extendStr);
        showProgressLoading(false, false);
        Solriria.getSession().updateGoodsByDriver(req, this);
    }

    /**
     * 获取自定义的属性
     */
    protected String extendCustomize(List<OpenCustomize> customizes) {
        for (OpenCustomize customize : customizes) {
            if (customize.getType() == 7 || customize.getType() == 9 || customize.getType() == 12) {
                StringBuilder builder = new StringBuilder();
                // The adapter was stored on the field by the load handler, so this assumes the
                // load built the views.
                List<PhotoInfo> photoInfos = ((OtherImageAdapter) customize.getObj()).getImageDataList();
                boolean isPrivate = true;
                for (PhotoInfo photoInfo : photoInfos) {
                    String photoPath = photoInfo.getPhotoPath();
                    // Blank paths come from the empty add-slot entry placed first in the list and
                    // are skipped.
                    if (TextUtils.isEmpty(photoPath)) {
                        continue;
                    }
                    // Only the first local path found is uploaded before returning, so the save
                    // moves forward one image per pass.
                    if (!photoPath.startsWith("http")) {
                        // Only type 12 passes the private flag; types 7 and 9 upload with it
                        // false.
                        onUploadImage(photoInfo, customize.getType() != 12 ? false : isPrivate);
                        return "customize_upload";
                    }
                    builder.append(photoPath);
                    builder.append(";");
                }
                // With URLs U1 and U2 the builder holds "U1;U2;" and the substring drops the
                // trailing separator, giving "U1;U2".
                if (builder.length() > 0) {
                    customize.setImage(builder.substring(0, builder.length() - 1));
                } else {
                    customize.setImage("");
                    customize.setValue("");
                }
            }
            try {
                String extend = customize.getExtend();
                if (!TextUtils.isEmpty(extend)) {
                    // Round-trips the JSON through OpenExtend just to clear the complex formula;
                    // if parsing fails the field keeps its original extend text.
                    OpenExtend openExtend = ObjectMapperFactory.getObjectMapper().json2Model(extend, OpenExtend.class);
                    openExtend.setComplexFormula(null);
                    customize.setExtend(ObjectMapperFactory.getObjectMapper().model2JsonStr(openExtend));
                }
            } catch (Exception e) {
            }
        }
        return EditorTaskActivity.getExtendStr(customizes);
    }

    /**
     * 上传图片
     */
    private void onUploadImage(PhotoInfo photoInfo, boolean isPrivate) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String objectKey) {
                photoInfo.setPhotoPath(url);
                // Restarts the whole save, which either uploads the next local image or sends the
                // request.
                addSaveTask();
            }

            @Override
            public void onError(String message) {
                ToastUtil.error(SchedulingCargoGoodsEditorActivity.this, getString(R.string.toast_file_upload_error) + ">" + message);
                // On failure the save stops here; the photo keeps its local path, so the next save
                // tries it again.
                dismissProgress();
            }
        });
        String photoPath = photoInfo.getPhotoPath();
        showProgressLoading(false, false);
        mOSSHelper.asyncPut(photoPath, isPrivate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no data and is ignored for every request code.
        if (data == null) {
            return;
        }
        // Request 1 comes from the fixed scan button: the scanned text replaces the goods code and
        // the cursor moves to its end.
        if (requestCode == 1) {
            String barCode = data.getStringExtra(ScanQRCodeActivity.class.getSimpleName());
            mGoodsCode.setText(barCode);
            mGoodsCode.setSelection(mGoodsCode.getText().length());
        } else {
            if (requestCode == 2) {
                // Request 2 needs an editor recorded by a type 10 scan button; without one the
                // result is dropped.
                if (mCustomizeTempView == null || !(mCustomizeTempView instanceof MaterialEditTextClear)) {
                    return;
                }
                String barCode = data.getStringExtra(ScanQRCodeActivity.class.getSimpleName());
                ((MaterialEditTextClear) mCustomizeTempView).setText(barCode);
                ((MaterialEditTextClear) mCustomizeTempView).setSelection(Objects.requireNonNull(((MaterialEditTextClear) mCustomizeTempView).getText()).length());
                // Cleared so a later result cannot land in this field by mistake.
                mCustomizeTempView = null;
            } else {
                if (requestCode == 3) {
                    // Request 3 needs the image list recorded by a type 9 tap; without one the
                    // result is dropped.
                    if (mCustomizeTempView == null || !(mCustomizeTempView instanceof RecyclerView)) {
                        return;
                    }
                    String svg = data.getStringExtra(SignatureActivity.class.getSimpleName());
                    if (((RecyclerView) mCustomizeTempView).getAdapter() instanceof OtherImageAdapter) {
                        OtherImageAdapter adapter = (OtherImageAdapter) ((RecyclerView) mCustomizeTempView).getAdapter();
                        PhotoInfo photoInfo = new PhotoInfo();
                        // The string from SignatureActivity is kept as a photo path, so on save it
                        // goes through the same http-prefix check as picked images.
                        photoInfo.setPhotoPath(svg);
                        adapter.addData(photoInfo);
                    }
                    mCustomizeTempView = null;
                }
            }
        }


    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetGoodsFromCodeResp) {
                mGoods = ((GetGoodsFromCodeResp) response).getData();
                // Only status 16 shows the completion button and restyles the save button; other
                // statuses keep the default layout.
                if (mGoods.getGoodsStatus() == 16) {
                    setTitleName(R.string.activity_schedulinggoodseditor_16);
                    mStatus.setVisibility(View.VISIBLE);
                    mSubmit.setBackgroundResource(R.drawable.shape_bg_f4_border_2da0f0_radius_5);
                    mSubmit.setTextColor(ContextCompat.getColor(this, R.color.color_2da0f0));
                }

                mContactsName.setText(mGoods.getContactsName());
                mGoodsName.setText(mGoods.getGoodsName());
                mGoodsCode.setText(mGoods.getGoodsCode());
                mGoodsQuantity.setText(mGoods.getQuantity());
                mGoodsWeight.setText(mGoods.getWeight());
                mGoodsPrice.setText(mGoods.getPrice());
                mStartPoint.setText(mGoods.getStartName());
                mEndPoint.setText(mGoods.getEndName());
                // Cleared first so a repeated load reply does not duplicate the custom fields.
                mCustomLayout.removeAllViews();

                final List<OpenCustomize> customizes = mGoods.getOpenExtend().getCustomize();

                // Storing the same list lets the save read the values the views have written into
                // these objects.
                mCustomLayout.setTag(customizes);

                for (final OpenCustomize customize : customizes) {
                    View view;
                    int showDriver = customize.getShowDriver();
                    int driverEdit = customize.getDriverEdit();
                    String customizeValue = customize.getValue();
                    int isRequired = customize.getIsRequired();

                    // Types 7, 9 and 12 show a horizontal image list; every other type shows a
                    // single editor.
                    if (customize.getType() == 7 || customize.getType() == 9 || customize.getType() == 12) {
                        view = mInflater.inflate(R.layout.scheduling_customize_img, mCustomLayout, false);
                        TextView name = view.findViewById(R.id.name);
                        name.setText(customize.getName());
                        RecyclerView otherRecyclerView = view.findViewById(R.id.other_recycler_view);
                        // The horizontal layout is reversed, so the first entry, the add slot when
                        // present, sits at the end nearest the layout's start side.
                        otherRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                        otherRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                                .color(Color.TRANSPARENT)
                                .sizeResId(R.dimen.dp_10)
                                .build());
                        // Only type 9 gets a tap handler, which records this list as the result
                        // target and opens the signature screen with request code 3; the last
                        // argument is true only for type 12.
                        OtherImageAdapter imageAdapter = GalleryImageFactory.onSelectMultiImage(customize.getMaxPicCount(), customize.getType() == 9 ? (adapter, v, position) -> {
                            //电子签名
                            mCustomizeTempView = otherRecyclerView;
                            SignatureActivity.startWebView(this, "https://h5.example/#/module/sign/sign", 3);
                        } : null, customize.getType() == 12);

                        // Images can be changed only when driverEdit is 2.
                        imageAdapter.setReadonly(driverEdit != 2);
                        otherRecyclerView.setAdapter(imageAdapter);
                        // Kept on the field so extendCustomize can read the current images at save
                        // time.
                        customize.setObj(imageAdapter);
                        String image = customize.getImage();
                        List<PhotoInfo> photoInfoList = new ArrayList<>();
                        if (!TextUtils.isEmpty(image)) {
                            // An image string "U1;U2" becomes two entries.
                            String[] imgs = image.split(";");
                            for (String path : new ArrayList<>(Arrays.asList(imgs))) {
                                PhotoInfo photoInfo = new PhotoInfo();
                                photoInfo.setPhotoPath(path);
                                photoInfoList.add(photoInfo);
                            }
                        } else if (!TextUtils.isEmpty(customize.getValue())) {
                            //没有图片时取 value 作为图片地址
                            PhotoInfo photoInfo = new PhotoInfo();
                            // With no image string, a non-empty value is used as a single image
                            // path.
                            photoInfo.setPhotoPath(customize.getValue());
                            photoInfoList.add(photoInfo);
                        }

                        // The empty entry is the add slot. With max 3 and one image the list
                        // becomes [empty, U1]; with max 1 and one image no slot is added.
                        if (photoInfoList.size() < customize.getMaxPicCount()) {
                            photoInfoList.add(0, new PhotoInfo());
                        }

                        imageAdapter.setNewData(photoInfoList);
                    } else {
                        view = mInflater.inflate(R.layout.scheduling_customize_editor, mCustomLayout, false);
                        MaterialEditTextClear materialEditText = view.findViewById(R.id.customize_editor);

                        // Bit value 2 of isRequired (the driver's) marks the field required,
                        // enforced as at least one character.
                        if ((isRequired & 0x00000002) > 0) {
                            // One character is then the minimum the editor asks for.
                            materialEditText.setMinCharacters(1);
                        }
                        //输入文本内容修改值
                        customizeValue = TextUtils.isEmpty(customizeValue) ? "" : customizeValue;
                        materialEditText.setText(customizeValue);
                        // Every change, whether typed or set by a picker, dialog or scanner, is
                        // trimmed and copied into the field's value, which is what the save sends.
                        materialEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                customize.setValue(s.toString().trim());
                            }
                        });

                        materialEditText.setFloatingLabelText(customize.getName());
                        if (driverEdit != 2) {//不可编辑
                            // Disabled and greyed out; the type 10 scan button checks isEnabled,
                            // so a read-only field also ignores scans.
                            materialEditText.setEnabled(false);
                            materialEditText.setMetTextColor(ContextCompat.getColor(SchedulingCargoGoodsEditorActivity.this, R.color.color_999999));
                        }

                        // The type picks the input style; types with no case keep the plain editor
                        // set up above.
                        switch (customize.getType()) {
                            case 1:
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                                break;
                            case 2:
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(R.string.hint_customize_input_2);
                                materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                break;
                            case 3:
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(R.string.hint_customize_input_3);
                                // Accepts digits and a decimal point but no sign.
                                materialEditText.setKeyListener(new DigitsKeyListener(false, true));
                                break;
                            case 4://日期
                                // Not focusable, so a tap opens the picker instead of the
                                // keyboard.
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(R.string.hint_customize_input_4);
                                materialEditText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is cached in the view tag, so it is created
                                        // once per field, on the first tap.
                                        CalendarDialog calendarDialog = (CalendarDialog) materialEditText.getTag();
                                        if (calendarDialog == null) {
                                            calendarDialog = CalendarDialog.newInstance(SchedulingCargoGoodsEditorActivity.this, false);
                                            final CalendarDialog finalCalendarDialog = calendarDialog;
                                            calendarDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                                                @Override
                                                public void onSelectDate(int year, int month, int day) {
                                                    super.onSelectDate(year, month, day);
                                                    // The listener's month is increased by one before
                                                    // formatting, and setting the text triggers the
                                                    // watcher that stores the value.
                                                    String yyymmdd = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                                                    materialEditText.setText(yyymmdd);
                                                    finalCalendarDialog.dismiss();
                                                }
                                            });
                                            materialEditText.setTag(calendarDialog);
                                        }

                                        String time = String.valueOf(materialEditText.getText()).trim();
                                        // Existing text is parsed back to a time so the dialog
                                        // opens on the current day.
                                        if (!TextUtils.isEmpty(time)) {
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.setTimeInMillis(DateUtil.getLongTime(time));
                                            calendarDialog.setSelectDay(calendar);
                                        }

                                        // Tagged with the field id so each field's dialog has its
                                        // own tag.
                                        calendarDialog.show(getSupportFragmentManager(), customize.getId());
                                    }
                                });
                                break;
                            case 5://具体时间到分钟
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(R.string.hint_customize_input_5);
                                materialEditText.setOnClickListener(v -> {

                                    // Hides the keyboard first so it does not cover the picker.
                                    KeyboardUtils.hideSoftInput(SchedulingCargoGoodsEditorActivity.this);

                                    TimePickerView tpvTime = (TimePickerView) materialEditText.getTag();
                                    if (tpvTime == null) {
                                        // Built once and cached in the tag; the picked time is
                                        // written as hours and minutes.
                                        tpvTime = new TimePickerBuilder(SchedulingCargoGoodsEditorActivity.this, (date, v1) -> {
                                            materialEditText.setText(DateUtil.getHHmm(date.getTime()));
                                        }).setTitleText(getString(R.string.hint_customize_input_5))
                                                .setType(new boolean[]{false, false, false, true, true, false})
                                                .setSubmitColor(ContextCompat.getColor(SchedulingCargoGoodsEditorActivity.this, R.color.defaultColorPrimary))
                                                .setCancelColor(ContextCompat.getColor(SchedulingCargoGoodsEditorActivity.this, R.color.defaultColorPrimary))
                                                .build();
                                        materialEditText.setTag(tpvTime);
                                    }
                                    tpvTime.show();
                                });
                                break;
                            case 6:
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_6, customize.getName()));
                                materialEditText.setOnClickListener(v -> {
                                    CustomizeValueDialog valueDialog = (CustomizeValueDialog) materialEditText.getTag();
                                    if (valueDialog == null) {
                                        valueDialog = new CustomizeValueDialog();
                                        // Options come from the field's list values, and the
                                        // chosen one is written with setText.
                                        valueDialog.setNewData(customize.getListValue());
                                        valueDialog.setTitle(customize.getName());
                                        valueDialog.setOnCustomizeClickListener(materialEditText::setText);
                                        materialEditText.setTag(valueDialog);
                                    }
                                    valueDialog.show(getSupportFragmentManager(), customize.getId());
                                });
                                break;
                            case 8:
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                                materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                break;
                            case 10://扫描自定义输入框
                                materialEditText.setAlwaysCleanBtn(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_10));
                                // The scan icon replaces the clear button for this type.
                                materialEditText.setShowClearButton(false);
                                ImageView scanCode = view.findViewById(R.id.scan_code);
                                scanCode.setVisibility(View.VISIBLE);
                                scanCode.setOnClickListener(v -> {
                                    // A disabled field ignores the scan, so read-only values
                                    // cannot change.
                                    if (!materialEditText.isEnabled()) return;
                                    mCustomizeTempView = materialEditText;
                                    // Request 2 sends the result back to the editor recorded just
                                    // above.
                                    ScanQRCodeActivity.start(SchedulingCargoGoodsEditorActivity.this, 2);
                                });
                                break;
                            case 11: {//级联选择
                                materialEditText.setFocusable(false);
                                materialEditText.setHint(getString(R.string.hint_customize_input_6, customize.getName()));
                                materialEditText.setOnClickListener(v -> {
                                    CascadeDialog cascadeDialog = (CascadeDialog) materialEditText.getTag();
                                    if (cascadeDialog == null) {
                                        // Built from the field's extend JSON and cached in the
                                        // tag; the selection is written into the editor.
                                        cascadeDialog = new CascadeDialog().setName(customize.getName())
                                                .setExtend(customize.getExtend())
                                                .setOnSelectListener(materialEditText::setText);
                                        materialEditText.setTag(cascadeDialog);
                                    }
                                    cascadeDialog.show(getSupportFragmentManager(), "cascade");
                                });
                                break;
                            }
                        }
                    }

                    // Hidden fields are still added to the layout, and their values stay in the
                    // list sent on save.
                    if (showDriver != 2) {//不可查看
                        view.setVisibility(View.GONE);
                    }

                    mCustomLayout.addView(view);

                }

            } else if (request instanceof GoodsReq) {
                // With the completion flag set, the screen stays open until the status update
                // replies.
                if (isUpdateStatus) {
                    updateGoods();
                    return;
                }
                // Tells the caller to reload before closing.
                setResult(Constants.ReloadCode);
                finish();
            } else if (request instanceof UpdateSchedulingStatusReq) {
                // Reached only through the chained completion path; it also closes with a reload
                // result.
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            // A failed request shows the server message. A failed save stays open for another try;
            // a failed load leaves nothing to edit, so the screen closes.
            ToastUtil.warning(SchedulingCargoGoodsEditorActivity.this, response.getMessage());
            if (response instanceof GetGoodsFromCodeResp) {
                finish();
            }
        }
    }
}
