/*
 * Builds a window for searching cards on a server through a URFA client. The user builds one or
 * more conditions, each a field, a comparison and a text, and picks whether all or any must match.
 * __search sends the conditions, reads back nine values per card into table_data and rebuilds the
 * results table. Each condition row is a PatternGroup whose combo boxes turn labels into numeric
 * codes through the maps that fill_combo builds, so fill_combo must run before the first
 * PatternGroup is made. Clicking a column header sorts table_data in place, and Export writes the
 * last search summary and the rows to an XML file.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Collections;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class JFrameX_SearchCard extends JFrameX {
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
   * Holds st_and (0) or st_or (1) and is sent as is as the first integer of the search request. It
   * starts at 0, which matches the And radio button that init selects.
   */
  private int select_type;
  private static final int st_and = 0;
  private static final int st_or  = 1;
  private JPanel jPanel_Patterns;
  /**
   * The header labels, in the same order as the nine values __search puts in each row. Export also
   * uses them as XML attribute names, so any change to a row's layout must be made here too.
   */
  private Vector column_names;
  /**
   * The PatternGroup rows in display order. It is never empty, because the Del handler refuses to
   * remove the last row.
   */
  private Vector patterns;
  private JButton jButton_AddCriteria;
  private JButton jButton_DelCriteria;
  private JButton jButton_Poles;
  private JButton jButton_Search;

  private JPanel jPanel_Table;
  private JScrollPane jScrollPane;
  private JButton jButton_Edit;
  private JButton jButton_Export;
  private JTableX jTable;
  /**
   * A Vector of row Vectors that the table is built on. Sorting it in place changes what the table
   * shows once init_table fires the change.
   */
  private Vector table_data;
  /**
   * A readable summary of the last search, built in __search before the reply is read. Export
   * writes it, and xml_escape turns a null into the text "null".
   */
  private String SearchCond;
  // Sorting of the results by a header click: the rows start as the server sends them, taken as
  // ascending by column 0.
  int sort_dir = Globals.ASCENDING;
  int sort_col = 0;
  /**
   * Stays true until the first header click on a column other than sort_col. After that the second
   * branch of columnSelected takes over for good, across later searches too.
   */
  boolean first_sort = true;
  /**
   * Set only by the click that ends first_sort, and cleared by the next click on a nonzero column.
   * It makes that next click sort descending instead of flipping the direction.
   */
  boolean is_click_on_name = false;

  private JLabel jLabel_Status;
  private JLabel jLabel_Count;

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  private final static Dimension vskip = new Dimension(50,10);
  /**
   * Formats the expiry date in the default locale's medium style, so the table holds that column
   * as a String.
   */
  private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  public JFrameX_SearchCard(JFrameX frame, String title, Language lang, URFAClient urfa) {
    super(frame, title);
    this.lang = lang;
    this.urfa = urfa;
    parent_frame = frame;

    log = new Logger(this);

    // Exceptions from building the window are printed and then dropped, so a failure leaves the
    // frame only partly built. pack then sizes it to whatever was added.
    try {
      init();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception {
    // Must come first, since the PatternGroup made further down fills its combo boxes from
    // what_data and criteria_data.
    fill_combo();
    Insets insets = new Insets(10,10,10,10);
    jPanel = new InsetPanel(insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(
        lang.syn_for("Search cards")));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = gbc.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);

    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));

    // A strut 600 pixels wide in the vertical box, so the search panel is never laid out narrower
    // than that.
    jPanel.add(Box.createRigidArea(new Dimension(600, 10)));
    // Константа в Box для задания строки
    jPanel_Header = new JPanel();
    jPanel_Header.setLayout(new GridLayout(0, 1));
    ButtonGroup_AndOr = new ButtonGroup();

    jRadio_And = new JRadioButton(lang.syn_for("Match all conditions"));
    jRadio_And.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select_type = st_and;
      }
    });
    jRadio_And.setSelected(true);
    ButtonGroup_AndOr.add(jRadio_And);

    jRadio_Or = new JRadioButton(lang.syn_for("Match one of conditions"));
    jRadio_Or.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select_type = st_or;
      }
    });
    ButtonGroup_AndOr.add(jRadio_Or);

    jPanel_Header.add(jRadio_And);
    jPanel_Header.add(jRadio_Or);
    jPanel.add(jPanel_Header);

    patterns = new Vector();
    // The form opens with one empty condition row.
    patterns.add(new PatternGroup());

    jPanel_Patterns = new JPanel();
    fill_patterns_panel();
    jPanel.add(jPanel_Patterns);

    jPanel.add(new JLabel(" "));

    JPanel jPanel_AddDelButtons = new JPanel();
    jPanel_AddDelButtons.setLayout(new BoxLayout(jPanel_AddDelButtons, BoxLayout.X_AXIS));
    jButton_AddCriteria = new JButton(lang.syn_for("Add"));
    jButton_AddCriteria.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_AddCriteria_actionPerformed(e);
      }
    });
    jButton_DelCriteria = new JButton(lang.syn_for("Del"));
    jButton_DelCriteria.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_DelCriteria_actionPerformed(e);
      }
    });
    // Starts disabled because only one row exists. The Add and Del handlers turn it on and off as
    // the count passes 2.
    jButton_DelCriteria.setEnabled(false);
    jPanel_AddDelButtons.add(jButton_AddCriteria);
    jPanel_AddDelButtons.add(jButton_DelCriteria);

    jButton_Search = new JButton(lang.syn_for("Search"));
    jButton_Search.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Search_actionPerformed(e);
      }
    });

    JPanel jPanel_AddDelSearchButtons = new JPanel();
    jPanel_AddDelSearchButtons.setLayout(new FlowLayout(FlowLayout.LEADING, 3, 1));
    jPanel_AddDelSearchButtons.add(jPanel_AddDelButtons);
    jPanel_AddDelSearchButtons.add(new JLabel("            "));
    jPanel_AddDelSearchButtons.add(jButton_Search);
    jPanel.add(jPanel_AddDelSearchButtons);

    /* SEARCH RESULTS */
    jPanel_Table = new JPanel();
    jPanel_Table.setLayout(new BorderLayout(0, 0));
    JPanel jp1 = new JPanel();
    jp1.setLayout(new BorderLayout(0, 0));
    jPanel_Table.add(jp1, BorderLayout.NORTH);
    JLabel jLabel_SearchText = new JLabel("  "+lang.syn_for("Search results"));
    jp1.add(jLabel_SearchText, BorderLayout.WEST);
    JPanel jp2 = new JPanel();
    jp2.setLayout(new BoxLayout(jp2, BoxLayout.X_AXIS));
    jp1.add(jp2, BorderLayout.EAST);
    jButton_Edit = new JButton(lang.syn_for("Edit"));
    jButton_Edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Export = new JButton(lang.syn_for("Export"));
    jp2.add(jButton_Export);
    jScrollPane = new JScrollPane();
    jPanel_Table.add(jScrollPane, BorderLayout.CENTER);

    column_names = new Vector();

    column_names.add(lang.syn_for("Card ID"));
    column_names.add(lang.syn_for("Pool ID"));
    column_names.add(lang.syn_for("Secret"));
    column_names.add(lang.syn_for("Balance"));
    column_names.add(lang.syn_for("Currency"));
    column_names.add(lang.syn_for("Expiration date"));
    column_names.add(lang.syn_for("Expire days"));
    column_names.add(lang.syn_for("Is used"));
    column_names.add(lang.syn_for("Service ID"));
    table_data = new Vector();

    // The table shown before any search, empty. A header click sorts by the clicked column in the
    // current sort_dir and then flips sort_dir for the next click, without using sort_col.
    // __search replaces it with a table that uses the fuller sort rules.
    jTable = new JTableX(table_data, column_names) {
      public void columnSelected(int col) {
          Collections.sort( table_data, new ColumnSorter(col, sort_dir) );
          sort_dir = (sort_dir==Globals.ASCENDING) ?
                    Globals.DESCENDING : Globals.ASCENDING;
          init_table();
          jTable.repaint();
      }

      public void cellSelected(int col, int row) {
      }
    };
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Uses the same key as the table built in __search, so both tables load the same saved
    // settings.
    jTable.loadProperties(getClass().getName()+"t1");
    jScrollPane.getViewport().add(jTable);
    Dimension dim = jScrollPane.getPreferredSize();
    // Keeps the default width but fixes the height at 200 pixels.
    jScrollPane.setPreferredSize(new Dimension(dim.width,200));

    JPanel jpl = new JPanel();
    jpl.setLayout(new GridLayout(0,1));

    jLabel_Status = new JLabel();
    jpl.add(jLabel_Status);

    jLabel_Count = new JLabel();
    jpl.add(jLabel_Count);

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel);
    getContentPane().add(new JLabel(" "));
    getContentPane().add(jPanel_Table);
    getContentPane().add(jpl);

    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);

    // The content pane uses BoxLayout, which ignores the SOUTH constraint. The buttons appear in
    // add order, below the status labels.
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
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
    jButton_Export.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Export_actionPerformed(e);
      }
    });
  }

  /**
   * Clears the panel and lays it out again as a grid with one header row plus one row per
   * condition; two conditions give a 3 by 3 grid. It puts back the same components, so text
   * already typed survives an Add or Del.
   */
  private void fill_patterns_panel() {
    jPanel_Patterns.removeAll();
    jPanel_Patterns.setLayout(new GridLayout(patterns.size()+1, 3));
    jPanel_Patterns.add(new JLabel(lang.syn_for("What")));
    jPanel_Patterns.add(new JLabel(lang.syn_for("Criteria")));
    jPanel_Patterns.add(new JLabel(lang.syn_for("Pattern")));
    PatternGroup pg;
    for(int i=0; i<patterns.size(); i++) {
      pg = (PatternGroup) patterns.get(i);
      jPanel_Patterns.add(pg.what);
      jPanel_Patterns.add(pg.criteria);
      jPanel_Patterns.add(pg.pattern);
    }
  }

  private void jButton_AddCriteria_actionPerformed(ActionEvent e) {
    patterns.add(new PatternGroup());
    fill_patterns_panel();
    // Enables Del only on the change from one row to two. Later additions leave it enabled.
    if(patterns.size() == 2) jButton_DelCriteria.setEnabled(true);
    pack();
    repaint();
  }

  private void jButton_DelCriteria_actionPerformed(ActionEvent e) {
    // Keeps at least one condition row.
    if(patterns.size() == 1) return;
    patterns.remove(patterns.size()-1);
    fill_patterns_panel();
    if(patterns.size() == 1) jButton_DelCriteria.setEnabled(false);
    pack();
    repaint();
  }

  private void jButton_Search_actionPerformed(ActionEvent e) {
    __search();
  }

  private void __search() {
    // Stops only when there is a single row with empty text. With several rows, empty patterns are
    // still sent, and only the summary leaves them out.
    if(patterns.size() == 1 && ((PatternGroup)patterns.get(0)).pattern.getText().length() == 0) {
      log.log(1, lang.syn_for("Nothing to search"));
      return;
    };
    StringBuffer query = new StringBuffer(lang.syn_for("Search results for")+" '");
    // The summary's length before any condition is added. Comparing against it tells whether a
    // joiner is needed, so two filled rows give "...'(A contains x) AND (B equals y)'".
    int default_len = query.toString().length();
    String AndOr = new String(" "+lang.syn_for("AND")+" ");
    if(select_type == st_or) AndOr = new String(" "+lang.syn_for("OR")+" ");
    try {
      // URFA: 4609 - search cards
      urfa.call(FuncID.search_cards);
      // Request layout: the match type, the condition count, then for each condition the field
      // code, the comparison code and the text, in that order.
      urfa.putInt(select_type);
      urfa.putInt(patterns.size());
      PatternGroup pg;
      for(int i=0; i<patterns.size(); i++) {
        pg = (PatternGroup) patterns.get(i);
        urfa.putInt(pg.what.getSelectedID());
        urfa.putInt(pg.criteria.getSelectedID());
        urfa.putString(pg.pattern.getText());
        urfa.send(); // send to server
        if(pg.pattern.getText().length() != 0) {
          String s = new String("("+pg.what.getSelectedItem()+" "+pg.criteria.getSelectedItem()+" "+pg.pattern.getText()+")");
          if(query.toString().length() == default_len) query.append(s);
          else { query.append(AndOr); query.append(s); }
        }
      }

      query.append("'");
      SearchCond = query.toString();
      table_data = new Vector();
      // Reply layout: a card count, then nine values per card in the order below, which must match
      // column_names.
      int n = urfa.getInt();
      while(n-- > 0) {
        Vector row = new Vector();
        row.add(new Integer(urfa.getInt())); // card id
        row.add(new Integer(urfa.getInt())); // pool id
        row.add(urfa.getString());           // passwd
        row.add(new Double(urfa.getDouble()));  // balance
        row.add(new Integer(urfa.getInt())); // currency
        row.add(dformat.format(urfa.getDate()));       // exp date
        row.add(new Integer(urfa.getInt())); // exp days
        // Any positive flag shows as "Yes", and zero or a negative shows as "No". These two
        // strings are not passed through lang.
        row.add(urfa.getInt() > 0 ? "Yes" : "No"); // is used
        row.add(new Integer(urfa.getInt())); // service id
        table_data.add(row);
      }
      // Ends the call before the table is touched, so every value in the reply has been read
      // first.
      urfa.end_call();

      jScrollPane.getViewport().remove(jTable);
      // A new table is built on the new table_data vector, because the old table still reads the
      // previous vector. Its header clicks use sort_col, sort_dir and the two flags, which carry
      // over from earlier tables.
      jTable = new JTableX(table_data, column_names) {
        public void columnSelected(int col) {
          // Until first_sort ends, clicking the current sort_col flips the direction. Clicking any
          // other column sorts it descending and switches to the second branch.
          if(first_sort) {
            if(sort_col == col) {
              if(sort_dir == Globals.ASCENDING)
                sort_dir = Globals.DESCENDING;
              else
                sort_dir = Globals.ASCENDING;
              is_click_on_name = false;
            }
            else {
              sort_col = col;
              sort_dir = Globals.DESCENDING;
              first_sort = false;
              is_click_on_name = true;
            }
          }
          else {
            // Clicking column 0 flips the direction only if the last click ended first_sort.
            // Otherwise it keeps the current direction and just moves sort_col back to 0.
            if(col == 0) {
              if(is_click_on_name) {
                if(sort_dir == Globals.ASCENDING)
                  sort_dir = Globals.DESCENDING;
                else
                  sort_dir = Globals.ASCENDING;
              }
            }
            else {
              // Clicking a nonzero column sorts it descending if the last click ended first_sort,
              // and flips the direction otherwise. For example, on a fresh table, clicks on column
              // 3 give descending, descending, then ascending.
              if(is_click_on_name)
                sort_dir = Globals.DESCENDING;
              else if(sort_dir == Globals.ASCENDING)
                sort_dir = Globals.DESCENDING;
              else
                sort_dir = Globals.ASCENDING;
              is_click_on_name = false;
            }
            sort_col = col;
          }
          // Sorts by sort_col, which the branches above have already set to the column that was
          // clicked.
          Collections.sort(table_data, new ColumnSorter(sort_col, sort_dir));
          init_table();
          jTable.repaint();
        }
        public void cellSelected(int col, int row) {
        }
      };

      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTable.loadProperties(getClass().getName()+"t1");
      jScrollPane.getViewport().add(jTable);
    }
    catch(Exception ex) {
      // Any failure in the call or in reading the reply is logged at level 0. If the failure comes
      // before the table is swapped, the old table stays on screen.
      log.log(0, "Search error: "+ex.getMessage());
    }
  }

  /**
   * The table shows table_data itself, so after sorting it in place the table is told to read
   * it again.
   */
  void init_table() {
    ((AbstractTableModel) jTable.getModel()).fireTableDataChanged();
  }

  private void jButton_Edit_actionPerformed(ActionEvent e) {
    int row_id = jTable.getSelectedRow();
    if(row_id < 0) return;
    Vector row = (Vector) table_data.get(row_id);
  }

  // escapes characters that are special inside an XML attribute value
  private static String xml_escape(String s) {
    // The ampersand is replaced first, so the entities added after it are not escaped twice; for
    // example a<b&c becomes a&lt;b&amp;c.
    if(s == null) return "null";
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private void jButton_Export_actionPerformed(ActionEvent e) {
    try {
      File file;
      // A name with no path, offered as the default choice in the save dialog.
      file = new File("utm_search_cards.xml");

      JFileChooser dlg = new JFileChooser();

      dlg.setSelectedFile(file);
      if(dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
        String str = dlg.getSelectedFile().getName();
        OutputStream out = new FileOutputStream(dlg.getSelectedFile());

        // Text that can hold names is encoded in the charset the XML declaration names.
        out.write("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n".getBytes());
        out.write("<UTM>\n".getBytes());
        // The export time comes from Date.toString. The search summary is escaped because it holds
        // the user's pattern text.
        String SearchInfo = new String("<search_data date=\""+new Date().toString()+"\" "+
          " search_cond=\""+xml_escape(SearchCond)+"\"/>\n");

        // Text that can carry labels or user input is encoded with the charset named in the XML
        // declaration. The fixed ASCII markup uses the default encoding.
        out.write(SearchInfo.getBytes("Windows-1251"));
        int sz = table_data.size();
        for(int i=0; i<sz; i++) {
          Vector data = (Vector) table_data.get(i);
          int dt_sz = data.size();
          out.write("  <card ".getBytes());
          for(int j=0; j<dt_sz; j++) {
            String _xml = new String();
            // Each column label becomes an attribute name, with spaces turned into underscores, so
            // "Card ID" gives Card_ID when lang returns it unchanged. Values come from toString
            // and are then escaped.
            _xml += ((String) column_names.get(j)).replace(' ', '_') + "=\"";
            _xml += xml_escape(data.get(j).toString()) + "\" ";
            out.write(_xml.getBytes("Windows-1251"));
          }
          out.write(" />\n".getBytes());
        }
        out.write("</UTM>\n".getBytes());
        out.close();
      }
    }
    catch(Exception ex) {
      // An export failure is logged at level 0 and its stack trace is printed.
      log.log(0, ex.getMessage());
      ex.printStackTrace();
    }
  }

  private void jButton_Ok_actionPerformed(ActionEvent e) {
    // Ok and Cancel both only hide the window, so the conditions and results are still there if it
    // is shown again.
    hide();
  }

  private void jButton_Cancel_actionPerformed(ActionEvent e) {
    hide();
  }

  private void addComponentToGBL(Component c,
                            GridBagLayout g,
                            GridBagConstraints gc,
                            Container target) {

    // Applies the given constraints to the component and then adds it to the target.
    g.setConstraints(c,gc);
    target.add(c);
  }
  private void addLabeledComponentToGBL(String name,
                            Component c,
                            GridBagLayout gridBag,
                            GridBagConstraints c1,
                            Container target) {
    JLabel l = new JLabel(name);
    // The label gets a copy of the constraints with width 1, no horizontal weight and small
    // insets. The component keeps the caller's constraints unchanged.
    GridBagConstraints gcLabel=(GridBagConstraints)c1.clone();
    gcLabel.insets=new Insets(2,2,2,0);
    gcLabel.gridwidth=1;
    gcLabel.weightx=0;
    // A null component is replaced by an empty label, so the row still fills its grid cell next to
    // the label.
    if(c == null) c = new JLabel("");
    gridBag.setConstraints(l,gcLabel);
    target.add(l);
    gridBag.setConstraints(c,c1);
    target.add(c);
  }
  class InsetPanel extends JPanel {
    Insets i;
    InsetPanel(Insets i) {
      this.i=i;
    }
    /**
     * Returns the fixed insets given to the constructor, 10 on each side in init, instead of the
     * insets of the titled border.
     */
    public Insets getInsets() {
      return i;
    }
  }

  TreeMap what_data;
  TreeMap criteria_data;

  /**
   * Both maps are keyed by the label text, so the combo boxes list entries in label order, not
   * code order. If two labels translate to the same text, they become a single entry. The codes
   * are sent to the server unchanged.
   */
  void fill_combo() {
    what_data = new TreeMap();

    what_data.put(lang.syn_for("Card number"),   new Integer(1));
    what_data.put(lang.syn_for("Pool ID"),       new Integer(2));
    what_data.put(lang.syn_for("Password"),      new Integer(3));
    what_data.put(lang.syn_for("Balance"),       new Integer(4));
    what_data.put(lang.syn_for("Currency"),      new Integer(5));
    what_data.put(lang.syn_for("Expire date"),   new Integer(6));
    what_data.put(lang.syn_for("Service ID"),    new Integer(7));
    what_data.put(lang.syn_for("Is used"),       new Integer(8));

    criteria_data = new TreeMap();

    criteria_data.put(lang.syn_for("contains"),  new Integer(1));
    criteria_data.put(lang.syn_for("not contains"), new Integer(11));
    criteria_data.put(lang.syn_for("equals"),    new Integer(3));
    criteria_data.put(lang.syn_for("not equals"),new Integer(4));
    criteria_data.put(lang.syn_for("higher"),    new Integer(7));
    criteria_data.put(lang.syn_for("lower"),     new Integer(8));
    criteria_data.put(lang.syn_for("higher or equals"), new Integer(9));
    criteria_data.put(lang.syn_for("lower or equals"),  new Integer(10));

  }

  class JWhatComboBox extends JComboBox {
    public JWhatComboBox() {
      super();
      Iterator iter = what_data.keySet().iterator();
      String tmp_name;
      while(iter.hasNext()) {
        tmp_name = (String)iter.next();
        addItem(tmp_name);
      }
      // Preselects by label. If that label is not in the map, the selection stays on the first
      // item.
      setSelectedItem(lang.syn_for("Card number"));
    }

    public int getSelectedID() {
      // Looks up the code through the selected label, so the box must hold only keys of what_data.
      return ((Integer)what_data.get((String)getSelectedItem())).intValue();
    }
  }

  class JCriteriaComboBox extends JComboBox {
    public JCriteriaComboBox() {
      super();
      Iterator iter = criteria_data.keySet().iterator();
      String tmp_name;
      while(iter.hasNext()) {
        tmp_name = (String)iter.next();
        addItem(tmp_name);
      }
      // Preselects by label. If that label is not in the map, the first sorted item stays
      // selected.
      setSelectedItem(lang.syn_for("contains"));
    }

    public int getSelectedID() {
      return ((Integer)criteria_data.get((String)getSelectedItem())).intValue();
    }
  }

  /**
   * One condition row. Each instance owns its own two combo boxes and text field, and
   * fill_patterns_panel places them into the grid.
   */
  class PatternGroup {
    JWhatComboBox       what;
    JCriteriaComboBox   criteria;
    JTextField          pattern;

    public PatternGroup() {
      what     = new JWhatComboBox();
      criteria = new JCriteriaComboBox();
      pattern  = new JTextField();
    }
  }
}
