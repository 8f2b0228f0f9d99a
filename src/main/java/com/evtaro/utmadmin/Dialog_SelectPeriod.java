/*
 * Lets the user pick a reporting period in a modal dialog and turns the choice into a start and an
 * end Date, or into an accounting period id. The constructor lays out a date picker, a quarter
 * combo and a group of radio buttons, each of which stores its period code in _TYPE_ when clicked.
 * It then centres the dialog and calls show(), which blocks until Ok or Cancel disposes it. Ok
 * runs __generate_period with the current code, writing RET_DATE1 and RET_DATE2, and sets isReady.
 * Once the constructor returns, the caller checks isReady and reads getDate1, getDate2 or getAPID.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateButton;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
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

public class Dialog_SelectPeriod extends JDialog {
  private JPanel jPanel;

  private Language lang;

  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private DateButton dateButton;
  private JComboBox jComboKvartal;  
  /**
   * A 250 by 10 rigid area that forms the first full-width row and sets the panel's minimum width.
   */
  private static final Dimension vskip = new Dimension(250,10);
  
  /**
   * Start and end of the computed period. __generate_period changes them in place, or replaces
   * them with fresh current-time objects, and the getters return these same objects.
   */
  private Date RET_DATE1 = new Date();
  private Date RET_DATE2 = new Date();
  private Date _DATE_;

  // currently selected period kind
  private int _TYPE_ = 0;
  /**
   * Dialog variant chosen by the caller. 1 adds the current accounting period option (code 77), 2
   * adds the accounting period option (code 78) with an id combo, and any other value adds
   * neither.
   */
  private int type = 0;  
  /**
   * Accounting period id read from jAPIDs when code 78 is confirmed. It stays 0 until a valid
   * Integer is read, and Ok will not close the dialog while it is 0 under code 78.
   */
  private int apid;  
  private JTextField jAPID;
  
  public int getAPID() {
    return apid;
  }
  
  private JComboBox  jAPIDs;
  
  /**
   * Becomes true only when Ok closes the dialog; Cancel and closing the window leave it false.
   */
  public boolean isReady = false;
  
  public Dialog_SelectPeriod(JFrameX parent,Language lang, int type) {
    super(parent, true);
    setSize(250,200);
    setResizable(false);
    this.lang = lang;
    this.type = type;
    
    jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Select period")));
        
    GridBagLayout      gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    
    jPanel.setLayout(gbl);
    
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(vskip), gbl, gbc, jPanel);
    
    // The picked date supplies the year for every code that keeps the existing Date objects. It
    // also supplies the day for Day and the month for Day and Month.
    dateButton = new DateButton(new java.util.Date());
    gbc.gridwidth = 2;
    addLabeledComponentToGBL(lang.syn_for("Select date"),dateButton, gbl, gbc, jPanel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(""), gbl, gbc, jPanel);
    
    jComboKvartal = new JComboBox();
    // Quarter numbers are stored as strings and compared as strings in the quarter branch of
    // __generate_period.
    jComboKvartal.addItem("1");
    jComboKvartal.addItem("2");
    jComboKvartal.addItem("3");
    jComboKvartal.addItem("4");
        
    ButtonGroup ds_group = new ButtonGroup();
    
    // Width 1 places options side by side, and the REMAINDER width on Previous month closes the
    // row, so the first option row holds codes 4, 5, 6 and 7.
    gbc.gridwidth = 1;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Current hour"),   4), gbl, gbc, jPanel);
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Current day"),    5), gbl, gbc, jPanel);
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Current month"),  6), gbl, gbc, jPanel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Previous month"), 7), gbl, gbc, jPanel);
    gbc.gridwidth = 1;
    // Codes here are Day 0, Month 2 and Year 3; Year has no case of its own and takes the default
    // branch. The empty label added after them closes the row.
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Day"),            0), gbl, gbc, jPanel);
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Month"),          2), gbl, gbc, jPanel);
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Year"),           3), gbl, gbc, jPanel);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(""), gbl, gbc, jPanel);
    gbc.gridwidth = 1;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Quarter"),        1), gbl, gbc, jPanel);
    addLabeledComponentToGBL("",jComboKvartal, gbl, gbc, jPanel);

    // The Quarter row is still open here. Type 1 closes it with the code 77 option, and type 2
    // appends the code 78 option and the id combo before closing it.
    if(type == 0) gbc.gridwidth = GridBagConstraints.REMAINDER;    
    if(type == 1) {
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Cur. acc. period"),  77), gbl, gbc, jPanel);
    }
    else if(type == 2) {
      addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Acc. period"),  78), gbl, gbc, jPanel);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      // Loads the accounting periods through the shared URFA client when the dialog is built, and
      // fills the combo with their ids.
      Vector apids = AccountingPeriod.getAccountingPeriods(URFAClient.getInstance(), new Logger(null), true);      
      jAPIDs = new JComboBox();
      jAPIDs.setEditable(true);
      // Each id is added as an Integer, so the cast in the code 78 branch succeeds for listed
      // entries.
      for(int i=0;i<apids.size();i++) jAPIDs.addItem(new Integer(((AccountingPeriod)apids.get(i)).getAPID()));
      Dimension dim = new Dimension(50,20);
      jAPIDs.setMinimumSize(dim);
      jAPIDs.setMaximumSize(dim);
      jAPIDs.setPreferredSize(dim);
      addLabeledComponentToGBL("",jAPIDs, gbl, gbc, jPanel);

    }
    
    JPanel jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));

    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel,"North");

    getContentPane().add(jPanel_Buttons,"South");
    
    
    // actions
    jButton_Ok.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); }});
    jButton_Cancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); } });    
    
    // pack must run before getSize so the centring below uses the real size; show() then blocks,
    // because the dialog is modal.
    pack();

    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = getSize();
    setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);    
    show();
  }
  
  void jButton_Ok_actionPerformed(ActionEvent e) {
    // The period is computed before the check so that apid is read for code 78. If no valid id was
    // read under type 2, the dialog stays open.
    __generate_period(_TYPE_);
    if(type == 2 && apid == 0 && _TYPE_ == 78) return;
    isReady = true;
    setVisible(false);
    dispose();
  }  

  void jButton_Cancel_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }

  /**
   * Two separate getTime calls give two distinct Date objects, so setting fields on RET_DATE1 does
   * not change RET_DATE2.
   */
  private void __get_current_time() {
    RET_DATE1 = Calendar.getInstance().getTime();
    RET_DATE2 = Calendar.getInstance().getTime();
  }

  /**
   * Fills RET_DATE1 and RET_DATE2 for the given period code, using the deprecated Date setters.
   * Month indexes run from 0, and years count from 1900.
   */
  private void __generate_period(int type) {

    int dd,mm;
    
     _DATE_ = dateButton.getDate();
    // The picked year is copied to both dates first. Codes 4 to 7 then replace both objects with
    // the current time, so for them this year is not used.
    int yy = _DATE_.getYear();
    RET_DATE1.setYear(yy);
    RET_DATE2.setYear(yy);

    switch(type) {
      case 0: 
                             dd = _DATE_.getDate();
                             mm = _DATE_.getMonth();
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             RET_DATE1.setHours(0);
                             // The day is set to 1 before the month so that the month cannot roll
                             // over. For example, a date on the 31st moved to February would
                             // become early March, whereas day 1 keeps February and the real day
                             // is then set.
                             RET_DATE1.setDate(1);
                             RET_DATE1.setMonth(mm);
                             RET_DATE1.setDate(dd);
                             RET_DATE2.setSeconds(59);
                             RET_DATE2.setMinutes(59);
                             RET_DATE2.setHours(23);
                             RET_DATE2.setDate(1);
                             RET_DATE2.setMonth(mm);
                             RET_DATE2.setDate(dd);
                             break;
      case 1:
                             // Start and end months for each quarter, with the last day of the end
                             // month: Q1 0 to 2 ending on the 31st, Q2 3 to 5 ending on the 30th,
                             // Q3 6 to 8 ending on the 30th, and Q4 9 to 11 ending on the 31st.
                             // RET_DATE1 is the 1st of the start month.
                             int m1=0,m2=2;
                             dd = 31;
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             RET_DATE1.setHours(0);
                             RET_DATE2.setSeconds(59);
                             RET_DATE2.setMinutes(59);
                             RET_DATE2.setHours(23);                             
                             // Quarter 1 keeps the default months 0 to 2 and day 31.
                             if (((String) jComboKvartal.getSelectedItem()).equals("1")) {}
                             else if (((String) jComboKvartal.getSelectedItem()).equals("2")) {
                               dd = 30;
                               m1 = 3;
                               m2 = 5;
                             }
                             else if (((String) jComboKvartal.getSelectedItem()).equals("3")) {
                               dd = 30;
                               m1 = 6;
                               m2 = 8;
                             }
                             else if (((String) jComboKvartal.getSelectedItem()).equals("4")) {
                               m1 = 9;
                               m2 = 11;
                             }
                             RET_DATE1.setDate(1);
                             RET_DATE1.setMonth(m1);
                             RET_DATE2.setDate(1);
                             RET_DATE2.setMonth(m2);
                             RET_DATE2.setDate(dd);
                             break;                             
      case 2:                                                         
                             // The last day comes from the picked date's month, so February 2024
                             // gives 29. The range runs from the 1st at 00:00:00 to that day at
                             // 23:59:59.
                             Calendar cal = Calendar.getInstance();
                             cal.setTime(_DATE_);
                             dd = cal.getActualMaximum(Calendar.DAY_OF_MONTH); // по параметрам даты            
                             mm = _DATE_.getMonth();            
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             RET_DATE1.setHours(0);
                             RET_DATE1.setDate(1);
                             RET_DATE1.setMonth(mm);
                             RET_DATE2.setSeconds(59);
                             RET_DATE2.setMinutes(59);
                             RET_DATE2.setHours(23);
                             RET_DATE2.setDate(1);
                             RET_DATE2.setMonth(mm);
                             RET_DATE2.setDate(dd);
                             break;
      case 5:                             
                             // Current day: from midnight today to the present moment.
                             __get_current_time();
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             RET_DATE1.setHours(0);        
                             break;
      case 4:                             
                             // Current hour: from the start of this hour to now.
                             __get_current_time();
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             break;
     case 6: 
                             // Current month: from the 1st at midnight to now.
                             __get_current_time();
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             RET_DATE1.setHours(0);        
                             RET_DATE1.setDate(1);        
                             break;
     case 7:
                             __get_current_time();
                             int month = RET_DATE1.getMonth();
                             int year = RET_DATE1.getYear();
                             // January wraps to December of the previous year; for example, month
                             // 0 of 124 becomes month 11 of 123.
                             if(month == 0) { month = 11; year--; }
                             else month--;
                             RET_DATE1.setSeconds(0);
                             RET_DATE1.setMinutes(0);
                             RET_DATE1.setHours(0);
                             RET_DATE1.setDate(1);
                             RET_DATE1.setYear(year);
                             RET_DATE1.setMonth(month);
                             RET_DATE2.setSeconds(59);
                             RET_DATE2.setMinutes(59);
                             RET_DATE2.setHours(23);
                             RET_DATE2.setDate(1);
                             RET_DATE2.setYear(year);
                             RET_DATE2.setMonth(month);
                             // RET_DATE2 is already on the 1st of the target month, so the
                             // Calendar gives that month's length; April gives 30.
                             Calendar prev = Calendar.getInstance();
                             prev.setTime(RET_DATE2);
                             RET_DATE2.setDate(prev.getActualMaximum(Calendar.DAY_OF_MONTH));
                             break;
                             
     // No date range is computed for code 77; both dates are set to time 0.
     case 77: RET_DATE1.setTime(0);
                              RET_DATE2.setTime(0);
                              break;
     case 78: RET_DATE1.setTime(0);
                              RET_DATE2.setTime(0);
                              try {
                                // If the selected item is not an Integer, the cast throws, a
                                // message is logged and apid keeps its earlier value.
                                apid = ((Integer) jAPIDs.getSelectedItem()).intValue();
                              }
                              catch(Exception ex) {
                                new Logger(null).log(1,lang.syn_for("Accounting period is not defined"));
                              }
                              break;
                                                                  
      // Default branch, reached by Year (code 3): 1 January 00:00:00 to 31 December 23:59:59 of
      // the picked year. RET_DATE2 can take month 11 before day 31, because December has 31 days
      // and cannot roll over.
      default:  RET_DATE1.setSeconds(0);
                RET_DATE1.setMinutes(0);
                RET_DATE1.setHours(0);
                RET_DATE1.setDate(1);        
                RET_DATE1.setMonth(0);        

                RET_DATE2.setSeconds(59);
                RET_DATE2.setMinutes(59);
                RET_DATE2.setHours(23);
                RET_DATE2.setMonth(11);
                RET_DATE2.setDate(31);
    }
  }

  /**
   * These return the field objects themselves, which __generate_period also changes.
   */
  public Date getDate1() { return RET_DATE1; }
  public Date getDate2() { return RET_DATE2; }

  /**
   * Only the code 0 button starts selected, which matches the initial _TYPE_ of 0. Each button's
   * listener records its code when clicked, and the group keeps a single option selected.
   */
  private JRadioButton ds_add(ButtonGroup target, String name, final int type) {
    boolean state = false;
    if(type == 0) state = true;
    JRadioButton button = new JRadioButton(name,state);
    ActionListener listener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        _TYPE_ = type;
      }
    };
    button.addActionListener(listener);
    target.add(button);
    return button;
  }

  /**
   * Adds a label-and-component pair. The label uses cloned constraints with width 1 and no weight,
   * while the component keeps the caller's width, so REMAINDER ends the row.
   */
  private void addLabeledComponentToGBL(String name,Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;
    if(null == c) c = new JLabel("");
    gbl.setConstraints(l,gbcLabel);    
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);    	
  }  
}
