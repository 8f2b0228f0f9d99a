/*
 * A frame that keeps a tree of child frames. Each frame registers with its parent when it is
 * built. Hiding or disposing a frame removes it from its parent and closes its children
 * last-first, and __close closes a whole subtree. Each frame also gets the logo icon and records
 * its creation time, which removeChild uses to match entries.
 */
package com.evtaro.common;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Frame extended class
 */
public class JFrameX extends JFrame {
	
	protected Date date;
	protected JFrameX parent;
	protected Vector childs;

	/**
	 * Creates a new <code>JFrameX</code> with the specified title.
	 * @param title the title for the frame
	 */
	public JFrameX(JFrameX parent,String title) {
		super(title);
		create_icon();
		this.parent=parent;
		this.childs=new Vector();
		// Creation time, compared in removeChild to tell which listed entry is this frame.
		date=java.util.Calendar.getInstance().getTime();
		if(parent!=null) {
			parent.addChild(this);
		}
	}
	
	protected void addChild(JFrameX child) {
		childs.add(child);
		debug("addChild: "+childs.toString());
	}

	/**
	 * Walks every position whose element equals child and removes the first one whose date matches
	 * child's, stopping when no further match is left.
	 */
	protected void removeChild(JFrameX child) {
		int k=childs.indexOf(child);
		debug("k="+k);
		if(k==-1) return;
		JFrameX obj=(JFrameX) childs.get(k);
		debug("obj = "+obj.toString());
		while(k>=0) {
			if(obj.date.compareTo(child.date)==0) {
				debug("remove obj");
				childs.remove(k);
				return;
			} else {
				debug("compare success");
			}
			k=childs.indexOf(child,k+1);
			debug("k="+k);
			if(k==-1) return;
			obj=(JFrameX) childs.get(k);
			debug("new obj = "+obj.toString());
		}
	}
	
	
	/**
	 * super.dispose hides the frame through the overridden hide, so a child being closed removes
	 * itself from the parent's list; the list is therefore walked from its end.
	 */
	protected void __close() {
		debug("Trying to close "+getTitle());
		if(!childs.isEmpty()) {
			Vector _childs=childs;
			for(int i=_childs.size()-1;i>=0;i--) {
				debug(getTitle()+" close "+((JFrameX)_childs.get(i)).getTitle());
				((JFrameX)_childs.get(i)).__close();
			}
		}
		childs.clear();
		super.dispose();
		setVisible(false);
	}
	
	/**
	 * Hiding detaches this frame from its parent and closes its children from the last index down,
	 * since each child removes itself from this list while closing.
	 */
	public void hide() {
		if(parent!=null) {
			parent.removeChild(this);
		}
		if(!childs.isEmpty()) {
			for(int i=childs.size()-1;i>=0;i--) {
				((JFrameX)childs.get(i)).__close();
			}
		}
		super.hide();
	}
	
	public void dispose() {
		if(parent!=null) {
			parent.removeChild(this);
		}
		if(!childs.isEmpty()) {
			for(int i=childs.size()-1;i>=0;i--) {
				((JFrameX)childs.get(i)).__close();
			}
		}
		super.dispose();
	}

	public String toString() {
		return	"[com.evtaro.common.JFrameX]"+
				" name='"+getTitle()+"', "+
				"create date='"+date.toString()+"'"  
		;
	}
	
	public static void debug(String str) {
	}
	
	/**
	 * Cached UTM_Admin class, looked up once and used to locate the logo resource.
	 */
	static Class utmAdminClass;
	
	private void create_icon() {
		java.net.URL icon_url =
	        (	(utmAdminClass==null)?
	        	utmAdminClass =
	        		classForName("com.evtaro.utmadmin.UTM_Admin")
	        	:
	        	utmAdminClass
	        )
    		.getResource("/com/logo.png");
        javax.swing.ImageIcon icon_img = new javax.swing.ImageIcon(icon_url);
        super.setIconImage(icon_img.getImage());
	}

    /**
     * Turns a missing class into an unchecked error.
     */
    static Class classForName(String className)
    {
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

}
