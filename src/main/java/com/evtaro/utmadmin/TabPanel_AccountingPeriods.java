/*
 * Shows accounting periods in a read-only single-selection table, either as an admin tab (any mode
 * other than 10) or inside a selection dialog (mode 10) with OK and Cancel buttons. Data comes
 * from AccountingPeriod.getAccountingPeriods into apids, and the table model reads rows straight
 * from that vector. In tab mode the Add, Del and Edit buttons start disabled and are enabled by
 * the first Refresh. Add and Edit open Dialog_AccountingPeriod and reload the table when it
 * reports success. In dialog mode OK passes the selected row's column-1 value to the owning
 * Dialog_ShowDiscountPeriods and hides it.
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
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabPanel_AccountingPeriods extends JPanel
{
  Language lang;
  private URFAClient   urfa;
  private Logger   log;
  /**
   * Vector of AccountingPeriod, replaced as a whole on each reload; the table model indexes it by
   * row.
   */
  Vector    apids;
  private JFrameX parent_frame;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Add = new JButton();
  private JButton jButton_Edit = new JButton();
  private JButton jButton_Del = new JButton();
  private JButton jButton_Refresh = new JButton();
  /**
   * Set only in tab mode and cleared by the first Refresh, which enables the edit buttons.
   */
  private boolean first_time;

  private JPanel jPanel_down;
  private JButton  jOkBtn;
  private JButton  jCancelBtn;

  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable;
  private TableModel table_model;
  Vector column_names;
  /**
   * 10 selects dialog mode; any other value gives tab mode.
   */
  private int    show_mode;
  /**
   * Only used in mode 10, where OK and Cancel cast it to Dialog_ShowDiscountPeriods.
   */
  private JDialog owner;
  private int     res;

  public boolean ok()
  {
   return res != 0;
  }

  public TabPanel_AccountingPeriods(JFrameX parent_frame, Language lang, URFAClient urfa)
  {
   // Tab mode: mode 0 and no owning dialog.
   this(parent_frame, lang, urfa, 0, null);
  }

  public TabPanel_AccountingPeriods(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner)
  {
   this.lang = lang;
   this.parent_frame = parent_frame;
   this.urfa = urfa;
   show_mode  = mode;
   this.owner = owner;
   log = new Logger(this);
   res = 0;
   // If init() throws, the stack trace is printed and the panel stays partly built.
   try
   {
    apids = new Vector();

    init();
   }
   catch (Exception e)
   {
    e.printStackTrace();
   }
  }

  public void init() throws Exception
  {
   setLayout(new BorderLayout(10,10));
   jButton_Edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Edit_actionPerformed(e);
      }
   });
   jButton_Add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Add_actionPerformed(e);
      }
   });
   jButton_Del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Del_actionPerformed(e);
      }
   });
   jButton_Refresh.addActionListener(new ActionListener() {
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

   add(jPanel_Buttons, BorderLayout.NORTH);
   // JPanel's default FlowLayout ignores the WEST constraint, so the buttons appear left to right
   // in the order added.
   jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
   jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST);
   jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);

   // getValueAt passes the column index straight to getColumnValue, so this order decides which
   // value each header labels.
   column_names = new Vector();
   column_names.add("ID");
   column_names.add("Serial ID");
   column_names.add(lang.syn_for("Begin date"));
   column_names.add(lang.syn_for("End date"));
   column_names.add(lang.syn_for("Periodic type"));
   column_names.add(lang.syn_for("Following period ID"));
   column_names.add(lang.syn_for("Canonical length"));

   // Read-only model over the loaded accounting periods
   table_model = new AbstractTableModel()
                 {
                  public String getColumnName(int col)
                  {
                   return (String)column_names.get(col);
                  }

                  public int getRowCount()
                  {
                   return apids.size();
                  }

                  public int getColumnCount()
                  {
                   return column_names.size();
                  }

                  public Object getValueAt(int row, int col)
                  {
                   return ((AccountingPeriod)apids.get(row)).getColumnValue(col);
                  }
                 };
   jTable = new JTableX(table_model);
   jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   // Column settings are keyed by the class name plus "t1", giving
   // "com.evtaro.utmadmin.TabPanel_AccountingPeriodst1".
   jTable.loadProperties(new StringBuffer()
                         .append(getClass().getName())
                         .append("t1").toString()
                        );

   // A null constraint in BorderLayout places the scroll pane in CENTER.
   add(jScrollPane, null);
   jScrollPane.getViewport().add(jTable);

   // Selection mode: the panel lives in a dialog with OK/Cancel buttons
   if(show_mode == 10)
   {
    jPanel_down = new JPanel();
    add(jPanel_down, BorderLayout.SOUTH);
    jOkBtn = new JButton(lang.syn_for("OK"));
    jCancelBtn = new JButton(lang.syn_for("Cancel"));
    jPanel_down.add(jOkBtn);
    jPanel_down.add(jCancelBtn);
    jOkBtn.addActionListener(
                             new ActionListener()
                             {
                              public void actionPerformed(ActionEvent e)
                              {
                               jOkBtn_actionPerformed(e);
                              }
                             }
                            );

   jCancelBtn.addActionListener(
                                new ActionListener()
                                {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                  jCancelBtn_actionPerformed(e);
                                 }
                                }
                               );
  }
  else
  {
   // Tab mode starts with an empty table, so editing is blocked until Refresh has loaded data.
   jButton_Add.setEnabled(false);
   jButton_Del.setEnabled(false);
   jButton_Edit.setEnabled(false);
   first_time = true;
  }
 }

 public void refresh_table()
 {
  // The model fires no change event, so the table is removed from the viewport and added back
  // around the reload to make it show the new apids.
  jScrollPane.getViewport().remove(jTable);
  refresh();
  jScrollPane.getViewport().add(jTable);
 }

 private void refresh()
 {
  apids = AccountingPeriod.getAccountingPeriods(urfa, log, true);
  jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 }

 void jButton_Edit_actionPerformed(ActionEvent e)
 {
  int row_id = jTable.getSelectedRow();
  // Does nothing when no row is selected.
  if(row_id < 0) return;

  int id = ((AccountingPeriod)apids.get(row_id)).getAPID();

  Dialog_AccountingPeriod dlg;
  // In dialog mode the editor is parented to the owning dialog, otherwise to the frame; mode 1
  // with the period id opens it for editing.
  if(show_mode == 10)
  dlg = new Dialog_AccountingPeriod
             (owner, lang.syn_for("Add accounting period"), lang, urfa, 1, id);
  else
  dlg = new Dialog_AccountingPeriod
             (parent_frame, lang.syn_for("Add accounting period"), lang, urfa, 1, id);

  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  // Centers the dialog: screen size minus dialog size, halved, on each axis.
  dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
  dlg.setVisible(true);

  if(dlg.ok()) refresh_table();

 }

 void jButton_Refresh_actionPerformed(ActionEvent e)
 {
  refresh_table();
  // Only the first Refresh in tab mode enables the buttons.
  if(first_time)
  {
   jButton_Add.setEnabled(true);
   jButton_Del.setEnabled(true);
   jButton_Edit.setEnabled(true);
   first_time = false;
  }
 }

 void jButton_Del_actionPerformed(ActionEvent e)
 {
  // Delete is not implemented here; it only logs a level-2 message.
  log.log(2, lang.syn_for("This function is not supported"));
 }

 void jButton_Add_actionPerformed(ActionEvent e)
 {
  Dialog_AccountingPeriod dlg;
  if(show_mode == 10)
  dlg = new Dialog_AccountingPeriod
             (owner, lang.syn_for("Add accounting period"), lang, urfa, 0, 0);
  else
  dlg = new Dialog_AccountingPeriod
             (parent_frame, lang.syn_for("Add accounting period"), lang, urfa, 0, 0);

  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension dlg_size = dlg.getSize();
  dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
  dlg.setVisible(true);

  if(dlg.ok()) refresh_table();

 }

 /**
  * Returns 0 when nothing is selected, otherwise the column-1 (Serial ID) value, which must be an
  * Integer or the cast throws ClassCastException.
  */
 public int get_selected_ap()
 {
  int row_id = jTable.getSelectedRow();
  if(row_id < 0) 
   return 0;
  Integer selected_apid = (Integer)jTable.getValueAt(row_id, 1);
  return selected_apid.intValue();
 }

 private void jOkBtn_actionPerformed(ActionEvent e)
 {
  int row_id = jTable.getSelectedRow();
  if(row_id < 0) return;
  // The column-1 value is turned into a string inside a one-element vector, for example 42 becomes
  // "42", before res is set to 1 and the dialog is hidden.
  Vector info = new Vector();
  info.add(new StringBuffer()
           .append("")
           .append(jTable.getValueAt(row_id, 1))
           .toString()
          );
  ((Dialog_ShowDiscountPeriods)owner).discount_period_info = info; 
  ((Dialog_ShowDiscountPeriods)owner).res               = 1; 
  owner.hide();
 }

 /**
  * Sets res to 0 so the owning dialog sees no selection, then hides it.
  */
 private void jCancelBtn_actionPerformed(ActionEvent e)
 {
  ((Dialog_ShowDiscountPeriods)owner).res = 0;
  owner.hide();
 }

}
