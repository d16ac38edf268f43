/*
 * Sends JPush message broadcasts to the app and checks where they end up. A subscriber registered
 * with PushMessagePubliser for SYSTEM_NOTICE gets content type "6", while a null or unknown type
 * becomes a notification instead. The second test puts a recording default uncaught-exception
 * handler in place and runs the app's onCreate so that the crash logging wraps it. It then crashes
 * a worker thread and checks that the recorder saw the written crash file. Both tests restore the
 * shared singleton or handler in finally blocks.
 */
package com.zalmetec.sunny;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.zalmetec.sunny.module.push.entity.ItfMessageSuscriber;
import com.zalmetec.sunny.module.push.entity.MessageType;
import com.zalmetec.sunny.module.push.entity.PushMessage;
import com.zalmetec.sunny.module.push.helper.PushMessagePubliser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the crash log. */
public class PushJobTest extends Harness {

    @Test
    public void customPushReachesSubscriberOtherwiseNotification() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<String>();
        ItfMessageSuscriber subscriber = new ItfMessageSuscriber() {
            @Override
            public void handleMessage(MessageType type, PushMessage message) {
                // Joins type, title and content with ':' so one string comparison checks all
                // three.
                got.add(type + ":" + message.getTitle() + ":" + message.getContent());
            }
        };
        PushMessagePubliser.getPublisher().addSubsciber(subscriber, MessageType.SYSTEM_NOTICE);
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        try {
            app.sendBroadcast(push("6", "今晚停机维护"));
            waitFor("subscriber", () -> got.size() == 1);
            assertEquals("SYSTEM_NOTICE:系统通知:今晚停机维护", got.get(0));
            // A message handled by a subscriber must post no notification.
            assertEquals(0, nm.size());

            // Each pass sends a message whose type has no subscriber: null, then "abc". The count
            // must stay at 1 while the shown ticker becomes the second text, "消息abc", so the
            // second notification must replace the first rather than add to it.
            String[] badTypes = {null, "abc"};
            for (String type : badTypes) {
                final String text = "消息" + type;
                app.sendBroadcast(push(type, text));
                waitFor("notification", () -> nm.size() == 1
                        && text.equals(String.valueOf(nm.getAllNotifications().get(0).tickerText)));
            }
            // Neither unknown type may reach the SYSTEM_NOTICE subscriber.
            assertEquals(1, got.size());
        } finally {
            // Unregisters so the publisher singleton does not keep this test's subscriber for
            // later tests.
            PushMessagePubliser.getPublisher().removeSubscriber(subscriber, MessageType.SYSTEM_NOTICE);
        }
    }

    /**
     * Builds the broadcast the JPush receiver gets: its category is the app package, the title is
     * fixed, and the content type may be null.
     */
    private static Intent push(String contentType, String message) {
        Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        i.addCategory("com.zalmetec.sunny");
        i.putExtra(JPushInterface.EXTRA_TITLE, "系统通知");
        i.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        i.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType);
        return i;
    }

    @Test
    public void uncaughtExceptionIsLoggedBeforePreviousHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final File dir = new File(app.getFilesDir(), "crash");
        final List<String> seen = new ArrayList<String>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // If the crash directory does not exist, listFiles returns null and the
                // NullPointerException's text is recorded, which fails the final check.
                File[] logs = dir.listFiles();
                try {
                    // Exactly one log file is expected. Any other count is recorded as "logs: n"
                    // so the failure message shows it.
                    seen.add(logs.length == 1 ? new String(Files.readAllBytes(logs[0].toPath()),
                            StandardCharsets.UTF_8) : "logs: " + logs.length);
                } catch (Exception io) {
                    seen.add(io.toString());
                }
            }
        });
        try {
            app.onCreate(); // the app sets up its crash log over the handler it finds
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalStateException("boom");
                }
            }, "worker");
            worker.start();
            // The uncaught handler runs on the worker thread before it ends, so after join the
            // recorder has already run.
            worker.join();
        } finally {
            // Restored before the assertions so that a failing check cannot leave the recorder
            // installed.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        // One entry means the app's handler wrote its log and then passed the exception to the
        // handler it replaced. The log must name the thread and the exception.
        assertEquals(1, seen.size());
        assertTrue(seen.get(0), seen.get(0).contains("thread: worker")
                && seen.get(0).contains("IllegalStateException: boom"));
    }
}
