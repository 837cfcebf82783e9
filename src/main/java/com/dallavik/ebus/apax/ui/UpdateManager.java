/*
 * Downloads the package at the url in the update map to the app's external files directory on a
 * background thread, while a non-cancelable dialog shows the percent done. Afterwards, on the main
 * thread, it closes the dialog and starts the system installer for the file. checkUpdate is the
 * entry point; when there is no map or no url it returns early, with a toast only for a manual
 * check. The cancel button and a download error both set cancelUpdate, which stops the read loop
 * and skips the install.
 */
package com.dallavik.ebus.apax.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.utils.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新：下载新版本的安装包（显示下载进度），下载完后交给系统安装程序。
 * 版本信息来自 MenuActivity.getUpdateInfo()：version 版本号，url 下载地址。
 * isManual 为 true（用户手动检查）时，没有可下载的版本会提示。
 */
public class UpdateManager {

    private Context mContext;
    private boolean isManual;
    private HashMap<String, String> mUpdateInfo;
    private Dialog mDownloadDialog;
    private ProgressBar mProgress;
    private TextView mTvProgress;
    /**
     * Written on the main thread by the cancel button and read in the download thread, hence
     * volatile.
     */
    private volatile boolean cancelUpdate;
    /**
     * Bound to the main looper, so the progress and dialog updates posted from the download thread
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, boolean isManual, HashMap<String, String> updateInfo) {
        this.mContext = context;
        this.isManual = isManual;
        this.mUpdateInfo = updateInfo;
    }

    public void checkUpdate() {
        // isStrNull also treats the text null as no url.
        if (mUpdateInfo == null || DataUtils.isStrNull(mUpdateInfo.get("url"))) {
            if (isManual) {
                PaishengApplication.appInstance().showToast("已是最新版本");
            }
            return;
        }
        showDownloadDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        }).start();
    }

    private void showDownloadDialog() {
        mDownloadDialog = new Dialog(mContext, R.style.loading_dialog);
        mDownloadDialog.setContentView(R.layout.version_update_dialog);
        // Back does not close the dialog; before the download ends, the cancel button is the only
        // way out.
        mDownloadDialog.setCancelable(false);
        ((TextView) mDownloadDialog.findViewById(R.id.update_version)).setText("正在下载新版本 " + mUpdateInfo.get("version"));
        mProgress = (ProgressBar) mDownloadDialog.findViewById(R.id.progressBar1);
        mTvProgress = (TextView) mDownloadDialog.findViewById(R.id.update_text);
        mDownloadDialog.findViewById(R.id.cancle_update_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdate = true;
                mDownloadDialog.dismiss();
            }
        });
        mDownloadDialog.show();
    }

    private void downloadApk() {
        String url = mUpdateInfo.get("url");
        // The file name is the part of the url after the last slash, so a url ending in /app.apk
        // is saved as app.apk.
        final File apk = new File(mContext.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This can be -1 when the server sends no length; the progress then stays at 0.
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            int count = 0;
            for (int n; !cancelUpdate && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                count += n;
                // Integer percent of the bytes read so far: 2048000 of 4096000 bytes gives 50.
                showProgress(length > 0 ? count * 100 / length : 0);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            cancelUpdate = true;
            PaishengApplication.appInstance().showToast("下载失败，请稍后重试");
        }
        // Reached after a finished, cancelled or failed download; the file is installed only when
        // nothing has set cancelUpdate.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDownloadDialog.dismiss();
                if (!cancelUpdate) {
                    installApk(apk);
                }
            }
        });
    }

    private void showProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgress.setProgress(percent);
                mTvProgress.setText(percent + "%");
            }
        });
    }

    /** 交给系统安装程序 */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
