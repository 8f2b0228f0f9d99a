/*
 * A modal Swing dialog that creates or edits an IP-traffic service held in one IPtrafficService
 * object. Construction fills that object from the caller's arguments. When it has an id or a
 * parent id, its stored data is uploaded through the URFAClient. The form and three tables are
 * then built, and the table models read straight from that same object. Add, delete and edit
 * buttons open sub-dialogs, change the object, and re-attach a table to its viewport so it
 * redraws. Ok validates the fields and copies them into the object, then either saves it or, in
 * tariff mode, leaves it for the caller to fetch with getService.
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
import com.evtaro.utmadmin.tclasses.Dialog_ShowTClasses;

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
import java.awt.event.ActionListener;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * When this object receives key events as a KeyListener, Enter runs the Ok handler and Escape runs
 * the Cancel handler.
 */
public class Dialog_IPtrafficService
    extends JDialog
    implements KeyListener {

    private Language lang;
    private URFAClient urfa;
    private Logger   log;

      /**
       * The one model the whole dialog edits: all three table models and every button handler read
       * or change this object, and only ctor assigns it.
       */
      IPtrafficService service;
//   -------- GUI --------------------------------------------------------
      private JPanel                  jPanel;
      private JPanel                  jPanel_up;
      private JPanel                  jPanel_down;
      private JPanel                  jPanel_down_up;
      private JPanel                  jPanel_down_down;
      private JTextField              jTextField_Name;
      private JTextField              jTextField_Comment;
      private JTextField              jTextField_Cost;
      private JTextField              jTextField_StartDate;
      private JButton                 jButton_StartDateSelect;
      private JTextField              jTextField_ExpireDate;
      private JButton                 jButton_ExpireDateSelect;
      private DMComboBox              jComboBox_DiscountMethod;
      private JCheckBox               jCheckBox_NullServicePrepaid;
      private JButton                 jButton_Radius;
      private JCheckBox               jLinkByDefault;
      private JCheckBox               jIsDynamic;


      private JTableX                 jTable_Borders;
      private JTableX                 jTable_Prepaid;

      private JScrollPane             jScrollPane_Borders;
      private JScrollPane             jScrollPane_Prepaid;

      Vector borders_column_names;
      Vector prepaid_column_names;

      private JButton                 jButton_BordersAdd;
      private JButton                 jButton_BordersDel;
      private JButton                 jButton_BordersEdit;

      private JButton                 jButton_PrepaidAdd;
      private JButton                 jButton_PrepaidDel;
      private JButton                 jButton_PrepaidEdit;

      private JScrollPane             jScrollPane_Group;
      private JButton                 jButton_GroupAdd;
      private JButton                 jButton_GroupDel;

      Vector group_column_names;
      private Vector Radius_data = new Vector();
      private JTableX                 group_table;
      private TableModel              group_table_model;
      private TableModel              prepaid_table_model;
      private TableModel              borders_table_model;

      private JPanel                  jPanel_Buttons;
      private JButton                 jButton_Ok;
      private JButton                 jButton_Cancel;

//   -------- DATA --------------------------------------------------------
      private Calendar  cal;
//   -------- CONSTANTS ---------------------------------------------------
      private static final int width = 500;
      /**
       * Blank spacer, as wide as the dialog and 10 pixels high, used as the first row of the upper
       * panel.
       */
      private static final Dimension vskip = new Dimension(width,10);
      /**
       * Medium date format of the default locale; every date field is written with it and later
       * parsed back with it in Ok, so shown text must round-trip through parse.
       */
      private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);


      /**
       * 0 until the Ok handler reaches its end, then 1; Cancel resets it to 0.
       */
      private int res;
      private int show_mode;
      private static final int MODE_ADD     = 1;
      private static final int MODE_EDIT    = 2;
      /**
       * Only this mode changes behaviour: ctor turns the given id into a parent id, and Ok skips
       * Save and just closes.
       */
      private static final int MODE_TARIFF = 301;

     /**
      * True only if the Ok handler completed; Cancel, or any close that bypasses Ok, leaves it
      * false.
      */
     public boolean ok() { return (res!=0);}

     /**
      * Shared body of both constructors. The service is built from the arguments before init runs,
      * because init decides what to upload from its id and parent id. Errors from init or pack are
      * logged and printed, not rethrown, so the dialog can still be shown partly built.
      */
     private void ctor(Language _lang,URFAClient _urfa,int _mode,int _sid,String _sname,String _scom,boolean fictive) {
     enableEvents(AWTEvent.WINDOW_EVENT_MASK);
     setResizable(true);
     lang = _lang;
     urfa = _urfa;
     show_mode = _mode;
     log = new Logger(this);
     res = 0;
     service = new IPtrafficService(lang);
     service.setSID(_sid);
     service.setName(_sname);
     service.setComment(_scom);
     service.setFictive(fictive);
     // Example: mode 301 with _sid 7 gives a service with id 0 and parent id 7, so init takes its
     // parent-upload branch.
     if (_mode==MODE_TARIFF) {
      service.setSID(0);
      service.setParentID(_sid);
     }
     try {
       init();
       pack();
     } catch (Exception ex) {
          log.log(0,"Error add/edit ip-traffic service: "+ex.getMessage());
          ex.printStackTrace();
     }
    }

     /**
      * Modal dialog owned by a frame; differs from the next constructor only in the owner type.
      */
     public  Dialog_IPtrafficService(JFrameX frame,String title,Language _lang,URFAClient _urfa,int mode,int _sid,String _name,String _com,boolean fictive) {
             super(frame,title,true);
             ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
     }

     /**
      * Modal dialog owned by another dialog, for opening from within a dialog.
      */
     public  Dialog_IPtrafficService(JDialog frame,String title,Language _lang,URFAClient _urfa,int mode,int _sid,String _name,String _com,boolean fictive) {
             super(frame,title,true);
             ctor(_lang,_urfa,mode,_sid,_name,_com,fictive);
     }

     /**
      * Loads the service data if any, lays out every control, fills the fields from the loaded
      * data and wires all listeners; it runs once, from ctor.
      */
     private void init() throws Exception {
       // An existing service (ok()) uploads its own record. Otherwise a nonzero parent id uploads
       // the parent's record as a template, and with neither nothing is loaded.
       if ((service.ok())||(service.getParentID()!=0)) {
            if (service.ok()) {
             service.Upload(urfa,log);
             }
            else {
              service.Upload(service.getParentID(),urfa,log);
              // The id is set to 0 after the parent upload, whatever the upload left in it, so the
              // copy has no id of its own.
              service.setSID(0);
            }
       }
       GridBagLayout gbl = new GridBagLayout();
       GridBagConstraints gbc = new GridBagConstraints();
       // These constraints are shared by every row of the upper panel; each row only changes
       // gridwidth before adding.
       gbc.fill = GridBagConstraints.BOTH;
       gbc.weightx = 1;
       gbc.insets = new Insets(0,0,0,0);
       // Insets for both InsetPanels: 1 pixel on top, 10 on the other sides.
       Insets insets = new Insets(1,10,10,10);

       jPanel = new JPanel();
       jPanel.setLayout(new BorderLayout(5,5));
       jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-traffic service parameters")));
       jPanel_up = new InsetPanel(insets);
       jPanel_down = new InsetPanel(insets);
       jPanel.add(jPanel_up,BorderLayout.NORTH);
       jPanel.add(jPanel_down,BorderLayout.CENTER);
//   ---------------------------- jPanel_up -------------------------------------------------
// first line
       jPanel_up.setLayout(gbl);
       // REMAINDER ends the row, so the spacer fills a row on its own.
       gbc.gridwidth=GridBagConstraints.REMAINDER;;
       addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);
       gbc.gridwidth=1;
