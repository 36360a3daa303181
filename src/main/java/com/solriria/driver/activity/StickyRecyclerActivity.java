/*
 * Base screen for a searchable list of items grouped under sticky letter headers, with a letter
 * side bar for jumping to a group. onInitView places a pull-to-refresh list below the search bar.
 * onInitValue then wires the subclass adapter, the decorations, search and side bar, and starts
 * the first load. A subclass requests data in requestListData with the keyword and getOffset, and
 * passes each page to setNewData. That call derives a sort letter per item, records where each
 * letter first appears, and appends. Typing, the search key, pull-down and a reload result all
 * restart from offset 0, while pull-up advances one page.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.StickyRecyclerAdapter;
import com.solriria.driver.utils.CharacterParser;
import com.solriria.driver.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.work.api.open.model.client.OpenStickyData;
import com.work.util.KeyboardUtils;
import com.work.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * T must carry a sort letter and sort name, and A must be a StickyRecyclerAdapter over T, which
 * the sticky header decoration is built from directly.
 */
public abstract class StickyRecyclerActivity<T extends OpenStickyData, A extends StickyRecyclerAdapter<T>> extends BaseActivity
        implements OnQuickSideBarTouchListener, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    private QuickSideBarView mQuickSideBarView;
    private QuickSideBarTipsView mQuickSideBarTipsView;
    private RecyclerView mRecyclerView;
    // 排序列表
    private final HashMap<String, Integer> mLetterMap = new HashMap<>();
    /**
     * Together with the map above, holds each sort letter once; the map keeps the adapter position
     * of that letter's first item, which the side bar scrolls to.
     */
    private final List<String> mLetters = new ArrayList<>();
    // 分页偏移量
    private int mOffset = 0;
    // 需要重新请求列表
    private boolean isAfterChange = false;
    // 汉字转拼音
    protected CharacterParser mCharacterParser;
    // adapter
    protected A mAdapter;
    // 搜索
    protected EditText mSearch;
    private ImageView mHeaderIcon;
    private TextView mHeaderCount;

    /**
     * 拉取条数
     */
    protected int getLength(){
        // -1 marks an unpaged list, for which onInitValue and onPullDownToRefresh turn load-more
        // off; a positive value is the page size added to the offset on each pull-up.
        return -1;
    }

    /**
     * 搜索提示
     */
    protected int getSearchHint(){
        return R.string.app_name;
    }

    /**
     * 列表Header icon
     */
    protected int getHeaderCountIcon(){
        // -1 hides the header icon in updateHeader; any other value is used as an image resource.
        return -1;
    }

    /**
     * 列表Header数量
     */
    protected int getResCount(){
        // -1 makes the no-argument updateCount leave the header text alone; otherwise it is a
        // string resource formatted with the count.
        return -1;
    }

    /**
     * adapter
     */
    protected A getAdapter(){
        // Called once from onInitValue, whose next line calls setChecked on the result, so a
        // subclass must return a non-null adapter.
        return null;
    }

    /**
     * 请求列表
     */
    protected void requestListData(String keyword){

    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        //初始化View
        mQuickSideBarView = findViewById(R.id.side_bar);
        mQuickSideBarTipsView = findViewById(R.id.side_bar_tips);
        mSearch = findViewById(R.id.search);
        mHeaderIcon = findViewById(R.id.header_icon);
        mHeaderCount = findViewById(R.id.header_count);

        RelativeLayout container = findViewById(R.id.container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.search_layout);
        // Added at index 0 of the RelativeLayout so children declared later in the layout, such as
        // the side bar, draw above the list.
        container.addView(createRefreshRecyclerView(), 0, params);
        // recyclerView
        mRecyclerView = getRecyclerView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // adapter
        mAdapter = this.getAdapter();
        // Selection mode is the boolean extra keyed by the adapter's simple class name, and the
        // whole intent is handed over as well.
        mAdapter.setChecked(getIntent().getBooleanExtra(StickyRecyclerAdapter.class.getSimpleName(), false),
                getIntent());
        mAdapter.setOnItemClickListener(this);
        // Header ids and header views come from the adapter, so the decoration is built from the
        // same instance that the list shows.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        // 添加边框
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
        // 汉字转拼音
        mCharacterParser = new CharacterParser();
        // 添加数量
        updateCount();
        // 搜索
        mSearch.setOnEditorActionListener(this);
        mSearch.setHint(getSearchHint());
        mSearch.addTextChangedListener(this);

        updateHeader();

        // 添加字母事件
        mQuickSideBarView.setOnQuickSideBarTouchListener(this);

        // An unpaged list starts with load-more off.
        if (getLength() == -1){
            setMore(false);
        }
        // Runs last, once the parser, adapter and listeners exist, because the first response
        // fills the list through them.
        initData();
    }

    /**
     * With pull-down loading enabled the refresh control starts the load; otherwise the trimmed
     * search text is requested directly with the current offset.
     */
    protected void initData(){
        if (isPullDownLoad()) {
            doPullRefreshing(0);
        } else {
            // 搜索
            this.requestListData(mSearch.getText().toString().trim());
        }
    }

    /**
     * Also refreshes the count, so a subclass can call it whenever the header should change.
     */
    protected void updateHeader(){
        if (getHeaderCountIcon() != -1){
            mHeaderIcon.setVisibility(View.VISIBLE);
            mHeaderIcon.setImageResource(getHeaderCountIcon());
        }else {
            mHeaderIcon.setVisibility(View.GONE);
        }
        updateCount();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        mQuickSideBarTipsView.setText(letter, position, y);
        if (mLetterMap.containsKey(letter)) {
            Integer firstPosition = mLetterMap.get(letter);
            if (firstPosition != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(firstPosition, 0);
                }
            }
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        mQuickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key runs the same debounced reload as typing; afterTextChanged ignores its
        // argument, so null is passed. Returning false does not consume the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            showProgressLoading(false, false);
            afterTextChanged(null);
            KeyboardUtils.hideSoftInput(mSearch);
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);

        // clearSearch empties the field, so the request below always goes out with an empty
        // keyword and offset 0. An unpaged list (length -1) keeps load-more off.
        clearData();
        clearSearch();
        setMore(getLength() != -1);
        mOffset = 0;
        this.requestListData(mSearch.getText().toString().trim());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);

        // Offset steps by one page, e.g. 0, 100, 200 for a length of 100; the text still in the
        // field is sent again so paging stays within the same search.
        mOffset += getLength();
        this.requestListData(mSearch.getText().toString().trim());
    }

    protected void clearSearch(){
        // The watcher is detached while the field is emptied, so clearing it does not schedule the
        // 500 ms debounced request on top of the caller's own request.
        mSearch.removeTextChangedListener(this);
        mSearch.setText(null);
        mSearch.addTextChangedListener(this);
        //关闭键盘
        KeyboardUtils.hideSoftInput(mSearch);
    }

    /**
     * Read by subclasses when building a request.
     */
    public int getOffset(){
        return mOffset;
    }

    protected void updateCount(){
        // Shows the item count minus one, floored at zero: 5 items show 4, while 1 or 0 items show
        // 0.
        if (mAdapter != null && getResCount() != -1){
            //防止数量为-1
            updateCount(mAdapter.getItemCount()-2 < 0 ? 0:mAdapter.getItemCount()-1);
        }
    }

    protected void updateCount(int count){
        // The count is formatted into the resource string and its digits are highlighted in
        // color_2da0f0; a subclass may pass a server total here instead.
        setHeaderCount(StringUtils.getTextHighlight(getString(getResCount(), count), String.valueOf(count), ContextCompat.getColor(
                this, R.color.color_2da0f0)));
    }

    protected void setHeaderCount(SpannableString spannableString){
        mHeaderCount.setText(spannableString);
    }

    protected void setHeaderCount(SpannableStringBuilder spannableString){
        mHeaderCount.setText(spannableString);
    }

    /**
     * 新建适配器数据
     */
    protected void filledListData(List<T> data){
        // An empty page leaves both the list and the letter data untouched.
        if (data.isEmpty()){
            return;
        }
        // Positions continue from the current list size, so letters from later pages map to real
        // adapter positions; an empty adapter means a fresh list, so old letters are cleared
        // first.
        int position = mAdapter.getData().size();
        if (position == 0){
            clearLetter();
        }
        for (T item : data){
            chineseToPy(item);
            // Only the first item of each new letter is recorded. For example, a page B, B, C
            // appended to 3 rows, with neither letter seen before, gives B→3 and C→5.
            addLetter(item.getSortLetter(), position++);
        }
        mAdapter.addData(data);
    }

    protected void chineseToPy(T item){
        // An item that already has a letter keeps it; only items without one get a letter derived
        // from their sort name.
        if (TextUtils.isEmpty(item.getSortLetter())){
            sortName(item, item.getSortName());
        }
    }

    /**
     * The letter is the upper-cased first character of the spelling when it is A to Z. An empty
     * name, an empty spelling or any other first character gives ★, so a spelling starting with
     * 'z' gives Z and one starting with a digit gives ★.
     */
    protected void sortName(T item, String sortName) {
        if (TextUtils.isEmpty(sortName)){
            item.setSortLetter("★");
            return;
        }
        String pinyin = mCharacterParser.getSpelling(sortName);
        if (pinyin.isEmpty()){
            item.setSortLetter("★");
            return;
        }

        String sortString = pinyin.substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            item.setSortLetter(sortString.toUpperCase());
        } else {
            item.setSortLetter("★");
        }
    }

    // 添加分组数据
    private void addLetter(String letter, int position){
        // First occurrence wins, so a letter keeps its earliest position and is listed once.
        if (!mLetterMap.containsKey(letter)){
            mLetterMap.put(letter, position);
            mLetters.add(letter);
        }
    }

    // 清除分组数据
    private void clearLetter(){
        if (mLetterMap != null){
            mLetterMap.clear();
        }
        if (mLetters != null){
            mLetters.clear();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
    }

    /**
     * Appends the page through filledListData rather than replacing the list, then refreshes the
     * count; the reset paths clear the adapter before they request.
     */
    protected void setNewData(List<T> data){
        if (mAdapter != null){
            filledListData(data);
            updateCount();
        }
    }

    protected void clearData(){
        if (mAdapter != null){
            mAdapter.clear();
        }
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_sticky_recycler;
    }

    @Override
    public View onCustomTitleRight(TextView rightTextView) {
        // In selection mode the right slot of the title bar shows a white confirm label; otherwise
        // it shows an add icon.
        if (getIntent().getBooleanExtra(StickyRecyclerAdapter.class.getSimpleName(), false)){
            final TextView currentView = new TextView(this);
            currentView.setText(R.string.label_confirm);
            currentView.setTextColor(Color.WHITE);
            return currentView;
        } else {
            final ImageView currentView = new ImageView(this);
            currentView.setImageResource(R.mipmap.nav_add);
            return currentView;
        }
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        // Only in selection mode does the right button return the chosen ids and names and close
        // the screen.
        if (mAdapter.isChecked()){
            Intent intent = new Intent();
            intent.putExtra("select_ids", mAdapter.getSelectIds());
            intent.putExtra("select_names", mAdapter.getSelectNames());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Single-item picking is controlled by a separate extra keyed by this activity's simple
        // name, and the tapped item goes back under the same key.
        if (getIntent().getBooleanExtra(StickyRecyclerActivity.class.getSimpleName(), false)){
            T item = mAdapter.getItem(position);
            setResult(RESULT_OK, new Intent().putExtra(StickyRecyclerActivity.class.getSimpleName(), item));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload result reuses pull-down when it is enabled; otherwise it repeats the same reset
        // by hand.
        if (resultCode == Constants.ReloadCode){
            if (isPullDownLoad()) {
                doPullRefreshing();
            } else {
                // After clearSearch the request goes out with an empty keyword, from offset 0 into
                // an empty list.
                clearData();
                clearSearch();
                mOffset = 0;
                this.requestListData(mSearch.getText().toString().trim());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce: the first change schedules one request 500 ms later, and changes inside that
        // window are ignored. The delayed task reads the field when it runs, so it searches with
        // the latest text: typing "abc" within 300 ms sends one request for "abc".
        if (isAfterChange){
            return;
        }
        isAfterChange = true;
        mSearch.postDelayed(() -> {
            isAfterChange = false;
            // Each new search starts from an empty list at offset 0, so letter positions are
            // rebuilt from 0.
            mAdapter.clear();
            mOffset = 0;
            updateCount();
            this.requestListData(mSearch.getText().toString().trim());
        }, 500);
    }
}
