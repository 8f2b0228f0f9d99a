/*
 * Builds, serialises and parses a packet made of a header plus coded entries, splitting entries
 * into a map of attributes keyed by code and an ordered list of data values. Callers either fill a
 * packet with the put methods and call writeTo, or construct it from a stream, where parse reads
 * the header and then entries until the declared size is used up. Data values are read back in
 * order through one shared cursor, so each get*Data call consumes the next entry whatever its
 * type. CHAPSign adds a challenge and its MD5 response as two attributes.
 */
package com.evtaro.urfa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class URFAPacket extends _R2H
{

	/*************** Attribute Section ***************/
	private Map attr; //of _R2A
	private List data_list; //of _R2A
	/**
	 * Cursor shared by every get*Data method and hasData; it stays null until parse reads a data
	 * entry.
	 */
	private Iterator data_iter;


	/*************** Constructor Section ***************/
	public URFAPacket(){
		attr = new HashMap();
		data_list = new LinkedList();
		data_iter = null;
	}

	/**
	 * The fields are not set here because parse starts with clean, which creates the collections.
	 */
	public URFAPacket(InputStream in) throws IOException {
		parse(in);
	}

	/**
	 * Reads from offset up to the end of the array.
	 */
	public URFAPacket(byte[] base, int offset) throws IOException {
		parse(new java.io.ByteArrayInputStream(base, offset, base.length - offset));
	}

	/*************** Own Methods ***************/
	public void clean() {
		super.clean();
		data_list = new LinkedList();
		attr = new HashMap();
		data_iter = null;
	}

	public void putStringAttr(final int code, final String data)
	throws IOException {
		putByteAttr(code, data.getBytes(charset));
	}

	public void putStringData(String data) throws java.io.IOException{

		// Only limit() bytes are copied, so any unused capacity left in the encoder's buffer does
		// not reach the packet.
		final CharBuffer chars = CharBuffer.wrap(data.toCharArray());
		final ByteBuffer bytes = encoder.encode(chars);
		byte[] hz =  new byte[bytes.limit()];
		bytes.get(hz,0,bytes.limit());
		putByteData(hz);
	}

	public String getStringAttr(final int code)
	throws IOException, NullPointerException {
		// An absent code makes get return null, so the call below throws the declared
		// NullPointerException.
		_R2A r2a = (_R2A)attr.get(new Integer(code));
		return r2a.getString();
	}

	public byte[] getByteAttr(final int code)
	throws IOException, NullPointerException {
		_R2A r2a = (_R2A)attr.get(new Integer(code));
		return r2a.getByte();
	}

	public String getStringData()
	throws java.io.IOException, java.util.NoSuchElementException {
		// Guards against both an unparsed packet and an exhausted cursor.
		if (data_iter == null || !data_iter.hasNext())
			throw new NoSuchElementException("End-of-list found");

		_R2A r2a = (_R2A) data_iter.next();
		return r2a.getString();
	}

	public byte[] getByteData()
	throws IOException, java.util.NoSuchElementException {
		if (data_iter == null || !data_iter.hasNext())
			throw new NoSuchElementException("End-of-list found");

		_R2A r2a = (_R2A)data_iter.next();
		return r2a.getByte();
	}

	public int getIntAttr(final int code)
	throws IOException, NullPointerException {
		_R2A r2a = (_R2A)attr.get(new Integer(code));
		return r2a.getInt();
	}

	public void putIntAttr(final int code, final int data)
	throws IOException {
		_R2A r2a = new _R2A();
		r2a.code(code);
		r2a.putInt(data);
		attr.put(new Integer(code),r2a);
	}

	public void getByteAttr(final int code, byte[] base)
	throws IOException, NullPointerException {
		_R2A r2a = (_R2A)attr.get(new Integer(code));
		r2a.getByte(base);
	}

	public void putByteAttr(final int code, byte[] base)
	throws IOException{
		_R2A r2a = new _R2A();
		r2a.code(code);
		r2a.putByte(base);
		attr.put(new Integer(code), r2a);
	}

	public void getByteData(byte[] base)
	throws IOException, java.util.NoSuchElementException {
		if (data_iter == null || !data_iter.hasNext())
			throw new NoSuchElementException("End-of-list found");

		_R2A r2a = (_R2A)data_iter.next();
		r2a.getByte(base);
	}

	public void putByteData(byte[] base) throws IOException{
		_R2A r2a = new _R2A();
		// Data entries all get code 5, the same code parse uses to route an entry into the data
		// list.
		r2a.code(5);
		r2a.putByte(base);
		data_list.add(r2a);
	}

	public int getIntData()
	throws IOException, java.util.NoSuchElementException{
		if (data_iter == null || !data_iter.hasNext())
			throw new NoSuchElementException("End-of-list found");

		_R2A r2a = (_R2A)data_iter.next();
		return r2a.getInt();
	}

	public void putIntData(int data)
	throws IOException {
		_R2A r2a = new _R2A();
		r2a.code(5);
		r2a.putInt(data);
		data_list.add(r2a);
	}

	public double getDoubleData()
	throws java.io.IOException, java.util.NoSuchElementException{
		if (data_iter == null || !data_iter.hasNext())
			throw new NoSuchElementException("End-of-list found");

		_R2A r2a = (_R2A)data_iter.next();
		return r2a.getDouble();
	}

	public void putDoubleData(double data)
	throws java.io.IOException {
		_R2A r2a = new _R2A();
		r2a.code(5);
		r2a.putDouble(data);
		data_list.add(r2a);
	}

	public long getLongData()
	throws IOException, java.util.NoSuchElementException{
		if (data_iter == null || !data_iter.hasNext())
			throw new NoSuchElementException("End-of-list found");

		_R2A r2a = (_R2A)data_iter.next();
		return r2a.getLong();
	}

	public void putLongData(long data)
	throws java.io.IOException {
		_R2A r2a = new _R2A();
		r2a.code(5);
		r2a.putLong(data);
		data_list.add(r2a);
	}

	/*************** _R2H methods overloading  ***************/
	public void parse(java.io.InputStream in) throws IOException{
		// Discards any earlier contents, so a reused packet holds only what this stream provides.
		clean();
		super.parse(in);

		_R2A r2a = null;
		// attributes follow the 4-byte header
		for (int tmp=4; tmp < size; tmp+=r2a.size())
		{
			// tmp counts bytes consumed, starting after the 4-byte header. For example, with size
			// 20 and two entries of 8 bytes each, tmp goes 4, 12, 20 and the loop stops.
			r2a = new _R2A(in);
			if (r2a.code()==5){
				data_list.add(r2a);
				// The iterator is rebuilt after each add, because an iterator taken before a
				// LinkedList is changed fails on its next use. This also leaves the cursor on the
				// first data entry.
				data_iter = data_list.iterator();
			}
			else{
				attr.put(new Integer(r2a.code()),r2a);
			}
		}
	}

	public void writeTo(java.io.OutputStream out) throws IOException {
		// The size is stored before super.writeTo so that the header written first carries the
		// full length.
		size(calcSize());
		super.writeTo(out);

		Map.Entry attr_entry;
		_R2A r2a;
		// Attributes go out in HashMap iteration order, not in the order they were put; data
		// entries keep their list order.
		Iterator iter = attr.entrySet().iterator();
		while (iter.hasNext()){
			attr_entry = (Map.Entry)iter.next();
			r2a = (_R2A)attr_entry.getValue();
			r2a.writeTo(out);
		}

		iter = data_list.iterator();
		while(iter.hasNext()){
			r2a = (_R2A)iter.next();
			r2a.writeTo(out);
		}
	}

	public int calcSize(){
		// Starts with the 4 header bytes. For example, one 8-byte attribute and one 12-byte data
		// entry give 4 + 8 + 12 = 24.
		int tmp = 4;

		Map.Entry attr_entry;
		_R2A r2a;
		Iterator iter = attr.entrySet().iterator();
		while (iter.hasNext())
			{
				attr_entry = (Map.Entry)iter.next();
				r2a = (_R2A)attr_entry.getValue();
				tmp+=r2a.size();
			}

		iter = data_list.iterator();
		while(iter.hasNext()){
			r2a = (_R2A)iter.next();
			tmp+=r2a.size();
		}

		return tmp;
	}

	private byte[] CHAPResponse(final byte[] challenge, final String secret) throws NoSuchAlgorithmException {
		byte[] response = null;
		MessageDigest md5 = MessageDigest.getInstance("MD5");

		md5.reset();
		md5.update(challenge);
		// getBytes with no argument uses the platform default charset, so the digest depends on
		// the platform for non-ASCII secrets.
		md5.update(secret.getBytes());
		response = md5.digest();
		md5.reset();

		return response;
	}

	public void CHAPSign(byte[] challenge, String secret)
	throws IOException, NoSuchAlgorithmException{
		byte[] response = CHAPResponse(challenge, secret);
		// The challenge goes under code 8 and the 16-byte MD5 response under code 9, replacing any
		// earlier values under those codes.
		putByteAttr(8,challenge);
		putByteAttr(9,response);
	}

	public boolean hasData() {
		if(data_iter==null || !(data_iter.hasNext()))
			return false;
		else
			return true;
	}

	public boolean hasAttr(int code) {
		try {
			// Any exception from the lookup is reported as the attribute being absent.
			return attr.containsKey(new Integer(code));
		}
		catch(Exception e){
			return false;
		}
	}

}
