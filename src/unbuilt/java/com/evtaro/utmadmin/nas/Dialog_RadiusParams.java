/*
 * Modal table editor for the RADIUS attributes of one id and service type. They are loaded through
 * RadiusAttrsV.Upload at construction and written back with Save on Ok. The table model reads rows
 * straight from that list. Add, Edit and Del change the list in memory, with Add and Edit going
 * through Dialog_AddRadiusParams, which fills a RadiusAttr in place. Each change then re-attaches
 * the table to its viewport so it is shown again. Cancel closes without calling Save.
 */
package com.evtaro.utmadmin.nas;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class Dialog_RadiusParams extends JDialog{
  
  
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private int sid;
  private int stype;
  /**
   * Column count used by the table model; colNames holds one translated header per column.
   */
  int ColCount =3;
  String[] colNames;
  private JPanel MainPanel = new JPanel();
  private JPanel panel1 = new JPanel();
  private JPanel TablePanel;
  private TableModel dataModel;
  private JButton jButton_Add = new JButton();
  private JButton jButton_Edit = new JButton();
  private JButton jButton_Del = new JButton();
  private JPanel jPanel1 = new JPanel();
  private JTable jTable_Attrs;
  private JScrollPane jScrollPane1;
  private JPanel TopPanel =new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  
  private JButton jButton_Ok = new JButton();
  private JButton jButton_Cancel = new JButton();
  
  private static final int width = 400;
  private static final Dimension vskip = new Dimension(width,1);
  
  /**
   * In-memory attribute list that the table shows and that Add, Edit and Del change; it is the
   * only data source of dataModel.
   */
  RadiusAttrsV ra;
  
  /**
   * Becomes 1 only after Ok has called Save.
   */
  private int res;
  
  public boolean ok() { return (res!=0); }
  
  public Dialog_RadiusParams(JDialog dialog, String title, URFAClient urfa, Language lang, int sid, int ServiceType) {
    super(dialog, title, true);
    this.lang = lang;
    this.urfa = urfa;
    colNames = new String[ColCount];
    colNames[0]=lang.syn_for("Vendor");
    colNames[1]=lang.syn_for("Attr");
    colNames[2]=lang.syn_for("StrIntVal");
    ra = new RadiusAttrsV(sid, ServiceType);
    // The list is loaded before the table is built, so the first layout already counts these rows.
    ra.Upload(urfa,log);
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception {
    // Rows map to ra by index. Column 0 is the vendor, column 1 the attribute number, and column 2
    // the value: an Integer for integer attributes, the string otherwise. Any other column gives
    // "". For example, an integer attribute with vendor 9, attr 1 and value 5 shows as 9 | 1 | 5.
    dataModel = new AbstractTableModel()
    {
      public int getColumnCount()
      {
        return ColCount;
      }
      public int getRowCount()
      {
        return ra.getCount();
      }
      public Object getValueAt(int row, int col)
      {
        RadiusAttr r = ra.getRadAttr(row);
        if(col==0){
          return new Integer(r.getVendor());
        }
        if(col==1){
          return new Integer(r.getAttr());
        }
        if(col==2){
          if(r.isInt()){
            return new Integer(r.getValInt());
          }else{
            return r.getValStr();
          }
        }
        return "";
      }
      public String getColumnName(int col)
      {
        // Column indices outside 0..ColCount-1 get an empty header instead of throwing.
        if(col>=0 && col<ColCount)
          return colNames[col];
        return new String("");
      }
      // Delegates to AbstractTableModel, which reports Object for each column, so every cell is
      // rendered from toString.
      public Class getColumnClass(int c)
      {
        return super.getColumnClass(c);
      }
    };
    
    jTable_Attrs = new JTable(dataModel);
    Insets insets = new Insets(1,10,10,10);
    jScrollPane1 = new JScrollPane();
    // The table goes directly into the scroll pane's viewport, which _refresh relies on when it
    // removes and re-adds it.
    jScrollPane1.getViewport().add(jTable_Attrs);
    
    // Fixed margins of 1 above and 10 on the other sides around the button row and the table.
    TablePanel = new InsetPanel(this, insets);
    TablePanel.setLayout(new BorderLayout());
    MainPanel.setLayout(new BorderLayout());
    
    panel1.setLayout(borderLayout1);
    panel1.setBorder(BorderFactory.createTitledBorder(lang.syn_for("RADIUS parameters")));
    // Strut at the top of the titled panel that fixes its minimum width at 400.
    panel1.add(Box.createRigidArea(vskip), BorderLayout.NORTH);
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { jButton_Add_actionPerformed(e); }
    });
    
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Edit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { jButton_Edit_actionPerformed(e); }
    });
    
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Del.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { jButton_Del_actionPerformed(e); }
    });
    
    jButton_Ok.setText(lang.syn_for("Ok"));
    jButton_Cancel.setText(lang.syn_for("Cancel"));
    
    jScrollPane1.setPreferredSize(new Dimension(width, 200));
    
    getContentPane().add(MainPanel);
    
    MainPanel.add(panel1, BorderLayout.CENTER);
    MainPanel.add(jPanel1,  BorderLayout.SOUTH);
    
    panel1.add(TablePanel,  BorderLayout.CENTER);
    TablePanel.add(TopPanel,  BorderLayout.NORTH);
    TablePanel.add(jScrollPane1,  BorderLayout.CENTER);
    
    TopPanel.add(jButton_Add, null);
    TopPanel.add(jButton_Edit, null);
    TopPanel.add(jButton_Del, null);
    
    jPanel1.add(jButton_Ok, null);
    jButton_Ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); }
    });
    jPanel1.add(jButton_Cancel, null);
    jButton_Cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); }
    });
    
    // The scroll pane's explicit 400x200 preferred size is what pack uses, so this larger viewport
    // preference does not widen the dialog.
    jTable_Attrs.setPreferredScrollableViewportSize(new Dimension(600, 400));
    
  }
  
  /**
   * Removing and re-adding the table makes it lay out and repaint again after ra changed, because
   * the model fires no change events of its own.
   */
  private void _refresh(){
    jScrollPane1.getViewport().remove(jTable_Attrs);
    jScrollPane1.getViewport().add(jTable_Attrs);
  }
  
  /**
   * Panel that reports the fixed insets it was built with, in place of those from any border.
   */
  static class InsetPanel extends JPanel {
    Insets i;
    private final Dialog_RadiusParams owner;
    InsetPanel(Dialog_RadiusParams owner, Insets i) {
      this.owner = owner;
      this.i=i;
    }
    public Insets getInsets() { return i; }
  }
  
  /**
   * A new RadiusAttr is filled in place by the add dialog. It is appended to ra only when that
   * dialog's ok() is true; on Cancel it is dropped.
   */
  void jButton_Add_actionPerformed(ActionEvent e) {
    RadiusAttr r = new RadiusAttr();
    
    Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this, lang.syn_for("Add Params"), lang, r);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = AddDlg.getSize();
    AddDlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
    AddDlg.setVisible(true);
    if(AddDlg.ok()) {
      ra.addRadAttr(r);
      _refresh();
    }
    
  }
  /**
   * The selected row index is used directly as the index into ra. With no selection it is -1, and
   * nothing happens.
   */
  void jButton_Del_actionPerformed(ActionEvent e) {
    if(jTable_Attrs.getSelectedRow()>=0){
      ra.removeRadAttr(jTable_Attrs.getSelectedRow());
      _refresh();
    }
    
  }
  
  /**
   * Passes the stored RadiusAttr itself, so the sub-dialog's Ok edits it in place, and editRadAttr
   * then puts it back at the same row.
   */
  void jButton_Edit_actionPerformed(ActionEvent e) {
    int row = jTable_Attrs.getSelectedRow();
    if(row>-1 ){
      RadiusAttr r = ra.getRadAttr(row);
      Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this, lang.syn_for("Edit Params"), lang, r);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = AddDlg.getSize();
      AddDlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
      AddDlg.setVisible(true);
      if(AddDlg.ok()) {
        ra.editRadAttr(row,r);
        _refresh();
      }
    }
  }
  
  /**
   * Save receives the whole in-memory list. It is the only call in this dialog that hands the list
   * to the URFA client.
   */
  void jButton_Ok_actionPerformed(ActionEvent e) {
    ra.Save(urfa, log);
    res = 1;
    setVisible(false);
    dispose();
  }
  
  /**
   * Closes without Save, so changes made to ra here are not passed on.
   */
  void jButton_Cancel_actionPerformed(ActionEvent e) {
    res=0;
    setVisible(false);
    dispose();
  }
  
  
}
