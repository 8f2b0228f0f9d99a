/*
 * Modal dialog that displays and edits one service's RADIUS attributes (vendor, attribute, string
 * value) held in a RadiusAttrsV. Both constructors set up column names, create the RadiusAttrsV
 * from the service id and type, and call its Upload through the URFA client before building the
 * UI. Add and Edit open a Dialog_AddRadiusParams on a RadiusAttr and store the result with
 * addRadAttr or editRadAttr only when that dialog's ok() is true. Del removes the selected row,
 * and each change calls _refresh. Only OK calls ra.Save and makes ok() return true.
 */
package com.evtaro.utmadmin.nas;

import com.evtaro.common.JPanelX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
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

/**
 * This <code>JDialog</code> class represents standard dialog-window for radius params.
 */
public class Dialog_RadiusParams extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private int sid;
  private int stype;

  /**
   * ColCount must equal the length of colNames, because getColumnName indexes colNames with every
   * column up to ColCount-1.
   */
  int ColCount=3;
  String [] colNames;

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
  private JPanel TopPanel = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JButton jButton_Ok = new JButton();
  private JButton jButton_Cancel = new JButton();
  private static final int width=400;
  /**
   * The 400x1 rigid area placed at the top of panel1 gives the titled panel a preferred width of
   * at least 400 pixels.
   */
  private static final Dimension vskip=new Dimension(width,1);
  RadiusAttrsV ra;

  /**
   * Stays 0 unless OK is pressed; ok() reads it after the modal dialog returns.
   */
  private int res;

  /**
   * Returns whether the dialog was closed with the OK button.
   */
  public boolean ok()
  {
    return res!=0;
  }

  /**
   * The constructor, invoked from a <code>JDialog</code>.
   * @param dialog a parent dialog.
   * @param title a title.
   * @param urfa an instance of <code>URFAClient</code>.
   * @param lang a messages language.
   * @param sid a service id.
   * @param ServiceType a service type.
   */
  public Dialog_RadiusParams(JDialog dialog, String title, URFAClient urfa, Language lang, int sid, int ServiceType)
  {
    // Modal and owned by the calling dialog, so setVisible(true) blocks the caller until this
    // dialog closes.
    super(dialog, title, true);
    this.lang=lang;
    this.urfa=urfa;
    colNames=new String[ColCount];
    colNames[0]=lang.syn_for("Vendor");
    colNames[1]=lang.syn_for("Attr");
    colNames[2]=lang.syn_for("StrIntVal");
    // The attributes are loaded before jbInit, so the table model already reports ra's rows when
    // the table is first shown.
    ra=new RadiusAttrsV(sid, ServiceType);
    ra.Upload(urfa,log);
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * The constructor, invoked from a <code>JPanelX</code>.
   * @param dialog a parent panel.
   * @param title a title.
   * @param urfa an instance of <code>URFAClient</code>.
   * @param lang a messages language.
   * @param sid a service id.
   * @param ServiceType a service type.
   */
  public Dialog_RadiusParams(JPanelX dialog, String title, URFAClient urfa, Language lang, int sid, int ServiceType)
  {
    // The dialog has no owner window, but takes the title and is modal, so setVisible(true)
    // blocks until it is closed.
    super((Frame)null, title, true);
    this.lang = lang;
    this.urfa = urfa;
    colNames=new String[ColCount];
    colNames[0]=lang.syn_for("Vendor");
    colNames[1]=lang.syn_for("Attr");
    colNames[2]=lang.syn_for("StrIntVal");
    ra=new RadiusAttrsV(sid, ServiceType);
    ra.Upload(urfa,log);
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // The model keeps no copy of the data; every call reads ra directly. Columns 0 and 1 wrap the
    // vendor and attr ints, column 2 returns strval, and any other column returns null.
    dataModel = new AbstractTableModel() {
      public int getColumnCount(){return ColCount;}
      public int getRowCount() {return ra.getCount();}
      public String getColumnName(int col) {return colNames[col];}
        public Object getValueAt(int row, int col)
      {
        RadiusAttr r = ra.getRadAttr(row);
        Object o = null;
        if (col==0) o = new Integer(r.vendor);
        if (col==1) o = new Integer(r.attr);
        if (col==2) o = r.strval;
        return o;
      }
      public boolean isCellEditable(int row, int column) { return false; }
    };
    jTable_Attrs=new JTable(dataModel);
    // The table panel gets a 1-pixel top inset and 10-pixel insets on the other three sides.
    Insets insets = new Insets(1,10,10,10);
    jScrollPane1 = new JScrollPane();
    jScrollPane1.getViewport().add(jTable_Attrs);
    TablePanel = new InsetPanel(insets);
    TablePanel.setLayout(new BorderLayout());
    MainPanel.setLayout(new BorderLayout());
    panel1.setLayout(borderLayout1);
    panel1.setBorder(BorderFactory.createTitledBorder(lang.syn_for("RADIUS parameters")));
    panel1.add(Box.createRigidArea(vskip), BorderLayout.NORTH);
    jButton_Add.setText(lang.syn_for("Add"));
    jButton_Add.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_actionPerformed(e);
      }
    });
    jButton_Edit.setText(lang.syn_for("Edit"));
    jButton_Edit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_Edit_actionPerformed(e);
      }
    });
    jButton_Del.setText(lang.syn_for("Del"));
    jButton_Del.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_Del_actionPerformed(e);
      }
    });
    jButton_Ok.setText(lang.syn_for("Ok"));
    jButton_Cancel.setText(lang.syn_for("Cancel"));
    jScrollPane1.setPreferredSize(new Dimension(width, 200));
    getContentPane().add(MainPanel);
    MainPanel.add(panel1, BorderLayout.CENTER);
    MainPanel.add(jPanel1, BorderLayout.SOUTH);
    panel1.add(TablePanel, BorderLayout.CENTER);
    TablePanel.add(TopPanel, BorderLayout.NORTH);
    TablePanel.add(jScrollPane1, BorderLayout.CENTER);
    TopPanel.add(jButton_Add, null);
    TopPanel.add(jButton_Edit, null);
    TopPanel.add(jButton_Del, null);
    jPanel1.add(jButton_Ok, null);
    jButton_Ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed(e);
      }
    });
    jPanel1.add(jButton_Cancel, null);
    jButton_Cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed(e);
      }
    });
    jTable_Attrs.setPreferredScrollableViewportSize(new Dimension(600,400));
  }

  /**
   * Always reports the Insets given at construction, overriding whatever a border would add.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    InsetPanel(Insets i){this.i=i;}
    public Insets getInsets() { return i; }
  }

  /**
   * The model fires no change events when ra changes. Removing and re-adding the same table makes
   * the viewport lay it out and paint it again with the current row count.
   */
  private void _refresh()
  {
    jScrollPane1.getViewport().remove(jTable_Attrs);
    jScrollPane1.getViewport().add(jTable_Attrs);
  }

  void jButton_Add_actionPerformed(ActionEvent e) {

    // A new empty RadiusAttr is handed to the dialog, and it is added to ra only if the dialog
    // reports ok.
    RadiusAttr r = new RadiusAttr();
    Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this,
        lang.syn_for("Add Params"),lang,r);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = AddDlg.getSize();
    // Centers the dialog on the screen. On a 1920x1080 screen, a 400x300 dialog goes to (760,
    // 390).
    AddDlg.setLocation((screen_size.width- dlg_size.width)/2,
        (screen_size.height - dlg_size.height)/2);
      AddDlg.setVisible(true);
      // ok() is checked once setVisible(true) has returned.
      if(AddDlg.ok())
      {
          ra.addRadAttr(r);
        _refresh();
      }
  }

  void jButton_Del_actionPerformed(ActionEvent e) {
    // getSelectedRow() returns -1 when nothing is selected. With no sorter on jTable_Attrs, the view
    // row equals the index in ra.
    if (jTable_Attrs.getSelectedRow()>=0)
    {
      ra.removeRadAttr(jTable_Attrs.getSelectedRow());
      _refresh();
    }
  }

  void jButton_Edit_actionPerformed(ActionEvent e) {
    int row = jTable_Attrs.getSelectedRow();
    if (row>-1)
    {
      // The row's existing RadiusAttr goes to the dialog, then back to editRadAttr at the same
      // index if the edit is accepted.
      RadiusAttr r=ra.getRadAttr(row);
      Dialog_AddRadiusParams AddDlg = new Dialog_AddRadiusParams(this,
          lang.syn_for("Edit Params"),lang,r);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = AddDlg.getSize();
      AddDlg.setLocation((screen_size.width- dlg_size.width)/2,
          (screen_size.height - dlg_size.height)/2);
      AddDlg.setVisible(true);
      if(AddDlg.ok())
      {
          ra.editRadAttr(row,r);
        _refresh();
      }
    }
  }

  //--- Buttons event handlers ------------------------

  void jButton_Ok_actionPerformed(ActionEvent e) {
    // The whole attribute list is sent through ra.Save before res marks the dialog as accepted.
    ra.Save(urfa, log);
    res=1;
    setVisible(false);
    // res is a plain field, so ok() still answers correctly after dispose.
    dispose();
  }
  void jButton_Cancel_actionPerformed(ActionEvent e) {
    // Cancel never calls Save, so additions, edits and deletions made in this dialog are not sent.
    res=0;
    setVisible(false);
    dispose();
  }
}
