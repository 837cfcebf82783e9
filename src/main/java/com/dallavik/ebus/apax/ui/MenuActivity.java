/*
 * Hosts the home screen: a left menu built from a list of Page entries, each pairing a title, an
 * icon and a fragment, and a container that shows the selected fragment. onCreate fills the list
 * and shows the first page, or the message page when opened from a push message detail. It then
 * requests the unread count and the server version through Volley; their callbacks update the
 * message entry and the update fields that other screens read through getters. Child fragments
 * call back here for the user name, head picture, line exit and page rebuild, and onActivityResult
 * routes map-pick and photo results to the fragments kept in fields.
 */
package com.dallavik.ebus.apax.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseActivity;
import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.MyJoinedLine;
import com.dallavik.ebus.apax.api.volley.request.MsgRestCountGetRequest;
import com.dallavik.ebus.apax.api.volley.request.UpdateVersionRequest;
import com.dallavik.ebus.apax.api.volley.response.MsgRestCountGetResponse;
import com.dallavik.ebus.apax.api.volley.response.UpdateVersionResponse;
import com.dallavik.ebus.apax.ui.home.DemantCommitFragment;
import com.dallavik.ebus.apax.ui.home.FeedBackFragment;
import com.dallavik.ebus.apax.ui.home.MyLineFragment;
import com.dallavik.ebus.apax.ui.home.MyMessageFragement;
import com.dallavik.ebus.apax.ui.home.RideCodeFragment;
import com.dallavik.ebus.apax.ui.home.UserAccountFragment;
import com.dallavik.ebus.apax.ui.home.UserInfoFragment;
import com.dallavik.ebus.apax.ui.home.VersionUpdateFragemt;
import com.dallavik.ebus.apax.ui.roadline.CropDialog;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.ImageUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页：左侧菜单列出各个页面，选中的页面显示在 fl_main_container 中。
 */
public class MenuActivity extends BaseActivity {