// 2th line
       jTextField_Name= new JTextField();
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       addLabeledComponentToGBL(lang.syn_for("Service name"),jTextField_Name,gbl,gbc,jPanel_up);
// 3th line
       jTextField_Comment= new JTextField();
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       addLabeledComponentToGBL(lang.syn_for("Comment"),jTextField_Comment,gbl,gbc,jPanel_up);
// 4th line 
       jTextField_Cost= new JTextField("0");
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       addLabeledComponentToGBL(lang.syn_for("Basis price"),jTextField_Cost,gbl,gbc,jPanel_up);
       jComboBox_DiscountMethod = new DMComboBox(urfa,lang,log);
       // Selected in the fill-in step from service.getDiscountMethod() and read back by id in Ok.
       addLabeledComponentToGBL(lang.syn_for("Charge off"),jComboBox_DiscountMethod,gbl,gbc,jPanel_up);
// 5th line
       cal = Calendar.getInstance();
       // Defaults to today. The field is not editable, so only the date chooser changes it, which
       // keeps its text parseable by dformat.
       jTextField_StartDate= new JTextField(dformat.format(cal.getTime()));
       jTextField_StartDate.setEditable(false);
       gbc.gridwidth = 1;
       // The date rows are added only when there is no parent id. Without them the fields still
       // exist and keep their values, and Ok still parses them.
       if (service.getParentID()==0)
           addLabeledComponentToGBL(lang.syn_for("Establish date"),jTextField_StartDate,gbl,gbc,jPanel_up);
       jButton_StartDateSelect = new JButton(lang.syn_for("Select"));
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       if (service.getParentID()==0)
         addLabeledComponentToGBL("",jButton_StartDateSelect,gbl,gbc,jPanel_up,GridBagConstraints.BOTH);
