/*
 * Full-screen dialog that shows a bitmap in a crop view with a square crop box and keeps the
 * cropped bitmap once the user confirms. Callers show it and, after it is dismissed, check isSure
 * and read getCroppedImage. Back and cancel dismiss without setting either, leaving isSure false
 * and the image null.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.FullScreenDialog;

/**
 * Use to crop the photos
 *
 */
public class CropDialog extends FullScreenDialog {

	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	private static final int OFF = 0;

	private TextView mTvCancleText,
					 mTvSureText;
	/**
	 * Set only by the confirm button and never reset, so an instance reports true after any
	 * confirmation.
	 */
	private boolean isSure;
	Bitmap croppedImage;
	private Uri
	uri;
	private Bitmap resBitmap;
	private Context mContext;
	private static final int ROTATE_NINETY_DEGREES = 90; // Rotation degrees
	
	public CropDialog(Context context, Uri uri, Bitmap resBitmap){
		super(context, R.style.loading_dialog);
		this.uri = uri;
		this.resBitmap = resBitmap;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_crop);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((TextView)findViewById(R.id.title_txt)).setText("截取图片");
		mTvCancleText = (TextView)findViewById(R.id.cancle_text);
		mTvSureText =  (TextView)findViewById(R.id.sure_text);
		
		final CropImageView cropImageView = (CropImageView)findViewById(R.id.CropImageView);
		cropImageView.setImageBitmap(resBitmap);
		// The later call replaces this ratio, so the box ends at 10 by 10, a 1:1 square.
		cropImageView.setAspectRatio(20, mAspectRatioY);
        // Passing 0 to setGuidelines hides the grid lines over the crop box.
        cropImageView.setGuidelines(OFF);
        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        
       mTvCancleText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
			}
		});
        
       mTvSureText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isSure = true;
			// The crop is taken before dismiss, so the result is already stored when the caller
			// reads it after dismissal.
			croppedImage = cropImageView.getCroppedImage();
			dismiss();
			}
		 });
	}

    /**
     * 是否确认
     */
    public boolean isSure() {
		return isSure;
	}
    /**
     * 获取裁剪后的bitmap
     */
    public Bitmap getCroppedImage() {
		return croppedImage;
	}
}
