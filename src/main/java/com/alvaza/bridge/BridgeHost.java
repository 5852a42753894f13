/*
 * Declares what an Activity host gives ActionHandlers: permission checks and requests, activity
 * launches for results, handler lookup by service, an executor and the Activity.
 */
package com.alvaza.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * Used in interface for creating reference to context(Activity) for Bridges (ActionHandlers).
 */

public interface BridgeHost {
    /**
     * Each request carries the ActionHandler it is made for, alongside its code.
     */
    public void requestPermission(ActionHandler function, int requestCode, String permission);
    public void startActivityForResult(ActionHandler function, Intent intent, int code);
    public ActionHandler getAvailableFunction(String service);
    public boolean hasPermission(String permission);
    ExecutorService getExecutor();
    Activity getActivity();
}
