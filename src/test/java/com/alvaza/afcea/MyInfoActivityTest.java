package com.alvaza.afcea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvaza.AppTest;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.stub.StartApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyInfoActivityTest extends AppTest {

    private MyInfoActivity open() {
        Intent intent = new Intent(app, MyInfoActivity.class)
                .putExtra("uid", "demo").putExtra("un", "Demo User").putExtra("gn", "Staff").putExtra("mail", "demo@example.org");
        return Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
    }

    private String changePassword(MyInfoActivity info, String current, String next, String again) {
        info.showChangePassword(null);
        ((TextView) info.findViewById(R.id.curPass)).setText(current);
        ((TextView) info.findViewById(R.id.newPass)).setText(next);
        ((TextView) info.findViewById(R.id.rePass)).setText(again);
        ShadowDialog.reset();
        info.changePassword(null);
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return dialogMessage();
    }

    @Test
    public void showsTheUserAndChangesThePassword() {
        MyInfoActivity info = open();
        assertEquals("Demo User", ((TextView) info.findViewById(R.id.name)).getText().toString());
        assertEquals("Staff", ((TextView) info.findViewById(R.id.group)).getText().toString());
        assertEquals("demo@example.org", ((TextView) info.findViewById(R.id.email)).getText().toString());

        assertEquals(app.getString(R.string.popup_password_changed), changePassword(info, "demo", "new", "new"));
        assertEquals("new", server.password("demo"));

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertEquals(View.GONE, info.findViewById(R.id.changePassLayout).getVisibility());
    }

    @Test
    public void passwordErrorsShowTheirDialogs() {
        MyInfoActivity info = open();
        assertEquals(app.getString(R.string.popup_fill_all), changePassword(info, "demo", "", "new"));
        assertEquals(app.getString(R.string.popup_fields_different), changePassword(info, "demo", "new", "other"));
        assertEquals(app.getString(R.string.popup_password_mismatch), changePassword(info, "wrong", "new", "new"));
        assertEquals("demo", server.password("demo"));
    }

    @Test
    public void signOutAsksToConfirmAndReturns2048() {
        MyInfoActivity info = open();
        info.signOut(null);
        assertEquals(app.getString(R.string.popup_msg_logout), dialogMessage());

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();

        assertEquals(2048, shadowOf(info).getResultCode());
    }
}
