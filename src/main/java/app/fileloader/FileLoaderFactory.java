/*
 * Decoder that turns a File source into a FileDataFetcher resource without reading the file;
 * width, height and options are ignored.
 */
package app.fileloader;

import java.io.File;
import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public final class FileLoaderFactory implements ResourceDecoder {
    @Override
    public final boolean handles(Object source, Options options) throws IOException {
        // Any File is accepted; a source of another type fails this cast with ClassCastException.
        File file = (File) source;
        return true;
    }

    @Override
    public final Resource decode(Object source, int width, int height, Options options) throws IOException {
        File file = (File) source;
        return new FileDataFetcher(file);
    }
}
