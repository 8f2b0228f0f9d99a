/*
 * Builds a Swing dialog for adding or editing a time range and sends the result to the server
 * through URFAClient. The dialog has a name, rows of start/stop weekday-and-time choosers and rows
 * of day-of-month/month combos. The chooser rows live in TR, the day rows in TR_days, and the
 * stored day entries in tr.days. The two refresh methods rebuild their panels from those vectors
 * after each Add or Del. OK writes one add or modify call: name, then the detail rows, then the
 * day entries, pairing map entries with day rows by position. All layout calls share one
 * GridBagLayout and one mutable GridBagConstraints, so each call site sets the weight and width it
 * needs before adding.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateChooser;
import com.evtaro.common.Language;
import com.evtaro.common.TimeChooser;
import com.evtaro.common.WeekDayChooser;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.timeranges.Timerange;
import com.evtaro.utmadmin.timeranges.TimerangeDetailDays;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for definition time intervals
 */
public class Dialog_AddTimeRange extends JDialog
{

  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JPanel jPanel_TR;
  private JPanel jPanel_days = new JPanel();
  private JTextField jTextField_Name;

  private WeekDayChooser jWdayStart;
  private WeekDayChooser jWdayStop;
  private TimeChooser jTimeStart;
  private TimeChooser jTimeStop;


  /**
   * Each element is a Vector of four choosers, stored in the order start weekday, stop weekday,
   * start time, stop time (indexes 0 to 3).
   */
  private Vector TR = new Vector();
  private Vector TR_loc;
  /**
   * Each element is a Vector of [Integer id, day-of-month combo, month combo]; only indexes 1 and
   * 2 are drawn or read back.
   */
  private Vector TR_days = new Vector();

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private JButton jButton_Add;
  private JButton jButton_Del;
  private JButton jButton_Add_days;
  private JButton jButton_Del_days;

  /**
   * One layout instance serves the outer, detail and days panels; constraints are registered per
   * component, so sharing it does not mix up rows.
   */
  GridBagLayout gbl = new GridBagLayout();
  /**
   * Shared and mutated by every layout call; the current weightx and gridwidth apply to the next
   * component added, which is why each call site resets them first.
   */
  GridBagConstraints gbc = new GridBagConstraints();
  Insets insets;

