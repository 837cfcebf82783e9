/*
 * Dialog that asks the user for one line of text, with a caller-supplied label, title, hint and
 * optional description. The constructor only stores these values, and onCreate inflates the layout
 * and applies them. The sure button records confirmation and the trimmed input, the cancel button
 * records refusal, and both dismiss. After that the caller reads isSure and getInputText.
 */
package com.dallavik.ebus.apax.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseDialog;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;

/**
 * 用户输入信息的弹出框
 */
public class InputPromptDialog extends BaseDialog {
	private TextView mTvInputTypeText;
	private EditText mEtIdCardNumber;
	private TextView mTvDialogCancle;
	private TextView mTvDialogSure;
	private TextView mTvDialogText;
	private TextView mTvDialogTextLine;
	private TextView mTvDialogTitle;
	private boolean isSure;
	private String inputText;
	private String typeText;
	private boolean isDesShow;
	private String dialogText;
	private String hintText;

	/**
	 * isDesShow decides whether the description text and its divider line are shown; dialogText
	 * goes into the title view.
	 */
	public InputPromptDialog(Context context,String typeText,boolean isDesShow,String dialogText,String hintText) {
		super(context, R.style.loading_dialog);
		this.typeText = typeText;
		this.isDesShow = isDesShow;
		this.dialogText = dialogText;
		this.hintText = hintText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_prompt);
		mEtIdCardNumber = (EditText) findViewById(R.id.id_card_number);
		mTvDialogCancle = (TextView) findViewById(R.id.dialog_cancle);
		mTvDialogSure = (TextView) findViewById(R.id.dialog_sure);
		mTvInputTypeText = (TextView) findViewById(R.id.input_type_text);
		mTvDialogText = (TextView) findViewById(R.id.dialog_text);
		mTvDialogTextLine = (TextView) findViewById(R.id.dialog_text_line);
		mTvDialogTitle = (TextView) findViewById(R.id.dialog_title);
		
		mTvInputTypeText.setText(typeText);
		mTvDialogTitle.setText(dialogText);
		mEtIdCardNumber.setHint(hintText);
		if (isDesShow) {
			mTvDialogText.setVisibility(View.VISIBLE);
			mTvDialogTextLine.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden rows take no space.
			mTvDialogText.setVisibility(View.GONE);
			mTvDialogTextLine.setVisibility(View.GONE);
		}
		
		mTvDialogSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isSure = true;
				inputText = mEtIdCardNumber.getText().toString().trim();
				// Empty input only triggers a toast. The dialog still closes with isSure true and
				// inputText set to an empty string.
				if(inputText.length() == 0){
					PaishengApplication.appInstance().showToast("验证信息不能为空");
				}
				dismiss();
			}
		});
		
		mTvDialogCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isSure = false;
				dismiss();
			}
		});
		
	}
	
	/**
	 * False until the sure button is pressed, and false again after cancel; inputText stays null
	 * until sure is pressed.
	 */
	public boolean isSure() {
		return isSure;
	}
	
	public String getInputText() {
		return inputText;
	}

}
