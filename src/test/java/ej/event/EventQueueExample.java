package ej.event;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Shows the event queue at work: the host loads the native layer, then the application offers a
 * plain event and an extended event, waits for each and reads the extended one's data.
 */
public class EventQueueExample {

	public static void main(String[] args) throws IOException {
		System.loadLibrary("eventqueue");

		EventQueueNatives.initialize();
		EventQueueNatives.offerEvent(1, 42);
		ByteBuffer data = ByteBuffer.allocate(15).order(ByteOrder.nativeOrder());
		data.put((byte) 1).putChar('e').putInt(2026).putDouble(3.5);
		EventQueueNatives.offerExtendedEvent(2, data.array(), data.position());

		System.out.println("plain event of type " + EventQueueNatives.waitEvent());
		System.out.println("extended event of type " + EventQueueNatives.waitEvent());
		EventQueueNatives.startReadExtendedData(1);
		EventDataReader reader = new EventQueueDataReader();
		System.out.println("boolean " + reader.readBoolean() + ", char " + reader.readChar() + ", int "
				+ reader.readInt() + ", double " + reader.readDouble());
		EventQueueNatives.endReadExtendedData();
	}
}
