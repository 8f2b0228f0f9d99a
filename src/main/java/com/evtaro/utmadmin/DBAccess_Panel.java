/*
 * Swing panel where an administrator types a SELECT query, sends it to the server with the
 * proceed_sql URFA function, and sees the rows in a sortable table. Proceed runs four steps in
 * order: validate_query checks the text, run_request fills table_data with rows,
 * create_table_header derives column_names from the query text, and create_table builds a new
 * JTableX over those two shared vectors. When a step fails, delete_table puts a one-cell
 * placeholder in place of the table. The query text stays in sql_query between the steps.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DBAccess_Panel extends JPanel {

    /**
     * Last trimmed query text; validate_query and create_table_header read it, so it must be set
     * before they run.
     */
    String sql_query = "";
    private Language lang;
    private JTableX jTable = null;
    /**
     * Rows as Vectors of Strings, one entry per column, read live by the table model.
     */
    Vector table_data = new Vector();
    /**
     * Header names, one per column; its size is the table's column count.
     */
    Vector column_names = new Vector();
    private TableModel table_model;
    private TableSorter sorter;

    private URFAClient urfa;
    private Logger log;

    
    /** Creates new form DBAccess_Panel */
    public DBAccess_Panel(URFAClient urfa, Language lang)
    {
        this.urfa = urfa;
        this.lang = lang;
        initComponents();
        // The generated placeholder JTable is dropped at once, and delete_table puts a JTableX
        // placeholder in its place, so jTable is never null after construction.
        jData_ScrollPane.getViewport().remove(jTable_Result);
        jTable_Result = null;
        delete_table();
        
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jControlPanel = new javax.swing.JPanel();
        jSQL_ScrollPane = new javax.swing.JScrollPane();
        jSQL_Request = new javax.swing.JTextArea();
        jButtonPanel = new javax.swing.JPanel();
        jClear_Button = new javax.swing.JButton();
        jProceed_Button = new javax.swing.JButton();
        jResultPanel = new javax.swing.JPanel();
        jData_ScrollPane = new javax.swing.JScrollPane();
        jTable_Result = new javax.swing.JTable();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

        jControlPanel.setLayout(new java.awt.BorderLayout());

        jControlPanel.setMinimumSize(getMinimumSize());
        // jPanel1 has not been laid out yet, so its width is 0 here and only the 200-pixel height
        // has an effect.
        jSQL_Request.setMinimumSize(new java.awt.Dimension(jPanel1.getSize().width, 200));
        jSQL_Request.setPreferredSize(new java.awt.Dimension(jPanel1.getSize().width, 200));
        jSQL_ScrollPane.setViewportView(jSQL_Request);

        jControlPanel.add(jSQL_ScrollPane, java.awt.BorderLayout.CENTER);

        jClear_Button.setText(lang.syn_for("Clear"));
        jClear_Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jClear_ButtonActionPerformed(evt);
            }
        });

        jButtonPanel.add(jClear_Button);

        jProceed_Button.setText(lang.syn_for("Proceed"));
        jProceed_Button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jProceed_ButtonActionPerformed(evt);
            }
        });

        jButtonPanel.add(jProceed_Button);

        jControlPanel.add(jButtonPanel, java.awt.BorderLayout.SOUTH);

        jPanel1.add(jControlPanel);

        jResultPanel.setLayout(new java.awt.BorderLayout());

        jTable_Result.setModel(new javax.swing.table.DefaultTableModel(
            new Object[][] {
                {lang.syn_for("No data")}
            },
            new String [] {
                lang.syn_for("No data")
            }
        ));
        jData_ScrollPane.setViewportView(jTable_Result);

        jResultPanel.add(jData_ScrollPane, java.awt.BorderLayout.CENTER);

        jPanel1.add(jResultPanel);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }

    private void jClear_ButtonActionPerformed(java.awt.event.ActionEvent evt) {
        jSQL_Request.setText("");
        sql_query = "";
    }

    private void jProceed_ButtonActionPerformed(java.awt.event.ActionEvent evt) {
        sql_query = jSQL_Request.getText();
        sql_query = sql_query.trim();
        int num_of_col;
                
        // The query must pass validate_query before anything is sent to the server.
        if (validate_query() != 0) {
            delete_table(true);
            return;
        }
        
        
        // Zero columns shows 'No data'; a negative count, which run_request also returns for any
        // exception, shows 'Syntax error'.
        if ((num_of_col=run_request()) <= 0) {
           boolean isErr = false;
           if (num_of_col<0) isErr = true;
           delete_table(isErr);
           return;
        }
        
        // If no header can be derived from the query text, the panel shows a syntax error even
        // though the server has already answered.
        if (create_table_header(num_of_col) != 0) {
            delete_table(true);
            return;
        } 
        				
		// The old table is removed before create_table overwrites the jTable reference; otherwise
		// it would stay in the viewport.
		if (jTable!=null)
			jData_ScrollPane.getViewport().remove(jTable);
		create_table();
		jData_ScrollPane.getViewport().add(jTable);        
    }

    /**
     * Reply layout is the column count, then, only when it is positive, the row count followed by
     * rows times columns strings in row order. With 2 columns and 3 rows the loop reads 6 strings
     * into 3 row Vectors of 2. Returns the column count, or -1 if any call throws.
     */
    private int run_request() {
	    // table_data is cleared first so that rows from an earlier result do not mix with the new
	    // ones.
	    table_data.clear();
	    int num_of_col =0;
	
		try {
			urfa.call(FuncID.proceed_sql);
			urfa.putText(sql_query);
			urfa.send();
			num_of_col = urfa.getInt();
			if (num_of_col <=0) {
				urfa.end_call();
				return num_of_col;
			}
			
			int num_of_row = urfa.getInt();
			Vector row;
			while (num_of_row-- > 0) {
				row = new Vector();
				int i= num_of_col;
				while (i-- >0)
					row.add(urfa.getString());
				table_data.add(row);
			}
			urfa.end_call();

		} catch (Exception e) {
		        return -1;
		}
	
	    return num_of_col;
    }
   
    private int validate_query() {
        int ret_code  = 0;
        String validate_query = sql_query.toLowerCase();
        
        // The lowercased text must begin with 'select'; the query was trimmed, so leading spaces
        // are allowed. 'SELECT id FROM t' passes, while 'with x as (...) select ...' returns -1.
        if (((ret_code = validate_query.indexOf("select")) == -1)  ||
                ret_code != 0)
            ret_code = -1;
        else
            ret_code = 0;
           

        return ret_code; 
    }

    /**
     * Column names come from the query text, not from the server. For 'select id, name from users'
     * with 2 columns, the text between 'select' and the first 'from' is 'id, name', which splits
     * into 'id' and 'name', lowercased. A lone '*' gives the names '1' to n, and any other text
     * containing '*', such as 'count(*)', returns -1.
     */
    private int create_table_header(int num_of_col)
    {
        column_names.clear();
        int col_num = 0, ptr_b = 0;
        String col_name_str = sql_query.toLowerCase();
        col_num = num_of_col;
        ptr_b = col_name_str.indexOf("select");
        // 6 is the length of 'select', so the cut starts right after the keyword.
        col_name_str = col_name_str.substring(ptr_b+6);
        col_name_str = col_name_str.trim();
        ptr_b = col_name_str.indexOf("from");
        if (ptr_b != -1)
            col_name_str = col_name_str.substring(0, ptr_b);
        col_name_str = col_name_str.trim();

        if (((ptr_b = col_name_str.indexOf("*"))) != -1 &&
                col_name_str.length() != 1)
            return -1;
        if (col_name_str.compareTo("*") == 0) {
            for (int i = 1; i <= col_num;i++)
                column_names.add(String.valueOf(i));
        }
        else {
            // Splits on the first num_of_col-1 commas, and the remainder after the last split
            // becomes the final name.
            while (col_num-- > 1) {
                ptr_b = col_name_str.indexOf(",");
                column_names.add(col_name_str.substring(0,ptr_b).trim());
                col_name_str = col_name_str.substring(ptr_b+1);
                col_name_str = col_name_str.trim();
            }
            column_names.add(col_name_str);
        }


        return 0;
    }

    private void delete_table()
    {
        delete_table(false);
    }

    /**
     * Shows a one-row, one-column placeholder whose header is 'No data' and whose cell reads
     * 'Syntax error' when isErr is true, otherwise 'No data'.
     */
    private void delete_table(boolean isErr)
    {
        if (jTable != null) {
            jData_ScrollPane.getViewport().remove(jTable);
            jTable = null;
        }
        table_data.clear();
        Vector temp = new Vector();
        if (isErr) 
            temp.add(lang.syn_for("Syntax error"));
        else
            temp.add(lang.syn_for("No data"));
        table_data.add(temp);
        column_names.clear();
        column_names.add(lang.syn_for("No data"));
        create_table();
        jData_ScrollPane.getViewport().add(jTable);        
    }
    
    private void create_table() {
    		// The model reads table_data and column_names on every call, so it shows their current
    		// contents rather than a snapshot.
    		table_model = new AbstractTableModel() {
			public String getColumnName(int col) { 
				try 
				{
				    return (String) column_names.get(col); 
				}
				catch(Exception ex) { 
					// A missing column name shows as an empty header.
					return new String(); 
				}
			}
			
			public int getRowCount() 
			{ 
				return table_data.size();
			}
			public int getColumnCount() 
			{ 
				return column_names.size();
			}
			public boolean isCellEditable(int row, int col) 
			{ return false; }
			public Object getValueAt(int row, int col) {
				Vector r = null;
				Object o = null;

				try {
				   // An empty table_data or an out-of-range cell yields null.
				   if(table_data.size() >0)  
				   { 
                        r = (Vector) table_data.elementAt(row);
        				o = r.elementAt(col);
        				return o;
                   }
				} catch (Exception ex) { 
					return null;
				}
		        return null;	
			}
		};
		// TableFilter, held here as a TableSorter, wraps the model and is given the table header.
		sorter = new TableFilter(table_model);
		jTable = new JTableX(sorter);
		sorter.setTableHeader(jTable.getTableHeader());
		// Saved table properties are looked up under this class name plus 't1'.
		jTable.loadProperties(this.getClass().getName()+"t1");
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
			TableColumn	column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(0));
		}           
        
        
		// Header reordering is off, so the view column order stays the same as the model order.
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable.getTableHeader().setReorderingAllowed(false);
    }

    
    private javax.swing.JPanel jButtonPanel;
    private javax.swing.JButton jClear_Button;
    private javax.swing.JPanel jControlPanel;
    private javax.swing.JScrollPane jData_ScrollPane;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jProceed_Button;
    private javax.swing.JPanel jResultPanel;
    private javax.swing.JTextArea jSQL_Request;
    private javax.swing.JScrollPane jSQL_ScrollPane;
    private javax.swing.JTable jTable_Result;
    
}
