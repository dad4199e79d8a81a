package com.app.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.services.downloader.core.DocumentWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrackDecoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DocumentWriter<InputStream, File> files = new DocumentWriter<InputStream, File>() {
        @Override
        public InputStream open(File file) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    };

    private static final byte[] AUDIO = "not really mp3 audio, only bytes".getBytes();

    private File stored(String name, boolean inverted) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte b : AUDIO) {
                out.write(inverted ? ~b : b);
            }
        }
        return file;
    }

    @Test
    public void znfFileIsDecodedToPlainBytes() throws Exception {
        File decoded = new TrackDecoder("1", files).decodeToCache(stored("track.znf", true));

        assertArrayEquals(AUDIO, Files.readAllBytes(decoded.toPath()));
    }

    @Test
    public void mp3FileIsCopiedAsItIs() throws Exception {
        File decoded = new TrackDecoder("1", files).decodeToCache(stored("track.mp3", false));

        assertArrayEquals(AUDIO, Files.readAllBytes(decoded.toPath()));
    }

    @Test
    public void decodeInTheBackgroundHandsTheTempPathToTheListener() throws Exception {
        final String[] result = new String[1];
        TrackDecoder decoder = new TrackDecoder("42", new TrackDecoder.ResultListener() {
            @Override
            public void onDecoded(String path) {
                result[0] = path;
            }
        }, files);

        decoder.decode(stored("track.znf", true).getPath());
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result[0]);
        assertEquals("temp-42.mp3", new File(result[0]).getName());
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(result[0]).toPath()));
    }
}
