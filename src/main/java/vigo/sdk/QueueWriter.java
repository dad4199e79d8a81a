/*
 * Queues packets with a device snapshot appended; while skipNext is set, one packet is dropped
 * instead and the flag is cleared.
 */
package vigo.sdk;

public class QueueWriter {
    private volatile boolean skipNext;
    private final ObjectPool2<PacketWriter> eventQueue = new ObjectPool2<>();

    void enqueue(PacketWriter questionSubmit) {
        if (!skipNext) {
            questionSubmit.writeInt(DeviceInfo.snapshot());
            eventQueue.push(questionSubmit);
        } else {
            skipNext = false;
        }
    }

}
