package com.alvaza.afcea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alvaza.AppPrefs;
import com.alvaza.AppTest;
import com.alvaza.SessionState;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.callback.handler.AppInitResponseHandler;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;
import com.alvaza.stub.KempServer;
import com.alvaza.stub.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTest {

    private LoginActivity signIn(String account, String password) {
        ShadowDialog.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edit_id)).setText(account);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.signin).performClick();
        StartApp.waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return login;
    }

    @Test
    public void signInRemembersTheIdWhenAsked() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.checkbox_id)).performClick();
        ((TextView) login.findViewById(R.id.edit_id)).setText("demo");
        ((TextView) login.findViewById(R.id.edit_password)).setText("demo");
        login.findViewById(R.id.signin).performClick();
        StartApp.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", ((TextView) again.findViewById(R.id.edit_id)).getText().toString());
    }

    @Test
    public void eachSignInErrorShowsItsDialog() {
        server.addUser("guest", "pw", KempServer.NO_AUTHORITY);

        signIn("", "demo");
        assertEquals(app.getString(R.string.login_check_guide), dialogMessage());

        signIn("demo", "wrong");
        assertEquals(app.getString(R.string.login_fail), dialogMessage());

        signIn("guest", "pw");
        assertEquals(app.getString(R.string.login_auth), dialogMessage());

        server.appVersion = "2.0";
        server.updateType = 1;
        signIn("demo", "demo");
        assertEquals(app.getString(R.string.popup_msg_version_mismatch), dialogMessage());

        server.stop();
        signIn("demo", "demo");
        assertEquals(app.getString(R.string.popup_text_network_error), dialogMessage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.popup_title_error), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSignInAnswerOtherThanOkIsAnError() throws Exception {
        ResultCode[] error = new ResultCode[1];
        ResponseListener listener = new ResponseListener() {
            @Override public void onResponse(JSONObject jsonObject) { }
            @Override public void onError(ErrorResult errorResult) { error[0] = errorResult.resultCode; }
            @Override public void onFailure(ErrorResult errorResult) { }
        };
        new AppInitResponseHandler(app, listener).onResponse(new JSONObject("{\"result\":\"FAIL\"}"));
        assertEquals(ResultCode.RESULT_OTHER_ERROR, error[0]);

        // a site home URL without its index page
        new AppInitResponseHandler(app, listener).onResponse(new JSONObject("{\"result\":\"OK\",\"value\":{\"result\":0,"
                + "\"appInfo\":{\"version\":\"1.0\"},\"userModel\":{},\"appList\":[],\"homeURL\":\"/sites/1/demo\"}}"));
        assertEquals(server.url() + "/sites/1/demo", SessionState.getInstance().getUrl());
    }

    @Test
    public void settingsSaveOnlyAddressesThatStartWithHttp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onSettings(null);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.setting_input)).setText("http://127.0.0.1:2");
        settings.findViewById(R.id.confirm_cancel).performClick();
        assertEquals(server.url(), AppPrefs.getInstance(app).getKaonSa());

        login.onSettings(null);
        settings = ShadowDialog.getLatestDialog();

        ((TextView) settings.findViewById(R.id.setting_input)).setText("http://127.0.0.1:1");
        ((TextView) settings.findViewById(R.id.setting_input_common)).setText("portal");
        settings.findViewById(R.id.confirm_ok).performClick();

        assertEquals("http://127.0.0.1:1", AppPrefs.getInstance(app).getKaonSa());
        assertEquals("", AppPrefs.getInstance(app).getDev());
        assertTrue(login.isFinishing());
    }
}
