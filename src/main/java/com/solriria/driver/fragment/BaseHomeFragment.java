/*
 * A fragment base class that hands almost every dialog, progress, title and network call to its
 * host activity, which is cast to BaseHomeActivity in onCreate and again in onCustomVoid.
 * onCreateView first asks customContentView for a view, then falls back to a layout found from the
 * class name by onInitContentView, and then runs the onInitView and onInitValue hooks. Requests
 * built from a URL pass this fragment as the result listener, so their responses come back to
 * onResult, which by default forwards them to the activity. A SparseArray holds JSON arrays cached
 * under int keys.
 */
package com.solriria.driver.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solriria.driver.activity.BaseHomeActivity;
import com.solriria.driver.dialog.NormalDialog;
import com.solriria.driver.dialog.NormalListDialog;
import com.solriria.driver.listener.HomeWorkListener;
import com.solriria.driver.listener.TitleWorkListener;
import com.solriria.driver.network.ConnectDataTask;
import com.solriria.driver.network.RequestParams;
import com.solriria.driver.property.DialogSetting;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * @detail 减小对宿主依赖的Fragment基类，大部分操作转交给宿主Activity
 * <p>
 */

public class BaseHomeFragment extends Fragment implements ConnectDataTask.OnResultDataListener, HomeWorkListener,
    TitleWorkListener, View.OnClickListener, View.OnFocusChangeListener {

  //宿主
  protected BaseHomeActivity activity;

  //布局View
  protected View contentView;
  //本类的名称
  public String thisClassName;

  /**
   * Read only by onFocusChange, so a subclass must assign it before any listened view gains focus,
   * or that call throws NullPointerException.
   */
  public EditText search;

  //缓存map，根据推荐页tab做标准缓存的key，切换到本tab的时候从map中取出
  private SparseArray<JSONArray> cacheMap = new SparseArray<JSONArray>();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Every forwarding method below depends on this field, so it must be set before them; the cast
    // throws ClassCastException if the host is not a BaseHomeActivity.
    this.activity = (BaseHomeActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Called before customContentView, so thisClassName is set even when a custom view replaces
    // the layout.
    int layoutId = onInitContentView();
    //实现了自定义布局则赋值给contentView
    contentView = customContentView();
    // A layout id of 0 means no matching resource was found; with no custom view either,
    // contentView stays null and the fragment has no view.
    if (contentView == null && layoutId > 0) {
      // Inflating with a null parent means the root's layout_ attributes are not applied.
      contentView = inflater.inflate(layoutId, null);
    }

    // Exceptions from the hooks are only printed, so a half-initialised view is still returned.
    try {
      onInitView();
      onInitValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return contentView;
  }


  /**
   * 初始化View
   *
   * @throws Exception
   */
  @Override
  public void onInitView() throws Exception {

  }

  /**
   * 初始化赋值
   *
   * @throws Exception
   */
  @Override
  public void onInitValue() throws Exception {

  }

  @Override
  public View customTitleView(LayoutInflater inflater) {
    return null;
  }

  /**
   * Rebinds the host and asks it to install this fragment's title view, which is null unless
   * customTitleView is overridden.
   */
  public void onCustomVoid(Activity act) {
    this.activity = (BaseHomeActivity) act;
    activity.initTitle(customTitleView(LayoutInflater.from(act)));
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Whenever a view this listener is attached to gains focus, focus is taken off the search
    // field.
    if (hasFocus) {
      this.search.clearFocus();
    }

  }

  /**
   * 自定义右标题
   */
  @Override
  public View customViewRight(View view) {
    return activity.customViewRight(view);
  }

  @Override
  public void onRightClickListener(View view) {
    activity.onRightClickListener(view);
  }

  /**
   * 初始化加载的布局id
   *
   * @return
   */
  protected int onInitContentView() {

    //根据匹配名称，寻找'fragment_'开头的布局名
    thisClassName = getClass().getSimpleName();
    // Only the first "Fragment" is removed; for example OrderFragment becomes "fragment_Order" and
    // then "fragment_order" below.
    String resLayoutName = "fragment_" + thisClassName.replaceFirst("Fragment", "");
    resLayoutName = resLayoutName.toLowerCase(Locale.getDefault()); //转为小写
    // Looks the name up in the host's package; it returns 0 when no layout has that name, and
    // needs activity already set by onCreate.
    int layoutId = getResources().getIdentifier(resLayoutName, "layout", activity
        .getPackageName());
    return layoutId;
  }

  /**
   * 自定义布局，本方法优先于 {@link #onInitContentView()}
   *
   * @return 自定义的布局View，没有则返回null
   */
  @Override
  public View customContentView() {
    return null;
  }

  @Override
  public NormalDialog showDialog(DialogSetting dialogSetting) {
    return activity.showDialog(dialogSetting);
  }

  @Override
  public NormalListDialog showListDialog(DialogSetting ds) {
    return activity.showListDialog(ds);
  }

  @Override
  public void dismissDialog() {
    activity.dismissDialog();
  }

  /**
   * 全名调用
   *
   * @param id view的Id
   * @param <T>
   * @return
   */
  @SuppressWarnings("unchecked")
  protected <T extends View> T findViewById(int id) {
    // Works only after onCreateView has set contentView; because the cast is unchecked, a wrong
    // type fails with ClassCastException where the caller assigns the result.
    View v = contentView.findViewById(id);
    return (T) v;
  }

  @Override
  public void showProgressLoading() {
    // The plain form shows a non-operation loading indicator with no tip text.
    this.showProgressLoading(false, null);
  }

  @Override
  public void showProgressLoading(boolean isOperation) {
    activity.showProgressLoading(isOperation);
  }

  @Override
  public void showProgressLoading(boolean isOperation, String tips) {
    activity.showProgressLoading(isOperation, tips);
  }

  @Override
  public void showProgressLoading(int resId) {
    activity.showProgressLoading(resId);
  }

  @Override
  public void showProgressLoading(String tips) {
    activity.showProgressLoading(tips);
  }

  @Override
  public void dismissProgress() {
    activity.dismissProgress();
  }

  @Override
  public RequestParams requestGet(String url, Map<String, Object> headMap) {
    // Event code 0 is the default; subclasses use the code in onResult to tell their requests
    // apart.
    return requestGet(url, headMap, 0);
  }

  @Override
  public RequestParams requestGet(String url, Map<String, Object> headMap, int eventCode) {
    // Passing this makes the response arrive at this fragment's onResult rather than the
    // activity's.
    return activity.requestGet(url, headMap, eventCode, this);
  }

  @Override
  public RequestParams requestGet(RequestParams params) {
    // Unlike the URL overloads, only the params are passed on; this fragment is not handed over as
    // a listener.
    return activity.requestGet(params);
  }

  @Override
  public RequestParams requestPost(String url, Map<String, Object> headMap, byte[] postData) {
    return requestPost(url, headMap, postData, 0);
  }

  @Override
  public RequestParams requestPost(String url, Map<String, Object> headMap, byte[] postData,
      int eventCode) {
    return activity.requestPost(url, headMap, postData, eventCode, this);
  }

  @Override
  public RequestParams requestPost(String url, Map<String, Object> headMap, String postData) {
    // The body is encoded with the platform default charset; a null postData throws
    // NullPointerException here.
    return requestPost(url, headMap, postData.getBytes());
  }

  @Override
  public RequestParams requestPost(String url, Map<String, Object> headMap,
      String postData, int eventCode) {
    return requestPost(url, headMap, postData.getBytes(), eventCode);
  }

  @Override
  public RequestParams requestPost(RequestParams params) {
    return activity.requestPost(params);
  }

  @Override
  public RequestParams requestUploadFileText(RequestParams params) {
    return activity.requestUploadFileText(params, this);
  }

  @Override
  public void onResult(RequestParams params) throws Exception {
    // The default forwards every response to the activity; subclasses override this to handle
    // their event codes.
    activity.onResultActivity(params);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onOpenCamera() {
    Intent cameraIntent = activity.getCameraIntent();
    // Started from the fragment, so the result is delivered to this fragment's onActivityResult
    // under the camera request code.
    startActivityForResult(cameraIntent, BaseHomeActivity.REQUEST_CODE_CAMERA);
  }

  @Override
  public void onOpenPhoto() {
    Intent photoIntent = activity.getPhotoIntent();
    startActivityForResult(photoIntent, BaseHomeActivity.REQUEST_CODE_ALBUM);
  }

  @Override
  public void onSelectImageCallback(String imagePath) {

  }

  @Override
  public String getToken(){
    return activity.getToken();
  }

  public void setCut(boolean isCut){
    activity.setCut(isCut);
  }

  public JSONArray getCacheMap(int checkedId) {
    JSONArray recommendArray = cacheMap.get(checkedId);
    // An empty cached array is treated like a missing one, so a cached [] gives null and the
    // caller reloads.
    if (recommendArray != null && recommendArray.length() <= 0) {
      recommendArray = null;
    }
    return recommendArray;
  }

  public void addCacheMap(int key, JSONArray resultArray) {
    // A null result is ignored and leaves any earlier array in place; an empty array is stored,
    // but getCacheMap returns null for it.
    if (resultArray != null) {
      cacheMap.put(key, resultArray);
    }
  }
}
