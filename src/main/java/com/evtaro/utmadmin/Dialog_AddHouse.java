/*
 * Swing dialog for adding or editing a building on the URFA server: address fields, a connection
 * date and a list of linked IP zones. init builds the form and, when show_mode is 1, fills it from
 * a get_house reply. Add and Delete change the IP-zone list locally, using Dialog_ShowIPZones and
 * the table selection. Ok sends everything in one add_house call, with house ID 0 in add mode, and
 * res ends as 1 only when that call succeeds. The two constructors differ only in the owner type,
 * a frame or another dialog.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateChooser;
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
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

public class Dialog_AddHouse extends JDialog
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    
    private JPanel jPanel;
    private JTextField jTextField_ConnectDate;
    private JButton jButton_ConnectDateSelect;
    private JTextField jTextField_PostCode;
    private JTextField jTextField_Country;
    private JTextField jTextField_Region;
    private JTextField jTextField_City;
    private JTextField jTextField_Street;
    private JTextField jTextField_Number;
    private JTextField jTextField_Building;
    
    private JPanel jPanel_ButtonsAD = new JPanel();
    private JButton jButton_Add = new JButton();
    private JButton jButton_Delete = new JButton();
    private JScrollPane jScrollPane = new JScrollPane();
    private JTableX jTable;
    /**
     * IP-zone rows, each a Vector of zone ID and name as Strings; element 0 is parsed back to int
     * when saving, so it must stay numeric.
     */
    private Vector table_data;
    private Vector columnNames;
    
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
    
    private static final Dimension vskip = new Dimension(50, 10);
    
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    
    /**
     * 0 by default, after Cancel or after a failed save; 1 only after a successful add_house call.
     */
    public int res;
    
    int house_id;  // 0 - add dialog, >0 - edit dialog
    /**
     * 1 makes init load the existing house; 0 makes the Ok handler force house_id to 0 before
     * saving.
     */
    int show_mode;
    int param;
    
    /**
     * Stores the arguments and builds the dialog; an exception from init is only logged and pack
     * is skipped, so the dialog is left without a packed size.
     */
    public Dialog_AddHouse(JFrameX frame, String title, boolean modal, Language lang, int mode, URFAClient urfa, int id) {
        super(frame, title, modal);
        setResizable(false);
        
        this.lang = lang;
        this.urfa = urfa;
        show_mode = mode;
        house_id = id;
        
        log = new Logger(this);
        
        try {
            
            init();
            pack();
        }
        catch( Exception ex ) {
            log.log(0, "Error add/edit house: " + ex.getMessage());
        }
        
    }
    
    
    
    /**
     * Same steps as the frame-owned constructor, for a dialog owned by another dialog.
     */
    public Dialog_AddHouse(JDialog frame, String title, boolean modal, Language lang, int mode, URFAClient urfa, int id) {
        super(frame, title, modal);
        setResizable(false);
        
        this.lang = lang;
        this.urfa = urfa;
        show_mode = mode;
        house_id = id;
        
        log = new Logger(this);
        
        try {
            
            init();
            pack();
        }
        catch( Exception ex ) {
            log.log(0, "Error add/edit house: " + ex.getMessage());
        }
        
    }
    
    
    
    
    /**
     * Builds the form, the IP-zone table and the button row; in edit mode it also reads the house
     * from the server before the table is attached.
     */
    private void init() throws Exception {
        log = new Logger(this);
        
        Insets insets = new Insets(10, 10, 10, 10);
        jPanel = new InsetPanel(insets);
        
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Building parameters")));
        
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.insets = new Insets(0, 0, 0, 0);
        jPanel.setLayout(gbl);
        gbc.weightx = 1D;
        
        // The first four spacer pairs keep gridwidth 1 and share one row, and the fifth uses
        // REMAINDER to close it. That gives five empty labels and five 50x10 rigid areas setting
        // minimum column widths for the rows below.
        gbc.gridwidth = 1;
        
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        
        // Starts at today's date in MEDIUM format and is read-only, so only the Select button
        // changes it; Ok parses it back with the same dformat, which works because the text always
        // comes from dformat.format.
        jTextField_ConnectDate = new JTextField(dformat.format(Calendar.getInstance().getTime()));
        jTextField_ConnectDate.setEditable(false);
        // RELATIVE makes the date field the next-to-last cell, so the Select button placed with
        // REMAINDER ends the same row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        addLabeledComponentToGBL(lang.syn_for("Connected on"), jTextField_ConnectDate, gbl, gbc, jPanel);
        jButton_ConnectDateSelect = new JButton(lang.syn_for("Select"));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(jButton_ConnectDateSelect, gbl, gbc, jPanel);
        
        jTextField_PostCode = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Zip"), jTextField_PostCode, gbl, gbc, jPanel);
        
        jTextField_Country = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Country"), jTextField_Country, gbl, gbc, jPanel);
        
        jTextField_Region = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("State"), jTextField_Region, gbl, gbc, jPanel);
        
        jTextField_City = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("City"), jTextField_City, gbl, gbc, jPanel);
        
        jTextField_Street = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Street"), jTextField_Street, gbl, gbc, jPanel);
        
        jTextField_Number = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Build. #"), jTextField_Number, gbl, gbc, jPanel);
        
        jTextField_Building = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Constr.#"), jTextField_Building, gbl, gbc, jPanel);
        
        
        
        // add buttons
        jButton_Delete.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                jButton_Delete_actionPerformed(e);
            }
        });
        
        jButton_Add.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                jButton_Add_actionPerformed(e);
            }
        });
        
        jPanel_ButtonsAD.setBorder(BorderFactory.createEtchedBorder());
        jButton_Add.setText(lang.syn_for("Add"));
        jButton_Delete.setText(lang.syn_for("Delete"));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(jPanel_ButtonsAD, gbl, gbc, jPanel);
        // jPanel_ButtonsAD keeps JPanel's default FlowLayout, which ignores the BorderLayout.WEST
        // argument, so Add and Delete sit side by side in the order added.
        jPanel_ButtonsAD.add(jButton_Add, BorderLayout.WEST);
        jPanel_ButtonsAD.add(jButton_Delete, BorderLayout.WEST);
        
        
        columnNames = new Vector();
        columnNames.add(new String(lang.syn_for("IP-zone ID")));
        columnNames.add(new String(lang.syn_for("IP-zone name")));
        table_data = new Vector();
        
        // Built over table_data before any rows exist; later changes are made to table_data, then
        // the table is re-added to the viewport.
        jTable = new JTableX(table_data, columnNames) {
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
        };
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        
        jTable.loadProperties(getClass().getName()+"t1");
        
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(jScrollPane, gbl, gbc, jPanel);
        
        
        // get house info
        if(show_mode == 1) {
            // Reads the get_house reply strictly in order: an int, the connection date, seven
            // strings from zip to construction number, then a zone count and that many ID/name
            // pairs. Any failure is only logged, leaving the fields partly filled.
            try {
                urfa.call(FuncID.get_house);
                urfa.putInt(house_id);
                urfa.send();
                
        
                // The first int is consumed but not used, because skipping it would shift every
                // later read; ii is then reused as the loop counter.
                int ii = urfa.getInt();
                
                
                jTextField_ConnectDate.setText(dformat.format(urfa.getDate()));
                jTextField_PostCode.setText(urfa.getString());
                jTextField_Country.setText(urfa.getString());
                jTextField_Region.setText(urfa.getString());
                jTextField_City.setText(urfa.getString());
                jTextField_Street.setText(urfa.getString());
                jTextField_Number.setText(urfa.getString());
                jTextField_Building.setText(urfa.getString());
                
                int count = urfa.getInt();
                for(ii=0; ii<count; ii++) {
                    // IDs are kept as Strings so they compare with the values from
                    // Dialog_ShowIPZones and parse back in the Ok handler.
                    String id = String.valueOf(urfa.getInt());
                    String name = urfa.getString();
                    
                    Vector v = new Vector();
                    v.add(id);
                    v.add(name);
                    
                    table_data.add(v);
                }
                
                urfa.end_call();
            }
            catch(Exception ex)
            {
                log.log(0, "Error get house info: " + ex.getMessage());
            }
            
        }
        
        
        // Attached after loading, so in edit mode the table starts with the rows read above and in
        // add mode it starts empty.
        jScrollPane.getViewport().add(jTable);
        

        // BoxLayout ignores the BorderLayout constraints given to add, so the form, a gap, the
        // buttons and a gap stack top to bottom in the order added.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        
        
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
        
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        // Blank label used as a gap between Ok and Cancel.
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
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
        
        jButton_ConnectDateSelect.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                
                jButton_ConnectDateSelect_actionPerformed(e);
            }
        });
        
        
        // Default result, so closing without a successful save leaves res at 0.
        res = 0;
    }
    
    
    private void jButton_IPZoneSelect_actionPerformed(ActionEvent e) {
    }
    
    /**
     * Centers the chooser on screen: a 1920x1080 screen and a 300x200 chooser give location (810,
     * 440). The chosen date is written back through dformat; if select throws, the field keeps its
     * previous text.
     */
    private void jButton_ConnectDateSelect_actionPerformed(ActionEvent e) {
        DateChooser dlg = new DateChooser(this, lang.syn_for("Select date"));
        
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        
        try {
            Date date = dlg.select();
            
            jTextField_ConnectDate.setText(dformat.format(date));
        }
        catch(Exception ex) {
        }
        
        
    }
    
    /**
     * New and edited houses are both saved through add_house; add mode forces the ID to 0, while
     * edit mode sends the ID given to the constructor.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e) {
        if(show_mode ==0 ) house_id = 0; // add new
        
        // At least one IP zone is required; with an empty list it logs and returns with the dialog
        // still open.
        if(table_data.size() == 0) {
            log.log(2, lang.syn_for("IP-zone ID is empty"));
            return;
        }
        
        // save
        try {
            // Request order is house ID, connection date parsed from the field, the seven address
            // strings in the order get_house returns them, the zone count, then each zone ID
            // parsed from column 0. For example zones "3" and "7" append count 2, then 3 and 7.
            urfa.call(FuncID.add_house);
            urfa.putInt(house_id);
            
            urfa.putDate(dformat.parse(jTextField_ConnectDate.getText()));
            
            urfa.putString(jTextField_PostCode.getText());
            urfa.putString(jTextField_Country.getText());
            urfa.putString(jTextField_Region.getText());
            urfa.putString(jTextField_City.getText());
            urfa.putString(jTextField_Street.getText());
            urfa.putString(jTextField_Number.getText());
            urfa.putString(jTextField_Building.getText());
            
            int count = table_data.size();
            urfa.putInt(count);
            for (int ii=0; ii < count; ii++){
                urfa.putInt(Integer.valueOf((String)((Vector)table_data.get(ii)).get(0)));
            }
            
            urfa.send();
            urfa.end_call();
        }
        catch( Exception ex ) {
            // On failure the dialog is hidden but not disposed, and res stays 0.
            log.log(0, "Error add new house: " + ex.getMessage());
            res = 0;
            
            hide();
            
            return;
        }
        
        
        res = 1;
        
        setVisible(false);
        dispose();
    }
    
    /**
     * Sets res to 0 explicitly, then closes and releases the dialog.
     */
    private void jButton_Cancel_actionPerformed(ActionEvent e) {
        res = 0;
        
        setVisible(false);
        dispose();
    }
    
    /**
     * Places a component with no label, using gbc exactly as given.
     */
    private void addLabeledComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) {
        gbl.setConstraints(c, gbc);
        target.add(c);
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
     * derived from its titled border.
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
    
    
    /**
     * getSelectedRow returns -1 when nothing is selected, which ends the method. Otherwise the
     * selected view row index is used directly as the index into table_data, and the table is
     * taken out of the viewport around the change.
     */
    void jButton_Delete_actionPerformed(ActionEvent e)
    {
        int row_id = jTable.getSelectedRow();
        if(row_id < 0)
            return;
        jScrollPane.getViewport().remove(jTable);
        table_data.remove(row_id);
        jTable.clearSelection();
        jScrollPane.getViewport().add(jTable);
    }
    
    /**
     * Opens Dialog_ShowIPZones centered on screen and reads its res after setVisible returns. Only
     * a positive res adds the zone, taking the ID from ipzone_info index 0 and the name from index
     * 1.
     */
    void jButton_Add_actionPerformed(ActionEvent e)
    {
         Dialog_ShowIPZones dlg = new Dialog_ShowIPZones(this, lang.syn_for("IP-zones"), lang, urfa);
        
                    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension dlg_size = dlg.getSize();
                    dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        
        dlg.setVisible(true);
        
        if(dlg.res > 0) {
            
            String ipz_id = (String)dlg.ipzone_info.get(0);
            
            String ipz_name = (String)dlg.ipzone_info.get(1);
        
        // add ip zone
        
        Vector v = new Vector();
        v.add(ipz_id);
        v.add(ipz_name);
        
        // Rejects a zone whose ID string equals one already listed: adding "3" when row "3" exists
        // logs Duplicated ip zone and adds nothing.
        for (int i = 0; i < table_data.size(); i++) {
            if(((String)((Vector)table_data.get(i)).get(0)).equals(ipz_id))
            {
             log.log(0, "Duplicated ip zone");
             return;
            }
        }
        
        jScrollPane.getViewport().remove(jTable);
        table_data.add(v);
        jScrollPane.getViewport().add(jTable);
        }
    }
    
}
