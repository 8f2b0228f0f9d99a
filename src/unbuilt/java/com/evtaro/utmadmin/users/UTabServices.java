/*
 * Shows the service links of one user account in a read-only table and lets the operator add,
 * delete, edit or set prepaid values for them through dialogs. The table wraps table_data, which
 * starts empty and is filled only by download() during a refresh, so rows appear after
 * refresh_table, IFC__refresh or a successful dialog. Every button handler reads the selected row
 * straight out of table_data by index, using column 0 as service id, 2 as type text, 3 as the
 * tariff-plan flag and 5 as the slink id. A refresh replaces the whole JTableX in the scroll
 * pane's viewport instead of updating a model. The account used for loading can be swapped with
 * set_aid before the next refresh.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_Prepaid;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.ServiceType;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Вкладка услуг для конкретного пользователя.<br>
 * Показывает все услуги, которые подключены этому пользователю.<br>
 *
 */
public class UTabServices extends JPanelX
{
private Language lang;
private URFAClient urfa;
private Logger log;

//**************** Свойства таба
private JPanel jPanel;
private JPanel jPanel_up;
private JPanel jPanel_down;
private JScrollPane jScrollPane;
/**
 * Replaced by a new instance on every rebuild, so listeners or renderers set on an old instance
 * are lost.
 */
private JTableX jTable;
/**
 * Rows are Vectors of Strings, and handlers parse columns 0 and 5 with Integer, so a non-numeric
 * value there throws NumberFormatException out of the handler.
 */
private Vector table_data; //данные таблицы
private Vector column_names; //названия колонок

private JButton jAddBtn;
private JButton jDelBtn;
private JButton jInfoBtn;
private JButton jPrepaidBtn;

public  Vector data;

private JFrameX parent_frame;
/**
 * Passed unchanged to the add and edit dialogs; not used for loading.
 */
private int uid; //id пользователя, услуги которого показываем
/**
 * Key for DBA.get_all_services_for_user; changed by set_aid.
 */
private int aid; //id аккаунта пользователя, услуги которого показываем
private static final DateFormat dformat = DateFormat.getDateTimeInstance();

/**
 * Конструктор.<br>
 * @param parent - указатель на родительский фрейм
 * @param lang   - указатель на используемый язык
 * @param urfa   - указатель на объект класс коннектора с сервером urfa2d
 * @param uid    - сервисный id пользователя
 * @param aid    - сервисный id аккаунта пользователя
 */
public UTabServices( JFrameX parent, Language lang, URFAClient urfa, int uid, int aid )
{
	this.lang = lang;
	this.urfa = urfa;
	this.uid = uid;
	this.aid = aid;
	parent_frame = parent;

	log = new Logger( this );
	try
	{
		init();
	}
	catch(Exception ex)
	{
		log.log( 0, "Error get services for this user: "+ex.getMessage() );
		ex.printStackTrace();
	}
}

/**
 * Создание самого окна.<br>
 */
private void init() throws Exception
{
	setLayout( new BorderLayout( 5, 5 ) );
	jPanel = new JPanel();
	jPanel.setLayout( new BorderLayout( 0, 0 ) );
		add( jPanel, BorderLayout.CENTER );

	jPanel_up = new JPanel();
		jPanel.add( jPanel_up, BorderLayout.NORTH );

	jPanel_down = new JPanel();
	jPanel_down.setLayout( new BorderLayout( 0, 0 ) );
		jPanel.add( jPanel_down, BorderLayout.CENTER );

	jScrollPane = new JScrollPane();
		jPanel_down.add( jScrollPane, BorderLayout.CENTER );

	jAddBtn = new JButton( lang.syn_for("Add") );
	jDelBtn = new JButton( lang.syn_for("Del") );
	// This button opens the edit dialog for the selected link, matching its "Edit" label.
	jInfoBtn = new JButton( lang.syn_for("Edit") );
	jPrepaidBtn = new JButton( lang.syn_for("Prepaid") );

	jPanel_up.add( jAddBtn );
	jPanel_up.add( jDelBtn );
	jPanel_up.add( jInfoBtn );
	jPanel_up.add( jPrepaidBtn );
	//*******************************************************
	//******************************************* Таблица
	column_names = new Vector();
	column_names.add( lang.syn_for("SID")    );
	column_names.add( lang.syn_for("Service name")  );
	column_names.add( lang.syn_for("Service type")   );
	column_names.add( lang.syn_for("In tariff plan") );
	column_names.add( lang.syn_for("Basis price")  );
	column_names.add( lang.syn_for("Slink ID")   );
	column_names.add( lang.syn_for("Accounting period ID")   );

	int   traf_plan = 0;
	// Starting empty means the first table shows no rows; nothing here calls download().
	table_data = new Vector(); //инициализация
	create_table();

	// Adding to the viewport makes the table the scroll pane's view; _refresh and refresh_table
	// rely on removing it again.
	jScrollPane.getViewport().add( jTable );

	jAddBtn.addActionListener( new ActionListener()
	{
		public void actionPerformed( ActionEvent e )
		{
			Button_Add_actionPerformed( e );
		}
	});
	jDelBtn.addActionListener( new ActionListener()
	{
		public void actionPerformed( ActionEvent e )
		{
			Button_Del_actionPerformed( e );
		}
	});
	jInfoBtn.addActionListener( new ActionListener()
	{
		public void actionPerformed( ActionEvent e )
		{
			Button_Info_actionPerformed( e );
		}
	});
	jPrepaidBtn.addActionListener( new ActionListener()
	{
		public void actionPerformed( ActionEvent e )
		{
			Button_Prepaid_actionPerformed( e );
		}
	});
}

/**
 * Swaps in a new Vector; the current JTableX still wraps the old one, so create_table must follow.
 */
private void download()
{
	table_data = DBA.get_all_services_for_user( urfa, lang, aid );
}

/**
 * Создание таблицы из загруженных данных.<br>
 */
private void create_table()
{
	// The table is built directly over table_data, so row indexes from getSelectedRow line up with
	// table_data entries.
	jTable = new JTableX( table_data, column_names )
	{
		public boolean isCellEditable( int rowIndex, int vColIndex )
		{
			return false;
		}
	};
	// Single selection lets every handler act on one row from getSelectedRow.
	jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
}

private void _refresh()
{
	// The old table is removed before the new one is added, keeping one view in the viewport;
	// download runs before create_table so the new table wraps the fresh data.
	jScrollPane.getViewport().remove( jTable );
	download();
	create_table();
	jScrollPane.getViewport().add( jTable );
}

/**
 * Обновление таблицы из вне.<br>
 */
public void refresh_table()
{
//*************** убираем старую таблицу
	jScrollPane.getViewport().remove( jTable );
	// Same sequence as _refresh.
	download();
	create_table();
	jScrollPane.getViewport().add( jTable );
}

/**
 * Обновляет таблицу, если вкладка сейчас видима.<br>
 */
public void IFC__refresh()
{
	// Skips the server round trip when the tab is hidden, using the inherited visibleNow flag.
	if( visibleNow )
	refresh_table();
}

/**
 * Изменяет id аккаунта пользователя услуги которого показываем.<br>
 * @param aid - новый id аккаунта
 */
public void set_aid( int aid )
{
	// Does not reload; the new id takes effect at the next download.
	this.aid = aid;
}

//**************************************************************Button Prepaid
private void Button_Prepaid_actionPerformed( ActionEvent e )
{
	int row_id = jTable.getSelectedRow();
	if( row_id < 0 ) return;

	// Despite its name, this row is only read here.
	Vector del_row = (Vector )table_data.get( row_id );

	int  slink_id =  Integer.parseInt( (String )del_row.get( 5 ) );

	// Only type 3 opens the prepaid dialog; rows of other types do nothing.
	int st = ServiceType.parse( (String )del_row.get( 2 ), lang );
	if( st == 3 )
	{
		Dialog_Prepaid dlg = new Dialog_Prepaid( parent_frame, lang, urfa, slink_id );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		// Centers the dialog: on a 1920x1080 screen a 600x400 dialog goes to (660, 340).
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );
	}
}

