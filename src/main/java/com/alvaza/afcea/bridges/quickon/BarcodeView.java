/*
 * Extends the library's BarcodeScannerView with its own ZXing decode step, which handles one
 * camera preview frame at a time. onPreviewFrame rotates the luma data when the screen is
 * portrait, crops it to the finder rectangle through createLuminanceSource, and tries a normal
 * decode and then an inverted one with the shared MultiFormatReader. A hit is delivered on the
 * main thread to the registered ResultHandler, which is then cleared so no second result fires. A
 * miss re-arms a one-shot preview callback for the next frame. The reader must be rebuilt whenever
 * the format list changes, as setFormats does.
 */
package com.alvaza.afcea.bridges.quickon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeView extends BarcodeScannerView
{
    /**
     * Default formats, used whenever no explicit list is set; getFormats falls back to this list
     * when formats is null.
     */
    public static final List<BarcodeFormat> SUPPORTED_FORMATS = new ArrayList<BarcodeFormat>();

    static
    {
        SUPPORTED_FORMATS.add(BarcodeFormat.AZTEC);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);
        SUPPORTED_FORMATS.add(BarcodeFormat.MAXICODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    /**
     * Built by setupReader with the current formats as its only hint, and reset after every decode
     * attempt.
     */
    private MultiFormatReader multiFormatReader;
    private List<BarcodeFormat> formats;
    private ResultHandler resultHandler;

    public BarcodeView(Context context)
    {
        super(context);
        setupReader();
    }

    /**
     * The POSSIBLE_FORMATS hint is fixed when the reader is built, so the reader is recreated
     * rather than updated when formats change.
     */
    private void setupReader()
    {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context)
    {
        return new FinderView(context);
    }

    /**
     * Crops the frame to the finder rectangle mapped into preview coordinates. It returns null
     * when there is no rectangle or when the constructor throws because the crop does not fit the
     * frame, since that exception is swallowed. onPreviewFrame then treats the frame as a miss.
     */
    public PlanarYUVLuminanceSource createLuminanceSource(byte[] data, int width, int height)
    {
        PlanarYUVLuminanceSource source = null;
        Rect rect = getFramingRectInPreview(width, height);
        if (rect != null)
        {
            try
            {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            }
            catch (Exception e)
            {
            }
        }
        return source;
    }

    public Collection<BarcodeFormat> getFormats()
    {
        return formats == null ? SUPPORTED_FORMATS : formats;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        // Read once so that a handler cleared on the main thread mid-frame does not change what
        // this frame sees. A null handler, never set or cleared after a result, drops the frame
        // without requesting another.
        final ResultHandler tmpResultHandler = resultHandler;
        try
        {
            if (tmpResultHandler != null)
            {
                Camera.Size size = camera.getParameters().getPreviewSize();
                int width = size.width;
                int height = size.height;

                int orientation = DisplayUtils.getScreenOrientation(getContext());
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    // Rotate the preview frame by 90 degrees
                    byte[] rotatedData = new byte[data.length];
                    // Only the first width*height luma bytes are moved, so the rest of rotatedData
                    // stays zero; the luminance source reads luma only. Pixel (x, y) lands at row
                    // x, column height-1-y: with width 4 and height 2, pixel (0,0) goes to index
                    // 0*2+2-0-1 = 1, i.e. row 0, column 1, which is a clockwise turn.
                    for (int y = 0; y < height; y++)
                    {
                        for (int x = 0; x < width; x++)
                            rotatedData[x * height + height - y - 1] = data[x + y * width];
                    }
                    data = rotatedData;
                    // The rotated image is height wide and width tall, so the two dimensions are
                    // swapped to match.
                    int tmp = width;
                    width = height;
                    height = tmp;
                }

                Result rawResult = null;

                PlanarYUVLuminanceSource source = createLuminanceSource(data, width, height);
                if (source != null)
                {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    try
                    {
                        rawResult = multiFormatReader.decodeWithState(bitmap);
                    }
                    catch (ReaderException e)
                    {
                    }
                    catch (NullPointerException e)
                    {
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                    }
                    finally
                    {
                        // Clears the reader's state between attempts, so the inverted try and
                        // later frames start fresh.
                        multiFormatReader.reset();
                    }

                    if (rawResult == null)
                    {
                        // Second try on the inverted image, for light codes on a dark background.
                        LuminanceSource invertedSource = source.invert();
                        BinaryBitmap invertedBitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                        try
                        {
                            rawResult = multiFormatReader.decodeWithState(invertedBitmap);
                        }
                        catch (NotFoundException e)
                        {
                        }
                        finally
                        {
                            multiFormatReader.reset();
                        }
                    }
                }

                if (rawResult != null)
                {
                    final Result finalRawResult = rawResult;
                    // Delivery is posted to the main looper, so stopping the preview and calling
                    // the handler both happen on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Clear the handler first so that later preview frames are ignored.
                            ResultHandler tmpResultHandler = resultHandler;
                            resultHandler = null;

                            BarcodeView.this.stopCameraPreview();
                            if (tmpResultHandler != null)
                                tmpResultHandler.handleResult(finalRawResult);
                        }
                    });
                }
                else
                {
                    // Preview callbacks are one-shot, so each missed frame must re-arm the
                    // callback or no more frames arrive.
                    camera.setOneShotPreviewCallback(this);
                }
            }
        }
        catch (RuntimeException e)
        {
            // An exception here skips the re-arm above, so no further frames reach this method.
            Log.e("CustomBarcodeScanner", e.toString(), e);
        }
    }

    public void setFormats(List<BarcodeFormat> formats)
    {
        // Passing null restores SUPPORTED_FORMATS through getFormats.
        this.formats = formats;
        setupReader();
    }

    public void setResultHandler(ResultHandler resultHandler)
    {
        this.resultHandler = resultHandler;
    }

    public interface ResultHandler
    {
        public void handleResult(Result rawResult);
    }
}
