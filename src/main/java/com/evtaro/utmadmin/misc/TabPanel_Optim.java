/*
 * Collects the settings for a database optimization run and shows its progress. The settings are a
 * time range, an interval in hours and two options; progress appears as two bars, row counters and
 * a result message. jButton_Start_actionPerformed asks for confirmation, disables controls, resets
 * the counters and creates a DoOptim with this panel. update_counters and update_stats turn the
 * public fields elapsed, rows_before_all, rows_processed, rows_after and success into text and bar
 * values. set_success and set_fail finish a run and re-enable Start and the clean checkbox. init
 * must run first, because it creates the labels and bars these methods write to.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

//----------------------------------------------------------------------------------
public class TabPanel_Optim extends JPanel {

  //internal parameters
  public Language	lang;
  public URFAClient urfa;

  private Logger log;

    //GUI components
  private JTextField refresh_s;
  private JLabel hours;
  private JLabel counters;
  private JLabel rows_stats;
  public JLabel result_message = new JLabel();
  private JSpinner interval_spinner;
  public SpinnerNumberModel model;
  public TimeRange time_range;
  private JProgressBar progress = new JProgressBar(0, 100);
  private JProgressBar progress_overall = new JProgressBar(0, 100);
  public JCheckBox cbox;
  public JCheckBox opt;
  /**
   * elapsed and estimated appear together in the counters label. estimated is derived in
   * update_counters and reset to 0 by set_success.
   */
  public long elapsed = 0;
  private long estimated = 0;
  /**
   * Row counters shown by update_stats; they are zeroed at each confirmed start.
   */
  public int rows_processed  =0; 
  public int rows_before_all =0;
  public int rows_after =0;

  /**
   * 0 while a run is in progress and 1 after set_success. A value of 1 stops update_counters from
   * recalculating the estimate.
   */
  public int success = 0;
  /**
   * Holds the DoOptim of the latest confirmed start; each new start replaces it.
   */
  DoOptim doptim;
  public JFrameX parent_frame;

  private JPanel jPanel_Buttons = new JPanel();
  private JPanel jPanel_Result = new JPanel();
  private JButton jButton_Start = new JButton();
  private JTableX jTable_Stats;
  private Vector table_data;
  private Vector columnNames;
  
//----------------------------------------------------------------------------------
  public TabPanel_Optim(JFrameX parent_frame, Language lang,URFAClient urf)
    {
      this.lang=lang;
      this.parent_frame=parent_frame;
      urfa=urf;
      try
        {
          init();
        }
      catch (Exception e)
        {
          e.printStackTrace();
        }

    }

