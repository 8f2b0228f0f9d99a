/*
 * Shows a modal dialog for entering or editing an IP-group entry: IP, mask, router, MAC, login and
 * password, allowed CID, and two flags. The constructor stores the starting values and downloads
 * firewall data. It then calls init, which first loads an IP-to-MAC map from the server so those
 * entries fill the top of the IP combo, ahead of any free IPs for the user's house. Choosing an
 * IP, or pressing Ok, fills the MAC field from that map. Ok checks the input, copies it into the
 * result fields, sets res and disposes the dialog; after the modal show returns, the caller reads
 * ok() and the getters.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.FirewallData;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Dialog_AddIPsubgroup extends JDialog
{

	private Language lang;
	URFAClient urfa;
	private Logger log;	

	private JDialog parent_frame;

	private JPanel jPanel;
	private JComboBox jIP;
	private JTextField jMask;
	private JTextField jMAC;
	JTextField jLogin;
	/**
	 * Set to true when Enter in an empty login field fills in a server-generated username.
	 */
	boolean is_auto_gen=false;
	JPasswordField jPassword;
	JPasswordField jPassword2;
	private JTextField jAllowedCID;
	private JCheckBox jVPN;
	private JCheckBox jUseFW;
	private JComboBox JrouterID;

	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;
	
	/**
	 * Maps Integer IP keys to MAC strings and is filled by fill_ip_mac. Its ascending key order
	 * matches the first combo positions, and get_selected_ip relies on that match.
	 */
	TreeMap ip_mac=new TreeMap();

	private static final Dimension vskip=new Dimension(250, 10);
	// формат отображения даты/времени
	private static final DateFormat dformat =
	   DateFormat.getDateInstance(DateFormat.MEDIUM);

	private int res; // 0 - cancel 1 - ok
	private int mode;
	private int ip;
	private int mask;
	private String mac;
	private String uname;
	private String upass;
	private String cid;
	private boolean fwuse;
	private boolean isnotvpn;
	private int router_id;
	private FirewallData fwd;

	public boolean ok() {return res!=0;}
	public int getIP() {return ip;}
	public int getMask() {return mask;}
	public int routerID() {return router_id;}
	public String getMAC() {return mac;}
	public String getUName() {return uname;}
	public String getUPass() {return upass;}
	public String getCID() {return cid;}
	public boolean isNotVPN() {return isnotvpn;}
	public boolean isUseFW() {return fwuse;}

	public Dialog_AddIPsubgroup(JDialog frame, String title, Language lang, URFAClient urfa, int mode,
		int _ip, int _mask, String _mac, String _uname, String _upass, String _cid, boolean _vpn, boolean _fwuse,
		int _router_id) 
	{
		// The dialog is modal. fwd must be downloaded before init, because init builds the router
		// combo from it. Any exception here is printed, and the dialog may be left only partly
		// built.
		super(frame, title, true);
		setSize(400, 300);
		setResizable(true);
		this.lang = lang;
		this.urfa = urfa;
		this.mode = mode;
		this.parent_frame = frame;

		this.ip = _ip;
		this.mask = _mask;
		this.mac = _mac;
		this.uname = _uname;
		this.upass = _upass;
		this.cid = _cid;
		this.isnotvpn = _vpn;
		this.fwuse = _fwuse;
		this.router_id = _router_id;
		res = 0;

		try 
		{
			fwd = new FirewallData(lang, urfa);
			fwd.Download();
			init();
			pack();
		} catch (Exception ex) 
		{ex.printStackTrace();}
	}

	private void init() throws Exception 
	{
		log = new Logger(this);

		// Must run before the combo is filled, because the loop below reads ip_mac.
		fill_ip_mac();
		Insets insets = new Insets(10, 10, 10, 10);

		jPanel = new InsetPanel(this, insets);		
		jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-group parameters"))); //$NON-NLS-1$
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		jPanel.setLayout(gbl);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// An empty-label rigid area adds a spacer row at the top of the grid.
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl,gbc, jPanel); //$NON-NLS-1$

		jIP = new JComboBox();
		jIP.setEditable(true);		
		Set set = ip_mac.entrySet();
		Iterator i = set.iterator();
		int index=0;
		// Each map entry becomes an item "a.b.c.d/MAC". index counts the inserts, so combo
		// positions 0..n-1 follow the map order and later inserts go after them.
		while (i.hasNext()) 
		{
			Map.Entry me = (Map.Entry)i.next();
			jIP.insertItemAt(Utils.ip_toString(((Integer)me.getKey()).intValue())+"/"+me.getValue(), index);
			index++;
		}

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("IP"), jIP, gbl, gbc,jPanel); //$NON-NLS-1$

		//fill with free ips for parent house
		JFrameX_UserInfo par_win;
		int house_id;
		// Assumes the parent is a Dialog_IPTrafficServiceLink whose getParentX is a
		// JFrameX_UserInfo. Any other parent throws ClassCastException, which the constructor
		// catches.
		par_win = (JFrameX_UserInfo)((Dialog_IPTrafficServiceLink)parent_frame).getParentX();
		house_id = par_win.getHouseID();
		// Free IPs are fetched only for a positive house id and are appended after the map
		// entries.
		if(house_id>0)
		{
			Vector v = DBA.get_free_ips_for_house(urfa, house_id);
			if(v!=null)
			{
				for(int ii=0;ii<v.size();ii++)
				{
					jIP.insertItemAt((String)v.get(ii), index);
					index++;
				}
				jIP.setSelectedIndex(0);
			}
		}

		jMask = new JTextField();
		jMask.setText("255.255.255.255"); //$NON-NLS-1$
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Mask"), jMask, gbl, gbc,jPanel); //$NON-NLS-1$

		// Built from the downloaded firewall data using the starting router_id; on Ok,
		// fwd.getRouterID reads the choice back.
		JrouterID = fwd.toCombo(router_id);		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Router ID"), JrouterID, gbl, gbc,jPanel); //$NON-NLS-1$

		jMAC = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("MAC addr"), jMAC, gbl, gbc,jPanel); //$NON-NLS-1$

		jLogin = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Login"), jLogin, gbl, gbc,jPanel); //$NON-NLS-1$

		// Enter in an empty login field fetches an unused username from the server and puts it
		// into the login field and both password fields.
		jLogin.addKeyListener(new java.awt.event.KeyListener()
		{
			public void keyPressed(java.awt.event.KeyEvent e)
			{
				if ( (e.getKeyCode()==java.awt.event.KeyEvent.VK_ENTER) && (jLogin.getText().length()==0 ) )
				{
					String pas = GetUsermanager.get_not_exist_username(urfa);
					jLogin.setText(pas);
					jPassword.setText(pas);
					jPassword2.setText(pas);
					is_auto_gen = true;
				}
			}
			public void keyReleased(java.awt.event.KeyEvent e){}
			public void keyTyped(java.awt.event.KeyEvent e) {}
		});

		jPassword = new JPasswordField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Password"), jPassword, gbl, gbc,jPanel); //$NON-NLS-1$

		jPassword2 = new JPasswordField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Password conf."), jPassword2, gbl, gbc,jPanel); //$NON-NLS-1$

		jAllowedCID = new JTextField();		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Allowed CID"), jAllowedCID, gbl, gbc,jPanel); //$NON-NLS-1$

		// By default "not VPN" is checked and "Don't affect FW" is unchecked; edit mode overrides
		// both below.
		jVPN = new JCheckBox(lang.syn_for("not VPN ip-group"), true);
		gbc.gridwidth = 1;
		addComponentToGBL(jVPN, gbl, gbc, jPanel);

		jUseFW = new JCheckBox(lang.syn_for("Don't affect FW"), false);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addComponentToGBL(jUseFW, gbl, gbc, jPanel);

		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(jPanel, BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
		
		jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
		jButton_Ok = new JButton(lang.syn_for("Ok")); //$NON-NLS-1$
		jButton_Cancel = new JButton(lang.syn_for("Cancel")); //$NON-NLS-1$
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		// This listener is added after the initial selection at 178, so that selection does not
		// trigger a MAC fill.
		jIP.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				jIP_actionPerformed();
			}
		});

		jButton_Ok.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				jButton_Ok_actionPerformed();
			}
		});

		jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				jButton_Cancel_actionPerformed();
			}
		});

		// Mode 1 is edit mode. The stored IP is appended as the last item and selected. That
		// selection fires jIP_actionPerformed, but the stored MAC is set right after it, so the
		// stored MAC wins.
		if(mode==1)
		{
			jIP.insertItemAt(""+Utils.ip_toString(ip), index);			
			jIP.setSelectedIndex(index);			
			jMask.setText(""+Utils.ip_toString(mask));
			jMAC.setText(mac);
			jLogin.setText(uname);
			jPassword.setText(upass);
			jPassword2.setText(upass);
			jAllowedCID.setText(cid);
			jVPN.setSelected(isnotvpn);
			jUseFW.setSelected(fwuse);
		}
	}

	private void fill_ip_mac()
	{
		try
		{
			// request the ip -> mac map from the arp cache
			urfa.call(FuncID.get_ip_mac);
			// The reply is a count followed by that many pairs of int IP and string MAC. If
			// reading fails partway, the map keeps the pairs already read.
			int count = urfa.getInt();
			while(count-->0)
			{
				ip_mac.put(new Integer(urfa.getInt()), urfa.getString());
			}
			urfa.end_call();
		}
		catch(Exception ex)
		{
			System.out.println("Can't download ip-mac from arp cache");
			ex.printStackTrace();
		}
	}
	
	/**
	 * A panel that returns the given fixed insets (10 on each side here) in place of the insets
	 * its border would give.
	 */
	static class InsetPanel extends JPanel 
	{
		Insets i;

		private final Dialog_AddIPsubgroup owner;
		
		InsetPanel(Dialog_AddIPsubgroup owner, Insets i)
		{
			this.owner = owner;
			this.i = i;
		}

		public Insets getInsets() {
			return i;
		}
	}
	
	private void addComponentToGBL(Component c,
			GridBagLayout gbl, GridBagConstraints gbc, Container target) {
		gbl.setConstraints(c, gbc);
		target.add(c);
	}
		
	/**
	 * The label goes in one column with zero horizontal weight. The component uses the caller's
	 * constraints, which are REMAINDER here, so it ends the row. A null component is replaced by
	 * an empty label.
	 */
	private void addLabeledComponentToGBL(String name, Component c,
			GridBagLayout gbl, GridBagConstraints gbc, Container target) {
		JLabel l = new JLabel(name);
		GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0.0;
		if (c == null)
			c = new JLabel(""); //$NON-NLS-1$
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);
		target.add(c);
	}

	/**
	 * Walks ip_mac in order and takes the key whose position equals the selected index. Example:
	 * with 2 map entries and a free IP selected at index 3, nothing matches, so the selected text
	 * is parsed instead. Typed text gives index -1, so it is also parsed. A parse error or an
	 * empty selection is printed, and the method returns 0.
	 */
	private int get_selected_ip()
	{		
		int ip=0;
		try
		{
			Set set = ip_mac.entrySet();
			Iterator i = set.iterator();
			int index=0;
			int selected_index = jIP.getSelectedIndex();
			while (i.hasNext()) 
			{
				Map.Entry me = (Map.Entry)i.next();
				if(index==selected_index)
				{
					ip = ((Integer)me.getKey()).intValue();
				}
				index++;
			}

			//manual
			if(ip==0 && ((String)jIP.getSelectedItem()).length()>0)
			{
				ip = Utils.parse_ip((String)jIP.getSelectedItem());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return ip;
	}	

	private void jButton_Ok_actionPerformed() 
	{
		//parse ip
		try 
		{
			// 0 means no usable IP, so Ok stops and returns focus to the combo.
			ip = get_selected_ip();
			if(ip==0) 
			{
				log.log(2,"IP is empty");			
				jIP.requestFocus();
				return;
			}

			//automatically fill mac address
			if(ip_mac.containsKey(new Integer(ip)))
			{
				String mac = (String)ip_mac.get(new Integer(ip));
				jMAC.setText(mac);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			log.log(1,"Error IP format: "+ex.getMessage());
			return;
		}

		//parse mask
		if(jMask.getText().length()==0) 
		{
			log.log(2,"Mask is empty");
			jMask.requestFocus();
			return;
		}
		try
		{
			// Converts the mask text to an int. A bad format is logged and the dialog stays open.
			mask = Utils.parse_mask(jMask.getText());			 
		} catch (Exception ex) 
		{			
			log.log(1,"Error Mask format: "+ex.getMessage());
			return;
		}

		//check password
		if(jLogin.getText().length()!=0)
		{
			upass = new String(jPassword.getPassword());
			String p1 = new String(jPassword2.getPassword());			
			if(upass.compareTo(p1)!=0)
			{
				log.log(1,"Password mismatch");
				return;
			}
		}
		else
		{
			upass = "";
		}

		//a password requires a login
		if(jPassword.getText().length()!=0 && jLogin.getText().length()==0)
		{
			log.log(1,"Login is empty");
			return;
		}

		uname = jLogin.getText();
		mac = jMAC.getText();		
		cid = jAllowedCID.getText();
		isnotvpn = jVPN.isSelected();
		fwuse = jUseFW.isSelected();
		// Reads the router id back from the combo through the firewall data.
		router_id = fwd.getRouterID(JrouterID);

		// res is set to 1 only here, so after Cancel or closing the window, ok() stays false.
		res=1;
		setVisible(false);
		dispose();
	}

  	/**
  	 * The result fields keep their constructor values.
  	 */
  	private void jButton_Cancel_actionPerformed() 
  	{
		setVisible(false);
		dispose();
	}

	/**
	 * Fills the MAC when the chosen IP is in the map; otherwise the MAC field is left unchanged.
	 */
	private void jIP_actionPerformed() 
	{
		int ip = get_selected_ip();
		//automatically fill mac address
		if(ip_mac.containsKey(new Integer(ip)))
		{
			String mac = (String)ip_mac.get(new Integer(ip));
			jMAC.setText(mac);
		}
	}
}