  private static final java.awt.Dimension vskip =
      new java.awt.Dimension(50, 10);
  private static final java.text.DateFormat dformat =
      java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);

  /**
   * Becomes 1 only at the end of a successful OK; every other exit leaves 0.
   */
  public int res; //0 - not saved , 1 - saved

  /**
   * In edit mode this is the caller's object, and the dialog changes it in place (days map
   * entries, removeLastDetail).
   */
  public Timerange tr;

  //modes: 0 - add , 1 - edit
  int show_mode;
  int param;

  private TreeMap time_ranges;

  /**
   * Owner-frame variant; the dialog is made non-resizable.
   */
  public Dialog_AddTimeRange(JFrame frame,
                             String title,
                             boolean modal,
                             Language lang,
                             int mode,
                             URFAClient urfa,
                             int sid,
                             Timerange _tr //Timerange item for edit
      )
  {
    super(frame, title, modal);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    show_mode = mode;
    log = new Logger(this);
    // Only mode 1 reuses the passed Timerange; any other mode starts from a new empty one.
    if (show_mode == 1) {
      this.tr = _tr;
    }
    else {
      this.tr = new Timerange(urfa, lang, log);
    }
    this.param = sid;

    // If init throws, the stack trace is printed and pack is skipped.
    try {
      init();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same setup as the frame constructor, but owned by another dialog and left resizable.
   */
  public Dialog_AddTimeRange(JDialog dialog,
                             String title,
                             boolean modal,
                             Language lang,
                             int mode,
                             URFAClient urfa,
                             int sid,
                             Timerange _tr //Timerange item for edit
      )
  {

    super(dialog, title, modal);
    this.lang = lang;
    this.urfa = urfa;
    show_mode = mode;
    log = new Logger(this);
    if (show_mode == 1) {
      this.tr = _tr;
    }
    else {
      this.tr = new Timerange(urfa, lang, log);
    }
    this.param = sid;
    try {
      init();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Builds the outer panel, the detail-row panel, the day panel and the Ok/Cancel bar, in that
   * order, then wires the listeners.
   */
  private void init() throws Exception {

    //outer panel
    insets = new Insets(10, 10, 10, 10);
    jPanel = new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Time range parameters")));
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    jPanel.setLayout(gbl);

    gbc.weightx = 1;
    gbc.gridwidth = 1;

    // Spacer row of five empty-label/rigid-area pairs (each area 50x10); the fifth uses REMAINDER
    // to close the row. Another such row follows the name field.
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

    gbc.weightx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    jTextField_Name = new JTextField();
    // Only edit mode prefills the name; add mode starts empty.
    if (show_mode == 1) jTextField_Name.setText(this.tr.getName());
    addLabeledComponentToGBL(lang.syn_for("Name"), jTextField_Name, gbl, gbc, jPanel);
    gbc.weightx = 1;
    gbc.gridwidth = 1;

    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);


    //label panel
    jPanel_TR = new InsetPanel(this, insets);
    jPanel_TR.setLayout(gbl);
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Header row: a "Start time" label with an empty component, then "Stop time", which closes the
    // row.
    addLabeledComponentToGBL(lang.syn_for("Start time"),
                             new JLabel(),
                             gbl,
                             gbc,
                             jPanel_TR);
    gbc.weightx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("   " + lang.syn_for("Stop time"),
                             new JLabel(),
                             gbl,
                             gbc, jPanel_TR);
    //add mode
    if (show_mode == 0) {
      TR_loc = new Vector();
      jWdayStart = new WeekDayChooser(lang);
      jWdayStop = new WeekDayChooser(lang);
      jTimeStart = new TimeChooser();
      jTimeStop = new TimeChooser();

      TR_loc.add(jWdayStart);
      TR_loc.add(jWdayStop);
      TR_loc.add(jTimeStart);
      TR_loc.add(jTimeStop);
      TR.add(TR_loc);

      // Display order is start weekday, start time, stop weekday, stop time; the last cell uses
      // REMAINDER to end the grid row.
      gbc.weightx = 4;
      gbc.gridwidth = 2;
      addLabeledComponentToGBL(lang.syn_for("Wday"),
                               jWdayStart, gbl, gbc, jPanel_TR);
      gbc.weightx = 4;
      gbc.gridwidth = 2;
      addLabeledComponentToGBL(lang.syn_for("Time"),
                               jTimeStart, gbl, gbc, jPanel_TR);
      gbc.weightx = 4;
      gbc.gridwidth = 2;
      addLabeledComponentToGBL("   " + lang.syn_for("Wday"),
                               jWdayStop, gbl, gbc, jPanel_TR);
      gbc.weightx = 4;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      addLabeledComponentToGBL("   " + lang.syn_for("Time"),
                               jTimeStop, gbl, gbc, jPanel_TR);

    }

    // Edit mode builds one prefilled row per stored detail i, so row i of TR matches detail i of
    // tr until rows are added or removed.
    if (show_mode == 1) {
      int sz = tr.getTRDSize();
      for (int i = 0; i < sz; i++) {
        TR_loc = new Vector();
        jWdayStart = new WeekDayChooser(lang, tr.getTRDWdayStart(i));
        jWdayStop = new WeekDayChooser(lang, tr.getTRDWdayStop(i));

        jTimeStart = new TimeChooser(tr.
                                     getTRDHourStart(i),
                                     tr.getTRDMinStart(i),
                                     tr.getTRDSecStart(i));
        jTimeStop = new TimeChooser(tr.
                                    getTRDHourStop(i),
                                    tr.getTRDMinStop(i),
                                    tr.getTRDSecStop(i));

        TR_loc.add(jWdayStart);
        TR_loc.add(jWdayStop);
        TR_loc.add(jTimeStart);
        TR_loc.add(jTimeStop);
        TR.add(TR_loc);

        gbc.weightx = 4;
        gbc.gridwidth = 2;
        addLabeledComponentToGBL(lang.syn_for("Wday"),
                                 jWdayStart, gbl, gbc, jPanel_TR);
        gbc.weightx = 4;
        gbc.gridwidth = 2;
        addLabeledComponentToGBL(lang.syn_for("Time"),
                                 jTimeStart, gbl, gbc, jPanel_TR);
        gbc.weightx = 4;
        gbc.gridwidth = 2;
        addLabeledComponentToGBL("   " + lang.syn_for("Wday"),
                                 jWdayStop, gbl, gbc, jPanel_TR);
        gbc.weightx = 4;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("   " + lang.syn_for("Time"),
                                 jTimeStop, gbl, gbc, jPanel_TR);


      }

    }

    jButton_Add = new JButton(lang.syn_for("Add"));
    jButton_Del = new JButton(lang.syn_for("Del"));
    // With fewer than two rows, Del starts disabled. jButton_Add_actionPerformed turns it on when
    // the second row appears.
    if (show_mode == 0 || (show_mode == 1 && TR.size() < 2))
    {
      jButton_Del.setEnabled(false);
    }

    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // Full-width blank row so the Add/Del buttons start on a new line below the choosers.
    addLabeledComponentToGBL(" ",
                     new JLabel(" "),
                     gbl, gbc, jPanel_TR);
    jPanel_TR.add(jButton_Add);
    jPanel_TR.add(jButton_Del);

    jButton_Add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_actionPerformed(e);
      }
    });
    jButton_Del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Del_actionPerformed(e);
      }
    });

