/*
 * Shows the server's firewall list in a read-only table and lets the user add, edit, delete and
 * reload entries. A Refresh click calls download(), which sends a URFAClient call and reads back a
 * count followed by that many rows; each row becomes a six-string Vector in table_data. After any
 * change (dialog result or delete) the panel downloads the whole list again and wraps it in a
 * fresh JTableX inside the scroll pane. Add, Edit and Del stay disabled until the first Refresh,
 * so they never act on an empty, never-loaded table.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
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
   * True from init until the first Refresh click, which uses it to enable the Add/Edit/Del buttons
   * exactly once.
   */
  private boolean first_time;
  
  private JScrollPane jScrollPane_Settings = new JScrollPane();
  private JTableX jTable_Firewalls;
  /**
   * One Vector per row holding six Strings in column order; replaced wholesale on each reload,
   * never patched.
   */
  private Vector table_data;
  private Vector columnNames;
 
  /**
   * Any exception from init is printed and swallowed, so the panel can come back partly built.
   */
  public TabPanel_Firewalls(JFrameX parent_frame,Language lang,URFAClient urf)
  {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa = urf;
    
    try
    {
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();         
    }            
  }
  
  public void init()
    throws Exception
  {
    
    log = new Logger(this);
    this.setLayout(new  BorderLayout(10, 10));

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
    this.add(jPanel_Buttons,BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);

    // This column order must match the read order in download() and the six getValueAt indices in
    // the edit handler.
    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("ID")));
    columnNames.add(new String(lang.syn_for("Type")));
    columnNames.add(new String(lang.syn_for("IP")));
    columnNames.add(new String(lang.syn_for("Login")));
    columnNames.add(new String(lang.syn_for("Password")));
    columnNames.add(new String(lang.syn_for("Comments")));
    table_data = new Vector();

    //Init table
    jTable_Firewalls = new JTableX(table_data,columnNames)
        {
          // Returning false for every cell keeps the grid read-only; rows change only through the
          // dialogs followed by a server reload.
          public boolean isCellEditable(int rowIndex,int vColIndex)
          {
     	  return false;
          }
    	};
    // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow names the one row that Edit and
    // Del act on.
    jTable_Firewalls.setSelectionMode(0);
    
    this.add(jScrollPane_Settings,null);
    jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);

    // Refresh alone stays enabled; the rest wait until a first download has filled the table.
    jButton_Add.setEnabled(false);
    jButton_Edit.setEnabled(false);
    jButton_Del.setEnabled(false);
    first_time = true;

  }
     
  /**
   * Reloads the full list from the server, builds a new read-only table over it and puts it in the
   * scroll pane's viewport.
   */
  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    table_data = download();
    //Init table
    jTable_Firewalls = new JTableX(table_data,columnNames)
        {
          public boolean isCellEditable(int rowIndex,int vColIndex)
          {
     	  return false;
          }
    	};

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
    
    int row = this.jTable_Firewalls.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected, so no confirmation is shown.
    if(row < 0) return;
    
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
    // The choice is read from the dialog's confirm field once its constructor returns; false means
    // no server call.
    if(!dlg.confirm) return;
    
    try 
    {
      // The ID cell is parsed back to an int, e.g. "12" becomes 12; a non-numeric cell throws
      // inside the try and ends up in the catch below.
      urfa.call(0x5007);
      urfa.putInt(
	   Integer.parseInt(
	    (String)jTable_Firewalls.getValueAt(row,0)
	   )
	  );
      urfa.send();
      urfa.end_call();
    } 
    catch (Exception ex) 
    {
      // On failure the handler returns before reloading, so the table still shows the row.
      log.log(0, "Error remove firewall: " + ex.getMessage());
      return;
    }
    // On success the list is downloaded again rather than the row being dropped locally, so the
    // table reflects the server's state.
    table_data = download();
    //Init table
    jTable_Firewalls = new JTableX(table_data,columnNames)
        {
          public boolean isCellEditable(int rowIndex,int vColIndex)
          {
     	  return false;
          }
    	};

    jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
    jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
  }

  void jButton_Edit_actionPerformed(ActionEvent e)
  {
    int row = jTable_Firewalls.getSelectedRow();
    if(row < 0) return;
    // Copies all six cells of the selected row, in column order, as the dialog's input.
    Vector fw_info = new Vector();
    fw_info.add((String)jTable_Firewalls.getValueAt(row,0));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,1));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,2));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,3));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,4));
    fw_info.add((String)jTable_Firewalls.getValueAt(row,5));

    Dialog_EditFirewall add_dlg = new 
      Dialog_EditFirewall(
       this.parent_frame,
       lang.syn_for("Edit firewall"),
       true,
       this.lang,
       this.urfa,
       fw_info);
    
    // Centres the dialog: a 1280x1024 screen and a 400x300 dialog give (440, 362).
    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=add_dlg.getSize();    
    add_dlg.setLocation(
     (screen_size.width - dlg_size.width) / 2,
     (screen_size.height - dlg_size.height) / 2);
    // res is read after setVisible returns; a positive value triggers a reload, anything else
    // leaves the table as it is.
    add_dlg.setVisible(true);      
    // Refresh it if it has been changed
    if(add_dlg.res > 0)
    {
      table_data = download();
      //Init table
      jTable_Firewalls = new JTableX(table_data,columnNames)
          {
            public boolean isCellEditable(int rowIndex,int vColIndex)
            {
       	  return false;
            }
      	};

      jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
      jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
    }
  }

  void jButton_Add_actionPerformed(ActionEvent e)
  {
    // A new entry gets a one-element vector holding ID "0", whereas Edit passes a full six-cell
    // row.
    Vector fw_info = new Vector();
    fw_info.add("0");    

    Dialog_EditFirewall add_dlg = new 
      Dialog_EditFirewall(
       this.parent_frame,
       lang.syn_for("Edit firewall"),
       true,
       this.lang,
       this.urfa,
       fw_info);
    
    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=add_dlg.getSize();    
    add_dlg.setLocation(
     (screen_size.width - dlg_size.width) / 2,
     (screen_size.height - dlg_size.height) / 2);
    add_dlg.setVisible(true);      
    // Refresh it if it has been changed
    if(add_dlg.res > 0)
    {
      table_data = download();
      //Init table
      jTable_Firewalls = new JTableX(table_data,columnNames)
          {
            public boolean isCellEditable(int rowIndex,int vColIndex)
            {
       	  return false;
            }
      	};

      jScrollPane_Settings.getViewport().remove(jTable_Firewalls);
      jScrollPane_Settings.getViewport().add(jTable_Firewalls, null);
    }
  }

  /**
   * Sends the list call, reads an int count, then reads that many rows; a count of zero or less
   * yields an empty Vector.
   */
  private Vector download()
  {
    Vector res = new Vector();
    try 
    {    
      urfa.call(0x5002);
      int tmp = urfa.getInt();
 DateFormat f = 
   DateFormat.getDateInstance(
    DateFormat.MEDIUM);    
 // Each row is read as two ints (ID, Type) turned into Strings, then four strings (IP, Login,
 // Password, Comments); the reads must follow the server's field order.
 for(;tmp>0;tmp--)
 {
   Vector row = new Vector();
   row.add(Integer.toString(urfa.getInt()));
   row.add(Integer.toString(urfa.getInt()));
   row.add(urfa.getString());
   row.add(urfa.getString());
   row.add(urfa.getString());
   row.add(urfa.getString());
   res.add(row);
 }
      // end_call runs only when every read succeeded.
      urfa.end_call();
    } 
    catch (Exception e) 
    {    
      // On an exception the rows read so far are still returned, so the table can show a partial
      // list.
      e.printStackTrace();
      log.log(0, e.getMessage());
    }
    return(res);
  }
  
  /**
   * Leaves lang, urfa and log unset and never calls init, so no buttons or table are built.
   */
  public TabPanel_Firewalls()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
  }

}
