/*
 * Client for a binary RPC protocol carried as URFAPacket frames over TCP, optionally wrapped in
 * SSL after login. openSession connects, checks the server's greeting and answers its challenge
 * with a login packet; if the reply asks for it, openSession then switches the connection to SSL.
 * call sends a request naming a function. The put* methods fill the outgoing packet up_out and
 * send writes it, while the get* methods pull values from the incoming packet up_in and read new
 * packets from buf_inp as each one runs dry. end_call drains what is left of a call's reply, and
 * closeSession or dropSession sends code 203 and closes the sockets; all traffic goes through
 * socket().
 */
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
 * The first instance built by any constructor except the temporary one becomes the shared instance
 * that getInstance returns; later instances do not replace it.
 */
public class URFAClient {

	//Server's connection data
	String			serv_host;
	/**
	 * Plain TCP socket; after an SSL upgrade it stays open underneath ssl_sock.
	 */
	Socket 			serv_sock;
	InetAddress 	serv_addr;
	int 			serv_port;
	int				ssl_type;
	/**
	 * Set only by ssl_connect and cleared by disconnect; socket() prefers it while ssl_type is
	 * nonzero.
	 */
	SSLSocket 		ssl_sock;
	/**
	 * Reused for control packets: login, call requests and session close.
	 */
	URFAPacket 		packet;
	/**
	 * Incoming data packet currently being read; null when no reply stream is pending.
	 */
	URFAPacket 		up_in;
	/**
	 * Outgoing data packet that the put methods append to until send writes it.
	 */
	URFAPacket 		up_out;
	/**
	 * Buffered reader over whichever socket is current; it is rebuilt after the SSL upgrade so
	 * reads go through the SSL stream.
	 */
	BufferedInputStream buf_inp;

	public final static int SLEEP_TIME_N = 10;
	public static final int SLEEP_TIME_M = 0;

	public static final String core_charset   = new String("KOI8-R");
	public static final String system_charset = System.getProperty("file.encoding");

	//Switch for URFA-mode
	boolean			connected;
	public static final int urfa_port = 11758;

	private static URFAClient _instance = null;

	/**
	 * Used only by getText; decode(ByteBuffer) resets the decoder each time, so one instance
	 * serves repeated calls.
	 */
	Charset charset =  Charset.forName("UTF-8");
	CharsetDecoder decoder = charset.newDecoder();

	//Session's auth data
	String 			login;
	String 			password;


	//Session's info data
	int				user_type;

	public boolean isConnected(){
		return connected;
	}

	/**
	 * Chooses the channel for every read and write: the SSL socket once negotiated, otherwise the
	 * plain socket.
	 */
	private Socket socket(){
		if (ssl_type==0 || ssl_sock==null)
			return serv_sock;
		else
			return ssl_sock;
	}

	// Throw an exception if the client is in the disconnected state
	private void checkConnected() throws IOException
	{
		if (!isConnected())
			throw new IOException("Client is in disconnected state");
	}

	/* public methods */
	public URFAClient() throws UnknownHostException {
		// The host name is resolved here, so an unknown host fails in the constructor rather than
		// at connect time.
		serv_host  = "localhost";
		serv_sock  = null;
		serv_addr  = InetAddress.getByName(serv_host);
		serv_port  = urfa_port;
		ssl_type   = 0;
		ssl_sock   = null;
		packet     = new URFAPacket();
		up_out     = new URFAPacket();
		connected  = false;

		if( _instance == null) {
			_instance = this;
		}
	}

	public URFAClient(String serv) throws UnknownHostException {
		serv_host  = serv;
		serv_sock  = null;
		serv_addr  = InetAddress.getByName(serv_host);
		serv_port  = urfa_port;
		ssl_type   = 0;
		ssl_sock   = null;
		packet     = new URFAPacket();
		up_out     = new URFAPacket();
		connected  = false;

		if( _instance == null) {
			_instance = this;
		}
	}

	public URFAClient(String serv, int port) throws UnknownHostException {
		serv_host  = serv;
		serv_sock  = null;
		serv_addr  = InetAddress.getByName(serv_host);
		serv_port  = port;
		ssl_type   = 0;
		ssl_sock   = null;
		packet     = new URFAPacket();
		up_out     = new URFAPacket();
		connected  = false;

		if( _instance == null) {
			_instance = this;
		}
	}

