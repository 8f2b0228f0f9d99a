package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog showing prepaid traffic (in MB) per traffic class for a service link.
 * Table columns: traffic class, prepaid from last accounting period, summary prepaid.
 */
public class Dialog_Prepaid extends JDialog {
    // language object for language support
    private Language         lang;
    // urfa object to exchange with evtaRo USL server
    private URFAClient              urfa;
    // logger instance for making log records
    private Logger                  log;
    // main panel that contains components
    private JPanel			        jPanel;
    // scroll pane for traffic class table view
    private JScrollPane					jScrollPane;
    // table with traffic class data
    private JTableX					jTable;
    // data for table
    private Vector					table_data;
    // table column names for table (shows in table header)
    private Vector                  column_names;
    // panel with buttons
    private JPanel                  jPanel_Buttons;
    // Ok button
    private JButton                 jButton_Ok;
    // Cancel button
    private JButton                 jButton_Cancel;
    // Set button
    private JButton                 jButton_Set;
    // a par-force method to solve problem with auto-size main dialog panel
    private final static Dimension  vskip = new Dimension(250,10);
    /**
     * Not used in this class.
     */
    private final static	DateFormat  dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    // result flag (was operation successful or not)
    public int     res;
    // current slink id
    private int slink_id;
    // parent frame (if present)
    private JFrameX parent_frame;
/**
 * Creates a new prepaid dialog
 */
public Dialog_Prepaid(JFrameX frame, Language l, URFAClient urfa, int slink_id) {
    // create dialog, set it`s size, create layout and place components
    super(frame,true);
    // Calling pack() in the constructor replaces this size with the preferred size of the layout.
    setSize(400, 300);
    setResizable(false);
    lang = l;
    this.urfa = urfa;
    parent_frame = frame;
    this.slink_id = slink_id;
    try  {
        init();
        pack();
    }
    catch(Exception ex) {
        ex.printStackTrace();
    }
}
/**
 * Initialize window
 */
private void init() throws Exception {
    log = new Logger(this);
    Insets insets=new Insets(10,10,10,10);
    jPanel = new InsetPanel(this,insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Prepaid")+", "+"MB"));
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1.0;
    gbc.insets=new Insets(0,0,0,0);
    jPanel.setLayout(gbl);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    // The rigid area stretches the panel to a width of at least 250.
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc, jPanel);
    gbc.gridwidth=1;
    jScrollPane = new JScrollPane();

    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addComponentToGBL(jScrollPane,gbl,gbc,jPanel);

    // table columns: traffic class, prepaid from last period, summary prepaid
    column_names = new Vector();
    column_names.add(lang.syn_for("TClass"));
    column_names.add(lang.syn_for("Prepaid from last accounting period"));
    column_names.add(lang.syn_for("Summary prepaid"));

    table_data = new Vector();

    download();

    create_table();
    jScrollPane.getViewport().add(jTable);

    // With BoxLayout the BorderLayout constraints are ignored; components are stacked in the order
    // they are added.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jButton_Set = new JButton(lang.syn_for("Add"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    // The same label is added a second time, which moves it to the last position, so only one
    // spacer remains.
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Set);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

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
    jButton_Set.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton_Set_actionPerformed(e);
        }
    });
    res = 0;
}
    private void create_table() {
        jTable = new PrepaidTable(this, table_data, column_names );
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    /**
     * The table is rebuilt because PrepaidTable takes its data at construction time.
     */
    private void _refresh() {
        jScrollPane.getViewport().remove(jTable);
        download();
        create_table();
        jScrollPane.getViewport().add(jTable);
    }

    static class InsetPanel extends JPanel {
private final Dialog_Prepaid owner;

        Insets i;
        InsetPanel(Dialog_Prepaid owner, Insets i) {
this.owner = owner;

            this.i = i;
        }
        public Insets getInsets() {
            return i;
        }
    }
/**
 * Downloads prepaid traffic of the service link, converted to MB
 */
    private void download() {
        try {
            table_data.clear();
            urfa.call(21760);
            urfa.putInt(slink_id);
            urfa.send();
            // The server sends the divisor itself, so the MB figures follow its definition of a
            // megabyte.
            int bytes_in_mbyte = urfa.getInt();
            int count = urfa.getInt();

            while(count-- > 0) {
                Vector        row  = new Vector();
                int tclass = urfa.getInt();
                row.add(Integer.toString(tclass));
                // The long division truncates before rounding, so Math.round has no effect, e.g.
                // 1572864 bytes / 1048576 gives 1, not 2.
                row.add(String.valueOf(Math.round(urfa.getLong()/bytes_in_mbyte)));
                row.add(String.valueOf(Math.round(urfa.getLong()/bytes_in_mbyte)));
                table_data.add(row);
            }

            urfa.end_call();
        }catch(Exception ex) {
            ex.printStackTrace();
            log.log(0, ex.getMessage());
            // res is reset to 0 at the end of init(), so a download failure during construction
            // does not stay visible.
            res = -1;
        }
    }
/**
 * Adds a label and a component to a grid bag layout.
 */
    private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,
                                          GridBagConstraints gbc,Container pane) {
        JLabel l=new JLabel(name);
        GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
        gbcLabel.insets=new Insets(2,2,2,0);
        gbcLabel.gridwidth=1;
        gbcLabel.weightx=0;
        if (c==null) c=new JLabel("");
        gbl.setConstraints(l, gbcLabel);
        pane.add(l);
        gbl.setConstraints(c,gbc);
        pane.add(c);
    }
/**
 * Adds a component to a grid bag layout.
 */
    private void addComponentToGBL(Component c,GridBagLayout gbl,
                                   GridBagConstraints gbc,Container pane) {
        gbl.setConstraints(c, gbc);
        pane.add(c);
    }
/**
 * Event handler on button [ok].
 */
private void jButton_Ok_actionPerformed(ActionEvent e) {
    res = 1;
    setVisible(false);
    dispose();
}
/**
 * Event handler on button [cancel].
 */
private void jButton_Cancel_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
}
    /**
     * Event handler on button [set].
     */
    private void jButton_Set_actionPerformed(ActionEvent e) {
        int row_id=jTable.getSelectedRow();
        if (row_id<0) return;
        Vector row=(Vector)table_data.get(row_id);
        // Column 0 holds the traffic class as a String, so it is parsed back to an int.
        int tclass = Integer.parseInt((String)row.get(0));
        String sum = (String)row.get(2);

        Dialog_PrepaidSet dlg=new Dialog_PrepaidSet(parent_frame, lang,urfa, slink_id, tclass, sum);
        Dimension dlg_size = dlg.getSize();
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        dlg.setVisible(true);

        // Reloads after the modal set dialog closes, so any change appears in the table.
        _refresh();
    }
}
