/*
 * Arms and clears one system alarm that broadcasts to FingerprintUpdateReceiver, with a TAG extra,
 * after interval milliseconds. init must run first to supply the context and AlarmManager;
 * otherwise start and cancel only log an error. Both methods build the same receiver intent with
 * request code 0, so cancel matches the alarm that start set.
 */
package com.brivavia.android.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brivavia.android.util.Logger;

/**
 * 指纹定时更新调度器
 */
public class UpdateScheduler {

    private Context context;

    /**
     * Delay before the next refresh, in milliseconds, added to the wall clock in start; for
     * example, 3600000 fires one hour after start.
     */
    private long interval;

    /**
     * 系统闹钟服务，用于定时发送更新广播
     */
    private AlarmManager alarmManager;

    /**
     * 设置定时调度时间间隔
     * @param interval
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public static UpdateScheduler getInstance() {
        return SchedulerHolder.instance;
    }

    /**
     * 初始化定时调度器
     * @param context
     */
    public void init(Context context) {
        // Each new generator calls this again, so the most recent context replaces the earlier
        // one.
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 开始
     */
    public void start () {
        if (this.context != null && alarmManager != null) {
            // With an interval of 0 no alarm is set, and periodic refresh stops until a later
            // response supplies a nonzero value.
            if (interval != 0) {
                Logger.info("Start Sending Next Update Broadcast");
                // 通过Intent和PendingIntent来指定具体的行为
                // 使Intent包含要启动的Receiver的上下文和类
                Intent receintent = new Intent(context, FingerprintUpdateReceiver.class);
                // Intent携带的额外信息
                receintent.putExtra("TAG", "BSFIT");
                // PendingIntent表示意图，但是意图并不会在第一时间去执行
                PendingIntent inten = PendingIntent.getBroadcast(context,0,receintent,0);
                // 对AlarmManager进行配置
                // 使用AlarmManager的set方法来指定具体要执行的Intent
                // 第一个参数type: RTC，不唤醒设备
                // 第二个参数: 触发的时间 triggerAtTime
                // 第三个参数: 到时发送的PendingIntent
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + interval, inten);
            } else {
                Logger.warn("Interval Time too close");
            }
        } else {
            Logger.error("Start Sending Next Update Broadcast failed");
        }
    }

    /**
     * 取消
     */
    public void cancel () {
        if (this.context != null && alarmManager != null) {
            Logger.info("Cancel Sending Next Update Broadcast");
            // 通过Intent和PendingIntent来指定具体的行为
            // 使Intent包含要启动的Receiver的上下文和类
            Intent receintent = new Intent(context, FingerprintUpdateReceiver.class);
            // Intent携带的额外信息
            receintent.putExtra("TAG", "BSFIT");
            // PendingIntent表示意图，但是意图并不会在第一时间去执行
            PendingIntent inten = PendingIntent.getBroadcast(context,0,receintent,0);
            alarmManager.cancel(inten);
        } else {
            Logger.error("Start Sending Next Update Broadcast failed");
        }
    }

}
