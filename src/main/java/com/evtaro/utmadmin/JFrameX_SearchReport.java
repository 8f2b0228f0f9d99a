/*
 * Runs a modal search dialog. In it the user picks which columns to output, adds condition rows
 * (column, comparison, text pattern) and chooses whether all conditions or any one must match.
 * fill_combo builds the shared column list and the criteria label-to-ID map first, because every
 * combo box reads them when it is created. Pressing Ok calls __search, which turns the widgets
 * into plain vectors in Conditions, Field_IDs and column_names_base and sets isOk. It also packs
 * the pattern rows, column combos and match mode into FilterSavedParams, which the second
 * constructor can take to rebuild the same dialog.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class JFrameX_SearchReport extends JDialog
{
 private Language lang;
 private Logger   log;

 private JPanel jPanel;
 private JPanel jPanel_Header;
  private ButtonGroup ButtonGroup_AndOr;
  private JRadioButton jRadio_And;
  private JRadioButton jRadio_Or;
 /**
  * Match mode, st_and (0) or st_or (1); the radio buttons write it and Ok stores it as element 2
  * of FilterSavedParams.
  */
 public int select_type=0;
  private static final int st_and=0;
  private static final int st_or =1;

 /**
  * Set only by Ok, so after the modal dialog closes the caller can tell Ok from Cancel or a closed
  * window.
  */
 public boolean isOk=false;

 private JPanel jPanel_Patterns;
 private JPanel jPanel_Columns;
 private JPanel jPanel_Filters;
 private Vector column_names;

 /**
  * Selected item of each output combo, in on-screen order, filled by __search.
  */
 public Vector column_names_base;
 /**
  * Output column indexes into column_names, parallel to column_names_base.
  */
 public Vector Field_IDs=new Vector();

 /**
  * PatternGroup rows shown in the criteria panel; this may drop to zero rows.
  */
 private Vector patterns;
 /**
  * JWhatComboBox widgets for output columns; the Del button keeps at least one.
  */
 private Vector sel_columns;
 /**
  * Three elements in fixed order: patterns, sel_columns, then the match mode as an Integer; the
  * second constructor reads them by these indexes.
  */
 public Vector FilterSavedParams;

 private JButton jButton_AddField;
 private JButton jButton_DelField;
 private JButton jButton_AddAllFields;
 private JButton jButton_AddCriteria;
 private JButton jButton_DelCriteria;

 public Vector table_data;
 /**
  * Each entry is [column index, criteria ID, pattern text], holding only rows whose text is
  * non-empty.
  */
 public Vector Conditions;

 private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

 public JFrameX_SearchReport(JFrameX frame,String title,Language lang,Vector column_names)
 {
  super(frame,title);
  this.lang=lang;
  this.column_names=column_names;
  log=new Logger(this);
  try
  {
   init();
   pack();
  }
  catch(Exception ex) { ex.printStackTrace(); }
 }

 /**
  * Reuses the saved widget vectors as they are, so the rows and their selections come back exactly
  * as left; they must be set before init, which only creates defaults when they are null.
  */
 public JFrameX_SearchReport(JFrameX frame,String title,Language lang,Vector column_names,Vector FilterSavedParams)
 {
  super(frame,title);
  this.lang=lang;

  this.FilterSavedParams=FilterSavedParams;
  patterns    = (Vector)FilterSavedParams.get(0);
  sel_columns = (Vector)FilterSavedParams.get(1);
  select_type = ((Integer)FilterSavedParams.get(2)).intValue();

  this.column_names=column_names;
  log=new Logger(this);
  try
  {
   init();
   pack();
  }
  catch(Exception ex) { ex.printStackTrace(); }
 }

 /**
  * fill_combo must run before any JWhatComboBox or PatternGroup is built, since their constructors
  * read what_data and criteria_data.
  */
 private void init() throws Exception
 {
  fill_combo();
  Insets insets=new Insets(10,10,10,10);
  jPanel=new InsetPanel(this,insets);
  jPanel.setBorder( BorderFactory.createTitledBorder(lang.syn_for("Search user parameters") ) );
  setModal(true);
  GridBagConstraints gbc=new GridBagConstraints();
  gbc.fill   =GridBagConstraints.BOTH;
  gbc.weightx=1.0F;
  gbc.insets =new Insets(0,0,0,0);
  jPanel.setLayout(new BoxLayout(jPanel,BoxLayout.Y_AXIS));
  jPanel.add(Box.createRigidArea(new Dimension(600,10)));

  jPanel_Header=new JPanel();
   jPanel_Header.setLayout(new GridLayout(0,1));
    ButtonGroup_AndOr=new ButtonGroup();

    jRadio_And=new JRadioButton(lang.syn_for("Match all conditions"));
     jRadio_And.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { select_type=st_and; } });
    ButtonGroup_AndOr.add(jRadio_And);

    jRadio_Or =new JRadioButton(lang.syn_for("Match one of conditions"));
     jRadio_Or.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { select_type=st_or; } });
    ButtonGroup_AndOr.add(jRadio_Or);
    // Reflects the restored or default match mode; with the first constructor select_type is 0, so
    // "all conditions" starts selected.
    if(select_type==st_and) jRadio_And.setSelected(true);
    else jRadio_Or.setSelected(true);

   jPanel_Header.add(jRadio_And);
   jPanel_Header.add(jRadio_Or);
  jPanel.add(jPanel_Header);
  // A new dialog starts with one empty condition row.
  if(patterns==null) { patterns=new Vector(); patterns.add(new PatternGroup()); }

  jPanel_Patterns =new JPanel();
  jPanel_Patterns.setBorder(BorderFactory.createTitledBorder(""));
  fill_patterns_panel();

  // A new dialog starts with one output column combo.
  if(sel_columns==null) { sel_columns=new Vector(); sel_columns.add(new JWhatComboBox(this)); }
  jPanel_Columns=new JPanel();
  jPanel_Columns.setBorder(BorderFactory.createTitledBorder(""));
  fill_sel_cols_panel();

  jPanel_Filters=new JPanel();
   jPanel_Filters.add(jPanel_Columns);
   jPanel_Filters.add(jPanel_Patterns);
  jPanel.add(jPanel_Filters);
  jPanel.add(new JLabel(" "));

