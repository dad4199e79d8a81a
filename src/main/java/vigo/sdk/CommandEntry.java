/*
 * Plain holder for one command queued for SessionPacketizer: a type, whose one-byte code is what
 * gets written, then timing, level, value and flags, serialized in declaration order.
 */
package vigo.sdk;

class CommandEntry {
    enum CommandType {
        START_AUDIO_CALL(1),
        START_VIDEO_CALL(2),
        START_VIDEO_UPLOAD(3),
        STOP_VIDEO_UPLOAD(4),
        START_VIDEO_DOWNLOAD(5),
        STOP_VIDEO_DOWNLOAD(6),
        HEARTBEAT(7),
        STOP(8);

        private final byte code;

        CommandType(int code) {
            // Codes 1 to 8 fit in a byte, so the narrowing cast keeps them unchanged.
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }
    }

    CommandType type;

    int startTime;

    int endTime;

    byte level;

    int value;

    short flags;
}
