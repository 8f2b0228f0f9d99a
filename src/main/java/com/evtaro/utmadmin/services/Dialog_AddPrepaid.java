/*
 * Builds a modal dialog in which the user picks a TClass entry from a combo box and edits a size
 * and a prepaid limit, both prefilled from the constructor arguments. Pressing Ok checks and
 * parses both fields with HSTextField.parseSize. If either field is empty or fails to parse, Ok
 * logs the problem and keeps the dialog open. Otherwise it stores the parsed values, sets the
 * result flag and disposes the dialog. Cancel leaves the flag at zero. After the modal dialog
 * closes, callers read ok() and the three getters.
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

public class Dialog_AddPrepaid extends JDialog {
    /**
     * True only after Ok passed every check; init and Cancel both leave res at 0.
     */
    public boolean ok()
    {
        return res != 0;
    }
    public int getTCID() { return tcid; }
    public long getPrepaid() { return prepaid; }
    public long getPrepaidMax() { return prepaid_max; }
    
    private Language lang;
    private Logger log;
    
    private JPanel jPanel;
    
    private JComboBox jComboBox_TClass;
    private Vector<?> tclasses;
    
    private HSTextField jSize;
    private HSTextField jSizeMax;
    
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
    
    /**
     * Used as a 250x10 rigid area filling the panel's first row, which adds top spacing and keeps
     * the fields at least 250 pixels wide.
     */
    private static final Dimension vskip = new Dimension(250,10);
    
    private int res;
    private int tcid;
    private long prepaid;
    private long prepaid_max;
    
    /**
     * Exceptions from init or pack are only printed, so a failure here can leave a partly built
     * dialog.
     */
    public Dialog_AddPrepaid(JDialog frame, String title, Language _lang, int _tcid, long _prepaid, long _prepaid_max)
    {
        super(frame, title, true); 
        this.setResizable(true);
        
        lang = _lang;
        
        tcid = _tcid;
        prepaid = _prepaid;
        prepaid_max = _prepaid_max;
        
        try {
            init();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }       
    }
    
    private void init()
    throws Exception
    {
        log = new Logger(this);

        Insets insets = new Insets(10, 10, 10, 10);
        jPanel = new InsetPanel(this, insets);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Prepaid parameters")));
        
        GridBagLayout      gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        
        jPanel.setLayout(gbl);
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

        gbc.gridwidth = 1;
        jComboBox_TClass = new JComboBox();
        tclasses = TClass.getTClasses(true);
        // An entry is preselected only when its ID equals the passed tcid; with no match, selected
        // stays null.
        TClassListItem selected = null;
        for(int i=0;i<tclasses.size();i++) {
           TClass tc = (TClass)tclasses.get(i);
           TClassListItem item = new TClassListItem(tc.getID(), tc.getName());
           if (tcid == tc.getID())
               selected = item;
           jComboBox_TClass.addItem(item);
        }
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("TClass ID"), jComboBox_TClass, gbl, gbc, jPanel);
        // A matching preset class locks the combo box, so the passed tcid cannot be changed in the
        // dialog.
        if (selected != null) {
            jComboBox_TClass.setEnabled(false);
            jComboBox_TClass.setSelectedItem(selected);
        }
        
        // Both fields show the passed sizes.
        jSize = new HSTextField(prepaid,true);
        jSizeMax = new HSTextField(prepaid_max, true);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Size"), jSize, gbl, gbc, jPanel);      
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Prepaid limit"), jSizeMax, gbl, gbc, jPanel);
        
        // BoxLayout ignores the BorderLayout constraints, so the order of the add calls alone
        // stacks the panel, a 5-pixel gap, the buttons and another gap.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        
        jButton_Ok.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               jButton_Ok_actionPerformed();
           } 
        });
        jButton_Cancel.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               jButton_Cancel_actionPerformed();
           } 
        });
        
        res = 0;
    }
    
    
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)  {
        JLabel l = new JLabel(name);
        // The label gets its own copy of the constraints, with width 1 and weight 0, so extra
        // width goes to the component, whose caller-supplied gridwidth of REMAINDER ends the row.
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0;
        // A null component becomes an empty label, so the row still has two cells.
        if (c == null)
            c = new JLabel("");
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    private void jButton_Ok_actionPerformed()
    {
        // Each field is checked for empty text and then parsed, and any failure returns with res
        // still 0. prepaid is assigned before the limit is checked, so if the limit fails,
        // getPrepaid already returns the new size.
        if (jSize.getString().length() == 0) {
              log.log(2, "Size is empty");
              return;
        }
        try {
            prepaid = jSize.parseSize();
        } catch (Exception e2) {
            log.log(1,lang.syn_for("Error prepaid size!"));
            return;
        }
        
        if (jSizeMax.getString().length() == 0) {
            log.log(2,"Size max is empty");
            return;
        }
        try {
         prepaid_max = jSizeMax.parseSize();  
        } catch (Exception e2) {
            log.log(1,lang.syn_for("Error prepaid max size!"));
            return;
        }
        
        // A tcid of 0 means the constructor got no class, so the ID comes from the combo box
        // selection. A preset tcid is kept as it was.
        if (tcid == 0)
        {
            TClassListItem item = (TClassListItem)jComboBox_TClass.getSelectedItem();
            tcid = item.tclass;
        }
        
        
        // res is set before dispose, so ok() reports true once the modal call returns.
        res = 1;
        setVisible(false);
        dispose();
    }
    
    private void jButton_Cancel_actionPerformed()
    {
        res = 0;
        setVisible(false);
        dispose();
    }
    
    static class InsetPanel extends JPanel {
        Insets i;
        private final Dialog_AddPrepaid owner;

        InsetPanel(Dialog_AddPrepaid owner,Insets i){
            this.owner = owner;
            this.i=i;
        }
       
        /**
         * The stored insets replace the ones the border would supply, which gives a fixed 10-pixel
         * margin on every side for the grid layout.
         */
        public Insets getInsets() {
            return i;
        }
    }
    
    class TClassListItem
    {
        public int tclass;
        public String name;
        public TClassListItem(int tclass, String name)
        {
            this.tclass = tclass;
            this.name = name;
        }
        /**
         * The combo box shows the name, while tclass carries the ID that Ok reads.
         */
        public String toString()
        {
            return name;
        }
    }
}
