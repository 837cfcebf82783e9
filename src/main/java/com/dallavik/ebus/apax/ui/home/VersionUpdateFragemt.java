/*
 * Shows the installed app version, and the server version plus an update button when the hosting
 * MenuActivity reports one. Tapping the button opens a confirmation dialog if MenuActivity says an
 * update is possible, and otherwise shows a toast. Confirming passes MenuActivity's update info to
 * a new UpdateManager and starts its check. Page start and end events go to the Umeng analytics
 * agent in onResume and onPause. Every cast here assumes the host activity is a MenuActivity.
 */
package com.dallavik.ebus.apax.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dallavik.ebus.apax.BaseDialog;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.UpdateManager;
import com.umeng.analytics.MobclickAgent;

public class VersionUpdateFragemt extends Fragment {

    private TextView mTvVersionName;
    private Button mTvVersionUpdate;
    private TextView mTvServerVersionName;
    private View parentView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_version_update, container,
                false);
        initView();
        return parentView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one given to onPageEnd in onPause, so the two calls
        // pair up.
        MobclickAgent.onPageStart("VersionUpdateFragemt");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VersionUpdateFragemt");
    }

    private void initView() {
        mTvVersionName = (TextView) parentView.findViewById(R.id.version_name);
        mTvVersionName.setText("当前版本号："
                + PaishengApplication.appInstance()
                        .getVersionName(getActivity()).trim());
        mTvServerVersionName = (TextView) parentView
                .findViewById(R.id.server_version_name);
        mTvVersionUpdate = (Button) parentView
                .findViewById(R.id.version_update);
        // A null or empty server version name means no newer version, so the button is hidden and
        // only the up-to-date text shows.
        String versionName = ((MenuActivity) getActivity()).getVersioinName();
        if (versionName == null || versionName.length() == 0) {
            mTvServerVersionName.setText("已是最新版本");
            mTvVersionUpdate.setVisibility(View.GONE);
        } else {
            mTvServerVersionName.setText("服务器版本号:\t"
                    + ((MenuActivity) getActivity()).getVersioinName());
            mTvVersionUpdate.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden. Each click re-checks
        // isCouldUpdate, so visibility and updatability come from two separate MenuActivity
        // values.
        mTvVersionUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(((MenuActivity)getActivity()).isCouldUpdate())
                    new VersionUpdateDialog(getActivity(), "版本更新", "有最新版本，是否更新？").show();
                else
                    PaishengApplication.appInstance().showToast("暂无可更新版本");
            }
        });
    }
    
    /**
     * This is an inner, non-static class, so its listener can reach the fragment's getActivity().
     * It uses the loading_dialog style and fills the dialog_prompt layout's title and text from
     * the constructor arguments.
     */
    private class VersionUpdateDialog extends BaseDialog{

        public VersionUpdateDialog(Context context,String titleText,String contantText) {
            super(context,R.style.loading_dialog);
            this.titleText = titleText;
            this.contantText = contantText;
        }
        
        private String titleText;
        private String contantText;
        
        private View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_cancle:
                        VersionUpdateDialog.this.dismiss();
                        break;
                    // The prompt is dismissed before UpdateManager starts. The true flag is passed
                    // to its constructor as is.
                    case R.id.dialog_sure:
                        VersionUpdateDialog.this.dismiss();
                        UpdateManager manager = new UpdateManager(getActivity(),true,((MenuActivity)getActivity()).getUpdateInfo());
                        manager.checkUpdate();
                        break;
                        default:break;
                }
            }
        };
       
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The content view must be set before these findViewById calls; otherwise the lookups
            // return null and the setters below throw.
            setContentView(R.layout.dialog_prompt);
            TextView sure = (TextView) findViewById(R.id.dialog_sure);
            TextView title = (TextView) findViewById(R.id.dialog_title);
            TextView text = (TextView) findViewById(R.id.dialog_text);
            TextView cancel = (TextView) findViewById(R.id.dialog_cancle);
            sure.setOnClickListener(onClick);
            cancel.setOnClickListener(onClick);
            title.setText(titleText);
            text.setText(contantText);
        }
        
    }

}
