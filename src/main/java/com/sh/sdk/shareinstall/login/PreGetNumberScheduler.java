/*
 * Repeats number prefetching for one login helper on a java.util.Timer. schedule cancels any
 * running timer, records the helper, and starts a task whose first delay and period both equal the
 * interval chosen by the helper's type. A zero or negative interval, or an unknown type, starts
 * nothing. Each tick prefetches again and silences callbacks with an empty listener; for the
 * telecom helper it also registers a listener through which the helper can change the interval,
 * which restarts the timer.
 */
package com.sh.sdk.shareinstall.login;

import com.sh.sdk.shareinstall.helper.CmccLoginHelper;
import com.sh.sdk.shareinstall.helper.TelecomLoginHelper;
import com.sh.sdk.shareinstall.helper.UnicomAvoidPwdLogin;
import com.sh.sdk.shareinstall.listener.IAvoidPwdInstance;
import com.sh.sdk.shareinstall.listener.PreGetNumberListener;

import java.util.Timer;
import java.util.TimerTask;

public class PreGetNumberScheduler {
    private IAvoidPwdInstance avoidPwdInstance;
    //移动配置的间隔
    private long cmccIntervalMs;
    //联通配置的间隔
    private long unicomIntervalMs;
    //电信使用返回值配置的间隔
    private long telecomIntervalMs;
    private Timer timer;
    private PreGetNumberListener defaultListener = new PreGetNumberListener() {
        @Override
        public void onPreGetNumberSuccess(String msg) {

        }

        @Override
        public void onPreGetNumberError(String msg) {

        }
    };
    /**
     * The new value is kept even when no timer is running, so the next schedule call uses it. A
     * running timer is restarted right away with the new period.
     */
    private TelecomLoginHelper.IntervalListener telecomListener = new TelecomLoginHelper.IntervalListener() {
        @Override
        public void onIntervalUpdated(long value) {
            telecomIntervalMs = value;
            if (timer != null) {
                schedule(avoidPwdInstance);
            }
        }
    };

    public PreGetNumberScheduler(long cmccIntervalMs,
                                 long unicomIntervalMs,
                                 long telecomIntervalMs) {
        this.cmccIntervalMs = cmccIntervalMs;
        this.unicomIntervalMs = unicomIntervalMs;
        this.telecomIntervalMs = telecomIntervalMs;
    }

    /**
     * 开始重试计时器
     */
    public void schedule(IAvoidPwdInstance instance) {
        // Cancelling first ensures that at most one timer is running for this scheduler.
        cancel();
        avoidPwdInstance = instance;
        startTimer();
    }

    private void startTimer() {
        if (avoidPwdInstance == null) {
            return;
        }
        long interval = getInterval();
        if (interval <= 0) {
            return;
        }
        // cancel sets timer to null, so each schedule call builds a fresh Timer; a cancelled Timer
        // cannot accept new tasks.
        if (timer == null) {
            timer = new Timer();
        }
        // With an interval of 120000 the first refetch runs two minutes after schedule, and later
        // ones follow two minutes after each previous run starts.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (avoidPwdInstance != null) {
                    avoidPwdInstance.preGetNumber(true);
                    //默认的忽略任何取号回调
                    avoidPwdInstance.setPreGetNumberListener(defaultListener);
                    if (avoidPwdInstance instanceof TelecomLoginHelper) {
                        ((TelecomLoginHelper)avoidPwdInstance).setIntervalListener(telecomListener);
                    }
                }
            }
        }, interval, interval);
    }

    /**
     * Picks the period by the helper's concrete class. An unknown class gives 0, which startTimer
     * treats as "do not start".
     */
    private long getInterval() {
        if (avoidPwdInstance == null) {
            return 0;
        }
        if (avoidPwdInstance instanceof CmccLoginHelper) {
            return cmccIntervalMs;
        } else if (avoidPwdInstance instanceof UnicomAvoidPwdLogin) {
            return unicomIntervalMs;
        } else if (avoidPwdInstance instanceof TelecomLoginHelper) {
            return telecomIntervalMs;
        }
        return 0;
    }

    /**
     * Timer.cancel drops all pending runs and ends the timer thread; nulling the field lets
     * startTimer create a new one.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
