/*
 * A vertical LinearLayout with three children: a header whose layout height is the pull offset,
 * the refreshable view in a weighted wrapper, and a footer. Touch handling turns a downward drag
 * at the top into header height, and releasing past the header content size starts a refresh;
 * upward drags or scrolling at the bottom start a load. Refresh and load states live in the two
 * LoadingLayout instances. Callers end each phase with onPullDownRefreshComplete or
 * onPullUpRefreshComplete, and setHasMoreData decides whether loads may start.
 */
package com.pull.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pull.refresh.listener.ILoadingLayout;
import com.solriria.driver.R;

/**
 * 下拉刷新、上拉加载更多的容器：可刷新的视图放在一个 FrameLayout 里，上面是下拉时露出的头部，
 * 下面是加载更多时的底部。在顶部下拉过头部高度后松手即刷新；拖到底部（或开启滚动加载时滚动到底部）
 * 且还有更多数据时加载更多。
 *
 * @param <T> 可刷新的视图（RecyclerView、ListView、GridView、ScrollView...）
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新的回调
     */
    public interface OnRefreshListener<V extends View> {

        /**
         * Called when a refresh starts, either from a released pull or from doPullRefreshing.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 下拉过程中头部的偏移（回到原位时为 0）和状态
         */
        default void onPullDownToRefreshing(float offset, ILoadingLayout.State state) {
        }
    }

    /**
     * 拉动的阻尼：手指移动的距离除以它才是头部露出的高度
     */
    private static final float OFFSET_RATIO = 2f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mRefreshListener;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * While this is false, startLoading returns early and the footer settles on NO_MORE_DATA.
     */
    private boolean mHasMoreData = true;

    private final int mTouchSlop;
    /**
     * Y of the last event, used for drag deltas; reset on each ACTION_DOWN.
     */
    private float mLastMotionY = -1;
    /**
     * True once this container owns the current drag; it then moves the header instead of letting
     * the child scroll.
     */
    private boolean mIsHandledTouchEvent = false;

    public PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        setOrientation(VERTICAL);
        // Vertical moves shorter than the touch slop are not treated as drags.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = new LoadingLayout(context, true);
        // A height of 0 hides the header; that height is later used as the pull offset.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // A null view falls back to createRefreshableView, which throws here unless a subclass
        // overrides it.
        mRefreshableView = refreshableView != null ? refreshableView : createRefreshableView(context);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the wrapper all the space left between header and footer.
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterLayout = new LoadingLayout(context, false);
        // The id lets code outside this class find the footer hint text.
        mFooterLayout.mHintView.setId(R.id.pull_to_load_footer_hint);
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 滚动到底部时加载更多（RecyclerView、AbsListView、ScrollView 滚动时都会回调）
        mRefreshableView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Loads only at the bottom when the list can also scroll up, meaning the content is
            // taller than the view; a short list that fits never loads from scrolling.
            if (mScrollLoadEnabled && isReadyForPullUp() && mRefreshableView.canScrollVertically(-1)) {
                startLoading();
            }
        });
    }

    /**
     * 构造时没有给出可刷新的视图时由子类创建
     */
    protected T createRefreshableView(Context context) {
        throw new IllegalArgumentException("refreshable view is null");
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * 加载更多的底部（ListView 之类可以把它移作列表的 footer）
     */
    public LinearLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /**
     * 竖向 RecyclerView 的下拉刷新容器：下拉刷新，滚动到底部加载更多
     */
    public static PullToRefreshBase<RecyclerView> createRecyclerList(Context context, OnRefreshListener<RecyclerView> listener) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PullToRefreshBase<RecyclerView> refresh = new PullToRefreshBase<>(context, recyclerView);
        refresh.setOnRefreshListener(listener);
        refresh.setPullRefreshEnabled(true);
        // Loading by pull stays off; the scroll listener and upward drags still load through
        // mScrollLoadEnabled.
        refresh.setPullLoadEnabled(false);
        refresh.setScrollLoadEnabled(true);
        return refresh;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshing() {
        // The header's state is the only record of refreshing; there is no separate flag.
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /**
     * 没有更多数据时不再加载更多
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // During a load only the flag changes; onPullUpRefreshComplete applies it to the footer
        // later.
        if (!isPullLoading()) {
            mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /**
     * 下拉刷新结束，头部收起
     */
    public void onPullDownRefreshComplete() {
        // Skipped when already RESET, so repeated calls send no extra RESET to the listener.
        if (mHeaderLayout.getState() != ILoadingLayout.State.RESET) {
            setHeaderOffset(0);
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            onPulling(0, ILoadingLayout.State.RESET);
        }
    }

    /**
     * 加载更多结束
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mFooterLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    /**
     * 代码触发一次下拉刷新：头部展开并回调 onPullDownToRefresh
     *
     * @param smoothScroll 为兼容保留，头部直接展开
     * @param delayMillis  延迟的毫秒数
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is not read; startRefreshing is posted to run after delayMillis.
        postDelayed(this::startRefreshing, delayMillis);
    }

    /**
     * 顶部：内容不能再向上滚动
     */
    protected boolean isReadyForPullDown() {
        // canScrollVertically(-1) being false means nothing lies above, so the start of the
        // content is showing.
        return !mRefreshableView.canScrollVertically(-1);
    }

    /**
     * 底部：内容不能再向下滚动
     */
    protected boolean isReadyForPullUp() {
        return !mRefreshableView.canScrollVertically(1);
    }

    private void startRefreshing() {
        // Holds the header open at exactly its content size while refreshing, for example 168 px
        // at density 3.
        setHeaderOffset(mHeaderLayout.getContentSize());
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        onPulling(mHeaderLayout.getContentSize(), ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        // Keeps repeated scroll and move events from firing onPullUpToRefresh many times, and
        // keeps loads out of a running refresh.
        if (!mHasMoreData || isPullLoading() || isPullRefreshing()) {
            return;
        }
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private int getHeaderOffset() {
        return mHeaderLayout.getLayoutParams().height;
    }

    private void setHeaderOffset(int offset) {
        ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
        // Negative offsets clamp to 0, so dragging back up past the start closes the header
        // without going below it.
        params.height = Math.max(0, offset);
        mHeaderLayout.setLayoutParams(params);
    }

    private void onPulling(float offset, ILoadingLayout.State state) {
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefreshing(offset, state);
        }
    }

    /**
     * 手指下拉时头部跟着露出
     */
    private void pullHeaderLayout(float delta) {
        // With a content size of 168 px, a 200 px finger move becomes a delta of 100 after
        // OFFSET_RATIO, giving offset 100, alpha about 0.6 and PULL_TO_REFRESH; 336 px of movement
        // reaches 168 and switches to RELEASE_TO_REFRESH.
        int offset = getHeaderOffset() + (int) delta;
        setHeaderOffset(offset);
        int size = mHeaderLayout.getContentSize();
        mHeaderLayout.onPull(size == 0 ? 0 : Math.max(0, offset) / (float) size);
        ILoadingLayout.State state = offset >= size ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH;
        mHeaderLayout.setState(state);
        onPulling(Math.max(0, offset), state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and cancel end any claim on the gesture and leave those events to the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsHandledTouchEvent) {
            float deltaY = event.getY() - mLastMotionY;
            // Once the slop is passed, the reference Y moves to the current point, so the header
            // grows from here rather than jumping by the slop.
            if (Math.abs(deltaY) > mTouchSlop) {
                mLastMotionY = event.getY();
                // A downward move at the top claims the gesture; an upward move at the bottom only
                // starts a load and leaves the child scrolling.
                if (deltaY > 0 && mPullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown()) {
                    mIsHandledTouchEvent = true;
                } else if (deltaY < 0 && (mPullLoadEnabled || mScrollLoadEnabled) && isReadyForPullUp()) {
                    startLoading();
                }
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                // Claiming DOWN when pull refresh is on keeps the gesture here when no child took
                // it, for example over an empty list.
                return mPullRefreshEnabled;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // A drag can also be claimed here, for gestures that reached onTouchEvent without
                // being intercepted.
                if (!mIsHandledTouchEvent && deltaY > 0 && mPullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown()) {
                    mIsHandledTouchEvent = true;
                }
                if (mIsHandledTouchEvent) {
                    pullHeaderLayout(deltaY / OFFSET_RATIO);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // Releasing past the threshold refreshes; otherwise the header collapses and
                    // resets.
                    if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        onPullDownRefreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * 头部、底部：进度圈和提示文字
     */
    static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final boolean mHeader;
        private final ProgressBar mProgressBar;
        private final TextView mHintView;
        private final TextView mLabelView;
        private final int mContentSize;
        private State mState = State.NONE;

        LoadingLayout(Context context, boolean header) {
            super(context);
            mHeader = header;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // 56 dp is both the header's release threshold and the footer's minimum height.
            mContentSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            // The header may shrink to 0, so a collapsed header takes no space.
            setMinimumHeight(header ? 0 : mContentSize);

            mProgressBar = new ProgressBar(context);
            int size = mContentSize / 2;
            addView(mProgressBar, new LayoutParams(size, size));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mHintView = new TextView(context);
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(mHintView);
            mLabelView = new TextView(context);
            mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLabelView.setVisibility(GONE);
            texts.addView(mLabelView);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = size / 2;
            addView(texts, params);
            // mState starts as NONE, so this first call passes the same-state check and sets the
            // initial texts.
            setState(State.RESET);
        }

        void setLastUpdatedLabel(CharSequence label) {
            mLabelView.setText(label);
            mLabelView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void setState(State state) {
            // Same-state calls return at once, so pullHeaderLayout can call this on every move
            // without redoing text and visibility.
            if (mState == state) {
                return;
            }
            mState = state;
            mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            switch (state) {
                case PULL_TO_REFRESH:
                    mHintView.setText("下拉刷新");
                    break;
                case RELEASE_TO_REFRESH:
                    mHintView.setText("松开刷新");
                    break;
                case REFRESHING:
                    mHintView.setText(mHeader ? "正在刷新…" : "正在加载…");
                    break;
                case NO_MORE_DATA:
                    mHintView.setText("没有更多数据了");
                    break;
                default:
                    mHintView.setText(mHeader ? "下拉刷新" : "上拉加载更多");
            }
            // 底部只在加载时露出
            if (!mHeader) {
                setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            }
        }

        @Override
        public void onPull(float scaleOfLayout) {
            // The hint fades in with the pull: a scale of 0.5 gives alpha 0.5, and anything past 1
            // stays fully opaque.
            mHintView.setAlpha(Math.min(1f, scaleOfLayout));
        }

        @Override
        public int getContentSize() {
            return mContentSize;
        }
    }
}
