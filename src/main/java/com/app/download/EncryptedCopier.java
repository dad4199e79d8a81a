/*
 * Copies an input stream to an output stream in chunks. On its first call, copy can read the start
 * of the stream into memory, hand it to a TagWriter that rewrites its ID3 tags through mp3agic,
 * and write the rewritten bytes instead. After that call the skipTransform flag is set, so each
 * later call copies at most one 64 KB chunk unchanged through the shared buffer. The nested types
 * let a caller plug in the tag writer and a byte transform that TransformingOutputStream applies
 * to array writes.
 */
package com.app.download;

import com.app.Logger;
import com.app.Track;
import com.app.tools.TrackParser;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncryptedCopier {
    private final int bufferSize = 64 * 1024;
    /**
     * 10 * 65536 = 655360 bytes, the upper bound on how much of a stream is held in memory for tag
     * rewriting.
     */
    private final int maxSize = 10 * bufferSize;
    private static final String TAG = EncryptedCopier.class.getName();
    private TagWriter transformer;
    /**
     * Every pass-through call reuses this buffer, so one instance must not copy two streams at
     * once.
     */
    private byte[] buffer = new byte[bufferSize];
    private boolean skipTransform = false;

    public void setTagWriter(TagWriter transformer) {
        this.transformer = transformer;
    }

    public void setSkipTransform(boolean skipTransform) {
        this.skipTransform = skipTransform;
    }

    /**
     * Returns the number of bytes read in this call; in pass-through mode this is -1 once the
     * input is exhausted.
     */
    public int copy(InputStream in, OutputStream out, int size) throws IOException, UnsupportedTagException, InvalidDataException {
        int count;
        if (skipTransform || transformer == null) {
            count = in.read(buffer);
            if (count != -1)
                out.write(buffer, 0, count);
        } else {
            //попытаемся прочитать не более 10 * 64 = 640кб
            if (maxSize <= size || size == 0) {
                // The in-memory read is capped: size 200000 reads up to 200000 bytes, while size 0
                // or anything of 655360 or more reads up to 655360.
                size = maxSize;
            }
            byte[] file = new byte[size];
            count = 0;
            try {
                //попытаемся прочитать файл в пямять
                for (int read; count < file.length; count += read) {
                    // A read may return fewer bytes than asked, so the loop runs until the array
                    // is full or the stream ends. On -1 the break skips the increment, so count
                    // stays the number of bytes actually read.
                    read = in.read(file, count, file.length - count);
                    if (read == -1)
                        break;
                }
                BufferedMp3File audioFile = new BufferedMp3File(file, true);
                // Any exception from parsing, tagging or writing lands in the catch below.
                transformer.applyTags(audioFile);
                audioFile.writeTo(out);
            } catch (Exception e) {
                Logger.logException(this, e);
                // A full array means the stream may continue past what was read, so those bytes go
                // out unmodified and later calls stream the rest.
                if (size == count) {
                    //не поместился в кэш
                    out.write(file, 0, count);
                } else {
                    //не смогли инициализировать Id3
                    in.reset();
                    //и пробуем стримить без перезаписывания тегов
                    count = in.read(buffer, 0, 0);
                    if (count != -1)
                        out.write(buffer, 0, count);

                }
            }
            //запишем первую порцию, дальше стримим напрямую
            skipTransform = true;
        }
        return count;
    }

    /**
     * Wraps an output stream and passes whole-array writes through a ByteTransform; the default
     * IdentityTransform leaves the bytes as they are. Single-byte writes go to the wrapped stream
     * untransformed.
     */
    public static class TransformingOutputStream extends OutputStream {

        private final OutputStream out;
        private ByteTransform transform;

        public TransformingOutputStream(OutputStream out) {
            this.out = out;
            transform = new IdentityTransform();
        }

        public void setTransform(ByteTransform transform) {
            this.transform = transform;
        }

        @Override
        public void write(int data) throws IOException {
            out.write(data);
        }

        @Override
        public void write(byte[] data) throws IOException {
            out.write(transform.transform(data));
        }

        @Override
        public void write(byte[] data, int off, int len) throws IOException {
            // The transform runs on the entire array and only the off..len slice of its result is
            // written, so a transform must return an array at least as long as its input.
            out.write(transform.transform(data), off, len);
        }

        @Override
        public void close() throws IOException {
            // Closing this wrapper also closes the wrapped stream.
            super.close();
            out.close();
        }
    }


    public interface TagWriter {
        public void applyTags(Mp3File audioFile);
    }

    public static class TrackTagWriter implements TagWriter {
        Track track;

        public TrackTagWriter(Track track) {
            // A null track is rejected at construction, so applyTags always has a track to write.
            if (track == null) {
                throw new NullPointerException("Track must be not null");
            }
            this.track = track;
        }

        @Override
        public void applyTags(Mp3File audioFile) {
            // A null audio file is ignored without writing anything.
            if (audioFile != null) {
                TrackParser.writeId3Tag(audioFile, track);
            }
        }
    }

    public static interface ByteTransform {
        public byte[] transform(byte[] data);
    }

    public static class IdentityTransform implements ByteTransform {

        public byte[] transform(byte[] data) {
            return data;
        }
    }

    public static class InvertingTransform implements ByteTransform {

        public byte[] transform(byte[] data) {
            byte[] result = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                // Bitwise NOT of each byte, so 0x0F becomes 0xF0; applying the transform twice
                // restores the original data.
                result[i] = (byte) ~data[i];
            }
            return result;
        }
    }

}
