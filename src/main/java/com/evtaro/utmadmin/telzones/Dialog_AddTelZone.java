/*
 * A modal dialog that creates or edits a telephony zone and, for a zone that reports ok(), manages
 * the list of directions that belong to it. The constructor makes a TelZone with the given id and,
 * when mode is nonzero, loads it from the server before jbInit builds the form. Only if tz.ok()
 * holds does jbInit add a table of the zone's directions and Add and Delete buttons. The table
 * model reads tz live and resolves each direction id through TelDir's lookup, which jbInit fills
 * by calling TelDir.getTelDirs first. Ok needs a non-empty name and saves the zone. Add opens
 * Dialog_SelectDirs on a copy of the id list. Delete asks for confirmation, then removes the
 * selected row's direction.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class Dialog_AddTelZone extends JDialog {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    /**
     * The zone being edited; the anonymous table model reads it on every call, and its ok()
     * decides whether the direction table and buttons exist at all.
     */
    TelZone tz;
    // Main panel
    private JPanel jPanel;
    private JTextField jTextField_ID;
    private JTextField jTextField_Name;
    // button panel

    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel; 
    private JButton jButton_AddDir;
    private JButton jButton_DelDir;

    private JFrameX owner;
    //const
    private final static Dimension vskip=new Dimension(50, 10);
    final static DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Set from the constructor's mode argument; any nonzero value loaded the zone from the server.
     */
    private int show_mode;
    private TableModel table_model;
    /**
     * Header labels for the table; the model takes its column count and names from here, so any
     * added entry needs a matching case in getValueAt.
     */
    Vector column_names;
    private JTableX jTable;
    /**
     * Created with the dialog so that both jbInit and refresh_table can use it; it only ever holds
     * jTable when the zone is ok.
     */
    private JScrollPane jScrollPane=new JScrollPane();


    /**
     * 1 only after a successful Ok; 0 after Cancel or when the window is closed.
     */
    private int res;

    public boolean ok() {
        return res!=0;
    }

    /**
     * A mode of 0 skips the server load, and what the fresh TelZone then reports through ok()
     * decides whether the direction parts are built.
     */
    public Dialog_AddTelZone(JFrameX owner, String title, Language lang, URFAClient urfa, int mode, int zone_id) {
        super(owner, title, true);
        setResizable(true);
        this.lang=lang;
        this.urfa=urfa;
        this.show_mode=mode;
        this.owner=owner;
        res=0;
        this.tz=new TelZone();
        // Set before jbInit, which shows this id in the read-only ID field even for a new zone.
        tz.setTZID(zone_id);
        if(mode!=0)
          tz.Upload(urfa, log);
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            // Build errors are only printed; the dialog is still returned.
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        log=new Logger(this);
        // Main panel    jPanel_TelZoneInfo
        Insets insets=new Insets(10, 10, 10, 10);
        jPanel=new InsetPanel(insets);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Zone info")));
        GridBagLayout gbl=new GridBagLayout();
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.weightx=1.0;
        gbc.insets=new Insets(0, 0, 0, 0);
        jPanel.setLayout(gbl);

        gbc.weightx=1.0;
        gbc.gridwidth=1;
        // Blank label and 50x10 area pairs: the four with gridwidth 1 share one row, and the
        // fifth, with REMAINDER, closes it, setting minimum column widths.
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        gbc.gridwidth=GridBagConstraints.REMAINDER;

        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);

        // Zone info fields
        jTextField_ID=new JTextField();
        jTextField_ID.setText(""+tz.getTZID());
        jTextField_ID.setEditable(false);
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("ID", jTextField_ID, gbl, gbc, jPanel);

        jTextField_Name=new JTextField();
        if(tz.ok())
            jTextField_Name.setText(tz.getName());
        gbc.gridwidth=GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Name"), jTextField_Name, gbl, gbc, jPanel);


        // Direction table
        TelDir.getTelDirs(urfa, log, false);
        if(tz.ok()) {
            column_names=new Vector();
            column_names.add(lang.syn_for("ID"));
            column_names.add(lang.syn_for("Prefix"));
            column_names.add(lang.syn_for("Direction name"));
            column_names.add(lang.syn_for("Created on"));

            // A live view with no copy of the data: the row count and each cell are read from tz
            // whenever the table asks, so changes to tz show up after the table is laid out again.
            table_model=new AbstractTableModel() {
                public String getColumnName(int col) {
                    return column_names.elementAt(col).toString();
                }

                public int getColumnCount() {
                    return column_names.size();
                }

                public int getRowCount() {
                    return tz.getDirsCnt();
                }

                public Object getValueAt(int row, int col) {
                  // The row index is a position in tz's direction id list, which is the same index
                  // Delete uses. An id with no loaded TelDir shows as an empty cell in every
                  // column.
                  TelDir t=TelDir.getTelDirByID(tz.getDir(row));
                    if(t==null)
                      return "";
                    switch(col) {
                        case 0:
                            return ""+t.getID();
                        case 1:
                          return t.getPrefix();
                        case 2:
                          return t.getName();
                        case 3:
                          // The creation date uses the medium date style of the default locale.
                          return dformat.format(t.getCreateDate());
                        default:
                            return("");
                    }
                }

                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
            jTable=new JTableX(table_model);
            jScrollPane.getViewport().add(jTable);
            this.jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.jTable.loadProperties(this.getClass().getName()+"t1");
        }
        // combine them
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        if(tz.ok()) {
            // The scroll pane goes into the info panel as its last row, after an empty label, and
            // spans the rest of the row.
            jScrollPane.getViewport().add(jTable);
            gbc.gridwidth=GridBagConstraints.REMAINDER;
            addLabeledComponentToGBL(lang.syn_for(""), jScrollPane, gbl, gbc, jPanel);
        }
        // button panel

        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jPanel_Buttons=new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        // These buttons, and their listeners further down, are created only under the same tz.ok()
        // test, because the fields stay null otherwise.
        if(tz.ok()) {
          jButton_AddDir=new JButton(lang.syn_for("Add direction"));
          jButton_DelDir=new JButton(lang.syn_for("Delete direction"));
        }
        jButton_Ok=new JButton(lang.syn_for("Ok"));
        jButton_Cancel=new JButton(lang.syn_for("Cancel"));

        JLabel jLabel_tmp=new JLabel("     ");
        if(tz.ok()) {
            jPanel_Buttons.add(jButton_AddDir);
            jPanel_Buttons.add(jLabel_tmp);
            jPanel_Buttons.add(jButton_DelDir);
            jPanel_Buttons.add(jLabel_tmp);
        }
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed(e);
            }
        });
        jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Cancel_actionPerformed(e);
            }
        });
        if(tz.ok()) {
            jButton_AddDir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_AddDir_actionPerformed(e);
                }
            });
            jButton_DelDir.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton_DelDir_actionPerformed(e);
                }
            });
        }

    }

    /**
     * Confirmation is asked before the selection is checked, so with no row selected (row -1) the
     * user confirms and nothing happens. removeDir is given the server client, and the table is
     * redrawn only when it returns true.
     */
    void jButton_DelDir_actionPerformed(ActionEvent e) {
      //Ask for confirmation
      Dialog_Confirm dlg=new Dialog_Confirm(this, lang);
      if(!dlg.confirm)
        return;
      int row =this.jTable.getSelectedRow();
      if(row<0)
        return;
      int dir_id =tz.getDir(row);
      if(tz.removeDir(dir_id, urfa, log))
        this.refresh_table();
    }


    /**
     * An empty name is logged at level 1 and the dialog stays open. Only the length is checked, so
     * a name made only of spaces passes.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e) {
        if(jTextField_Name.getText().length() == 0) {
            log.log(1, "Name is empty.");
            return;
        }
        tz.setName(jTextField_Name.getText());
        tz.Save(urfa, log);
        res=1;
        setVisible(false);
        dispose();
    }

    private void jButton_Cancel_actionPerformed(ActionEvent e) {
        res=0;
        setVisible(false);
        dispose();
    }

    /**
     * The selection dialog works on a clone of the id list, so cancelling it leaves tz unchanged.
     * It is owned by the main frame, not this dialog. Centring example: a 1920-wide screen and a
     * 600-wide dialog give x = (1920-600)/2 = 660.
     */
    private void jButton_AddDir_actionPerformed(ActionEvent e) {
      Vector tmp=(Vector)tz.getDirs().clone();
      Dialog_SelectDirs atz=new Dialog_SelectDirs(
          this.owner,
          lang.syn_for("Edit telephony zone"),
          lang, urfa, tmp
          );
      java.awt.Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
      java.awt.Dimension dlg_size=atz.getSize();
      atz.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
      atz.setVisible(true);
      // Runs after the modal dialog closes; the ids it returns go to addDir, and the table is
      // redrawn only when addDir returns true.
      if(atz.ok())
        if(tz.addDir(atz.getDirs(),urfa,log))
        this.refresh_table();
    }


    private void addLabeledComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc,
                                          Container target) {
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    /**
     * The label gets a clone of gbc with width 1, no extra weight and 2px insets. The component
     * keeps the caller's gbc, so REMAINDER makes it fill the row. A null component becomes an
     * empty label.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc,
                                          Container target) {
        JLabel l=new JLabel(name);
        GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
        gbcLabel.insets=new Insets(2, 2, 2, 0);
        gbcLabel.gridwidth=1;
        gbcLabel.weightx=0.0;
        if(c==null) {
            c=new JLabel("");
        }
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    /**
     * Returns the fixed insets it was given in place of the titled border's, so the grid is padded
     * by exactly that amount.
     */
    static class InsetPanel extends JPanel {
        Insets i;

        InsetPanel(Insets i) {
            this.i=i;
        }

        public Insets getInsets() {
            return i;
        }
    }
    /**
     * Removing the table and adding it back to the viewport makes the scroll pane lay out and
     * repaint it, so a changed row count from the live model shows. Single selection is set again
     * afterwards.
     */
    private void refresh_table() {
      jScrollPane.getViewport().remove(jTable);
      jScrollPane.getViewport().add(jTable);
      this.jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

}
