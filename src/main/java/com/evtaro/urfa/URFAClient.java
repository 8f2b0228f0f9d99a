package com.evtaro.urfa;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.NoSuchElementException;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class supports client side of URFA protocol.
 * It provides URFA's client calling convention, i.e. allow open session on the server,
 * call server's function and recive the result. 
 * <p>
 *  	
 *  * <h2> Usage sample: </h2>
 *  <pre>
 *  
 *    URFAClient cl = new URFAClient();       // Create client class
 *    
 *    cl.openSession("login", "password");    // Open session   
 *     
 *    cl.call(function_id);                   // Call function   
 *                 
 *    String ver = cl.getString();            // Get the result    
 *    
 *    System.out.println(ver);                // Print it to the console  
 *    
 *    cl.closeSession();                      // Close session    
 *  </pre>
 */
public class URFAClient{

	String	serv_host; // Servers host name
	Socket serv_sock; // Servers socket
	InetAddress		serv_addr; // Servers address
	int				serv_port; // Servers port
	int				ssl_type; // current ssl type
	SSLSocket		ssl_sock; // Servers SSLSocket
	URFAPacket		packet; // URFAPacket

	// implementation variables for data recieve from server
	URFAPacket		up_in; // input packet
	URFAPacket		up_out; // output packet
	String			key; // session key
	BufferedInputStream buf_inp; // Buffer for recieve
	public static final int	SLEEP_TIME_N	= 10;
	public static final int	SLEEP_TIME_M	= 0;

	public static final String core_charset = new String("KOI8-R");
	public static final String system_charset = System.getProperty("file.encoding");	
	
    boolean connected;
    
	public static final int	urfa_port = 11758;
	
    /**
     * Shared client returned by getInstance.
     */
    private static URFAClient _instance = null;
	
	Charset charset = Charset.forName("UTF-8");
	CharsetDecoder decoder = charset.newDecoder();
	
	public boolean isConnected()
	{
		return connected;
	}
	
	private Socket socket()
	{
		// The SSL socket is used only while an SSL mode is set and the handshake has created it.
		if(ssl_type!=0 && ssl_sock != null)
			return ssl_sock;
		else
			return serv_sock;
	}
	
	private void checkConnected() throws IOException
	{
		if(!isConnected())
			throw new IOException("Client is in disconnected state");
	};
	
	/**
     * Class constructor.
     */
	public URFAClient() throws UnknownHostException
	{
		serv_host = "localhost";
		serv_sock = null;
		serv_addr = InetAddress.getByName(serv_host);
		serv_port = urfa_port;
		ssl_type = 0;
		ssl_sock = null;
		packet = new URFAPacket();
		up_out = new URFAPacket();
		
		connected=false;
		
		// Only the first client, or one made while the current instance is disconnected, becomes
		// the instance. A connected instance is never replaced.
		if(_instance==null || !_instance.isConnected())
			_instance=this;
	}
	
	/**
     * Class constructor.
     */
	public URFAClient(String serv) throws UnknownHostException
	{
		serv_host = serv;
		serv_sock = null;
		serv_addr = InetAddress.getByName(serv_host);
		serv_port = urfa_port;
		ssl_type = 0;
		ssl_sock = null;
		packet = new URFAPacket();
		up_out = new URFAPacket();
		connected=false;
		
		if(_instance==null || !_instance.isConnected())
			_instance=this;
	}

	/**
     * Class constructor.
     */
	public URFAClient(String serv, int port) throws UnknownHostException
	{
		serv_host = serv;
		serv_sock = null;
		serv_addr = InetAddress.getByName(serv_host);
		serv_port = port;
		ssl_type = 0;
		ssl_sock = null;
		packet = new URFAPacket();
		up_out = new URFAPacket();
		connected=false;
		
		if(_instance==null || !_instance.isConnected())
			_instance=this;
	}
	
