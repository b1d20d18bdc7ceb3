/*
 * Runs a login check every ten minutes on a UTLTimer and tells a delegate when each check starts
 * and ends. startTimer schedules CheckTask, which builds an SVCManagerCheckLogin for the session
 * held in SVCSessionInfoEx and registers this class as its delegate. didEndSvcCheckLogin forwards
 * the result and clears svcCheckLogin, so a later tick may start another check. lastCheckLogin
 * survives stopTimer, so a restarted timer waits only for the rest of the current period.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLTimer;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLTimerTask;

public class SVCManagerPeriodicCheckLogin implements SVCManagerCheckLogin.SVCManagerCheckLoginDelegate {
    private SVCManagerPeriodicLoginCheckDelegate delegate;

    private UTLTimer timer = null;
    private SVCManagerCheckLogin svcCheckLogin = null;
    /**
     * UTLTimer.now value taken when the last check started. 0 means no start has been recorded
     * yet.
     */
    private long lastCheckLogin = 0;
    private boolean withInfo = true;

    private static final int SVC_PERIODIC_INTERVAL = 10 * 60 * 1000; // 10分

    public interface SVCManagerPeriodicLoginCheckDelegate {
        void startPeriodicCheckLogin();

        void endPeriodicCheckLogin(SRVDataLoginInfo loginInfo, SVCResult result);
    }

    public void delegate(SVCManagerPeriodicLoginCheckDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean withInfo() {
        return withInfo;
    }

    public void withInfo(boolean withInfo) {
        this.withInfo = withInfo;
    }

    public void startTimer() {
        long now = UTLTimer.now();
        // While a timer exists the call does nothing, so repeated calls do not stack timers.
        if (this.timer == null) {
            long delay = 0;
            long interval = SVC_PERIODIC_INTERVAL;
            // 最終確認がない場合は1周期後に実行する
            if (this.lastCheckLogin == 0) {
                this.lastCheckLogin = now;
                delay = interval;
            } else {
                // 残り時間後に実行する
                if (this.lastCheckLogin + interval > now) {
                    delay = (this.lastCheckLogin + interval) - now;
                }
            }

            this.timer = new UTLTimer();
            this.timer.schedule(new CheckTask(this), delay, interval);
            UTLLogger.D("【Start】periodic check login timer[%d]", delay);
        }
    }

    public void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            // Clearing the field lets a later startTimer create a new timer.
            this.timer = null;
            UTLLogger.D("【End】periodic check login timer");
        }
    }

    private static class CheckTask extends UTLTimerTask {
        private SVCManagerPeriodicCheckLogin mParent;

        public CheckTask(SVCManagerPeriodicCheckLogin parent) {
            mParent = parent;
        }

        protected void finalize() throws Throwable {
            super.finalize();
            mParent = null;
        }

        @Override
        public void run() {
            // A tick that comes while the previous check is still pending is skipped, so only one
            // check runs at a time.
            if (mParent.svcCheckLogin == null) {
                // ログインチェック処理開始
                if (mParent.delegate != null) {
                    mParent.delegate.startPeriodicCheckLogin();
                }
                SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();
                mParent.svcCheckLogin = new SVCManagerCheckLogin();
                mParent.svcCheckLogin.delegate(mParent);
                mParent.svcCheckLogin.chekckLogin(sessionInfo.srvInformation(), mParent.withInfo);
                // The time is recorded when the check starts, not when it ends.
                mParent.lastCheckLogin = UTLTimer.now();
            }
        }
    }

    @Override
    public void didEndSvcCheckLogin(SRVDataLoginInfo loginInfo, SVCResult result) {
        if (delegate != null) {
            delegate.endPeriodicCheckLogin(loginInfo, result);
        }
        // Cleared after the delegate is notified, so during that callback the check still counts
        // as in progress.
        svcCheckLogin = null;
    }

}
