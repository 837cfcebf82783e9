/*
 * Shows one stop's name, address, stop time and photo, and lets the user supply a photo when the
 * stop has none. initView reads the launching intent and either loads the photo by URL through the
 * image loader or makes the image tappable. A tap opens the chooser, whose gallery or camera
 * result comes back in onActivityResult and goes to a crop dialog. Its dismiss listener saves the
 * cropped bitmap to a file and uploads it on a background task. The handler then parses the stored
 * response on the main thread and shows the returned URL.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.CheckPhotoResDialog;
import com.dallavik.ebus.apax.ui.PromptDialog;
import com.dallavik.ebus.apax.utils.HttpAssist;
import com.dallavik.ebus.apax.utils.ImageUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 每个站点的图片
 */
public class StreetscapeActvity extends BaseActivity{

    /**
     * Request codes let onActivityResult tell a camera result (12) from a gallery result (11).
     */
    private static final int CAMERA_REQUEST_CODE = 12;
    private static final int IMAGE_REQUEST_CODE = 11;
    /**
     * One shared file name: the camera writes to it on external storage, and getImagePath copies
     * gallery content without a file path to it in the cache directory.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Launching intent, cached in onCreate so initView can read the stop extras.
     */
    private Intent getIntent;
    /**
     * Current photo URL; empty or null means the stop has no photo, and the handler replaces it
     * after an upload.
     */
    private String url;
    /**
     * True between onResume and onPause; the handler shows the failure dialog only while this is
     * set.
     */
    private boolean isResume;
    private PromptDialog promptDialog;
    private Bitmap myBitmap;
    private byte[] mContent;
    private TextView mTvTitleText, mTvStopName, mTvStopAddress, mTvStopTime;
    private ImageView mIvStopImage;
    private Bitmap stopBitmap;
    private CropDialog cropDialog;
    protected ImageLoader imageDownLoader;
    private Dialog progressDialog;
    DisplayImageOptions options;
    /**
     * Raw upload response, written by uploadFile on the background thread and read by the handler
     * on the main thread.
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_scape);
        // Must be set before initView, which reads every stop extra from this field.
        getIntent=getIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session; onPause ends it.
        MobclickAgent.onResume(this);
        isResume=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isResume=false;
    }

    private void initView() {

        //设置下载插件
        imageDownLoader = ImageLoader.getInstance();
        // Low thread priority and last-in-first-out task order, with disk-cache file names made
        // from an MD5 hash of the URL.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Runs again on each onCreate, on the same shared loader instance.
        ImageLoader.getInstance().init(config);

        findViewById(R.id.title_back_btn).setOnClickListener(onBackClickListener);
        mTvTitleText = (TextView) findViewById(R.id.title_txt);
        mTvTitleText.setText(getResources().getString(R.string.activity_street_scape));
        mTvStopName = (TextView) findViewById(R.id.stop_name);
        mTvStopAddress= (TextView) findViewById(R.id.stop_address);
        mTvStopTime= (TextView) findViewById(R.id.stop_time);
        mIvStopImage= (ImageView) findViewById(R.id.stop_image);

        mTvStopName.setText(getIntent.getStringExtra("name"));
        mTvStopAddress.setText(getIntent.getStringExtra("address"));
        mTvStopTime.setText(getIntent.getStringExtra("stop_time"));

        url=getIntent.getStringExtra("url_path");

        // With a URL the photo is only shown; without one, tapping the image starts the upload
        // path, so a stop that already has a photo cannot be replaced from here.
        if(url!=null&&url.length()>0){
            // An img_status of 0 shows a fixed drawable instead of downloading; a missing extra
            // defaults to -1 and downloads.
            if(getIntent.getIntExtra("img_status",-1)==0){
                mIvStopImage.setBackgroundResource(R.drawable.shenhe_image);
            }else{
                doDownloadImage();
            }
        }else{
            mIvStopImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHeadPic();
                }
            });
        }
    }
    /**
     * Empty URIs and failed loads both show the same placeholder drawable; images are disk-cached,
     * decoded as RGB_565 with EXIF orientation applied, and faded in over 300 ms.
     */
    private void doDownloadImage() {
        //设置默认
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zhaopian)
                .showImageOnFail(R.drawable.zhaopian).resetViewBeforeLoading(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        //请求下载
        imageDownLoader.displayImage(url, mIvStopImage, options,
                new SimpleImageLoadingListener() {
                    // The progress dialog opened here is closed by onLoadingFailed or
                    // onLoadingComplete, whichever follows.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressDialog = ProgressDialogUtil.showProgressDialog(StreetscapeActvity.this,
                                "正在为您加载图片...", true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        //关闭提示框
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        String message = null;
                        // Each listed failure type gives the same message, so the toast text does
                        // not depend on the cause.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "图片加载失败";
                                break;
                            case DECODING_ERROR:
                                message = "图片加载失败";
                                break;
                            case NETWORK_DENIED:
                                message = "图片加载失败";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片加载失败";
                                break;
                            case UNKNOWN:
                                message = "图片加载失败";
                                break;
                        }
                        //吐丝
                        Toast.makeText(StreetscapeActvity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        //关闭提示框
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                    }

                });
    }
    /**
     * 设置头像
     */
    CheckPhotoResDialog checkPhotoResDialog;
    /**
     * Two buttons: the first opens the gallery under IMAGE_REQUEST_CODE, the second the camera
     * under CAMERA_REQUEST_CODE. Each closes the chooser after starting its activity.
     */
    public void setHeadPic() {
        checkPhotoResDialog = new CheckPhotoResDialog(this, "选择照片", "从相册选择","拍照",
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
						/* 激活相册操作，用来选择图片 */
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
            /*
			 * 指定开启系统相册的Uri为Images类的外部Uri(SDCard)，并且指定数据类型为image类型，(Uri)
			 * MediaStore.Images.Media.INTERNAL_CONTENT_URI则表示本机图片
			 */
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
          /*
			 * 启动intent开启Activity，使用forResult, 这里
			 * 通过requestCode来识别启动的Activity，当用户点面按钮时候返回RESULT_CANCELED
			 * 用户选择完图片后返回RESULT_OK
			 */
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        checkPhotoResDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    public void onClick(android.view.View v) {
						/* 使用系统的方式拍照启动照相机 */
                        Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
						/* 判断存储卡是否可以用，可用进行存储 */
                        if (ImageUtils.hasSdcard()) {
                            // An old photo is deleted first, so onActivityResult cannot read a
                            // previous shot from the same path.
                            File file = new File(Environment.getExternalStorageDirectory(),
                                    IMAGE_FILE_NAME);
                            if (file.exists()) {
                                file.delete();
                            }
                            // 指定调用相机拍照后照片的储存路径
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        // Without an SD card no output file is set, and the camera result later
                        // shows a toast instead of opening the crop dialog.
                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        checkPhotoResDialog.dismiss();
                    }

                });
        checkPhotoResDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 未取消是获取photoUri，完成 */
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Gallery results carry a content URI. It is turned into a file path and decoded
                // at screen size before cropping.
                case IMAGE_REQUEST_CODE:
                    cropDialog = new CropDialog(this, data.getData(),
                            getBitmap(getImagePath(data.getData())));

                    cropDialog.show();
                    // Set after show; the listener only acts when the dialog is dismissed, so this
                    // order still catches every dismissal.
                    cropDialog.setOnDismissListener(cropDissListener);
                    break;
                case CAMERA_REQUEST_CODE:
                    // Reads the photo the camera wrote to the EXTRA_OUTPUT file set in setHeadPic.
                    if (ImageUtils.hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
						/* 从保存路径中取出图片 */
                        cropDialog = new CropDialog(this, Uri.fromFile(tempFile),
                                getBitmap(tempFile.getPath()));
                        cropDialog.show();
                        cropDialog.setOnDismissListener(cropDissListener);
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 编辑头像弹框关闭后上传裁剪的图片
     */
    private DialogInterface.OnDismissListener cropDissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Uploads only when the user confirmed the crop and a bitmap exists; the
                    // progress dialog opened here is closed in the handler.
                    if (cropDialog.isSure() && cropDialog.getCroppedImage() != null) {
                        progressDialog = ProgressDialogUtil.showProgressDialog(StreetscapeActvity.this,
                                "正在上传图片", true);
                        stopBitmap=cropDialog.getCroppedImage();
                        upload(cropDialog.getCroppedImage());
                    }
                }
            };

    /**
     * 从流中取出数据
     *
     * @param data bitmap参数
     */
    public static Bitmap getPicFromBytes(byte[] data, BitmapFactory.Options opts) {
        // Null data gives null; null options decode with defaults.
        if (data != null) {
            if (opts != null) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
        return null;
    }

    /**
     * 按流读取图片
     *
     * @param inStream 输入流
     * @return 返回信息流
     * @throws Exception 读取异常
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in 1024-byte chunks until read returns -1; an empty stream gives a zero-length
        // array. Both streams are closed on success only.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 根据Uri获取图片的绝对路径
     *
     * @param uri The content Uri
     * @return The bitmap path
     */

    private String getImagePath(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks for the media DATA column, which holds a file path when the provider has one; the
        // cursor is tied to the activity lifecycle.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        // 没有媒体数据列的图片（如文档提供者给的），先复制到缓存目录，再返回该文件的路径
        if (actualimagecursor == null || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
            File file = new File(getCacheDir(), IMAGE_FILE_NAME);
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(readStream(getContentResolver().openInputStream(uri)));
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when the copy threw, so the caller may get a path to a missing or
            // partial file.
            return file.getPath();
        }

        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Uses the first row only.
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }

    /**
     * First pass reads only the image bounds, then the sample size is the ceiling of the larger
     * image-to-screen ratio. Example: a 4000x3000 image on a 1080x1920 screen gives width ratio
     * 3.70 and height ratio 1.56, so width wins and inSampleSize is 4; an image smaller than the
     * screen gives a ratio below 1 and a size of 1.
     */
    private Bitmap getBitmap(String path) {
        int width, height, contentWidth, contentHeight;
        float heightScale, widthScale;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, ops);
        ops.inSampleSize = 1;
        height = ops.outHeight;
        width = ops.outWidth;
        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        @SuppressWarnings("deprecation")
        Display d = wm.getDefaultDisplay();
        d.getSize(p);
        contentHeight = p.y;
        contentWidth = p.x;

        if ((float) height / (float) contentHeight < (float) width / (float) contentWidth) {
            heightScale = (float) height / (float) contentHeight;
            widthScale = (float) width / (float) contentWidth;
            ops.inSampleSize = (int) Math.ceil(widthScale);
        } else {
            heightScale = (float) height / (float) contentHeight;
            widthScale = (float) width / (float) contentWidth;
            ops.inSampleSize = (int) Math.ceil(heightScale);
        }
        // Second pass decodes pixels with the computed sample size.
        ops.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(path, ops);

        return bmp;
    }

    private void upload(Bitmap mBitmap) {
        if (mBitmap != null) {
            // Creates the parent directories so saveBitmap can write the file.
            final File file = new File(Constant.api.HEAD_IOCN_PATH);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            //将bitmap转换为byte[],再转换为file
            ImageUtils.saveBitmap(mBitmap, Constant.api.HEAD_IOCN_PATH);
            // The network call runs off the main thread; onPostExecute does nothing, and the
            // result comes back through the handler instead.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return uploadFile(file);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                }
            }.execute();
        }
    }

    /**
     * Runs on the background thread and always returns false, which is not read; the outcome is
     * stored in result.
     */
    private boolean uploadFile(File uploadFile) {
        Map<String, String> params = new HashMap<String, String>();
        // Builds a file name from the current time in milliseconds and the stop id, such as
        // "<millis>stop7_icon.jpg" for stop 7; a missing stop_id gives -1.
        params.put("files ", System.currentTimeMillis() + "stop"
                +getIntent().getIntExtra("stop_id",-1)+"_icon.jpg");
        params.put("stop_id", String.valueOf(getIntent().getIntExtra("stop_id",-1)));
        // The session id comes from the stored user info.
        params.put("session_id", LitePaulUtils.getInstance().getUserInfo().getSessionId());
        // The endpoint comes from the ebus.upload system property, with a fixed fallback.
        result= HttpAssist.uploadFile(uploadFile, params, System.getProperty("ebus.upload", "http://203.0.113.10:80/upload_stop_img"));
        // Sends message 0 after result is set, so the handler reads the response on the main
        // thread.
        handler.sendEmptyMessage(0);
        return false;
    }

    /**
     * Created with no looper while the activity is constructed, so it handles messages on the main
     * thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    try {
                        // Closes the upload progress dialog before parsing, so it also closes when
                        // parsing fails.
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        JSONObject jsonObject=new JSONObject(result);
                        // With is_ok false, url_path is read with optString, which gives an empty
                        // string instead of throwing, and the message goes into a prompt dialog.
                        if(!jsonObject.getBoolean("is_ok")){
                            url=jsonObject.optString("url_path");
                            LitePaulUtils.getInstance().updateUrl(url);
                            if(url!=null&&url.length()>0){
                                imageLoader.get(url,getDefaultJiejingImageListener(mIvStopImage));
                            }
                            promptDialog = new PromptDialog(StreetscapeActvity.this, "上传失败",
                                    jsonObject.getString("msg"), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    promptDialog.dismiss();
                                }
                            }, null);
                            // Not shown while paused, so no dialog opens over another screen.
                            if (isResume) {
                                promptDialog.show();
                            }
                        }else{
                            // getString throws when url_path is absent, which ends up in the catch
                            // and its toast.
                            url=jsonObject.getString("url_path");
                            LitePaulUtils.getInstance().updateUrl(url);
                            if(url!=null&&url.length()>0) {
                                imageLoader.get(url, getDefaultJiejingImageListener(mIvStopImage));
                            }
                            LitePaulUtils.getInstance().updateImageChanged(true);
                            // Removing the tap listener stops further uploads for this stop after
                            // a successful one.
                            mIvStopImage.setOnClickListener(null);
                        }
                    } catch (Exception e) {
                        // 没有应答（网络错误时 result 为 null）或应答无法解析
                        e.printStackTrace();
                        // Reached when result is null or not valid JSON, or a required key is
                        // missing.
                        showToast("上传失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
