/*
 * Entry point for server calls: each method forwards to HttpRunner and wraps the caller's listener
 * in a handler matched to the endpoint. Provisioning and sign-in are sent only when SessionState
 * is enabled; otherwise the listener gets a null response immediately. Push registration for the
 * current user takes the user ID from the session info JSON.
 */
package com.alvaza.api;

import android.content.Context;

import com.alvaza.SessionState;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.callback.handler.AppInitResponseHandler;
import com.alvaza.b.callback.handler.AuthKeyResponseHandler;
import com.alvaza.b.callback.handler.LoginResponseHandler;
import com.alvaza.b.callback.handler.ProvisioningResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    public static void signOut(Context context) {
        HttpRunner.signOut(context);
    }

    public static void provision(Context context, ResponseListener listener) {

        // When the session is disabled, no request is made and onResponse(null) runs
        // synchronously, so listeners must accept a null result.
        if(SessionState.getInstance().isEnabled()){
            HttpRunner.provision(context, new ProvisioningResponseHandler(context, listener));
        } else{
            listener.onResponse(null);
        }
    }

    public static void registerPush(Context context, String userId, ResponseListener listener) {
        // No session check here, unlike provision and signIn.
        HttpRunner.registerPush(context, userId, new AuthKeyResponseHandler(context, listener));
    }

    public static void signIn(Context context, String account, String password, ResponseListener listener) {
        if(SessionState.getInstance().isEnabled()){
            HttpRunner.signIn(context, account, password, new AppInitResponseHandler(context, listener));
        } else{
            listener.onResponse(null);
        }
    }

    public static void changePassword(Context context, String account, String password, String newPassword,  ResponseListener listener) {
        HttpRunner.changePassword(context, account, password, newPassword, new LoginResponseHandler(context, listener));
    }

    /**
     * userId stays null when there is no session info or it lacks a "userID" string, and
     * registration then goes ahead without a userID parameter.
     */
    public static void registerCurrentUserPush(Context context, ResponseListener listener) {
        JSONObject userInfo =  SessionState.getInstance().getInfo();
        String userId = null;
        if(userInfo != null) {
            try {
                userId = userInfo.getString("userID");
            } catch (JSONException e) {
                // The JSON error is only printed, and registration still proceeds.
                e.printStackTrace();
            }
        }
        registerPush(context, userId, listener);
    }
}
