/*
 * Builds a modal dialog where the user picks a period by choosing a date and one radio option,
 * then turns that choice into a start and end Date. The constructor lays out the form, centres it
 * and shows it, so it returns only after the dialog is hidden. Each radio button stores its code
 * in _TYPE_; Ok passes that code to __generate_period, which rewrites RET_DATE1 and RET_DATE2, and
 * then sets isReady. The type argument adds options: 1 adds the current accounting period, 2 adds
 * a chosen accounting period with an editable list of period ids loaded at construction. Callers
 * then read isReady, getDate1, getDate2 and getAPID.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateButton;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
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

public class Dialog_SelectPeriod extends JDialog
{
  private JPanel jPanel;
  private Language lang;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private DateButton dateButton;
  private JComboBox jComboKvartal;
  private static final Dimension vskip = new Dimension(250,10);
  /**
   * Start and end of the result; __generate_period mutates or replaces these objects, and the
   * getters hand out the same objects.
   */
  private Date RET_DATE1 = new Date(); // From
  private Date RET_DATE2 = new Date(); // To
  private Date _DATE_;
  /**
   * Code of the selected radio option; it starts at 0 to match the Day button, which ds_add
   * creates already selected.
   */
  private int _TYPE_ = 0;
  /**
   * Constructor argument choosing the extra options: 0 none, 1 the current accounting period, 2 a
   * chosen accounting period.
   */
  private int type = 0;
  /**
   * Period id read from the list for code 78; stays 0 until a read succeeds.
   */
  private int apid;
  private JTextField jAPID;
  private JComboBox jAPIDs;

  public int getAPID(){return apid;}

  /**
   * Set only when Ok produced a period; stays false after Cancel or closing.
   */
  public boolean isReady = false;

  public Dialog_SelectPeriod(JFrameX parent,Language lang,int type)
  {
    super(parent,true);
    setSize(250,200);
    setResizable(false);
    this.lang = lang;
    this.type = type;

    jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Select period")));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    jPanel.setLayout(gbl);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

    dateButton = new DateButton(new Date());

    // The date button spans two cells; the next call ends the row with empty labels.
    gbc.gridwidth = 2;
    addLabeledComponentToGBL(lang.syn_for("Select date"),dateButton,gbl,gbc,jPanel);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(""),gbl,gbc,jPanel);

    // Quarter numbers are stored as strings, and __generate_period compares the selection with "1"
    // to "4".
    jComboKvartal = new JComboBox();
    jComboKvartal.addItem("1");
    jComboKvartal.addItem("2");
    jComboKvartal.addItem("3");
    jComboKvartal.addItem("4");

    ButtonGroup ds_group = new ButtonGroup();
    gbc.gridwidth = 1;
    // The last ds_add argument is the code written to _TYPE_: 4, 5, 6 for the current hour, day
    // and month, 0, 2, 3 for day, month and year, and 1 for quarter.
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Current hour"),4),gbl,gbc,jPanel);

    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Current day"),5),gbl,gbc,jPanel);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Current month"),6),gbl,gbc,jPanel);

    gbc.gridwidth = 1;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Day"),0),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Month"),2),gbl,gbc,jPanel);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Year"),3),gbl,gbc,jPanel);

    gbc.gridwidth = 1;
    addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Quarter"),1),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",jComboKvartal,gbl,gbc,jPanel);
    // With type 0 the row ends here; for types 1 and 2 it stays open so the accounting-period
    // option follows on the same row.
    if(type==0)gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(""),gbl,gbc,jPanel);
    if(type==1)
    {
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Cur. acc. period"),77),gbl,gbc,jPanel);
    }
    else
    if(type==2)
    {
      addLabeledComponentToGBL("",ds_add(ds_group,lang.syn_for("Acc. period"),78),gbl,gbc,jPanel);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      // Period ids are loaded once, here, through the shared URFA client; the list is editable so
      // an id can also be typed.
      Vector apids = AccountingPeriod.getAccountingPeriods(URFAClient.getInstance(),new Logger(null),true);
      jAPIDs = new JComboBox();
      jAPIDs.setEditable(true);
      for(int i=0;i<apids.size();i++)
        jAPIDs.addItem(new Integer(((AccountingPeriod)apids.get(i)).getAPID()));
      Dimension dim = new Dimension(50,20);
      jAPIDs.setMinimumSize  (dim);
      jAPIDs.setMaximumSize  (dim);
      jAPIDs.setPreferredSize(dim);
      addLabeledComponentToGBL("",jAPIDs,gbl,gbc,jPanel);
    }

    JPanel jPanel_Buttons = new JPanel(); jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel,BorderLayout.NORTH);
    getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);

    jButton_Ok.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)  { jButton_Ok_actionPerformed(e); }
      }
    );
    jButton_Cancel.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)  { jButton_Cancel_actionPerformed(e); }
      }
    );
    pack();
    Dimension dlg_size = getSize();
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the dialog, e.g. a 1920-pixel-wide screen and a 300-pixel-wide dialog give x = 810.
    setLocation((screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2);
    // show on a modal dialog blocks until it is hidden, so the constructor returns only after Ok
    // or Cancel.
    show();
  }

  void jButton_Ok_actionPerformed(ActionEvent e)
  {
    // The dates are built before the check below, because code 78 reads apid inside
    // __generate_period.
    __generate_period(_TYPE_);
    // For the chosen accounting period with no id read, Ok returns early and leaves the dialog
    // open with isReady false.
    if(type==2 && apid==0 && _TYPE_==78)return;
    isReady = true;
    setVisible(false); // hide the Dialog Box
    dispose();
  }

  void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false); // hide the Dialog Box
    dispose();
  }

  private void __get_current_time()
  {
    RET_DATE1 = (Calendar.getInstance()).getTime();
    RET_DATE2 = (Calendar.getInstance()).getTime();
  }

  /**
   * Here type is the parameter, the option code, not the field. The picked year is copied into
   * both results first; the current-time cases replace both objects afterwards and codes 77 and 78
   * reset both to the epoch, so for those the year has no effect.
   */
  private void __generate_period(int type)
  {
    _DATE_ = (Date)dateButton.getDate();
    int yy = _DATE_.getYear();
    RET_DATE1.setYear(yy);
    RET_DATE2.setYear(yy);
    switch(type)
    {
      case 0: // DAYS
      {
        // Gives the picked day from 00:00:00 to 23:59:59, e.g. a picked 15 March yields 15 March
        // 00:00:00 to 15 March 23:59:59.
        int dd = _DATE_.getDate();
        int mm = _DATE_.getMonth();
        RET_DATE1.setSeconds(0);
        RET_DATE1.setMinutes(0);
        RET_DATE1.setHours(0);
        // day 1 first so a day missing in the current month does not roll over
        RET_DATE1.setDate(1);
        RET_DATE1.setMonth(mm);
        RET_DATE1.setDate(dd);

        RET_DATE2.setSeconds(59);
        RET_DATE2.setMinutes(59);
        RET_DATE2.setHours(23);
        RET_DATE2.setDate(1);
        RET_DATE2.setMonth(mm);
        RET_DATE2.setDate(dd);
      }
      break;

      case 1: // QUARTERS
      {
        // Defaults describe quarter 1, January 1 to March 31; only the year of the picked date is
        // used in this case.
        int dd = 31;
        int m1 = 0;
        int m2 = 2;
        RET_DATE1.setSeconds(0);
        RET_DATE1.setMinutes(0);
        RET_DATE1.setHours(0);

        RET_DATE2.setSeconds(59);
        RET_DATE2.setMinutes(59);
        RET_DATE2.setHours(23);

        // Quarters 2 and 3 end on day 30 of June and September; quarter 4 keeps day 31 and runs
        // October to December.
        if(!((String)jComboKvartal.getSelectedItem()).equals("1"))
        {
          if(((String)jComboKvartal.getSelectedItem()).equals("2"))
          {
            dd = 30;
            m1 = 3;
            m2 = 5;
          }
          else
          if(((String)jComboKvartal.getSelectedItem()).equals("3"))
          {
            dd = 30;
            m1 = 6;
            m2 = 8;
          }
          else
          if(((String)jComboKvartal.getSelectedItem()).equals("4"))
          {
            m1 = 9;
            m2 = 11;
          }
        }
        // Day 1 is set before each month so the old day cannot push the month over; the end day is
        // set last.
        RET_DATE1.setDate(1);
        RET_DATE1.setMonth(m1);
        RET_DATE2.setDate(1);
        RET_DATE2.setMonth(m2);
        RET_DATE2.setDate(dd);
      }
      break;

      case 2: // MONTHS
      {
        Calendar cal = Calendar.getInstance();
        cal.setTime(_DATE_);
        // Last day of the picked month, e.g. 29 for February 2024 and 28 for February 2023, so the
        // range ends on that day at 23:59:59.
        int dd = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int mm = _DATE_.getMonth();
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
      }
      break;

      // Both results become the current moment, so the range runs from the start of this hour to
      // now.
      case 4: // Current hour
        __get_current_time();
        RET_DATE1.setSeconds(0);
        RET_DATE1.setMinutes(0);
      break;

      // Runs from today's midnight to now.
      case 5: // Current day
        __get_current_time();
        RET_DATE1.setSeconds(0);
        RET_DATE1.setMinutes(0);
        RET_DATE1.setHours(0);
      break;

      // Runs from midnight on the first of this month to now.
      case 6: // Current month
        __get_current_time();
        RET_DATE1.setSeconds(0);
        RET_DATE1.setMinutes(0);
        RET_DATE1.setHours(0);
        RET_DATE1.setDate(1);
      break;

      case 77: // Accounting period
        // No date range is produced for this option; both dates are zeroed.
        RET_DATE1.setTime(0);
        RET_DATE2.setTime(0);
      break;

      case 78: // Accounting period
        RET_DATE1.setTime(0);
        RET_DATE2.setTime(0);
        try
        {
          // A null selection or a non-Integer item throws; the message is logged and apid keeps
          // its earlier value, which makes Ok return early while it is 0.
          apid = ((Integer)jAPIDs.getSelectedItem()).intValue();
        }
        catch(Exception ex)
        {
          Logger log = new Logger(null);log.log(1,lang.syn_for("Accounting period is not defined"));
        }
      break;


      // Reached for code 3 (Year) and any code without its own case: January 1 00:00:00 to
      // December 31 23:59:59 of the picked year.
      default: // YEAR
        RET_DATE1.setSeconds(0);
        RET_DATE1.setMinutes(0);
        RET_DATE1.setHours(0);
        RET_DATE1.setDate(1);
        RET_DATE1.setMonth(0);

        RET_DATE2.setSeconds(59);
        RET_DATE2.setMinutes(59);
        RET_DATE2.setHours(23);
        RET_DATE2.setDate(1);
        RET_DATE2.setMonth(11);
        RET_DATE2.setDate(31);
      break;
    }

  }

  /**
   * Both getters return the stored objects, not copies; if Ok never ran, they still hold the times
   * at which the dialog was created.
   */
  public Date getDate1()
  {
    return RET_DATE1;
  }

  public Date getDate2()
  {
    return RET_DATE2;
  }

  /**
   * Only the code 0 button starts selected, and each button's listener writes its code to _TYPE_
   * when clicked, keeping _TYPE_ in step with the group's selection.
   */
  private JRadioButton ds_add(ButtonGroup target,String name,int type)
  {
    boolean state = false;
    if(type==0) state = true;
    JRadioButton button = new JRadioButton(name,state);
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        _TYPE_ = type;
      }
    };
    button.addActionListener(listener);
    target.add(button);
    return button;
  }

  /**
   * The label gets a cloned width-1 constraint with no horizontal weight, while the component uses
   * the caller's gbc; a null component becomes an empty label.
   */
  private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
  {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;
    if(c==null)
      c = (Component)new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
}
