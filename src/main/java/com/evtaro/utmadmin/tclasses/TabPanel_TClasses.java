/*
 * Shows traffic classes in a table, with buttons to add, edit, delete and refresh them. The table
 * model reads its rows from the tclasses field. Each call to create_table builds a new table and
 * replaces that field with a list freshly loaded from the server. Add, Edit and Del stay disabled
 * until the first Refresh. Add and Edit open a centered Dialog_AddTClassItems and reload the table
 * when its res is positive. Del asks for confirmation, removes the class on the server, and
 * reloads on success.
 */
package com.evtaro.utmadmin.tclasses;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_AddTClassItems;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TabPanel_TClasses extends JPanel {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX parent_frame;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Add = new JButton();
  private JButton jButton_Edit = new JButton();
  private JButton jButton_Del = new JButton();
  private JButton jButton_Refresh = new JButton();
  /**
   * True until the first Refresh, which is the only place the Add, Edit and Del buttons get
   * enabled.
   */
  private boolean first_time;
  private JScrollPane jScrollPane = new JScrollPane();
  private JTableX jTable_TClasses;
  private TableModel table_model;
  Vector column_names;
  /**
   * After create_table this is the same Vector that TClass caches statically. A later forced
   * reload elsewhere creates a new Vector, so this panel keeps the old rows until its own next
   * refresh.
   */
  Vector tclasses;  
  /**
   * Exceptions from init are only printed, so the panel may be left partly built.
   */
  public TabPanel_TClasses(JFrameX parent_frame,Language lang,URFAClient urfa)
  {
    this.lang=lang;
    this.parent_frame=parent_frame;
    this.urfa=urfa;
    tclasses=new Vector();
	try {
      init();
    }
    catch(Exception e){
      e.printStackTrace();
    }  	
  }
  public void init() throws Exception
  {
    log=new Logger(this);
    setLayout(new BorderLayout(10,10));
    jButton_Edit.addActionListener(new ActionListener()
                       {
                         public void actionPerformed(ActionEvent e)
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
    jButton_Del.addActionListener(new ActionListener()
                      {
                        public void actionPerformed(ActionEvent e)
                        {
                          jButton_Del_actionPerformed(e);
                        }
                      });
    jButton_Refresh.addActionListener(new ActionListener()
	                    {
                          public void actionPerformed(ActionEvent e)
                          {
                            jButton_Refresh_actionPerformed(e);
                          }
                        });
    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Add.setText(lang.syn_for("Add"));
	jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));
    add(jPanel_Buttons,BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
	jPanel_Buttons.add(jButton_Edit,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del,BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
	column_names=new Vector();
    column_names.add(lang.syn_for("TClass ID"));
	column_names.add(lang.syn_for("TClass name"));
    column_names.add(lang.syn_for("Graph color"));
	column_names.add(lang.syn_for("Display"));
	column_names.add(lang.syn_for("Fill"));
    // Rows come from tclasses and columns from column_names. getValueAt returns null for any row
    // or column out of range, including when tclasses is null.
    table_model = new AbstractTableModel()
	              {
				    public String getColumnName(int column)
					{
					  return (String) column_names.get(column);
                    }
                    public int getColumnCount()
                    {
                      return column_names.size();
                    }
                    public int getRowCount()
                    {
                      if (tclasses == null)
                         return 0;
                      return tclasses.size();
                    }
                    public Object getValueAt(int row, int col)
                    {
                      if (tclasses == null || row < 0 ||
                         tclasses.size() <= row ||
                         col < 0 || getColumnCount() <= col)
                         return null;
                      TClass g = (TClass)tclasses.get(row);
					  switch (col)
                      {
                        // The colour is returned as an Integer because CustomRenderer casts the
                        // column 2 value to Integer. The Display and Fill flags show as "+" when
                        // nonzero and "-" otherwise.
                        case 0: return new Integer(g.id);
						case 1: return g.name;
                        case 2: return new Integer(g.graph_color);
                        case 3: return ((g.is_display)!=0?"+":"-");
                        case 4: return ((g.is_fill)!=0 ? "+" : "-");
						default: return null;
                      }
                    }
		      }; 		
    // A null constraint places the scroll pane in the BorderLayout centre.
    add(jScrollPane,null);
    // The first load from the server happens here, during construction, even though the editing
    // buttons stay disabled until Refresh is pressed.
    create_table();
    jButton_Add.setEnabled(false);
    jButton_Del.setEnabled(false);
	jButton_Edit.setEnabled(false);
    first_time=true;
  }
  private void _refresh()
  {
    // The old table is removed from the viewport before create_table adds a new one, so only one
    // table is shown.
    jScrollPane.getViewport().remove(jTable_TClasses);
    create_table();
  }
  /**create table*/
  private void create_table()
  {
    // The new table shares table_model, so reassigning tclasses below changes which rows it shows.
    jTable_TClasses= new JTableX(table_model);
    CustomRenderer custom=new CustomRenderer(this);
    TableColumnModel tableColumnModel = jTable_TClasses.getColumnModel();
    tableColumnModel.getColumn(2).setCellRenderer(custom);
    tclasses=TClass.getTClasses(urfa,log,true);
    jTable_TClasses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    jTable_TClasses.loadProperties(this.getClass().getName()+"t1");
    jScrollPane.getViewport().add(jTable_TClasses, null);
  }
  void jButton_Refresh_actionPerformed(ActionEvent e)
  {
    _refresh();
    if (first_time)
    {
      jButton_Add.setEnabled(true);
      jButton_Del.setEnabled(true);
      jButton_Edit.setEnabled(true);
      first_time=false;
    }
  }
  void jButton_Del_actionPerformed(ActionEvent e)
  {
    // getSelectedRow is -1 when no row is selected, and in that case nothing happens.
    int row_id=jTable_TClasses.getSelectedRow();
    if (row_id<0)
       return;
    Dialog_Confirm dlg=new Dialog_Confirm(parent_frame,lang);
    if (!dlg.confirm)
      return;
    // The selected row index is used directly as the index into tclasses.
    int id=((TClass)tclasses.get(row_id)).getID();
    // Remove returns false for an ID of 0 or less, for a server reply other than 1, and when the
    // call throws.
    if (TClass.Remove(id,urfa,log))
      _refresh();
    else
      log.log(1,"Error remove tclass, possibly it's still used");
  }
  
  void jButton_Add_actionPerformed(ActionEvent e)
  {
	// The arguments differ from the Edit call only in passing 0 and 0 where Edit passes 1 and the
	// selected class ID.
	Dialog_AddTClassItems add_dlg = new Dialog_AddTClassItems(parent_frame,lang.syn_for("Add TClass"),
		                       true,lang,0,urfa,0);
	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
	// Centers the dialog on the screen: for a 1920x1080 screen and a 400x300 dialog, it is placed
	// at (760, 390).
	add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    add_dlg.setVisible(true);
	// The table is reloaded only when the dialog reports a positive res.
	if (add_dlg.res>0)
	  _refresh();
  }
  void jButton_Edit_actionPerformed(ActionEvent e)
  {
   int row_id=jTable_TClasses.getSelectedRow();
   if (row_id<0)
     return;
   int id=((TClass)tclasses.get(row_id)).getID();
	Dialog_AddTClassItems add_dlg = new Dialog_AddTClassItems(parent_frame,lang.syn_for("Add TClass"),
	  						true,lang,1,urfa,id);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dlg_size = add_dlg.getSize();
	add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
	add_dlg.setVisible(true);

	// As with Add, a positive res from the dialog triggers a reload.
	if (add_dlg.res>0)
	  _refresh();
  }
  /**
   * Draws the graph colour as a swatch: the text is cleared and the background is set from the
   * Integer value. For example, 16711680 (0xFF0000) gives an opaque red.
   */
  static class CustomRenderer extends DefaultTableCellRenderer
  {
    private final TabPanel_TClasses owner;
	CustomRenderer(TabPanel_TClasses owner)
	{
      this.owner=owner;
    }
	public Component getTableCellRendererComponent(JTable table,
     Object value,
     boolean isSelected,
     boolean hasFocus,
     int row,
     int column)
    {
      Component comp=super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      JLabel label=(JLabel)comp;
      label.setText("");
      label.setBackground(new Color(((Integer)value).intValue()));
      return label;
    }
  }

}
