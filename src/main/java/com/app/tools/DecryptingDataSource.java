/*
 * Decrypts a media stream on the fly for the player. It wraps an upstream DataSource and passes
 * its bytes through a Cipher held by the nested CipherReader. After the base class opens the
 * upstream, onOpened runs the cipher forward to the requested position. read then pulls decrypted
 * bytes through readAll, and close ends the cipher with doFinal. The reader reads from the same
 * upstream object, and the one cipher instance is reused across every open and close of this
 * source.
 */
package com.app.tools;

import com.app.Logger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class DecryptingDataSource extends TransformingDataSource {
    /**
     * Created once in the constructor and reused for every open. It holds the cipher's stream
     * position and a one-block staging buffer.
     */
    private final CipherReader decryptor;
    private final String tag = DecryptingDataSource.class.getName();

    public DecryptingDataSource(DataSource upstream, Cipher cipher) {
        super(upstream);
        // The reader gets the same upstream the base class wraps and reads ciphertext from it
        // directly.
        decryptor = new CipherReader(cipher, upstream);
    }

    @Override
    public void close() throws IOException {
        // The upstream is closed before doFinal. Any exception from doFinal, such as a padding
        // error, is only logged, so close still completes.
        super.close();
        try {
            decryptor.finish();
        } catch (Exception er) {
            Logger.logException(this, er);
        }
    }

    @Override
    protected void onOpened(DataSpec dataSpec) {
        try {
            // Errors while skipping are logged and not rethrown, so the open succeeds even if the
            // cipher was not advanced.
            decryptor.seekTo((int)dataSpec.position);
        } catch (Exception er) {
            Logger.logException(this, er);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A zero-length request returns 0 before anything else is checked, as the DataSource
        // contract expects.
        if (readLength == 0) {
            return 0;
        }
        // When getContentLength reports zero, end of input is returned without touching the
        // cipher.
        if (getContentLength() == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int totalRead = 0;
        try {
            // readAll returns -1 at end of upstream, which equals C.RESULT_END_OF_INPUT, so its
            // value can be returned as is.
            totalRead = decryptor.readAll(buffer, offset, readLength);
        } catch (Exception er) {
            Logger.logException(this, er);
            // Cipher exceptions are wrapped so callers only see the IOException that read
            // declares.
            throw new IOException(er);
        }
        return totalRead;
    }

    @Override
    protected int onBytesRead(byte[] buffer, int offset, int length) {
        return 0;
    }

    /**
     * bufferPos is the next unread byte in buffer, and bufferEnd is how many bytes of it are
     * valid. A bufferPos of 0, or one at or past bufferEnd, makes the next read refill the buffer
     * or bypass it.
     */
    private static class CipherReader {
        /**
         * The staging buffer is this long, and direct reads are rounded down to multiples of it.
         */
        private static final int blockSize = 16;

        private final Cipher cipher;
        private final DataSource source;
        private byte[] buffer;
        private int bufferPos;
        private int bufferEnd;

        private CipherReader(Cipher cipher, DataSource dataSource) {
            this.cipher = cipher;
            this.source = dataSource;
            this.buffer = new byte[blockSize];
            this.bufferPos = 0;
            // Although bufferEnd starts at blockSize, bufferPos 0 still forces the first read to
            // refill the buffer.
            this.bufferEnd = blockSize;
        }

        private static int getChunkSize() {
            // Sets the size of the zero-filled scratch array that seekTo feeds to the cipher in
            // place of the skipped bytes.
            return 3145728;
        }

        // Runs the cipher over the skipped bytes so its state matches the requested position.
        private int seekTo(int position) throws IOException, BadPaddingException, IllegalBlockSizeException, ShortBufferException {
            int bytesRead = 0;
            int seekBytes = position;
            if (seekBytes > 0) {
                byte[] seekBuffer = new byte[getChunkSize()];
                // Example for position 40: bufferPos is 8, and one update of 32 scratch bytes
                // advances the cipher when update returns all 32. fillBlock(8) then reads upstream
                // bytes 40–47 into buffer[8..16). The block decrypted covers positions 32–47, and
                // reading resumes at buffer[8].
                bufferPos = seekBytes % blockSize;
                while (seekBytes > blockSize) {
                    int chunk = Math.min(seekBytes - bufferPos, getChunkSize());
                    // The upstream is not read here; only the cipher state advances, by whatever
                    // count update reports producing.
                    int result = cipher.update(seekBuffer, 0, Math.min(chunk, seekBytes), seekBuffer, 0);
                    bytesRead = result;
                    seekBytes -= result;
                }
                if (fillBlock(bufferPos) == -1) {
                    return -1;
                }
            }
            return bytesRead;
        }

        /**
         * Copies up to readLength decrypted bytes into readBuffer from offset. It drains leftover
         * staging bytes one at a time and otherwise refills or bypasses the buffer. It returns -1
         * as soon as the upstream ends, even after some bytes were copied.
         */
        private int readBlockBytes(byte[] readBuffer, int offset, int readLength) throws IOException, BadPaddingException,
                IllegalBlockSizeException, ShortBufferException {
            int totalRead = 0;
            while (totalRead < readLength) {
                int read;
                if (bufferPos == 0 || bufferPos >= bufferEnd) {
                    int remaining = readLength - totalRead;
                    // With more than one block remaining, the direct path is taken with the count
                    // rounded down to whole blocks, so 40 remaining reads 32 and the tail goes
                    // through the staging buffer.
                    if (remaining > blockSize) {
                        // Whole blocks are read and decrypted directly into the caller's buffer.
                        read = source.read(readBuffer, offset + totalRead, remaining - remaining % blockSize);
                        if (read == -1) {
                            return -1;
                        }
                        // source.read may return fewer bytes than requested; only that many are
                        // decrypted in place.
                        cipher.update(readBuffer, offset + totalRead, read, readBuffer, offset + totalRead);
                        totalRead += read;
                        // continue skips the single-byte copy below, because the direct path
                        // already wrote into readBuffer.
                        continue;
                    } else {
                        // A remainder of one block or less refills the staging buffer from index
                        // 0.
                        read = fillBlock(0);
                        if (read == -1) {
                            return -1;
                        }
                    }
                }
                readBuffer[offset + totalRead] = buffer[bufferPos];
                totalRead++;
                bufferPos++;
            }
            return totalRead;
        }

        /**
         * Loops over short upstream reads until buffer is full from offset to the block end, then
         * decrypts all 16 bytes in place. It returns the bytes read, or -1 after doFinal when
         * nothing could be read.
         */
        private int fillBlock(int offset) throws IOException, BadPaddingException,
                IllegalBlockSizeException, ShortBufferException {
            int read = 0;
            while (offset + read < blockSize) {
                int result = source.read(buffer, offset + read, blockSize - offset - read);
                if (result == -1) {
                    break;
                }
                read += result;
            }
            // Only a zero-byte fill counts as the end. A partial block is kept, and bufferEnd
            // marks where its valid data stops.
            if (read == 0) {
                cipher.doFinal();
                return -1;
            }
            bufferEnd = offset + read;
            // The whole block goes through update even when fewer bytes were read, so the cipher
            // always advances by 16 per fill.
            cipher.update(buffer, 0, blockSize, buffer);
            bufferPos = offset;
            return read;
        }

        private int readAll(byte[] readBuffer, int offset, int readLength) throws IOException, BadPaddingException,
                IllegalBlockSizeException, ShortBufferException {
            int totalRead = 0;
            while (totalRead < readLength) {
                // readBlockBytes itself loops until readLength, so any call that does not hit the
                // end returns the full count and this loop runs once.
                int read = readBlockBytes(readBuffer, offset, readLength);
                if (read != -1) {
                    totalRead += read;
                } else {
                    return -1;
                }
            }
            return totalRead;
        }

        /**
         * In the Cipher API, doFinal resets the cipher for reuse. Rewinding bufferPos makes the
         * next read refill the staging buffer.
         */
        public void finish() throws BadPaddingException, IllegalBlockSizeException {
            cipher.doFinal();
            bufferPos = 0;
        }
    }

}
