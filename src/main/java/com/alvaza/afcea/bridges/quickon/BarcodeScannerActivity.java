/*
 * Hosts a camera preview that scans barcodes and returns the outcome to the caller through
 * setResult with a "result" extra. onCreate attaches a BarcodeView whose decodes come back to
 * handleResult. onResume builds a fresh ScanController and starts the camera, and onPause pauses
 * both. Each exit path sets a flag before finishing, so onDestroy can tell a normal exit from one
 * that produced no result and report "fail" instead.
 */
package com.alvaza.afcea.bridges.quickon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.alvaza.afcea.bethesda.R;
import com.alvaza.afcea.bridges.scanQRCode.ScanController;
import com.alvaza.device.LogUtil;

public class BarcodeScannerActivity extends Activity implements BarcodeView.ResultHandler
{
    private BarcodeView barcodeView;
    private ScanController scanner;

    /**
     * Passed to each ScanController built in onResume.
     */
    private final int timeoutSeconds = 20;
    /**
     * Set by every path that finishes with its own result; onDestroy checks it to decide whether
     * to supply the fallback result.
     */
    private boolean resultDelivered = false;
    private boolean sampleError = false;
    private boolean techSupport = false;

    public void setupBarcodeView()
    {
        barcodeView = new BarcodeView(this);
        ((FrameLayout) findViewById(R.id.cameraPreview)).addView(barcodeView);
        barcodeView.setResultHandler(this);
    }

    @Override
    public void handleResult(Result result)
    {
        LogUtil.debug("BarcodeScannerActivity", result.getText());
        String resultVal = result.getText();
        // Marked before finish() so the fallback in onDestroy is skipped.
        resultDelivered = true;

        Intent intent = new Intent();
        intent.putExtra("result", resultVal);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        resultDelivered = true;
        Intent intent = new Intent();
        intent.putExtra("result", "cancel");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void onClose(View v)
    {
        // Has the click-handler signature for a view and behaves exactly like the back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);

        setupBarcodeView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.debug("BarcodeScannerActivity", "onDestroy()");

        if (sampleError)
        {
            Intent intent = new Intent();
            intent.putExtra("result", "215727250417");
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

        // Reached when the activity is torn down without a scan, back press or sample-error tap;
        // the caller then sees RESULT_CANCELED with "fail".
        if (!resultDelivered)
        {
            Intent intent = new Intent();
            intent.putExtra("result", "fail");
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        // scanner is only assigned in onResume, so this relies on onResume having run before
        // destruction.
        scanner.release();

        if (barcodeView != null)
        {
            barcodeView.stopCamera();
            barcodeView = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtil.debug("BarcodeScannerActivity", "onPause()");

        scanner.pause();
        barcodeView.stopCamera();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilt on each resume with the 20-second timeout; onPause and onDestroy act on
        // whichever controller was built last.
        scanner = new ScanController(this, timeoutSeconds);
        barcodeView.startCamera();
    }

    public void onSampleError(View v)
    {
        sampleError = true;
        Intent intent = new Intent();
        intent.putExtra("result", "215727250417");
        setResult(9999, intent);
        finish();
    }
}
