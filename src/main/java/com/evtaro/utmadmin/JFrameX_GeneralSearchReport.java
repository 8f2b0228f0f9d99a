/*
 * Shows a modal dialog where the user picks report columns and builds rows of search conditions,
 * then on Ok asks the server for a filtered general report over the given time range and user id.
 * fill_combo runs first and builds the sorted name-to-number maps that every column and criteria
 * combo box reads, so it must come before any JWhatComboBox or PatternGroup is created. The Add
 * and Del buttons grow or shrink the column list and the condition list at their ends; each change
 * rebuilds the matching panel and repacks the dialog. On Ok, __search turns the chosen column
 * names into their positions in column_names, stores the result in table_data and the names in
 * column_names_base, and isOk tells the caller that Ok closed the dialog.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;



//////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////
public class JFrameX_GeneralSearchReport extends JDialog 
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  //gui
  private JPanel         jPanel;
  private JPanel         jPanel_Header;
  private ButtonGroup    ButtonGroup_AndOr;
  private JRadioButton   jRadio_And;
  private JRadioButton   jRadio_Or;
  /**
   * Holds st_and or st_or; its default of 0 equals st_and, which matches the And radio preselected
   * in init, because setSelected does not fire the radios' action listeners.
   */
  private int            select_type;
  private final static int st_and = 0;
  private final static int st_or = 1;
  /**
   * Set to true only by the Ok handler; the caller reads it after the modal dialog returns.
   */
  public boolean        isOk = false;
  //
  private JPanel         jPanel_Patterns;
  private JPanel         jPanel_Columns;
  private JPanel         jPanel_Filters;
  /**
   * Names supplied by the caller; each name's index in this list becomes the ID sent with the
   * search.
   */
  private Vector         column_names;
  /**
   * Filled by __search with the selected names, in the same order as the IDs passed to the report
   * call.
   */
  public Vector         column_names_base;
  private Vector         patterns;
  private Vector         sel_columns;
  private TimeRange      time_range;
  private int            uid;
  //
  private JButton jButton_AddField;
  private JButton jButton_DelField;

  private JButton jButton_AddCriteria;
  private JButton jButton_DelCriteria;
  //
  //
  public Vector         table_data;
  private JLabel jLabel_Status;
  private JLabel jLabel_Count;
  //
  private JPanel         jPanel_Buttons;
  private JButton        jButton_Ok;
  private JButton        jButton_Cancel;
  //

  private Vector polesListCode = new Vector();
  private Vector polesListName = new Vector();
  //
  private static final Dimension vskip = new Dimension(50, 10);
  //
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);



  //=========================================================================
  public JFrameX_GeneralSearchReport(JFrameX frame,String title,Language lang,URFAClient urfa,
            Vector data,Vector column_names,TimeRange time_range,int uid)
   {
    super(frame,title);
    //
    this.lang = lang;
    this.urfa = urfa;
    //
    this.table_data = data;
    this.column_names = column_names;
    //
    this.time_range = time_range;
    this.uid = uid;
    //
    this.log = new Logger(this);
    //
    try
    {
      // init runs before pack so the packed size fits every built component; an exception from
      // either is printed and leaves the dialog built only as far as it got.
      this.init();
      this.pack();
    }
  catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  //
  private void init() throws Exception
  {
    // Must run first: the combo boxes created below read what_data and criteria_data in their
    // constructors.
    fill_combo();
    //

    Insets insets = new Insets(10, 10, 10, 10);
    jPanel = new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Search user parameters")));
    // Being modal, the caller's show call blocks until Ok or Cancel hides the dialog, after which
    // isOk and table_data can be read.
    setModal(true);
    //
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    //
    jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
    jPanel.add(Box.createRigidArea(new Dimension(600, 10)));
    //
    //выбор способа объединения условий (И / ИЛИ)
    jPanel_Header = new JPanel();
    jPanel_Header.setLayout(new GridLayout(0,1));
    ButtonGroup_AndOr = new ButtonGroup();
    jRadio_And = new JRadioButton(lang.syn_for("Match all conditions"));
    jRadio_And.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          select_type = st_and;
        }
    });
    jRadio_And.setSelected(true);
    ButtonGroup_AndOr.add(jRadio_And);
    jRadio_Or = new JRadioButton(lang.syn_for("Match one of conditions"));
    jRadio_Or.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          select_type = st_or;
        }
    });
    ButtonGroup_AndOr.add(jRadio_Or);
    jPanel_Header.add(jRadio_And);
    jPanel_Header.add(jRadio_Or);
    jPanel.add(jPanel_Header);
    //панель с параметрами поиска
    patterns = new Vector();
    // Starts with one condition row; Del stays disabled while only one row exists.
    patterns.add(new PatternGroup());
    jPanel_Patterns = new JPanel();
    jPanel_Patterns.setBorder(BorderFactory.createTitledBorder(""));
    fill_patterns_panel();
    //
    sel_columns = new Vector();
    sel_columns.add(new JWhatComboBox(this));
    jPanel_Columns = new JPanel();
    jPanel_Columns.setBorder(BorderFactory.createTitledBorder(""));
    fill_sel_cols_panel();
    //
    jPanel_Filters = new JPanel();
    jPanel_Filters.add(jPanel_Columns);
    jPanel_Filters.add(jPanel_Patterns);
    jPanel.add(jPanel_Filters);
    //
    jPanel.add( new JLabel(" "));
    JPanel jPanel_AddDelFieldsButtons = new JPanel();
    jPanel_AddDelFieldsButtons.setLayout(new BoxLayout(jPanel_AddDelFieldsButtons, BoxLayout.X_AXIS));
    jButton_AddField = new JButton(lang.syn_for("Add"));
    jButton_AddField.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          jButton_AddField_actionPerformed(e);
        }
    });
    jButton_DelField = new JButton(lang.syn_for("Del"));
    jButton_DelField.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          jButton_DelField_actionPerformed(e);
        }
    });
    jButton_DelField.setEnabled(false);
    //
    jPanel_AddDelFieldsButtons.add(jButton_AddField);
    jPanel_AddDelFieldsButtons.add(jButton_DelField);
    //
    JPanel jPanel_AddDelButtons = new JPanel();
    jPanel_AddDelButtons.setLayout(new BoxLayout(jPanel_AddDelButtons, BoxLayout.X_AXIS));
    jButton_AddCriteria = new JButton(lang.syn_for("Add"));
    jButton_AddCriteria.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          jButton_AddCriteria_actionPerformed(e);
        }
    });
    jButton_DelCriteria = new JButton(lang.syn_for("Del"));
    jButton_DelCriteria.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          jButton_DelCriteria_actionPerformed(e);
        }
    });
    jButton_DelCriteria.setEnabled(false);
    //
    jPanel_AddDelButtons.add(jButton_AddCriteria);
    jPanel_AddDelButtons.add(jButton_DelCriteria);
    //
    JPanel jPanel_AddDelSearchButtons = new JPanel();
    jPanel_AddDelSearchButtons.setLayout(new FlowLayout(FlowLayout.LEADING, 3, 1));
    jPanel_AddDelSearchButtons.add(jPanel_AddDelFieldsButtons);
    jPanel_AddDelSearchButtons.add(new JLabel("            "));
    jPanel_AddDelSearchButtons.add(jPanel_AddDelButtons);
    //
    jPanel.add(jPanel_AddDelSearchButtons);
    //
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel);
    getContentPane().add(new JLabel(" "));
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    //
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    //
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, "South");
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    jButton_Ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          jButton_Ok_actionPerformed(e);
        }
    });
    jButton_Cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
        {
          jButton_Cancel_actionPerformed(e);
        }
    });
  }
  //
  private void fill_sel_cols_panel()
    {
      //заполняем список выбранных полей
      jPanel_Columns.removeAll();
      // The same combo instances are re-added after removeAll, so their selections survive the
      // rebuild.
      jPanel_Columns.setLayout(new BoxLayout(jPanel_Columns, BoxLayout.Y_AXIS));
      jPanel_Columns.add(new JLabel(lang.syn_for("What")));
      for(int i=0;i<sel_columns.size();i++)
        jPanel_Columns.add( (JComboBox)sel_columns.get(i));
    }
  //
  private void fill_patterns_panel()
    {
      //заполняем список условий
      jPanel_Patterns.removeAll();
      // One header row plus one row per condition, three cells each: for two conditions this gives
      // 3 rows, filled in the order what, criteria, pattern.
      jPanel_Patterns.setLayout(new GridLayout(patterns.size()+1, 3));
      //первая строка - заголовки
      jPanel_Patterns.add(new JLabel(lang.syn_for("What")));
      jPanel_Patterns.add(new JLabel(lang.syn_for("Criteria")));
      jPanel_Patterns.add(new JLabel(lang.syn_for("Pattern")));
      //
      for(int i=0;i<patterns.size();i++)
      {
        PatternGroup pg = (PatternGroup)patterns.get(i);
        jPanel_Patterns.add(pg.what);
        jPanel_Patterns.add(pg.criteria);
        jPanel_Patterns.add(pg.pattern);
      }
    }
  //
  private void jButton_AddField_actionPerformed(ActionEvent e)
    {
      sel_columns.add(new JWhatComboBox(this));
      fill_sel_cols_panel();
      // Del becomes usable only as the count goes from one to two.
      if(sel_columns.size() == 2)
        jButton_DelField.setEnabled(true);
      //
      pack();
      repaint();
    }
  //
  private void jButton_AddCriteria_actionPerformed(ActionEvent e)
    {
      patterns.add(new PatternGroup());
      fill_patterns_panel();
      if(patterns.size() == 2)
        jButton_DelCriteria.setEnabled(true);
      //
      pack();
      repaint();
    }
  //
  private void jButton_DelField_actionPerformed(ActionEvent e)
    {
      //поля удаляем с конца....
      if(sel_columns.size() == 1)
        return;
      // Removes the last box; the guard above keeps at least one.
      sel_columns.remove(sel_columns.size()-1);
      fill_sel_cols_panel();
      if(sel_columns.size() == 1)
        jButton_DelField.setEnabled(false);
      //
      pack();
      repaint();
    }
  //
  private void jButton_DelCriteria_actionPerformed(ActionEvent e)
    {
      if(patterns.size() == 1)
        return;
      patterns.remove(patterns.size()-1);
      fill_patterns_panel();
      // Back at one row, so Del is disabled again to keep the one-row minimum.
      if(patterns.size() == 1)
        jButton_DelCriteria.setEnabled(false);
      //
      pack();
      repaint();
    }
  //
  private void __search()
  {
  try
  {
    //
    //колонки
    int ColumnCount = 0;
    column_names_base = new Vector();
    for(int i=0;i<sel_columns.size();i++)
    {
      // Items are the String keys of what_data, so the cast holds.
      String str = (String)(((JWhatComboBox)sel_columns.get(i)).getSelectedItem());
      column_names_base.add(str);
    }
    //поля выбора
    Vector Field_IDs = new Vector();
    for(int i=0;i<sel_columns.size();i++)
    {
      int ind = ((JWhatComboBox)sel_columns.get(i)).getSelectedID();
      // This is the column's position in column_names, not its index in the sorted combo list.
      Field_IDs.add(new Integer(ind));
    }
    // The range is read when Ok is pressed, so it reflects the TimeRange object's state at that
    // moment.
    Date start = time_range.getFromDateTime();
    Date end = time_range.getToDateTime();
    //
    table_data = DBA.general_report_filtered(urfa, lang, uid, 0, start, end, Field_IDs);
    //
  }
  catch(Exception ex)
  {
    // The error is only logged, so table_data keeps its previous value.
    log.log(0, "Search error: " + ex.getMessage());
  }
  }

  //
  private void jButton_Ok_actionPerformed(ActionEvent e)
    {
      __search();
      // __search catches its own exceptions, so isOk becomes true whenever Ok is pressed, even if
      // the search failed.
      isOk = true;
      hide();
    }
  //
  private void jButton_Cancel_actionPerformed(ActionEvent e)
    {
      // Cancel leaves isOk false and table_data unchanged.
      hide();
    }
  //
  private void addComponentToGBL( Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
    {
      gbl.setConstraints(c, gbc);
      target.add(c);
    }
  //
  private void addLabeledComponentToGBL( String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
    {
      JLabel l = new JLabel(name);
      // Cloning keeps the caller's constraints unchanged; the label gets width one and no
      // horizontal weight, so spare width goes to the component.
      GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
      gbcLabel.insets = new Insets(2,2,2,0);
      gbcLabel.gridwidth = 1;
      gbcLabel.weightx = 0;
      // A null component is replaced by an empty label so the label still has a paired cell.
      if(c == null)
        c = new JLabel("");
      //
      gbl.setConstraints(l, gbcLabel);
      target.add(l);
      gbl.setConstraints(c, gbc);
      target.add(c);
    }
  //
  static class InsetPanel extends JPanel
  {
        Insets i;
        private final JFrameX_GeneralSearchReport owner;
        //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        InsetPanel(JFrameX_GeneralSearchReport owner,Insets i)
          { this.owner = owner; this.i=i; }
        //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        public Insets getInsets()
              {
                // These fixed insets are returned whatever border is set, so the panel's layout
                // margins are always these values.
                return i;
              }
  };
  //=========================================================================
  TreeMap what_data,Global_what_data;
  TreeMap criteria_data;
  //
  void fill_combo()
  {
    what_data = new TreeMap();
    Iterator iter = column_names.iterator();
    int i=0;
    while( iter.hasNext() )
    {
      // TreeMap sorts keys by name, so the combos list names alphabetically, and a repeated name
      // keeps its last index. Example: column_names of Login, Balance gives Balance to 1 and Login
      // to 0; the combo shows Balance first, and picking Login yields ID 0.
      what_data.put((String)iter.next(), new Integer(i));
      i++;
    }
    //
    Global_what_data = (TreeMap)what_data.clone();
    //
    criteria_data = new TreeMap();
    // Labels are translated before becoming keys, so the sort order and lookups follow the current
    // language; if two labels translate to the same text, the later put wins.
    criteria_data.put(lang.syn_for("contains"),new Integer(1));
    criteria_data.put(lang.syn_for("not contains"),new Integer(11));
    criteria_data.put(lang.syn_for("equals"),new Integer(3));
    criteria_data.put(lang.syn_for("not equals"),new Integer(4));
    criteria_data.put(lang.syn_for("higher"),new Integer(7));
    criteria_data.put(lang.syn_for("lower"),new Integer(8));
    criteria_data.put(lang.syn_for("higher or equals"),new Integer(9));
    criteria_data.put(lang.syn_for("lower or equals"),new Integer(10));
  }
  //

  static class JWhatComboBox extends JComboBox
  {
    private final JFrameX_GeneralSearchReport owner;
    //
    public JWhatComboBox(JFrameX_GeneralSearchReport owner)
      {
        super();
        this.owner = owner;
        //
        Iterator iter = owner.what_data.keySet().iterator();
        while( iter.hasNext() )
          addItem((String)iter.next());
        // The combo is not editable, so this changes the selection only when the translated name
        // is among the items; otherwise the first name stays selected.
        setSelectedItem(owner.lang.syn_for("Login"));
      }
    //
    public int getSelectedID()
      {
        // Looks up the shown name to get its position in column_names. With no items there is no
        // selection, and TreeMap.get(null) throws NullPointerException, which __search catches and
        // logs.
        return ((Integer)owner.what_data.get((String)getSelectedItem())).intValue();
      }
  };

  //
  static class JCriteriaComboBox extends JComboBox
  {
    private final JFrameX_GeneralSearchReport owner;
    //
    public JCriteriaComboBox(JFrameX_GeneralSearchReport owner)
      {
        super();
        this.owner = owner;
        //
        Iterator iter = owner.criteria_data.keySet().iterator();
        while( iter.hasNext() )
          addItem((String)iter.next());
        // Same rule as above: the default applies only if the translated label is one of the keys.
        setSelectedItem(owner.lang.syn_for("contains"));
      }
    //
    public int getSelectedID()
      {
        // Returns the fixed code stored in criteria_data for the shown label.
        return ((Integer)owner.criteria_data.get((String)getSelectedItem())).intValue();
      }
  };


  //
  class PatternGroup
  {
    JWhatComboBox               what;
    JCriteriaComboBox           criteria;
    JTextField                  pattern;
    //
    public PatternGroup()
      {
        // PatternGroup is an inner class, so it passes its enclosing dialog to the nested combo
        // classes, which have no outer instance of their own.
        what = new JWhatComboBox(JFrameX_GeneralSearchReport.this);
        criteria = new JCriteriaComboBox(JFrameX_GeneralSearchReport.this);
        pattern = new JTextField();
      }
  };
};
