/*
 * Runs a modal Swing form that creates or edits one hotspot service, kept in a HotspotService
 * object that the form, both tables and the button handlers all read and change. Each constructor
 * calls ctor, which seeds that object from its arguments and then calls init. When service.ok()
 * holds or a parent ID is set, init loads data from the server through URFAClient, then builds the
 * form and fills the fields. The IP and time-range tables show the service's lists through
 * NetworkTableModel and TimeRangeTableModel, and the Add and Del buttons edit those lists
 * directly. Ok checks the fields, copies them into the service, and then either saves through URFA
 * or, in mode 301, only closes so the caller can collect the result with getService.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.nas.Dialog_RadiusParams;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
import javax.swing.table.TableModel;

/**
 * Enter and Escape in keyPressed run the same handlers as the Ok and Cancel buttons.
 */
public class Dialog_HotspotService extends JDialog implements KeyListener {
  private Language lang;
  /**
   * urfa, log and service are package-visible because NetworkTableModel and TimeRangeTableModel
   * read them directly on every cell and row query.
   */
  URFAClient urfa;
  Logger log;
  HotspotService service;
  
  /**
   * jPanel holds jPanel_up (the labelled fields) at NORTH and jPanel_down (the two tables) at
   * CENTER, and jPanel_down_up splits into the time-range section (up) and the IP section (down).
   */
  private JPanel jPanel;
    private JPanel jPanel_up;
      private JPanel jPanel_down;
        private JPanel jPanel_down_up;
          private JPanel jPanel_down_up_up;
          private JPanel jPanel_down_up_down;
        private JPanel jPanel_down_down;
   
  private JTextField jTextField_Name;
  private JTextField jTextField_Comment;
  private JTextField jTextField_StartDate;
  private JButton jButton_StartDateSelect;
  private JTextField jTextField_ExpireDate;
  private JButton jButton_ExpireDateSelect;
  /**
   * Only used to put today's date into the start-date field before any loaded value replaces it.
   */
  private Calendar cal;
  private JCheckBox jLinkByDefault;
  private JCheckBox jIsDynamic;
  private DMComboBox jComboBox_DiscountMethod; 
  private JTextField jTextField_Cost;
  private JCheckBox jCheckBox_NullServicePrepaid;
  private JButton jButton_Radius;
  private JTextField jRadSessLimit;
  private JTextField jIncomingCost;
  private JTextField jBandwidthLimit;


  private JTableX jTableBor;
  private JTableX jTableNet;
  private TableModel table_model_net;
  private TableModel table_model_bor;
  private JScrollPane jScrollPaneBor;
  private JScrollPane jScrollPaneNet;
  /**
   * Column headers read by the table models for their column count and names, so init must fill
   * both vectors before it creates the models.
   */
  Vector column_names_net;
  Vector column_names_bor;
  private Vector Radius_data = new Vector();

  private JButton jButton_AddNet;
  private JButton jButton_DelNet;
  private JButton jButton_EditNet;

  private JButton jButton_AddBor;
  private JButton jButton_DelBor;
  private JButton jButton_EditBor;

  private JPanel jPanel_Buttons;  // for buttons "Ok" and "Cancel"
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  
  /**
   * Used as the preferred width of both table scroll panes and of the spacer row at the top of the
   * form.
   */
  private static final int width = 400;
  /**
   * The MEDIUM date format of the default locale both shows and parses the date fields, so a
   * field's text must stay in this format for Ok to accept it.
   */
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private static final Dimension vskip = new Dimension(width,10);


  /**
   * Set to 1 only on a successful Ok and to 0 by ctor and by Cancel; ok() turns it into a boolean.
   */
  private int res;
  
  /**
   * return status: ok or cancel clicked
   * @return true - ok clicked, false - cancel clicked
   */
  public boolean ok() {
    return res!=0;
  }
  
  /** 
  * ALWAYS HOTSPOT
  * @return service type as int
  */
  public int getSType() {return 4;}
  
