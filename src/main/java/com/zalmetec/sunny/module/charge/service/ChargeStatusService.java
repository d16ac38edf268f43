/*
 * Runs a charge session in the background: it polls the charge/status endpoint for one gid,
 * reports results to listeners registered through the binder, and keeps one ongoing notification
 * current. Binding schedules the first poll after 5 s. In pile mode the handler re-polls every 5 s
 * until one of these ends it: status 165, status 170, a seventh non-matching answer, an exception
 * or a failed request. Status 165 switches to charge mode, which polls every 10 s until onDestroy
 * and passes each parsed ChargeStatus to the status listener. gid and orderNumber come from the
 * start intent, and both listeners should be set before answers arrive.
 */
package com.zalmetec.sunny.module.charge.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.entity.ChargeStatus;
import com.zalmetec.sunny.module.charge.ui.ChargeMonitorActivity;

import java.util.Random;

public class ChargeStatusService extends Service {

    private final int FETCHCODE = 0;
    private final int PILESTATUSFETCHGAP = 5 * 1000;// 获取充电桩状态时间间隔
    private final int CHARGESTATUSFETCHGAP = 10 * 1000;// 获取充电状态时间间隔

    public static final int PILESTATUSFLAG = 17;
    public static final int CHARGESTATUSFLAG = 18;
    /**
     * This is the message onBind schedules; it starts as the pile-start poll and becomes
     * CHARGESTATUSFLAG once status 165 is seen.
     */
    private int pollFlag = PILESTATUSFLAG;

    /**
     * Replaced by each parsed status before the charging notification is drawn;
     * updateNotification(int) reads its voltage and current from here.
     */
    private ChargeStatus lastStatus = new ChargeStatus();// 刚启动时默认状态

    /**
     * Both values come from the start intent in onStartCommand and stay null until it runs,
     * including for a bind that arrives first.
     */
    private String mGId;
    private String mOrderNumber;
    private NotificationManager mNotificationManager;
    /**
     * All three notification methods post under this ID, so each call replaces the previous
     * notification, and onDestroy cancels it.
     */
    private int NOTIFICATION_ID_CHARGE = 123;
    private int NOTIFICATION_ID_FULL = 126;

    /**
     * Counts non-start answers in pile mode and is never reset, so the retry limit applies once
     * per service instance.
     */
    private int StartCheckCount = 0;
    /**
     * Set in onDestroy; response callbacks check it because a request sent before destruction can
     * still answer afterwards.
     */
    private boolean destroyed = false;

