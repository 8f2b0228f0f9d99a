/*
 * Builds a Swing panel that shows and edits one user's reseller settings: a reseller checkbox and
 * two commission coefficients. The constructor lays the fields out in a grid-bag panel, wires the
 * checkbox to enable or disable both text fields, and fills them through upload_data, which reads
 * them with DBA.get_dealer_parameters. Save sends the flag and both coefficients to the server in
 * a single URFA call, and Upload reloads them. The uid given to the constructor selects the user
 * for both reading and writing.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DealerPanel extends JPanel
  {
  /**
   * Both coefficient fields start disabled and are enabled only when the checkbox is ticked,
   * either by the user or by upload_data.
   */
  JTextField comission_coef;
  JTextField default_comission_value;
  JCheckBox is_dealer;
  JPanel panel1;
  JButton commit;
  JButton upload;
  Language lang;
  URFAClient urfa;
  Logger log;
  /**
   * The user whose parameters are read and written; it is fixed at construction.
   */
  int uid;

  public DealerPanel(JFrameX parent, Language lang, URFAClient urfa, int uid)
    {
    super();
    // Exceptions during construction are only printed, so the panel keeps whatever was built
    // before the failure, for example empty fields if the initial load throws.
    try 
      {
      this.lang = lang;
      this.urfa = urfa;
      this.uid = uid;
      log = new Logger(parent);
      setLayout(new BorderLayout(10,10));

      JPanel panel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      // Fill BOTH with weightx 1 gives the spare width to the field column; the label column gets
      // weightx 0 in addLabeledComponentToGBL.
      gbc.fill=gbc.BOTH;
      gbc.weightx=1;
      gbc.insets=new Insets(0,10,0,5);
      panel.setLayout(gbl);
      panel.setBorder(BorderFactory.createTitledBorder(
      lang.syn_for("Reseller parameters")));

      is_dealer = new JCheckBox();
      // The listener uses the two text fields assigned further down; this works because it only
      // runs on a click, after the constructor has finished.
      is_dealer.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
          {
          if (is_dealer.isSelected()) 
            {
            comission_coef.setEnabled(true);
            default_comission_value.setEnabled(true);
            } 
          else
            {
            comission_coef.setEnabled(false);
            default_comission_value.setEnabled(false);
            }
        }
      });
      // Each row is label plus control with gridwidth 1, then an empty label with REMAINDER that
      // closes the row.
      gbc.gridwidth=1;
      addLabeledComponentToGBL(
      lang.syn_for("Reseller"),
      is_dealer, gbl, gbc, panel);
      gbc.gridwidth=gbc.REMAINDER;
      addComponentToGBL(new JLabel(""), gbl, gbc, panel);

      comission_coef = new JTextField();
      comission_coef.setEnabled(false);
      gbc.gridwidth=1;
      addLabeledComponentToGBL(
      lang.syn_for("Comission coefficient"),
      comission_coef, gbl, gbc, panel);
      gbc.gridwidth=gbc.REMAINDER;
      addComponentToGBL(new JLabel(""), gbl, gbc, panel);

      default_comission_value = new JTextField();
      default_comission_value.setEnabled(false);
      gbc.gridwidth=1;
      addLabeledComponentToGBL(
      lang.syn_for("Payments comission coefficient"),
      default_comission_value, gbl, gbc, panel);
      gbc.gridwidth=gbc.REMAINDER;
      addComponentToGBL(new JLabel(""), gbl, gbc, panel);

      panel1 = new JPanel();
      this.panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
      this.commit = new JButton(lang.syn_for("Save"));
      this.panel1.add(this.commit);
      this.upload = new JButton(lang.syn_for("Upload"));
      this.panel1.add(this.upload);
      gbc.gridwidth=gbc.REMAINDER;
      // The Save and Upload buttons share one full-width row.
      this.addComponentToGBL(this.panel1, gbl, gbc, panel);

      gbc.gridwidth=gbc.REMAINDER;
      addComponentToGBL(new JLabel(""), gbl, gbc, panel);

      this.add(panel,BorderLayout.NORTH);
      this.commit.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
          {
          save_data();
          }
        });
      this.upload.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
          {
          upload_data();
          }
        });
      // The initial load runs last because upload_data dereferences all three controls.
      upload_data();
      }
    catch (Exception ex)
      {
      ex.printStackTrace();
      }
    }

  /**
   * Index 0 is the reseller flag, where any non-zero value means reseller; indexes 1 and 2 are Doubles.
   */
  private void upload_data()
    {
    Vector data = DBA.get_dealer_parameters(urfa, uid);
    // Element 0 must be an Integer and elements 1 and 2 Doubles, or the casts throw; a vector
    // shorter than three throws as well. setSelected does not fire the ActionListener, so the
    // fields are enabled explicitly here.
    if (((Integer)data.get(0)).intValue()!=0) 
      {
      is_dealer.setSelected(true);
      comission_coef.setEnabled(true);
      default_comission_value.setEnabled(true);
      }
    else is_dealer.setSelected(false);
    // Double.toString shows 1.5 as "1.5" and 2 as "2.0".
    comission_coef.setText(((Double)data.get(1)).toString());
    // The payments coefficient is index 2.
    default_comission_value.setText(((Double)data.get(2)).toString());
    }

  private void save_data()
    {
    // Both fields are parsed before anything is sent, even when the reseller box is unticked. A
    // bad value such as "0,5" makes parseDouble throw, which logs at level 1 and returns without
    // calling the server.
    double cc=0;
    double dcv=0;
    try {cc = Double.parseDouble(this.comission_coef.getText());}
    catch (Exception ex)
      {
      log.log(1,"Commision coefficient format error");
      return;
      }
    try {dcv = Double.parseDouble(this.default_comission_value.getText());}
    catch (Exception ex)
      {
      log.log(1,"Default commision value format error");
      return;
      }
    try
      {
      // The sequence is call, uid, flag, two doubles, send, end_call. When the user is not a
      // reseller, flag 0 and two zeros are sent in place of the typed values.
      urfa.call(FuncID.set_dealer_parameters);
      urfa.putInt(this.uid);
      if (is_dealer.isSelected())
        {
        urfa.putInt(1);
        urfa.putDouble(cc);
        urfa.putDouble(dcv);
        }
      else
        {
        urfa.putInt(0);
        urfa.putDouble(0.0D);
        urfa.putDouble(0.0D);
        }
      urfa.send();
      urfa.end_call();
      }
    catch (Exception ex)
      {
      // A failure at any step of the call is logged at level 0, and the fields keep their edited
      // text.
      log.log(0,"Error set dealer parameters: "+ex.getMessage());
      }
    }

  /**
   * The label uses a clone of gbc with gridwidth 1, weightx 0 and tighter insets, so the caller's
   * constraints stay unchanged and apply to the control. A null control is replaced by an empty
   * label.
   */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
    {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
    gbcLabel.insets=new Insets(2,2,2,0);
    gbcLabel.gridwidth=1;
    gbcLabel.weightx=0;
    if (c==null) c=new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
    }

  private void addComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
    {
    gbl.setConstraints(c,gbc);
    target.add(c);
    }

  }
