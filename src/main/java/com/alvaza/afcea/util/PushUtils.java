/*
 * Static helpers for push handling: open a URL in an external viewer, post a system notification
 * for a push, and tell whether the app's process is in the foreground. Tapping a posted
 * notification sends a broadcast that carries the push type and data, with the action PushReceiver
 * and PushMessageActivity listen for. The push data must be JSON with "title" and "body" strings,
 * or no notification is posted.
 */
package com.alvaza.afcea.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.alvaza.afcea.bethesda.R;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {

    /**
     * Open external browser with specified URL
     */
    public static void openUrl(Context context, String url) {
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as a receiver's, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Display push notification
     */
    public static void showPushNotification(Context context, String pushType, String pushData) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent tapIntent = new Intent("com.alvaza.afcea.bethesda.notification");
        tapIntent.putExtra("pushType", pushType);
        tapIntent.putExtra("pushData", pushData);

        // each notification keeps its own push data: its id is also the request code of its tap
        int notificationId = new Random().nextInt(500);
        // FLAG_UPDATE_CURRENT writes this push's extras into an existing pending intent with the
        // same request code.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder runs only after both fields are read, so a push missing either posts nothing
        // and the exception is dropped.
        try {
            // get json object
            JSONObject jObj = new JSONObject(pushData);
            String title = jObj.getString("title");
            String body = jObj.getString("body");

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.noti);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setTicker(title);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            mBuilder.setContentIntent(contentIntent);
            // The notification is removed once tapped.
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationManager.notify(notificationId, mBuilder.build());
        } catch (JSONException e) {

        }
    }

    /**
     * Check if application in foreground.
     *
     * @param context
     * @return True if application is running in foreground. Otherwise, returns false
     */
    public static boolean isAppInForeground(Context context) {
        // Stays false when no process name matches the package.
        boolean isInForeground = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (!processes.isEmpty()) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo ai = it.next();

                // Only the first process whose name equals the package name, ignoring case,
                // decides; its importance must be exactly foreground, so a merely visible process
                // yields false.
                if (context.getPackageName().equalsIgnoreCase(ai.processName)) {
                    isInForeground = ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }

            }
        }

        return isInForeground;
    }
}
