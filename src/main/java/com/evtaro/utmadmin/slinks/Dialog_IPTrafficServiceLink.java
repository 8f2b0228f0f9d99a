/*
 * Builds a modal Swing dialog for creating or editing an IP-traffic service link held in an
 * IPtrafficServiceLink object. The constructor fills that object with the given IDs and, when it
 * reports ok(), loads it from the URFA connection. init() lays out the parameter fields, an
 * IP-group table and a quota table whose models read rows straight from that object, so each add,
 * delete or IP-group edit handler changes the object and then re-attaches its table to the
 * viewport. Dates, accounting period, IP-groups and quotas are picked in child dialogs centred on
 * the screen. On OK the field values are checked, copied into the link and saved, and ok() tells
 * the caller whether that save closed the dialog.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_DiscountPeriods;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.ipgroups.IPGroupItem;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.services.BTComboBox;
import com.evtaro.utmadmin.services.Block;
import com.evtaro.utmadmin.services.Service;

import java.awt.BorderLayout;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * IP-traffic service link editing and creation dialog.
 */
public class Dialog_IPTrafficServiceLink extends JDialog
{
  private Language    lang;
  private URFAClient  urfa;
  private Logger      log;
  /**
   * Link being created or edited. Both table models read it on every repaint and every handler
   * changes it, so it must be set before init() runs.
   */
  IPtrafficServiceLink slink;
  private JFrameX parent_frame;
  /** returns parent JFrame. */
  public  JFrameX      getParentX(){return parent_frame;}

  private JPanel jPanel;
  private JPanel jPanel_up;
  private JPanel jPanel_down;
  private JPanel jPanel_down_up;
  private JPanel jPanel_down_down;

  private BTComboBox   jIsBlocked;
  private JTextField   jDiscountPeriod;
  private JButton      jDPBtn;
  private JTextField   jStartDate;
  private JButton      jStartDateSelect;
  private JTextField   jStopDate;
  private JButton      jStopDateSelect;
  private JCheckBox    jUnabon;
  private JCheckBox    jUnprepay;
  private JTableX      jTable;
  private JScrollPane  jScrollPane;
  private TableModel   table_model;
  /**
   * Header texts for the IP-group table; its size (six entries) is what getColumnCount returns, so
   * it must stay in step with the branches in getValueAt.
   */
  Vector               column_names;
  private JButton      jButton_Add;
  private JButton      jButton_Del;
  private JButton      jButton_Edit;
  private JPanel       jPanel_buttons;
  private JButton      jButton_Ok;
  private JButton      jButton_Cancel;

  private JButton       jButton_QuotaAdd;
  private JButton       jButton_QuotaDel;
  private JButton       jButton_QuotaEdit;
  private JScrollPane   quotas_scroll;
  /**
   * Header texts for the quota table; three entries, matching the three non-empty columns in the
   * quota model.
   */
  Vector                quotas_column_names;
  private JTableX       quotas_table;
  private TableModel    quotas_table_model;


  /**
   * Preferred width of both scroll panes (IP-groups 500x120, quotas 500x100), which mostly drives
   * the packed dialog width.
   */
  private static final int      width = 500;
  private static final Dimension vskip = new Dimension(width,10);
  /**
   * Shared MEDIUM date format for the default locale; every date field is written with it and
   * parsed back with it, so the text in the fields must always come from this format or the OK
   * handler rejects it.
   */
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  /**
   * Only compared against 1000 in init(): at or above it, an existing link's start and end dates
   * are locked too.
   */
  private int    show_mode;
  /**
   * Stays 0 unless the OK handler saves successfully and sets it to 1; Cancel always resets it to
   * 0.
   */
  private int    res;
  /**
   * Set after an IP-group item has been replaced in the edit handler; Cancel then runs the OK
   * handler before closing.
   */
  private boolean forced_ok = false;
   /**
    * Returns true if user press "OK"
    */
  public  boolean ok(){return (res != 0 ? true : false);}


  /**
   * Creates new service link editing dialog.
   * @param parent parent component.
   * @param title dialog's title.
   * @param _lang language pack.
   * @param _urfa URFA connection.
   * @param mode show mode (create/edit/view etc).
   * @param _slink service link ID. 0 - creating dialog.
   * @param uid UID this service link is created for.
   * @param aid AID this service link is created for.
   * @param sid SID this service link is created for.
   */

