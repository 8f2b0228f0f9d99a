/*
 * A modal Swing dialog that gathers a traffic class (ID, name, time range, graph colour, display,
 * fill and don't-save flags, local traffic policy) and a table of subclass filter rows, then sends
 * them to the server through URFAClient. With mode 1 the constructor loads an existing class
 * through DBA.get_tclass_info; with any other mode the form starts empty. Add and Edit open
 * Dialog_AddTSubclass, which fills a pair of vectors: one row of string cells for the table and a
 * parallel row of Integer flags kept in bool. On Ok the fields are checked, the class and every
 * row are sent, res is set to 1 and the dialog is disposed, so the caller reads res after the
 * modal dialog returns.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.timeranges.Timerange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.DateFormat;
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
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * All state lives in fields shared by init and the button handlers; the outcome is left in the
 * public res field.
 */
public class Dialog_AddTClassItems extends javax.swing.JDialog {


    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanel, jPanel_up, jPanel_down, jPanel_down_up, jPanel_down_down;
    private Vector timeranges = new Vector();

    private JComboBox jTimerange;
    private JTextField jTextField_ID, jTextField_Name, jTextField_GraphColor;
    private JButton jButton_SelectColor;
    private JCheckBox jCheckBox_IsDisplay, jCheckBox_IsFill, jCheckBox_dont_save;
    private JComboBox jComboBox_local_traf_policy;
    private JTableX jTable;
    private JScrollPane jScrollPane;
    /**
     * table_data holds one Vector of strings per subclass, with cells in the same order as
     * column_names; it is the model handed to each new JTableX.
     */
    private Vector table_data, column_names;
    private JButton jButton_Add, jButton_Del, jButton_Edit;
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok, jButton_Cancel;

    private final static int width = 600;
    private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final static Dimension vskip = new Dimension(width, 10);

    public int res; // Selected action:  1 for OK, 0 for Cancel
    /**
     * color_rgb is the packed ARGB int from Color.getRGB; its alpha byte is masked off before
     * sending.
     */
    private int id, color_rgb;
    /**
     * Row i of bool belongs to row i of table_data; add, delete and edit always change both at the
     * same index, and the send loop relies on that.
     */
    private Vector data, bool; // bool holds the per-subclass flag rows
    private int show_mode = 0; // 0 for "add", 1 for edit
    private JFrameX parent_frame;
    
    /**
     * Maps Integer time range id to the label shown in jTimerange; being a TreeMap it keeps the
     * combo items in id order. The same map turns the stored id into a label in edit mode and the
     * selected label back into an id on send.
     */
    private Map uniq = new TreeMap();


