/*
 * Modal Swing dialog that creates or edits a dial-up service link through the URFA client. The
 * constructor builds a DialupServiceLink from the given IDs and, when its ok() is true, calls
 * Upload to load it. init then lays out the form, fills it from the link and locks fields that are
 * fixed for such a link. The Select buttons open child dialogs for the accounting period and
 * dates. OK checks the fields in order, copies them into the link and calls Save; only a
 * successful save sets res, which callers read through ok() after the dialog closes.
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
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog form for dial-up service link modify or create
 */
public class Dialog_DialupServiceLink extends JDialog
{
    private Language      lang;
    private URFAClient    urfa;
    private Logger        log;
    private DialupServiceLink  slink;
    private JFrameX       parent_frame;
    /**
     * Shared by every date field: values are shown with this default-locale MEDIUM format and
     * parsed back with it, so a field parses only if it holds text in this form. An empty
     * stop-date field stands for the infinity date.
     */
    private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);

    private JPanel jPanel;
    private JTextField     jLogin;
    private JPasswordField jPassword;
    private JPasswordField jPassword2;
    private JTextField     jAllowedCid;
    private JTextField     jAllowedCsid;
    private BTComboBox jIsBlocked;
    private JTextField jDiscountPeriod;
    private JButton    jDPBtn;
    private JTextField jStartDate;
    private JButton    jStartDateSelect;
    private JTextField jStopDate;
    private JButton    jStopDateSelect;
    private JCheckBox  Callback;
    private JCheckBox  Ringdown;
    private JCheckBox  jUnabon;
    private JCheckBox  jUnprepay;

    private JPanel     jPanel_down;
    private JButton    jOkBtn;
    private JButton    jCancelBtn;

    /**
     * Values of 1000 or more also lock the date fields when the link's ok() is true.
     */
    private int show_mode;
    /**
     * Stays 0 until a save succeeds in Button_Ok_actionPerformed, which sets it to 1; cancel
     * resets it to 0.
     */
    private int res;
    /**
     * The dialog is modal, so a caller that shows it can read this after setVisible returns to
     * learn whether the link was saved.
     */
    public boolean ok(){return res!=0;}

    /**
     * Constructor
     * @param parent parent JFrame
     * @param title title
     * @param _lang language
     * @param _urfa URFAClient
     * @param mode display mode
     */
    public Dialog_DialupServiceLink(JFrameX parent,String title,Language _lang,URFAClient _urfa,int mode,int _slink,int _uid,int _aid,int _sid)
    {
      // Passes tariff link ID 0, so the accounting period row is shown and a numeric period is
      // required on OK.
      this(parent,title,_lang,_urfa,mode,_slink,_uid,_aid,_sid,0);
    }

    public Dialog_DialupServiceLink(JFrameX parent,String title,Language _lang,URFAClient _urfa,int mode,int _slink,int _uid,int _aid,int _sid,int _tplink)
    {
      // Modal, so setVisible(true) blocks the caller until OK or Cancel disposes the dialog.
      super(parent,title,true);
      setSize(400,200);
      lang = _lang;
      urfa = _urfa;
      show_mode = mode;
      parent_frame = parent;
      log = new Logger(this);
      res = 0;

      // The link must exist before init, which reads its SID and tariff link ID to build the form.
      slink = new DialupServiceLink();
      slink.setSlinkID(_slink);
      slink.setUID(_uid);
      slink.setAID(_aid);
      slink.setSID(_sid);
      slink.setTariffLinkID(_tplink);
      // Only when ok() is true is the link loaded; otherwise the form keeps its defaults. A
      // nonzero tariff ID after loading adds the parent ID to the title.
      if (slink.ok())
      {
        slink.Upload(urfa, log);
        if (slink.getTariffID()!=0)
           setTitle(getTitle()+" (parent sid="+slink.getParentID()+")");
      }
      // A failure while building the form is logged and printed, and the dialog may then be left
      // only partly built.
      try {
         init();
            pack();
      }
      catch (Exception ex) {
         log.log(0, "Error dial-up service link: "+ex.getMessage()); ex.printStackTrace();
      }
    }

    /**
     * Set controls properties and add its to frame
     */
    private void init() throws Exception
    {
        getContentPane().setLayout(new BorderLayout(10,10));
        GridBagLayout gbl=new GridBagLayout();
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.weightx=1.0;
        gbc.insets=new Insets(0,0,0,5);

        // InsetPanel always reports these insets, giving the titled panel fixed padding.
        Insets insets=new Insets(10,10,5,10);
        jPanel=new InsetPanel(insets); jPanel.setLayout(gbl);
        getContentPane().add(jPanel,BorderLayout.CENTER);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Dialup service link parameters")));

        // This row of five unlabeled spacers sets up five grid columns, matching the later rows of
        // label (1 column), field (3 columns) and button (remainder).
        gbc.gridwidth=1;
        Dimension wd=new Dimension(30,15);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl,gbc,jPanel,1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl,gbc,jPanel,1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl,gbc,jPanel,1);
        addLabeledComponentToGBL("",Box.createRigidArea(wd),gbl,gbc,jPanel,1);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",Box.createRigidArea(new Dimension(20,15)),gbl,gbc,jPanel,1);

        // Service details are fetched by SID only to show the name as a read-only label.
        Service service = Service.getService(slink.getSID(), urfa, log, true);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Service name"), new JLabel(service.getName()),gbl, gbc, jPanel);

        jLogin=new JTextField();
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Login"),jLogin,gbl, gbc, jPanel);

        jPassword=new JPasswordField();
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Password"),jPassword,gbl, gbc, jPanel);

        jPassword2=new JPasswordField();
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Password conf."),jPassword2,gbl, gbc, jPanel);

        jAllowedCid=new JTextField();
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Allowed CID"),jAllowedCid,gbl, gbc, jPanel);

        jAllowedCsid=new JTextField();
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Allowed CSID"),jAllowedCsid,gbl, gbc, jPanel);

        jIsBlocked = new BTComboBox(lang, true);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", new JLabel(), gbl, gbc, jPanel,1);

        jDiscountPeriod=new JTextField("");
        jDiscountPeriod.setEditable(false);
        gbc.gridwidth=3;
        // The period field and its button are added only for a link with tariff link ID 0.
        // Otherwise they exist but stay hidden, and OK accepts a missing period.
        if (slink.getTariffLinkID()==0)
          addLabeledComponentToGBL(lang.syn_for("Accounting period"), jDiscountPeriod, gbl, gbc, jPanel);
        jDPBtn=new JButton(lang.syn_for("Select"));
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        if (slink.getTariffLinkID()==0)
          addLabeledComponentToGBL("", jDPBtn, gbl, gbc, jPanel,1);

        // The start date defaults to today; the stop date starts empty, meaning no end.
        Calendar cal = Calendar.getInstance();
        jStartDate=new JTextField(dformat.format(cal.getTime()));
        jStartDate.setEditable(false);
        gbc.gridwidth=3;
        addLabeledComponentToGBL(lang.syn_for("Start date"), jStartDate, gbl, gbc, jPanel);
        jStartDateSelect=new JButton(lang.syn_for("Select"));
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", jStartDateSelect, gbl, gbc, jPanel,1);

        jStopDate=new JTextField();
        jStopDate.setEditable(false);
        gbc.gridwidth=3;
        addLabeledComponentToGBL(lang.syn_for("End Date"), jStopDate, gbl, gbc, jPanel);
        jStopDateSelect=new JButton(lang.syn_for("Select"));
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", jStopDateSelect, gbl, gbc, jPanel,1);

        // These two boxes map onto bits of the link's callback value; see the fill and save steps.
        Callback = new JCheckBox(lang.syn_for("Callback allowed"), false);
        Ringdown = new JCheckBox(lang.syn_for("Ringdown allowed"), false);
        gbc.gridwidth=3;
        addLabeledComponentToGBL("", Callback, gbl, gbc, jPanel,1);
        addLabeledComponentToGBL("", Ringdown, gbl, gbc, jPanel,1);
        jUnabon = new JCheckBox(lang.syn_for("Recalculate recurring fee"), false);
        gbc.gridwidth=3;
        addLabeledComponentToGBL("", jUnabon, gbl, gbc, jPanel,1);
        jUnprepay = new JCheckBox(lang.syn_for("Recalculate prepaid resources"), false);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", jUnprepay, gbl, gbc, jPanel,1);

        //Panel with buttons at the frame south
        jPanel_down=new JPanel();
        getContentPane().add(jPanel_down, BorderLayout.SOUTH);
        jOkBtn=new JButton(lang.syn_for("OK"));
        jCancelBtn=new JButton(lang.syn_for("Cancel"));

        jPanel_down.add(jOkBtn);
        jPanel_down.add(jCancelBtn);

        // Copies the loaded link into the controls.
        if (slink.ok())
        {
          jIsBlocked.setSelectedBlock(slink.getBlock());
          jDiscountPeriod.setText(""+slink.getAPID());
          jStartDate.setText(dformat.format(slink.getStartDate()));
          // The infinity date is shown as an empty field, matching how the stop-date chooser and
          // OK treat empty text.
          if (Common.isInfinityDate(slink.getExpireDate()))
            jStopDate.setText("");
          else
            jStopDate.setText(dformat.format(slink.getExpireDate()));
          jLogin.setText(slink.getLogin());
          jPassword.setText(slink.getPassword());
          jPassword2.setText(slink.getPassword());
          jAllowedCid.setText(slink.getCID());
          jAllowedCsid.setText(slink.getCSID());
          // Bit 1 set means callback allowed, bit 2 clear means ringdown allowed. Example: value 3
          // gives callback checked and ringdown unchecked; value 1 checks both.
          Callback.setSelected((slink.getCallback()&1)>0);
          Ringdown.setSelected((slink.getCallback()&2)==0);
          jUnabon.setSelected(slink.isUnabon());
          jUnprepay.setSelected(slink.isUnprepay());

          // Once the link's ok() is true, login, recalculation options, block and accounting
          // period can no longer be edited here.
          jLogin.setEnabled(false);
          jUnabon.setEnabled(false);
          jUnprepay.setEnabled(false);
          jIsBlocked.setEnabled(false);
          jDPBtn.setEnabled(false);

          if (show_mode>=1000)
          {
            jStartDate.setEnabled(false);
            jStartDateSelect.setEnabled(false);
            jStopDate.setEnabled(false);
            jStopDateSelect.setEnabled(false);
          }
        }
        jDPBtn.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent e)
                                   {
                                     Button_SelectDP_actionPerformed();
                                   }
                                 }
        );

        jOkBtn.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent e)
                                   {
                                     Button_Ok_actionPerformed();
                                   }
                                 }
        );
        jCancelBtn.addActionListener(new ActionListener()
                                     {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                         Button_Cancel_actionPerformed();
                                       }
                                     }
        );

        jStartDateSelect.addActionListener(new ActionListener()
                                           {
                                             public void actionPerformed(ActionEvent e)
                                             {
                                               Button_StartDateSelect_actionPerformed();
                                             }
                                           }
        );

        jStopDateSelect.addActionListener(new ActionListener()
                                          {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                              Button_StopDateSelect_actionPerformed();
                                            }
                                          }
        );
    }


    /**
     * Opens the discount period dialog centred on screen and, if it ends with ok(), puts the
     * chosen period ID into the read-only field as text, which OK later parses back to an int.
     */
    private void Button_SelectDP_actionPerformed()
    {
       Dialog_DiscountPeriods dlg = new Dialog_DiscountPeriods(this, lang.syn_for("Select discount period"), lang, urfa);
       Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dlg_size = dlg.getSize();
       // Centres on the screen: for a 1920x1080 screen and a 400x300 dialog the corner is
       // (760,390).
       dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
       dlg.setVisible(true);
       if (dlg.ok())
       {
          jDiscountPeriod.setText(""+dlg.getAPID());
       }
    }

    /**
     * The chooser starts from the date in the field. Any exception, such as text that doesn't
     * parse, is swallowed and the field keeps its old value.
     */
    private void Button_StartDateSelect_actionPerformed()
    {
       DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
       Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dlg_size = dlg.getSize();
       dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
       try
       {
         Date date = dlg.select(dformat.parse(jStartDate.getText()));
         jStartDate.setText(dformat.format(date));
       }
       catch (Exception ex)
       {
       }
    }

    private void Button_StopDateSelect_actionPerformed()
    {
       DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
       Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
       Dimension dlg_size = dlg.getSize();
       dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
       try
       {
         Date date;
         // An empty field seeds the chooser with the infinity date, and choosing the infinity date
         // writes back empty text.
         if (jStopDate.getText().length() == 0)
           date = dlg.select(Common.infinity_date);
         else
           date = dlg.select(dformat.parse(jStopDate.getText()));
         if (Common.isInfinityDate(date))
           jStopDate.setText("");
         else
           jStopDate.setText(dformat.format(date));
       }
       catch (Exception ex)
       {
       }
    }

    /**
     * Checks run in a fixed order; each failure logs at level 1 and returns with the dialog still
     * open. Values set on the link before the failing check stay on it.
     */
    private void Button_Ok_actionPerformed()
    {
      Boolean block = new Boolean(false);
      Boolean unabon = new Boolean(false);
      Boolean unprepay = new Boolean(false);
      Boolean admin = new Boolean(false);
      jIsBlocked.getSelectedBlock(block, unabon, unprepay, admin);
      // A chosen block is written only if the admin flag is set or the link's current block is not
      // an admin block; otherwise OK is refused. With no block chosen, only a link whose ok() is
      // false gets an explicit cleared block.
      if (block)
      {
        if (admin || (!Block.isAdminBlock(slink.getBlock())))
          slink.setBlock(true,unabon,unprepay);
        else
        {
          log.log(1,"You cant set non-admin block."); return;
        }
      }
      else if (!slink.ok())
        slink.setBlock(false,false,false);

      // Empty or non-numeric period text fails to parse. That is only allowed for a link with a
      // nonzero tariff link ID, and the period then stays 0.
      int apid=0;
      try
      {
         apid = (Integer.valueOf( jDiscountPeriod.getText() )).intValue();
      }
      catch (Exception ex)
      {
        if (slink.getTariffLinkID()==0)
        {
          log.log(1, lang.syn_for("Accounting period is not defined"));
          return;
        }
      }
      slink.setAPID(apid);
      Date start_date, stop_date;
      // Dates are parsed with the shared format; an empty stop field becomes the infinity date.
      try
      {
        start_date = dformat.parse(jStartDate.getText());
        if (jStopDate.getText().length() == 0)
          stop_date = com.evtaro.common.Common.infinity_date;
        else
          stop_date = dformat.parse(jStopDate.getText());
      }
      catch (Exception ex)
      {
        log.log(1, "Error date format: "+ex.getMessage());
        return;
      }
      slink.setStartDate(start_date);
      slink.setExpireDate(stop_date);
      // Login must be non-empty; the password must be non-empty and equal to its confirmation.
      String login = jLogin.getText();
      if (login.length()==0)
      {
        log.log(1, "Login is empty");
        return;
      }
      slink.setLogin(login);
      String p = new String(jPassword.getPassword());
      String p1 = new String(jPassword2.getPassword());
      if (p.length()==0)
      {
        log.log(1, "Password is empty");
        return;
      }
      if (p.compareTo(p1)!=0)
      {
        log.log(1, "Password mismatch");
        return;
      }
      slink.setPassword(p);
      slink.setCID(jAllowedCid.getText());
      slink.setCSID(jAllowedCsid.getText());
      slink.setUnabon(jUnabon.isSelected());
      slink.setUnprepay(jUnprepay.isSelected());
      // Reverses the mapping used when filling the boxes: callback checked and ringdown unchecked
      // gives 1 | 2 = 3.
      slink.setCallback((Callback.isSelected()?1:0) | (Ringdown.isSelected()?0:2));

      // A result of -1 means the save failed, so the dialog stays open. Any other value counts as
      // success.
      int save_result = slink.Save(urfa,log,lang);
      if (save_result == -1)
      {
        return;
      }

      res=1;
      setVisible(false);
      dispose();
    }

    private void Button_Cancel_actionPerformed()
    {
      // Leaves res at 0 so ok() returns false to the caller.
      res=0;
      setVisible(false);
      dispose();
    }

    /**
     * JPanel with fixed insets.
     */
    static class InsetPanel extends JPanel
    {
      /**
       * Returned by getInsets, so layout uses this fixed padding in place of the border's own.
       */
      Insets i;
      InsetPanel(Insets i){this.i=i;}
      public Insets getInsets(){return i;}
    }

    /**
     * Puts a label in one column with no extra width and places the component with the caller's
     * constraints. The label uses a clone, so its insets and width never change gbc; callers still
     * set gbc.gridwidth before each call. A null component is replaced by an empty label so the
     * row stays aligned.
     */
    private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
    {
      JLabel l = new JLabel(name);
      GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
      gbcLabel.insets=new Insets(2,2,2,0);
      gbcLabel.gridwidth=1;
      gbcLabel.weightx=0;
      if (c == null) c = new JLabel("");
      gbl.setConstraints(l,gbcLabel);
      target.add(l);
      gbl.setConstraints(c,gbc);
      target.add(c);
    }

    /**
     * With f equal to 1 the component is added alone with no label cell; any other value falls
     * back to the labelled variant.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl,GridBagConstraints gbc, Container target, int f)
    {
      if (f==1)
      {
        gbl.setConstraints(c,gbc);
        target.add(c);
      }
      else
        addLabeledComponentToGBL(name, c, gbl, gbc, target);
    }

}
