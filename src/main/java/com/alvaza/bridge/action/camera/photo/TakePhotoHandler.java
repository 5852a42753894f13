package com.alvaza.bridge.action.camera.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import com.alvaza.bridge.ActionCallback;
import com.alvaza.bridge.ActionHandler;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * Takes a photo with the camera app and hands it to the page as base64 JPEG.
 */
public class TakePhotoHandler extends ActionHandler {

    private static final int REQUEST_PHOTO = 1;
    private ActionCallback callback;

    @Override
    public boolean execute(String action, JSONObject params, ActionCallback callback) {
        if (!getFunctionName().equals(action)) {
            return false;
        }
        this.callback = callback;
        getHost().startActivityForResult(this, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getExtras() == null) {
            callback.error("canceled");
            return;
        }
        Bitmap photo = (Bitmap) intent.getExtras().get("data");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        callback.success(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
