/*
 * Watches how many threads are alive and reports through a callback when the count reaches a
 * threshold. The singleton registers with EventBus when it is built. Each GameOnlineEvent reads
 * ServerConfig to set the interval and threshold, then starts or stops a worker that reschedules
 * itself on a shared Handler. While the count stays below the threshold, the check interval grows.
 * When the limit is hit, it reports and resets the interval.
 */
package com.ixriza.sdk.component.threadmonitor;

import android.os.Handler;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Public, as EventBus invokes its @Subscribe method by reflection.
public class ThreadMonitor {

    /**
     * Back-off added to the interval after each check that finds the count under the threshold.
     */
    private static final long STEP = 10 * 1000L;
    private static volatile ThreadMonitor mInstance;
    /**
     * Handler() binds to the looper of whichever thread first loads this class, and both the start
     * post and every reschedule go through it.
     */
    private static Handler handler = new Handler();

    /**
     * Not constant: replaced from the server rate and used as the reset value after each report.
     */
    private long DEFAULT_INTERVAL = 60 * 1000L;
    private boolean isRunning = false;
    private long interval = DEFAULT_INTERVAL;
    private long threshold = 200;
    private ThreadMonitorCallback callback;

    private ThreadMonitor() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Double-checked locking on the volatile field, so only one instance registers with EventBus.
     */
    static ThreadMonitor getInstance() {
        if (mInstance == null) {
            synchronized (ThreadMonitor.class) {
                if (mInstance == null) {
                    mInstance = new ThreadMonitor();
                }
            }
        }
        return mInstance;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        LogUtil.d("thread-monitor", "receive server config");
        if (serverConfig.isThreadEnable()) {
            if (serverConfig.getThreadRate() > 0) {
                // The rate is taken as seconds, so for example a rate of 30 gives 30000 ms for
                // both the base and the current interval.
                DEFAULT_INTERVAL = serverConfig.getThreadRate() * 1000;
                interval = DEFAULT_INTERVAL;
            }
            if (serverConfig.getThreadThreshold() > 0) {
                threshold = serverConfig.getThreadThreshold();
            }
            startMonitor();
        } else {
            stopMonitor();
        }
    }

    private void startMonitor() {
        isRunning = true;
        handler.post(new ThreadMonitorWorker());
    }

    private void stopMonitor() {
        // Only clears the flag; the worker already queued runs once more, sees false, and does not
        // repost itself, which ends the loop.
        isRunning = false;
    }

    void registerCallback(ThreadMonitorCallback callback) {
        this.callback = callback;
    }

    private class ThreadMonitorWorker implements Runnable {

        @Override
        public void run() {
            try {
                if (isRunning) {
                    if (!isBeyondLimit()) {
                        // For example, with the default 60 s base, quiet checks are spaced 60, 70,
                        // 80 s and so on apart, until a breach resets the spacing to the base.
                        interval += STEP;
                    } else {
                        interval = DEFAULT_INTERVAL;
                        report();
                    }
                    handler.postDelayed(this, interval);
                }
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }

        private boolean isBeyondLimit() {
            // Counts live threads from a snapshot. The count equalling the threshold also counts
            // as a breach, so with the default of 200, exactly 200 threads triggers a report.
            int threadCounts = (Thread.getAllStackTraces() == null) ? 0 : Thread.getAllStackTraces().size();
            return threadCounts >= threshold;
        }

        /**
         * Each getAllStackTraces call takes a new snapshot, so the logged count, the threadCounts
         * value and the names listed can differ slightly.
         */
        private void report() {
            Log.e("ixriza", "Too much threads created! Count:" + Thread.getAllStackTraces().size());
            Map<String, String> report = new HashMap<>();
            report.put("threadCounts", "" + Thread.getAllStackTraces().size());
            try {
                StringBuilder threadInfo = new StringBuilder();
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    threadInfo.append(entry.getKey().getName()).append("\n");
                }
                report.put("threadInfo", threadInfo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onLimitTriggered(report);
            }
        }
    }
}
