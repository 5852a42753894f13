/*
 * Starts the app in its host, Robolectric, as a user does from the launcher: IntroActivity, then
 * MainActivity, which provisions against the server set in AppPrefs and signs in when asked.
 * Prints what each screen shows. Not a test; the README says how to run it.
 */
package com.alvaza.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvaza.AppPrefs;
import com.alvaza.afcea.IntroActivity;
import com.alvaza.afcea.LoginActivity;
import com.alvaza.afcea.MainActivity;
import com.alvaza.afcea.bethesda.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication())
                .saveKaonSa(System.getProperty("kemp.server", "http://127.0.0.1:8089"));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        System.out.println("IntroActivity: splash shown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        WebView webView = main.findViewById(R.id.webview);
        System.out.println("MainActivity: provisioning against " + AppPrefs.getInstance(main).getKaonSa());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || shadowOf(webView).getLastLoadedUrl() != null);

        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        if (login != null) {
            LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
            System.out.println("LoginActivity: " + describe(loginActivity.findViewById(android.R.id.content)));
            ((TextView) loginActivity.findViewById(R.id.edit_id)).setText(System.getProperty("kemp.account", "demo"));
            ((TextView) loginActivity.findViewById(R.id.edit_password)).setText(System.getProperty("kemp.password", "demo"));
            System.out.println("LoginActivity: signing in as " + System.getProperty("kemp.account", "demo"));
            loginActivity.findViewById(R.id.signin).performClick();
            waitFor(() -> loginActivity.isFinishing() || ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null) {
                System.out.println("LoginActivity dialog: " + describe(dialog.findViewById(R.id.message)));
                return;
            }
            shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);
            waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        }
        System.out.println("MainActivity WebView: " + shadowOf(webView).getLastLoadedUrl());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return "[" + view.getClass().getSimpleName() + " " + (text.length() > 0 ? text : "") + "] ";
        }
        StringBuilder shown = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    shown.append(describe(child));
                }
            }
        }
        return shown.toString();
    }
}