// 6th line
       jTextField_ExpireDate= new JTextField();
       jTextField_ExpireDate.setEditable(false);
       gbc.gridwidth = 1;
       if (service.getParentID()==0)
           addLabeledComponentToGBL(lang.syn_for("Expires on"),jTextField_ExpireDate,gbl,gbc,jPanel_up);
       jButton_ExpireDateSelect = new JButton(lang.syn_for("Select"));
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       if (service.getParentID()==0)
         addLabeledComponentToGBL("",jButton_ExpireDateSelect,gbl,gbc,jPanel_up,GridBagConstraints.BOTH);
// 7th line
       jCheckBox_NullServicePrepaid = new JCheckBox(lang.syn_for("Reset prepaid traffic"));
       // Checked by default for a new service; overwritten from the service when data was loaded.
       jCheckBox_NullServicePrepaid.setSelected(true);
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       addLabeledComponentToGBL("",jCheckBox_NullServicePrepaid,gbl,gbc,jPanel_up);
// 7,1 line
       jLinkByDefault = new JCheckBox(lang.syn_for("Link service by default"),false);
       // Stays disabled unless the service has a parent id, when the fill-in step enables it.
       jLinkByDefault.setEnabled(false);
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       addLabeledComponentToGBL("",jLinkByDefault,gbl,gbc,jPanel_up);
// 7,2 line
       jIsDynamic = new JCheckBox(lang.syn_for("Dynamic IP-address allocation"),false);
       jIsDynamic.setEnabled(true);
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       addLabeledComponentToGBL("",jIsDynamic,gbl,gbc,jPanel_up);
// 8th line
       jButton_Radius = new JButton(lang.syn_for("Set RADIUS Parameters"));
       gbc.gridwidth = GridBagConstraints.REMAINDER;
       // Disabled for a service that is not ok(), since the RADIUS dialog is opened with
       // service.getSID().
       if (!service.ok()) jButton_Radius.setEnabled(false);
       addLabeledComponentToGBL("",jButton_Radius,gbl,gbc,jPanel_up);

       jButton_Radius.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_Radius_actionPerformed();
                           }
                         });
//---------------------------------   jPanel_down -------------------------------------------------
       jPanel_down.setLayout(new BorderLayout(5,5));
       jPanel_down_up = new JPanel();
       jPanel_down_up.setLayout(new BorderLayout(0,0));
       jPanel_down_down = new JPanel();
       jPanel_down_down.setLayout(new BorderLayout(5,5));
       jPanel_down.add(jPanel_down_up,BorderLayout.NORTH);
       jPanel_down.add(jPanel_down_down,BorderLayout.CENTER);
