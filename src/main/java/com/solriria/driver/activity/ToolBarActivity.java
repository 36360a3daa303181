package com.solriria.driver.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.listener.TitleWorkListener;
import com.solriria.driver.util.StatusBarCompat;
import com.solriria.driver.util.SysUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.Random;

/**
 * Base activity that wraps the content in a toolbar and manages a title, a back button and one
 * right-hand view.
 */
public class ToolBarActivity extends AppCompatActivity implements TitleWorkListener {
    public Context mContext;
    private ActionBar actionBar = null;
    private LayoutInflater mInflater;
    private View mActionBarView, mUserView;  //标题栏、用户布局
    private Toolbar mToolBar;
    private LinearLayout mContentView;

    protected RelativeLayout titleLayout;
    protected MaterialMenuView titleBack;
    protected TextView backName;

    protected TextView titleName;
    protected View titleRight;



    /**
     * nextInt(10000) gives 0 to 9999, so the id falls between 10000 and 19999. It is chosen once
     * per process and shared by all instances.
     */
    private static final int CustomRightId = new Random().nextInt(10000) + 10000;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Goes through setContentView(View) so that layout resources are wrapped with the title
        // bar as well.
        setContentView(mInflater.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The theme's action bar is used when one exists. A Toolbar is built only when there is
        // none, and only if isShowTitleBar is true.
        if (isShowTitleBar() && !initTitle()) {
            // The container must exist before the toolbar is inflated into it. The toolbar is
            // added before the user view so it sits above it.
            initContentView();
            initToolBar();
            initUserView(view);
            super.setContentView(mContentView);
            setSupportActionBar(mToolBar);

            StatusBarCompat.compat(this, getResources().getColor(R.color.colorPrimary));
        } else {
            super.setContentView(view);
        }
    }


    /**
     * 初始化标题栏
     * @return 是否初始化成功
     */
    protected boolean initTitle() {
        return initTitle(null);
    }

