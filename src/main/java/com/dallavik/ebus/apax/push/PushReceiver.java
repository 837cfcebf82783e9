/*
 * Takes push callbacks. onBind sends the push ids to the server through SetPushChannelRequest and
 * VolleyCenter, and writes is_bind into the shared preferences file only after a successful reply.
 * onUnbind writes false. A notification click starts MessageDetailActivity in a new task, with res
 * set to push and msg_id taken from the custom content.
 */
package com.dallavik.ebus.apax.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.api.volley.Response;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.request.SetPushChannelRequest;
import com.dallavik.ebus.apax.ui.message.MessageDetailActivity;
import com.dallavik.ebus.apax.utils.DataUtils;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送回调。绑定成功后把推送的 user id、channel id 报给服务器，成功后记下 is_bind（启动页、登录页
 * 据此不再绑定）；解绑（退出登录）后清除。点击通知打开消息详情，通知的自定义内容带 msg_id。
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(final Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // A non-zero code means binding failed; nothing is sent and is_bind is left as it was.
        if (errorCode != 0) {
            return;
        }
        // getUserInfo() must return a user here, because getSessionId is called on it directly.
        SetPushChannelRequest request = new SetPushChannelRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), userId, channelId);
        // A plain Response with no content tags is enough, since only success matters.
        VolleyCenter.getVolley().addGetRequest(request, new VolleyListenerImpl<Response>(new Response("push_channel_set")) {
            @Override
            public void deleveryResponse(Response response) {
                if (response.isSuccess()) {
                    // A failed or unreachable report leaves is_bind as it was.
                    saveBind(context, true);
                }
            }
        });
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // A failed unbind leaves is_bind as it was.
        if (errorCode == 0) {
            saveBind(context, false);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("res", "push");
        try {
            // If the content is not JSON or lacks an integer msg_id, the exception is logged and
            // the activity still opens without msg_id.
            intent.putExtra("msg_id", new JSONObject(DataUtils.nullStrToStr(customContentString, "{}")).getInt("msg_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    private static void saveBind(Context context, boolean isBind) {
        // commit writes synchronously. This is the same file named by PREFS_NAME, which the
        // activities read.
        context.getSharedPreferences(PaishengApplication.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("is_bind", isBind).commit();
    }
}