//---------------------  borders table --------------------------------------------------------
       final JLabel jLabel_border_title = new JLabel(lang.syn_for("Borders"));
       jButton_BordersAdd = new JButton(lang.syn_for("Add"));
       jButton_BordersDel = new JButton(lang.syn_for("Del"));
       jButton_BordersEdit = new JButton(lang.syn_for("Edit"));
       JPanel jPanel_1 = new JPanel();
       jPanel_1.setLayout(new BorderLayout(0,0));
       jPanel_down_up.add(jPanel_1,BorderLayout.NORTH);
       JPanel jPanel_1l = new JPanel();
       jPanel_1.add(jPanel_1l,BorderLayout.WEST);
       JPanel jPanel_1r = new JPanel();
       jPanel_1.add(jPanel_1r,BorderLayout.EAST);
       jPanel_1r.setLayout(new BoxLayout(jPanel_1r,BoxLayout.X_AXIS));
       jPanel_1l.add(jLabel_border_title);
       jPanel_1r.add(jButton_BordersAdd);
       jPanel_1r.add(jButton_BordersDel);
       jPanel_1r.add(jButton_BordersEdit);

       jScrollPane_Borders = new JScrollPane();
       jScrollPane_Borders.setPreferredSize(new Dimension(width,120));
       jPanel_down_up.add(jScrollPane_Borders,BorderLayout.CENTER);

       borders_column_names = new Vector();
       borders_column_names.add(lang.syn_for("TClass"));
       borders_column_names.add(lang.syn_for("Size"));
       borders_column_names.add(lang.syn_for("Cost per Megabyte"));

     // Called before the table models are built; its return value is discarded.
     HSTextField.getBytesInKb(urfa,log);
   // Reads the service live on each call and fires no change events, so handlers redraw by
   // re-attaching the table. Cells are read-only, column 1 formats bytes with Common.bytesToStr,
   // and any other column index yields Language.no_info.
   borders_table_model = new AbstractTableModel() {
       public String getColumnName(int i) { return (String)borders_column_names.elementAt(i); }
       public   int    getColumnCount() { return 3; }
       public Class getColumnClass(int i) {return String.class;}
       public   int    getRowCount() { return (int)service.getBordersCount(); }
       public  Object  getValueAt(int row, int col) { switch (col) {
             case 0:return service.getTclass(row);
             case 1:return Common.bytesToStr(service.getBorderTrf(row));
             case 2:return service.getBorderCost(row);
          }
           return Language.no_info; }
       public  boolean isCellEditable(int i,int i1) {return false;}};
//------------------------  prepaid table --------------------------------------------------------
       JPanel panel1 = new JPanel();
       panel1.setLayout(new BorderLayout(0,0));
       jPanel_down_down.add(panel1,BorderLayout.CENTER);
       JPanel panel2 = new JPanel();
       panel2.setLayout(new BorderLayout(0,0));
       jPanel_down_down.add(panel2,BorderLayout.EAST);

       final JLabel jLabel_prepaid_title = new JLabel(lang.syn_for("Prepaid"));
       jButton_PrepaidAdd = new JButton(lang.syn_for("Add"));
       jButton_PrepaidDel = new JButton(lang.syn_for("Del"));

       JPanel jPanel_2 = new JPanel();
       jPanel_2.setLayout(new BorderLayout(0,0));
       panel1.add(jPanel_2,BorderLayout.NORTH);
       JPanel jPanel_2l = new JPanel();
       jPanel_2.add(jPanel_2l,BorderLayout.WEST);
       JPanel jPanel_2r = new JPanel();
       jPanel_2.add(jPanel_2r,BorderLayout.EAST);
       jPanel_2r.setLayout(new BoxLayout(jPanel_2r,BoxLayout.X_AXIS));
       jPanel_2l.add(jLabel_prepaid_title);
       jPanel_2r.add(jButton_PrepaidAdd);
       jPanel_2r.add(jButton_PrepaidDel);

       jScrollPane_Prepaid = new JScrollPane();
       jScrollPane_Prepaid.setPreferredSize(new Dimension(425,100));
       panel1.add(jScrollPane_Prepaid,BorderLayout.CENTER);

       prepaid_column_names = new Vector();
       prepaid_column_names.add(lang.syn_for("TClass"));
       prepaid_column_names.add(lang.syn_for("Size"));
       prepaid_column_names.add(lang.syn_for("Maximum"));

   // Same live, read-only pattern for prepaid rows; both the size and the maximum are byte counts
   // formatted for display.
   prepaid_table_model = new AbstractTableModel() {
       public String getColumnName(int i) { return (String)prepaid_column_names.elementAt(i); }
       public   int    getColumnCount() { return 3; }
       public Class getColumnClass(int i) {return String.class;}
       public   int    getRowCount() { return (int)service.getPrepaidCount(); }
       public  Object  getValueAt(int row, int col) { switch (col) {
             case 0:return service.getPrepaidTclass(row);
             case 1:return Common.bytesToStr(service.getPrepaidTrf(row));
             case 2:return Common.bytesToStr(service.getPrepaidTrfMax(row));
          }
           return Language.no_info; }
       public  boolean isCellEditable(int i,int i1) {return false;}};
