/*
 * Edits or creates a system group. The constructor loads the group's name, info and
 * function-permission rows from the server through DBA.get_sys_group and shows them in text fields
 * and a table whose only editable column is the allowed flag. The table model, the checkbox edits
 * and the Set all / Unset all buttons all work on the same table_data row vectors, and OK
 * serialises those vectors in one server call. Callers read res after the dialog closes: 1 after a
 * successful send, -1 after the last failed one, and Cancel leaves it unchanged.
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class Dialog_SysGroup extends JDialog {
    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JPanel jPanel_down_up;
    private JPanel jPanel_down_down;

    private JTextField jTextField_ID;
    private JTextField jTextField_Name;
    private JTextField jTextField_Info;

    private JTableX jTable;
    private TableModel dataModel;
    private JScrollPane jScrollPane;
    /**
     * Rows from the server, one Vector per function: index 0 the function ID as hex text, 1 its
     * name, 2 its module, 3 a Boolean allowed flag. The model, the bulk buttons and the send loop
     * all index into these positions.
     */
    Vector table_data;
    Vector column_names;

    private JButton jButton_SetAll;
    private JButton jButton_UnsetAll;

    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;

    /**
     * Spacer size for the blank rows above and below the text fields; because the area is rigid,
     * its 250-pixel width also sets a minimum width for that column.
     */
    private static final Dimension vskip = new Dimension (250,10);

    /**
     * Outcome read by the caller: set to 1 when the OK request went through and -1 when it threw.
     * Validation failures and Cancel leave it untouched, so the initial 0 means nothing was sent
     * successfully.
     */
    public int res;
    /**
     * A value of 1 selects the edit request on OK; any other value sends an add request.
     */
    private int show_mode;
    private int gid;
    private JFrameX parent_frame;

    public Dialog_SysGroup(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, int mode, int gid) {
        super(frame, title, modal);
        // pack() in the constructor replaces this size with the components' preferred sizes, so it
        // only remains in effect if init throws before pack runs.
        this.setSize(700,600);
        this.lang = lang;
        this.urfa = urfa;
        this.gid = gid;
        this.show_mode = mode;
        this.parent_frame = frame;
        // Any failure while building or loading, such as a server error inside DBA.get_sys_group,
        // is only printed, and the constructor still returns the dialog.
        try{
            init();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init() throws Exception {
        log = new Logger(this);

        Insets ins_t = new Insets(10, 10, 10, 10);
        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5, 5));
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Sys group parameters")));
        jPanel_up = new JPanel();
        jPanel_down = new JPanel();
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel.add(jPanel_down, BorderLayout.CENTER);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        jPanel_up.setLayout(gbl);

        // REMAINDER makes the component close its grid row, so each addLabeledComponentToGBL call
        // produces one label-plus-component row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea( vskip), gbl, gbc, jPanel_up);

        jTextField_ID = new JTextField();
        jTextField_ID.setEnabled(false);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("GID"), jTextField_ID, gbl, gbc, jPanel_up);

        jTextField_Name = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Group name"), jTextField_Name, gbl, gbc, jPanel_up);

        jTextField_Info = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Info"), jTextField_Info, gbl, gbc, jPanel_up);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea( vskip), gbl, gbc, jPanel_up);

        // The ID field is display-only and shows the gid passed in; the send uses the gid field,
        // not this text.
        jTextField_ID.setText(""+gid);
        // Expected layout of the result: index 0 is the group name, 1 the info text, and 2 the
        // Vector of permission rows, which is assigned directly as table_data.
        Vector data = DBA.get_sys_group(urfa, gid);
        // group info
        jTextField_Name.setText((String)data.get(0));
        jTextField_Info.setText((String)data.get(1));
        table_data = (Vector)data.get(2);

        jPanel_down.setLayout(new BorderLayout(5, 5));
        jPanel_down_up = new JPanel();
        jPanel_down_up.setLayout(new BorderLayout(0, 0));

        jPanel_down_down = new JPanel();
        jPanel_down_down.setLayout(new BorderLayout(0, 0));
        jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
        jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);

        // jPanel_down_up
        JLabel jLabel_border_title = new JLabel(lang.syn_for("Available FIDs"));
        jButton_SetAll = new JButton(lang.syn_for("Set all"));
        jButton_UnsetAll = new JButton(lang.syn_for("Unset all"));

        JPanel jPanel_1 = new JPanel();
        jPanel_1.setLayout(new BorderLayout(0, 0));
        jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);
        JPanel jPanel_1l = new JPanel();
        jPanel_1.add(jPanel_1l, BorderLayout.WEST);
        JPanel jPanel_1r = new JPanel();
        jPanel_1.add(jPanel_1r, BorderLayout.EAST);
        jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));
        jPanel_1l.add(jLabel_border_title);
        jPanel_1r.add(jButton_SetAll);
        jPanel_1r.add(jButton_UnsetAll);

        jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize(new Dimension(600, 300));
        jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);

        column_names = new Vector();
        column_names.add(lang.syn_for("FID"));
        column_names.add(lang.syn_for("FID name"));
        column_names.add(lang.syn_for("Module"));
        column_names.add(lang.syn_for("Is allowed"));

        // main dialog
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);

        getContentPane().add(Box.createRigidArea( new Dimension(1, 5)));
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea( new Dimension(1, 5)));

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
        jButton_SetAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_SetAll_actionPerformed(e);
            }
        });
        jButton_UnsetAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_UnsetAll_actionPerformed(e);
            }
        });

        // The model reads table_data live, so any change to the row vectors appears once the table
        // is rebuilt.
        dataModel = new AbstractTableModel() {
            public int getColumnCount() { return column_names.size(); }
            public int getRowCount() { return table_data.size(); }
            public String getColumnName(int c) {
                return (String)column_names.get(c);
            }

            public Object getValueAt(int row, int col) {
                Vector cur_row = (Vector) table_data.get(row);
                return cur_row.get(col);
            }

            public boolean isCellEditable(int r, int c) {
                return (c == 3); // is_allowed column only
            }
            // Writes the edited value into the shared row, so the checkbox state is what OK later
            // sends, then rebuilds the view.
            public void setValueAt(Object o, int r, int c) {
                Vector cur_row = (Vector) table_data.get(r);
                cur_row.set(c, o);
                _refresh_table();
            }
            // The column class comes from the first row's value. For the Boolean allowed column
            // this makes JTable render and edit it as a checkbox, which is how setValueAt receives
            // a Boolean.
            public Class getColumnClass(int c) {
                return getValueAt(0,c).getClass();
            }
        };

        jTable = new JTableX(dataModel);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column settings are loaded under the dialog class name plus "t1"; _refresh_table uses
        // the same key so a rebuilt table keeps them.
        jTable.loadProperties(getClass().getName() + "t1");
        jScrollPane.getViewport().add(jTable);
    }

    /**
     * Swaps in a new JTableX on the same model instead of firing model change events. Any row
     * selection is lost, and column properties are reloaded from the shared key.
     */
    private void _refresh_table() {
        jScrollPane.getViewport().remove(jTable);
        jTable = new JTableX(dataModel);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.loadProperties(getClass().getName() + "t1");
        jScrollPane.getViewport().add(jTable);
    }

    /**
     * Sets every row's allowed flag (column 3) to true in place, then rebuilds the view; nothing
     * reaches the server until OK.
     */
    private void jButton_SetAll_actionPerformed(ActionEvent e) {
        for(int i=0;i<table_data.size();i++){
            ((Vector)table_data.get(i)).set(3, new Boolean(true));
        }
        _refresh_table();
    }
    private void jButton_UnsetAll_actionPerformed(ActionEvent e) {
        for(int i=0;i<table_data.size();i++){
            ((Vector)table_data.get(i)).set(3, new Boolean(false));
        }
        _refresh_table();
    }

    /**
     * Requires a non-empty ID and name. If either is empty, it logs at level 2, focuses that field
     * and returns with the dialog still open.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e) {
        if(jTextField_ID.getText().length() == 0){
            log.log(2, lang.syn_for("Group ID is empty"));
            jTextField_ID.requestFocus();
            return;
        }
        if(jTextField_Name.getText().length() == 0){
            log.log(2, lang.syn_for("Group name is empty"));
            jTextField_Name.requestFocus();
            return;
        }
        // send
        try{
            // send request: edit (mode 1) or add
            if(show_mode == 1) urfa.call(FuncID.edit_sysgroup);
            else urfa.call(FuncID.add_sysgroup);
            // Request body order: gid, name, info, row count, then one (function ID, allowed) pair
            // per row. The count must match the number of pairs that follow.
            urfa.putInt(gid);
            urfa.putString(jTextField_Name.getText());
            urfa.putString(jTextField_Info.getText());
            urfa.putInt(table_data.size());
            for(int i=0;i< table_data.size(); i++){
                Vector row = (Vector)table_data.get(i);
                boolean allowed = ((Boolean)row.get(3)).booleanValue();
                // Column 0 holds the ID as hexadecimal text without a prefix, so "0x" is prepended
                // before decoding; for example "1A" becomes 26.
                urfa.putInt(Integer.decode("0x" + (String)row.get(0)).intValue());
                // The Boolean flag is sent as 1 for true or 0 for false.
                urfa.putInt(allowed ? 1 : 0);
            }
            urfa.send();
            urfa.end_call();
        }catch(Exception ex){
            ex.printStackTrace();
            log.log(0, ex.getMessage());
            // On failure the dialog stays open so the user can retry or cancel, and res records
            // the failure.
            res = -1;
            return;
        }
        res = 1;
        setVisible(false);
        dispose();
    }

    /**
     * Closes without sending and without changing res.
     */
    private void jButton_Cancel_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    /**
     * Puts a label in its own fixed cell (width 1, weight 0, small insets), then c with the
     * caller's constraints. The label constraints are a clone, so the caller's gbc is not altered.
     * A null c is replaced by an empty label so the row still has a component.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target ) {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0.0;
        if(c == null) c = new JLabel("");
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    /**
     * Panel that reports the Insets given at construction instead of computing them from a border.
     */
    static class InsetPanel extends JPanel {
        Insets i;
        InsetPanel(Insets i ) { this.i = i; }
        public Insets getInsets() { return this.i; }
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message.
     */
    static Class classForName(String className) {
        try{
            return Class.forName(className);
        }catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class booleanClass;
}
