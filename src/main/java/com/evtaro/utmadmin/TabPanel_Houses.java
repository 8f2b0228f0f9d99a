/*
 * Shows the buildings in a single-selection table backed by a TableFilter. The filter wraps an
 * AbstractTableModel that reads the panel's current table_data and columnNames. Refresh reloads
 * the rows through DBA.get_houses_list and rebuilds the filter and the table. The popup menu's
 * Filter item opens JFrameX_SearchReport and installs its conditions on a fresh filter. Because
 * the view can be sorted or filtered, a selected view row must be mapped through sorter.modelIndex
 * before it indexes table_data. In mode 10 the panel serves a Dialog_ShowHouses owner with
 * OK/Cancel; otherwise Add, Del and Edit start disabled until the first Refresh.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/** Класс-настроечная панель для помещения в табулированное окно. Здания
*/	
public class TabPanel_Houses extends JPanel 
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private JFrameX parent_frame;

	private JPanel jPanel_Buttons = new JPanel();
	private JButton jButton_Add = new JButton();
	private JButton jButton_Edit = new JButton();
	private JButton jButton_Del = new JButton();
	private JButton jButton_Refresh = new JButton();
    private boolean first_time; 
    private JPanel jPanel_down;
    private JButton jOkBtn;
    private JButton jCancelBtn;
	private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable;
    /**
     * Built once in init; its methods read the table_data and columnNames fields on each call, so
     * replacing table_data in refresh is seen without a new model.
     */
    private TableModel table_model;
    /**
     * Replaced on every rebuild, which drops any earlier sort and filter conditions.
     */
    private TableFilter sorter;
	private PopupMenu MyMenu;
    /**
     * Null until the filter window first closes. After that it is passed back so the window
     * reopens with the previous conditions.
     */
    private Vector FilterSavedParams; /* здесь хранятся условия фильтра по просьбе
    								пользавателя */
	Vector table_data; // Новый массив строк таблицы
	Vector columnNames; // имена столбцов таблицы	
    private int show_mode;
    private JDialog owner;
    /**
     * Set to 0 in the constructor and not changed anywhere else in this class.
     */
    public int res;
    public Vector data;
	
	public TabPanel_Houses( JFrameX parent_frame, Language lang, URFAClient urfa ) 
    {
        // Mode 0 with no owner gives the browsing panel.
        this(parent_frame, lang, urfa, 0, null);
    }
    
    public TabPanel_Houses( JFrameX parent_frame, Language lang, URFAClient urfa, int mode, JDialog owner ) 
    {
		this.lang = lang;
		this.parent_frame = parent_frame;
		this.urfa = urfa;
        this.show_mode = mode;
        this.owner = owner;
		log = new Logger( (Object) this );
        res = 0;
		// Exceptions from init are only printed, leaving a partly built panel.
		try 
        {
			init();
		}
		catch( Exception e ) 
        {
			e.printStackTrace();
		}
	}


	public void init() throws Exception 
    {
		this.setLayout( new BorderLayout(10,10) );
    
		jButton_Edit.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
					 {
						 jButton_Edit_actionPerformed(e);
					 }
         });
		jButton_Add.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButton_Add_actionPerformed(e);
            }
        });
		jButton_Del.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
					 {
						 jButton_Del_actionPerformed(e);
					 }
						 } );
		jButton_Refresh.addActionListener(new java.awt.event.ActionListener() 
        { public void actionPerformed(ActionEvent e) 
					 {
						 jButton_Refresh_actionPerformed(e);
					 }
						 } );


		jPanel_Buttons.setBorder( BorderFactory.createEtchedBorder() );

		jButton_Add.setText(lang.syn_for("Add") );
		jButton_Edit.setText(lang.syn_for("Edit") );
		jButton_Del.setText(lang.syn_for("Del") );
		jButton_Refresh.setText(lang.syn_for("Refresh") );

		add(jPanel_Buttons, BorderLayout.NORTH);
		jPanel_Buttons.add(jButton_Add,BorderLayout.WEST );
		jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST );
		jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST );

		columnNames = new Vector();
        columnNames.add( new String(lang.syn_for("ID")));
        columnNames.add( new String(lang.syn_for("IP-zone ID")));
		columnNames.add( new String(lang.syn_for("Connected on")));
        columnNames.add( new String(lang.syn_for("Zip")));
        columnNames.add( new String(lang.syn_for("Country")));
        columnNames.add( new String(lang.syn_for("State")));
        columnNames.add( new String(lang.syn_for("City")));
        columnNames.add( new String(lang.syn_for("Street")));
		columnNames.add( new String(lang.syn_for("Build. #")));
		columnNames.add( new String(lang.syn_for("Constr.#")));
		
		// The popup menu is handed to each JTableX; its only item opens the filter window.
		MyMenu = new PopupMenu();
		MenuItem mi = new MenuItem(lang.syn_for("Filter"));
		mi.addActionListener( new ActionListener() 
					{ public void actionPerformed(ActionEvent e) 
						  {
							  Button_Filter_actionPerformed(e);
						  }
							  } );
		MyMenu.add(mi);
		table_data = new Vector(); 
		// модель читает текущие table_data и columnNames панели
		table_model = new AbstractTableModel()
		{
			// Every row vector must hold one value per column, ten in all, or getValueAt fails for
			// the missing columns.
			public int getColumnCount() { return columnNames.size(); }
			public int getRowCount() { return table_data.size(); }
			public String getColumnName(int column) { return (String) columnNames.get(column); }
			public Object getValueAt(int row, int column) { return ((Vector) table_data.get(row)).get(column); }
		};
		// Creates the filter and an empty table; rows appear only after the first refresh.
		create_table_empty();
		add(jScrollPane, null);
		jScrollPane.getViewport().add(jTable);
        if( show_mode == 10 ) // режим выбора в диалоге
        {
            jPanel_down = new JPanel();
            add(jPanel_down, BorderLayout.SOUTH);
            jOkBtn = new JButton( lang.syn_for("OK") );
            jCancelBtn = new JButton( lang.syn_for("Cancel") );
            jPanel_down.add( jOkBtn );
            jPanel_down.add( jCancelBtn );
            jOkBtn.addActionListener( new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    jOkBtn_actionPerformed(e);
                }
            } );
            jCancelBtn.addActionListener( new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    jCancelBtn_actionPerformed(e);
                }
            } );
        }
        else { // сразу запретим кнопки
            jButton_Add.setEnabled( false );
            jButton_Del.setEnabled( false );
            jButton_Edit.setEnabled( false );
            first_time = true;
        }
	}

	/**
	 * Converts the selected view row into a table_data index, so a sorted or filtered view still
	 * resolves to the right row.
	 */
	int getSelectedRowTable() {
		return(sorter.modelIndex(jTable.getSelectedRow()));
	}
	
	private void create_table_empty() {
		sorter = new TableFilter( table_model );
		jTable = new JTableX( sorter ,MyMenu) ;
		sorter.setTableHeader(jTable.getTableHeader());
		for(int i = 0;i<jTable.getColumnModel().getColumnCount();i++) {
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
		}
		jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); // выбор строк построчно
		// Loads properties under the class name plus "t1" each time the table is created here.
		jTable.loadProperties(this.getClass().getName() + "t1");
	}
	
	/** Команда на вызов окна и настроечной панели Фильтр */
	private void Button_Filter_actionPerformed(ActionEvent e) 
	{
		JFrameX_SearchReport Filter_dlg;
		int CondNo;
		// запускаем окно Fiter с настроечной панелью, которую можно сохранить
		// если до этого этот Fiter был вызван и сохранён условие поиска
		// то он должен передать переменную FilterSavedParams - обладающий параметрами
		if(FilterSavedParams == null) {
			Filter_dlg = new JFrameX_SearchReport(parent_frame,
												  lang.syn_for("Filter"),lang, 
												  columnNames);
		}
		else {
			Filter_dlg = new JFrameX_SearchReport(parent_frame,
												  lang.syn_for("Filter"),lang, 
												  columnNames,FilterSavedParams);
		}
		
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = Filter_dlg.getSize();
		Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		Filter_dlg.setVisible(true);
		// Copied whether or not the user pressed OK, so the next opening starts from what was last
		// entered.
		FilterSavedParams = Filter_dlg.FilterSavedParams;
		
		// While the user presses OK and ErrorsInConditions returns the index of a bad condition
		// (-1 means none), the error is logged and the window is reopened with the saved
		// conditions and that condition focused. For example, a return of 2 leads to SetFocus(2).
		// The loop ends on Cancel or on valid conditions, and the size of the first window is
		// reused for centering.
		while(Filter_dlg.isOk &&
			  (CondNo=sorter.ErrorsInConditions(Filter_dlg.Conditions))> -1) 
		{
			log.log( 1, lang.syn_for("Incorrect data format") );
			
			Filter_dlg = new JFrameX_SearchReport(parent_frame,
												  lang.syn_for("Filter"),
												  lang, 
												  columnNames,
												  FilterSavedParams);
			Filter_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
			Filter_dlg.SetFocus(CondNo);
			Filter_dlg.setVisible(true);
		}
		
		// On OK a fresh filter and table are built over the same model and the new conditions are
		// applied; this path does not call loadProperties.
		if(Filter_dlg.isOk){
			jScrollPane.getViewport().remove(jTable);

			sorter = new TableFilter( table_model );
			jTable = new JTableX( sorter ,MyMenu) ;
			sorter.setTableHeader(jTable.getTableHeader());
			// The loop is bounded by the filter's column count, which comes from the same model as
			// the table's columns.
			for(int i = 0;i<sorter.getColumnCount();i++) {
				TableColumn column = jTable.getColumnModel().getColumn(i);
				column.setIdentifier(new Integer(1));
			}
			jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); // выбор строк построчно
			sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
			jScrollPane.getViewport().add(jTable);		

		}
	}

	/**
	 * The old table leaves the viewport before the rebuild and the new one is added after, so
	 * exactly one table is shown; any active filter is dropped.
	 */
	public void refresh_table() {
		jScrollPane.getViewport().remove(jTable);
		refresh();
		jScrollPane.getViewport().add(jTable);	
	}
	
	private void refresh() {
		// Replacing the field is enough for the model, which reads table_data on every call.
		table_data = DBA.get_houses_list(urfa, lang);
		create_table_empty();
	}
	
	
	// кнопка: открывает диалог редактирования выбранного здания
	void jButton_Edit_actionPerformed(ActionEvent e){
		// A mapped model index, so it is safe to index table_data with it after sorting or
		// filtering.
		int row_id = getSelectedRowTable();
		System.out.println("Row selected:"+row_id);
		if( row_id < 0 ) return;
		// Column 0 holds the building ID as text.
		int id = Integer.valueOf( (String) ((Vector) table_data.get( row_id )).get( 0 )).intValue();
		System.out.println("House id:"+id);
		
		// Mode 1 with the building ID opens the dialog on an existing building.
		Dialog_AddHouse dlg = new Dialog_AddHouse(parent_frame, 
												  lang.syn_for("Add Building"), 
												  true, lang, 
												  1, 
												  urfa, 
												  id);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, 
						(screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
		// Reloads even if the dialog was closed without changes.
		refresh_table();
	}
/** Обновляет таблицу данными из базы */	
	void jButton_Refresh_actionPerformed(ActionEvent e){
        refresh_table();
        // Only the first Refresh enables the buttons.
        if( first_time ) {
            jButton_Add.setEnabled( true );
            jButton_Del.setEnabled( true );
            jButton_Edit.setEnabled( true );
            first_time = false;
        }
	}
	
/** Удаление не поддерживается: только сообщение в журнал */
	void jButton_Del_actionPerformed(ActionEvent e){
        // Only logs a message; nothing is sent to the server.
        log.log(2,lang.syn_for("This function is not supported"));
        return;
	}
	
	void jButton_Add_actionPerformed(ActionEvent e){
		Dialog_AddHouse dlg;
        // In picker mode the dialog is parented to the owner dialog instead of the main frame.
        if( show_mode == 10 ) {
            dlg = new Dialog_AddHouse(owner, lang.syn_for("Add Building"), true, lang, 0, urfa, 0);
        }
        else {
            dlg = new Dialog_AddHouse(parent_frame, lang.syn_for("Add Building"), true, lang, 0, urfa, 0);
        }
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		
		// Reloads only when the dialog reports res above 0.
		if( dlg.res > 0 ) 
        {
			refresh_table();
		}
	}
    
    private void jOkBtn_actionPerformed(ActionEvent e) 
    {
        // A view index; it is mapped through modelIndex before it reads table_data.
        int row_id = jTable.getSelectedRow();
        if( row_id < 0 ) return;
        ((Dialog_ShowHouses) owner).house_info = (Vector) table_data.get( sorter.modelIndex(row_id) );
        ((Dialog_ShowHouses) owner).res = 1;
        // Hides the owner after house_info and res are set.
        owner.hide();
    }
    
    private void jCancelBtn_actionPerformed(ActionEvent e) 
    {
        ((Dialog_ShowHouses) owner).res = 0;
        // Cancel only sets res to 0 and leaves house_info as it was.
        owner.hide();
    }
    
}
