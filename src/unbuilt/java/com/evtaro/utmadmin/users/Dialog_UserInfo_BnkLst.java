/*
 * Modal bank picker: the caller supplies the rows and column names, shows the dialog, and after it
 * closes reads bankId and selBankRow. Select takes the highlighted row, stores it and the integer
 * parsed from its first element, then hides and disposes the dialog.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_UserInfo_BnkLst extends JDialog {

    private JFrame frame;
    private Language lang;
    Container contentPane;
    private JPanel jPanel = new JPanel();
    private JButton jButton_Select;
    private JScrollPane jScrollPane_Settings = new JScrollPane();
    private JTableX jTable_BankList;
    public Vector bankList;
    /**
     * Stays -1 unless Select ran with a row selected, so -1 tells the caller the dialog was closed
     * without a choice.
     */
    public int bankId = -1;
    public Vector selBankRow;
    
    
  public Dialog_UserInfo_BnkLst( JFrame parent_frame, Language lang, Vector bankList, Vector columnNames)
  {
    super(parent_frame, "Banks list", true);
    this.setSize(900, 300);
    this.setResizable(true);

    this.lang = lang;
    this.bankList = bankList;

    contentPane = getContentPane();
    
    jButton_Select = new JButton ();
    jButton_Select.setText(lang.syn_for("Select"));
    jButton_Select.addActionListener(
       new ActionListener ()
          {
            public void actionPerformed (ActionEvent e)
            {
              jButton_Select_actionPerformed (e);
             }
          }
     );
    
    // The table is built directly on bankList, and every cell is read-only so the table serves
    // only for selection.
    jTable_BankList = new JTableX(bankList, columnNames){
      
      
      public boolean isCellEditable(int rowIndex, int vColIndex) {
            return false;
      }
      
    };
    
    jTable_BankList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    jScrollPane_Settings.getViewport().add(jTable_BankList, null);
    
    jPanel.add(jButton_Select, BorderLayout.WEST);
    jPanel.setBorder(BorderFactory.createEtchedBorder());
    
    contentPane.add(jPanel, BorderLayout.NORTH);
    // A null constraint under the content pane's BorderLayout puts the scroll pane in the centre,
    // below the button strip.
    contentPane.add(jScrollPane_Settings, null);
   }
  
  
  void jButton_Select_actionPerformed (ActionEvent e)
  {
       int rowId = jTable_BankList.getSelectedRow();
       // No selection leaves the dialog open. Otherwise bankId comes from element 0 of the row,
       // e.g. a row starting with "42" gives 42; the view row index is used directly as the index
       // into bankList.
       if (rowId < 0) return;
       
       selBankRow =  (Vector) bankList.get(rowId); 
       
       bankId = Integer.valueOf(String.valueOf(selBankRow.get(0)));
       
       setVisible(false);
       dispose();
  }
}
