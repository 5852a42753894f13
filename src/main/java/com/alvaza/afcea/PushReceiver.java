/*
 * Handles two broadcasts: an incoming push, sent with the package name plus ".KaonPushMessage",
 * and a tap on a notification posted by PushUtils. An incoming push always becomes a system
 * notification, whether or not the app is in front. On a tap, a push whose data carries a
 * "messageID" is first reported as read to the server. Then the push's "executeUrl" is opened in a
 * browser, or, if there is none and the app is not in front, MainActivity is started with the push
 * type and data.
 */
package com.alvaza.afcea;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvaza.AppPrefs;
import com.alvaza.afcea.util.PushUtils;
import com.alvaza.device.LogUtil;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class for Push Notification
 */
public class PushReceiver extends BroadcastReceiver {
    private static String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "intent.getAction() : " + intent.getAction());

        if (intent.getAction().equals(context.getPackageName() + ".KaonPushMessage")) {

            String pushType = intent.getStringExtra("pushType");
            String pushData = intent.getStringExtra("pushData");

            Log.d(TAG, "pushType : " + pushType);
            Log.d(TAG, "pushData : " + pushData);

            // check if application is running upper
            if (!PushUtils.isAppInForeground(context)) {
                PushUtils.showPushNotification(context, pushType, pushData);
            } else {
                PushUtils.showPushNotification(context, pushType, pushData);
            }

        } else if (intent.getAction().equals("com.alvaza.afcea.bethesda.notification")) {

            // get data
            String pushType = intent.getStringExtra("pushType");
            String pushData = intent.getStringExtra("pushData");

            // Any failure here, such as invalid JSON in pushData, is dropped silently.
            try {
                // get json object
                JSONObject jObj = new JSONObject(pushData);

                // read message
                if (jObj.has("messageID")) {
                    // A value that can't be read as an int throws to the outer catch, which ends
                    // the tap handling before any URL or activity is opened.
                    int messageId = jObj.getInt("messageID");

                    HashMap<String, Object> params = new HashMap<>();
                    // The request carries the stored API key as "authKey" and the message id, and
                    // is posted to the stored base address.
                    params.put("authKey", AppPrefs.getInstance(context).getApiKey());
                    params.put("messageID", messageId);

                    // Runs on the io scheduler without waiting: onReceive returns before the
                    // reply, and both outcomes are only logged.
                    Rx2AndroidNetworking.post(AppPrefs.getInstance(context).getPpa() + "/mobile/readMessage")
                            .addBodyParameter(params)
                            .build()
                            .getJSONObjectObservable()
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject result) {
                                    LogUtil.error(TAG, "read message : " + result.toString());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    LogUtil.error(TAG, "read message error : " + throwable.getMessage());
                                }
                            });
                }

                // execute URL
                if (jObj.has("executeUrl")) {
                    try {
                        // A URL takes priority: when present, the app is not brought forward even
                        // from the background.
                        PushUtils.openUrl(context, jObj.getString("executeUrl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // check if application is running upper
                    if (!PushUtils.isAppInForeground(context)) {
                        // need to move to application
                        Intent mainIntent = new Intent(context, MainActivity.class);
                        // NEW_TASK is required to start an activity from a receiver's context;
                        // CLEAR_TOP clears activities above an existing MainActivity.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.putExtra("pushType", pushType);
                        mainIntent.putExtra("pushData", pushData);
                        context.startActivity(mainIntent);
                    }
                }

            } catch (Exception e) {

            }
        }
    }
}
