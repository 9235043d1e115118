/*
 * Holds a scaled bitmap together with its JPEG bytes, stored in the raw map under "bitmap" and
 * "bos", with the stream also kept in its own field.
 */
package app.ads;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public final class BitmapResult extends HashMap {

    public final ByteArrayOutputStream stream;

    public BitmapResult(Bitmap bitmap, ByteArrayOutputStream bos) {
        stream = bos;

        put("bitmap", bitmap);
        put("bos", bos);
    }
}
