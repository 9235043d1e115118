package app.fileloader;

import java.io.File;
import java.io.IOException;

import caching.LoadedResource;
import decoding.Converter;
import decoding.DecodeOptions;

public final class FileLoaderFactory implements Converter {
    @Override
    public final boolean canDecode(Object source, DecodeOptions options) throws IOException {
        File file = (File) source;
        return true;
    }

    @Override
    public final LoadedResource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
        File file = (File) source;
        return new FileDataFetcher(file);
    }
}