// ----------------------------------------------------------------------------------------
       if ((service.ok())||(service.getParentID()!=0)) {
         jTextField_Cost.setText(""+service.getCost());
         jComboBox_DiscountMethod.setSelectedItem(service.getDiscountMethod());
         jTextField_StartDate.setText(dformat.format(service.getStartDate()));
         // An infinity expire date is shown as empty text; Ok maps empty text back to
         // Common.infinity_date.
         if (Common.isInfinityDate(service.getExpireDate()))
             jTextField_ExpireDate.setText("");
         else
             jTextField_ExpireDate.setText(dformat.format(service.getExpireDate()));
         jCheckBox_NullServicePrepaid.setSelected(service.isNullPrepaid());
       }
       // Name and comment come from the service as they stand after any upload, not necessarily
       // the constructor arguments.
       jTextField_Name.setText(service.getName());
       jTextField_Comment.setText(service.getComment());
       // Only a service with a parent id can change its link-by-default flag.
       if (service.getParentID()!=0) {
           jLinkByDefault.setEnabled(true);
           jLinkByDefault.setSelected(service.isLinkByDefault());
       }
       jIsDynamic.setSelected(service.isDynamic());
//---------------------  group table --------------------------------------------------------
       final JLabel jLabel1 = new JLabel(lang.syn_for("Group T-Classes"));
       jButton_GroupAdd = new JButton(lang.syn_for("Add"));
       jButton_GroupDel = new JButton(lang.syn_for("Del"));
       // Group deletion is turned off for an existing service; a new or template service may
       // remove groups.
       if (service.ok()) {
             jButton_GroupDel.setEnabled(false);
       }

       JPanel jPanel_21 = new JPanel();
       jPanel_21.setLayout(new BorderLayout(0,0));
       panel2.add(jPanel_21,BorderLayout.NORTH);
       JPanel jPanel_2l1 = new JPanel();
       jPanel_21.add(jPanel_2l1,BorderLayout.WEST);
       JPanel jPanel_2r1 = new JPanel();
       jPanel_21.add(jPanel_2r1,BorderLayout.EAST);
       jPanel_2r1.setLayout(new BoxLayout(jPanel_2r1,BoxLayout.X_AXIS));
       jPanel_2l1.add(jLabel1);
       jPanel_2r1.add(jButton_GroupAdd);
       jPanel_2r1.add(jButton_GroupDel);

       jScrollPane_Group = new JScrollPane();
       jScrollPane_Group.setPreferredSize(new Dimension(70,100));
       panel2.add(jScrollPane_Group,BorderLayout.CENTER);

       group_column_names = new Vector();
       group_column_names.add(lang.syn_for("TClass"));
       group_column_names.add(lang.syn_for("Operation"));

     // Two read-only columns, class and operation, read live from the service like the other
     // models.
     group_table_model = new AbstractTableModel() {
       public String getColumnName(int i) { return (String)group_column_names.elementAt(i); }
       public   int    getColumnCount() { return 2; }
       public Class getColumnClass(int i) {return String.class;}
       public   int    getRowCount() { return (int)service.getGroupCount(); }
       public  Object  getValueAt(int row, int col) { switch (col) {
             case 0:return service.getTclass(row);
             case 1:return service.getBulkName(row);
          }
           return Language.no_info; }
       public  boolean isCellEditable(int i,int i1) {return false;}
    };
    group_table = new JTableX(group_table_model);
    group_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The suffixes t1, t2 and t3 give each table its own property key under this class name.
    group_table.loadProperties(getClass().getName()+"t1");
    jScrollPane_Group.getViewport().add(group_table);

    jTable_Prepaid = new JTableX(prepaid_table_model);
    jTable_Prepaid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable_Prepaid.loadProperties(getClass().getName()+"t2");
    jScrollPane_Prepaid.getViewport().add(jTable_Prepaid);

    jTable_Borders = new JTableX(borders_table_model);
    jTable_Borders.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable_Borders.loadProperties(getClass().getName()+"t3");
    jScrollPane_Borders.getViewport().add(jTable_Borders);

    jButton_GroupAdd.addActionListener(new ActionListener() {
                         public void actionPerformed(ActionEvent e) {
                         __add_group();
                         }
                       });
    jButton_GroupDel.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                            // No selection means nothing to delete; after a successful removal the
                            // table is re-attached to the viewport so it redraws.
                            int row_id = group_table.getSelectedRow();
                            if (row_id<0) return;
                            if (service.removeGroup(row_id)) {
                              jScrollPane_Group.getViewport().remove(group_table);
                              jScrollPane_Group.getViewport().add(group_table);
                            }
                            }
                          });
// ---------------------------------------------------------------------------------------
       getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));

       getContentPane().add(jPanel, BorderLayout.NORTH);

       getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
//-----------------------------------------------------------------------------------------
       jPanel_Buttons = new JPanel();
       jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
       jButton_Ok  = new JButton(lang.syn_for("Ok"));
       JLabel jLabel_tmp = new JLabel("     ");
       jButton_Cancel = new JButton(lang.syn_for("Cancel"));
       jPanel_Buttons.add(jButton_Ok);
       jPanel_Buttons.add(jLabel_tmp);
       jPanel_Buttons.add(jButton_Cancel);
       getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
       getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
