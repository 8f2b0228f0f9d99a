/*
 * Fetches a traffic graph image and per-class traffic totals from the URFA server on its own
 * thread, then hands both to the report tab. The constructor starts that thread, so creating the
 * object sends the request. run() sends uid, aid and the date range, reads the image bytes and
 * then the stats rows, stores the rows in trg.table_data and calls show_image. Exceptions are
 * logged, and the tab is not updated.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Vector;

class CreateImage implements Runnable
{
    private URFAClient urfa;
    byte[] imageData;
    int image_size;
    Date start;
    Date stop;
    Tab_TrafficReportGraph trg;
    int uid; // --- user id

    int aid=0;

    CreateImage(Tab_TrafficReportGraph trg, URFAClient urfa, int uid, int aid, Date start, Date stop)
    {
	this.trg = trg;
	this.urfa = urfa;
	this.uid = uid;
	this.aid = aid;
	this.start = start;
	this.stop = stop;
	new Thread(this, "create image").start();
    }

    public void run()
    {
	try {
	    int ch;
	    byte ch1;
	    // ----- reading graph image data into "imageData" ----- 
	    ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
	    urfa.call(FuncID.get_graph);
	    urfa.putInt(uid);
	    urfa.putInt(aid);
	    urfa.putDate(start);
	    urfa.putDate(stop);
	    urfa.send();
	    // The result code is discarded, but it must be read so the reads after it stay aligned
	    // with the reply.
	    urfa.getInt(); //res
	    image_size = urfa.getInt();
	    System.out.println("IMAGE SIZE:"+image_size);
	    for(int i = 0; i < image_size; i++) {
		ch = urfa.getInt();
		// Each image byte arrives as an int, and the cast keeps only its low 8 bits.
		ch1 = (byte)ch;
		bStrm.write(ch1);
	    }
	    imageData = bStrm.toByteArray();
	    bStrm.close();
	    Vector res = new Vector();
	    // ----- getting traffic total data -----
	    int n = urfa.getInt();
	    System.out.println("RECV STATS:"+n);
	    for(int i = 0; i < n; i++) {
		Vector row = new Vector();
		// Each row holds the class id, a string and then three longs, in the order they are read.
		int tclass = urfa.getInt(); 
		System.out.println("RECV STATS TCLASS:"+tclass); 
		row.add(new Integer(tclass));
		row.add(urfa.getString());
		row.add(new Long(urfa.getLong()));
		row.add(new Long(urfa.getLong()));
		row.add(new Long(urfa.getLong()));
		System.out.println("END RECV STATS");
		res.add(row);
	    }
	    trg.table_data = res; 
	    urfa.end_call();
	    System.out.println("IMAGE RECVED:"+imageData[10]);
	    // --- draw image ---
	    trg.show_image(imageData, res, image_size);
	}
	catch(Exception ex) {
	    new Logger(null).log(0, "Error get image: "+ex.getMessage());
	    ex.printStackTrace();
	}
    }
}
