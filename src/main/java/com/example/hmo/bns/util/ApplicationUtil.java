/*
 * Static helpers around Android system services and the current window: cancelling a notification,
 * checking the top activity of the latest task or whether the app's process is in the foreground,
 * capturing the window as Base64, running code with exceptions logged, and vibrating once. The
 * methods share no state.
 */
package com.example.hmo.bns.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import java.util.List;

public class ApplicationUtil {

    /**
     * cancel(id) matches only a notification posted with this id and no tag.
     */
    public static void cancelNotification(final Context context, final int id) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Looks only at the most recent task's top activity and compares its fully qualified class
     * name; an empty list, a null activity or any exception gives false.
     */
    public static boolean isActivityInBackStack(final Context context, final String activityToCheck) {
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        try {
            if (runningTaskInfo.isEmpty()) {
                return false;
            }
            ComponentName activity = runningTaskInfo.get(0).topActivity;
            return activity != null && activity.getClassName().equals(activityToCheck);
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * True only if a process named exactly like the package reports exactly IMPORTANCE_FOREGROUND;
     * a null list gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String takeScreenshot(Activity activity) {
        try {
            View rootView = activity.getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // Copied before the cache is disabled so the bitmap no longer depends on it.
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
// disable drawing Cache
            rootView.setDrawingCacheEnabled(false);
            // Fixed size regardless of aspect ratio, so a 1080 by 2400 window shrinks about 1.69
            // times across and 2.11 times down.
            bitmap = Bitmap.createScaledBitmap(bitmap, 640, 1136, true);
            return ViewUtils.bitmapToStringBase64(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Catches Exception only, so Errors still propagate to the caller.
     */
    public static void tryCatch(final Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Logger.loge(e);
        }
    }

    @SuppressLint("MissingPermission")
    public static void vibrate(final Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Both branches give one 500 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(500);
        }
    }
}
