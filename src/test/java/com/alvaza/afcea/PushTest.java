package com.alvaza.afcea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvaza.AppPrefs;
import com.alvaza.AppTest;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.stub.StartApp;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private static final String NOTIFICATION = "com.alvaza.afcea.bethesda.notification";

    private Intent push(String action, String pushData) {
        return new Intent(action).putExtra("pushType", "1").putExtra("pushData", pushData);
    }

    private void sendBroadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void appInBackground() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aPushMessageShowsANotificationWhoseTapSendsTheNotificationBroadcast() throws Exception {
        sendBroadcast(push(app.getPackageName() + ".KaonPushMessage", "{\"title\":\"Meeting\",\"body\":\"At ten\"}"));

        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Meeting", shadowOf(notification).getContentTitle().toString());
        assertEquals("At ten", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NOTIFICATION, tap.getAction());
        assertEquals("{\"title\":\"Meeting\",\"body\":\"At ten\"}", tap.getStringExtra("pushData"));

        // a later push leaves the earlier notification's tap with its own data
        sendBroadcast(push(app.getPackageName() + ".KaonPushMessage", "{\"title\":\"Lunch\",\"body\":\"At noon\"}"));
        for (Notification shown : shadowOf(notificationManager).getAllNotifications()) {
            assertTrue(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("pushData")
                    .contains(shadowOf(shown).getContentTitle().toString()));
        }
    }

    @Test
    public void aTappedMessageIsMarkedReadAndBringsTheAppUp() throws Exception {
        MainActivity main = startMain();
        signIn(main, "demo", "demo");
        StartApp.waitFor(() -> AppPrefs.getInstance(app).getApiKey() != null);
        String authKey = AppPrefs.getInstance(app).getApiKey();
        appInBackground();

        sendBroadcast(push(NOTIFICATION, "{\"messageID\":7,\"title\":\"Meeting\"}"));
        StartApp.waitFor(() -> server.readMessages(authKey).contains(7));

        assertTrue(server.readMessages(authKey).contains(7));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"messageID\":7,\"title\":\"Meeting\"}", started.getStringExtra("pushData"));
    }

    @Test
    public void aTappedMessageWithAnUrlOpensTheBrowser() {
        sendBroadcast(push(NOTIFICATION, "{\"executeUrl\":\"example.org/news\"}"));

        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news", browser.getDataString());
    }

    @Test
    public void pushMessageScreenShowsTheMessageAndOpensTheApp() {
        Intent intent = push(NOTIFICATION, "{\"title\":\"Meeting\",\"body\":\"At ten\"}").setClass(app, PushMessageActivity.class);
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        assertEquals("Meeting", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("At ten", ((TextView) screen.findViewById(R.id.message)).getText().toString());

        screen.findViewById(R.id.confirm_ok).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"title\":\"Meeting\",\"body\":\"At ten\"}", started.getStringExtra("pushData"));
        assertTrue(screen.isFinishing());

        intent.putExtra("startClass", MyInfoActivity.class);
        PushMessageActivity other = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        other.findViewById(R.id.confirm_ok).performClick();
        assertEquals(MyInfoActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessageScreenCancelsAndSurvivesDataThatIsNotJson() {
        Intent intent = push(NOTIFICATION, "{\"title\":\"Meeting\",\"body\":\"At ten\"}").setClass(app, PushMessageActivity.class);
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        screen.findViewById(R.id.confirm_cancel).performClick();
        assertTrue(screen.isFinishing());

        intent.putExtra("pushData", "not json");
        PushMessageActivity broken = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        assertFalse(broken.isFinishing());
        assertEquals("", ((TextView) broken.findViewById(R.id.title)).getText().toString());
    }
}
