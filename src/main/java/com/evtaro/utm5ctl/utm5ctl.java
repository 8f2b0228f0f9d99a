/*
 * Command-line tool that connects to a core server over URFA and writes a traffic report file.
 * main handles --help, then the constructor reads the connection options, asks for a password when
 * none is given, opens a session, passes the argument list to process, and drops the session.
 * process scans the arguments after --report for report options and hands them to
 * DBA.traffic_report_detailed_f. Each error path that calls fatal prints a message and exits the
 * whole JVM.
 */
package com.evtaro.utm5ctl;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;

public class utm5ctl {

	final static String my_version = "5.1.10";
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	String login;
	String password;
	
	String core_host;
	int core_port;
	boolean use_ssl;
	
	URFAClient urfa;
	
	utm5ctl(String argv[])
	{
		// Only a single-argument command line is stopped here; with no arguments at all, control
		// reaches process, where the missing --report ends the run.
		if (argv.length==1) fatal("Too low arguments");
		
		login = parseParameter(argv, "--admin_login", "init");
		password = parseParameter(argv, "--admin_pass", "");
		use_ssl = useSSL(argv);
		core_host = parseParameter(argv, "--core_host", "localhost");
		// A non-numeric --core_port value makes Integer.parseInt throw out of the constructor,
		// because this call sits outside any try.
		core_port = parseParameter(argv, "--core_port", 11758);
		
		// An empty or absent --admin_pass leads to a prompt on standard input.
		if (password.equals("")) {
			try
			{
				BufferedReader console = new BufferedReader( new InputStreamReader( System.in ) );
				print("Password: ");
				password = console.readLine();
			}
			catch (Exception ex) {}
		}
		
		try
		{
			urfa = new URFAClient(core_host, core_port);
    		if (use_ssl) urfa.ssl_ssl3();
    		urfa.service();
    		urfa.openSession(login, password);
		}
		catch (Exception ex) {
			// A connection or login failure is only printed, and process still runs afterwards.
			ex.printStackTrace();
		}

		process(argv);
		try
		{
			urfa.dropSession();
		} 
		catch (Exception ex) {ex.printStackTrace(); }
	}
	
	/**
	 * Options are read only after the --report token, in any order; unknown tokens are skipped one
	 * at a time, and a later repeat overrides an earlier one. For example '--report -type
	 * traffic_detail -uid 5 -out r.xml' gives type 1, uid 5, aid 0, output r.xml, and both dates
	 * set to the current time.
	 */
	void process(String [] argv)
	{
		int pos = getPosParam(argv, "--report");
		if (pos==-1) fatal("--report not found");
		
		int type = -1;
		Date sdate = new Date();
		Date edate = new Date();
		int uid = 0;
		int aid = 0;
		int gid = 0;
		String outf = "traffic_detail.xml";
		
		for (pos++;pos<argv.length; ) {
			if (argv[pos].equals("-type")) {
				pos++;
				if (argv[pos].equals("traffic_detail")) {
					type = 1;
					pos++;
				}
				else fatal("only 'traffic_detail' type is supported now...");
			}
			else if (argv[pos].equals("-sdate")) {
				pos++;
				try
				{
					sdate = dformat.parse(argv[pos]);
				} catch (Exception ex) {
					// The current date is printed in the default locale's MEDIUM style, which
					// shows the user the format that -sdate accepts.
					println(dformat.format(new Date()));
					fatal("-sdate format error: "+ex.getMessage());
				}
				pos++;
			}
			else if (argv[pos].equals("-edate")) {
				pos++;
				try
				{
					edate = dformat.parse(argv[pos]);
				} catch (Exception ex) {
					fatal("-edate format error: "+ex.getMessage());
				}
				pos++;
			}
			else if (argv[pos].equals("-uid")) {
				pos++;
				try
				{
					uid = Integer.parseInt(argv[pos]);
				} catch (Exception ex) {
					fatal("uid format error");
				}
				pos++;
			}
			else if (argv[pos].equals("-aid")) {
				pos++;
				try
				{
					aid = Integer.parseInt(argv[pos]);
				} catch (Exception ex) {
					fatal("aid format error");
				}
				pos++;
			}
			else if (argv[pos].equals("-out")) {
				pos++;
				outf = argv[pos];
				pos++;
			}
			else pos++;
		}
		
		if (type==-1)
			fatal("report type not found");
		// Dates parsed from the MEDIUM format fall at midnight, while the defaults keep the
		// current time of day.
		if (type==1)
			DBA.traffic_report_detailed_f(
					urfa, sdate, edate, uid, aid, 0, outf, false);
		
	}
	
	int getPosParam(String [] argv, String pattern)
	{
		for (int i = 0;i<argv.length;i++) 
			if (argv[i].equals(pattern))
				return i;
		return -1;
	}	

	/**
	 * Returns the token after the first occurrence of pattern, or def when pattern is absent; a
	 * pattern that is the last token is fatal.
	 */
	String parseParameter(String[] argv, String pattern, String def)
	{
		for (int i = 0;i<argv.length;i++) 
			if (argv[i].equals(pattern)) {
				if (i+1>=argv.length)
					fatal("no value for "+pattern);
				return argv[i+1];
			}
		return def;
	}
	/**
	 * Same lookup as the String form, with the value parsed by Integer.parseInt.
	 */
	int parseParameter(String[] argv, String pattern, int def)
	{
		for (int i = 0;i<argv.length;i++) 
			if (argv[i].equals(pattern)) {
				if (i+1>=argv.length)
					fatal("no value for "+pattern);
				return Integer.parseInt(argv[i+1]);
			}
		return def;
	}	

	/**
	 * Whichever of --with_ssl or --without-ssl comes first decides; with neither present SSL is
	 * on.
	 */
	boolean useSSL(String[] argv)
	{
		for (int i = 0;i<argv.length;i++) {
			if (argv[i].equals("--with_ssl")) return true;
			if (argv[i].equals("--without-ssl")) return false;
		}
		return true;
	}
	
	/** Print message and terminate programm
	 * 
	 * @param msg error message will be shown
	 */
	void fatal(String msg)
	{
		System.out.println("[FATAL ERROR] "+msg);
		// Exits with status 0, the same as a successful run, so the '[FATAL ERROR]' prefix on
		// standard output is the only sign of failure.
		System.exit(0);
	}

	void warning(String msg)
	{
		System.out.println("[WARNING] "+msg);
	}
			
	void println(String msg)
	{
		System.out.println("[utm5ctl] "+msg);
	}
	
	void print(String msg)
	{
		System.out.print("[utm5ctl] "+msg);		
	}
	
	static void usage()
	{
		System.out.println("see console file for more info =)");
	}
	
	public static void main(String[] argv)
	{
		// --help anywhere in the arguments takes effect before any connection or password prompt.
		for (int i = 0;i<argv.length;i++) 
			if (argv[i].equals("--help")) {usage(); System.exit(0);}
		
		new Language("en");
		new utm5ctl(argv);
		System.exit(0);
	}

}
