/*
 * Base activity that subclasses extend to get layout lookup by naming convention, shared dialogs,
 * a progress overlay, HTTP requests with an offline check, and picking an image from the camera or
 * gallery with an optional crop. onCreate loads the layout and registers for network changes, then
 * calls the onInitContentView, onInitView and onInitValue hooks in that order. Each request is
 * created through getRequestParams or passed in ready-made, kept in vHcWorking while it runs, and
 * passed back through onResult to onResultActivity. That method closes the progress overlay and
 * floating tips, and sends an expired login (code -1) to the login screen. onActivityResult passes
 * camera, album and crop results through onForResult, which shares the imagePath field with the
 * intent builders. onDestroy closes dialogs and the overlay, disconnects requests that are still
 * open, and unregisters the network listener.
 */
package com.solriria.driver.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.dialog.ActionSheetDialog;
import com.solriria.driver.dialog.BaseAlertDialog;
import com.solriria.driver.dialog.BaseAlertDialog.OnDialogButton;
import com.solriria.driver.dialog.BaseAnimatorSet;
import com.solriria.driver.dialog.BounceTopEnter;
import com.solriria.driver.dialog.NormalDialog;
import com.solriria.driver.dialog.NormalListDialog;
import com.solriria.driver.dialog.OnOpenItemClick;
import com.solriria.driver.dialog.SlideBottomExit;
import com.solriria.driver.factory.FloatTipsManager;
import com.solriria.driver.factory.NetworkStatusManager;
import com.solriria.driver.factory.NetworkStatusManager.OnNetworkChangeListener;
import com.solriria.driver.factory.NetworkStatusManager.State;
import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.listener.HomeWorkListener;
import com.solriria.driver.network.ConnectDataTask.OnResultDataListener;
import com.solriria.driver.network.HcNetWorkTask;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.property.DialogSetting;
import com.solriria.driver.service.AMapService;
import com.solriria.driver.util.Event;
import com.work.util.FileUtils;
import com.work.util.SLog;
import com.solriria.driver.util.SysUtil;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * Implements the result callback, the home-work hooks and the network listener itself, so each
 * request defaults to this activity as its listener.
 */
public class BaseHomeActivity extends ToolBarActivity implements OnResultDataListener, HomeWorkListener, OnNetworkChangeListener {
    /**
     * Floating tip manager; its event code records which request raised the current tip, so
     * onNetworkChange can clear only the offline tip.
     */
    public FloatTipsManager Tips;
    public String imagePath;  // getCameraIntent,getCutIntent
    /**
     * Storage directory from FileUtils, set in onCreate; camera and crop output files are created
     * here.
     */
    public String saveTempFilePath;
    /**
     * Static fields initialise in textual order and ++ is post-increment, so the three codes
     * differ: if the random draw is 3000, CAMERA starts at 13000, ALBUM gets 13000, CUT gets
     * 13001, and CAMERA ends at 13002.
     */
    public static int REQUEST_CODE_CAMERA = new Random().nextInt(10000) + 10000;
    public final static int REQUEST_CODE_ALBUM = REQUEST_CODE_CAMERA++;
    public final static int REQUEST_CODE_CUT = REQUEST_CODE_CAMERA++;
    public String thisClassName;
    private NormalDialog normalDialog;
    private FileUtils fileUtils;
    private WindowManager windowManager = null;
    private View progressLayout = null;
    /**
     * Time the overlay was last attached, in milliseconds; dismissProgress compares against it.
     */
    private long showTime = 0;
    private long endTime = 0;
    private BaseAnimatorSet dialogIn;
    private BaseAnimatorSet dialogOut;
    /**
     * Untyped int-keyed cache; null values are never stored, so a null from getCacheMap means the
     * key is absent.
     */
    private SparseArray cacheMap = new SparseArray();
    /**
     * Holds requests started but not yet passed to onResultActivity; onDestroy calls disconnect() on
     * whatever is still here.
     */
    private Vector<RequestParams> vHcWorking = new Vector<>();
    /**
     * When true, camera and album images go through the system crop step before
     * onSelectImageCallback.
     */
    private boolean isCut = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and before any content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        // A subclass view from customContentView takes priority; the named layout is used only
        // when no view is given and the identifier lookup finds one (id above 0).
        View contentView = customContentView();
        if (contentView == null) {
            int layoutId = onInitContentView();
            if (layoutId > 0) {
                setContentView(layoutId);
            }
        } else {
            setContentView(contentView);
        }

