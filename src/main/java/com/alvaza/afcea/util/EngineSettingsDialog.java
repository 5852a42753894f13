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

    private Context context;
    private View.OnClickListener listener;
    private TextView confirmButton2;
    private TextView cancelButton2;
    private EditText serverUrlInput;
    private EditText commonUrlInput;
    private CheckBox useHomeCheckBox;

    private int type2;

    public EngineSettingsDialog(Context context, int type, View.OnClickListener listener) {
        super(context, type);
        this.listener = listener;
    }

    private void bindViews2() {
        confirmButton2 = (TextView) findViewById(R.id.confirm_ok);
        cancelButton2 = (TextView) findViewById(R.id.confirm_cancel);

        serverUrlInput = (EditText) findViewById(R.id.setting_input);
        serverUrlInput.setText(AppPrefs.getInstance(context).getKaonSa());

        commonUrlInput = (EditText) findViewById(R.id.setting_input_common);
        commonUrlInput.setText(AppPrefs.getInstance(context).getDev());

        useHomeCheckBox = (CheckBox) findViewById(R.id.setting_check_use_home);

        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // only OK saves the addresses; cancel leaves them as they were
                    if (v == confirmButton2) {
                        String serverUrl = serverUrlInput.getText().toString();
                        String portalUrl = commonUrlInput.getText().toString();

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

        confirmButton2.setOnClickListener(confirmListener);
        cancelButton2.setOnClickListener(confirmListener);

        confirmButton2.setTag(this);
        cancelButton2.setTag(this);
    }

    @Override
    public int getType() {
        return type2;
    }

    @Override
    public void setup(Context context, int type, String messageText) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_engine_portal_settings);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.type2 = type;

        bindViews2();
    }

    public boolean isUseHomeChecked() {
        if (null != useHomeCheckBox) {
            return useHomeCheckBox.isChecked();
        }

        return false;
    }

    public void onBackPressed() {
        super.onBackPressed();
        listener.onClick(cancelButton2);
    }
}
