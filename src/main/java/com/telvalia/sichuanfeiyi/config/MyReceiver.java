/*
 * Receives JPush broadcasts and branches on the intent action. The registration id, arriving
 * notifications and rich-push callbacks are only logged, and a custom message is printed to
 * standard output. An opened notification is reported back to JPush and then turned into the
 * launch of a detail screen, chosen by the JSON in the notification's extra field.
 */
package com.telvalia.sichuanfeiyi.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telvalia.sichuanfeiyi.activity.NewsDetailActivity;
import com.telvalia.sichuanfeiyi.activity.SideFeiyiDetailActivity;
import com.telvalia.sichuanfeiyi.activity.VolounteerEventDetailActivity;
import com.telvalia.sichuanfeiyi.utils.LoginUtils;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private static final String SIDE = "side";
    private static final String NEWS = "news";
    private static final String VOLOUNTTER = "volounteer";
    /**
     * Built lazily the first time onAction runs on this receiver instance.
     */
    private LoginUtils lu;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

            // EXTRA_EXTRA carries the JSON string whose type and id fields decide which screen
            // opens.
            onAction(context,bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
    //open the detail activity matching the "type" field of the extras
    private void onAction(Context context,String extras) {
        if (null == lu) {
            lu = new LoginUtils(context);
        }
        try{
            // Expects JSON such as {"type":"news","id":"42"}. Malformed text or a missing type key
            // throws, the catch below prints it, and no screen opens.
            JSONObject jo = new JSONObject(extras);
            String type = jo.getString("type");
            Intent intent = new Intent();
            // Required because a receiver's context is not an Activity, and starting an activity
            // from such a context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // side, news and volounteer each pick a detail activity and forward the id as the "id"
            // extra. Any other value leaves the intent without a target class.
            if(SIDE.equals(type)){
                intent.setClass(context, SideFeiyiDetailActivity.class);
                intent.putExtra("id",jo.getString("id"));
            } else if (NEWS.equals(type)) {
                intent.setClass(context, NewsDetailActivity.class);
                intent.putExtra("id",jo.getString("id"));
            } else if (VOLOUNTTER.equals(type)) {
                intent.setClass(context, VolounteerEventDetailActivity.class);
                intent.putExtra("id",jo.getString("id"));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //print the custom message
    private void processCustomMessage(Context context, Bundle bundle) {
        // All three values are read from the bundle only to be printed; nothing is stored or
        // shown.
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        System.out.println("接受到了:"+title +" : " + message+" : "+extras);
    }

}
