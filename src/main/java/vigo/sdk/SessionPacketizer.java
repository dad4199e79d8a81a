/*
 * Builds two tagged packets with PacketWriter: a session packet (tag 8) holding the id, timestamp,
 * timezone and callee, and a commands packet (tag 9) that drains the command queue. Each writer
 * comes from the pool and is handed to the caller. natType is logged but not written into the
 * packet.
 */
package vigo.sdk;

import java.util.concurrent.LinkedBlockingQueue;

import vigo.sdk.nat.NatType;

class SessionPacketizer {
    private String sessionId;
    private long timestamp;
    private short timezone;

    private String callee;
    NatType natType;

    LinkedBlockingQueue<CommandEntry> commands;

    PacketWriter buildSessionPacket() {
        PacketWriter writer = PacketWriter.obtain();

        writer.begin((short)8/*session*/);

        Log2.info("sessionId",  sessionId);
        Log2.info("timestamp",  String.valueOf(timestamp));
        Log2.info("timezone",  String.valueOf(timezone));
        Log2.info("callee",  callee);
        Log2.info("natType",  String.valueOf(natType));
        // Field order here is the packet layout: a length-prefixed id, an 8-byte timestamp, a
        // 2-byte timezone and a length-prefixed callee.
        writer.writeString(sessionId)
                .writeLong(timestamp)
                .writeShort(timezone)
                .writeString(callee);

        writer.writeLength().writeEndTag();
        return writer;
    }

    private int sentCount;

    PacketWriter buildCommandPacket() {
        PacketWriter writer = PacketWriter.obtain();
        writer.begin((short)9/*commands*/);

        // Each command adds 16 bytes (1+4+4+1+4+2). Polling empties the queue, and sentCount keeps
        // a running total of every command drained so far.
        while (commands.size() > 0) {
            sentCount++;

            CommandEntry command = commands.poll();
            writer.writeByte(command.type.getCode())
                    .writeInt(command.startTime)
                    .writeInt(command.endTime)
                    .writeByte(command.level)
                    .writeInt(command.value)
                    .writeShort(command.flags);
        }

        writer.writeLength().writeEndTag();
        return writer;
    }

    /**
     * Adds the commands still queued to those already drained, so the count never falls when a
     * packet is built.
     */
    int pendingCount() {
        return commands.size() + sentCount;
    }
}
