/*
 * Shows a single-selection table of services with Add, Edit, Del and Refresh buttons and opens the
 * matching dialogs against the server. The services field is what the read-only table model draws.
 * refresh points it at one of Service's cached lists: fictive ones in show mode 310, common ones
 * when uid is nonzero, otherwise all non-fictive ones. Each button handler reads the selected row
 * from services, acts through a dialog or a Service call, then reloads that list. The list starts
 * empty, so nothing appears until Refresh or another handler reloads it.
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
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TabPanel_Services extends JPanel
{
    //Localization
    Language lang;

    //URFA connection
    private URFAClient urfa;

    //Logger
    private Logger log;

    //Vector of services
    Vector services;

    private JFrameX parent_frame;

    public boolean ok()
    {
        return res != 0;
    }

    public TabPanel_Services(JFrameX parent_frame, Language lang, URFAClient urfa)
    {
        // Uses show mode 0, no owner and zero uid and aid, so Add, Edit and Del start disabled
        // until the first Refresh.
        this(parent_frame, lang, urfa, 0, null, 0, 0);
    }

    public TabPanel_Services(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner, int uid, int aid)
    {
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        this.uid = uid;
        this.aid = aid;
        show_mode = mode;
        log = new Logger(this);

        res = 0;
        this.owner = owner;

        try
        {
            // Setup failures are only logged; the panel is still constructed, possibly without its
            // table.
            init();
        }
        catch(Exception e)
        {
            log.log(0,"Error open services list: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public void init() throws Exception
    {
        // Empty until refresh runs, so getRowCount is 0 and the table starts with no rows.
        services = new Vector();
        this.setLayout(new BorderLayout(10, 10));
        jButton_EditService.addActionListener(new
        ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_EditService_actionPerformed();
            }
        });
        jButton_AddService.addActionListener(new
        ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_AddService_actionPerformed();
            }
        });
        jButton_DelService.addActionListener(new
        ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_DelService_actionPerformed();
            }
        });
        jButton_RefreshService.addActionListener(new
        ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_RefreshService_actionPerformed();
            }
        });
        jPanel_Services_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_AddService.setText( lang.syn_for("Add") );
        jButton_EditService.setText( lang.syn_for("Edit"));
        jButton_DelService.setText( lang.syn_for("Del") );
        jButton_RefreshService.setText( lang.syn_for("Refresh"));
        add(jPanel_Services_Buttons,BorderLayout.NORTH);
        jPanel_Services_Buttons.add(jButton_AddService,BorderLayout.WEST);
        jPanel_Services_Buttons.add(jButton_EditService,BorderLayout.WEST);
	jPanel_Services_Buttons.add(jButton_DelService,BorderLayout.WEST);
	jPanel_Services_Buttons.add(jButton_RefreshService,BorderLayout.WEST);

	//table model
	columnNames = new Vector();
	// Column indices 0 to 4 here match the cases in getValueAt.
	columnNames.add(lang.syn_for("SID") );  // 0
	columnNames.add(lang.syn_for("Service name") );//1
	columnNames.add(lang.syn_for("Service type") );//2
	columnNames.add(lang.syn_for("Comment") );//3
	columnNames.add(lang.syn_for("Status"));//4

	//table
        table_model = new TableModel()
        {
            // These methods always need to be implemented.
            public int getColumnCount() { return columnNames.size(); }
            public int getRowCount()    { return services.size(); }


            // Edits are ignored and no cell is editable, so the table is display-only.
            public void setValueAt(Object value, int row, int col) {}
            public Class getColumnClass(int columnIndex){return String.class;}
            public boolean isCellEditable(int rowIndex,int columnIndex){return false;}
            public Object getValueAt(int row, int col)
            {
                Service s = (Service) services.get(row);
                switch (col)
                {
                    case 0: return "" + s.getSID();
                    case 1:
					{
						// Column 1 shows the name together with its parent's name; the lookup
						// forces a full reload of the non-fictive list from the server on every
						// call, and an unmatched parent id renders as "name -> Unknown service".
						Service orig = Service.getService(s.getParentID(),urfa,log,true);
						return s.getName() + " -> " + orig.getName();
					}
                    case 2: return Alignment.getServiceType(s.getServiceType(),lang);
                    case 3: return s.getComment();
		    case 4:
            // The status column is left blank; any index beyond 4 shows "?".
            return "";
            default: return "?";
                }
            }

            public String getColumnName(int param)
            {
                return (String)columnNames.get(param);
            }

            // Listeners are not kept, so no change events are fired; refresh_table and the Add
            // handler instead take the table out of the viewport and put it back around each
            // reload.
            public void addTableModelListener(TableModelListener l)
            {
            }
            public void removeTableModelListener(TableModelListener l)
            {
            }
        };
        jTable_Services = new JTableX(table_model);
        jTable_Services.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	jTable_Services.loadProperties(
	    this.getClass().getName()+"t1"
	);
        add(jScrollPane_Services,BorderLayout.CENTER);
        jScrollPane_Services.getViewport().add(jTable_Services);

	// Any mode other than 10, 110, 310 or 410 starts with Add, Del and Edit disabled, and
	// first_time lets the first Refresh enable them. For example, mode 0 disables all three, while
	// mode 310 leaves them enabled.
	if (show_mode != 10 && show_mode != 110 && show_mode != 310 && show_mode != 410)
	{
	    jButton_AddService.setEnabled(false);
	    jButton_DelService.setEnabled(false);
	    jButton_EditService.setEnabled(false);
	    first_time = true;
	}
	// Mode 310 works on fictive services, which also steers refresh and the mode passed to the Add
	// dialog.
	if (show_mode == 310)
	{
	    jButton_AddService.setEnabled(true);
	    fictive = true;
	}
	else
	    fictive = false;
    }

    //handlers
    public int get_services_count()
    {
        return services.size();
    }

    public void refresh_table()
    {
        // The table is taken out of the viewport during the reload and added back afterwards, with
        // the selection cleared so no old row index survives.
        jScrollPane_Services.getViewport().remove(jTable_Services);
        refresh();
        jTable_Services.clearSelection();
        jScrollPane_Services.getViewport().add(jTable_Services, null);
        jTable_Services.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void refresh()
    {
        // services is assigned the cached Vector itself, so it shares the object that later
        // reloads refill.
        if(show_mode == 310)
            services = Service.getFictiveServices(urfa,log,true);
        else if(uid != 0)
            services = Service.getCommonServices(urfa,log,true);
        else
            services = Service.getServices(urfa,log,true);
    }

    void jButton_RefreshService_actionPerformed()
    {
	refresh_table();
        // Only the first refresh in a restricted mode enables the three buttons; later refreshes
        // leave them as they are.
        if (first_time)
          {
            jButton_AddService.setEnabled(true);
	    jButton_DelService.setEnabled(true);
	    jButton_EditService.setEnabled(true);
	    first_time = false;
          }
    }

    void jButton_EditService_actionPerformed()
    {
	//row id
	int row_id = jTable_Services.getSelectedRow();

	// -1 means no row is selected.
	if(row_id < 0)
	    return;

	//Get data
	Service s = (Service)services.get(row_id);

	int sid = s.getSID();
	int service_type = s.getServiceType();

	// The dialog is opened as fictive either for the whole panel in mode 310 or for a row whose
	// status is FICTIVE.
	fictive = (show_mode == 310 || s.getStatus() == Service.FICTIVE);

	//Open dialog
	if(service_type == 1)
	{
	    Dialog_OnceService dlg = new Dialog_OnceService(
		parent_frame,
		lang.syn_for("Edit..."),
		lang, urfa,
		1,
		sid,
		"","",
		fictive
		);
	    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dlg_size = dlg.getSize();
	    // Centers the dialog; for a 1280x1024 screen and a 400x300 dialog it is placed at (440,
	    // 362).
	    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	    dlg.setVisible(true);
	}

	// This chain is separate from the type 1 check above; type 1 matches none of its branches.
	if (service_type == 2)
	{
	    Dialog_PeriodicService dlg = new Dialog_PeriodicService(
                parent_frame,
		lang.syn_for("Edit..."),
		lang, urfa,
		1,
		sid,
		"","",
		fictive
		);
	    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dlg_size = dlg.getSize();
	    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	    dlg.setVisible(true);
	}
	else
            if (service_type == 3)
            {
                Dialog_IPtrafficService dlg = new Dialog_IPtrafficService(
		    parent_frame,
		    lang.syn_for("Edit..."),
		    lang, urfa,
		    1,
		    sid,
		    "","",
		    fictive
		    );
                Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dlg_size = dlg.getSize();
                dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
                dlg.setVisible(true);
            }
            else
                if (service_type == 4)
                {
                    Dialog_HotspotService dlg = new Dialog_HotspotService(
			parent_frame,
			lang.syn_for("Edit..."),
			lang, urfa,
			1,
			sid,
			"","",
			fictive
			);
                    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dlg_size = dlg.getSize();
                    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
                    dlg.setVisible(true);
                }
                else
		    if(service_type == 5) //edit dialog
		    {
			Dialog_DialupService dlg = new Dialog_DialupService(
			    parent_frame,
			    lang.syn_for("Edit..."),
			    lang,
			    urfa,
			    1,
			    sid,
			    "",
			    "",
			    fictive
			    );
			Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlg_size = dlg.getSize();
			dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			dlg.setVisible(true);
		    }
                    else if(service_type == 6)
                    {
                        DlgVoIPProperties dlg = new DlgVoIPProperties(
			    parent_frame,
			    urfa,
			    lang,
			    1,
			    sid,
			    "",
			    "",
			    fictive
			);
                        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension dlg_size = dlg.getSize();
                        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			// The panel is hidden while the VoIP dialog is shown and made visible again
			// afterwards.
			setVisible(false);
			dlg.setVisible(true);
			setVisible(true);
                    }
	// Runs after every edit, whether or not a dialog was shown.
	refresh_table();
    }

    void jButton_DelService_actionPerformed()
    {
        //Get service
        int row_id = jTable_Services.getSelectedRow();

        if(row_id < 0)
            return;

        // Outside mode 310, only rows with status 0, which is COMMON, pass the check below; other
        // rows are refused with a log message.
        Service s = (Service)services.get(row_id);

        //Only common services can be removed
		if (show_mode != 310 && s.getStatus()!=0)
		{
            log.log(2,"Only common services can be removed.");
            return;
        }

        //Confirm
        Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);

        // Declining the confirmation leaves everything unchanged.
        if(!dlg.confirm)
            return;

        //Get service sid
        int sid = s.getSID();

        //Check if it used before - if used dont delete
        if(Service.isUsed(sid,urfa,log)) {
            log.log(2, "This service is already used, you cant remove it.");
            return;
        }

        // The usage check above comes first because the static Remove does none; its return code
        // is not examined, and the reload shows whether the row is gone.
        Service.Remove(sid,urfa, log);

        refresh_table();
    }

    void jButton_AddService_actionPerformed()
    {
	if (show_mode == 310)
	    {
	    System.out.println("services.get_services_count()"+get_services_count());
	    // In mode 310 with at least one row, the user is asked whether to create a new basic
	    // service; declining ends the handler here.
	    if (get_services_count()!=0)
		{
		System.out.println("Show add new basic service dialog");
		Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang, lang.syn_for("Do you want to add new basic service?"), lang.syn_for("Create new basic service"), lang.syn_for("Use existing"));
		if (!dlg.confirm)
		    return;
		}
	    }
	// Mode 310 maps to dialog mode 300; every other mode maps to 0.
	int mode = 0;
	if (show_mode == 310)
	    mode = 300;
	Dialog_AddService dlg = new Dialog_AddService(parent_frame, lang.syn_for("Add service"), lang, urfa, mode);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);

	// Only a confirmed add reloads the list; unlike refresh_table, this does not clear the
	// selection.
	if(dlg.ok()) {
	    jScrollPane_Services.getViewport().remove(jTable_Services);
            refresh();
            jScrollPane_Services.getViewport().add(jTable_Services, null);
	}
    }

    public int getSelectedRow()
    {
        return jTable_Services.getSelectedRow();
    }

    public Service getSelectedService()
    {
        int row = jTable_Services.getSelectedRow();

        // Returns null when no row is selected; otherwise returns the Service object held in the
        // cached list.
        if(row == -1)
            return null;

        Service s = (Service)services.get(row);

        return s;
    }

    private JPanel jPanel_Services_Buttons = new JPanel();
    private JButton jButton_AddService = new JButton();
    private JButton jButton_EditService = new JButton();
    private JButton jButton_DelService = new JButton();
    private JButton jButton_SearchService = new JButton();
    private JButton jButton_RefreshService = new JButton();
    /**
     * Set in restricted show modes so that the first Refresh enables the edit buttons.
     */
    private boolean first_time;
    private JScrollPane jScrollPane_Services = new JScrollPane();
    private JTableX jTable_Services;
    private TableModel table_model;
    Vector columnNames;
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Selects which list is shown and which buttons start enabled; 310 selects fictive services.
     */
    private int show_mode;
    private JDialog owner;
    /**
     * ok() reports true only when this is nonzero; the constructor sets it to 0.
     */
    private int res;
    /**
     * A nonzero uid makes refresh load common services instead of all services.
     */
    private int uid;
    private int aid;
    /**
     * Recomputed on each edit from the mode and the row status; init sets it true only in mode
     * 310.
     */
    private boolean fictive;
}
