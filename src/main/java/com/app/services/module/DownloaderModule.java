package com.app.services.module;

import com.app.services.downloader.core.DocumentWriter;
import com.app.tools.TrackDecoder;
import com.app.tools.crypto.StreamTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The file side of a player graph (the live set preview): saved tracks are opened through the
 * device cipher and decoded into the graph's own temporary file, named after tempId.
 */
public class DownloaderModule {

    private final String tempId;

    public DownloaderModule(String tempId) {
        this.tempId = tempId;
    }

    DocumentWriter<InputStream, File> provideFileReader(StreamTransformer<InputStream, String> transformer) {
        return file -> transformer.transformStream(new FileInputStream(file), file.getPath());
    }

    TrackDecoder provideTrackDecoder(DocumentWriter<InputStream, File> reader) {
        return new TrackDecoder(tempId, reader);
    }
}
