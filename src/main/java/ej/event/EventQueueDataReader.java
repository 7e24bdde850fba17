package ej.event;

import java.io.IOException;

/**
 * An {@link EventDataReader} implementation reading the extended data of a queued event.
 * 
 * @see Event#getDataReader()
 */
class EventQueueDataReader implements EventDataReader {
	/**
	 * This reader holds no state of its own. Every call goes to static natives that share one read
	 * position over the current event's extended data, so any two instances consume the same bytes
	 * in turn.
	 */
	@Override
	public boolean readBoolean() throws IOException {

		return EventQueueNatives.nativeReadBoolean();
	}

	@Override
	public byte readByte() throws IOException {

		return EventQueueNatives.nativeReadByte();
	}

	@Override
	public char readChar() throws IOException {

		return EventQueueNatives.nativeReadChar();
	}

	@Override
	public double readDouble() throws IOException {

		return EventQueueNatives.nativeReadDouble();
	}

	@Override
	public float readFloat() throws IOException {

		return EventQueueNatives.nativeReadFloat();
	}

	@Override
	public int readFully(byte[] b) throws IOException {
		// Asks in one call for the remaining count, at most the length of b, starting at index 0
		// of b. The result is the number of bytes the native copied.
		int availableBytes = EventQueueNatives.nativeAvailable();
		if (availableBytes == 0) {
			// no data left: fail with error code -7
			throw new IOException(String.valueOf(-7));
		}
		return EventQueueNatives.nativeRead(b, 0, Math.min(availableBytes, b.length));
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {

		return EventQueueNatives.nativeRead(b, off, len);
	}

	@Override
	public int readInt() throws IOException {

		return EventQueueNatives.nativeReadInt();
	}

	@Override
	public long readLong() throws IOException {

		return EventQueueNatives.nativeReadLong();
	}

	@Override
	public short readShort() throws IOException {

		return EventQueueNatives.nativeReadShort();
	}

	@Override
	public int readUnsignedByte() throws IOException {

		// The native returns 0 to 255, or -1 at the end of the data.
		return EventQueueNatives.nativeReadUnsignedByte();
	}

	@Override
	public int readUnsignedShort() throws IOException {

		// The native returns 0 to 65535, or -1 at the end of the data.
		return EventQueueNatives.nativeReadUnsignedShort();
	}

	@Override
	public int skipBytes(int n) {

		return EventQueueNatives.nativeSkipBytes(n);
	}

	@Override
	public int available() {

		return EventQueueNatives.nativeAvailable();
	}
}