	public URFAClient(InetAddress addr, String serv, int port)
	{
		serv_host = serv;
		serv_sock = null;
		serv_addr = addr;
		serv_port = port;
		ssl_type = 0;
		ssl_sock = null;
		packet = new URFAPacket();
		up_out = new URFAPacket();
		connected=false;
		
		if(_instance==null || !_instance.isConnected())
			_instance=this;
	}	
	
    public static URFAClient getInstance() {
        return _instance;
    }	
    
    public URFAClient urfaClone () throws IOException, NoSuchAlgorithmException
    {
    	// The copy gets its own socket and session. It logs in only when this client is connected,
    	// with the same login, password, user type and the SSL mode chosen at the last login.
    	URFAClient obj = new URFAClient(serv_addr, serv_host, serv_port);
    	if(this.isConnected())
    	{
    		obj.set_auth(login, password);
    		obj.ssl_mode(ssl_type);
    		obj.userType(user_type);
    		obj.openSession();
    	}
    	return obj;
    }
	
	/**
     * Sets type of SSL encription. 
     * @param sm type of SSL encription: 0 - none, 1 - TLS1, 2 - SSL3
     */	
	public void ssl_mode(int sm)
	{
		ssl_type = sm;
	}	

	/**
     * Disables SSL encription.         
     */	
	public void ssl_none()
	{
		ssl_type = 0;
	}

	/**
     * Sets TLS1 as SSL encription type.         
     */	
	public void ssl_tls1()
	{
		ssl_type = 1;
	}

	/**
     * Sets SSL3 as SSL encription type.         
     */	
	public void ssl_ssl3()
	{
		ssl_type = 2;
	}	

	
	/**
     * Creates client socket connection to URFA server.         
     */	
	private void connect() throws IOException
	{
		if(isConnected())
			return; 
		
		serv_sock = new Socket(serv_addr, serv_port);
		serv_sock.getSendBufferSize();
		serv_sock.getReceiveBufferSize();
		connected=true;
	}
	
	/**
     * Performs SSL handshake if necessary.         
     */	
	private void ssl_connect () throws Exception
	{
		if(ssl_sock != null)
			return;
		SSLSocketFactory sslf = (SSLSocketFactory) SSLSocketFactory.getDefault();
		// The SSL socket wraps the open plain socket with autoClose false, so closing it leaves
		// serv_sock open.
		ssl_sock = (SSLSocket)sslf.createSocket(serv_sock, serv_host, serv_port, false);
		String[] suites = ssl_sock.getSupportedProtocols();

		if( ssl_type == 2 ) {
			String[] set = { "SSL_DH_anon_WITH_RC4_128_MD5" };
			ssl_sock.setEnabledCipherSuites(set);
		}

		if( ssl_type == 2 ) {
			String[] set = { "SSLv3" };
			ssl_sock.setEnabledProtocols(set);
		}
		
		ssl_sock.addHandshakeCompletedListener(new HandshakeCompletedListener (){
			public void handshakeCompleted (HandshakeCompletedEvent event)
			{
				System.out.println("Handshake finished!");
				System.out.println(new StringBuffer()
						.append("\t CipherSuite:").append(event.getCipherSuite()).toString() );
				System.out.println(new StringBuffer()
						.append("\t SessionId ").append(event.getSession()).toString());
				System.out.println(new StringBuffer()
						.append("\t PeerHost ").append(event.getSession().getPeerHost()).toString());						
			}
		});
		ssl_sock.startHandshake();
		System.out.println("Succeded...");		
	}	

	/**
     * Close client socket connection to URFA server.         
     */	
	private void disconnect() throws IOException
	{
		if(!isConnected())
			return;
		if(ssl_type != 0 && ssl_sock != null)
		{
			// autoClose was false, so serv_sock is closed separately below.
			ssl_sock.close();
			ssl_sock = null;
		}
		connected = false;
		if(serv_sock != null)
			serv_sock.close();
		serv_sock = null;
	}	
	
	private void reconnect() throws IOException
	{
		disconnect();
		connect();
	}
	
