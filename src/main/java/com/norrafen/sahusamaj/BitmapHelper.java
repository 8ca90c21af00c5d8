/*
 * Turns the content Uri carried by a picker's result intent into a decoded Bitmap.
 */
package com.norrafen.sahusamaj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the image an image picker returned. Callers catch any failure.
 */
public class BitmapHelper {

    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(data.getData());
        try {
            // decodeStream returns null rather than throwing when the bytes are not an image, and
            // the finally closes the stream on both outcomes.
            return BitmapFactory.decodeStream(stream);
        } finally {
            stream.close();
        }
    }

}
