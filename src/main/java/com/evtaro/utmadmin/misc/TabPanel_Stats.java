/*
 * Shows core statistics as a read-only Parameter/Value table in a tab, fetched through the URFA
 * client either when Refresh is pressed or periodically. Refresh calls refresh_table, which uses
 * download to run the get_core_stats call and turn the reply into rows, then places a new table in
 * the scroll pane. The checkbox starts or stops periodic refresh: checking it creates an
 * ObtainStatsFromCore bound to this panel, and unchecking calls its stop_thread. Changing the
 * spinner updates sleep_time in milliseconds and restarts the worker while the box is checked.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents a class for parameters statistics tab.
 */
public class TabPanel_Stats extends JPanel implements ItemListener
{
  private Language lang;
  public URFAClient urfa;
  private Logger log;
  /**
   * Refresh interval in milliseconds. The spinner edits it in whole seconds and get_refresh_time
   * reports it back in seconds, so the starting 5000 appears as 5.
   */
  public int sleep_time=5000;

  private JCheckBox do_refresh;
  private JTextField refresh_s;
  private JLabel seconds;
  private JSpinner refresh_spinner;
  private SpinnerNumberModel model;

  /**
   * Current periodic-refresh worker, or null until the box is first checked. do_refresh replaces
   * it, while stop_refresh stops it but keeps the reference.
   */
  ObtainStatsFromCore osfc;

  private JFrameX parent_frame;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Refresh = new JButton();
  private JScrollPane jScrollPane_Stats = new JScrollPane();
  private JTableX jTable_Stats;

  /**
   * Holds one Vector per table row, each a two-element [label, value] list built by download. It
   * stays null until the first refresh.
   */
  private Vector table_data;
  private Vector columnNames;


  /**
   * The constructor.
   * @param parent_frame a parent frame for dialogs.
   * @param lang a language.
   * @param urf an instance of <code>URFAClient</code>
   */
  public TabPanel_Stats(JFrameX parent_frame, Language lang, URFAClient urf)
  {
    this.lang = lang;
    this.parent_frame = parent_frame;
    this.urfa=urf;
    try {
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The method loads Panel.
   */
  public void init() throws Exception
  {
    log = new Logger(this);

    setLayout(new BorderLayout(10, 10));
    jButton_Refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Refresh_actionPerformed(e);
      }
    });

    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    jPanel_Buttons.add(jButton_Refresh);
    do_refresh = new JCheckBox(lang.syn_for("Refresh every"));
    do_refresh.addItemListener(this);
    jPanel_Buttons.add(do_refresh);
    // The spinner starts at sleep_time/1000 = 5 seconds and has a minimum of 3 and a step of 1, so
    // intervals shorter than 3 seconds cannot be chosen.
    model = new SpinnerNumberModel(sleep_time/1000,3,Integer.MAX_VALUE,1);
    refresh_spinner = new JSpinner(model);
    // The "#" pattern shows plain whole numbers with no grouping separators.
    refresh_spinner.setEditor(new JSpinner.NumberEditor(refresh_spinner,"#"));
    // changeListener is an instance field initializer, so it is already set when the constructor
    // body calls init.
    refresh_spinner.addChangeListener(changeListener);
    // The spinner is enabled only while auto-refresh is on; do_refresh and stop_refresh toggle it.
    refresh_spinner.setEnabled(false);
    jPanel_Buttons.add(refresh_spinner);
    seconds = new JLabel(lang.syn_for("sec."));
    jPanel_Buttons.add(seconds);

    this.add(jPanel_Buttons, BorderLayout.NORTH);


    columnNames=new Vector();
    columnNames.add(new String(lang.syn_for("Parameter")));
    columnNames.add(new String(lang.syn_for("Value")));

