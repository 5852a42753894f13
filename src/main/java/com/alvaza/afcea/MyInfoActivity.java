/*
 * Shows the signed-in user's profile from launch extras and hosts an in-screen panel for changing
 * the login password, plus a sign-out prompt. showChangePassword opens the panel. changePassword
 * checks the inputs and calls requestPasswordChange, whose callbacks clear changingPassword and
 * report through ConfirmDialog. Dialogs built with this activity as listener send their OK press
 * to onClick, which reads the dialog's type: 0 closes the panel and 1 ends the activity with a
 * result.
 */
package com.alvaza.afcea;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvaza.afcea.util.ConfirmDialog;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.api.ServerApi;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;
import com.alvaza.b.result.ResultCode;

import org.json.JSONObject;

public class MyInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private View changePassLayout;
    private EditText currentPassInput;
    private EditText newPassInput;
    private EditText rePassInput;

    /**
     * Read from the "uid" extra in onCreate and sent with each password-change request.
     */
    private String userId;

    private final int stateIdle = 0;
    private final int stateBusy = 1;

    /**
     * True from the moment a request is sent until any of its callbacks runs; while set,
     * hideChangePassword leaves the panel on screen.
     */
    private boolean changingPassword = false;

    /**
     * Request server to change login password
     *
     * @param currentPassword Current login password
     * @param newPassword     New password
     */
    private void requestPasswordChange(String currentPassword, String newPassword) {
        // Set before the call so that a close issued while waiting only hides the keyboard.
        changingPassword = true;

        ServerApi.changePassword(this.getApplicationContext(), userId, currentPassword, newPassword, new ResponseListener() {
            @Override
            public void onError(ErrorResult errorResult) {
                changingPassword = false;
                // A wrong current password gets its own message and any other server error gets
                // the generic one; hiding cancel also makes both dialogs ignore the back key.
                if (errorResult.resultCode == ResultCode.RESULT_PASSWORD_NOT_MATCH_ERROR) {
                    new ConfirmDialog(MyInfoActivity.this, 0, getString(R.string.popup_password_mismatch)).setCancelVisibility(View.GONE).show();
                } else {
                    new ConfirmDialog(MyInfoActivity.this, 0, getString(R.string.popup_msg_server_error)).setCancelVisibility(View.GONE).show();
                }
            }

            @Override
            public void onResponse(JSONObject result) {
                changingPassword = false;
                // Only this success dialog passes the activity as listener, so its OK reaches
                // onClick with type 0 and closes the panel; error dialogs leave the panel open for
                // another try.
                new ConfirmDialog(MyInfoActivity.this, 0, getString(R.string.popup_password_changed), MyInfoActivity.this).setCancelVisibility(View.GONE).show();
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                changingPassword = false;
                // Unlike onError, this dialog keeps its cancel button and stays cancelable.
                new ConfirmDialog(MyInfoActivity.this, 0, getString(R.string.popup_msg_server_error)).show();
            }
        });
    }

    /**
     * Fills the labels from the "un", "gn" and "mail" extras, with the name shown twice, and
     * caches the panel and inputs; it runs after setContentView because the views come from that
     * layout.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("un"));
        ((TextView) findViewById(R.id.group)).setText(getIntent().getStringExtra("gn"));
        ((TextView) findViewById(R.id.email)).setText(getIntent().getStringExtra("mail"));
        ((TextView) findViewById(R.id.name2)).setText(getIntent().getStringExtra("un"));
        changePassLayout = findViewById(R.id.changePassLayout);
        currentPassInput = findViewById(R.id.curPass);
        newPassInput = findViewById(R.id.newPass);
        rePassInput = findViewById(R.id.rePass);
    }

    /**
     * Checks run in order: any empty field stops with a fill-all prompt, then differing new and
     * repeated entries stop with a mismatch prompt. For example, "a", "b", "b" sends a request and
     * "a", "b", "c" does not; the repeated entry sent equals the new one here.
     */
    public void changePassword(View v) {
        if (currentPassInput.getText().length() == 0 || newPassInput.getText().length() == 0 || rePassInput.getText().length() == 0) {
            new ConfirmDialog(this, 0, getString(R.string.popup_fill_all)).setCancelVisibility(View.GONE).show();
        } else if (!newPassInput.getText().toString().equals(rePassInput.getText().toString())) {
            new ConfirmDialog(this, 0, getString(R.string.popup_fields_different)).setCancelVisibility(View.GONE).show();
        } else {
            requestPasswordChange(currentPassInput.getText().toString(), rePassInput.getText().toString());
        }
    }

    /**
     * The keyboard is always hidden, but the panel closes only when no request is in flight; null
     * is accepted since onBackPressed and onClick pass no view.
     */
    public void hideChangePassword(View v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rePassInput.getWindowToken(), 0);

        if (!changingPassword) {
            changePassLayout.setVisibility(View.GONE);
        }
    }

    public void onBackPressed() {
        if (changePassLayout.getVisibility() == View.VISIBLE) {
            hideChangePassword(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clicks forwarded by ConfirmDialog, whose buttons carry the dialog as their tag; cancel
     * presses have another id and fall through to the dialog's own dismiss.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.confirm_ok:
                ConfirmDialog dialog = (ConfirmDialog) v.getTag();
                if (dialog.getType() == 0) {
                    dialog.dismiss();
                    hideChangePassword(null);
                } else if (dialog.getType() == 1) {
                    setResult(2048);
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        userId = getIntent().getStringExtra("uid");
        initViews();
    }

    public void onExitClicked(View v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rePassInput.getWindowToken(), 0);
        finish();
    }

    /**
     * Clears all three inputs on every opening so text from an earlier attempt never carries over.
     */
    public void showChangePassword(View v) {
        currentPassInput.setText("");
        newPassInput.setText("");
        rePassInput.setText("");
        changePassLayout.setVisibility(View.VISIBLE);

        // Touches reaching the panel itself are consumed by returning true, so they don't pass to
        // the views behind it, and they set the window's soft-input mode to always hidden.
        changePassLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                return true;
            }
        });
    }

    /**
     * Type 1 with this activity as listener: OK ends the screen with result 2048 via onClick, and
     * cancel just closes the dialog.
     */
    public void signOut(View v) {
        new ConfirmDialog(this, 1, getString(R.string.popup_msg_logout), this).show();
    }
}
