package com.alvaza.afcea.bridges.scanQRCode;

import android.app.Activity;
import android.os.Handler;

/**
 * Gives up a scan: finishes the scanner activity when nothing is scanned in time.
 */
public class ScanController {

    private final Handler handler = new Handler();
    private final long timeoutMillis;
    private final Runnable timeout;

    public ScanController(final Activity activity, int seconds) {
        this.timeoutMillis = seconds * 1000L;
        this.timeout = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        resume();
    }

    public void pause() {
        handler.removeCallbacks(timeout);
    }

    public void resume() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void release() {
        handler.removeCallbacks(timeout);
    }
}
