/*
 * Handles broadcasts from the JPush SDK. A custom message whose content type parses to an integer
 * becomes a PushMessage, which is handed to the app-wide publisher; any exception along that path
 * posts a plain system notification with the message text instead. Notification broadcasts are
 * only logged, and any other action is logged as unhandled.
 */
package com.zalmetec.sunny.module.push.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.module.push.entity.MessageType;
import com.zalmetec.sunny.module.push.entity.PushMessage;
import com.zalmetec.sunny.module.push.helper.PushMessagePubliser;

public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "pushreceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            handleMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接收到推送下来的通知");
            
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    
    private void handleMessage(Context context, Bundle bundle) {
        // EXTRA_CONTENT_TYPE carries the channel number as text; a null or non-numeric value makes
        // Integer.valueOf throw, which sends the message to showNotification.
        String content_type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        
        int type;
        try {
            type = Integer.valueOf(content_type);
            MessageType messageType = MessageType.lookUp(type);
            // Exceptions from the lookup, from buildMessage or from publish land in the same
            // catch, so a failure at any of these steps also ends in the fallback notification.
            PushMessagePubliser.getPublisher().publish(buildMessage(bundle, context, messageType));
            
        }catch (Exception e){
            // content type missing or unknown: fall back to a plain notification
            showNotification(bundle, context);
        }
        
    }
    
    /**
     * Builds a Notification from the message text with the default sound on the default stream and posts it.
     */
    private void showNotification(Bundle bundle, Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        notification = new Notification();
        
        notification.icon = R.drawable.ic_launcher;
        
        notification.tickerText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        // Every fallback uses id 0, so a new one replaces the one still showing instead of
        // stacking.
        notificationManager.notify(0, notification);
    }
    
    private PushMessage buildMessage(Bundle bundle, Context context, MessageType type) {
        PushMessage message = new PushMessage();
        message.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
        message.setExtra(bundle.getString(JPushInterface.EXTRA_EXTRA));
        message.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
        // The channel is the resolved MessageType's code, not the raw content type string.
        message.setChannel(type.getCode());
        message.setPush_time(System.currentTimeMillis());
        // Expiry is two days after receipt: 86400000 ms per day times 2 is 172800000 ms, which
        // still fits in int before it is added to the long time.
        message.setExc_time(System.currentTimeMillis()+86400000*2);
        message.setIsread(false);
        return message;
    }
    
}
