/*
 * Scans QR codes through the library's ZXingScannerView and also lets the user type a code into
 * three fields instead. A decoded code returns RESULT_OK with the text under "result", the manual
 * path returns result code 9999 with the three fields joined, and the back key returns
 * RESULT_CANCELED with "cancel". The manual form and the camera take turns: showErrorLayout stops
 * the camera and pauses the ScanController, and showScanner restarts both. onResume always reopens
 * in scanner mode with a fresh ScanController, and onDestroy supplies a "fail" cancellation when
 * resultDelivered was never set.
 */
package com.alvaza.afcea.bridges.quickon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.afcea.bridges.scanQRCode.ScanController;
import com.alvaza.afcea.help.HelpContainerActivity;
import com.alvaza.device.LogUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScannerActivity extends Activity implements ZXingScannerView.ResultHandler
{
    private ZXingScannerView cameraView;
    private ScanController scanner;

    /**
     * Given to each ScanController built in onResume.
     */
    private final int timeoutSeconds = 20;
    /**
     * Set only by handleResult and by the cancelling branch of onBackPressed; onDestroy reports
     * "fail" while it is still false.
     */
    private boolean resultDelivered = false;
    /**
     * Set by onSampleError and by a completed manual entry.
     */
    private boolean sampleError = false;
    private boolean techSupport = false;

    private Button enterCodeButton;
    private RelativeLayout errorLayout;
    private Button sendCodeButton;

    private EditText leftField;
    private EditText centerField;
    private EditText rightField;

    /**
     * toggleSoftInput flips the keyboard's state, so this shows the keyboard only if it is
     * currently hidden.
     */
    public void showKeyboard()
    {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void handleResult(Result result)
    {
        LogUtil.debug("TeleQrCodeScanner", result.getText());
        String resultVal = result.getText();
        resultDelivered = true;

        Intent intent = new Intent();
        intent.putExtra("result", resultVal);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(leftField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(centerField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(rightField.getWindowToken(), 0);
    }

    public void showErrorLayout()
    {
        // Cleared first so manual entry always starts from empty fields.
        leftField.setText("");
        centerField.setText("");
        rightField.setText("");

        // While the manual form is up the camera is stopped and the controller paused; showScanner
        // reverses both.
        cameraView.stopCamera();
        scanner.pause();
        errorLayout.setVisibility(View.VISIBLE);
        enterCodeButton.setVisibility(View.GONE);
    }

    public void showScanner()
    {
        // Hides any keyboard left open by manual entry before the camera view returns.
        hideKeyboard();

        cameraView.startCamera();
        scanner.resume();
        errorLayout.setVisibility(View.GONE);
        enterCodeButton.setVisibility(View.VISIBLE);
    }

    public void startCamera()
    {
        cameraView = new ZXingScannerView(this);
        ((FrameLayout) findViewById(R.id.cameraPreview)).addView(cameraView);
        cameraView.setResultHandler(this);
    }

    @Override
    public void onBackPressed()
    {
        // With the manual form showing, back returns to scanning instead of leaving the activity.
        if (errorLayout.getVisibility() == View.VISIBLE)
        {
            showScanner();
        }
        else
        {
            resultDelivered = true;
            Intent intent = new Intent();
            intent.putExtra("result", "cancel");
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    public void onClose(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        enterCodeButton = findViewById(R.id.btn_enter_code);
        errorLayout = findViewById(R.id.rl_error_code);
        sendCodeButton = findViewById(R.id.btn_send_code);

        leftField = findViewById(R.id.et_left);
        centerField = findViewById(R.id.et_center);
        rightField = findViewById(R.id.et_right);

        // Focusing a field empties it, so the user retypes rather than edits. The empty setText
        // reports a count of 0, which the text watchers below ignore.
        View.OnFocusChangeListener fieldFocusChangeListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    EditText editText = (EditText) v;
                    editText.setCursorVisible(true);
                    editText.setText("");
                }
            }
        };

        leftField.setOnFocusChangeListener(fieldFocusChangeListener);
        centerField.setOnFocusChangeListener(fieldFocusChangeListener);
        rightField.setOnFocusChangeListener(fieldFocusChangeListener);

        // Returning true consumes every editor action, so the keyboard's own next or done handling
        // never runs; only DONE hides the keyboard.
        TextView.OnEditorActionListener fieldEditorActionListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    hideKeyboard();

                return true;
            }
        };

        leftField.setOnEditorActionListener(fieldEditorActionListener);
        centerField.setOnEditorActionListener(fieldEditorActionListener);
        rightField.setOnEditorActionListener(fieldEditorActionListener);

        leftField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // count is the number of characters just inserted: typing one character gives 1
                // and moves focus on, while clearing the field gives 0 and keeps focus here.
                if (count > 0)
                    centerField.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        centerField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Same rule: any insertion hands focus to the right field.
                if (count > 0)
                    rightField.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        rightField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The last field closes the keyboard and moves focus to the send button rather
                // than to another field.
                if (count > 0)
                {
                    hideKeyboard();
                    sendCodeButton.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Only creates and attaches the view; the camera itself starts in onResume.
        startCamera();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.debug("TeleQrCodeScanner", "onDestroy()");

        if (sampleError)
        {
            Intent intent = new Intent();
            intent.putExtra("result", "401");
            setResult(9999, intent);
            finish();

            sampleError = false;
        }

        if (techSupport)
        {
            Intent intent = new Intent();
            intent.putExtra("result", "tech");
            setResult(RESULT_OK, intent);
            finish();

            techSupport = false;
        }

        if (!resultDelivered)
        {
            Intent intent = new Intent();
            intent.putExtra("result", "fail");
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        // scanner exists only after onResume has run at least once.
        scanner.release();

        if (cameraView != null)
        {
            cameraView.stopCamera();
            cameraView = null;
        }
    }

    public void onEnterCode(View v)
    {
        showErrorLayout();
    }

    public void onHelp(View v)
    {
        Intent intent = new Intent(this, HelpContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtil.debug("TeleQrCodeScanner", "onPause()");

        hideKeyboard();

        scanner.pause();
        cameraView.stopCamera();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A manual form left open before pausing is hidden, so the activity resumes in scanner
        // mode.
        errorLayout.setVisibility(View.GONE);
        enterCodeButton.setVisibility(View.VISIBLE);
        // A new controller is built on each resume; showErrorLayout, showScanner, onPause and
        // onDestroy all act on the latest one.
        scanner = new ScanController(this, timeoutSeconds);
        cameraView.startCamera();
    }

    public void onSampleError(View v)
    {
        sampleError = true;
        Intent intent = new Intent();
        intent.putExtra("result", "401");
        setResult(9999, intent);
        finish();
    }

    /**
     * Fields are checked left to right and focus moves to the first empty one; the joined code is
     * returned only when all three hold text.
     */
    public void onSendCode(View v)
    {
        if (leftField.getText().length() == 0)
        {
            leftField.requestFocus();
        }
        else if (centerField.getText().length() == 0)
        {
            centerField.requestFocus();
        }
        else if (rightField.getText().length() == 0)
        {
            rightField.requestFocus();
        }
        else
        {
            try
            {
                // Joins the fields in order, e.g. "A", "B" and "C" give "ABC". sampleError is set
                // alongside, the same flag onSampleError uses.
                String enteredText = leftField.getText() + "" + centerField.getText() + "" + rightField.getText();
                if (enteredText != null)
                {
                    sampleError = true;
                    Intent intent = new Intent();
                    intent.putExtra("result", enteredText);
                    setResult(9999, intent);
                    finish();
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Reached when a field was empty or the join threw: all fields are cleared and entry
        // restarts at the left field, with the keyboard toggled.
        leftField.setText("");
        centerField.setText("");
        rightField.setText("");

        leftField.requestFocus();
        showKeyboard();
    }
}
