package com.alvaza.afcea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alvaza.AppPrefs;
import com.alvaza.AppTest;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.stub.KempServer;
import com.alvaza.stub.StartApp;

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
    public void settingsSaveOnlyAddressesThatStartWithHttp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onSettings(null);
        Dialog settings = ShadowDialog.getLatestDialog();

        ((TextView) settings.findViewById(R.id.setting_input)).setText("http://127.0.0.1:1");
        ((TextView) settings.findViewById(R.id.setting_input_common)).setText("portal");
        settings.findViewById(R.id.confirm_ok).performClick();

        assertEquals("http://127.0.0.1:1", AppPrefs.getInstance(app).getKaonSa());
        assertEquals("", AppPrefs.getInstance(app).getDev());
        assertTrue(login.isFinishing());
    }
}
