/*
 * Modal dialog that creates or edits one accounting period. An ID of 0 means a new period: only
 * the start date, start time, type and duration are shown. Any other ID loads the period from the
 * server, adds expire fields, and locks the start and type. On OK, each date is merged with the
 * time from its chooser, the values are copied into the period and sent with Save; ok() then tells
 * the caller whether OK or Cancel closed the dialog.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateButton;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeChooser;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * A dialog window for editing data of accounting period
 */
public class Dialog_AccountingPeriod extends JDialog
{
	private Language lang;
	private URFAClient	urfa;
	private Logger log;
	/**
	 * The period being edited; its ok() state decides, in both init and the OK handler, whether
	 * the expire fields exist.
	 */
	private AccountingPeriod apid;


    private JPanel jPanel;
	private JTextField jTextField_ID;
	private JTextField jTextField_BeginDate;
	private JTextField jTextField_ExpireDate;
	private JButton    jButton_BeginDate;
	private JButton    jButton_ExpireDate;

    private TimeChooser jStartTime;
    private TimeChooser jExpireTime;

    private DateButton jStartDate;
    private DateButton jExpireDate;

	private PTComboBox jComboBox_PeriodicType;
	
	private JSpinner cd_spinner;
	private SpinnerNumberModel model;
	
	private JTextField jTextField_NextDPID;
	private JTextField jTextField_Length;

    private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;

	/**
	 * Size of each empty spacer cell in the top grid row.
	 */
	private static final Dimension vskip = new Dimension(50, 10);
	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Set to 1 by OK and 0 by Cancel; it stays at its default 0 if the dialog is closed any other
	 * way.
	 */
	private int res;
	private int show_mode;

	public boolean ok() { return (this.res != 0); }

	
	/**
	 * Shared by both constructors, which make the dialog modal; if init fails the error is logged
	 * and printed, and the dialog may be only partly built.
	 */
	private void ctor(Language _lang, URFAClient _urfa, int _mode, int id)
		{
		 this.setResizable(true);
		
		 this.lang = _lang;
		 this.urfa = _urfa;
		 this.show_mode = _mode;
		 this.log  = new Logger(this);
		
		 // Only the ID is set here; the other fields are filled by Upload in init when the ID is
		 // nonzero.
		 this.apid = new AccountingPeriod(id);
		
		 try {
			   this.init();
			   this.pack();
		 } catch (Exception ex) 
				 {
				  log.log(0, "Error add/edit accounting period: "+ex.getMessage()); 
				  ex.printStackTrace();
				 }
		}

	public Dialog_AccountingPeriod(JFrameX frame, String title, Language _lang, URFAClient _urfa, int mode, int id) 
		{
		 super(frame, title, true);
		 this.ctor(_lang, _urfa, mode, id);
		}

	public Dialog_AccountingPeriod(JDialog frame, String title, Language _lang, URFAClient _urfa, int mode, int id) 
		{
		 super(frame, title, true);
		 this.ctor(_lang, _urfa, mode, id);
		}

