/*
 * Shows a modal dialog with one checkbox for each pole whose code passes a filter, three per row,
 * and records which ones the user ticks. The constructor translates the pole names, builds the
 * grid, packs and centres the window, and blocks in show() until Ok or Cancel disposes it. Ticked
 * codes and names are kept in matching order in polesListCode and polesListName, starting from
 * those found in selectedCodes. isReady becomes true only when Ok closes the dialog, so callers
 * read these public fields after the constructor returns.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents the pole selection dialog
 * 
 */
public class Dialog_SelectPole extends JDialog
  {

  private JPanel jPanel;
  private Language lang;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  /**
   * Width and height of the spacer row at the top of the checkbox grid.
   */
  private static final Dimension vskip=new Dimension(250,10);

  /**
   * Stays false when the dialog is closed with Cancel or the window's close control.
   */
  public boolean isReady=false;
  private TreeMap poles;
  /**
   * polesListCode and polesListName grow and shrink together, so equal indexes refer to the same
   * pole.
   */
  public Vector polesListCode=new Vector();
  public Vector polesListName=new Vector();
  /**
   * The codes to show as already ticked; null or empty becomes a new empty vector.
   */
  public Vector selectedCodes;

  GridBagLayout gbl = new GridBagLayout();
  GridBagConstraints gbc = new GridBagConstraints();

  public Dialog_SelectPole(JFrameX parent, Language lang, TreeMap poles, Vector selectedCodes)
    {
    super(parent, true);
    // pack further down recalculates the size from the contents, so this is not the final size.
    this.setSize(250, 200);
    this.setResizable(false);    
    this.lang=lang;
    this.poles=this.getSortedPoles(poles, lang);
    this.selectedCodes=selectedCodes;
    if (this.selectedCodes==null || this.selectedCodes.isEmpty()) this.selectedCodes=new Vector();

    jPanel=new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Select poles")));
    gbc.fill=gbc.BOTH;
    gbc.anchor=gbc.WEST;
    gbc.weightx=1;
    gbc.insets=new Insets(0,0,0,0);

    jPanel.setLayout(gbl);
    gbc.gridwidth=gbc.REMAINDER;
    addLabeledComponentToGBL("",
      Box.createRigidArea(vskip), gbl, gbc, jPanel);
    gbc.gridwidth=1;
    
    JPanel jPanel_Buttons=new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    
    jButton_Ok=new JButton(lang.syn_for("Ok"));
    jButton_Cancel=new JButton(lang.syn_for("Cancel"));
 
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    
    // The checkboxes must be added before pack so that the dialog's size includes them.
    this.addPolesData();
    
    // BoxLayout ignores the BorderLayout constraints passed to add, so the two panels stack in the
    // order they are added.
    this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
    this.getContentPane().add(jPanel, BorderLayout.NORTH);
    this.getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

    jButton_Ok.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); } });
    jButton_Cancel.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); } });

    this.pack();

    // For a 1920x1080 screen and a 260x180 dialog, the window is placed at (830, 450).
    Dimension screen_size=java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size=this.getSize();
    this.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
    // show() on a modal dialog blocks until the dialog is hidden, so the constructor returns only
    // after the user closes it.
    this.show();
    }

  void jButton_Ok_actionPerformed(ActionEvent e)
    {
    // isReady is set before dispose so that callers waiting on show() see it.
    isReady=true;
    this.setVisible(false);
    this.dispose();
    }

  void jButton_Cancel_actionPerformed(ActionEvent e)
    {
    this.setVisible(false);
    this.dispose();
    } 

  /**
   * Keys become translated names and the TreeMap sorts by them; two names that translate to the
   * same text collapse into one entry, and the later one wins.
   */
  private TreeMap getSortedPoles(TreeMap poles, Language lang)
    {
    TreeMap sortedMap = new TreeMap();
    Set polesSet = poles.entrySet();
    Iterator iter = polesSet.iterator();
    while (iter.hasNext())
      {
      Map.Entry me = (Map.Entry) iter.next();
      sortedMap.put(lang.syn_for((String)me.getKey()), (java.lang.Integer)me.getValue());
      }
    return sortedMap;
    }

  private void addPolesData()
    {
    Set polesSet = poles.entrySet();
    Iterator iter = polesSet.iterator();
    int i=0;
    while (iter.hasNext())
      {
      Map.Entry me = (Map.Entry) iter.next();
      int code = ((java.lang.Integer)me.getValue()).intValue();
      // Codes 1 to 3, 5, 20 and any above 26 get no checkbox.
      if ((code>=1 && code<=3) ||  code==5 || code==20 || code>26)
        {
        continue;
        }
      else
        {
        // i counts checkboxes in the current row: the first two get gridwidth 1, and the third
        // gets REMAINDER and resets i, which gives three label-and-checkbox pairs per row.
        if (i==2)
          {
          gbc.gridwidth=gbc.REMAINDER; i=0;
          }
        else
          {
          gbc.gridwidth=1; i++;
          }
        addLabeledComponentToGBL("",
          chbPolesAdd((String)me.getKey(),(Integer)me.getValue(),selectedCodes), gbl, gbc, jPanel);      
        }
      }
    }

  private JCheckBox chbPolesAdd(String name, final Integer poleCode, Vector selectedCodes)
    {
    final JCheckBox box=new JCheckBox(name);
    // contains uses Integer equality, and boxes that start ticked are added to both lists at once.
    if (selectedCodes.contains(poleCode))
      { box.setSelected(true);
        this.polesListCode.add(poleCode);
        this.polesListName.add(name);
       }
      else box.setSelected(false);
    ActionListener listener = new java.awt.event.ActionListener()
      {
      public void actionPerformed(ActionEvent evt)
        {
        if (box.isSelected()) 
          {
          polesListCode.add(poleCode);
          polesListName.add(name);
          }
        else 
          {
          // Vector.remove(Object) deletes the first equal element from each list.
          polesListCode.remove(poleCode);
          polesListName.remove(name);
          }
        }
      };
    box.addActionListener(listener);
    return box;
    }

  /**
   * Same helper as in the other panels: the label gets cloned constraints with gridwidth 1 and
   * weightx 0, the control gets gbc unchanged, and a null control becomes an empty label.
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

  }
