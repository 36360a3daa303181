/*
 * Base screen that builds its own root: a vertical layout with an optional title bar and a content
 * view from onCustomContentView or a layout named after the class. It then sets the status bar
 * colour and a default title, then calls onInitView and onInitValue. Network results pass through
 * onResult, which closes the loading dialog and ends pull refresh, so subclasses override it and
 * call super. Permission requests get increasing codes mapped to their callbacks until the result
 * arrives. The camera flow asks for permission first, remembers the photo path and reports it when
 * capture succeeds.
 */
package com.pelrono.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.pelrono.crop.config.CropProperty;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.listener.ILoadingLayout;
import com.solriria.driver.R;
import com.work.util.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 页面基类：布局由类名得出（activity_ + 去掉 Activity 的类名，小写），自带标题栏、加载框、
 * 权限申请、列表弹框、下拉刷新列表与拍照；网络结果 onResult 先经过这里。
 */
public class BaseHomeActivity extends AppCompatActivity implements OnResultDataListener, PullToRefreshBase.OnRefreshListener {

    /**
     * onActivityResult treats any result with this code as a photo, so other requests need
     * distinct codes.
     */
    public static final int REQUEST_CODE_CAMERA = 0x3f01;

    /**
     * Set first thing in onCreate, so it is ready for content inflation and for the subclass
     * hooks.
     */
    public LayoutInflater mInflater;

    private TextView mTitleName;
    /**
     * Only set by createRefreshRecyclerView; every list helper checks it for null.
     */
    private PullToRefreshBase<RecyclerView> mPullToRefresh;
    /**
     * Last setMore value, applied again by onPullComplete after each result; starts as true.
     */
    private boolean mIsMore = true;

    /**
     * Built lazily and dropped on dismiss, so the next show builds a fresh dialog with that call's
     * layout.
     */
    private Dialog mProgressDialog;
    /**
     * The list dialog currently tracked; showListDialog closes it before opening another.
     */
    private AlertDialog mDialog;

    /**
     * Callback per pending request code, removed when its result arrives.
     */
    private final SparseArray<PermissionsResultAction> mPermissionActions = new SparseArray<>();
    /**
     * Next request code; each request takes one and increments it, so pending requests never share
     * a code.
     */
    private int mPermissionCode = 0x100;

