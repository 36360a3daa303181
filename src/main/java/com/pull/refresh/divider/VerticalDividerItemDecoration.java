/*
 * Builds the column divider for horizontally scrolling lists. Settings are collected through the
 * shared FlexibleDividerDecoration.Builder, and build() hands them to the base constructor.
 */
package com.pull.refresh.divider;

import android.content.Context;

/**
 * 横向列表里列与列之间的竖线
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        // Passes false, where HorizontalDividerItemDecoration passes true, to tell the base class
        // which orientation to draw.
        super(builder, false);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
