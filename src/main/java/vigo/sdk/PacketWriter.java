/*
 * Little-endian serializer over a fixed 4096-byte buffer, pooled like the other recyclable types.
 * begin stores a tag and writes the header, the write methods append fields, then writeLength
 * patches the header's length slot and writeEndTag appends a closing byte, so those two come after
 * all fields. A write that doesn't fit is skipped without error, so truncation shows only in
 * getSize. Tag -1 means untagged with no header, and tag 0 writes only the 2-byte length slot.
 */
package vigo.sdk;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

class PacketWriter {
    private static final ObjectPool<PacketWriter> pool = new ObjectPool<PacketWriter>(new ObjectPool.Factory<PacketWriter>() {
        @Override
        public PacketWriter create() {
            return newPacketWriter();
        }

        public PacketWriter newPacketWriter() {
            return new PacketWriter();
        }
    });

    /**
     * True while the writer sits in the pool; it stops a second release from returning it twice.
     */
    private final AtomicBoolean recycled = new AtomicBoolean();

    public static PacketWriter obtain() {
        PacketWriter state = pool.acquire();
        state.recycled.set(false);
        return state;
    }

    public void release() {
        if (recycled.compareAndSet(false, true)) {
            reset();
            pool.release(this);
        }
    }

    /**
     * Creates a writer with a 4096-byte buffer.
     */
    public PacketWriter() {
        reset();
        data = new byte[4096];
        recycled.set(true);
    }

    /**
     * Clears internal buffer.
     */
    void clear() {
        size = 0;
    }

    /**
     * Run on release so a reused writer starts empty and untagged.
     */
    private void reset() {
        clear();
        tag = -1;
    }

    /**
     * Rewinds the buffer and writes the header: the tag (unless it is 0)
     * followed by a placeholder for the length.
     */
    public final void finish() {
        clear();
        // With tag -1 the buffer stays empty. For example, tag 8 gives the bytes 8, 0, 0, 0 and a
        // size of 4.
        if (tag != -1) {
            if(tag != 0) {
                writeShort(tag);
            }
            writeShort((short) 0);
        }
    }

    public PacketWriter begin(short tag) {
        this.tag = tag;
        finish();
        return this;
    }

    /**
     * Copies only the written prefix, because clear resets size without zeroing the bytes left
     * from earlier use.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }

    private boolean hasRoom(int len) {
        return data.length - size >= len;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PacketWriter)) {
            return false;
        }

        final PacketWriter pw = (PacketWriter) o;
        if (tag != pw.tag) {
            return false;
        }
        if (size != pw.size) {
            return false;
        }
        // Only the first size bytes are compared, so stale bytes past size never affect equality.
        for (int i = 0; i < size; ++i) {
            if (data[i] != pw.data[i]) {
                return false;
            }
        }

        return true;
    }

    // fills in the length placeholder written by the header
    public PacketWriter writeLength() {
        // The length excludes the header. With tag 8 and 10 payload bytes, size is 14 and 10 goes
        // into bytes 2 and 3, low byte first. Calling this before writeEndTag keeps the end byte
        // out of the count.
        if(tag != -1) {
            if (tag == 0) {
                data[0] = (byte)((size - 2) & 0xff);
                data[1] = (byte)((size - 2) >>> 8 & 0xff);
            } else {
                data[2] = (byte)((size - 4) & 0xff);
                data[3] = (byte)((size - 4) >>> 8 & 0xff);
            }
        }
        return this;
    }

    // tagged structures always have end tag at the end
    public PacketWriter writeEndTag() {
        if(tag == -1) {
            throw new IllegalStateException("ending non-tagged buffer");
        }

        // The closing byte depends on the tag: tag 8 yields 109 and tag 9 yields 108.
        data[size++] = (byte) (117 - tag);
        return this;
    }

    @Override
    public String toString() {
        return Arrays.toString(toByteArray());
    }

    public PacketWriter writeString(String str) {
        // A null string or one over 32767 chars is written as a zero length with no bytes, the
        // same as an empty string. Otherwise the prefix is the UTF-8 byte count.
        if (str == null || str.length() > 32767) {
            writeShort((short) 0);
        } else {
            try {
                byte[] encoded = str.getBytes("UTF-8");
                writeShort((short) encoded.length);
                writeBytes(encoded, encoded.length);
            } catch (final UnsupportedEncodingException ex) {
                writeShort((short) 0);
            }
        }

        return this;
    }

    public PacketWriter writeLong(long val) {
        if (hasRoom(8)) {
            // Least significant byte first, matching writeInt and writeShort.
            data[size++] = (byte) (val & 0xff);
            data[size++] = (byte) (val >>> 8 & 0xff);
            data[size++] = (byte) (val >>> 16 & 0xff);
            data[size++] = (byte) (val >>> 24 & 0xff);
            data[size++] = (byte) (val >>> 32 & 0xff);
            data[size++] = (byte) (val >>> 40 & 0xff);
            data[size++] = (byte) (val >>> 48 & 0xff);
            data[size++] = (byte) (val >>> 56 & 0xff);
        }
        return this;
    }

    public PacketWriter writeInt(int val) {
        if (hasRoom(4)) {
            data[size++] = (byte) (val & 0xff);
            data[size++] = (byte) (val >>> 8 & 0xff);
            data[size++] = (byte) (val >>> 16 & 0xff);
            data[size++] = (byte) (val >>> 24 & 0xff);
        }
        return this;
    }

    public PacketWriter writeShort(short val) {
        if (hasRoom(2)) {
            data[size++] = (byte) (val & 0xff);
            data[size++] = (byte) (val >>> 8 & 0xff);
        }
        return this;
    }

    public PacketWriter writeByte(byte val) {
        if (hasRoom(1)) {
            data[size++] = val;
        }
        return this;
    }

    public PacketWriter writeBool(boolean val) {
        if (hasRoom(1)) {
            data[size++] = (byte) (val ? 1 : 0);
        }
        return this;
    }

    public PacketWriter writeBytes(byte[] buff, int len) {
        // Either all len bytes from the start of buff are copied or nothing is.
        if (buff != null && hasRoom(len)) {
            System.arraycopy(buff, 0, data, size, len);
            size += len;
        }
        return this;
    }

    public PacketWriter writeBuffer(PacketWriter buff) {
        // Appends the other writer's written bytes as they are, including its header.
        if (buff != null && hasRoom(buff.size)) {
            writeBytes(buff.data, buff.size);
        }
        return this;
    }


    /**
     * Moving size back rewinds the writer, and later writes overwrite from that point.
     */
    public final void setSize(int size) {
        this.size = size;
    }

    public final int getSize() {
        return size;
    }

    /**
     * Allocated once per instance and reused across pool cycles.
     */
    private final byte[] data;
    private int size;
    private short tag;
}
