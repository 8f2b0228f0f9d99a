/*
 * Lists groups from the server in a two-column read-only table and opens dialogs to add, edit,
 * delete or run a group operation on the selected group. _refresh() is the single reload path: it
 * removes the current table, calls get_data() for (ID, name) pairs and installs a new JTableX over
 * the result. With show_mode 10 the panel also gets OK/Cancel buttons that write the chosen row
 * and a result code into the owning Dialog_ShowGroups and hide it. In other modes the action
 * buttons stay disabled until the first Refresh click.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TabPanel_Groups extends JPanel 
{
  
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  
  private JFrameX parent_frame;
  //Group selection dialog hosting this panel (mode 10)
  private JDialog owner;
  /**
   * 10 adds the OK/Cancel row; any other value, such as the 0 from the three-argument constructor,
   * disables the action buttons until the first Refresh.
   */
  private int show_mode;

  private JPanel jPanel_down;
  private JButton jOkBtn;
  private JButton jCancelBtn;  

  
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Add = new JButton();
  private JButton jButton_Edit = new JButton();
  private JButton jButton_Del = new JButton();
  private JButton jButton_Refresh = new JButton();
  private JButton jButton_Op = new JButton();
  private boolean first_time;
    
  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable_Groups;
  private Vector table_data;
  private Vector columnNames;
  
  public TabPanel_Groups(JFrameX parent_frame,Language lang,URFAClient urfa)
  {
    // Plain tab use: mode 0 and no owner dialog.
    this(parent_frame,lang,urfa,0,null);
  }

  public TabPanel_Groups(JFrameX parent_frame,Language lang,URFAClient urfa,
                       int mode,JDialog owner)
  {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa = urfa;
    this.show_mode = mode;
    this.owner = owner;
    
    // The logger is created before init, so handlers can log even if init throws part way.
    log = new Logger(this);
    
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
    
    this.setLayout(new  BorderLayout(10, 10));

    jButton_Edit.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton_Edit_actionPerformed(e);
          }
        });

    jButton_Add.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              jButton_Add_actionPerformed(e);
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

    jButton_Op.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              jButton_Op_actionPerformed(e);
            }
          });


    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    jButton_Op.setText(lang.syn_for("Group operation"));
    this.add(jPanel_Buttons,BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
    // A blank label spaces the Group operation button apart from the four list buttons.
    jPanel_Buttons.add(new JLabel("    "),BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Op,BorderLayout.WEST);

    // Two columns, matching the (int ID, string name) pairs read by get_data.
    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("Group ID")));
    columnNames.add(new String(lang.syn_for("Group name")));
    table_data = new Vector();
    //Init table
    jTable_Groups = new JTableX(table_data,columnNames)
        {
          public boolean isCellEditable(int rowIndex,int vColIndex)
          {
     	  return false;
          }
    	};
    jTable_Groups.setSelectionMode(0);
    
    this.add(jScrollPane,null);
    jScrollPane.getViewport().add(jTable_Groups, null);
    
    // In selection mode the action buttons are never disabled and first_time stays false, so
    // Refresh enables nothing further.
    if(this.show_mode == 10)
    {
      jPanel_down = new JPanel();
      this.add(jPanel_down,BorderLayout.SOUTH);
      jOkBtn = new JButton(lang.syn_for("OK"));
      jCancelBtn = new JButton(lang.syn_for("Cancel"));
      jPanel_down.add(jOkBtn);
      jPanel_down.add(jCancelBtn);
      jOkBtn.addActionListener(new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              jOkBtn_actionPerformed(e);
            }
          });

      jCancelBtn.addActionListener(new java.awt.event.ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jCancelBtn_actionPerformed(e);
              }
            });
    }
    else
    {
      // first_time is set to true only here, so the later enabling in the Refresh handler happens
      // only in non-selection modes.
      jButton_Add.setEnabled(false);
      jButton_Del.setEnabled(false);
      jButton_Edit.setEnabled(false);
      jButton_Op.setEnabled(false);
      first_time = true;
    }
    
  }

  /**
   * Issues the list call with a single int argument of 0, reads a count n, then n rows of an int
   * ID (stored as a String) and a name.
   */
  private Vector get_data()
  {
    Vector res = new Vector();
    try 
    {
      int n = 0;
      urfa.call(0x2400);
      urfa.putInt(0);
      urfa.send();
      n = urfa.getInt();

      for(int i = 0;i < n;i++)
      {
        Vector tmp = new Vector();
        tmp.add(String.valueOf(urfa.getInt()));
        tmp.add(urfa.getString());
        res.add(tmp);
      }
      urfa.end_call();
    } 
    catch (Exception ex) 
    {
      log.log(0,"Error get groups list: " + ex.getMessage());
      // Any failure discards rows already read and returns an empty Vector, so the table is shown
      // empty rather than partial.
      return(new Vector());
    }
    return(res);
  }

  private void _refresh()
  {
    // The current table must leave the viewport before the field is reassigned, because the old
    // reference is lost after that.
    jScrollPane.getViewport().remove(jTable_Groups);
    table_data = get_data();
    jTable_Groups = new JTableX(table_data,columnNames)
        {
          public boolean isCellEditable(int rowIndex,int vColIndex)
          {
       	  return false;
          }
      };
      // The new table gets single selection again, since each handler reads only one selected row.
      jTable_Groups.setSelectionMode(0);
      jScrollPane.getViewport().add(jTable_Groups, null);
  }

  /**
   * Public entry point to the same reload that the buttons use.
   */
  public void refresh_table()
  {
    this._refresh();
  }

  void jButton_Edit_actionPerformed(ActionEvent e)
  {
    // The selected index is used against table_data, the Vector the current table was built from.
    int row_id = this.jTable_Groups.getSelectedRow();
    if(row_id < 0) return;

    Vector data = new Vector();
    data.add((String)((Vector)table_data.get(row_id)).get(0));
    data.add((String)((Vector)table_data.get(row_id)).get(1));
    // Edit mode 1 passes the row as [ID, name]; the Add handler passes mode 0 and null.
    Dialog_AddGroup dlg = new Dialog_AddGroup(
      parent_frame,lang.syn_for("Add group"),true,
      lang,urfa,1,data);

    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=dlg.getSize();    
    dlg.setLocation(
     (screen_size.width - dlg_size.width) / 2,
     (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);      
    
    // Refresh it if it has been changed
    if(dlg.res > 0)
    {
      _refresh();
    }
  }

  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    _refresh();
    if(first_time)
    {
      this.jButton_Add.setEnabled(true);
      this.jButton_Del.setEnabled(true);
      this.jButton_Edit.setEnabled(true);
      this.jButton_Op.setEnabled(true);
      first_time = false;
    }
  }

  void jButton_Del_actionPerformed(ActionEvent e)
  {
    
    int row_id = this.jTable_Groups.getSelectedRow();
    if(row_id < 0) return;

    // The ID is parsed from the first cell before asking, e.g. "7" becomes 7.
    int group_id = Integer.parseInt(
     (String)((Vector)table_data.get(row_id)).get(0)); 
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang);
    // The table is reloaded whether the user confirmed or not and whether the remove call
    // succeeded or failed.
    if(dlg.confirm)
    {
      try 
      {
        urfa.call(0x240B);
        urfa.putInt(group_id);
        urfa.send();
        urfa.end_call();
      } 
      catch (Exception ex) 
      {
        log.log(1,"Error remove group: " + ex.getMessage());
        ex.printStackTrace();
      }
    }
    _refresh();
  }

  void jButton_Add_actionPerformed(ActionEvent e)
  {
    Dialog_AddGroup dlg = new Dialog_AddGroup(
      parent_frame,lang.syn_for("Add group"),true,
      lang,urfa,0,null);

    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=dlg.getSize();    
    dlg.setLocation(
     (screen_size.width - dlg_size.width) / 2,
     (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);      
    
    // Refresh it if it has been changed
    if(dlg.res > 0)
    {
      _refresh();
    }
  }

  /**
   * Opens the operation dialog for the selected group ID; the table is not reloaded afterwards.
   */
  void jButton_Op_actionPerformed(ActionEvent e)
  {
    int row_id = this.jTable_Groups.getSelectedRow();
    if(row_id < 0) return;

    int group_id = Integer.parseInt(
     (String)((Vector)table_data.get(row_id)).get(0));

    Dialog_GroupOp dlg = new Dialog_GroupOp(
      parent_frame,lang.syn_for("Group operation"),
      lang,urfa,group_id);

    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=dlg.getSize();    
    dlg.setLocation(
     (screen_size.width - dlg_size.width) / 2,
     (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);      
  }
  
  private void jOkBtn_actionPerformed(ActionEvent e)
  {
    int row_id = this.jTable_Groups.getSelectedRow();
    // With no row selected OK does nothing and the owner dialog stays open.
    if(row_id < 0) return; 
    ((Dialog_ShowGroups)owner).group_info = 
     (Vector) table_data.get(row_id);
    ((Dialog_ShowGroups)owner).res = 1;
    // The owner receives the row Vector itself, [ID string, name], with res 1, before being
    // hidden.
    owner.hide();
  }

  private void jCancelBtn_actionPerformed(ActionEvent e)
  {
    ((Dialog_ShowGroups)owner).res = 0;
    // Cancel sets res to 0 and leaves group_info untouched before hiding the owner.
    owner.hide();
  }
}
