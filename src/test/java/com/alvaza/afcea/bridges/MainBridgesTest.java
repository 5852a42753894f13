package com.alvaza.afcea.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvaza.AppTest;
import com.alvaza.afcea.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainBridgesTest extends AppTest {

    @Before
    public void noLogin() {
        server.useLogin = false;
    }

    @Test
    public void splashShowsAndHides() throws Exception {
        MainActivity main = startMain();

        callBridge(main, "splash", "{\"type\":1}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        callBridge(main, "splash", "{\"type\":0}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushDataIsKeptUntilThePageRegistersTheSession() throws Exception {
        Intent push = new Intent(app, MainActivity.class).putExtra("pushType", "1").putExtra("pushData", "{\"title\":\"T\"}");
        MainActivity main = startMain(push);

        assertEquals("{\"resultCode\":0,\"result\":{\"pushType\":\"1\",\"pushData\":\"{\\\"title\\\":\\\"T\\\"}\"}}",
                call(main, "session", ""));

        controller.newIntent(new Intent(app, MainActivity.class).putExtra("pushType", "2").putExtra("pushData", "{}"));
        assertEquals("{\"resultCode\":0,\"result\":{\"pushType\":\"2\",\"pushData\":\"{}\"}}", answer(main, "cb1"));
    }

    @Test
    public void confirmReturns2048AndFinishCloses() throws Exception {
        MainActivity main = startMain();
        callBridge(main, "confirm", "{}");
        assertEquals(2048, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());

        MainActivity other = startMain();
        callBridge(other, "finish", "{}");
        assertTrue(other.isFinishing());
    }
}
