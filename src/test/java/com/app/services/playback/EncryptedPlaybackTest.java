package com.app.services.playback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.app.App;
import com.app.StartTest;
import com.app.Track;
import com.app.rotation.SingleTrackRotator;
import com.app.services.MainService;
import com.app.tools.crypto.CipherHelper;
import com.app.tools.crypto.EncryptingStreamTransformer;
import com.app.tools.crypto.StringCipherFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPlaybackTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final byte[] audio = new byte[4096];

    /** Saves the bytes as a download does: encrypted for this device by the file's extension. */
    private File save(String name) throws Exception {
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) (i * 7);
        }
        File file = new File(app.getCacheDir(), name);
        EncryptingStreamTransformer encryptor = new EncryptingStreamTransformer(new StringCipherFactory(CipherHelper.getInstance()));
        try (OutputStream out = encryptor.transformStream(new FileOutputStream(file), file.getPath())) {
            out.write(audio);
        }
        assertFalse(Arrays.equals(audio, Arrays.copyOf(java.nio.file.Files.readAllBytes(file.toPath()), audio.length)));
        return file;
    }

    private byte[] readThroughThePlayersSource(File file) throws Exception {
        Uri uri = Uri.fromFile(file);
        DataSource source = new FileDataSourceResolver(app, "test").createFactory(uri).createDataSource();
        byte[] read = new byte[64];
        source.open(new DataSpec(uri));
        assertEquals(64, source.read(read, 0, 64));
        source.close();
        return read;
    }

    @Test
    public void aSavedZnf2TrackPlays() throws Exception {
        File file = save("saved.znf2");
        StartTest.runPlaybackService();
        MainService[] service = new MainService[1];
        app.attachBackup(bound -> service[0] = bound);
        shadowOf(Looper.getMainLooper()).idle();
        Track track = new Track(3, 7, 1);
        track.setPath(file.getAbsolutePath());
        service[0].play(track, new SingleTrackRotator(track));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service[0].isPlaying());
    }

    @Test
    public void znf2AndZaesFilesAreDecryptedWhileRead() throws Exception {
        File znf2 = save("a.znf2");
        assertArrayEquals(Arrays.copyOf(audio, 64), readThroughThePlayersSource(znf2));
        File zaes = save("b.zaes");
        assertArrayEquals(Arrays.copyOf(audio, 64), readThroughThePlayersSource(zaes));
    }
}
