/*
 * Holds one periodic service's settings and moves them to and from the server through a URFAClient
 * call sequence. Upload reads the reply in a fixed order to fill the inherited fields plus cost,
 * periodic type, discount method and the two dates. Save sends the same settings back in its own
 * fixed order. Remove refuses a used service and then hands off to the shared removal in Service.
 * Each returns 0 on success or a negative code after logging the reason.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.util.Date;

public class PeriodicService extends Service
{   	

	private int  	discount_method;
	private double cost;
	private Date start_date;
	private Date expire_date; 
	private int periodic_type;

	public PeriodicService()
	{
		// service type 2: periodic
		super(2);
	}


	public int 		getDiscountMethod() { return discount_method; }
	public double getCost() { return cost; }
	public Date getStartDate() { return start_date; }
	public Date getExpireDate() { return expire_date; }
	public int  getPeriodicType() { return periodic_type; }


	public void setDiscountMethod(int _dm) { discount_method = _dm; }
	public void setCost(double _cost) { cost = _cost; }
	public void setStartDate( Date start ) { start_date = start; }
	public void setExpireDate( Date expire ) { expire_date = expire; }


	public int Upload( URFAClient urfa, Logger log )
	{
		// Reuses the id the object already holds, so on a fresh object with sid 0 this logs and
		// returns -1.
		return Upload( sid, urfa, log );
	}

	public int Upload( int _sid, URFAClient urfa, Logger _log )
	{
		// sanity
		if ( _sid <= 0 )
		{
			_log.log( 1, "Service ID is invalid: "+_sid );
			return -1;
		}

		// save _id
		sid = _sid;
		// sid is kept even if the call then fails, and any fields read before an exception keep
		// their new values.
		try
		{
			// load periodic service settings
			urfa.call( FuncID.get_periodic_service );
			urfa.putInt( sid );
			urfa.send();
			// Reads must follow the reply's field order exactly; moving one read shifts every
			// later value into the wrong field.
			service_name 		= urfa.getString();
			comment	     		= urfa.getString();

			// Any nonzero integer counts as true, here and for the fictive flag below.
			link_by_default = urfa.getInt() != 0;
			cost 						= urfa.getDouble();
			periodic_type		= urfa.getInt();
			discount_method	= urfa.getInt();
			start_date 			= urfa.getDate();
			expire_date			= urfa.getDate();
			fictive					= urfa.getInt() != 0;
			tariff_id				= urfa.getInt();
			parent_id				= urfa.getInt();
			urfa.end_call();
		}
		catch ( Exception ex )
		{
			_log.log( 0, "Error upload periodic service data from server: "+ex.getMessage() );
			return -2;
		}
		return 0;
	}

	public int Save( URFAClient urfa, Logger log )
	{
		try
		{
			// save periodic service settings
			urfa.call( FuncID.add_periodic_service );
			// The write order differs from Upload's read order, with the fictive flag, tariff id
			// and service id sent first; the two sequences are separate, so a change to one does
			// not carry over to the other.
			urfa.putInt( fictive ? 1 : 0 );
			urfa.putInt( tariff_id );
			urfa.putInt( sid );
			urfa.putString( service_name	);
			urfa.putString( comment				);
			urfa.putInt		( link_by_default ? 1 : 0 			);
			urfa.putDouble( cost										);
			urfa.putInt		( periodic_type								);
			urfa.putInt		( discount_method							);
			urfa.putDate	( start_date								);
			urfa.putDate	( expire_date								);
			urfa.send();
			// No reply is read between send and end_call.
			urfa.end_call();
		}
		catch ( Exception ex )
		{
			log.log( 0, "Error save periodic service data: "+ex.getMessage() );
			return -1;
		}
		return 0;
	}

	public int Remove( URFAClient urfa, Logger log )
	{
		// The id check and the usage check both run before removal; -1 and -2 can also come back
		// from __remove, which passes its codes through unchanged.
		if ( sid <= 0 )
		{
			log.log( 1, "Error remove periodic service with negative id: "+sid );
			return -1;
		}

		if ( Service.isUsed( sid, urfa, log ) )
		{
			log.log( 1, "This service is already used, you cant remove it." );
			return -2;
		}

		return Service.__remove( sid, urfa, log );
	}

	public String toString()
	{
		return "[PSD: sid="+sid+" sn="+service_name+" c="+comment+"]";
	}

	public void print()
	{
		System.out.println( toString() );
	}

	private void __error( String msg )
	{
		System.out.println( "[PeriodicService] Error: "+msg );
	}
}