	String login, password;
	int user_type;
	/**
     * Set user authorization information.
     * @param _login user Login
     * @param _pass user Password          
     */	
	public void set_auth(String _login, String _pass)
	{
		login = _login;
		password = _pass;
	}
	
	/**
     * Returns user type.
     * @return 1 - plain user, 2 - service user, 3 - card holder.          
     */	
	public int userType()
	{
		return user_type;
	}
	
	/**
     * Set user authorization type to plain user.          
     */	
	public void plain_user()
	{
		user_type=1;
	}
	
	/**
     * Set user authorization type to service user.          
     */	
	public void service()
	{
		user_type=2;
	}
	
	/**
     * Set user authorization type to card holder.          
     */	
	public void card_user()
	{
		user_type=3;
	}
	
	/**
     * Set user authorization type.
     * @param ut 1 - plain user, 2 - service user, 3 - card holder.          
     */		
	public void userType(int ut)
	{
		user_type = ut;
	}	
	
	/**
     * Issue call command to URFA server with funcs URFA id. After call you
     * need to putXXX parameters, send() next packet, repeat for all packets in
     * stream and parse results of call with getXXX functions.
     * @param fid URFA id of the function to call           
     */	
	public void call(int fid) throws IOException
	{
		// An unfinished earlier call is drained first, so its leftover packets are not read as
		// this call's reply.
		if(up_in != null)
			end_call();
		
		System.out.println(new StringBuffer().append("URFA: Call: ").append(Integer.toHexString(fid)).toString());
		
		checkConnected();		
		
		packet.clean();
		packet.code(201); // call request
		packet.putIntAttr(3, fid); // function id
		packet.writeTo(socket().getOutputStream());
		URFAPacket repl = new URFAPacket(buf_inp);
		// The call is accepted only with code 200 and attribute 3.
		if(repl.code() == 200 && repl.hasAttr(3))
			return;
		// Kept as the current input packet, so an end_call() after the refusal ends at once
		// instead of waiting for packets that never come.
		up_in = repl;
		throw new IOException(new StringBuffer()
				.append("Call failed for func: 0x")
				.append(Integer.toHexString(fid))
				.append(". Permission denied or system error!").toString());		
	}
	
	/**
     * Reads output packets from URFA server to the end of stream.          
     */	
	public void end_call()  throws IOException 
	{
		System.out.println("URFA: End Call...");
		// With no packet read yet, the first packet of the reply is read now.
		if(up_in==null) up_in = new URFAPacket(buf_inp);
		// Stops at the first packet that is not a data packet (code other than 200) or that
		// carries attribute 4.
		while (up_in.code() == 200 && !up_in.hasAttr(4)) {
			up_in = new URFAPacket(buf_inp);
		}
		// reinit input packets
		up_in = null;
		// begin_output creates a new output packet on the next put.
		up_out = null;
	}
		
	public void openSession(String login, String password) throws IOException, NoSuchAlgorithmException
	{
		set_auth(login, password);
		openSession();
	}		
	
