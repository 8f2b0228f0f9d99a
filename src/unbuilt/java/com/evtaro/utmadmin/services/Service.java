/*
 * Base record for a service, plus static helpers that talk to the server through URFAClient. Each
 * instance carries an id, type, name, comment, tariff and parent ids, a fictive flag and a list
 * status. The instance methods Upload, Save and Remove return -1 here, and PeriodicService
 * overrides them. Three static vectors cache the full, common and fictive lists; each getter
 * reloads its cache when it is empty or force is true, then returns the cached vector itself.
 * isUsed and __remove make the per-id server calls used for removal.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

public class Service
{
	protected int 		sid;
	protected int 		service_type;
	protected String 	service_name;
	protected String 	comment;
	protected int			tariff_id;
  protected int			parent_id;

	protected double	comission_value;

	protected boolean fictive;
	/**
	 * Holds one of COMMON, FICTIVE or IN_TARIFF; both constructors start it at COMMON, and the
	 * list loaders overwrite it.
	 */
	protected int 		status;

	public static final int COMMON 	 		= 0;
	public static final int FICTIVE 		= 1;
	public static final int IN_TARIFF 	= 2; // include tariff plan name:

	/**
	 * Filled only for IN_TARIFF rows read by uploadServices.
	 */
	protected String tp_name;
	protected boolean link_by_default;


	/**
	 * The argument is a service type, not a status, so the placeholder that getService builds with
	 * FICTIVE gets type 1 and status COMMON.
	 */
	public Service( int _st )
	{
		sid 			= 0;
		service_type 	= _st;
		parent_id 		= 0;
		fictive 		= false;
		service_name 	= "Unknown service";
		link_by_default = false;
		status = COMMON;
	}

	public Service( int _sid, int _st, String _sn, String _c, int _tid, int _pid, double _cv, boolean fict, boolean link )
	{
		sid 			= _sid;
		service_type 	= _st;
		service_name 	= _sn;
		comment 		= _c;
		tariff_id 		= _tid;
	  parent_id 		= _pid;
		comission_value	= _cv;
		fictive 		= fict;
		link_by_default = link;
		status = COMMON;
	}

	/**
	 * sid 0 marks an object that was never given an id, such as getService's placeholder.
	 */
	public boolean ok() { return sid != 0; }


	public int 		getSID() 							{ return sid; }
	public int 		getServiceType() 			{ return service_type; }
	public String getName() 						{ return service_name; }
	public String getComment() 					{ return comment; }
	public int 		getTariffID() 					{ return tariff_id; }
	public int 		getParentID() 					{ return parent_id; }
	public double getComission() 				{ return comission_value; }
	public boolean isFictive() 					{ return fictive; }
	public boolean isLinkByDefault()	  { return link_by_default; }
	public int 		getStatus()							{ return status; }
	public String getTPName()						{ return tp_name; }




	public void 	setSID( int _sid )				{ sid = _sid; }
	public void 	setServiceType( int _st )	{ service_type = _st; }
	public void 	setName( String _name )		{ service_name = _name; }
	public void 	setComment( String _com )	{ comment = _com; }
	public void		setTariffID( int tid )		{ tariff_id = tid; }
	public void		setParentID( int pid )		{ parent_id = pid; }
	public void		setComission( double com ){ comission_value = com; }
	public void		setFictive( boolean is )  { fictive = is; }
	public void		setLinkByDefault( boolean is ) { link_by_default = is; }


	public int Upload( int sid, URFAClient urfa, Logger log )
	{
		return -1;
	} // must use in inheritor

	public int Save( URFAClient urfa, Logger log )
	{
		return -1;
	} // must use in inheritor

	public int Remove( URFAClient urfa, Logger log )
	{
		return -1;
	} // must use in inheritor

	public String toString() { return "Service"; }

	public void print() { System.out.println( toString() ); }

	/**
	 * Returns true for an id of zero or less and for any exception, so callers treat a failed
	 * check as "in use" and skip removal; otherwise any nonzero reply means the service is in use.
	 */
	public static boolean isUsed( int _sid, URFAClient urfa, Logger log )
	{
		if ( _sid <= 0 )
		{
			log.log( 1, "Error: service id is negative" );
			return true; // we cant remove
		}

		int ret = 0;

		try
		{
			// check whether the service is in use
			urfa.call( 65537 );

			urfa.putInt( _sid );
			urfa.send();
			ret = urfa.getInt();

			urfa.end_call();
			return ret != 0 ;
		}
		catch ( Exception ex )
		{
			log.log( 0, "Error get service use status: "+ex.getMessage() );
			return true; // we cant remove it
		}

	}

	/**
	 * Returns -1 for an id of zero or less, -2 if the call fails, and 0 on success; it sends the
	 * id and reads no reply.
	 */
	protected static int __remove( int _sid, URFAClient urfa, Logger log )
	{
		if ( _sid <= 0 )
		{
			log.log( 1, "Error remove service with negative id: "+_sid );
			return -1;
		}

		try
		{
			// remove service
			urfa.call( 8462 );
			urfa.putInt( _sid );
			urfa.send();
			urfa.end_call();
		}
		catch ( Exception ex )
		{
			log.log( 0, "Error remove service: "+ex.getMessage() );
			return -2;
		}

		return 0;
	}

	public static int Remove( int _sid, URFAClient urfa, Logger log )
	{
		return __remove( _sid, urfa, log );
	}


	/**
	 * With force false, a filled cache is searched without a reload. When no entry matches, it
	 * returns a placeholder with sid 0, so ok() is false.
	 */
	public static Service getService( int sid, URFAClient urfa, Logger log, boolean force )
	{
		// Without force, a cache that is already filled is searched by a linear scan on sid, and
		// the server is not contacted.
		if ( services == null || services.isEmpty() || force )
			uploadServices( urfa, log );

		for ( int i = 0; i < services.size(); i++ )
		{
			Service s = (Service) services.get( i );
			if ( s.getSID() == sid )
				return s;
		}

		return new Service( FICTIVE );
	}


	public static Vector getServices( URFAClient urfa, Logger log, boolean force )
	{
		if ( services == null || services.isEmpty() || force )
			uploadServices( urfa, log );
		return services;
	}


	public static void uploadServices( URFAClient urfa, Logger log )
	{
		// The cache is cleared first, so a failed load leaves it empty or partial, and the next
		// getter call reloads it even without force.
		services.clear();

		try
		{
			// list services
			urfa.call( 8449 	);

			urfa.putInt( -1 );
			urfa.send();

			// Each row carries sid, name, type, comment and status, plus one extra string only for
			// IN_TARIFF rows. That extra string must be consumed to keep the next row aligned.
			int n = urfa.getInt();

			for ( int i = 0; i < n; i++ )
			{
				int 		sid = urfa.getInt();
				String	sn  = urfa.getString();
				int			st = urfa.getInt();
				String  sc = urfa.getString();

				Service s = new Service( st );

				s.setSID( sid );
				s.setName( sn	);
				s.setComment( sc );
				s.status = urfa.getInt();

				if ( s.status == IN_TARIFF )
				{
					s.tp_name = urfa.getString();
				}

				// FICTIVE rows are read in full but not kept. For example, three rows with
				// statuses 0, 1 and 2 leave two entries in the cache.
				if ( s.status != FICTIVE )
				{
					s.setFictive( false );
					services.add( s );
				}
			}

			urfa.end_call();
		}
		catch ( Exception ex )
		{
			log.log( 0, "Error upload services list from server: "+ex.getMessage() );
			ex.printStackTrace();
		}

	}

	public static Vector getCommonServices( URFAClient urfa, Logger log, boolean force )
	{
		if ( common_services == null || common_services.isEmpty() || force )
			uploadCommonServices( urfa, log );
		return common_services;
	}


	public static void uploadCommonServices( URFAClient urfa, Logger log )
	{
		common_services.clear();

		try
		{
			// list services
			urfa.call( 8449 	);
			urfa.putInt( 0 );
			urfa.send();

			int n = urfa.getInt();

			for ( int i = 0; i < n; i++ )
			{
				int 		sid = urfa.getInt();
				if ( sid == -1 ) continue;
				String	sn  = urfa.getString();
				int			st = urfa.getInt();
				String  sc = urfa.getString();

				Service s = new Service( st );

				s.setSID( sid );
				s.setName( sn	);
				s.setComment( sc );
				// This reply has no status field, so every row is marked COMMON.
				s.status = 0;

				s.setFictive( false );
				common_services.add( s );
			}

			urfa.end_call();
		}
		catch ( Exception ex )
		{
			log.log( 0, "Error upload common services list from server: "+ex.getMessage() );
			ex.printStackTrace();
		}

	}

	public static Vector getFictiveServices( URFAClient urfa, Logger log, boolean force )
	{
		if ( fictive_services == null || fictive_services.isEmpty() || force )
			uploadFictiveServices( urfa, log );
		return fictive_services;
	}

	public static void uploadFictiveServices( URFAClient urfa, Logger log )
	{
		fictive_services.clear();

		try
		{
			// list fictive services
			urfa.call( 8464 );

			int n = urfa.getInt();

			for ( int i = 0; i < n; i++ )
			{
				int 		sid = urfa.getInt();
				if ( sid == -1 ) continue;
				String	sn  = urfa.getString();
				int			st = urfa.getInt();
				String  sc = urfa.getString();

				Service s = new Service( st );

				s.setSID( sid );
				s.setName( sn	);
				s.setComment( sc );

				// Every row from this call is marked fictive, with status FICTIVE.
				s.setFictive( true );
				s.status = FICTIVE;

				fictive_services.add( s );
			}

			urfa.end_call();
		}
		catch ( Exception ex )
		{
			log.log( 0, "Error upload fictive services list from server: "+ex.getMessage() );
		}

	}


	// statics for cache
	private static Vector services = new Vector();
	/**
	 * These vectors are created once, at class load, and are only ever cleared and refilled, so a
	 * vector a getter returned earlier changes in place at the next reload.
	 */
	private static Vector fictive_services = new Vector();
	private static Vector common_services = new Vector();

}
