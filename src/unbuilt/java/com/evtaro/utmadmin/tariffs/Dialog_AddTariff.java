/*
 * Modal dialog that creates or edits a tariff plan through a URFA client. Both constructors only
 * pick the owner window, then _ctor stores shared state and runs init, which builds the parameter
 * form and, when tp.ok() holds, loads the plan and adds a services table with Add, Del and Edit
 * buttons. Service actions change the plan through urfa and then call _refresh_table, which
 * reloads tp and notifies the table model. Ok validates the fields, writes them into tp, saves it,
 * refreshes the owning tariffs panel and sets res so that ok() reports success.
 */
package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.BTComboBox;
import com.evtaro.utmadmin.services.Dialog_DialupService;
import com.evtaro.utmadmin.services.Dialog_HotspotService;
import com.evtaro.utmadmin.services.Dialog_IPtrafficService;
import com.evtaro.utmadmin.services.Dialog_OnceService;
import com.evtaro.utmadmin.services.Dialog_PeriodicService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.ServiceType;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties;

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

public class Dialog_AddTariff extends JDialog
{
  Language lang; //Объект с набором текстовых сообщений ул-ва
  private URFAClient urfa; //Объект URFA-соединения
  private Logger log; //Объект лога
  
  /**
   * The plan being added or edited; only its ID comes from the constructor, and the table model
   * reads its service list directly.
   */
  TariffPlan tp;

  private JPanel jPanel;
  private JPanel jPanel_up;
  private JPanel jPanel_down;

  private JPanel jPanel_down_up;
  private JPanel jPanel_down_down;
  
  
  private JTextField jID;
  private JTextField jName;
  private JTextField jExpireDate;
  private JButton jExpireDateSelect;
  private JTextField jCreateDate;
  private JTextField jChangeDate;
  private JTextField jWhoCreate;
  private JTextField jWhoChange;
  private BTComboBox jIsBlocked;
  private JCheckBox jIsBalanceRollover;
  
  
  private JTableX jTable;
  private JScrollPane jScrollPane;
  /**
   * Reads rows straight from tp, so after tp is reloaded a data-changed event is enough to show
   * the new services.
   */
  private TableModel table_model;
  Vector column_names;
  
  private JButton jButton_Add;
  private JButton jButton_Del;
  private JButton jButton_Edit;
  
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  
  /**
   * Also sets the width of the vertical spacer and is passed to the service picker.
   */
  private final static int width=300;
  /**
   * Used both to display dates and to parse the expiry field back in Ok, so the two must stay in
   * the same format.
   */
  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  private final static Dimension vskip=new Dimension(width,10);

  /**
   * Stays 0 until Ok completes; Cancel sets it back to 0.
   */
  private int res;
  private int show_mode = 0;
  private JFrameX parent_frame;
  private JDialog parent_dialog;
  /**
   * Must be a TabPanel_Tariffs, because Ok casts it to refresh that panel's table.
   */
  JPanel parent_panel;
  
 
  /**
   * True only when Ok went through validation and Save.
   */
  public boolean ok() {
    return res!=0;
  }

  /**
   * The fields are set before init because init reads lang, urfa and tp. If init throws, the error
   * is logged and pack is skipped.
   */
  private void _ctor(JFrameX parent, Language l, URFAClient client, int mode, int tp_id,JPanel t_panel,JDialog dlg) 
  {
    setResizable(false);
    lang=l;
    show_mode = mode;
    urfa = client;
    parent_panel = t_panel;
    parent_frame = parent;
    log = new Logger(this);
    tp = new TariffPlan();
    tp.setID(tp_id);

    try  {
      init();
      pack();
    } catch(Exception ex) {
      log.log(0,"Error add/edit tariff plan: "+ex.getMessage());
      ex.printStackTrace();
    }
  }
  
  
  /**
   * Owned by another dialog and modal, so it blocks that dialog until closed.
   */
  public Dialog_AddTariff(JFrameX parent, String title,Language l, URFAClient client, int mode, int tp_id,JPanel t_panel,JDialog dlg) 
  {
    super(dlg,title,true);
    _ctor(parent,l,client,mode,tp_id,t_panel,dlg);
  }
  
  
 