	/**
     * Open session with URFA server. 
     * Establishes client socket connection to URFA server,
     * receive session key, authorize client on the server with
     * the chosen user type and do SSL handshake if necessary.          
     */
	public void openSession() throws IOException, NoSuchAlgorithmException
	{
	    // A connected client gets a new socket, so every openSession starts a fresh session.
	    if(isConnected())
		    reconnect();
	    else
	        connect();
	    
		// Reads before login use the plain socket; after an SSL handshake the reader is replaced.
		buf_inp = new BufferedInputStream(socket().getInputStream(), 650000);		
		// RPC Init packet
		URFAPacket init = new URFAPacket(buf_inp);
		
		// The server's init packet must have version 35 and code 192 before any login is sent.
		if(init.version()!=35)
			throw new IOException("Incompatible protocol version: got " + 
				init.version() + "; expected: " + 35);
		if(init.code()!=192)
			throw new IOException("Bad session init from server");
		// get SKEY
		byte[] chap=null;
		try {
			// set_skey keeps the key as lower-case hex; without attribute 8 the key bytes serve as
			// the challenge.
			set_skey(init.getByteAttr(6));
			chap = init.getByteAttr(8);			
		} catch (Exception e) {
			// no separate challenge attribute, the key is used instead
			System.out.println(e.getMessage());
			chap = init.getByteAttr(6);
		}
		// RPC Login packet
		packet.clean();
		packet.code(193);
		packet.putStringAttr(2, login);
		// This is the wanted SSL mode; the accept reply decides the mode actually used.
		packet.putIntAttr(10, ssl_type);
		packet.putIntAttr(1, user_type);
		// The packet is signed with the challenge and the password.
		packet.CHAPSign(chap, password);
		packet.writeTo(socket().getOutputStream());
		URFAPacket repl = new URFAPacket(buf_inp);
		if(repl.code() == 194) // accepted
		{						
			// SSL part
			int ssl_tp;
			try {
				ssl_tp = repl.getIntAttr(10);
			} catch (Exception ex) {
				// SSL is absent 
				ssl_tp = 0;
			}
			// From here ssl_type is the server's choice, which urfaClone reuses.
			ssl_type = ssl_tp;
			if(ssl_tp==0) // SSL_NONE
				return;
			try
			{
				ssl_connect();
    			// After the handshake every read goes through the SSL socket.
    			buf_inp = new BufferedInputStream(socket().getInputStream(), 650000);
			}catch(Exception e)
			{
				System.out.println(e.getMessage());
				disconnect();
				throw new IOException(e.getMessage(), e);
			}
			return;
		}
		// Any reply other than accept closes the socket before the error is thrown.
		disconnect();
		if(repl.code() == 195) // rejected
			throw new IOException("Access rejected (login/password mismatch)");
		
		throw new IOException("Illegal reply code: " + String.valueOf(repl.code()));
	}
	
	/**
     * Closes session with URFA server and closes client socket. 
     */
	public void closeSession() throws IOException 
	{
		checkConnected();
		
		packet.clean();
		packet.code(203);
		packet.writeTo(socket().getOutputStream());
		disconnect();
	}
	
	/**
     * Drops session with URFA server and closes client socket. 
     * Send end of stream with a drop reason and close client socket.          
     */
	public void dropSession() throws IOException 
	{
		checkConnected();
		
		packet.clean();
		packet.code(203);
		// This is the closeSession packet plus attribute 4 set to 6, the drop reason.
		packet.putIntAttr(4, 6);
		// last command further communications have no sense
		packet.writeTo(socket().getOutputStream());
		disconnect();
	}	
	
	/**
     * Get String parameter from current server output packet.
     * Next output packet is read when the current one has no more data.
     * @return <b>String</b> value of parameter or string representation of parameter. 
     */	
	public String getString() throws IOException {
		checkConnected();
		
		try {
			if (up_in != null) {
				// When the current packet has no more values, NoSuchElementException leads on to
				// the next packet unless this one ended the reply. Right after call(), up_in is
				// null and the first packet is read.
				return up_in.getStringData();
			}
		} catch (NoSuchElementException e) {
			// A non-data packet, or one carrying attribute 4, means the reply has no more values.
			if (up_in.code() != 200)
				throw new IOException("Not data packet received (EoS)");
			if (up_in.hasAttr(4))
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");			
		}
		// if we are there R-EoS er DATA absent in packet
		// try to recieve next packet
		up_in = new URFAPacket(buf_inp);
		// Repeats until a packet with a value arrives; each data packet without values adds one
		// level of recursion.
		return getString();
	}

