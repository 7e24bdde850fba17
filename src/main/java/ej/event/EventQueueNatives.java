package ej.event;

import java.io.IOException;

/**
 * Processes raw events queued by the VEE port in an internal queue.
 * <p>
 * The application waits for events using {@link Event#waitEvent()} or
 * {@link Event#tryToWaitEvent(int)}.
 * 
 * @see Event#waitEvent()
 * @see Event#tryToWaitEvent(int)
 */
class EventQueueNatives {

	/**
	 * Every member is a static native, so the class is never instantiated and the constructor
	 * stays private. No Java-side field holds queue or cursor state. The position that the read,
	 * skip and available natives move or report lives on the native side and is shared by all
	 * callers. For example, a skip of 4 bytes changes what the next readInt from any
	 * EventQueueDataReader returns.
	 */
	private EventQueueNatives() {

	}

	/**
	 * Initializes and creates the internal queue for the events.
	 * <p>
	 * The event queue must be created by the implementation.
	 */
	public static native void initialize();

	/**
	 * Adds a new event at the end of the events queue.
	 * 
	 * @param type
	 *            is the type of the event.
	 * @param data
	 *            is the data of the event.
	 * @return {@code true} if the event has been queued, {@code false} if the
	 *         queue is full.
	 */
	public static native boolean offerEvent(int type, int data);

	/**
	 * Adds a new event which can handle extended data at the end of the events
	 * queue.
	 *
	 * @param type
	 *            is the type of the event.
	 * @param extendedData
	 *            is the array of data to copy in the queue.
	 * @param length
	 *            the size of the data to copy in the queue.
	 * @return {@code true} if the event has been queued, {@code false} if the
	 *         queue is full.
	 */
	public static native boolean offerExtendedEvent(int type, byte[] extendedData, int length);

	/**
	 * Returns the type of the queued event, without removing it from the queue.
	 * <p>
	 * If the queue is empty then the method waits for an event.
	 * 
	 * @return the type of the queued event; it never returns
	 *         {@link Event#FATAL_EXCEPTION}.
	 */
	public static native int waitEvent();

	/**
	 * Thanks to this method, {@link Event#read()} will be able to read all the data of the current processed event.
	 * Only one extended data can be read. This method can be called only when the current processed event
	 * has extended data. It is same thing with {@link Event#hasExtendedData()} returning {@code true}.
	 * This method can only be called during {@link EventHandler#handle(Event)} invocation, otherwise, the result
	 * is undefined.
	 * 
	 * @param flags conversion flags to be represented by a bit array :
	 * - bit 0 : Each char is encoded on two bytes in the platform endianness (UTF-16)
	 *
	 */
	public static native void startReadExtendedData(int flags);

	/**
	 * This method should be called when the node has finished to read the extended data
	 * of an extended event during a call on {@link EventHandler#handle(Event)}.
	 * This method is responsible to restore the data of the event queue to be in a stable state.
	 */
	public static native void endReadExtendedData();

	/**
	 * Returns the next {@code boolean}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * 
	 * @return the next {@code boolean}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native boolean nativeReadBoolean() throws IOException;

	/**
	 * Returns the next {@code byte}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * <p>
	 * Any value between -128 and 127 (both included) can be returned.
	 * <p>
	 * If the end of the byte array is reached then -1 is returned.
	 * 
	 * @return the next {@code byte}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native byte nativeReadByte() throws IOException;

	/**
	 * Returns the next {@code char}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * <p>
	 * Any value between {@code Character.MIN_VALUE} and
	 * {@code Character.MAX_VALUE} (both included) can be returned.
	 * <p>
	 * If the end of the byte array is reached then -1 is returned.
	 * 
	 * @return the next {@code char}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native char nativeReadChar() throws IOException;

	/**
	 * Returns the next {@code double}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * 
	 * @return the next {@code double}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native double nativeReadDouble() throws IOException;

	/**
	 * Returns the next {@code float}. This read is possible only if {@link Event#hasExtendedData()} returns {@code true}.
	 *
	 * @return the next {@code float}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native float nativeReadFloat() throws IOException;

	/**
	 * Reads at most {@code len} bytes available in the internal queue and
	 * places into the given array at the given offset.
	 * <p>
	 * This read is possible only if {@link Event#hasExtendedData()} returns
	 * {@code true}.
	 *
	 * @param b
	 *            array where the bytes read are placed
	 * @param off
	 *            is the starting offset of the bytes in the array.
	 * @param len
	 *            most {@code len} are read.
	 * @return the number of bytes read.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native int nativeRead(byte[] b, int off, int len) throws IOException;

	/**
	 * Reads the next {@code int}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * <p>
	 * The format is the ByteArrayFormat.
	 * 
	 * @return the next {@code int}.
	 * @exception IOException is thrown if this {@code EventDataReader} is closed.
	 */
	public static native int nativeReadInt() throws IOException;

	/**
	 * Returns the next {@code long}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * 
	 * @return the next {@code long}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native long nativeReadLong() throws IOException;

	/**
	 * Returns the next {@code short}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * <p>
	 * Any value between {@code Short.MIN_VALUE} and {@code Short.MAX_VALUE} can
	 * be returned.
	 * @return the next {@code short}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native short nativeReadShort() throws IOException;

	/**
	 * Returns the next unsigned byte. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * <p>
	 * The returned value is between 0 and 255.
	 * <p>
	 * If the end of the byte array is reached then -1 is returned.
	 *
	 * @return the unsigned next {@code byte}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native int nativeReadUnsignedByte() throws IOException;

	/**
	 * Returns the next {@code short}. This read is possible only if
	 * {@link Event#hasExtendedData()} returns {@code true}.
	 * <p>
	 * Any value between 0 and {@code Short.MAX_VALUE} can be returned.
	 * <p>
	 * If the end of the byte array is reached then -1 is returned.
	 * 
	 * @return the next {@code short}.
	 * @exception IOException
	 *                is thrown if this {@code EventDataReader} is closed.
	 */
	public static native int nativeReadUnsignedShort() throws IOException;

	/**
	 * Skips the given number of bytes in the underlying mapped byte buffer.
	 * <p>
	 * This read is possible only if {@link Event#hasExtendedData()} returns
	 * {@code true}.
	 * <p>
	 * If there is less bytes to skip than n, then all of the available data is skipped.
	 *
	 * @param n
	 *            is the number of bytes to be skipped.
	 * @return the actual number of bytes skipped.
	 */
	public static native int nativeSkipBytes(int n);

	/**
	 * Returns the number of bytes remaining to be read in the mapped byte
	 * buffer.
	 * <p>
	 * The returned value depends on the number of bytes already read and on the
	 * limit.
	 * 
	 * @return the number of bytes remaining to be read in the mapped byte
	 *         buffer.
	 */
	public static native int nativeAvailable();
}