	/**
	 * Unlike the other constructors this one never registers the shared instance, so clones made
	 * by urfaClone leave getInstance unchanged.
	 */
	public URFAClient(InetAddress addr, String serv, int port, boolean temporary) {
		serv_host  = serv;
		serv_sock  = null;
		serv_addr  = addr;
		serv_port  = port;
		ssl_type   = 0;
		ssl_sock   = null;
		packet     = new URFAPacket();
		up_out     = new URFAPacket();
		connected  = false;
	}

	public URFAClient(InetAddress addr, String serv, int port) {
		serv_host  = serv;
		serv_sock  = null;
		serv_addr  = addr;
		serv_port  = port;
		ssl_type   = 0;
		ssl_sock   = null;
		packet     = new URFAPacket();
		up_out     = new URFAPacket();
		connected  = false;

		if( _instance == null) {
			_instance = this;
		}
	}

	// method, using to load the static object instance
	public static URFAClient getInstance() {
		return _instance;
	}

	/**
	 * The clone gets its own socket and session, reusing the stored credentials, user type and
	 * ssl_type, which by then holds the mode the server chose in its login reply.
	 */
	public URFAClient urfaClone() throws IOException, NoSuchAlgorithmException {
		URFAClient obj = new URFAClient(serv_addr, serv_host, serv_port, true);

		if (this.isConnected()){
			obj.set_auth(login, password);
			obj.ssl_mode(ssl_type);
			obj.userType(user_type);
			obj.openSession();
		}

		return obj;
	}

	/* Prepare parameters (last transport flags, etc)  */
	public void ssl_mode(int sm){
		ssl_type   = sm;
	}

	public void ssl_none(){
		ssl_type = 0;
	}

	public void ssl_tls1(){
		ssl_type = 1;
	}

	public void ssl_ssl3(){
		ssl_type = 2;
	}

	/**
	 * Opens only the plain TCP socket; the SSL layer, if any, is added later by openSession.
	 */
	private void connect() throws IOException {
		//Check if still connected
		if (isConnected()) return;

		//Create new socket...
		serv_sock = new Socket(serv_addr, serv_port);
		serv_sock.getSendBufferSize();
		serv_sock.getReceiveBufferSize();
		//Set to-be connected
		connected = true;
	}

	/**
	 * Layers SSL over the connected serv_sock with autoClose false, so closing ssl_sock leaves
	 * serv_sock open and disconnect closes both.
	 */
	private void ssl_connect() throws Exception {

		//Check if still connected
		if (ssl_sock!=null) return;

		//Create new socket...
		SSLSocketFactory sslf =
			(SSLSocketFactory)SSLSocketFactory.getDefault();
		ssl_sock =
			(SSLSocket)sslf.createSocket(
				serv_sock,
				serv_host,
				serv_port,
				false
			);
		ssl_sock.getSupportedProtocols();
		// Mode 2 narrows the socket to one cipher suite and to SSLv3; mode 1 keeps the default
		// factory settings.
		if (ssl_type==2) {
			String[] set = new String[1];
			set[0] = "SSL_DH_anon_WITH_RC4_128_MD5";
			ssl_sock.setEnabledCipherSuites(set);
		}
		if (ssl_type==2){
			String[] set = new String[1];
			set[0] = "SSLv3";
			ssl_sock.setEnabledProtocols(set);
		}
		// register for HandshakeCompleted events
		ssl_sock.addHandshakeCompletedListener(new HandshakeCompletedListener() {
			// Prints the negotiated cipher suite, session and peer host once the handshake
			// finishes.
			public void handshakeCompleted(HandshakeCompletedEvent event) {
				System.out.println("Handshake finished!");
				System.out.println(
					"\t CipherSuite:" + event.getCipherSuite()
				);
				System.out.println(
					"\t SessionId " + event.getSession());
				System.out.println(
					"\t PeerHost " + event.getSession().getPeerHost()
				);
			}
		});
		//Start handshaking
		ssl_sock.startHandshake();
		System.out.println("Succeded...");
	}

	private void disconnect() throws IOException {
		//Check if still disconnected
		if (!isConnected()) return;
		//Close SSL socket if any
		if (ssl_type!=0 && ssl_sock!=null){
			ssl_sock.close();
			ssl_sock=null;
		}
		// Cleared before the plain socket is closed, so a failing close still leaves the client
		// marked disconnected.
		connected = false;
		if (serv_sock!=null) serv_sock.close();
  		serv_sock = null;
	}