//  add time ranges
    gbc.weightx = 100;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    jTimeStop = new TimeChooser();

    // The detail panel is nested into the outer panel as one full-width cell.
    addLabeledComponentToGBL("",
                     jPanel_TR,
                     gbl,
                     gbc,
                     jPanel);

    jPanel_days = new InsetPanel(this, insets);
    jPanel_days.setLayout(gbl);
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    addLabeledComponentToGBL(lang.syn_for("Select days"),
                     new JLabel(),
                     gbl, gbc, jPanel_days);
    jButton_Add_days = new JButton(lang.syn_for("Add"));
    jButton_Del_days = new JButton(lang.syn_for("Del"));

    // TR_days is still empty here, so Del starts disabled in both modes. add_days_entry enables it
    // when the second row is added.
    if (show_mode == 0 || (show_mode == 1 && TR_days.size() < 2))
    {
      jButton_Del_days.setEnabled(false);
    }


    // In add mode TR_days is empty, so this lays out only the spacer and the Add/Del buttons.
    if (show_mode == 0)__refresh_days();
    if (show_mode == 1) {
      //create an input row for each stored days selection
      Set set = tr.days.entrySet();
      Iterator i = set.iterator();
      while (i.hasNext()) {
        System.out.println("creating days/month entry");
        Map.Entry me = (Map.Entry)i.next();
        TimerangeDetailDays tr_days = (TimerangeDetailDays)me.getValue();
        add_days_entry(tr_days);
      }

    }

    jButton_Add_days.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_days_actionPerformed(e);
      }
    });
    jButton_Del_days.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Del_days_actionPerformed(e);
      }
    });
    __refresh_days();
    gbc.weightx = 101;
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    addLabeledComponentToGBL("",
                             jPanel_days,
                             gbl,
                             gbc,
                             jPanel);
    // BoxLayout ignores the BorderLayout constraints passed to add, so components stack top to
    // bottom in add order: fields, gap, buttons, gap.
    getContentPane().setLayout(new BoxLayout(getContentPane(),
                                             BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));


    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    //actionlisteners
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
    res = 0;

  }

  /**
   * The label gets a copy of gbc forced to width 1 and weight 0, while the component uses the
   * caller's gbc unchanged. A chooser with gridwidth 2 therefore spans three columns with its
   * label, and a REMAINDER component closes the row. setConstraints copies the constraints, so
   * later changes to gbc don't affect components already added.
   */
  private void addLabeledComponentToGBL(String name, Component c,
                                        GridBagLayout gbl, GridBagConstraints gbc,
                                        Container target) {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;
    if (c == null) c = new JLabel("");
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }

  /**
   * Keeps at least one day/month row. The last tr.days key is dropped only while both
   * lists have the same length, so the map and the input rows keep matching by position.
   */
  private void jButton_Del_days_actionPerformed(ActionEvent e) {
    if (TR_days.size() == 1)return;

    // Example: three day rows and three map keys give two of each after one Del. If the lengths
    // differ, only the input row is dropped.
    if (TR_days.size() == tr.days.size()) {
      tr.days.remove(tr.days.lastKey());
    }
    TR_days.remove(TR_days.size() - 1);

    // With one row left, Del is disabled; the size check above also blocks the click.
    if (TR_days.size() == 1)jButton_Del_days.setEnabled(false);
    __refresh_days();

  }


