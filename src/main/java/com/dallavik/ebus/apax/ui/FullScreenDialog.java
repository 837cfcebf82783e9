/*
 * A dialog that resizes its window to fill the screen each time it starts.
 */
package com.dallavik.ebus.apax.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 铺满屏幕的对话框
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 浮动窗口在 setContentView 时会被设回包裹内容，所以在显示前设置窗口大小
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so the full-screen size is applied again each time.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
