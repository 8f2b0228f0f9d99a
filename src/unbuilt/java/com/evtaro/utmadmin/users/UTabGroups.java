package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Dialog_ShowGroups;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Вкладка групп для конкретного пользователя.<br>
 * Показывает все группы, в которые включен данный пользователь.<br>
 *
 */
public class UTabGroups extends JPanel
{
private Language lang;
private URFAClient urfa;
private Logger log;

//**************** Свойства таба
private JPanel jPanel;
private JPanel jPanel_up;
private JPanel jPanel_down;
private JScrollPane jScrollPane;
private JTableX jTable;
private Vector table_data; //данные таблицы
private Vector column_names; //названия колонок

//**************** Кнопки
private JButton jAddBtn;
private JButton jDelBtn;
private JButton jInfoBtn;

//**************** Свойсва
private JFrameX parent_frame;
private int uid; //id пользователя, группы которого показываем
private int aid; //id аккаунта пользователя, группы которого показываем

/**
 * Конструктор.<br>
 * @param parent - указатель на родительский фрейм
 * @param lang   - указатель на используемый язык
 * @param urfa   - указатель на объект класс коннектора с сервером urfa2d
 * @param uid    - сервисный id пользователя
 */
public UTabGroups(JFrameX parent, Language lang, URFAClient urfa, int uid )
{
	this.lang = lang;
	this.urfa = urfa;
	this.uid = uid;
	parent_frame = parent;
	log = new Logger( this );

	try
	{
		init();
	}
	catch(Exception ex)
	{
		log.log( 0, "Error get groups for this user: "+ex.getMessage() );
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
	jInfoBtn = new JButton( lang.syn_for("Info") );
	jPanel_up.add( jAddBtn );
	jPanel_up.add( jDelBtn );

	//*******************************************************
	//*************************************************** Таблица
	column_names = new Vector();
	column_names.add( lang.syn_for("GID")    );
	column_names.add( lang.syn_for("Group name")  );

	create_table();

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
}

/**
 * Создание таблицы то же (там в DBA стоит запрос на сервис)<br>
 */
private void create_table()
{
	// The table is rebuilt from a fresh server query each time, so table_data and the JTable
	// always reflect the latest group list for uid.
	table_data = DBA.get_groups_for_user( urfa, uid );
	// Cells are read-only; the table is only a view of server data and rows are selected to act on
	// them.
	jTable = new JTableX( table_data, column_names )
	{
		public boolean isCellEditable( int rowIndex, int vColIndex )
		{
			return false;
		}
	};

	// Single selection keeps getSelectedRow the only row the Del handler needs to act on.
	jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
}

/**
 * Обновление таблицы.<br>
 */
private void _refresh()
{
	// The old table is removed before create_table replaces jTable, otherwise the viewport would
	// still hold the previous instance.
	jScrollPane.getViewport().remove( jTable );
	create_table();
	jScrollPane.getViewport().add( jTable );
}

/**
 * Обновление таблицы из вне.<br>
 */
public void refresh_table()
{
	_refresh();
}
//********************************************** Button Add
private void Button_Add_actionPerformed( ActionEvent e )
{
	Dialog_ShowGroups dlg = new Dialog_ShowGroups( parent_frame, lang.syn_for("Groups list"), lang, urfa );
	Dimension   screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension         dlg_size = dlg.getSize();
	dlg.setLocation(( screen_size.width - dlg_size.width )/2,( screen_size.height - dlg_size.height )/2);
	dlg.setVisible( true );
	// res greater than zero means a group was chosen; group_info column 0 holds the group id as a
	// String.
	if( dlg.res > 0 )
	{
		//*************** добавляем пользователя в выбранную группу
		try
		{
			urfa.call( 9554 );
			urfa.putInt( uid );
			// Integer.parseInt throws on a non-numeric id; that lands in the catch below and the
			// table is still refreshed.
			urfa.putInt( Integer.parseInt( (String )dlg.group_info.get(0) ) );
			urfa.send();
			urfa.end_call();
		}
		catch( Exception ex )
		{
			log.log( 0, "Error add group to user: "+ex.getMessage() );
		}
		// Refresh runs even if the call failed, so the table shows what the server actually has.
		_refresh();
	}
}

//***************************************************************** кнопка DEL
private void Button_Del_actionPerformed( ActionEvent e )
{
	int row_id = jTable.getSelectedRow(); //индекс выбранной группы
	// A negative index means no row is selected, so nothing is removed.
	if( row_id < 0 ) return;

//******************** проверим на "уверены ли", а то мало ли
	Dialog_Confirm dlg = new Dialog_Confirm( parent_frame, lang );
	if( !dlg.confirm ) return;

	// row_id indexes table_data directly, which holds only while the table is unsorted and
	// unfiltered.
	Vector del_row = (Vector )table_data.get( row_id );

	int  gid   = Integer.parseInt( (String )del_row.get( 0 ) );

	// With uid zero no server call is made, but the table is still reloaded.
	if( uid != 0 )
	try
	{
		urfa.call( 9224 ); //remove user from group
		urfa.putInt( uid );
		urfa.putInt( gid  );
		urfa.send();
		urfa.end_call();
	}
	catch(Exception ex)
	{
		new Logger( null ).log( 0, "Error remove user from group: "+ex.getMessage() );
		ex.printStackTrace();
	}

	_refresh();
}

//***************************************************************** кнопка INFO
private void Button_Info_actionPerformed( ActionEvent e )
{
	int row_id = jTable.getSelectedRow(); //индекс выбранной группы
	// Only the selection check is done here; no dialog is opened.
	if( row_id < 0 ) return;
}
}