	private void init() throws Exception
		{
		 Insets insets = new Insets(10,10,10,10);

		 // The panel returns these fixed 10-pixel insets in place of the insets of its titled
		 // border.
		 jPanel = new InsetPanel(insets);
		
		 jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Accounting period parameters")));
		 GridBagLayout gbl = new GridBagLayout();
		 GridBagConstraints gbc = new GridBagConstraints();
		 gbc.fill = GridBagConstraints.BOTH;
		 gbc.weightx = 1.0;
		 gbc.insets = new Insets(0,0,0,0);
		
		 jPanel.setLayout(gbl);
		 // ++ main panel
		 gbc.weightx = 1.0;
		 gbc.gridwidth = 1;
		 // Five label-and-spacer pairs form the first grid row, ten cells wide, the last one
		 // ending the row, so later rows have columns to span.
		 this.addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		 this.addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		 this.addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		 this.addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		
		 this.addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		 
		 jTextField_ID = new JTextField();
		 jTextField_ID.setEditable(false);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 this.addLabeledComponentToGBL("ID", jTextField_ID, gbl, gbc, jPanel);
		 
		 gbc.gridwidth = 1;
		 // Start row: a label in one cell, the date across three, and the time chooser filling the
		 // rest of the row.
		 this.addLabeledComponentToGBL(new JLabel(lang.syn_for("AP start")), gbl, gbc, jPanel);
		 jStartDate = new DateButton(Calendar.getInstance().getTime(), lang);
		 gbc.gridwidth = 3;
		 this.addLabeledComponentToGBL(jStartDate, gbl, gbc, jPanel);
		 jStartTime = new TimeChooser();
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 this.addLabeledComponentToGBL(jStartTime, gbl, gbc, jPanel);
		 
		 // For a new period jExpireDate and jExpireTime stay null, so every later use of them is
		 // guarded by the same test.
		 if (apid.ok())
		 	{
		 	 gbc.gridwidth = 1;
		 	 this.addLabeledComponentToGBL(new JLabel(lang.syn_for("AP expire")), gbl, gbc, jPanel);
		 	 jExpireDate = new DateButton(Calendar.getInstance().getTime(), lang);
		 	 gbc.gridwidth = 3;
		 	 this.addLabeledComponentToGBL(jExpireDate, gbl, gbc, jPanel);
		 	 jExpireTime = new TimeChooser();
		 	 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 	 this.addLabeledComponentToGBL(jExpireTime, gbl, gbc, jPanel);
		 	}
		
		 jComboBox_PeriodicType = new PTComboBox(lang);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 this.addLabeledComponentToGBL(lang.syn_for("Periodic service"), jComboBox_PeriodicType, gbl, gbc, jPanel);
		 
		 // Range 1 to Integer.MAX_VALUE in steps of 1, shown without digit grouping; it stays
		 // disabled until the type handler enables it.
		 model = new SpinnerNumberModel(1,1, Integer.MAX_VALUE, 1);
		 cd_spinner = new JSpinner(model); 
		 cd_spinner.setEditor(new JSpinner.NumberEditor(cd_spinner, "#"));
		 cd_spinner.setEnabled(false);
		 this.addLabeledComponentToGBL(lang.syn_for("Custom duration, sec."), cd_spinner, gbl, gbc, jPanel);
		
		 jTextField_NextDPID = new JTextField();
		 jTextField_NextDPID.setEditable(false);
		 gbc.gridwidth = GridBagConstraints.REMAINDER;
		 this.addLabeledComponentToGBL(lang.syn_for("Following period ID"), jTextField_NextDPID, gbl, gbc, jPanel);
		
		 // Upload's return code is not checked; the fields are filled from whatever the period
		 // then holds.
		 if (apid.ok())
		 	{
		 	 apid.Upload(urfa, log);
		 	 jTextField_ID.setText("" + apid.getAPID());
		 	 jStartDate.setDate(apid.getStartDate());
		 	 jStartTime.setTime(apid.getStartDate());
		 	 jExpireDate.setDate(apid.getStopDate());
		 	 jExpireTime.setTime(apid.getStopDate());
		 	 jComboBox_PeriodicType.setSelectedID(apid.getPeriodicType());
		 	 jTextField_NextDPID.setText("" + apid.getNextAPID());
		 	 
		 	 cd_spinner.setEnabled(false);
		 	 // The stored duration is shown only for the type the combo handler also treats as
		 	 // custom; the spinner stays disabled in edit mode.
		 	 if (apid.getPeriodicType() == 1048576)
		 	 	{
		 	 	 model.setValue(new Integer(apid.getCustomDuration()));
		 	 	}
		 	 
		 	 // An existing period keeps its start and type; only the expire date and time remain
		 	 // editable.
		 	 jStartDate.setEnabled(false);
		 	 jStartTime.setEnabled(false);
		 	 jComboBox_PeriodicType.setEnabled(false);
		 	 
		 	}
		 
		 // -- main panel

		 this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
		 // BoxLayout ignores the BorderLayout constraint, so components stack top to bottom in the
		 // order they are added.
		 this.getContentPane().add(jPanel, BorderLayout.NORTH);
		
		 // ++ OK - Cancel buttons
		
		 this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		
		 jPanel_Buttons = new JPanel();
		 jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
		
		 jButton_Ok = new JButton(lang.syn_for("Ok"));
		 // Blank label used as a gap between the two buttons.
		 JLabel jLabel_tmp = new JLabel("     ");
		 jButton_Cancel = new JButton(lang.syn_for("Cancel"));

		 jPanel_Buttons.add(jButton_Ok);
		 jPanel_Buttons.add(jLabel_tmp);
		 jPanel_Buttons.add(jButton_Cancel);
		 
		 this.getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		 this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		 // -- OK - Cancel buttons
		
		 jButton_Ok.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			 	jButton_Ok_actionPerformed();
			 }
		 });
		
		 jButton_Cancel.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			 	jButton_Cancel_actionPerformed();
			 }
		 });
		 
		 // Registered after the edit-mode values are set, so setSelectedID in init does not run
		 // this handler.
		 jComboBox_PeriodicType.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			 	jComboBox_PeriodicType_actionPerformed();
			 }
		 });
		
		}
		 
	private void jComboBox_PeriodicType_actionPerformed()
		{
		 // the custom duration applies only to the custom periodic type
		 if (jComboBox_PeriodicType.getSelectedID() == 1048576)
		 	{
		 	 cd_spinner.setEnabled(true);
		 	}
		 else
		 	{
		 	 cd_spinner.setEnabled(false);
		 	}
		}
		 
	/**
	 * The calendar keeps the date from the button and replaces hours, minutes and seconds with the
	 * chooser's values; milliseconds carry over from the button's date.
	 */
	private void jButton_Ok_actionPerformed()
		{
		 Date start = jStartDate.getDate();
		 Calendar s = Calendar.getInstance();
		 s.setTime(start);
		 s.set(s.get(Calendar.YEAR), s.get(Calendar.MONTH), s.get(Calendar.DAY_OF_MONTH), 
			   jStartTime.getHour(), jStartTime.getMin(), jStartTime.getSec());
		 
		 Date expire;
		 // For a new period this calendar is never adjusted, so the stop date sent is the moment
		 // OK was pressed.
		 Calendar e = Calendar.getInstance();
		 if (apid.ok())
		 	{
		 	 expire = jExpireDate.getDate();
		 	 e.setTime(expire);
		 	 e.set(e.get(Calendar.YEAR), e.get(Calendar.MONTH), e.get(Calendar.DAY_OF_MONTH), 
			   	   jExpireTime.getHour(), jExpireTime.getMin(), jExpireTime.getSec());
		 	}
		 
		 apid.setStartDate(s.getTime());
		 apid.setStopDate(e.getTime());
		 apid.setPeriodicType(jComboBox_PeriodicType.getSelectedID());
		 // The duration is always sent; it is 1 unless a value was loaded or entered, whatever the
		 // chosen type.
		 apid.setCustomDuration((model.getNumber()).intValue());

		 apid.Save(urfa, log);
		
		 // res becomes 1 whatever Save returns; a failed save only reaches the log.
		 this.res = 1;
		 this.setVisible(false);
		 this.dispose();
		}

	private void jButton_Cancel_actionPerformed()
		{
		 this.res = 0;
		 this.setVisible(false);
		 this.dispose();
		}

	/**
	 * Places a component in a cell with the caller's constraints and no label.
	 */
	private void addLabeledComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
		{
		 gbl.setConstraints(c,gbc);
		 target.add(c);
		}
		
	/**
	 * The label gets its own one-column cell with no horizontal weight, and the component takes
	 * the caller's constraints.
	 */
	private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
		{
		 JLabel l = new JLabel(name);
		 // A clone, so the label settings do not change the constraints the caller goes on using.
		 GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
		 gbcLabel.insets = new Insets(2,2,2,0); // Insets( top, left, bottom, right )
		 gbcLabel.gridwidth = 1;
		 gbcLabel.weightx   = 0.0;
		
		 if (c == null)
		 	{
		 	 // A null component becomes an empty label, so the row still has a cell after the
		 	 // label.
		 	 c = new JLabel("");
		 	}
		
		 gbl.setConstraints(l,gbcLabel);
		 target.add(l);
		 gbl.setConstraints(c,gbc);
		 target.add(c);
		}
		
	/**
	 * Panel whose insets are always the ones passed in, whatever border it carries.
	 */
	class InsetPanel extends JPanel {
		Insets i;
		InsetPanel(Insets i)
						{
						this.i=i;
						}
		public Insets getInsets()
		{
			return i;
		}
		}

}
