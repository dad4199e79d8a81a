package com.app.download;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An mp3 head held in memory (the first chunk of a download) opened as an Mp3File, so its tags can
 * be rewritten, and written back to a stream. The ID3 library reads and saves files, so the bytes
 * go through two temporary files that are deleted once written.
 */
public class BufferedMp3File extends Mp3File {
    private final File source;

    public BufferedMp3File(byte[] data, boolean scanFile) throws IOException, UnsupportedTagException, InvalidDataException {
        super(writeTemp(data), scanFile);
        source = new File(getFilename());
    }

    private static String writeTemp(byte[] data) throws IOException {
        File file = File.createTempFile("head", ".mp3");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }

    /** Writes the tags and the audio data to out; the temporary files are gone afterwards. */
    public void writeTo(OutputStream out) throws IOException, NotSupportedException {
        File target = File.createTempFile("tagged", ".mp3");
        try {
            save(target.getPath());
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(target)) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            target.delete();
            source.delete();
        }
    }
}
