/*
 * Collects one subnet entry (net, mask and gateway) in a small form and hands it back to the
 * opener through the public res and data fields. The constructor lays out a titled grid of three
 * labelled text fields above an OK/Cancel row. On OK, net and mask are checked for emptiness and
 * all three fields are parsed with Utils. Only if every parse succeeds are the values turned back
 * into text in data, res set to 1 and the dialog closed; any failure logs a message and leaves the
 * dialog open. Cancel closes without touching res or data, so the opener should test res before
 * reading data.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
    IP-ZONE Detail dialog.
*/
public class Dialog_AddIPZoneDetail extends JDialog
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanel;

    private JTextField jTextField_Net;
    private JTextField jTextField_Mask;
    private JTextField jTextField_Gateway;

    private JPanel    jPanel_Buttons;
    private JButton   jButton_Proceed;
    private JButton   jButton_Cancel;

    /**
     * Invisible first grid row: its 250-pixel width gives the field column a minimum width and its
     * 10-pixel height leaves a gap under the border title.
     */
    private static final Dimension vskip = new Dimension (250, 10);

    // out data
    public int res;
    /**
     * Null until a successful OK, then a vector of three strings in the order net, mask, gateway;
     * res, declared just above, goes from 0 to 1 at the same moment.
     */
    public Vector data;
    
    private JDialog parent_frame;
    public Dialog_AddIPZoneDetail (JDialog frame, String title, boolean modal, Language lang, URFAClient urfa)
    {
        // The modal flag decides whether the opener's setVisible(true) blocks until this dialog
        // hides; Dialog_AddIPZone passes true and reads res right after that call returns.
        super(frame, title, modal);

        setResizable (false);
        this.lang = lang;
        this.urfa = urfa;
        parent_frame = frame;

        // If init throws, the stack trace is printed and pack is skipped, so the dialog gets no
        // computed size.
        try
        {
            init();
            pack();           
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    private void init() throws Exception
    {
    	log = new Logger(this);
        Insets insets = new Insets (10,10,10,10);
        // The padding comes from the fixed insets rather than from the titled border set on the
        // next line.
        jPanel = new InsetPanel (this, insets);
        jPanel.setBorder (BorderFactory.createTitledBorder (lang.syn_for ("IP-zone detail parameters")));
        
        GridBagLayout       gbl = new GridBagLayout();
        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH; gbc.weightx = 1.0;
        gbc.insets = new Insets (0,0,0,0);
        jPanel.setLayout (gbl);

        // Pattern for every row: gridwidth REMAINDER makes the field end its row, and resetting to
        // 1 afterwards keeps the next call starting from the default.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL ("", Box.createRigidArea (vskip), gbl, gbc, jPanel);
        gbc.gridwidth = 1;

        jTextField_Net = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL (lang.syn_for ("Net"), jTextField_Net, gbl, gbc, jPanel);
        gbc.gridwidth = 1;

        jTextField_Mask = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL (lang.syn_for ("Mask"), jTextField_Mask, gbl, gbc, jPanel);
        gbc.gridwidth = 1;

        jTextField_Gateway = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL (lang.syn_for ("Gateway") + "  ", jTextField_Gateway, gbl, gbc, jPanel);
        gbc.gridwidth = 1;

        // ===== buttons
        getContentPane().setLayout (new BoxLayout (getContentPane(), BoxLayout.Y_AXIS));
        // BoxLayout ignores the BorderLayout constraint passed to add, so children stack top to
        // bottom in add order: form, 5-pixel gap, buttons, 5-pixel gap.
        getContentPane().add (jPanel, BorderLayout.NORTH);
        getContentPane().add (Box.createRigidArea (new Dimension (1,5)));

        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout (new BoxLayout (jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Proceed    = new JButton (lang.syn_for ("OK"));
        // Blank label used only as horizontal space between OK and Cancel.
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel   = new JButton (lang.syn_for ("Cancel"));
        jPanel_Buttons.add (jButton_Proceed);
        jPanel_Buttons.add (jLabel_tmp);
        jPanel_Buttons.add (jButton_Cancel);
        getContentPane().add (jPanel_Buttons,BorderLayout.SOUTH);
        getContentPane().add (Box.createRigidArea (new Dimension (1,5)));

        jButton_Proceed.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Proceed_actionPerformed (ev);
            }
        });

        jButton_Cancel.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Cancel_actionPerformed (ev);
            }
        });        

        res = 0;
    }

  /**
   * The label gets a clone of gbc with its own insets and zero weightx, so only the field column
   * stretches; the component gets the caller's gbc unchanged, and a null component is replaced by
   * an empty label so the row still fills.
   */
  private void addLabeledComponentToGBL (String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
     JLabel l = new JLabel (name);
     GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
     gbcLabel.insets = new Insets(2, 2, 2, 0);
     gbcLabel.gridwidth = GridBagConstraints.BOTH;
     gbcLabel.weightx = 0;
     if (c == null) c = new JLabel("");
     gbl.setConstraints(l, gbcLabel);
     target.add(l);
     gbl.setConstraints(c, gbc);
     target.add(c);
  }

  /**
   * Each check returns on failure, so the dialog stays open and res stays 0 until all inputs pass.
   */
  private void jButton_Proceed_actionPerformed(ActionEvent e) 
  {
      if (jTextField_Net.getText().length() == 0)
      {
          log.log (2, "Net is empty");
          return;
      }
      if (jTextField_Mask.getText().length() == 0)
      {
          log.log (2, "Mask is empty");
          return;
      }
      if (jTextField_Mask.getText().length() == 0)
      {
          log.log (2, "Mask is empty");
          return;
      }
        // Each parse returns on failure, so a bad Net is reported before Mask or Gateway is looked
        // at, and data is built only after all three succeed.
        int net=0, mask=0, gw=0;

      try
      {
          net = Utils.parse_ip (jTextField_Net.getText());
      }
      catch (Exception ex)
      {
          log.log (1, "Bad NET format: " + ex.getMessage());
          return;
      }
      try
      {
          mask = Utils.parse_mask (jTextField_Mask.getText());
      }
      catch (Exception ex)
      {
          log.log (1, "Bad Mask format: " + ex.getMessage());
          return;
      }
      try
      {
          gw = Utils.parse_ip (jTextField_Gateway.getText());
      }
      catch (Exception ex)
      {
          log.log (1, "Bad Gateway format: " + ex.getMessage());
          return;
      }
      data = new Vector();
      // Stored as ip_toString of the parsed ints, not the raw field text.
      data.add (Utils.ip_toString(net));
      data.add (Utils.ip_toString(mask));
      data.add (Utils.ip_toString(gw));

      // Set only after data holds all three entries, so res 1 always means data is complete.
      res = 1;
      setVisible (false);
      dispose(); 
  }

  private void jButton_Cancel_actionPerformed(ActionEvent e) 
  {
      // Leaves res at the 0 set by init and data null.
      setVisible (false);
      dispose();
  }


  /**
   * getInsets returns the Insets given at construction, so the panel's padding is fixed no matter
   * what border it carries.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_AddIPZoneDetail owner;

    InsetPanel(Dialog_AddIPZoneDetail owner, Insets i) { this.owner = owner; this.i = i; }
    public Insets getInsets() { return i; }
  }

}