	/**
     * Get int parameter from server output packet.
     * Next output packet is read when the current one has no more data.
     * @return signed int value of parameter.
     */
	public int getInt() throws IOException {
		checkConnected();
		
		try {
			if (up_in != null) {
				return up_in.getIntData();
			}
		} catch (NoSuchElementException e) {
			if (up_in.code() != 200)
				throw new IOException("Not data packet received (EoS)");
			if (up_in.hasAttr(4))
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");			
		}
		// if we are there R-EoS er DATA absent in packet
		// try to recieve next packet
		up_in = new URFAPacket(buf_inp);
		return getInt();
	}	

	
	/**
     * Get double parameter from server output packet.
     * Next output packet is read when the current one has no more data.
     * @return double value of parameter.
     */
	public double getDouble() throws IOException {
		checkConnected();
		
		try {
			if (up_in != null) {				
				return up_in.getDoubleData();
			}
		} catch (NoSuchElementException e) {
			if (up_in.code() != 200)
				throw new IOException("Not data packet received (EoS)");
			if (up_in.hasAttr(4))
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");			
		}
		// if we are there R-EoS er DATA absent in packet
		// try to recieve next packet
		up_in = new URFAPacket(buf_inp);
		return getDouble();
	}
	
	/**
     * Get signed long int parameter from server output packet.
     * Next output packet is read when the current one has no more data.
     * @return signed long int value of parameter.
     */
	public long getLong() throws IOException {
		checkConnected();
		
		try {
			if (up_in != null) 
				return up_in.getLongData();				
		} catch (NoSuchElementException e) {
			if (up_in.code() != 200)
				throw new IOException("Not data packet received (EoS)");
			if (up_in.hasAttr(4))
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");			
		}
		// if we are there R-EoS er DATA absent in packet
		// try to recieve next packet
		up_in = new URFAPacket(buf_inp);
		return getLong();
	}
	
	/**
     * Get Date parameter (seconds since epoch) from server output packet.
     * Next output packet is read when the current one has no more data.
     * @return Date value of parameter.
     */
	public Date getDate() throws IOException {
		checkConnected();
		
		try {
			if (up_in != null)
			{
				// The seconds are held in a long before the multiplication by 1000, so 2000000000
				// s gives 2000000000000 ms without int overflow.
				long sec = 0 + up_in.getIntData();				
				return new Date(sec*1000);
			}				
		} catch (NoSuchElementException e) {
			if (up_in.code() != 200)
				throw new IOException("Not data packet received (EoS)");
			if (up_in.hasAttr(4))
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");			
		}
		// if we are there R-EoS er DATA absent in packet
		// try to recieve next packet
		up_in = new URFAPacket(buf_inp);
		return getDate();
	}	
	
	/**
     * Get byte array parameter from server output packet.
     * Next output packet is read when the current one has no more data.
     * @return byte array value of parameter.
     */
public byte[] getBytes() throws IOException {
		checkConnected();
		try {
			if (up_in != null)
				return  up_in.getByteData();
		} catch (NoSuchElementException e) {
			if (up_in.code() != 200)
				throw new IOException("Not data packet received (EoS)");
			if (up_in.hasAttr(4))
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");			
		}
		// if we are there R-EoS er DATA absent in packet
		// try to recieve next packet
		up_in = new URFAPacket(buf_inp);
		return getBytes();	
	}
	
	public void putText(String data) throws IOException
	{
		// Example: 10000 characters give 3 slices of 4096, 4096 and 1808. Empty text sends a count
		// of 0 and no slices.
		int pack_size = 4096;		
		int len = data.length();		
		double count = (double)len/pack_size;		
		int num_of_packet = (int) count;
		if(count - num_of_packet > 0)
			num_of_packet++;
		putInt(num_of_packet);
		// The slice count travels in its own packet ahead of the slices.
		send();
		int beg_ind = 0;
		int end_ind = beg_ind + pack_size;
		for (int j = 0; j < num_of_packet; j++) {			
			if (num_of_packet == 1)
				putString(data);
			else {
				if (j == num_of_packet - 1)
					putString(data.substring(beg_ind));
				else {
					putString(data.substring(beg_ind, end_ind));
					beg_ind = end_ind;
					end_ind = beg_ind + pack_size;
				}
			}
			send();
		}
	}
	