// --------------------------------------------------------------------------------------------
       jButton_Ok.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_Ok_actionPerformed();
                           }
                         });
       jButton_Cancel.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_Cancel_actionPerformed();
                           }
                         });
       jButton_StartDateSelect.addActionListener(new ActionListener() {
                                  public void actionPerformed(ActionEvent e) {
                                  jButton_StartDateSelect_actionPerformed(e);
                                  }
                                });
       jButton_ExpireDateSelect.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_ExpireDateSelect_actionPerformed(e);
                           }
                         });
       jButton_BordersAdd.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_BordersAdd_actionPerformed(e);
                           }
                         });
       jButton_BordersDel.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_BordersDel_actionPerformed(e);
                           }
                         });
       jButton_BordersEdit.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_BordersEdit_actionPerformed(e);
                           }
                         });
       jButton_PrepaidAdd.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_PrepaidAdd_actionPerformed(e);
                           }
                         });
       jButton_PrepaidDel.addActionListener(new ActionListener() {
                           public void actionPerformed(ActionEvent e) {
                           jButton_PrepaidDel_actionPerformed(e);
                           }
                         });

    }
    public void keyTyped(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
    /**
     * Ok may leave the dialog open if a field fails validation.
     */
    public void keyPressed(KeyEvent e) {
      int key = e.getKeyCode();
      if (key==KeyEvent.VK_ENTER) {
         jButton_Ok_actionPerformed();
         }
      else if (key==KeyEvent.VK_ESCAPE) {
         jButton_Cancel_actionPerformed();
         }
      }

    /**
     * Opens the class chooser centred on the screen. On confirmation it stores the chosen class
     * and group in the service, and redraws the group table only if setGroup reports a change.
     */
    void  __add_group() {
      Dialog_ShowTClasses dlg = new Dialog_ShowTClasses(this,lang.syn_for("TClasses"),lang);
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      // Centring example: on a 1920x1080 screen a 400x300 dialog lands at (760, 390).
      dlg.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
      dlg.setVisible(true);
      if (dlg.ok()) {
        int gid = dlg.getGroupID();
        int tcid = dlg.getTCID();
        if (service.setGroup(tcid,gid)) {
             jScrollPane_Group.getViewport().remove(group_table);
             jScrollPane_Group.getViewport().add(group_table);
        }
      }
    }

    private void jButton_Radius_actionPerformed() {
    // Opens the RADIUS parameters dialog for the current service id with the mode value 3; nothing
    // is read back from it.
    Dialog_RadiusParams  Rad_dlg = new Dialog_RadiusParams(this,lang.syn_for("Set RADIUS Parameters"),urfa, lang,service.getSID(), 3);
         Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension dlgSize = Rad_dlg.getSize();
         Rad_dlg.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
         Rad_dlg.setVisible(true);
    }

    /**
     * The chooser opens at the date now shown. Any exception, including a parse failure, is
     * swallowed and the field stays unchanged.
     */
    private void jButton_StartDateSelect_actionPerformed(ActionEvent e) {
      DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      dlg.setLocation((frmSize.width  - dlgSize.width ) / 2,
                      (frmSize.height - dlgSize.height) / 2);
      try {
        Date date = dlg.select(dformat.parse(jTextField_StartDate.getText()));
        jTextField_StartDate.setText(dformat.format(date));
      }
      catch (Exception ex) { }
    }
    private void jButton_ExpireDateSelect_actionPerformed(ActionEvent e) {
      DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      dlg.setLocation((frmSize.width  - dlgSize.width ) / 2,
                      (frmSize.height - dlgSize.height) / 2);
      try {
          Date date;
          // An empty field opens the chooser at the infinity date, and choosing the infinity date
          // clears the field again.
          if (jTextField_ExpireDate.getText().length()==0) date=dlg.select(Common.infinity_date);
          else date = dlg.select(dformat.parse(jTextField_ExpireDate.getText()));
          if (Common.isInfinityDate(date))
              jTextField_ExpireDate.setText("");
          else
              jTextField_ExpireDate.setText(dformat.format(date));
        }
      catch (Exception ex1) { }
    }

    /**
     * The table models fire no change events, so removing and re-adding the table in its viewport
     * is what makes it repaint from the service.
     */
    private void _refresh_borders_table() {
      jScrollPane_Borders.getViewport().remove(jTable_Borders);
      jScrollPane_Borders.getViewport().add(jTable_Borders);
    }

    private void _refresh_prepaid_table() {
      jScrollPane_Prepaid.getViewport().remove(jTable_Borders);
      jScrollPane_Prepaid.getViewport().add(jTable_Prepaid);
    }

    private void jButton_BordersAdd_actionPerformed(ActionEvent e) {
      // Opens the border dialog with class 0, size 0 and cost 0.0. The new border is stored only
      // if the user confirms, and the table redraws only if setBorder returns true.
      Dialog_AddBorder dlg = new Dialog_AddBorder(this,lang.syn_for("Add border"),lang,0,0L,0.0);
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      dlg.setLocation((frmSize.width  - dlgSize.width ) / 2,(frmSize.height - dlgSize.height) / 2);
      dlg.setVisible(true);
      if (dlg.ok()) {
       if (service.setBorder(dlg.getTCID(),dlg.getBorder(),dlg.getCost())) {
         _refresh_borders_table();
        }
      }
    }

    /**
     * Ignores the click with no selected row; the row index goes straight to removeBorder.
     */
    private void jButton_BordersDel_actionPerformed(ActionEvent e) {
      int row_id = jTable_Borders.getSelectedRow();
      if (row_id<0) return;
      if (service.removeBorder(row_id)) {
          _refresh_borders_table();
      }
    }
    /**
     * Prefills the border dialog from the selected row and, on confirmation, replaces that same
     * row index through editBorder.
     */
    private void jButton_BordersEdit_actionPerformed(ActionEvent e) {
      int row_id = jTable_Borders.getSelectedRow();
      if (row_id<0) return;
      Dialog_AddBorder dlg = new Dialog_AddBorder(this,lang.syn_for("Edit border"),lang,
              service.getBorderTClass(row_id),service.getBorderSize(row_id),service.getBorderCost(row_id));
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      dlg.setLocation((frmSize.width  - dlgSize.width ) / 2,(frmSize.height - dlgSize.height) / 2);
      dlg.setVisible(true);
      if (dlg.ok()) {
       if (service.editBorder(row_id,dlg.getTCID(),dlg.getBorder(),dlg.getCost())) {
         _refresh_borders_table();
        }
      }
    }
    /**
     * Opens the prepaid dialog with class 0 and sizes 0. On confirmation it stores the new entry
     * and redraws when setPrepaid returns true.
     */
    private void jButton_PrepaidAdd_actionPerformed(ActionEvent e) {
      Dialog_AddPrepaid dlg = new Dialog_AddPrepaid(this,lang.syn_for("Add prepaid"),lang,0,0L,0L);
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      dlg.setLocation((frmSize.width  - dlgSize.width ) / 2,(frmSize.height - dlgSize.height) / 2);
      dlg.setVisible(true);
      if (dlg.ok()) {
       if (service.setPrepaid(dlg.getTCID(),dlg.getPrepaid(),dlg.getPrepaidMax())) {
         _refresh_prepaid_table();
        }
      }
    }
    /**
     * Ignores the click with no selected row; otherwise it removes that prepaid row and redraws on
     * success.
     */
    private void jButton_PrepaidDel_actionPerformed(ActionEvent e) {
      int row_id = jTable_Prepaid.getSelectedRow();
      if (row_id<0) return;
      if (service.removePrepaid(row_id)) {
          _refresh_prepaid_table();
      }
    }
    /**
     * Prefills the prepaid dialog from the selected row and, on confirmation, replaces that row
     * through editPrepaid.
     */
    private void jButton_PrepaidEdit_actionPerformed(ActionEvent e) {
      int row_id = jTable_Prepaid.getSelectedRow();
      if (row_id<0) return;
      Dialog_AddPrepaid dlg = new Dialog_AddPrepaid(this,lang.syn_for("Edit prepaid"),lang,
              service.getPrepaidTClass(row_id),service.getPrepaidSize(row_id),service.getPrepaidSizeMax(row_id));
      Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = dlg.getSize();
      dlg.setLocation((frmSize.width  - dlgSize.width ) / 2,(frmSize.height - dlgSize.height) / 2);
      dlg.setVisible(true);
      if (dlg.ok()) {
       if (service.editPrepaid(row_id,dlg.getTCID(),dlg.getPrepaid(),dlg.getPrepaidMax())) {
         _refresh_prepaid_table();
        }
      }
    }

    /**
     * Checks run in this order: name present, cost present and numeric, start date present, at
     * least one border, then both dates parse. Each failure logs at level 1 and returns with the
     * dialog open and res 0. Name, comment and cost are written into the service before the later
     * checks, so a failed Ok can leave it partly updated.
     */
    private void jButton_Ok_actionPerformed() {
      // A used service only triggers a level-2 message; the handler goes on.
      if ((service.ok())&&(Service.isUsed(service.getSID(),urfa,log))) {
        log.log(2,"This service is already used. You can only add new tclasses.");
      }
    if (jTextField_Name.getText().length()==0) {
     log.log(1,"Name is empty");
     return;
    }
    service.setName(jTextField_Name.getText());
    service.setComment(jTextField_Comment.getText());

    if (jTextField_Cost.getText().length()==0) {
     log.log(1,"Cost is empty");
     return;
    }
    double cost=0;
     try {
      // Double.valueOf accepts "12.5" or "1e3"; "12,5" throws and gives the cost format error.
      cost = Double.valueOf(jTextField_Cost.getText()).doubleValue();
     }catch (Exception ex) {
      log.log(1,"Cost format error");
      return;
     }
    service.setCost(cost);

    if (jTextField_StartDate.getText().length()==0) {
      log.log(1,"Start date is empty");
      return;
    }

     // A service needs at least one border row before it can be accepted.
     if (service.getBordersCount()==0) {
      log.log(1,"Border table is empty");
      return;
    }


    Date start_date;
    try {
       start_date = dformat.parse(jTextField_StartDate.getText());
    }
    catch (Exception ex) {
      log.log(1,"Error start date");
      return;
    }
    service.setStartDate(start_date);

    Date expire_date;
    try {
       // Empty expire text is stored as Common.infinity_date, matching how the field was filled.
       if (jTextField_ExpireDate.getText().length()==0) expire_date = Common.infinity_date;
       else expire_date = dformat.parse(jTextField_ExpireDate.getText());
    }
    catch (Exception ex) {
      log.log(1,"Error expire date");
      return;
    }
    service.setExpireDate(expire_date);

    service.setDiscountMethod(jComboBox_DiscountMethod.getSelectedID());

     int null_service_prepaid = (jCheckBox_NullServicePrepaid.isSelected() ? 1 : 0);
     service.setNullPrepaid(null_service_prepaid!=0);
     service.setLinkByDefault(jLinkByDefault.isSelected());
     service.setDynamic(jIsDynamic.isSelected());

     // In tariff mode nothing is saved. The service is marked non-fictive and the caller takes it
     // through getService after ok() returns true.
     if (show_mode==MODE_TARIFF) {
      service.setFictive(false);
      res = 1;
      setVisible(false);
      dispose();
      return;
     }

    // The dialog closes with res 1 once Save returns.
    service.Save(urfa,log);
      res = 1;
      setVisible(false);
      dispose();
    }

    /**
     * Returns the edited object, including changes from the table buttons and any fields written
     * before a failed Ok.
     */
    public IPtrafficService getService() {return service;}

    /**
     * Table edits were made directly on the service object, so they remain in it after Cancel;
     * only res tells the caller to ignore them.
     */
    private void jButton_Cancel_actionPerformed() {
      res = 0;
      setVisible(false);
      dispose();
    }

/**
 * With f equal to BOTH the component is added using gbc as it stands, with no label; any other
 * value falls back to the labelled overload.
 */
private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target,int f) {
         if (f==GridBagConstraints.BOTH) {
             gbl.setConstraints(c,gbc);
             target.add(c);
         }
         else {
             addLabeledComponentToGBL(name,c,gbl,gbc,target);
         }
}

/**
 * The label gets a clone of the constraints with width 1 and weight 0, so extra width goes to the
 * component. A null component is replaced by an empty label so the row still has two cells.
 */
private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target) {
         JLabel l = new JLabel(name);
         GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
         gbcLabel.insets = new Insets(2,2,2,0);
         gbcLabel.gridwidth = 1;
         gbcLabel.weightx = 0;
         if (c==null) c = new JLabel("");
         gbl.setConstraints(l, gbcLabel);
         target.add(l);
         gbl.setConstraints(c, gbc);
         target.add(c);
}

/**
 * Returns fixed insets from getInsets; used with (1,10,10,10) for the two inner panels.
 */
static class InsetPanel extends JPanel {
  Insets i;
  InsetPanel(Insets i) { this.i = i; }
  public Insets getInsets() { return i; }
}


}
