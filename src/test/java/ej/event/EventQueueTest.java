/*
 * Tests drive the native event queue through EventQueueNatives and EventQueueDataReader. The
 * native library is loaded once for the class, and the queue is initialized again before each test
 * so no events carry over between tests. Each extended-data test offers bytes, waits for the
 * event, then reads it between startReadExtendedData and endReadExtendedData.
 */
package ej.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventQueueTest {

	@BeforeClass
	public static void loadNativeLayer() {
		// Loading must precede every EventQueueNatives call, so it runs once before any test.
		System.loadLibrary("eventqueue");
	}

	@Before
	public void initialize() {
		EventQueueNatives.initialize();
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	/**
	 * Only the bytes up to the buffer's position are offered, so an oversized buffer sends no
	 * trailing zeros; type 7 is checked on return before reading opens with the given flags.
	 */
	private static void waitExtendedEvent(ByteBuffer data, int flags) {
		assertTrue(EventQueueNatives.offerExtendedEvent(7, data.array(), data.position()));
		assertEquals(7, EventQueueNatives.waitEvent());
		EventQueueNatives.startReadExtendedData(flags);
	}

	@Test
	public void plainEventsComeBackInOfferOrderAndWaitBlocksUntilAnOffer() throws InterruptedException {
		EventQueueNatives.offerEvent(1, 10);
		EventQueueNatives.offerEvent(2, 20);
		// The third offer comes after a 100 ms delay, so the third waitEvent must block until it
		// arrives.
		Thread offerer = new Thread(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// offers at once
			}
			EventQueueNatives.offerEvent(3, 30);
		});
		offerer.start();
		assertEquals(1, EventQueueNatives.waitEvent());
		assertEquals(2, EventQueueNatives.waitEvent());
		assertEquals(3, EventQueueNatives.waitEvent());
		offerer.join();
	}

	@Test
	public void typedValuesAreReadAsWritten() throws IOException {
		// 33 bytes is the sum of the ten writes below: 1+1+2+2+4+8+4+8+1+2. Native order matches
		// the reader's platform endianness.
		ByteBuffer data = buffer(33);
		data.put((byte) 1).put((byte) -5).putChar('\u20ac').putShort((short) -300).putInt(-70000);
		// 200 and 40000 overflow their signed types when written, so the unsigned reads must
		// restore them.
		data.putLong(1L << 40).putFloat(1.5f).putDouble(-2.25).put((byte) 200).putShort((short) 40000);
		waitExtendedEvent(data, 1);
		EventDataReader reader = new EventQueueDataReader();
		assertTrue(reader.readBoolean());
		assertEquals(-5, reader.readByte());
		assertEquals('\u20ac', reader.readChar());
		assertEquals(-300, reader.readShort());
		assertEquals(-70000, reader.readInt());
		assertEquals(1L << 40, reader.readLong());
		assertEquals(1.5f, reader.readFloat(), 0);
		assertEquals(-2.25, reader.readDouble(), 0);
		assertEquals(200, reader.readUnsignedByte());
		assertEquals(40000, reader.readUnsignedShort());
		EventQueueNatives.endReadExtendedData();
	}

	@Test
	public void readersShareOneReadPosition() throws IOException {
		waitExtendedEvent(buffer(8).put(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }), 0);
		EventDataReader first = new EventQueueDataReader();
		EventDataReader second = new EventQueueDataReader();
		byte[] b = new byte[8];
		// Trace: two bytes (1, 2) land at b[4] and b[5], the second reader's skip moves the shared
		// position to 5, leaving 3 bytes, and readFully later puts 7 and 8 at b[0] and b[1].
		assertEquals(2, first.read(b, 4, 2));
		assertEquals(3, second.skipBytes(3));
		assertEquals(3, first.available());
		byte[] one = new byte[1];
		assertEquals(1, first.readFully(one));
		assertEquals(6, one[0]);
		assertEquals(2, second.readFully(b));
		assertArrayEquals(new byte[] { 7, 8, 0, 0, 1, 2, 0, 0 }, b);
		try {
			// With nothing left, readFully throws instead of returning 0.
			first.readFully(b);
			fail();
		} catch (IOException e) {
			assertEquals("-7", e.getMessage());
		}
		EventQueueNatives.endReadExtendedData();
	}

	@Test
	public void readsAtTheEndAndWhenClosed() throws IOException {
		waitExtendedEvent(buffer(3).put((byte) 'a').put((byte) 9).put((byte) 0), 0);
		EventDataReader reader = new EventQueueDataReader();
		assertEquals('a', reader.readChar());
		assertEquals(9, reader.readByte());
		// The skip is capped at what remains, so asking for 5 skips only the one byte left.
		assertEquals(1, reader.skipBytes(5));
		assertEquals(-1, reader.readByte());
		assertEquals((char) -1, reader.readChar());
		assertEquals(-1, reader.readUnsignedByte());
		assertEquals(-1, reader.readUnsignedShort());
		try {
			reader.readInt();
			fail();
		} catch (IOException e) {
			// too few bytes left
		}
		// Starting again rewinds to the first byte. After the end call, nothing is available and
		// reads throw.
		EventQueueNatives.startReadExtendedData(0);
		assertEquals(3, reader.available());
		EventQueueNatives.endReadExtendedData();
		assertEquals(0, reader.available());
		try {
			reader.readByte();
			fail();
		} catch (IOException e) {
			// reading is closed
		}
	}

	@Test
	public void theProcessedEventKeepsItsPlaceInTheQueue() {
		int offered = 0;
		// Offers until the queue refuses one, so the queue is full.
		while (EventQueueNatives.offerEvent(offered, 0)) {
			offered++;
		}
		assertEquals(0, EventQueueNatives.waitEvent());
		// The event just returned still holds its slot, so the queue stays full until the next
		// waitEvent.
		assertFalse(EventQueueNatives.offerEvent(99, 0));
		assertEquals(1, EventQueueNatives.waitEvent());
		assertTrue(EventQueueNatives.offerEvent(99, 0));
	}
}
