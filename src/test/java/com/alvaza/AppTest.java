package com.alvaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvaza.afcea.LoginActivity;
import com.alvaza.afcea.MainActivity;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.device.ContactsManager;
import com.alvaza.stub.KempServer;
import com.alvaza.stub.StartApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app against the server stand-in on a free port, its address set through AppPrefs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected KempServer server;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // the app's singletons outlive a test in Robolectric's sandbox
        for (Class<?> singleton : new Class<?>[] {AppPrefs.class, SessionState.class, ContactsManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        server = new KempServer(0);
        server.addUser("demo", "demo", KempServer.OK);
        AppPrefs.getInstance(app).saveKaonSa(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity and waits until it asks for sign-in or loads its page. */
    protected MainActivity startMain() {
        return startMain(new Intent(app, MainActivity.class));
    }

    protected MainActivity startMain(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        StartApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || lastUrl(main) != null);
        return main;
    }

    /** Signs in on the LoginActivity that MainActivity asked for and hands its result back. */
    protected void signIn(MainActivity main, String account, String password) {
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((TextView) loginActivity.findViewById(R.id.edit_id)).setText(account);
        ((TextView) loginActivity.findViewById(R.id.edit_password)).setText(password);
        loginActivity.findViewById(R.id.signin).performClick();
        StartApp.waitFor(loginActivity::isFinishing);
        shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);
        StartApp.waitFor(() -> lastUrl(main) != null);
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    protected static String lastUrl(Activity main) {
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private int calls;

    /** Calls an action with the given JSON fields and returns the payload the page gets back. */
    protected String call(Activity main, String name, String fields) throws Exception {
        String callback = "cb" + (++calls);
        callBridge(main, name, "{\"callback\":\"" + callback + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
        return answer(main, callback);
    }

    /** Waits for the page's callback to be called and returns its payload, or null. */
    protected static String answer(Activity main, String callback) {
        String prefix = "javascript:" + callback + "('";
        StartApp.waitFor(() -> lastUrl(main) != null && lastUrl(main).startsWith(prefix));
        String url = lastUrl(main);
        return !url.startsWith(prefix) ? null
                : url.substring(prefix.length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }

    /** Calls the bridge the way the page does: Bridge.jsToNative(name, json). */
    protected static void callBridge(Activity main, String name, String json) throws Exception {
        Object bridge = shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface("Bridge");
        Method jsToNative = bridge.getClass().getMethod("jsToNative", String.class, String.class);
        jsToNative.setAccessible(true);
        jsToNative.invoke(bridge, name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
