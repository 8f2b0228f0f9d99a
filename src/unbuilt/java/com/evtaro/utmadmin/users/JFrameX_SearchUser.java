/*
 * Builds a window for searching subscriber records through the URFA client and acting on the
 * results. The user builds one or more rows of field, comparison and text, and picks whether all
 * or any of them must match. A selection dialog can add extra result columns; the search sends all
 * of this to the server and rebuilds the results table from the reply. The shared table_data and
 * column_names vectors feed an anonymous table model wrapped by a TableSorter, and the edit,
 * payment, group and export actions all read that data. fill_combo must run before any
 * PatternGroup is built, because the combo boxes read its maps.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableSorter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Dialog_ShowGroups;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JFrameX_SearchUser extends JFrameX {
   private Language lang;
   private URFAClient urfa;
   private Logger log;
   private JFrameX parent_frame;

   private JPanel jPanel;

   private JPanel jPanel_Header;
   private ButtonGroup ButtonGroup_AndOr;
   private JRadioButton jRadio_And;
   private JRadioButton jRadio_Or;
   /**
    * Set by the radio button listeners and sent as-is after the extra column list. It starts at
    * st_and, which matches the radio button selected by default.
    */
   private int select_type;
   private static final int st_and = 0;
   private static final int st_or = 1;

   private JPanel jPanel_Patterns;

   /**
    * Header labels that the table model reads on every call. After each search it is rebuilt as
    * the seven base labels followed by the chosen extra column names.
    */
   Vector column_names;
   private Vector column_names_base;
   /**
    * One Vector per found user, in the order the server sent them. The model and the edit, payment
    * and group actions index into it by model row.
    */
   Vector table_data;
   private TableModel table_model;
   private TableSorter sorter;
   private JTableX jTable;

   /**
    * Never holds fewer than one entry, because the delete handler stops at one.
    */
   private Vector patterns; // Vector - look at PatternGroup

   private String SearchCond; // условие поиска (для отображения в отчете экспорта)

   private JButton jButton_AddCriteria;
   private JButton jButton_DelCriteria;
   private JButton jButton_Poles;
   private JButton jButton_Search;

   private JPanel jPanel_Table;
   private JScrollPane jScrollPane;
   private JButton jButton_Edit;
   private JButton jButton_GroupOp;
   private JButton jButton_Export;

   public JFrame get_parent_frame() { return parent_frame; }

   private JButton jButton_Payment = new JButton();
   private JLabel jLabel_Status;
   private JLabel jLabel_Count;

   private JPanel jPanel_Buttons;
   private JButton jButton_Ok, jButton_Cancel;
   /**
    * Codes of the extra columns to fetch, paired by position with polesListName. Both lists are
    * replaced together from the pole dialog and read by the next search.
    */
   private Vector polesListCode = new Vector ();
   private Vector polesListName = new Vector ();
   private static final Dimension vskip = new Dimension (50, 10);
   /**
    * Locale medium date format, used both to check and to send date patterns, so typed dates must
    * parse in this style.
    */
   private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * Maps translated field labels to request codes. fill_combo fills it, and the combo boxes and
   * the pole dialog read it.
   */
  TreeMap what_data;
  TreeMap criteria_data;

  /**
   * Stores the language and client before init, since init calls lang.syn_for throughout.
   * Exceptions from init or pack are printed rather than passed to the caller.
   */
  public JFrameX_SearchUser (JFrameX frame, String title, Language lang, URFAClient urfa) {
    super (frame, title);
    this.lang = lang;
    this.urfa = urfa;
    parent_frame = frame;

    log = new Logger (this);
    try {
      init ();
      pack ();
      }
    catch (Exception ex) { ex.printStackTrace(); };
  };

  private void init () throws Exception {
   // Must come first, because the PatternGroup created below builds its combo boxes from what_data
   // and criteria_data.
   fill_combo();

   Insets insets = new Insets (10, 10, 10, 10);
   jPanel = new InsetPanel (this, insets);
   jPanel.setBorder (BorderFactory.createTitledBorder (lang.syn_for ("Search user parameters")));

   GridBagLayout gbl = new GridBagLayout();
   GridBagConstraints gbc = new GridBagConstraints();
   gbc.fill = GridBagConstraints.BOTH;
   gbc.weightx = 1.0;
   gbc.insets = new Insets (0, 0, 0, 0);

   jPanel.setLayout (new BoxLayout (jPanel, BoxLayout.Y_AXIS));
   jPanel.add (Box.createRigidArea (new Dimension (600, 10)));

   // ---------------------------------------------------- //
   // radio buttons
   jPanel_Header = new JPanel();
   jPanel_Header.setLayout (new GridLayout (0, 1));
   ButtonGroup_AndOr = new ButtonGroup();
   jRadio_And = new JRadioButton (lang.syn_for ("Match all conditions"));
   jRadio_And.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     select_type = st_and;
    }
   });
   jRadio_And.setSelected (true);
   ButtonGroup_AndOr.add (jRadio_And);
   jRadio_Or = new JRadioButton (lang.syn_for ("Match one of conditions"));
   jRadio_Or.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     select_type = st_or;
    }
   });
   ButtonGroup_AndOr.add (jRadio_Or);
   jPanel_Header.add (jRadio_And);
   jPanel_Header.add (jRadio_Or);
   jPanel.add (jPanel_Header);

   // ---------------------------------------------------- //
   // patterns
   patterns = new Vector();
   // Starts with one criteria row, the minimum the delete button keeps.
   patterns.add (new PatternGroup());
   jPanel_Patterns = new JPanel();
   fill_patterns_panel();
   jPanel.add (jPanel_Patterns);

   // add, del and search buttons
   jPanel.add (new JLabel (" "));
   JPanel jPanel_AddDelButtons = new JPanel();
   jPanel_AddDelButtons.setLayout (new BoxLayout (jPanel_AddDelButtons, BoxLayout.X_AXIS ));
   jButton_AddCriteria = new JButton (lang.syn_for ("Add"));
   jButton_AddCriteria.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     jButton_AddCriteria_actionPerformed (e);
    }
   });
   jButton_DelCriteria = new JButton (lang.syn_for ("Del"));
   jButton_DelCriteria.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     jButton_DelCriteria_actionPerformed (e);
    }
   });
   jButton_Poles = new JButton (lang.syn_for ("Poles"));
   jButton_Poles.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     jButton_Poles_actionPerformed (e);
    }
   });
   // Disabled while only one criteria row exists; the add and delete handlers toggle it when the
   // count crosses two.
   jButton_DelCriteria.setEnabled (false);

   jPanel_AddDelButtons.add (jButton_AddCriteria);
   jPanel_AddDelButtons.add (jButton_DelCriteria);
   jPanel_AddDelButtons.add (jButton_Poles);

   // search button
   jButton_Search = new JButton (lang.syn_for ("Search"));
   jButton_Search.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     jButton_Search_actionPerformed (e);
    }
   });

   JPanel jPanel_AddDelSearchButtons = new JPanel();
   jPanel_AddDelSearchButtons.setLayout (new FlowLayout (FlowLayout.LEADING, 3, 1));
   jPanel_AddDelSearchButtons.add (jPanel_AddDelButtons);
   jPanel_AddDelSearchButtons.add (new JLabel ("            "));
   jPanel_AddDelSearchButtons.add (jButton_Search);
   jPanel.add (jPanel_AddDelSearchButtons);

   // ---------------------------------------------------- //
   // table
   jPanel_Table = new JPanel();
   jPanel_Table.setLayout (new BorderLayout(0, 0));

   JPanel jp1 = new JPanel();
   jp1.setLayout (new BorderLayout(0, 0));
   jPanel_Table.add (jp1, BorderLayout.NORTH);
   JLabel jLabel_SearchText = new JLabel ("  "+lang.syn_for ("Search results"));
   jp1.add (jLabel_SearchText, BorderLayout.WEST);
   JPanel jp2 = new JPanel();
   jp2.setLayout (new BoxLayout(jp2, BoxLayout.X_AXIS));
   jp1.add (jp2, BorderLayout.EAST);
   jButton_Edit = new JButton (lang.syn_for ("Edit"));
   jButton_Edit.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
     jButton_Edit_actionPerformed (e);
    }
   });
   jp2.add (jButton_Edit);
   jButton_Payment.setText(lang.syn_for ("New payment"));
   // pay
   jp2.add (jButton_Payment);

   jButton_GroupOp = new JButton (lang.syn_for ("Add to group"));
   jp2.add (jButton_GroupOp);
   jButton_Export = new JButton (lang.syn_for ("Export"));
   jp2.add (jButton_Export);

   jScrollPane = new JScrollPane();
   jPanel_Table.add (jScrollPane, BorderLayout.CENTER);
   column_names_base = new Vector();
   column_names_base.add (lang.syn_for ("UID"));
   column_names_base.add (lang.syn_for ("Login"));
   column_names_base.add (lang.syn_for ("Master account"));
   column_names_base.add (lang.syn_for ("Full name"));
   column_names_base.add (lang.syn_for ("Locked"));
   column_names_base.add (lang.syn_for ("Balance"));
   column_names_base.add (lang.syn_for ("IP"));
   table_data = new Vector();
   // Copied so later searches can append extra column names without changing the base list.
   column_names = new Vector (column_names_base);

   // Reads the current table_data and column_names fields on every call, so replacing those
   // vectors takes effect once the table is rebuilt. Each column reports the class of the value in
   // its first row, for example Integer for UID and Double for Balance.
   table_model = new AbstractTableModel() {
    public int getColumnCount() { return column_names.size(); }
    public int getRowCount() { return table_data.size(); }
    public Object getValueAt(int row, int col) { return ((Vector) table_data.get(row)).get(col); }
    public Class getColumnClass(int col) {
     return (getValueAt(0, col).getClass());
    }
    public String getColumnName (int column) {
     return (String) column_names.get(column);
    }
    public boolean isCellEditable (int row, int col) { return false; }
    public void setValueAt (Object o, int row, int col) {
     ((Vector)table_data.get(row)).set(col, o); }
   };

   // table
   create_table();

   Dimension dim = jScrollPane.getPreferredSize();
   // Keeps the computed width but fixes the results area at 200 pixels high.
   jScrollPane.setPreferredSize (new Dimension (dim.width, 200));

   // status
   JPanel jpl = new JPanel();
   jpl.setLayout (new GridLayout (0, 1));
   jLabel_Status = new JLabel();
   jpl.add (jLabel_Status);
   jLabel_Count = new JLabel();
   jpl.add (jLabel_Count);

   // core main
   getContentPane().setLayout (new BoxLayout (getContentPane(), BoxLayout.Y_AXIS));
   getContentPane().add (jPanel);
   getContentPane().add (new JLabel (" "));
   getContentPane().add (jPanel_Table);
   getContentPane().add (jpl);
   getContentPane().add (Box.createRigidArea (new Dimension (1, 5)));

   // buttons ok/cancel
   jPanel_Buttons = new JPanel();
   jPanel_Buttons.setLayout (new BoxLayout (jPanel_Buttons, BoxLayout.X_AXIS));
   jButton_Ok = new JButton (lang.syn_for ("Ok"));
   JLabel jLabel_tmp = new JLabel ("     ");
   jButton_Cancel = new JButton (lang.syn_for ("Cancel"));
   jPanel_Buttons.add (jButton_Ok);
   jPanel_Buttons.add (jLabel_tmp);
   jPanel_Buttons.add (jButton_Cancel);

   getContentPane().add (jPanel_Buttons, BorderLayout.SOUTH);
   getContentPane().add (Box.createRigidArea (new Dimension (1, 5)));

   // core listeners
   jButton_Ok.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButton_Ok_actionPerformed (e);
      }
   });
   jButton_Cancel.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButton_Cancel_actionPerformed (e);
      }
   });

   // add to group
   jButton_GroupOp.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButton_GroupOp_actionPerformed (e);
      }
   });

   // export
   jButton_Export.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButton_Export_actionPerformed (e);
      }
   });

   // new payment
   jButton_Payment.addActionListener (new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButton_Payment_actionPerformed (e);
      }
   });
  }

  /**
   * Wraps the model in a fresh TableSorter whose header clicks drive sorting, builds the table on
   * it and places it in the scroll pane's viewport. Selection is limited to one row because the
   * edit and payment actions work on a single user.
   */
  private void create_table () {
   // create new table
   sorter = new TableSorter (table_model);
   jTable = new JTableX (sorter);
   sorter.setTableHeader (jTable.getTableHeader());
   for (int i=0; i < jTable.getColumnModel().getColumnCount(); i++) {
    TableColumn column = jTable.getColumnModel().getColumn (i);
    column.setIdentifier (new Integer(1));
    }
  jTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
  jScrollPane.getViewport().add (jTable);
  };

  /**
   * Called after each search. Removing the old table and building a new sorter makes the viewport
   * show the new column set, and any earlier sort order is dropped.
   */
  private void refresh_table () {
   jScrollPane.getViewport().remove (jTable);
   create_table ();
  };

  /**
   * Converts the selected view row, which may be sorted, to its index in table_data. Callers treat
   * a negative value as no selection.
   */
  private int getSelectedRowTable() {
    return sorter.modelIndex (jTable.getSelectedRow());
  };

  /**
   * Rebuilds the grid from scratch: one header row of three labels plus one row per PatternGroup,
   * so two criteria rows give a 3 by 3 grid. The same component objects are added again, so typed
   * text and selections survive.
   */
  private void fill_patterns_panel () {
   jPanel_Patterns.removeAll();
   jPanel_Patterns.setLayout (new GridLayout (patterns.size()+1, 3));
   jPanel_Patterns.add (new JLabel (lang.syn_for ("What")));
   jPanel_Patterns.add (new JLabel (lang.syn_for ("Criteria")));
   jPanel_Patterns.add (new JLabel (lang.syn_for ("Pattern")));
   for (int i = 0; i < patterns.size(); i++) {
    PatternGroup pg = (PatternGroup) patterns.get(i);
    jPanel_Patterns.add (pg.what);
    jPanel_Patterns.add (pg.criteria);
    jPanel_Patterns.add (pg.pattern);
    };
  };

  /**
   * Appends an empty criteria row. Going from one row to two re-enables delete, and pack resizes
   * the window to fit the taller grid.
   */
  private void jButton_AddCriteria_actionPerformed (ActionEvent e) {
   patterns.add (new PatternGroup());
   fill_patterns_panel();
   if (patterns.size() == 2) jButton_DelCriteria.setEnabled (true);
   pack();
   repaint();
  };

  private void jButton_DelCriteria_actionPerformed (ActionEvent e) {
   // Keeps at least one row so the search always has a criteria row to read.
   if (patterns.size() == 1) return;
   // Always drops the last row, not a selected one.
   patterns.remove (patterns.size()-1);
   fill_patterns_panel();
   if (patterns.size() == 1) jButton_DelCriteria.setEnabled (false);
   pack();
   repaint();
  };

  private void jButton_Search_actionPerformed (ActionEvent e) {
   __search ();
  };

  /**
   * Sends the criteria and the chosen extra columns in one call, reads back the user rows, then
   * swaps in the new data and column names. The status labels are updated from the criteria
   * whether or not the call succeeded. Any failure, including a badly typed date, is caught and
   * logged as a search error.
   */
  private void __search () {
   // A single row with empty text counts as no search at all; with several rows, empty patterns
   // are still sent.
   if ((patterns.size() == 1) && (((PatternGroup)patterns.get(0)).pattern.getText().length() == 0)) {
    log.log (1, lang.syn_for ("Nothing to search"));
    return;
    };
   try {
     // Parses every date pattern before the call opens, so a text that does not fit dformat throws
     // here and nothing is sent. Field code 33 is 0x21, the Connect date entry in what_data.
     for (int i = 0; i < patterns.size(); i++) {
      PatternGroup pg = (PatternGroup) patterns.get(i);
      if (pg.what.getSelectedID() == 33) dformat.parse(pg.pattern.getText());
      };
     // The request goes out in two sends: first the count and codes of the extra columns, then the
     // match mode, the criteria count and the criteria rows, each row sent separately.
     urfa.call (0x1200);
     // poles
     int sz = polesListCode.size();
     urfa.putInt (sz);
     for (int j = 0; j < sz; j++) urfa.putInt (((Integer)polesListCode.get(j)).intValue());
     urfa.send();

     urfa.putInt (select_type);
     urfa.putInt (patterns.size());
     for (int i = 0; i < patterns.size(); i++) {
      PatternGroup pg = (PatternGroup) patterns.get(i);
      urfa.putInt (pg.what.getSelectedID());
      urfa.putInt (pg.criteria.getSelectedID());
      // Date fields are sent as a date value; all other fields are sent as their raw text.
      if (pg.what.getSelectedID() == 33) {
       urfa.putDate (dformat.parse(pg.pattern.getText())); // как узнать параметры даты?
       }
      else
        urfa.putString (pg.pattern.getText());
      urfa.send();
      };

     // The reply is read strictly in order, so the reads below must mirror the server's row
     // layout. That layout is UID, login, the Master account number, full name, locked value,
     // balance, IP list, then one value per extra column.
     int n = urfa.getInt();
     table_data = new Vector();

     for (int i = 0; i < n; i++) {
      Vector row = new Vector();
      row.add (new Integer (urfa.getInt()));
      row.add (urfa.getString()); // Login
      row.add (new Integer (urfa.getInt()));
      row.add (urfa.getString()); // Name
      // The locked value is stored in its String form rather than as an Integer.
      row.add (String.valueOf (urfa.getInt()));
      // Balance passes through Utils.do_round with 3 as the first argument before being wrapped as
      // a Double.
      row.add (new Double (Utils.do_round (3, urfa.getDouble())));

        String IPadr = "";
        // Reads a count of groups, and for each group a count of address pairs. Each pair is
        // appended as first/second followed by a semicolon and space, so two pairs give 'a/b; c/d;
        // '.
        for (int sz1 = urfa.getInt(); sz1 > 0; sz1--) {
         for (int sz2 = urfa.getInt(); sz2 > 0; sz2--)
               IPadr += Utils.ip_toString(urfa.getInt()) + "/" + Utils.ip_toString(urfa.getInt()) + "; ";
         }
        row.add (IPadr);

        // after IPadr
        int polesSz = polesListCode.size();
          // Extra columns arrive in the same order as polesListCode. Codes 0x04, 0x06 to 0x0A and
          // 0x15 are read as integers and all others as strings; reading the wrong type would
          // misalign every later value in the reply.
          for (int g = 0; g < polesSz; g++)
             switch (((Integer)polesListCode.get(g)).intValue()) {
               case 0x04:
               case 0x06:
               case 0x07:
               case 0x08:
               case 0x09:
               case 0x0A:
               case 0x15: { row.add (new Integer (urfa.getInt())); break;}
               default:    {
                                 row.add (urfa.getString());
                                 break;
                                 }
        };

      table_data.add (row);

    };
    // Closes the call only after every row has been read.
    urfa.end_call();

    // refresh vector of column names
    int namesSz = polesListName.size();
    // Rebuilt from the base list plus polesListName, so the header count matches the row length as
    // long as the name and code lists stay paired.
    column_names = new Vector (column_names_base);
    for (int k = 0; k < namesSz; k++) column_names.add (polesListName.get(k));
    refresh_table();

   }
   catch (Exception ex) { log.log (0, "Search error: "+ex.getMessage()); };

   // show message
   String AndOr = new String (" "+lang.syn_for ("AND")+" ");
   // The word joining conditions follows the current radio choice and is translated.
   if (select_type == st_or) AndOr = new String (" "+lang.syn_for ("OR")+" ");

   // Builds a summary such as '(Login contains ab) AND (Name equals x)' from the combo labels and
   // pattern text, skipping rows whose text is empty.
   StringBuffer query = new StringBuffer ("  "+lang.syn_for ("Search results for")+" '");
   for (int i = 0; i < patterns.size(); i++) {
      PatternGroup pg = (PatternGroup) patterns.get(i);
      if (pg.pattern.getText().length() == 0) continue;
      String s = new String ("("+pg.what.getSelectedItem()+" "+pg.criteria.getSelectedItem()+" "+pg.pattern.getText()+")");
      if (i == 0) query.append (s);
      else {
            query.append (AndOr);
            query.append (s);
            };
     };
   query.append ("'");

   jLabel_Status.setText (query.toString());
   jLabel_Count.setText ("  "+table_data.size()+" "+lang.syn_for ("rows found"));

   // Kept for the export header, so an export describes the last search that was run.
   SearchCond = query.toString(); // for export
  };

  /**
   * Opens the user editor for the selected row's UID, centred on the screen. Nothing happens when
   * no row is selected.
   */
  private void jButton_Edit_actionPerformed (ActionEvent e) {
    int row_id = getSelectedRowTable();
    if (row_id < 0) {
      return;
      }

    Vector row = (Vector) table_data.get (row_id);
    int uid = ((Integer) row.get(0)).intValue();

    JFrameX_UserInfo dlg = new JFrameX_UserInfo (this, lang.syn_for ("Edit..."), lang, urfa, 1, uid);
    Dimension screen_size = Toolkit.getDefaultToolkit ().getScreenSize ();
    Dimension dlg_size = dlg.getSize ();
    dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    dlg.show ();
  };

  /**
   * Opens the payment dialog for the selected user with account 0 and the login from column 1,
   * centred on the screen. If the dialog reports that it went ahead, the search runs again with
   * the same criteria so the table shows the new values.
   */
  void jButton_Payment_actionPerformed (ActionEvent e) {
   int row_id = getSelectedRowTable();
   if (row_id < 0) return;

   Vector row = (Vector) table_data.get (row_id);
   int uid = ((Integer) row.get(0)).intValue();
   int aid = 0; // account is not known here
   String login = (String) row.get(1);

   Dialog_AddPayment dlg = new Dialog_AddPayment (this, lang.syn_for ("New payment"), true, lang, urfa,
      aid, uid, login);
   Dimension screen_size = Toolkit.getDefaultToolkit ().getScreenSize ();
   Dimension dlg_size = dlg.getSize ();
   dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
   dlg.setVisible (true);

   if (dlg.is_proceed()) {
    __search (); // refresh table
   };
  };

  // escapes a value for use in XML text and attributes
  private static String xml_escape (Object o) {
   // String.valueOf turns null into the text null. The ampersand is replaced first so the entities
   // added by the later replacements are not escaped twice.
   return String.valueOf (o).replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;").replace ("\"", "&quot;");
  };

  /**
   * Writes the current results to an XML file the user chooses, defaulting to
   * utm_search_users.xml. A search_data element records the current time and the last search
   * summary; then each row becomes a USER element with one child per column.
   */
  private void jButton_Export_actionPerformed (ActionEvent e) {
    try {
     File file = new File ("utm_search_users.xml");
     JFileChooser dlg = new JFileChooser ();
     dlg.setSelectedFile (file);
     if (dlg.showSaveDialog (this) == JFileChooser.APPROVE_OPTION) {
      String filename = dlg.getSelectedFile ().getName ();
      OutputStream out = new FileOutputStream (dlg.getSelectedFile());
      out.write ("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n".getBytes ());
      out.write ("<UTM>\n".getBytes ());

      // search data
      String SearchInfo = "<search_data "+
         "date=\""+new Date().toString()+"\" "+
         " search_cond=\""+xml_escape (SearchCond)+"\"/>\n";
      out.write (SearchInfo.getBytes ("Windows-1251"));

      // Rows and columns are read through the sorter, so the file follows the order shown on
      // screen, extra columns included.
      int row_cnt = sorter.getRowCount();
      int col_cnt = sorter.getColumnCount();
      for (int r = 0; r < row_cnt; r++) {
       String res = new String ("<USER> ");
       for (int c = 0; c < col_cnt; c++) {
        // Element names are the translated column labels with spaces turned into underscores, so
        // Full name becomes Full_name. Each cell value is passed through xml_escape.
        res += "<"+sorter.getColumnName (c).replace(' ', '_')+">"+xml_escape (sorter.getValueAt (r ,c))+"</"+sorter.getColumnName (c).replace(' ', '_')+">";
        }
       res += "</USER>\n";
       out.write (res.getBytes ("Windows-1251"));
       }
      out.write ("</UTM>\n".getBytes ());
      out.close();
      }
    }
    catch (Exception ex) {
      // Any chooser or write failure is logged and its stack trace printed.
      log.log (0, ex.getMessage());
      ex.printStackTrace ();
      }
  };

  /**
   * Hands the field map and current codes to the selection dialog; if the dialog is not ready, the
   * old lists stay. New choices only take effect at the next search, which reads polesListCode.
   */
  private void jButton_Poles_actionPerformed (ActionEvent e) {
   Dialog_SelectPole dlg = new Dialog_SelectPole (this, lang, what_data, polesListCode);
   if (!dlg.isReady) return;
   polesListCode = dlg.polesListCode;
   polesListName = dlg.polesListName;
  };

  /**
   * Adds every found user, not just the selected one, to a group picked in the groups dialog.
   * Empty results are refused with a message.
   */
  private void jButton_GroupOp_actionPerformed (ActionEvent e) {
   if (table_data.size() == 0) {
    log.log (2, lang.syn_for ("Nothing to add"));
    return;
    };

   Dialog_ShowGroups dlg = new Dialog_ShowGroups (this, lang.syn_for ("Groups list"), lang, urfa);
   Dimension screen_size = Toolkit.getDefaultToolkit ().getScreenSize ();
   Dimension dlg_size = dlg.getSize ();
   dlg.setLocation ((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
   dlg.setVisible (true);
   if (dlg.res > 0) {
    // The group id is the first field of the chosen group's info, parsed from text.
    int group_id = Integer.parseInt ((String) dlg.group_info.get(0));

    try {
     // Sends the group id, the user count and each UID from column 0, in table_data order, in a
     // single send.
     urfa.call (0x2407);
     urfa.putInt (group_id);
     urfa.putInt (table_data.size());
     for (int i = 0; i < table_data.size(); i++) urfa.putInt (((Integer)((Vector)table_data.get(i)).get(0)).intValue());
     urfa.send ();
     urfa.end_call ();
     }
    catch (Exception ex) { log.log (0, "Error add users to group: "+ex.getMessage()); };
    };
  };

  /**
   * Ok and Cancel both just hide and dispose the window; no search state is returned to the
   * caller.
   */
  private void jButton_Ok_actionPerformed (ActionEvent e) {
    setVisible (false);
    dispose ();
  };

  private void jButton_Cancel_actionPerformed (ActionEvent e) {
    setVisible (false);
    dispose ();
    };

    /**
     * Sets the constraints for the component in the layout, then adds it to the container.
     */
    private void addComponentToGBL (Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
        gbl.setConstraints (c, gbc);
        target.add (c);
    };

    /**
     * Adds a label and a component as a pair. The label uses a clone of the constraints with its
     * own insets, a width of one cell and no extra width, while the component keeps the caller's
     * constraints. A null component is replaced by an empty label so the cell is still filled.
     */
    private void addLabeledComponentToGBL (String name, Component c, GridBagLayout gbl,
                                           GridBagConstraints gbc, Container target) {
        JLabel l = new JLabel (name);
        GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone ();
        gbcLabel.insets = new Insets (2, 2, 2, 0);
        gbcLabel.gridwidth = 1;

        gbcLabel.weightx = 0;
        if (c == null) c = new JLabel ("");

        gbl.setConstraints (l, gbcLabel);
        target.add (l);
        gbl.setConstraints (c, gbc);
        target.add (c);
    };

  /**
   * Panel that reports a fixed set of insets instead of deriving them from its border; init uses
   * 10 on every side.
   */
  static class InsetPanel extends JPanel {
    Insets i;
    private final JFrameX_SearchUser owner;

    InsetPanel (JFrameX_SearchUser owner, Insets i) { this.owner = owner; this.i = i; };

    public Insets getInsets () { return i; };
  }

  /**
   * Fills the label-to-code maps. A TreeMap keeps its keys sorted by translated label, so the
   * combo boxes list fields alphabetically in the current language. Two labels that translate to
   * the same text would leave only one entry.
   */
  void fill_combo () {
    what_data = new TreeMap();
    what_data.put (lang.syn_for ("ID"), new Integer (0x01));
    what_data.put (lang.syn_for ("Login"), new Integer (0x02));
    what_data.put (lang.syn_for ("Basic account"), new Integer (0x03));
    what_data.put (lang.syn_for ("Accounting period ID"), new Integer (0x04));
    what_data.put (lang.syn_for ("Name"), new Integer (0x05));
    what_data.put (lang.syn_for ("Created on"), new Integer (0x06));
    what_data.put (lang.syn_for ("Modified last time on"), new Integer (0x07));
    what_data.put (lang.syn_for ("Created by"), new Integer (0x08));
    what_data.put (lang.syn_for ("Modified by"), new Integer (0x09));
    what_data.put (lang.syn_for ("Juridical"), new Integer (0x0A));
    what_data.put (lang.syn_for ("Juridical address"), new Integer (0x0B));
    what_data.put (lang.syn_for ("Actual address"), new Integer (0x0C));
    what_data.put (lang.syn_for ("Work phone"), new Integer (0x0D));
    what_data.put (lang.syn_for ("Home phone"), new Integer (0x0E));
    what_data.put (lang.syn_for ("Mobile phone"), new Integer (0x0F));
    what_data.put (lang.syn_for ("Web page"), new Integer (0x10));
    what_data.put (lang.syn_for ("ICQ number"), new Integer (0x11));
    what_data.put (lang.syn_for ("TAX number"), new Integer (0x12));
    what_data.put (lang.syn_for ("KPP number"), new Integer (0x13));
    what_data.put (lang.syn_for ("Building ID"), new Integer (0x15));
    what_data.put (lang.syn_for ("Apartment #"), new Integer (0x16));
    what_data.put (lang.syn_for ("Porch"), new Integer (0x17));
    what_data.put (lang.syn_for ("Floor"), new Integer (0x18));
    what_data.put (lang.syn_for ("E-mail"), new Integer (0x19));
    what_data.put (lang.syn_for ("Person's ID"), new Integer (0x1A));
    what_data.put (lang.syn_for ("IP-address"), new Integer (0x1C));
    what_data.put (lang.syn_for ("Contract"), new Integer (0x1D));
    what_data.put (lang.syn_for ("Group ID"), new Integer (0x1E));
    what_data.put (lang.syn_for ("Balance"), new Integer (0x1F));
    what_data.put (lang.syn_for ("Personal manager"), new Integer (0x20));
    what_data.put (lang.syn_for ("Connect date"), new Integer (0x21));
    what_data.put (lang.syn_for ("Comments"), new Integer (0x22));
    what_data.put (lang.syn_for ("Internet status"), new Integer (0x23));
    what_data.put (lang.syn_for ("Tariff ID"), new Integer (0x24));
    what_data.put (lang.syn_for ("Service ID"), new Integer (0x25));
    what_data.put (lang.syn_for ("Service link ID"), new Integer (0x26));
    what_data.put (lang.syn_for ("Tariff link ID"), new Integer (0x27));

    criteria_data = new TreeMap();
    criteria_data.put (lang.syn_for ("contains"), new Integer (0x01));
    criteria_data.put (lang.syn_for ("equals"), new Integer (0x03));
    criteria_data.put (lang.syn_for ("not equals"), new Integer (0x04));
    criteria_data.put (lang.syn_for ("higher"), new Integer (0x07));
    criteria_data.put (lang.syn_for ("lower"), new Integer (0x08));
    criteria_data.put (lang.syn_for ("higher or equals"), new Integer (0x09));
    criteria_data.put (lang.syn_for ("lower or equals"), new Integer (0x0A));
  };

  /**
   * Lists the what_data labels in map order and starts on Login. getSelectedID maps the chosen
   * label back to its code.
   */
  static class JWhatComboBox extends JComboBox {
   private final JFrameX_SearchUser owner;
   public JWhatComboBox (JFrameX_SearchUser owner) {
    super (); this.owner = owner;

    Iterator iter = owner.what_data.keySet().iterator();
    while (iter.hasNext()) {
     this.addItem ((String)iter.next());
     };
    this.setSelectedItem (owner.lang.syn_for ("Login"));
   };
   public int getSelectedID () {
    return ((Integer) owner.what_data.get ((String) this.getSelectedItem ())).intValue ();
   };
  };

  /**
   * Uses the same scheme as JWhatComboBox for the comparison map, starting on contains.
   */
  static class JCriteriaComboBox extends JComboBox {
   private final JFrameX_SearchUser owner;
   public JCriteriaComboBox (JFrameX_SearchUser owner) {
    super (); this.owner = owner;

    Iterator iter = owner.criteria_data.keySet().iterator();
    while (iter.hasNext()) {
     this.addItem ((String)iter.next());
     };
    this.setSelectedItem (owner.lang.syn_for ("contains"));
   };
   public int getSelectedID () {
    return ((Integer) owner.criteria_data.get ((String) this.getSelectedItem ())).intValue ();
   };
  };

  /**
   * One criteria row made of a field box, a comparison box and a text field. It is an inner class
   * so it can pass the enclosing window, whose maps must already be filled.
   */
  class PatternGroup {
    JWhatComboBox what;
    JCriteriaComboBox criteria;
    JTextField pattern;
    public PatternGroup () {
      what = new JWhatComboBox (JFrameX_SearchUser.this);
      criteria = new JCriteriaComboBox (JFrameX_SearchUser.this);
      pattern = new JTextField();
    }
  }

};
