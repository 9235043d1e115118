/*
 * Pairs a Bitmap with a text string, keeping both references as passed.
 */
package app.settings;

import android.graphics.Bitmap;

public final class PhotoEntry
{
    public Bitmap image;
    public String text;
    
    public PhotoEntry(final Bitmap image, final String text) {
        this.text = text;
        this.image = image;
    }
}