    // 实例化一个轮询查询充电桩状态的handler
    private Handler mTimerHandler = new Handler() {
        // Each message sends one POST carrying the current gid; a pile poll reschedules itself
        // only on the retry path, while a charge poll reschedules unconditionally.
        @Override
        public void handleMessage(Message msg) {

            JSONObject js = new JSONObject();
            js.put("gid", mGId);
            switch (msg.what) {
                case PILESTATUSFLAG:
                    Log.e("flo", "轮询：=========>PILESTATUSFLAG");
                    HttpConnection.getConnection().httpPostViaJson(
                            "charge/status", js, new ResultHandler() {
                                @Override
                                protected void onSuccess(String result) {
                                    // An answer that arrives after onDestroy polls and notifies no more.
                                    if (destroyed) {
                                        return;
                                    }
                                    try {
                                        ChargeStatus mChargeStatus = JSON
                                                .parseObject(result,
                                                        ChargeStatus.class);
                                        // Status 165 means started: the status is stored, the
                                        // charging layout is drawn at a fixed 50 percent and
                                        // success is reported. Queued pile polls are then dropped
                                        // so none runs in charge mode, and pollFlag switches so
                                        // later polls are charge polls.
                                        if (mChargeStatus.status == 165) {// 成功启动
                                            lastStatus = mChargeStatus;
                                            updateNotification(50);
                                            onPileStatusChangeListener
                                                    .startSuccessOrFail(true, "");
                                            mTimerHandler.removeMessages(PILESTATUSFLAG);
                                            pollFlag = CHARGESTATUSFLAG;
                                            mTimerHandler.sendEmptyMessageDelayed(
                                                    CHARGESTATUSFLAG,
                                                    CHARGESTATUSFETCHGAP);
                                        } else if (mChargeStatus.status == 170) {// 电量已满
                                            // Status 170 reports failure with a battery-full
                                            // message and stops pile polling without starting
                                            // charge polling.
                                            onPileStatusChangeListener
                                                    .startSuccessOrFail(false,
                                                            "电量已满");
                                            mTimerHandler.removeMessages(PILESTATUSFLAG);
                                        } else {
                                            // Post-increment check: answers seen with the count at
                                            // 0 through 5 retry, so six retries happen 5 s apart
                                            // and the seventh non-matching answer reports failure.
                                            if (StartCheckCount++ > 5) {
                                                Log.e("flo", "重试超过5次，启动失败");
                                                mTimerHandler.removeMessages(PILESTATUSFLAG);
                                                onPileStatusChangeListener
                                                        .startSuccessOrFail(
                                                                false,
                                                                "充电桩启动失败，请重试");
                                            } else {
                                                // Shows the starting layout with an indeterminate
                                                // bar while waiting for the next poll.
                                                updateNotification();
                                                mTimerHandler
                                                        .sendEmptyMessageDelayed(
                                                                PILESTATUSFLAG,
                                                                PILESTATUSFETCHGAP);
                                            }
                                        }


                                    } catch (Exception e) {
                                        // Any exception in this callback's body ends pile polling
                                        // and reports failure with an empty message.
                                        Log.e("flo", "捕获到异常，启动失败");
                                        mTimerHandler.removeMessages(PILESTATUSFLAG);
                                        onPileStatusChangeListener
                                                .startSuccessOrFail(false, "");
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                protected void onFailure(String errorMsg) {
                                    // A failed request is not retried; it ends pile polling as a
                                    // start failure.
                                    Log.e("flo", "接口调用失败，启动失败");
                                    mTimerHandler.removeMessages(PILESTATUSFLAG);
                                    onPileStatusChangeListener
                                            .startSuccessOrFail(false, "");
                                }
                            });

                    break;

                case CHARGESTATUSFLAG:
                    Log.e("flo", "轮询：=========>CHARGESTATUSFLAG");
                    // Only onSuccess is overridden here, and the next poll is scheduled below
                    // regardless of the answer.
                    HttpConnection.getConnection().httpPostViaJson(
                            "charge/status", js, new ResultHandler() {

                                @Override
                                protected void onSuccess(String result) {
                                    if (destroyed) {
                                        return;
                                    }
                                    try {
                                        // Each answer replaces lastStatus before the listener and
                                        // the notification read it; the notification still shows a
                                        // fixed 50 percent.
                                        lastStatus = JSON.parseObject(result, ChargeStatus.class);
                                        onStatusChangedListener
                                                .updateStatus(lastStatus);
                                        updateNotification(50);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                    // Scheduled right after sending rather than in the callback, so charge polling
                    // keeps a 10 s rhythm until onDestroy removes the message.
                    mTimerHandler.sendEmptyMessageDelayed(CHARGESTATUSFLAG,
                            CHARGESTATUSFETCHGAP);
                    break;
            }
        };
    };

    @Override
    public IBinder onBind(Intent i) {
        Log.e("flo", "bind----PILESTATUSFLAG");
        // Starts polling 5 s after binding using pollFlag, which is the pile poll on the first
        // bind.
        mTimerHandler.sendEmptyMessageDelayed(pollFlag,
                PILESTATUSFETCHGAP);
        return new ChargeStatusBinder();
    }

    @Override
    public int onStartCommand(Intent i, int flag, int startId) {
        mGId = i.getStringExtra("gid");
        mOrderNumber = i.getStringExtra("orderNumber");
        // Posted again now that the notification can open the monitor for this gid and order.
        showChargeNotification();
        Log.e("flo", "status service started");
        super.onStartCommand(i, flag, startId);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so polling then stops.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onRebind(Intent i) {
        super.onRebind(i);
        Log.e("flo", "rebind");
    }

    @Override
    public void onCreate() {
        // Runs before onStartCommand, so this notification opens the monitor with a null gid and
        // order; it also initialises mNotificationManager, which the update methods and onDestroy
        // use.
        showChargeNotification();
        Log.e("flo", "service created");
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent i) {
        Log.e("flo", "unbind");
        super.onUnbind(i);
        // Returning true makes later binds go to onRebind instead of onBind, so a rebind does not
        // schedule another poll; polls already queued continue while unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.e("flo", "service ---destory");
        // Set before the queued polls are removed, so answers to requests already in flight are
        // ignored instead of rescheduling or redrawing.
        destroyed = true;
        // Removes the ongoing notification, which the user cannot dismiss.
        mNotificationManager.cancel(NOTIFICATION_ID_CHARGE);
        mTimerHandler.removeMessages(CHARGESTATUSFLAG);
        mTimerHandler.removeMessages(PILESTATUSFLAG);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.e("flo", "onLowMemory");
        super.onLowMemory();
    }

    /**
     * 创建充电通知
     */
    private void showChargeNotification() {
        // This is the only place mNotificationManager is assigned, so it must run before either
        // updateNotification method.
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        Intent toChargeStatus = new Intent(this, ChargeMonitorActivity.class);
        toChargeStatus.putExtra("gid", mGId);
        toChargeStatus.putExtra("orderNumber", mOrderNumber);
        Random r = new Random();
        // A random request code makes this PendingIntent distinct from earlier ones, since extras
        // alone do not distinguish PendingIntents; FLAG_UPDATE_CURRENT only matters on a code
        // collision.
        PendingIntent pIntent = PendingIntent.getActivity(this, r.nextInt(),
                toChargeStatus, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(pIntent)
                .setAutoCancel(false).setSmallIcon(R.drawable.ic_launcher).setPriority(Notification.PRIORITY_HIGH).setOngoing(true);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_on_charge);
        Notification notify = mBuilder.build();
        // The custom layout is shown as inflated, with no text or progress set.
        notify.contentView = mRemoteViews;
        mNotificationManager.notify(NOTIFICATION_ID_CHARGE, notify);
    }

    /**
     * 更新通知内容
     */
    private void updateNotification(int progress) {
        // Voltage and current come from lastStatus, while the bar and the percent text use the
        // progress argument.
        ChargeStatus mStatus = lastStatus;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        Intent toChargeStatus = new Intent(this, ChargeMonitorActivity.class);
        toChargeStatus.putExtra("gid", mGId);
        toChargeStatus.putExtra("orderNumber", mOrderNumber);
        Random r = new Random();
        PendingIntent pIntent = PendingIntent.getActivity(this, r.nextInt(),
                toChargeStatus, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(pIntent)
                .setAutoCancel(false).setSmallIcon(R.drawable.ic_launcher).setPriority(Notification.PRIORITY_HIGH).setOngoing(true);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_on_charge);
        mRemoteViews.setViewVisibility(R.id.tv_charge_voltage, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.tv_charge_current, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.tv_progress, View.VISIBLE);
        mRemoteViews.setTextViewText(R.id.tv_status_title, "正在充电");
        mRemoteViews.setProgressBar(R.id.progress_bar, 100, progress, false);
        // Displayed values are vt and et divided by ten: vt 2205 prints as 220.5 V and et 163 as
        // 16.3 A.
        mRemoteViews.setTextViewText(
                R.id.tv_charge_voltage,
                String.format("当前电压：%s V", mStatus.vt/10f));
        mRemoteViews
                .setTextViewText(R.id.tv_charge_current, String.format("当前电流：%s A", mStatus.et/10f));
        // %% yields a literal percent sign, so progress 50 shows as "50 %".
        mRemoteViews.setTextViewText(R.id.tv_progress, String.format("%s %%", progress));
        Notification notify = mBuilder.build();
        notify.contentView = mRemoteViews;
        mNotificationManager.notify(NOTIFICATION_ID_CHARGE, notify);
    }

    /**
     * 更新通知内容
     */
    private void updateNotification() {
        // Draws the pile-starting state: the title changes, voltage, current and percent are
        // hidden, and the progress bar is indeterminate.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        Intent toChargeStatus = new Intent(this, ChargeMonitorActivity.class);
        toChargeStatus.putExtra("gid", mGId);
        toChargeStatus.putExtra("orderNumber", mOrderNumber);
        Random r = new Random();
        PendingIntent pIntent = PendingIntent.getActivity(this, r.nextInt(),
                toChargeStatus, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setWhen(System.currentTimeMillis()).setContentIntent(pIntent)
                .setAutoCancel(false).setSmallIcon(R.drawable.ic_launcher).setPriority(Notification.PRIORITY_HIGH).setOngoing(true);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_on_charge);
        mRemoteViews.setProgressBar(R.id.progress_bar, 100, 0, true);
        mRemoteViews.setTextViewText(R.id.tv_status_title, "充电桩启动中");
        mRemoteViews.setViewVisibility(R.id.tv_charge_voltage, View.GONE);
        mRemoteViews.setViewVisibility(R.id.tv_charge_current, View.GONE);
        mRemoteViews.setViewVisibility(R.id.tv_progress, View.GONE);

        Notification notify = mBuilder.build();
        notify.contentView = mRemoteViews;
        mNotificationManager.notify(NOTIFICATION_ID_CHARGE, notify);
    }

    /**
     * Bound clients use getService to reach this instance and register both listeners.
     */
    public class ChargeStatusBinder extends Binder {
        public ChargeStatusService getService() {
            return ChargeStatusService.this;
        }
    }

    /**
     * Called on every successful charge-mode answer, so it must be set before charge polling
     * starts.
     */
    private OnStatusChangedListener onStatusChangedListener;

    // 更新充电状态变化的接口
    public interface OnStatusChangedListener {
        void updateStatus(ChargeStatus status);
    }

    public void setOnStatusChangedListener(
            OnStatusChangedListener listener) {
        this.onStatusChangedListener = listener;
    }

    /***************************** 充电桩启动结果监听 **********************************************/
    private OnPileStatusChangedListener onPileStatusChangeListener;

    // 更新充电桩状态变化的接口
    public interface OnPileStatusChangedListener {
        /**
         * Receives true on status 165 and false with a message otherwise; the message is empty
         * after an exception or a failed request.
         */
        void startSuccessOrFail(boolean isSuccess, String msg);
    }

    /**
     * Must be set before the first pile-poll answer arrives, because the callbacks call this
     * listener directly.
     */
    public void setOnPileStatusChangedListener(
            OnPileStatusChangedListener listener) {
        this.onPileStatusChangeListener = listener;

    }

}