    private String mCameraPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏由这里自己画，不用主题的 ActionBar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mInflater = LayoutInflater.from(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (isShowTitleBar()) {
            root.addView(createTitleBar());
        }
        View content = onCustomContentView();
        // A view from onCustomContentView wins; otherwise a layout id of 0, meaning no layout has
        // the derived name, leaves only the title bar.
        if (content == null) {
            int layoutId = onCustomContentId();
            if (layoutId > 0) {
                content = mInflater.inflate(layoutId, root, false);
            }
        }
        if (content != null) {
            // Zero height with weight 1 makes the content fill whatever the title bar leaves.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        setStatusBar();

        // 与布局同名的字符串是默认标题
        int titleId = getResources().getIdentifier(getLayoutName("activity_"), "string", getPackageName());
        // getIdentifier gives 0 when no string has that name; the title then stays empty until
        // setTitleName is called.
        if (titleId > 0) {
            setTitleName(titleId);
        }
        // Both hooks run after setContentView, so views can be looked up; an exception is printed
        // and swallowed, and one thrown in onInitView also skips onInitValue.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * prefix + 去掉第一个 "Activity" 的类名，小写：SchedulingReportActivity 得 activity_schedulingreport
     */
    private String getLayoutName(String prefix) {
        // Only the first match is removed, and lowercasing uses Locale.ROOT so the device language
        // cannot change the name; e.g. ActivityListActivity gives activity_listactivity.
        return (prefix + getClass().getSimpleName().replaceFirst("Activity", "")).toLowerCase(Locale.ROOT);
    }

    /**
     * 页面布局，默认由类名得出；没有这个布局时为 0
     */
    public int onCustomContentId() {
        return getResources().getIdentifier(getLayoutName("activity_"), "layout", getPackageName());
    }

    /**
     * 直接给出页面视图时优先于 onCustomContentId
     */
    public View onCustomContentView() {
        return null;
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    /*********************************************************************************************
     * 标题栏与状态栏
     *********************************************************************************************/

    public boolean isShowTitleBar() {
        // With false there is no title bar, mTitleName stays null and setTitleName does nothing.
        return true;
    }

    private View createTitleBar() {
        TypedValue value = new TypedValue();
        // Height comes from the theme's actionBarSize, else 56dp; e.g. 56dp at density 3 is 168
        // px, giving a padding of 42.
        int height = getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)
                ? TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics())
                : (int) (56 * getResources().getDisplayMetrics().density);
        int padding = height / 4;

        RelativeLayout bar = new RelativeLayout(this);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        ImageView back = new ImageView(this);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(Color.WHITE);
        back.setPadding(padding, padding, padding, padding);
        // The arrow goes through onBackPressed, so a subclass override also handles it.
        back.setOnClickListener(v -> onBackPressed());
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(height, height);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        bar.addView(back, backParams);

        mTitleName = new TextView(this);
        mTitleName.setTextColor(Color.WHITE);
        mTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleName.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(mTitleName, titleParams);

        TextView rightText = new TextView(this);
        rightText.setTextColor(Color.WHITE);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The TextView passed in is only pre-styled white; the subclass may fill and return it,
        // return another view, or return null for none.
        View right = onCustomTitleRight(rightText);
        if (right != null) {
            // Existing RelativeLayout params are kept and other params replaced by wrap_content;
            // the end and centre rules are added either way.
            RelativeLayout.LayoutParams rightParams = right.getLayoutParams() instanceof RelativeLayout.LayoutParams
                    ? (RelativeLayout.LayoutParams) right.getLayoutParams()
                    : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Padding and click listener set here replace any the returned view had; clicks go to
            // onRightClickListener.
            right.setPadding(padding, padding, padding, padding);
            right.setOnClickListener(this::onRightClickListener);
            bar.addView(right, rightParams);
        }
        return bar;
    }

    /**
     * 标题栏右侧的视图：可以用传入的 TextView 或另给一个，null 为没有
     */
    public View onCustomTitleRight(TextView rightTextView) {
        return null;
    }

    /**
     * 标题栏右侧被点击
     */
    public void onRightClickListener(View view) {
    }

    public void setTitleName(int resId) {
        setTitleName(getString(resId));
    }

    public void setTitleName(String title) {
        // Null when the title bar is hidden, so the call is ignored then.
        if (mTitleName != null) {
            mTitleName.setText(title);
        }
    }

    /**
     * 状态栏颜色（颜色资源），0 为不设置
     */
    public int getInsetsStatusColor() {
        return R.color.colorPrimary;
    }

    public void setStatusBar() {
        int color = getInsetsStatusColor();
        if (color != 0) {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, color), 0);
        }
    }

    /*********************************************************************************************
     * 网络结果
     *********************************************************************************************/

    /**
     * 每个结果先到这里：关闭加载框，结束下拉刷新与加载更多
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Both steps do nothing when there is no dialog or refresh list.
        dismissProgress();
        onPullComplete();
    }

    /*********************************************************************************************
     * 加载框
     *********************************************************************************************/

    public void showProgressLoading() {
        // Not closable by the back key or an outside tap, and shows no tips text.
        showProgressLoading(false, false);
    }

    public void showProgressLoading(boolean cancelable, boolean canceledOnTouchOutside) {
        showProgressLoading(cancelable, null, 0, canceledOnTouchOutside);
    }

    /**
     * @param cancelable             返回键能否关闭
     * @param tips                   提示文字，空时不显示
     * @param layoutId               加载框的布局，0 为默认（需有 id 为 tips 的文字）
     * @param canceledOnTouchOutside 点击外部能否关闭
     */
    public void showProgressLoading(boolean cancelable, String tips, int layoutId, boolean canceledOnTouchOutside) {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // layoutId is only read when the dialog is built, so a second call before dismissProgress
        // keeps the first layout.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(layoutId > 0 ? layoutId : R.layout.progress);
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        TextView tipsView = mProgressDialog.findViewById(R.id.tips);
        // A custom layout without a tips view simply shows no text.
        if (tipsView != null) {
            tipsView.setText(tips);
            tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        }
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Clearing the field makes the next show build a new dialog; with no dialog open this
            // does nothing.
            mProgressDialog = null;
        }
    }

    /*********************************************************************************************
     * 权限
     *********************************************************************************************/

    public boolean hasPermission(String[] permissions) {
        // An empty array counts as granted, so onPermissionChecker calls onGranted right away.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 已全部授予时直接 onGranted，否则向用户申请，结果在 onRequestPermissionsResult 交给 action（可为 null）
     */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        if (hasPermission(permissions)) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // Post-increment: the first request uses 0x100, the next 0x101, and so on.
        int requestCode = mPermissionCode++;
        mPermissionActions.put(requestCode, action);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultAction action = mPermissionActions.get(requestCode);
        // Removed once read so each code calls back once; a code with no entry returns early, as
        // does a null action.
        mPermissionActions.remove(requestCode);
        if (action == null) {
            return;
        }
        // 申请被打断时没有结果，按拒绝处理
        if (grantResults.length == 0) {
            // Reported as a denial of the first permission, or of null when the request held none.
            action.onDenied(permissions.length > 0 ? permissions[0] : null);
            return;
        }
        // Stops at the first denied permission and reports only that one; onGranted needs every
        // result granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }

    /**
     * 权限被拒绝后的提示，可去设置里开启
     */
    public void showPermissionDeniedCamera(int resId) {
        // The positive button opens this app's system details page through a package URI, where
        // permissions can be turned on.
        new AlertDialog.Builder(this)
                .setMessage(resId)
                .setNegativeButton(R.string.label_close, null)
                .setPositiveButton(R.string.label_go_setting, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))))
                .show();
    }

    /*********************************************************************************************
     * 列表弹框
     *********************************************************************************************/

    public void showPickerPopup(String[] items, AdapterView.OnItemClickListener listener) {
        DialogModel model = new DialogModel();
        model.setItems(items);
        showPickerPopup(model, listener);
    }

    public void showPickerPopup(List<String> items, AdapterView.OnItemClickListener listener) {
        DialogModel model = new DialogModel();
        model.setList(items);
        showPickerPopup(model, listener);
    }

    /**
     * 选一项后弹框关闭，再回调 listener
     */
    public void showPickerPopup(DialogModel model, AdapterView.OnItemClickListener listener) {
        // Replaces any item click already on the model; the dialog closes before the listener
        // runs, so the listener can open another dialog.
        model.setOnOpenItemClick((parent, view, position, id) -> {
            dismissDialog();
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        showListDialog(model);
    }

    /**
     * 列表弹框；选项点击交给 model 的 setOnOpenItemClick（弹框不自己关闭）
     *
     * @return model，可再设置选项点击
     */
    public DialogModel showListDialog(DialogModel model) {
        // Only one list dialog is tracked, so the previous one is closed first.
        dismissDialog();
        // Items get no click listener here; the list's own listener is set after show, when the
        // list view exists, and it does not close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setItems(model.getItems(), null)
                .setNegativeButton(android.R.string.cancel, null);
        if (!TextUtils.isEmpty(model.getTitle())) {
            builder.setTitle(model.getTitle());
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(model.isCanceledOnTouchOutside());
        mDialog = dialog;
        dialog.show();
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            // The listener is read at click time, so setOnOpenItemClick on the returned model
            // still takes effect after show.
            AdapterView.OnItemClickListener listener = model.getOnOpenItemClick();
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        View cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // The default button handling only dismisses, which skips the cancel listener; calling
        // cancel() sends the button through it.
        cancel.setOnClickListener(v -> dialog.cancel());
        // 取消按钮、返回键、点外面关闭都算取消
        dialog.setOnCancelListener(d -> {
            if (model.getOnCancelClick() != null) {
                // The cancel button view is passed even when the back key or an outside tap
                // cancelled the dialog.
                model.getOnCancelClick().onClick(cancel);
            }
        });
        return model;
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared whether or not the dialog was still showing.
        mDialog = null;
    }

    /*********************************************************************************************
     * 下拉刷新列表
     *********************************************************************************************/

    /**
     * 新建一个下拉刷新的 RecyclerView（竖向列表），滚动到底部加载更多
     *
     * @return 下拉刷新的容器，由调用方放进布局
     */
    public View createRefreshRecyclerView() {
        // This activity is the refresh listener, so overrides of onPullDownToRefresh and
        // onPullUpToRefresh get the events; calling again replaces the tracked view.
        mPullToRefresh = PullToRefreshBase.createRecyclerList(this, this);
        return mPullToRefresh;
    }

    public RecyclerView getRecyclerView() {
        return mPullToRefresh == null ? null : mPullToRefresh.getRefreshableView();
    }

    public PullToRefreshBase<RecyclerView> getPullToRefreshBase() {
        return mPullToRefresh;
    }

    public void doPullRefreshing() {
        doPullRefreshing(100);
    }

    /**
     * 延迟 delayMillis 后下拉刷新，回调 onPullDownToRefresh
     */
    public void doPullRefreshing(long delayMillis) {
        if (mPullToRefresh != null) {
            mPullToRefresh.doPullRefreshing(true, delayMillis);
        }
    }

    /**
     * 是否由下拉刷新加载数据
     */
    public boolean isPullDownLoad() {
        return mPullToRefresh != null && mPullToRefresh.isPullRefreshEnabled();
    }

    /**
     * 是否还有更多数据（加载更多）
     */
    public void setMore(boolean hasMore) {
        // Stored as well because onPullComplete applies it again after every result; e.g. after
        // setMore(false) load-more stays off.
        mIsMore = hasMore;
        if (mPullToRefresh != null) {
            mPullToRefresh.setHasMoreData(hasMore);
        }
    }

    /**
     * 列表为空时显示的布局
     */
    public void setEmptyView(int layoutId) {
        RecyclerView recyclerView = getRecyclerView();
        // Only a BaseQuickAdapter already set on the list gets the empty view; otherwise nothing
        // happens.
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).setEmptyView(layoutId, recyclerView);
        }
    }

    private void onPullComplete() {
        if (mPullToRefresh != null) {
            // Both directions are completed, whichever was running, then the last setMore value is
            // applied again.
            mPullToRefresh.onPullDownRefreshComplete();
            mPullToRefresh.onPullUpRefreshComplete();
            mPullToRefresh.setHasMoreData(mIsMore);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefreshing(float offset, ILoadingLayout.State state) {
    }

    /*********************************************************************************************
     * 拍照
     *********************************************************************************************/

    /**
     * 拍一张照片，存好后回调 onSelectImageCallback
     */
    public void onOpenCamera() {
        // The camera starts only after CAMERA is granted; a denial shows a warning toast and
        // nothing else.
        onPermissionChecker(new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                File file = TakePhotoActivity.createImageFile(BaseHomeActivity.this);
                // Kept in a field because onActivityResult checks this file, not the returned
                // intent.
                mCameraPath = file.getPath();
                startActivityForResult(TakePhotoActivity.getCameraIntent(BaseHomeActivity.this, file), REQUEST_CODE_CAMERA);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.warning(BaseHomeActivity.this, R.string.permissions_denied_camera_tips);
            }
        });
    }

    /**
     * 选到（拍到）的图片
     *
     * @param path     图片路径
     * @param property 裁剪设置，不裁剪时为 null
     */
    public void onSelectImageCallback(String path, CropProperty property) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs this request code, RESULT_OK, a known path and a non-empty file; File.length is 0
        // for a missing file, so a capture that wrote nothing is not reported.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && mCameraPath != null
                && new File(mCameraPath).length() > 0) {
            onSelectImageCallback(mCameraPath, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed before super.onDestroy so none stays attached to the ending
        // activity.
        dismissDialog();
        dismissProgress();
        super.onDestroy();
    }
}