    public boolean initTitle(View view) {
        actionBar = getSupportActionBar();
        if (actionBar == null) {
            return false;
        } else {
            ActionBar.LayoutParams mActionBarLp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // An explicit view wins, then customTitleView, then the default toolbar layout.
            if(view == null) {
                view = customTitleView(mInflater);
            }
            if (view != null) {
                actionBar.setCustomView(view, mActionBarLp);
            } else{
                actionBar.setCustomView(R.layout.toolbar);
            }
            // Fields stay null when the layout lacks an id, so the title setters check for null.
            initTitleView(actionBar.getCustomView());

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true); // 允许使用自定义的菜单栏

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }
            return true;
        }
    }

    private void initTitleView(View view) {
        mActionBarView = view;
        titleLayout = view.findViewById(R.id.title_layout);
        backName = view.findViewById(R.id.title_backName);
        titleName = view.findViewById(R.id.title_titleName);
        titleRight = view.findViewById(R.id.title_right);
        titleBack = view.findViewById(R.id.title_back);
        if(titleBack != null){
            titleBack.setState(MaterialMenuDrawable.IconState.ARROW);
            titleBack.setOnClickListener(onTitleViewClickListener);
        }
    }


    /**
     * 隐藏 标题
     */
    public void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    /**
     * 设置 返回名称
     * @param text
     */
    public void setBackName(String text) {
        if (backName != null) {
            backName.setText(text);
        }
    }

    /**
     * 设置 返回名称
     * @param resId
     */
    public void setBackName(int resId) {
        if (backName != null) {
            backName.setText(resId);
        }
    }

    /**
     * 隐藏返回名称
     */
    public void hideBackName() {
        if (backName != null) {
            backName.setVisibility(View.GONE);
        }
        if (titleBack != null) {
            titleBack.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 标题
     * @param text
     */
    public void setTitleName(String text) {
        if (titleName != null) {
            titleName.setText(text);
        }
    }

    /**
     * 设置 标题
     * @param resId
     */
    public void setTitleName(int resId) {
        if (titleName != null) {
            titleName.setText(resId);
        }
    }

    /**
     * 隐藏标题
     */
    public void hideTitleName() {
        if (titleName != null) {
            titleName.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右边标题 返回对象
     * @param text
     */
    public View setRightView(String text) {
        if (titleRight != null) {
            initRight().setText(text);
        }
        return titleRight;
    }

    /**
     * 设置右边标题 返回对象
     * @param text
     */
    public View setRightView(int text) {
        if (titleRight != null) {
            initRight().setText(text);
        }
        return titleRight;
    }


    /**
     * 隐藏右边标题
     */
    public void hideRightView() {
        // The view is hidden only while it is set visible.
        if (titleRight != null && titleRight.getVisibility() == View.VISIBLE) {
            titleRight.setVisibility(View.GONE);
        }
    }

    /**
     *  右边View
     * @param view
     * @return
     */
    @Override
    public View customViewRight(View view) {
        if (titleLayout != null) {
            hideRightView();
            // At most one custom right view exists, and the previous one is found and removed by
            // CustomRightId.
            removeViewRight();

            // Existing RelativeLayout parameters such as the 40dp size are kept and given rules.
            // Parameters of any other type throw ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if(lp == null) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLayout.addView(view, lp);

            // This overwrites any id the view had. Because it is never title_back, clicks go to
            // onRightClickListener.
            view.setId(CustomRightId);
            int padding = SysUtil.dipToPixel(this, 8);
            // 8dp of horizontal padding replaces any padding the caller set.
            view.setPadding(padding, 0, padding, 0);

            view.setOnClickListener(onTitleViewClickListener);
            return view;
        } else {
            return null;
        }
    }

    /**
     * 移除右边元素
     */
    public void removeViewRight() {
        if(titleLayout != null) {
            View view = titleLayout.findViewById(CustomRightId);
            if(view != null) {
                titleLayout.removeView(view);
            }
        }
    }

    /**
     * 隐藏右边元素
     */
    public void hideCustomViewRight() {
        // There is no null check here, so this requires a bound title layout.
        View view = titleLayout.findViewById(CustomRightId);
        if(view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private TextView initRight() {
        // The text right view and a custom right view are mutually exclusive.
        removeViewRight();

        // title_right must be a TextView in every title layout.
        TextView textView = (TextView) titleRight;

        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(onTitleViewClickListener);
        return textView;
    }


    /**
     * 点击事件
     */
    public View.OnClickListener onTitleViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.title_back) {
                onBackPressed();
            } else {
                onRightClickListener(view);
            }
        }
    };


    /**
     * 初始布局 LinearLayout
     */
    private void initContentView() {
        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mContentLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(mContentLp);
        mContentView.setFitsSystemWindows(true);
    }
    /**
     * 初始Toolbar
     */
    private void initToolBar() {
        // Inflating with a root attaches the layout to mContentView and returns mContentView, so
        // the search below covers the new toolbar.
        View view = mInflater.inflate(R.layout.toolbar, mContentView);
        Toolbar mToolBar = view.findViewById(R.id.toolbar);
        View customView = customTitleView(mInflater);
        if (customView != null) {
            // A custom title replaces everything inside the Toolbar.
            mToolBar.removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mToolBar.addView(customView, lp);
        }
        initTitleView(mToolBar);

        this.mToolBar = mToolBar;
    }

    /**
     * @param user 添加内容
     */
    private void initUserView(View user) {
        mUserView = user;
        FrameLayout.LayoutParams userLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.addView(mUserView, userLp);
    }

    public View getActionView() {
        return mActionBarView;
    }

    /**
     * 获取标准的ActionBar高度
     * @return
     */
    public float getActionBarHeight() {
        // actionBarSize is read from the style behind textAppearanceLarge. If absent, 100px is
        // used. For example, 56dp at density 3 gives 168px, plus the status bar height.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.textAppearanceLarge, typedValue, true);
        int[] textSizeAttr = new int[] { android.R.attr.actionBarSize };
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.resourceId, textSizeAttr);
        float actionBarHeight = a.getDimensionPixelSize(indexOfAttrTextSize, 100);
        a.recycle();

        return actionBarHeight + SysUtil.getStatusHeight(this);
    }

    public void setActionBarView(View actionBarView) {
        this.mActionBarView = actionBarView;
    }

    /**
     * 是否显示标题栏
     * @return
     */
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * 自定义标题view
     * @param mInflater
     * @return
     */
    public View customTitleView(LayoutInflater mInflater){
        return null;
    }

    @Override
    public void onRightClickListener(View view) {

    }


    public void onFull(boolean fullScreen) {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Only the fullscreen bit is changed, and all other window flags are preserved.
        if (fullScreen)
            p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            p.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(p);
    }


}
