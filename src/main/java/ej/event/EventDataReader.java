package ej.event;

import java.io.IOException;

/**
 * Reads the extended data of the current event, one typed value after the other.
 * <p>
 * Multi-byte values are in the platform endianness.
 * 
 * @see EventQueueDataReader
 */
public interface EventDataReader {

	/**
	 * Returns the next {@code boolean}.
	 * 
	 * @return the next {@code boolean}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	boolean readBoolean() throws IOException;

	/**
	 * Returns the next {@code byte}, or -1 if the end of the data is reached.
	 * 
	 * @return the next {@code byte}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	byte readByte() throws IOException;

	/**
	 * Returns the next {@code char}, or -1 if the end of the data is reached.
	 * 
	 * @return the next {@code char}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	char readChar() throws IOException;

	/**
	 * Returns the next {@code double}.
	 * 
	 * @return the next {@code double}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	double readDouble() throws IOException;

	/**
	 * Returns the next {@code float}.
	 * 
	 * @return the next {@code float}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	float readFloat() throws IOException;

	/**
	 * Reads the remaining data, at most the array's length, and places it into the given array
	 * from index 0.
	 * 
	 * @param b
	 *            array where the bytes read are placed.
	 * @return the number of bytes read.
	 * @exception IOException
	 *                is thrown if no data is left or if the data cannot be read.
	 */
	int readFully(byte[] b) throws IOException;

	/**
	 * Reads at most {@code len} bytes and places them into the given array at the given offset.
	 * 
	 * @param b
	 *            array where the bytes read are placed.
	 * @param off
	 *            is the starting offset of the bytes in the array.
	 * @param len
	 *            most {@code len} are read.
	 * @return the number of bytes read.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	int read(byte[] b, int off, int len) throws IOException;

	/**
	 * Returns the next {@code int}.
	 * 
	 * @return the next {@code int}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	int readInt() throws IOException;

	/**
	 * Returns the next {@code long}.
	 * 
	 * @return the next {@code long}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	long readLong() throws IOException;

	/**
	 * Returns the next {@code short}.
	 * 
	 * @return the next {@code short}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	short readShort() throws IOException;

	/**
	 * Returns the next unsigned byte, between 0 and 255, or -1 if the end of the data is reached.
	 * 
	 * @return the next unsigned {@code byte}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	int readUnsignedByte() throws IOException;

	/**
	 * Returns the next unsigned {@code short}, between 0 and 65535, or -1 if the end of the data is
	 * reached.
	 * 
	 * @return the next unsigned {@code short}.
	 * @exception IOException
	 *                is thrown if the data cannot be read.
	 */
	int readUnsignedShort() throws IOException;

	/**
	 * Skips the given number of bytes, at most all of the remaining data.
	 * 
	 * @param n
	 *            is the number of bytes to be skipped.
	 * @return the actual number of bytes skipped.
	 */
	int skipBytes(int n);

	/**
	 * Returns the number of bytes remaining to be read.
	 * 
	 * @return the number of bytes remaining to be read.
	 */
	int available();
}
