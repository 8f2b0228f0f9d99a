package com.evtaro.urfa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * base class for URFA packets
 */
class _R2H {
    /**
     * The header is 4 bytes: code, version, then a 16-bit big-endian size.
     */
    public int code;
    public int version;
    public int size;
    /**
     * This is the header length, which is also the smallest valid size.
     */
    public static final int r2a_size = 4;
    
    public void code(int cd) { code = cd; }
    public int code() { return code; }

    public void size(int sz) { size = sz; }
    public int size() { return size; }
    
    public int version() { return version; }
    
    /**
     * Charset coders keep state and are not meant for concurrent use. Each object gets its own.
     */
    Charset charset = Charset.forName("UTF8");
    CharsetDecoder decoder = charset.newDecoder();
    CharsetEncoder encoder = charset.newEncoder();

    
    /**
     * creates clean packet
     */    
    public _R2H() {
        code = 0;
        version = 0x23;
        size = r2a_size;
    }
    
    /**
     * loads r2h header from input data stream
     * @param in net packet coming from this input stream
     */
    public _R2H(InputStream in) throws java.io.IOException {
        super();
        parse( in );
    }
    
    /**
     * loads r2h header from data byte array
     * @param data packet as byte array
     * @param offset position to begin parsing from
     */
    public _R2H(byte[] data, int offset) throws java.io.IOException {
        super();
        parse( data, offset );
    }

    /**
     * resets internal data for further use
     */
    public void clean() {
        code = 0;
        version = 0x23;
        size = r2a_size;
    }
    
    /**
     * loads r2h header from given data byte array
     * @param data packet as byte array
     * @param offset position to begin parsing from
     */
    public int parse(byte[] data, int offset) throws java.io.IOException {
        if( data.length<(offset + r2a_size) ) throw new java.io.IOException("Not enough data for r2h scan");
        code = uVal(data[offset]);
        version = uVal(data[offset+1]);
        // The high byte is at offset+2 and the low byte at offset+3. For example, 0x01, 0x2C gives
        // 300.
        size = uVal(data[offset+r2a_size-1]) + 256*uVal(data[offset+r2a_size-2]);
        return r2a_size;
    }
    
    /**
     * loads r2h header from input data stream
     * @param in net packet coming from this input stream
     */
    public void parse(InputStream in) throws java.io.IOException {
        code = readU(in);
        version = readU(in);
        // Java evaluates operands left to right, so the first byte read is the high byte.
        size = readU(in)*256 + readU(in);
    }

    private static int readU(InputStream in) throws java.io.IOException {
        int b = in.read();
        // read() returns -1 at end of stream. Without this check, -1 would go into the header
        // values.
        if( b<0 ) throw new java.io.EOFException("Not enough data for r2h scan");
        return b;
    }
    
    /**
     * writes r2h packet to given output stream
     * @param out packet will be written to this stream
     */
    public void writeTo(OutputStream out) throws java.io.IOException {
        // write(int) keeps only the low 8 bits, so sizes above 65535 do not fit.
        out.write((byte) code);
        out.write((byte) version);
        // For example, 300 is written as 1 and 44.
        out.write((byte) (size/256));
        out.write((byte) (size%256));
    }
    
    /**
     * writes r2h packet to given byte array
     * @param data byte array where packet will be stored
     * @param offset data offset
     * @return header size (in bytes)
     */
    public int writeTo(byte[] data, int offset) throws java.io.IOException {
        if( data.length<(offset + r2a_size) ) throw new java.io.IOException("Not enough room for r2h");
        data[offset+0] = (byte) code;
        data[offset+1] = (byte) version;
        data[offset+2] = (byte) (size/256);
        data[offset+3] = (byte) (size%256);
        return r2a_size;
    }
    
    /**
     * transforms signed byte to unsigned int    
     * @param sval signed byte
     * @return unsigned int presentation of given signed byte
     */
    public static int uVal(int sval)  {
      // For example, -1 gives 255.
      return (0xFF & sval);  
    } 
}
