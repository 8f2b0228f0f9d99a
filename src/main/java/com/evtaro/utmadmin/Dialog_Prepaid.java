/*
 * Shows a modal dialog with a read-only table of prepaid traffic for one service link. The data
 * comes from the URFA server as bytes per traffic class and is shown in megabytes. The constructor
 * runs init, which calls download to fill the shared table_data vector before create_table wraps
 * that vector in a JTableX. The Add button opens Dialog_PrepaidSet for the selected row; once its
 * setVisible call returns, _refresh reloads the data and swaps in a new table. Callers read res
 * after the dialog closes.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_Prepaid extends JDialog {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  
  private JPanel jPanel;
  
  private JScrollPane jScrollPane;
  private JTableX     jTable;
  private Vector      table_data;
  private Vector      column_names;  
  
  private JPanel  jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private JButton jButton_Set;
  
  /**
   * A 250 by 10 rigid area placed as the first full-width row, so the titled panel is at least 250
   * pixels wide and has a gap under its title.
   */
  private static final Dimension vskip = new Dimension(250,10);
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  
  /**
   * Result code: 0 after construction, 1 after Ok, and -1 after a reload whose download fails.
   * Cancel leaves it as it is.
   */
  public int res;

  private int slink_id;
  private JFrameX parent_frame;
  
  /**
   * Modal to the given frame. Exceptions from init or pack are only printed, so construction still
   * completes.
   */
  public Dialog_Prepaid(JFrameX frame,Language lang, URFAClient urfa, int slink_id) {
    super(frame, true);
    setSize(400, 300);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    parent_frame = frame;
    this.slink_id = slink_id;
    
    try {
      init();
      pack();
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  private void init() throws Exception {
    // The logger must exist before download runs below, because download's error handler writes to
    // it.
    log = new Logger(this);
    Insets insets = new Insets(10, 10, 10, 10);    
    jPanel = new InsetPanel(insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Prepaid")+", MB"));
    
    GridBagLayout      gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);    
    
    jPanel.setLayout(gbl);

    // REMAINDER makes the spacer close the first grid row, so the scroll pane added next gets a
    // row of its own.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(vskip), gbl, gbc, jPanel);    
    
    gbc.gridwidth = 1;
    jScrollPane = new JScrollPane();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addComponentToGBL(jScrollPane, gbl, gbc, jPanel);
    
    column_names = new Vector();
    column_names.add(lang.syn_for("TClass"));
    column_names.add(lang.syn_for("Prepaid from last accounting period"));
    column_names.add(lang.syn_for("Summary prepaid"));
    table_data = new Vector();

    // table_data must be filled before create_table, because the JTableX is built over this same
    // vector rather than a copy of its rows.
    download();
    
    create_table();
    
    jScrollPane.getViewport().add(jTable);

    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel,"North");
    
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok      = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel  = new JButton(lang.syn_for("Cancel"));
    jButton_Set     = new JButton(lang.syn_for("Add"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Set);
    getContentPane().add(jPanel_Buttons,"South");
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    
    jButton_Ok      .addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); } } );
    jButton_Cancel  .addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); } } );
    jButton_Set     .addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) { jButton_Set_actionPerformed(e); } } );

    res = 0;
  }

  private void create_table() {
    // Every cell is read-only; the Add button reads its values from table_data, not from edits in
    // the table.
    jTable = new JTableX(table_data,column_names) {
      public boolean isCellEditable(int row,int col) {
        return false;
      }
    };
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);    
    jTable.loadProperties(getClass().getName()+"t1");
  }
  
  /**
   * The old table leaves the viewport before download clears and refills table_data, and a new
   * JTableX is then built over the refreshed vector.
   */
  private void _refresh() {
    jScrollPane.getViewport().remove(jTable);
    download();
    create_table();
    jScrollPane.getViewport().add(jTable);
  }
    
  /**
   * Sends slink_id with get_prepaid_units and reads the reply in the server's order: an int
   * bytes_in_mbyte, an int row count, then for each row an int traffic class and two longs in
   * bytes. Each long is divided by bytes_in_mbyte, so 5242880 with 1048576 gives "5".
   */
  private void download() {
    try {
      Vector row;
      table_data.clear();
      urfa.call(FuncID.get_prepaid_units);
      urfa.putInt(slink_id);
      urfa.send();
      int bytes_in_mbyte = urfa.getInt();
      int count = urfa.getInt();
      long tmp;
      int tclass,i=count;
      while(i-- > 0) {
        row = new Vector();
        tclass = urfa.getInt();
        row.add(Integer.toString(tclass));
        tmp = urfa.getLong();
        row.add(String.valueOf(Math.round(tmp / bytes_in_mbyte)));
        tmp = urfa.getLong();
        row.add(String.valueOf(Math.round(tmp / bytes_in_mbyte)));
        table_data.add(row);
      }
      urfa.end_call();
    }
    catch(Exception ex) {
      ex.printStackTrace();
      log.log(0,ex.getMessage());      
      res = -1;
    }
  }
  
  /**
   * The label gets a clone of the constraints with width 1, no horizontal weight and small insets.
   * The component uses the caller's constraints, so a REMAINDER width there ends the row after it.
   */
  private void addLabeledComponentToGBL(String name,Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;
    if(null == c) c = new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);    	
  }

  private void addComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  
  private void jButton_Ok_actionPerformed(ActionEvent e) {
    res = 1;
    setVisible(false);
    dispose();
  }

  private void jButton_Cancel_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }
  
  private void jButton_Set_actionPerformed(ActionEvent e) {
    int row_id = jTable.getSelectedRow();
    // getSelectedRow returns -1 when nothing is selected, and Add then does nothing.
    if(row_id < 0) return;
    // The selected view row is used directly as an index into table_data. Column 0 holds the class
    // as decimal text, and column 2 holds the summary megabytes, which are passed on unchanged.
    Vector row = (Vector)table_data.get(row_id);
    int tclass = Integer.parseInt((String)row.get(0));
    String sum = (String)row.get(2);
    Dialog_PrepaidSet dlg = new Dialog_PrepaidSet(parent_frame,lang,urfa,slink_id,tclass,sum);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();    
    Dimension dlg_size = dlg.getSize();
    // Centres the dialog on the screen. For example, a 1920-wide screen and a 400-wide dialog give
    // x = 760.
    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // Reloads after the set dialog so the table shows values changed there.
    _refresh();
  }  
  
  /**
   * getInsets returns the fixed insets passed to the constructor in place of those the panel would
   * take from its border. With 10 on each side, the content sits 10 pixels in from every edge.
   */
  class InsetPanel extends JPanel {
    Insets i;
    InsetPanel(Insets i) {
      super();
      this.i = i;
    }
    public Insets getInsets() {
      return i;
    }
  }
}