	private void reconnect() throws IOException {
		disconnect();
		connect();
	}

	/* Prepare parameters (login, pass_md5, client info, etc)  */
	public void set_auth(String _login, String _pass){
		login     = _login;
		password  = _pass;
	}

	public int userType(){
		return user_type;
	}

	/**
	 * User category values 1, 2 and 3 go out as attribute 1 of the login packet.
	 */
	public void plain_user(){
		user_type = 1;
	}

	public void service(){
		user_type = 2;
	}

	public void card_user(){
		user_type = 3;
	}

	public void userType(int ut){
		user_type = ut;
	}

	/* RPC functions, request/responce blocking */
	public void call(int fid) throws IOException {
		// An undrained reply from a previous call is read to its end first, so its leftover
		// packets are not taken for this call's reply; this also drops any unsent up_out.
		if(up_in!= null) end_call();

		System.out.println("URFA: Call: "+Integer.toHexString(fid));

		//Check if still connected
		checkConnected();
		//Clean last packet content
		packet.clean();
		//Set packet type
		packet.code(201);
		//Push RPC function code
		packet.putIntAttr(3, fid);
		//Write...
		packet.writeTo(socket().getOutputStream());

		URFAPacket repl;
		//Read...
		repl = new URFAPacket(buf_inp);

		// The call is accepted only by a code 200 reply carrying attribute 3; for example
		// call(0x1234) sends code 201 with attribute 3 = 0x1234. Any other reply throws, but the
		// connection stays open.
		if (repl.code()!=200 || !repl.hasAttr(3)){
			throw new IOException(
				"Call failed for func: 0x"+Integer.toHexString(fid)+
				". Permission denied or system error!");
		}
	}

	/* Input streaming member function */
	public void end_call() throws IOException
	{
		System.out.println("URFA: End Call...");
		// With no packet pending, one is read before the loop so the end test has something to
		// inspect.
		if (up_in==null){
			up_in = new URFAPacket(buf_inp);
		}
		// Skips data packets until one is not code 200 or carries attribute 4, the end-of-stream
		// mark; this blocks if neither ever arrives.
		while (up_in.code()==200 && !up_in.hasAttr(4)){
			up_in = new URFAPacket(buf_inp);


		}
		// Both streams are reset, so the next get reads a fresh packet and the next put starts a
		// new up_out.
		up_in  = null;
		up_out = null;
	}

	public void openSession(String login, String password) throws IOException, NoSuchAlgorithmException {
		set_auth(login, password);
		openSession();
	}

	/* Session open/close functions (request/responce blocking) */
	public void openSession() throws IOException, NoSuchAlgorithmException {
		// An existing connection is torn down and reopened, so each login runs on a new socket.
		URFAPacket repl;
		//Connect to server if needed
		if (isConnected()){
			//Reconnect
			reconnect();
		}
		else {
			connect();
		}
		//New buffered input stream
		buf_inp = new BufferedInputStream(socket().getInputStream(), 650000);
		//Receive CHAP-reply packet from server
		URFAPacket init = new URFAPacket(buf_inp);
		// The greeting must carry protocol version 35 and code 192 before any credentials are
		// sent.
		if(init.version() != 35)
			throw new IOException(
				"Incompatible protocol version: got "+init.version()+
				"; expected: "+35
			);
		//URFA-session
		if (init.code()!= 192)
			throw new IOException("Bad session init from server");
		//Receiving the challenge attribute required
		//for chap authorization.
		byte[] chap;
		// The challenge is read from attribute 8, falling back to attribute 6 when that lookup
		// throws.
		try {
			chap = init.getByteAttr(8);
		}catch(Exception e){
			System.out.println(e.getMessage());
			chap = init.getByteAttr(6);
		}
		//Clean...
		packet.clean();
		//Send net-code for opening crypto-session in RPC-mode
		packet.code(193);
		//Put Auth-login
		packet.putStringAttr(2, login);
		//Put SSL flags
		packet.putIntAttr(10, ssl_type);
		//Put user cathegory type
		packet.putIntAttr(1, user_type);
		//Put hex_data with pass_md5
		packet.CHAPSign(chap, password);
		//Write..
		packet.writeTo(socket().getOutputStream());
		repl = new URFAPacket(buf_inp);
		// Code 194 accepts the login, 195 rejects the credentials, and any other code is reported
		// as illegal.
		if (repl.code() == 194){
			int ssl_tp;
			try {
				// A reply without attribute 10 counts as 0, and the session stays on plain TCP.
				ssl_tp = repl.getIntAttr(10);
			}catch(Exception ex){
				ssl_tp = 0;
			}
			ssl_type = ssl_tp;
			if (ssl_tp==0) return;
			try {
				ssl_connect();
				// The old reader wrapped the plain stream, so a new one is built over the SSL
				// stream.
				buf_inp = new BufferedInputStream(socket().getInputStream(), 650000);
			}catch(Exception e){
				System.out.println(e.getMessage());
				disconnect();
				throw new IOException("SSL session setup failed: "+e.getMessage(), e);
			}
		}
		else{
			// The socket is closed before throwing, so a failed login leaves the client
			// disconnected.
			disconnect();
			if (repl.code() == 195){
				throw new IOException("Access rejected (login/password mismatch)");
			}
			else {
				throw new IOException("Illegal reply code: "+String.valueOf(repl.code()));
			}
		}
	}

