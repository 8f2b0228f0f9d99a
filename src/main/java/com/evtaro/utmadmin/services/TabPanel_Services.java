/*
 * A Swing panel that shows services in a read-only table under a row of Add, Edit, Delete and
 * Refresh buttons. The table model reads straight from the services vector, and refresh replaces
 * that vector with one of Service's cached lists, chosen by show_mode and uid. refresh_table
 * detaches the table from the viewport around that reload and then reattaches it. Edit opens the
 * property dialog for the selected row's type, Delete confirms and checks usage before removing,
 * and Add opens the add dialog. In modes other than 10, 110, 310 and 410 the editing buttons stay
 * disabled until the first Refresh.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

///////////////////////////////////////////////// TAB PANEL SERVICES ///////////////////
public class TabPanel_Services extends JPanel
{
	private JFrameX parent_frame;
	private JPanel  jPanel_Services_Buttons = new JPanel();
	private JButton jButton_AddService 		= new JButton();
	private JButton jButton_EditService 	= new JButton();
	private JButton jButton_DelService 		= new JButton();
	private JButton jButton_SearchService 	= new JButton();
	private JButton jButton_RefreshService 	= new JButton();
	/**
	 * Set only when the panel starts with its editing buttons disabled; the first Refresh enables
	 * them and clears it.
	 */
	private boolean first_time;

	private JScrollPane jScrollPane_Services = new JScrollPane();
	private JTableX jTable_Services;
	private TableModel table_model;
	/**
	 * The model's column count and header names come from this vector, and the column indices in
	 * getValueAt follow its order.
	 */
	Vector columnNames;
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/*
	 * access mode: 10, 110, 310 and 410 enable editing right away,
	 * 310 shows fictive services
	 */
	private int show_mode;

	private JDialog owner;
	private int res;
	/**
	 * A nonzero uid makes refresh load the common-services list instead of the full list.
	 */
	private int uid, aid;
	/**
	 * True in mode 310; Edit recomputes it for each row before passing it to a dialog.
	 */
	private boolean fictive;

	public boolean ok() { return res != 0; }

	/**
	 * Mode 0 with no owner and zero ids, so the editing buttons start disabled and refresh loads
	 * the full list.
	 */
	public TabPanel_Services( JFrameX parent_frame, Language lang, URFAClient urfa )
	{
		this( parent_frame, lang, urfa, 0, null, 0, 0 );
	}

	public TabPanel_Services( JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner, int uid, int aid )
	{
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
		this.uid = uid;
		this.aid = aid;
		show_mode = mode;
		// The logger is created before init so init failures can be logged; the exception is
		// caught here, so the panel is still returned even if it is only partly built.
		log = new Logger( this );
		res = 0;
		this.owner = owner;

		try
		{
			init();
		}
		catch ( Exception e )
		{
			log.log( 0, "Error open services list: "+e.getMessage() );
			e.printStackTrace();
		}
	}

	public void init() throws Exception
	{
		// The table starts empty, because nothing is loaded until refresh_table or an action runs.
		services = new Vector();

		this.setLayout(new BorderLayout(10,10));

		jButton_EditService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_EditService_actionPerformed();
			}
		});
		jButton_AddService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_AddService_actionPerformed();
			}
		});
		jButton_DelService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_DelService_actionPerformed();
			}
		});
		jButton_RefreshService.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_RefreshService_actionPerformed();
			}
		});

		//services panel
		jPanel_Services_Buttons.setBorder(BorderFactory.createEtchedBorder());


		jButton_AddService.setText(lang.syn_for("Add"));
		jButton_EditService.setText(lang.syn_for("Edit"));
		jButton_DelService.setText(lang.syn_for("Del"));
		jButton_RefreshService.setText(lang.syn_for("Refresh"));

		//add services buttons panel
		this.add(jPanel_Services_Buttons, BorderLayout.NORTH);
		// The buttons panel keeps JPanel's default FlowLayout, which ignores the WEST constraint,
		// so the buttons sit left to right in the order they are added.
		jPanel_Services_Buttons.add(jButton_AddService, BorderLayout.WEST);
		jPanel_Services_Buttons.add(jButton_EditService, BorderLayout.WEST);
		jPanel_Services_Buttons.add(jButton_DelService, BorderLayout.WEST);
		jPanel_Services_Buttons.add(jButton_RefreshService, BorderLayout.WEST);

		//Services table
		columnNames = new Vector();
		columnNames.add(lang.syn_for("SID"));
		columnNames.add(lang.syn_for("Service name"));
		columnNames.add(lang.syn_for("Service type"));
		columnNames.add(lang.syn_for("Comment"));
		columnNames.add(lang.syn_for("Status"));

		// The model holds no copy of the rows; every call reads the current services vector, so
		// replacing that vector changes what the table shows.
		table_model = new AbstractTableModel()
		{
			public int getColumnCount() { return columnNames.size(); }
			public int getRowCount() 	{ return services.size(); }
			public Object getValueAt(int row, int col)
			{
				Service s = (Service) services.get( row );
				if ( col == 0 ) return new Integer( s.getSID() );
				else
						if ( col == 1 ) return s.getName();
				else
						if ( col == 2 ) return ServiceType.getName( s.getServiceType(), lang );
				else
						if ( col == 3 ) return s.getComment();
				else
				if ( col == 4 )
				{
					// A status outside the three known values falls through and returns an empty
					// string. For example, an IN_TARIFF row whose tp_name is Basic shows the
					// translated label followed by ": "Basic"".
					if ( s.getStatus() == Service.COMMON ) return lang.syn_for("Common service");
					else
					if ( s.getStatus() == Service.FICTIVE ) return lang.syn_for("Fictive service");
					else
					if ( s.getStatus() == Service.IN_TARIFF )
						return lang.syn_for("Tariff Plan")+": \""+s.getTPName()+"\"";
				}

				return "";
			}

			public Class getColumnClass(int col) { return super.getColumnClass(col); }
			public String getColumnName(int column) { return (String) columnNames.get(column); }
			// No cell is editable, so setValueAt is reached only if something calls it directly,
			// and then it only prints.
			public boolean isCellEditable(int row, int col) { return false; }
			public void setValueAt(Object o, int row, int col)
			{
				System.out.println("Attempt to set borders value in ("+row+","+col+") to "+o);
			}
		};

		jTable_Services = new JTableX(table_model);
		jTable_Services.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		this.add(jScrollPane_Services, BorderLayout.CENTER);

		jScrollPane_Services.getViewport().add(jTable_Services);

		// Modes 10, 110, 310 and 410 keep the buttons enabled from the start; in every other mode
		// the buttons wait for the first Refresh.
		if ( show_mode!=10 && show_mode!=110
				 && show_mode!=310 && show_mode!=410
			 )
		{
			jButton_AddService.setEnabled(false);
			jButton_DelService.setEnabled(false);
			jButton_EditService.setEnabled(false);
			first_time = true;
		}

		// Mode 310 disables Add even though editing is enabled, and marks the panel as fictive.
		if ( show_mode == 310 )
		{
			jButton_AddService.setEnabled(false);
			fictive = true;
		}
		else fictive = false;

	}

	public void refresh_table()
	{
		// The table is taken off the viewport, the data is reloaded, and the table is put back so
		// the viewport shows the replaced vector.
		jScrollPane_Services.getViewport().remove(jTable_Services);
		refresh();
		jScrollPane_Services.getViewport().add(jTable_Services, null);
		jTable_Services.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	}

	private void refresh()
	{
		// Mode 310 takes priority over uid, so mode 310 with uid 5 still loads the fictive list;
		// force is always true here, so every refresh contacts the server.
		if ( show_mode == 310 )
			services = Service.getFictiveServices( urfa, log, true );
		else
		if ( uid != 0 )
			services = Service.getCommonServices( urfa, log, true );
		else
			services = Service.getServices( urfa, log, true );
	}

	void jButton_RefreshService_actionPerformed()
	{
		refresh_table();
		if ( first_time )
		{
			jButton_AddService.setEnabled(true);
			jButton_DelService.setEnabled(true);
			jButton_EditService.setEnabled(true);
			first_time = false;
		}
	}

	void jButton_EditService_actionPerformed()
	{
		// With nothing selected the row is -1 and the method returns without doing anything.
		int row_id = jTable_Services.getSelectedRow();
		if ( row_id < 0 ) return;
		Service s = (Service) services.get( row_id );
		int sid = s.getSID();
		int service_type = s.getServiceType();
		// A row counts as fictive if the panel is in mode 310 or the row's own status is FICTIVE.
		fictive = ( show_mode == 310 || s.getStatus() == Service.FICTIVE );

		// service types: 1 once, 2 periodic, 3 IP traffic, 4 hotspot, 5 dialup, 6 VoIP
		if ( service_type == 1 )
		{
			// Each branch builds the dialog for its type with mode 1, the sid and the fictive
			// flag, and centres it on screen. For example, on a 1920-wide screen a 600-wide dialog
			// is placed at x = (1920 - 600) / 2 = 660.
			Dialog_OnceService dlg = new Dialog_OnceService( parent_frame, lang.syn_for("Edit..."), lang, urfa, 1, sid, "", "", fictive );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size    = dlg.getSize();
			dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

			dlg.setVisible(true);
		}
		// This if starts a new chain rather than continuing the type-1 check, so a type-1 row also
		// passes through this chain and matches none of it.
		if ( service_type == 2 )
		{
			Dialog_PeriodicService dlg = new Dialog_PeriodicService( parent_frame, lang.syn_for("Edit..."), lang, urfa, 1, sid, "", "", fictive );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size    = dlg.getSize();
			dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

			dlg.setVisible(true);
		}
		else
		if ( service_type == 3 )
		{
			Dialog_IPtrafficService dlg = new Dialog_IPtrafficService( parent_frame, lang.syn_for("Edit..."), lang, urfa, 1, sid, "", "", fictive );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size    = dlg.getSize();
			dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

			dlg.setVisible(true);
		}
		else
		if ( service_type == 4 )
		{
			Dialog_HotspotService dlg = new Dialog_HotspotService( parent_frame, lang.syn_for("Edit..."), lang, urfa, 1, sid, "", "", fictive );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size    = dlg.getSize();
			dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

			dlg.setVisible(true);
		}
		else
		if ( service_type == 5 )
		{
			Dialog_DialupService dlg = new Dialog_DialupService( parent_frame, lang.syn_for("Edit..."), lang, urfa, 1, sid, "", "", fictive );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size    = dlg.getSize();
			dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

			dlg.setVisible(true);
		}
		else
		if ( service_type == 6 )
		{
			DlgVoIPProperties dlg = new DlgVoIPProperties( parent_frame, urfa, lang, 1, sid, "", "", fictive );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size    = dlg.getSize();
			dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

			dlg.setVisible( true );
		}

		// The table reloads after every edit, including a cancelled dialog or an unknown type.
		refresh_table();
	}

	void jButton_DelService_actionPerformed()
	{
		int row_id = jTable_Services.getSelectedRow();
		if ( row_id < 0 ) return;
		Service s = (Service) services.get( row_id );

		// Outside mode 310 only COMMON rows can be deleted; in mode 310 any listed row can be
		// deleted.
		if ( show_mode!=310 && s.getStatus() != Service.COMMON )
		{
			log.log( 2, "Only common services can be removed." );
			return;
		}

		// make a real confirmation dialog
		Dialog_Confirm dlg = new Dialog_Confirm( parent_frame, lang );
		// The user's choice is read from dlg.confirm as soon as the constructor returns.
		if ( !dlg.confirm ) return;

		int sid = s.getSID();

		// isUsed also returns true when its own check fails, so an unreachable server blocks
		// deletion. The result of Remove is not checked, and the table reloads either way.
		if ( Service.isUsed( sid, urfa, log ) )
		{
			log.log( 2, "This service is already used, you cant remove it." );
			return;
		}
		Service.Remove( sid, urfa, log );
		refresh_table();
	}

	void jButton_AddService_actionPerformed()
	{
		int mode = 0;
		// Mode 310 passes 300 to the add dialog; every other mode passes 0.
		if ( show_mode == 310 ) mode = 300;

		Dialog_AddService dlg = new Dialog_AddService( parent_frame, lang.syn_for("Add service"), lang, urfa, mode );
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size    = dlg.getSize();
		dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );

		dlg.setVisible(true);
		// The list reloads only when the dialog reports ok.
		if ( dlg.ok() )
		{
			jScrollPane_Services.getViewport().remove(jTable_Services);
			refresh();
			jScrollPane_Services.getViewport().add(jTable_Services, null);
		}
	}

	public int getSelectedRow() { return jTable_Services.getSelectedRow(); }
	/**
	 * The selected row index is used directly as an index into services; with no selection it
	 * returns null.
	 */
	public Service getSelectedService()
	{
		int row = jTable_Services.getSelectedRow();
		if ( row == -1 ) return null;
		return (Service) services.get( row );
	}

	/**
	 * refresh assigns the vector that Service returns, not a copy. Service later clears and
	 * refills that same vector in place, so the panel and Service share one object.
	 */
	Vector services;

	Language lang;
	private URFAClient urfa;
	private Logger log;

}
