package com.evtaro.urfa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * Class represent r2a URFA dataset element (array).<br>
 */
class _R2A extends _R2H {
	// no special r2a properties since -
	// r2a base size calculated automatically (size-4)
	/** r2a base data */
	public byte[]			base;

	/**
	 * Default constructor
	 */
	public _R2A() {
		super();
		base = new byte[0];
	}

	/**
	 * Parse r2a from given stream
	 */
	public _R2A(InputStream in) throws IOException {
		super();
		parse(in);
	}

	/**
	 * Parse r2a from incoming data buffer
	 */
	public _R2A(byte[] data, int offset) throws IOException {
		super();
		parse(data, offset);
	}

	/**
	 * Clean r2a internal fields
	 */
	public void clean() {
		super.clean();
		base = new byte[0];
	}

	/**
	 * Parse 'size' bytes from given buffer and return 'size'
	 */
	public int parse(byte[] data, int offset) throws IOException {
		// parse r2h type part of r2a
		super.parse(data, offset);
		// now fill r2a - specific fields
		if (data.length < offset + size)
			throw new IOException("Not enough data for r2a scan");
		// copy elem.base to base
		if (size - 4 == 0) {
			base = new byte[0];
			return size;
		}
		base = new byte[size - 4];
		// base follows the 4 byte r2h header
		System.arraycopy(data, offset + 4, base, 0, size - 4);
		return size;
	}

	/**
	 * Parse r2a from given stream
	 */
	public void parse(InputStream in) throws IOException {
		// parse r2h type part of r2a
		super.parse(in);
		// now fill r2a - specific fields
		if (size < 4)
			throw new IOException(new StringBuffer()
					.append("Bad r2a recieved (code: ").append(code)
					.append(")").toString());
		// else read base
		if (size - 4 == 0) {
			base = new byte[0];
			return;
		}
		base = new byte[size - 4];
		// stream may return the base in several parts
		int done = 0;
		while (done < size - 4) {
			int got = in.read(base, done, size - 4 - done);
			if (got < 0)
				throw new IOException("Not enough data for r2a scan");
			done += got;
		}
	}

	/**
	 * Put int to r2a
	 */
	public void putInt(int data) throws IOException {
		size = 8;
		if (size > 32768)
			throw new IOException("r2a size must be less then 0x8001");
		base = new byte[size - 4];
		// copy integer to base
		int tmp = data;
		base[3] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[2] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[1] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[0] = (byte) (tmp & 0xff);
	}

	/**
	 * Get int from r2a
	 */
	public int getInt() throws IOException {
		if (size != 8)
			throw new IOException(new StringBuffer()
					.append("not Integer value (size ").append(size - 4)
					.append(")").toString());
		// copy base to integer
		int tmp = 0;
		tmp += uVal(base[0]);
		tmp <<= 8;
		tmp += uVal(base[1]);
		tmp <<= 8;
		tmp += uVal(base[2]);
		tmp <<= 8;
		tmp += uVal(base[3]);
		return tmp;
	}

	/**
	 * Put string to r2a
	 */
	public void putString(String data) throws IOException {
		putByte(data.getBytes(charset));
	}

	/**
	 * Get String from r2a
	 */
	public String getString() throws IOException {
		CharBuffer chars;
		try {			
			chars = decoder.decode( ByteBuffer.wrap(base) );
		} catch (Exception ex) {
			ex.printStackTrace();
			return new String();
		}
        return chars.toString();
	}

	/**
	 * Put byte[] to r2a
	 */
	public void putByte(byte[] data) throws IOException {
		size = data.length + 4;
		if (size > 32768)
			throw new IOException("r2a size must be less then 0x8001");
		base = new byte[size - 4];
		System.arraycopy(data, 0, base, 0, size - 4);
	}

	/**
	 * Get byte[] from r2a
	 */
	public byte[] getByte() throws IOException {
		return base;
	}

	/**
	 * Get byte[] from r2a
	 */
	public void getByte(byte[] data) throws IOException {
		if (data.length < size - 4)
			throw new IOException("not enough room for value");
		System.arraycopy(base, 0, data, 0, size - 4);
	}

	/**
	 * Put double to r2a
	 */
	public void putDouble(double data) throws IOException {
		size = 12;
		if (size > 32768)
			throw new IOException("r2a size must be less then 0x8001");
		base = new byte[size - 4];
		// copy double bits to base
		long tmp = Double.doubleToLongBits(data);
		base[7] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[6] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[5] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[4] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[3] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[2] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[1] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[0] = (byte) (tmp & 0xff);
	}

	/**
	 * Get double from r2a
	 */
	public double getDouble() throws IOException {
		if (size != 12)
			throw new IOException(new StringBuffer()
					.append("not Double value (size ").append(size - 4).append(
							")").toString());
		long tmp = 0;
		tmp += (long) uVal(base[0]);
		tmp <<= 8;
		tmp += (long) uVal(base[1]);
		tmp <<= 8;
		tmp += (long) uVal(base[2]);
		tmp <<= 8;
		tmp += (long) uVal(base[3]);
		tmp <<= 8;
		tmp += (long) uVal(base[4]);
		tmp <<= 8;
		tmp += (long) uVal(base[5]);
		tmp <<= 8;
		tmp += (long) uVal(base[6]);
		tmp <<= 8;
		tmp += (long) uVal(base[7]);
		return Double.longBitsToDouble(tmp);
	}
	
	/**
	 * Put long to r2a
	 */
	public void putLong(long data) throws IOException {
		size = 12;
		if (size > 32768)
			throw new IOException("r2a size must be less then 0x8001");
		base = new byte[size - 4];
		// copy integer to base
		long tmp = data;
		base[7] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[6] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[5] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[4] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[3] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[2] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[1] = (byte) (tmp & 0xff);
		tmp >>= 8;
		base[0] = (byte) (tmp & 0xff);
	}

	/**
	 * Get long from r2a
	 */
	public long getLong() throws IOException {
		if (size != 12)
			throw new IOException("not Long value");
		long tmp = 0;
		tmp += (long) uVal(base[0]);
		tmp <<= 8;
		tmp += (long) uVal(base[1]);
		tmp <<= 8;
		tmp += (long) uVal(base[2]);
		tmp <<= 8;
		tmp += (long) uVal(base[3]);
		tmp <<= 8;
		tmp += (long) uVal(base[4]);
		tmp <<= 8;
		tmp += (long) uVal(base[5]);
		tmp <<= 8;
		tmp += (long) uVal(base[6]);
		tmp <<= 8;
		tmp += (long) uVal(base[7]);
		return tmp;
	}	
	
	
	/**
	 * Write r2a size, code and base to the output stream
	 */
	public void writeTo(OutputStream out) throws IOException {
		// write r2h part to stream
		super.writeTo(out);
		// write r2a base to stream
		out.write(base);
	}

	/**
	 * Write r2a size, code and base to the buffer, return written byte count
	 * (equal size )
	 */
	public int writeTo(byte[] data, int offset) throws IOException {
		// write r2h part to buffer
		super.writeTo(data, offset);
		if (data.length < offset + size)
			throw new IOException("Not enough room for r2h");
		// write r2a base to data
		System.arraycopy(base, 0, data, offset + 4, size - 4);
		return size;
	}
}
