/*
 * Reserves space after every RecyclerView item except the last and paints it in one color. The
 * builder supplies the color and either a fixed size or a per-position SizeProvider. The
 * horizontal flag chooses between a strip below items and a strip to their right. getItemOffsets
 * and onDraw share hasDivider, so the reserved space and the painted space always match.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的分割线：每项之后（最后一项除外）留出分割线的位置并画上颜色
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * 按位置给出分割线的粗细（像素）
     */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    private final Paint mPaint = new Paint();
    private final SizeProvider mSizeProvider;
    /**
     * True puts the divider under each item, for vertical lists; false puts it to the right.
     */
    private final boolean mHorizontal;

    protected FlexibleDividerDecoration(Builder<?> builder, boolean horizontal) {
        mPaint.setColor(builder.mColor);
        // Without a provider, every position gets the builder's fixed size, which is 1 px unless
        // changed.
        mSizeProvider = builder.mSizeProvider != null ? builder.mSizeProvider : (position, parent) -> builder.mSize;
        mHorizontal = horizontal;
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 get dividers and 4 does not; NO_POSITION, an empty
        // adapter or a missing adapter gives none.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasDivider(position, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mHorizontal) {
            outRect.set(0, 0, 0, mSizeProvider.dividerSize(position, parent));
        } else {
            outRect.set(0, 0, mSizeProvider.dividerSize(position, parent), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A fully transparent color draws nothing, so the loop is skipped.
        if (mPaint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) {
                continue;
            }
            int size = mSizeProvider.dividerSize(position, parent);
            // getX and getY include translation, so dividers move along with animated items.
            int left = (int) child.getX();
            int top = (int) child.getY();
            if (mHorizontal) {
                int bottom = top + child.getHeight();
                c.drawRect(left, bottom, left + child.getWidth(), bottom + size, mPaint);
            } else {
                int right = left + child.getWidth();
                c.drawRect(right, top, right + size, top + child.getHeight(), mPaint);
            }
        }
    }

    /**
     * The self-typed generic lets subclass builders chain their own methods after these.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        private final Context mContext;
        private int mColor = 0xffdddddd;
        private int mSize = 1;
        private SizeProvider mSizeProvider;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(int colorResId) {
            return color(ContextCompat.getColor(mContext, colorResId));
        }

        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        public T sizeResId(int sizeResId) {
            // Converts the dimension to whole pixels.
            return size(mContext.getResources().getDimensionPixelSize(sizeResId));
        }

        public T sizeProvider(SizeProvider sizeProvider) {
            mSizeProvider = sizeProvider;
            return (T) this;
        }
    }
}
