/*
 * Swing panel that lists NAS records in a read-only, single-selection table and offers Add, Edit,
 * Delete and Refresh buttons. The table model reads straight from the nas Vector, which starts
 * empty and after each refresh is the shared cache returned by NAS.getNASs. Because of this, table
 * row numbers match the cache indices that NAS.removeNAS expects. Add, Edit and Delete stay
 * disabled until the first Refresh has loaded the list. The list is reloaded from the server after
 * an add or edit dialog reports success, or after a delete succeeds.
 */
package com.evtaro.utmadmin.nas;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TabPanel_NAS extends JPanel 
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  /**
   * Starts as an empty Vector owned by this panel, then becomes the shared NAS cache on the first
   * refresh.
   */
  Vector nas;
  private JFrameX parent_frame;
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Add = new JButton();
  private JButton jButton_Edit = new JButton();
  private JButton jButton_Del = new JButton();

  private JButton jButton_Refresh = new JButton();
  /**
   * True until the first Refresh press, which enables the other buttons.
   */
  private boolean first_time;
  private JScrollPane jScrollPane_Settings = new JScrollPane();
  private JTableX jTable_NAS;
  private TableModel table_model;
  Vector columnNames;

  // Construct the panel
  public TabPanel_NAS(JFrameX parent_frame, Language lang, URFAClient urf) {
    this.lang=lang;
    this.parent_frame=parent_frame;
    urfa=urf;
    nas=new Vector();
    try {
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  // Component initialization
  public void init() throws Exception  {
    log=new Logger(this);
    setLayout(new BorderLayout(10,10));
    jButton_Add.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        jButton_Add_actionPerformed(e);
      }
    });
    jButton_Edit.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Del.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        jButton_Del_actionPerformed(e);
      }
    });

    jButton_Refresh.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e)  {
        jButton_Refresh_actionPerformed(e);
      }
    });
    jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Refresh.setText(lang.syn_for("Refresh"));

    add(jPanel_Buttons, BorderLayout.NORTH);
    jPanel_Buttons.add(jButton_Add, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Edit, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Del, BorderLayout.WEST);
    jPanel_Buttons.add(jButton_Refresh, BorderLayout.WEST);

    columnNames= new Vector();
    columnNames.add(lang.syn_for("ID"));
    columnNames.add(lang.syn_for("NAS ID"));
    columnNames.add(lang.syn_for("Type"));
    columnNames.add(lang.syn_for("Auth Secret"));
    columnNames.add(lang.syn_for("Acct Secret"));

    // The model reads the nas field on every call rather than a snapshot, so it reflects whatever
    // Vector nas currently refers to; it fires no change events itself.
    table_model= new AbstractTableModel()
    {
      public int getColumnCount()
      {
        return columnNames.size();
      }
      public int getRowCount()
      {
        return nas.size();
      }
      public Object getValueAt(int row, int col) 
      {
        NAS n=(NAS)nas.get(row);
        // Column order matches columnNames: ID, NAS ID, type, auth secret, acct secret; any other
        // column index yields an empty string.
        if(col==0) return new Integer(n.getID());
        else if(col==1) return n.getNASID();
        else if(col==2) return new Integer(n.getNASType());
        else if(col==3) return n.getAuth();
        else if(col==4) return n.getAcct();
        else return "";
      }
      public Class getColumnClass(int col)
      {
        return super.getColumnClass(col);
      }
      public String getColumnName(int column)
      {
        return (String)columnNames.get(column);
      }
      // Cells are never editable, so setValueAt below is reached only if something calls it
      // directly, and it just prints the attempt.
      public boolean isCellEditable(int row, int col)
      {
        return false;
      }
      public void setValueAt(Object o, int row, int col)
      {
        System.out.println("Attempt to set borders value in ("+row+","+col+") to "+o);
      }
    };
    jTable_NAS=new JTableX(table_model);
    jTable_NAS.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(jScrollPane_Settings, null);

    jScrollPane_Settings.getViewport().add(jTable_NAS, null);
    // These buttons would act on an empty table before any list is loaded, so they wait for the
    // first refresh.
    jButton_Add.setEnabled(false);
    jButton_Edit.setEnabled(false);
    jButton_Del.setEnabled(false);
    first_time=true;
  }
  private void _refresh()
  {
    nas=NAS.getNASs(urfa, log, true);
    // Detaching and re-adding the table in the viewport makes it redisplay the rows of the newly
    // loaded list, since the model signals no changes.
    jScrollPane_Settings.getViewport().remove(jTable_NAS);
    jScrollPane_Settings.getViewport().add(jTable_NAS, null);
  }
  void jButton_Refresh_actionPerformed(ActionEvent e) 
  {
    _refresh();
    
    if(first_time)
    {
      jButton_Add.setEnabled(true);
      jButton_Edit.setEnabled(true);
      jButton_Del.setEnabled(true);
      first_time=false;
    }
  }
  void jButton_Edit_actionPerformed(ActionEvent e)
  {
    int row_id=jTable_NAS.getSelectedRow();
    // With no row selected getSelectedRow returns -1, so nothing happens.
    if(row_id<0) return;
    int id=((NAS)nas.get(row_id)).getID();
    Dialog_EditNAS add_dlg = new Dialog_EditNAS(parent_frame, lang.syn_for("Edit NAS"), lang, urfa, 1 , id);
    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    // Centres the dialog on screen, e.g. a 400x300 dialog on a 1920x1080 screen is placed at (760,
    // 390).
    add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    add_dlg.setVisible(true);
    if(add_dlg.ok()) _refresh();
  }
  void jButton_Del_actionPerformed(ActionEvent e)
  {
    int row_id=jTable_NAS.getSelectedRow();
    if(row_id<0) return;
    Dialog_Confirm ggg= new Dialog_Confirm(parent_frame, lang);
    // Deletion proceeds only when the confirmation dialog's confirm flag is set.
    if(!ggg.confirm) return;
    if(NAS.removeNAS(row_id, urfa, log))
      _refresh();
  }

  void jButton_Add_actionPerformed(ActionEvent e)
  {
    // Add opens the same dialog with 0 and 0, where Edit passes 1 and the selected NAS ID.
    Dialog_EditNAS add_dlg = new Dialog_EditNAS(parent_frame, lang.syn_for("Add NAS"), lang, urfa, 0 ,0);
    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = add_dlg.getSize();
    add_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    add_dlg.setVisible(true);
    if(add_dlg.ok()) _refresh();
  }

}
