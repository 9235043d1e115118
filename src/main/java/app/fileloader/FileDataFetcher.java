/*
 * Wraps a File as a Glide Resource so a decode can yield the File itself; get returns that same
 * File, and recycle has nothing to release.
 */
package app.fileloader;

import java.io.File;

import app.util.Logger;

import com.bumptech.glide.load.engine.Resource;

public final class FileDataFetcher implements Resource {

    public final Object file;

    public FileDataFetcher(File file) {
        Logger.requireNonNull(file);
        this.file = file;
    }

    @Override
    public final void recycle() {
    }

    /**
     * always return 1
     * @return int value 1
     */
    @Override
    public final int getSize() {
        // Glide sizes cached resources by this value, so each wrapper counts as 1 whatever the
        // file's length.
        return 1;
    }

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) file.getClass();
    }

    /**
     * returns the parameter value file
     * @return file
     */
    @Override
    public final Object get() {
        return file;
    }


}
