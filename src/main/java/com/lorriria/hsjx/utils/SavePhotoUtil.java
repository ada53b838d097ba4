/*
 * Writes a Bitmap as a lossless PNG, named by the current time in milliseconds, into the shared
 * Pictures folder. On success it asks the media scanner to index the file. It then reports success
 * or failure through the callback, synchronously on the calling thread.
 */
package com.lorriria.hsjx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture into the system gallery: a PNG in the public Pictures folder, handed to the media scanner.
 */
public class SavePhotoUtil {

    public interface SaveToSystemCallback {
        void success();

        void fail();
    }

    public void saveToSystemGallery(Context context, Bitmap bitmap, SaveToSystemCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        boolean saved = false;
        // The folder is created if missing; if that fails, saved stays false and the fail path
        // runs.
        if (dir.isDirectory() || dir.mkdirs()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (saved) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/png"}, null);
            callback.success();
        } else {
            // A partly written file is removed on failure; delete on a file that was never created
            // just returns false.
            file.delete();
            callback.fail();
        }
    }
}
