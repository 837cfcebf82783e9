/*
 * Shows a modal loading dialog, an animated image above a message, and returns it; the caller
 * later passes that same dialog to cancleProgressDialog to close it.
 */
package com.dallavik.ebus.apax.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;

/**
 * 加载中对话框
 */
public class ProgressDialogUtil {

    public static Dialog showProgressDialog(Context context, String msg, boolean cancelable) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // The animation is started on the image before the dialog is shown.
        img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // With false, the back key cannot dismiss it, so only cancleProgressDialog or the caller's
        // own dismiss closes it.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(v);
        loadingDialog.show();
        return loadingDialog;
    }

    /** 可重复调用，dialog 为 null 或已关闭时什么也不做 */
    public static void cancleProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
