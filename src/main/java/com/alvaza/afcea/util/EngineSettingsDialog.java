/*
 * Settings popup that edits two stored server addresses and offers a use-home checkbox; it reuses
 * ConfirmDialog by overriding setup. The base constructor calls the overridden setup before this
 * constructor stores the listener, and the listener is read only when a button is pressed. The
 * inputs start with the saved values. OK writes back each address that begins with "http" and then
 * notifies the listener; cancel and back notify it without saving.
 */
package com.alvaza.afcea.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alvaza.AppPrefs;
import com.alvaza.afcea.bethesda.R;

public class EngineSettingsDialog extends ConfirmDialog {

    /**
     * These fields hide the base class's private fields of the same names; only this class's setup
     * fills them.
     */
    private Context context;
    private View.OnClickListener listener;
    private TextView confirmButton;
    private TextView cancelButton;
    private EditText serverUrlInput;
    private EditText commonUrlInput;
    private CheckBox useHomeCheckBox;

    private int type;

    public EngineSettingsDialog(Context context, int type, View.OnClickListener listener) {
        super(context, type);
        this.listener = listener;
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.confirm_ok);
        cancelButton = findViewById(R.id.confirm_cancel);

        serverUrlInput = findViewById(R.id.setting_input);
        // Uses the context field, which setup assigns before calling this method.
        serverUrlInput.setText(AppPrefs.getInstance(context).getKaonSa());

        commonUrlInput = findViewById(R.id.setting_input_common);
        commonUrlInput.setText(AppPrefs.getInstance(context).getDev());

        useHomeCheckBox = findViewById(R.id.setting_check_use_home);

        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving sits inside this check, so without a listener nothing is saved, even on
                // OK.
                if (null != listener) {
                    // only OK saves the addresses; cancel leaves them as they were
                    if (v == confirmButton) {
                        String serverUrl = serverUrlInput.getText().toString();
                        String portalUrl = commonUrlInput.getText().toString();

                        // Each address is checked on its own: an empty field or any value not
                        // starting with "http" leaves that stored address unchanged, while the
                        // other may still be saved.
                        if (serverUrl.startsWith("http")) {
                            AppPrefs.getInstance(context).saveKaonSa(serverUrl);
                        }

                        if (portalUrl.startsWith("http")) {
                            AppPrefs.getInstance(context).saveDev(portalUrl);
                        }
                    }

                    listener.onClick(v);
                }
                dismiss();
            }
        };

        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(confirmListener);

        confirmButton.setTag(this);
        cancelButton.setTag(this);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setup(Context context, int type, String messageText) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_engine_portal_settings);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.type = type;

        bindViews();
    }

    public boolean isUseHomeChecked() {
        // False when the checkbox was not bound.
        if (null != useHomeCheckBox) {
            return useHomeCheckBox.isChecked();
        }

        return false;
    }

    /**
     * After the base back handling dismisses the dialog, the listener receives a cancel press, so
     * callers handle back and cancel the same way, with nothing saved.
     */
    public void onBackPressed() {
        super.onBackPressed();
        listener.onClick(cancelButton);
    }
}