//generates days array
  private Integer[] generate_days() {
    // Slot 0 stays null so that combo index i shows day i. The selected index is the day number,
    // from 1 to 31.
    Integer[] result = new Integer[32];
    for (int i = 1; i < 32; i++) {
      result[i] = new Integer(i);
    }
    return result;
  }

  /**
   * Seconds since the epoch, cut to int. A value already used as a tr.days key is raised by one
   * until it is free.
   */
  private int get_uniq_id() {
    java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
    // Example: two rows added within the same second get tstamp and tstamp+1, because the first is
    // already a key when the second is generated.
    int tstamp = new Long(gc.getTimeInMillis() / 1000).intValue();
    while (tr.days.containsKey(new Integer(tstamp))) tstamp++;
    System.out.println("generated uniq int:" + tstamp);
  return tstamp;
}



  /**
   * Adds an input row whose combos start at tmp_days.mday and tmp_days.month, used directly as
   * combo indexes. Only entries with internal_id 0 are put into tr.days, under the new unique key.
   * Stored entries keep their existing map keys, and their unique id lives only in the row vector.
   */
  private void add_days_entry(TimerangeDetailDays tmp_days)
  {
    Vector TR_days_tmp = new Vector();
    int uniq = get_uniq_id();
    JComboBox jMdayChoose = new JComboBox(generate_days());
    jMdayChoose.setSelectedIndex(tmp_days.mday);
    JComboBox jMonthChoose = new JComboBox(DateChooser.MONTHS);
    jMonthChoose.setSelectedIndex(tmp_days.month);

    TR_days_tmp.add(new Integer(uniq));
    TR_days_tmp.add(jMdayChoose);
    TR_days_tmp.add(jMonthChoose);

    TR_days.add(TR_days_tmp);
    // The second row makes Del usable again.
    if (TR_days.size() == 2) {
      jButton_Del_days.setEnabled(true);
    }
    if (tmp_days.internal_id == 0) {
    tr.days.put(new Integer(uniq), tmp_days);
  }
    __refresh_days();
  }

  /**
   * Wraps a TimerangeDetailDays built from fixed arguments and passes it to the main overload,
   * which registers it in tr.days when its internal_id is 0.
   */
  private void add_days_entry()
  {
    TimerangeDetailDays tmp_days = new TimerangeDetailDays(0,1,0);
    add_days_entry(tmp_days);
  }

  private void jButton_Add_days_actionPerformed(ActionEvent e) {
    add_days_entry();

 }



  /**
   * A stored detail is dropped from tr only when every row still maps to one. Example: 2 stored
   * plus 1 added gives 3 rows, and the first Del removes only the added row. The next Del, at 2
   * rows, also removes stored detail 1.
   */
  private void jButton_Del_actionPerformed(ActionEvent e) {
    if (TR.size() == 1)return;
    if (show_mode == 1 && TR.size() == tr.getTRDSize()) {
      tr.removeLastDetail();//remove last detail
    }

    TR.remove(TR.size() - 1);
    if (TR.size() == 1)jButton_Del.setEnabled(false);
    __refresh();
  }

  /**
   * Appends a blank row in the same element order as init (weekdays first, then times) so the
   * refresh and OK code can index it.
   */
  private void jButton_Add_actionPerformed(ActionEvent e) {
    TR_loc = new Vector();
    jWdayStart = new WeekDayChooser(lang);
    TR_loc.add(jWdayStart);
    jWdayStop = new WeekDayChooser(lang);
    TR_loc.add(jWdayStop);
    jTimeStart = new TimeChooser();
    TR_loc.add(jTimeStart);
    jTimeStop = new TimeChooser();
    TR_loc.add(jTimeStop);
    TR.add(TR_loc);
    if (TR.size() == 2)jButton_Del.setEnabled(true);
    __refresh();
  }

  /**
   * Rebuilds the detail panel from TR. It reads each row's indexes 0, 2, 1, 3 to get the start
   * weekday/time then stop weekday/time order. pack then resizes the dialog to the new row count.
   */
  private void __refresh() {
    jPanel_TR.removeAll();
    gbc.weightx = 5;
    gbc.gridwidth = 5;
    addLabeledComponentToGBL(lang.syn_for("Start time"),
                             new JLabel(),
                             gbl,
                             gbc,
                             jPanel_TR);
    gbc.weightx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("   " + lang.syn_for("Stop time"),
                             new JLabel(),
                             gbl,
                             gbc, jPanel_TR);
 int sz = TR.size();
 for(int i=0;i<sz;i++)
 {
  Vector loc = (Vector)TR.get(i);

   gbc.weightx = 4;
   gbc.gridwidth = 2;
   addLabeledComponentToGBL(lang.syn_for("Wday"),(WeekDayChooser)loc.get(0),
                            gbl, gbc, jPanel_TR);
   gbc.weightx = 4;
   gbc.gridwidth = 2;

   addLabeledComponentToGBL(lang.syn_for("Time"),(TimeChooser)loc.get(2),gbl,
                            gbc, jPanel_TR);

   gbc.weightx = 4;
   gbc.gridwidth = 2;

   addLabeledComponentToGBL("   "+lang.syn_for("Wday"),(WeekDayChooser)loc.get(1),
                            gbl, gbc, jPanel_TR);
   gbc.weightx = 4;
   gbc.gridwidth = GridBagConstraints.REMAINDER;

   addLabeledComponentToGBL("   "+lang.syn_for("Time"),(TimeChooser)loc.get(3),
                            gbl, gbc, jPanel_TR);


 }
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(" ",
                             new JLabel(" "),
                             gbl, gbc, jPanel_TR);
    jPanel_TR.add(jButton_Add);
    jPanel_TR.add(jButton_Del);
    pack();
    repaint();
  }

  /**
   * Rebuilds the day panel from TR_days, placing day and month combos side by side with the month
   * closing each row. It ends with the Add/Del buttons and repacks.
   */
  private void __refresh_days() {
    jPanel_days.removeAll();
    int sz = TR_days.size();
    for (int i = 0; i < sz; i++) {
      Vector tmp = (Vector)TR_days.get(i);
      gbc.weightx = 4;
      gbc.gridwidth = 1;
      addLabeledComponentToGBL(lang.syn_for("Day"),
                               (JComboBox)tmp.get(1), gbl, gbc, jPanel_days);

      gbc.weightx = 4;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      addLabeledComponentToGBL(lang.syn_for("Month"),
                               (JComboBox)tmp.get(2), gbl, gbc, jPanel_days);

    }

    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(" ",
                             new JLabel(" "),
                             gbl, gbc, jPanel_days);
    jPanel_days.add(jButton_Add_days);
    jPanel_days.add(jButton_Del_days);
    pack();
    repaint();
  }


  /**
   * Holds the integer parsed by the last check_format call that got past parsing.
   */
  private int _res; //local var for check_format

  /**
   * Writes one URFA call, sending a chunk after each detail row and after the day count. Failures
   * leave the dialog open with res 0.
   */
  private void jButton_Ok_actionPerformed(ActionEvent e) {
    res = 0;
    // An empty name logs at level 2 and returns without any server call; the dialog stays open.
    if (jTextField_Name.getText().length() == 0)
    {
      log.log(2, "Name is empty");
      return;
    }


    try {
      // Call 8705 adds a time range. Call 8706 modifies one and is followed at once by the range
      // id.
      if (show_mode == 0) {
        urfa.call(8705); //add time range
      }
      if (show_mode == 1) {
        urfa.call(8706); //modify time range
        urfa.putInt(tr.getTRID());
      }
      //send name
      urfa.putString(jTextField_Name.getText());
      // The row count goes first so the server knows how many detail records follow.
      int size = TR.size();
      urfa.putInt(size);
      System.out.println("TR size:" + size);
      for (int i = 0; i < size; i++) {
        System.out.println("TR sending entry id:" + i);
        Vector loc = (Vector)TR.get(i);
        // In edit mode each row is preceded by a detail id: the stored id for the first getTRDSize
        // rows, 0 for rows beyond. Example: 2 stored details and 3 rows send id0, id1, 0.
        if (show_mode == 1) {
          if (i < tr.getTRDSize()) {
            urfa.putInt(tr.getTRDid(i));
            System.out.println("tr.getTRDid:" + tr.getTRDid(i));
          }
          else urfa.putInt(0);

        }
        // Sent order is seconds, minutes, hours (each start then stop), then the start and stop
        // weekday numbers.
        int s_start = ( (TimeChooser)loc.get(2)).getSec();
        int s_stop = ( (TimeChooser)loc.get(3)).getSec();
        int m_start = ( (TimeChooser)loc.get(2)).getMin();
        int m_stop = ( (TimeChooser)loc.get(3)).getMin();
        int h_start = ( (TimeChooser)loc.get(2)).getHour();
        int h_stop = ( (TimeChooser)loc.get(3)).getHour();

        urfa.putInt(s_start);
        urfa.putInt(s_stop);
        urfa.putInt(m_start);
        urfa.putInt(m_stop);
        urfa.putInt(h_start);
        urfa.putInt(h_stop);
        int wday_start = ( (WeekDayChooser)loc.get(0)).getDayNumber();
        int wday_stop = ( (WeekDayChooser)loc.get(1)).getDayNumber();
        urfa.putInt(wday_start);
        urfa.putInt(wday_stop);
        urfa.send();
      }

      //tr.days - contains id and values for time range details
      //TR_days - contains current input vector
      int sz = tr.days.size();
      System.out.println("tr.days size:" + sz);
      urfa.putInt(sz);
      urfa.send();

      int j = 0;
      Set set = tr.days.entrySet();
      Iterator i = set.iterator();
      while (i.hasNext()) {

        Map.Entry me = (Map.Entry)i.next();
        TimerangeDetailDays tr_days = (TimerangeDetailDays)me.getValue();
        // New entries send their map key plus the position j. Example: key K at position 2 sends
        // K+2. Stored entries send their internal_id instead.
        if (tr_days.internal_id == 0) {
          //handle new entry
          //key - uniq integer
          urfa.putInt( ( (Integer)me.getKey()).intValue()+j);
        }
        else {
          //handle case mod entry
          urfa.putInt(tr_days.internal_id);
        }
        // Day and month come from the combo selections, as indexes. tr_days.mday and month are
        // only printed.
        int mday = ( (JComboBox)((Vector)TR_days.get(j)).get(1)).getSelectedIndex();
        int month = ( (JComboBox)((Vector)TR_days.get(j)).get(2)).getSelectedIndex();
        urfa.putInt(mday);
        urfa.putInt(month);
        //send data
        System.out.println("sending days/month entry."+
                           " int_id:" + tr_days.internal_id +
                           " tr_days.mday:" + tr_days.mday +
                           " tr_days.month:" + tr_days.month);
        urfa.send();
        j++;
      } //end sending days/month entries
        //send call end
      urfa.end_call();
      __refresh();

    }
    catch (Exception ex) {
      ex.printStackTrace();
      log.log(0, "Error save time range");
      return;
    }

    // Reached only after end_call succeeds; the dialog closes with res 1.
    res = 1;
    setVisible(false);
    dispose();
  }

