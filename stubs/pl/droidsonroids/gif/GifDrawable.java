/*
 * Stand-in for the android-gif-drawable library's GifDrawable (its native decoder cannot load under the Android host
 * used here): a plain drawable that shows a GIF's first frame, decoded by Android's BitmapFactory.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /** @throws IOException when the bytes are not a GIF */
    public GifDrawable(byte[] bytes) throws IOException {
        // Undecodable bytes after the signature give a null bitmap here; the library throws
        // IOException.
        super(Resources.getSystem(), BitmapFactory.decodeByteArray(check(bytes), 0, bytes.length));
    }

    private static byte[] check(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF");
        }
        return bytes;
    }
}
