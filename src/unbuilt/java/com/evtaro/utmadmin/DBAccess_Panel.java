/*
 * Lets the user type a query, sends it to the server and shows the reply in a sortable read-only
 * table. Proceed runs the steps in order: validate_query accepts only text that starts with
 * "select", run_request fills table_data from call 256, create_table_header derives column names
 * from the query text, and create_table builds a fresh table over table_data and column_names. Any
 * failure or empty result instead goes to delete_table, which shows a one-cell placeholder saying
 * "No data" or "Syntax error". Those two vectors, sql_query and jTable are shared state that each
 * step reads or replaces.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class provides DataBase Access service.
 * Allows system administrator to send SQL command to DB.
 */
public class DBAccess_Panel extends JPanel
{
  /**
   * Trimmed text of the last Proceed; both validation and header parsing read it.
   */
  String sql_query = "";
  private Language lang;
  /**
   * The table currently in the viewport; after construction it takes the place of jTable_Result.
   */
  private JTableX jTable = null;
  /**
   * Each element is one row as a Vector of strings; the table model reads this and column_names
   * live, so every row must have as many cells as there are names.
   */
  Vector table_data = new Vector();
  Vector column_names = new Vector();
  private TableModel table_model;
  private TableSorter sorter;
  private URFAClient urfa;
  private Logger log;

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

