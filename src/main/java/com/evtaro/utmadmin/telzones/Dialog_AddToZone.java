/*
 * Shows a modal dialog that lists every telephony direction fetched through TelDir.getTelDirs and
 * lets the user tick which ones belong to a zone. The caller passes a vector of direction IDs. A
 * row's checkbox is drawn as ticked when its ID is in that vector, and each click toggles the ID
 * in that same vector at once. Pressing Ok copies the IDs of ticked rows into a new vector and
 * sets the result flag. The caller reads ok() and getDirs() after the dialog is hidden.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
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

public class Dialog_AddToZone extends JDialog
{
    private Language		lang;
    private URFAClient 		urfa;
    private Logger			log;
    private JPanel 			jPanel;
    private JTextField 		jTextField_ID;
    private JTextField 		jTextField_Name;
    private TableModel 		dataModel;
    /**
     * Rows of the table, as TelDir objects loaded once in create_table; table row indices index
     * straight into this vector.
     */
    Vector 					directions;
    /**
     * Direction IDs (Integer) currently marked for the zone; the constructor keeps the caller's
     * vector reference, so the toggles in setValueAt change the caller's vector in place.
     */
    Vector					dirs;

    private JPanel 			jPanel_Buttons;
    private JButton 		jButton_Ok;
    private JButton 		jButton_Cancel;

    private static final	Dimension vskip = new Dimension(50, 10);

    static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Set to 1 by Ok and 0 by Cancel; as a field it starts at 0, so closing the window any other
     * way leaves ok() false.
     */
    int 	res;

    Vector		column_names;
    /**
     * IDs gathered by the Ok handler; stays the empty vector from the constructor unless Ok is
     * pressed.
     */
    private Vector		res_vect;
    private JTableX  	jTable;
    private JScrollPane jScrollPane = new JScrollPane();

    public boolean ok() { return res != 0; }
    public Vector getDirs() { return res_vect; }

    public Dialog_AddToZone(JFrameX frame, String title, Language lang, URFAClient urfa,Vector dirs){
        // The true argument makes the dialog modal; the constructor only builds it and leaves
        // showing it to the caller.
        super ( frame, title, true );
        this.setResizable(true);
        this.lang     = lang;
        this.urfa	  = urfa;
        this.dirs	  = dirs;
        res_vect	  = new Vector();
        // If building the components fails, the stack trace is printed and the dialog is still
        // returned, possibly half built and unpacked.
        try{
            init();
            pack();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void init() throws Exception {
        log = new Logger(this);
        Insets insets = new Insets(10,10,10,10);
        jPanel = new InsetPanel(this,insets);
        jPanel.setBorder( BorderFactory.createTitledBorder(
                lang.syn_for("Direction info")) );

        // layout manager setting ......
        GridBagLayout       gbl = new GridBagLayout();
        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.fill   = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets  = new Insets(0,0,0,0);
        jPanel.setLayout(gbl);

        // specification components .....
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;

        // Five empty labels with 50x10 rigid spacers form a padding row: four use gridwidth 1,
        // then the fifth uses REMAINDER to close the row, so the scroll pane added later starts on
        // a new row.
        this.addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        this.addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        this.addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        this.addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

        gbc.gridwidth = GridBagConstraints.REMAINDER;

        this.addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

        // Position matters: the column indices 0 to 4 used by the table model and the Ok handler
        // refer to this order, with 4 as the checkbox column.
        column_names = new Vector();

        column_names.add(lang.syn_for("ID"));
        column_names.add(lang.syn_for("Prefix"));
        column_names.add(lang.syn_for("Direction name"));
        column_names.add(lang.syn_for("Created on"));
        column_names.add(lang.syn_for("Add to zone"));

        // Must run after column_names is filled, because building the JTable asks the model for
        // its column count and names.
        this.create_table();


        // BoxLayout stacks children in add order, so the bordered panel, a 5-pixel spacer, the
        // button row and another spacer appear top to bottom; the BorderLayout constants passed
        // with them play no part in placement.
        getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ) );
        getContentPane().add( jPanel, BorderLayout.NORTH );

        jScrollPane.getViewport().add(jTable);

        gbc.gridwidth = GridBagConstraints.REMAINDER;

        // With REMAINDER width the scroll pane fills the rest of its row after its empty label.
        this.addLabeledComponentToGBL(lang.syn_for(""),(Component) jScrollPane,gbl,gbc,jPanel);

        getContentPane().add( javax.swing.Box.createRigidArea( new Dimension(1,5) ) );
        // Buttons
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout( new BoxLayout( jPanel_Buttons, BoxLayout.X_AXIS ) );
        jButton_Ok     = new JButton( lang.syn_for("Ok"));
        jButton_Cancel = new JButton( lang.syn_for("Cancel") );
        JLabel jLabel_tmp = new JLabel("     ");
        jPanel_Buttons.add( jButton_Ok );
        jPanel_Buttons.add( jLabel_tmp );
        jPanel_Buttons.add( jButton_Cancel );
        getContentPane().add( jPanel_Buttons, BorderLayout.SOUTH );
        getContentPane().add( javax.swing.Box.createRigidArea( new Dimension(1,5) ) );

        // listeners
        jButton_Ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Ok_actionPerformed(e);
            }
        });

        jButton_Cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Cancel_actionPerformed(e);
            }
        });

    }

    /**
     * Walks every row and, when column 4 reads true, adds the row's ID from column 0; both values
     * come from the model, so the result is the IDs in dirs that match loaded directions, in table
     * order. Example: rows with IDs 3, 5, 7 and dirs [7, 3, 9] give res_vect [3, 7], with 9
     * dropped.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e){
        res_vect	  = new Vector();
        for (int i=0; i<jTable.getRowCount(); i++){
            boolean to_add = ((Boolean)jTable.getValueAt(i,4)).booleanValue();
            if(to_add){
                res_vect.add((Integer)jTable.getValueAt(i,0));
            }
        }
        res = 1;
        // Hiding the modal dialog lets the caller's setVisible(true) return before the window
        // resources are released.
        setVisible(false);
        dispose();
    }

    private void jButton_Cancel_actionPerformed(ActionEvent e){
        res = 0;
        setVisible(false);
        dispose();
    }

    private void addLabeledComponentToGBL(Component c, GridBagLayout gbl,
                                          GridBagConstraints gbc, Container target) {

        gbl.setConstraints(c, gbc);
        target.add(c);
    }


    /**
     * Adds a label in its own cell, then c with the caller's constraints. The label uses a copy of
     * gbc with width 1 and zero weight, so extra horizontal space goes to c.
     * GridBagLayout.setConstraints stores its own copy, which is why the caller may change gbc
     * between calls.
     */
    private void addLabeledComponentToGBL(String name, Component c,
                                          GridBagLayout gbl, GridBagConstraints gbc, Container target) {

        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth  = 1;
        gbcLabel.weightx    = 0.0;

        if (c == null)
            /* if there is blank space, put dummy component 'cause otherwise
               gbl.setConstraints will throw NullPointerException */
            c = new JLabel("");

        gbl.setConstraints(l, gbcLabel);
        target.add(l);

        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    /**
     * Panel whose getInsets returns the fixed value it was given, so its contents are laid out 10
     * pixels from each edge regardless of the titled border's own insets.
     */
    static class InsetPanel extends JPanel
    {
        Insets insets;
        private final Dialog_AddToZone dialog;
        InsetPanel(Dialog_AddToZone dialog,Insets insets)
        {
            super();
            this.dialog     = dialog;
            this.insets     = insets;
        }
        public Insets getInsets()
        {
            return insets;
        }
    }

    /**
     * Linear search of dirs, whose elements must be Integer; it runs each time a checkbox cell is
     * read, so cost grows with the size of dirs times the rows drawn.
     */
    final boolean is_to_add(int dir_id){
        for(int i=0;i<dirs.size();i++){
            if (dir_id == ((Integer)dirs.get(i)).intValue())
                return true;
        }
        return false;
    }

    private void create_table(){
        directions = TelDir.getTelDirs(urfa, log, true);
        dataModel = new AbstractTableModel() {
            public int getColumnCount() {
                return column_names.size();
            }

            public int getRowCount() { return directions.size(); }

            public Object getValueAt(int row, int col)
            {
                TelDir td = (TelDir)directions.get(row);
                if( col == 0)
                    return new Integer (td.getID());
                if( col == 1)
                    return td.getPrefix();
                if( col == 2)
                    return  td.getName();
                if( col == 3)
                    return dformat.format(td.getCreateDate());
                // Checkbox state is not stored in the table; it is recomputed from dirs on every
                // read.
                if( col == 4)
                    return new Boolean(is_to_add(td.getID()));
                return "";
            }

            // Reporting Boolean makes JTable render and edit column 4 with a checkbox instead of
            // text.
            public Class getColumnClass(int col) {
                // show the boolean column as checkbox
                if (col == 4)
                    return Boolean.class;
                else
                    return super.getColumnClass(col);
            }

            public String getColumnName(int column) {
                Object res = column_names.get(column);
                return (String) res;
            }

            public boolean isCellEditable(int row, int col) {
                if (col == 4)
                    return true;
                else
                    return false;
            }

            // Ignores the value passed in and toggles: removes the row's ID from dirs if present,
            // otherwise appends it. Example: dirs [3, 7], clicking the row with ID 7 gives [3],
            // clicking again gives [3, 7]. Only the first match is removed, so a duplicated ID
            // stays ticked after one click.
            public void setValueAt(Object o, int row, int col) {
                TelDir td = (TelDir)directions.get(row);

                for(int i=0;i < dirs.size(); i++){
                    if ( td.getID() == ((Integer)dirs.get(i)).intValue()){
                        dirs.removeElementAt(i);
                        return;
                    }
                }
                dirs.add(new Integer(td.getID()));
            }
        };
        jTable = new JTableX(dataModel);
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add(jTable);
    }


}
