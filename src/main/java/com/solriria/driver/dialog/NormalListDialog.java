/*
 * A plain list picker built in code: a vertical layout with a title above a ListView, on a white
 * rounded-corner background inside a transparent window. The string constructors wrap the items in
 * an ArrayAdapter that styles each row when it is drawn. The chained setters change the title, row
 * style, corners and width. Row taps go to the OnOpenItemClick set by setOnOpenItemClick; without
 * one they are ignored.
 */
package com.solriria.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solriria.driver.util.SysUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 标题加条目列表的选择框
 */
public class NormalListDialog extends Dialog {

    protected Context mContext;
    protected LinearLayout mLayout;
    protected TextView mTitle;
    protected ListView mListView;
    /**
     * The layout uses this same drawable, so cornerRadius changes the shown background in place.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Rows read these when they are drawn, so changes after construction apply to rows drawn
     * afterwards.
     */
    private float mItemTextSize = 15;
    private int mItemTextColor = Color.DKGRAY;
    private OnOpenItemClick mOnOpenItemClick;

    public NormalListDialog(Context context, String[] items) {
        this(context, Arrays.asList(items));
    }

    protected NormalListDialog(Context context, List<String> items) {
        // Builds the layout with no adapter first, then installs the styled one.
        this(context, (BaseAdapter) null);
        // Fifteen dp in pixels, used as the rows' left and right padding.
        final int padding = SysUtil.dipToPixel(context, 15);
        mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The standard row layout is a single TextView, so the cast holds; size and color
                // come from the fields at bind time.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSize);
                item.setTextColor(mItemTextColor);
                item.setPadding(padding, 0, padding, 0);
                return item;
            }
        });
    }

    protected NormalListDialog(Context context, BaseAdapter adapter) {
        super(context);
        mContext = context;
        // This must come before setContentView, or Android refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = SysUtil.dipToPixel(context, 15);
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mBackground.setColor(Color.WHITE);
        mLayout.setBackground(mBackground);

        mTitle = new TextView(context);
        mTitle.setPadding(padding, padding, padding, padding);
        mTitle.setTextColor(Color.BLACK);
        mLayout.addView(mTitle);

        mListView = new ListView(context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOpenItemClick != null) {
                    mOnOpenItemClick.onOpenItemClick(parent, view, position, id);
                }
            }
        });
        mLayout.addView(mListView);
        setContentView(mLayout);
        // A transparent window background, so only the layout's rounded white background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public NormalListDialog title(String title) {
        mTitle.setText(title);
        return this;
    }

    public NormalListDialog isTitleShow(boolean isTitleShow) {
        mTitle.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalListDialog titleBgColor(int color) {
        mTitle.setBackgroundColor(color);
        return this;
    }

    public NormalListDialog itemTextSize(int sp) {
        // Stored as sp for rows drawn later; rows already on screen keep their size until they are
        // redrawn.
        mItemTextSize = sp;
        return this;
    }

    public NormalListDialog itemTextColor(int color) {
        mItemTextColor = color;
        return this;
    }

    public NormalListDialog cornerRadius(int dp) {
        mBackground.setCornerRadius(SysUtil.dipToPixel(mContext, dp));
        return this;
    }

    public NormalListDialog widthScale(float widthScale) {
        // The width is the screen width times the scale, e.g. 1080 px × 0.8 = 864 px; the height
        // wraps the content.
        getWindow().setLayout((int) (SysUtil.getScreenWidth(mContext) * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void setOnOpenItemClick(OnOpenItemClick onOpenItemClick) {
        mOnOpenItemClick = onOpenItemClick;
    }
}