    /**
     * Request codes for the album pick and the camera capture started in setHeadPic; the photo
     * branches of onActivityResult tell the two apart only by these values.
     */
    private static final int IMAGE_REQUEST_CODE = 11;
    private static final int CAMERA_REQUEST_CODE = 12;
    /**
     * File name for the camera output in the external storage root; the capture app writes it and
     * onActivityResult reads it back.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";

    private final ArrayList<Page> pages = new ArrayList<Page>();
    private MenuAdapter menuAdapter;
    private View mMenuLayout;
    private TextView mTvTitle, mTvUserName;
    /**
     * Index of the page shown in the container. It is -1 before the first showPage, so showPage(0)
     * in onCreate is not skipped as a repeat.
     */
    private int currentPage = -1;
    /**
     * Kept so the unread count and icon can be changed on the message entry without looking it up
     * by index.
     */
    private Page msgPage;
    /**
     * These fragments are kept in fields because onActivityResult, doExitLine and showCrop call
     * them directly. reCreateHomeFragment replaces myLineFragment together with page 0.
     */
    private MyLineFragment myLineFragment;
    private DemantCommitFragment demantCommitFragment;
    private UserInfoFragment userInfoFragment;
    private CheckPhotoResDialog checkPhotoResDialog;
    private CropDialog cropDialog;
    /** 我的线路页面的线路列表 */
    private ArrayList<MyJoinedLine> infoList;
    /** 未读消息数 */
    private int noReadMsgCount;
    /** 服务器上的最新版本号，未取到时为 null */
    private String versionName;
    /**
     * True once a version response lists the running version among the versions that must update;
     * false until then, and stays false if the request fails.
     */
    private boolean couldUpdate;
    /** 新版本信息，交给 UpdateManager：version 版本号，url 下载地址 */
    private HashMap<String, String> mUpdateInfo = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        mMenuLayout = findViewById(R.id.layout_left_menu);
        mTvTitle = (TextView) findViewById(R.id.menu_activity_title);
        mTvUserName = (TextView) findViewById(R.id.left_user_name);
        resetUserName(LitePaulUtils.getInstance().getUserInfo().getUserName());
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuLayout.setVisibility(mMenuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        ListView menuList = (ListView) findViewById(R.id.menu_listview);
        menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }
        });
        // 菜单页面，每页一行
        pages.add(new Page(R.string.title_line, R.drawable.ic_line, myLineFragment = new MyLineFragment()));
        // The message entry starts with the plain icon and no count; setNoReadMsgCount and
        // setMsgItemIcon change both later. The add order is the menu order and the position that
        // showPage receives.
        pages.add(msgPage = new Page(R.string.title_my_msg, R.drawable.ic_msg_nochecked_you, new MyMessageFragement()));
        pages.add(new Page(R.string.title_ride_code, R.drawable.ic_xingcheng, new RideCodeFragment()));
        pages.add(new Page(R.string.title_demand_commit, R.drawable.xuqiu_dingzhi_no_checked, demantCommitFragment = new DemantCommitFragment()));
        pages.add(new Page(R.string.title_user_info_set, R.drawable.ic_userinfo, userInfoFragment = new UserInfoFragment()));
        pages.add(new Page(R.string.title_user_balance, R.drawable.ic_zijin, new UserAccountFragment()));
        pages.add(new Page(R.string.title_feed_back, R.drawable.ic_feedback_normal, new FeedBackFragment()));
        pages.add(new Page(R.string.title_version_update, R.drawable.ic_version, new VersionUpdateFragemt()));
        // 从推送消息详情返回时显示消息列表
        showPage("msgDetail".equals(getIntent().getStringExtra("res")) ? pages.indexOf(msgPage) : 0);
        // Both requests are asynchronous; until their callbacks run, the unread count stays 0 and
        // versionName stays null.
        getRestMsgCount();
        getVersionInfo();
    }

    private void showPage(int position) {
        // The menu is hidden on every call, including a repeated selection.
        mMenuLayout.setVisibility(View.GONE);
        // 再次选中当前页面时不替换：replace 同一个 fragment 会把它移走
        if (position == currentPage) {
            return;
        }
        currentPage = position;
        mTvTitle.setText(pages.get(position).titleId);
        // Swaps in the stored fragment instance, so a page keeps the same fragment object across
        // switches until its Page is replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main_container, pages.get(position).fragment).commit();
        // Redraws the menu so that the selected entry gets the highlighted text color.
        menuAdapter.notifyDataSetChanged();
    }

    /** 首页显示的用户名 */
    public void resetUserName(String name) {
        // nullStrToStr turns null, an empty string and the text null into an empty name.
        mTvUserName.setText(DataUtils.nullStrToStr(name, ""));
    }

    /** 个人信息保存后重建首页（我的线路），再打开时按新的公司加载 */
    public void reCreateHomeFragment() {
        // Index 0 is the line page added first in onCreate. The new fragment is shown the next
        // time the line entry is selected from another page, because showPage does nothing for the
        // current position.
        pages.set(0, new Page(R.string.title_line, R.drawable.ic_line, myLineFragment = new MyLineFragment()));
    }

    /** 设置头像：从相册选或拍照，截取后存到 HEAD_IOCN_PATH，个人信息页显示 */
    public void setHeadPic() {
        // The dialog is kept in a field so that each button's listener can dismiss it after
        // starting the chosen activity.
        checkPhotoResDialog = new CheckPhotoResDialog(this, "选择照片", "从相册选择", "拍照",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        checkPhotoResDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (ImageUtils.hasSdcard()) {
                            // Deleting any earlier capture leaves only the new photo at this path.
                            File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                            if (file.exists()) {
                                file.delete();
                            }
                            // Without a mounted card no output file is set, and onActivityResult
                            // then shows a toast instead of reading the photo.
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        checkPhotoResDialog.dismiss();
                    }
                });
        checkPhotoResDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 个人信息页地图选点的结果：fragment 的请求码到这里已被改写，按结果里的值分辨
        if (resultCode == RESULT_OK && data != null && data.hasExtra("loc_address")) {
            userInfoFragment.setHomeAddr(data.getStringExtra("loc_address"), data.getStringExtra("loc_lat"), data.getStringExtra("loc_lon"));
        }
        // 需求页面的地图选点（BdDmMapActivity）：片段的请求码到这里已被改过，按 res 分出发地和到达地
        String res = resultCode == RESULT_OK && data != null ? data.getStringExtra("res") : null;
        // The name, address and coordinates are read only for a demand map pick; a missing
        // coordinate becomes 0.
        if ("start_addr".equals(res) || "arrive_addr".equals(res)) {
            String name = data.getStringExtra("name"), addr = data.getStringExtra("addr");
            double lat = data.getDoubleExtra("lat", 0), lon = data.getDoubleExtra("lon", 0);
            if ("start_addr".equals(res)) {
                demantCommitFragment.setStartAddr(name, addr, lat, lon);
            } else {
                demantCommitFragment.setEndAddr(name, addr, lat, lon);
            }
        }
        // A non-cancelled album result is decoded from the picked content URI and shown in the
        // crop dialog; a missing file is only logged.
        if (resultCode != RESULT_CANCELED && requestCode == IMAGE_REQUEST_CODE) {
            try {
                showCrop(data.getData(), BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (resultCode != RESULT_CANCELED && requestCode == CAMERA_REQUEST_CODE) {
            if (ImageUtils.hasSdcard()) {
                File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                // decodeFile doubles the sample size while both halved sides stay at least 800
                // pixels. A 3264x2448 photo stops at a sample size of 2, because 2448/4 = 612 is
                // below 800, and is read at 1632x1224.
                showCrop(Uri.fromFile(tempFile), ImageUtils.decodeFile(tempFile.getPath(), 800, 800));
            } else {
                showToast("未找到存储卡，无法存储照片！");
            }
        }
        // The base call runs for every result, after all the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 截取图片，确定后存为头像 */
    private void showCrop(Uri uri, Bitmap bitmap) {
        // A new dialog is created on each call; the dismiss listener reads this field, so it acts
        // on the most recent dialog.
        cropDialog = new CropDialog(this, uri, bitmap);
        cropDialog.show();
        cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The crop is saved only when the user confirmed and a cropped image exists. The
                // parent directory is created first because saveBitmap does not create it, and
                // then the user info page reloads the head picture.
                if (cropDialog.isSure() && cropDialog.getCroppedImage() != null) {
                    new File(Constant.api.HEAD_IOCN_PATH).getParentFile().mkdirs();
                    ImageUtils.saveBitmap(cropDialog.getCroppedImage(), Constant.api.HEAD_IOCN_PATH);
                    userInfoFragment.freshHead();
                }
            }
        });
    }

    /** 重新获取未读消息数，显示在消息菜单上 */
    public void getRestMsgCount() {
        // Uses the session id stored for the logged-in user.
        MsgRestCountGetRequest request = new MsgRestCountGetRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId());
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<MsgRestCountGetResponse>(new MsgRestCountGetResponse()) {
            @Override
            public void deleveryResponse(MsgRestCountGetResponse response) {
                // On failure the count and the icon keep their previous values.
                if (response.isSuccess()) {
                    setNoReadMsgCount(response.getCount());
                    setMsgItemIcon(response.getCount());
                }
            }
        });
    }

    /** 退出线路：交给我的线路页面 */
    public void doExitLine(MyJoinedLine line) {
        myLineFragment.doExitLine(line);
    }

    public void setInfoList(ArrayList<MyJoinedLine> infoList) {
        this.infoList = infoList;
    }

    public int getNoReadMsgCount() {
        return noReadMsgCount;
    }

    public void setNoReadMsgCount(int count) {
        noReadMsgCount = count;
        // A count of zero or less shows no number on the entry.
        msgPage.count = count > 0 ? String.valueOf(count) : "";
        menuAdapter.notifyDataSetChanged();
    }

    /** 有未读消息时消息菜单换成带提示的图标 */
    public void setMsgItemIcon(int count) {
        msgPage.iconId = count > 0 ? R.drawable.ic_msg_checked_you : R.drawable.ic_msg_nochecked_you;
        menuAdapter.notifyDataSetChanged();
    }

    /** 取服务器上的最新版本；当前版本在需要升级的版本中时可以更新 */
    private void getVersionInfo() {
        VolleyCenter.getVolley().addGetRequest(new UpdateVersionRequest(), new VolleyListenerImpl<UpdateVersionResponse>(new UpdateVersionResponse()) {
            @Override
            public void deleveryResponse(UpdateVersionResponse response) {
                if (response.isSuccess()) {
                    versionName = response.getVersionName();
                    String current = PaishengApplication.appInstance().getVersionName(MenuActivity.this);
                    // The must-update list is treated as comma separated, and wrapping both sides
                    // in commas matches whole entries only. With the list 1.0,1.2 and current
                    // version 1.2, ",1.0,1.2," contains ",1.2," and the result is true; a current
                    // version of 2 does not match.
                    couldUpdate = ("," + response.getMustUpdateVer() + ",").contains("," + current + ",");
                    // The map is filled only after a successful response; UpdateManager treats a
                    // missing url as nothing to download.
                    mUpdateInfo.put("version", versionName);
                    mUpdateInfo.put("url", response.getUrl());
                }
            }
        });
    }

    public String getVersioinName() {
        return versionName;
    }

    public boolean isCouldUpdate() {
        return couldUpdate;
    }

    /**
     * Returns the field itself, so callers also see values that the version callback writes later.
     */
    public HashMap<String, String> getUpdateInfo() {
        return mUpdateInfo;
    }

    /**
     * One menu entry. Its title and fragment are fixed, while iconId and count change for the
     * message entry and are read by MenuAdapter on each redraw.
     */
    private static class Page {
        final int titleId;
        int iconId;
        final Fragment fragment;
        String count = "";

        Page(int titleId, int iconId, Fragment fragment) {
            this.titleId = titleId;
            this.iconId = iconId;
            this.fragment = fragment;
        }
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one in; every shown field is set below,
            // so no old values remain.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.residemenu_item, parent, false);
            }
            Page page = pages.get(position);
            ((ImageView) convertView.findViewById(R.id.left_menu_image)).setImageResource(page.iconId);
            TextView text = (TextView) convertView.findViewById(R.id.left_menu_text);
            text.setText(page.titleId);
            // Only the row at currentPage gets the selected color; every other row uses the
            // unselected color.
            text.setTextColor(getResources().getColor(
                    position == currentPage ? R.color.menu_text_color : R.color.menu_text_color_nocheck));
            ((TextView) convertView.findViewById(R.id.menu_num)).setText(page.count);
            return convertView;
        }
    }
}
