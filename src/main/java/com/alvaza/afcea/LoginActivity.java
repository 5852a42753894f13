/*
 * Presents a sign-in screen that checks the ID and password fields, sends them through
 * ServerApi.signIn, and finishes with RESULT_OK once the server responds. initViews wires the
 * inputs and restores the remembered ID from PrefUtil. onSignIn shows a progress state that locks
 * the form until one of the three listener callbacks runs. Errors open ConfirmDialog instances
 * with a numeric type, and onClick later reads that type back from the clicked button's tag to
 * decide whether to dismiss, open the URI from SessionState, or finish the activity.
 */
package com.alvaza.afcea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alvaza.device.LogUtil;
import com.alvaza.device.PrefUtil;
import com.alvaza.afcea.util.ConfirmDialog;
import com.alvaza.afcea.util.EngineSettingsDialog;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.SessionState;
import com.alvaza.api.ServerApi;
import com.alvaza.b.callback.ResponseListener;
import com.alvaza.b.result.ErrorResult;

import org.json.JSONObject;

/**
 * The activity itself is passed to dialogs as their listener, so their OK and Cancel buttons land
 * in onClick below.
 */
public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	final static String tag = LoginActivity.class.getSimpleName();
	
	private EditText idInput, passwordInput;
	private Switch rememberSwitch;
	private ConfirmDialog dialog;
	private View progressView;
	private View signInButton;
	
	private void initViews() {
		idInput = findViewById(R.id.edit_id);
		passwordInput = findViewById(R.id.edit_password);
		// Any editor action on the password field starts sign-in, whatever its actionId; returning
		// true consumes the event so the keyboard's default action does not also run.
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				onSignIn(null);
				return true;
			}
		});
		progressView = findViewById(R.id.progress);
		signInButton = findViewById(R.id.signin);
		signInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onSignIn(view);
			}
		});
		
		rememberSwitch = findViewById(R.id.checkbox_id);
		rememberSwitch.setOnCheckedChangeListener(this);
		
		// PRA holds the switch state from the last successful sign-in; when it is true the saved
		// PI value is filled in, and focus and the keyboard move to the password field.
		boolean isRemember = PrefUtil.getBoolean(getApplicationContext(), "PRA", false);
		rememberSwitch.setChecked(isRemember);
		if ( isRemember ) {
			idInput.setText(PrefUtil.getString(getApplicationContext(), "PI", ""));
			passwordInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	private void showProgress() {
		// Checking visibility first makes repeated calls harmless; disabling the inputs and button
		// keeps the values fixed while a request is pending.
		if ( progressView.getVisibility() == View.GONE ) {
			progressView.setVisibility(View.VISIBLE);
			idInput.setEnabled(false);
			passwordInput.setEnabled(false);
			signInButton.setEnabled(false);
		}
	}
	
	private void hideProgress() {
		if ( progressView.getVisibility() == View.VISIBLE ) {
			progressView.setVisibility(View.GONE);
			idInput.setEnabled(true);
			passwordInput.setEnabled(true);
			signInButton.setEnabled(true);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
		finish();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		LogUtil.info(tag, "onCheckedChanged() -> compoundButton : " + compoundButton + ", isChecked : " + isChecked);
	}

	@Override
	public void onClick(View view) {
		// Only the two ConfirmDialog buttons are handled; each button's tag holds its dialog,
		// whose type was fixed when it was created.
		switch ( view.getId() ) {
		case R.id.confirm_cancel: 
			{
				ConfirmDialog dialog = (ConfirmDialog) view.getTag();
				
				// Cancel on a type 105 dialog also closes the activity; any other type only
				// dismisses.
				switch ( dialog.getType() ) {
				case 105:
					dialog.dismiss();
					finish();
					break;
					
				default:
					dialog.dismiss();
					break;
				}
			}
			break;

		case R.id.confirm_ok: 
			{
				ConfirmDialog dialog = (ConfirmDialog) view.getTag();
				
				switch ( dialog.getType() ) {
				// Types 101 and 105 open the SessionState getAppName URI in a viewing app and then
				// close this screen. Types 102, 103, 106 and 109 finish without dismissing first.
				// Other types, such as 0 and 107, reach no case here.
				case 101:
					dialog.dismiss();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SessionState.getInstance().getAppName())));
					finish();
					break;
					
				case 102:
				case 103:
				case 106:
					finish();
					break;
					
				case 105:
					dialog.dismiss();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SessionState.getInstance().getAppName())));
					finish();
					break;
					
				case 109:
					finish();
					break;
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onSettings(View view) {
		// Because the type is 109 and this activity is the listener, OK in the settings dialog
		// reaches case 109 in onClick and finishes the activity.
		dialog = new EngineSettingsDialog(this, 109, this);
		dialog.show();
	}
	
	public void onSignIn(View view) {
		// Ignores taps and editor actions while a request is in flight, because the progress view
		// stays visible until a callback hides it.
		if ( progressView.getVisibility() == View.VISIBLE )
			return;
		
		// An empty ID or password shows an OK-only guide dialog of type 0 with no listener, and no
		// request is sent.
		if (   idInput.getText() == null || idInput.getText().length() == 0
			|| passwordInput.getText() == null || passwordInput.getText().length() == 0 ) {
			new ConfirmDialog(this, 0, getString(R.string.login_check_guide))
				.setCancelVisibility(View.GONE).show();
			return;
		}
		
		// Lock the form before the asynchronous call; each of the three callbacks below calls
		// hideProgress to unlock it.
		showProgress();
		ServerApi.signIn(getApplicationContext(), idInput.getText().toString(), passwordInput.getText().toString(), new ResponseListener() {
			
			@Override
			public void onError(ErrorResult result) {
				LogUtil.debug(tag, "Provisioning responseError : " + result.toString());
				hideProgress();
				
				// No authority and unknown codes use type 102, so OK closes the activity. An
				// update request uses type 101, which opens the SessionState URI. A wrong ID or
				// password uses type 0, which leaves the screen open for another try.
				switch ( result.resultCode ) {
				case RESULT_NO_AUTHORITY_ERROR:
					// 권한 없음
					dialog = new ConfirmDialog(LoginActivity.this, 102, getString(R.string.login_auth), LoginActivity.this).setCancelVisibility(View.GONE);
					dialog.show();
					break;
					
				case RESULT_REQUEST_UPDATE:
					// 업데이트 필요
					dialog = new ConfirmDialog(LoginActivity.this, 101, getString(R.string.popup_msg_version_mismatch), LoginActivity.this).setCancelVisibility(View.GONE);
					dialog.show();
					break;
					
				case RESULT_LOGIN_ID_PASSWORD_ERROR:
					// 인증오류
					dialog = new ConfirmDialog(LoginActivity.this, 0, getString(R.string.login_fail), LoginActivity.this).setCancelVisibility(View.GONE);
					dialog.show();
					break;
					
				default:
					dialog = new ConfirmDialog(LoginActivity.this, 102, getString(R.string.popup_text_network_error), LoginActivity.this).setCancelVisibility(View.GONE);
					dialog.show();
					break;
				}
			}
			
			@Override
			public void onResponse(JSONObject httpResponse) {
				LogUtil.debug(tag, "Login httpResponse : " + httpResponse.toString());

				// PRA and PRIH are written on every success, but PI only when the switch is on. An
				// unchecked switch leaves any earlier PI untouched, though initViews then skips it
				// because PRA is false.
				PrefUtil.putBoolean(getApplicationContext(), "PRA", rememberSwitch.isChecked());
				PrefUtil.putString(getApplicationContext(), "PRIH", idInput.getText().toString());
				
				if ( rememberSwitch.isChecked() )
					PrefUtil.putString(getApplicationContext(), "PI", idInput.getText().toString());
				
				hideProgress();
				
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailure(ErrorResult result) {
				LogUtil.debug(tag, "Provisioning httpError : " + result.toString());
				hideProgress();
				// Transport failures use type 107 with an error title; onClick has no case for
				// 107.
				dialog = new ConfirmDialog(LoginActivity.this, 107, getString(R.string.popup_text_network_error), LoginActivity.this).setCancelVisibility(View.GONE).setTitleText(getString(R.string.popup_title_error));
				dialog.show();
			}
		});
	}
}