// добавить и убрать поля
  JPanel jPanel_AddDelFieldsButtons=new JPanel();
  jPanel_AddDelFieldsButtons.setLayout(new BoxLayout(jPanel_AddDelFieldsButtons,BoxLayout.X_AXIS));

   jButton_AddField=new JButton(lang.syn_for("Add"));
    jButton_AddField.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_AddField_actionPerformed(e); } });
   jButton_DelField=new JButton(lang.syn_for("Del"));
    jButton_DelField.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_DelField_actionPerformed(e); } });
    // Keeps at least one output column: Del is unusable while only one remains.
    if(sel_columns.size()==1) jButton_DelField.setEnabled(false);

   jButton_AddAllFields=new JButton(lang.syn_for("Add All Fields"));
    jButton_AddAllFields.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_AddAllFields_actionPerformed(e); } });
  
   jPanel_AddDelFieldsButtons.add(jButton_AddField);
   jPanel_AddDelFieldsButtons.add(jButton_DelField);
   jPanel_AddDelFieldsButtons.add(jButton_AddAllFields);

// добавить и убрать выбор
  JPanel jPanel_AddDelButtons=new JPanel();
  jPanel_AddDelButtons.setLayout(new BoxLayout(jPanel_AddDelButtons,BoxLayout.X_AXIS));

   jButton_AddCriteria=new JButton(lang.syn_for("Add"));
    jButton_AddCriteria.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_AddCriteria_actionPerformed(e); } });
   jButton_DelCriteria=new JButton(lang.syn_for("Del"));
    jButton_DelCriteria.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_DelCriteria_actionPerformed(e); } });
    // Criteria rows may all be removed, so Del is disabled only at zero; this applies when
    // restored params hold an empty pattern list.
    if(patterns.size()==0) jButton_DelCriteria.setEnabled(false);
  
   jPanel_AddDelButtons.add(jButton_AddCriteria);
   jPanel_AddDelButtons.add(jButton_DelCriteria);