	public String getText() throws IOException
	{
		int step = 8192;
		int num_of_packet = getInt();
		// Every received block must fit in 8192 bytes, or bb.put throws BufferOverflowException.
		// The blocks are decoded together as UTF-8, so a character split across two blocks still
		// decodes.
		byte[] bytes = new byte[num_of_packet*step];		
		ByteBuffer bb = ByteBuffer.allocate(num_of_packet*step);
		for (int j = 0; j < num_of_packet; j++) {
			bb.put( getBytes() );
		}
		bb.flip();
		CharBuffer chars = decoder.decode(bb);
        return chars.toString();		
	}	

	/**
     * Send String parameter to the server.
     * Add String parameter to the packet to be send to the server 
     * on next send() call.      
     * @param data String value to send.
     */	
	public void putString(String data) throws IOException {
		begin_output();
		up_out.putStringData(data);
	}

	/**
     * Send boolean parameter to the server.
     * Add boolean parameter to the packet to be send to the server 
     * on next send() call.      
     * @param data boolean value to send.
     */
	public void putBoolean(boolean data) throws IOException {
		begin_output();
		if (data)
			up_out.putIntData(1);
		else
			up_out.putIntData(0);

	}

	/**
     * Send int parameter to the server.
     * Add int parameter to the packet to be send to the server 
     * on next send() call.      
     * @param data int value to send.
     */
	public void putInt(int data) throws IOException {
		begin_output();
		up_out.putIntData(data);
	}

	/**
     * Send double parameter to the server.
     * Add double parameter to the packet to be send to the server 
     * on next send() call.      
     * @param data double value to send.
     */
	public void putDouble(double data) throws IOException {
		begin_output();
		up_out.putDoubleData(data);
	}
	
	/**
     * Send signed long int parameter to the server.
     * Add signed long int parameter to the packet to be send to the server 
     * on next send() call.      
     * @param data signed long int value to send.
     */
	public void putLong(long data) throws IOException {
		begin_output();
		up_out.putLongData(data);
	}
	
	/**
     * Send Date parameter to the server.
     * Add Date parameter to the packet to be send to the server 
     * on next send() call.      
     * @param data Date value to send (as seconds since epoch).
     */
	public void putDate(Date data) throws IOException {
		begin_output();
		long msec = data.getTime();
		// Milliseconds are cut to whole seconds; counts past the int range wrap when cast.
		int sec = (int) (msec/1000);
		up_out.putIntData(sec);
	}	
	
	/**
     * Prepare client output packet for data writing.
     * Initializes of check iniialization of output packet buffer.          
     */
	private void begin_output() throws IOException {
		if(up_out==null)
			up_out = new URFAPacket();
		// A packet already marked as data keeps collecting values until send().
		if (up_out.code() == 200)
			return;
		up_out.clean();
		up_out.code(200);
	}
	
	/**
     * Send data to the sever.
     * Send output packet to the server and flush packet buffer.
     */	
	public void send() throws IOException
	{
		checkConnected();		
		
		if(up_out==null)
			up_out = new URFAPacket();
		// The code is set here as well, so a send() with nothing put writes an empty data packet.
		up_out.code(200);
		up_out.writeTo(socket().getOutputStream());
		up_out.clean();
	}

	/**
     * Get session key.
     * @return String representing session key.    
     */	
	public String get_skey() {
		return key;
	}
	
	/**
     * Convert binary session key to String session key.
     * @param bkey binary representation of session key.    
     */	
	private void set_skey(byte[] bkey) {
		// A null key leaves the previous key in place.
		if (bkey == null)
			return;

		final String hex = "0123456789abcdef";
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < bkey.length; i++) {
			// Example: the byte 0x3A gives "3a". For a negative byte, the 0x0F mask keeps only the
			// high nibble of the sign-extended shift, so 0xFF gives "ff".
			str.append(hex.charAt((bkey[i] >>> 4) & 0x0F)).append(
					hex.charAt((bkey[i] & 0x0F)));
		}

		key = str.toString();

		return;
	}
}
