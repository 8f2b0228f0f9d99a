/*
 * Builds a Swing tab that shows the program version and a grid of registration fields, and sends
 * those fields to the server through the URFA client. The constructor stores its dependencies and
 * runs init, which fills each field from a Version_Info and locks the ones that already have a
 * value. The Register button is wired only when no company name is stored. Its handler requires
 * every field to be non-empty, then writes all eight strings in one put_version_info call. The
 * no-argument constructor builds an empty panel.
 */
package com.evtaro.common;

import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TabPanel_Version extends JPanel{

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    JFrameX parent_frame;

    /**
     * Holds the labelled rows; init replaces its FlowLayout with a GridBagLayout.
     */
    private JPanel jPanel_Info = new JPanel(new FlowLayout(FlowLayout.TRAILING));

    private JButton jButton_Register = new JButton();

    /**
     * Registration inputs, created in init; the button handler reads them, so it relies on init
     * having run.
     */
    JTextField jname;
    JTextField jcountry;
    JTextField jregion;
    JTextField jcity;
    JTextField jaddress;
    JTextField jemail;
    JTextField jtel;
    JTextField jweb;

    Box hbox;

    /**
     * Stores the language and client before init, which needs both; an exception from init is only
     * printed, which leaves a partly built panel.
     */
    public TabPanel_Version(JFrameX parent_frame, Language lang, URFAClient urfa) {
      this.lang=lang;

      this.parent_frame=parent_frame;
      this.urfa=urfa;

        try{
            init();
        }
        catch(java.lang.Exception ex){
            ex.printStackTrace();
        }
    }

    private Version_Info vinfo;
    public void init() throws java.lang.Exception {
      // Logger tied to this panel; the button handler reports validation and server messages
      // through it.
      log=new Logger(this);

        Version_Info vinfo=new Version_Info(lang,urfa);

        this.setLayout(new BorderLayout(10,10));

        // The listener is attached only when no company name is stored, so when a name exists the
        // button is shown but does nothing.
        if (vinfo.jname.length()==0)
        {
         jButton_Register.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e) {
                  jButton_Register_actionPerformed(e);
              }
        });
        }

      // Fill BOTH with weights of 1 lets the fields stretch; the label helper clones these
      // constraints and zeroes weightx for labels.
      GridBagLayout gbl=new GridBagLayout();
      GridBagConstraints gbc=new GridBagConstraints();
         gbc.fill=GridBagConstraints.BOTH;
         gbc.weightx=1;
         gbc.weighty=1;
      gbc.insets=new Insets(0,0,0,0);
      jPanel_Info.setLayout(gbl);
      jPanel_Info.setBorder(BorderFactory.createEtchedBorder());
      jPanel_Info.setLayout(gbl);
      jPanel_Info.setBorder(BorderFactory.createTitledBorder(lang.syn_for("UTM registration data")));
      jButton_Register.setText(lang.syn_for("Register"));

      this.add(jPanel_Info,BorderLayout.NORTH);

      // Version text is Common.java_version and Common.build_num joined by a hyphen, shown
      // read-only.
      String jar_vers=Common.java_version+"-"+Common.build_num;
        JTextField jver=new JTextField();
          jver.setText(jar_vers);
          jver.setEditable(false);
        // REMAINDER ends the row after the field, so each label/field pair gets its own row;
        // resetting to 1 keeps later calls from inheriting it.
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Version:"), jver, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jname=new JTextField();
        // A stored value is shown and made read-only, while an empty one leaves the field editable
        // for registration. The same pattern repeats for each field below.
        if (vinfo.jname.length()!=0)
        {
          jname.setText(vinfo.jname);
          jname.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Company name:"), jname, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jcountry=new JTextField();
        if (vinfo.jcountry.length()!=0)
        {
          jcountry.setText(vinfo.jcountry);
          jcountry.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Country:"), jcountry, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jregion=new JTextField();
        if (vinfo.jregion.length()!=0)
        {
          jregion.setText(vinfo.jregion);
          jregion.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("State:"), jregion, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jcity=new JTextField();
        if (vinfo.jcity.length()!=0)
        {
          jcity.setText(vinfo.jcity);
          jcity.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("City:"), jcity, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jaddress=new JTextField();
        if (vinfo.jaddress.length()!=0)
        {
          jaddress.setText(vinfo.jaddress);
          jaddress.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Address:"), jaddress, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jemail=new JTextField();
        if (vinfo.jemail.length()!=0)
        {
          jemail.setText(vinfo.jemail);
          jemail.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Email:"), jemail, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jtel=new JTextField();
        if (vinfo.jtel.length()!=0)
        {
          jtel.setText(vinfo.jtel);
          jtel.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Telephone:"), jtel, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;

        jweb=new JTextField();
        if (vinfo.jweb.length()!=0)
        {
          jweb.setText(vinfo.jweb);
          jweb.setEditable(false);
        }
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Web-site:"), jweb, gbl,gbc,this.jPanel_Info);
        gbc.gridwidth=1;
        // The button goes in the field column beside an empty label, with width 1, keeping it
        // aligned with the fields above.
        addLabeledComponentToGBL("", jButton_Register, gbl,gbc,this.jPanel_Info);

    }//init

    /**
     * Adds a label and its component as two cells. The constraints are cloned so the label's own
     * insets, width 1 and zero weightx do not leak into gbc, which the component then uses
     * unchanged. A null component becomes an empty label so the cell still exists.
     */
    private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
    {
      JLabel l=new JLabel(name);
      GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
      gbcLabel.insets=new Insets(2,2,2,0);
      gbcLabel.gridwidth=1;
      gbcLabel.weightx=0;
      if (c==null) c=new JLabel("");
      gbl.setConstraints(l,gbcLabel);
      target.add(l);
      gbl.setConstraints(c,gbc);
      target.add(c);
    }//addLabeledComponentToGBL

    void jButton_Register_actionPerformed(ActionEvent e)
    {
      // Checks run in form order and stop at the first empty field, logging at level 2 and moving
      // focus there so the user can fill it in.
      if (jname.getText().length()==0) {log.log(2,"Company name is empty!");jname.requestFocus();return;}
      if (jcountry.getText().length()==0) {log.log(2,"Country is empty!");jcountry.requestFocus();return;}

      if (jcountry.getText().length()==0) {log.log(2,"Country is empty!");jcountry.requestFocus();return;}
      if (jcountry.getText().length()==0) {log.log(2,"Country is empty!");jcountry.requestFocus();return;}
      if (jcountry.getText().length()==0) {log.log(2,"Country is empty!");jcountry.requestFocus();return;}


      if (jregion.getText().length()==0) {log.log(2,"Region is empty!");jregion.requestFocus();return;}
      if (jcity.getText().length()==0) {log.log(2,"City is empty!");jcity.requestFocus();return;}
      if (jaddress.getText().length()==0) {log.log(2,"Address is empty!");jaddress.requestFocus();return;}
      if (jemail.getText().length()==0) {log.log(2,"Email is empty!");jemail.requestFocus();return;}
      if (jtel.getText().length()==0) {log.log(2,"Telephone is empty!");jtel.requestFocus();return;}
      if (jweb.getText().length()==0) {log.log(2,"Web-site is empty!");jweb.requestFocus();return;}
      log=new Logger(this);
      try
      {
        // send the registration data to the server
        urfa.call(FuncID.put_version_info);
        // The eight values follow the opened put_version_info call in form order, from company
        // name to web site.
        urfa.putString(jname.getText());
        urfa.putString(jcountry.getText());
        urfa.putString(jregion.getText());
        urfa.putString(jcity.getText());
        urfa.putString(jaddress.getText());
        urfa.putString(jemail.getText());
        urfa.putString(jtel.getText());
        urfa.putString(jweb.getText());

        // send and then end_call finish the call before success is logged at level 2.
        urfa.send();

        urfa.end_call();
        log.log(2,"Registration complete. Thanks for choosing UTM!");
      }
      catch(Exception ey)
      {
        // end_call is retried in its own try so that a second failure cannot hide the original
        // exception, which is then printed and logged at level 0.
        try
        {
          urfa.end_call();
        }
        catch(Exception ex) {}
        ey.printStackTrace();
        log.log(0,ey.getMessage());
      }
    }//jButton_Register_actionPerformed

    /**
     * Builds an empty panel: jbInit does nothing and lang, urfa and log stay null, so init is
     * never run on this instance.
     */
    public TabPanel_Version() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
    }
}
