/*
 * Builds a confirm/cancel prompt with a title, a message and two buttons whose click listeners
 * come from the caller. Each constructor only stores values, and onCreate applies them to the
 * inflated views. One constructor can hide the cancel button and its divider, and another can
 * replace both button labels. Listener arguments come right then left: the right listener goes to
 * the sure button and the left listener to the cancel button.
 */
package com.dallavik.ebus.apax.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseDialog;
import com.dallavik.ebus.apax.R;

public class PromptDialog extends BaseDialog {

    private Context context;
    private String titleText, leftText, rightText, contantText;
    /**
     * Both flags default to false, so the five-argument constructor shows the cancel button and
     * keeps the layout's own button labels.
     */
    private boolean isSetBtnText,isNoShowCanle;
    private View.OnClickListener rightListener;
    private View.OnClickListener leftListener;

    public PromptDialog(Context context, String titleText, String contantText, View.OnClickListener rightListener, View.OnClickListener leftListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.titleText = titleText;
        this.contantText = contantText;
        this.rightListener = rightListener;
        this.leftListener = leftListener;
    }
    public PromptDialog(Context context, String titleText, String contantText,boolean isNoShowCanle, View.OnClickListener rightListener, View.OnClickListener leftListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.titleText = titleText;
        this.contantText = contantText;
        this.rightListener = rightListener;
        this.leftListener = leftListener;
        this.isNoShowCanle=isNoShowCanle;

    }
    public PromptDialog(Context context, String titleText, String contantText, boolean isSetBtnText, String leftText, String rightText, View.OnClickListener rightListener, View.OnClickListener leftListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.titleText = titleText;
        this.contantText = contantText;
        this.rightListener = rightListener;
        this.leftListener = leftListener;
        this.isSetBtnText = isSetBtnText;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_start_driver);
        TextView mTvSure = (TextView) findViewById(R.id.dialog_sure);
        TextView mTvTitle = (TextView) findViewById(R.id.dialog_title);
        TextView mTvText = (TextView) findViewById(R.id.dialog_text);
        TextView mTvCancel = (TextView) findViewById(R.id.dialog_cancle);
        TextView mTvLine=(TextView)findViewById(R.id.fenggexian);

        // Listeners are attached before any visibility change, so a hidden cancel button still
        // holds its listener but cannot be tapped.
        mTvSure.setOnClickListener(rightListener);
        mTvCancel.setOnClickListener(leftListener);
        mTvTitle.setText(titleText);
        mTvText.setText(contantText);
        // Hiding uses GONE rather than INVISIBLE, so the cancel button and the divider take no
        // space in the layout.
        if(!isNoShowCanle){
            mTvCancel.setVisibility(View.VISIBLE);
            mTvLine.setVisibility(View.VISIBLE);
        }else{
            mTvCancel.setVisibility(View.GONE);
            mTvLine.setVisibility(View.GONE);
        }
        // Top-left alignment applies only when the text view already reports at least one line at
        // this point in onCreate; otherwise the layout's gravity stays.
        if (mTvText.getLineCount() > 0) {
            mTvText.setGravity(Gravity.TOP|Gravity.LEFT);
        }
        // Labels are replaced only when the eight-argument constructor was called with true;
        // leftText goes to the cancel button and rightText to the sure button.
        if (isSetBtnText) {
            mTvCancel.setText(leftText);
            mTvSure.setText(rightText);
        }

    }
}