	public void closeSession() throws IOException	{
		//Check if still connected
		checkConnected();
		//Clean last packet content
		packet.clean();
		//Set packet type
		packet.code(203);
		//Write...
		packet.writeTo(socket().getOutputStream());
		disconnect();
	}

	public void dropSession() throws IOException	{
		//Check if still connected
		checkConnected();
		//Clean last packet content
		packet.clean();
		//Set packet type
		packet.code(203);
		//Add attribute 4 to force the disconnect
		packet.putIntAttr(4, 6);
		//Write...
		packet.writeTo(socket().getOutputStream());
		// Same close packet as closeSession plus attribute 4 set to 6; neither method waits for a
		// reply.
		disconnect();
	}

	/* Inputstream functions(require inputstream synch)  */
	public String getString() throws IOException {
		// Values come from the current packet until it runs out (NoSuchElementException). A packet
		// with another code or with attribute 4 then ends the stream with an IOException;
		// otherwise the next packet is read and the method retries. Values inside an end-marked
		// packet are still returned before the end is reported.
		checkConnected();
		try {
			if (up_in != null)
				return(up_in.getStringData());
		}
		catch (NoSuchElementException e){
			if(up_in.code()!=200){
				throw new IOException("Not data packet received (EoS)");
			}
			if(up_in.hasAttr(4)){
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");
			}
		}
		//Read...
		up_in = new URFAPacket(buf_inp);
		// Recursion goes one level deeper per packet read, including packets that carry no values.
		return(getString());
	}

	public int getInt() throws IOException {
		// Same packet-walking rules as getString; getDouble, getLong, getDate and getBytes follow
		// them as well.
		checkConnected();
		try {
			if (up_in != null)
				return(up_in.getIntData());
		}
		catch (NoSuchElementException e){
			if(up_in.code()!=200){
				throw new IOException("Not data packet received (EoS)");
			}
			if(up_in.hasAttr(4)){
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");
			}
		}
		//Read...
		up_in = new URFAPacket(buf_inp);
		return(getInt());
	}

	public double getDouble() throws IOException	{
		checkConnected();
		try {
			if (up_in != null)
				return(up_in.getDoubleData());
		}
		catch (NoSuchElementException e){
			if(up_in.code()!=200){
				throw new IOException("Not data packet received (EoS)");
			}
			if(up_in.hasAttr(4)){
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");
			}
		}
		//Read...
		up_in = new URFAPacket(buf_inp);
		return(getDouble());
	}

	public long getLong() throws IOException {
		checkConnected();
		try {
			if (up_in != null)
				return(up_in.getLongData());
		}
		catch (NoSuchElementException e){
			if(up_in.code()!=200){
				throw new IOException("Not data packet received (EoS)");
			}
			if(up_in.hasAttr(4)){
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");
			}
		}
		//Read...
		up_in = new URFAPacket(buf_inp);
		return(getLong());
	}

	// result = time_t (unix time), in seconds
	public Date getDate() throws IOException {
		checkConnected();
		try {
			if (up_in != null) {
				// The server sends whole seconds, and the long multiply cannot overflow an int:
				// 86400 becomes 86400000 ms, one day after the epoch.
				long sec = up_in.getIntData() ;
				return(new Date(sec * 1000));
			}
		}
		catch (NoSuchElementException e){
			if(up_in.code()!=200){
				throw new IOException("Not data packet received (EoS)");
			}
			if(up_in.hasAttr(4)){
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");
			}
		}
		//Read...
		up_in = new URFAPacket(buf_inp);
		return(getDate());
	}

