/*
 * Modal form for entering one traffic-class subclass as source, destination and common flow-match
 * fields, where each optional field has a checkbox marking it as in use. The caller passes two
 * Vectors that serve as both input and output. When data is non-empty, init pre-fills the form
 * from data and bool. OK clears both and, when every check passes, refills them with sixteen
 * strings and eleven Integer flags in a fixed positional order. res tells the caller which button
 * closed the dialog.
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
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddTSubclass extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JButton jButton_Cancel;
	private JButton jButton_OK;
	private JTextField jTextField_saddr;
	private JCheckBox	jCheckBox_saddr;
	private JTextField jTextField_smask;
	private JCheckBox	jCheckBox_smask;
	private JTextField jTextField_sport;
	private JCheckBox	jCheckBox_sport;
	private JTextField jTextField_input;
	private JCheckBox	jCheckBox_input;
	private JTextField jTextField_src_as;
	private JCheckBox	jCheckBox_src_as;
	private JTextField jTextField_daddr;
	private JCheckBox	jCheckBox_daddr;
	private JTextField jTextField_dmask;
	private JCheckBox	jCheckBox_dmask;
	private JTextField jTextField_dport;
	private JCheckBox	jCheckBox_dport;
	private JTextField jTextField_dst_as;
	private JCheckBox	jCheckBox_dst_as;
	private JTextField jTextField_output;
	private JCheckBox	jCheckBox_output;
	private JTextField jTextField_Nexthop;
	private JCheckBox jCheckBox_Nexthop;
	private JTextField jTextField_TOS;
	private JCheckBox jCheckBox_TOS;
	private JTextField jTextField_proto;
	private JCheckBox jCheckBox_proto;
	private JTextField jTextField_TCPflags;
	private JCheckBox	jCheckBox_TCPflags;
	private JCheckBox jCheckBox_skip;
	private JTextField jTextField_IPFrom;

	/**
	 * Caller-owned list of field values, read for pre-filling and rewritten on OK; positions 0-15
	 * are saddr, smask, sport, input, src AS, daddr, dmask, dport, output, dst AS, proto, TOS,
	 * nexthop, TCP flags, skip, router IP.
	 */
	public Vector data;
	/**
	 * Caller-owned Integer flags, 1 for in use and 0 otherwise, at positions 0-10: sport, input,
	 * src AS, dport, output, dst AS, proto, TOS, nexthop, TCP flags, skip. The address and mask
	 * fields have no flag because their boxes stay checked.
	 */
	public Vector bool;
	/**
	 * Set to 1 by a successful OK and to 0 by Cancel; closing the window any other way leaves it
	 * unchanged, which is 0 for a new dialog.
	 */
	public int res;
	
  /**
   * The caller's vectors are stored by reference, so OK writes its results straight into them. Any
   * exception while building the form is only printed, and the dialog is still returned.
   */
  public Dialog_AddTSubclass(JDialog frame, String title, boolean modal,
    Language lang, URFAClient urfa, Vector data, Vector bool)
  {
    super(frame, title, modal);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    this.data = data;
    this.bool = bool;
    log = new Logger(this);    
    try  {
      init();
      pack();
    } catch(Exception exc) {
      exc.printStackTrace();
    }
	}

  /**
   * Builds the three titled panels and the button row, wires the buttons, then pre-fills from
   * data; pre-filling comes last because it needs every field to exist.
   */
  private void init() throws Exception {
    getContentPane().setLayout(new BorderLayout(5, 5));
    JPanel jPanel = new JPanel(); {
      jPanel.setLayout(new BorderLayout(5, 5));
      jPanel.setBorder(BorderFactory.createTitledBorder(
        lang.syn_for("Traffic class info")));
      // One Insets instance is shared by all three InsetPanels and gives each a fixed 5-pixel
      // margin.
      Insets insets = new Insets(5, 5, 5, 5);
      // A single GridBagLayout and a single GridBagConstraints serve all three panels. This works
      // because setConstraints stores a copy of gbc for each component, so gbc can be changed
      // freely after each add without moving components already placed.
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      // Default side gaps; the common panel changes these later and does not restore this value.
      gbc.insets = new Insets(0, 5, 0, 5);

      JPanel jPanel_src = new InsetPanel(this, insets); {
        jPanel_src.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Source part")));
        jPanel_src.setLayout(gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // This full-width strut opens the panel with a 15-pixel gap and sets a minimum width of
        // 250 pixels.
        addComponentToGBL(Box.createRigidArea(new Dimension(250, 15)), gbl, gbc, jPanel_src);

          jTextField_saddr = new JTextField();
          // Each row is a label of width 1 (set inside addLabeledComponentToGBL), a text field
          // spanning 3 columns, and a checkbox whose REMAINDER width ends the row; weights 3.0 and
          // 1.0 give the field most of any extra width.
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Address"), jTextField_saddr, gbl, gbc, jPanel_src);
          // The address and mask boxes are created checked and disabled, so the user cannot clear
          // them and OK always parses these fields; the destination panel does the same.
          jCheckBox_saddr = new JCheckBox("", true);
          jCheckBox_saddr.setEnabled(false);
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_saddr, gbl, gbc, jPanel_src);

          jTextField_smask = new JTextField();
          // Mask shown for a new subclass; pre-filling replaces it with the stored mask.
          jTextField_smask.setText("255.255.255.0");
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Mask"), jTextField_smask, gbl, gbc, jPanel_src);
          jCheckBox_smask = new JCheckBox("", true);
          jCheckBox_smask.setEnabled(false);
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_smask, gbl, gbc, jPanel_src);

          jTextField_sport = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Port"), jTextField_sport, gbl, gbc, jPanel_src);
          // Optional fields start unchecked, and OK ignores their text unless the box is ticked.
          jCheckBox_sport = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_sport, gbl, gbc, jPanel_src);

          jTextField_input = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Interface"), jTextField_input, gbl, gbc, jPanel_src);
          jCheckBox_input = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_input, gbl, gbc, jPanel_src);

          jTextField_src_as = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("AS"), jTextField_src_as, gbl, gbc, jPanel_src);
          jCheckBox_src_as = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_src_as, gbl, gbc, jPanel_src);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Closing strut leaves a 10-pixel gap below the last row.
        addComponentToGBL(Box.createRigidArea(new Dimension(10, 10)), gbl, gbc, jPanel_src);
      } // Src pannel

      JPanel jPanel_dst = new InsetPanel(this, insets); {
        jPanel_dst.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Destination part")));
        // Same layout object as the source panel; the destination rows repeat the source pattern.
        jPanel_dst.setLayout(gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addComponentToGBL(Box.createRigidArea(new Dimension(250, 15)), gbl, gbc, jPanel_dst);

          jTextField_daddr = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Address"), jTextField_daddr, gbl, gbc, jPanel_dst);
          jCheckBox_daddr = new JCheckBox("", true);
          jCheckBox_daddr.setEnabled(false);
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_daddr, gbl, gbc, jPanel_dst);

          jTextField_dmask = new JTextField();
          jTextField_dmask.setText("255.255.255.0");
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Mask"), jTextField_dmask, gbl, gbc, jPanel_dst);
          jCheckBox_dmask = new JCheckBox("", true);
          jCheckBox_dmask.setEnabled(false);
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          gbc.weightx = 1.0;
          addComponentToGBL(jCheckBox_dmask, gbl, gbc, jPanel_dst);

          jTextField_dport = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Port"), jTextField_dport, gbl, gbc, jPanel_dst);
          jCheckBox_dport = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_dport, gbl, gbc, jPanel_dst);

          jTextField_output = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Interface"), jTextField_output, gbl, gbc, jPanel_dst);
          jCheckBox_output = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_output, gbl, gbc, jPanel_dst);

          jTextField_dst_as = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("AS"), jTextField_dst_as, gbl, gbc, jPanel_dst);
          jCheckBox_dst_as = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_dst_as, gbl, gbc, jPanel_dst);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addComponentToGBL(Box.createRigidArea(new Dimension(10, 10)), gbl, gbc, jPanel_dst);
      } // Dst pannel

      JPanel jPanel_cmn = new InsetPanel(this, insets); {
        jPanel_cmn.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Common part")));
        jPanel_cmn.setLayout(gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addComponentToGBL(Box.createRigidArea(new Dimension(10, 15)), gbl, gbc, jPanel_cmn);

          jTextField_proto = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("Proto"), jTextField_proto, gbl, gbc, jPanel_cmn);
          jCheckBox_proto = new JCheckBox();
          gbc.weightx = 1.0;
          // A width of 1 instead of REMAINDER keeps the row open, so Nexthop continues on the same
          // line and the common panel holds two field pairs per row.
          gbc.gridwidth = 1;
          addComponentToGBL(jCheckBox_proto, gbl, gbc, jPanel_cmn);

          jTextField_Nexthop = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          // Leading spaces separate this second pair from the preceding checkbox.
          addLabeledComponentToGBL("  " + lang.syn_for("Nexthop"), jTextField_Nexthop, gbl, gbc, jPanel_cmn);
          jCheckBox_Nexthop = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_Nexthop, gbl, gbc, jPanel_cmn);

          jTextField_TOS = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL(lang.syn_for("TOS"), jTextField_TOS, gbl, gbc, jPanel_cmn);
          jCheckBox_TOS = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = 1;
          addComponentToGBL(jCheckBox_TOS, gbl, gbc, jPanel_cmn);

          jTextField_TCPflags = new JTextField();
          gbc.weightx = 3.0;
          gbc.gridwidth = 3;
          addLabeledComponentToGBL("   " + lang.syn_for("TCP flags"), jTextField_TCPflags, gbl, gbc, jPanel_cmn);
          jCheckBox_TCPflags = new JCheckBox();
          // Zero weight gives this row-ending checkbox no share of extra width.
          gbc.weightx = 0.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addComponentToGBL(jCheckBox_TCPflags, gbl, gbc, jPanel_cmn);

          jTextField_IPFrom = new JTextField();
          gbc.weightx = 1.0;
          // The router IP field fills a whole row, and a 200-pixel right inset keeps it short; it
          // has no checkbox and OK always reads it.
          gbc.insets = new Insets(5, 0, 5, 200);
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addLabeledComponentToGBL(lang.syn_for("Router IP")+" ", jTextField_IPFrom, gbl, gbc, jPanel_cmn);
          // Insets are reset to zero, not to the earlier (0,5,0,5), so the Skip row and the
          // closing strut get no gaps.
          gbc.insets = new Insets(0, 0, 0, 0);
          
          // Skip is a plain flag with no text field; OK stores it both as data entry 14 and as
          // bool entry 10.
          jCheckBox_skip = new JCheckBox();
          gbc.weightx = 1.0;
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          addLabeledComponentToGBL(lang.syn_for("Skip"), jCheckBox_skip, gbl, gbc, jPanel_cmn);


        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addComponentToGBL(Box.createRigidArea(new Dimension(10, 10)), gbl, gbc, jPanel_cmn);
      } // Cmn pannel

      // Source and destination sit side by side, and the common panel spans the bottom.
      jPanel.add(jPanel_src, BorderLayout.WEST);
      jPanel.add(jPanel_dst, BorderLayout.EAST);
      jPanel.add(jPanel_cmn, BorderLayout.SOUTH);

		} // jPanel

    JPanel jPanel2 = new JPanel(); {
      jButton_OK = new JButton("OK");
      jButton_Cancel = new JButton(lang.syn_for("Cancel"));
      jPanel2.add(jButton_OK);
      // A blank label serves as spacing between the two buttons.
      jPanel2.add(new JLabel("     "));
      jPanel2.add(jButton_Cancel);
		} // jPanel2

    getContentPane ().add(jPanel, BorderLayout.CENTER);
    getContentPane ().add(jPanel2, BorderLayout.SOUTH);

    jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Cancel_ActionPerformed(e);
      }
    });

    jButton_OK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Ok_ActionPerformed(e);
      }
    }); 
    // fill the fields from existing subclass data
    if(data.size()>0){
      // Pre-filling expects data to hold at least 16 entries and bool at least 11, in the
      // positions OK writes; a shorter vector makes get throw ArrayIndexOutOfBoundsException,
      // which the constructor catches and prints, leaving later fields unfilled.
      jTextField_saddr.setText((String)data.get(0));
      jCheckBox_saddr.setSelected(true);
      
      jTextField_smask.setText((String)data.get(1));
      jCheckBox_smask.setSelected(true);
      
      // A flag above 0 both ticks the box and loads the text; with flag 0 the field stays empty,
      // so an unused field does not show the 0 stored for it.
      boolean flag = ((Integer)bool.get(0)).intValue()>0;
      if(flag){
        jTextField_sport.setText((String)data.get(2));  
      }
      jCheckBox_sport.setSelected(flag);
      
      flag = ((Integer)bool.get(1)).intValue()>0;
      if(flag){
        jTextField_input.setText((String)data.get(3));  
      }
      jCheckBox_input.setSelected(flag);
      
      flag = ((Integer)bool.get(2)).intValue()>0;
      if(flag){
        jTextField_src_as.setText((String)data.get(4));  
      }
      jCheckBox_src_as.setSelected(flag);
          
      jTextField_daddr.setText((String)data.get(5));
      jCheckBox_daddr.setSelected(true);

      jTextField_dmask.setText((String)data.get(6));
      jCheckBox_dmask.setSelected(true);

      flag = ((Integer)bool.get(3)).intValue()>0;
      if(flag){
        jTextField_dport.setText((String)data.get(7));  
      }
      jCheckBox_dport.setSelected(flag);

   
      // Output and dst AS are loaded here in the reverse of their layout order; only the index
      // pairs matter, bool 5 with data 9 and bool 4 with data 8.
      flag = ((Integer)bool.get(5)).intValue()>0;
      if(flag){
        jTextField_dst_as.setText((String)data.get(9));  
      }
      jCheckBox_dst_as.setSelected(flag);
      
      flag = ((Integer)bool.get(4)).intValue()>0;
      if(flag){
        jTextField_output.setText((String)data.get(8));  
      }
      jCheckBox_output.setSelected(flag);

      flag = ((Integer)bool.get(8)).intValue()>0;
      if(flag){
        jTextField_Nexthop.setText((String)data.get(12));  
      }
      jCheckBox_Nexthop.setSelected(flag);
      
      flag = ((Integer)bool.get(7)).intValue()>0;
      if(flag){
        jTextField_TOS.setText((String)data.get(11));  
      }
      jCheckBox_TOS.setSelected(flag);

      flag = ((Integer)bool.get(6)).intValue()>0;
      if(flag){
        jTextField_proto.setText((String)data.get(10));  
      }
      jCheckBox_proto.setSelected(flag);

      flag = ((Integer)bool.get(9)).intValue()>0;
      if(flag){
        jTextField_TCPflags.setText((String)data.get(13));  
      }
      jCheckBox_TCPflags.setSelected(flag);

      // Skip is read from bool 10 rather than data 14; OK writes the same value to both.
      jCheckBox_skip.setSelected(((Integer)bool.get(10)).intValue()>0);

      // Router IP is always loaded, with no flag to check.
      jTextField_IPFrom.setText((String)data.get(15));
    }

	}
  /**
   * Checks run in three stages: the four address and mask fields must be non-empty, each ticked
   * optional field must be non-empty, then the fields are parsed in data order. The first failure
   * is reported through log and returns with the dialog still open. Only the empty-field checks
   * move focus to the field.
   */
  private void jButton_Ok_ActionPerformed(ActionEvent e) {
    // Both vectors are emptied before any check, and bool gains entries as parsing goes on, so
    // after a rejected OK they hold nothing or only part of the flags; their contents are complete
    // only once res is set to 1.
    data.clear();
    bool.clear();

    if(jTextField_saddr.getText().length()==0) {
      log.log(1, "Source address is empty");
      jTextField_saddr.requestFocus();
      return;
    }
    if(jTextField_daddr.getText().length()==0) {
      log.log(1, "Destination address is empty");
      jTextField_daddr.requestFocus();
      return;
    }
    if(jTextField_smask.getText().length()==0) {
      log.log(1, "Source mask is empty");
      jTextField_smask.requestFocus();
      return;
    }
    if(jTextField_dmask.getText().length()==0) {
      log.log(1, "Destination mask is empty");
      jTextField_dmask.requestFocus();
      return;
    }
    // Optional fields are checked only when ticked, so an unticked empty field passes.
    if(jCheckBox_sport.isSelected() && jTextField_sport.getText().length()==0) {
      log.log(1, "Source port is empty");
      jTextField_sport.requestFocus();
      return;
    }
    if(jCheckBox_dport.isSelected() && jTextField_dport.getText().length()==0) {
      log.log(1, "Destination port is empty");
      jTextField_dport.requestFocus();
      return;
    }
    if(jCheckBox_input.isSelected() && jTextField_input.getText().length()==0) {
      log.log(1, "Source interface is empty");
      jTextField_input.requestFocus();
      return;
    }
    if(jCheckBox_output.isSelected() && jTextField_output.getText().length()==0) {
      log.log(1, "Destination interface is empty");
      jTextField_output.requestFocus();
      return;
    }
    if(jCheckBox_src_as.isSelected() && jTextField_src_as.getText().length()==0) {
      log.log(1, "Source AS is empty");
      jTextField_src_as.requestFocus();
      return;
    }
    if(jCheckBox_dst_as.isSelected() && jTextField_dst_as.getText().length()==0) {
      log.log(1, "Destination AS is empty");
      jTextField_dst_as.requestFocus();
      return;
    }
    if(jCheckBox_proto.isSelected() && jTextField_proto.getText().length()==0) {
      log.log(1, "Proto is empty");
      jTextField_proto.requestFocus();
      return;
    }
    if(jCheckBox_Nexthop.isSelected() && jTextField_Nexthop.getText().length()==0) {
      log.log(1, "Next hop is empty");
      jTextField_Nexthop.requestFocus();
      return;
    }
    if(jCheckBox_TOS.isSelected() && jTextField_TOS.getText().length()==0) {
      log.log(1, "TOS is empty");
      jTextField_TOS.requestFocus();
      return;
    }
    // saddr
    int saddr=0;
    // Always true, since this box stays checked; the same holds for the other address and mask
    // branches.
    if(jCheckBox_saddr.isSelected()) {
      try {
        saddr = Utils.parse_ip(jTextField_saddr.getText());
      } catch(Exception e2) {
        log.log(1, "[Source address] "+e2.getMessage());
        return;
      }
    }

    // IPFrom
    int ip_from=0;
    // Router IP is parsed without a checkbox; if parse_ip throws, the value becomes 0 with a
    // console note instead of a user message, and saving continues.
    try {
      ip_from = Utils.parse_ip(jTextField_IPFrom.getText());
    } catch(Exception e2) {
      ip_from=0;
      System.out.println("Force setting ip from to null!");
    }
    // smask
    int smask=0;
    if(jCheckBox_smask.isSelected()) {
      try {
        smask = Utils.parse_mask(jTextField_smask.getText());
      } catch(Exception e2) {
        log.log(1, "[Source mask] "+e2.getMessage());
        return;
      }
    }
    // sport
    int sport = 0;
    // The flag is added before parsing, in the same sequence as the branches below, and that
    // sequence fixes the bool positions the pre-fill code reads.
    if(jCheckBox_sport.isSelected()) {
      bool.add(new Integer(1));
      try {
        // A value that is not an integer, or is negative, is reported to the user and stops the
        // save. The other integer fields below behave the same way.
        sport = Integer.valueOf(jTextField_sport.getText()).intValue();
        if(sport<0) {
          throw new Exception("port is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Source port] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // input
    int input = 0;
    if(jCheckBox_input.isSelected()) {
      bool.add(new Integer(1));
      try {
        input = Integer.valueOf(jTextField_input.getText()).intValue();
        if(input<0) {
          throw new Exception("src interface is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Source interface] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // src AS
    int src_as = 0;
    if(jCheckBox_src_as.isSelected()) {
      bool.add(new Integer(1));
      try {
        src_as = Integer.valueOf(jTextField_src_as.getText()).intValue();
        if(src_as<0) {
          throw new Exception("src AS is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Source AS] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // daddr
    int daddr=0;
    if(jCheckBox_daddr.isSelected()) {
      try {
        daddr = Utils.parse_ip(jTextField_daddr.getText());
      } catch(Exception e2) {
        log.log(1, "[Destination address] "+e2.getMessage());
        return;
      }
    }
    // dmask
    int dmask=0;
    if(jCheckBox_dmask.isSelected()) {
      try {
        dmask = Utils.parse_mask(jTextField_dmask.getText());
      } catch(Exception e2) {
        log.log(1, "[Destination mask] "+e2.getMessage());
        return;
      }
    }
    // dport
    int dport = 0;
    if(jCheckBox_dport.isSelected()) {
      bool.add(new Integer(1));
      try {
        dport = Integer.valueOf(jTextField_dport.getText()).intValue();
        if(dport<0) {
          throw new Exception("port is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Destination port] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // output
    int output = 0;
    if(jCheckBox_output.isSelected()) {
      bool.add(new Integer(1));
      try {
        output = Integer.valueOf(jTextField_output.getText()).intValue();
        if(output<0) {
          throw new Exception("dst interface is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Destination interface] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // dst AS
    int dst_as = 0;
    if(jCheckBox_dst_as.isSelected()) {
      bool.add(new Integer(1));
      try {
        dst_as = Integer.valueOf(jTextField_dst_as.getText()).intValue();
        if(dst_as<0) {
          throw new Exception("dst AS is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Destination AS] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // proto
    int proto = 0;
    if(jCheckBox_proto.isSelected()) {
      bool.add(new Integer(1));
      try {
        proto = Integer.valueOf(jTextField_proto.getText()).intValue();
        if(proto<0) {
          throw new Exception("proto is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[Proto] "+e1.getMessage());
        return;
      }
    } else bool.add(new Integer(0));
    // tos
    int tos = 0;
    if(jCheckBox_TOS.isSelected()) {
      bool.add(new Integer(1));
      try {
        tos = Integer.valueOf(jTextField_TOS.getText()).intValue();
        if(tos<0) {
          throw new Exception("TOS is negative");
        }
      } catch(Exception e1) {
        log.log(1, "[TOS] "+e1.getMessage());
        return;
      }
    } else  bool.add(new Integer(0));
    // nexthop
    int nexthop = 0;
    if(jCheckBox_Nexthop.isSelected()){
      bool.add(new Integer(1));
      try {
        // A ticked next hop that parse_ip rejects is stored as 0 rather than reported, unlike the
        // other fields.
        nexthop = Utils.parse_ip(jTextField_Nexthop.getText());
      } catch(Exception e2) {
        nexthop = 0;
      }
    }else{
      bool.add(new Integer(0));
    }

    int tcp_flags = 0;
    // TCP flags has no emptiness check above, so a selected but empty field is reported as a parse error.
    if(jCheckBox_TCPflags.isSelected()){
      bool.add(new Integer(1));
      try{
        tcp_flags = Integer.valueOf(jTextField_TCPflags.getText()).intValue();
        if(tcp_flags<0) {
          throw new Exception("TCP flags is negative");
        }
      }catch(Exception e1){
        log.log(1, "[TCP flags] "+e1.getMessage());
        return;
      }
    }else bool.add(new Integer(0));
    // The address is stored ANDed with its mask; for example, an address parsed as 0xC0A8014D with
    // a mask parsed as 0xFFFFFF00 is saved as 0xC0A80100 before being turned back into text.
    // Unused optional fields are stored as 0, and only their bool flag tells them apart from a
    // real 0.
    data.add(Utils.ip_toString(saddr&smask));//round saddr
    data.add(Utils.ip_toString(smask));
    data.add(String.valueOf(sport));
    data.add(String.valueOf(input));
    data.add(String.valueOf(src_as));

    data.add(Utils.ip_toString(daddr&dmask));//round daddr
    data.add(Utils.ip_toString(dmask));
    data.add(String.valueOf(dport));
    data.add(String.valueOf(output));
    data.add(String.valueOf(dst_as));

    data.add(String.valueOf(proto));
    data.add(String.valueOf(tos));
    data.add(Utils.ip_toString(nexthop));
    data.add(String.valueOf(tcp_flags));
    int skip = jCheckBox_skip.isSelected() ? 1 : 0;
    data.add(String.valueOf(skip));
    data.add(Utils.ip_toString(ip_from));
    bool.add(new Integer(skip));
    // res is set only here, after both vectors are complete; the dialog is then hidden and
    // disposed so the caller can read them.
    res = 1;
    setVisible(false);
    dispose();

	}
  /**
   * Cancel leaves data and bool untouched, so the caller still holds what it passed in.
   */
  private void jButton_Cancel_ActionPerformed(ActionEvent e) {
    res = 0;
    setVisible(false);
    dispose();
	}
  /**
   * Registers a copy of the current constraints for c and adds it to target; later changes to gbc
   * do not affect c.
   */
  private void addComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    gbl.setConstraints(c, gbc);
    target.add(c);
	}
  /**
   * Places a label and a component as one row segment. The label gets a cloned constraint with
   * width 1, no weight and its own small insets, while the component uses gbc as given, so the
   * caller's gbc is never modified here.
   */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel(name);
    GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
    gbcLabel.insets = new Insets(2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0.0;
    // A null component is replaced with an empty label, so the label still has a partner cell.
    if (c == null)
      c = new JLabel("");

    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
 	}
  /**
   * Panel whose margins are fixed to the Insets passed in, instead of being taken from its border.
   */
  static class InsetPanel extends JPanel {
    Insets insets;
    private final Dialog_AddTSubclass owner;
    InsetPanel(Dialog_AddTSubclass owner, Insets i) {
      this.owner = owner;
      insets = i;
		}
    /**
     * The layout uses this value for the panel's margins, so all three panels get the same 5-pixel
     * spacing.
     */
    public Insets getInsets() {
	    return insets;
		}
  }
}
