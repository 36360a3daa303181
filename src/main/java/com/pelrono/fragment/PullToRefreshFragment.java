/*
 * Base fragment that inflates a layout found by a naming rule, then runs onInitView and
 * onInitValue, leaving every hook empty for subclasses. Loading dialogs, permission checks and
 * network results are passed to the host held in activity. An optional pull-to-refresh
 * RecyclerView is built on demand, and onResult closes its states and reapplies the more-data
 * flag. The camera flow stores its target path before launching, then reports it to
 * onSelectImageCallback when the result arrives.
 */
package com.pelrono.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.android.BaseHomeActivity;
import com.pelrono.android.TakePhotoActivity;
import com.pelrono.crop.config.CropProperty;
import com.pelrono.permission.PermissionsResultAction;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.listener.ILoadingLayout;
import com.solriria.driver.R;
import com.work.util.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Fragment 基类：布局由类名得出（fragment_ + 去掉 Fragment 的类名，小写），下拉刷新列表、加载框、
 * 权限与拍照经宿主页面；网络结果 onResult 结束刷新后也交给宿主页面。
 */
public class PullToRefreshFragment extends Fragment implements OnResultDataListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * 宿主页面
     */
    public BaseHomeActivity activity;

    private View mRootView;
    private PullToRefreshBase<RecyclerView> mPullToRefresh;
    /**
     * Kept across requests so that onResult can reapply it after each one; it stays true until
     * setMore changes it.
     */
    private boolean mIsMore = true;
    /**
     * Path of the file handed to the camera, read back in onActivityResult.
     */
    private String mCameraPath;

    /**
     * Sets the host directly; onAttach overwrites it when the attaching context is a
     * BaseHomeActivity.
     */
    public void setActivity(BaseHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseHomeActivity) {
            activity = (BaseHomeActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = onCustomContentId();
        // getIdentifier yields 0 when no layout has the derived name, so the fragment then has no
        // view and findViewById returns null.
        mRootView = layoutId > 0 ? inflater.inflate(layoutId, container, false) : null;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An exception from onInitView is only printed, and it also skips onInitValue.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局，默认 fragment_ + 去掉第一个 "Fragment" 的类名，小写：TaskFragment 得 fragment_task
     */
    public int onCustomContentId() {
        // Only the first "Fragment" is removed: FragmentOrder gives fragment_order, and
        // OrderFragmentList gives fragment_orderlist.
        String name = ("fragment_" + getClass().getSimpleName().replaceFirst("Fragment", "")).toLowerCase(Locale.ROOT);
        return getResources().getIdentifier(name, "layout", requireContext().getPackageName());
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 结束刷新，再交给宿主页面（宿主也处理它的 Fragment 发起的请求结果）
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Both the refresh state and the load state are closed, whichever one started the request;
        // loading has ended by the time setHasMoreData runs, so the footer at once shows RESET or
        // NO_MORE_DATA according to mIsMore.
        if (mPullToRefresh != null) {
            mPullToRefresh.onPullDownRefreshComplete();
            mPullToRefresh.onPullUpRefreshComplete();
            mPullToRefresh.setHasMoreData(mIsMore);
        }
        if (activity != null) {
            activity.onResult(request, response);
        }
    }

    /*********************************************************************************************
     * 下拉刷新列表
     *********************************************************************************************/

    public View createRefreshRecyclerView() {
        // Each call builds a new list and replaces the stored one; the caller must add the
        // returned view to its layout, and this fragment receives the refresh callbacks.
        mPullToRefresh = PullToRefreshBase.createRecyclerList(requireContext(), this);
        return mPullToRefresh;
    }

    public RecyclerView getRecyclerView() {
        return mPullToRefresh == null ? null : mPullToRefresh.getRefreshableView();
    }

    public PullToRefreshBase<RecyclerView> getPullToRefreshBase() {
        return mPullToRefresh;
    }

    public void doPullRefreshing() {
        // Uses a 100 ms delay before the header expands and onPullDownToRefresh is called.
        doPullRefreshing(100);
    }

    public void doPullRefreshing(long delayMillis) {
        if (mPullToRefresh != null) {
            mPullToRefresh.doPullRefreshing(true, delayMillis);
        }
    }

    public void setMore(boolean hasMore) {
        mIsMore = hasMore;
        if (mPullToRefresh != null) {
            mPullToRefresh.setHasMoreData(hasMore);
        }
    }

    /**
     * Does nothing until an adapter is set, and acts only on BaseQuickAdapter adapters.
     */
    public void setEmptyView(int layoutId) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseQuickAdapter) {
            ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).setEmptyView(layoutId, recyclerView);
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
     * 经宿主页面：加载框、权限
     *********************************************************************************************/

    public void showProgressLoading(boolean cancelable, boolean canceledOnTouchOutside) {
        // Without a host these helpers do nothing, and hasPermission returns false.
        if (activity != null) {
            activity.showProgressLoading(cancelable, canceledOnTouchOutside);
        }
    }

    public void showProgressLoading(boolean cancelable, String tips, int layoutId, boolean canceledOnTouchOutside) {
        if (activity != null) {
            activity.showProgressLoading(cancelable, tips, layoutId, canceledOnTouchOutside);
        }
    }

    public boolean hasPermission(String[] permissions) {
        return activity != null && activity.hasPermission(permissions);
    }

    /**
     * With no host the action is never called, neither onGranted nor onDenied.
     */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        if (activity != null) {
            activity.onPermissionChecker(permissions, action);
        }
    }

    /*********************************************************************************************
     * 拍照
     *********************************************************************************************/

    /**
     * 拍一张照片，存好后回调本 Fragment 的 onSelectImageCallback
     */
    public void onOpenCamera() {
        // The camera starts only after CAMERA permission is granted; a denial shows a warning
        // toast instead.
        onPermissionChecker(new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                File file = TakePhotoActivity.createImageFile(requireContext());
                // The path is stored before launching so that onActivityResult can find the file.
                mCameraPath = file.getPath();
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with REQUEST_CODE_CAMERA.
                startActivityForResult(TakePhotoActivity.getCameraIntent(requireActivity(), file), BaseHomeActivity.REQUEST_CODE_CAMERA);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.warning(requireContext(), R.string.permissions_denied_camera_tips);
            }
        });
    }

    /**
     * Hook for subclasses; camera photos arrive with a null crop property.
     */
    public void onSelectImageCallback(String path, CropProperty property) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The empty-file check drops results where the camera reported success but wrote nothing;
        // File.length also gives 0 for a missing file.
        if (requestCode == BaseHomeActivity.REQUEST_CODE_CAMERA && resultCode == android.app.Activity.RESULT_OK
                && mCameraPath != null && new File(mCameraPath).length() > 0) {
            onSelectImageCallback(mCameraPath, null);
        }
    }
}