  /**
   * Mode 301 makes a minor service under the parent passed as _sid: ctor clears the SID, and Ok
   * then closes without calling Save.
   */
  private int show_mode = 0;

  /**
   * common constructor code
   * @param _sid service id
   * @param _mode edit mode; 301 adds a minor service to the service _sid
   */
  private void ctor(Language _lang, URFAClient _urfa, int _mode, int _sid, String _sname, String _scom, boolean fictive) {
    // Lets the dialog receive window events even when no window listener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setResizable(false);
    
    lang = _lang;
    show_mode = _mode;
    urfa = _urfa;
    log = new Logger(this);
    res = 0;
    service = new HotspotService(lang);
    service.setSID(_sid);
    service.setName(_sname);
    service.setComment(_scom);
    service.setFictive(fictive);
    // Example: mode 301 with _sid 17 leaves SID 0 and parent ID 17, so init then loads the
    // parent's data as the starting values for the new service.
    if(_mode == 301) {
      service.setSID(0);
      service.setParentID(_sid);
    }
    
    // Any failure while loading or building the form is only logged, so the dialog is still
    // created, possibly with a partly built form.
    try {
      init();
      pack();
    }
    catch(Exception ex) {
      log.log(0, "Error add/edit hotspot service: "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  /**
   * constructor for dialog
   */
  public Dialog_HotspotService(JDialog frame, String title, Language _lang, 
                     URFAClient _urfa, int mode, int _sid, String _name, String _com, boolean fictive) {
    // The true flag makes the dialog modal, so setVisible(true) in the caller blocks until Ok or
    // Cancel disposes it.
    super(frame,title,true);
    ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
  }
  
  /**
   * constructor for frame
   */
  public Dialog_HotspotService(JFrameX frame, String title, Language _lang, 
                     URFAClient _urfa, int mode, int _sid, String _name, String _com, boolean fictive) {
    super(frame,title,true);
    ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
  }
  
  
  private void init() throws Exception{
    
    // Loads existing data: by the service's own upload when service.ok() holds, otherwise from the
    // parent ID.
    if( (service.ok())||(service.getParentID()!=0) ) {
      if( service.ok())
        service.Upload(urfa,log);
      else {
        service.Upload(service.getParentID(),urfa,log);
        // SID is forced back to 0 after loading from the parent, keeping the dialog in the
        // new-service state whatever the upload set.
        service.setSID(0);
      }
    }
    
    // A single gbc is reused for every row; gridwidth 1 keeps the next component on the same row
    // and REMAINDER ends the row.
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(0,0,0,0);
    
    Insets insets = new Insets(1,10,10,10);
    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout(5,5));
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Hotspot service parameters")));
    jPanel_up = new InsetPanel(this,insets);
    jPanel_down = new InsetPanel(this,insets);
    
    jPanel.add(jPanel_up,BorderLayout.NORTH);
      jPanel.add(jPanel_down,BorderLayout.CENTER);
  
  //--------- up panel ----------  
    jPanel_up.setLayout(gbl);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // An empty label with a rigid area of width by 10 pixels adds a spacer row above the first
    // field.
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);

    gbc.gridwidth = 1;
    jTextField_Name = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Service name"),jTextField_Name,gbl,gbc,jPanel_up);
    jTextField_Comment = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Comment"),jTextField_Comment,gbl,gbc,jPanel_up);

    jTextField_Cost = new JTextField("0");
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Basis price"),jTextField_Cost,gbl,gbc,jPanel_up);

    jComboBox_DiscountMethod = new DMComboBox(urfa,lang,log);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Charge off"),jComboBox_DiscountMethod,gbl,gbc,jPanel_up);

    // The date fields are created and start with today's date even when their rows are hidden,
    // because Ok always reads and parses the start date.
    cal = Calendar.getInstance();
    jTextField_StartDate = new JTextField(dformat.format(cal.getTime()));
    jTextField_StartDate.setEditable(false);
    // Start and expire rows appear only for a service without a parent; the field gets gridwidth 1
    // and its Select button REMAINDER with f=1, so both share one row with no second label.
    gbc.gridwidth = 1;
    if( service.getParentID() == 0 )
      addLabeledComponentToGBL(lang.syn_for("Establish date"),jTextField_StartDate,gbl,gbc,jPanel_up);
    
    jButton_StartDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    if( service.getParentID() == 0 )
      addLabeledComponentToGBL("",jButton_StartDateSelect,gbl,gbc,jPanel_up,1);

      // An empty expire field stands for Common.infinity_date, both when shown and when Ok parses
      // it.
      jTextField_ExpireDate = new JTextField();
      jTextField_ExpireDate.setEditable(false);
      gbc.gridwidth = 1;
      if( service.getParentID() == 0 )
        addLabeledComponentToGBL(lang.syn_for("Expires on"),jTextField_ExpireDate,gbl,gbc,jPanel_up);
      jButton_ExpireDateSelect = new JButton(lang.syn_for("Select"));
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      if( service.getParentID() == 0 )
        addLabeledComponentToGBL("",jButton_ExpireDateSelect,gbl,gbc,jPanel_up,1);
    jRadSessLimit = new JTextField("0");
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Simultaneous sessions limit"),jRadSessLimit,gbl,gbc,jPanel_up);
    
    jLinkByDefault = new JCheckBox(lang.syn_for("Link service by default"),false);
    // Enabled later only when a parent ID is set, so for top-level services the box keeps its
    // default false value.
    jLinkByDefault.setEnabled(false);    
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",jLinkByDefault,gbl,gbc,jPanel_up);
    
    jIsDynamic = new JCheckBox(lang.syn_for("Dynamic IP-address allocation"),false);
    jIsDynamic.setEnabled(true);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",jIsDynamic,gbl,gbc,jPanel_up);
    

    jCheckBox_NullServicePrepaid = new JCheckBox();
    jCheckBox_NullServicePrepaid.setSelected(true);
    // gridwidth 1 places the reset-prepaid checkbox and the RADIUS button on the same row.
    gbc.gridwidth=1;
    addLabeledComponentToGBL(lang.syn_for("Reset prepaid units"),jCheckBox_NullServicePrepaid,gbl,gbc,jPanel_up);

    jButton_Radius = new JButton(lang.syn_for("Set RADIUS Parameters"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // The RADIUS dialog is opened with service.getSID(), so the button is disabled when
    // service.ok() is false.
    if(service.ok()==false) jButton_Radius.setEnabled(false);
    addLabeledComponentToGBL("",jButton_Radius,gbl,gbc,jPanel_up);

    jIncomingCost = new JTextField("0");
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Incoming Megabyte Cost"),jIncomingCost,gbl,gbc,jPanel_up);

    jBandwidthLimit = new JTextField("");
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Bandwidth Limit"),jBandwidthLimit,gbl,gbc,jPanel_up);

    // Overwrites the defaults with loaded values only when init uploaded data above, under the
    // same condition.
    if( (service.ok())||(service.getParentID()!=0) ) {
      jTextField_Cost.setText(""+service.getCost());
      jComboBox_DiscountMethod.setSelectedItem(service.getDiscountMethod());
      jTextField_StartDate.setText(dformat.format(service.getStartDate()));
        // An infinity expire date is shown as an empty field, matching how Ok reads an empty field
        // back.
        if(Common.isInfinityDate(service.getExpireDate()))
          jTextField_ExpireDate.setText("");
        else
          jTextField_ExpireDate.setText(dformat.format(service.getExpireDate())); 
      jCheckBox_NullServicePrepaid.setSelected(service.isNullPrepaid());
      jRadSessLimit.setText(""+service.getRadSessLimit());
      jIncomingCost.setText(String.valueOf(service.getIncomingCost()));
      jBandwidthLimit.setText(service.getBandwidthLimit());
    }
    // Name and comment are always taken from the service, so values from the upload take the place
    // of those given to the constructor.
    jTextField_Name.setText(service.getName());
    jTextField_Comment.setText(service.getComment());
    if(service.getParentID()!=0) {
      jLinkByDefault.setEnabled(true);
      jLinkByDefault.setSelected(service.isLinkByDefault());
    }
    jIsDynamic.setSelected(service.isDynamic());
    
  //--------- down panel ----------
    jPanel_down.setLayout(new BorderLayout(5,5));
    // jPanel_down_up_up gets the time-range header and jScrollPaneBor; jPanel_down_up_down gets
    // the IP header and jScrollPaneNet.
    jPanel_down_up = new JPanel();
    jPanel_down_up.setLayout(new BorderLayout(0,0));
      jPanel_down_down = new JPanel();
      jPanel_down_down.setLayout(new BorderLayout(0,0));
    jPanel_down.add(jPanel_down_up,BorderLayout.NORTH);
      jPanel_down.add(jPanel_down_down,BorderLayout.CENTER);
    jPanel_down_up.setLayout(new BorderLayout(5,5));
      jPanel_down_up_up = new JPanel();
      jPanel_down_up_up.setLayout(new BorderLayout(0,0));
      jPanel_down_up_down = new JPanel();
      jPanel_down_up_down.setLayout(new BorderLayout(0,0));
    jPanel_down_up.add(jPanel_down_up_up,BorderLayout.NORTH);
    jPanel_down_up.add(jPanel_down_up_down,BorderLayout.CENTER);

      // Only the Add and Del buttons are placed in each header row.
      JLabel jLabel_border_title = new JLabel(lang.syn_for("IP Addresses"));
      jButton_AddNet = new JButton(lang.syn_for("Add"));
      jButton_DelNet = new JButton(lang.syn_for("Del"));
      jButton_EditNet = new JButton(lang.syn_for("Edit"));
      JPanel jPanel_1 = new JPanel();
      jPanel_1.setLayout(new BorderLayout(0,0));
      jPanel_down_up_down.add(jPanel_1, BorderLayout.NORTH);
        JPanel jPanel_1l = new JPanel();
        jPanel_1.add(jPanel_1l,BorderLayout.WEST);
        JPanel jPanel_1r = new JPanel();
        jPanel_1.add(jPanel_1r,BorderLayout.EAST);
        jPanel_1r.setLayout(new BoxLayout(jPanel_1r,BoxLayout.X_AXIS));
      jPanel_1l.add(jLabel_border_title);
      jPanel_1r.add(jButton_AddNet);
      jPanel_1r.add(jButton_DelNet);

      jScrollPaneBor = new JScrollPane();
      jScrollPaneBor.setPreferredSize(new Dimension(width,100));
      jPanel_down_up_up.add(jScrollPaneBor,BorderLayout.CENTER);

      column_names_net = new Vector();
      column_names_net.add(lang.syn_for("IP"));
      column_names_net.add(lang.syn_for("Mask"));

      JLabel jLabel_border_title1 = new JLabel(lang.syn_for("Time ranges"));
      jButton_AddBor = new JButton(lang.syn_for("Add"));
      jButton_DelBor = new JButton(lang.syn_for("Del"));
      jButton_EditBor = new JButton(lang.syn_for("Edit"));
      JPanel jPanel_11 = new JPanel();
      jPanel_11.setLayout(new BorderLayout(0,0));
      jPanel_down_up_up.add(jPanel_11, BorderLayout.NORTH);
        JPanel jPanel_1l1 = new JPanel();
        jPanel_11.add(jPanel_1l1,BorderLayout.WEST);
        JPanel jPanel_1r1 = new JPanel();
        jPanel_11.add(jPanel_1r1,BorderLayout.EAST);
        jPanel_1r1.setLayout(new BoxLayout(jPanel_1r1,BoxLayout.X_AXIS));
      jPanel_1l1.add(jLabel_border_title1);
      jPanel_1r1.add(jButton_AddBor);
      jPanel_1r1.add(jButton_DelBor);

      jScrollPaneNet = new JScrollPane();
      jScrollPaneNet.setPreferredSize(new Dimension(width,100));
      jPanel_down_up_down.add(jScrollPaneNet,BorderLayout.CENTER);
      
      column_names_bor = new Vector();
      column_names_bor.add(lang.syn_for("Time range ID"));
      column_names_bor.add(lang.syn_for("Time range name"));
      column_names_bor.add(lang.syn_for("Cost"));
        
  //--------- bottom panel ----------
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel,BorderLayout.NORTH);
    
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    
    jButton_Ok = new JButton(lang.syn_for("Ok"));
      JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

  //--------- listeners ----------
    jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed();
      }
    });
    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed();
      }
    });

    jButton_StartDateSelect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_StartDateSelect_actionPerformed();
      }
    });
    jButton_ExpireDateSelect.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_ExpireDateSelect_actionPerformed();
      }
    });

    jButton_Radius.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jButton_Radius_actionPerformed();
      }
    });

    jButton_AddBor.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_AddBor_actionPerformed();
      }
    });
    jButton_DelBor.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_DelBor_actionPerformed();
      }
    });
    jButton_EditBor.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_EditBor_actionPerformed();
      }
    });
    
    // Created after column_names_bor is filled, since the model reads it for its column count and
    // headers.
    table_model_bor = new TimeRangeTableModel(this);
    jTableBor = new JTableX(table_model_bor);
    jTableBor.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableBor.loadProperties("DlgHSSBorTab");
    jScrollPaneBor.getViewport().add(jTableBor);
    
        //---- networks ----
    jButton_AddNet.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_AddNet_actionPerformed();
      }
    });
    jButton_DelNet.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_DelNet_actionPerformed();
      }
    });
    jButton_EditNet.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_EditNet_actionPerformed();
      }
    });
    // Created after column_names_net is filled, for the same reason as the time-range model.
    table_model_net = new NetworkTableModel(this);
    jTableNet = new JTableX(table_model_net);
    jTableNet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableNet.loadProperties("DlgHSSNetTab");
    jScrollPaneNet.getViewport().add(jTableNet);
  }
