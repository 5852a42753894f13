package com.alvaza.afcea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alvaza.AppPrefs;
import com.alvaza.AppTest;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.stub.StartApp;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void signInLoadsTheHomePageAndRegistersPush() {
        MainActivity main = startMain();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());

        signIn(main, "demo", "demo");

        assertEquals(server.url() + "/home/demo/index.html", lastUrl(main));
        assertTrue(server.isSignedIn("demo"));
        StartApp.waitFor(() -> AppPrefs.getInstance(app).getApiKey() != null);
        assertNotNull(AppPrefs.getInstance(app).getApiKey());
    }

    @Test
    public void withoutLoginTheHomePageLoadsAtOnce() {
        server.useLogin = false;

        MainActivity main = startMain();

        assertEquals(server.url() + "/home/index.html", lastUrl(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(((WebView) main.findViewById(R.id.webview)).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void noServerAnsweringAsksForSignInAndCancelClosesTheApp() {
        server.stop();

        MainActivity main = startMain();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());

        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutFromThePageSignsOutAndAsksForSignInAgain() throws Exception {
        MainActivity main = startMain();
        signIn(main, "demo", "demo");

        callBridge(main, "logout", "{\"callback\":\"done\"}");
        StartApp.waitFor(() -> !server.isSignedIn("demo"));

        assertFalse(server.isSignedIn("demo"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
