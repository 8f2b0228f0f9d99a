/*
 * Shows the groups of one user in a read-only, single-selection table and lets the operator add or
 * remove group memberships. The rows come from DBA.get_groups_for_user for the stored uid. After
 * each add or delete, the table is rebuilt from that call instead of being edited in place. Add
 * and Del each make a URFA call in a fixed order: call with a function id, put the user id and the
 * group id as ints, send, then end_call. A failed call is logged, and the refresh still runs.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_ShowGroups;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UTabGroups extends JPanel
{
 private Language lang;
 private URFAClient urfa;
 private Logger log;

 private JPanel jPanel;
 private JPanel jPanel_up;
 private JPanel jPanel_down;

 private JScrollPane jScrollPane;
 private JTableX jTable;

 private Vector table_data;
 private Vector column_names;

 private JButton jAddBtn;
 private JButton jDelBtn;
 private JButton jInfoBtn;

 private JFrameX parent_frame;     // Parent frame

 /**
  * uid is the user whose groups are listed, and it is passed to both remote calls.
  */
 private int uid = 0;
 private int aid = 0;

/////////////////////////////////////////////////////////////
 public UTabGroups(JFrameX parent,
                   Language lang,
                   URFAClient urfa,
                   int uid)
 {
  super();
  this.lang = lang;
  this.urfa = urfa;
  this.uid = uid;
  parent_frame = parent;
  log = new Logger(this);
  // init failures are reported through log, so log has to be created on the line above before init
  // runs.
  try { init(); }
  catch (Exception ex)
      {
       log.log(0,
              "Error get groups for this user: "+ex.getMessage());
       ex.printStackTrace();
      }
 }
/////////////////////////////////////////////////////////////
 private void init() throws Exception
 {
  this.setLayout(new BorderLayout(5,5));

  jPanel = new JPanel();
  jPanel.setLayout(new BorderLayout(0,0));
  this.add(jPanel, BorderLayout.CENTER);

  jPanel_up = new JPanel();
  jPanel.add(jPanel_up, BorderLayout.NORTH);
  jPanel_down = new JPanel();
  jPanel_down.setLayout(new BorderLayout(0,0));
  jPanel.add(jPanel_down, BorderLayout.CENTER);

  jScrollPane = new JScrollPane();
  jPanel_down.add(jScrollPane, BorderLayout.CENTER);

  jAddBtn = new JButton(lang.syn_for("Add"));
  jDelBtn = new JButton(lang.syn_for("Del"));
  jInfoBtn = new JButton(lang.syn_for("Info"));

  jPanel_up.add(jAddBtn);
  jPanel_up.add(jDelBtn);

  // Header labels for two columns; column 0 holds the group id string that Del parses.
  column_names = new Vector();
  column_names.add(lang.syn_for("GID"));
  column_names.add(lang.syn_for("Group name"));

  // create_table assigns jTable, so it has to run before the table is placed in the viewport.
  create_table();
  jScrollPane.getViewport().add(jTable);

  // Add button callback
  jAddBtn.addActionListener(new ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                 Button_Add_actionPerformed(e);
                }
             }
            );

  // Del button callback
  jDelBtn.addActionListener(new ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                 Button_Del_actionPerformed(e);
                }
             }
            );

  // Info button callback
  jInfoBtn.addActionListener(new ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                 Button_Info_actionPerformed(e);
                }
             }
            );
 }
/////////////////////////////////////////////////////////////
 private void create_table()
 {
  // table_data is kept as a field because Del looks up the selected row index directly in it,
  // which relies on the table and this vector sharing the same row order.
  table_data = DBA.get_groups_for_user(urfa, uid);
  jTable = new JTableX(table_data, column_names)
               {
                // Returning false for every cell makes the whole table read-only.
                public boolean isCellEditable(int rowIndex, int vColIndex)
                       {
                        return false;
                       }
               };
  jTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
 }
//////////////////////////////////////////////////////
 private void _refresh()
 {
  // The old table is taken out of the viewport before the new one is built from fresh data, so
  // only one table is ever shown; the current selection is lost on each refresh.
  jScrollPane.getViewport().remove(jTable);
  create_table();
  jScrollPane.getViewport().add(jTable);
 }
//////////////////////////////////////////////////////
 public void refresh_table()
 {
  // Public entry point so other code can reload the list the same way Add and Del do.
  _refresh();
 }
//////////////////////////////////////////////////////
 private void Button_Add_actionPerformed(ActionEvent e)
 {
  Dialog_ShowGroups dlg = new Dialog_ShowGroups(parent_frame, lang.syn_for("Groups list"), lang, urfa);
  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  // Centers the dialog on screen; with a 1920x1080 screen and a 400x300 dialog, the location is
  // (760, 390).
  dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
  dlg.setVisible(true);
  //-------------
  if (dlg.res > 0)
     {
      try {
           urfa.call(FuncID.add_group_to_user); // ADD_USER_TO_GROUP
           urfa.putInt(uid);
           urfa.putInt(Integer.parseInt((String)(dlg.group_info.get(0))));
           urfa.send();
           urfa.end_call();
          }
      catch (Exception ex)
          {
           log.log(0, "Error add group to user: "+ex.getMessage());
          }
      // The refresh runs even when the call failed, so the table shows whatever the server now
      // returns.
      _refresh();
     }
 }
//////////////////////////////////////////////////////
 private void Button_Del_actionPerformed(ActionEvent e)
 {
  int row_id = jTable.getSelectedRow();
  // With no row selected there is nothing to delete, and no dialog opens.
  if (row_id < 0) return;

  Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
  // confirm is read right after the dialog is built; if it is false, the method returns without
  // any remote call and without a refresh.
  if (!dlg.confirm) return;
  //-----------------------------
  Vector del_row = (Vector)table_data.get(row_id);
  // For example, a row ("12", "Staff") gives gid 12; a non-numeric id throws before any remote
  // call is made.
  int gid = Integer.parseInt((String)del_row.get(0));
  // When uid is 0, no remote call is made, but the table is still rebuilt below.
  if (uid != 0)
   {
    try{
        urfa.call(FuncID.remove_user_from_group); // DEL_USER_FROM_GROUP
        urfa.putInt(uid);
        urfa.putInt(gid);
        urfa.send();
        urfa.end_call();
       }
       catch (Exception ex)
             {
              (new Logger(null)).log(0,
                                     "Error remove user from group: "+ex.getMessage());
              ex.printStackTrace();
             }
   }
  _refresh();
 }
//////////////////////////////////////////////////////
 private void Button_Info_actionPerformed(ActionEvent e)
 {
  int row_id = jTable.getSelectedRow();
  if (row_id < 0) return;
 }
/////////////////////////////////////////////////////////////
}
