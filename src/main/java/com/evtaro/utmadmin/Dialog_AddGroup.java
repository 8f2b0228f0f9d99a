/*
 * Swing dialog that creates or edits a user group on the URFA server and reports the outcome in
 * the public res field. The constructor stores its arguments and calls init, which builds the ID
 * and name form. When show_mode is 1, init also loads the group's name and member list through
 * DBA.get_group_info and shows the members in a read-only table. Pressing Ok checks the two fields
 * and sends edit_group or add_group with the ID and name. It sets res to 1 and disposes only when
 * that call succeeds; Cancel disposes and leaves the 0 that init set.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class Dialog_AddGroup extends JDialog
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    
    private JPanel jPanel_down_up;
    private JPanel jPanel_down_down;
    
    private JTextField jTextField_GroupID;
    private JTextField jTextField_GroupName;
    
    private JTableX jTable;
    private JScrollPane jScrollPane;
    private Vector table_data;
    private Vector column_names;
    
    
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
    
    private static final int width = 500;
    private static final Dimension vskip = new Dimension(250, 10);
    
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    
    /**
     * Result read after the dialog closes: init sets it to 0, and only a completed save in the Ok
     * handler sets it to 1.
     */
    public int res;
    
    /**
     * 1 selects edit mode: load the existing group, lock the ID and save with edit_group. Any
     * other value builds the plain form and saves with add_group.
     */
    private int show_mode;
    
    /**
     * Caller's row, whose element 0 must be the group ID as a String; in edit mode init replaces
     * it with the reply from DBA.get_group_info.
     */
    private Vector data;
    
    /**
     * Taken from data element 0, or 0 when data is null; used only to load the group in edit mode,
     * since the Ok handler parses its own copy from the text field.
     */
    private int group_id;
    
    
    
    public Dialog_AddGroup(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, int mode, Vector data) {
        super(frame, title, modal);
        setSize(400, 300);
        setResizable(false);
        
        this.lang = lang;
        this.urfa = urfa;
        show_mode = mode;
        this.data = data;
        
        log = new Logger(this);
        
       // A null data means no existing group; a non-numeric element 0 throws NumberFormatException
       // here, outside the try below, so construction fails.
       if (data!=null)  group_id = Integer.parseInt((String)data.get(0)); else group_id = 0;
        
        // An exception from building the form or loading the group is only logged, and pack is
        // then skipped, so the 400x300 size set above remains.
        try {
            init();
            
            pack();
        }
        catch( Exception ex ) {
            log.log(0, "Error add/edit group: " + ex.getMessage());
        }
        
    }
    
    
    /**
     * Builds the whole content pane; in edit mode it also calls the server, so an exception from
     * DBA.get_group_info reaches the constructor's catch.
     */
    private void init() throws Exception {
        log = new Logger(this);
        
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.insets = new Insets(0, 0, 0, 0);
        
        Insets insets = new Insets(1, 10, 10, 10);
        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5, 5));
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Group parameters")));
        
        jPanel_up = new InsetPanel(insets);
        jPanel_down = new InsetPanel(insets);
        
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel.add(jPanel_down, BorderLayout.CENTER);
        
        jPanel_up.setLayout(gbl);
        
        
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each labelled component ends
        // its row; this first row, an empty label plus a 250x10 rigid area, sets the minimum width
        // of the field column.
        gbc.gridwidth = 0;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel_up);
        
        gbc.gridwidth = 1;
        jTextField_GroupID = new JTextField();
        gbc.gridwidth = 0;
        addLabeledComponentToGBL(lang.syn_for("Group ID"), jTextField_GroupID, gbl, gbc, jPanel_up);
        
        gbc.gridwidth = 1;
        jTextField_GroupName = new JTextField();
        gbc.gridwidth = 0;
        addLabeledComponentToGBL(lang.syn_for("Group name"), jTextField_GroupName, gbl, gbc, jPanel_up);
        
        table_data = new Vector();
        
        if (show_mode == 1 ) {
            jPanel_down.setLayout(new BorderLayout(5, 5));
            
            jPanel_down_up = new JPanel();
            jPanel_down_up.setLayout(new BorderLayout(0, 0));
            jPanel_down_down = new JPanel();
            jPanel_down_down.setLayout(new BorderLayout(0, 0));
            
            jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
            jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);
            
            JLabel jLabel_border_title= new JLabel(lang.syn_for("Users"));
            JPanel jPanel_1 = new JPanel();
            jPanel_1.setLayout(new BorderLayout(0, 0));
            jPanel_down_up.add(jPanel_1,BorderLayout.NORTH);
            JPanel jPanel_1l = new JPanel();
            jPanel_1.add(jPanel_1l, BorderLayout.WEST);
            jPanel_1l.add(jLabel_border_title);
            
            
            
            
            jScrollPane = new JScrollPane();
            jScrollPane.setPreferredSize(new Dimension(500, 220));
            jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);
            
            column_names = new Vector();
            column_names.add(lang.syn_for("User ID"));
            column_names.add(lang.syn_for("Login"));
            
            
            // Reply layout used below: element 1 is the group name, element 2 the Vector of rows
            // shown under the User ID and Login columns.
            data = DBA.get_group_info(urfa, group_id);
            
            jTextField_GroupID.setText(""+group_id);
            jTextField_GroupName.setText((String)data.get(1));
            
            table_data = (Vector) data.get(2);
            
            // The ID names the group being edited, so it is locked; Ok still re-reads it from this
            // field.
            jTextField_GroupID.setEditable(false);
            
            // Every cell is read-only; the member table is display only and nothing in this dialog
            // changes it.
            jTable = new JTableX(table_data, column_names) {
                @Override
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }
            };
            jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            jTable.loadProperties(getClass().getName()+"t1");
            jScrollPane.getViewport().add(jTable);

            
        }
        
        
        
        // BoxLayout ignores the BorderLayout constraints given to add, so the form, a 5-pixel gap,
        // the button row and another gap stack top to bottom in the order added.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        
        
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
        
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
        
        
        jButton_Ok.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed(e);
            }
        });
        
        jButton_Cancel.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                jButton_Cancel_actionPerformed(e);
            }
        });
        
        // Default result, so closing through Cancel or the window frame leaves res at 0.
        res = 0;
    }
    
    
    /**
     * Checks run in order: empty ID, non-numeric or negative ID, empty name. The first failure
     * logs and returns with the dialog still open; for example "-5" parses but hits the negative
     * check and logs Error ID format.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e) {
        if( jTextField_GroupID.getText().length() == 0) {
            log.log(2, lang.syn_for("Group ID is empty"));
            jTextField_GroupID.requestFocus();
            return;
        }
        
        int group_id = 0;
        
        try {
            // parseInt rejects text such as "12a" or values above 2147483647, and the negative
            // check makes 0 the smallest accepted ID.
            group_id = Integer.parseInt(jTextField_GroupID.getText());
            if( group_id < 0)
                throw new Exception("ID is negative");
        }
        catch( Exception ex ) {
            log.log(1, lang.syn_for("Error ID format") + ":" + ex.getMessage());
            return;
        }
        
        if( jTextField_GroupName.getText().length() == 0) {
            log.log(2, lang.syn_for("Group name is empty"));
            jTextField_GroupName.requestFocus();
            return;
        }
        
        // save group;
        try {
            // Request body is the group ID as an int, then the name as a string, followed by send
            // and end_call; any exception logs, keeps the dialog open and leaves res at 0.
            if(show_mode == 1) urfa.call(FuncID.edit_group);
            else urfa.call(FuncID.add_group);
            
            urfa.putInt(group_id);
            urfa.putString(jTextField_GroupName.getText());
            
            urfa.send();
            urfa.end_call();
        }
        catch( Exception ex ) {
            log.log(0, ex.getMessage());

            res = 0;
            return;
        }
        
        res = 1;
        setVisible(false);
        dispose();
    }
    
    
    private void jButton_Cancel_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }
    
    /**
     * Puts a label and a component in the same row: the label gets a copy of gbc with gridwidth 1,
     * no horizontal weight and small insets, while the component uses gbc as given, so the
     * caller's gridwidth decides whether the row ends. A null component becomes an empty label.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
        JLabel l = new JLabel(name);
        
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        
        gbcLabel.insets = new Insets(2, 2, 2, 0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0.0D;
        
        if( c == null) {
            c = new JLabel("");
        }
        
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        
        gbl.setConstraints(c, gbc);
        target.add(c);
    }
    
    
    /**
     * JPanel whose getInsets returns the fixed Insets given at construction instead of the insets
     * JPanel would derive from its border.
     */
    static class InsetPanel extends JPanel {
        Insets i;
        
        InsetPanel(Insets i) {
            this.i = i;
        }
        
        @Override
        public Insets getInsets() {
            return i;
        }
    }
    
}