//----------------------------------------------------------------------------------
   public void init() throws Exception
    {
        log=new Logger(this);
        setLayout(new BorderLayout(10,10));
         jButton_Start.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Start_actionPerformed(e);
                }
            } );

        Calendar cal = Calendar.getInstance();
        // The default window runs from the epoch to 60 days before now. 60L*24*60*60*1000 =
        // 5,184,000,000 ms, which is beyond the int range, so the L keeps the product in long
        // arithmetic.
        time_range = new TimeRange(  null,
                     lang.syn_for("From"), lang.syn_for("to"),
	                   new java.util.Date(0),
                   	 new java.util.Date(cal.getTimeInMillis()-60L*24*60*60*1000),
                   	 parent_frame,lang,0);

         jPanel_Buttons.add(time_range);

        jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
        jButton_Start.setText(lang.syn_for("Start"));
         JLabel ints= new JLabel(lang.syn_for("Interval"));
         jPanel_Buttons.add(ints);

         // The interval is in hours: 24 by default, limited to 1..9000, in steps of 1.
         model = new SpinnerNumberModel(24,   //initial value
                                  1,    //min
                                  9000,   //max
                                  1);
        interval_spinner = new JSpinner(model);
        // The "#" pattern shows plain digits without grouping, so 9000 appears without a
        // separator.
        interval_spinner.setEditor(new JSpinner.NumberEditor(interval_spinner , "#"));
         jPanel_Buttons.add(interval_spinner);

         hours = new JLabel(lang.syn_for("hours"));
         jPanel_Buttons.add(hours);

         cbox = new JCheckBox(lang.syn_for("Additional clean"));
         cbox.setSelected(true);
         jPanel_Buttons.add(cbox);

         opt = new JCheckBox(lang.syn_for("Optimize tables"));
         opt.setSelected(true);
         jPanel_Buttons.add(opt);

         jPanel_Buttons.add(jButton_Start,BorderLayout.WEST);
         jPanel_Buttons.add(jButton_Start);
          add(jPanel_Buttons,BorderLayout.NORTH);

         progress.setValue(0);
         progress.setStringPainted(true);
         progress.setPreferredSize(new Dimension(400,20));
         progress.setVisible(true);

         progress_overall.setValue(0);
         progress_overall.setStringPainted(true);
         progress_overall.setPreferredSize(new Dimension(400,20));
         progress_overall.setVisible(true);

         // Results stack in one GridBagLayout column, rows 0 to 6: overall label and bar,
         // effectiveness label and bar, row line, counters line, message.
         GridBagLayout gbl = new GridBagLayout();
         jPanel_Result.setLayout(gbl);
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.fill=GridBagConstraints.HORIZONTAL;
         gbc.anchor=GridBagConstraints.NORTHWEST;
         gbc.weightx=0;
         gbc.weighty=0;
         JLabel progress_overall_label = new JLabel(lang.syn_for("Overall progress"));
         addToGBL(progress_overall_label, gbc, 0, 0, 1, 1, jPanel_Result);
         addToGBL(progress_overall, gbc, 0, 1, 1, 1, jPanel_Result);

         JLabel progress_label = new JLabel(lang.syn_for("Effectiveness"));
         addToGBL(progress_label, gbc, 0, 2, 1, 1, jPanel_Result);
         addToGBL(progress, gbc, 0, 3, 1, 1, jPanel_Result);

         // Both labels are filled once here, so they show zero values before any run.
         counters = new JLabel();
         rows_stats = new JLabel();
         update_counters();
         update_stats();
         addToGBL(rows_stats, gbc, 0, 4, 1, 1, jPanel_Result);
         addToGBL(counters, gbc, 0, 5, 1, 1, jPanel_Result);
         addToGBL(result_message, gbc, 0, 6, 1, 1, jPanel_Result);

          add(jPanel_Result,BorderLayout.CENTER);
    }

   void update_counters()	{
       // estimate only while the optimization has not finished
	   if ((rows_processed != 0) && ((success == 0))){
		// Scales the elapsed time by total rows over processed rows, then subtracts the time
		// already spent. For example, elapsed 30, total 1000 and processed 250 give 30*1000/250 -
		// 30 = 90. The rows_processed check guards the division.
		estimated = ((elapsed * rows_before_all) / rows_processed) - elapsed;
		System.out.println("estimated:"+estimated);
        }
	  counters.setText(lang.syn_for("Elapsed")+": "+elapsed+ " "+
			lang.syn_for("Estimated")+":"+ " "+estimated);
   }
   void update_stats()	{
	  rows_stats.setText(lang.syn_for("Total rows")+": "+rows_before_all+ " "+
			lang.syn_for("Rows processed")+":"+ " "+rows_processed+ " "+
			lang.syn_for("Rows after optimization")+":"+ " "+rows_after);

	 System.out.println("total_rows:"+rows_before_all+"rows_processed:"+rows_processed+" rows_after:"+rows_after);
	 if ((rows_processed != 0) && (rows_after != 0)){
		// Effectiveness is the share of processed rows removed, as an integer percent; 400
		// processed with 100 left gives 100 - 25 = 75. While either count is 0 the bar keeps its
		// last value.
		int  perc = 100 - (100*rows_after/rows_processed);
		System.out.println("perc:"+perc);
        progress.setValue(perc);
	 }
	 if ((rows_processed != 0) && (rows_before_all != 0)){
		// Overall progress is processed over total rows, as an integer percent; 250 of 1000 gives
		// 25.
		int  perc = 100*rows_processed/rows_before_all;
		System.out.println("perc:"+perc);
		progress_overall.setValue(perc);
	 }
   }

   void set_success(){
	   // success is set before update_counters runs, so the estimate is not recalculated and shows
	   // 0.
	   progress_overall.setValue(100);
	   success = 1;
	   estimated = 0;
	   update_counters();
	   result_message.setText(lang.syn_for("Optimization successfully passed!"));
	   result_message.setForeground(Color.green);
	   jButton_Start.setEnabled(true);
	   cbox.setEnabled(true);
   }
   void set_fail(){
	   // Leaves the bars and counters as they were; only the message and the enabled controls
	   // change.
	   result_message.setText(lang.syn_for("Optimization failed! Please contact EvtaRo support team !"));
	   result_message.setForeground(Color.red);
	   jButton_Start.setEnabled(true);
	   cbox.setEnabled(true);
   }
//----------------------------------------------------------------------------------
   void jButton_Start_actionPerformed(ActionEvent e){
      // The prompt is built as HTML so the <p> tags split it into paragraphs when shown by
      // Dialog_Confirm.
      String str = "<html>"+
      lang.syn_for("Database optimization can take lot of time and may cause partial data loss!<p> It is strongly inadvisable to perform optimization until 2 months since data is created.")+
      " <p> "+
      lang.syn_for("Do you wish to continue ?") + "</html>";

      Dialog_Confirm dlg = new Dialog_Confirm(parent_frame,lang,str);
      // confirm is read right after the dialog is constructed. If it is false, the method returns
      // before any control or counter changes.
      if (!dlg.confirm) return;

      jButton_Start.setEnabled(false);
      cbox.setEnabled(false);
      // The bars are zeroed here because update_stats sets a bar only when its counts are nonzero,
      // so zeroed counters alone would leave the old values.
      progress_overall.setValue(0);
      progress.setValue(0);
      rows_processed = 0;
      rows_after = 0;
      rows_before_all = 0;
      update_stats();
      // success goes back to 0 so that update_counters estimates again during this run.
      success = 0;
      result_message.setText(lang.syn_for("Optimization in progress ..."));
      result_message.setForeground(Color.black);
      rows_before_all = 0;
      rows_processed = 0;
      rows_after = 0;

      // DoOptim receives the panel itself, which gives it access to the public counters and the
      // package-level set_success, set_fail and update methods.
      doptim = new DoOptim(this,lang);
   }

    /**
     * GridBagLayout copies the constraints when a component is added, so one gbc object can be
     * changed and reused for each cell.
     */
    private void addToGBL(Component c, GridBagConstraints gbc,
                          int x, int y, int w, int h, Container target) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        target.add(c, gbc);
    }

}
