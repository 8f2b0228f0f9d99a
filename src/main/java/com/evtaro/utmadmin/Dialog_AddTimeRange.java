/*
 * Modal Swing dialog that either builds a new time range (mode 0) or edits the Timerange passed in
 * (mode 1), then sends it to the server through the URFA client when Ok is pressed. Weekly
 * intervals live as rows in TR, and day/month entries live as rows in TR_days alongside the
 * Timerange's days map. Add and Del buttons change those vectors, and then __refresh or
 * __refresh_days rebuilds the matching panel from them, so the vectors, not the panels, hold the
 * state. Ok writes the name, the interval rows and the day rows in a fixed field order. Callers
 * then read res: 1 after a completed call, 0 otherwise.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateChooser;
import com.evtaro.common.Language;
import com.evtaro.common.TimeChooser;
import com.evtaro.common.WeekDayChooser;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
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
import java.text.DateFormat;
import java.util.GregorianCalendar;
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

public class Dialog_AddTimeRange extends JDialog 
{
    private Language         lang;
    private URFAClient       urfa;
    private Logger           log;
    private JPanel           jPanel;
    private JPanel           jPanel_TR;
    private JPanel           jPanel_days = new JPanel();
    private JTextField       jTextField_Name;
    private WeekDayChooser   jWdayStart;
    private WeekDayChooser   jWdayStop;
    private TimeChooser      jTimeStart;
    private TimeChooser      jTimeStop;
    /**
     * Interval rows. Each element is a Vector holding, at indexes 0 to 3, the start
     * WeekDayChooser, stop WeekDayChooser, start TimeChooser and stop TimeChooser. Del never takes
     * it below one row.
     */
    private Vector           TR          = new Vector();
    private Vector           TR_loc;
    /**
     * Day rows. Each element is a Vector of the Integer key from get_uniq_id, the day-of-month
     * JComboBox and the month JComboBox. Ok pairs them with the entries of tr.days by position.
     */
    private Vector           TR_days     = new Vector();
    
    private JPanel           jPanel_Buttons;
    private JButton          jButton_Ok;
    private JButton          jButton_Cancel;
    private JButton          jButton_Add;
    private JButton          jButton_Del;
    private JButton          jButton_Add_days;
    private JButton          jButton_Del_days;
    /**
     * One layout and one constraints object are shared by jPanel, jPanel_TR and jPanel_days.
     * GridBagLayout keeps its own copy of the constraints per component, so gbc is changed before
     * each add to set that cell's weight and width.
     */
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    Insets insets;
    private static final Dimension vskip = new Dimension(50,10);
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Outcome for the caller. It is set to 1 only after Ok completes the server call, and to 0
     * after Cancel, an empty name or a failed call.
     */
    public int  res;
    public Timerange tr;
    /**
     * 0 creates a new range and 1 edits tr. init, Del and Ok all branch on it.
     */
    int show_mode;
    int param;
    private TreeMap time_ranges;
    /**
     * Integer parsed by check_format, kept after it returns.
     */
    private int _res;

    /**
     * In mode 1 the given Timerange is used and is changed in place by the Del buttons; otherwise
     * a fresh one is created. Exceptions from init are only printed, so the dialog object still
     * exists even if the build stopped partway.
     */
    public  Dialog_AddTimeRange(JFrame frame, String title, boolean modal,Language lang,int mode,URFAClient urfa,int sid,Timerange _tr) 
    {
        super(frame, title, modal);
        setResizable(false);
        this.lang = lang;
        this.urfa = urfa;
        show_mode = mode;
        log = new Logger(this);
	if (show_mode == 1)
    	    tr = _tr;
	else tr = new Timerange(urfa,lang,log);
        param = sid;
        try 
        {
            init();
	    pack();
        }
        catch(Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    /**
     * Same steps as the frame-owned constructor but with a dialog owner, and this one does not
     * call setResizable(false).
     */
    public  Dialog_AddTimeRange(JDialog frame, String title, boolean modal,Language lang,int mode,URFAClient urfa,int sid,Timerange _tr) 
    {
        super(frame, title, modal);
        this.lang = lang;
        this.urfa = urfa;
        show_mode = mode;
        log = new Logger(this);
	if (show_mode == 1)
    	    tr = _tr;
	else tr = new Timerange(urfa,lang,log);
        param = sid;
        try 
        {
         init();
	 pack();
        }
        catch(Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    private void init() throws Exception
    {
        // Each of the five rigid-area calls adds an empty label plus a spacer, giving a row of ten
        // cells. That row sets the column grid which the name field and the nested panels then
        // span.
        insets = new Insets(10, 10, 10,10);
        jPanel = new InsetPanel(insets);
	jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Time range parameters")));
	gbc.fill = GridBagConstraints.BOTH;  gbc.weightx = 1;
	gbc.insets = new Insets(0, 0, 0, 0);
	jPanel.setLayout(gbl);
	gbc.weightx = 1;
	gbc.gridwidth = 1; 
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	// The name field ends its row with REMAINDER, and its weightx of 0 gives it no share of spare
	// width.
	gbc.weightx = 0;
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
        jTextField_Name   = new JTextField();
	if (show_mode == 1)
    	    jTextField_Name.setText(tr.getName());
	addLabeledComponentToGBL (lang.syn_for("Name"), jTextField_Name,gbl,gbc,jPanel);
	gbc.weightx = 1;
	gbc.gridwidth = 1; 
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
	addLabeledComponentToGBL ("", Box.createRigidArea(vskip),gbl,gbc,jPanel);
	jPanel_TR = new InsetPanel(insets);
        jPanel_TR.setLayout(gbl);
	gbc.weightx = 1; gbc.gridwidth=GridBagConstraints.REMAINDER ; 
	addLabeledComponentToGBL (lang.syn_for("Start time") , new JLabel (),gbl,gbc,jPanel_TR);
	gbc.weightx = 0; gbc.gridwidth=GridBagConstraints.REMAINDER; 
	addLabeledComponentToGBL ("   "+lang.syn_for("Stop time") , new JLabel (),gbl,gbc,jPanel_TR);
	// A new range starts with a single blank interval row.
	if (show_mode == 0)
	{ 
	    TR_loc = new Vector();
	    jWdayStart = new WeekDayChooser(lang);
	    jWdayStop  = new WeekDayChooser(lang);
	    jTimeStart = new TimeChooser();
	    jTimeStop = new TimeChooser();
	    TR_loc.add(jWdayStart);
	    TR_loc.add(jWdayStop);
	    TR_loc.add(jTimeStart);
	    TR_loc.add(jTimeStop);
	    TR.add(TR_loc);
	    gbc.weightx = 4; gbc.gridwidth=2 ; 
	    addLabeledComponentToGBL (lang.syn_for("Wday") , jWdayStart,gbl,gbc,jPanel_TR);
	    gbc.weightx = 4; gbc.gridwidth=2; 
	    addLabeledComponentToGBL (lang.syn_for("Time") ,jTimeStart,gbl,gbc,jPanel_TR);
	    gbc.weightx = 4; gbc.gridwidth=2; 
	    addLabeledComponentToGBL ("   "+lang.syn_for("Wday"), jWdayStop,gbl,gbc,jPanel_TR);
	    gbc.weightx = 4; gbc.gridwidth=GridBagConstraints.REMAINDER;
	    addLabeledComponentToGBL ("   "+lang.syn_for("Time"), jTimeStop,gbl,gbc,jPanel_TR);
	}
	// Mode 1 builds one row per stored detail, preloaded with its weekdays and its hour, minute
	// and second values. Row i stays tied to detail i, and both Del and Ok rely on that.
	if (show_mode == 1)
	{
    	    int sz = tr.getTRDSize();
    	    for (int i=0;i<sz;i++)
    	    {
    		TR_loc = new Vector();
    		jWdayStart = new WeekDayChooser(lang,tr.getTRDWdayStart(i));
    		jWdayStop  = new WeekDayChooser(lang,tr.getTRDWdayStop(i));
		jTimeStart = new TimeChooser(tr.getTRDHourStart(i),tr.getTRDMinStart(i),tr.getTRDSecStart(i));
		jTimeStop  = new TimeChooser(tr.getTRDHourStop (i),tr.getTRDMinStop (i),tr.getTRDSecStop(i));
		TR_loc.add(jWdayStart);
		TR_loc.add(jWdayStop );
		TR_loc.add(jTimeStart);
		TR_loc.add(jTimeStop);

		TR.add(TR_loc);
		gbc.weightx = 4; gbc.gridwidth=2 ; 
		addLabeledComponentToGBL (lang.syn_for("Wday") , jWdayStart,gbl,gbc,jPanel_TR);
		gbc.weightx = 4; gbc.gridwidth=2; 
		addLabeledComponentToGBL (lang.syn_for("Time") ,jTimeStart,gbl,gbc,jPanel_TR);
		gbc.weightx = 4; gbc.gridwidth=2; 
		addLabeledComponentToGBL ("   "+lang.syn_for("Wday"), jWdayStop,gbl,gbc,jPanel_TR);
		gbc.weightx = 4; gbc.gridwidth=GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL ("   "+lang.syn_for("Time"), jTimeStop,gbl,gbc,jPanel_TR);
    	    }
        }
	jButton_Add = new JButton(lang.syn_for("Add"));
	jButton_Del = new JButton(lang.syn_for("Del"));
	// Del starts off for a new range's single row and for an edited range with fewer than two
	// rows, matching the one-row floor in jButton_Del_actionPerformed.
	if ( (show_mode == 0) ||
	    ( (show_mode == 1) && (TR.size() < 2) ) 
	) jButton_Del.setEnabled(false);
	gbc.weightx = 1; gbc.gridwidth=GridBagConstraints.REMAINDER ; 
	addLabeledComponentToGBL (" " , new JLabel(" "),gbl,gbc,jPanel_TR);
	jPanel_TR.add(jButton_Add);
	jPanel_TR.add(jButton_Del);
	jButton_Add.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(ActionEvent e) {
		jButton_Add_actionPerformed(e);
             	    }});
	jButton_Del.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(ActionEvent e) {
		jButton_Del_actionPerformed(e);
             	    }});
	gbc.weightx = 100; gbc.gridwidth= GridBagConstraints.REMAINDER ; 
	jTimeStop = new TimeChooser();
	// The whole interval panel goes into the outer grid as one cell spanning the rest of the row.
	addLabeledComponentToGBL ("" ,jPanel_TR,gbl,gbc,jPanel);
	//Create days/months panel
        jPanel_days = new InsetPanel(insets);
        jPanel_days.setLayout(gbl);
	gbc.weightx = 1; gbc.gridwidth=GridBagConstraints.REMAINDER; 
	addLabeledComponentToGBL (lang.syn_for("Select days") , new JLabel(),gbl,gbc,jPanel_days);
	jButton_Add_days = new JButton(lang.syn_for("Add"));
	jButton_Del_days = new JButton(lang.syn_for("Del"));
	// TR_days is still empty at this point, so in both modes the button starts disabled;
	// add_days_entry turns it on once a row exists.
	if ( (show_mode == 0) ||
	    ( (show_mode == 1) && (TR_days.size() == 0) ) 
	) jButton_Del_days.setEnabled(false);
	//adding dates
	if (show_mode==0) __refresh_days();
	// Each stored day entry gets a row. Entries with a non-zero internal_id are already in tr.days
	// and are not put again.
	if (show_mode==1)
    	{
    	    Iterator i;
    	    Map.Entry me;
	    TimerangeDetailDays tr_days;
            Set set = tr.days.entrySet();
            for (i=set.iterator();i.hasNext();)
	    {
    		System.out.println("creating days/month entry");
        	me = (Map.Entry)i.next();
                tr_days = (TimerangeDetailDays)me.getValue();
    	        add_days_entry(tr_days);
    	    }
    	}
	jButton_Add_days.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(ActionEvent e) {
		jButton_Add_days_actionPerformed(e);
             	    }});
	jButton_Del_days.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(ActionEvent e) {
		jButton_Del_days_actionPerformed(e);
             	    }});


	// Rebuilds the day panel now that every loaded row exists.
	__refresh_days();
	gbc.weightx = 101; gbc.gridwidth=GridBagConstraints.REMAINDER ; 
	addLabeledComponentToGBL ("" , jPanel_days,gbl,gbc,jPanel);
        getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
	getContentPane().add(jPanel,BorderLayout.NORTH);
	getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        jPanel_Buttons = new JPanel();
	jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
    	JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    	jPanel_Buttons.add(jButton_Ok);
    	jPanel_Buttons.add(jLabel_tmp);
    	jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);  
	getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    	jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(ActionEvent e) {
			jButton_Ok_actionPerformed(e);
            	  }});
    	jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(ActionEvent e) {
			jButton_Cancel_actionPerformed(e);
            	  }});
	res = 0;
    }
    
    /**
     * Adds a label and then c to target. The label gets a clone of gbc with width 1, no weight and
     * small insets, so it takes one column. c gets gbc unchanged, so a REMAINDER width ends the
     * row there. A null c becomes an empty label so the cell is still filled.
     */
    private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
    {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel  = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0;

	if (c == null)
            c = new JLabel("");
        gbl.setConstraints(l,gbcLabel);
        target.add(l);
        gbl.setConstraints(c,gbc);
        target.add(c);
    }

    /**
     * The map entry is removed only while both sizes match, so a row and tr.days' highest-key
     * entry drop together. The button is disabled once no rows remain.
     */
    private void jButton_Del_days_actionPerformed(ActionEvent e)
    {
	if (TR_days.size() == tr.days.size())
	    tr.days.remove(tr.days.lastKey());
	TR_days.remove(TR_days.size()-1);
	if (TR_days.size()==0)
	    jButton_Del_days.setEnabled(false);    
	__refresh_days();
    }

    /**
     * Index 0 is left null so that a combo's selected index equals the day number 1 to 31.
     * add_days_entry and Ok use that index directly.
     */
    private Integer[] generate_days()
    {
	Integer[] result = new Integer[32];
	for (int i=1;i<32;i++)
	    result[i] = new Integer(i);
	return result;
    }

    private int get_uniq_id()
    {
	// Seconds since the epoch, cut to an int, moved past the keys in use so that entries added
	// within the same second get keys of their own.
	int tstamp = new Long((new GregorianCalendar()).getTimeInMillis()/1000).intValue();
	while (tr.days.containsKey(new Integer(tstamp))) tstamp++;
	System.out.println("generated uniq int:"+tstamp);
	return tstamp;
    }
    /**
     * Builds a row of key, day combo and month combo preselected from the entry's mday and month
     * indexes, and appends it to TR_days. Only entries whose internal_id is 0 are put into tr.days
     * under the new key; loaded entries keep the key they already have.
     */
    private void add_days_entry(TimerangeDetailDays tmp_days)
    {
	int uniq;
	JComboBox jMdayChoose;
	JComboBox jMonthChoose;

	Vector TR_days_tmp = new Vector();
	uniq = get_uniq_id();
	jMdayChoose = new JComboBox(generate_days());
	// setSelectedIndex throws IllegalArgumentException for an index outside the list other than
	// -1, so mday must be 0 to 31 and month must fit DateChooser.MONTHS.
	jMdayChoose.setSelectedIndex(tmp_days.mday);
	jMonthChoose = new JComboBox(DateChooser.MONTHS);
	jMonthChoose.setSelectedIndex(tmp_days.month);
	TR_days_tmp.add(new Integer(uniq));
	TR_days_tmp.add(jMdayChoose);
	TR_days_tmp.add(jMonthChoose);
	TR_days.add(TR_days_tmp);
	if (TR_days.size() != 0)
    	    jButton_Del_days.setEnabled(true);
	if (tmp_days.internal_id ==0)
	    tr.days.put(new Integer(uniq),tmp_days);
	__refresh_days();
    }

    /**
     * Builds an entry from fixed constructor values and hands it on. If its internal_id is 0,
     * add_days_entry stores it in tr.days as a new entry.
     */
    private void add_days_entry()
    {
	TimerangeDetailDays tmp_days = new TimerangeDetailDays(0,1,0);
	add_days_entry(tmp_days);
    }

    private void jButton_Add_days_actionPerformed(ActionEvent e)
    {
   	add_days_entry();
    }

    /**
     * Worked case in mode 1: tr holds 3 details and the user added one row, so TR has 4. The first
     * Del removes only the unsaved row (4 != 3). The next Del (3 == 3) also drops tr's last
     * detail, keeping row i matched to detail i.
     */
    private void jButton_Del_actionPerformed(ActionEvent e)
    {

	if (TR.size() == 1) return;
	if ( (show_mode == 1) && (TR.size() == tr.getTRDSize()) )
	    tr.removeLastDetail();
	TR.remove(TR.size()-1);
	if (TR.size() == 1)
	    jButton_Del.setEnabled(false);
	__refresh();
    }
    /**
     * Appends a blank row. The chooser fields now point at this row, but Ok reads every value from
     * TR, not from those fields.
     */
    private void jButton_Add_actionPerformed(ActionEvent e)
    {
	TR_loc = new Vector();
	jWdayStart = new WeekDayChooser(lang);
	TR_loc.add(jWdayStart);
	jWdayStop  = new WeekDayChooser(lang);
	TR_loc.add(jWdayStop);
	jTimeStart = new TimeChooser();
	TR_loc.add(jTimeStart);
	jTimeStop = new TimeChooser();
	TR_loc.add(jTimeStop);
	TR.add(TR_loc);
	// Del turns on again once a second row exists.
	if (TR.size() == 2)
	    jButton_Del.setEnabled(true);
	__refresh();
    }
    /**
     * Rebuilds jPanel_TR from TR. Choosers go in as start weekday, start time, stop weekday, stop
     * time, which are indexes 0, 2, 1, 3 of the row vector. The Add and Del buttons are re-added
     * at the end, and pack resizes the dialog for the new row count.
     */
    private void __refresh()
    {
	jPanel_TR.removeAll();
	gbc.weightx = 5; gbc.gridwidth=5 ; 
	addLabeledComponentToGBL (lang.syn_for("Start time") , new JLabel (),gbl,gbc,jPanel_TR);
	gbc.weightx = 0;
	gbc.gridwidth=GridBagConstraints.REMAINDER ; 
	addLabeledComponentToGBL ("   "+lang.syn_for("Stop time") , new JLabel (),gbl,gbc,jPanel_TR);
	int sz = TR.size();
	for (int i=0;i<sz;i++)
	{
	    Vector loc = (Vector)TR.get(i);
	    gbc.weightx = 4; gbc.gridwidth=2 ; 
	    addLabeledComponentToGBL (lang.syn_for("Wday") , (WeekDayChooser)loc.get(0),gbl,gbc,jPanel_TR);
	    gbc.weightx = 4; gbc.gridwidth=2; 
	    addLabeledComponentToGBL (lang.syn_for("Time") ,(TimeChooser)loc.get(2),gbl,gbc,jPanel_TR);
	    gbc.weightx = 4; gbc.gridwidth=2; 
	    addLabeledComponentToGBL ("   "+lang.syn_for("Wday"), (WeekDayChooser)loc.get(1),gbl,gbc,jPanel_TR);
	    gbc.weightx = 4; gbc.gridwidth=GridBagConstraints.REMAINDER;
	    addLabeledComponentToGBL ("   "+lang.syn_for("Time"), (TimeChooser)loc.get(3),gbl,gbc,jPanel_TR);
	}
	gbc.weightx = 1; gbc.gridwidth=GridBagConstraints.REMAINDER ; 
	addLabeledComponentToGBL (" " , new JLabel(" "),gbl,gbc,jPanel_TR);
	jPanel_TR.add(jButton_Add);
	jPanel_TR.add(jButton_Del);
	pack();
	repaint();
	return;
    }
    /**
     * Rebuilds jPanel_days from TR_days with one day and month pair per line. It then re-adds the
     * two buttons and repacks.
     */
    private void __refresh_days()
    {
	jPanel_days.removeAll();
	int sz= TR_days.size();
	for (int i=0;i<sz;i++)
	{
	    Vector tmp = (Vector)TR_days.get(i);
	    gbc.weightx = 4; gbc.gridwidth=1 ; 
	    addLabeledComponentToGBL (lang.syn_for("Day") ,(JComboBox)tmp.get(1),gbl,gbc,jPanel_days);
	    gbc.weightx = 4; gbc.gridwidth=GridBagConstraints.REMAINDER; 
	    addLabeledComponentToGBL (lang.syn_for("Month") , (JComboBox)tmp.get(2),gbl,gbc,jPanel_days);
	}
	gbc.weightx = 1; gbc.gridwidth=GridBagConstraints.REMAINDER ; 
	addLabeledComponentToGBL (" " , new JLabel(" "),gbl,gbc,jPanel_days);
	jPanel_days.add(jButton_Add_days);
	jPanel_days.add(jButton_Del_days);
	pack();
	repaint();
	return;
    }

    private void jButton_Ok_actionPerformed(ActionEvent e)
    {
	// An empty name is logged and the dialog stays open with res 0.
	res = 0;
	if (jTextField_Name.getText().length()==0)
	{
	    log.log(2,"Name is empty");
	    return;
	}
	try 
	{
	    // Mode 0 opens an add call. Mode 1 opens a save call and sends the range's id first.
	    if (show_mode==0) urfa.call(FuncID.add_time_range);
	    if (show_mode==1)	    
	    {
	        urfa.call(FuncID.save_time_range);
	        urfa.putInt(tr.getTRID());
	    }
	    urfa.putString(jTextField_Name.getText());
	    // Interval section: row count, then per row (in mode 1) the stored detail id, or 0 for a
	    // row added in this dialog. Then seconds, minutes and hours follow as start/stop pairs,
	    // then the two weekday numbers, with a send after each row.
	    int size = TR.size();
	    urfa.putInt(size);
	    int s_start,s_stop,m_start,m_stop,h_start,h_stop;
	    int wday_start,wday_stop;
	    System.out.println("TR size:"+ size);
	    for (int i=0;i<size;i++)
	    {
		System.out.println("TR sending entry id:"+ i);
	        Vector loc = (Vector)TR.get(i);
	        if (show_mode==1) 
	        { 
	    	    if (i<tr.getTRDSize())
	    	    {
	    		urfa.putInt(tr.getTRDid(i));
	    		System.out.println("tr.getTRDid:"+tr.getTRDid(i));
	    	    }
	    	    else urfa.putInt(0);
		}
	        s_start = ((TimeChooser)loc.get(2)).getSec();
	        s_stop = ((TimeChooser)loc.get(3)).getSec();
	        m_start = ((TimeChooser)loc.get(2)).getMin();
	        m_stop = ((TimeChooser)loc.get(3)).getMin();
	        h_start = ((TimeChooser)loc.get(2)).getHour();
	        h_stop = ((TimeChooser)loc.get(3)).getHour();
	        urfa.putInt(s_start);
	        urfa.putInt(s_stop);
	        urfa.putInt(m_start);
	        urfa.putInt(m_stop);
	        urfa.putInt(h_start);
	        urfa.putInt(h_stop);
	        wday_start = ((WeekDayChooser)loc.get(0)).getDayNumber();
	        wday_stop  = ((WeekDayChooser)loc.get(1)).getDayNumber();
		urfa.putInt(wday_start);
		urfa.putInt(wday_stop);
		urfa.send();
	    }
	    //send days here
	    TimerangeDetailDays tr_days;
	    Iterator i;
    	    int j=0,mday,month,sz;
            Map.Entry me;
	    // Day section: the count of tr.days, then per entry an id, day index and month index. New
	    // entries send their map key plus their position j, e.g. keys 500 and 501 at positions 0
	    // and 1 go out as 500 and 502. Stored entries send internal_id.
	    sz = tr.days.size();
	    System.out.println("tr.days size:"+sz);
	    urfa.putInt(sz);
	    urfa.send();
            Set set = tr.days.entrySet();
            for (i=set.iterator();i.hasNext();)
	    {
        	me = (Map.Entry)i.next();
                tr_days = (TimerangeDetailDays)me.getValue();
		if (tr_days.internal_id==0)
		    urfa.putInt( ((Integer)me.getKey()).intValue() + j);
		else    
		    urfa.putInt(tr_days.internal_id);
                // Day and month come from the j-th row of TR_days, not from tr_days, so the rows
                // must be in the same order as the map's entries; tr_days' own fields are only
                // printed.
                mday = ((JComboBox)((Vector)TR_days.get(j)).get(1)).getSelectedIndex();
                month = ((JComboBox)((Vector)TR_days.get(j)).get(2)).getSelectedIndex();
		urfa.putInt(mday);
        	urfa.putInt(month);
    	        System.out.println("sending days/month entry. int_id:"+
    			tr_days.internal_id+
    			" tr_days.mday:"+tr_days.mday+
    			" tr_days.month:"+tr_days.month);
		urfa.send();
		j++;
	    }

	    
	    
	    // On success the dialog closes with res 1. Any exception is logged and leaves the dialog
	    // open with res 0.
	    urfa.end_call();
	    __refresh();
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	    log.log(0,"Error save time range");
	    return;
	}
	res = 1;
	setVisible(false);
	dispose();
    }
    /**
     * Parses s into _res and accepts it only within low to hight inclusive. Empty, unparsable or
     * out-of-range text is logged and returns false; for example, "25" with 0 and 23 fails the
     * range test.
     */
    private boolean check_format(String s,int low,int hight,String msg)
    {
	if (s.length()==0)
	{
		log.log(2,msg + " is empty!");
		return false;
	}
	_res = 0;
	try
	{
		_res = Integer.valueOf(s).intValue();
	}
	catch (Exception e)
	{
		log.log(1,"Error "+msg+" format");
	return false;
	}
	if ( (_res >= low ) && (_res <=hight ) )
		return true;
	log.log(1,"Error "+msg+" is out of range");
	return false;
    }

    /**
     * Closes without sending anything. In mode 1, details and day entries that Del already removed
     * from tr stay removed.
     */
    private void jButton_Cancel_actionPerformed(ActionEvent e)
    {
	res = 0;
	setVisible(false);
	dispose();
    }
    /**
     * Panel whose getInsets() returns the fixed insets it was built with, in place of any insets
     * its border would give.
     */
    class InsetPanel extends JPanel
    {
        Insets i;
        InsetPanel (Insets i)
        { this.i = i; }
        public Insets getInsets()
        { return i; }
    }
}
