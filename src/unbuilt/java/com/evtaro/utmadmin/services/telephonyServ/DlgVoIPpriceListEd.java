/*
 * Modal dialog that edits a cost and a sorted map of border keys to coefficients shown in a
 * two-column table. The constructor keeps the caller's cost and TreeMap, and init builds the cost
 * field, the table and the OK/Cancel buttons. The table model reads and writes that same map
 * object, finding each row as the row-th key in ascending order, and each change rebuilds the
 * table. OK checks the cost text and sets res, so the caller checks ok() before reading getCost().
 * Table edits go into the caller's map immediately, whichever button closes the dialog.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.TreeMap;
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

public class DlgVoIPpriceListEd extends JDialog implements KeyListener {
    private Language lang; 
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JPanel jPanel_down_up;
    private JPanel jPanel_down_down;
    private JTextField jCost;

    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;


    private static final int width = 500;
    /**
     * Size of the blank spacer at the top of the cost section: 250 pixels wide, 10 high.
     */
    private static final Dimension vskip = new Dimension(250,10);

    /**
     * Stays 0 until OK accepts the cost and then becomes 1; ok() reports whether it is nonzero.
     */
    private int res;
    private double cost;
    /**
     * The caller's map itself, not a copy; Add and the empty-map default insert Long keys with
     * Double coefficients.
     */
    TreeMap borders;

    private JTableX jTable;
    private TableModel table_model;
    Vector column_names;
    private JScrollPane jScrollPane;

    /**
     * Popup menu with Add and Delete items, handed to every JTableX that refresh_table creates.
     */
    private PopupMenu MyMenu;

    public boolean ok() {
        return res!=0;
    }

    public double getCost() {
        return cost;
    }

    public TreeMap getBorders() {
        return borders;
    }

    /**
     * Any exception from init or pack is printed and logged at level 0 instead of being thrown, so
     * the caller always gets the dialog object back.
     */
    public DlgVoIPpriceListEd(JDialog parent, String title,Language lang,double _cost,TreeMap _borders) {
        super(parent, title, true);
        setSize(400,300);
        setResizable(false);
        this.lang = lang;
        borders = _borders;
        cost = _cost;
        this.log = new Logger(this);

        try {
            init();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
            log.log(0,"Error edit cost: "+ex.getMessage());
        }
    }

    private void init() throws Exception {
        log = new Logger(this);

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0 , 0, 0, 0);

        Insets insets = new Insets(1 , 10, 10, 10);
        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(5,5));
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Edit cost")));

        // Both sections report fixed insets of 1 on top and 10 on the other sides, through
        // InsetPanel.getInsets.
        jPanel_up = new InsetPanel(insets);
        jPanel_down = new InsetPanel(insets);

        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel.add(jPanel_down, BorderLayout.CENTER);

        jPanel_up.setLayout(gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // An empty caption plus the rigid area form a spacer row, and REMAINDER ends the row after
        // it.
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc,jPanel_up);
        gbc.gridwidth = 1;
        // The field starts with the double's text form, for example 2.5 shows as "2.5".
        // Registering this dialog as key listener lets Enter and Escape in the field act as OK and
        // Cancel.
        jCost = new JTextField(""+cost);
        jCost.addKeyListener(this);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Cost"), jCost, gbl, gbc,jPanel_up);

        column_names = new Vector();
        column_names.add(lang.syn_for("Border"));
        column_names.add(lang.syn_for("Coefficient"));

        // An empty map gets a default row with border 0 and coefficient 1.0, so the table opens
        // with a row; this also changes the caller's map.
        if(borders.size()==0)
            borders.put(new Long(0), new Double(1.0));

        table_model = new AbstractTableModel() {
            public int getColumnCount() {
                return column_names.size();
            }

            public int getRowCount() {
                return borders.size();
            }

            public Object getValueAt(int row, int col) {
                if (col == 0) {
                    // Rows follow the TreeMap's ascending key order; each cell copies the whole
                    // key set into an array to find the row's key.
                    return borders.keySet().toArray() [row];
                } else if (col == 1) {
                    return borders.get(borders.keySet().toArray() [row]);
                } else {
                    return new String("Unknown");
                }
            }

            // Declares Long for the border column and Double for the coefficient column; any other
            // index falls back to String.
            public Class getColumnClass(int col) {
                if ( col == 0 ) {
                    return new Long(0).getClass();
                } else if ( col == 1 )
                {
                    return new Double(0).getClass();
                } else return new String("").getClass();
            }

            public String getColumnName(int column) {
                return (String)column_names.get(column);
            }

            public boolean isCellEditable(int row, int col) {
                return true;
            }

            // A null border is ignored. Otherwise the entry is removed and put back under the new
            // key or with the new value. If the new border equals an existing key, the two rows
            // merge: with keys 0 and 5, setting row 0's border to 5 leaves one entry 5 with row
            // 0's coefficient.
            public void setValueAt(Object o, int row, int col) {
                if (col == 0 && o == null)
                    return;
                Object k = borders.keySet().toArray() [row];
                Object v = borders.get(borders.keySet().toArray() [row]);
                borders.remove(k);
                if (col == 1)
                    borders.put(k, o);
                else if (col == 0)
                    borders.put(o, v);
                refresh_table();
           }
        };

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize(new Dimension(100, 200));

        MyMenu = new PopupMenu();
        MenuItem mi = new MenuItem(lang.syn_for("Add"));
        mi.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                     Button_Add_actionPerformed(e);
                                 }
                             });
        MyMenu.add(mi);

        mi = new MenuItem(lang.syn_for("Delete"));
        mi.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                     Button_Delete_actionPerformed(e);
                                 }
                             });
        MyMenu.add(mi);

        // Must run after MyMenu and jScrollPane exist, because the new table takes the menu and
        // goes into the scroll pane's viewport.
        refresh_table();
        addLabeledComponentToGBL(lang.syn_for("Borders"),jScrollPane,gbl, gbc, jPanel_up);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // BoxLayout ignores the NORTH constraint, so the order of the add calls alone stacks the
        // edit panel, a spacer, the buttons and a spacer.
        getContentPane().add(jPanel, BorderLayout.NORTH);

        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));

        jButton_Ok = new JButton(lang.syn_for("OK"));
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));

        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons);

        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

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

    /**
     * Replaces the table with a new JTableX over the same model, which also clears any selection.
     * The old table is removed first, so the viewport holds only one.
     */
    final void refresh_table() {
        if (jTable != null) {
            jScrollPane.getViewport().remove(jTable);
        }
        jTable = new JTableX(table_model,MyMenu);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add(jTable);
    }

    private void Button_Add_actionPerformed(ActionEvent e) {
        if (borders.isEmpty()) {
            borders.put(new Long(0), new Double(1.0));
        } else {
            // The new border is one more than the largest key, with coefficient 1.0; for example,
            // keys 0 and 60 give a new row 61.
            borders.put(new Long(((Long)borders.lastKey()).longValue()+1), new Double(1.0));
        }
        refresh_table();
    }

    private void Button_Delete_actionPerformed(ActionEvent e) {
        int row = jTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and then Delete does nothing.
        if (row < 0) {
            return;
        }
        Object k = borders.keySet().toArray() [row];
        borders.remove(k);
        refresh_table();
    }

    public void keyTyped(KeyEvent e) {};
    public void keyReleased(KeyEvent e) {};
    /**
     * Only the cost field has this listener, so Enter and Escape work only while that field has
     * focus.
     */
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        if (key == KeyEvent.VK_ENTER) {
            jButton_Ok_actionPerformed();
        } else if (key == KeyEvent.VK_ESCAPE) {
            jButton_Cancel_actionPerformed();
        }        
    }

    
    private void jButton_Ok_actionPerformed()
    {
      // Empty text is logged at level 2 and focus returns to the field; the dialog stays open and
      // res stays 0.
      if (jCost.getText().length() == 0) {
        log.log(2,"Cost is empty");
        jCost.requestFocus();
        return;
      }

      try {
        // Text that is not a number, such as "abc", or a negative value, such as "-3", goes to the
        // catch block. There it is logged at level 1 and the dialog stays open.
        cost=Double.parseDouble(jCost.getText());
        if (cost<0) {
            throw new Exception("Cost is negative");
        }
      }
      catch(Exception ex) {
          log.log(1,"Error cost formt: "+ex.getMessage());
          return;
      }
      // Only a non-negative parsed cost reaches this point, so ok() is true only after a
      // successful OK.
      res =  1;
      setVisible(false);
      dispose();
    }

    /**
     * Closes without touching res, so ok() stays false, but table edits remain in the map.
     */
    private void jButton_Cancel_actionPerformed()
    {
      setVisible(false);
      dispose();
    }

    /**
     * Adds a caption and a component to target. The caption gets a copy of gbc with width 1, no
     * extra horizontal weight and small insets. The component uses gbc unchanged, so a REMAINDER
     * width there ends the row. A null component is replaced by an empty label.
     */
    private void addLabeledComponentToGBL(String name, Component c,
                                          GridBagLayout gbl, GridBagConstraints gbc,
                                          Container target) {
        JLabel l;
        GridBagConstraints gb;
        l = new JLabel(name);
        gb = (GridBagConstraints)gbc.clone();
        gb.insets = new Insets(2, 2, 2, 0);
        gb.gridwidth = 1;
        gb.weightx = 0.0;
        if ( c == null) c = new JLabel("");
        gbl.setConstraints(l, gb);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
      }

      /**
       * Panel whose getInsets returns the Insets given to its constructor, which sets the padding
       * between its border and its content.
       */
      static class InsetPanel extends JPanel {
          Insets i;
          InsetPanel(Insets i) {
            super();
            this.i = i;
          }

          public Insets getInsets() {
            return i;
          }
      }        
}
