package app.settings;

/**
 * One photo of a photo message: its server id (-1 until the server gives one) and its stored name.
 */
public final class ImageItem {
    public long id;
    public String path;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }
}
