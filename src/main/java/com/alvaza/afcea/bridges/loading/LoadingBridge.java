package com.alvaza.afcea.bridges.loading;

import a.a.h.b_2;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.alvaza.afcea.bethesda.R;
import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingBridge extends ActionHandler {
    private Dialog dialog;
    private View contentView;
    private b_2 indicator = a.a.h.a_2.c();

    public LoadingBridge() {
        indicator.b(a.a.g.a_2.a());
        indicator.a(a.a.a.b.a_2.a(), false, 100);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    // Shows the view in a dialog; closes it again after delay ms when autoclose is set
    public b_2 showDialog(final View view, final boolean autoclose, final int delay) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    if (dialog == null) {
                        dialog = new Dialog(getActivity(), R.style.AppTheme_Splash);
                        /* 전체화면 분기처리 */
                        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        dialog.setCancelable(false);
                        dialog.setContentView(view);
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                        indicator.a_(1);
                    }

                    if (autoclose) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                            }
                        }, delay);
                    }
                }
            }
        });
        return indicator;
    }

    public void setView(View view) {
        contentView = view;
    }

    @Override
    public boolean handleCommand(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getName().equals(cmd)) {
            try {
                if (params.getInt("type") == 0)
                    hideDialog();
                else
                    showContentDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean handleEvent(JSONObject params) {
        try {
            if (params.getInt("type") == 0)
                hideDialog();
            else
                showContentDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public a.a.b_2 getIndicator() {
        return indicator;
    }

    public b_2 showDialogWithTimeout(View view) {
        return showDialog(view, true, 30000);
    }

    public b_2 showContentDialog() {
        return showDialogWithTimeout(contentView);
    }

    public b_2 hideDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                                indicator.a_(0);
                            }
                        }
                    }, 1000);
                }
            }
        });

        return indicator;
    }

    @Override
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (indicator != null)
            indicator.b();

        dialog = null;
        contentView = null;
    }
}
