/*
 * Maps a bitrate string to a one-byte level from 0 to 8, which NetworkQualityMonitor passes to a
 * monitoring session. No method changes the level after construction, so the single EMPTY instance
 * can be shared.
 */
package com.app.quality.bandwidth;

import com.app.Tools;

public class BandwidthLevel {
    public static final BandwidthLevel EMPTY = new BandwidthLevel(null);
    private byte level;

    // Buckets the bitrate into levels 1..8; 0 when missing, invalid or not positive
    public BandwidthLevel(final String bitrate) {
        if (Tools.isEmptyText((CharSequence) bitrate)) {
            this.level = 0;
            return;
        }
        try {
            // Upper bounds are inclusive: "32" gives 1, "33" gives 2, "256" gives 7 and "320"
            // gives 8. Text such as "12.5", "abc" or "3000000000", which is above int range,
            // throws NumberFormatException and gives 0.
            final int bitrateValue = Integer.parseInt(bitrate);
            if (bitrateValue <= 0) {
                this.level = 0;
            } else if (bitrateValue <= 32) {
                this.level = 1;
            } else if (bitrateValue <= 64) {
                this.level = 2;
            } else if (bitrateValue <= 96) {
                this.level = 3;
            } else if (bitrateValue <= 128) {
                this.level = 4;
            } else if (bitrateValue <= 160) {
                this.level = 5;
            } else if (bitrateValue <= 192) {
                this.level = 6;
            } else if (bitrateValue <= 256) {
                this.level = 7;
            } else {
                this.level = 8;
            }
        } catch (NumberFormatException numberFormatException) {
            this.level = 0;
        }
    }

    public byte getLevel() {
        return this.level;
    }
}
