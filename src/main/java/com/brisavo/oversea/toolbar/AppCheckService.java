/*
 * Runs a background loop that shows or hides the game bar float window, depending on whether this
 * app owns the top task and whether showing was requested. onStartCommand writes the request flag
 * from intent extras on the main thread. The CheckLoop on a single executor thread reads that flag
 * about once a second through isAppForeground, which also refreshes the foreground and
 * has-activities flags that end the loop.
 */
package com.brisavo.oversea.toolbar;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brisavo.oversea.manager.SDKGamesManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCheckService extends Service {

    private ActivityManager activityManager;
    private boolean foreground;
    private boolean hasActivities;
    /**
     * Volatile because onStartCommand writes it on the main thread while CheckLoop reads it on the
     * executor thread.
     */
    private volatile boolean showRequested;
    private ExecutorService checkExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The check loop runs on its own thread. It stops when no task rooted in this package
        // still has activities, or after the service is destroyed.
        checkExecutor = Executors.newSingleThreadExecutor();
        checkExecutor.execute(new CheckLoop());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent reaches a restarted sticky service; the show request then keeps its last
        // value.
        if (intent == null) {
            return START_STICKY;
        } else {
            // The current value is the default, so an intent without the "show" extra leaves the
            // request unchanged.
            showRequested = intent.getBooleanExtra("show", showRequested);
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkExecutor.shutdown();
    }

    /**
     * Both flags are cleared first, so when no task is reported, hasActivities stays false and the
     * loop ends after this pass. The result is true only when the top activity is from this
     * package and showing was requested.
     */
    private boolean isAppForeground() {
        hasActivities = false;
        foreground = false;
        List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(1);
        if (recentTaskInfos != null && !recentTaskInfos.isEmpty()) {
            ActivityManager.RunningTaskInfo recentTaskInfo = recentTaskInfos.get(0);
            if (recentTaskInfo != null) {
                foreground = recentTaskInfo.topActivity.getPackageName().equals(getPackageName());
                checkBaseActivity();
            }
        }
        return foreground && showRequested;
    }

    private void checkBaseActivity() {
        hasActivities = false;
        // Scans every task; the first whose base activity is from this package decides, and a
        // count of zero activities counts as none left.
        List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (recentTaskInfos != null) {
            for (int i = 0, size = recentTaskInfos.size(); i < size; i++) {
                ActivityManager.RunningTaskInfo recentTaskInfo = recentTaskInfos.get(i);
                if (recentTaskInfo != null && recentTaskInfo.baseActivity.getPackageName().equals(getPackageName())) {
                    hasActivities = recentTaskInfo.numActivities != 0;
                    return;
                }
            }
        }
    }

    /**
     * Read in the loop condition after each check, so it reflects the pass that just ran.
     */
    private boolean getHasActivities() {
        return hasActivities;
    }

    private void onAppBackground() {
        // 挂起窗口
        if (SDKGamesManager.getInstance().getGameBarManager() != null){
        	SDKGamesManager.getInstance().getGameBarManager().hideFloatWindow();
        }
    }

    private void onAppForeground() {
        // 显示窗口
        SDKGamesManager.getInstance().getGameBarManager().showFloatWindow();
    }

    private class CheckLoop implements Runnable {

        @Override
        public void run() {
            // Sleeps before each check, so the first show or hide happens about one second after
            // onCreate. An interrupt is swallowed and the check still runs.
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                if (isAppForeground()) {
                    onAppForeground();
                } else {
                    onAppBackground();
                }
            } while (getHasActivities() && !checkExecutor.isShutdown());
        }

    }

}
