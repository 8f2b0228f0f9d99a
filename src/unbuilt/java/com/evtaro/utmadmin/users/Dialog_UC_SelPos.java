/*
 * Modal picker that lists positions (ID and name) fetched through DBA.DBA_user_contact_get_em and
 * writes the chosen one back into its parent. The constructor runs init, which builds the top
 * strip, downloads the rows, builds the read-only table, adds Ok and Cancel and then shows the
 * dialog, so construction blocks until the user closes it. Ok requires the parent frame to be a
 * Dialog_UserInfo_Contacts, whose id_exec_man and textPosition receive the selection.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_UC_SelPos  extends JDialog{

    private Language lang;
    private URFAClient urfa;

    private Logger log;
    private JFrameX parent_frame;

  private JPanel jPanel_Button_Up;
  private JPanel jPanel_Button_Down;

  private JPanel jPanel_Table;
  
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  public Vector execManList;
  
  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable;
  /**
   * Rows as returned by the download, each a Vector whose element 0 is the ID and element 1 the
   * position name.
   */
  private Vector table_data;
  private Vector columnNames;
  

public Dialog_UC_SelPos(JFrameX parent, String title, Language lang, URFAClient urfa) {

    super(parent, title, true);
    this.setSize(700, 500);

    parent_frame = parent;
    this.lang = lang;
    this.urfa = urfa;

    log = new Logger(this);

    try {
      init();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
   }


  private void init() throws Exception {
      
    jPanel_Button_Up = new JPanel();
    jPanel_Button_Up.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(jPanel_Button_Up, BorderLayout.NORTH);
    
    columnNames = new Vector();
    columnNames.add(lang.syn_for ("ID"));
    columnNames.add(lang.syn_for("Position"));
    
    download();
    showTable();
    
    
    jPanel_Button_Down = new JPanel();
    jPanel_Button_Down.setBorder(BorderFactory.createEtchedBorder());
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Button_Down.add(jButton_Ok);
    jPanel_Button_Down.add(jButton_Cancel);
    
    getContentPane().add(jPanel_Button_Down, BorderLayout.SOUTH);

    jButton_Ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed(e);
      }
    });
    jButton_Cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed(e);
      }
    });
    
    // Because the dialog is modal, show does not return until Ok or Cancel hides it, so pack in
    // the constructor runs only after that.
    this.show();
    
  }
  void jButton_Ok_actionPerformed(ActionEvent e) {
    
      // With no selected row Ok does nothing and the dialog stays open. Element 0 of the selected
      // row is turned to text and parsed, e.g. an ID of 12 sets id_exec_man to 12, and a position
      // "Manager" fills textPosition; a non-numeric ID throws NumberFormatException before
      // anything is written.
      if (jTable.getSelectedRow() < 0) return;

      ((Dialog_UserInfo_Contacts)parent_frame).id_exec_man=
              Integer.valueOf(String.valueOf(((Vector)table_data.get(jTable.getSelectedRow())).get(0)));
      
      ((Dialog_UserInfo_Contacts)parent_frame).textPosition.setText(String.valueOf(((Vector)table_data.get(jTable.getSelectedRow())).get(1)));
      
      setVisible(false);
      dispose();
    }
  
  void jButton_Cancel_actionPerformed(ActionEvent e) {
      setVisible(false);
      dispose();
    }
  
    private void showTable() {

        // The anonymous subclass makes every cell read-only, leaving only row selection.
        jTable = new JTableX(table_data, columnNames) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };

        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getContentPane().add(jScrollPane, java.awt.BorderLayout.CENTER);
        jScrollPane.getViewport().add(jTable, null);

    }

    /**
     * Builds a fresh table from the current table_data and puts it in the scroll pane, which is
     * added to the dialog again.
     */
    private void refreshTable() {

        jScrollPane.getViewport().remove(jTable);
        
        jTable = new JTableX(table_data, columnNames) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };

        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.add(jScrollPane,null);

        jScrollPane.getViewport().add(jTable, null);

    }
    
    /**
     * Replaces table_data with the rows returned for this logger and client; a table built earlier
     * still refers to the previous Vector.
     */
    private void download() {
        table_data = DBA.DBA_user_contact_get_em(log, urfa);
    }
    
}
