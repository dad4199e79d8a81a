package com.app.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DecryptingDataSourceTest {

    private static final Uri URI = Uri.parse("file:///music/track.znf2");
    private static final SecretKeySpec KEY = new SecretKeySpec("0123456789abcdef".getBytes(), "AES");
    private static final IvParameterSpec IV = new IvParameterSpec(new byte[16]);

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, KEY, IV);
        return cipher;
    }

    private static byte[] plain(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 7 + 3);
        }
        return data;
    }

    @Test
    public void decryptsWholeBlocksReadAtOnce() throws Exception {
        byte[] plain = plain(64);
        DecryptingDataSource source = new DecryptingDataSource(
                new ByteArrayDataSource(cipher(Cipher.ENCRYPT_MODE).doFinal(plain)), cipher(Cipher.DECRYPT_MODE));

        assertEquals(64, source.open(new DataSpec(URI)));
        byte[] buffer = new byte[64];
        assertEquals(64, source.read(buffer, 0, 64));
        assertArrayEquals(plain, buffer);
    }

    @Test
    public void decryptsAcrossReadsSmallerThanABlock() throws Exception {
        byte[] plain = plain(64);
        DecryptingDataSource source = new DecryptingDataSource(
                new ByteArrayDataSource(cipher(Cipher.ENCRYPT_MODE).doFinal(plain)), cipher(Cipher.DECRYPT_MODE));
        source.open(new DataSpec(URI));

        byte[] buffer = new byte[64];
        assertEquals(10, source.read(buffer, 0, 10));
        assertEquals(6, source.read(buffer, 10, 6));
        assertEquals(48, source.read(buffer, 16, 48));
        assertArrayEquals(plain, buffer);
    }

    @Test
    public void readingPastTheLastBlockEndsTheInput() throws Exception {
        byte[] plain = plain(64);
        DecryptingDataSource source = new DecryptingDataSource(
                new ByteArrayDataSource(cipher(Cipher.ENCRYPT_MODE).doFinal(plain)), cipher(Cipher.DECRYPT_MODE));
        source.open(new DataSpec(URI));

        byte[] buffer = new byte[64];
        assertEquals(64, source.read(buffer, 0, 64));
        assertEquals(C.RESULT_END_OF_INPUT, source.read(buffer, 0, 64));
    }

    @Test
    public void emptySourceEndsAtOnce() throws Exception {
        DecryptingDataSource source = new DecryptingDataSource(new ByteArrayDataSource(new byte[0]), cipher(Cipher.DECRYPT_MODE));
        source.open(new DataSpec(URI));

        assertEquals(C.RESULT_END_OF_INPUT, source.read(new byte[16], 0, 16));
        assertEquals(0, source.read(new byte[16], 0, 0));
    }
}
