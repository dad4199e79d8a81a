package com.app.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XorDataSourceTest {

    private static final Uri URI = Uri.parse("file:///music/track.znf");

    @Test
    public void readsEveryByteInverted() throws Exception {
        byte[] stored = {0x0F, (byte) 0xF0, 0x00, (byte) 0xFF, 0x55};
        XorDataSource source = new XorDataSource(new ByteArrayDataSource(stored));

        assertEquals(5, source.open(new DataSpec(URI)));
        byte[] buffer = new byte[8];
        assertEquals(5, source.read(buffer, 1, 8));

        assertArrayEquals(new byte[]{0, (byte) 0xF0, 0x0F, (byte) 0xFF, 0x00, (byte) 0xAA, 0, 0}, buffer);
        assertEquals(URI, source.getUri());
    }

    @Test
    public void factoryWrapsUpstreamSoInvertedFilesReadBackAsWritten() throws Exception {
        final byte[] plain = "ID3 audio".getBytes("UTF-8");
        final byte[] inverted = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            inverted[i] = (byte) ~plain[i];
        }
        DataSource source = new DecryptingDataSourceFactory(new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new ByteArrayDataSource(inverted);
            }
        }).createDataSource();

        source.open(new DataSpec(URI));
        byte[] buffer = new byte[plain.length];
        assertEquals(plain.length, source.read(buffer, 0, buffer.length));
        assertArrayEquals(plain, buffer);
        assertEquals(C.RESULT_END_OF_INPUT, source.read(buffer, 0, buffer.length));
    }
}