//************************************************************** Button Add
/**
 * кнопка ДОБАВЛЕНИЯ.<br>
 * Открывает диалог "подключения услуги".<br>
 */
private void Button_Add_actionPerformed( ActionEvent e )
{
	// The dialog gets this user's uid and aid; the table is reloaded only when it reports success.
	Dialog_ShowServices dlg = new Dialog_ShowServices( parent_frame, lang.syn_for("Services list"), lang, urfa, 0, uid, aid, 0 );
	Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension         dlg_size = dlg.getSize();
	dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
	dlg.setVisible( true );

	if( dlg.ok() ) _refresh();
}

//************************************************************** Button Del
/**
 * кнопка УДАЛЕНИЯ.<br>
 */
private void Button_Del_actionPerformed( ActionEvent e )
{
	int row_id = jTable.getSelectedRow();
	if( row_id < 0 ) return;

//******************** проверим на "уверены ли", а то мало ли
	Dialog_Confirm dlg = new Dialog_Confirm( parent_frame, lang );
	// The confirm flag is read right after construction, so declining leaves the server and the
	// table untouched.
	if( !dlg.confirm ) return;

	Vector del_row = (Vector )table_data.get( row_id );

	int  slink_id =  Integer.parseInt( (String )del_row.get( 5 ) );

	try
	{
		// The server reply is one int, read and discarded so the call can be ended.
		urfa.call( 20736 ); //delete slink
		urfa.putInt(  slink_id );
		urfa.send();
		urfa.getInt();
		urfa.end_call();
	}
	catch(Exception ex)
	{
		new Logger( null ).log( 0, "Error delete slink: "+ex.getMessage() );
		ex.printStackTrace();
		// Returning here skips the local removal and rebuild below.
		return;
	}

	// The row is dropped locally only when the server call went through.
	table_data.removeElementAt( row_id );

	// Rebuilds over the shortened table_data without asking the server again.
	jScrollPane.getViewport().remove( jTable );
	create_table();
	jScrollPane.getViewport().add( jTable );
}

