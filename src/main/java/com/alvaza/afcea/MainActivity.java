package com.alvaza.afcea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.alvaza.SessionState;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.afcea.bridges.confirm.ConfirmBridge;
import com.alvaza.afcea.bridges.confirm.LogoutBridge;
import com.alvaza.afcea.bridges.finish.FinishBridge;
import com.alvaza.afcea.bridges.loading.LoadingBridge;
import com.alvaza.afcea.bridges.session.SessionBridge;
import com.alvaza.api.ServerApi;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.bridge.WebBridge;
import com.alvaza.bridge.activity.BridgeActivity;
import com.alvaza.device.LogUtil;

import org.json.JSONObject;

/**
 * Hosts the page in a WebView with the native bridge, and signs in when the server asks for it.
 */
public class MainActivity extends BridgeActivity {

    static final int REQUEST_LOGIN = 100;

    private WebView webView;
    private WebBridge webBridge;

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ServerApi.signOut(getApplicationContext());
            showLogin();
        }
    };

    private final ResponseListener logListener = new ResponseListener() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.info(TAG, "push registered");
        }

        @Override
        public void onError(ErrorResult errorResult) {
            LogUtil.error(TAG, errorResult.toString());
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            LogUtil.error(TAG, errorResult.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        webBridge = createBridge(webView);

        LoadingBridge splash = new LoadingBridge();
        try {
            webBridge.registerFunction(splash, "splash");
            webBridge.registerFunction(new SessionBridge(), "session");
            webBridge.registerFunction(new ConfirmBridge(), "confirm");
            webBridge.registerFunction(new LogoutBridge(), "logout");
            webBridge.registerFunction(new FinishBridge(), "finish");
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
        splash.setView(getLayoutInflater().inflate(R.layout.activity_intro, null));

        handlePush(getIntent());
        registerReceiver(logoutReceiver, new IntentFilter("com.alvaza.logout"));

        ServerApi.provision(getApplicationContext(), new ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (SessionState.getInstance().isLoginRequired()) {
                    showLogin();
                } else {
                    showHome();
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                showLogin();
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                showLogin();
            }
        });
    }

    private void showLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    private void showHome() {
        webView.loadUrl(SessionState.getInstance().getUrl());
        ServerApi.registerCurrentUserPush(getApplicationContext(), logListener);
    }

    /** Hands the push data of the intent to the page's session bridge. */
    private void handlePush(Intent intent) {
        if (intent.hasExtra("pushData")) {
            try {
                JSONObject push = new JSONObject();
                push.put("pushType", intent.getStringExtra("pushType"));
                push.put("pushData", intent.getStringExtra("pushData"));
                webBridge.getRegisteredFunction("session").dispatch(push);
            } catch (Exception e) {
                LogUtil.error(TAG, e.toString());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_OK) {
                showHome();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePush(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}
