/*
 * Modal dialog for creating or editing a periodic service link, which it loads from and saves to
 * the server through PeriodicServiceLink. The constructor builds the link object from the passed
 * IDs and, when slink.ok() holds, uploads its current values; init() then lays out the form and
 * copies those values into it. For a loaded link it locks the block, accounting period and
 * recalculation controls, and for show_mode of 1000 or more the dates too. Select buttons open a
 * discount-period chooser or date choosers that write into read-only text fields. OK checks block,
 * accounting period and dates, writes them to the link, saves it and closes with ok() true; any
 * rejected input logs a message and keeps the dialog open.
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

public class Dialog_PeriodicServiceLink extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private PeriodicServiceLink slink;

  private JFrameX parent_frame;

  /**
   * Medium date style of the default locale; every date field is both shown and parsed with it, so
   * field text must round-trip through this format.
   */
  private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  private JPanel jPanel;
  private BTComboBox jIsBlocked;
  private JTextField jDiscountPeriod;
  private JButton jDPBtn;
  private JTextField jStartDate;
  private JButton jStartDateSelect;
  
  private JTextField jStopDate;
  private JButton jStopDateSelect;
  
  private JCheckBox jUnabon;
  
  private JPanel jPanel_down;
  private JButton jOkBtn;
  private JButton jCancelBtn;

  /**
   * Values of 1000 or more also lock the date fields of a loaded link.
   */
  private int show_mode;
  private int res;

  public boolean ok()
  {
    return res != 0;
  }

  public Dialog_PeriodicServiceLink(JFrameX parent, String title, Language _lang, URFAClient _urfa, int mode, int _slink, int _uid, int _aid, int _sid)
  {
    // Delegates with a tariff link ID of 0, which shows the accounting period row and makes that
    // period required on OK.
    this(parent, title, _lang, _urfa, mode, _slink, _uid, _aid, _sid, 0);
  }
 
  public Dialog_PeriodicServiceLink(JFrameX parent, String title, Language _lang, URFAClient _urfa, int mode, int _slink, int _uid, int _aid, int _sid, int _tplink)
  {
    super(parent, title, true);
    // When init() succeeds, pack() at the end of construction replaces this size with the
    // preferred layout size.
    setSize(400, 200);

    lang = _lang;
    urfa = _urfa;
    show_mode = mode;
    parent_frame = parent;
    
    // Create slink
    log = new Logger(this);

    res = 0;
    slink = new PeriodicServiceLink();
    slink.setSlinkID(_slink);
    slink.setUID(_uid); slink.setAID(_aid); slink.setSID(_sid);
    slink.setTariffLinkID(_tplink);
    // Values are uploaded only when slink.ok() holds for the given IDs; otherwise the form keeps
    // its defaults and OK saves the form values into this fresh object.
    if (slink.ok())
    {
      slink.Upload(urfa, log);

      // A non-zero tariff ID adds the parent service ID to the title, for example " (parent
      // sid=12)".
      if (slink.getTariffID() != 0) 
      {
        // This is service of tariff. Shall show parent service ID
        setTitle(getTitle()+" (parent sid="+slink.getParentID()+")");
      }
    }

    try
    {
      init();
      pack();
    }
    catch(Exception ex)
    {
      // Build errors are only logged at level 0, and pack() is then skipped.
      log.log(0, "Error periodic service link: "+ex.getMessage());
    }
  }

  private void init() throws Exception
  {
    getContentPane().setLayout(new BorderLayout(10, 10));
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    //  --- Main panel ---
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 5, 0, 5);

    Insets insets=new Insets(10, 10, 5, 5);
    jPanel = new InsetPanel(this, insets);
    jPanel.setLayout(gbl);
    getContentPane().add(jPanel, BorderLayout.CENTER);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Periodic service link parameters")));

    //  --- Block, Discount period ---
    gbc.gridwidth = 1;
    // Four 30x15 spacers plus a 20x15 one that closes the row set up five columns: later rows put
    // a label in column one, a field spanning three, and a Select button in the rest.
    Dimension wd = new Dimension(30, 15);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl, gbc, jPanel, 1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl, gbc, jPanel, 1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl, gbc, jPanel, 1);
    addLabeledComponentToGBL("", Box.createRigidArea(wd), gbl, gbc, jPanel, 1);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", Box.createRigidArea(new Dimension(20, 15)), gbl, gbc, jPanel, 1);
    jIsBlocked = new BTComboBox(lang, true);
    jIsBlocked.setSelectedBlock(0);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", new JLabel(), gbl, gbc, jPanel, 1);
    jDiscountPeriod = new JTextField("");
    jDiscountPeriod.setEditable(false);
    gbc.gridwidth = 3;
    // The accounting period row and its Select button appear only when no tariff link ID was
    // given.
    if(slink.getTariffLinkID() ==0)
    {
      addLabeledComponentToGBL(lang.syn_for("Accounting period"), jDiscountPeriod, gbl, gbc, jPanel);
    }
    jDPBtn = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    if(slink.getTariffLinkID() ==0)
    {
      addLabeledComponentToGBL("", jDPBtn, gbl, gbc, jPanel, 1);
    }
    Calendar cal = Calendar.getInstance();
    // The start date defaults to today, formatted with dformat.
    jStartDate = new JTextField(dformat.format(cal.getTime()));
    jStartDate.setEditable(false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL(lang.syn_for("Start date"), jStartDate, gbl, gbc, jPanel);
    jStartDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", jStartDateSelect, gbl, gbc, jPanel, 1);
    
    // An empty stop date means no end; OK turns it into Common.infinity_date.
    jStopDate = new JTextField();
    jStopDate.setEditable(false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL(lang.syn_for("End Date"), jStopDate, gbl, gbc, jPanel);
    jStopDateSelect = new JButton(lang.syn_for("Select"));
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", jStopDateSelect, gbl, gbc, jPanel, 1);
    
    jUnabon = new JCheckBox(lang.syn_for("Recalculate recurring fee"), false);
    gbc.gridwidth = 3;
    addLabeledComponentToGBL("", jUnabon, gbl, gbc, jPanel, 1);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("", new JLabel(), gbl, gbc, jPanel, 1);
      
    // For a loaded link the form shows its stored values, and an infinity expire date appears as
    // empty text.
    if (slink.ok())
    {
      // Set values
      jIsBlocked.setSelectedBlock(slink.getBlock());
      jDiscountPeriod.setText(slink.getAPID()+"");
      jStartDate.setText(dformat.format(slink.getStartDate()));
      if (Common.isInfinityDate(slink.getExpireDate()))
      {
        jStopDate.setText("");
      }
      else
      {
        jStopDate.setText(dformat.format(slink.getExpireDate()));
      }
      jUnabon.setSelected(slink.isUnabon());
      jUnabon.setEnabled(false);
      
      // Editable values
      jIsBlocked.setEnabled(false);
      jDPBtn.setEnabled(false);
      if (show_mode >= 1000)
      {
        jStartDate.setEnabled(false);
        jStartDateSelect.setEnabled(false);

        jStopDate.setEnabled(false);
        jStopDateSelect.setEnabled(false);

      }
    }

    jPanel_down = new JPanel();
    getContentPane().add(jPanel_down, BorderLayout.SOUTH);
    jOkBtn = new JButton(lang.syn_for("OK"));
    jCancelBtn = new JButton(lang.syn_for("Cancel"));
    jPanel_down.add(jOkBtn);
    jPanel_down.add(jCancelBtn);

    jDPBtn.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) {
          Button_SelectDP_actionPerformed();
        } });

    jOkBtn.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) {
          Button_Ok_actionPerformed();
        } });
    jCancelBtn.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) {
          Button_Cancel_actionPerformed();
        } });
        
    jStartDateSelect.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) {
          Button_StartDateSelect_actionPerformed();
        } });
        
    jStopDateSelect.addActionListener(new ActionListener() { public void
      actionPerformed(ActionEvent e) {
          Button_StopDateSelect_actionPerformed();
        } });  
  }

  private void Button_SelectDP_actionPerformed()
  {
    Dialog_DiscountPeriods dlg = new Dialog_DiscountPeriods(
      this,
      lang.syn_for("Select discount period"),
      lang,
      urfa);
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = dlg.getSize();
    // Centers on screen: for example, a 400x300 dialog on a 1280x1024 screen goes to (440, 362).
    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    dlg.setVisible(true);

    // The period field changes only when the chooser reports ok(); the ID is stored as plain
    // digits so OK can parse it back.
    if (dlg.ok())
    {
      jDiscountPeriod.setText(dlg.getAPID()+"");
    }
  }
  
  private void Button_StartDateSelect_actionPerformed()
  {

      DateChooser dlg = new DateChooser(this, lang.syn_for("Select date")); 
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      try
      {
        // Any failure, such as a parse error or an exception from the chooser, is swallowed and
        // leaves the field as it was.
        Date date = dlg.select(dformat.parse(jStartDate.getText()));  
        jStartDate.setText(dformat.format(date));  
      }
      catch (Exception ex) {}
    
  }
  
  private void Button_StopDateSelect_actionPerformed()
  {
      DateChooser dlg = new DateChooser(this, lang.syn_for("Select date")); 
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
      try
      {
        Date date;
        // An empty field starts the chooser at the infinity date, and an infinity result is shown
        // as empty text again, which keeps the rule that empty means no end.
        if (jStopDate.getText().length() == 0)
        {
          date = dlg.select(Common.infinity_date);
        }
        else
        {
          date = dlg.select(dformat.parse(jStopDate.getText()));
        }
           
        
        if(Common.isInfinityDate(date))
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
  
  private void Button_Ok_actionPerformed()
  {
    // Read data from form
    Boolean block = new Boolean(false);
    Boolean unabon = new Boolean(false);
    Boolean unprepay = new Boolean(false);
    Boolean admin = new Boolean(false);
    jIsBlocked.getSelectedBlock(block, unabon, unprepay, admin);

    // A chosen block is applied with its unabon and unprepay flags unless the admin-block check
    // below refuses it.
    if (block.booleanValue())
    {
      if (admin.booleanValue() == false && com.evtaro.utmadmin.services.Block.isAdminBlock(slink.getBlock()))
      {
        // Current block is already "admin" style and cannot be replaced by a non-admin block
        log.log(1, "You cant set non-admin block.");
        return;
      }
      slink.setBlock(true, unabon.booleanValue(), unprepay.booleanValue());
    }
    else if (!slink.ok())
    {
      // A block is cleared only for a new link; a loaded link keeps its current block when no
      // block is chosen.
      slink.setBlock(false, false, false);
    }

    int apid = 0;
    // Empty or non-numeric text throws. For a tariff link this is accepted and apid stays 0, so an
    // empty field saves period 0; a plain link logs an error and stops.
    try { apid = Integer.valueOf(jDiscountPeriod.getText()).intValue(); }
    catch(Exception ex) 
    {
      if (slink.getTariffLinkID() == 0) // not a tariff link
      {
        log.log(1, lang.syn_for("Accounting period is not defined"));
        return;
      }
    }
    slink.setAPID(apid);
    
    Date start_date, stop_date;
    // Both dates are parsed before either is set, so a bad format leaves the link's dates
    // unchanged.
    try
    {
      start_date = dformat.parse(jStartDate.getText());
    if (jStopDate.getText().length() == 0)
    {
      stop_date = Common.infinity_date;
    }
    else
    {
      stop_date = dformat.parse(jStopDate.getText());
    }
    }
    catch (Exception ex) 
    {
      log.log(1, "Error date format: "+ex.getMessage());
      return;
    }
    slink.setStartDate(start_date);
    slink.setExpireDate(stop_date);
    slink.setUnabon(jUnabon.isSelected());

    // Save writes the link through the URFA client, and the dialog then closes with res set to 1.
    slink.Save(urfa, log);

    res = 1;
    setVisible(false);
    dispose();
  }

  private void Button_Cancel_actionPerformed()
  {
    // Nothing is saved; values set on slink by an earlier rejected OK stay only in memory.
    res = 0;
    setVisible(false);
    dispose();
  }
  
  /**
   * Adds a label in a one-column, zero-weight cell, then the component with the caller's
   * constraints; a null component becomes an empty label.
   */
  private void addLabeledComponentToGBL(String name, Component c, 
    GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;
    if (c == null) c = new JLabel("");
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }
 
  private void addLabeledComponentToGBL(String name, Component c, 
    GridBagLayout gbl, GridBagConstraints gbc, Container target, int f)
  {
    // With f equal to 1 the component is added alone with the caller's constraints, with no label
    // cell, so spacers and Select buttons take only their own columns; any other f uses the
    // labelled form.
    if (f == 1) 
    {
      gbl.setConstraints(c, gbc);
      target.add(c);
      return;
    }
    addLabeledComponentToGBL(name, c, gbl, gbc, target);
  }

  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_PeriodicServiceLink owner;
    
    InsetPanel(Dialog_PeriodicServiceLink owner, Insets i)
    {
      this.owner = owner;
      this.i = i;
    }

    /**
     * Fixed insets replace those of the titled border: 10 at top and left, 5 at bottom and right.
     */
    public Insets getInsets() { return i; }
  }
}