//---------------------------------------------------
//--------------- key listener events ---------------
//---------------------------------------------------
  public void keyTyped(KeyEvent e) {
  }
  public void keyReleased(KeyEvent e) {
  }  
  public void keyPressed(KeyEvent e) {
    int key = e.getKeyCode();
    
    // 0x0A and 0x1B are the key codes for Enter and Escape.
    if(key == 0x0A)  // enter
      jButton_Ok_actionPerformed();
    else if(key == 0x1B)  // escape
      jButton_Cancel_actionPerformed();  
  }
//------------------------------------------------
//--------------- button click events ------------
//------------------------------------------------
  private void jButton_StartDateSelect_actionPerformed() {
    // The chooser is centred on the screen and starts at the date parsed from the field; if
    // parsing or selection throws, the field keeps its old text.
    DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    
    try {
      Date date = dlg.select(dformat.parse(jTextField_StartDate.getText()));
      jTextField_StartDate.setText(dformat.format(date));
    } catch (Exception ex) { }
 }

  private void jButton_ExpireDateSelect_actionPerformed() {
    DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    
    try {
      Date date;
      // An empty field opens the chooser at Common.infinity_date, and picking the infinity date
      // writes an empty field back.
      if(jTextField_ExpireDate.getText().length()==0)
        date = dlg.select(Common.infinity_date);
      else
        date = dlg.select(dformat.parse(jTextField_ExpireDate.getText()));
      if(Common.isInfinityDate(date))
        jTextField_ExpireDate.setText("");
      else
        jTextField_ExpireDate.setText(dformat.format(date));
      
    } catch (Exception ex) { }
 }    
  
  private void jButton_Radius_actionPerformed() {
    // The service type passed is 4, the same value getSType returns.
    Dialog_RadiusParams Rad_dlg =
      new Dialog_RadiusParams(this, lang.syn_for("Set RADIUS Parameters"), urfa, lang, service.getSID(), 4);  
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = Rad_dlg.getSize();
    Rad_dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    Rad_dlg.setVisible(true);
  }

  /**
   * The models fire no change events, so each table is removed from and re-added to its viewport
   * to make the view pick up the service's current lists.
   */
  private void _refresh_table() {
    jScrollPaneBor.getViewport().remove(jTableBor);
    jTableBor.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPaneBor.getViewport().add(jTableBor);

    jScrollPaneNet.getViewport().remove(jTableNet);
    jTableNet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPaneNet.getViewport().add(jTableNet);
  }

  private void jButton_AddNet_actionPerformed(){
    Dialog_HotspotAddNetwork dlg = new Dialog_HotspotAddNetwork(this, lang.syn_for("Add Hotspot Network"), true, lang, urfa);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    dlg.setVisible(true);
    // Only a result of 1 adds anything; data holds two Integers, matching the IP and Mask columns,
    // and the table refreshes only when addNetwork returns true.
    if( dlg.res==1 )
      if( service.addNetwork( (Integer)dlg.data.get(0), (Integer)dlg.data.get(1) ) )
        _refresh_table();
  }

  private void jButton_DelNet_actionPerformed(){
    int row_id = jTableNet.getSelectedRow();
    if(row_id < 0) return;
    // Table rows are indices into service.getNetworks(), so the selected row index removes the
    // matching entry directly.
    service.getNetworks().remove(row_id);
    _refresh_table();
  }

  private void jButton_EditNet_actionPerformed(){}

  private void jButton_AddBor_actionPerformed() {
    Dialog_AddHotspotItem dlg =
      new Dialog_AddHotspotItem(
        this, lang.syn_for("Add hotspot item"), lang, urfa, 0/*tr id*/, 0./*cost*/);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    dlg.setVisible(true);
    // The chosen time-range ID and cost go to setCosts, and the table refreshes only when it
    // returns true.
    if(dlg.ok())
      if(service.setCosts(dlg.getTRID(), dlg.getCost()))
        _refresh_table();
  }

  private void jButton_DelBor_actionPerformed(){
    int row_id = jTableBor.getSelectedRow();
    if(row_id < 0) return;
    // Row indices match the cost indices used by TimeRangeTableModel, so the selected row is
    // passed straight to removeCosts.
    if(service.removeCosts(row_id))
      _refresh_table();
  }

  private void jButton_EditBor_actionPerformed(){}

  /**
   * res = 1
   * saving
   */
  private void jButton_Ok_actionPerformed() {
    // A service for which service.ok() holds and that Service.isUsed reports as used cannot be
    // changed; the dialog stays open.
    if(service.ok())
      if(Service.isUsed(service.getSID(),urfa,log)) {
        log.log(2, "This service is already used, you cant modify it.");
        return;
      }        
    
    if(jTextField_Name.getText().length()==0) {
      log.log(1,"Service name date is empty");
      return;
    }
    // Name and comment are stored before the later checks, so an Ok that fails further down still
    // leaves them changed in the service object.
    service.setName(jTextField_Name.getText());
    service.setComment(jTextField_Comment.getText());

    if(jTextField_StartDate.getText().length()==0) {
      log.log(1,"Start date is empty");
      return;
    }

    // Bad session-limit or incoming-cost text does not stop saving; each falls back to 0 with a
    // log message.
    try { service.setRadSessLimit( Integer.parseInt(jRadSessLimit.getText()) ); 
    } catch (Exception ex) { log.log(1, "radius session limit format error, use default value 0"); service.setRadSessLimit(0); }

    try { service.setIncomingCost(Double.parseDouble(jIncomingCost.getText()));
    } catch (Exception ex){ log.log(1, "incoming cost format error, using the default value of zero"); service.setIncomingCost(0.0); }

    service.setBandwidthLimit(jBandwidthLimit.getText());
    
    double psd_cost = 0.;
    // The base price must be present and numeric; "12.5" gives 12.5, while "" or "abc" logs an
    // error and leaves the dialog open with res still 0.
    if(jTextField_Cost.getText().length()==0) {
      log.log(1,"Periodic component of cost is empty");
      return;
    }
    else {
      try {
        psd_cost = Double.parseDouble(jTextField_Cost.getText());
      } catch (Exception ex) {
        log.log(1,"Periodic component of cost format error");
        return;
      }
    }
    service.setCost(psd_cost);
    
    Date start_date;
    try {
      // The start date must parse with dformat; hidden rows still pass because the field holds
      // today's date or the loaded one.
      start_date = dformat.parse(jTextField_StartDate.getText());
    } catch (Exception e) {
      log.log(1,"Error start date");
      return; 
    }
    service.setStartDate(start_date);
    
    Date expire_date; 
    try {
      if(jTextField_ExpireDate.getText().length()==0)
        expire_date = Common.infinity_date;
      else
        expire_date = dformat.parse(jTextField_ExpireDate.getText());
        
    } catch (Exception e) {
      log.log(1,"Error expire date");
      return; 
    }
    service.setExpireDate(expire_date); 
    service.setDiscountMethod(jComboBox_DiscountMethod.getSelectedID());
    
    service.setNullPrepaid(jCheckBox_NullServicePrepaid.isSelected());
    
    service.setLinkByDefault(jLinkByDefault.isSelected());
    service.setDynamic(jIsDynamic.isSelected());
        
    // In mode 301 the new minor service is only marked non-fictive and handed back through
    // getService; nothing is saved here.
    if(show_mode == 301) {
      service.setFictive(false);
      res = 1;
      setVisible(false);
      dispose();
      return;
    }
    // Saves through URFA, then always marks the result as Ok and closes the dialog.
    service.Save(urfa, log);
    res = 1;
    setVisible(false);
    dispose();
  }
  
  /**
   * @return created or changed hotspot service
   */
  public HotspotService getService() {return service;}
  
  /**
   * Discards nothing from the service object; it only sets the result to cancel and closes.
   */
  private void jButton_Cancel_actionPerformed() {
    res = 0;
    setVisible(false);
    dispose();
  }
   
  /**
   * The label gets a copy of gbc with gridwidth 1, no extra width and its own insets, while the
   * component uses the caller's gbc; setConstraints stores a copy, so the caller can change gbc
   * for the next row.
   */
  private void addLabeledComponentToGBL(String name, Component c, 
          GridBagLayout gbl, GridBagConstraints gbc, Container target) {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;
    // A null component becomes an empty label so the row still has a cell after its label.
    if( c == null ) c = new JLabel("");
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }
  
  private void addLabeledComponentToGBL(String name, Component c, 
          GridBagLayout gbl, GridBagConstraints gbc, Container target, int f) {
    // f equal to 1 adds the component with no label, so it joins the row already started; any
    // other value behaves like the five-argument form.
    if(f==1) {
      gbl.setConstraints(c, gbc);
      target.add(c);
    }
    else {
      addLabeledComponentToGBL(name,c,gbl,gbc,target);
    }
  }

  /**
   * Reports the fixed insets it was built with, so the form panels get padding of 1 pixel at the
   * top and 10 on the other sides.
   */
  static class InsetPanel extends JPanel {
    Insets i;
    private final Dialog_HotspotService owner;
            
    InsetPanel(Dialog_HotspotService owner, Insets i) {
        this.owner = owner;
        this.i = i;
    }
        
    public Insets getInsets() { return i; }
  }

}
