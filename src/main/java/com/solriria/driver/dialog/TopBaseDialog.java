/*
 * Builds its content in onCreate. It sets the subclass's view, then gives the window a white
 * background, top gravity, full width and wrapped height. Only then does it call onInitView, so
 * the hook can find the views.
 */
package com.solriria.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 贴在屏幕顶部、占满宽度的对话框；子类在 onCreateView 中给出内容
 */
public abstract class TopBaseDialog<T extends TopBaseDialog<T>> extends Dialog {

    protected Context context;

    public TopBaseDialog(Context context) {
        super(context);
        this.context = context;
        // Done in the constructor, before any content is set, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View onCreateView();

    /**
     * 内容创建后调用
     */
    public void onInitView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onInitView();
    }
}
