/*
 * Shows, for one user or for all users with an optional group, the payments made in a chosen time
 * range, and lets the operator regenerate, export or undo them. The constructors store their
 * arguments and call init, which builds the panel, the time-range picker, the buttons and the
 * read-only table model over table_data. Generate and the group combo box call __refresh, which
 * fetches new rows through DBA.payments_timed_report and then rebuilds the TableFilter and JTableX
 * over the same model. Undo and showPaymentPaper map the selected view row back to a table_data
 * row and use its hidden element 0 as the payment id.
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_PaymentTimedReport extends JPanel {
	Language lang;
	URFAClient urfa;
	private Logger log;
	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_up_left;
	private JPanel jPanel_up_right;
	private JPanel jPanel_down;
	private JPanel panel_down_down;
	private JScrollPane jScrollPane;
	private JTableX jTable;
    /**
     * Each row is a Vector whose element 0 holds the payment id and whose elements 1 to 7 are the
     * seven shown columns; each fetch replaces the whole Vector.
     */
    Vector table_data;
    Vector column_names;
    private Vector SummIndxs;
    private TableModel table_model;
	/**
	 * Sorted, filtered view over table_model; it is replaced whenever the table is rebuilt, so
	 * view row numbers must be mapped back through the current instance.
	 */
	private TableFilter sorter;
	/**
	 * Last input of the filter dialog, passed back in so a reopened dialog starts from it; null
	 * until the dialog has been shown once.
	 */
	private Vector FilterSavedParams;
	private TimeRange time_range;
	private JButton jGenerateBtn;
	private JButton jNewPaymentBtn;
	private JButton jExportBtn;
	private PopupMenu MyMenu;
    JComboBox jGroups;
    Vector groups;
    private JFrameX parent_frame;
    private JButton jUndoBtn;
    /**
     * 0 shows the group combo box and reports on all users; any value is passed to the report
     * query.
     */
    private int uid;
    private int aid = 0;
    
    private static final DateFormat dformat = DateFormat.getDateTimeInstance();

    /** Конструктор */
	public Tab_PaymentTimedReport(JFrameX parent, Language lang, URFAClient urfa, int uid) {
		this.lang = lang;
		this.urfa = urfa;
        this.uid = uid;
        this.parent_frame = parent;
		log = new Logger(this);
		
		// An exception here is only logged at level 0, so the panel may be left partly built.
		try {
			init();
		} catch (Exception ex) {
			log.log(0, "Error get payment (timed) report for this user: "+ex.getMessage());
		}
	}
	
    /** Конструктор */
	public Tab_PaymentTimedReport(JFrameX parent, Language lang, URFAClient urfa, int uid, int aid) {
		this.lang = lang;
		this.urfa = urfa;
        this.uid = uid;
        // Set before init so the TimeRange built there receives it; the other constructor leaves
        // it at 0.
        this.aid = aid;
        this.parent_frame = parent;
		log = new Logger(this);
		
		try {
			init();
		} catch (Exception ex) {
			log.log(0, "Error get payment (timed) report for this user: "+ex.getMessage());
		}
	}
	
	/**
	 * Changes only the value sent with later report queries; the TimeRange keeps the aid it was
	 * built with.
	 */
	public void set_aid(int aid) {
		this.aid = aid;
	}
	
	
	/** Инициализация */
	private void init() throws Exception {
		SummIndxs = new Vector();
		// Model columns 5 and 6 ("Amount" and "Already discounted"), handed to every TableFilter
		// built here.
		SummIndxs.add(new Integer(5));
		SummIndxs.add(new Integer(6));
		
		/* Основная панель вкладки ============================================================= */
		setLayout(new BorderLayout(5, 5));
	    {
	        jPanel = new JPanel();
	        jPanel.setLayout(new BorderLayout(0, 0));
	        add(jPanel, BorderLayout.CENTER);
	    	
		    /* Верхная част */
		    {
		        jPanel_up = new JPanel();
		        jPanel_up.setLayout(new BorderLayout(0, 0));
		        jPanel.add(jPanel_up, BorderLayout.NORTH);
			    /* Верхняя левая часть */
		        {
		        	jPanel_up_left = new JPanel();
		        	jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Report time range")));  
		        	jPanel_up.add(jPanel_up_left, BorderLayout.CENTER);
		        }
		    }
		    
		    /* Средняя часть */
		    {
		    	jPanel_down = new JPanel();
		    	jPanel_down.setLayout(new BorderLayout(0, 0));
		        jPanel.add(jPanel_down, BorderLayout.CENTER);
		    }
		    
		    /* Нижняя часть */
		    {
		    	panel_down_down = new JPanel();
		    	panel_down_down.setLayout(new BorderLayout(0, 0));
		        jPanel.add(panel_down_down, BorderLayout.SOUTH);
		    	
 		        /* таблица, строки */
	    		jScrollPane = new JScrollPane();
	    		jPanel_down.add(jScrollPane, BorderLayout.CENTER);
		    }
		}
		/* Основная панель (закончена) ========================================================= */
		
		/* Верхняя левая область */
		{ 
			// Both ends of the range start at the current moment.
			Calendar cal = Calendar.getInstance();
			time_range = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"), 
					cal.getTime(), cal.getTime(), parent_frame, lang, aid);
		    jPanel_up_left.add(time_range);
		    
		    jGenerateBtn = new JButton(lang.syn_for("Generate"));
		    jPanel_up_left.add(new JLabel("    "));
		    jPanel_up_left.add(jGenerateBtn);
		    jExportBtn = new JButton(lang.syn_for("Export"));
		    jPanel_up_left.add(jExportBtn);
		    if (uid == 0) {
                jGroups = new JComboBox();
                groups = DBA.get_groups(urfa, lang);
                jGroups.addItem("---");
                // Each groups entry is a Vector with the group id at index 0 and its name at index
                // 1; combo index 0 is the "---" entry, which means no group.
                for (int i=0;i<groups.size();i++) 
                        jGroups.addItem(((Vector)groups.get(i)).get(1));
                
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                panel_down_down.add(panel, BorderLayout.EAST);
                
                panel.add(new JLabel("    "+lang.syn_for("Group")+" ")); 
                panel.add(jGroups);
		    	
		    	// The report is regenerated whenever a group is chosen in the combo box.
		    	jGroups.addActionListener(new ActionListener() {
		    		public void actionPerformed(final ActionEvent e)
		    		{
                        __refresh();
		    		}
		    	});                
		    }
		    		    
		    jUndoBtn = new JButton(lang.syn_for("Undo"));
		    jPanel_up_left.add(jUndoBtn);
		    
		    column_names = new Vector();
		    column_names.add(lang.syn_for("Account ID"));
			column_names.add(lang.syn_for("Login"));
			column_names.add(lang.syn_for("First payment date"));
			column_names.add(lang.syn_for("Last payment date"));
			column_names.add(lang.syn_for("Burn date"));
			column_names.add(lang.syn_for("Amount"));
			column_names.add(lang.syn_for("Already discounted"));
			int traf_plan = 0;
	    } /* окончена верхняя левая область */
		table_data = new Vector();

		// Read-only model over table_data; rows must hold at least eight elements, because the
		// seven columns are read from indexes 1 to 7.
		table_model = new TableModel() {
            public int getRowCount() {
                return table_data.size();
            }

            public int getColumnCount() {
                return 7;
            }

            public Object getValueAt(int rowIndex, int columnIndex) {
                Vector row;
                row = (Vector) table_data.get(rowIndex);
                // The shift by one skips element 0, the payment id, which is kept in the row but
                // never shown.
                return row.get(columnIndex+1);
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Class<?> getColumnClass(int columnIndex) {
                return String.class;
            }

            public String getColumnName(int columnIndex) {
                return (String) column_names.get(columnIndex);
            }
        
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {}
            // Listeners are never registered, so views get no change events; new data is shown by
            // building a fresh filter and table over this model.
            public void addTableModelListener(TableModelListener l) {}
            public void removeTableModelListener(TableModelListener l) {}
        };
        
        // Builds the first, empty table before it is placed in the scroll pane.
        create_table_empty();
		jScrollPane.getViewport().add(jTable);

		/* Меню для таблицы */
		{
			MyMenu = new PopupMenu();
		    MenuItem mi = new MenuItem(lang.syn_for("Generate"));
		    mi.addActionListener(
					new ActionListener() {
						public void actionPerformed(final ActionEvent e) {
							Button_Generate_actionPerformed(e);
						}
					});
		    MyMenu.add(mi);
		    
		    mi = new MenuItem(lang.syn_for("Export"));
		    mi.addActionListener(
		    		new ActionListener() {
		    			public void actionPerformed(final ActionEvent e) {
		    				Button_Export_actionPerformed(e);
		    			}
		    		});
		    MyMenu.add(mi);
		}
		/* Обработчики кнопок */
		{
		    jGenerateBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(final ActionEvent e) {
							Button_Generate_actionPerformed(e);
						}
					});
		    jExportBtn.addActionListener(
		    		new ActionListener() {
		    			public void actionPerformed(final ActionEvent e) {
		    				Button_Export_actionPerformed(e);
		    			}
		    		});
		    jUndoBtn.addActionListener(
		    		new ActionListener() {
		    			public void actionPerformed(final ActionEvent e) {
		    				Button_Undo_actionPerformed(e);
		    			}
		    		});
		}
	}
	
	/**
	 * Builds a popup with a single Export item that runs the same export as the Export button.
	 */
	private PopupMenu __createMenu() {
		PopupMenu rowMenu = new PopupMenu();
	    MenuItem mi1 = new MenuItem(lang.syn_for("Export"));	    
	    rowMenu.add(mi1);
	    
	    mi1.addActionListener(
	    		new ActionListener() {
	    			public void actionPerformed(final ActionEvent e) {
	    				Button_Export_actionPerformed(e);
	    			}
	    		});
		return rowMenu;
	}
	
	/** создает таблицу */
	private void create_table() {
    	try {
    		int gid;
    		// Reads the range and the APID from the picker; these values and gid go to the report
    		// query together with uid and aid.
    		Date start = time_range.getFromDateTime();
    		Date stop = time_range.getToDateTime();
    		
    		int apid = time_range.getAPID();
    		
    		gid = 0;
    		

    		if (uid == 0) {
                String sgid = (String)jGroups.getSelectedItem();
                // "---" keeps gid at 0; otherwise the name is matched against groups with no
                // break, so with duplicate names the last match wins.
                if (sgid.compareTo("---") == 0) gid = 0;
                else {
                    for (int i=0;i<groups.size();i++) {
                            if ( ((String)((Vector)groups.get(i)).get(1)).compareTo(sgid) == 0 ) 
                            	gid = (Integer)((Vector)groups.get(i)).get(0);
                    }
                }
    		}

            table_data = DBA.payments_timed_report(urfa, lang, uid, aid, apid, start, stop, gid);
        } catch (Exception ex){
            log.log(1, "Error date/time format");
    	}
    	create_table_empty();
    	return;
    }

    int getSelectedRowTable() {
    	// Converts the selected view row, which may be sorted or filtered, into an index in
    	// table_data.
    	return sorter.modelIndex(jTable.getSelectedRow());
    }

	
	/** создает пустую таблицу */    
    private void create_table_empty() {
		// A new filter and table are made on every call, so a filter set through the filter dialog
		// is dropped when the report is regenerated.
		sorter = new TableFilter(table_model, SummIndxs, -1);
	    
	    jTable = new JTableX(sorter, MyMenu);
	    sorter.setTableHeader(jTable.getTableHeader());
	    
		for (int i=0; i<jTable.getColumnModel().getColumnCount(); i++) {
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
        }
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable.loadProperties("PayTimedRepTab");		
    }
    
    /** перегенерация таблицы */
	private void __refresh() {
		// The old table must be removed from the viewport first, because create_table replaces
		// jTable with a new instance.
		jScrollPane.getViewport().remove(jTable);
		create_table();
		jScrollPane.getViewport().add(jTable);
	}
    
    /** кнопка "Generate" */
    private void Button_Generate_actionPerformed(ActionEvent e) {
		__refresh();
    }
    
    /** кнопка "Undo" */
    private void Button_Undo_actionPerformed(ActionEvent e) {
    	// Goes on only when the dialog's confirm flag is true.
    	Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
		if (dlg.confirm == false)
			return;

		int payment_num = getSelectedRowTable();
    	Vector payment;
    	// Must use the model index, because table_data is in fetch order while the view may be
    	// sorted.
    	payment = (Vector) table_data.get(payment_num);
    	
    	try {
			urfa.call(FuncID.cancel_payment_for_account);
			// Sends the payment id, hidden in element 0 of the row, followed by two empty strings.
			urfa.putInt((Integer)payment.get(0));
	        urfa.putString(new String(""));
	        urfa.putString(new String(""));
			
	        urfa.send();
			urfa.end_call();
		} catch (java.lang.Exception ex) {
			try {
				urfa.end_call();
			} catch (Exception exc) {}
			Logger log = new Logger(null);
			log.log(0, "Error undo payment: "+ex.getMessage());
		}
		// Runs whether or not the cancel succeeded, so the table shows the server's current data.
		__refresh();
    }

    /** запись таблицы в файл */
	private void Button_Export_actionPerformed(ActionEvent e) {
		try {
			Date fdate = time_range.getFromDateTime();
			Date tdate = time_range.getToDateTime();

			// Default name offered in the save dialog; the stream below is opened on the full path
			// the user chooses.
			File file = new File("utm_payments_timed_report.xml");
	    	JFileChooser dlg = new JFileChooser();
	    	dlg.setSelectedFile(file);
	    	if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
	    		String filename = (dlg.getSelectedFile()).getName();
	    		OutputStream out = new FileOutputStream(dlg.getSelectedFile());
	    		// Writes the sorter, not table_model, so the file follows the current sort and
	    		// filter.
	    		UTMXMLSerializer us = new UTMXMLSerializer(sorter, out);
	    		us.do_serialize();
	    		out.close();
	    	}
		} catch (Exception ex) {
			log.log(0, ex.getMessage());
		}
	}
	
	/** фильтр таблицы */
    private void Button_Filter_actionPerformed(ActionEvent e) {
    	JFrameX_SearchReport Filter_dlg;
		// The first opening has no saved parameters; later ones pass the last input back in.
		if (FilterSavedParams == null)
			Filter_dlg = new JFrameX_SearchReport(parent_frame, 
				lang.syn_for("Filter"), lang, column_names);
		else
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), 
					lang, column_names, FilterSavedParams);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Filter_dlg.getSize();
		// Centres the dialog; for example a 1920x1080 screen and a 400x300 dialog give position
		// (760, 390).
		Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);		   

		Filter_dlg.setVisible(true);
		FilterSavedParams = Filter_dlg.FilterSavedParams;
		int CondNo;
		// While the dialog returns OK and ErrorsInConditions reports the index of a bad condition,
		// the dialog is reopened with focus on that condition; the first dialog's size is reused
		// for placement.
		while (Filter_dlg.isOk && (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))>-1) {
            log.log(1, lang.syn_for("Incorrect data format"));
			Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter"), 
	    			lang, column_names, FilterSavedParams);
			Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			Filter_dlg.SetFocus(CondNo);
			Filter_dlg.setVisible(true);
		}
		if (Filter_dlg.isOk) {
			jScrollPane.getViewport().remove(jTable);
			// Builds a view limited to the chosen field ids over the same model, keeping the sum
			// columns.
			sorter = new TableFilter(table_model, Filter_dlg.Field_IDs, SummIndxs, -1);
			jTable = new JTableX(sorter, MyMenu);
			sorter.setTableHeader(jTable.getTableHeader());
			
			for (int i=0; i<sorter.getColumnCount(); i++) {
				TableColumn column = jTable.getColumnModel().getColumn(i);
				column.setIdentifier(new Integer(1));
	        }
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Applies the validated conditions with the chosen select type.
			sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);
		}
    }
	
    /** "Просмотр бумаги о платеже" */
    private void showPaymentPaper() {
    	// Element 0 of the selected row is the payment id, used as the base id of the receipt.
    	int payment_transaction_id = (Integer)( (Vector)table_data.get(getSelectedRowTable()) ).get(0);
        /* создаем объект документа */
    	UTMDocument ud = new UTMDocument();
        ud.setUrfa(urfa);            	
        ud.setUid(0);
        ud.setBaseId(payment_transaction_id);
        ud.setDocTemplateId(0);             	
        ud.setDocTypeId(4); // бумага о платеже
        // The document is generated before the view dialog is created from it.
        ud.generate();

        Dialog_docView dlg = new Dialog_docView(parent_frame, 
				lang.syn_for("Receipt"), lang, ud);
		dlg.show();
    }
}
