/*
 * Tracks whether the application is in the foreground by debouncing activity resume and pause
 * events on the main thread. Each resume cancels a pending pause runnable and schedules the resume
 * runnable; each pause does the reverse. A quick pause-then-resume while switching between
 * activities therefore never flips the flag. IDLAPIImpl registers and unregisters this object and
 * calls detach.
 */
package com.cybelia.hy.dlshare.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ActivityLifeCallBacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityLifeCallBacks.class.getSimpleName();

    /**
     * Delay in milliseconds. Example: activity A pauses at t=0, scheduling the background runnable
     * for t=800; activity B resumes at t=100, which removes it and schedules the foreground
     * runnable for t=900. That runnable finds the app already in the foreground, so nothing
     * changes.
     */
    private static final int DELAYED = 800;

    private Context context;
    private boolean isForeground = false;
    /**
     * Bound to the main looper, so both runnables and the flag they touch run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public ActivityLifeCallBacks(Context context) {
        this.context = context;
    }

    /**
     * Logs and changes the flag only on an actual transition from foreground to background.
     */
    private Runnable onPausedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isForeground) {
                Log.v("SUGRAM_SDK", "SGStat trigger onBackground");
                isForeground = false;
            }
        }
    };

    /**
     * Logs and changes the flag only on an actual transition from background to foreground.
     */
    private Runnable onResumedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isForeground) {
                Log.v("SUGRAM_SDK", "SGStat trigger onForeground");
                isForeground = true;
            }
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.v(TAG, activity.getComponentName().getClassName() + "  onActivityResumed");
        handler.removeCallbacks(onPausedRunnable);
        handler.postDelayed(onResumedRunnable, DELAYED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.v(TAG, activity.getComponentName().getClassName() + "  onActivityPaused");
        handler.removeCallbacks(onResumedRunnable);
        handler.postDelayed(onPausedRunnable, DELAYED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Removing both pending runnables ensures the flag cannot change after detach; the context
     * reference is also dropped.
     */
    public final void detach() {
        handler.removeCallbacks(onResumedRunnable);
        handler.removeCallbacks(onPausedRunnable);
        context = null;
    }
}
