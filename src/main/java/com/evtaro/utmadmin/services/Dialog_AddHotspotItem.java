/*
 * Modal dialog for entering a cost and a time range id for a hotspot service entry. The
 * constructor stores the starting trid and cost, builds the form with init and packs it. The
 * caller shows the dialog and, once it closes, reads ok(), getTRID() and getCost(). OK validates
 * and parses the cost, takes the combo's selected id only when no trid was given, then sets res to
 * 1 and disposes. The New button opens a time range dialog and, if that dialog succeeds, rebuilds
 * the whole form with a fresh TRComboBox.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_AddTimeRange;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.timeranges.TRComboBox;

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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddHotspotItem extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  
  private JPanel jPanel;

  private JTextField jTextField_Cost;

  private TRComboBox jComboBox_TimeRange;
  
  private JButton jButton_NewTimeRange;

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  
  /**
   * Size of the blank rigid areas that fill the padding rows above and below the input rows.
   */
  private static final Dimension vskip = new Dimension(50,10);
  private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
 
  private JDialog parent_frame;
  /**
   * Stays 0 unless the OK handler finishes, so Cancel or closing the window both leave ok() false.
   */
  private int res;
  
  // Results
  
  private int trid;
  private double cost;
  
  /**
   * True only after the OK handler has passed validation and set res to 1.
   */
  public boolean ok()
  {
    return res != 0;
  }
  
  /**
   * A nonzero trid passed to the constructor is returned unchanged, because OK reads the combo
   * only when trid is 0.
   */
  public int getTRID()
  {
    return trid;
  }
  
  public double getCost()
  {
    return cost;
  }
  
  /**
   * The dialog is modal, so the caller's setVisible(true) blocks until OK or Cancel hides it. If
   * building the form throws, the error is logged at level 0 and printed, and the dialog may be
   * left partly built.
   */
  public Dialog_AddHotspotItem(JDialog frame,String title,Language _lang,URFAClient _urfa,
    int _trid,double _cost) 
  {
    super(frame,title,true);

    setResizable(true);

    lang=_lang;
    urfa=_urfa;
    trid=_trid;
    cost=_cost;
    
    parent_frame=frame;
    
    // The logger must exist before init, because the time range combo receives it and the error
    // handler uses it.
    log=new Logger(this);
    
    try
    {
      init();
      pack();
    }
    catch(Exception ex)
    {
      log.log(0,"Error add/edit hotspot: "+ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * Creates every component from scratch rather than reusing old ones, because the New time range
   * handler calls it again to rebuild the form.
   */
  private void init() throws Exception
  {
    Insets insets = new Insets(10,10,10,10);
    jPanel=new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Hotspot service parameters")));
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();

    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1.0;
    gbc.insets=new Insets(0,0,0,0);

    jPanel.setLayout(gbl);

  gbc.weightx=1.0;
  gbc.gridwidth=1;
    // Each call adds an empty label plus a spacer. Four cells of width 1 followed by a fifth that
    // ends the row give one blank padding row of ten cells.
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    
    gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  
  gbc.weightx=0.0;
  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    // A cost of 0 counts as no value and leaves the field empty, while 2.5 shows as "2.5". On a
    // rebuild the field is refilled from the stored cost, not from the text typed before.
    jTextField_Cost=new JTextField(cost!=0?String.valueOf(cost):"");
    addLabeledComponentToGBL(
      lang.syn_for("Cost")
      ,jTextField_Cost
      ,gbl,gbc,jPanel
    );

  // RELATIVE makes the combo the next-to-last cell, so the New button added after it with
  // REMAINDER takes the rest of the row.
  gbc.gridwidth = GridBagConstraints.RELATIVE;
    jComboBox_TimeRange=new TRComboBox(urfa,lang,log);
    addLabeledComponentToGBL(
      lang.syn_for("Time range")
      ,jComboBox_TimeRange
      ,gbl,gbc,jPanel
    );
  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    jButton_NewTimeRange=new JButton(lang.syn_for("New"));
    addLabeledComponentToGBL(
      jButton_NewTimeRange
      ,gbl,gbc,jPanel
      );

  gbc.weightx=1.0;
  gbc.gridwidth=1;
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

    // Main field
    
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    // BoxLayout ignores the NORTH and SOUTH constraints, so the panels stack top to bottom in the
    // order they are added.
    getContentPane().add(jPanel,BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

    // Buttons
    
    jPanel_Buttons=new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok=new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp=new JLabel("     ");
    jButton_Cancel=new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    
    // Listeners

    jButton_Ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Ok_actionPerformed();
      }
    });
    jButton_Cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Cancel_actionPerformed();
      }
    });
    jButton_NewTimeRange.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_NewTimeRange_actionPerformed();
      }
    });

  }
  
  /**
   * Adds the component with the caller's constraints exactly as given, with no label cell in front
   * of it.
   */
  private void addLabeledComponentToGBL(
    Component c, 
    GridBagLayout gbl, 
    GridBagConstraints gbc, 
    Container target) 
  {
    gbl.setConstraints(c 
                          , gbc);
    target.add(c);
  }
    
  /**
   * The label always takes one cell with no horizontal weight. The component gets the caller's
   * gbc, so gbc.gridwidth decides whether the row ends after it. A null component is replaced by
   * an empty label so the cell is still filled.
   */
  private void addLabeledComponentToGBL(
    String name,
    Component c, 
    GridBagLayout gbl, 
    GridBagConstraints gbc, 
    Container target) 
  {
    JLabel l=new JLabel(name);
    // The label constraints are a copy, so changing them does not alter the gbc the caller goes on
    // to reuse.
    GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
    gbcLabel.insets=new Insets(2,2,2,0);
    gbcLabel.gridwidth= 1;
    gbcLabel.weightx= 0.0;
    if(c==null) c=new JLabel("");
    gbl.setConstraints(l, gbcLabel);
    target.add(l);
    gbl.setConstraints(c, gbc);
    target.add(c);
  }
  
  private void jButton_NewTimeRange_actionPerformed()
  {
    Dialog_AddTimeRange dlg=new Dialog_AddTimeRange(
      this,
      lang.syn_for("Add time range"),
      true,
      lang,
      0,
      urfa,
      0,
      null
    );
    Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=dlg.getSize();
    // Centers the dialog on the screen. For example, a 1920x1080 screen and a 400x300 dialog give
    // the location (760,390).
    dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    dlg.setVisible(true);
    // Only a positive result triggers the rebuild; a cancelled time range dialog leaves the form
    // as it is.
    if(dlg.res>0)
    {//refresh the list of time ranges
      // The old panels must be removed before init adds new ones, or both copies would be stacked
      // in the content pane.
      getContentPane().remove(jPanel);
      getContentPane().remove(jPanel_Buttons);
      try
      {
        init();
        pack();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }
  
  private void jButton_Ok_actionPerformed()
  {
    // An empty cost is logged at level 2 and the dialog stays open.
    if(jTextField_Cost.getText().length()==0)
    {
      log.log(2,"Cost is empty");
      return;
    }
    try
    {
      // For example, "12.5" parses to 12.5, while "abc" throws. The error is logged at level 1 and
      // the dialog stays open with the stored cost unchanged.
      cost=Double.valueOf(jTextField_Cost.getText()).doubleValue();
    }
    catch(Exception ex)
    {
      log.log(1,"Error cost format: "+ex.getMessage());
      return;
    }
    if(trid==0) trid=jComboBox_TimeRange.getSelectedID();
    res=1;
    // Hiding the modal dialog returns control to the caller, which can then read the results.
    setVisible(false);
    dispose();
  }
  
  private void jButton_Cancel_actionPerformed()
  {
    res=0;
    setVisible(false);
    dispose();
  }

  /**
   * Reports the fixed Insets it was given in place of the ones from its border, so the layout
   * keeps a 10 pixel margin on each side.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_AddHotspotItem dialog;

    InsetPanel(Dialog_AddHotspotItem paramDialog_AddHotspotItem, Insets insets)
    {
      this.dialog = paramDialog_AddHotspotItem;
      i=insets;
    }

    public Insets getInsets()
    {
      return i;
    }
  }
}