	public byte[] getBytes() throws IOException {
		checkConnected();
		try {
			if (up_in != null)
				return(up_in.getByteData());
		}
		catch (NoSuchElementException e){
			if(up_in.code()!=200){
				throw new IOException("Not data packet received (EoS)");
			}
			if(up_in.hasAttr(4)){
				throw new IOException("RPC-End-Of-Stream (R-EoS) recieved");
			}
		}
		//Read...
		up_in = new URFAPacket(buf_inp);
		return(getBytes());
	}

	public void putText(String data) throws IOException
	{
		// Chunk size counts characters, not bytes.
		int pack_size = 4096;
		int len = data.length();
		double count = (double) len / (double) pack_size;
		int num_of_packet = (int) count;
		// Rounds the chunk count up: 10000 characters gives 2.44, so 3 chunks cover 0–4096,
		// 4096–8192 and 8192–10000. An empty string gives 0, and only the count is sent.
		if ((count - (double) num_of_packet) > 0.0) num_of_packet++;

		// The count goes out in its own packet, then each chunk in its own packet; getText reads
		// this layout.
		putInt(num_of_packet);
		send();
		int beg_ind = 0;
		int end_ind = beg_ind + pack_size;
		for(int j=0; j<num_of_packet; j++){
			if(num_of_packet == 1)
				 putString(data);
			else if (j == num_of_packet - 1)
				putString(data.substring(beg_ind));
			else {
				// Middle chunks are cut at fixed 4096-character boundaries and the window moves
				// forward.
				putString(data.substring(beg_ind,end_ind));
				beg_ind = end_ind;
				end_ind = beg_ind + pack_size;
			}
			send();
		}
	}

	public String getText() throws IOException	{
		String result = "";
		// Each chunk is given 8192 bytes of buffer space, so the received bytes must total at most
		// count × 8192 or put throws BufferOverflowException.
		int step = 8192;
		int num_of_packet = getInt();
		byte[] bytes = new byte[(num_of_packet)*step];
		ByteBuffer bb = ByteBuffer.allocate(num_of_packet*step);

		for(int j=0; j<num_of_packet; j++){
			bb.put(getBytes());
		}
		bb.flip();
		// The chunks are joined before decoding as UTF-8, so a multibyte character split across
		// two chunks still decodes correctly.
		final CharBuffer chars = decoder.decode(bb);
		result = chars.toString();
		return(result);
	}

	/* Outputstream functions(require outputstream synch)  */
	public void putString(String data) throws IOException{
		// begin_output makes up_out a data packet; values accumulate in it until send.
		begin_output();
		up_out.putStringData(data);
	}

	/**
	 * Booleans travel as the ints 1 and 0.
	 */
	public void putBoolean(boolean data) throws IOException{
		begin_output();
		if(data == true)
			up_out.putIntData(1);
		else
			up_out.putIntData(0);

	}

	public void putInt(int data) throws IOException
	{
		begin_output();
		up_out.putIntData(data);
	}

	public void putDouble(double data) throws IOException{
		begin_output();
		up_out.putDoubleData(data);
	}

	public void putLong(long data) throws IOException{
		begin_output();
		up_out.putLongData(data);
	}

	public void putDate(Date data) throws IOException{
		begin_output();
		long msec = data.getTime();
		// Milliseconds are cut to whole seconds, so 1500 ms sends 1, and the int cast limits the
		// value to 32 bits.
		int sec = (int) (msec/1000);
		up_out.putIntData(sec);
	}

	private void begin_output() throws IOException{
		//If brand new outgoing object
		if (up_out==null){
			// end_call sets up_out to null, so it is recreated here.
			up_out = new URFAPacket();
		}
		//Output stream already started
		if (up_out.code()==200) return;
		//Something presented...
		up_out.clean();
		// Only a packet not already coded 200 is cleared, so consecutive put calls append to the
		// same packet.
		up_out.code(200);
	}

	public void send() throws IOException
	{
		//Check if still connected
		checkConnected();
		// send with no prior put still writes an empty code 200 packet.
		if(up_out==null)
			up_out = new URFAPacket();
		//Set appropriate code
		up_out.code(200);
		//Write...
		up_out.writeTo(socket().getOutputStream());
		// Cleared after writing so the next put starts from an empty packet.
		up_out.clean();
	}
}
