package com.alvaza.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Estimates whether the device is rooted. isRooted first tries to start an su process. If that
 * fails, it checks whether any path in a fixed list exists as a regular file. The answer is both
 * stored in the static rooted field and returned.
 */
public class RootDetector {
    /**
     * Each path in suPaths below is built by prefixing it with this external storage directory
     * string.
     */
    static final String storageRoot = "" + Environment.getExternalStorageDirectory();
    public static String[] suPaths = {
            storageRoot + "/system/bin/su",
            storageRoot + "/system/xbin/su",
            storageRoot + "/system/app/SuperUser.apk",
            storageRoot + "/data/data/com.noshufou.android.su"
    };

    public static boolean rooted = false;
    public static boolean isRooted(Context context){
        try {
            // The process is destroyed at once, since only whether exec throws matters.
            Runtime.getRuntime().exec("su").destroy();
            rooted = true;
        } catch (Exception ignored) {
            rooted = false;
        }

        if (!rooted) {
            rooted = RootDetector.anyFileExists(RootDetector.toFiles(RootDetector.suPaths));
        }

        return rooted;
    }

    public static boolean anyFileExists(File... files) {
        boolean result = false;
        for (File file : files) {
            // Null entries and directories never count, and the first existing file ends the scan.
            if ((file != null) && (file.exists()) && file.isFile()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static File [] toFiles(String[] strings) {
        File[] files = new File[strings.length];
        for (int i = 0; i < strings.length; i++) {
            files[i] = new File(strings[i]);
        }
        return files;
    }
}
