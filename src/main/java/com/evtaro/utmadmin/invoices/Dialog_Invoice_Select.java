/*
 * A modal dialog that lists the invoices DBA.DBA_get_invc_lst_addpay returns for uid and aid, and
 * writes the chosen one back into the Dialog_AddPayment that opened it. init builds the column
 * headers, loads rows and a per-account map through download, builds the table, adds the buttons
 * and shows the dialog. Because the dialog is modal, construction returns only after the user
 * closes it. Ok copies the selected row and its map entry into the parent's fields and then closes
 * the dialog. isReady tells the caller whether a row was taken.
 */
package com.evtaro.utmadmin.invoices;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_Invoice_Select extends JDialog {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JFrameX parent_frame;
    private JPanel jPanel_Button_Up, jPanel_Button_Down, jPanel_Table;
    private JButton jButton_Ok, jButton_Cancel;
    private JScrollPane     jScrollPane = new JScrollPane();
    private JTableX jTable;
    /**
     * Each table_data row is a Vector: 0 is the account id as Integer, 1 the internal number, 3
     * the date, 4 the sum as Double, and 6 a Double copied to parent.sum. For each account id,
     * pay_map holds a Vector with an Integer at 0 and a Double at 1.
     */
    private Vector table_data, topayment_data;
    private TreeMap pay_map;
    private Vector columnNames;
    Dialog_AddPayment parent;
    int uid, aid;
    /**
     * Set to true only when Ok takes a selected row, and left false on Cancel or closing.
     */
    public boolean isReady = false;

    public Dialog_Invoice_Select(JFrameX parent_frame, String title, Dialog_AddPayment parent, Language lang, URFAClient urfa, int uid, int aid) {
        super(parent_frame, title, true);
        this.setSize(700, 500);
        this.parent_frame = parent_frame;
        this.parent=parent;
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        this.aid = aid;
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

        columnNames.add(lang.syn_for("Account"));
        columnNames.add(lang.syn_for("Internal number"));
        columnNames.add(lang.syn_for("External number"));
        columnNames.add(lang.syn_for("Date"));
        columnNames.add(lang.syn_for("Sum"));
        columnNames.add(lang.syn_for("Sum in currency"));
        columnNames.add(lang.syn_for("MU"));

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
        // show blocks here until dispose, because the dialog was created modal.
        show();

    }

    void jButton_Ok_actionPerformed(ActionEvent e) {
    	// With no rows or no selection, Ok does nothing and the dialog stays open.
    	if( table_data.size() > 0 && jTable.getSelectedRow() != -1 ){
    		// The value at index 1 goes through its string form into an Integer, so a non-numeric
    		// value throws NumberFormatException out of the listener.
    		parent.payment_to_invoice  = Integer.valueOf( String.valueOf( ((Vector)table_data.get( jTable.getSelectedRow() )).get( 1 )));
    		// The label reads as: number, the translated "from", the date, the translated "by
    		// sum", then the sum from Utils.do_round_to_str with 2.
    		parent.jPaymentToInvoice.setText(String.valueOf( ((Vector)table_data.get( jTable.getSelectedRow() )).get( 1 )) + " "+ lang.syn_for("from") + " " + String.valueOf( ((Vector)table_data.get( jTable.getSelectedRow() )).get( 3 )) + " "+ lang.syn_for("by sum") +" " +Utils.do_round_to_str(2, ((Double) ((Vector)table_data.get( jTable.getSelectedRow() )).get( 4 )).doubleValue()));
    		Integer AID = (Integer) ((Vector)table_data.get( jTable.getSelectedRow() )).get( 0 );
    		// The account id from column 0 selects that account's pair of values; an id missing
    		// from the map gives null and the gets below throw.
    		topayment_data = (Vector) pay_map.get(AID);
    		System.out.println("table_data = " + table_data );
    		parent.sum = (Double)((Vector)table_data.get( jTable.getSelectedRow() )).get( 6 );
    		parent.binded_currency = (Integer)topayment_data.get( 0 );
    		parent.personal_coef = (Double)topayment_data.get( 1 );
    		// The parent is notified only after all of its fields are filled.
    		parent.setSelectedAid(AID);
    		parent.invoiceSelectedNow(true);
             isReady = true;
    		this.setVisible(false);
    		this.dispose();
    	}
    }
    
    
    void jButton_Cancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
        this.dispose();
    }

    private void showTable() {
        jTable = new InvoiceSelectTable(this, table_data, columnNames);

        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The properties key is the class name with "t1" appended, because the char operands
        // concatenate onto the String.
        jTable.loadProperties(this.getClass().getName() + 't' + '1');
        getContentPane().add(jScrollPane, java.awt.BorderLayout.CENTER);
        jScrollPane.getViewport().add(jTable, null);
    }

    private void refreshTable() {
        jScrollPane.getViewport().remove(jTable);
        showTable();
    }


    /**
     * Must run before showTable, which builds the table from table_data. Element 0 of the result
     * is the row Vector and element 1 the TreeMap.
     */
    private void download() {
        Vector all_data = DBA.DBA_get_invc_lst_addpay(log, urfa, uid, aid);
        table_data = (Vector)all_data.get( 0 );
        System.out.println("DBA_get_invc_lst_addpay - success, table_data = " + table_data.toString());
        pay_map = (TreeMap) all_data.get( 1 );
      
    }
}