    /**
     * b is passed to JDialog as the modal flag; id is only read when mode is 1. Exceptions from
     * init are printed and swallowed, and pack is skipped in that case, leaving a partly built
     * dialog.
     */
    public Dialog_AddTClassItems(JFrameX frame, String title, boolean b, Language _lang, int mode, URFAClient _urfa, int id) {
        super(frame, title, b);
        lang = _lang;
        show_mode = mode;
        urfa = _urfa;
        parent_frame = frame;
        this.id = id;
        data = new Vector();
        bool = new Vector();
        try {
            init();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The time range combo is filled before the edit-mode block, which selects by label, and
     * jScrollPane is created before _create_table puts a table into it.
     */
    private void init() throws Exception {


        log = new Logger(this);


        // create stuff
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.;
        gbc.insets = new Insets(0, 0, 0, 0);

        Insets insets = new Insets(1, 10, 10, 10);

        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5, 5));
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("TClass subclasses")));

        // InsetPanel pads the form and the table area by 10 pixels on the left, right and bottom
        // and by 1 pixel at the top.
        jPanel_up = new InsetPanel(insets);
        jPanel_down = new InsetPanel(insets);

        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel.add(jPanel_down, BorderLayout.CENTER);

        /////////////////// Up Panel
        jPanel_up.setLayout(gbl);

        // ID
        jTextField_ID = new JTextField();
        // The ID is the key of the class being edited, so it is locked in edit mode.
        if (show_mode == 1) jTextField_ID.setEditable(false);


        // Each helper call takes two cells, a label and a component; the following REMAINDER call
        // adds a blank pair that closes the row, so the ID field does not stretch across it.
        gbc.gridwidth = 1;
        addLabeledComponentToGBL(lang.syn_for("TClass ID"), jTextField_ID, gbl, gbc, jPanel_up);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", null, gbl, gbc, jPanel_up);

        // Name
        jTextField_Name = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("TClass name"), jTextField_Name, gbl, gbc, jPanel_up);

        // time range

        gbc.gridwidth = 1;
        jTimerange = new JComboBox();
        // The empty first item stands for no time range and is the default selection in add mode.
        jTimerange.insertItemAt("", 0);
        
        
       // Keys are Integer range ids and values Timerange objects, as the casts below require.
       TreeMap trs = Timerange.getTimeranges(urfa, log, true);
       
       
       Set set_tr = trs.entrySet();
       Iterator i = set_tr.iterator();   
       while (i.hasNext()) {
           Map.Entry me = (Map.Entry)i.next();
           
           Timerange tr = (Timerange)(me.getValue());
           Integer trid = (Integer)me.getKey();
           
           // The label joins name and id, e.g. a range named Night with id 3 shows as "Night (3)".
           if (!uniq.containsKey(trid))
               uniq.put(trid,tr.getName()+" ("+trid+")");
       }
       
        Set set = uniq.entrySet();
        Iterator it = set.iterator();   
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            jTimerange.addItem(me.getValue());
        }
        
        
                       
        // In edit mode the selection is set later from the stored range id.
        if (show_mode != 1)
            jTimerange.setSelectedIndex(0);


        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Time range"), jTimerange, gbl, gbc, jPanel_up);

        // graph color
        gbc.gridwidth = 1;
        // paint only forwards to JButton.paint; the button's background is what shows the chosen
        // graph colour.
        jButton_SelectColor = new JButton("") {
                    public void paint(Graphics g) {
                        jButton_ActionPerformed(g);
                    }

                    private void jButton_ActionPerformed(Graphics g) {
                        super.paint(g);
                    }
                };

        // Green is the starting colour for a new class.
        color_rgb = Color.GREEN.getRGB();
        jButton_SelectColor.setBackground(new Color(color_rgb));


        gbc.gridwidth = 1;
        addLabeledComponentToGBL(lang.syn_for("Graph color"), jButton_SelectColor, gbl, gbc, jPanel_up);
        // Two blank label and cell pairs fill out the colour row.
        addLabeledComponentToGBL("", null, gbl, gbc, jPanel_up);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", null, gbl, gbc, jPanel_up);


        // Checkbox is display

        jCheckBox_IsDisplay = new JCheckBox(lang.syn_for("Display"));
        // The three checkboxes and the policy combo are placed as single cells on one grid row.
        gbc.gridwidth = 1;
        addLabeledComponentToGBL("", jCheckBox_IsDisplay, gbl, gbc, jPanel_up);

        // Checkbox is fill

        jCheckBox_IsFill = new JCheckBox(lang.syn_for("Fill"));
        gbc.gridwidth = 1;
        addLabeledComponentToGBL("", jCheckBox_IsFill, gbl, gbc, jPanel_up);

        // Checkbox dont save

        jCheckBox_dont_save = new JCheckBox(lang.syn_for("Don't save"));
        gbc.gridwidth = 1;
        addLabeledComponentToGBL("", jCheckBox_dont_save, gbl, gbc, jPanel_up);

        // Combobox traffic policy
        jComboBox_local_traf_policy = new JComboBox();

        // The selected index of this combo is what is sent and what edit mode restores, so the
        // item order fixes the numbers: 0 to receiver, 1 to sender, 2 both.
        gbc.gridwidth = 1;
        jComboBox_local_traf_policy.addItem(lang.syn_for("to receiver"));
        jComboBox_local_traf_policy.addItem(lang.syn_for("to sender"));
        jComboBox_local_traf_policy.addItem(lang.syn_for("both"));

        addLabeledComponentToGBL(lang.syn_for("Local traffic policy"), jComboBox_local_traf_policy, gbl, gbc, jPanel_up);

        ///////////////// DOWN PANEL

        jPanel_down.setLayout(new BorderLayout(5, 5));

        jPanel_down_up = new JPanel();
        jPanel_down_up.setLayout(new BorderLayout(0, 0));
        jPanel_down_down = new JPanel();
        jPanel_down_down.setLayout(new BorderLayout(0, 0));

        jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
        jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);

        JLabel jLabel_border_title = new JLabel(lang.syn_for("Traffic class subclasses"));

        jButton_Add = new JButton(lang.syn_for("Add"));
        jButton_Del = new JButton(lang.syn_for("Del"));
        jButton_Edit = new JButton(lang.syn_for("Edit"));

        JPanel jPanel_1 = new JPanel();
        jPanel_1.setLayout(new BorderLayout(0, 0));
        jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);

        JPanel jPanel_1l = new JPanel();
        jPanel_1.add(jPanel_1l, BorderLayout.WEST);
        JPanel jPanel_1r = new JPanel();
        jPanel_1.add(jPanel_1r, BorderLayout.EAST);

        jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));

        jPanel_1l.add(jLabel_border_title);

        jPanel_1r.add(jButton_Add);
        jPanel_1r.add(jButton_Del);
        jPanel_1r.add(jButton_Edit);

        // The scroll pane is created once; only the table inside it is replaced on refresh.
        jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize(new java.awt.Dimension(width, 220));
        jPanel_down_down.add(jScrollPane, BorderLayout.CENTER);

        // Sixteen columns; the Ok handler reads row cells by these positions, with 14 as Skip and
        // 15 as Router IP.
        column_names = new Vector();
        
        
        column_names .add( lang.syn_for("saddr") );
        column_names .add( lang.syn_for("mask") );
        column_names .add( lang.syn_for("port") );
        column_names .add( lang.syn_for("input") );
        column_names .add( lang.syn_for("src_as") );
        column_names .add( lang.syn_for("daddr") );
        column_names .add( lang.syn_for("mask") );
        column_names .add( lang.syn_for("port") );
        column_names .add( lang.syn_for("output") );
        column_names .add( lang.syn_for("dst_as") );
        column_names .add( lang.syn_for("proto") );
        column_names .add( lang.syn_for("tos") );
        column_names .add( lang.syn_for("next hop") );
        column_names .add( lang.syn_for("tcp flags") );
        column_names .add( lang.syn_for("Skip") );
        column_names .add( lang.syn_for("Router IP") );

        // get_tclass_info fills bool with the flag rows and returns, by position: 0 name, 1 colour
        // as a decimal string, 2 display, 3 fill, 4 the Vector of table rows, 5 time range id, 6
        // don't save, 7 policy index. Flags count as set only when exactly "1". This local data
        // hides the field of the same name.
        if (show_mode == 1) {
            bool = new Vector();
            Vector data = DBA.get_tclass_info(urfa, lang, id, bool);

            jTextField_ID.setText("" + id);
            jTextField_Name.setText((String) data.get(0));
            color_rgb = Integer.valueOf((String) data.get(1));
            jButton_SelectColor.setBackground(new Color(color_rgb));
            jCheckBox_IsDisplay.setSelected(((String) data.get(2)).compareTo("1") == 0);
            jCheckBox_IsFill.setSelected(((String) data.get(3)).compareTo("1") == 0);
            jCheckBox_dont_save.setSelected(((String) data.get(6)).compareTo("1") == 0);
            jComboBox_local_traf_policy.setSelectedIndex(Integer.valueOf((String) data.get(7)));
            table_data = (Vector) data.get(4);
            int trid = Integer.valueOf((String) data.get(5));
            // The combo holds labels rather than ids, so the stored id is turned into its "name
            // (id)" label through uniq before selecting.
            String trname = (String)uniq.get(new Integer(trid));
            jTimerange.setSelectedItem(trname);
        } else {
            table_data = new Vector();
            bool = new Vector();
        }


        // Under BoxLayout the order of the add calls sets placement top to bottom: form, gap,
        // buttons, gap; the BorderLayout constraints passed to add have no effect.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);

        getContentPane().add(Box.createRigidArea(new java.awt.Dimension(1, 5)));
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));

        jButton_Ok = new JButton(lang.syn_for("Ok"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));

        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);

        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

        getContentPane().add(Box.createRigidArea(new java.awt.Dimension(1, 5)));

        jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButton_Ok_actionPerformed(e);
                    }
                });

        jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButton_Cancel_actionPerformed(e);
                    }
                });

        jButton_Add.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButton_Add_actionPerformed(e);
                    }
                });

        jButton_Del.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButton_Del_actionPerformed(e);
                    }
                });

        jButton_Edit.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButton_Edit_actionPerformed(e);
                    }
                });

        jButton_SelectColor.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        jButton_SelectColor_ActionPerformed(e);
                    }
                });

        _create_table();

        // res starts at 0, so closing the window without Ok reads as Cancel.
        res = 0;

    }


    /**
     * The label gets a copy of gbc with gridwidth 1 and weightx 0, so only the component takes
     * extra width; the component uses the caller's gbc, whose gridwidth decides whether it ends
     * the row. A null c becomes an empty label to occupy its grid cell.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target) { // fills gbl and place to target

        JLabel l = new JLabel(name);

        GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
        gbcLabel.insets = new Insets(2, 2, 2, 0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0.0;

        if (c == null) c = new JLabel(""); // we need an empty cell

        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);

    }


    /**
     * Rows are changed directly in table_data, so the table is rebuilt over that same vector to
     * show them; the old table is first removed from the viewport.
     */
    private void _refresh_table() {
        jScrollPane.getViewport().remove(jTable);
        _create_table();
    }


    /**
     * loadProperties keys saved table settings by this class name plus "t1", so every instance of
     * this dialog shares them.
     */
    private void _create_table() {
        jTable = new JTableX(table_data, column_names) {
                };


        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        jTable.loadProperties(getClass().getName() + "t1");

        jScrollPane.getViewport().add(jTable);
    }


    /**
     * _data and _bool start empty and are filled by Dialog_AddTSubclass; they are appended
     * together only when its res is above 0, keeping both lists the same length.
     */
    private void jButton_Add_actionPerformed(java.awt.event.ActionEvent e) {

        Vector _data = new Vector(), _bool = new Vector();

        Dialog_AddTSubclass add_dlg = new Dialog_AddTSubclass(this, lang.syn_for("Add TSubclass"), true, lang, urfa, _data, _bool);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = add_dlg.getSize();
        // Centres the subdialog, e.g. a 1920-pixel-wide screen and a 600-pixel-wide dialog give x
        // = (1920 - 600) / 2 = 660.
        add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        add_dlg.setVisible(true);

        if (add_dlg.res > 0) {
            table_data.add(_data);
            bool.add(_bool);
            _refresh_table();
        }

    }


    /**
     * With no selection getSelectedRow gives -1 and nothing happens; otherwise the row is removed
     * from both vectors at the same index.
     */
    private void jButton_Del_actionPerformed(java.awt.event.ActionEvent e) {

        int row_id = jTable.getSelectedRow();
        if (row_id < 0) return;
        table_data.removeElementAt(row_id);
        bool.removeElementAt(row_id);
        _refresh_table();

    }


    /**
     * The selected row's own vectors are handed to the subdialog to edit; on a positive res they
     * are stored back at the same index in both lists and the table is rebuilt.
     */
    private void jButton_Edit_actionPerformed(java.awt.event.ActionEvent e) {

        int row_id = jTable.getSelectedRow();
        if (row_id < 0) return;
        Vector _data = (Vector) table_data.get(row_id), _bool = (Vector) bool.get(row_id);

        Dialog_AddTSubclass add_dlg = new Dialog_AddTSubclass(this, lang.syn_for("Add TSubclass"), true, lang, urfa, _data, _bool);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = add_dlg.getSize();
        add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        add_dlg.setVisible(true);

        if (add_dlg.res > 0) {
            table_data.setElementAt(_data, row_id);
            bool.setElementAt(_bool, row_id);
            _refresh_table();
        }

    }


    private void jButton_Ok_actionPerformed(java.awt.event.ActionEvent e) {

        // Checks run in order ID, ID format, name, row count; each failure logs a message and
        // returns with the dialog still open.
        if (jTextField_ID.getText().length() == 0) {
            log.log(1, lang.syn_for("ID is empty"));
            jTextField_Name.requestFocus();
            return;
        }
        int _id = 0;
        try {
            // Integer.valueOf rejects text such as "12a" or a number beyond int range; the
            // exception message goes to the log.
            _id = Integer.valueOf(jTextField_ID.getText());
        } catch (Exception ex) {
            log.log(1, "ID format mismatch: " + ex.getMessage());
            jTextField_Name.requestFocus();
            return;
        }
        id = _id;

        if (jTextField_Name.getText().length() == 0) {
            log.log(1, lang.syn_for("Name is empty"));
            jTextField_Name.requestFocus();
            return;
        }

        // At least one subclass row is required before anything is sent.
        if (table_data.size() < 1) {
            log.log(1, lang.syn_for("Table is empty"));
            return;
        }

        // Values are written without names, so the order of put calls is the message layout: id,
        // name, colour, display, fill, time range id, don't save, policy, row count, then send;
        // after that each row is written and sent on its own, and end_call closes the call.
        try {
            // 8961: add traffic class, 8963: edit traffic class
            if (show_mode == 0) urfa.call(FuncID.add_tclass2);
            else if (show_mode == 1) urfa.call(FuncID.edit_tclass);

            urfa.putInt(id);
            urfa.putString(jTextField_Name.getText());

            // Drops the alpha byte, e.g. Color.GREEN gives 0xFF00FF00 from getRGB and 0x00FF00,
            // that is 65280, after the mask.
            urfa.putInt(color_rgb & 0xFFFFFF); // without alpha

            urfa.putInt(jCheckBox_IsDisplay.isSelected() ? 1 : 0);
            urfa.putInt(jCheckBox_IsFill.isSelected() ? 1 : 0);
            
            // time range
            int selected_tr_id = 0;
           
            // The selected label is mapped back to its id through uniq.
            selected_tr_id = DBA.get_time_range_id((String)jTimerange.getSelectedItem(), (TreeMap)uniq);
              
            
            
            System.out.println("SENDING TRID:"+selected_tr_id);
            
            urfa.putInt(selected_tr_id);

            urfa.putInt(jCheckBox_dont_save.isSelected() ? 1 : 0);
            urfa.putInt(jComboBox_local_traf_policy.getSelectedIndex());

            int n = table_data.size();
            urfa.putInt(n);
            
            


            // send subfilters
            urfa.send();


            System.out.println("-> " + table_data.toString());
            System.out.println("-> " + bool.toString());
            // Each row sends table cells 0 to 13 and 15, then the ten flags from bool, then the
            // Skip cell 14 last. Address and mask cells go through Utils.parse_ip and the rest
            // through Integer.valueOf; any parse failure jumps to the catch, leaving res 0 and the
            // dialog open.
            for (int i = 0; i < n; i++) {
                Vector row = (Vector) table_data.get(i), row2 = (Vector) bool.get(i);
                urfa.putInt(Utils.parse_ip((String) row.get(0)));
                urfa.putInt(Utils.parse_ip((String) row.get(1)));
                urfa.putInt(Integer.valueOf((String) row.get(2)));
                urfa.putInt(Integer.valueOf((String) row.get(3)));
                urfa.putInt(Integer.valueOf((String) row.get(4)));
                
                urfa.putInt(Utils.parse_ip((String) row.get(5)));
                urfa.putInt(Utils.parse_ip((String) row.get(6)));
                urfa.putInt(Integer.valueOf((String) row.get(7)));
            
                urfa.putInt(Integer.valueOf((String) row.get(8)));  
                urfa.putInt(Integer.valueOf((String) row.get(9)));
                urfa.putInt(Integer.valueOf((String) row.get(10)));
                urfa.putInt(Integer.valueOf((String) row.get(11)));
                
                urfa.putInt(Utils.parse_ip((String) row.get(12)));
                urfa.putInt(Integer.valueOf((String) row.get(13)));
                
                
                
                urfa.putInt(Utils.parse_ip((String) row.get(15)));
                
              
                
               // These casts require Dialog_AddTSubclass to store Integer objects at flag indices
               // 0 to 9.
               urfa.putInt((Integer)row2.get(0));        
               urfa.putInt((Integer)row2.get(1));          
               urfa.putInt((Integer)row2.get(2));       
               urfa.putInt((Integer)row2.get(3));         
               urfa.putInt((Integer)row2.get(4));
                
                urfa.putInt((Integer)row2.get(5));
                urfa.putInt((Integer)row2.get(6));
                urfa.putInt((Integer)row2.get(7));
                urfa.putInt((Integer)row2.get(8));
                urfa.putInt((Integer)row2.get(9));
                
                
                // The Skip column is sent after the flags, out of its table position.
                urfa.putInt(Integer.valueOf((String) row.get(14)));
                
    
                
                urfa.send();


            }

            urfa.end_call();

        } catch (Exception ex) {
            log.log(0, "Error add TClass: " + ex.getMessage());
            res = 0;
            return;
        }

        // res becomes 1 only after end_call returns without an exception.
        res = 1;

        setVisible(false);
        dispose();
    }


    /**
     * Cancel sends nothing and leaves res at 0 for the caller.
     */
    private void jButton_Cancel_actionPerformed(java.awt.event.ActionEvent e) {
        res = 0;
        setVisible(false);
        dispose();
    }


    /**
     * JColorChooser.showDialog returns null when the user cancels, so getRGB throws, the catch
     * returns and color_rgb keeps its old value. The chooser always opens on green, not on the
     * current colour.
     */
    private void jButton_SelectColor_ActionPerformed(java.awt.event.ActionEvent e) {

        int color = color_rgb;

        try {
            color = JColorChooser.showDialog(this, "Select color", Color.GREEN).getRGB();
        } catch (Exception ex) {
            return;
        }

        color_rgb = color;

        jButton_SelectColor.setBackground(new Color(color_rgb));

    }


    /**
     * Returns the fixed insets given at construction in place of those computed from the panel's
     * border.
     */
    static class InsetPanel extends JPanel {
        Insets insets;

        InsetPanel(Insets insets) {
            this.insets = insets;
        }

        public Insets getInsets() {
            return insets;
        }

    }


}
