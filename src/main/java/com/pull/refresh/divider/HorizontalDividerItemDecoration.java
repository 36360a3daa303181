/*
 * Builds the row divider for vertically scrolling lists. Settings are collected through the shared
 * FlexibleDividerDecoration.Builder, and build() hands them to the base constructor.
 */
package com.pull.refresh.divider;

import android.content.Context;

/**
 * 竖向列表里行与行之间的横线
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        // Passes true, where VerticalDividerItemDecoration passes false, to tell the base class
        // which orientation to draw.
        super(builder, true);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