    jTable_Stats = new JTableX(table_data,columnNames){
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    jTable_Stats.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable_Stats.loadProperties(getClass().getName()+"t1");

    // A null constraint under BorderLayout places the scroll pane in the CENTER region, so it
    // fills the space below the button bar.
    this.add(jScrollPane_Stats,  null);
    jScrollPane_Stats.getViewport().add(jTable_Stats, null);
  }

  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    refresh_table(urfa);
  }

  /**
   * The method refreshes table of statistics.
   * @param _urfa an instance of <code>URFAClient</code>
   */
  public void refresh_table(URFAClient _urfa)
  {
    // download returns an empty Vector on a nonzero status, and only the rows read so far on an
    // exception.
    table_data=download(_urfa);
    jTable_Stats = new JTableX(table_data,columnNames){
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };

    jScrollPane_Stats.getViewport().remove(jTable_Stats);
    jScrollPane_Stats.getViewport().add(jTable_Stats, null);
  }

  /**
   * Sends get_core_stats with a single int argument of 0, then reads a status int. If the status
   * is 0, it reads six ints in fixed order: uptime, uptime since last reload, events, events since
   * reload, errors, and errors since reload. Each value becomes one row, and the reads must follow
   * the reply's order.
   */
  private Vector download(URFAClient _urfa)
  {
    Vector row;
    String uptime_s,uptime_last_s;
    int hour,min,sec,uptime,uptime_last,events,events_last,errors,errors_last;
    Vector res=new Vector();
    try {
      _urfa.call(FuncID.get_core_stats);
      _urfa.putInt(0);
      _urfa.send();
      int status=_urfa.getInt();
      if(status!=0)
        return res;
      uptime=_urfa.getInt();

      row=new Vector();
      row.add(new String(lang.syn_for("Uptime")));
      // For example, with uptime = 3725: hour = (3725-125)/3600 = 1, sec = 125%60 = 5, and min =
      // (3725-3600-5)/60 = 2, giving "1:2:5". The fields are not zero-padded.
      hour=((uptime-uptime%3600)/3600);
      sec=((uptime%3600)%60);
      min=((uptime-(hour*3600)-sec)/60);
      uptime_s=((new Integer(hour)).toString())+":"+
          ((new Integer(min)).toString())+":"+((new Integer(sec)).toString());
      row.add(uptime_s);
      res.add(row);

      // The second int of the reply is read only after the first has been fully formatted, keeping
      // the stream position aligned.
      uptime_last=_urfa.getInt();

      row=new Vector();
      row.add(new String(lang.syn_for("Uptime from last reload")));
      hour=((uptime_last-uptime_last%3600)/3600);
      sec=((uptime_last%3600)%60);
      min=((uptime_last-(hour*3600)-sec)/60);
      uptime_last_s=((new Integer(hour)).toString())+":"+
          ((new Integer(min)).toString())+":"+((new Integer(sec)).toString());
      row.add(uptime_last_s);
      res.add(row);

      events=_urfa.getInt();

      row=new Vector();
      row.add(new String(lang.syn_for("NetFlow events")));
      row.add(new Integer(events));
      res.add(row);

      events_last=_urfa.getInt();

      row=new Vector();
      row.add(new String(lang.syn_for("NetFlow events from last reload")));
      row.add(new Integer(events_last));
      res.add(row);

      errors=_urfa.getInt();

      row=new Vector();
      row.add(new String(lang.syn_for("NetFlow errors")));
      row.add(new Integer(errors));
      res.add(row);

      errors_last=_urfa.getInt();

      row=new Vector();
      row.add(new String(lang.syn_for("NetFlow errors from last reload")));
      row.add(new Integer(errors_last));
      res.add(row);

      // end_call runs only after all six values have been read from the reply.
      _urfa.end_call();
    }
    catch(Exception e) {
      // The exception is printed and res is returned with whatever rows were added before the
      // failure.
      e.printStackTrace();
    }
    return res;
  }

  String get_refresh_time()
  {
    // Integer division drops milliseconds, so 5500 gives "5".
    return ((new Integer(sleep_time/1000)).toString());
  }

  /**
   * The method begins process of refreshing.
   */
  public void do_refresh()
  {
    System.out.println("doing refresh ...");
    // The previous worker is stopped before a new one is created, so restarting with a new
    // interval leaves only the newest one referenced.
    if(osfc!=null)
    {
      osfc.stop_thread();
      osfc=null;
    }
    osfc=new ObtainStatsFromCore(this);
    refresh_spinner.setEnabled(true);
  }

  /**
   * The method stops process of refreshing.
   */
  public void stop_refresh()
  {
    // osfc is not cleared here. The next do_refresh calls stop_thread on it again before replacing
    // it.
    if(osfc!=null)
      osfc.stop_thread();
    System.out.println("stopping refresh ...");
    refresh_spinner.setEnabled(false);
  }

  /**
   * The method is called when the auto-refresh checkbox changes its state.
   * @param ie an instance of <code>ItemEvent</code>
   */
  public void itemStateChanged(ItemEvent ie)
  {
    // The checkbox's current state, not the event type, decides whether refreshing starts or
    // stops.
    if(do_refresh.isSelected())
      do_refresh();
    else stop_refresh();
  }

  /**
   * Converts the spinner's seconds into sleep_time milliseconds, so 10 becomes 10000. It then
   * restarts the worker so the new interval takes effect, but only while the checkbox is selected.
   */
  ChangeListener changeListener = new ChangeListener()
  {
    public void stateChanged(ChangeEvent changeEvent)
    {
      System.out.println("spinner changed");
      sleep_time=1000*(model.getNumber().intValue());

      if(do_refresh.isSelected())
        do_refresh();
      else stop_refresh();
    }
  };
}
