/*
 * Swing panel that lists payments for a chosen time range, either for one user or, when uid is 0,
 * for all users with an optional group filter. Generate disables its button and fetches rows on a
 * worker thread over a cloned URFA connection through DBA.payments_report. It then hands them to
 * onEndReport, which swaps table_data and rebuilds the table on the event thread. The table reads
 * table_data through table_model, wrapped in a TableFilter that the Filter action replaces.
 * Selected view rows are mapped back to table_data indexes so Undo and the payment paper can read
 * each row's hidden transaction id, and Export writes the current TableFilter view to an XML file.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.acts.UTMDocument;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.users.SysUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_PaymentReport extends JPanel {

	Language lang;
	URFAClient urfa;
	Logger log;

	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_up_left;
	private JPanel jPanel_up_right;
	private JPanel jPanel_down;
	private JScrollPane jScrollPane;
	private JTableX jTable;
  
	/**
	 * Each row is a Vector whose element 0 is the transaction id and whose elements 1 to 11 back
	 * column_names 0 to 10; onEndReport replaces the whole Vector.
	 */
	Vector table_data;
	Vector column_names;
  private Vector SummIndxs;
	private TableModel table_model;
	private TableFilter sorter;
  /**
   * Dialog state from the last Filter run, passed back in so the next Filter dialog opens with the
   * previous entries; null until Filter is first used.
   */
  private Vector FilterSavedParams;
	private JProgressBar jProgressBar;

  TimeRange time_range;
	private JButton jGenerateBtn;
	private JButton jNewPaymentBtn;
  private JButton jExportBtn;

	private PopupMenu MyMenu;
  JComboBox jGroups;
  Vector groups;
	private JFrameX parent_frame;
  private JButton jUndoBtn;
  
  /**
   * A uid of 0 selects the all-users report and the group combo; aid goes to TimeRange once in
   * init and to every report query.
   */
  int uid ; 
  int aid = 0; 
  private static final DateFormat dformat = DateFormat.getDateTimeInstance();
  
  /**
   * Any exception from init is only logged, so the panel can be left partly built.
   */
  public Tab_PaymentReport(JFrameX parent, Language lang, URFAClient urfa, int uid)
	{
		this.lang = lang;
		this.urfa = urfa;
    this.uid = uid;
		parent_frame = parent;
		log = new Logger(this);
		try {
			init();
		}
		catch (Exception ex) {
			log.log(0, "Error get payment report for this user: "+ ex.getMessage());
		}
	}

  /**
   * Same as the four-argument form but sets aid before init, so TimeRange is built with it too.
   */
  public Tab_PaymentReport(JFrameX parent, Language lang, URFAClient urfa, int uid, int aid)
  {
    this.lang = lang;
    this.urfa = urfa;
    this.uid = uid;
    this.aid = aid;
    parent_frame = parent;
    log = new Logger(this);
    try
    {
      init();
    }
    catch (Exception ex)
    {
      log.log(0, "Error get payment report for this user: " + ex.getMessage());
    }
  }

  /**
   * Affects later report queries only; TimeRange keeps the aid it got in init.
   */
  public void set_aid(int aid)  {this.aid = aid;}

	private void init() throws Exception
	{

    // Indexes of summed columns
    SummIndxs = new Vector();
    // Model columns 4 and 5 are Amount and Amount in currency in column_names.
    SummIndxs.add(new Integer(4));
    SummIndxs.add(new Integer(5));

		setLayout(new BorderLayout(5,5));

		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(0,0));
		add(jPanel, BorderLayout.CENTER);

		jPanel_up = new JPanel();
		jPanel_up.setLayout(new BorderLayout(0,0));
		jPanel.add(jPanel_up, BorderLayout.NORTH);

		jPanel_up_left = new JPanel();
		jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));
		jPanel_up.add(jPanel_up_left, BorderLayout.CENTER);

		jPanel_down = new JPanel();

		jPanel_down.setLayout(new BorderLayout(0,0));
		jPanel.add(jPanel_down, BorderLayout.CENTER);
    JPanel panel_down_down = new JPanel();
    panel_down_down.setLayout(new BorderLayout(0,0));
    jPanel.add(panel_down_down, BorderLayout.SOUTH);

    jScrollPane = new JScrollPane();
		jPanel_down.add(jScrollPane, BorderLayout.CENTER);

		Calendar cal = Calendar.getInstance();
		// Both ends of the range start at the current time.
		time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"), cal.getTime(), cal.getTime(), parent_frame, lang, aid);
    jPanel_up_left.add(time_range);

    jGenerateBtn = new JButton(lang.syn_for("Generate"));
    jPanel_up_left.add(new JLabel("    "));
    jPanel_up_left.add(jGenerateBtn);

    jExportBtn = new JButton(lang.syn_for("Export"));
    jPanel_up_left.add(jExportBtn);

		jProgressBar = new JProgressBar();
    jProgressBar.setVisible(false);
    panel_down_down.add(jProgressBar);

    // Only the all-users report gets the group combo; for other uids jGroups and groups stay null
    // and create_table skips the group lookup.
    if(uid==0)
    {
      jGroups = new JComboBox();
      groups = DBA.get_groups(urfa, lang);
      // "---" is the no-group entry that create_table turns into gid 0; the other items are
      // element 1, the name, of each groups row.
      jGroups.addItem("---");
      for(int i=0; i<groups.size();i++)
        jGroups.addItem(((Vector)groups.get(i)).get(1)); 
      
      JPanel panel =new JPanel();

      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel_down_down.add(panel, BorderLayout.EAST);
      panel.add(new JLabel("    "+lang.syn_for("Group")+" "));
      panel.add(jGroups);

    // A right-button press disables the combo and the following click enables it again.
    jGroups.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseReleased(MouseEvent e) {
      }
      public void mousePressed(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
          jGroups.setEnabled(false);
        }
      }
      public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
          jGroups.setEnabled(true);
        }
      }
    });
    
    }

    jUndoBtn = new JButton(lang.syn_for("Undo"));

		column_names = new Vector();

		column_names.add(lang.syn_for("Account ID"));
    column_names.add(lang.syn_for("Login"));

		column_names.add(lang.syn_for("Actual payment date"));
    column_names.add(lang.syn_for("Payment received on"));
		column_names.add(lang.syn_for("Amount"));
    column_names.add(lang.syn_for("Amount in currency"));
		column_names.add(lang.syn_for("Currency"));
		column_names.add(lang.syn_for("Payment method"));
		column_names.add(lang.syn_for("Received by"));
		column_names.add(lang.syn_for("Comment"));
		column_names.add(lang.syn_for("Payment ext number"));

		int traf_plan = 0;
		table_data = new Vector();
    // element 0 of each row holds the payment transaction id and is not shown
    table_model =  new AbstractTableModel() {
    	public int getColumnCount() { return column_names.size(); }
    	public int getRowCount() { return table_data.size();}
       public Object getValueAt(int row, int col)
       {
		   	// Model column col reads row element col+1, skipping the hidden transaction id; for
		   	// example col 0 reads element 1, the Account ID.
		   	Object o = ((Vector)table_data.get(row)).get(col+1);
         // Column 8 is Received by: an id of -3 shows as the system user name plus " (-3)", a
         // positive id shows as the row's Login (element 2) plus the id, and 0 falls through as
         // the raw Integer.
         if (col == 8)
         {
            if ( ((Integer)o).intValue() <0)
				  	  return SysUser.getSysUserName(((Integer)o).intValue(), urfa, log, false) + " ("+o+")";
            if ( ((Integer)o).intValue() >0)
            {
  				  	String ulogin = (String)((Vector)table_data.get(row)).get(2);
				  	  return ulogin+" ("+o+")";
            }
         }
		     return  o;
       }

    	// The column class is taken from the value in row 0.
    	public Class getColumnClass(int col) { return getValueAt(0,col).getClass(); }
    	public String getColumnName(int column) { return (String)column_names.get(column); }
    	public boolean isCellEditable(int row, int col){	return false; }
      // Writes with the same +1 offset that getValueAt reads with.
      public void setValueAt(Object o, int row, int col)
      {
		  	((Vector)table_data.get(row)).set(col+1,o);
      }
    };

    create_table_empty();

		jScrollPane.getViewport().add(jTable);

		// This one menu instance is handed to every JTableX built later, so its items survive each
		// report and filter rebuild.
		MyMenu = new PopupMenu();
    MenuItem mi;

		mi = new MenuItem(lang.syn_for("Generate"));
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { Button_Generate_actionPerformed(e); }
		}) ;
		MyMenu.add(mi);

  	mi = new MenuItem(lang.syn_for("Filter"));
  	mi.addActionListener(new ActionListener() {
	  	public void actionPerformed(ActionEvent e) { Button_Filter_actionPerformed(e); }
  	}) ;
	  MyMenu.add(mi);

    mi = new MenuItem(lang.syn_for("Export"));
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { Button_Export_actionPerformed(e); }
    }) ;
    MyMenu.add(mi);
    
    mi = new MenuItem(lang.syn_for("Undo"));
    mi.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
      Button_Undo_actionPerformed(e); }
    }) ;
    MyMenu.add(mi);

    mi = new MenuItem(lang.syn_for("Generate payment paper"));
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { showPaymentPaper(); }
		}) ;
		MyMenu.add(mi);

    jGenerateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { Button_Generate_actionPerformed(e); }
		}) ;

    jExportBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { Button_Export_actionPerformed(e); }
    }) ;

    jUndoBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { Button_Undo_actionPerformed(e); }
    });

	}
 
  private PopupMenu __createMenu()
  {
    PopupMenu rowMenu = new PopupMenu();
    MenuItem mi1 = new MenuItem(lang.syn_for("Export"));
    MenuItem mi2 = new MenuItem(lang.syn_for("Undo"));

    rowMenu.add(mi1);
    rowMenu.add(mi2);

    mi1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { Button_Export_actionPerformed(e); }
    }) ;

    mi2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { Button_Undo_actionPerformed(e); }
    }) ;

    return rowMenu;
  }

  /**
   * Must be followed by onEndReport, the only place the Generate button is enabled again.
   */
  final void onStartReport(){
    jGenerateBtn.setEnabled(false);
    jProgressBar.setVisible(true);
    jProgressBar.setIndeterminate(true);
  }
  /**
   * Called from the worker thread, it goes on on the event thread: it rebuilds the table with the
   * new rows and turns the Generate button back on. It also runs when the report fails, so the
   * button is enabled again.
   */
  final synchronized void onEndReport(final Vector reportData){
    if(!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() { public void run() { onEndReport(reportData); } });
      return;
    }
		// The worker's Vector becomes the model data directly, and create_table_empty builds a
		// plain TableFilter over it, so Filter conditions from before are not reapplied.
		table_data = reportData;
    jProgressBar.setIndeterminate(false);
    jProgressBar.setVisible(false);
    jGenerateBtn.setEnabled(true);
    create_table_empty();
  }

	private void create_table()
	{
    // The query runs off the event thread; time_range, jGroups and groups are read from this
    // worker thread.
    Thread t = new Thread(){
      public void run(){
        try {
          URFAClient urfa_tmp = urfa.urfaClone();//создаем новое соединение с сервером
          Date start = time_range.getFromDateTime();
          Date stop  = time_range.getToDateTime();
          int apid = time_range.getAPID();

          int gid =0;
          if(uid==0){//recive gidx only for reports for all users
          String sgid = (String)jGroups.getSelectedItem();
          // Otherwise gid is element 0 of the groups row whose name matches the selection; with
          // duplicate names the last match wins, and no match leaves 0.
          if (sgid.compareTo("---")==0) gid = 0;
            else    
            for (int i=0; i<groups.size(); i++)
               if( ((String)((Vector)groups.get(i)).get(1)).compareTo(sgid) == 0)
                 gid =((Integer)((Vector)groups.get(i)).get(0)).intValue();
          }
          Vector rows = DBA.payments_report(urfa_tmp, lang, uid, aid, apid, start, stop, gid);
          // The clone is closed once the rows are in hand, before they go to the event thread.
          urfa_tmp.closeSession();
          
          onEndReport(rows);
        } catch (Exception ex) {
          ex.printStackTrace();
          log.log(1, "Payment report error!");
          // On failure the current rows are passed back, so the table is rebuilt with the old data
          // and Generate is enabled again.
          onEndReport(table_data);
        }
    }};
    onStartReport();
    t.start();
	}

	int getSelectedRowTable()
	{
		// Converts the selected view row, which may be sorted or filtered, into its index in
		// table_data.
		return sorter.modelIndex(jTable.getSelectedRow());
	}

	private void create_table_empty()
	{
		if (jTable != null)
			jScrollPane.getViewport().remove(jTable);

   	// A fresh TableFilter with no filter conditions replaces whatever the Filter action last
   	// built.
   	sorter = new TableFilter(table_model, SummIndxs, -1);

  	jTable = new JTableX(sorter, MyMenu);

  	sorter.setTableHeader(jTable.getTableHeader());

    TableColumn column;
  	for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++)
    {
		  column = jTable.getColumnModel().getColumn(i);
      column.setIdentifier(new Integer(1));
    }

  	jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Applies the table settings stored under the key PayRepTab; the Filter rebuild does not
		// call this.
		jTable.loadProperties("PayRepTab");

		jScrollPane.getViewport().add(jTable);
	}
  private void Button_Generate_actionPerformed(ActionEvent e)
  {
        create_table();
  }

  private void Button_Undo_actionPerformed(ActionEvent e)
  {
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
    // Nothing is sent unless the user confirms.
    if (!dlg.confirm) return;
    int payment_num = getSelectedRowTable();
    Vector payment  = (Vector)table_data.get(payment_num);
    
    	try{
          // Sends the row's transaction id and two empty strings on the shared connection; on any
          // error end_call is tried again and the error is logged.
          urfa.call(FuncID.cancel_payment_for_account);//URFA call
          urfa.putInt ((Integer)payment.get(0));
          urfa.putString(new String (""));
          urfa.putString(new String (""));
          urfa.send();
          urfa.end_call();
     
       }catch(Exception ex){
        try{urfa.end_call();}catch(Exception exc){}
        new Logger(null).log(0, "Error undo payment: "+ex.getMessage());
      }
    
    // The report is regenerated whether or not the cancel succeeded.
    create_table();
  }
  
  private void Button_Export_actionPerformed(ActionEvent e){

    try{
       time_range.getFromDateTime();
       time_range.getToDateTime();
       
       // Default name offered in the save dialog; as a relative path it resolves against the
       // working directory.
       File file = new File("utm_payments_report.xml");
       JFileChooser dlg = new JFileChooser();
  		 dlg.setSelectedFile(file);
       if(dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
     
         OutputStream out;
         out = new FileOutputStream( dlg.getSelectedFile());
         // Serializes through the sorter view rather than table_model directly.
         UTMXMLSerializer us = new UTMXMLSerializer(sorter, out);
         us.do_serialize();
         out.close();
       }
    }catch(Exception ex){log.log(0, ex.getMessage());}
  }

	private void Button_Filter_actionPerformed(ActionEvent e)
	{
    JFrameX_SearchReport Filter_dlg;
    // Reopens with the saved parameters when Filter was run before.
    if (FilterSavedParams == null) Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names);
                              else Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension dlg_size = Filter_dlg.getSize();

 		// Centers the dialog; a 1920-pixel-wide screen and a 400-pixel dialog give x =
 		// (1920-400)/2 = 760.
 		Filter_dlg.setLocation((screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2);

		Filter_dlg.setVisible(true);

    // Saved even when the user cancels, so the next dialog shows the last entries.
    FilterSavedParams = Filter_dlg.FilterSavedParams;

    int CondNo;
    // ErrorsInConditions returns -1 when the conditions are valid, otherwise the index of a bad
    // condition, which gets focus in the reopened dialog; the loop ends on cancel or on valid
    // input.
    while ((Filter_dlg.isOk) && ((CondNo = sorter.ErrorsInConditions(Filter_dlg.Conditions)) > -1))
    {
      log.log(1, lang.syn_for("Incorrect data format"));
      Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), lang, column_names, FilterSavedParams);
      Filter_dlg.setLocation((screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2);
      Filter_dlg.SetFocus(CondNo);
		  Filter_dlg.setVisible(true);
    }

		if (Filter_dlg.isOk)
    {
  		jScrollPane.getViewport().remove(jTable);

    	// The new filter covers the chosen Field_IDs and keeps the summed columns.
    	sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, SummIndxs, -1);

  		jTable = new JTableX(sorter, MyMenu);

  		sorter.setTableHeader(jTable.getTableHeader());

      TableColumn column;
  		for (int i = 0; i < sorter.getColumnCount(); i++)
      {
		    column = jTable.getColumnModel().getColumn(i);
        column.setIdentifier(new Integer(1));
      }

  		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Conditions and the select type are applied only after the new table and header are wired
      // to the sorter.
      sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);

  		jScrollPane.getViewport().add(jTable);
    }
	}

  private void showPaymentPaper(){
    // Reads hidden element 0, the payment transaction id, of the selected row.
    int payment_transaction_id = ((Integer)((Vector)table_data.get(getSelectedRowTable())).get(0)).intValue();
    UTMDocument ud = new UTMDocument();
    ud.setUrfa(urfa);
    ud.setUid(0);//TODO currently selected user
    ud.setBaseId(payment_transaction_id);
    ud.setDocTemplateId(0);
    // Uses document type 4, template 0 and the transaction id as base id, and generate runs before
    // the viewer dialog is built.
    ud.setDocTypeId(4);
    ud.generate();
    Dialog_docView dlg = new Dialog_docView(parent_frame, lang.syn_for("Receipt"), lang, ud);
    dlg.show();
  }


}
