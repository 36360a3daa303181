/*
 * Loads one scheduling record by the id passed in the intent, fills an edit form with its
 * customer, stops, times, custom fields, stored route and attached files, and saves the edited
 * result back through the session. Custom fields are built from the record's extend data and go
 * either into a separate custom area or right after a named built-in field, each keeping its
 * edited value in its own OpenCustomize. Changing the start, end or way points reruns a drive
 * route search, whose result is shown and then priced by a fee request. Saving uploads any local
 * image or file one at a time, re-entering addSaveTask after each upload, and sends the update
 * only on a pass that finds every path remote; a successful update closes the activity with a
 * reload code.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.GroupSelectorAdapter;
import com.solriria.driver.adapter.ListFileAdapter;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.solriria.driver.dialog.CalendarDialog;
import com.solriria.driver.dialog.CascadeDialog;
import com.solriria.driver.dialog.CustomizeValueDialog;
import com.solriria.driver.dialog.RouteMapDialog;
import com.solriria.driver.dialog.WaysDialog;
import com.solriria.driver.factory.GalleryImageFactory;
import com.solriria.driver.factory.OSSHelper;
import com.solriria.driver.factory.RoundBackGroundColorSpan;
import com.solriria.driver.utils.Constants;
import com.solriria.driver.utils.DateUtil;
import com.solriria.driver.utils.WatermarkUtil;
import com.solriria.driver.view.MaterialEditTextClear;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Solriria;
import com.work.api.open.model.ComputeFeeReq;
import com.work.api.open.model.ComputeFeeResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.ListFileReq;
import com.work.api.open.model.ListFileResp;
import com.work.api.open.model.UpdateSchedulingReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenFile;
import com.work.api.open.model.client.OpenPoint;
import com.work.api.open.model.client.OpenRoute;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenStop;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;
import com.work.util.UriUtils;
import com.pelrono.crop.config.CropProperty;
import com.pelrono.permission.PermissionsResultAction;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Much of the form's state lives in view tags: each stop field holds its OpenStop, the custom area
 * holds the whole custom field list, every way point row holds its stop, and pop-up editors cache
 * their dialog or picker in the field's own tag. Code that reads these tags casts them without
 * checks, so each tag must only ever hold the type stored there.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EditorTaskActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    // Request code for picking the start stop; the stop list and the map picker both report back
    // to onActivityResult with it.
    public static final int START_STOP = 6;

    // Request code for picking the end stop, handled like START_STOP but writing to the end field.
    public static final int END_STOP = 7;

    // Marker returned by extendCustomize and getFileList when they started an upload instead of
    // producing JSON; addSaveTask stops on it and runs again when the upload succeeds, so the
    // marker itself is never sent.
    protected static final String CUSTOMIZE_UPLOAD = "customize_upload";

    // Request code for the system file chooser opened by the add-file button.
    public static final int SELECT_FILE = 10215;

    // Column of built-in fields; custom fields with a known driver position are inserted into it
    // right after their anchor field.
    private LinearLayout mContainer;

    // Holds the custom fields that have no anchor. Its tag holds the full custom field list,
    // anchored ones included, which extendCustomize later serializes.
    private LinearLayout mCustomLayout;

    private EditText mCustomerName;

    private EditText mContactsName;

    private EditText mContactsPhone;

    private EditText mOrderType;

    // Start stop text. Its tag is the picked OpenStop, or null when the name was loaded without
    // coordinates; the route search and the saved coordinates both read that tag.
    private EditText mStartPoint;

    private EditText mEndPoint;

    private EditText mSTime;

    private EditText mETime;

    private EditText mDriverMessage;

    // Record from the server; null until the first load response, which computeOrderType checks
    // before asking for a fee.
    protected OpenScheduling mOpenScheduling;

    // Built on the first tap and reused after that.
    private TimePickerView mStartTimePicker;

    private TimePickerView mEndTimePicker;

    // Date and time parts are kept apart from the shown text and sent as they are; they come from
    // the loaded record or from the pickers.
    protected String mStartDateVal;

    protected String mEndDateVal;

    protected String mStartTimeVal;

    protected String mEndTimeVal;

    // Created on the first upload and reused; each upload replaces its listener.
    private OSSHelper mOSSHelper;

    // View waiting for a result from another screen: a RecyclerView for image, signature and group
    // fields, or a MaterialEditTextClear for scanning. Result handlers read it and set it back to
    // null once they are done.
    private View mCustomizeTempView;

    // One row per way point, each tagged with its OpenStop, in the order they are searched and
    // saved.
    private LinearLayout mWaysLayout;

    private TextView mRouteDistance;

    private TextView mRouteDuration;

    private TextView mRouteFee;

    // Tapping it opens the route map; it is shown only while a searched route or a stored path is
    // available.
    private View mRoutePathLayout;

    // Holds the route, distance, duration and fees shown in the map dialog; routeJsonData reads
    // the route to save from it.
    protected RouteMapDialog mRouteMap;

    // Shared by every way point; its convert view tells the confirm listener whether to add a new
    // row or refill an existing one.
    private WaysDialog mWaysDialog;

    private RecyclerView mFileView;

    // Two fixed decimals, used for kilometers on screen and for the mileage sent in fee requests.
    private static final DecimalFormat distanceFormat = new DecimalFormat("0.00");

    // Binds views and click handlers. The stop picker buttons may be missing from the layout, so
    // they are checked for null; the route dialog is created here, so later code can call
    // mRouteMap before any route exists.
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mContainer = findViewById(R.id.container);
        mCustomerName = findViewById(R.id.customer_name);
        mContactsName = findViewById(R.id.contacts_name);
        mContactsPhone = findViewById(R.id.contacts_phone);
        mOrderType = findViewById(R.id.order_type);
        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mSTime = findViewById(R.id.s_time);
        mETime = findViewById(R.id.e_time);
        mCustomLayout = findViewById(R.id.custom_layout);
        mDriverMessage = findViewById(R.id.driver_message);
        mFileView = findViewById(R.id.file_view);
        mSTime.setOnClickListener(this);
        mETime.setOnClickListener(this);
        mWaysLayout = findViewById(R.id.ways_layout);
        mRoutePathLayout = findViewById(R.id.route_layout_path);
        mRouteDistance = findViewById(R.id.distance);
        mRouteDuration = findViewById(R.id.duration);
        mRouteFee = findViewById(R.id.route_fee);
        View startStopView = findViewById(R.id.select_stop_start);
        if (startStopView != null) {
            startStopView.setOnClickListener(this);
        }
        View endStopView = findViewById(R.id.select_stop_end);
        if (endStopView != null) {
            endStopView.setOnClickListener(this);
        }
        mRouteMap = new RouteMapDialog();
        findViewById(R.id.add_ways).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    // Starts the load: shows progress and requests the scheduling whose id is in the intent extra
    // keyed by this class's simple name, and onResult fills the form. The map SDK's privacy
    // consent is set before any RouteSearch is created, and a gallery setup failure is ignored.
    // The file list starts with an empty adapter that the file response refills.
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        mRoutePathLayout.setOnClickListener(this);
        GetSchedulingFromIdReq schedulingFromIdReq = new GetSchedulingFromIdReq();
        schedulingFromIdReq.setSchedulingId(getIntent().getStringExtra(EditorTaskActivity.class.getSimpleName()));
        Solriria.getSession().getSchedulingFromId(schedulingFromIdReq, this);
        try {
            ((SolririaApplication) getApplication()).initGallery();
        } catch (Exception ignored) {
        }
        // Both stop fields share the same watcher logic, keyed on the OpenStop in each field's
        // tag.
        setStartEndStopWatcher(mStartPoint);
        setStartEndStopWatcher(mEndPoint);
        findViewById(R.id.add_file).setOnClickListener(this);
        mFileView.setLayoutManager(new LinearLayoutManager(this));
        mFileView.setAdapter(new ListFileAdapter(null, this));
    }

    // Keeps a picked stop's name in step with the text and drops its coordinates once the user
    // edits it. A stop is set with clearLatLng false, so the first text change, the program's own
    // setText, only flips the flag to true. Any later change clears lat and lng, empties the field
    // and reruns the route search, which then returns early for lack of a latitude. Without a tag
    // the watcher does nothing.
    private void setStartEndStopWatcher(EditText mPoint) {
        mPoint.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                OpenStop stop = (OpenStop) mPoint.getTag();
                if (stop != null) {
                    stop.setStopName(editable.toString().trim());
                    if (stop.isClearLatLng()) {
                        if (!TextUtils.isEmpty(stop.getLat()) && !TextUtils.isEmpty(stop.getLng())) {
                            stop.setLat(null);
                            stop.setLng(null);
                            // Emptying the field fires this watcher again; the coordinates are
                            // gone by then, so that nested call skips the clearing and only
                            // recomputes.
                            mPoint.setText(null);
                        }
                        try {
                            schedulingAllComputeFee();
                        } catch (Exception ex) {
                            ex.printStackTrace(System.err);
                        }
                    } else {
                        stop.setClearLatLng(true);
                    }
                }
            }
        });
    }

    // Builds a chip adapter whose listener rewrites the field's value and relName from the chips
    // left in the adapter, each entry followed by a comma. Chips with ids 3 and 5 named A and B
    // give value "3,5," and relName "A,B,"; with no chips left both become empty.
    private static GroupSelectorAdapter getGroupSelectorAdapter(OpenCustomize customize) {
        GroupSelectorAdapter groupSelectorAdapter = new GroupSelectorAdapter(null, true);
        groupSelectorAdapter.setListener(v -> {
            List<OpenCustomize> customizeList = groupSelectorAdapter.getData();
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (OpenCustomize op : customizeList) {
                ids.append(op.getId()).append(",");
                names.append(op.getName()).append(",");
            }
            customize.setRelName(names.toString());
            customize.setValue(ids.toString());
        });
        return groupSelectorAdapter;
    }

    // Rebuilds the chips from matching comma lists of ids and names. String.split drops the
    // trailing empty entry, so "3,5," with "A,B," yields two chips. When the name list is shorter
    // the missing name is caught and left null, and any entry with an empty id or name is skipped
    // rather than shown.
    private void setCustom13Adapter(String nodes, String relName, GroupSelectorAdapter groupSelectorAdapter) {
        // An empty id string empties the adapter.
        if (TextUtils.isEmpty(nodes)) {
            groupSelectorAdapter.setNewData(new ArrayList<>());
            return;
        }
        String[] idList = nodes.split(",");
        String[] nameList = relName.split(",");
        List<OpenCustomize> customizeList = new ArrayList<>();
        String id, name;
        for (int i = 0; i < idList.length; i++) {
            id = idList[i];
            try {
                name = nameList[i];
            } catch (Exception ex) {
                name = null;
                ex.printStackTrace(System.err);
            }
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                continue;
            }
            OpenCustomize openCustomize = new OpenCustomize();
            openCustomize.setId(id);
            openCustomize.setName(name);
            customizeList.add(openCustomize);
        }
        groupSelectorAdapter.setNewData(customizeList);
    }

    // Builds an editor view for each custom field and places it. With after false it adds
    // unanchored fields to mCustomLayout, gathers anchored ones, tags mCustomLayout with the whole
    // list, then calls itself with after true on the gathered fields reversed, inflating them
    // again and inserting each at the anchor's index plus one. Reversal keeps server order: for A
    // then B on the same anchor, B goes in first and A is inserted ahead of it, giving A, B. The
    // second pass runs setObj again, so the stored adapter is the one shown.
    protected void addCustomizeEditor(List<OpenCustomize> customizeList, boolean after) {
        List<OpenCustomize> afterList = null;
        if (!after) {
            afterList = new ArrayList<>();
        }

        for (OpenCustomize customize : customizeList) {
            int showDriver = customize.getShowDriver();
            int driverEdit = customize.getDriverEdit();
            int isRequired = customize.getIsRequired();
            int editType = customize.getType();
            String value = customize.getValue();
            View view;
            // Types 7, 9 and 12 use an image list instead of a text editor; a max count of zero or
            // less is raised to one.
            if (editType == 7 || editType == 9 || editType == 12) {
                if (customize.getMaxPicCount() <= 0) {
                    customize.setMaxPicCount(1);
                }
                view = mInflater.inflate(R.layout.scheduling_customize_img, mCustomLayout, false);
                TextView textView = view.findViewById(R.id.name);
                textView.setText(customize.getName());
                RecyclerView otherRecyclerView = view.findViewById(R.id.other_recycler_view);
                // The row is laid out in reverse, so item 0 is drawn at the far end.
                otherRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                VerticalDividerItemDecoration verticalDecoration = new VerticalDividerItemDecoration.Builder(this)
                        .color(0).sizeResId(R.dimen.dp_10).build();
                otherRecyclerView.addItemDecoration(verticalDecoration);
                // 签名和可选相册的图片才响应添加点击
                OtherImageAdapter otherImageAdapter = GalleryImageFactory.onSelectMultiImage(customize.getMaxPicCount(),
                        editType != 12 && (editType != 7 || "2".equals(customize.getImageRestriction()) || "3".equals(customize.getImageRestriction()))
                                ? (adapter, v, position) -> {
                            // A handler exists only for types 7 and 9, and for type 7 only when
                            // the image restriction is "2" or "3"; type 12 always gets null.
                            // Tapping marks this list as the result target first: type 7 opens the
                            // camera, the others open the signature page, whose path comes back
                            // under request code 3.
                            mCustomizeTempView = otherRecyclerView;
                            otherRecyclerView.setTag(customize);
                            if (customize.getType() == 7) {
                                onOpenCamera();
                            } else {
                                SignatureActivity.startWebView(this, "https://h5.app.example/#/module/sign/sign", 3);
                            }
                        } : null, editType == 12);
                // Read-only unless driverEdit is 2, the same rule the text editors use.
                otherImageAdapter.setReadonly(driverEdit != 2);
                otherRecyclerView.setAdapter(otherImageAdapter);
                // extendCustomize later casts getObj back to this adapter to collect the paths, so
                // this method must have run before any save.
                customize.setObj(otherImageAdapter);
                // Existing images come from image split on ";", so "p1;p2" gives two entries;
                // value serves as a single path only when image is empty.
                String image = customize.getImage();
                List<PhotoInfo> imageDataList = new ArrayList<>();
                if (!TextUtils.isEmpty(image)) {
                    String[] img = image.split(";");
                    ArrayList<String> paths = new ArrayList<>(Arrays.asList(img));
                    for (String img1 : paths) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoPath(img1);
                        imageDataList.add(photoInfo);
                    }
                } else if (!TextUtils.isEmpty(value)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(value);
                    imageDataList.add(photoInfo);
                }
                // When there is room and the list is editable, an empty entry goes first;
                // extendCustomize skips entries with no path, so it is never saved.
                if (imageDataList.size() < customize.getMaxPicCount() && !otherImageAdapter.isReadonly()) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    imageDataList.add(0, photoInfo);
                }
                otherImageAdapter.setNewData(imageDataList);
            } else if (customize.getType() == 13) {
                view = mInflater.inflate(R.layout.template_group_add, mCustomLayout, false);
                TextView label = view.findViewById(R.id.label_group);
                TextView selectGroup = view.findViewById(R.id.select_group);
                label.setText(customize.getName());
                if (customize.getRelType() == 1) {
                    selectGroup.setText(R.string.label_vehicle_select);
                } else if (customize.getRelType() == 2) {
                    selectGroup.setText(R.string.text_select_driver_more);
                } else if (customize.getRelType() == 6) {
                    selectGroup.setText(R.string.label_contacts_select);
                } else {
                    selectGroup.setText(null);
                }
                RecyclerView groupView = view.findViewById(R.id.group_view);
                groupView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                VerticalDividerItemDecoration verticalDecoration = new VerticalDividerItemDecoration.Builder(this)
                        .color(0).sizeResId(R.dimen.dp_4).build();
                groupView.addItemDecoration(verticalDecoration);
                GroupSelectorAdapter groupSelectorAdapter = getGroupSelectorAdapter(customize);
                groupView.setAdapter(groupSelectorAdapter);
                // The tag lets the result callback find which field the selection belongs to.
                groupView.setTag(customize);
                setCustom13Adapter(customize.getValue(), customize.getRelName(), groupSelectorAdapter);
                // Opens the picker for relType 1, 2 or 6 with the current ids and names
                // preselected, and marks this list as the target for mCustomType13Launch.
                selectGroup.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    if (customize.getRelType() == 1) {
                        intent.setClass(this, VehicleActivity.class);
                    } else if (customize.getRelType() == 2) {
                        intent.setClass(this, DriverActivity.class);
                    } else if (customize.getRelType() == 6) {
                        intent.setClass(this, CustomerActivity.class);
                    }
                    try {
                        intent.putExtra("StickyRecyclerAdapter", true);
                        intent.putExtra("select_ids", customize.getValue());
                        intent.putExtra("select_names", customize.getRelName());
                        mCustomType13Launch.launch(intent);
                        mCustomizeTempView = groupView;
                    } catch (Exception ex) {
                        ex.printStackTrace(System.err);
                    }
                });
            } else {
                // Every other type uses one text editor, whose trimmed text is written to value on
                // each change.
                view = mInflater.inflate(R.layout.scheduling_customize_editor, mCustomLayout, false);
                final MaterialEditTextClear materialEditText = view.findViewById(R.id.customize_editor);
                // Bit 2 of isRequired demands at least one character: for isRequired 3, 3 & 2 is 2
                // and the rule applies, while for 1 it does not.
                if ((isRequired & 2) > 0) {
                    materialEditText.setMinCharacters(1);
                }
                // The value is set before the watcher is added, so the loaded text is not
                // rewritten on entry.
                materialEditText.setText(value);
                materialEditText.addTextChangedListener(new android.text.TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        customize.setValue(editable.toString().trim());
                    }
                });
                materialEditText.setFloatingLabelText(customize.getName());
                // A field the driver may not edit stays visible but disabled, unless showDriver
                // hides it below.
                if (driverEdit != 2) {
                    materialEditText.setEnabled(false);
                }
                switch (editType) {
                    default:
                        break;
                    case 1:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_1, customize.getName()));
                        break;
                    // Types 2 and 8 take whole numbers only, through the number input type.
                    case 2:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(R.string.hint_customize_input_2);
                        materialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(R.string.hint_customize_input_3);
                        // DigitsKeyListener with sign false and decimal true allows digits and a
                        // decimal point but no sign.
                        DigitsKeyListener digitsKeyListener = new DigitsKeyListener(false, true);
                        materialEditText.setKeyListener(digitsKeyListener);
                        break;
                    // Date field: it is not focusable, so no keyboard opens, and a tap opens a
                    // calendar instead.
                    case 4:
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(R.string.hint_customize_input_4);
                        materialEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is built once and cached in the field's tag; later
                                // taps reuse it.
                                CalendarDialog calendarDialog = (CalendarDialog) materialEditText.getTag();
                                if (calendarDialog == null) {
                                    Calendar maxCal = Calendar.getInstance();
                                    // Calendar months start at zero, so 11 is December for the
                                    // upper limit.
                                    maxCal.set(2030, 11, 30);
                                    calendarDialog = CalendarDialog.newInstance(EditorTaskActivity.this, false)
                                            .setMax(maxCal);
                                    CalendarDialog finalCalendarDialog = calendarDialog;
                                    calendarDialog.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                                        @Override
                                        public void onSelectDate(int year, int month, int day) {
                                            super.onSelectDate(year, month, day);
                                            // The picked month is shifted by one before it is
                                            // formatted into the stored date text.
                                            String dateStr = DateUtil.getYYYMMDDForStr(year, month + 1, day);
                                            materialEditText.setText(dateStr);
                                            finalCalendarDialog.dismiss();
                                        }
                                    });
                                    materialEditText.setTag(calendarDialog);
                                }
                                // A non-empty field preselects its parsed date, so reopening shows
                                // the current value.
                                String content = String.valueOf(materialEditText.getText()).trim();
                                if (!TextUtils.isEmpty(content)) {
                                    Calendar calendar = Calendar.getInstance();
                                    long aMills = DateUtil.getLongTime(content);
                                    calendar.setTimeInMillis(aMills);
                                    calendarDialog.setSelectDay(calendar);
                                }
                                // The field id serves as the fragment tag.
                                calendarDialog.show(getSupportFragmentManager(), customize.getId());
                            }
                        });
                        break;
                    case 5:
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(R.string.hint_customize_input_5);
                        // Time-only field: the picker's flags select just hour and minute, and the
                        // pick is written through DateUtil.getHHmm.
                        materialEditText.setOnClickListener(v -> {
                            KeyboardUtils.hideSoftInput(this);
                            TimePickerView timePickerView = (TimePickerView) materialEditText.getTag();
                            if (timePickerView == null) {
                                timePickerView = new TimePickerBuilder(this, (date, v1) -> materialEditText.setText(DateUtil.getHHmm(date.getTime())))
                                        .setTitleText(getString(R.string.hint_customize_input_5))
                                        .setType(new boolean[]{false, false, false, true, true, false})
                                        .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                                        .build();
                                materialEditText.setTag(timePickerView);
                            }
                            timePickerView.show();
                        });
                        break;
                    case 6:
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_6, customize.getName()));
                        // Choice field: a dialog lists the options from listValue and writes the
                        // picked one into the field.
                        materialEditText.setOnClickListener(v -> {
                            CustomizeValueDialog valueDialog = (CustomizeValueDialog) materialEditText.getTag();
                            if (valueDialog == null) {
                                valueDialog = new CustomizeValueDialog();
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
                    // Scan field: the clear button is hidden and a scan icon is shown; the scan
                    // result under request code 1 is written into this editor.
                    case 10:
                        materialEditText.setAlwaysCleanBtn(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_10));
                        materialEditText.setShowClearButton(false);
                        ImageView scanView = view.findViewById(R.id.scan_code);
                        scanView.setVisibility(View.VISIBLE);
                        scanView.setOnClickListener(v -> {
                            // A disabled field ignores the scan icon, matching driverEdit.
                            if (!materialEditText.isEnabled()) {
                                return;
                            }
                            mCustomizeTempView = materialEditText;
                            ScanQRCodeActivity.start(this, 1);
                        });
                        break;
                    // Cascade field: the dialog is fed the field's extend data and writes the
                    // picked text back.
                    case 11:
                        materialEditText.setFocusable(false);
                        materialEditText.setHint(getString(R.string.hint_customize_input_6, customize.getName()));
                        materialEditText.setOnClickListener(v -> {
                            CascadeDialog cascadeDialog = (CascadeDialog) materialEditText.getTag();
                            if (cascadeDialog == null) {
                                cascadeDialog = new CascadeDialog().setName(customize.getName())
                                        .setExtend(customize.getExtend()).setOnSelectListener(materialEditText::setText);
                                materialEditText.setTag(cascadeDialog);
                            }
                            cascadeDialog.show(getSupportFragmentManager(), "cascade");
                        });
                        break;
                }
            }

            // Hidden fields are still built, placed and saved; only their view is gone.
            if (showDriver != 2) {
                view.setVisibility(View.GONE);
            }
            int index = -1;
            // A null driverPos is switched on as "null". Any value not listed leaves index at -1,
            // and the field goes into mCustomLayout.
            switch (String.valueOf(customize.getDriverPos())) {
                // Start date and start time share the start-time field as anchor, and likewise for
                // the end fields.
                case "startDate":
                case "startTime": {
                    index = mContainer.indexOfChild(mSTime);
                    break;
                }
                case "startStop": {
                    index = mContainer.indexOfChild(mStartPoint);
                    break;
                }
                case "endDate":
                case "endTime": {
                    index = mContainer.indexOfChild(mETime);
                    break;
                }
                case "endStop": {
                    index = mContainer.indexOfChild(mEndPoint);
                    break;
                }
                case "orderType": {
                    index = mContainer.indexOfChild(mOrderType);
                    break;
                }
                case "contactsName": {
                    index = mContainer.indexOfChild(mContactsName);
                    break;
                }
                case "contactsPhone": {
                    index = mContainer.indexOfChild(mContactsPhone);
                    break;
                }
                case "driverMessage": {
                    index = mContainer.indexOfChild(mDriverMessage);
                    break;
                }
                case "customerName": {
                    index = mContainer.indexOfChild(mCustomerName);
                    break;
                }
            }
            // A field in the second pass always has an anchor, because a -1 in the first pass
            // already placed it in mCustomLayout.
            if (index == -1) {
                mCustomLayout.addView(view);
            } else {
                if (after) {
                    mContainer.addView(view, index + 1);
                } else {
                    afterList.add(customize);
                }
            }
        }

        // Only the outer call tags mCustomLayout, and with the full list, so extendCustomize sees
        // anchored fields too.
        if (!after) {
            mCustomLayout.setTag(customizeList);
            if (!afterList.isEmpty()) {
                Collections.reverse(afterList);
                addCustomizeEditor(afterList, true);
            }
        }
    }

    // Routes results by request code: 1 scan, 3 signature, START_STOP and END_STOP stops,
    // SELECT_FILE files, and otherwise an ImageActivity save recognised by its result code. A
    // result without data is ignored, so cancelling leaves mCustomizeTempView as it was.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The scanned text replaces the field and the cursor moves to its end.
        if (requestCode == 1 && mCustomizeTempView != null && mCustomizeTempView instanceof MaterialEditTextClear) {
            String content = data.getStringExtra(ScanQRCodeActivity.class.getSimpleName());
            ((MaterialEditTextClear) mCustomizeTempView).setText(content);
            ((MaterialEditTextClear) mCustomizeTempView).setSelection(Objects.requireNonNull(((MaterialEditTextClear) mCustomizeTempView).getText()).length());
            mCustomizeTempView = null;
        } else if (requestCode == 3) {
            if (mCustomizeTempView != null && mCustomizeTempView instanceof RecyclerView) {
                String content = data.getStringExtra(SignatureActivity.class.getSimpleName());
                if (((RecyclerView) mCustomizeTempView).getAdapter() instanceof OtherImageAdapter) {
                    OtherImageAdapter otherImageAdapter = (OtherImageAdapter) ((RecyclerView) mCustomizeTempView).getAdapter();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(content);
                    otherImageAdapter.addData(photoInfo);
                }
                mCustomizeTempView = null;
            }
        }
        // The stop comes either from the stop list, under the extra "StickyRecyclerActivity", or
        // from the map picker, under its class name.
        if (requestCode == START_STOP) {
            OpenStop stop = (OpenStop) data.getSerializableExtra("StickyRecyclerActivity");
            if (stop == null) {
                stop = (OpenStop) data.getSerializableExtra(ListStopMapActivity.class.getSimpleName());
            }
            if (stop != null) {
                // clearLatLng false makes the watcher treat the setText below as the program's own
                // change and keep the coordinates; the tag must be set first because the watcher
                // reads it.
                stop.setClearLatLng(false);
                mStartPoint.setTag(stop);
                // A stop with coordinates is shown highlighted by pointLatLng, one without as
                // plain text.
                if (!TextUtils.isEmpty(stop.getLat()) && !TextUtils.isEmpty(stop.getLng())) {
                    mStartPoint.setText(pointLatLng(stop.getStopName()));
                } else {
                    mStartPoint.setText(stop.getStopName());
                }
                mStartPoint.setSelection(mStartPoint.getText().length());
                // The route is searched again with the new endpoint; a map error is only logged.
                try {
                    schedulingAllComputeFee();
                } catch (AMapException aex) {
                    aex.printStackTrace(System.err);
                }
            }
        } else if (requestCode == END_STOP) {
            OpenStop stop = (OpenStop) data.getSerializableExtra("StickyRecyclerActivity");
            if (stop == null) {
                stop = (OpenStop) data.getSerializableExtra(ListStopMapActivity.class.getSimpleName());
            }
            if (stop != null) {
                stop.setClearLatLng(false);
                mEndPoint.setTag(stop);
                if (!TextUtils.isEmpty(stop.getLat()) && !TextUtils.isEmpty(stop.getLng())) {
                    mEndPoint.setText(pointLatLng(stop.getStopName()));
                } else {
                    mEndPoint.setText(stop.getStopName());
                }
                mEndPoint.setSelection(mEndPoint.getText().length());
                try {
                    schedulingAllComputeFee();
                } catch (AMapException aex) {
                    aex.printStackTrace(System.err);
                }
            }
        } else if (requestCode == SELECT_FILE) {
            // The chosen content is turned into a local file and listed with its absolute path as
            // ossUrl; getFileList uploads it on save, since that path does not start with http.
            try {
                File file = UriUtils.uri2File(this, data.getData());
                if (file != null) {
                    OpenFile openFile = new OpenFile();
                    openFile.setOssUrl(file.getAbsolutePath());
                    openFile.setFileName(file.getName());
                    ListFileAdapter fileAdapter = (ListFileAdapter) mFileView.getAdapter();
                    if (fileAdapter != null) {
                        fileAdapter.addData(openFile);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        } else if (resultCode == ImageActivity.SAVE_IMAGE_CODE) {
            List<String> results = data.getStringArrayListExtra(ImageActivity.class.getSimpleName());
            if (results != null && !results.isEmpty()) {
                OtherImageAdapter otherImageAdapter = (OtherImageAdapter) ((RecyclerView) mCustomizeTempView).getAdapter();
                if (otherImageAdapter != null) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPhotoPath(results.get(0));
                    otherImageAdapter.addData(photoInfo);
                }
            }
            mCustomizeTempView = null;
        }
    }

    // Receives a picked or captured image for the waiting image list. With image restriction "3"
    // the image is watermarked and handed to ImageActivity, keeping mCustomizeTempView so the
    // SAVE_IMAGE_CODE result can find the list; otherwise the path is added at once and the
    // waiting view is cleared.
    @Override
    public void onSelectImageCallback(String name, CropProperty property) {
        super.onSelectImageCallback(name, property);
        if (mCustomizeTempView != null && ((RecyclerView) mCustomizeTempView).getAdapter() instanceof OtherImageAdapter) {
            OtherImageAdapter otherImageAdapter = (OtherImageAdapter) ((RecyclerView) mCustomizeTempView).getAdapter();
            OpenCustomize customize = (OpenCustomize) mCustomizeTempView.getTag();
            if (customize != null && "3".equals(customize.getImageRestriction())) {
                WatermarkUtil.addWatermark(this, name, waterCompress ->
                        ImageActivity.launcherImageActivity(this, waterCompress, true, false));
            } else {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoPath(name);
                otherImageAdapter.addData(photoInfo);
                mCustomizeTempView = null;
            }
        }
    }

    // Wraps the whole name in a rounded background span and black text, marking a stop that has
    // coordinates. The name must not be null.
    private SpannableString pointLatLng(String stopName) {
        int nameLen = stopName.length();
        SpannableString spannableString = new SpannableString(stopName);
        RoundBackGroundColorSpan backGroundColorSpan = new RoundBackGroundColorSpan(ContextCompat.getColor(this, R.color.color_f1f9ff),
                ContextCompat.getColor(this, R.color.color_2da0f0));
        spannableString.setSpan(backGroundColorSpan, 0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        spannableString.setSpan(colorSpan, 0, nameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Formats meters as kilometers with two decimals inside the distance string; 12340 meters
    // gives "12.34".
    public static String distance(Context activity, float distance) {
        float kilometers = distance / 1000;
        return activity.getString(R.string.text_route_distance_all, distanceFormat.format(kilometers));
    }

    // Splits seconds into whole hours and zero-padded minutes: 3725 seconds gives hour 1 and
    // minute 125 / 60 floored to 2, shown as "02". Hours are neither padded nor capped.
    public static String duration(Context activity, float duration) {
        int hour = (int) Math.floor(duration / 3600);
        int minute = (int) Math.floor(duration % 3600 / 60);
        return activity.getString(R.string.text_route_duration_all, String.valueOf(hour), minute < 10 ? "0" + minute : String.valueOf(minute));
    }

    // Hides the shown route, then starts an async drive search from the start stop through the way
    // points to the end stop; the answer arrives in onDriveRouteSearched. It returns early,
    // leaving the route hidden, when either stop has no OpenStop tag, when either has no latitude,
    // or when a way point with an address lacks coordinates. Way point rows with an empty address
    // are left out.
    protected void schedulingAllComputeFee() throws AMapException {
        mRoutePathLayout.setVisibility(View.GONE);
        mRouteMap.resetData();
        OpenStop startOpenStop = (OpenStop) mStartPoint.getTag();
        OpenStop endOpenStop = (OpenStop) mEndPoint.getTag();
        if (startOpenStop == null || endOpenStop == null) {
            return;
        }

        // 初始化routeSearch 对象
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        String startLat = startOpenStop.getLat();
        String startLng = startOpenStop.getLng();

        String endLat = endOpenStop.getLat();
        String endLng = endOpenStop.getLng();

        if (TextUtils.isEmpty(startLat) || TextUtils.isEmpty(endLat)) {
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(startLat), Double.parseDouble(startLng)),
                new LatLonPoint(Double.parseDouble(endLat), Double.parseDouble(endLng)));

        // Way points keep their row order in mWaysLayout.
        int childCount = mWaysLayout.getChildCount();
        List<LatLonPoint> points = new ArrayList<>();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = mWaysLayout.getChildAt(i);
                OpenStop tag = (OpenStop) childAt.getTag();
                if (!TextUtils.isEmpty(tag.getAddress())) {
                    String lat = tag.getLat();
                    String lng = tag.getLng();
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        return;
                    }
                    points.add(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng)));
                }
            }
        }

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                points, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点。
        routeSearch.calculateDriveRouteAsyn(query);
    }

    // Handles every session response for this screen by its request or response type; any failure
    // shows the server message as a warning. A successful update returns Constants.ReloadCode and
    // closes the activity.
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof UpdateSchedulingReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof GetSchedulingFromIdResp) {
                // Loading fills the form. A stop with both coordinates gets a tagged OpenStop and
                // the highlighted name; otherwise only the name is shown and no tag is set, so no
                // route search runs for it.
                mOpenScheduling = ((GetSchedulingFromIdResp) response).getData();
                mCustomerName.setText(mOpenScheduling.getCustomerName());
                mContactsName.setText(mOpenScheduling.getContactsName());
                mContactsPhone.setText(mOpenScheduling.getContactsPhone());
                mOrderType.setText(mOpenScheduling.getOrderType());
                OpenStop startStop;
                if (!TextUtils.isEmpty(mOpenScheduling.getStartLat()) && !TextUtils.isEmpty(mOpenScheduling.getStartLng())) {
                    startStop = new OpenStop();
                    startStop.setStopName(mOpenScheduling.getStartStop());
                    startStop.setClearLatLng(false);
                    startStop.setLat(mOpenScheduling.getStartLat());
                    startStop.setLng(mOpenScheduling.getStartLng());
                    // Tag before text, with clearLatLng false, so the watcher keeps these
                    // coordinates.
                    mStartPoint.setTag(startStop);
                    mStartPoint.setText(pointLatLng(startStop.getStopName()));
                } else {
                    mStartPoint.setText(mOpenScheduling.getStartStop());
                }
                OpenStop endStop;
                if (!TextUtils.isEmpty(mOpenScheduling.getEndLat()) && !TextUtils.isEmpty(mOpenScheduling.getEndLng())) {
                    endStop = new OpenStop();
                    endStop.setStopName(mOpenScheduling.getEndStop());
                    endStop.setClearLatLng(false);
                    endStop.setLat(mOpenScheduling.getEndLat());
                    endStop.setLng(mOpenScheduling.getEndLng());
                    mEndPoint.setTag(endStop);
                    mEndPoint.setText(pointLatLng(endStop.getStopName()));
                } else {
                    mEndPoint.setText(mOpenScheduling.getEndStop());
                }
                mStartDateVal = mOpenScheduling.getStartDate();
                mStartTimeVal = mOpenScheduling.getStartTime();
                // The shown time joins date and time with a space; the separate parts are what get
                // saved.
                mSTime.setText(mStartDateVal + " " + mStartTimeVal);

                mEndDateVal = mOpenScheduling.getEndDate();
                mEndTimeVal = mOpenScheduling.getEndTime();
                mETime.setText(mEndDateVal + " " + mEndTimeVal);

                mDriverMessage.setText(mOpenScheduling.getDriverMessage());

                // Custom editors are rebuilt from scratch each time the record loads.
                mCustomLayout.removeAllViews();
                OpenExtend openExtend = mOpenScheduling.getOpenExtend();
                if (openExtend != null) {
                    addCustomizeEditor(openExtend.getCustomize(), false);
                }

                // The stored route becomes a local DriveRouteResult for the map dialog without a
                // new search: the first and last path points are start and target, way points with
                // coordinates form the query, and one DrivePath with a single step carries every
                // path point as its polyline, plus the stored estMile and estTime.
                OpenRoute openRoute = mOpenScheduling.getRouteDetail();
                mWaysLayout.removeAllViews();
                if (openRoute != null) {
                    List<OpenPoint> pathPointList = openRoute.getPathPoints();
                    float estMile = openRoute.getEstMile();
                    float estTime = openRoute.getEstTime();
                    DriveRouteResult result = new DriveRouteResult();
                    if (pathPointList != null && !pathPointList.isEmpty()) {
                        result.setStartPos(new LatLonPoint(pathPointList.get(0).getLat(), pathPointList.get(0).getLng()));
                        result.setTargetPos(new LatLonPoint(pathPointList.get(pathPointList.size() - 1).getLat(),
                                pathPointList.get(pathPointList.size() - 1).getLng()));
                    }

                    List<LatLonPoint> points = new ArrayList<>();
                    List<OpenStop> waysPointList = openRoute.getWaysPoints();
                    if (waysPointList != null && !waysPointList.isEmpty()) {
                        // mInflater is set before addWays because appendWays inflates rows with
                        // it.
                        mInflater = LayoutInflater.from(this);
                        for (OpenStop waysPoint : waysPointList) {
                            // Each stored way point is appended as a row; addWays refuses one that
                            // follows a row with an empty address and shows the error toast
                            // instead.
                            addWays(waysPoint);
                            if (!TextUtils.isEmpty(waysPoint.getLat()) && !TextUtils.isEmpty(waysPoint.getLng())) {
                                points.add(new LatLonPoint(Double.parseDouble(waysPoint.getLat()), Double.parseDouble(waysPoint.getLng())));
                            }
                        }
                    }
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            result.getStartPos(),
                            result.getTargetPos());
                    result.setDriveQuery(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,
                            points, null, ""));// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点。

                    DrivePath drivePath = new DrivePath();
                    List<LatLonPoint> pointList = new ArrayList<>();
                    if (pathPointList != null) {
                        for (OpenPoint openPoint : pathPointList) {
                            pointList.add(new LatLonPoint(openPoint.getLat(), openPoint.getLng()));
                        }
                    }

                    List<DriveStep> driveStepList = new ArrayList<>();
                    DriveStep step = new DriveStep();
                    step.setPolyline(pointList);
                    driveStepList.add(step);
                    drivePath.setSteps(driveStepList);
                    List<DrivePath> drivePathList = new ArrayList<>();
                    drivePath.setDistance(estMile);
                    // estTime is truncated to a long for the path duration.
                    drivePath.setDuration((long) estTime);
                    drivePathList.add(drivePath);
                    result.setPaths(drivePathList);

                    // Distance, duration and stored price are shown only when the stored route has
                    // path points; without a price the fee line stays hidden.
                    if (pathPointList != null && !pathPointList.isEmpty()) {
                        mRouteMap.setDriveRouteResult(result);

                        mRouteDistance.setText(distance(this, estMile));
                        mRouteMap.setDistance(mRouteDistance.getText().toString());
                        mRouteDistance.setVisibility(View.VISIBLE);

                        mRouteDuration.setText(duration(this, estTime));
                        mRouteMap.setDuration(mRouteDuration.getText().toString());
                        mRouteDuration.setVisibility(View.VISIBLE);

                        mRoutePathLayout.setVisibility(View.VISIBLE);

                        mRouteFee.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(openRoute.getPrice())) {
                            mRouteFee.setText(getString(R.string.text_route_fee_all, openRoute.getPrice()));
                            mRouteFee.setVisibility(View.VISIBLE);
                            mRouteMap.setFee(mRouteFee.getText().toString());
                        }
                    } else {
                        mRoutePathLayout.setVisibility(View.GONE);
                    }
                }
                // The file list is requested only after the record has loaded, by its id and the
                // table name "scheduling".
                ListFileReq fileReq = new ListFileReq();
                fileReq.setId(mOpenScheduling.getId());
                fileReq.setTableName("scheduling");
                Solriria.getSession().listFile(fileReq, this);
            } else if (response instanceof ListFileResp) {
                // Refills the adapter set in onInitValue, or sets a new adapter if none exists.
                ListFileAdapter fileAdapter = (ListFileAdapter) mFileView.getAdapter();
                if (fileAdapter != null) {
                    fileAdapter.setNewData(((ListFileResp) response).getData());
                } else {
                    mFileView.setAdapter(new ListFileAdapter(((ListFileResp) response).getData(), this));
                }
            } else if (response instanceof ComputeFeeResp) {
                // A fee result is shown and kept in the route dialog; its job fee is the price
                // routeJsonData later sends.
                OpenScheduling scheduling = ((ComputeFeeResp) response).getData();
                if (scheduling != null) {
                    mRouteFee.setText(getString(R.string.text_route_fee_all, scheduling.getJobFee()));
                    mRouteFee.setVisibility(View.VISIBLE);
                    mRouteMap.setFee(mRouteFee.getText().toString());
                    mRouteMap.setJobFee(scheduling.getJobFee());
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    // Offers two sources for a stop: position 0 opens the stop list, any other the map picker.
    // Both return the chosen OpenStop to onActivityResult under the given request code.
    private void selectMapStop(int requestCode) {
        List<String> pickerList = new ArrayList<>();
        pickerList.add(getString(R.string.activity_liststop));
        pickerList.add(getString(R.string.label_map_point));
        showPickerPopup(pickerList, (parent, view, position, id) -> {
            if (position == 0) {
                startActivityForResult(new Intent(this, ListStopActivity.class)
                        .putExtra("StickyRecyclerActivity", true), requestCode);
            } else {
                ListStopMapActivity.start(this, new Intent(this, ListStopMapActivity.class), requestCode);
            }
        });
    }

    // Passing null opens the dialog for a new waypoint, while a stop is appended directly when
    // loading. The confirm listener either adds a row or updates the one held as the convert view.
    private void addWays(OpenStop stop) {
        // The dialog is created once; its confirm listener writes the dialog's stop into the
        // convert view, or into a new row when that is null, then reruns the route search.
        if (mWaysDialog == null) {
            mWaysDialog = new WaysDialog();
            mWaysDialog.setActivity(this);
            mWaysDialog.setOnConfirmListener(v -> {
                View childAt = mWaysDialog.getConvertView();
                appendWays(mWaysDialog.getStop(), childAt);
                try {
                    schedulingAllComputeFee();
                } catch (AMapException aex) {
                    aex.printStackTrace(System.err);
                }
            });
        }
        // Only one unfinished way point is allowed: if the last row has no address, nothing is
        // added and an error is shown.
        int childCount = mWaysLayout.getChildCount();
        if (childCount > 0) {
            View childAt = mWaysLayout.getChildAt(childCount - 1);
            OpenStop tag = (OpenStop) childAt.getTag();
            if (TextUtils.isEmpty(tag.getAddress())) {
                ToastUtil.error(this, R.string.toast_ways_error);
                return;
            }
        }
        if (stop == null) {
            stop = new OpenStop();
            mWaysDialog.setConvertView(null);
            mWaysDialog.setStop(stop);
            mWaysDialog.show(getSupportFragmentManager(), "way_point");
        } else {
            appendWays(stop, null);
        }
    }

    // Fills a way point row from the stop and wires its edit and delete actions. With a null view
    // a new row is inflated and added at the end; with an existing row the same view is refilled
    // in place, its listeners replaced and its tag set to the stop. Date and time are joined and
    // trimmed, and that line is hidden only when both are empty; an empty remark hides the remark
    // line.
    private void appendWays(OpenStop stop, View view) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        boolean isAdd = false;
        if (view == null) {
            isAdd = true;
            view = mInflater.inflate(R.layout.item_ways, mWaysLayout, false);
        }
        TextView waysAddress = view.findViewById(R.id.ways_address);
        TextView waysDateTime = view.findViewById(R.id.ways_date_time);
        TextView waysRemark = view.findViewById(R.id.ways_remark);
        waysAddress.setText(stop.getAddress());
        if (TextUtils.isEmpty(stop.getArrDate()) && TextUtils.isEmpty(stop.getArrTime())) {
            waysDateTime.setVisibility(View.GONE);
        } else {
            waysDateTime.setVisibility(View.VISIBLE);
            waysDateTime.setText((stop.getArrDate() + " " + stop.getArrTime()).trim());
        }
        if (TextUtils.isEmpty(stop.getArrRemark())) {
            waysRemark.setVisibility(View.GONE);
        } else {
            waysRemark.setVisibility(View.VISIBLE);
            waysRemark.setText(stop.getArrRemark());
        }
        View finalView = view;
        view.setOnClickListener(v -> {
            mWaysDialog.setStop((OpenStop) finalView.getTag());
            mWaysDialog.setConvertView(finalView);
            mWaysDialog.show(getSupportFragmentManager(), "way_point_edit");
        });
        // Deleting a row drops it from the saved way points and reruns the route search.
        view.findViewById(R.id.delete_stop).setOnClickListener(v -> {
            mWaysLayout.removeView(finalView);
            try {
                schedulingAllComputeFee();
            } catch (AMapException aex) {
                aex.printStackTrace(System.err);
            }
        });
        view.setTag(stop);

        if (isAdd) {
            mWaysLayout.addView(view);
        }
    }

    // Returns the attached files as {"data":[...]} JSON, or an empty string when there are none or
    // serialization fails. The first file whose ossUrl does not start with http is uploaded
    // instead and CUSTOMIZE_UPLOAD returned; on success the file takes the uploaded URL and
    // addSaveTask runs again, so files go up one per pass until all are remote.
    protected String getFileList() {
        ListFileAdapter fileAdapter = (ListFileAdapter) mFileView.getAdapter();
        if (fileAdapter == null || fileAdapter.getItemCount() <= 0) {
            return "";
        }
        List<OpenFile> data = fileAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            OpenFile openFile = data.get(i);
            if (!openFile.getOssUrl().startsWith("http")) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoPath(openFile.getOssUrl());
                onUploadImage(photoInfo, new OSSHelper.OnOSSUploadFileListener() {
                    @Override
                    public void onSuccess(String url, String name) {
                        // onUploadImage has already replaced photoInfo's path with the uploaded
                        // URL, so this copies that URL into the file entry.
                        openFile.setOssUrl(photoInfo.getPhotoPath());
                        addSaveTask();
                    }

                    @Override
                    public void onError(String obj) {
                    }
                }, false);
                return CUSTOMIZE_UPLOAD;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", new JSONArray(ObjectMapperFactory.getObjectMapper().model2JsonStr(data)));
            return jsonObject.toString();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace(System.err);
        }
        return "";
    }

    // Prepares the custom fields for saving and returns getExtendStr of the full list, or an empty
    // string when no fields were loaded. For image types it joins the remote paths with ";" into
    // image, so p1 and p2 give "p1;p2", and clears image and value when none remain. The first
    // local path found is uploaded instead and CUSTOMIZE_UPLOAD returned; the next pass repeats
    // the work for every field, giving the same result for fields already done.
    protected String extendCustomize() {
        List<OpenCustomize> list = (List<OpenCustomize>) mCustomLayout.getTag();
        // A scheduling without extend data never set the tag: there are no fields to send.
        if (list == null) {
            return "";
        }
        for (OpenCustomize customize : list) {
            if (customize.getType() == 7 || customize.getType() == 9 || customize.getType() == 12) {
                StringBuilder sb = new StringBuilder();
                for (PhotoInfo photoInfo : ((OtherImageAdapter) customize.getObj()).getImageDataList()) {
                    String photoPath = photoInfo.getPhotoPath();
                    if (TextUtils.isEmpty(photoPath)) {
                        continue;
                    }
                    if (!photoPath.startsWith("http")) {
                        // Type 12 uploads as video; with a null listener the upload's success
                        // calls addSaveTask again.
                        onUploadImage(photoInfo, null, customize.getType() == 12);
                        return CUSTOMIZE_UPLOAD;
                    }
                    sb.append(photoPath).append(";");
                }
                if (sb.length() > 0) {
                    customize.setImage(sb.substring(0, sb.length() - 1));
                } else {
                    customize.setImage("");
                    customize.setValue("");
                }
            }
            // complexFormula is removed from each field's extend data before sending; extend data
            // that fails to parse is sent unchanged.
            try {
                String extendCascade = customize.getExtend();
                if (!TextUtils.isEmpty(extendCascade)) {
                    OpenExtend extend = ObjectMapperFactory.getObjectMapper().json2Model(extendCascade, OpenExtend.class);
                    extend.setComplexFormula(null);
                    customize.setExtend(ObjectMapperFactory.getObjectMapper().model2JsonStr(extend));
                }
            } catch (Exception ignored) {
            }
        }
        return getExtendStr(list);
    }

    // Serializes the fields under "customize" and returns an empty string if the JSON cannot be
    // built. It is static and reads no activity state.
    public static String getExtendStr(List<OpenCustomize> customizeList) {
        JSONObject jsonObject = new JSONObject();
        String json;
        try {
            // The list goes in as a nested array, as getFileList does with its "data", so it is
            // sent as {"customize":[{"id":"1"}]} and each value keeps its escapes. A field whose
            // text is JSON (such as extend) goes in nested too.
            JSONArray array = new JSONArray(ObjectMapperFactory.getObjectMapper().model2JsonStr(customizeList));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    String text = item.optString(key);
                    // For a string value holding {"a":1}, the key ends up holding the nested
                    // object instead of the text.
                    if (item.get(key) instanceof String && (text.startsWith("{") || text.startsWith("["))) {
                        try {
                            item.put(key, new JSONTokener(text).nextValue());
                        } catch (JSONException notJson) {
                            // plain text that only starts like JSON stays a string
                        }
                    }
                }
            }
            jsonObject.put("customize", array);
            json = jsonObject.toString();
        } catch (JSONException jsonException) {
            json = "";
            jsonException.printStackTrace(System.err);
        }
        return json;
    }

    // Uploads one local path and, on success, overwrites that PhotoInfo's path with the returned
    // URL, which the next pass checks for an http prefix. Without a listener success resumes
    // saving through addSaveTask; with one, the listener decides. A failure shows the error text
    // and dismisses the progress, leaving the save stopped until the user submits again. Each call
    // replaces the shared helper's listener, so one upload is expected at a time.
    private void onUploadImage(PhotoInfo photoInfo, final OSSHelper.OnOSSUploadFileListener listener, boolean isVideo) {
        if (mOSSHelper == null) {
            mOSSHelper = new OSSHelper(this);
        }
        mOSSHelper.setOnOSSUploadFileListener(new OSSHelper.OnOSSUploadFileListener() {
            @Override
            public void onSuccess(String url, String name) {
                photoInfo.setPhotoPath(url);
                if (listener == null) {
                    addSaveTask();
                } else {
                    listener.onSuccess(url, name);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.error(EditorTaskActivity.this, getString(R.string.toast_file_upload_error) + ">" + errMsg, Toast.LENGTH_LONG);
                dismissProgress();
            }
        });
        showProgressLoading(false, false);
        mOSSHelper.asyncPut(photoInfo.getPhotoPath(), isVideo);
    }

    // Validates and sends the update. An empty start or end name stops it with a toast of that
    // field's hint. It then collects custom fields and files, stopping at the first upload it has
    // to start; that upload's success calls this method again, so the request goes out only on a
    // pass with nothing left to upload.
    private void addSaveTask() {
        String startName = mStartPoint.getText().toString().trim();
        if (TextUtils.isEmpty(startName)) {
            ToastUtil.error(this, mStartPoint.getHint().toString());
            return;
        }
        String endName = mEndPoint.getText().toString().trim();
        if (TextUtils.isEmpty(endName)) {
            ToastUtil.error(this, mEndPoint.getHint().toString());
            return;
        }

        String startDate = mStartDateVal;
        String startTime = mStartTimeVal;
        String endDate = mEndDateVal;
        String endTime = mEndTimeVal;
        // Custom fields come before files, so all their uploads finish before any file upload
        // starts.
        String extend = extendCustomize();
        if (CUSTOMIZE_UPLOAD.equals(extend)) {
            return;
        }
        String file = getFileList();
        if (CUSTOMIZE_UPLOAD.equals(file)) {
            return;
        }

        UpdateSchedulingReq req = new UpdateSchedulingReq();
        // The id comes from the same intent extra that loaded the record.
        req.setSchedulingId(getIntent().getStringExtra(EditorTaskActivity.class.getSimpleName()));

        req.setStartName(startName);
        // Coordinates come from the stop tags and are missing when a stop has no tag or its
        // coordinates were cleared by an edit.
        OpenStop startOpenStop = (OpenStop) mStartPoint.getTag();
        if (startOpenStop != null) {
            req.setStartLat(startOpenStop.getLat());
            req.setStartLng(startOpenStop.getLng());
        }

        req.setEndName(endName);
        OpenStop endOpenStop = (OpenStop) mEndPoint.getTag();
        if (endOpenStop != null) {
            req.setEndLat(endOpenStop.getLat());
            req.setEndLng(endOpenStop.getLng());
        }

        req.setStartDate(startDate);
        req.setStartTime(startTime);
        req.setEndDate(endDate);
        req.setEndTime(endTime);
        req.setExtend(extend);
        req.setFile(file);
        req.setRouteJson(routeJsonData());

        showProgressLoading(false, false);
        Solriria.getSession().updateScheduling(req, this);
    }

    // Builds the route JSON: every way point row with an address under "wayPoints", plus the path,
    // estimated time, distance and job fee held by the route dialog. Returns an empty string if
    // any part fails to serialize.
    protected String routeJsonData() {
        int childCount = mWaysLayout.getChildCount();
        String json;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray waysPointsArray = new JSONArray();
            OpenStop openStop;
            for (int i = 0; i < childCount; i++) {
                View childAt = mWaysLayout.getChildAt(i);
                openStop = (OpenStop) childAt.getTag();
                if (!TextUtils.isEmpty(openStop.getAddress())) {
                    JSONObject waysPoint = new JSONObject(ObjectMapperFactory.getObjectMapper().model2JsonStr(openStop));
                    waysPointsArray.put(waysPoint);
                }
            }
            jsonObject.put("wayPoints", waysPointsArray);

            if (mRouteMap != null) {
                String pathLats = mRouteMap.getPathLats();
                String pathLngs = mRouteMap.getPathLngs();
                jsonObject.put("pathLats", pathLats);
                jsonObject.put("pathLngs", pathLngs);
                jsonObject.put("estTime", mRouteMap.getDuration());
                jsonObject.put("estMile", mRouteMap.getDistance());
                jsonObject.put("price", mRouteMap.getJobFee());
            }
            json = jsonObject.toString();
        } catch (JSONException jsonException) {
            json = "";
        }
        return json;
    }


    // Dispatches every click registered with this activity by view id.
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.submit) {
            addSaveTask();
        } else if (resId == R.id.s_time) {
            // The picker is built once; its six flags select year, month, day, hour and minute
            // without seconds, and a pick updates both the stored parts and the shown text.
            if (mStartTimePicker == null) {
                mStartTimePicker = new TimePickerBuilder(this, (date, v1) -> {
                    mStartDateVal = DateUtil.getYYYY_MM_DD(date.getTime());
                    mStartTimeVal = DateUtil.getHHmm(date.getTime());
                    mSTime.setText(mStartDateVal + " " + mStartTimeVal);
                }).setTitleText(getString(R.string.label_add_scheduling_travel_s_time))
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .build();
            }
            KeyboardUtils.hideSoftInput(this);
            mStartTimePicker.show();
        } else if (resId == R.id.e_time) {
            if (mEndTimePicker == null) {
                mEndTimePicker = new TimePickerBuilder(this, (date, v1) -> {
                    mEndDateVal = DateUtil.getYYYY_MM_DD(date.getTime());
                    mEndTimeVal = DateUtil.getHHmm(date.getTime());
                    mETime.setText(mEndDateVal + " " + mEndTimeVal);
                }).setTitleText(getString(R.string.label_add_scheduling_travel_e_time))
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setSubmitColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .setCancelColor(ContextCompat.getColor(this, R.color.defaultColorPrimary))
                        .build();
            }
            KeyboardUtils.hideSoftInput(this);
            mEndTimePicker.show();
        } else if (resId == R.id.select_stop_start) {
            selectMapStop(START_STOP);
        } else if (resId == R.id.select_stop_end) {
            selectMapStop(END_STOP);
        } else if (resId == R.id.add_ways) {
            addWays(null);
        } else if (resId == R.id.route_layout_path) {
            if (mRouteMap == null) {
                return;
            }
            // The map dialog shows whatever route it currently holds.
            mRouteMap.show(getSupportFragmentManager(), "route_map");
        } else if (resId == R.id.add_file) {
            // Storage read permission is checked first; once granted the system chooser opens for
            // any openable type, and a denial does nothing.
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (hasPermission(permissions)) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), SELECT_FILE);
            } else {
                onPermissionChecker(permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), SELECT_FILE);
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
            }
        }
    }


    // Registered as a field initializer so it happens during construction, before the activity
    // starts, as the Activity Result API requires. The result writes the chosen ids and names into
    // the waiting group field and rebuilds its chips; the waiting view is cast to RecyclerView
    // without a check, so only group fields launch it.
    private final ActivityResultLauncher<Intent> mCustomType13Launch = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // 处理返回的数据
                Intent data = result.getData();
                if (data != null && mCustomizeTempView != null) {
                    RecyclerView recyclerView = (RecyclerView) mCustomizeTempView;
                    GroupSelectorAdapter groupSelectorAdapter = (GroupSelectorAdapter) recyclerView.getAdapter();
                    if (groupSelectorAdapter != null) {
                        String ids = data.getStringExtra("select_ids");
                        String names = data.getStringExtra("select_names");
                        OpenCustomize customize = (OpenCustomize) recyclerView.getTag();
                        // A missing extra counts as an empty selection, which clears the chips
                        // shown, as value and relName become empty.
                        if (ids == null) ids = "";
                        if (names == null) names = "";
                        customize.setValue(ids);
                        customize.setRelName(names);
                        setCustom13Adapter(ids, names, groupSelectorAdapter);
                    }
                }
            }
    );

    // Shows the first path of a successful search, hands it to the map dialog and asks for a fee;
    // an error code or an empty result leaves the route hidden, as schedulingAllComputeFee left
    // it.
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (!result.getPaths().isEmpty()) {
                DrivePath drivePath = result.getPaths().get(0);
                float distance = drivePath.getDistance();
                float duration = drivePath.getDuration();
                mRouteMap.setDriveRouteResult(result);
                mRouteDistance.setText(distance(this, distance));
                mRouteDistance.setVisibility(View.VISIBLE);
                mRouteMap.setDistance(mRouteDistance.getText().toString());

                mRouteDuration.setText(duration(this, duration));
                mRouteDuration.setVisibility(View.VISIBLE);
                mRouteMap.setDuration(mRouteDuration.getText().toString());

                mRoutePathLayout.setVisibility(View.VISIBLE);
                computeOrderType();
            }
        }
    }

    // Asks the server to price the trip from the current times, order type and route distance. It
    // does nothing until a record is loaded and the dialog holds a non-zero distance. The distance
    // is treated as meters: 12340 is sent as mileage "12.34".
    protected void computeOrderType() {
        if (mRouteMap != null && mRouteMap.getDistance() != 0F && mOpenScheduling != null) {
            ComputeFeeReq req = new ComputeFeeReq();
            req.setStartDate(mStartDateVal);
            req.setStartTime(mStartTimeVal);
            req.setEndDate(mEndDateVal);
            req.setEndTime(mEndTimeVal);
            req.setOrderTypeId(mOpenScheduling.getOrderTypeId());
            req.setId(mOpenScheduling.getId());
            float distance = mRouteMap.getDistance();
            req.setMileage(distanceFormat.format(distance / 1000)); // 米转换为公里
            Solriria.getSession().computeFee(req, this);
        }
    }

    // Only driving routes are searched, so the other route callbacks do nothing.
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }
}
