/*
 * Shows IP zones as a read-only, single-selection table of ID and name, filled from
 * DBA.get_ipzones_list through the URFA client. In normal mode the table starts empty and Add and
 * Edit stay disabled until the first Refresh loads rows and enables them. Mode 10 adds OK and
 * Cancel buttons, which write the chosen row and a result code into the owning Dialog_ShowIPZones
 * and hide it. Add and Edit open a modal Dialog_AddIPZone centred on screen, and they reload the
 * table when its result shows a change. Every reload builds a new JTableX, so jTable and
 * table_data always describe the rows on screen.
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

public class TabPanel_IPZones extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX   parent_frame;
  /**
   * Set to 0 by the short constructor; only the value 10 changes behaviour, choosing selection
   * mode.
   */
  int show_mode;
  /**
   * Read only by the OK and Cancel handlers, which exist only in mode 10; it is cast to
   * Dialog_ShowIPZones there.
   */
  JDialog owner;

  private JPanel    jPanel_Buttons  = new JPanel();
  private JButton   jButton_Add     = new JButton();
  private JButton   jButton_Edit    = new JButton();
  private JButton   jButton_Del     = new JButton();
  private JButton   jButton_Refresh = new JButton();
  /**
   * True while the buttons wait for the first Refresh to enable them; it is cleared once that
   * happens.
   */
  private boolean   first_time;
  private JScrollPane   jScrollPane = new JScrollPane();
  private JTableX       jTable;
  /**
   * Each row is a Vector with the ID String at index 0 and the name String at index 1; Edit casts
   * both to String.
   */
  private Vector table_data;
  private Vector columnNames;

  private JPanel jPanel_down;
  private JButton jOkBtn;
  private JButton jCancelBtn;


  public TabPanel_IPZones(JFrameX parent_frame, Language lang,URFAClient uc) {
    // Normal mode with no owner dialog, so no OK or Cancel buttons are built.
    this(parent_frame, lang, uc, 0, null);
  }

  public TabPanel_IPZones(JFrameX parent_frame, Language lang, URFAClient uc, int mode, JDialog owner) {
    this.lang = lang;
    this.parent_frame = parent_frame;
    urfa = uc;
    show_mode = mode;
    this.owner = owner;
    log = new Logger(this);

    // Init errors are only printed, so the panel may be left partly built.
    try {
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  public void init() throws Exception {
    this.setLayout(new BorderLayout(10, 10));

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
    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());

    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    this.add(jPanel_Buttons, BorderLayout.NORTH);
    // jPanel_Buttons keeps JPanel's default FlowLayout, which ignores the constraint, so buttons
    // line up in the order they are added.
    jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames = new Vector();
    columnNames.add(new String(lang.syn_for("ID")));
    columnNames.add(new String(lang.syn_for("Name")));

    table_data = new Vector();
    // Cells are never editable in place; zones change only through the dialogs.
    jTable = new JTableX(table_data, columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A null constraint under BorderLayout places the scroll pane in CENTER, so the table fills
    // the space below the buttons.
    this.add(jScrollPane, null);
    jScrollPane.getViewport().add(jTable);

    // mode 10: selection mode with OK/Cancel buttons for the owner dialog
    if(show_mode == 10) {
      jPanel_down = new JPanel();
      this.add(jPanel_down, BorderLayout.SOUTH);

      jOkBtn = new JButton(lang.syn_for("OK"));
      jCancelBtn = new JButton(lang.syn_for("Cancel"));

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

      first_time = false;
    } else {
      // All three buttons start disabled here; jButton_Refresh_actionPerformed enables them after
      // the first load.
      jButton_Add.setEnabled(false);
      jButton_Del.setEnabled(false);
      jButton_Edit.setEnabled(false);
      first_time = true;
    }

  }
  public void refresh_table() {
    _refresh();
  }

  private void _refresh() {
    // Each refresh builds a new table, so any selection is lost.
    jScrollPane.getViewport().remove(jTable);

    table_data = DBA.get_ipzones_list(urfa, lang);
    jTable = new JTableX(table_data, columnNames) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane.getViewport().add(jTable, null);
  }


  void jButton_Edit_actionPerformed(ActionEvent e) {
    int row_id = jTable.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected.
    if (row_id < 0) return;

    Vector data = new Vector();
    // Copies the row's ID and name, e.g. row {"3","local"} gives data ["3","local"] for the
    // dialog.
    data.add( (String) ((Vector)table_data.get(row_id)).get(0) );
    data.add( (String) ((Vector)table_data.get(row_id)).get(1) );

    // Mode 1 with data means edit, while Add passes 0 and null; the dialog is modal, so setVisible
    // blocks and res is read after it closes.
    Dialog_AddIPZone dlg = new Dialog_AddIPZone(parent_frame, this, lang.syn_for("Edit IP-zone"), true, lang, 1, urfa, data);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centres the dialog, e.g. a 1280x1024 screen and a 400x300 dialog give location (440, 362).
    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // The table reloads only when res is above 1, unlike Add, which reloads above 0.
    if(dlg.res > 1) {
      _refresh();
    }
  }

  void jButton_Refresh_actionPerformed(ActionEvent e) {
    _refresh();
    // The first successful click enables the edit buttons, and later clicks only reload.
    if(first_time) {
      jButton_Add.setEnabled(true);
      jButton_Del.setEnabled(true);
      jButton_Edit.setEnabled(true);
      first_time = false;
    }
  }
  void jButton_Del_actionPerformed(ActionEvent e) {
    // Deletion is not carried out; the handler only logs a message.
    log.log(2, lang.syn_for("This function is not supported"));
  }

  void jButton_Add_actionPerformed(ActionEvent e) {
    Dialog_AddIPZone dlg = new Dialog_AddIPZone(parent_frame, this, lang.syn_for("Add IP-zone"), true, lang, 0, urfa, null);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    if(dlg.res > 0) {
      _refresh();
    }
  } //end of jButton_Add_actionPerformed

  private void jOkBtn_actionPerformed(ActionEvent e) {
    int row_id = jTable.getSelectedRow();
    if(row_id < 0) return;
    // The row Vector taken from table_data is handed to the owner as the same object, not a copy.
    Vector row = (Vector) table_data.get(row_id);
    ( (Dialog_ShowIPZones) owner).ipzone_info = row;
    ( (Dialog_ShowIPZones) owner).res = 1;
    // The owner reads res 1 and ipzone_info after the dialog closes.
    owner.hide();
  }

  private void jCancelBtn_actionPerformed(ActionEvent e) {
    ( (Dialog_ShowIPZones) owner).res = 0;
    // res 0 tells the owner that no zone was chosen.
    owner.hide();
  }


} //end of TabPanel_IPZones
