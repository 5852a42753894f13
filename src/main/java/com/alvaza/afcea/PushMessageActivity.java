/*
 * Shows one push message, whose title and body are read as JSON from the launching intent's
 * "pushData" extra. OK opens the class named by the "startClass" extra, or MainActivity, passing
 * on the push type and data, then closes this screen; cancel only closes it. While resumed, the
 * screen also catches the notification-tap broadcast posted by PushUtils and reacts the same way,
 * using the tapped push's data. A push arriving through onNewIntent becomes a system notification
 * instead of replacing the shown message.
 */
package com.alvaza.afcea;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvaza.afcea.util.PushUtils;
import com.alvaza.afcea.bethesda.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageActivity extends Activity {

    TextView titleView;
    TextView messageView;

    /**
     * Registered in onResume and unregistered in onPause, so it only fires while this screen is in
     * front.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.alvaza.afcea.bethesda.notification")) {

                // check if another activity class is defined
                Class<?> startActivityClass = null;
                // The target class comes from the intent that launched this screen, while the type
                // and data come from the tapped broadcast.
                if (getIntent() != null && getIntent().hasExtra("startClass")) {
                    startActivityClass = (Class<?>) getIntent().getSerializableExtra("startClass");
                }

                // default : start main activity
                if (null == startActivityClass) {
                    startActivityClass = MainActivity.class;
                }

                Intent startIntent = new Intent(getApplicationContext(), startActivityClass);

                String pushType = intent.getStringExtra("pushType");
                String pushData = intent.getStringExtra("pushData");

                startIntent.putExtra("pushType", pushType);
                startIntent.putExtra("pushData", pushData);

                startActivity(startIntent);
                // Finishing right after the start keeps this screen out of the back stack.
                finish();
            }
        }
    };

    /**
     * Display push notification
     *
     * @param intent contains push notification data
     */
    public void showPushMessage(final Intent intent) {
        // Final so the OK listener can capture them.
        final String pushType = intent.getStringExtra("pushType");
        final String pushData = intent.getStringExtra("pushData");
        // A parse failure, including a missing title or body, is printed before any view is
        // touched, so neither button gets a listener.
        try {
            // get json object
            JSONObject jObj = new JSONObject(pushData);
            String title = jObj.getString("title");
            String body = jObj.getString("body");

            titleView = findViewById(R.id.title);
            titleView.setText(title);

            messageView = findViewById(R.id.message);
            messageView.setText(body);

            findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // check if another activity class is defined
                    Class<?> startActivityClass = null;
                    if (null != intent && intent.hasExtra("startClass"))
                        startActivityClass = (Class<?>) intent.getSerializableExtra("startClass");

                    // default : start main activity
                    if (null == startActivityClass) startActivityClass = MainActivity.class;

                    Intent startIntent = new Intent(getApplicationContext(), startActivityClass);
                    // NEW_TASK with CLEAR_TOP closes any activities above an existing instance of
                    // the target in its task.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startIntent.putExtra("pushType", pushType);
                    startIntent.putExtra("pushData", pushData);
                    startActivity(startIntent);
                    finish();
                }
            });

            findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        // The launch intent fixes which message this screen shows for its whole life.
        showPushMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final String pushType = intent.getStringExtra("pushType");
        final String pushData = intent.getStringExtra("pushData");
        // The displayed message stays as is; tapping the new notification is caught by this
        // screen's receiver while it is in front.
        PushUtils.showPushNotification(getApplicationContext(), pushType, pushData);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (notificationReceiver != null)
            unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter notificationFilter = new IntentFilter("com.alvaza.afcea.bethesda.notification");
        registerReceiver(notificationReceiver, notificationFilter);
    }
}
