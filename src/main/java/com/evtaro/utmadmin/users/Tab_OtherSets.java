/*
 * Edits extra settings for one user: a remote switch with a port, a personal currency coefficient
 * entered as a signed percent, and a bound currency. __refresh loads two maps through DBA:
 * allStaticSets, whose "switch" and "binded_currency" entries map display names to IDs and fill
 * the combo boxes, and allOtherSets, the user's stored values under the same keys plus
 * "currency_coef". save_othersets turns the fields back into IDs and numbers and hands one TreeMap
 * to DBA. Save starts disabled and is enabled only at the end of a refresh that received static
 * settings, because saving looks names up in those maps.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Tab_OtherSets extends JPanel
{
    private Language          lang;
    private URFAClient        urfa;
    private Logger            log;
    
    private JPanel            jPanel;
    private JPanel            jPanel_up;
    private JPanel            jPanel_down;
    
    /**
     * Shows switch names; the value saved is the ID found for the selected name in allStaticSets.
     */
    private JComboBox 	      jComboSwitch = new JComboBox();
    private JTextField        jPortNumber = new JTextField();
        
    private JPanel    	      jPanel_currCoef;
    private JComboBox 	      jComboPlusMinus = new JComboBox();
    private JTextField        jPercent;
    private JLabel    	      lpercent = new JLabel("%");
    
    private JComboBox         jComboCurrency = new JComboBox();
 	 
    /**
     * User's stored values: "switch" to a Vector of switch ID and port, "currency_coef" to a
     * Double, "binded_currency" to a Vector whose element 0 is the currency ID.
     */
    private TreeMap           allOtherSets = new TreeMap();
    /**
     * Lookup tables: "switch" and "binded_currency" each map display name to Integer ID.
     */
    private TreeMap           allStaticSets = new TreeMap();

    private JButton           jSaveButton;
    private JButton           jRefreshButton;
    
    private JFrameX          parent_frame;
    private int               uid; // user ID

    private final static Dimension vskip = new Dimension(50,10);
    
    public Tab_OtherSets(JFrameX parent, Language lang, URFAClient urfa, int uid)
    {
        this.lang=lang;
        this.urfa=urfa;
        this.uid=uid;
        this.parent_frame=parent;
	
	log=new Logger(this);
	try {
	    // Errors are logged and the half-built tab is kept; nothing is loaded here, so
	    // IFC__refresh must run before the fields show data.
	    init();
	} catch(Exception ex) {
	    log.log(0, "Error get other settings for user: "+ex.getMessage());
	}
    };
    
    private void init() throws Exception
    {
        setLayout(new BorderLayout(5,5));
	String s = "   ";
	jPanel_down = new JPanel();
	jPanel_up = new JPanel();
	
	jPanel = new JPanel();
	add(jPanel, BorderLayout.CENTER);
	jPanel.setLayout(new BorderLayout(0, 0));
	
	jPanel.add(jPanel_up, BorderLayout.NORTH);	

	jPanel.add(jPanel_down, BorderLayout.CENTER);

        GridBagLayout gbl = new GridBagLayout();
	jPanel_down.setLayout(gbl);
	jPanel_down.setBorder(BorderFactory.createEtchedBorder());
        // One constraints object serves every cell; addToGBL overwrites position and span, while
        // weights, fill and anchor carry over from whatever was set last.
        GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.NORTHWEST;

	jComboPlusMinus.addItem("+");
	jComboPlusMinus.addItem("-");
	jPercent = new JTextField(3);
	
	jPanel_currCoef = new JPanel();
	jPanel_currCoef.add(new JLabel(s+lang.syn_for("Personal currency coefficient")+s));
	jPanel_currCoef.add(jComboPlusMinus);
	jPanel_currCoef.add(jPercent);
	jPanel_currCoef.add(lpercent);
	
	gbc.weightx=0.0;
	gbc.weighty=0.0;
	// gridwidth 0 is GridBagConstraints.REMAINDER, so this spacer closes row 0.
	addToGBL(new JLabel(s+s),	           gbc,	0, 0, 0, 1, jPanel_down);
	addToGBL(new JLabel(s+s+lang.syn_for("Remote switch")+s), gbc,	0, 1, 1, 1, jPanel_down);
	addToGBL(jComboSwitch,	           gbc, 1, 1, 2, 1, jPanel_down);
	addToGBL(new JLabel(s+s+lang.syn_for("Port")+s),	   gbc,	3, 1, 1, 1, jPanel_down);
	gbc.weightx=50.0;
	addToGBL(jPortNumber,	           gbc,	4, 1, 2, 1, jPanel_down);
	gbc.weightx=100.0;
	// Blank labels at column 10 with weightx 100 take the spare width, keeping the real fields
	// packed to the left.
	addToGBL(new JLabel(""),	           gbc,	10, 1, 0, 0, jPanel_down);
	
	gbc.weightx=0.0;
	gbc.fill = GridBagConstraints.NONE;
	// fill NONE keeps the coefficient panel at its natural size instead of stretching across the
	// row.
	addToGBL(jPanel_currCoef,	   gbc,	0, 2, 0, 1, jPanel_down);	
	gbc.weightx=100.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	addToGBL(new JLabel(""),	           gbc,	10, 2, 0, 0, jPanel_down);
	
	gbc.weightx=0.0;
	addToGBL(new JLabel(s+s+lang.syn_for("Bound currency")+s), gbc,	0, 4, 1, 1, jPanel_down);
	gbc.fill = GridBagConstraints.NONE;
	addToGBL(jComboCurrency,           gbc,	1, 3, 0, 1, jPanel_down);
	gbc.weightx=100.0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	addToGBL(new JLabel(""),	           gbc,	10, 3, 0, 0, jPanel_down);

	gbc.weighty=100.0;
	// This last spacer takes weighty 100, so extra height collects below the rows and they stay at
	// the top.
	addToGBL(new JLabel(""),	           gbc,	0, 10, 0, 0, jPanel_down);
	
        jSaveButton=new JButton(lang.syn_for("Save"));
        jPanel_up.add(jSaveButton);
        jRefreshButton=new JButton(lang.syn_for("Refresh"));
        jPanel_up.add(jRefreshButton);
        
        jSaveButton.addActionListener(new java.awt.event.ActionListener()
	{
            public void actionPerformed(ActionEvent e)
	    {
                Button_Save_actionPerformed(e);
            }
        });

        jRefreshButton.addActionListener(new java.awt.event.ActionListener()
	{
            public void actionPerformed(ActionEvent e)
	    {
                Button_Refresh_actionPerformed(e);
            }
        });
	
	// A field turned red by a failed save returns to white as soon as it gains focus.
	jPortNumber.addFocusListener(new java.awt.event.FocusListener() 
	    {
	           public void focusGained(FocusEvent e) 
		   {
		       jPortNumber.setBackground(Color.white);
		   }
		   
		   public void focusLost(FocusEvent e) 
		   {
		   }
	    });

	jPercent.addFocusListener(new java.awt.event.FocusListener() 
	    {
	           public void focusGained(FocusEvent e) 
		   {
		       jPercent.setBackground(Color.white);
		   }
		   
		   public void focusLost(FocusEvent e) 
		   {
		   }
	    });
		
	// Save stays disabled until __refresh has loaded the lookup maps that save_othersets reads.
	jSaveButton.setEnabled(false);
    }

    private void Button_Save_actionPerformed(ActionEvent e)
    {
        save_othersets();
    }

    private void Button_Refresh_actionPerformed(ActionEvent e)
    {
        __refresh();
    }
    
    /**
     * Builds the map in three steps and stops at the first invalid field, marking it red; nothing
     * reaches DBA in that case, not even the steps already checked.
     */
    public void save_othersets()
    {
	TreeMap save_othersets = new TreeMap();

	// store switch info
	if (jPortNumber.getText().length()!=0)
	{
	    Vector remote_switch = new Vector();
	    remote_switch.add((Integer)((TreeMap)allStaticSets.get("switch")).get((String)jComboSwitch.getSelectedItem()));
	    try {
		Integer pn = Integer.valueOf(jPortNumber.getText());
		if (pn.intValue()<0)
		{
		    jPortNumber.setBackground(Color.red);
		    return;
		}
		remote_switch.add(pn);
	    } catch(NumberFormatException ex) {
		jPortNumber.setBackground(Color.red);
		return;
	    }
	    save_othersets.put("switch", remote_switch);
	}
	
	// store curency coefficient
	int m=1; 
	if(((String)jComboPlusMinus.getSelectedItem()).equals("-")) m=-1;
	try
	{
	    // Computes (p/100 + m) * m: "+" 25 gives 1.25 and "-" 10 gives (0.1 - 1) * -1 = 0.9. "-"
	    // 150 gives -0.5 and is rejected below; an empty or non-numeric field throws
	    // NumberFormatException and is marked red too.
	    Double coef = new Double ((Double.valueOf(jPercent.getText()).doubleValue()/100+1*m)*m);
	    if (coef.doubleValue()<0)
	    {
		jPercent.setBackground(Color.red);
		return;
	    }
	    else
		save_othersets.put("currency_coef", coef);
	}
	catch (NumberFormatException ex)
	{
	    jPercent.setBackground(Color.red);
	    return;
	}

	// store binded currency
	Integer curency_id = (Integer)((TreeMap)allStaticSets.get("binded_currency")).get((String)jComboCurrency.getSelectedItem());
	save_othersets.put("binded_currency", curency_id);
	
	// call function wich saving changes to DB
        DBA.DBA_user_save_othersets(log, urfa, uid, save_othersets);
    }
    
    private void upload_othersets()
    {
	allOtherSets=DBA.DBA_user_upload_othersets(log, urfa, uid);
    }

    private void upload_staticsets()
    {
	allStaticSets=DBA.DBA_user_upload_staticsets(log, urfa, uid);
    }
    

    /**
     * Empties both combos and reloads both maps before filling anything, so names from an earlier
     * load never mix with new ones. If no static settings arrive, the method stops with empty
     * combos and leaves Save as it was.
     */
    private void __refresh()
    {
	allOtherSets.clear();
	allStaticSets.clear();
	jComboSwitch.removeAllItems();
	jComboCurrency.removeAllItems();
	upload_othersets();
	upload_staticsets();
	if (allStaticSets.size()==0) return;
	// Combo items are the TreeMap keys, so names appear in sorted order.
	Iterator iter = ((TreeMap)allStaticSets.get("switch")).keySet().iterator();
	while (iter.hasNext())
	    jComboSwitch.addItem((String)iter.next());
	iter = ((TreeMap)allStaticSets.get("binded_currency")).keySet().iterator();
	while (iter.hasNext())
	    jComboCurrency.addItem((String)iter.next());
	
	// Walks the user's stored keys; keys other than the three known ones are ignored, and a
	// missing key leaves its text field as it was.
	Set allSet=allOtherSets.entrySet();
	Map.Entry allEnt;
	Iterator allIt = allSet.iterator();
	while (allIt.hasNext())
	{
	    allEnt = (Map.Entry) allIt.next();

	    if (((String)allEnt.getKey()).equals("switch"))
	    {
		Set set = ((TreeMap)allStaticSets.get("switch")).entrySet();
		Iterator i = set.iterator();
		while(i.hasNext())
		{
		    Map.Entry me = (Map.Entry)i.next();
		    // Reverse lookup: selects the name whose ID equals element 0 of the stored switch
		    // Vector; element 1 is the port.
		    if (me.getValue().equals((Integer)((Vector)allOtherSets.get("switch")).get(0)))
			jComboSwitch.setSelectedItem(me.getKey());
		}
		jPortNumber.setText(String.valueOf(((Vector)allOtherSets.get("switch")).get(1)));
	    }
	    if (((String)allEnt.getKey()).equals("currency_coef"))
	    {
		// The sign starts at "+" and flips to "-" only for coefficients below 1, so exactly 1
		// shows "+" 0.
		jComboPlusMinus.setSelectedItem("+");
		double percent = ((Double)allOtherSets.get("currency_coef")).doubleValue();
		// Inverse of the save formula; 0.9 shows as "-" 10 and 1.25 as "+" 25. The value is rounded
		// to a whole percent, so 1.125 shows 13.
		if (percent<1) 
		{
		    jComboPlusMinus.setSelectedItem("-");
		    percent=100-100*percent;
		}
		else if (percent>=1)
		    percent=100*percent-100;
		jPercent.setText(String.valueOf((int)Math.round(percent)));
	    }
	    if (((String)allEnt.getKey()).equals("binded_currency"))
	    {
		Set set = ((TreeMap)allStaticSets.get("binded_currency")).entrySet();
		Iterator i = set.iterator();
		while(i.hasNext())
		{
		    Map.Entry me = (Map.Entry)i.next();
		    // Same reverse lookup for the currency, matching element 0 of the stored Vector
		    // against the IDs.
		    if (me.getValue().equals((Integer)((Vector)allOtherSets.get("binded_currency")).get(0)))
			jComboCurrency.setSelectedItem(me.getKey());
		}
	    }
	}
	
	jSaveButton.setEnabled(true);
    }

    public void IFC__refresh()
    {
	__refresh();
    }

    /**
     * Sets the cell position and span on the shared constraints, then adds c; GridBagLayout copies
     * the constraints when the component is added, so later changes to gbc do not move components
     * already placed.
     */
    private void addToGBL(Component c, GridBagConstraints gbc, 
			      int x, int y, int w, int h, Container target)
    {
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = w;
	gbc.gridheight = h;
	target.add(c, gbc);
    }
}
