/*
 * A modal Swing dialog that creates or edits one telephony service link for a user account, with
 * its block state, accounting period, start and end dates, recalculation flags and a list of
 * telephone numbers. The constructor fills a TelephonyServiceLink from the passed ids and, when
 * slink.ok() is true, uploads its stored fields through the URFA client before init builds and
 * fills the form. The numbers table has no copy of its own: its model reads slink's number list,
 * and the Add, Del and Edit handlers change that list and then rebuild the table. OK copies the
 * form back into slink and calls Save. The caller reads ok() after the dialog closes to learn
 * whether the save went through.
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class Dialog_TelephonyServiceLink extends JDialog
{
    private Language  lang;
    private URFAClient urfa;
    private Logger           log;
    /**
     * The one link object that every part of the dialog reads and writes; it must be set up before
     * init, because the table model and the Service lookup both read from it.
     */
    TelephonyServiceLink slink;
  
    private JFrameX          parent_frame;
  
    private JPanel      jPanel;
    private JPanel      jPanel_up;
    private JPanel      jPanel_down;
  
    private JPanel      jPanel_down_up;
    private JPanel      jPanel_down_down;

    private BTComboBox  jIsBlocked;
    private JTextField  jDiscountPeriod;
    private JButton     jDPBtn;
    private JTextField  jStartDate;
    private JButton     jStartDateSelect;
    private JTextField  jStopDate;
    private JButton     jStopDateSelect;
    private JCheckBox   jUnabon;
    private JCheckBox   jUnprepay;
  
    private JTableX       jTable;
    private JScrollPane   jScrollPane;
    private TableModel    table_model;
    /**
     * Header labels for the four table columns; column 2 holds passwords and gets the masking
     * renderer.
     */
    Vector           column_names;

    private JButton     jButton_Add;
    private JButton     jButton_Del;
    private JButton     jButton_Edit;

    private JPanel      jPanel_buttons;
    
    private JButton     jButton_Ok;
    private JButton     jButton_Cancel;
  
    private static final int width = 500;
    private static final Dimension vskip = new Dimension(width, 10);
    
    /**
     * One MEDIUM date format in the default locale is used both to write dates into the read-only
     * fields and to parse them back in OK and the date selectors, so field text always round-trips
     * through the same format.
     */
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    
    /**
     * Only compared against 1000: for a loaded link, values of 1000 or more also lock the date
     * fields.
     */
    private int show_mode;
    
    /**
     * Stays 0 until a save succeeds and is then set to 1; Cancel sets it back to 0.
     */
    private int     res;
    public  boolean  ok() { return res != 0; }
    
    /**
     * Passes a tariff link id of 0, so the accounting period row is shown and a valid period is
     * required on OK.
     */
    public Dialog_TelephonyServiceLink(JFrameX parent,String title,Language _lang, URFAClient _urfa, int mode, int _slink, int _uid, int _aid, int _sid)
      { this(parent, title, _lang, _urfa, mode, _slink, _uid, _aid, _sid, 0); }


    /**
     * Errors from init are printed and logged rather than thrown, so the caller still gets a
     * dialog object, possibly built only in part.
     */
    public Dialog_TelephonyServiceLink(JFrameX parent,String title,Language _lang, URFAClient _urfa, int mode, int _slink, int _uid, int _aid, int _sid, int _tplink)
    {
      super(parent, title, true);
      // pack() below replaces this size with the preferred size; 600x460 remains only when init
      // throws before pack runs.
      this.setSize(600,460);
      lang=_lang;
      urfa = _urfa;
      parent_frame = parent;
      log = new Logger(this);
      show_mode = mode;
      res = 0;
      slink = new TelephonyServiceLink();
      slink.setSlinkID(_slink);
      slink.setUID(_uid);
      slink.setAID(_aid);
      slink.setSID(_sid);
      slink.setTariffLinkID(_tplink);
      // The upload must come before init, because init fills the fields from slink and looks up
      // the service by slink's service id.
      if (slink.ok())
      {
        slink.Upload(urfa, log);
        if (slink.getTariffID() != 0)
        {
          setTitle(getTitle()+" (parent sid="+slink.getParentID()+")");
        }
      }
      
      try
      {
        init();
        pack();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        log.log(0,"Error telephony service link: "+ex.getMessage());
      }
    }
    
    private void init() throws Exception
    {
        getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
        
        GridBagLayout       gbl = new GridBagLayout();
        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.weightx=1.0;
        gbc.insets = new Insets(0,0,0,0);
        Insets  insets = new Insets( 1,10,10,10);
        
        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5,5));
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-traffic service link parameters")));
        jPanel_up = new InsetPanel(this,insets);
        jPanel_down = new InsetPanel(this,insets);
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel.add(jPanel_down, BorderLayout.CENTER);
          
        jPanel_up.setLayout(gbl);
        // служебные элементы 
        gbc.gridwidth=1;
        // Five 30x3 rigid areas and a closing 20x3 area make up the first grid row and fix six
        // column widths, so that later rows built as label, three-column field and REMAINDER
        // button line up.
        Dimension wd = new Dimension(30,3);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel_up, 1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel_up, 1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel_up, 1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel_up, 1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel_up, 1);
        // табуляция 
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",Box.createRigidArea(new Dimension(20,3)),gbl, gbc, jPanel_up, 1);
        
        // The block selector is preset from a loaded link in init and read by the OK handler
        // through getSelectedBlock.
        jIsBlocked= new BTComboBox(lang, true);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // An empty label spanning the whole row acts as a vertical spacer.
        addLabeledComponentToGBL("",new JLabel(),gbl, gbc, jPanel_up,1);
        Service service = Service.getService(slink.getSID(), urfa, log, true);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Service name"), new JLabel(service.getName()), gbl, gbc, jPanel_up);
        jDiscountPeriod = new JTextField("");
        jDiscountPeriod.setEditable(false);
        gbc.gridwidth = 3;
        // The accounting period field and its Select button appear only when there is no tariff
        // link id; with a tariff link, OK accepts an empty period as 0.
        if (slink.getTariffLinkID() == 0)
        {
          addLabeledComponentToGBL(lang.syn_for("Accounting period"),jDiscountPeriod, gbl, gbc, jPanel_up);
        }
        jDPBtn = new JButton(lang.syn_for("Select"));
        gbc.gridwidth =  GridBagConstraints.REMAINDER;
        if (slink.getTariffLinkID() == 0)
        {
          addLabeledComponentToGBL("",jDPBtn, gbl, gbc, jPanel_up, 1);
        }
        // A new link starts on today's date; the end date field stays empty, which OK reads as the
        // infinity date.
        Calendar cal = Calendar.getInstance();
        jStartDate = new JTextField(dformat.format(cal.getTime()));
        jStartDate.setEditable(false);
        gbc.gridwidth = 3;
        addLabeledComponentToGBL(lang.syn_for("Start date"),jStartDate, gbl,gbc, jPanel_up);
        jStartDateSelect = new JButton(lang.syn_for("Select"));
        gbc.gridwidth =  GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",jStartDateSelect, gbl, gbc, jPanel_up, 1);
        jStopDate = new JTextField();
        jStopDate.setEditable(false);
        gbc.gridwidth = 3;
        addLabeledComponentToGBL(lang.syn_for("End Date"),jStopDate, gbl,gbc, jPanel_up);
        jStopDateSelect = new JButton(lang.syn_for("Select"));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",jStopDateSelect, gbl,gbc, jPanel_up, 1);
  
        jUnabon = new JCheckBox(lang.syn_for("Recalculate recurring fee"), false);
        gbc.gridwidth = 3;
        addLabeledComponentToGBL("",jUnabon, gbl, gbc, jPanel_up, 1);
        jUnprepay = new JCheckBox(lang.syn_for("Recalculate prepaid resources"), false);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",jUnprepay, gbl, gbc, jPanel_up, 1);
  
        jPanel_down.setLayout(new BorderLayout(5,5));
        jPanel_down_up = new JPanel();
        jPanel_down_up.setLayout(new BorderLayout(0,0));
        jPanel_down_down = new JPanel();
        jPanel_down_down.setLayout(new BorderLayout(0,0));
  
        jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
        jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);
        
        JLabel jLabel_border_title = new JLabel(lang.syn_for("Telephony numbers"));
        jButton_Add = new JButton(lang.syn_for("Add"));
        jButton_Del = new JButton(lang.syn_for("Del"));
        jButton_Edit = new JButton(lang.syn_for("Edit"));
        JPanel jPanel_1 = new JPanel();
        jPanel_1.setLayout(new BorderLayout(0,0));
        jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);
        
        JPanel jPanel_1l = new JPanel();
        jPanel_1.add(jPanel_1l, BorderLayout.WEST);
        JPanel jPanel_1r = new JPanel();
        jPanel_1.add(jPanel_1r, BorderLayout.EAST);
        jPanel_1r.setLayout(new BoxLayout(jPanel_1r,BoxLayout.X_AXIS));
        jPanel_1l.add(jLabel_border_title);
        jPanel_1r.add(jButton_Add);
        jPanel_1r.add(jButton_Del);
        jPanel_1r.add(jButton_Edit);
        
        jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize(new Dimension(width,220));
        jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);
        
        column_names = new Vector();
        column_names.add(lang.syn_for("Number"));
        column_names.add(lang.syn_for("Login"));
        column_names.add(lang.syn_for("Password"));
        column_names.add(lang.syn_for("Allowed CID"));
        // Cells cannot be edited in place. Changes go only through the Add/Edit dialogs. The rows
        // are read from slink's number list, so the table shows it after every change.
        table_model = new DefaultTableModel (new Vector(),column_names)
        {
          public boolean isCellEditable(int rowIndex, int mColIndex) { return false; }
          // Overriding the row count and cell values makes the model read slink directly, so the
          // empty Vector passed to the constructor never supplies data.
          public int getRowCount() { return slink.getNumbersCount(); }
          // Columns 0 to 2 map to number, login and password; every other index falls through to
          // the allowed CID.
          public Object getValueAt(int row, int col) { return col==0 ? slink.getNumberNumber(row) : col==1 ? slink.getNumberLogin(row) : col==2 ? slink.getNumberPassword(row) : slink.getNumberCID(row); }
        };
        _create_table();
  
        getContentPane().add(jPanel,BorderLayout.NORTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

        jPanel_buttons = new JPanel();
        jPanel_buttons.setLayout(new BoxLayout(jPanel_buttons,BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("OK"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_buttons.add(jButton_Ok);
        jPanel_buttons.add(jLabel_tmp);
        jPanel_buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_buttons,BorderLayout.SOUTH);
    
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
  
        // данные из объекта связи 
        if (slink.ok())
        {
          // For a loaded link the block, period and recalculation controls are filled and then
          // disabled, leaving only the dates and the number list editable.
          jIsBlocked.setSelectedBlock(slink.getBlock());
          jDiscountPeriod.setText(""+slink.getAPID());
          jStartDate.setText(dformat.format(slink.getStartDate()));
          // The infinity date is shown as an empty field, and OK turns an empty field back into
          // Common.infinity_date.
          if (Common.isInfinityDate(slink.getExpireDate()))
          {
            jStopDate.setText("");
          }
          else
          {
            jStopDate.setText(dformat.format(slink.getExpireDate()));
          }
          jUnabon.setSelected(slink.isUnabon());
          jUnprepay.setSelected(slink.isUnprepay());
          jIsBlocked.setEnabled(false);
          jDPBtn.setEnabled(false);
          jUnabon.setEnabled(false);
          jUnprepay.setEnabled(false);
          if (show_mode >= 1000)
          {
            jStopDate.setEnabled(false);
            jStopDateSelect.setEnabled(false);
            jStartDate.setEnabled(false);
            jStartDateSelect.setEnabled(false);
          }
        }
        // слушатели событий 
        jDPBtn.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { Button_SelectDP_actionPerformed(); } });
        jButton_Ok.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { Button_Ok_actionPerformed(); } });
        jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { Button_Cancel_actionPerformed(); } });
        jStartDateSelect.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { Button_StartDateSelect_actionPerformed(); } });
        jStopDateSelect.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { Button_StopDateSelect_actionPerformed(); } });
        jButton_Add.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { jButton_Add_actionPerformed(); } });
        jButton_Del.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { jButton_Del_actionPerformed(); } });
        jButton_Edit.addActionListener(new java.awt.event.ActionListener()
          { public void actionPerformed(ActionEvent e) { jButton_Edit_actionPerformed(); } });
    }

    /**
     * Each call builds a new JTableX over the shared model and restores column settings under the
     * key of the class name plus "t1"; the password renderer has to be installed again on every
     * new table.
     */
    private void _create_table()
    {
      jTable = new JTableX(table_model);
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTable.loadProperties(this.getClass().getName()+"t1");
      jScrollPane.getViewport().add(jTable);
      CustomRenderer    custom = new CustomRenderer(this);
      TableColumnModel  tableColumnModel = jTable.getColumnModel();
      tableColumnModel.getColumn(2).setCellRenderer(custom);
    }

    /**
     * The table is refreshed by replacing it in the viewport with a new one, so any row selection
     * is lost after a change.
     */
    private void _refresh_table()
    {
      jScrollPane.getViewport().remove(jTable);
      _create_table();
    }
    
    /**
     * Masks a cell by showing one asterisk per character of its value, for example "secret"
     * becomes "******".
     */
    static class CustomRenderer extends DefaultTableCellRenderer
    {
      private final Dialog_TelephonyServiceLink dialog;
      CustomRenderer(Dialog_TelephonyServiceLink dialog) { this.dialog = dialog; }
      public Component getTableCellRendererComponent(JTable table,Object  value, boolean  isSelected, boolean  hasFocus,int  row, int  column)
      {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, column);
        JLabel jPassword = (JLabel)comp;
        // The cast means every password cell must hold a String.
        int sz = ((String)value).length();
        String val = "";
        while (sz-- > 0) val += "*";
        jPassword.setText(val);
        return jPassword;
      }
    }
    
    /**
     * The chooser opens on the date now in the field; any exception from parsing or selection is
     * swallowed and the field keeps its text.
     */
    private void Button_StartDateSelect_actionPerformed()
    {
      DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
      Dimension    screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension    dlg_size = dlg.getSize();
      // Centers the chooser on screen; for example, a 1920x1080 screen and a 300x250 dialog give
      // the location (810, 415).
      dlg.setLocation((screen_size.width  - dlg_size.width) /2, (screen_size.height - dlg_size.height)/2);
      try
      {
        Date date = dformat.parse(jStartDate.getText());
        date = dlg.select(date);
        jStartDate.setText(dformat.format(date));
      } 
      catch (Exception ex) {}
    }
    
    /**
     * An empty end date opens the chooser on the infinity date, and choosing the infinity date
     * clears the field again.
     */
    private void Button_StopDateSelect_actionPerformed()
    {
      DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
      Dimension    screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension    dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width  - dlg_size.width) /2, (screen_size.height - dlg_size.height)/2);
      try
      {
        Date    date;
        if (jStopDate.getText().length() == 0) date = dlg.select(Common.infinity_date);
        else date = dlg.select(dformat.parse(jStopDate.getText()));
        if (Common.isInfinityDate(date))
        {
          jStopDate.setText("");
        }
        else
        {
          jStopDate.setText(dformat.format(date));
        }
      } 
      catch (Exception ex) {}
    }
    
    /**
     * The chosen period's APID is written into the read-only field as a number, which OK later
     * parses back.
     */
    private void Button_SelectDP_actionPerformed()
    {
      Dialog_DiscountPeriods    dlg = new Dialog_DiscountPeriods(this, lang.syn_for("Select discount period"), lang, urfa);
      Dimension    screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension    dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width  - dlg_size.width) /2, (screen_size.height - dlg_size.height)/2);
      dlg.setVisible(true);
      if (dlg.ok())
      {
        jDiscountPeriod.setText(""+dlg.getAPID());
      }
    }
    
    /**
     * Opens the number dialog in mode 0 with id 0 and empty values; the table is rebuilt only when
     * slink accepts the new number.
     */
    private void jButton_Add_actionPerformed()
    {
      Dialog_AddTelNumber dlg = new Dialog_AddTelNumber(this, lang.syn_for("Add telephony number"), lang, urfa, 0, 0, "", "", "", "");
      Dimension    screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension    dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width  - dlg_size.width) /2, (screen_size.height - dlg_size.height)/2);
      dlg.setVisible(true);
      if (dlg.ok())
      {
        if (slink.setNumber(dlg.getID(), dlg.getNumber(), dlg.getLogin(), dlg.getPassword(), dlg.getCID()))
        {
          _refresh_table();
        }
      }
    }
    
    /**
     * The selected row index is passed as the index into slink's number list; with no selection
     * the handler does nothing.
     */
    private void jButton_Del_actionPerformed()
    {
      int    row_id = jTable.getSelectedRow();
      if (row_id < 0) return;
      if (slink.removeNumber(row_id, urfa, log))
      {
        _refresh_table();
      }
    }
    
    /**
     * An edit is applied as a remove and then a set. setNumber runs only after removeNumber
     * succeeds, and the table is rebuilt only when both succeed.
     */
    private void jButton_Edit_actionPerformed()
    {
      int row = jTable.getSelectedRow();
      Dialog_AddTelNumber dlg = new Dialog_AddTelNumber(this, lang.syn_for("Edit telephony number"), lang, urfa, 1, 
        slink.getNumberID(row), 
        slink.getNumberNumber(row),
        slink.getNumberLogin(row),
        slink.getNumberPassword(row),
        slink.getNumberCID(row)
      );
      Dimension    screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension    dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width  - dlg_size.width) /2, (screen_size.height - dlg_size.height)/2);
      dlg.setVisible(true);
      if (dlg.ok())
      {
        if (slink.removeNumber(row, urfa, log))
        {
          if (slink.setNumber(dlg.getID(), dlg.getNumber(), dlg.getLogin(), dlg.getPassword(), dlg.getCID()))
          {
            _refresh_table();
          }
        }
      }
    }
    
    /**
     * Fields are applied in the order block, period, dates, flags, then Save. Any check that fails
     * returns early, leaving the dialog open with res still 0.
     */
    private void Button_Ok_actionPerformed()
    {
      Boolean  block = new Boolean(false);
      Boolean  unabon = new Boolean(false);
      Boolean  unprepay = new Boolean(false);
      Boolean  admin = new Boolean(false);
      jIsBlocked.getSelectedBlock(block, unabon, unprepay, admin);
      if (block)
      {
        // An admin block on the link cannot be replaced by a non-admin block; for example,
        // choosing an ordinary block for an admin-blocked link logs the message and keeps the
        // dialog open.
        if (!admin && Block.isAdminBlock(slink.getBlock()))
        {
          log.log(1,"You cant set non-admin block.");
          return;
        }
        slink.setBlock(true, unabon, unprepay);
      }
      else if (!slink.ok())
      {
        // A new link is saved unblocked, with both recalculation flags cleared; an existing link
        // keeps the block it was loaded with.
        slink.setBlock(false, false, false);
      }
      // The period defaults to 0. A parse failure is fatal only without a tariff link; for
      // example, an empty field with tariff link id 5 throws NumberFormatException, apid stays 0
      // and saving goes on.
      int apid = 0;
      try
      {
        apid = Integer.valueOf(jDiscountPeriod.getText()).intValue();
      }
      catch (Exception ex)
      {
        if (slink.getTariffLinkID() == 0)
        {
          log.log(1,lang.syn_for("Accounting period is not defined"));
          return;
        }
      }
      slink.setAPID(apid);
      Date start_date, stop_date;
      try
      {
        // A start date that cannot be parsed, or a non-empty end date that cannot be parsed, logs
        // the error and keeps the dialog open.
        start_date = dformat.parse(jStartDate.getText());
        if (jStopDate.getText().length() == 0)  stop_date = Common.infinity_date;
        else stop_date = dformat.parse(jStopDate.getText());
      }
      catch (Exception ex)
      {
        log.log(1,"Error date format: "+ex.getMessage());
        return;
      }

      slink.setStartDate(start_date);
      slink.setExpireDate(stop_date);
      slink.setUnabon(jUnabon.isSelected());
      slink.setUnprepay(jUnprepay.isSelected());
  
      // Only -1 counts as failure and keeps the dialog open; every other result closes it with res
      // set to 1.
      int save_result = slink.Save(urfa, log, lang);
      if (save_result == -1) return;

      res = 1;
      setVisible(false);
      dispose();
    }

    /**
     * Closes the dialog without applying the form fields to slink.
     */
    private void Button_Cancel_actionPerformed()
    {
      res = 0;
      setVisible(false);
      dispose();
    }

    /**
     * Adds a zero-weight label in a single column with small insets, then the component with the
     * caller's constraints. gbc is cloned so the caller's copy stays as it was.
     * GridBagLayout.setConstraints stores a copy, so callers can go on changing gbc between calls.
     */
    private void addLabeledComponentToGBL (String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
    {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth=1;
        gbcLabel.weightx=0.0;
        // A null component becomes an empty label so that the cell still takes up its grid space.
        if (c==null) c = new JLabel("");
        gbl.setConstraints(l,gbcLabel);
        target.add(l);
        gbl.setConstraints(c,gbc);
        target.add(c);
        return;
    }
    
    /**
     * When f is 1 the component is added alone, with no label cell; any other value goes through
     * the labeled form above.
     */
    private void addLabeledComponentToGBL (String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target, int f)
    {
      if (f == 1)
      {
        gbl.setConstraints(c,gbc);
        target.add(c);
      }
      else
      {
        addLabeledComponentToGBL(name, c, gbl, gbc, target);
      }
    }
    
    /**
     * A panel that reports fixed insets, giving its children a margin; init passes 1 on top and 10
     * on the other sides.
     */
    static class InsetPanel extends JPanel
    {
      InsetPanel(Dialog_TelephonyServiceLink dialog, Insets insets) { i = insets; this.dialog = dialog; }
      public Insets getInsets() { return i; }
      private final Dialog_TelephonyServiceLink dialog;
      Insets i;
}
    
}