        fileUtils = new FileUtils(this);
        saveTempFilePath = fileUtils.getStorageDirectory();

        dialogIn = new BounceTopEnter();
        dialogOut = new SlideBottomExit();
        Tips = new FloatTipsManager(this);

        // Registers this activity for network state callbacks; onDestroy removes it.
        NetworkStatusManager.getInstance().putNetworkChanger(this);

        try {
            // Called again here because thisClassName is only set inside onInitContentView, and it
            // was skipped above when customContentView supplied a view; onInitView would otherwise
            // read a null name.
            onInitContentView();
            onInitView();
            onInitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局xml需要与类名组合
     *
     * @return 布局id
     */
    protected int onInitContentView() {
        int layoutId;
        thisClassName = getClass().getSimpleName();
        // The layout name comes from the class name: "OrderDetailActivity" drops the first
        // "Activity" and becomes "activity_orderdetail". getIdentifier returns 0 when no such
        // layout exists.
        String resLayoutName = "activity_" + thisClassName.replaceFirst("Activity", "");
        resLayoutName = resLayoutName.toLowerCase(Locale.getDefault());
        layoutId = getResources().getIdentifier(resLayoutName, "layout", getPackageName());
        return layoutId;
    }


    @Override
    public void onInitView() throws Exception {
        // Builds the same "activity_..." name but looks it up as a string resource to use as the
        // toolbar title; without a matching string the title is left unchanged.
        String resLayoutName = "activity_" + thisClassName.replaceFirst("Activity", "");
        resLayoutName = resLayoutName.toLowerCase(Locale.getDefault());
        int titleId = getResources().getIdentifier(resLayoutName, "string", getPackageName());
        if (titleId > 0) {
            setTitleName(titleId);
        }
    }

    @Override
    public void onInitValue() throws Exception {

    }

    /**
     * @param id 根据id获取控件
     * @param <T>
     * @return
     */
    public <T extends View> T findViewByIds(int id) {
        // Unchecked cast: a wrong type argument fails with ClassCastException where the result is
        // used, not here.
        return (T) findViewById(id);
    }

    /**
     * 子类继承并重写该方法,自定义界面视图。
     */
    @Override
    public View customContentView() {
        return null;
    }

    /**
     * If a dialog with the same content is already showing, the method returns it unchanged.
     * Otherwise it dismisses that dialog and shows a new one in its place.
     */
    public NormalDialog showDialog(DialogSetting dialogSetting, String... btnText) {
        boolean isShow = true;
        if (normalDialog != null && normalDialog.isShowing()) {
            String dialogContent = normalDialog.getContent();
            if (dialogContent.equals(dialogSetting.content)) {
                return normalDialog;
            }
            // The listener reads the normalDialog field when it fires. By then the field holds the
            // replacement built below, so the new dialog appears only after the old one has gone.
            normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    normalDialog.show();
                }
            });
            normalDialog.dismiss();
            // Stops the new dialog from being shown directly, since the dismiss listener above
            // will show it.
            isShow = false;
        }

        normalDialog = new NormalDialog(this);
        normalDialog.isTitleShow(dialogSetting.isShowTitle);
        String title = dialogSetting.title;
        if (!TextUtils.isEmpty(title)) {
            normalDialog.title(title);
        } else {
            normalDialog.title(getResources().getString(R.string.app_name));
        }

        // With empty content the dialog gets only its title and touch setting and is returned
        // without being shown. The caller must finish setting it up and call show.
        if (TextUtils.isEmpty(dialogSetting.content)) {
            normalDialog.setCanceledOnTouchOutside(dialogSetting.canceledOnTouchOutside);
            return normalDialog;
        } else {
            normalDialog.content(dialogSetting.content);
        }
        normalDialog.showAnim(dialogIn);
        if (dialogSetting.existAnimation) {
            normalDialog.dismissAnim(dialogOut);
        }
        normalDialog.titleTextSize(16);
        normalDialog.contentTextSize(14);

        normalDialog.titleTextColor(getResources().getColor(R.color.color_ff9600));
        normalDialog.titleLineColor(getResources().getColor(R.color.color_ff9600));

        // Button labels come in order; the single-argument form used by showDialog(DialogSetting)
        // passes cancel then confirm.
        normalDialog.btnText(btnText);// 取消|确认

        if (isShow) {
            normalDialog.show();
        }

        // 对话框消失与按钮监听
        normalDialog.widthScale(0.75f);
        // Both buttons only close the dialog. Callers that need an action set their own click
        // listener on the returned dialog.
        normalDialog.setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
            @Override
            public void onClickButton() {
                dismissDialog();
            }
        }, new BaseAlertDialog.OnDialogButton() {
            @Override
            public void onClickButton() {
                dismissDialog();
            }
        });
        normalDialog.setCanceledOnTouchOutside(dialogSetting.canceledOnTouchOutside);
        return normalDialog;
    }

    @Override
    public void dismissDialog() {
        dismissDialog(false);
    }

    @Override
    public String getToken() {
        // The token is read from shared storage each time; onExitAppLogin removes it.
        return (String) SharedManager.getData("token");
    }

    /**
     * Closes whichever of the three dialog kinds is showing and clears the field, so later
     * isShowing checks skip it.
     */
    public void dismissDialog(boolean isFinishActivity) {
        if (normalDialog != null && normalDialog.isShowing()) {
            if (isFinishActivity) {
                normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                // Clears any listener left by showDialog's replace path; without this, dismissing
                // could show the dialog again.
                normalDialog.setOnDismissListener(null);
            }
            normalDialog.dismiss();
            normalDialog = null;
        }
        if (normalListDialog != null && normalListDialog.isShowing()) {
            normalListDialog.dismiss();
            normalListDialog = null;
        }
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            actionSheetDialog.dismiss();
            actionSheetDialog = null;
        }
    }

    @Override
    public NormalDialog showDialog(DialogSetting dialogSetting) {
        // Two-button default; the labels are cancel and confirm.
        return showDialog(dialogSetting, "取消", "确认");
    }

    private NormalListDialog normalListDialog;

    @Override
    public NormalListDialog showListDialog(DialogSetting dialogSetting) {
        // Each call replaces the previous list dialog reference without closing it.
        normalListDialog = new NormalListDialog(this, dialogSetting.items);
        normalListDialog.isTitleShow(dialogSetting.isShowTitle);
        String title = dialogSetting.title;
        if (!TextUtils.isEmpty(title)) {
            normalListDialog.title(title);
        } else {
            normalListDialog.title(getResources().getString(R.string.app_name));
        }
        normalListDialog.itemTextSize(14);
        normalListDialog.cornerRadius(2);
        normalListDialog.widthScale(0.75f);
        normalListDialog.titleBgColor(getResources().getColor(R.color.color_b2b2b2));
        normalListDialog.itemTextColor(getResources().getColor(R.color.color_555555));
        normalListDialog.show();
        normalListDialog.setOnOpenItemClick(new OnOpenItemClick() {
            @Override
            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item only closes the list; this method gives no selection callback
                // to its caller.
                normalListDialog.dismiss();
            }
        });
        return normalListDialog;
    }

    /**
     * Returns null when no normal dialog is showing.
     */
    protected String getDialogContent() {
        String dialogContent = null;
        if (normalDialog != null && normalDialog.isShowing()) {
            dialogContent = normalDialog.getContent();
        }
        return dialogContent;
    }

    @Override
    public void showProgressLoading() {
        showProgressLoading(false, null);
    }

    @Override
    public void showProgressLoading(boolean isOperation) {
        showProgressLoading(isOperation, null);
    }

    /**
     * @param isOperation 是否为点击操作
     * @param tips        加载提示
     */
    @Override
    public void showProgressLoading(boolean isOperation, String tips) {
        if (progressLayout != null) {
            TextView tipsView = (TextView) progressLayout.findViewById(R.id.tips);
            if (TextUtils.isEmpty(tips)) {
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(tips);
            }
            return;
        }
        LayoutInflater inflate = LayoutInflater.from(this);
        progressLayout = inflate.inflate(R.layout.progress, null);
        WindowManager.LayoutParams lp = null;
        // Non-click loading covers the screen below the action bar, anchored at the bottom so the
        // toolbar stays visible. Click operations get a small centred box instead.
        if (!isOperation) {
            lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (SysUtil.getScreenHeight(this) - getActionBarHeight()), WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888);
            lp.gravity = Gravity.CENTER;
        }

        TextView tipsView = (TextView) progressLayout.findViewById(R.id.tips);
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        }

        // Start time that dismissProgress uses to decide whether to delay removal.
        showTime = System.currentTimeMillis();

        windowManager = getWindowManager();
        windowManager.addView(progressLayout, lp);
    }

    @Override
    public void showProgressLoading(int resId) {
        String tips = getResources().getString(resId);
        showProgressLoading(tips);
    }

    @Override
    public void showProgressLoading(String tips) {
        showProgressLoading(false, tips);
    }

    /**
     * Removes the overlay at once if it has been up for over 500 ms, otherwise 500 ms from now.
     * Example: shown at t=1000 and dismissed at t=1200, so 200 ms have passed and removal happens
     * near t=1700.
     */
    @Override
    public void dismissProgress() {
        endTime = System.currentTimeMillis();
        if (endTime - showTime > 500) {
            removeProgress();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeProgress();
                }
            }, 500);
        }
    }

    private void removeProgress() {
        try {
            // Clearing progressLayout lets the next showProgressLoading inflate a fresh overlay.
            // Exceptions from removeView are ignored.
            if (windowManager != null && progressLayout != null) {
                windowManager.removeView(progressLayout);
                progressLayout = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 网络请求
     *
     * @param url     连接地址
     * @param headMap 头部信息
     * @return 请求实例
     */
    @Override
    public RequestParams requestGet(String url, Map<String, Object> headMap) {
        // Event code 0 is the default when the caller gives none.
        return requestGet(url, headMap, 0);
    }

    @Override
    public RequestParams requestGet(String url, Map<String, Object> headMap, int eventCode) {
        return requestGet(url, headMap, eventCode, this);
    }

    public RequestParams requestGet(String url, Map<String, Object> headMap, int eventCode, OnResultDataListener onResultDataListener) {
        // When the network is down, getRequestParams has already set eventCode to
        // Event.NetWorkCode and shown the offline dialog. The requestGet below then stores the
        // request but does not send it.
        RequestParams params = getRequestParams(url, headMap, null, eventCode, onResultDataListener);
        params = requestGet(params);
        return params;
    }

    @Override
    public RequestParams requestGet(RequestParams params) {
        HcNetWorkTask hw = new HcNetWorkTask(params);
        params.setHcNetWorkTask(hw);
        // Falls back to this activity so onResult always has a listener, including offline
        // requests that never had one set.
        if (params.onResultDataListener == null) {
            params.onResultDataListener = this;
        }
        // Tracked until onResultActivity removes it, or until onDestroy disconnects it.
        vHcWorking.add(params);
        // Offline requests are held without sending; the offline dialog's button later passes them
        // to onResult, which removes them from the list.
        if (params.eventCode != Event.NetWorkCode) {
            hw.doGet();
        }
        return params;
    }

    /**
     * 网络请求
     *
     * @param url      连接地址
     * @param postData 提交数据
     * @return 请求实例
     */
    @Override
    public RequestParams requestPost(String url, Map<String, Object> headMap, byte[] postData) {
        return requestPost(url, headMap, postData, 0);
    }

    @Override
    public RequestParams requestPost(String url, Map<String, Object> headMap, byte[] postData, int eventCode) {
        return requestPost(url, headMap, postData, eventCode, this);
    }


    /**
     * Same offline handling as requestGet, but this path never fills in a null listener with this
     * activity.
     */
    public RequestParams requestPost(String url, Map<String, Object> headMap, byte[] postData, int eventCode, OnResultDataListener onResultDataListener) {
        RequestParams params = getRequestParams(url, headMap, postData, eventCode, onResultDataListener);
        HcNetWorkTask hw = new HcNetWorkTask(params);
        params.setHcNetWorkTask(hw);

        vHcWorking.add(params);
        if (params.eventCode != Event.NetWorkCode) {
            hw.doPost();
        }
        return params;
    }

    @Override
    public RequestParams requestPost(String url, Map<String, Object> headMap, String postData) {
        // Converts the string with the platform default charset before delegating.
        return requestPost(url, headMap, postData.getBytes());
    }

    @Override
    public RequestParams requestPost(String url, Map<String, Object> headMap, String postData, int eventCode) {
        return requestPost(url, headMap, postData.getBytes(), eventCode);
    }

    /**
     * 上传文本及大文件
     *
     * @param params 请求参数
     * @return
     */
    @Override
    public RequestParams requestUploadFileText(RequestParams params) {
        return requestUploadFileText(params, this);
    }

    public RequestParams requestUploadFileText(RequestParams params, OnResultDataListener onResultDataListener) {
        // Returns null when offline, after initNetWork has already shown the offline dialog for
        // this request.
        if (!initNetWork(params)) return null;
        params.setOnResultDataListener(onResultDataListener);
        return requestPost(params);
    }

    /**
     * Sends without checking eventCode, unlike the URL-based overloads. Callers such as
     * requestUploadFileText check connectivity first.
     */
    @Override
    public RequestParams requestPost(RequestParams params) {
        HcNetWorkTask hw = new HcNetWorkTask(params);
        params.setHcNetWorkTask(hw);
        if (params.onResultDataListener == null) {
            params.onResultDataListener = this;
        }
        vHcWorking.add(params);

        hw.doPost();
        return params;
    }

    private boolean initNetWork(final RequestParams params) {
        boolean isNetworkAvailable = true;
        // Only DISCONNECTED counts as offline; any other state lets the request through.
        State state = NetworkStatusManager.getInstance().getState();
        if (state == State.DISCONNECTED) {
            DialogSetting dialogSetting = new DialogSetting();
            dialogSetting.content = "当前网络不可用";
            isNetworkAvailable = false;
            // Marks the request as an offline result; request methods then skip sending it, and
            // onNetworkChange uses the code to clear the tip.
            params.eventCode = Event.NetWorkCode;
            Tips.setEventCode(params.getEventCode());
            // A single-button dialog. Its click closes the dialog, then delivers the unsent
            // request through onResult so it goes through normal result handling and leaves
            // vHcWorking, and then shows a floating offline tip.
            showDialog(dialogSetting, "知道了").btnNum(1).setOnClickDialog(new OnDialogButton() {
                @Override
                public void onClickButton() {
                    dismissDialog();
                    try {
                        onResult(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Tips.showTips("当前网络不可用");
                }
            });
        }
        return isNetworkAvailable;
    }

    private RequestParams getRequestParams(String url, Map<String, Object> headMap, byte[] postData, int eventCode, OnResultDataListener onResultDataListener) {
        RequestParams params = new RequestParams(url, headMap, postData);
        // Listener and event code are applied only when online. Offline requests keep
        // Event.NetWorkCode from initNetWork.
        if (initNetWork(params)) {
            params.setOnResultDataListener(onResultDataListener);
            params.eventCode = eventCode;
        }

        return params;
    }

    @Override
    public void onResult(RequestParams params) throws Exception {
        onResultActivity(params);
    }

    /**
     * Runs for every finished request; the overlay is closed only when the request asked for
     * automatic progress handling.
     */
    public void onResultActivity(RequestParams params) throws Exception {
        SLog.w(params.getUrl());
        SLog.v(params.result);

        if (params.isAutoProgress) {
            dismissProgress();
        }
        Tips.removeTips();

        // Stops the finished request from being disconnected later in onDestroy.
        if (vHcWorking.contains(params)) {
            vHcWorking.remove(params);
        }

        // The result must hold a "code" value, which is cast and unboxed to int. The value -1
        // means the login has expired.
        final int code = (int) params.get("code");
        if (code == -1) {
            // 当前登录或者登录已失效,请重新登录
            DialogSetting dialogSetting = new DialogSetting();
            dialogSetting.content = "当前登录或者登录已失效,请重新登录";
            // Replaces the default two buttons with one re-login button, which touches outside
            // cannot cancel.
            NormalDialog dialog = showDialog(dialogSetting).btnNum(1).btnText("重新登录");
            dialog.setCanceledOnTouchOutside(false);
            // Clicking the button or dismissing the dialog both set the result code and go back to
            // login, so the user cannot stay on the page.
            dialog.setOnClickDialog(new OnDialogButton() {
                @Override
                public void onClickButton() {
                    setResult(code);
                    onExitAppLogin();
                }
            });
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResult(code);
                    onExitAppLogin();
                }
            });
            return;
        }
    }

    public <T> T getCacheMap(int key) {
        // Unchecked cast, so the caller's type must match what was stored under the key.
        return (T) cacheMap.get(key);
    }

    public void addCacheMap(int key, Object object) {
        if (object != null) {
            cacheMap.put(key, object);
        }
    }

    private ActionSheetDialog actionSheetDialog;

    public ActionSheetDialog showPickerPopup(String[] items, final OnOpenItemClick onOpenItemClick) {
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.items = items;
        return showPickerPopup(dialogSetting, onOpenItemClick);
    }

    public ActionSheetDialog showPickerPopup(DialogSetting dialogSetting, final OnOpenItemClick onOpenItemClick) {
        // An items array is used when present; otherwise the list field supplies the entries.
        if (dialogSetting.items == null) {
            actionSheetDialog = new ActionSheetDialog(this, dialogSetting.list, null);
        } else {
            actionSheetDialog = new ActionSheetDialog(this, dialogSetting.items, null);
        }
        initPicker(actionSheetDialog, dialogSetting, onOpenItemClick);
        return actionSheetDialog;
    }

    public ActionSheetDialog showPickerPopup(List<String> items, final OnOpenItemClick onOpenItemClick) {
        DialogSetting dialogSetting = new DialogSetting();
        dialogSetting.list = items;
        return showPickerPopup(dialogSetting, onOpenItemClick);
    }

    public ActionSheetDialog showPickerPopup(DialogSetting dialogSetting, BaseAdapter baseAdapter, final OnOpenItemClick onOpenItemClick) {
        // Uses a caller-supplied adapter in place of plain strings; title and click handling are
        // the same.
        actionSheetDialog = new ActionSheetDialog(this, baseAdapter, null);
        initPicker(actionSheetDialog, dialogSetting, onOpenItemClick);
        return actionSheetDialog;
    }

    /**
     * Writes isShowTitle back into the caller's DialogSetting: it is true only when a non-empty
     * title was given.
     */
    private void initPicker(final ActionSheetDialog actionSheetDialog, DialogSetting dialogSetting, final OnOpenItemClick onOpenItemClick) {
        if (TextUtils.isEmpty(dialogSetting.title)) {
            dialogSetting.isShowTitle = false;
        } else {
            actionSheetDialog.title(dialogSetting.title);
            dialogSetting.isShowTitle = true;
        }
        actionSheetDialog.titleTextSize_SP(14);
        actionSheetDialog.isTitleShow(dialogSetting.isShowTitle);

        actionSheetDialog.show();
        actionSheetDialog.setOnOpenItemClick(new OnOpenItemClick() {
            @Override
            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the sheet before calling the caller's callback; a null callback just
                // closes the sheet.
                actionSheetDialog.dismiss();

                if (onOpenItemClick != null)
                    onOpenItemClick.onOpenItemClick(parent, view, position, id);
            }
        });
    }

    @Override
    public void onOpenCamera() {
        Intent intent = getCameraIntent();
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public Intent getCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Timestamped file name, so each capture gets a new file. The path is kept in imagePath
        // because onForResult reads the file from it rather than from the returned intent.
        imagePath = saveTempFilePath + "/" + System.currentTimeMillis() + ".jpg";

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }

    @Override
    public void onOpenPhoto() {
        Intent intent = getPhotoIntent();
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public Intent getPhotoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image MIME type; the chosen item's Uri comes back in the result intent's data.
        intent.setType("image/*");
        return intent;
    }

    @Override
    public void onSelectImageCallback(String imagePath) {
    }

    public void cutImage(Uri mUri) {
        Intent intent = getCutIntent(mUri);
        startActivityForResult(intent, REQUEST_CODE_CUT);
    }

    /**
     * 调用系统裁剪图片
     *
     * @param uri 原图片的Uri值
     */
    public Intent getCutIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SysUtil.getScreenWidth(this));
        intent.putExtra("outputY", SysUtil.getScreenWidth(this));
        // 返回裁剪的结果数据
        intent.putExtra("return-data", true);

        // A new imagePath keeps the crop output apart from its source. cutOrSelectImage has
        // already turned the source into a Uri before this line overwrites the field.
        imagePath = saveTempFilePath + "/" + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onForResult(requestCode, resultCode, data);
    }

    /**
     * resultCode is never checked. Camera and crop results are judged by whether the expected file
     * exists, and album results by non-null data.
     */
    public void onForResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Uses the path set by getCameraIntent; the camera writes to EXTRA_OUTPUT, so the
            // photo is read from that file.
            final File file = new File(imagePath);
            boolean isExists = file.exists();
            if (isExists) {
                cutOrSelectImage(file);
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            // 获得图片的uri
            if (data != null) {
                Uri uri = data.getData();
                // The Uri is resolved to a file path, which replaces imagePath for the crop or
                // callback step.
                imagePath = FileUtils.getUriPath(this, uri);
                File file = new File(imagePath);
                if (file.exists()) {
                    cutOrSelectImage(file);
                }
            }
        } else if (requestCode == REQUEST_CODE_CUT) {
            // 裁剪后的图片文件存在时回调其路径
            if (data != null) {
                File file = new File(imagePath);
                boolean isExists = file.exists();
                if (isExists) {
                    onSelectImageCallback(imagePath);
                }
            }
        } else if (requestCode == Event.LoginCode) {
            dismissDialog();
            dismissProgress();
        }
    }

    private void cutOrSelectImage(File file) {
        if (isCut()) {
            Uri uri = Uri.fromFile(file);
            cutImage(uri);
        } else {
            // Both callers have just set imagePath to this file's path, so the callback receives
            // it.
            onSelectImageCallback(imagePath);
        }
    }

    public void setCut(boolean isCut) {
        this.isCut = isCut;
    }

    public boolean isCut() {
        return isCut;
    }

    @Override
    public void onNetworkChange(State state) {
        // Clears the tip on reconnect only if the offline path raised it, so other tips stay.
        if (state == State.CONNECTED) {
            if (Tips.getEventCode() == Event.NetWorkCode) {
                Tips.removeTips();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away, with no check for dialogs or pending requests.
        finish();
    }

    /**
     * 退出返回登录界面
     */
    public void onExitAppLogin() {
        // Logout: unregisters push, clears the stored token and vehicle id, stops the location
        // service, then opens the login screen and finishes.
        XGPushManager.unregisterPush(getApplicationContext());
        SharedManager.removeData("token");
        SharedManager.removeData("vehicleId");
        stopService(new Intent(this, AMapService.class));
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // dismissProgress may only schedule removal for 500 ms later. The removeProgress call
        // after it detaches the overlay now, and the scheduled call then finds progressLayout null
        // and does nothing.
        dismissProgress();
        removeProgress();
        Tips.removeTips();

        // Calls disconnect() on the task of each request still waiting for a result.
        for (RequestParams params : vHcWorking) {
            HcNetWorkTask tempWork = params.getHcNetWorkTask();
            tempWork.disconnect();
        }
        // Unregisters so the network manager stops calling back into a destroyed activity.
        NetworkStatusManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
