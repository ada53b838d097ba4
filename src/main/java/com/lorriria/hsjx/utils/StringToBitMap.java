/*
 * Decodes a Base64 image string into a Bitmap and reports the result through the callback,
 * synchronously on the calling thread.
 */
package com.lorriria.hsjx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 (with or without a "data:image/..;base64," prefix) to Bitmap.
 */
public class StringToBitMap {

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail();
    }

    public void stringtoBitmap(String string, StringToBitmapCallbace callback) {
        Bitmap bitmap = null;
        if (string != null) {
            try {
                // indexOf gives -1 when there is no comma, so substring(0) keeps the whole string;
                // "data:image/png;base64,AAA" keeps "AAA".
                byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            callback.success(bitmap);
        } else {
            callback.fail();
        }
    }
}