  /**
   * Owned by the main frame and modal.
   */
  public Dialog_AddTariff(JFrameX parent, String title,Language l, URFAClient client, int mode, int tp_id,JPanel t_panel) {
    super(parent,title,true);
    _ctor(parent,l,client,mode,tp_id,t_panel,null);
  }


  //--------------------------------------------------------------------------
  private void init() throws Exception
  {
    // One constraints object is reused for every row: gridwidth REMAINDER ends a row, while 1
    // leaves room for the next field on the same row. For example, "Created on" uses 1 and
    // "Modified on" uses REMAINDER, so both share one row.
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0D;

    gbc.insets = new Insets(0,0,0,0);
    // Passed to InsetPanel, which returns it as fixed padding: 1 on top and 10 on the other sides.
    Insets insets=new Insets(1,10,10,10);
    
    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout(5,5));
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Tariff plan parameters")));

    jPanel_up = new InsetPanel(insets);
    jPanel_down = new InsetPanel(insets);
    jPanel.add(jPanel_up, BorderLayout.NORTH);
    jPanel.add(jPanel_down, BorderLayout.CENTER);

    jPanel_up.setLayout(gbl);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    
    // An empty label with a 10-pixel-high rigid area acts as a top spacer row.
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);
    
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    jID=new JTextField("0");
    jID.setEditable(false);
    addLabeledComponentToGBL(lang.syn_for("Tariff ID"),jID,gbl,gbc,jPanel_up);
    
    jName=new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Tariff name"),jName,gbl,gbc,jPanel_up);

    // Audit fields exist only for a loaded plan; the later setText calls sit under the same check,
    // since these fields stay null otherwise.
    if (tp.ok()) {
    	
    jCreateDate=new JTextField();
    jCreateDate.setEditable(false);
    gbc.gridwidth=1;
    addLabeledComponentToGBL(lang.syn_for("Created on"),jCreateDate,gbl,gbc,jPanel_up);

    jChangeDate=new JTextField();
    jChangeDate.setEditable(false);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Modified on"),jChangeDate,gbl,gbc,jPanel_up);

    jWhoCreate=new JTextField();
    jWhoCreate.setEditable(false);
    gbc.gridwidth=1;
    addLabeledComponentToGBL(lang.syn_for("Created by"),jWhoCreate,gbl,gbc,jPanel_up);
    
    jWhoChange=new JTextField();
    jWhoChange.setEditable(false);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Modified by"),jWhoChange,gbl,gbc,jPanel_up);
    }

    
    // The default expiry is one year from now, so opening the dialog on 5 March gives 5 March of
    // the next year. A loaded plan overwrites it below.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.YEAR, 1);
    
    jExpireDate=new JTextField(dformat.format(cal.getTime()));
    jExpireDate.setEditable(false);
    gbc.gridwidth=1;
    addLabeledComponentToGBL(lang.syn_for("Expires on"),jExpireDate,gbl,gbc,jPanel_up);

    jExpireDateSelect=new JButton(lang.syn_for("Select"));
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    // The f=1 variant adds the button without a label, filling the rest of the expiry row.
    addLabeledComponentToGBL("",jExpireDateSelect,gbl,gbc,jPanel_up,1);

    // created but not placed on the panel
    jIsBlocked=new BTComboBox(lang,true);
    gbc.gridwidth=1;

    
    jIsBalanceRollover=new JCheckBox("");
    jIsBalanceRollover.setSelected(false);
    gbc.gridwidth=1;
    addLabeledComponentToGBL(lang.syn_for("Balance rollover"),jIsBalanceRollover,gbl,gbc,jPanel_up);
    
    
    gbc.gridwidth=GridBagConstraints.REMAINDER;

    
    // The ID is shown even for a new plan, using the constructor value.
    jID.setText(tp.getID()+"");
    if (tp.ok()) {
      // Upload fills tp from the server, and every getter below relies on it having run first.
      tp.Upload(urfa,log);
      jName.setText(tp.getName());
      jCreateDate.setText(dformat.format(tp.getCreateDate()));
      jWhoCreate.setText(tp.getWhoCreateS());
      jChangeDate.setText(dformat.format(tp.getChangeDate()));
      jWhoChange.setText(tp.getWhoChangeS());
      jExpireDate.setText(dformat.format(tp.getExpireDate()));
      // The combo box only mirrors the loaded value; Ok takes the block value from tp, not from
      // this control.
      jIsBlocked.setSelectedBlock(tp.getBlock());
      // The rollover flag is stored as an int, and only 1 means checked.
      jIsBalanceRollover.setSelected(tp.getBalanceRollover()==1);
    }
    
    //TabPanel объекты
    if (tp.ok())
    {
      // The services section and its buttons exist only for a loaded plan, so their listeners
      // below use the same check.
      jPanel_down.setLayout(new BorderLayout(5,5));
      //Создаем панели
      jPanel_down_up=new JPanel();
      jPanel_down_up.setLayout(new BorderLayout(0,0));
      jPanel_down_down=new JPanel();
      jPanel_down_down.setLayout(new BorderLayout(0,0));
      //Добавляем панели
      jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
      jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);
      //Объекты
      JLabel jLabel_border_title=new JLabel(lang.syn_for("Services"));
      jButton_Add=new JButton(lang.syn_for("Add"));
      jButton_Del=new JButton(lang.syn_for("Del"));
      jButton_Edit=new JButton(lang.syn_for("Edit"));
      //Блок кнопок
      JPanel jPanel_1=new JPanel();
      jPanel_1.setLayout(new BorderLayout(0,0));
      jPanel_down_up.add(jPanel_1,BorderLayout.NORTH);
      JPanel jPanel_1l=new JPanel();
      jPanel_1.add(jPanel_1l,BorderLayout.WEST);
      JPanel jPanel_1r=new JPanel();
      jPanel_1.add(jPanel_1r,BorderLayout.EAST);
      jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));
      jPanel_1l.add(jLabel_border_title);
      jPanel_1r.add(jButton_Add);
      jPanel_1r.add(jButton_Del);
      jPanel_1r.add(jButton_Edit);
      //Создаем таблицу
    	jScrollPane = new JScrollPane();
      jScrollPane.setPreferredSize(new Dimension(300,220));
      jPanel_down_up.add(jScrollPane,BorderLayout.CENTER);
      column_names = new Vector();
      column_names.add(lang.syn_for("SID"));
      column_names.add(lang.syn_for("Service type"));
      column_names.add(lang.syn_for("Service name"));
      column_names.add(lang.syn_for("Comment"));
      // Read-only model with four columns. Edit relies on column 0 holding an Integer service ID
      // and column 1 holding the localized type name.
      table_model = new AbstractTableModel() 
      {
        public void	setValueAt(Object  value, int row, int col) {}
        public String getColumnName(int col) {
          return (String)column_names.get(col);
        }
        public boolean isCellEditable(int rowIndex, int columnIndex) { return false;}
        
        public int getRowCount() {
          return tp.getServices().size();
        }
        
        public int getColumnCount() {
          return 4;
        }
        
        public Object  getValueAt(int row, int col) {
          Vector v = tp.getServices();
          if (v==null) return null;
          // Rows outside the service list give null instead of throwing.
          if ((row<0)||(row>=v.size()))return null;
          if (col==0)
        	  return new Integer(tp.getTariffService(row).getServiceID());
          if (col==1)
        	  return ServiceType.name(tp.getTariffService(row).getServiceType(),lang);
            if (col==2)
          	  return tp.getTariffService(row).getName();
            if (col==3)
              	  return tp.getTariffService(row).getComment();
          return null;
        }
        
      };
    	
      jTable = new JTableX(table_model);
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTable.loadProperties(getClass().getName()+"t1");
      jScrollPane.getViewport().add(jTable);    	
    }
    //TabPanel объекты
    
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    jPanel_Buttons=new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
      jButton_Ok=new JButton(lang.syn_for("Ok"));
      // A blank label acts as a spacer between Ok and Cancel.
      JLabel jLabel_tmp = new JLabel("     ");
      jButton_Cancel=new JButton(lang.syn_for("Cancel"));
      jPanel_Buttons.add(jButton_Ok);
      jPanel_Buttons.add(jLabel_tmp);
      jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
    //-------------------------
    //Listeners
    jButton_Ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_actionPerformed(e);
      }
    });

    jButton_Cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed(e);
      }
    });

    
    jExpireDateSelect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_ExpireDateSelect_actionPerformed(e);
      }
    });
    
    
    // These buttons are created only in the loaded-plan branch, so their listeners are attached
    // under the same check.
    if (tp.ok())
    {
      jButton_Add.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton_Add_actionPerformed(e);
        }
      });

      jButton_Del.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton_Del_actionPerformed(e);
        }
      });

      jButton_Edit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton_Edit_actionPerformed(e);
        }
      });
    }

    
  }
  
  /**
   * The current field text is parsed as the chooser's starting date. Any exception from parsing,
   * choosing or formatting is swallowed, which leaves the field unchanged.
   */
  private void jButton_ExpireDateSelect_actionPerformed(ActionEvent e) {
    DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centers the dialog on screen: with a 1920-wide screen and a 400-wide dialog, x =
    // (1920-400)/2 = 760.
    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);

    try  {
      Date date = dlg.select(dformat.parse(jExpireDate.getText()));
      jExpireDate.setText(dformat.format(date));
    }
    catch(Exception ex) {}
  }
  
  /**
   * Upload refetches the whole plan, services included, while the table is detached from the
   * viewport. The model reads tp, so firing a data change redraws the rows from the new list.
   */
  private void _refresh_table()
  {
    jScrollPane.getViewport().remove(jTable);
    tp.Upload(urfa,log);
    ((AbstractTableModel)table_model).fireTableDataChanged();
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane.getViewport().add(jTable);
  }
  
  private void jButton_Add_actionPerformed(ActionEvent e) {

	  Dialog_ShowServices dlg =
	        new Dialog_ShowServices(parent_frame,
	          lang.syn_for("Select parent service"),lang, urfa,width,
	          0,0,tp.getID());

	  Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension dlg_size=dlg.getSize();
	  dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
	  dlg.setVisible(true);

	  
	  // Nothing changes unless the picker was confirmed, and the table reloads only when
	  // setService reports success.
	  if (dlg.ok()) {
       if (tp.setService(dlg.getService(),urfa,log))
         _refresh_table();
	  }

  }

  private void jButton_Del_actionPerformed(ActionEvent e) {
    // The selected view row is used directly as the index into the plan's service list; -1 means
    // no selection.
    int row_id=jTable.getSelectedRow();
    if (row_id<0)return;
    if (tp.removeService(row_id,urfa,log))
     _refresh_table();
  }

  private void jButton_Edit_actionPerformed(ActionEvent e) {
    int row_id=jTable.getSelectedRow();
    if (row_id<0)return;
    // The service type is recovered by parsing the localized name in column 1 back through
    // ServiceType.parse, and the service ID is unboxed from column 0. Types 1 to 6 each open their
    // own editor in mode 1 with that ID; any other value opens nothing.
    int service_type=ServiceType.parse((String)table_model.getValueAt(row_id, 1),lang);
    int sid=((Integer)table_model.getValueAt(row_id, 0)).intValue();
    if (service_type == 1) {
      Dialog_OnceService dlg =
          new Dialog_OnceService(parent_frame,
            lang.syn_for("Edit..."), lang, urfa, 1,sid, "", "",false);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
      }
      if (service_type == 2) {
        Dialog_PeriodicService dlg =
          new Dialog_PeriodicService(parent_frame,
          lang.syn_for("Edit..."), lang, urfa,1, sid, "", "",false);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
      } else if (service_type == 3) {
        Dialog_IPtrafficService dlg =
            new Dialog_IPtrafficService(parent_frame,
              lang.syn_for("Edit..."),lang, urfa, 1, sid, "","",false);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
      } else if (service_type == 4) {
        Dialog_HotspotService dlg =
            new Dialog_HotspotService(parent_frame,
              lang.syn_for("Edit..."), lang, urfa, 1, sid, "", "", false);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
      } else if (service_type == 6) {
        DlgVoIPProperties dlg =
            new DlgVoIPProperties(parent_frame,
              urfa, lang, 1, sid, "", "", false);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        
      } else if (service_type == 5) {
        Dialog_DialupService dlg =
            new Dialog_DialupService(parent_frame,
              lang.syn_for("Edit..."), lang, urfa,1, sid, "", "", false);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
      }
    
    // The table reloads after every Edit, whatever the editor did.
    _refresh_table();
  }
  
  //--------------------------------------------------------------------------
  private void jButton_Ok_actionPerformed(ActionEvent e) {
    // Checks run in order: name, then expiry text, then date parse. Each failure logs at level 1
    // and returns with the dialog still open and res unchanged. The name is already copied into tp
    // when a date check fails.
    if (jName.getText().length()==0) {
      log.log(1,"Tariff name is empty");
      return;
    }
    
    tp.setName(jName.getText());
    
    if (jExpireDate.getText().length()==0) {
      log.log(1,"Expire date is empty");
      return;
    }
        
    Date expire_date;
    try{expire_date=dformat.parse(jExpireDate.getText());}catch(Exception ex){log.log(1,"Error expire date");return;}
    
    tp.setExpireDate(expire_date);
    
    // A new plan is saved unblocked; an existing plan keeps its loaded blocked state.
    tp.setBlock(tp.ok() ? tp.getBlock() : 0);
    
    if(jIsBalanceRollover.isSelected())
    	tp.setBalanceRollover(1);
    else
    	tp.setBalanceRollover(0);
    
    // After Save returns, the parent tariff table is refreshed, and res becomes 1 before the
    // dialog closes.
    tp.Save(urfa,log,lang);
    
    //update tariff table
    ((TabPanel_Tariffs)parent_panel).refresh_table();
    
    res = 1;
    setVisible(false);
    dispose();
  }
  
  //--------------------------------------------------------------------------
  private void jButton_Cancel_actionPerformed(ActionEvent e) {
    // Marks the dialog as not confirmed and closes it without touching tp.
    res = 0;
    setVisible(false);
    dispose();
  }
  
  
  /**
   * The label gets a copy of the constraints with gridwidth 1 and weightx 0, so only the component
   * stretches. The caller's gridwidth, applied to the component, decides whether the row ends. A
   * null component is replaced with an empty label so the grid cells stay in place.
   */
  private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
  {
    JLabel l=new JLabel(name);

    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0D;

    if (c==null) c=new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  
  /**
   * f equal to 1 adds the component without a label; any other value falls back to the labeled
   * version.
   */
  private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target,int f)
  {
    if (f==1)
    {
      gbl.setConstraints(c,gbc);
      target.add(c);
    }
    else addLabeledComponentToGBL(name,c,gbl,gbc,target);
  }
  
  /**
   * Returns the fixed insets given at construction instead of computing them from a border.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    InsetPanel(Insets i)
    {
      this.i=i;
    }
    public Insets getInsets()
    {
      return i;
    }
  }
}
