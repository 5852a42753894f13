/*
 * Shows a non-cancelable dialog on the UI thread and reports its state through one shared subject,
 * which emits 1 when the dialog appears and 0 when it is dismissed. Commands and dispatch calls
 * choose by the integer "type": 0 hides, any other value shows the stored content view with a
 * 30-second auto-close. The dialog is built once and then reused. onDestroy dismisses it,
 * completes the subject and clears both references.
 */
package com.alvaza.afcea.bridges.loading;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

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
    /**
     * A PublishSubject delivers only events sent after subscribing, so callers must subscribe
     * before a show or hide to see its 1 or 0.
     */
    private Subject<Integer> indicator = PublishSubject.create();

    public LoadingBridge() {
        indicator.subscribeOn(Schedulers.io());
        indicator.observeOn(AndroidSchedulers.mainThread(), false, 100);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    // Shows the view in a dialog; closes it again after delay ms when autoclose is set
    public Subject<Integer> showDialog(final View view, final boolean autoclose, final int delay) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // The view becomes the content only when the dialog is first built; later
                    // calls with a different view keep the existing content.
                    if (dialog == null) {
                        dialog = new Dialog(getActivity(), R.style.AppTheme_Splash);
                        /* 전체화면 분기처리 */
                        if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        dialog.setCancelable(false);
                        dialog.setContentView(view);
                    }
                    // 1 is emitted only on a change from hidden to shown, so repeated show calls
                    // add no events.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                        indicator.onNext(1);
                    }

                    // Each auto-closing call posts its own timer. With 30000 ms, the hide starts
                    // after 30 s and the dismissal follows 1 s later.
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
        // Returned at once, before the posted runnable runs, so the 1 arrives afterwards.
        return indicator;
    }

    public void setView(View view) {
        contentView = view;
    }

    @Override
    public boolean execute(String cmd, JSONObject params, ActionCallback callback)
    {
        if (getFunctionName().equals(cmd)) {
            try {
                // getInt throws when "type" is missing or not numeric; the error is only printed,
                // and the command still counts as handled.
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
    public boolean dispatch(JSONObject params) {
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

    public Observable<Integer> getIndicator() {
        return indicator;
    }

    public Subject<Integer> showDialogWithTimeout(View view) {
        return showDialog(view, true, 30000);
    }

    public Subject<Integer> showContentDialog() {
        return showDialogWithTimeout(contentView);
    }

    public Subject<Integer> hideDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    // Dismissal runs one second after the request. The isShowing check skips it if
                    // the dialog is already gone, so each hidden dialog yields a single 0.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                            {
                                dialog.dismiss();
                                indicator.onNext(0);
                            }
                        }
                    }, 1000);
                }
            }
        });

        return indicator;
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (indicator != null)
            indicator.onComplete();

        dialog = null;
        contentView = null;
    }
}
