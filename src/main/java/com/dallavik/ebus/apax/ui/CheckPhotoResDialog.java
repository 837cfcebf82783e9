/*
 * Shows a titled choice dialog with two tappable text options, one labelled by photo and one by
 * camera, each wired to a click listener supplied by the caller. The constructor only stores the
 * strings and listeners. onCreate inflates the layout, and initView then copies those values onto
 * the views, so nothing is shown until the dialog is created. No handler here closes the dialog,
 * so closing it is left to the listeners.
 */
package com.dallavik.ebus.apax.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseDialog;
import com.dallavik.ebus.apax.R;

public class CheckPhotoResDialog extends BaseDialog {
    private TextView mTvDialogTitle, mTvXiangce, mTvCamera;
    private String photo, camera, title;
    private View.OnClickListener photOnClickListener, cameraOnClickListener;

    public CheckPhotoResDialog(Context context, String title, String photo, String camera, View.OnClickListener photOnClickListener, View.OnClickListener cameraOnClickListener) {
        // Applies the loading_dialog style to the window; the layout is set later in onCreate.
        super(context, R.style.loading_dialog);
        this.photo = photo;
        this.title = title;
        this.camera = camera;
        this.photOnClickListener = photOnClickListener;
        this.cameraOnClickListener = cameraOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkphoto_res);
        initView();
    }

    private void initView() {
        mTvDialogTitle = (TextView) findViewById(R.id.dialog_title);
        mTvXiangce = (TextView) findViewById(R.id.dialog_text_xiangce);
        // The camera option's view id is dialog_text_canara, and this lookup must keep matching
        // it.
        mTvCamera = (TextView) findViewById(R.id.dialog_text_canara);
        mTvDialogTitle.setText(title);
        mTvXiangce.setText(photo);
        mTvCamera.setText(camera);
        mTvXiangce.setOnClickListener(photOnClickListener);
        mTvCamera.setOnClickListener(cameraOnClickListener);
    }
}
