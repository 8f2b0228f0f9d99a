/*
 * Modal dialog for entering or editing a border: a traffic class, a size and a cost. A nonzero
 * tcid means edit mode, where the class combo is preselected and disabled and the size and cost
 * are prefilled. With tcid 0 the combo is editable, the size starts at 0 and the cost starts
 * empty. After the dialog closes the caller reads ok(), getTCID(), getBorder() and getCost(). OK
 * validates the size, then the cost, and only in new mode converts the selected class name back to
 * an id.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.tclasses.TClass;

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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_AddBorder extends JDialog
{
  private Language lang;
  private Logger log;

  private JPanel jPanel;

  private JComboBox jComboBox_TClass;
  /**
   * TClass objects from TClass.getTClasses(true), in the same order as their names in the combo.
   */
  private Vector tclasses;
  private HSTextField jSize;
  private JTextField jTextField_Cost;

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
 
  /**
   * Width of the single spacer row at the top, which sets how wide the form's column is.
   */
  private static final Dimension vskip = new Dimension(250,10);
 
  private int res;

  // Results
  
  private int tcid;
  private long border;
  private double cost;

  public boolean ok()
  {
    return res != 0;
  }

  public int getTCID()
  {
    return tcid;
  }

  public long getBorder()
  {
    return border;
  }

  public double getCost()
  {
    return cost;
  }
  
  /**
   * The logger is created inside init, so a failure while building the form is only printed, not
   * logged.
   */
  public Dialog_AddBorder(JDialog frame,String title,Language _lang,
  	                int _tcid,
  	                long _border,
  	                double _cost) 
  {
    super(frame,title,true);

    setResizable(true);

    lang=_lang;
    tcid=_tcid;
    border=_border;
    cost=_cost;
    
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

  private void init() throws Exception
  {
    log=new Logger(this);
    
    Insets insets = new Insets(10,10,10,10);
    
    jPanel=new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Border parameters")));
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();

    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1.0;
    gbc.insets=new Insets(0,0,0,0);
    
    jPanel.setLayout(gbl);

  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
  
    // Traffic/time class ID
    
  gbc.gridwidth = 1;
    // The combo holds class names, not ids. The id is recovered from the name when OK is pressed.
    jComboBox_TClass=new JComboBox();
    tclasses=TClass.getTClasses(true);
    for(int i=0;i<tclasses.size();i++)
    {
      jComboBox_TClass.addItem(((TClass)tclasses.get(i)).getName());
    }
  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    addLabeledComponentToGBL(
      lang.syn_for("TClass ID")
      ,jComboBox_TClass
      ,gbl,gbc,jPanel
    );
    
    // Edit mode selects the class by name and locks the combo, so OK keeps the tcid that was
    // passed in.
    if(tcid!=0)
    {
      jComboBox_TClass.setSelectedItem(TClass.getTClassName(tcid,false));
      jComboBox_TClass.setEnabled(false);
    }
    
    // Size
    
    if(tcid!=0)
      jSize=new HSTextField(border,true);
    else
      jSize=new HSTextField(0L,true);
  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    addLabeledComponentToGBL(
      lang.syn_for("Size")
      ,jSize
      ,gbl,gbc,jPanel
    );
    
    // Cost
    
    jTextField_Cost=new JTextField();
  gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
    addLabeledComponentToGBL(
      lang.syn_for("Cost")
      ,jTextField_Cost
      ,gbl,gbc,jPanel
    );
    // In new mode the passed cost and border are not shown. In edit mode a cost of 3 shows as
    // "3.0".
    if(tcid!=0)
      jTextField_Cost.setText(""+cost);
    
    // Main field
    
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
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

    // Clears the result when the form is built, so ok() stays false until OK succeeds.
    res = 0;
  }
  
  private void addLabeledComponentToGBL(
    String name,
    Component c, 
    GridBagLayout gbl, 
    GridBagConstraints gbc, 
    Container target) 
  {
    JLabel l=new JLabel(name);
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
  
  /**
   * Each failed check logs a message and returns, leaving the dialog open. Border is stored before
   * the cost is checked, so after a cost error getBorder can already return the newly parsed size.
   */
  private void jButton_Ok_actionPerformed()
  {
    if(jSize.getString().length()==0)
    {
      log.log(2,"Size is empty");
      return;
    }
    try
    {
      // Errors from parseSize are logged at level 1 with their message.
      border=jSize.parseSize();
    }
    catch(Exception ex)
    {
      log.log(1,ex.getMessage());
      return;
    }
    System.out.println("border="+border);
    if(jTextField_Cost.getText().length()==0)
    {
      log.log(2,"Cost is empty");
      return;
    }
    try
    {
      cost=Double.valueOf(jTextField_Cost.getText()).doubleValue();
    }
    catch(Exception e)
    {
      log.log(0,"Error cost");
      return;
    }
    // Only in new mode is the id taken from the selected name via TClass.parseTCID.
    if(tcid==0) tcid=TClass.parseTCID((String)jComboBox_TClass.getSelectedItem(),false);
    res=1;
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
   * Gives the form panel a fixed 10 pixel margin on each side by returning the stored Insets in
   * place of the ones from its border.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;
    private final Dialog_AddBorder dialog;

    InsetPanel(Dialog_AddBorder paramDialog_AddBorder, Insets insets)
    {
      this.dialog = paramDialog_AddBorder;
      i=insets;
    }

    public Insets getInsets()
    {
      return i;
    }
  }
}
