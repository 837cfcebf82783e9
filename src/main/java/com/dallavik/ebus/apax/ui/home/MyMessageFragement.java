/*
 * Lists the user's messages from the server 20 per page, with pull-to-refresh and append-style
 * load-more. Tapping a message lowers the host's unread count when the message is unread, stores
 * the tapped list index through LitePaulUtils, and opens the detail screen. On return, onResume
 * marks that index read locally instead of reloading, then resets the stored index to -1. A stored
 * -1 makes onResume request the list again. The error layout covers the empty and failed states
 * and retries with a dialog when tapped.
 */
package com.dallavik.ebus.apax.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.MessageInfo;
import com.dallavik.ebus.apax.api.volley.request.QueryMessageRequest;
import com.dallavik.ebus.apax.api.volley.response.QueryMessageResponse;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.adapter.MessageAdapter;
import com.dallavik.ebus.apax.ui.message.MessageDetailActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的消息Fragment
 *
 */
public class MyMessageFragement extends Fragment {

    private XListView listView;
    /**
     * Shared with the adapter; first pages replace its contents and load-more pages append to it.
     */
    private ArrayList<MessageInfo> infoList;
    private MessageAdapter adapter;
    /**
     * Set in onCreateView before the first initData, which needs it for the progress dialog.
     */
    private MenuActivity mContext;
    private View parentView;

    /**
     * Doubles as the retry button; initView gives it a click listener that reloads with a dialog.
     */
    private LinearLayout mLlErrorLayout;
    private TextView mTvErrorText;
    private Dialog progressDialog;
    /**
     * 页码
     */
    private int pageNo = 1;
    /**
     * 都是(true)加载更多
     */
    private boolean isRequstMore = false;

    /**
     * Refresh returns to page 1 in replace mode; load-more switches to append mode and leaves
     * pageNo to be advanced only when the reply succeeds.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            pageNo = 1;
            isRequstMore = false;
            initData(false);
            // 这个地方重新获取未读消息的adapter
            ((MenuActivity) getActivity()).getRestMsgCount();
        }

        @Override
        public void onLoadMore() {
            // isRequstMore stays true until the next refresh, so any initData call until then asks
            // for page pageNo + 1 and appends.
            isRequstMore = true;
            initData(false);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

            // newUnreadCount is the unread count minus one, e.g. 3 unread gives 2. It is applied only
            // when the tapped message is still unread.
            int unreadCount = ((MenuActivity) getActivity()).getNoReadMsgCount();
            int newUnreadCount = unreadCount - 1;

            // 跳转到详情
            Intent intent = new Intent(getActivity(), MessageDetailActivity.class);

            // List positions are one ahead of infoList, so i - 1 indexes the tapped message; the
            // same index goes into the extras and into updateReadMsgId.
            MessageInfo msgInfo = infoList.get(i - 1);
            // 未读消息需更新未读数量
            if (msgInfo.getReadStatus() == 0) {
                ((MenuActivity) getActivity()).setNoReadMsgCount(newUnreadCount);
                ((MenuActivity) getActivity()).setMsgItemIcon(newUnreadCount);
            }
            // Every field the detail screen needs travels as an extra, with "res" set to "list"
            // and the read status passed as it was before the tap.
            intent.putExtra("msg_content", msgInfo.getContent());
            intent.putExtra("msg_id", msgInfo.getMsgId());
            intent.putExtra("msg_title", msgInfo.getTitle());
            intent.putExtra("msg_creat_time", msgInfo.getTime());
            intent.putExtra("msg_res", msgInfo.getMsgRes());
            intent.putExtra("msg_status", msgInfo.getReadStatus());
            intent.putExtra("res", "list");
            intent.putExtra("click_position", i - 1);

            // onResume reads this index back to mark the message read without a full reload.
            LitePaulUtils.getInstance().updateReadMsgId(i - 1);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_my_message, container, false);
        // mContext must be set before initData, which passes it to the progress dialog.
        mContext = (MenuActivity) getActivity();
        initView();
        initData(true);
        return parentView;
    }

    private void initView() {

        listView = (XListView) parentView.findViewById(R.id.listView);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a first-page reply decides it.
        listView.setPullLoadEnable(false);

        infoList = new ArrayList<MessageInfo>();
        adapter = new MessageAdapter(infoList, getActivity());
        listView.setAdapter(adapter);

        mTvErrorText = (TextView) parentView.findViewById(R.id.error_text);
        mLlErrorLayout = (LinearLayout) parentView.findViewById(R.id.error_layout);
        mLlErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                initData(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyMessageFragement");

        // Both onCreateView and onResume run on first display; with the stored index at -1 this
        // resume also calls initData.
        int position = LitePaulUtils.getInstance().getUserInfo().getReadMsgId();

        // 表示这个数据需要全部刷新
        if (position == -1) {
            initData(false);
        } else {
            // 表示更新集合中的一个位置
            position = LitePaulUtils.getInstance().getUserInfo().getReadMsgId();
            if (position != -1) {
                // Marks the tapped message read, then resets the stored index so the next resume
                // does not apply it again.
                refreshMsgList(position);
                LitePaulUtils.getInstance().updateReadMsgId(-1);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyMessageFragement");
    }

    /**
     * 初始化数据
     *
     */

