/*
 * Swing panel that lists telephony zones in a single-selection table and lets the user add, edit,
 * delete and reload them. The zone list lives in the package-visible telzones Vector, which
 * TelZoneTableModel reads directly together with column_names. Both must therefore be filled
 * before the table renders. Each change button either opens a dialog or sends a removal through
 * TelZone, and on success calls refresh_table(true) to reload from the server through URFAClient.
 * In mode 0 the change buttons start disabled and the table stays empty until Refresh is pressed;
 * any other mode loads the cached list at once.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class TabPanel_TelZones extends JPanel
{

  private Language lang;
  private URFAClient urfa;
  private Logger log;
  /**
   * Table rows, one TelZone each in display order. The whole Vector is replaced on every refresh,
   * so a selected row index from jTable maps straight into it.
   */
  Vector telzones;

  private JFrameX   parent_frame;
  private JPanel    jPanel_Buttons  = new JPanel();
  private JButton   jButton_Add     = new JButton();
  private JButton   jButton_Edit    = new JButton();
  private JButton   jButton_Del     = new JButton();
  private JButton   jButton_Refresh = new JButton();

  private boolean first_time;
  private javax.swing.JPanel jPanel_down;
  private javax.swing.JButton jCancelBtn;
  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable;
  private TableModel table_model;
  /**
   * Translated header texts. Their count sets the column count in TelZoneTableModel, so the four
   * entries here must line up with the four columns its getValueAt fills.
   */
  Vector  column_names;

  private JDialog owner;

  /**
   * Shared formatter for the "Created on" column, read statically by TelZoneTableModel.
   */
  static final java.text.DateFormat dformat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);

  private int res;
  private int show_mode; // 0 - select only, 1 - all controls
  public boolean ok() { return res!=0; }


  /**
   * Convenience constructor for select-only mode 0 with no owning dialog.
   */
  public TabPanel_TelZones(JFrameX parent_frame, Language lang, URFAClient urfa) {
    this(parent_frame, lang, urfa, 0,null);
  }

  /**
   * The collaborators are stored before init() because init() builds labels through lang and may
   * load data through urfa. An exception from init is only printed, which leaves the panel partly
   * built.
   */
  public TabPanel_TelZones(JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner)
  {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa = urfa;
    this.owner = owner;
    show_mode=mode;
    log = new Logger(this);
    telzones = new Vector();
    try
    {
      init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  public void init() throws Exception
  {
    this.setLayout( new BorderLayout(10,10) );

    jButton_Edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_actionPerformed(e);
      }
    });
    jButton_Del.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Del_actionPerformed(e);
      }
    });
    jButton_Refresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });


    jPanel_Buttons.setBorder( BorderFactory.createEtchedBorder() );
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    add( jPanel_Buttons, BorderLayout.NORTH );
    jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    column_names = new Vector();
    column_names.add(lang.syn_for("ID"));
    column_names.add(lang.syn_for("Name"));
    column_names.add(lang.syn_for("Created on"));
    column_names.add(lang.syn_for("Directions included"));
    // The model is created after column_names is filled, because getColumnCount reads that list.
    table_model = new TelZoneTableModel(this);
    jTable=new JTableX(table_model);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A null constraint under BorderLayout places the scroll pane in the CENTER region.
    add(jScrollPane, null);
    jScrollPane.getViewport().add(jTable);
    // Select-only mode leaves the table empty and the change buttons off; pressing Refresh turns
    // both on.
    if (show_mode==0) {
      jButton_Add.setEnabled(false);
      jButton_Del.setEnabled(false);
      jButton_Edit.setEnabled(false);
    }
    else refresh_table(false);
  }

  public void refresh_table() {
    refresh_table(false);
  }
  /**
   * The table is detached from the viewport while the telzones reference is swapped and the model
   * notifies its listeners, then reattached. force true rereads from the server. false reuses the
   * TelZone cache if it has ever been loaded.
   */
  public void refresh_table(boolean force) {
    jScrollPane.getViewport().remove(jTable);
    telzones = TelZone.getTelZones(urfa, log, force);
    ((TelZoneTableModel)table_model).fireTableDataChanged();
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane.getViewport().add(jTable);
  }

  /**
   * Does nothing without a selection. Otherwise it opens the dialog in mode 1 for the selected
   * zone's id and centres it on screen: a 1280x1024 screen and a 400x300 dialog give location
   * (440, 362). The list is reloaded only when the dialog reports ok().
   */
  void jButton_Edit_actionPerformed(ActionEvent e) {
    int row= jTable.getSelectedRow();
    if (row<0) return;
    TelZone tz = (TelZone) telzones.get(row);
    int zone_id = tz.getTZID();
    Dialog_AddTelZone dlg = new Dialog_AddTelZone(parent_frame, lang.syn_for("Edit telephony zone"), lang, urfa, 1, zone_id);
    Dimension screen_size =  Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );
    dlg.setVisible(true);
    if (dlg.ok()) refresh_table(true);
  }

  /**
   * A forced reload here also enables the change buttons, which is how select-only mode switches
   * to full editing.
   */
  void jButton_Refresh_actionPerformed(ActionEvent e) {
    refresh_table(true);
    jButton_Add.setEnabled(true);
    jButton_Del.setEnabled(true);
    jButton_Edit.setEnabled(true);
  }

  /**
   * Confirmation is asked before the selection is checked, so the confirm dialog appears even when
   * no row is selected. The table reloads only when TelZone.removeTelZone reports success, which
   * needs a server result of 0.
   */
  void jButton_Del_actionPerformed(ActionEvent e) {
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
    if (!dlg.confirm) return;
    int row=jTable.getSelectedRow();
    if (row<0) return;
    int zone_id = ( (TelZone)telzones.get(row)).getTZID();
    if (TelZone.removeTelZone(zone_id, urfa, log)) refresh_table(true);

  }

  /**
   * Mode 0 with id 0 opens the same dialog for creating a new zone. It is centred like the edit
   * dialog, and the list reloads only on ok().
   */
  void jButton_Add_actionPerformed(ActionEvent e) {
    Dialog_AddTelZone dlg = new Dialog_AddTelZone(parent_frame, lang.syn_for("Add telephony zone"), lang, urfa, 0, 0);
    Dimension screen_size =  Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation( (screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2 );
    dlg.setVisible(true);
    if (dlg.ok()) refresh_table(true);
  }

  public int getSelectedRow() {
    return jTable.getSelectedRow();
  }
  /**
   * Returns the TelZone under the selection, or null when nothing is selected.
   */
  public TelZone getSelectedZone() {
    int row= jTable.getSelectedRow();
    if (row<0) return null;
    TelZone tz = (TelZone) telzones.get(row);
    return tz;
  }

}
