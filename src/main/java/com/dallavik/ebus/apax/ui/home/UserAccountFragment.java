/*
 * Shows the signed-in user's account balance. onCreateView inflates the layout, and initView binds
 * the balance label. initData then sends a balance request carrying the stored session id and
 * shows a progress dialog until the response arrives. On success, the balance is written into the
 * label.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.UserBalanceGetRequest;
import com.dallavik.ebus.apax.api.volley.response.UserBalanceGetResponse;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;

public class UserAccountFragment extends Fragment {

    private View parentView;
    private TextView userBalance;
    private Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_user_info, container,
                false);
        // initView must run before initData, because the response callback writes into
        // userBalance, which initView assigns.
        initView();
        initData();
        return parentView;
    }

    private void initData() {
        UserBalanceGetRequest request = new UserBalanceGetRequest(
                LitePaulUtils.getInstance().getUserInfo().getSessionId());
        progressDialog = ProgressDialogUtil.showProgressDialog(getActivity(),
                "正在请求数据", true);
        VolleyCenter.getVolley().addGetRequest(request,
                new VolleyListenerImpl<UserBalanceGetResponse>(
                        new UserBalanceGetResponse()) {

                    @Override
                    public void deleveryResponse(UserBalanceGetResponse response) {
                        // The dialog is cancelled for every delivered response, whether it
                        // succeeded or not; on failure the label keeps its layout text.
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        if(response.isSuccess()) {
                            // The balance is shown as returned, after a currency sign and a space,
                            // with no number formatting.
                            userBalance.setText("￥ " + response.getBalance());
                        }
                    }
                });
    }

    private void initView() {
        userBalance = (TextView) parentView.findViewById(R.id.user_balance);
    }

}
