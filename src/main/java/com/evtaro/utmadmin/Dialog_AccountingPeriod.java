/*
 * Builds a modal Swing form for creating or editing one accounting period and writes the result
 * through an AccountingPeriod object. Both constructors hand off to ctor, which makes an
 * AccountingPeriod from the id and calls init to lay out a GridBag form. When apid.ok() reports
 * true, init loads the period, adds an expiry row and locks the fields that identify it. The
 * periodic-type combo and the discount checkbox switch their spinners on and off. Ok copies the
 * form into the period and saves it, Cancel only closes, and the caller reads ok() afterwards.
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
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class Dialog_AccountingPeriod extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	
	private AccountingPeriod apid;
	private JPanel jPanel;
	private JTextField jTextField_ID;
	private JTextField jTextField_BeginDate;
	private JTextField jTextField_ExpireDate;
	private JButton jButton_BeginDate;
	private JButton jButton_ExpireDate;
	
	private TimeChooser jStartTime;
        private TimeChooser jExpireTime;
	
	private DateButton jStartDate;
	private DateButton jExpireDate;
	
	private PTComboBox jComboBox_PeriodicType;
	
	private JSpinner cd_spinner;
	private JCheckBox jCheckBox_DiscountInterval;
	private JSpinner di_spinner;
	private SpinnerNumberModel model;
	private SpinnerNumberModel model2;
	
	private JTextField jTextField_NextDPID;
	private JTextField jTextField_Length;
	private JPanel jPanel_Buttons;
	private JButton jButton_Ok=null;
	private JButton jButton_Cancel;
	
	private static final Dimension vskip=new Dimension(50,10);
	private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Set to 1 by the Ok handler and 0 by Cancel; closing the window any other way leaves the Java
	 * default 0.
	 */
	private int res;
	private int show_mode;

    /**
     * True only after the Ok handler has run, since nothing else writes a non-zero value to res.
     */
    public boolean ok() {
	return (res!=0);
    }
    
    /**
     * Shared body of both constructors; an exception from init or pack is logged and printed but
     * not rethrown, so the caller still gets a dialog, possibly with only part of the form built.
     */
    private void ctor(Language _lang,URFAClient _urfa,int _mode,int id){
	setResizable(true);
        
	lang=_lang;
	urfa=_urfa;
	show_mode=_mode;
	log=new Logger(this);
	
	// Must exist before init runs, because init asks apid.ok() whether to add the expiry row and
	// load data.
	apid=new AccountingPeriod(id);
	
	try {

	    init();
	    pack();
	} catch (Exception ex) {
	    log.log(0,"Error add/edit accounting period: "+ex.getMessage());
	    ex.printStackTrace();
	}
	
        
    }
    
    public Dialog_AccountingPeriod(JFrameX frame,String title,Language _lang,URFAClient _urfa,int mode,int id){
	super(frame,title,true);
	ctor(_lang,_urfa,mode,id);
    }
    public Dialog_AccountingPeriod(JDialog frame,String title,Language _lang,URFAClient _urfa,int mode,int id){
	super(frame,title,true);
	ctor(_lang,_urfa,mode,id);
        
    }
    /**
     * Panel whose getInsets returns the fixed Insets it was given instead of the insets its titled
     * border would report, so the GridBag content gets exactly that padding.
     */
    static class InsetPanel extends JPanel
    {
	Insets insets;

	InsetPanel(Insets asd)
	{
	    insets = asd;
	}

	public Insets getInsets()
	{
	    return insets;
	}
    }

    private void init() throws Exception {
	Insets insets=new Insets(10,10,10,10);

        jPanel=new InsetPanel(insets);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Accounting period parameters")));
	GridBagLayout gbl=new GridBagLayout();
	GridBagConstraints gbc=new GridBagConstraints();
	gbc.fill= GridBagConstraints.BOTH;
	gbc.weightx=1.0;
	gbc.insets=new Insets(0,0,0,0);
	jPanel.setLayout(gbl);
	
	gbc.weightx=1.0;
	gbc.gridwidth=1;
	// Spacer row of empty labels and 50x10 rigid areas that sets up enough grid columns for the
	// later rows spanning 3 columns or REMAINDER to line up.
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
	jTextField_ID=new JTextField();
	jTextField_ID.setEditable(false);
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL("ID",jTextField_ID,gbl,gbc,jPanel);

	
	gbc.gridwidth=1;
	// Uses the label-less overload so the label takes weight 1.0 like the other cells; the date
	// button then spans 3 columns and the time chooser ends the row.
	addLabeledComponentToGBL(new JLabel(lang.syn_for("AP start")),gbl,gbc,jPanel);
	jStartDate=new DateButton(Calendar.getInstance().getTime(),lang);
	gbc.gridwidth=3;
	addLabeledComponentToGBL(jStartDate,gbl,gbc,jPanel);
	jStartTime=new TimeChooser();
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(jStartTime,gbl,gbc,jPanel);
	
	// The expiry row exists only for a loaded period; otherwise jExpireDate and jExpireTime stay
	// null, so every use of them has to sit behind the same apid.ok() check.
	if (apid.ok()) {
	    gbc.gridwidth=1;
	    addLabeledComponentToGBL(new JLabel(lang.syn_for("AP expire")),gbl,gbc,jPanel);
	    jExpireDate=new DateButton(Calendar.getInstance().getTime(),lang);
	    gbc.gridwidth=3;
	    addLabeledComponentToGBL(jExpireDate,gbl,gbc,jPanel);
	    jExpireTime=new TimeChooser();
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    addLabeledComponentToGBL(jExpireTime,gbl,gbc,jPanel);
	}	
	
	jComboBox_PeriodicType=new PTComboBox(lang);
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Periodic service"),jComboBox_PeriodicType,gbl,gbc,jPanel);

	// Custom duration in seconds, from 1 up to Integer.MAX_VALUE; the spinner stays disabled until
	// the periodic type 1048576 is picked.
	model=new SpinnerNumberModel(1,
				    1,				// lowest allowed value
				    Integer.MAX_VALUE,				// highest allowed value
				    1);				// step size
	cd_spinner=new JSpinner(model);
	cd_spinner.setEditor(new JSpinner.NumberEditor(cd_spinner,"#"));
	cd_spinner.setEnabled(false);
	addLabeledComponentToGBL(lang.syn_for("Custom duration, sec."),cd_spinner,gbl,gbc,jPanel);

        
	jCheckBox_DiscountInterval=new JCheckBox();
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Custom discount interval"),jCheckBox_DiscountInterval,gbl,gbc,jPanel);

	// Discounts per week, limited to 1..168 (24*7); enabled only while the checkbox is ticked.
	model2=new SpinnerNumberModel(1,
				    1,				// lowest allowed value
				    24*7,				// highest allowed value
				    1);				// step size
	di_spinner=new JSpinner(model2);
	di_spinner.setEditor(new JSpinner.NumberEditor(di_spinner,"#"));
	di_spinner.setEnabled(false);
	addLabeledComponentToGBL(lang.syn_for("Discounts per week"),di_spinner,gbl,gbc,jPanel);

	jTextField_NextDPID=new JTextField();
	jTextField_NextDPID.setEditable(false);
	gbc.gridwidth=GridBagConstraints.REMAINDER;
	addLabeledComponentToGBL(lang.syn_for("Following period ID"),jTextField_NextDPID,gbl,gbc,jPanel);

        
	if(apid.ok()) {

	    // Fills apid through the URFA client; it must run after all widgets above exist, because
	    // the next lines write into them.
	    apid.Upload(urfa,log);

	    jTextField_ID.setText("" + apid.getAPID());    // accounting period id
	    jStartDate.setDate(apid.getStartDate());    // start time
	    jStartTime.setTime(apid.getStartDate());
	    jExpireDate.setDate(apid.getStopDate());    // stop time
	    jExpireTime.setTime(apid.getStopDate());
	    jComboBox_PeriodicType.setSelectedID(apid.getPeriodicType());    // periodic type
	    jTextField_NextDPID.setText(""+apid.getNextAPID());
	    jCheckBox_DiscountInterval.setSelected(apid.getDiscountInterval() != 0);
	    // Both spinners stay disabled in edit mode even when they show loaded values, and the
	    // combo and checkbox are locked below, so their handlers cannot enable them again.
	    cd_spinner.setEnabled(false);
	    // periodic type with custom duration
	    if(apid.getPeriodicType() == 1048576) {
		// Only this periodic type copies its duration into the spinner; any other type leaves the
		// spinner at its initial 1.
		model.setValue(new Integer(apid.getCustomDuration()));
	    }
	    di_spinner.setEnabled(false);
	    if(apid.getDiscountInterval() != 0) {
		model2.setValue(new Integer(apid.getDiscountInterval()));
	    }
	    
	    // Start date, start time, type and discount checkbox are locked for an existing period,
	    // while expiry date and time stay editable.
	    jStartDate.setEnabled(false);
            jStartTime.setEnabled(false);
	    jComboBox_PeriodicType.setEnabled(false);
	    jCheckBox_DiscountInterval.setEnabled(false);
	}
	   
	// BoxLayout ignores the BorderLayout.NORTH and SOUTH arguments, so order of addition alone
	// stacks the form, a 5px gap, the buttons and another gap.
	getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
	getContentPane().add(jPanel, BorderLayout.NORTH);
	
	getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

	jPanel_Buttons=new JPanel();
	jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));	

	jButton_Ok=new JButton(lang.syn_for("Ok"));
	JLabel jLabel_tmp=new JLabel("     ");
	jButton_Cancel=new JButton(lang.syn_for("Cancel"));
    
	jPanel_Buttons.add(jButton_Ok);jPanel_Buttons.add(jLabel_tmp);
	jPanel_Buttons.add(jButton_Cancel);
    
	getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
	getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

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
       
	// Listeners are attached only after loading, so the setSelectedID and setSelected calls made
	// while loading do not run these handlers.
	jComboBox_PeriodicType.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jComboBox_PeriodicType_actionPerformed();
		}

	});
	jCheckBox_DiscountInterval.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jCheckBox_DiscountInterval_actionPerformed();
		}

	});
    }
    
    /**
     * Enables the custom-duration spinner only when the selected type id is 1048576 and disables
     * it for every other id.
     */
    private void jComboBox_PeriodicType_actionPerformed() {
	// custom duration is editable only for its own periodic type
	if(jComboBox_PeriodicType.getSelectedID() == 1048576) {
	    cd_spinner.setEnabled(true);
	}
	else {
	    cd_spinner.setEnabled(false);
	}

    }
    
    private void jCheckBox_DiscountInterval_actionPerformed() {
	if(jCheckBox_DiscountInterval.isSelected()) {
	    di_spinner.setEnabled(true);
	}
	else {
	    di_spinner.setEnabled(false);
	}
    }    
    /**
     * Each timestamp takes year, month and day from the date button and hour, minute and second
     * from its time chooser; the milliseconds stay as they were in the button's date.
     */
    private void jButton_Ok_actionPerformed() {
	Date start=jStartDate.getDate();
	Calendar s=Calendar.getInstance();
	s.setTime(start);
	s.set(s.get(Calendar.YEAR), s.get(Calendar.MONTH),
	      s.get(Calendar.DAY_OF_MONTH),
	      jStartTime.getHour(),
	      jStartTime.getMin(),
	      jStartTime.getSec());
	// For a new period this Calendar is never set from the form, so the stop date saved is the
	// moment Ok was clicked.
	Calendar e=Calendar.getInstance();
	if(apid.ok()) {
	    Date expire=jExpireDate.getDate();
	    e.setTime(expire);
	    e.set(e.get(Calendar.YEAR), e.get(Calendar.MONTH),
		  e.get(Calendar.DAY_OF_MONTH),
		  jExpireTime.getHour(),
		  jExpireTime.getMin(),
		  jExpireTime.getSec());
	}
	
        
	apid.setStartDate(s.getTime());
	apid.setStopDate(e.getTime());
	apid.setPeriodicType(jComboBox_PeriodicType.getSelectedID());
	// custom discount interval per week
	if(jCheckBox_DiscountInterval.isSelected()) {
	    apid.setDiscountInterval(model2.getNumber().intValue());
	}
	else {
	    apid.setDiscountInterval(0);
	}
        
	// Written for every type, not only 1048576; when the spinner was never touched this is its
	// initial value 1.
	apid.setCustomDuration(model.getNumber().intValue());
        
	// The result of Save is not checked here, so res becomes 1 and ok() returns true whatever Save
	// did.
	apid.Save(urfa, log);

	res=1;
	setVisible(false);
	dispose();

    }
  
    /**
     * Leaves apid unchanged and makes ok() return false.
     */
    private void jButton_Cancel_actionPerformed() {
	res=0;
	setVisible(false);
	dispose(); 
    }
    
    // Like addLabeledComponentToGBL, but wo label
    private void addLabeledComponentToGBL(Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target) {
	// GridBagLayout stores its own copy of the constraints, which lets callers keep changing one
	// shared gbc between calls.
	gbl.setConstraints(c,gbc);
            target.add(c);
    }  

    /**
     * Adds a one-column, zero-weight label cell from a clone of gbc, then the component with the
     * caller's gbc, so a REMAINDER width ends the row after the component; a null component
     * becomes an empty label so the grid keeps its cells.
     */
    private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target) {
	JLabel l=new JLabel(name);
	GridBagConstraints	gbcLabel=(GridBagConstraints)gbc.clone();	
        gbcLabel.insets=new Insets(2,2,2,0);
	gbcLabel.gridwidth=1;
        gbcLabel.weightx=0.0;
	if(c==null) {
	    c=new JLabel("");
	}
	gbl.setConstraints(l,gbcLabel);
	target.add(l);
	gbl.setConstraints(c,gbc);
	target.add(c);
    }
}
