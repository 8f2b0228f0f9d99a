/*
 * Collects a new service's name, type, comment and fictive flag, then hands them to a
 * type-specific editor dialog. The Proceed handler reads the type id from STComboBox and opens one
 * of six dialogs. Each dialog gets the name, the comment, the flag and zeroes for its two numeric
 * arguments. For types 1 to 5 the new dialog's parent is the JDialog given at construction when
 * show_mode is 10, and the parent frame otherwise. Construction goes through ctor, which stores
 * the shared references, builds the form in init and packs it. Callers show this modal dialog and
 * then query ok(); either button disposes it.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddService extends JDialog {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;

  private JTextField jTextField_ServiceName;
  private STComboBox jComboBox_ServiceType;
  private JTextField jTextField_Comment;
  private JCheckBox jFictive;

  private JPanel jPanel_Buttons;
  private JButton jButton_Proceed;
  private JButton jButton_Cancel;


  /**
   * Size of the invisible spacer that fills the first grid row; its 250-pixel width gives the
   * field column a minimum width.
   */
  private static final Dimension vskip = new Dimension (250, 10);

  /**
   * Stays 0 unless Proceed runs to its end and sets it to 1. Cancel and closing the window leave
   * it 0, so ok() reports false.
   */
  private int res;

  private JFrameX parent_frame;
  private JDialog owner;
  /**
   * Mode code read in init and again in the Proceed handler to pick the parent of the follow-up
   * dialog.
   */
  private int show_mode;

  public Dialog_AddService (JFrameX frame, String title, Language _lang,
                            URFAClient _urfa, int mode, JDialog _owner) {
    // Parented to the given dialog so this modal dialog stacks over it; the same dialog is kept in
    // owner for mode 10.
    super (_owner, title, true);
    ctor (_urfa, _lang, mode, frame, _owner);
  }
  public Dialog_AddService (JFrameX frame, String title, Language _lang, URFAClient _urfa, int mode) {
    super (frame, title, true);
    ctor (_urfa, _lang, mode, frame, null);
  }

  ////////////////////////////////////////////////////////////////
  public boolean ok() {
    return (res != 0);
  }
  ////////////////////////////////////////////////////////////////

  private void ctor(URFAClient _urfa, Language _lang, int _mode, JFrameX _parent_frame, JDialog _owner) {
    this.setResizable (true);

    urfa = _urfa;
    lang = _lang;
    owner = _owner;
    parent_frame = _parent_frame;
    log = new Logger (this);
    
    show_mode = _mode;

    // An exception from init is only printed and pack is skipped, so the caller still receives the
    // dialog in whatever state init reached.
    try {
      init();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void init() throws Exception {
    Insets insets = new Insets (10, 10, 10, 10);
    // Uses fixed 10-pixel insets on every side; see InsetPanel.
    jPanel = new InsetPanel(insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for ("Service parameters")));
    GridBagLayout gbl = new GridBagLayout ();
    GridBagConstraints gbc = new GridBagConstraints ();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.insets = new Insets (0, 0, 0, 0);
    jPanel.setLayout(gbl);

    // vskip
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // An empty label beside the rigid spacer forms the first row, so the labeled rows start below
    // a 10-pixel gap.
    addLabeledComponentToGBL ("", Box.createRigidArea (vskip), gbl, gbc, jPanel);

    //jTextField_ServiceName
    gbc.gridwidth = 1;
    jTextField_ServiceName = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Service name"), jTextField_ServiceName, gbl, gbc, jPanel);

    // STComboBox
    gbc.gridwidth = 1;
    jComboBox_ServiceType = new STComboBox(lang);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Service type"), jComboBox_ServiceType, gbl, gbc, jPanel);
    
    jTextField_Comment = new JTextField();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Comment"), jTextField_Comment, gbl, gbc, jPanel);

    // jFictive
    jFictive = new JCheckBox( lang.syn_for ("Fictive service"), false); 
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints (jFictive, gbc);
    jPanel.add (jFictive);
    
   // mode 300 preselects the fictive service checkbox
   if (show_mode == 300) {
      jFictive.setSelected(true);
   }else
      
    this.getContentPane().setLayout ( new BoxLayout (this.getContentPane(), BoxLayout.Y_AXIS));
    this.getContentPane().add (jPanel, BorderLayout.NORTH);
    this.getContentPane().add (Box.createRigidArea (new Dimension (1, 5)));

    // Buttons

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout (new BoxLayout (jPanel_Buttons , BoxLayout.X_AXIS));
    jButton_Proceed = new JButton (lang.syn_for ("Proceed"));
    JLabel jLabel_tmp = new JLabel ("     ");
    jButton_Cancel = new JButton (lang.syn_for ("Cancel"));
    jPanel_Buttons.add (jButton_Proceed);
    jPanel_Buttons.add (jLabel_tmp);
    jPanel_Buttons.add (jButton_Cancel);

    this.getContentPane().add ( jPanel_Buttons , BorderLayout.SOUTH);
    this.getContentPane().add (Box.createRigidArea (new Dimension (1, 5)));

    // The listeners are attached only after both buttons exist; each delegates to a private
    // handler that ends by disposing the dialog.
    jButton_Proceed.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Proceed_actionPerformed();
      }
    });

    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_actionPerformed();
      }
    });
  }

  private void addLabeledComponentToGBL (String name, Component c,
                                         GridBagLayout gbl, GridBagConstraints gbc,
                                         Container target) {

    JLabel l = new JLabel (name);
    // Works on a clone so that setting the label's narrower width and zero weight leaves the
    // caller's gbc unchanged for the component.
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone ();
    gbcLabel.insets = new Insets (2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    // With weight 0 the label column keeps its preferred width, and the component, using gbc with
    // weightx 1.0, takes all extra horizontal space.
    gbcLabel.weightx = 0.0;

    // If c is null set it to label to avoid NullPointerException
    if (c == null)
       c = new JLabel ("");

    gbl.setConstraints (l, gbcLabel);
    target.add (l);
    // The component gets the caller's gbc, whose REMAINDER gridwidth ends the row after the label.
    gbl.setConstraints (c, gbc);
    target.add (c);
  }

  private void jButton_Proceed_actionPerformed() {
      // open apropriate dialog based on service type:

      int service_type = jComboBox_ServiceType.getSelectedID();

      // An empty name logs at level 2 and returns with the dialog still open. Only length zero is
      // rejected, so a name made of spaces passes.
      if (jTextField_ServiceName.getText().length() == 0) {
        log.log (2, "Service name is empty");
        return;
      }

      String sn = jTextField_ServiceName.getText();
      String sc = jTextField_Comment.getText();
      boolean fictive =  jFictive.isSelected();

      // mode 10 opens the service dialog over the owner dialog
      if (service_type == 1) {
        Dialog_OnceService dlg;
        if( show_mode == 10 ) {
            dlg = new Dialog_OnceService(owner,lang.syn_for ("New one time service"), lang, urfa, 0, 0, sn, sc,fictive);
        }
        else dlg = new Dialog_OnceService(parent_frame,lang.syn_for ("New one time service"), lang, urfa, 0, 0, sn, sc, fictive)
;
        // Centers the child dialog on the screen. For example, a 1920x1080 screen and a 400x300
        // dialog give (1920-400)/2 = 760 and (1080-300)/2 = 390.
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        // For types 1 and 2 the child is shown before this dialog is hidden; for types 3 to 6 this
        // dialog is hidden first.
        setVisible(false);
      }

      else if (service_type == 2) {
        Dialog_PeriodicService dlg;
        if( show_mode == 10 ) {
            dlg = new Dialog_PeriodicService(owner,lang.syn_for ("Add periodic service"), lang, urfa, 0, 0, sn, sc, fictive);
        }
        else dlg = new Dialog_PeriodicService(parent_frame, lang.syn_for ("Add periodic service"), lang, urfa, 0, 0, sn, sc, fictive)
;
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);
        setVisible(false);
      }

      else if (service_type == 3) {
        Dialog_IPtrafficService dlg;
        if( show_mode == 10 ) {
            dlg = new Dialog_IPtrafficService(owner,lang.syn_for ("Add IP-traffic service"), lang, urfa, 0, 0, sn, sc, fictive);
        }else
        dlg = new Dialog_IPtrafficService(parent_frame, lang.syn_for ("Add IP-traffic service"),lang, urfa, 0, 0, sn, sc,fictive
);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        setVisible(false);
        dlg.setVisible(true);
      }
      
      else if (service_type == 4) {
        Dialog_HotspotService dlg;
        if( show_mode == 10 ) {
            dlg = new Dialog_HotspotService(owner,lang.syn_for ("Add hotspot service"), lang, urfa, 0, 0, sn, sc, fictive);
        }
        else dlg = new Dialog_HotspotService(parent_frame, lang.syn_for ("Add hotspot service"),lang, urfa, 0, 0, sn, sc,fictive);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        setVisible(false);
        dlg.setVisible(true);
      }
      
      else if (service_type == 5 ) {
        Dialog_DialupService dlg;
        if( show_mode == 10 ) {
            dlg = new Dialog_DialupService(owner,lang.syn_for ("Add Dial-UP service"), lang, urfa, 0, 0, sn, sc, fictive);
        }
        else dlg = new Dialog_DialupService(parent_frame, lang.syn_for ("Add Dial-UP service"),lang, urfa, 0, 0, sn, sc,fictive);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        setVisible(false);
        dlg.setVisible(true);
      }

      else if (service_type == 6 ) {
	// The VoIP dialog takes urfa before lang and no title, and it always gets parent_frame,
	// whatever show_mode is.
	DlgVoIPProperties dlg = new DlgVoIPProperties(parent_frame, urfa,lang, 0, 0, sn, sc,fictive);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        setVisible(false);
        dlg.setVisible(true);
      }

      // Reached after any type id, including one that matches no branch, so ok() becomes true
      // whenever the name is non-empty.
      res = 1; // exit ok
      setVisible (false);
      dispose();
  }

  private void jButton_Cancel_actionPerformed() {

    // Resetting to 0 makes ok() false even if the dialog is shown again after an earlier Proceed.
    res = 0;
    setVisible (false);
    dispose();
  }

  /**
   * A panel whose getInsets returns the Insets passed in. The layout therefore pads by these
   * values rather than by what the titled border set in init would report.
   */
  static class InsetPanel extends JPanel {
      Insets insets;
      InsetPanel( Insets _insets) { insets = _insets; }
      public Insets getInsets() { return insets; }
  }
}
