package com.alvaza.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import com.alvaza.AppTest;
import com.alvaza.afcea.MainActivity;
import com.alvaza.bridge.activity.BridgeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PageActionsTest extends AppTest {

    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        server.useLogin = false;
        server.appList.put(new JSONObject().put("name", "Mail"));
        main = startMain();
    }

    @Test
    public void unknownActionsAndBadJsonAnswerErrors() throws Exception {
        assertEquals("{\"resultCode\":-1,\"result\":\"Bridge not found\"}", call(main, "noSuchAction", ""));

        callBridge(main, "homeURL", "not json");
        assertEquals("javascript:null('JSON error')", lastUrl(main));
    }

    @Test
    public void homeUrlAndMyAppsComeFromTheSession() throws Exception {
        assertEquals("{\"resultCode\":0,\"result\":{\"homeURL\":\"" + server.url().replace("/", "\\/") + "\\/home\\/index.html\"}}",
                call(main, "homeURL", ""));
        assertEquals("{\"resultCode\":0,\"result\":[{\"name\":\"Mail\"}]}", call(main, "getMyApps", ""));
    }

    @Test
    public void userModelIsKeptEditedAndRemoved() throws Exception {
        assertEquals("{\"resultCode\":-1,\"result\":\"Usermodel is empty\"}", call(main, "userModel", ""));
        assertEquals("{\"resultCode\":-1,\"result\":\"UserModel is empty\"}", call(main, "removeUserModel", "\"key\":\"team\""));
        assertEquals("{\"resultCode\":0,\"result\":{\"userID\":\"demo\"}}", call(main, "addUserModel", "\"userModel\":{\"userID\":\"demo\"}"));
        assertEquals("{\"resultCode\":0,\"result\":{\"userID\":\"demo\",\"team\":\"red\"}}", call(main, "editUserModel", "\"key\":\"team\",\"value\":\"red\""));
        assertEquals("{\"resultCode\":0,\"result\":{\"userID\":\"demo\",\"team\":\"red\"}}", call(main, "userModel", ""));
        assertEquals("{\"resultCode\":0,\"result\":{\"userID\":\"demo\"}}", call(main, "removeUserModel", "\"key\":\"team\""));
        assertEquals("{\"resultCode\":0,\"result\":\"UserModel is cleared\"}", call(main, "removeUserModel", "\"clear\":true"));
        assertEquals("{\"resultCode\":-1,\"result\":\"Usermodel is empty\"}", call(main, "userModel", ""));
    }

    @Test
    public void sharedPreferencesStoreLoadAndNeedAKeyOrValue() throws Exception {
        assertEquals("{\"resultCode\":0,\"key\":\"k\",\"value\":\"v\"}", call(main, "sharedPreferences", "\"type\":0,\"key\":\"k\",\"value\":\"v\""));
        assertEquals("{\"resultCode\":1,\"key\":\"k\",\"value\":\"v\"}", call(main, "sharedPreferences", "\"type\":1,\"key\":\"k\""));
        assertEquals("{\"resultCode\":2}", call(main, "sharedPreferences", "\"type\":1"));
    }

    @Test
    public void encryptAndDecryptNeedTheSessionKey() throws Exception {
        assertEquals("{\"resultCode\":-1,\"result\":\"Encode error(no key)\"}", call(main, "encrypt", "\"data\":\"[1,2]\""));
        assertEquals("{\"resultCode\":-1,\"result\":\"Encode error(no key)\"}", call(main, "decrypt", "\"data\":\"AAAA\""));

        server.useLogin = true;
        MainActivity signedIn = startMain();
        signIn(signedIn, "demo", "demo");
        String secure = new JSONObject(call(signedIn, "encrypt", "\"data\":\"[1,2]\"")).getJSONObject("result").getString("data");
        assertEquals("{\"resultCode\":0,\"result\":{\"data\":[1,2]}}", call(signedIn, "decrypt", "\"data\":\"" + secure + "\""));
    }

    @Test
    public void languageIsReadAndSetBehindTheSplash() throws Exception {
        assertEquals("{\"resultCode\":0,\"result\":\"en\"}", call(main, "getUserLanguage", ""));

        callBridge(main, "setUserLanguage", "{\"language\":\"ko\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("{\"resultCode\":0,\"result\":\"ko\"}", call(main, "getUserLanguage", ""));
    }

    @Test
    public void browserOrientationAndFinish() throws Exception {
        assertEquals("{\"resultCode\":0,\"result\":\"http:\\/\\/example.org\"}", call(main, "callBrowser", "\"url\":\"http://example.org\""));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org", browser.getDataString());

        callBridge(main, "changeOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

        callBridge(main, "finishApp", "{}");
        assertTrue(main.isFinishing());
    }

    @Test
    public void takePhotoHandsThePhotoToThePageOrAnswersCancel() throws Exception {
        callBridge(main, "takePhoto", "{\"callback\":\"photo\"}");
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertFalse(new JSONObject(answer(main, "photo")).getString("result").isEmpty());

        callBridge(main, "takePhoto", "{\"callback\":\"again\"}");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"resultCode\":-1,\"result\":\"canceled\"}", answer(main, "again"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void thePageTakesTheBackKeyOnceRegistered() throws Exception {
        callBridge(main, "backPressed", "{\"callback\":\"back\"}");
        main.onBackPressed();

        assertEquals("{\"resultCode\":0,\"result\":\"backPressed\"}", answer(main, "back"));
        assertFalse(main.isFinishing());

        BridgeActivity withoutBridge = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        withoutBridge.onBackPressed();
        assertTrue(withoutBridge.isFinishing());
    }

    @Test
    public void lifeCycleSendsPauseAndResume() throws Exception {
        assertEquals("{\"resultCode\":0,\"result\":\"lifeCycle is added successfully\"}", call(main, "lifeCycle", ""));
        String callback = "cb1";

        controller.pause();
        assertEquals("{\"resultCode\":2}", answer(main, callback));
        controller.resume();
        assertEquals("{\"resultCode\":1}", answer(main, callback));
    }
}