  public Dialog_IPTrafficServiceLink(JFrameX parent,
                                     String title,
                                     Language _lang,
                                     URFAClient _urfa,
                                     int mode,
                                     int _slink,
                                     int uid, int aid, int sid)
  {
    // Delegates with a parent tariff plan link ID of 0, meaning the accounting period row is shown
    // and must be filled on OK.
    this(parent, title, _lang, _urfa, mode, _slink, uid, aid, sid, 0);
  }

  /**
   * Creates new service link editing dialog.
   * @param parent parent component.
   * @param title dialog's title.
   * @param _lang language pack.
   * @param _urfa URFA connection.
   * @param mode show mode (create/edit/view etc).
   * @param _slink service link ID. 0 - creating dialog.
   * @param uid UID this service link is created for.
   * @param aid AID this service link is created for.
   * @param sid SID this service link is created for.
   * @param tplink parent tariff plan link ID.
   */
  public Dialog_IPTrafficServiceLink(JFrameX parent,
                              String title,
                              Language _lang,
                              URFAClient _urfa,
                              int mode,
                              int _slink,
                              int uid, int aid, int sid,
                              int tplink)
  {
    super(parent, title, true);
    // Only a starting size; pack() after init() resizes the dialog to its layout's preferred size.
    setSize(600, 460);
    lang = _lang;
    urfa = _urfa;
    parent_frame = parent;
    log = new Logger(this);
    show_mode = mode;

    // prepare

    slink = new IPtrafficServiceLink();
    // The IDs are set before ok() is checked, so ok() sees the passed link ID when deciding
    // whether to load.
    slink.setSlinkID(_slink);
    slink.setUID(uid);
    slink.setAID(aid);
    slink.setSID(sid);
    slink.setTariffLinkID(tplink);

    // if slink is created, try to upload it.
    if(slink.ok()) {
      // Loads the stored link over URFA; init() later copies its block, period, dates, flags,
      // IP-groups and quotas into the controls.
      slink.Upload(urfa, log);
      // A link tied to a tariff shows its parent service ID in the title, e.g. "... (parent
      // sid=12)".
      if(slink.getTariffID() != 0)
        setTitle(getTitle()+" (parent sid="+slink.getParentID()+")");
    }


    // A failure inside init() is only logged at level 0 with a stack trace, so the dialog can
    // still be shown with a partly built layout.
    try{init(); pack();}
    catch(Exception ex) {
      log.log(0, "Error ip-traffic service link: "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  /** GUI initialization */
  private void init() throws Exception
  {
    // The content pane stacks the parameter panel, padding and the button row vertically; the
    // BorderLayout constraints passed to add() later have no effect under BoxLayout.
    getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets=new Insets(0,0,0,0);
    // Insets for the two InsetPanels: 1 pixel at the top and 10 on the other sides.
    Insets insets = new Insets(1,10,10,10);
    // up panel
    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout(5,5));
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-traffic service link parameters")));
    // up up
    jPanel_up = new InsetPanel(this,insets);
    jPanel_down = new InsetPanel(this,insets);
    jPanel.add(jPanel_up, BorderLayout.NORTH);
    jPanel_up.setLayout(gbl);
    gbc.gridwidth = 1;
    Dimension wd = new Dimension(30, 3);
    // Five fixed 30-pixel cells followed by a 20-pixel REMAINDER cell form a first row that fixes
    // the grid's columns, so later rows of label (1 column), field (3 columns) and button
    // (REMAINDER) line up.
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl,gbc,jPanel_up,1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl,gbc,jPanel_up,1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl,gbc,jPanel_up,1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl,gbc,jPanel_up,1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl,gbc,jPanel_up,1);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(new Dimension(20, 3)), gbl,gbc,jPanel_up,1);
    jIsBlocked = new BTComboBox(lang, true);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(), gbl,gbc,jPanel_up,1);
    // Fetched only to show the service name; the name label is built directly from the result.
    Service service = Service.getService(slink.getSID(), urfa, log, true);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Service name"), new JLabel(service.getName()), gbl, gbc, jPanel_up);
    jDiscountPeriod = new JTextField();
    jDiscountPeriod.setEditable(false);
    gbc.gridwidth = 3;
    // Links that belong to a parent tariff link get no accounting-period row; the OK handler then
    // accepts an empty or non-numeric period as 0.
    if(slink.getTariffLinkID() == 0) // do not show APID for (depend) links
      addLabeledComponentToGBL(lang.syn_for("Accounting period"), jDiscountPeriod, gbl, gbc, jPanel_up);
    jDPBtn = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    if(slink.getTariffLinkID() == 0) // do not show APID for (depend) links
      addLabeledComponentToGBL("",jDPBtn, gbl, gbc, jPanel_up,1);
    Calendar cal = Calendar.getInstance();
    // A new link starts with today's date; an existing link overwrites it further down.
    jStartDate = new JTextField(dformat.format(cal.getTime()));
    jStartDate.setEditable(false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL(lang.syn_for("Establish date"), jStartDate, gbl, gbc, jPanel_up);
    jStartDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",jStartDateSelect, gbl, gbc, jPanel_up,1);
    // An empty end date stands for the infinity date, both here and in the OK handler.
    jStopDate = new JTextField();
    jStopDate.setEditable(false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL(lang.syn_for("End Date"), jStopDate, gbl, gbc, jPanel_up);
    jStopDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",jStopDateSelect, gbl, gbc, jPanel_up,1);
    jUnabon = new JCheckBox(lang.syn_for("Recalculate recurring fee"), false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL("", jUnabon, gbl, gbc, jPanel_up,1);
    jUnprepay = new JCheckBox(lang.syn_for("Recalculate prepaid resources"), false);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", jUnprepay, gbl, gbc, jPanel_up,1);
    // down panel
    JPanel panel_down = new JPanel();
    panel_down.setLayout(new BoxLayout(panel_down, BoxLayout.Y_AXIS));
    jPanel.add(panel_down, BorderLayout.CENTER);
    jPanel_down.setLayout(new BorderLayout(5,5));
    jPanel_down_up = new JPanel();
    jPanel_down_up.setLayout(new BorderLayout(0,0));
    jPanel_down_down = new JPanel();
    jPanel_down_down.setLayout(new BorderLayout(0,0));
    jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
    jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);
    panel_down.add(jPanel_down);

    JLabel jLabel_border_title = new JLabel(lang.syn_for("IP-groups"));
    jButton_Add = new JButton(lang.syn_for("Add"));
    jButton_Del = new JButton(lang.syn_for("Del"));
    jButton_Edit = new JButton(lang.syn_for("Edit"));
    JPanel jPanel_1 = new JPanel();
    jPanel_1.setLayout(new BorderLayout(0,0));
    jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);
    JPanel jPanel_1l = new JPanel(); jPanel_1.add(jPanel_1l, BorderLayout.WEST);
    JPanel jPanel_1r = new JPanel(); jPanel_1.add(jPanel_1r, BorderLayout.EAST);
    jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));
    jPanel_1l.add(jLabel_border_title);
    jPanel_1r.add(jButton_Add);
    jPanel_1r.add(jButton_Del);
    jPanel_1r.add(jButton_Edit);

    jScrollPane = new JScrollPane();
    jScrollPane.setPreferredSize(new Dimension(width, 120));
    jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);

    column_names = new Vector();
    column_names.add(lang.syn_for("IP"));
    column_names.add(lang.syn_for("Mask"));
    column_names.add(lang.syn_for("MAC addr"));
    column_names.add(lang.syn_for("Login"));
    column_names.add(lang.syn_for("Allowed CID"));
    column_names.add(lang.syn_for("Router ID"));
    // Reads rows live from slink's IP group, so after any change only the table needs
    // redisplaying; no copy of the data is kept here.
    table_model = new AbstractTableModel(){
      public int getColumnCount() {return column_names.size();}
      public int getRowCount() {return slink.getIPGroup().getItemsCount();}
      public Object getValueAt(int row, int col) {
        IPGroupItem gi = slink.getIPGroupItem(row);
        // Columns 0 and 1 are stored as numbers and turned into dotted text by Utils.ip_toString;
        // column 5 is boxed as an Integer; any other index yields an empty string.
        if(col == 0) return Utils.ip_toString(gi.getIP());
        else if(col == 1) return Utils.ip_toString(gi.getMask());
        else if(col == 2) return gi.getMAC();
        else if(col == 3) return gi.getUName();
        else if(col == 4) return gi.getCID();
        else if(col == 5) return new Integer(gi.routerID());
        return "";
      }
      public Class getColumnClass(int col){return super.getColumnClass(col);}
      public String getColumnName(int column){return (String)column_names.get(column);}
      // Cells are read-only; changes go through the Add/Edit dialogs, and setValueAt only prints a
      // message.
      public boolean isCellEditable(int row, int col) {return false;}
      public void setValueAt(Object o, int row, int col) {
        System.out.println("Attempt to set borders value in ("+row+","+col+") to "+o);
      }
    };
    jTable = new JTableX(table_model);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // load table properties
    jTable.loadProperties(getClass().getName()+"t1");
    jScrollPane.getViewport().add(jTable);

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout(0,0));
    panel_down.add(panel);

    quotas_scroll = new JScrollPane();
    quotas_scroll.setPreferredSize(new Dimension(width, 100));
    JPanel panel_up = new JPanel();
    panel_up.setLayout(new BorderLayout(0,0));
    panel.add(panel_up, BorderLayout.NORTH);
    JPanel panel_down2 = new JPanel();
    panel_down2.setLayout(new BorderLayout(0,0));
    panel.add(panel_down2, BorderLayout.CENTER);
    panel_down2.add(quotas_scroll);

    quotas_column_names = new Vector();
    quotas_column_names.add(lang.syn_for("TClass ID"));
    quotas_column_names.add(lang.syn_for("TClass name"));
    quotas_column_names.add(lang.syn_for("Quota"));
    quotas_table_model = new AbstractTableModel(){
      public int getColumnCount() {return quotas_column_names.size();}
      // Row count and rows come from slink.quotas, and every entry is cast to TClassQ when read.
      public int getRowCount() {return slink.quotas.getQuotasCount();}
      public Object getValueAt(int row, int col) {
        TClassQ q = (TClassQ)slink.quotas.getQuota(row);
        Object retval;
        if(col==0){
          retval = new Integer(q.getTClassID());
        }else if(col==1){
          retval = q.getTClassName();
        }else if(col==2){
          // The shown quota is formatted as a size rather than printed as a raw number.
          retval = com.evtaro.utmadmin.services.HSTextField.formatHSize(q.getDispayQuota());
        }else{
          retval = "";
        }
        return retval;
      }
      public Class getColumnClass(int col){return super.getColumnClass(col);}
      public String getColumnName(int column){return (String)quotas_column_names.get(column);}
      public boolean isCellEditable(int row, int col) {return false;}
      public void setValueAt(Object o, int row, int col) {
        System.out.println("Attempt to set quota value in ("+row+","+col+") to "+o);
      }
    };
    quotas_table = new JTableX(quotas_table_model);
    quotas_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // load table properties
    quotas_table.loadProperties(getClass().getName()+"t2");
    quotas_scroll.getViewport().add(quotas_table);

    JLabel jLabel_border_title2 = new JLabel(lang.syn_for("Quotas"));
    jButton_QuotaAdd = new JButton(lang.syn_for("Add"));
    jButton_QuotaDel = new JButton(lang.syn_for("Del"));
    jButton_QuotaEdit = new JButton(lang.syn_for("Edit"));
    JPanel jPanel_11 = new JPanel();
    jPanel_11.setLayout(new BorderLayout(0,0));
    panel_up.add(jPanel_11, BorderLayout.NORTH);
    JPanel jPanel_11l = new JPanel(); jPanel_11.add(jPanel_11l, BorderLayout.WEST);
    JPanel jPanel_11r = new JPanel(); jPanel_11.add(jPanel_11r, BorderLayout.EAST);
    jPanel_11r.setLayout(new BoxLayout(jPanel_11r, BoxLayout.X_AXIS));
    jPanel_11l.add(jLabel_border_title2);
    jPanel_11r.add(jButton_QuotaAdd);
    jPanel_11r.add(jButton_QuotaDel);

    // Adds the parameter panel, which holds both tables, as the first block of the vertical
    // content pane.
    getContentPane().add(jPanel, BorderLayout.NORTH);

    // pad
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    // buttons
    jPanel_buttons = new JPanel();
    jPanel_buttons.setLayout(new BoxLayout(jPanel_buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("OK"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_buttons.add(jButton_Ok);
    jPanel_buttons.add(jLabel_tmp);
    jPanel_buttons.add(jButton_Cancel);
    // add to main panel
    getContentPane().add(jPanel_buttons, BorderLayout.SOUTH);
    // pad
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    // init data
    if(slink.ok()){
      jIsBlocked.setSelectedBlock(slink.getBlock());
      jDiscountPeriod.setText(""+slink.getAPID());
      jStartDate.setText(dformat.format(slink.getStartDate()));
      // The infinity date is shown as an empty end date rather than as a formatted far-future
      // date.
      if(Common.isInfinityDate(slink.getExpireDate()))
        jStopDate.setText("");
      else
        jStopDate.setText(dformat.format(slink.getExpireDate()));
      jUnabon.setSelected(slink.isUnabon());
      jUnprepay.setSelected(slink.isUnprepay());
      // Both tables are redisplayed once so they show the loaded IP-groups and quotas.
      _refresh_table();
      _refresh_quotas_table();
      // existing link: these settings can not be changed
      jIsBlocked.setEnabled(false);
      jDPBtn.setEnabled(false);
      jUnabon.setEnabled(false);
      jUnprepay.setEnabled(false);
      // Modes of 1000 and above also lock both dates, leaving only the IP-group and quota tables
      // editable.
      if(show_mode >= 1000){
        jStopDate.setEnabled(false);
        jStopDateSelect.setEnabled(false);
        jStartDate.setEnabled(false);
        jStartDateSelect.setEnabled(false);
      }
    }


    // listeners
    jDPBtn.addActionListener(new ActionListener()
    	{public void actionPerformed(ActionEvent e){Button_SelectDP_actionPerformed();}});
    jButton_Ok.addActionListener(new ActionListener()
    	{public void actionPerformed(ActionEvent e){Button_Ok_actionPerformed();}});
    jButton_Cancel.addActionListener(new ActionListener()
    	{public void actionPerformed(ActionEvent e){Button_Cancel_actionPerformed();}});
    jStartDateSelect.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){Button_StartDateSelect_actionPerformed();}});
    jStopDateSelect.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){Button_StopDateSelect_actionPerformed();}});
    jButton_Add.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){jButton_Add_actionPerformed();}});
    jButton_Del.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){jButton_Del_actionPerformed();}});
    jButton_Edit.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){jButton_Edit_actionPerformed();}});
    jButton_QuotaAdd.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){jButton_QuotaAdd_actionPerformed();}});
    jButton_QuotaDel.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){jButton_QuotaDel_actionPerformed();}});
    jButton_QuotaEdit.addActionListener(new ActionListener()
      {public void actionPerformed(ActionEvent e){jButton_QuotaEdit_actionPerformed();}});
  }
  /** refreshes IPGroup table. */
  private void _refresh_table()
  {
    // Removing and re-adding the table to the viewport makes it redraw with the current row count
    // from slink; the selection mode is reset while it is detached.
    jScrollPane.getViewport().remove(jTable);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane.getViewport().add(jTable);
  }
  /** refreshes quotas table. */
  private void _refresh_quotas_table()
  {
    // Same redraw step as _refresh_table, for the quota table.
    quotas_scroll.getViewport().remove(quotas_table);
    quotas_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    quotas_scroll.getViewport().add(quotas_table);
  }
  /** Add quota */
  private void jButton_QuotaAdd_actionPerformed()
  {
    // The trailing 0, 0, 0L are passed as the new quota's starting values.
    Dialog_Quotas dlg = new Dialog_Quotas(this, lang.syn_for("Quotas"), lang, urfa, 0, 0, 0L);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centres the child dialog on the screen: for a 1920x1080 screen and a 400x300 dialog the
    // corner lands at (760, 390).
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                  (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    // Nothing changes unless the quota dialog was confirmed.
    if(dlg.ok() == false) return;
    // add quota
    if(slink.setQuota(dlg.getTCID(), dlg.getQuota()))
      _refresh_quotas_table();
  }
  /** Delete quota */
  private void jButton_QuotaDel_actionPerformed()
  {
    int row_id = quotas_table.getSelectedRow();
    // getSelectedRow gives -1 when no row is selected, so the handler does nothing.
    if(row_id < 0) return;
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
    // The confirm flag is read right after the dialog is constructed, so the dialog has already
    // returned the user's answer by then.
    if(dlg.confirm == false) return;
    // The removal gets the URFA connection and logger, and the table is redisplayed only if it
    // reports success.
    if(slink.removeQuota(row_id, urfa, log))
      _refresh_quotas_table();
  }
  /** Edit quota */
  private void jButton_QuotaEdit_actionPerformed()
  {
    log.log(2, "Sorry, this ability is not supported yet.");
  }
  /** Select the service link establish date. */
  private void Button_StartDateSelect_actionPerformed()
  {
    DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                  (screen_size.height - dlg_size.height) / 2);
    try {
      // The chooser starts at the date currently shown; a parse failure or any exception from the
      // chooser leaves the field unchanged, because the catch is empty.
      Date date = dlg.select(dformat.parse(jStartDate.getText()));
      jStartDate.setText(dformat.format(date));
    }
    catch (Exception ex) {}
  }
  /** Select the service link expiration date. */
  private void Button_StopDateSelect_actionPerformed()
  {
    DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                  (screen_size.height - dlg_size.height) / 2);
    try {
      Date date;
      // An empty end date seeds the chooser with the infinity date, since there is no text to
      // parse.
      if(jStopDate.getText().length() == 0)
        date = dlg.select(Common.infinity_date);
      else
        date = dlg.select(dformat.parse(jStopDate.getText()));
      // Choosing the infinity date clears the field, which keeps the rule that an empty field
      // means no end date.
      if(Common.isInfinityDate(date))
        jStopDate.setText("");
      else
        jStopDate.setText(dformat.format(date));
    }
    catch (Exception ex) {}
  }
  /** Select the service link discount period. */
  private void Button_SelectDP_actionPerformed()
  {
    Dialog_DiscountPeriods dlg = new Dialog_DiscountPeriods(this,
                     lang.syn_for("Select discount period"), lang, urfa);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                  (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    if(dlg.ok() == false) return;
    // Stores the period ID as text; the OK handler parses it back with Integer.valueOf.
    jDiscountPeriod.setText(""+dlg.getAPID());
  }
  /** Add IP-subgroup */
  private void jButton_Add_actionPerformed()
  {
    // Mode 0 with zero address and mask, empty MAC, login, password and CID, both flags true and
    // router ID 0 gives an empty add form.
    Dialog_AddIPsubgroup dlg =
    new Dialog_AddIPsubgroup(this, lang.syn_for("Add IP-group"),
                             lang, urfa,
                             0,
                             0,0,"","","","",true,true,0);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                  (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    if(dlg.ok() == false) return;
    // The new item is added only to slink here; nothing is sent to the server until OK saves the
    // link.
    if(slink.setIPGroupItem(dlg.getIP(), dlg.getMask(),
                            dlg.getMAC(),dlg.getUName(), dlg.getUPass(), 
                            dlg.getCID(), dlg.isNotVPN(),
                            dlg.isUseFW(),
                            dlg.routerID())) _refresh_table();
  }
  /** Delete IP-subgroup */
  private void jButton_Del_actionPerformed()
  {
    int row_id = jTable.getSelectedRow();
    if(row_id < 0) return;
    Dialog_Confirm dlg = new Dialog_Confirm(parent_frame, lang);
    if(dlg.confirm == false) return;
    // The removal gets the URFA connection and logger, unlike adding, and the table is redisplayed
    // only on success.
    if(slink.removeIPGroupItem(row_id, urfa, log)) _refresh_table();
  }
  /** Edit IP-subgroup */
  private void jButton_Edit_actionPerformed()
  {
    int row_id = jTable.getSelectedRow();
    if(row_id < 0) return;
    // The selected row index maps directly to slink's item index, because the table model reads
    // items by that same index.
    IPGroupItem gi = slink.getIPGroupItem(row_id);
    // Mode 1 prefills the form with every field of the selected item, including its password.
    Dialog_AddIPsubgroup dlg =
    new Dialog_AddIPsubgroup(this, lang.syn_for("Add IP-group"),
                             lang, urfa,
                             1,
                             gi.getIP(), gi.getMask(),
                             gi.getMAC(),gi.getUName(),gi.getUPass(),
                             gi.getCID(),gi.isNotVPN(),
                             gi.isUseFW(),
                             gi.routerID());
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                  (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);
    if(dlg.ok() == false) return;
    // An edit is a removal followed by an insert; if the removal fails the insert is skipped
    // because of short-circuit evaluation, and forced_ok stays unchanged.
    if(slink.removeIPGroupItem(row_id, urfa, log) &&
       slink.setIPGroupItem(dlg.getIP(), dlg.getMask(),
                            dlg.getMAC(),dlg.getUName(), dlg.getUPass(), 
                            dlg.getCID(), dlg.isNotVPN(),
                            dlg.isUseFW(),
                            dlg.routerID())){
      // After a replaced item, Cancel saves through the OK handler before closing.
      forced_ok = true;
      _refresh_table();
    }
  }
  /**
   * User press OK
   */
  private void Button_Ok_actionPerformed()
  {
    // check block
    Boolean block = new Boolean(false);
    Boolean unabon = new Boolean(false);
    Boolean unprepay = new Boolean(false);
    Boolean admin = new Boolean(false);
    // The four Boolean objects are passed in to carry the combo box's block state back to this
    // method.
    jIsBlocked.getSelectedBlock(block, unabon, unprepay, admin);
    if(block.booleanValue() == true) {
      // A non-admin block choice is refused when the link already carries an admin block, and
      // nothing is saved.
      if(admin.booleanValue() == false && Block.isAdminBlock(slink.getBlock())){
        log.log(1, "You cant set non-admin block.");
        return;
      }
      slink.setBlock(true, unabon.booleanValue(), unprepay.booleanValue());
    } else if(!slink.ok()) slink.setBlock(false, false, false);
    // get APID
    int apid = 0;
    // An empty or non-numeric period throws here; that stops the save only for links without a
    // parent tariff link, and the others keep apid 0.
    try{apid = Integer.valueOf(jDiscountPeriod.getText()).intValue();}
    catch (Exception ex) {
      if(slink.getTariffLinkID() == 0){
        log.log(1, lang.syn_for("Accounting period is not defined"));
        return;
      }
    }
    slink.setAPID(apid);
    // get establish date
    Date start_date = Calendar.getInstance().getTime();
    Date stop_date = Calendar.getInstance().getTime();
    try {
      start_date = dformat.parse(jStartDate.getText());
      // An empty end date is saved as the infinity date.
      if(jStopDate.getText().length() == 0) stop_date = Common.infinity_date;
      else stop_date = dformat.parse(jStopDate.getText());
    }
    catch (Exception ex) {
      log.log(1, "Error date format: "+ex.getMessage());
      return;
    }
    // Block, period and dates are already copied into slink at this point, so a later failed check
    // leaves those values changed in the object.
    slink.setStartDate(start_date);
    slink.setExpireDate(stop_date);
    // check IP groups
    if(slink.getIPGroup().getItemsCount() == 0)
    {
      log.log(1, "Table is empty");
      return;
    }
    slink.setUnabon(jUnabon.isSelected());
    slink.setUnprepay(jUnprepay.isSelected());

    // Save
    int save_result = slink.Save(urfa, log, lang);
    // A save result of -1 keeps the dialog open with res unchanged, so the user can correct the
    // input.
    if(save_result==-1) return;
    res = 1;
    setVisible(false);
    dispose();
  }
  /**
   * User press Cancel.
   */
  private void Button_Cancel_actionPerformed()
  {
    // After an IP-group edit, Cancel first tries a full OK save; whatever its outcome, res is then
    // set to 0 and the dialog closes.
    if(forced_ok) Button_Ok_actionPerformed();
    res = 0;
    setVisible(false);
    dispose();
  }
  /** Add labeled component to GBL, Util function */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl,
                                        GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel;
    // Add L (left)
    gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;
    // A null component is replaced by an empty label so the grid cell is still taken up.
    if(c==null) c = new JLabel("");
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    // Add C (right)
    gbl.setConstraints(c, gbc);
    target.add(c);
  }
  /** Add component to GBL, Util function */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl,
                                        GridBagConstraints gbc, Container target,
                                        int f)
  {
    // With f equal to 1 only the component is added, with no label cell; any other value falls
    // back to the labelled form.
    if(f == 1){
      gbl.setConstraints(c, gbc);
      target.add(c);
    }else addLabeledComponentToGBL(name, c, gbl, gbc, target);
  }
  /** Just JPanel with Insets
   */
  static class InsetPanel extends JPanel{
    Insets i;
    InsetPanel(Dialog_IPTrafficServiceLink u,Insets i){this.i=i;}
    /**
     * Fixed insets returned here replace the border-derived insets, which sets the padding inside
     * both upper and lower parameter panels.
     */
    public java.awt.Insets getInsets(){return i;}
  }
}
