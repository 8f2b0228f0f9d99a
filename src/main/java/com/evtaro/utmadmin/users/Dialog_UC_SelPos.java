/*
 * Shows a modal list of positions fetched through DBA and, on Ok, writes the chosen position's ID
 * and name back into the parent contacts dialog. init builds the panels, downloads the rows before
 * building the table, and then shows the dialog. Because the dialog is modal, the constructor does
 * not get past init until Ok or Cancel closes it. The parent passed in must be a
 * Dialog_UserInfo_Contacts, since the Ok handler casts it to that type.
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

public class Dialog_UC_SelPos extends JDialog
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JFrameX parent_frame;
    private JPanel jPanel_Button_Up;
    private JPanel jPanel_Button_Down;
    private JPanel jPanel_Table;

    private JButton jButton_Ok;
    private JButton jButton_Cancel;

    public  Vector execManList;
    
    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX  jTable;
    private Vector table_data;
    private Vector columnNames;

    public Dialog_UC_SelPos(JFrameX parent, String title, Language lang, URFAClient urfa)
    {
      super(parent, title, true);

      setSize(700, 500);
      this.parent_frame = parent;
      this.lang = lang;
      this.urfa = urfa;
      this.log = new Logger(this);

      try {
        init();
        pack();
      } catch(Exception ex) { ex.printStackTrace(); }
    }
    
    private void init() throws Exception
    {
        
            // make a top panel
                jPanel_Button_Up = new JPanel();
                // An empty bordered strip across the top of the dialog.
                jPanel_Button_Up.setBorder(BorderFactory.createEtchedBorder());
                getContentPane().add(jPanel_Button_Up, BorderLayout.NORTH);
            
            
            //make a center panel
                columnNames = new Vector();
                columnNames.add(lang.syn_for("ID"));
                columnNames.add(lang.syn_for("Position"));
                // download must run before showTable, because the table is built from table_data.
                download();
                showTable();
            
            // make a bottom panel
                jPanel_Button_Down = new JPanel();
                jPanel_Button_Down.setBorder(BorderFactory.createEtchedBorder());
                jButton_Ok = new JButton(lang.syn_for("Ok"));
                jButton_Cancel = new JButton(lang.syn_for("Cancel"));
                jPanel_Button_Down.add(jButton_Ok);
                jPanel_Button_Down.add(jButton_Cancel);
                getContentPane().add(jPanel_Button_Down, BorderLayout.SOUTH);

                jButton_Ok.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); } });
                jButton_Cancel.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); } });

        // Being modal, show blocks here until Ok or Cancel hides the dialog.
        show();
    }

    void jButton_Ok_actionPerformed(ActionEvent e) 
    { 
        // With no selection the dialog stays open. The selected row indexes table_data directly.
        // Item 0 is the ID, converted to an Integer through its string form (7 or "7" both give
        // 7). Item 1 is the position name placed in the parent's text field.
        if (jTable.getSelectedRow() < 0) return;
        ((Dialog_UserInfo_Contacts)parent_frame).id_exec_man = Integer.valueOf(String.valueOf(((Vector)table_data.get(jTable.getSelectedRow())).get(0)));
        ((Dialog_UserInfo_Contacts)parent_frame).textPosition.setText(String.valueOf(((Vector)table_data.get(jTable.getSelectedRow())).get(1)));
        setVisible(false); dispose(); 
    }
    
    void jButton_Cancel_actionPerformed(ActionEvent e) { setVisible(false); dispose(); }
        
    /**
     * Wraps table_data and columnNames in a read-only, single-selection table inside the scroll
     * pane at the centre.
     */
    private void showTable(){
      //add the table of values to the content pane
      jTable = new JTableX(table_data, columnNames)
      {
        public boolean isCellEditable(int rowIndex, int vColIndex) { return false; }
      };
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      getContentPane().add(jScrollPane, BorderLayout.CENTER);
      jScrollPane.getViewport().add(jTable, null);
    }
    
    /**
     * Builds a fresh table over the current table_data and swaps it into the viewport in place of
     * the old one, keeping table rows and table_data indexes in step.
     */
    private void refreshTable()
    {
      jScrollPane.getViewport().remove(jTable);
      jTable = new JTableX(table_data, columnNames)
      {
        public boolean isCellEditable(int rowIndex, int vColIndex) { return false; }
      };
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      add(jScrollPane, null);
      jScrollPane.getViewport().add(jTable, null);
    }
     
    private void download(){
        // Each element is read as a row Vector with the ID first and the position name second, as
        // both the table and the Ok handler expect.
        table_data = DBA.DBA_user_contact_get_em(log, urfa);        
    }     
    
}
