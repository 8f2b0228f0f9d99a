/*
 * A modal dialog for composing a new invoice for account aid. An Invoice object owns the
 * positions, and table_data is a Vector snapshot from inv.toVector, shown through an inline table
 * model that has an extra blank row for adding positions. Every edit or delete goes to inv first;
 * refreshTable then recalculates sums, takes a new snapshot and rebuilds the JTableX. Ok saves the
 * invoice through the client, generates a type 5 document with the invoice id as base id, and
 * shows it in Dialog_docView before closing. init does not show this dialog, so the caller shows
 * it after construction.
 */
package com.evtaro.utmadmin.invoices;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.acts.UTMDocument;

import java.awt.BorderLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Dialog_New_Invoice extends JDialog {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JFrameX parent_frame;
    private JPanel jPanel_Button_Up, jPanel_Button_Down, jPanel_Table;
    private JButton jButton_Ok, jButton_Cancel;
    private PopupMenu MyMenu;
    private JScrollPane     jScrollPane = new JScrollPane();
    private JTableX jTable;
    Vector table_data;
    private Vector topayment_data;
    private TreeMap pay_map;
    Vector columnNames;
    private TableModel table_model;
    private TableSorter sorter;
    Invoice inv;
    int uid, aid;
    public boolean isReady = false;

    public Dialog_New_Invoice(JFrameX parent_frame, String title, Language lang, URFAClient urfa, int uid, int aid) {
        super(parent_frame, title, true);

        this.parent_frame = parent_frame;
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
    	// Invoice is created for aid with the current date.
    	inv = new Invoice( aid, new Date() );
        jPanel_Button_Up = new JPanel();
        jPanel_Button_Up.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(jPanel_Button_Up, BorderLayout.NORTH);

        columnNames = new Vector();

        columnNames.add(lang.syn_for("Position name"));
        columnNames.add(lang.syn_for("Quantity"));
        columnNames.add(lang.syn_for("Base cost"));
        columnNames.add(lang.syn_for("Cost"));

        jPanel_Button_Down = new JPanel();
        jPanel_Button_Down.setBorder(BorderFactory.createEtchedBorder());

        jButton_Ok = new JButton(lang.syn_for("Ok"));
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Button_Down.add(jButton_Ok);
        jPanel_Button_Down.add(jButton_Cancel);

        getContentPane().add(jPanel_Button_Down, BorderLayout.SOUTH);
        // the extra last row is an empty line for entering a new position name
        table_model = new AbstractTableModel() {
            public int getColumnCount()                                  { return columnNames.size(); }
            // One more than the stored rows, for the blank entry row.
            public int getRowCount()                                     { return table_data.size()+1;   }
            public Object getValueAt(int row, int col)                   { 
            	// The extra row reads as "" so the table can render it before anything is entered; under
            	// a number column (typed from row 0) it reads as null, which that renderer shows empty.
            	if( row == table_data.size() )
            		return col == 0 || row == 0 ? "" : null; 
            	return ((Vector)table_data.get(row)).get(col); 
            }    
            // Column types come from row 0. init adds a default position first, so row 0 is real;
            // with no positions, row 0 is the blank row and reads "" in every column, so getClass
            // never sees null.
            public Class getColumnClass(int col)                         { return getValueAt(0,col).getClass();} 
            public String getColumnName(int column)                      { return ((String)columnNames.get(column));}     
            // In the blank row only the name cell is editable; every cell of a stored row is
            // editable.
            public boolean isCellEditable(int row, int col) {
	            if( row == table_data.size() &&  col != 0 )
	            	return false;
            	 return true; 
            } 
            public void setValueAt(Object o, int row, int col){
				// The blank row's index equals inv.get_size() while table_data mirrors inv, so
				// typing a name there adds a new position.
				if( row == inv.get_size() ) {
					inv.addItem((String)o);
				}
	            else{
					// The row's current name and base cost identify the position inside inv, and
					// the new value is passed as a String along with the column.
					String name = (String) ((Vector)table_data.get(row)).get(0);
					Double base_cost =(Double)((Vector)table_data.get(row)).get(2);
	                inv.setValueAt( name, base_cost, col, String.valueOf(o) );
					((Vector)table_data.get(row)).set(col, o);
	            }
	            // Rebuilds the whole table after each edit, so selection and the view row order
	            // start fresh.
	            refreshTable();
            } 
        };
        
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
        // A default position is added, with three 1.0 values. download must then run before
        // showTable, because the model reads table_data.
        inv.addItem(lang.syn_for("ISP service fee"), 1.0, 1.0, 1.0);	
        download();
        showTable();
    }

    void jButton_Ok_actionPerformed(ActionEvent e) {
    	
    	// get_id is read only after SaveInvoice, and that id becomes the base id of the type 5
    	// document generated for uid 0 with template 0.
    	inv.SaveInvoice(urfa);
    	UTMDocument ud = new UTMDocument();
		ud.setUrfa( urfa );
		ud.setUid( 0 );
		ud.setBaseId( inv.get_id());
		ud.setDocTemplateId(0);
		ud.setDocTypeId(5);//invoice
		ud.generate();
		Dialog_docView dlg = new Dialog_docView(parent_frame, "", lang, ud );
		dlg.show();
    	
        this.setVisible(false);
        this.dispose();
    }

    void jButton_Cancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
        this.dispose();
    }

    private void showTable() {
    	MyMenu = new PopupMenu();
    	MenuItem mi = new MenuItem(lang.syn_for("Delete"));
    	mi.addActionListener(
    			new ActionListener()
    			{
    				public void actionPerformed(ActionEvent e) {
    				      Button_Delete_actionPerformed(e);
    				}
    			});
    	MyMenu.add(mi);

    	// A new TableFilter over the same model and a new popup with a Delete item are made on
    	// every rebuild.
    	sorter = new TableFilter(table_model);
    	jTable = new JTableX(sorter, MyMenu);

        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The properties key is the class name with "t1" appended, as the chars concatenate onto
        // the String.
        jTable.loadProperties(this.getClass().getName() + 't' + '1');
        
        TableColumn column = jTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(300);
        getContentPane().add(jScrollPane, java.awt.BorderLayout.CENTER);
        jScrollPane.getViewport().add(jTable, null);
    }

    /**
     * The order matters: sums are recalculated in inv before the snapshot is retaken, and the
     * snapshot is retaken before the table that reads it is rebuilt.
     */
    final void refreshTable() {
    	inv.recalculate_sum_cost();
    	download();
        jScrollPane.getViewport().remove(jTable);
        showTable();
    }

	private void Button_Delete_actionPerformed(ActionEvent e) {
		int row = jTable.getSelectedRow();
		// Ignores a missing selection and the blank entry row, which has no stored position.
		if (row < 0 || row >= table_data.size())
			return;
		// Name and base cost identify the position to remove from inv, and the table is then
		// rebuilt from the updated invoice.
		String name = (String) ((Vector)table_data.get(row)).get(0);
		Double base_cost =(Double)((Vector)table_data.get(row)).get(2);
		inv.deleteValueAt(name, base_cost);
		refreshTable();
	}

    private void download() {
        // Replaces table_data with a fresh Vector from inv rather than updating the old one.
        table_data = inv.toVector();
    }
}
