/*
 * Message popup whose OK and cancel buttons share one handler. The handler forwards the click to
 * the caller's listener, if there is one, and then dismisses the dialog. Every constructor ends in
 * setup, which inflates the layout, stores the message and a caller-chosen type number, and binds
 * the views. Each button carries the dialog as its tag, so a shared listener can get the dialog
 * back from the clicked view and read its type. Because setup is public and overridable, a
 * subclass can replace the layout and bindings.
 */
package com.alvaza.afcea.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvaza.afcea.bethesda.R;

public class ConfirmDialog extends Dialog {

    private Context context;
    private View.OnClickListener listener;
    private TextView confirmButton;
    private TextView cancelButton;
    private View delimiter;
    private TextView messageView;
    private TextView titleView;
    private String messageText;

    /**
     * Not interpreted here; callers give it meaning, as MyInfoActivity does with 0 and 1.
     */
    private int type;

    public ConfirmDialog(Context context, int type) {
        super(context);
        setup(context, type, null);
    }

    public ConfirmDialog(Context context, int type, String messageText) {
        super(context);
        setup(context, type, messageText);
    }

    /**
     * Only this constructor takes a listener; with the others a press just dismisses.
     */
    public ConfirmDialog(Context context, int type, String messageText, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        setup(context, type, messageText);
    }

    private void bindViews() {
        confirmButton = findViewById(R.id.confirm_ok);
        cancelButton = findViewById(R.id.confirm_cancel);
        delimiter = findViewById(R.id.confirm_line);
        messageView = findViewById(R.id.message);
        titleView = findViewById(R.id.title);

        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs first, while the dialog is still showing, and the dismiss
                // comes after it.
                if (null != listener) {
                    listener.onClick(v);
                }

                dismiss();
            }
        };

        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(confirmListener);

        confirmButton.setTag(this);
        cancelButton.setTag(this);

        // A null message from the two-argument constructor leaves the view empty.
        messageView.setText(messageText);
    }

    public int getType() {
        return this.type;
    }

    /**
     * Hides the cancel button together with its divider and, whatever visibility is passed, makes
     * the dialog ignore the back key; returns this for chaining.
     */
    public ConfirmDialog setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        delimiter.setVisibility(visibility);
        setCancelable(false);
        return this;
    }

    public ConfirmDialog setTitleText(String titleText) {
        titleView.setText(titleText);
        return this;
    }

    public void setup(Context context, int type, String messageText) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_confirm);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.messageText = messageText;
        this.type = type;

        // Last, because binding needs the inflated layout and the stored message.
        bindViews();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
