/*
 * Modal Swing dialog that creates or edits one periodic service link against the URFA server. The
 * constructor fills a PeriodicServiceLink with the given ids, loads its stored data when
 * slink.ok() holds, and then builds the form in init. The Select buttons open nested dialogs and
 * write their result into read-only text fields. OK parses those fields back into the link, saves
 * it through URFA and sets res, which the caller reads through ok() once the modal dialog returns.
 * In both directions an empty end-date field stands for Common.infinity_date.
 */
package com.evtaro.utmadmin.slinks;

import com.evtaro.common.Common;
import com.evtaro.common.DateChooser;
import com.evtaro.common.JFrameX;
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
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_PeriodicServiceLink extends JDialog {
  private Language       lang;
  private URFAClient     urfa;
  private Logger                log;
  private PeriodicServiceLink   slink;
  private JFrameX      parent_frame;
  /**
   * One static medium-style format shared by all instances, used both to show dates in the fields
   * and to parse them back, so text written by format is what parse later reads.
   */
  private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * True only after Button_Ok_actionPerformed reaches its end and sets res to 1; cancel, closing
   * the window or an early return in the OK handler leave it false.
   */
  public boolean ok() { return res != 0; }
  
  /**
   * Passes a tariff link id of 0, so the accounting period row is shown and a number is required
   * in it on OK.
   */
  public Dialog_PeriodicServiceLink(
    JFrameX parent,
    String title,
    Language _lang,
    URFAClient _urfa,
    int mode,
    int _slink,
    int _uid,
    int _aid,
    int _sid)
  { this(parent,title,_lang,_urfa,mode,_slink,_uid,_aid,_sid,0); }

  /**
   * mode is kept in show_mode; for a loaded link, values of 1000 and above also lock the date
   * controls in init.
   */
  public Dialog_PeriodicServiceLink(
    JFrameX parent,
    String title,
    Language _lang,
    URFAClient _urfa,
    int mode,
    int _slink,
    int _uid,
    int _aid,
    int _sid,
    int _tplink)
  {
    super(parent,title,true);
    setSize(400,200);
    lang     = _lang;
    urfa     = _urfa;
    show_mode       = mode;
    parent_frame    = parent;
    log             = new Logger(this);
    res             = 0;
    slink           = new PeriodicServiceLink();
    slink.setSlinkID(_slink);
    slink.setUID(_uid);
    slink.setAID(_aid);
    slink.setSID(_sid);
    slink.setTariffLinkID(_tplink);
    // Only when slink.ok() holds is the stored link uploaded; otherwise the form starts from
    // defaults, such as today's start date and an empty end date.
    if ( slink.ok() ) {
      slink.Upload(urfa,log);
      if ( slink.getTariffID() != 0 )
        setTitle(getTitle() + " (parent sid="+slink.getParentID()+")");
    }
    // A failure while building the form is only logged; the dialog object still exists, and
    // without pack it keeps the 400x200 size set above.
    try {
      init();
      pack();
    } catch (Exception ex) {
      log.log(0,"Error periodic service link: "+ex.getMessage());
    }
  }

  private JPanel        jPanel;
  private BTComboBox    jIsBlocked;
  private JTextField    jDiscountPeriod;
  private JButton       jDPBtn;
  private JTextField    jStartDate;
  private JButton       jStartDateSelect;
  private JTextField    jStopDate;
  private JButton       jStopDateSelect;
  private JCheckBox     jUnabon;

  private JPanel        jPanel_down;
  private JButton       jOkBtn;
  private JButton       jCancelBtn;

  /**
   * Panel that reports a fixed Insets value in place of the one its border would give, so the
   * titled border's margins come from the value passed in.
   */
  static class InsetPanel extends JPanel {
    Insets i;
    InsetPanel(Insets i) {
      super();
      this.i = i;
    }
    public Insets getInsets() { return i; }
  }

  private int    show_mode;

  /**
   * Builds the grid form and the OK/Cancel row, fills the controls from a loaded link, and wires
   * every button to its handler.
   */
  private void init() throws Exception {
    getContentPane().setLayout(new BorderLayout(10,10));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = gbc.BOTH;
    gbc.weightx = 1.0d;
    gbc.insets = new Insets(0,5,0,5);
    Insets insets = new Insets(10,10,5,5);
    jPanel = new InsetPanel(insets);
    jPanel.setLayout(gbl);
    getContentPane().add(jPanel,BorderLayout.CENTER);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Periodic service link parameters") ));

    gbc.gridwidth = 1;
    Dimension wd = new Dimension(30,15);
    // Four width-1 rigid areas plus a REMAINDER one form an invisible first row of five columns,
    // each at least 30 or 20 pixels wide, that the labeled rows below line up against.
    addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel,1);
    addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel,1);
    addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel,1);
    addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl, gbc, jPanel,1);
    gbc.gridwidth = gbc.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(new Dimension(20,15)),gbl, gbc, jPanel,1);
    Service service = Service.getService(slink.getSID(),urfa,log,true);
    gbc.gridwidth = gbc.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Service name"),new JLabel(service.getName()),gbl, gbc, jPanel);
    // The block combo is not added to any panel; its selection, 0 here or the stored block below,
    // is still read in the OK handler.
    jIsBlocked   = new BTComboBox(lang,true);
    jIsBlocked.setSelectedBlock(0);
    gbc.gridwidth = gbc.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(),gbl, gbc, jPanel,1);
    jDiscountPeriod = new JTextField(""); jDiscountPeriod.setEditable(false);
    // A labeled field spans label (1) + field (3) columns, and the button with REMAINDER fills the
    // fifth, giving the same five columns as the spacer row.
    gbc.gridwidth = 3;
    if ( slink.getTariffLinkID() == 0 ) // Discount period is for independent t.links
    addLabeledComponentToGBL(lang.syn_for("Accounting period"),jDiscountPeriod,gbl, gbc, jPanel);
    jDPBtn = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = gbc.REMAINDER;
    if ( slink.getTariffLinkID() == 0 ) // Discount period is for independent t.links
    addLabeledComponentToGBL("",jDPBtn,gbl, gbc, jPanel,1);
    Calendar cal = Calendar.getInstance();
    jStartDate   = new JTextField(dformat.format(cal.getTime())); jStartDate.setEditable(false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL(lang.syn_for("Start date"),jStartDate,gbl, gbc, jPanel);
    jStartDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = gbc.REMAINDER;
    addLabeledComponentToGBL("",jStartDateSelect,gbl, gbc, jPanel,1);
    jStopDate    = new JTextField(); jStopDate.setEditable(false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL(lang.syn_for("End Date"),jStopDate,gbl, gbc, jPanel);
    jStopDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = gbc.REMAINDER;
    addLabeledComponentToGBL("",jStopDateSelect,gbl, gbc, jPanel,1);
    jUnabon      = new JCheckBox(lang.syn_for("Recalculate recurring fee"),false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL("",jUnabon,gbl, gbc, jPanel,1);
    gbc.gridwidth = gbc.REMAINDER;
    addLabeledComponentToGBL("",new JLabel(),gbl, gbc, jPanel,1);
    // For a loaded link only the dates stay editable: the recalculation flag, block and accounting
    // period are shown but disabled, and with show_mode >= 1000 the dates are locked as well.
    if ( slink.ok() ) {
      jIsBlocked.setSelectedBlock(slink.getBlock());
      jDiscountPeriod.setText(""+slink.getAPID());
      jStartDate.setText(dformat.format(slink.getStartDate()));
      if ( Common.isInfinityDate(slink.getExpireDate()) )
        jStopDate.setText("");
      else
      jStopDate.setText(dformat.format(slink.getExpireDate()));
      jUnabon.setSelected(slink.isUnabon());
      jUnabon.setEnabled(false);
      jIsBlocked.setEnabled(false);
      jDPBtn.setEnabled(false);
      if ( show_mode >= 1000 ) {
        jStartDate.setEnabled(false); jStartDateSelect.setEnabled(false);
        jStopDate.setEnabled(false); jStopDateSelect.setEnabled(false);
      }
    }
    // Down panel
    jPanel_down = new JPanel();
    getContentPane().add(jPanel_down,  BorderLayout.SOUTH);
    jOkBtn = new JButton(lang.syn_for("OK"));
    jCancelBtn = new JButton(lang.syn_for("Cancel"));
    jPanel_down.add(jOkBtn);
    jPanel_down.add(jCancelBtn);
    jDPBtn.addActionListener(
      new ActionListener() { public void actionPerformed(ActionEvent e) { Button_SelectDP_actionPerformed(); } }
    );
    jOkBtn.addActionListener(
      new ActionListener() { public void actionPerformed(ActionEvent e) { Button_Ok_actionPerformed(); } }
    );
    jCancelBtn.addActionListener(
      new ActionListener() { public void actionPerformed(ActionEvent e) { Button_Cancel_actionPerformed(); } }
    );
    jStartDateSelect.addActionListener(
      new ActionListener() { public void actionPerformed(ActionEvent e) { Button_StartDateSelect_actionPerformed(); } }
    );
    jStopDateSelect.addActionListener(
      new ActionListener() { public void actionPerformed(ActionEvent e) { Button_StopDateSelect_actionPerformed(); } }
    );
  }

  /**
   * Opens the period picker centred on screen and copies its APID into the field only when that
   * dialog reports ok, so cancelling keeps the old value.
   */
  private void Button_SelectDP_actionPerformed() {
    Dialog_DiscountPeriods dlg = new Dialog_DiscountPeriods(this,lang.syn_for("Select discount period"),lang,urfa);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centring example: a 1920x1080 screen and a 400x300 dialog give the location (760, 390).
    dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
    dlg.setVisible(true);
    if ( dlg.ok() ) {
      jDiscountPeriod.setText(""+dlg.getAPID());
    }
  }

  private void Button_StartDateSelect_actionPerformed() {
    DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
    try {
      // The current text is parsed as the chooser's starting date; any parse or chooser exception
      // is swallowed and the field keeps its text.
      Date date = dlg.select(dformat.parse(jStartDate.getText()));
      jStartDate.setText(dformat.format(date));
    } catch (Exception ex) {}
  }

  private void Button_StopDateSelect_actionPerformed() {
    DateChooser dlg = new DateChooser(this,lang.syn_for("Select date"));
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
    try {
      Date date;
      // An empty field starts the chooser at the infinity date, and choosing the infinity date
      // writes the field back as empty.
      if ( jStopDate.getText().length() == 0 )
        date = dlg.select(Common.infinity_date);
      else
        date = dlg.select(dformat.parse(jStopDate.getText()));
      if ( Common.isInfinityDate(date) )
        jStopDate.setText("");
      else
      jStopDate.setText(dformat.format(date));
    } catch (Exception ex) {}
  }

  /**
   * Result code for ok(): 0 until a successful OK, then 1.
   */
  private int    res;

  /**
   * Steps run in order (block, accounting period, dates, recalculation flag), and any early return
   * logs a message and leaves the dialog open with res still 0.
   */
  private void Button_Ok_actionPerformed() {
    Boolean block  = new Boolean( false );
    Boolean unabon = new Boolean( false );
    Boolean unprepay = new Boolean( false );
    Boolean admin = new Boolean( false );
    jIsBlocked.getSelectedBlock(block,unabon,unprepay,admin);
    // A block selected without the admin flag is refused when the stored block is an admin block;
    // with no block selected, only a link that is not loaded has its block cleared.
    if ( block ) {
      if ( !admin && Block.isAdminBlock(slink.getBlock()) ) {
        log.log(1,"You cant set non-admin block.");
        return;
      } else
        slink.setBlock(true,unabon,unprepay);
    } else if ( !slink.ok() )
      slink.setBlock(false,false,false);
    // A non-numeric or empty field, such as "", makes valueOf throw; that is an error only for
    // tariff link 0, otherwise apid stays 0 and is saved.
    int apid = 0;
    try {
      apid = Integer.valueOf(jDiscountPeriod.getText()).intValue();
    } catch (Exception ex) {
      if ( slink.getTariffLinkID() == 0 ) { // Discount period is for independent t.links
        log.log(1,lang.syn_for("Accounting period is not defined"));
        return;
      }
    }
    slink.setAPID(apid);
    Date start_date, stop_date;
    // An empty end date becomes Common.infinity_date, matching how init and the stop-date chooser
    // show the infinity date as empty text.
    try {
      start_date = dformat.parse(jStartDate.getText());
      if ( jStopDate.getText().length() ==  0 )
        stop_date = Common.infinity_date;
      else        
        stop_date = dformat.parse(jStopDate.getText());
    } catch (Exception ex) {
      log.log(1,"Error date format: "+ex.getMessage());
      return;
    }
    slink.setStartDate(start_date);
    slink.setExpireDate(stop_date);
    slink.setUnabon(jUnabon.isSelected());
    // res is set to 1 after Save returns and the dialog is closed, so the caller's ok() check sees
    // the save.
    slink.Save(urfa,log,lang);
    res = 1;
    setVisible(false);
    dispose();
  }

  /**
   * Clears res so ok() reports false, then closes the modal dialog.
   */
  private void Button_Cancel_actionPerformed() {
    res = 0;
    setVisible(false);
    dispose();
  }

  /**
   * Adds a label and its component as one row; the label gets its own width-1 cell with no
   * horizontal weight, so all extra width goes to the component.
   */
  private void addLabeledComponentToGBL(
    String name,
    Component c,
    GridBagLayout gbl,
    GridBagConstraints gbc,
    Container target)
  {
    JLabel l = new JLabel(name);
    // Cloned so that the label's insets, width and weight do not change the gbc that the caller
    // reuses for every row.
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets = new Insets(2,2,2,0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0d;
    // Если компонент является нулевым, то вставляем вместо него пустую надпись
    if ( c == null ) c = new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }

  /**
   * With f == 1 the component is added alone under the caller's constraints and name is ignored;
   * any other f adds it with a label.
   */
  private void addLabeledComponentToGBL(
    String name,
    Component c,
    GridBagLayout gbl,
    GridBagConstraints gbc,
    Container target,
    int f)
  {
    if ( f == 1 ) {
      gbl.setConstraints(c,gbc);
      target.add(c);
    } else
      addLabeledComponentToGBL(name,c,gbl,gbc,target);
  }

}
