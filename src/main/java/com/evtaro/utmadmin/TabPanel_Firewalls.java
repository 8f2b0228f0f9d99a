/*
 * Lists the firewalls known to the server in a read-only, single-selection table, and lets the
 * user add, edit and delete them through the URFA client. Loading goes through FirewallData: its
 * Download fills it from the server and toVector turns it into table rows, whose column 0 is the
 * firewall ID. Add, Edit and Del stay disabled until the first Refresh loads data. After that,
 * each successful change reloads the whole list and installs a new JTableX in the scroll pane.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_Firewalls extends JPanel
{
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
   * Starts false and becomes true only at the end of init, so only the first Refresh after a
   * completed init enables the editing buttons.
   */
  private boolean first_time = false;
  private JScrollPane jScrollPane_Settings = new JScrollPane();
  private JTableX jTable_Firewalls;
  private Vector table_data;
  private Vector columnNames;

  public TabPanel_Firewalls(JFrameX parent_frame,Language lang,URFAClient urf)
  {
    this.lang = lang;
    this.parent_frame = parent_frame;
    urfa = urf;
    try
    {
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Builds the button bar, seven column headings and an empty table; the main constructor prints
   * and swallows any exception thrown here.
   */
  public void init() throws Exception
  {
    log = new Logger(this);
    setLayout(new BorderLayout(10,10));
    jButton_Add.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Add_actionPerformed(e);
      }
    });
    jButton_Edit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Del.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Del_actionPerformed(e);
      }
    });
    jButton_Refresh.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Refresh_actionPerformed(e);
      }
    });

    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    add(jPanel_Buttons,BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    // Seven headings; rows from FirewallData.toVector are matched to them by position, and Edit
    // copies exactly these seven cells.
    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("ID")));
    columnNames.add(new String(lang.syn_for("Type")));
    columnNames.add(new String(lang.syn_for("Name")));
    columnNames.add(new String(lang.syn_for("Login")));
    columnNames.add(new String(lang.syn_for("Password")));
    columnNames.add(new String(lang.syn_for("Comments")));
    columnNames.add(new String(lang.syn_for("IP")));
    table_data = new Vector();
    jTable_Firewalls = new JTableX(table_data,columnNames)
    {
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return false; //Disallow the editing of any cell
      }
    };
    jTable_Firewalls.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Uses the class name plus "t1" as the key here and at every rebuild, so each new table
    // receives the same stored settings.
    jTable_Firewalls.loadProperties(getClass().getName()+"t1");
    add(jScrollPane_Settings, null);
    jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
    jButton_Add.setEnabled(false);
    jButton_Edit.setEnabled(false);
    jButton_Del.setEnabled(false);
    // Set last, so an exception earlier in init leaves it false and Refresh never enables the
    // buttons.
    first_time = true;
  }
  /**
   * Rebuilds the table from a fresh download and, on the first call, turns on Add, Edit and Del.
   */
  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    table_data = download();
    jTable_Firewalls = new JTableX(table_data,columnNames)
    {
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return false; //Disallow the editing of any cell
      }
    };
    jTable_Firewalls.loadProperties(getClass().getName()+"t1");
    jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
    jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
    if(first_time)
    {
      jButton_Add.setEnabled(true);
      jButton_Edit.setEnabled(true);
      jButton_Del.setEnabled(true);
      first_time = false;
    }
  }
  void jButton_Del_actionPerformed(ActionEvent e)
  {
    // With no row selected, getSelectedRow returns -1 and nothing happens.
    int row = jTable_Firewalls.getSelectedRow();
    if(row < 0)
    {
      return;
    }
    Dialog_Confirm confirm_dlg = new Dialog_Confirm(parent_frame,lang);
    if(!confirm_dlg.confirm)
    {
      return;
    }
    try 
    {
      // Deletion uses del_router with the firewall ID parsed from column 0 as an int; a failure is
      // logged and the table is not reloaded.
      urfa.call(FuncID.del_router);
      urfa.putInt(Integer.parseInt((String)jTable_Firewalls.getValueAt(row,0)));
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex) 
    {
      log.log(0,"Error remove firewall: "+ex.getMessage());
      return;
    }
    table_data = download();
    jTable_Firewalls = new JTableX(table_data,columnNames)
    {
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return false; //Disallow the editing of any cell
      }
    };
    jTable_Firewalls.loadProperties(getClass().getName()+"t1");
    jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
    jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
  }
  void jButton_Edit_actionPerformed(ActionEvent e)
  {
    int row = jTable_Firewalls.getSelectedRow();
    if(row < 0)
    {
      return;
    }
    // The seven cells are copied in column order and cast to String, so the casts require toVector
    // to fill rows with String cells.
    Vector fw_info = new Vector();
    fw_info.add((String)jTable_Firewalls.getValueAt(row,0));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,1));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,2));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,3));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,4));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,5));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,6));
    Dialog_EditFirewall add_dlg = new Dialog_EditFirewall(parent_frame,lang.syn_for("Edit firewall"),true,lang,urfa,fw_info);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    // Centers the dialog on screen: a 1280x1024 screen with a 500x400 dialog gives (390,312).
    add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    add_dlg.setVisible(true);
    // Only a positive res reloads the list; other results leave the current table shown.
    if(add_dlg.res > 0)
    {
      table_data = download();
      jTable_Firewalls = new JTableX(table_data,columnNames)
      {
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
          return false; //Disallow the editing of any cell
        }
      };
      jTable_Firewalls.loadProperties(getClass().getName()+"t1");
      jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
      jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
    }
  }
  void jButton_Add_actionPerformed(ActionEvent e)
  {
    // Passes only an ID of "0", whereas Edit passes all seven cells; the dialog title is "Edit
    // firewall" here too.
    Vector fw_info = new Vector();
    fw_info.add("0");
    Dialog_EditFirewall add_dlg = new Dialog_EditFirewall(parent_frame,lang.syn_for("Edit firewall"),true,lang,urfa,fw_info);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    add_dlg.setVisible(true);
    if(add_dlg.res > 0)
    {
      table_data = download();
      jTable_Firewalls = new JTableX(table_data,columnNames)
      {
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
          return false; //Disallow the editing of any cell
        }
      };
      jTable_Firewalls.loadProperties(getClass().getName()+"t1");
      jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
      jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
    }
  }


  /**
   * Creates a new FirewallData for each load, so nothing is kept between refreshes.
   */
  private Vector download()
  {
    FirewallData fwd = new FirewallData(lang,urfa);
    fwd.Download();
    Vector res = fwd.toVector();
    return res;
  }

  /**
   * Runs only the empty jbInit, so lang, urfa and log stay null and no widgets are built.
   */
  public TabPanel_Firewalls()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {

  }
}
