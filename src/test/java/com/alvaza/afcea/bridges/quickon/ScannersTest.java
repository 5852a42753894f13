package com.alvaza.afcea.bridges.quickon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvaza.afcea.bethesda.R;
import com.alvaza.afcea.help.HelpContainerActivity;
import com.alvaza.stub.StartApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ScannersTest {

    private static final int SIZE = 480;

    /** The scanner view once its camera preview and viewfinder are laid out. */
    private static BarcodeScannerView scannerView(Activity activity) {
        ViewGroup preview = activity.findViewById(R.id.cameraPreview);
        BarcodeScannerView view = (BarcodeScannerView) preview.getChildAt(0);
        StartApp.waitFor(() -> view.getChildCount() > 1 && view.getChildAt(1).getWidth() > 0);
        return view;
    }

    /**
     * A square camera frame (its Y plane) as the sensor sees it: the code shows inside the
     * viewfinder once the scanner turns the frame a quarter upright for the portrait screen.
     */
    private static byte[] frame(BarcodeScannerView view, BarcodeFormat format, String text, boolean inverted) throws Exception {
        Rect rect = view.getFramingRectInPreview(SIZE, SIZE);
        BitMatrix code = new MultiFormatWriter().encode(text, format, rect.width(), rect.height());
        byte[] upright = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                boolean dark = rect.contains(x, y) && code.get(x - rect.left, y - rect.top);
                upright[y * SIZE + x] = (byte) (dark != inverted ? 0 : 255);
            }
        }
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[x + y * SIZE] = upright[x * SIZE + SIZE - y - 1];
            }
        }
        return frame;
    }

    private static Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return camera;
    }

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void qrCodeInAPreviewFrameIsTheResult() throws Exception {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        BarcodeScannerView view = scannerView(scanner);

        view.onPreviewFrame(frame(view, BarcodeFormat.QR_CODE, "QR-1234", false), camera());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("QR-1234", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void barcodeViewTurnsPortraitFramesAndReadsInvertedCodes() throws Exception {
        for (boolean inverted : new boolean[] {false, true}) {
            BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
            BarcodeScannerView view = scannerView(scanner);

            view.onPreviewFrame(frame(view, BarcodeFormat.CODE_128, "BETHESDA-42", inverted), camera());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            assertEquals("BETHESDA-42", shadowOf(scanner).getResultIntent().getStringExtra("result"));
        }
    }

    @Test
    public void aTypedCodeAnswers9999AndAnEmptyFieldStartsTheEntryAgain() {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        scanner.onEnterCode(null);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.rl_error_code).getVisibility());

        TextView left = scanner.findViewById(R.id.et_left);
        TextView center = scanner.findViewById(R.id.et_center);
        TextView right = scanner.findViewById(R.id.et_right);
        left.setText("AB");
        right.setText("EF");
        scanner.onSendCode(null);
        assertEquals("", left.getText().toString());
        assertTrue(left.isFocused());
        assertFalse(scanner.isFinishing());

        left.setText("AB");
        center.setText("CD");
        right.setText("EF");
        scanner.onSendCode(null);
        assertEquals(9999, shadowOf(scanner).getResultCode());
        assertEquals("ABCDEF", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backLeavesTheCodeEntryThenCancels() {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        scanner.onEnterCode(null);

        scanner.onBackPressed();
        assertEquals(View.GONE, scanner.findViewById(R.id.rl_error_code).getVisibility());
        assertFalse(scanner.isFinishing());

        scanner.onClose(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals("cancel", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanGivesUpWithFailButNotWhileACodeIsTyped() {
        ActivityController<QRScannerActivity> controller = Robolectric.buildActivity(QRScannerActivity.class).setup();
        QRScannerActivity scanner = controller.get();
        scanner.onEnterCode(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(scanner.isFinishing());

        scanner.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(scanner.isFinishing());

        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals("fail", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void helpOpensTheHelpPages() {
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        scanner.onHelp(null);
        assertEquals(HelpContainerActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
    }
}
