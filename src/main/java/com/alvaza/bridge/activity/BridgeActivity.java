/*
 * An activity base class that owns one WebBridge and forwards Android lifecycle, permission,
 * intent and configuration callbacks to it. A subclass calls createBridge with its WebView; until
 * that succeeds, bridge stays null and each forwarding override only runs the super call. The back
 * key first goes to the bridge's BACK_PRESSED handler, then to WebView history, and only then to
 * the default activity behaviour.
 */
package com.alvaza.bridge.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.alvaza.bridge.ActionHandler;
import com.alvaza.bridge.WebBridge;
import com.alvaza.device.LogUtil;

import org.json.JSONException;

/**
 * Activity which can be used for extending of android.support.v7.app.AppCompatActivity.
 */
public class BridgeActivity extends AppCompatActivity {

    public static String TAG = "KempActivity";
    /**
     * Set by createBridge; every override below checks it for null before forwarding.
     */
    WebBridge bridge;
    WebView webView;

    /**
     * Stores the WebView before building the bridge, so webView is set even when WebBridge
     * construction throws. On failure it logs the exception and returns null, and bridge keeps its
     * previous value.
     */
    public WebBridge createBridge(WebView webView) {

        try {
            this.webView = webView;
            this.bridge = new WebBridge(webView, this);
            return this.bridge;
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
        return null;
    }

    /**
     * Returns true only when the bridge has a BACK_PRESSED handler and dispatching it with null
     * params does not throw. An exception is printed and yields false, so onBackPressed falls back
     * to WebView or default handling.
     */
    public boolean handleBackPressed() {
        ActionHandler handler = this.bridge == null ? null : this.bridge.getFunction(ActionRegistry.ActionType.BACK_PRESSED);
        if (handler != null) {
            try {
                handler.dispatch(null);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The super call runs first so the framework handles the result before the bridge sees it.
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.bridge != null) {
            this.bridge.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {

        // Priority order: bridge handler, then WebView back history, then the default activity
        // back action, which may finish the activity.
        if (!handleBackPressed()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.bridge != null) {
            this.bridge.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bridge != null) {
            this.bridge.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.bridge != null) {
            this.bridge.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.bridge != null) {
            this.bridge.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without a bridge there is nothing to forward. A JSONException from the bridge is printed
        // and not rethrown, so the permission callback never fails.
        if (this.bridge == null) {
            return;
        }
        try {
            this.bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.bridge != null) {
            // The decor view only requests focus when a bridge exists, just before the bridge's
            // onResume runs.
            getWindow().getDecorView().requestFocus();
            this.bridge.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.bridge != null) {
            this.bridge.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.bridge != null) {
            this.bridge.onStop();
        }
    }
}
