/*
 * Shows the system groups read from the server through URFAClient in a three-column table (group
 * ID, name, info) and opens Dialog_SysGroup to add or edit a group, reloading the table when that
 * dialog reports a change. The panel has two modes: with mode 10 it gains an OK/Cancel bar and
 * acts as a picker that hands the selected row back to its owning Dialog_ShowSysGroups. With any
 * other mode the Add, Edit and Del buttons start disabled until the first Refresh. Every reload
 * builds a new table object from a freshly fetched table_data. Row indices from the table are used
 * directly as indices into table_data, so the two must be replaced together.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TabPanel_SysGroups extends JPanel {
	private Language lang;
	private URFAClient urfa;
        private Logger log;
	private JFrameX parent_frame;
	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add = new JButton();
	private JButton jButton_Edit = new JButton();
	private JButton jButton_Del = new JButton();
	private JButton jButton_Refresh = new JButton();
	/**
	 * Set only in the non-picker branch of init; the first Refresh enables the editing buttons and
	 * clears it, so later refreshes leave the buttons alone.
	 */
	private boolean first_time;
	private JScrollPane jScrollPane = new JScrollPane();
	private JTableX jTable_SysGroups ;
	private Vector table_data;
	private Vector columnNames;
	private JPanel jPanel_down; 
	private JButton jOkBtn;
	private JButton jCancelBtn;
	/**
	 * 10 selects picker mode with OK/Cancel; the three-argument constructor passes 0, which takes
	 * the other branch in init.
	 */
	private int show_mode;
	/**
	 * Read only by the OK and Cancel handlers, which cast it to Dialog_ShowSysGroups; the
	 * three-argument constructor passes null here.
	 */
	private JDialog owner;
  public int res;
  public Vector data;
	
	public TabPanel_SysGroups(JFrameX parent_frame, Language lang, URFAClient urfa) {
	  this(parent_frame, lang, urfa, 0, null);
	}

	/**
	 * An exception from init is printed and swallowed, so the panel can end up partly built
	 * instead of failing construction.
	 */
	public TabPanel_SysGroups(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner) {
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
		this.show_mode = mode;
		this.owner=owner;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void init() throws Exception{
          log = new Logger(this);
	  this.setLayout(new BorderLayout(10, 10));
	  jButton_Edit.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
              jButton_Edit_actionPerformed(e);
	    }
	  });
	  jButton_Add.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
              jButton_Add_actionPerformed(e);
	    }
	  });
	  jButton_Del.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
              jButton_Del_actionPerformed(e);
	    }
	  });
	  jButton_Refresh.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
              jButton_Refresh_actionPerformed(e);
	    }
	  });

	  jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
	  jButton_Add.setText(lang.syn_for("Add"));
	  jButton_Edit.setText(lang.syn_for("Edit"));
	  jButton_Del.setText(lang.syn_for("Del"));
	  jButton_Refresh.setText(lang.syn_for("Refresh"));

	  this.add(jPanel_Buttons, BorderLayout.NORTH);
	  jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
	  jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
	  jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

	  columnNames = new Vector();
	  columnNames.add(new String(lang.syn_for("Group ID")));
	  columnNames.add(new String(lang.syn_for("Group name")));
	  columnNames.add(new String(lang.syn_for("Info")));


	  table_data = new Vector();

	  // Column 2 (Info) gets a line-wrapping JTextArea renderer so long text wraps; every other
	  // column uses a plain DefaultTableCellRenderer. A new renderer object is created on each
	  // call.
	  jTable_SysGroups = new JTableX(table_data, columnNames) {
            public TableCellRenderer getCellRenderer(int row, int column)
	    {
	        if (column==2){
	    	    JTextArea textArea = new JTextArea();
		    textArea.setLineWrap(true);
	    	    return new TableTextAreaRenderer(textArea);
	    	}

		DefaultTableCellRenderer textArea = new DefaultTableCellRenderer();
		return textArea;
	    }  
	    
          };
	  jTable_SysGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  // The same key is used in _refresh, so saved table settings are applied again to each
	  // rebuilt table.
	  jTable_SysGroups.loadProperties("SysGroupsTab");
	  this.add(jScrollPane, null);
	  jScrollPane.getViewport().add(jTable_SysGroups, null);

	  // Picker mode adds the OK/Cancel bar at the bottom and leaves the editing buttons enabled.
	  if (show_mode ==10) {
	    jPanel_down = new JPanel();
	    this.add(jPanel_down, BorderLayout.SOUTH);
            jOkBtn = new JButton(lang.syn_for("OK"));	    
	    jCancelBtn =  new JButton(lang.syn_for("Cancel"));	    
	    jPanel_down.add(jOkBtn);
	    jPanel_down.add(jCancelBtn);
	    jOkBtn.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
		jOkBtn_actionPerformed(e);
	      }
	    });
	    jCancelBtn.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
		jCancelBtn_actionPerformed(e);
	      }
	    });
	  } else {
	      jButton_Add.setEnabled(false);
	      jButton_Del.setEnabled(false);
	      jButton_Edit.setEnabled(false);
	      first_time=true;
	  }
	}
	/**
	 * Reads the reply in a fixed order: a row count n, then for each row an int ID, a name string
	 * and an info string. For n = 2 the result holds two three-element rows. The ID is stored as a
	 * String, which the Edit handler parses back. Any exception is logged and yields an empty
	 * Vector, so a failed fetch shows an empty table.
	 */
	private Vector get_data() { 
           Vector res = new Vector();
           try {
	     urfa.call(9219);
             int n = urfa.getInt();
	     for(int i=0; i<n; i++) {
	       Vector row = new Vector();
	       row.add (String.valueOf(urfa.getInt())); // gid
	       row.add (urfa.getString()); // name
	       row.add (urfa.getString()); // info
	       res.add(row);
	     }
             return res;
	   } catch (Exception ex) {
             log.log(0, "Error get sys groups list: " + ex.getMessage());
	     return new Vector();
	   }
        }

	public void refresh_table(){
		_refresh();
	}
	
	/**
	 * Takes the old table out of the viewport, fetches new rows and puts in a new JTableX with the
	 * same renderer override and saved settings. The previous selection is lost.
	 */
	private void _refresh(){
          jScrollPane.getViewport().remove(jTable_SysGroups);

	  table_data = get_data();
	  jTable_SysGroups = new JTableX(table_data, columnNames) {
            public TableCellRenderer getCellRenderer(int row, int column)
	    {
	        if (column==2){
	    	    JTextArea textArea = new JTextArea();
		    textArea.setLineWrap(true);
	    	    return new TableTextAreaRenderer(textArea);
	    	}

		DefaultTableCellRenderer textArea = new DefaultTableCellRenderer();
		return textArea;
	    } 
	    
	       
          };
	  jTable_SysGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  jTable_SysGroups.loadProperties("SysGroupsTab");
	  jScrollPane.getViewport().add(jTable_SysGroups, null);
	  
	}

	/**
	 * Copies the selected row's three cells and parses the group ID from column 0. It opens the
	 * dialog in mode 1 for that ID. The dialog is modal, so setVisible blocks until it closes, and
	 * the table reloads only when the dialog's res is positive. Nothing happens when no row is
	 * selected.
	 */
	void jButton_Edit_actionPerformed(ActionEvent e) {
	  int row_id =  jTable_SysGroups.getSelectedRow();
	  if (row_id < 0) return;
	  Vector data = new Vector();
	  data.add((String)  ((Vector) table_data.get(row_id)).get(0));
	  data.add((String) ((Vector)table_data.get(row_id)).get(1));
	  data.add((String) ((Vector)table_data.get(row_id)).get(2));
	  int gid = Integer.parseInt((String)data.get(0));

	  Dialog_SysGroup dlg = new Dialog_SysGroup(parent_frame, lang.syn_for("Edit group"), true, lang, urfa, 1, gid);

	  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension dlg_size = dlg.getSize();
	  // Centres the dialog on screen: a 1920x1080 screen and a 400x300 dialog give the location
	  // (760, 390).
	  dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	  dlg.setVisible(true);
	  if (dlg.res >0) _refresh();
	}

	/**
	 * Reloads the table; on the first call in non-picker mode it also enables the editing buttons.
	 */
	void jButton_Refresh_actionPerformed(ActionEvent e) {
	  _refresh();
	  if (first_time) {
	    jButton_Add.setEnabled(true);
	    jButton_Del.setEnabled(true);
	    jButton_Edit.setEnabled(true);
	    first_time = false;
	  } 
	}

	void jButton_Del_actionPerformed(ActionEvent e) {
          log.log(2, lang.syn_for("This function is not supported"));
	}

	/**
	 * Opens the dialog in mode 0 with group ID 0 and reloads only when the dialog's res is
	 * positive.
	 */
	void jButton_Add_actionPerformed(ActionEvent e) {
	  Dialog_SysGroup dlg = new Dialog_SysGroup(parent_frame, lang.syn_for("Add group"), true, lang, urfa, 0, 0);

	  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension dlg_size = dlg.getSize();
	  dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	  dlg.setVisible(true);
	  if (dlg.res >0) _refresh();
	}

	/**
	 * Passes the selected row Vector (ID string, name, info) to the owner, sets its res to 1 and
	 * hides it. With no selection the owner stays open.
	 */
	private void jOkBtn_actionPerformed(ActionEvent e) {
	  int row_id =  jTable_SysGroups.getSelectedRow();
	  if (row_id < 0) return;
	  ((Dialog_ShowSysGroups) owner).sysgroup_info =  (Vector) table_data.get(row_id); 
	  ((Dialog_ShowSysGroups) owner).res = 1;
	  owner.hide();
	}

	/**
	 * Sets the owner's res to 0 and hides it without passing back a row.
	 */
	private void jCancelBtn_actionPerformed(ActionEvent e) {
	  ((Dialog_ShowSysGroups) owner).res = 0;
	  owner.hide();
	}
}