  /**
   * Creates new form DBAccess_Panel
   */
  public DBAccess_Panel(URFAClient urfa, Language lang)
  {
    this.urfa = urfa;
    this.lang = lang;                       
    initComponents ();

    // The placeholder table built in initComponents is swapped for the placeholder that
    // delete_table builds.
    jData_ScrollPane.getViewport().remove(jTable_Result);
    jTable_Result = null;
    delete_table();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents ()
  {
    jPanel1 = new javax.swing.JPanel ();
    jControlPanel = new javax.swing.JPanel ();
    jSQL_ScrollPane = new javax.swing.JScrollPane ();
    jSQL_Request = new javax.swing.JTextArea ();
    jButtonPanel = new javax.swing.JPanel ();
    jClear_Button = new javax.swing.JButton ();
    jProceed_Button = new javax.swing.JButton ();
    jResultPanel = new javax.swing.JPanel ();
    jData_ScrollPane = new javax.swing.JScrollPane ();
    jTable_Result = new javax.swing.JTable ();

    setLayout (new java.awt.BorderLayout ());

    jPanel1.setLayout (new javax.swing.BoxLayout (jPanel1, javax.swing.BoxLayout.Y_AXIS));

    jControlPanel.setLayout (new java.awt.BorderLayout ());

    // jPanel1 has not been laid out yet, so its width here is 0 and only the 200-pixel height has
    // any effect.
    jControlPanel.setMinimumSize (getMinimumSize ());
    jSQL_Request.setMinimumSize (new java.awt.Dimension (jPanel1.getSize ().width, 200));
    jSQL_Request.setPreferredSize (new java.awt.Dimension (jPanel1.getSize ().width, 200));
    jSQL_ScrollPane.setViewportView (jSQL_Request);

    jControlPanel.add (jSQL_ScrollPane, java.awt.BorderLayout.CENTER);

    jClear_Button.setText (lang.syn_for("Clear"));
    jClear_Button.addActionListener (new java.awt.event.ActionListener ()
    {
      public void actionPerformed (java.awt.event.ActionEvent evt)
      {
        jClear_ButtonActionPerformed (evt);
      }
    }
    );

    jButtonPanel.add (jClear_Button);

    jProceed_Button.setText (lang.syn_for("Procceed"));
    jProceed_Button.addActionListener (new java.awt.event.ActionListener ()
    {
      public void actionPerformed (java.awt.event.ActionEvent evt)
      {
        jProceed_ButtonActionPerformed (evt);
      }
    }
    );

    jButtonPanel.add (jProceed_Button);

    jControlPanel.add (jButtonPanel, java.awt.BorderLayout.SOUTH);

    jPanel1.add (jControlPanel);

    jResultPanel.setLayout (new java.awt.BorderLayout ());

    jTable_Result.setModel (new javax.swing.table.DefaultTableModel (
        new Object [][]
    {
      {lang.syn_for("No data")}
    }
    ,
        new String []
    {
      lang.syn_for("No data")
    }
    ));
    jData_ScrollPane.setViewportView (jTable_Result);

    jResultPanel.add (jData_ScrollPane, java.awt.BorderLayout.CENTER);

    jPanel1.add (jResultPanel);

    add (jPanel1, java.awt.BorderLayout.CENTER);

  }

  /**
   * Clear button processing
   */
  private void jClear_ButtonActionPerformed (java.awt.event.ActionEvent evt)
  {
    jSQL_Request.setText("");
    sql_query = "";
  }

  /**
   * Proceed button processing
   */
  private void jProceed_ButtonActionPerformed (java.awt.event.ActionEvent evt)
  {
    // Each failing step ends in a placeholder, so the table shown always matches the last attempt.
    int num_of_col;
    sql_query = jSQL_Request.getText();
    sql_query = sql_query.trim();

    if (validate_query() != 0)
    {
      delete_table(true);
      return;
    }
    // A column count of 0, or no returned rows, means no data; a negative count, or any exception
    // in the call, means an error.
    if ((num_of_col=run_request()) <= 0 || table_data.isEmpty())
    {
      boolean isErr = false;
      if (num_of_col < 0) isErr = true;
      delete_table(isErr);
      return;
    }

    // A header that cannot be derived from the query counts as a syntax error even though data
    // came back.
    if (create_table_header(num_of_col) != 0)
    {
      delete_table(true);
      return;
    }

    // The old table is detached before a new one is built over the refreshed data.
    if (jTable != null)
      jData_ScrollPane.getViewport().remove(jTable);
    create_table();
    jData_ScrollPane.getViewport().add(jTable);
  }

  /**
   * Sends request to server
   */
  private int run_request()
  {
    int num_of_col;
    int num_of_row;
    int col_num;
    // Rows from the previous query are dropped first; on failure the caller clears again through
    // delete_table.
    table_data.clear();
    num_of_col = 0;

    try {
      urfa.call(256);
      urfa.putText(sql_query);
      urfa.send();
      // The reply is a column count, then, when positive, a row count followed by that many rows
      // of strings in row-major order.
      num_of_col = urfa.getInt();

      // Zero or negative counts end the call here without reading any rows.
      if (num_of_col <= 0)
      {
        urfa.end_call();
        return num_of_col;
      }

      // With 2 columns and 3 rows, six strings are read and grouped into three rows of two.
      num_of_row = urfa.getInt();
      // The call is closed after the rows are read.
      while(num_of_row-- > 0)
      {
        Vector row = new Vector();
        col_num = num_of_col;
        while(col_num-- > 0)
        {
          String str = urfa.getString();
          row.add(str);
        }
        table_data.add(row);
      }
      urfa.end_call();
    }
    catch (Exception ex)
    {
      // Any failure, including one part way through the rows, maps to -1, which the caller shows
      // as "Syntax error".
      return -1;
    }
    return num_of_col;
  }

  /**
   * Validates SQL command
   */
  private int validate_query()
  {
    // Returns 0 only when the lowercased query begins with "select": "SELECT a FROM t" gives 0,
    // while "explain select ..." gives -1 because the index is not 0.
    int ret_code = 0;
    String validate_query = sql_query.toLowerCase();
    ret_code = validate_query.indexOf("select");
    if ( (ret_code != -1) && (ret_code == 0) )
      ret_code = 0;
    else
      ret_code = -1;

    return ret_code;
  }

  /**
   * Creates header of table from SQL command.
   * When the column list is "*", creates header like 1, 2, 3 ...
   */
  private int create_table_header(int num_of_col)
  {
    // The column count comes from the size of the first row, not from the parameter; the names are
    // taken from the lowercased query, so they appear in lowercase.
    column_names.clear();
    String col_name_str = sql_query.toLowerCase();
    int col_num = ((Vector)table_data.get(0)).size();
    int ptr_b;

    // Validation guarantees "select" sits at index 0, so adding 6 skips exactly that word.
    ptr_b = col_name_str.indexOf("select");
    col_name_str = col_name_str.substring(ptr_b+6);
    col_name_str = col_name_str.trim();
    // Without "from", the rest is the column list.
    ptr_b = col_name_str.indexOf("from");
    if (ptr_b != -1)
      col_name_str = col_name_str.substring(0, ptr_b);
    col_name_str = col_name_str.trim();
    // A star mixed with other text, such as "count(*)" or "t.*", is rejected, which makes the
    // caller show "Syntax error".
    if ( ((ptr_b = col_name_str.indexOf("*")) != -1) && (col_name_str.length() != 1))
      return -1;

    if (col_name_str.compareTo("*") != 0)
    {
      // For "a, b, c" and three columns, two comma splits give "a" and "b", and the remainder "c"
      // becomes the last name.
      while(col_num-- > 1)
      {
        ptr_b = col_name_str.indexOf(",");
        column_names.add((col_name_str.substring(0, ptr_b)).trim());
        col_name_str = col_name_str.substring(ptr_b+1);
        col_name_str = col_name_str.trim();
      }
      column_names.add(col_name_str);
      return 0;
    }
    // A bare "*" gives names "1", "2", "3" for three columns.
    for(int j=1; j<=col_num; j++)
    {
      column_names.add(String.valueOf(j));
    }
    return 0;
  }

  /**
   * Cleans table data
   */
  private void delete_table()
  {
    delete_table(false);
  }

  /**
   * Clean table data
   */
  private void delete_table(boolean isErr)
  {
    // Always leaves one row and one column so that the model's row-0 lookups have something to
    // read.
    if (jTable != null)
    {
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

  /**
   * Create filter table
   */
  private void create_table()
  {
    // The model keeps no copy; it reads the shared vectors each time, so they must not change
    // shape while this table is shown.
    table_model = new AbstractTableModel()
    {
      public int getColumnCount() { return column_names.size(); }

      public int getRowCount()    { return table_data.size(); }

      public Object getValueAt(int row, int col)
      {
        return ((Vector)table_data.get(row)).get(col);
      }

      public Class getColumnClass(int col)
      {
        // Column types come from row 0, so the table must never be empty; both Proceed and
        // delete_table make sure at least one row exists.
        return getValueAt(0,col).getClass();
      }

      public String getColumnName(int column)
      {
        return (String)column_names.get(column);
      }

      public boolean isCellEditable(int row, int col)
      {
        return false;
      }

      // Writes go straight into table_data, although isCellEditable keeps the table itself from
      // editing.
      public void setValueAt(Object o, int row, int col)
      {
        ((Vector)table_data.get(row)).set(col,o);
      }
    };

    // The table shows the filter's view of the model, and the filter is tied to that table's
    // header.
    sorter = new TableFilter(table_model);
    jTable = new JTableX(sorter);
    sorter.setTableHeader(jTable.getTableHeader());
    for (int i=0; i<jTable.getColumnModel().getColumnCount(); i++)
    {
      TableColumn column = jTable.getColumnModel().getColumn(i);
      column.setIdentifier(new Integer(0));
    }
    // Rows are selected one at a time, and columns stay in query order.
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.getTableHeader().setReorderingAllowed(false);
  }

}