    private void initData(boolean isShow) {

        // Page size 20 matches the ">= 20" load-more check in the callback; pageNo is the last page
        // loaded, so a load-more asks for the one after it.
        QueryMessageRequest request = new QueryMessageRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), String.valueOf(isRequstMore ? pageNo + 1 : pageNo), String.valueOf(20));

        // Only shown loads open a dialog; pull gestures rely on the list's own indicators.
        if (isShow) {
            progressDialog = ProgressDialogUtil.showProgressDialog(mContext, "正在请求数据", true);
        }

        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<QueryMessageResponse>(new QueryMessageResponse()) {

            @Override
            public void deleveryResponse(QueryMessageResponse response) {

                // These run before the success check, so a failed reply also stops both pull
                // indicators and updates the refresh time.
                ProgressDialogUtil.cancleProgressDialog(progressDialog);
                listView.setRefreshTime(DataUtils.getData2());
                listView.stopLoadMore();
                listView.stopRefresh();

                if (response.isSuccess()) {

                    if (!isRequstMore) {
                        // A first-page reply replaces the whole list.
                        infoList.clear();

                        // Only a first page sets load-more: on for a full page, off for a short
                        // one. Appended pages never change it.
                        listView.setPullLoadEnable(response.getInfoList().size() >= 20);
                    } else {
                        // pageNo advances only after a successful load-more: with pageNo 1 the
                        // request asks for page 2 and success makes pageNo 2; a failure leaves 1,
                        // so a retry asks for page 2 again.
                        pageNo++;
                    }
                    infoList.addAll(response.getInfoList());
                    adapter.notifyDataSetChanged();

                    // An empty list after success shows the no-message text; tapping the layout
                    // retries.
                    if (infoList.size() == 0) {
                        mLlErrorLayout.setVisibility(View.VISIBLE);
                        mTvErrorText.setText("您暂时没有消息,您可以点击重试哦...");
                    } else {
                        mLlErrorLayout.setVisibility(View.GONE);
                    }

                    listView.setAdapter(adapter);
                    // 设置完数据后清空位置
                    LitePaulUtils.getInstance().updateReadMsgId(-1);

                } else {
                    // Failure leaves infoList and pageNo unchanged and shows the retry prompt.
                    mLlErrorLayout.setVisibility(View.VISIBLE);
                    mTvErrorText.setText("获取消息列表失败,请点击重试...");
                }

            }

        });
    }

    /**
     * 更新消息状态,其实不需要很精准的
     *
     * @param position
     */
    public void refreshMsgList(int position) {

        // 刷新消息列表
        if (infoList.size() == 0) {
            // With no messages loaded there is nothing to mark, so the stored index is ignored.
            return;
        }

        // Status 1 is the read state, opposite to the 0 the item click treats as unread; e.g.
        // position 2 marks the third message.
        infoList.get(position).setReadStatus(1);
        adapter.notifyDataSetChanged();

    }

}
