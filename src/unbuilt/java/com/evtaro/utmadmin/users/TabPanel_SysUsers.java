/*
 * Lists system accounts in a read-only table and lets an operator add, edit and delete them
 * through the URFA client. An anonymous AbstractTableModel reads the users field on every call, so
 * a reload only has to replace that vector and fire a data-changed event. Edit and Add open
 * Dialog_SysUser and reload when it reports success; Del sends a remote delete call and then
 * reloads. Add, Del and Edit stay disabled until the first Refresh click loads the list.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabPanel_SysUsers extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger    log;
  private JPanel    jPanel_User_Buttons = new JPanel();
  private JButton   jButton_AddUser    = new JButton();
  private JButton   jButton_EditUser   = new JButton();
  private JButton   jButton_DelUser    = new JButton();
  private JButton   jButton_SearchUser = new JButton();
  private JButton   jButton_Refresh    = new JButton();
  private JScrollPane jScrollPane_SysUsers = new JScrollPane();
  private JTableX jTable_SysUsers;
  private TableModel table_model;
  /**
   * Header texts; the model takes its column count and names from this vector, and any column past
   * the fourth would show an empty string.
   */
  Vector columnNames;
  /**
   * SysUser objects, one per table row in the same order; it starts empty so the table has no rows
   * before the first refresh.
   */
  Vector users;

  private JFrameX parent_form;

  public TabPanel_SysUsers(JFrameX parent_form, Language lang,URFAClient urfa) {
    this.lang = lang;
    this.parent_form = parent_form;
    this.urfa = urfa;
    users = new Vector();
    try {
      init();
    }
    catch(Exception e) {
      // A failure in init is dropped with no message, leaving the panel partly built.
      return;
    }
  }

  public void init() throws Exception {

    log = new Logger(this);
    setLayout(new BorderLayout(10,10));
    
    jButton_EditUser.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton_EditUser_actionPerformed(e);
      }
    });
    
    jButton_AddUser.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton_AddUser_actionPerformed(e);
      }
    });
    
    jButton_DelUser.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton_DelUser_actionPerformed(e);
      }
    });
    
    jButton_Refresh.addActionListener(new java.awt.event.ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });


    
    
    jPanel_User_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_AddUser.setText(lang.syn_for("Add"));
    jButton_EditUser.setText(lang.syn_for("Edit"));
    jButton_DelUser.setText(lang.syn_for("Del"));
    jButton_SearchUser.setText(lang.syn_for("Search"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    
    
    add(jPanel_User_Buttons,BorderLayout.NORTH);
    // jPanel_User_Buttons keeps JPanel's default flow layout, so these border positions are not
    // applied and the buttons appear in the order they are added.
    jPanel_User_Buttons.add(jButton_AddUser,BorderLayout.WEST);
    jPanel_User_Buttons.add(jButton_EditUser,BorderLayout.WEST);
    jPanel_User_Buttons.add(jButton_DelUser,BorderLayout.WEST);
    jPanel_User_Buttons.add(jButton_Refresh,BorderLayout.EAST);

    columnNames = new Vector();

    columnNames.add(lang.syn_for("UID"));
    columnNames.add(lang.syn_for("Login"));
    columnNames.add(lang.syn_for("Allowed IP"));
    columnNames.add(lang.syn_for("Mask"));

    // The model holds no rows of its own; each call reads the outer users field, so after refresh
    // assigns a new vector, the same model shows it.
    table_model = new AbstractTableModel() {

        public int getColumnCount() { return columnNames.size(); }

        public int getRowCount() { return users.size(); }

        public Object getValueAt(int r, int c) {
          SysUser su = (SysUser)users.get(r);
		  // Columns map to UID, login, allowed IP and mask; IP and mask are turned into text by
		  // Utils.ip_toString, and any other column index yields an empty string.
		  if(c==0)
			return (Object) new Integer(su.getUID());
		  if(c==1)
		    return (Object) su.getName();
	      if(c==2)
	        return (Object) Utils.ip_toString(su.getIP());	
	      if(c==3)	
	        return (Object) Utils.ip_toString(su.getMask());		
		  return (Object) "";		  
        }

        public Class getColumnClass(int c) {
          // Column 0 reports Integer so JTable uses its number renderer for UIDs, and every other
          // column reports String; each Class object is looked up once and cached in a static
          // field.
          if(c==0) return integerClass == null ?
            (integerClass = classForName("java.lang.Integer")) : integerClass;
          return stringClass == null ?
            (stringClass = classForName("java.lang.String")) : stringClass;
        }

        public String getColumnName(int c) {
          return (String) columnNames.get(c);
        }      
     
        public boolean isCellEditable(int r, int c) { return false; }

        public void setValueAt(int r, int c) {}
      };

    // Under the panel's BorderLayout, a null constraint places the scroll pane in the centre.
    add(jScrollPane_SysUsers,null);
    jTable_SysUsers = new JTableX(table_model);
    jTable_SysUsers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane_SysUsers.getViewport().add(jTable_SysUsers, null);

    jButton_AddUser.setEnabled(false);
    jButton_DelUser.setEnabled(false);
    jButton_EditUser.setEnabled(false);
    jButton_SearchUser.setEnabled(false);
  }

/**
 * Swaps in the new user list, notifies the model so rows and selection match the new list, and
 * re-adds the same table to the viewport.
 */
private void refresh(){
  users = SysUser.getSysUsers(urfa,log,true);
  ((AbstractTableModel)table_model).fireTableDataChanged();
  jScrollPane_SysUsers.getViewport().remove(jTable_SysUsers);
  jTable_SysUsers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  jScrollPane_SysUsers.getViewport().add(jTable_SysUsers);
}

  //IFC
public void refresh_table() {
  refresh();
}

  /**
   * Set to false after the first Refresh click so later refreshes leave the button states alone.
   */
  private boolean first_time = true;

  void jButton_Refresh_actionPerformed(ActionEvent e) {
    refresh();
    if(first_time) {
      jButton_AddUser.setEnabled(true);
      jButton_DelUser.setEnabled(true);
      jButton_EditUser.setEnabled(true);
      jButton_SearchUser.setEnabled(true);
      first_time = false;
    }

  }


void jButton_EditUser_actionPerformed(ActionEvent e) {
   int row_id = jTable_SysUsers.getSelectedRow();
   if(row_id<0)
     return;
   // Row numbers index users directly, since the model maps row r to users.get(r).
   SysUser su = (SysUser)users.get(row_id);
		   
   Dialog_SysUser dlg;
   try {
     // Mode 1 opens the dialog to edit the selected account; Add uses mode 0 with a new SysUser.
     dlg = new Dialog_SysUser(
		parent_form, 
		lang.syn_for("Edit...") , 
		lang, 
		urfa, 
		su,
		1);
     Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension dlg_size = dlg.getSize();

     dlg.setLocation(
			(screen_size.width - dlg_size.width) / 2,
			(screen_size.height - dlg_size.height) / 2);
     dlg.setVisible(true);
     // The list is reloaded only when the dialog reports success; any exception while building or
     // showing it ends the handler with no message.
     if (dlg.ok()) refresh();
   } catch (Exception ex) { return; }
}

void jButton_DelUser_actionPerformed(ActionEvent e) {

   int row_id = jTable_SysUsers.getSelectedRow();
   if(row_id<0)
     return;
   SysUser su = (SysUser)users.get(row_id);
   // The UID is read before the confirmation dialog, so the account removed is the one selected
   // when Del was pressed.
   int system_user_id = su.getUID();

   Dialog_Confirm dlg = new Dialog_Confirm(parent_form,lang);
   if (!dlg.confirm)
     return;
   try {
     // The remote call sequence opens the call by its code, writes the UID argument, sends, then
     // closes the call; a failure is logged and the list is not reloaded.
     urfa.call(17424);
     urfa.putInt(system_user_id);
     urfa.send();
     urfa.end_call();
   } catch (Exception ex) {
     log.log(0, "Error: can't delete system account. Please check utm5_core logs for more information."+ex.getMessage()); return;
   }
   refresh();
}

void jButton_AddUser_actionPerformed(ActionEvent e) {
   SysUser su = new SysUser();
   Dialog_SysUser dlg = new Dialog_SysUser(parent_form, lang.syn_for("Add user") , lang, urfa, su,0);
   Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
   Dimension dlg_size = dlg.getSize();

   dlg.setLocation(
           (screen_size.width - dlg_size.width) / 2,
           (screen_size.height - dlg_size.height) / 2);
   dlg.setVisible(true);

   // Reloads only on success, so a cancelled dialog leaves the table as it was.
   if (dlg.ok()) refresh();
}



 static Class integerClass;
  static Class stringClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, which getColumnClass can
   * throw even though it declares no checked exceptions.
   */
  static Class classForName(String c) {
    try {
      return Class.forName(c);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
