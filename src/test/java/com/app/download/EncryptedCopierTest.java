package com.app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.app.Track;
import com.app.tools.TrackParser;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EncryptedCopierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Silent MPEG-1 layer III frames, 128 kbit/s at 44.1 kHz: 417 bytes each. */
    private static byte[] mp3(int frames) {
        byte[] data = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            data[i * 417] = (byte) 0xFF;
            data[i * 417 + 1] = (byte) 0xFB;
            data[i * 417 + 2] = (byte) 0x90;
            data[i * 417 + 3] = (byte) 0x64;
        }
        return data;
    }

    private static byte[] copyAll(EncryptedCopier copier, byte[] source, ByteArrayOutputStream out) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(source);
        while (copier.copy(in, out, source.length) != -1) {
        }
        return out.toByteArray();
    }

    @Test
    public void downloadedTrackCarriesItsIdInTheTags() throws Exception {
        Track track = new Track(1, 4242, 0);
        track.setTitle("Night Train");
        EncryptedCopier copier = new EncryptedCopier();
        copier.setTagWriter(new EncryptedCopier.TrackTagWriter(track));

        byte[] tagged = copyAll(copier, mp3(40), new ByteArrayOutputStream());
        File file = folder.newFile("track.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(tagged);
        }

        assertEquals("4242_0", TrackParser.readTrackIdFromFile(file.getPath()));
        assertEquals("Night Train", new Mp3File(file.getPath()).getId3v2Tag().getTitle());
        assertEquals(40, new Mp3File(file.getPath()).getFrameCount());
    }

    @Test
    public void withoutTagWriterBytesPassUnchanged() throws Exception {
        byte[] source = mp3(3);
        assertArrayEquals(source, copyAll(new EncryptedCopier(), source, new ByteArrayOutputStream()));
    }

    @Test
    public void invertingStreamWritesEveryBitFlippedAndTwiceRestores() throws Exception {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        EncryptedCopier.TransformingOutputStream out = new EncryptedCopier.TransformingOutputStream(stored);
        out.setTransform(new EncryptedCopier.InvertingTransform());
        out.write(new byte[]{0x0F, 0x00});
        out.close();

        assertArrayEquals(new byte[]{(byte) 0xF0, (byte) 0xFF}, stored.toByteArray());
        assertArrayEquals(new byte[]{0x0F, 0x00}, new EncryptedCopier.InvertingTransform().transform(stored.toByteArray()));
    }

    @Test
    public void unreadableFileHasNoId() {
        assertEquals("", TrackParser.readTrackIdFromFile(new File(folder.getRoot(), "missing.mp3").getPath()));
    }
}
