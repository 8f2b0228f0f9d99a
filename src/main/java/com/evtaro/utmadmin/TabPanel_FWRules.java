/*
 * Shows the firewall rules held by the server in a read-only, single-selection table, and lets the
 * user add, edit and delete them through the URFA client. Add, Edit and Del stay disabled until
 * the first Refresh, so the table must be loaded before any row can be acted on. After a
 * successful change, download() reads the whole rule list again and a new JTableX is built over it
 * and put into the scroll pane. Every cell is a string, and column 0 holds the rule ID that the
 * delete call uses.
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
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TabPanel_FWRules extends JPanel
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
   * True until the first Refresh, which uses it to enable the three editing buttons once.
   */
  private boolean first_time = true;
  private JScrollPane jScrollPane_Settings = new JScrollPane();
  private JTableX jTable_FWRules;
  /**
   * Rows of string cells in download() order; replaced as a whole on each reload, never updated in
   * place.
   */
  private Vector table_data;
  private Vector columnNames;

  public TabPanel_FWRules(JFrameX parent_frame,Language lang,URFAClient urf)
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
   * Builds the button bar, the twelve column headings and an empty table; the main constructor
   * prints and swallows any exception thrown here.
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
    // Button labels and column headings pass through lang.syn_for, so the displayed text follows
    // the loaded language.
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    add(jPanel_Buttons,BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("ID")));
    columnNames.add(new String(lang.syn_for("All users affected")));
    columnNames.add(new String(lang.syn_for("UID")));
    columnNames.add(new String(lang.syn_for("GROUP")));
    columnNames.add(new String(lang.syn_for("TARIFF")));
    columnNames.add(new String(lang.syn_for("\"On\" rule")));
    columnNames.add(new String(lang.syn_for("\"Off\" rule")));
    columnNames.add(new String(lang.syn_for("ROUTER")));
    columnNames.add(new String(lang.syn_for("All match")));
    columnNames.add(new String(lang.syn_for("Add")));
    columnNames.add(new String(lang.syn_for("Edit")));
    columnNames.add(new String(lang.syn_for("Delete")));
    table_data = new Vector();
    // The table starts over the empty table_data, so no rows show until Refresh runs download().
    jTable_FWRules = new JTableX(table_data,columnNames)
    {
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return false; //Disallow the editing of any cell
      }
    };
    jTable_FWRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The same key, the class name plus "t1", is used at every rebuild, so each new table gets the
    // same stored settings.
    jTable_FWRules.loadProperties(getClass().getName()+"t1");
    add(jScrollPane_Settings, null);
    jScrollPane_Settings.getViewport().add(jTable_FWRules, null);
    // Disabled because no rows exist yet; jButton_Refresh_actionPerformed enables them on its
    // first run.
    jButton_Add.setEnabled(false);
    jButton_Edit.setEnabled(false);
    jButton_Del.setEnabled(false);
  }
  /**
   * Replaces the table with a freshly downloaded one; if the download fails, download() returns
   * only the rows read before the failure, so the table may be empty or partial.
   */
  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    table_data = download();
    jTable_FWRules = new JTableX(table_data,columnNames)
    {
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return false; //Disallow the editing of any cell
      }
    };
    jTable_FWRules.loadProperties(getClass().getName()+"t1");
    jScrollPane_Settings.getViewport().remove(jTable_FWRules);
    jScrollPane_Settings.getViewport().add(jTable_FWRules, null);
    if(first_time)
    {
      jButton_Add.setEnabled(true);
      jButton_Edit.setEnabled(true);
      jButton_Del.setEnabled(true);
      first_time = false;
    }
  }
  void jButton_Edit_actionPerformed(ActionEvent e)
  {
    // getSelectedRow returns -1 when nothing is selected, so the method quits without opening a
    // dialog.
    int row = jTable_FWRules.getSelectedRow();
    if(row < 0)
    {
      return;
    }
    // Copies all twelve cells of the row in column order, so the dialog receives the values in the
    // same positions download() wrote them.
    Vector rule_info = new Vector();
    rule_info.add((String)jTable_FWRules.getValueAt(row,0));
    rule_info.add((String)jTable_FWRules.getValueAt(row,1));
    rule_info.add((String)jTable_FWRules.getValueAt(row,2));
    rule_info.add((String)jTable_FWRules.getValueAt(row,3));
    rule_info.add((String)jTable_FWRules.getValueAt(row,4));
    rule_info.add((String)jTable_FWRules.getValueAt(row,5));
    rule_info.add((String)jTable_FWRules.getValueAt(row,6));
    rule_info.add((String)jTable_FWRules.getValueAt(row,7));
    rule_info.add((String)jTable_FWRules.getValueAt(row,8));
    rule_info.add((String)jTable_FWRules.getValueAt(row,9));
    rule_info.add((String)jTable_FWRules.getValueAt(row,10));
    rule_info.add((String)jTable_FWRules.getValueAt(row,11));
    Dialog_EditFWRules add_dlg = new Dialog_EditFWRules(parent_frame,lang.syn_for("Edit rule"),true,lang,urfa,rule_info);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    // Centers the dialog: for a 1920x1080 screen and a 400x300 dialog the origin is (760,390).
    add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    add_dlg.setVisible(true);
    // Only a positive res reloads the list; any other result leaves the current table shown.
    if(add_dlg.res > 0)
    {
      table_data = download();
      jTable_FWRules = new JTableX(table_data,columnNames)
      {
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
          return false; //Disallow the editing of any cell
        }
      };
      jTable_FWRules.loadProperties(getClass().getName()+"t1");
      jScrollPane_Settings.getViewport().remove(jTable_FWRules);
      jScrollPane_Settings.getViewport().add(jTable_FWRules, null);
    }

  }
  void jButton_Del_actionPerformed(ActionEvent e)
  {
    int row = jTable_FWRules.getSelectedRow();
    if(row < 0)
    {
      return;
    }
    // Nothing is sent unless the confirmation dialog reports confirm.
    Dialog_Confirm confirm_dlg = new Dialog_Confirm(parent_frame,lang);
    if(!confirm_dlg.confirm)
    {
      return;
    }
    try
    {
      urfa.call(FuncID.del_fwrule);
      // The rule ID is read from column 0 as text and sent as an int; a non-numeric cell throws
      // here and lands in the catch block.
      urfa.putInt(Integer.parseInt((String)jTable_FWRules.getValueAt(row,0)));
      urfa.send();
      urfa.end_call();
    }
    catch (Exception ex) 
    {
      // On any failure the error is logged and the method returns before reloading, so the table
      // still lists the rule.
      log.log(0,"Error remove fw rule: "+ex.getMessage());
      return;
    }
    table_data = download();
    jTable_FWRules = new JTableX(table_data,columnNames)
    {
      public boolean isCellEditable(int rowIndex, int colIndex)
      {
        return false; //Disallow the editing of any cell
      }
    };
    jTable_FWRules.loadProperties(getClass().getName()+"t1");
    jScrollPane_Settings.getViewport().remove(jTable_FWRules);
    jScrollPane_Settings.getViewport().add(jTable_FWRules, null);
  }
  void jButton_Add_actionPerformed(ActionEvent e)
  {
    Vector rule_info = new Vector();
    // Passes only an ID of "0", whereas Edit passes all twelve columns of the selected row.
    rule_info.add("0");
    Dialog_EditFWRules add_dlg = new Dialog_EditFWRules(parent_frame,lang.syn_for("Add rule"),true,lang,urfa,rule_info);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    add_dlg.setVisible(true);
    if(add_dlg.res > 0)
    {
      table_data = download();
      jTable_FWRules = new JTableX(table_data,columnNames)
      {
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
          return false; //Disallow the editing of any cell
        }
      };
      jTable_FWRules.loadProperties(getClass().getName()+"t1");
      jScrollPane_Settings.getViewport().remove(jTable_FWRules);
      jScrollPane_Settings.getViewport().add(jTable_FWRules, null);
    }
  }

  /**
   * Calls get_fwrules_list, reads a row count and then that many records of twelve fields, turning
   * ints into strings so every cell is a String. A count of zero or below yields an empty vector.
   * If a read fails, the exception is printed and logged, and the rows read so far are returned.
   */
  private Vector download()
  {
    Vector res = new Vector();
    try 
    {
      urfa.call(FuncID.get_fwrules_list);
      int tmp = urfa.getInt();
      DateFormat d_format = DateFormat.getDateInstance(DateFormat.MEDIUM);
      for(;tmp>0;tmp--)
      {
        Vector row = new Vector();
        // The read order must match the server's reply: ints for fields 0-4 and 7-11, strings for
        // 5 and 6; reading one out of order shifts every later field.
        row.add(Integer.toString(urfa.getInt()));//0
        row.add(Integer.toString(urfa.getInt()));//1
        row.add(Integer.toString(urfa.getInt()));//2
        row.add(Integer.toString(urfa.getInt()));//3
        row.add(Integer.toString(urfa.getInt()));//4
        row.add(urfa.getString());              //5
        row.add(urfa.getString());              //6
        row.add(Integer.toString(urfa.getInt()));//7
        row.add(Integer.toString(urfa.getInt()));//8
        row.add(Integer.toString(urfa.getInt()));//9
        row.add(Integer.toString(urfa.getInt()));//10
        row.add(Integer.toString(urfa.getInt()));//11
        res.add(row);
      }
      // end_call is reached only when every row was read; an exception skips it.
      urfa.end_call();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      log.log(0,e.getMessage());
    }
    return res;
  }
  /**
   * Calls only the empty jbInit, so lang, urfa and log stay null and no widgets are built, because
   * init is not called on this path.
   */
  public TabPanel_FWRules()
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
