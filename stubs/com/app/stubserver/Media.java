// Stand-in for the app's own back end servers, which can't be had here: the media it serves,
// made on the spot (silent MP3 streams for tracks, plain PNG pictures for covers and captchas).
package com.app.stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    // MPEG-1 Layer III bitrate table (kbit/s), index 1..14.
    private static final int[] KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    /** Bytes of one 48 kHz frame (1152 samples, 24 ms): 144 * bitrate / 48000. */
    static int frameLength(int kbps) {
        return 3 * kbps;
    }

    static int frames(int seconds) {
        return (int) Math.round(seconds * 48000.0 / 1152);
    }

    static long mp3Length(int kbps, int seconds) {
        return (long) frameLength(kbps) * frames(seconds);
    }

    /**
     * A constant bitrate MPEG-1 Layer III stream of silence, mono, 48 kHz: every frame is a valid
     * header followed by zero side information and zero main data.
     */
    static byte[] mp3(int kbps, int seconds) {
        int index = 0;
        for (int i = 1; i < KBPS.length; i++) if (KBPS[i] == kbps) index = i;
        if (index == 0) throw new IllegalArgumentException("bitrate " + kbps);
        int len = frameLength(kbps);
        int n = frames(seconds);
        byte[] out = new byte[len * n];
        for (int f = 0; f < n; f++) {
            int at = f * len;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;               // MPEG-1, Layer III, no CRC
            out[at + 2] = (byte) (index << 4 | 1 << 2); // bitrate, 48 kHz, no padding
            out[at + 3] = (byte) 0xC4;               // mono, original
        }
        return out;
    }

    /** A square PNG in a colour taken from the key, with an optional caption. */
    static byte[] png(String key, int size, String caption) {
        int s = Math.max(16, Math.min(size, 1024));
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = key.hashCode();
        g.setColor(new Color(64 + (h & 127), 64 + (h >> 8 & 127), 64 + (h >> 16 & 127)));
        g.fillRect(0, 0, s, s);
        if (caption != null) {
            g.setColor(Color.WHITE);
            try {
                g.setFont(new Font(Font.MONOSPACED, Font.BOLD, s / 4));
                g.drawString(caption, s / 10, s * 3 / 5);
            } catch (Throwable noFonts) {
                // a machine without fonts still gets the picture, without its caption
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