//************************************************************** Button Info
/**
 * кнопка РЕДАКТИРОВАНИЯ.<br>
 * Открывает окно параметров услуги.<br>
 */
private void Button_Info_actionPerformed( ActionEvent e )
{
	int row_id = jTable.getSelectedRow();
	if( row_id < 0 ) return;

	Vector  row = (Vector )table_data.get( row_id );

	int     sid = Integer.valueOf( (String )row.get(0) ).intValue();
	String   sn = (String )row.get(1);

	int st = ServiceType.parse( (String )row.get(2), lang );
	int slink_id =  Integer.parseInt( (String )row.get( 5 ) );

	// Mode 1 is passed to every edit dialog, raised to 1001 when column 3 is anything but the
	// exact string "No".
	int mode = 1;
	if( ((String )row.get(3)).compareTo( "No" ) != 0 )
		mode += 1000; //значит услуга в тарифе

	// Types without a branch below (any value other than 1 to 6) leave the click with no effect.
	if( st == 1 ) //once service
	{
		Dialog_OnceServiceLink dlg = new Dialog_OnceServiceLink( parent_frame, lang.syn_for("Once service link"), lang, urfa, mode, slink_id, uid, aid, sid );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );

		// Each branch reloads from the server only when its dialog reports success.
		if( dlg.ok() ) _refresh();
	}
	else
	if( st == 2 ) //periodic service
	{
		Dialog_PeriodicServiceLink dlg = new Dialog_PeriodicServiceLink( parent_frame, lang.syn_for("Periodic service link"), lang, urfa, mode, slink_id, uid, aid, sid );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );

		if( dlg.ok() ) _refresh();
	}
	else
	if( st == 3 ) //IP-traffic service
	{
		Dialog_IPTrafficServiceLink dlg = new Dialog_IPTrafficServiceLink( parent_frame, lang.syn_for("IP-traffic service link"), lang, urfa, mode, slink_id, uid, aid, sid );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );

		if( dlg.ok() ) _refresh();
	}
	else
	if( st == 6 ) //telephony service
	{
		Dialog_TelephonyServiceLink dlg = new Dialog_TelephonyServiceLink( parent_frame, lang.syn_for("Telephony service link"), lang, urfa, mode, slink_id, uid, aid, sid );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );

		if( dlg.ok() ) _refresh();
	}
	else
	if( st == 4 ) //Hotspot сервис
	{
		Dialog_HotspotServiceLink dlg = new Dialog_HotspotServiceLink( parent_frame, lang.syn_for("Hotspot service link"), lang, urfa, mode, slink_id, uid, aid, sid );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );

		if( dlg.ok() ) _refresh();
	}
	else
	if( st == 5 ) //Dialup сервис
	{
		Vector data = new Vector();
		data.add( new Integer( slink_id ) );

		// slink_id goes in as a plain argument, as in the other branches.
		Dialog_DialupServiceLink dlg = new Dialog_DialupServiceLink( parent_frame, lang.syn_for("Dialup service link"), lang, urfa, mode, slink_id, uid, aid, sid );
		Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension         dlg_size = dlg.getSize();
		dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
		dlg.setVisible( true );

		if( dlg.ok() ) _refresh();
	}
}

}