/**
 * Returns false and logs if s is empty (level 2), not an integer (level 1), or outside low to
 * hight inclusive (level 1). Example: "25" with range 0 to 23 fails the range check, while "23"
 * passes and leaves 23 in _res.
 */
private boolean check_format(String s,int low,int hight,String msg)
  {
    if (s.length() == 0) {
      log.log(2, msg + " is empty!");
      return false;
    }
    _res = 0;
    try {
      _res = Integer.valueOf(s).intValue();
    }
    catch (Exception e) {
      log.log(1, "Error " + msg + " format");
      return false;
    }
    if (_res < low || _res > hight) {
      log.log(1, "Error " + msg + " is out of range");
      return false;
    }
    return true;
   }


  /**
   * Closes without any server call; res stays 0.
   */
  private void jButton_Cancel_actionPerformed(ActionEvent e) {
    res = 0;
    setVisible(false);
    dispose();
  }


  /**
   * getInsets returns the fixed Insets given at construction, so that padding applies regardless
   * of any border. In init, the outer, detail and days panels share one Insets object.
   */
  static class InsetPanel extends JPanel {
    Insets i;
    private final Dialog_AddTimeRange dialog;

    InsetPanel(Dialog_AddTimeRange dialog,
               Insets i) {
        this.dialog = dialog;
        this.i = i;
    }

    public Insets getInsets() {
      return i;
    }
  }


}