// оба вместе
  JPanel jPanel_AddDelSearchButtons=new JPanel();
  
  jPanel_AddDelSearchButtons.setLayout(new FlowLayout(FlowLayout.LEADING,3,1));
  jPanel_AddDelSearchButtons.add(jPanel_AddDelFieldsButtons);
  jPanel_AddDelSearchButtons.add(new JLabel("            "));
  jPanel_AddDelSearchButtons.add(jPanel_AddDelButtons);
  jPanel.add(jPanel_AddDelSearchButtons);
  
  getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
  getContentPane().add(jPanel);
  getContentPane().add(new JLabel(" "));
  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

  jPanel_Buttons=new JPanel();
   jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok=new JButton(lang.syn_for("Ok"));
     JLabel jLabel_tmp=new JLabel("     ");
    jButton_Cancel=new JButton(lang.syn_for("Cancel"));
   jPanel_Buttons.add(jButton_Ok);
   jPanel_Buttons.add(jLabel_tmp);
   jPanel_Buttons.add(jButton_Cancel);
   getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
   getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

   jButton_Ok    .addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); } });
   jButton_Cancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); } });
 }

 /**
  * Rebuilds the column panel from scratch; the grid gets one extra row for the "What" header, e.g.
  * three combos give a 4x1 grid.
  */
 private void fill_sel_cols_panel()
 {
  jPanel_Columns.removeAll();
  jPanel_Columns.setLayout(new GridLayout(sel_columns.size()+1,1));

  jPanel_Columns.add(new JLabel(lang.syn_for("What")));
  for(int i=0;i<sel_columns.size();i++) jPanel_Columns.add((JComboBox)sel_columns.get(i));
 }
 private void fill_patterns_panel()
 {
  jPanel_Patterns.removeAll();
  // One header row plus one row per PatternGroup, three cells each, filled left to right in the
  // order the header labels are added.
  jPanel_Patterns.setLayout(new GridLayout(patterns.size()+1,3));

  jPanel_Patterns.add(new JLabel(lang.syn_for("What")));
  jPanel_Patterns.add(new JLabel(lang.syn_for("Criteria")));
  jPanel_Patterns.add(new JLabel(lang.syn_for("Pattern")));

  for(int i=0;i<patterns.size();i++)
  {
   PatternGroup pg=(PatternGroup)patterns.get(i);
   jPanel_Patterns.add(pg.what);
   jPanel_Patterns.add(pg.criteria);
   jPanel_Patterns.add(pg.pattern);
  }
 } 

 // задание функций
 private void jButton_AddField_actionPerformed(ActionEvent e)
 {
  sel_columns.add(new JWhatComboBox(this));
  fill_sel_cols_panel();
  // Going from one to two columns is the only point where Del has to be switched back on.
  if(sel_columns.size()==2) jButton_DelField.setEnabled(true);
  pack(); repaint();
 }

 private void jButton_AddCriteria_actionPerformed(ActionEvent e)
 {
  patterns.add(new PatternGroup());
  fill_patterns_panel();
  // Re-enables Del when the list goes from empty to one row.
  if(patterns.size()==1) jButton_DelCriteria.setEnabled(true);
  pack(); repaint();
 }

 private void jButton_DelField_actionPerformed(ActionEvent e)
 {
  // Guard matching the disabled button, so the last column combo is never removed.
  if(sel_columns.size()==1) return;
  sel_columns.remove(sel_columns.size()-1);
  fill_sel_cols_panel();
  if(sel_columns.size()==1) jButton_DelField.setEnabled(false);
  pack(); repaint();
 }

 private void jButton_DelCriteria_actionPerformed(ActionEvent e)
 {
  // Guard against removing from an empty list, which would throw.
  if(patterns.size()==0) return;
  patterns.remove(patterns.size()-1);
  fill_patterns_panel();
  if(patterns.size()==0) jButton_DelCriteria.setEnabled(false);
  pack(); repaint();
 }

 /**
  * Replaces the output list with one combo per known column, each preselected to its own index, so
  * the output lists every column in column_names order.
  */
 private void jButton_AddAllFields_actionPerformed(ActionEvent e)
 {
  sel_columns.clear();
  for(int i=0;i<column_names.size();i++)
  {
   sel_columns.add(new JWhatComboBox(this));
   ((JWhatComboBox) sel_columns.lastElement()).setSelectedIndex(i);
  }
  fill_sel_cols_panel();
  // With a single known column the list has one entry and Del keeps its previous state.
  if(sel_columns.size()>=2) jButton_DelField.setEnabled(true);
  pack(); repaint();
 }

 private void __search()
 {
  try
  {
// выбор условий
   Conditions=new Vector(); // условия в еще более уменьшенном виде
   for(int i=0;i<patterns.size();i++)
   {
    PatternGroup pg=(PatternGroup)patterns.get(i);
    Vector condition=new Vector();
    condition.add(new Integer(pg.what.getSelectedID()));
    condition.add(new Integer(pg.criteria.getSelectedID()));
    condition.add(pg.pattern.getText());
    // Rows with empty pattern text are skipped: with two rows where the second is blank,
    // Conditions holds one entry.
    if(pg.pattern.getText().length()>0) Conditions.add(condition);
   }

// названия и поля, которые будут выводиться
   Field_IDs=new Vector(); // ID выводимых полей
   column_names_base=new Vector(); // названия выводимых полей
   // Any exception here is only logged, and the Ok handler goes on with whatever was filled in.
   for(int i=0;i<sel_columns.size();i++)
   {
    JWhatComboBox box=(JWhatComboBox)sel_columns.get(i);
    column_names_base.add(box.getSelectedItem());
    Field_IDs.add(new Integer(box.getSelectedID()));
   }
  }
  catch(Exception ex) { log.log(0,"Search error: "+ex.getMessage()); }
 } 
  
 /**
  * Order matters: __search must run before the flag is set, so a caller that sees isOk also sees
  * the results.
  */
 private void jButton_Ok_actionPerformed(ActionEvent e)
 {
  __search();
  // Stores the live widget vectors rather than copies, so a dialog built from these params shows
  // the same components and selections.
  FilterSavedParams=new Vector();
   FilterSavedParams.add(patterns);
   FilterSavedParams.add(sel_columns);
   FilterSavedParams.add(new Integer(select_type));
  isOk=true;
  hide();
 }

 private void jButton_Cancel_actionPerformed(ActionEvent e)
 {
  hide();
 }

 /**
  * Panel whose getInsets returns the fixed Insets passed in, giving the outer titled panel a
  * 10-pixel margin on every side.
  */
 static class InsetPanel extends JPanel
 {
  private final JFrameX_SearchReport owner;

  Insets i;
  InsetPanel(JFrameX_SearchReport owner, Insets i)
  {
   this.owner = owner;
   this.i=i;
  }
  public Insets getInsets()
  {
   return i;
  }
 }

 Vector what_data;
 Vector Global_what_data;
 TreeMap criteria_data;

 /**
  * Builds what_data from column_names and the criteria map; items in what_data keep column_names
  * order, so a combo's index equals the column's index.
  */
 void fill_combo()
 {
  what_data=new Vector();
  Iterator iter;
  iter=column_names.iterator();
  while(iter.hasNext()) what_data.add((String)iter.next());
  Global_what_data=(Vector)what_data.clone();
  
  // TreeMap sorts by translated label, so the criteria combo lists labels alphabetically, while
  // IDs come from the map and not from the position, e.g. "not contains" gives 11 whatever its
  // position.
  criteria_data=new TreeMap();
// неизменная часть
  criteria_data.put(lang.syn_for("contains")         ,new Integer(1));
  criteria_data.put(lang.syn_for("not contains")     ,new Integer(11));
  criteria_data.put(lang.syn_for("equals")           ,new Integer(3));
  criteria_data.put(lang.syn_for("not equals")       ,new Integer(4));
  criteria_data.put(lang.syn_for("higher")           ,new Integer(7));
  criteria_data.put(lang.syn_for("lower")            ,new Integer(8));
  criteria_data.put(lang.syn_for("higher or equals") ,new Integer(9));
  criteria_data.put(lang.syn_for("lower or equals")  ,new Integer(10));
 }

 /**
  * Column chooser filled from the owner's what_data at construction time; later changes to
  * what_data do not reach existing combos.
  */
 static class JWhatComboBox extends JComboBox
 {
  private final JFrameX_SearchReport owner;
  public JWhatComboBox(JFrameX_SearchReport owner)
  {
   this.owner = owner;
   for (int i = 0; i < owner.what_data.size(); i++) addItem((String) owner.what_data.get(i));
  }
  
  /**
   * The index into column_names, or -1 when nothing is selected.
   */
  public int getSelectedID() { return getSelectedIndex(); }
 }

 static class JCriteriaComboBox extends JComboBox
 {
  private final JFrameX_SearchReport owner;
  public JCriteriaComboBox(JFrameX_SearchReport owner)
  {
   this.owner = owner;
   // Items follow the TreeMap key order, that is, sorted labels.
   Iterator iter=owner.criteria_data.keySet().iterator();
   while(iter.hasNext()) addItem((String)iter.next());
   
   // Each new row defaults to "contains" (ID 1) when that label is among the items.
   setSelectedItem(owner.lang.syn_for("contains"));
  }
  public int getSelectedID()
  {
   // Maps the shown label back to its numeric ID through criteria_data.
   return  ((Integer)owner.criteria_data.get((String)getSelectedItem())).intValue();
  }
 }

 /**
  * One condition row: column, comparison and pattern text; the three widgets are added to the grid
  * in this order.
  */
 class PatternGroup
 {
  JWhatComboBox    what;
  JCriteriaComboBox    criteria;
  JTextField           pattern;

  public PatternGroup()
  {
   what=new JWhatComboBox(JFrameX_SearchReport.this);
   criteria=new JCriteriaComboBox(JFrameX_SearchReport.this);
   pattern=new JTextField();
  }
 }
 /**
  * Moves keyboard focus to the pattern field of the given row; an index outside
  * 0..patterns.size()-1 makes Vector.get throw.
  */
 public void SetFocus(int ConditionNo)
 {
  PatternGroup pg=(PatternGroup)patterns.get(ConditionNo);
  pg.pattern.requestFocusInWindow();
 }
}
