package com.app.tools.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.app.tools.ByteArrayDataSource;
import com.app.tools.DecryptingDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CipherRoundTripTest {

    private final StringCipherFactory ciphers = new StringCipherFactory(CipherHelper.getInstance());

    private byte[] writeThenRead(String path, byte[] plain) throws Exception {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        OutputStream out = new EncryptingStreamTransformer(ciphers).transformStream(stored, path);
        out.write(plain);
        out.close();

        InputStream in = new DecryptingStreamTransformer(ciphers).transformStream(new ByteArrayInputStream(stored.toByteArray()), path);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int count;
        while ((count = in.read(buffer)) != -1) {
            read.write(buffer, 0, count);
        }
        assertEquals(plain.length, stored.size());
        if (plain.length > 0) {
            assertNotEquals(new String(plain, "ISO-8859-1"), stored.toString("ISO-8859-1"));
        }
        return read.toByteArray();
    }

    @Test
    public void zaesFilesOfAnyLengthReadBackAsWritten() throws Exception {
        byte[] plain = "a track of 37 bytes, not whole blocks".getBytes("UTF-8");
        assertArrayEquals(plain, writeThenRead("/music/track.zaes", plain));
    }

    @Test
    public void znf2FilesOfWholeBlocksReadBackAsWritten() throws Exception {
        byte[] plain = new byte[64];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) i;
        }
        assertArrayEquals(plain, writeThenRead("/music/track.znf2", plain));
    }

    @Test
    public void znf2FileWrittenByStoragePlaysBackThroughDecryptingDataSource() throws Exception {
        byte[] plain = new byte[48];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (200 - i);
        }
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        OutputStream out = new EncryptingStreamTransformer(ciphers).transformStream(stored, "/music/track.znf2");
        out.write(plain);
        out.close();

        DecryptingDataSource source = new DecryptingDataSource(new ByteArrayDataSource(stored.toByteArray()),
                ciphers.createDecryptCipher("/music/track.znf2"));
        source.open(new DataSpec(Uri.parse("file:///music/track.znf2")));
        byte[] played = new byte[48];
        assertEquals(48, source.read(played, 0, 48));
        assertArrayEquals(plain, played);
    }

    @Test
    public void mp3FilesAreNotTransformed() throws Exception {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        assertEquals(stored, new EncryptingStreamTransformer(ciphers).transformStream(stored, "/music/track.mp3"));
    }

    @Test
    public void stringCipherRoundTripsWithItsOwnIdentifierOnly() {
        AesStringCipher cipher = new AesStringCipher("device-1");
        String encrypted = cipher.encrypt("user@example.com");

        assertNotEquals("user@example.com", encrypted);
        assertEquals("user@example.com", cipher.decrypt(encrypted));
        assertNotEquals("user@example.com", new AesStringCipher("device-2").decrypt(encrypted));
        assertNull(cipher.encrypt(""));
    }
}
