/*
 * Builds a window where the operator assembles user-search rows (field, comparison, value) joined
 * by "all" or "any". It sends them, together with any chosen extra columns, to the URFA server on
 * a background thread and shows the matched users in a sortable table. The search thread decodes
 * the reply into a local row list and hands it over through onEndReportSave. It then queues
 * onEndReport on the Swing event thread, which updates the status labels and rebuilds the JTable
 * so it picks up new rows and headers. From the table the operator can edit or remove a user, add
 * a payment, add every found user to a group, or export the rows as XML. fill_combo must fill
 * what_data and criteria_data before any PatternGroup is built, because the combo boxes read those
 * maps when they are created.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableSorter;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Dialog_AddPayment;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.misc.Dialog_Confirm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JFrameX_SearchUser extends JFrameX
{
    public JFrame get_parent_frame(){return parent_frame;}
    private javax.swing.JButton jButton_Payment = new javax.swing.JButton();
    Language lang;
    URFAClient urfa;
    Logger log;

    /**
     * Kept separately from the superclass so the editor and payment dialogs get this window as
     * their owner, while get_parent_frame returns the frame passed to the constructor.
     */
    private JFrameX parent_frame;
    /**
     * Staging strings: the search thread writes the summary and row count here, and onEndReport
     * later copies them into the labels on the event thread.
     */
    String jlabel_status,jlabel_count;

    private JPanel jPanel;
    private JPanel jPanel_Header;
    private ButtonGroup ButtonGroup_AndOr;
    private JRadioButton jRadio_And;
    private JRadioButton jRadio_Or;
    /**
     * Sent unchanged to the server as the join mode; it starts at 0 (st_and), which matches the
     * "Match all conditions" radio being preselected in init.
     */
    int select_type;
    static private final int st_and=0;
    static private final int st_or=1;

    private JPanel jPanel_Patterns;
    /**
     * Live header list read by the table model; it is the eight base names plus one name per
     * selected extra column, and it is rebuilt on each completed search.
     */
    Vector column_names;
    /**
     * Eight fixed headers, in the same order as the first eight cells the search thread writes
     * into each row.
     */
    Vector column_names_base;
    /**
     * Rows shown in the table, one Vector per user with the UID as an Integer in cell 0; the edit,
     * payment, remove and group actions all read the UID from there.
     */
    Vector table_data;
    private TableModel table_model;
    private TableSorter sorter;
    private JTableX jTable;
    private PopupMenu menu;

    /**
     * Holds PatternGroup rows in display order; the add and delete buttons keep at least one entry
     * in it.
     */
    Vector patterns;

    /**
     * Copy of the last status summary, set in onEndReport.
     */
    private String SearchCond;
    private JButton jButton_AddCriteria;
    private JButton jButton_DelCriteria;
    private JButton jButton_Poles;
    private JButton jButton_Search;

    private JPanel jPanel_Table;
    private JScrollPane jScrollPane;
    private javax.swing.JButton jButton_Edit;
    private javax.swing.JButton jButton_GroupOp;
    private javax.swing.JButton jButton_Export;

    private JLabel jLabel_Status;
    private JLabel jLabel_Count;
    private JProgressBar jProgressBar;
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
    /**
     * Codes and display names of the extra columns picked in Dialog_SelectPole, kept
     * index-aligned; the codes are sent with each search and decide how each extra reply value is
     * read.
     */
    Vector polesListCode=new Vector();
    Vector polesListName=new Vector();
    private static final Dimension vskip = new Dimension(50,10);
    /**
     * Shared format for the date criteria typed by the user and for the date cells in the results,
     * so input must follow the same medium-style pattern that the "Date example" label shows.
     */
    static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Both maps are keyed by translated label and map to the numeric code sent to the server; as
     * TreeMaps they list the combo items in label order, and two labels that translate the same
     * would keep only the last code.
     */
    TreeMap what_data;
    TreeMap criteria_data;

    public JFrameX_SearchUser(JFrameX frame, String title, Language lang, URFAClient urfa)
    {
        super(frame,title);
        this.lang=lang;
        this.urfa=urfa;
        parent_frame=frame;
        log=new com.evtaro.utmadmin.Logger(this);

        try
        {
            // If init throws, the trace is printed and the window is packed no further, so it may
            // show partly built.
            init();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void init() throws Exception
    {
        // Must run first: PatternGroup, created a few lines below, builds combo boxes that read
        // what_data and criteria_data.
        fill_combo();
        Insets insets = new Insets(10,10,10,10);
        // The panel reports these fixed 10-pixel insets in place of the ones its titled border
        // would give.
        jPanel = new InsetPanel(this,insets);
        jPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(lang.syn_for("Search user parameters")));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.insets = new Insets(0,0,0,0);

        jPanel.setLayout( new BoxLayout(jPanel, BoxLayout.Y_AXIS) );
        jPanel.add( Box.createRigidArea( new Dimension(600,10) ) );
        jPanel_Header = new JPanel();
        jPanel_Header.setLayout(new GridLayout(0,1));

        ButtonGroup_AndOr = new ButtonGroup();
        jRadio_And = new JRadioButton(lang.syn_for("Match all conditions"));
        jRadio_And.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e){select_type=st_and;}
        });
        jRadio_And.setSelected(true);
        ButtonGroup_AndOr.add(jRadio_And);
        jRadio_Or = new JRadioButton(lang.syn_for("Match one of conditions"));
        jRadio_Or.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e){select_type=st_or;}
        });
        ButtonGroup_AndOr.add(jRadio_Or);
        jPanel_Header.add(jRadio_And);
        jPanel_Header.add(jRadio_Or);
        jPanel.add( jPanel_Header );

        // One empty criteria row is created up front, so the patterns list is never empty.
        patterns = new Vector();
        patterns.add( new PatternGroup() );
        jPanel_Patterns = new JPanel();
        fill_patterns_panel();
        jPanel.add( jPanel_Patterns );
        jPanel.add( new JLabel(" ") );
        JPanel jPanel_AddDelButtons = new JPanel();
        jPanel_AddDelButtons.setLayout(new BoxLayout(jPanel_AddDelButtons,BoxLayout.X_AXIS));
        jButton_AddCriteria = new JButton( lang.syn_for("Add") );
        jButton_AddCriteria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){jButton_AddCriteria_actionPerformed(e);}
        });
        jButton_DelCriteria = new JButton( lang.syn_for("Del") );
        jButton_DelCriteria.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){jButton_DelCriteria_actionPerformed(e);}
        });
        jButton_Poles = new JButton( lang.syn_for("Poles") );
        jButton_Poles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){jButton_Poles_actionPerformed(e);}
        });
        // Delete starts disabled because a single criteria row cannot be removed; the add and
        // delete handlers toggle it as the count crosses two.
        jButton_DelCriteria.setEnabled(false);
        jPanel_AddDelButtons.add(jButton_AddCriteria);
        jPanel_AddDelButtons.add(jButton_DelCriteria);
        jPanel_AddDelButtons.add(jButton_Poles);
        jButton_Search = new JButton(lang.syn_for("Search"));
        jButton_Search.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){jButton_Search_actionPerformed(e);}
        });
        JPanel jPanel_AddDelSearchButtons = new JPanel();
        jPanel_AddDelSearchButtons.setLayout(new FlowLayout( FlowLayout.LEADING,3,1));
        jPanel_AddDelSearchButtons.add(jPanel_AddDelButtons);
        jPanel_AddDelSearchButtons.add(new JLabel("            "));
        jPanel_AddDelSearchButtons.add(jButton_Search);
        jPanel.add( jPanel_AddDelSearchButtons );

        jPanel_Table = new JPanel();
        jPanel_Table.setLayout( new BorderLayout(0,0) );
        JPanel jp1 = new JPanel();
        jp1.setLayout(new BorderLayout(0,0));
        jPanel_Table.add(jp1,BorderLayout.NORTH);
        JLabel jLabel_SearchText = new JLabel("  "+lang.syn_for("Search results"));
        jp1.add(jLabel_SearchText,BorderLayout.WEST);

        JPanel jp2 = new JPanel();
        jp2.setLayout( new BoxLayout(jp2,BoxLayout.X_AXIS) );
        jp1.add(jp2,BorderLayout.EAST);
        jButton_Edit = new javax.swing.JButton();
        jButton_Edit.setText(lang.syn_for("Edit"));
        jButton_Edit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e){jButton_Edit_actionPerformed(e);}
        });
        jp2.add(jButton_Edit);
        jButton_Payment.setText(lang.syn_for("New payment"));
        jp2.add(jButton_Payment);
        jButton_GroupOp = new javax.swing.JButton();
        jButton_GroupOp.setText(lang.syn_for("Add to group"));
        jp2.add(jButton_GroupOp);
        
        jButton_Export = new javax.swing.JButton();
        jButton_Export.setText(lang.syn_for("Export"));
        jp2.add(jButton_Export);
        jScrollPane = new JScrollPane();
        jPanel_Table.add(jScrollPane, BorderLayout.CENTER);
        // The order here must match the order in which the search thread fills the first eight
        // cells of each row; getValueAt indexes by column number only.
        column_names_base = new Vector();
        column_names_base.add( lang.syn_for("UID") );
        column_names_base.add( lang.syn_for("Login") );
        column_names_base.add( lang.syn_for("Master account") );
        column_names_base.add( lang.syn_for("Full name") );
        column_names_base.add( lang.syn_for("Locked") );
        column_names_base.add( lang.syn_for("Balance") );
        column_names_base.add( lang.syn_for("IP")+" ("+lang.syn_for("not VPN")+")");
        column_names_base.add( lang.syn_for("IP")+" ("+lang.syn_for("VPN")+")");
        table_data = new Vector();
        // Copied so that adding extra-column names later does not change the base list.
        column_names = new Vector(column_names_base);
        // Read-only model over table_data and column_names; both fields are replaced wholesale by
        // onEndReportSave, and the model reads whatever they hold at call time.
        table_model = new AbstractTableModel()
        {
            public int getColumnCount() {return column_names.size();}
            public int getRowCount() {return table_data.size();}
            public Object getValueAt(int row, int col)
            {
                Vector vv = (Vector) table_data.get(row);
                Object tmp = vv.elementAt(col);
                return tmp;
            }
            public String getColumnName(int column) {return column_names.get(column).toString();}
            // Returns the class of the value in the first row, so sorting and rendering use
            // Integer, String or Double as the search thread stored them.
            public Class getColumnClass(int col)
            {
                Object tmp = getValueAt(0,col);
                assert(tmp != null);
                return tmp.getClass();
            }
            public boolean isCellEditable(int row, int col) {return false;}
            public void setValueAt(Object value, int row, int col){}
        };
        // Context menu passed to JTableX; its items mirror the buttons above the table plus a
        // Remove entry.
        menu = new PopupMenu();
        MenuItem mi = new MenuItem(lang.syn_for("Edit"));
        mi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e){jButton_Edit_actionPerformed(e);}
        });
        menu.add(mi);
        // Final reference so the anonymous listener can pass this window as the confirmation
        // dialog's owner.
        final Frame _this = this;
        mi = new MenuItem(lang.syn_for("Remove"));
        mi.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Selection is mapped through the sorter, so the index is valid for table_data
                // even when the view is sorted.
                int row_id = getSelectedRowTable();
                if (row_id<0)
                    return;
                // The dialog's confirm flag is read right after construction; if it is false the
                // user is left untouched.
                Dialog_Confirm ggg = new Dialog_Confirm(_this,lang);
                if (!ggg.confirm) return;

                Vector row = (Vector)table_data.get(row_id);
                int uid = ((Integer)row.get(0)).intValue();
                try
                {
                    // Uses the shared connection on the event thread; the server replies with one
                    // int, and any nonzero value means the user was not removed and a hint to
                    // unlink services is logged.
                    urfa.call(FuncID.remove_user);
                    urfa.putInt(uid);
                    urfa.send();

                    uid = urfa.getInt();
                    if (uid!=0)
                        log.log(1,"Error remove user. Unlink all services first.");
                    urfa.end_call();
                }
                catch (Exception ex)
                {
                    log.log(0,"Error remove user: "+ex.getMessage());
                    return;
                }
                // Runs only on success (the catch returns first), so the table reloads without the
                // removed user.
                __search();
            }
        });
        menu.add(mi);
        mi = new MenuItem(lang.syn_for("New payment"));
        mi.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The search is rerun here whatever the payment dialog returned, on top of the
                // rerun the payment handler itself does when the dialog proceeds.
                jButton_Payment_actionPerformed(e);
                __search();
            }
        });
        menu.add(mi);
        mi=new MenuItem(lang.syn_for("Add to group"));
        mi.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e){jButton_GroupOp_actionPerformed(e);}
        } );
        menu.add(mi);
        // Builds the first JTable now; later searches replace it through refresh_table.
        create_table();

        // Keeps the natural width but fixes the scroll pane height at 200 pixels.
        Dimension dim = jScrollPane.getPreferredSize();
        jScrollPane.setPreferredSize(new Dimension(dim.width,200));
        JPanel jpl = new JPanel();
        jpl.setLayout(new GridLayout(0,1));
        jLabel_Status = new JLabel();
        jpl.add(jLabel_Status);
        jLabel_Count = new JLabel();
        jpl.add(jLabel_Count);
        jProgressBar = new JProgressBar();
        jProgressBar.setVisible(false);
        jpl.add(jProgressBar);
        // Shows today's date in dformat so the user sees the exact format that date criteria must
        // be typed in.
        jpl.add(new JLabel(lang.syn_for("Date example") + ": "+ dformat.format(new Date())));
        getContentPane().setLayout( new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
        getContentPane().add(jPanel);
        getContentPane().add(new JLabel(" "));
        getContentPane().add(jPanel_Table);
        getContentPane().add(jpl);
        getContentPane().add( Box.createRigidArea( new Dimension(1,5)) );


        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout( new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        // The BorderLayout.SOUTH constraint is passed along, but the content pane uses a vertical
        // BoxLayout here, so the buttons simply follow the previous components.
        getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
        getContentPane().add( Box.createRigidArea( new Dimension(1,5)) );

        jButton_Ok.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e){jButton_Ok_actionPerformed(e);}
        });
        jButton_Cancel.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e){jButton_Cancel_actionPerformed(e);}
        });
        // The group, export and payment buttons get their listeners only here; the edit button's
        // listener was attached when it was created.
        jButton_GroupOp.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e){jButton_GroupOp_actionPerformed(e);}
        });
        jButton_Export.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e){jButton_Export_actionPerformed(e);}
        });
        jButton_Payment.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e){jButton_Payment_actionPerformed(e);}
        });
    }
    /**
     * Wraps the current model in a new TableSorter and a new JTableX each time, so a changed
     * column_names size shows up as new headers; double-clicking a row opens the editor.
     */
    private void create_table()
    {
        sorter = new TableSorter(table_model);
        jTable = new JTableX(sorter,menu)
        {
            public void t_mouseDoubleClick(MouseEvent e){if (e.getClickCount()==2) jButton_Edit_actionPerformed(null);}
        };
        sorter.setTableHeader(jTable.getTableHeader());
        // Gives every column the same Integer identifier, replacing the default header-based one.
        for (int i=0;i<jTable.getColumnModel().getColumnCount();i++)
        {
            TableColumn column = jTable.getColumnModel().getColumn(i);
            column.setIdentifier(new Integer(1));
        }
        // Single selection keeps the edit, payment and remove actions tied to exactly one row.
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add(jTable);
    }
    /**
     * Drops the old table from the viewport before create_table adds a fresh one, so only one
     * table is ever shown.
     */
    private void refresh_table()
    {
        jScrollPane.getViewport().remove(jTable);
        create_table();
    }
    /**
     * Converts the view row to the model row through the sorter; callers treat a negative result
     * as no selection and do nothing.
     */
    private int getSelectedRowTable() {return sorter.modelIndex(jTable.getSelectedRow());}
    /**
     * Locks the UI for the search: the Search button is disabled and an indeterminate progress bar
     * appears until onEndReport reverses both.
     */
    private synchronized void onStartReport()
    {
        jButton_Search.setEnabled(false);
        jProgressBar.setVisible(true);
        jProgressBar.setIndeterminate(true);
    }
    /**
     * Runs on the event thread, queued by the search thread or called directly when there is
     * nothing to search; it applies the staged labels, re-enables Search and rebuilds the table
     * from the current table_data and column_names.
     */
    final synchronized void onEndReport()
    {
        System.out.println("onEnd called ...");
        jLabel_Status.setText(jlabel_status);
        jLabel_Count.setText(jlabel_count);
        SearchCond=jlabel_status;
        jProgressBar.setIndeterminate(false);
        jProgressBar.setVisible(false);
        jButton_Search.setEnabled(true);
        refresh_table();
        System.out.println("onEnd call finished ...");
    }
    /**
     * Called from the search thread to swap in the new rows, headers and label texts in one
     * synchronized step; nothing on screen changes until onEndReport runs.
     */
    final synchronized void onEndReportSave(Vector reportData, String _jlabel_status, String _jlabel_count, Vector _column_names)
    {
        System.out.println("onEndSave called ...");
        table_data=reportData;
        column_names=_column_names;
        jlabel_status=_jlabel_status;
        jlabel_count=_jlabel_count;
    }

    /**
     * Rebuilds the criteria grid from scratch: a header row, then one row of what, criteria and
     * pattern per PatternGroup.
     */
    private void fill_patterns_panel()
    {
        jPanel_Patterns.removeAll();
        // One extra row for the headers; for example two patterns give a 3 by 3 grid.
        jPanel_Patterns.setLayout( new GridLayout(patterns.size()+1,3) );
        jPanel_Patterns.add( new JLabel(lang.syn_for("What")) );
        jPanel_Patterns.add( new JLabel(lang.syn_for("Criteria")) );
        jPanel_Patterns.add( new JLabel(lang.syn_for("Pattern")) );

        for (int i=0;i<patterns.size();i++)
        {
            PatternGroup pg = (PatternGroup)patterns.get(i);
            jPanel_Patterns.add(pg.what);
            jPanel_Patterns.add(pg.criteria);
            jPanel_Patterns.add(pg.pattern);
        }
    }

    /**
     * Appends an empty criteria row and repacks the window so the taller grid fits.
     */
    private void jButton_AddCriteria_actionPerformed(ActionEvent e)
    {
        patterns.add( new PatternGroup() );
        fill_patterns_panel();
        // Going from one to two rows is the only moment delete becomes possible.
        if (patterns.size()==2) jButton_DelCriteria.setEnabled(true);
        pack();
        repaint();
    }
    /**
     * Removes the last criteria row; the guard and the re-disable at one row keep the list from
     * ever becoming empty.
     */
    private void jButton_DelCriteria_actionPerformed(ActionEvent e)
    {
        if (patterns.size()==1) return;
        patterns.remove( patterns.size()-1 );
        fill_patterns_panel();
        if (patterns.size()==1) jButton_DelCriteria.setEnabled(false);
        pack();
        repaint();
    }
    private void jButton_Search_actionPerformed(ActionEvent e){__search();}
    /**
     * Shared entry point for the button, Enter in a pattern field and the refreshes after remove
     * or payment: it locks the UI first, then starts the search.
     */
    private void __search()
    {
        onStartReport();
        do_search();
    }
    /**
     * Returns right away after starting a worker thread; results come back only through
     * onEndReportSave and the queued onEndReport.
     */
    private synchronized void do_search()
    {
        // Only a single empty row is refused; with two or more rows the request is sent even if
        // some patterns are blank. The early onEndReport unlocks the UI and redraws the current
        // rows.
        if ( patterns.size()==1 && ( ((PatternGroup)patterns.get(0)).pattern.getText().length()==0 ) )
        {
            onEndReport();
            log.log(1,lang.syn_for("Nothing to search"));
            return;
        }
        // The request runs on its own thread with a cloned client, so the window stays responsive
        // and the shared urfa connection is not used concurrently by this call.
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    // Local list, separate from the field of the same name; it replaces the field
                    // only in onEndReportSave, so a failed call still yields an empty result.
                    final Vector table_data = new Vector();

                    try
                    {
                        com.evtaro.urfa.URFAClient urfa_tmp = urfa.urfaClone();
                        // The request starts with the count and codes of the extra columns, then a
                        // send, before any criteria are written.
                        urfa_tmp.call(0x1205);

	                    int sz = polesListCode.size();
                        urfa_tmp.putInt( sz );
                        for (int j=0;j<sz;j++)
                        {
                            urfa_tmp.putInt( ((Integer)polesListCode.get(j)).intValue());
                        }
                        urfa_tmp.send();

                        // Second part: join mode, criteria count, then for each row its what code,
                        // criteria code and value, each row followed by its own send.
                        urfa_tmp.putInt(select_type);
                        urfa_tmp.putInt(patterns.size());
                        for (int i=0;i<patterns.size();i++)
                        {
                            PatternGroup pg = (PatternGroup)patterns.get(i);
                            urfa_tmp.putInt( pg.what.getSelectedID() );
                            urfa_tmp.putInt( pg.criteria.getSelectedID() );
                            // date fields are sent as dates, everything else as text
                            if (pg.what.getSelectedID()==33 || pg.what.getSelectedID()==6 || pg.what.getSelectedID()==7 )
                            {
	                            // Date fields must match dformat; a text that does not parse
	                            // throws, skips the rest of the exchange and lands in the catch
	                            // below, which logs a search error and leaves the result empty.
	                            final Date tmp_date = (JFrameX_SearchUser.dformat).parse(pg.pattern.getText());
	                            final long sec = tmp_date.getTime() / 1000;
	                            System.out.println("Search date:"+sec);
	                            urfa_tmp.putDate( tmp_date );
                            }
                            else
                            {
                                urfa_tmp.putString( pg.pattern.getText() );
                            }
                            System.out.println("Searching string:"+pg.pattern.getText());
                            urfa_tmp.send();
                        }
                        // The reply starts with the number of matched users; each user is then
                        // read field by field in the order below, which must stay in step with the
                        // server's order.
                        int n= urfa_tmp.getInt();
                        for (int i=0;i<n;i++)
                        {
                            Vector row = new Vector();
                            row.add( new Integer( urfa_tmp.getInt() ) ); // UID
                            row.add( urfa_tmp.getString() );             // login
                            row.add( new Integer( urfa_tmp.getInt() ) ); // master account
                            row.add( urfa_tmp.getString() );             // full name
                            row.add( Utils.get_block_type_name( urfa_tmp.getInt() )); // locked state
                            // The balance goes through Utils.do_round before being stored as a
                            // Double, so the table sorts it numerically.
                            row.add( new Double(Utils.do_round(3,urfa_tmp.getDouble())) ); // balance
                            // reading IP
	                        String IPadr="";
	                        String IPadr_not_VPN="";
	                        // IP data comes as a count of groups, each holding a count of entries;
	                        // every entry is a type followed by two ints, printed as "a/b; " and
	                        // appended to one of two strings.
	                        int sz1 = urfa_tmp.getInt();
	                        while (sz1-- > 0)
	                        {
		                        int sz2 = urfa_tmp.getInt();
		                        while (sz2-- > 0)
		                        {
			                        // Type 0x01 goes into the "not VPN" string and every other
			                        // type into the VPN string; for example entries of type 1, 2
			                        // and 1 give two items in the first column and one in the
			                        // second.
			                        int ip_type = urfa_tmp.getInt();
			                        if (ip_type != 0x01)
				                        IPadr +=
					                        Utils.ip_toString(urfa_tmp.getInt())+"/"+Utils.ip_toString(urfa_tmp.getInt())+"; ";
			                        else IPadr_not_VPN +=
					                        Utils.ip_toString(urfa_tmp.getInt())+"/"+Utils.ip_toString(urfa_tmp.getInt())+"; ";
		                        }
	                        }
	                        // The not-VPN string is added first to match the header order in
	                        // column_names_base.
	                        row.add(IPadr_not_VPN);
	                        row.add(IPadr);

                            // extra columns for the selected poles; some codes carry no value
                            int polesSz = polesListCode.size();
                            // One extra cell per selected code, in the order of polesListCode, so
                            // a row has 8 plus that many cells, the same count as the rebuilt
                            // headers; for codes [6, 2] a row gets a formatted date then a string,
                            // ten cells in all.
                            for (int g=0;g<polesSz;g++)
                            {
                                switch (((Integer)polesListCode.get(g)).intValue())
                                {
                                    // These codes carry no value in the reply. Nothing is read and
                                    // an empty cell is added, so a row keeps one cell per header
                                    // when any of them is selected.
                                    case  4:
                                    case  8:
                                    case  9:
                                    case 10:
                                        row.add("");
                                        break;
	                                case  6:
	                                {
		                                // Codes 6 and 7 are read as dates and stored already
		                                // formatted with dformat, so these cells sort as text.
		                                Date create_date = urfa_tmp.getDate();
	                                    row.add(dformat.format(create_date));
	                                    break;
	                                }
	                                case  7:
	                                {
		                                Date last_change_date = urfa_tmp.getDate();
	                                    row.add(dformat.format(last_change_date));
	                                    break;
	                                }
                                    // Code 21 is read as an int and stored as an Integer, so that
                                    // column sorts numerically.
                                    case 21:
		                            {
                                        row.add( new Integer( urfa_tmp.getInt() ) );
			                            break;
		                            }
	                                // Any other code is read as a string; a code the server
	                                // answers with a different type would shift every later read
	                                // in this reply.
	                                default:
	                                {
	                                    row.add( urfa_tmp.getString() );
	                                    break;
	                                }
                                }
                            }
                            // The row is kept only after all of its fields are read; an exception
                            // mid-row drops it and all later rows.
                            table_data.add(row);
                        }
                        urfa_tmp.end_call();
                        int namesSz = polesListName.size();
                        // Headers are rebuilt from the base list plus the current pole names,
                        // matching the cells just written per row.
                        column_names = new Vector(column_names_base);
                        for (int k=0;k<namesSz;k++) column_names.add(polesListName.get(k));
                    }
                    catch (Exception ex)
                    {
                        // Network or parse errors are printed and logged, but control still falls
                        // through to build the status text and hand over whatever rows were read.
                        ex.printStackTrace();
                        log.log(0,"Search error: "+ex.getMessage());
                    }

                    // The join word shown in the summary follows the radio choice made before the
                    // search started.
                    final String AndOr;
                    if (select_type==st_and) AndOr = new String(" "+lang.syn_for("AND") +" ");
                    else AndOr = new String(" "+lang.syn_for("OR") +" ");
                    StringBuffer query = new StringBuffer("  "+lang.syn_for("Search results for")+" '");
                    for (int i=0;i<patterns.size();i++)
                    {
                        PatternGroup pg = (PatternGroup)patterns.get(i);
                        // Blank patterns are left out of the summary text.
                        if (pg.pattern.getText().length()==0) continue;
                        String s = new String("("+pg.what.getSelectedItem()+" "+pg.criteria.getSelectedItem()+" "+pg.pattern.getText()+")");
                        // Only the entry at index 0 is written without the join word; for example
                        // "Login contains ab" and "Name equals x" joined by AND give "(Login
                        // contains ab) AND (Name equals x)".
                        if (i==0) {query.append(s);}
                        else {query.append(AndOr); query.append(s);}
                    }
                    query.append("'");
                    jlabel_status=query.toString();
                    // The count is taken from the rows actually read, so after an error it reports
                    // the rows decoded before the failure.
                    jlabel_count="  "+table_data.size()+" "+lang.syn_for("rows found");
                    // Hands the new data over under the window's lock; the swap must happen before
                    // onEndReport is queued so the rebuilt table sees the new rows.
                    onEndReportSave(table_data,jlabel_status,jlabel_count,column_names);
                    System.out.println("onEndReportSave finished!");
                    Runnable doWorkRunnable = new Runnable() {
                        public void run()
                        {
                            onEndReport();
                        }
                    };
                    // Swing components must be changed on the event thread, so the label and table
                    // updates are queued there instead of being done on this worker thread.
                    SwingUtilities.invokeLater(doWorkRunnable);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Opens the user editor for the selected row's UID, centered on screen; nothing happens with
     * no selection. It is also called with null from a double-click.
     */
    final void jButton_Edit_actionPerformed(ActionEvent e)
    {
        int row_id = getSelectedRowTable();
        if (row_id<0) return;
        Vector row = (Vector)table_data.get(row_id);
        int uid = ((Integer)row.get(0)).intValue();
        // The 1 and the UID are passed straight to JFrameX_UserInfo, with this window as its
        // owner.
        JFrameX_UserInfo dlg = new JFrameX_UserInfo(this, lang.syn_for("Edit..."),lang,urfa,1,uid);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        // Centers the dialog on the screen by halving the leftover width and height.
        dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
        dlg.show();
    }
    /**
     * Opens the payment dialog for the selected user, with the account ID passed as 0 and the
     * login taken from cell 1.
     */
    void jButton_Payment_actionPerformed(ActionEvent e)
    {
        int row_id = getSelectedRowTable();
        if (row_id<0) return;
        Vector row = (Vector)table_data.get(row_id);
        int uid = ((Integer)row.get(0)).intValue();
        int aid = 0;
        String login = (String)row.get(1);
        Dialog_AddPayment dlg = new Dialog_AddPayment(this,lang.syn_for("New payment"),true,lang,urfa,aid,uid,login);

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        // The search is repeated only when the dialog reports that the payment went ahead, so the
        // balance column shows the new value.
        if (dlg.is_proceed())
            __search();
    }
    /**
     * Writes the current results to an XML file the user picks, defaulting to
     * utm_search_users.xml; errors are printed and logged.
     */
    private void jButton_Export_actionPerformed(ActionEvent e)
    {
        try
        {
            File file = new File("utm_search_users.xml");
            JFileChooser dlg = new JFileChooser();
            dlg.setSelectedFile(file);
            int retVal = dlg.showSaveDialog(this);
            if (retVal == JFileChooser.APPROVE_OPTION)
            {
                dlg.getSelectedFile().getName();
                OutputStream out = new FileOutputStream(dlg.getSelectedFile());
                // The serializer is given the sorter rather than the raw model.
                UTMXMLSerializer us = new UTMXMLSerializer(sorter,out);
                us.do_serialize();
                out.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            log.log(0,ex.getMessage());
        }
    }

    /**
     * Lets the user pick extra result columns; the new codes and names take effect only on the
     * next search, since headers and cells are rebuilt there.
     */
    private void jButton_Poles_actionPerformed(ActionEvent e)
    {
	    Dialog_SelectPole dlg = new Dialog_SelectPole(this,lang,what_data,polesListCode);
	    if (!dlg.isReady) return;
	    // Both lists are replaced together so codes and names stay index-aligned; if the dialog is
	    // not ready the old lists are kept.
	    polesListCode = dlg.polesListCode;
	    polesListName = dlg.polesListName;
    }

    /**
     * Adds every user in the current results, not just the selected row, to a group chosen in a
     * dialog.
     */
    private void jButton_GroupOp_actionPerformed(ActionEvent e)
    {
        int group_id;
        // With no results there is nothing to add, so a notice is logged and no dialog is shown.
        if (table_data.size()==0){log.log(2,lang.syn_for("Nothing to add")); return;}
        com.evtaro.utmadmin.Dialog_ShowGroups dlg = new com.evtaro.utmadmin.Dialog_ShowGroups(this,lang.syn_for("Groups list"),lang,urfa);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
        dlg.setVisible(true);
        // A positive res means a group was chosen; its ID is parsed from the first entry of
        // group_info, which must hold a numeric string.
        if (dlg.res > 0)
        {
            group_id = Integer.parseInt((String)dlg.group_info.get(0));
            try
            {
                // Sends the group ID and user count, then each UID followed by its own send, using
                // the shared connection on the event thread.
                urfa.call(FuncID.add_users_to_group);
                urfa.putInt(group_id);
                urfa.putInt(table_data.size());
                for (int i=0;i<table_data.size();i++)
                {
                    urfa.putInt(((Integer)((Vector)table_data.get(i)).get(0)).intValue());
                    urfa.send();
                }
                urfa.end_call();
            }
            catch (Exception ex)
            {
                log.log(0,"Error add users to group: "+ex.getMessage());
            }
        }
    }
    /**
     * Ok and Cancel do the same thing: hide and dispose of the window, with nothing saved or
     * discarded.
     */
    private void jButton_Ok_actionPerformed(java.awt.event.ActionEvent e)
    {this.setVisible(false);this.dispose();}
    private void jButton_Cancel_actionPerformed(java.awt.event.ActionEvent e)
    {this.setVisible(false);this.dispose();}
    /**
     * Applies the given constraints to one component and adds it to the target container.
     */
    private void addComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc,Container target)
    {
        gbl.setConstraints(c, gbc);
        target.add(c);
    }
    /**
     * Adds a label and a component side by side: the label gets a copy of the constraints with
     * small fixed insets, one cell width and no horizontal weight, so spare width goes to the
     * component.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc,Container target)
    {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2, 2, 2, 0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0;
        // A null component is replaced by an empty label so the row still fills its grid cell.
        if (c==null) c = new JLabel("");
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }
	/**
	 * Panel whose getInsets always returns the Insets given at construction.
	 */
	static class InsetPanel extends JPanel
	{
		private final JFrameX_SearchUser owner;
		Insets i;
        InsetPanel(JFrameX_SearchUser owner,Insets i)
        {
			this.owner = owner;
			this.i = i;
		}
		public Insets getInsets() { return i; }
	}

	/**
	 * Fills the two lookup maps from translated labels to the numeric codes sent to the server;
	 * among the what codes, 0x21, 0x06 and 0x07 are the ones the search thread sends as dates.
	 */
	void fill_combo()
    {
        what_data = new TreeMap();
        what_data.put(lang.syn_for("ID"),                      new Integer(0x01));
        what_data.put(lang.syn_for("Login"),                   new Integer(0x02));
        what_data.put(lang.syn_for("Basic account"),           new Integer(0x03));
        what_data.put(lang.syn_for("Accounting period ID"),    new Integer(0x04));
        what_data.put(lang.syn_for("Name"),                    new Integer(0x05));
        what_data.put(lang.syn_for("Created on"),              new Integer(0x06));
        what_data.put(lang.syn_for("Modified last time on"),   new Integer(0x07));
        what_data.put(lang.syn_for("Created by"),              new Integer(0x08));
        what_data.put(lang.syn_for("Modified by"),             new Integer(0x09));
        what_data.put(lang.syn_for("Juridical"),               new Integer(0x0A));
        what_data.put(lang.syn_for("Juridical address"),       new Integer(0x0B));
        what_data.put(lang.syn_for("Actual address"),          new Integer(0x0C));
        what_data.put(lang.syn_for("Work phone"),              new Integer(0x0D));
        what_data.put(lang.syn_for("Home phone"),              new Integer(0x0E));
        what_data.put(lang.syn_for("Mobile phone"),            new Integer(0x0F));
        what_data.put(lang.syn_for("Web page"),                new Integer(0x10));
        what_data.put(lang.syn_for("ICQ number"),              new Integer(0x11));
        what_data.put(lang.syn_for("TAX number"),              new Integer(0x12));
        what_data.put(lang.syn_for("KPP number"),              new Integer(0x13));
        what_data.put(lang.syn_for("Building ID"),             new Integer(0x15));
        what_data.put(lang.syn_for("Apartment #"),             new Integer(0x16));
        what_data.put(lang.syn_for("Porch"),                   new Integer(0x17));
        what_data.put(lang.syn_for("Floor"),                   new Integer(0x18));
        what_data.put(lang.syn_for("E-mail"),                  new Integer(0x19));
        what_data.put(lang.syn_for("Person's ID"),             new Integer(0x1A));
        what_data.put(lang.syn_for("IP-address"),              new Integer(0x1C));
        what_data.put(lang.syn_for("Contract"),                new Integer(0x1D));
        what_data.put(lang.syn_for("Group ID"),                new Integer(0x1E));
        what_data.put(lang.syn_for("Balance"),                 new Integer(0x1F));
        what_data.put(lang.syn_for("Personal manager"),        new Integer(0x20));
        what_data.put(lang.syn_for("Connect date"),            new Integer(0x21));
        what_data.put(lang.syn_for("Comments"),                new Integer(0x22));
        what_data.put(lang.syn_for("Internet status"),         new Integer(0x23));
        what_data.put(lang.syn_for("Tariff ID"),               new Integer(0x24));
        what_data.put(lang.syn_for("Service ID"),              new Integer(0x25));
        what_data.put(lang.syn_for("Service link ID"),         new Integer(0x26));
        what_data.put(lang.syn_for("Tariff link ID"),          new Integer(0x27));
        what_data.put(lang.syn_for("District"),                new Integer(0x28));
        what_data.put(lang.syn_for("Building"),                new Integer(0x29));
        what_data.put(lang.syn_for("MAC addr"),                new Integer(0x2A));
        what_data.put(lang.syn_for("Login in service links"),  new Integer(0x2B));

        criteria_data = new TreeMap();
        criteria_data.put(lang.syn_for("contains"),                  new Integer(0x01));
        criteria_data.put(lang.syn_for("not contains"),              new Integer(0x0B));
        criteria_data.put(lang.syn_for("equals"),                    new Integer(0x03));
        criteria_data.put(lang.syn_for("not equals"),                new Integer(0x04));
        criteria_data.put(lang.syn_for("higher"),                    new Integer(0x07));
        criteria_data.put(lang.syn_for("lower"),                     new Integer(0x08));
        criteria_data.put(lang.syn_for("higher or equals"),          new Integer(0x09));
        criteria_data.put(lang.syn_for("lower or equals"),           new Integer(0x0A));
    }

    /**
     * Combo box listing the what_data labels; getSelectedID turns the shown label back into its
     * code through the same map.
     */
    static class JWhatComboBox extends JComboBox
    {
        private final JFrameX_SearchUser owner;
        public JWhatComboBox(JFrameX_SearchUser owner)
        {
            this.owner =  owner;
            Iterator iter = owner.what_data.keySet().iterator();
            while (iter.hasNext()) this.addItem((String)iter.next());
            // Preselects the translated "Login" entry for every new criteria row.
            this.setSelectedItem(owner.lang.syn_for("Login"));
        }
        public int getSelectedID() { return ((Integer)owner.what_data.get( (String)getSelectedItem() )).intValue();}
    }
    /**
     * Combo box listing the criteria_data labels, with "contains" preselected; getSelectedID maps
     * the shown label back to its code.
     */
    static class JCriteriaComboBox extends JComboBox
    {
        private final JFrameX_SearchUser owner;
        public JCriteriaComboBox(JFrameX_SearchUser owner)
        {
            this.owner = owner;
            Iterator iter = owner.criteria_data.keySet().iterator();
            while (iter.hasNext()) this.addItem((String)iter.next());
            this.setSelectedItem(owner.lang.syn_for("contains"));
        }
        public int getSelectedID(){ return ((Integer)owner.criteria_data.get( (String)getSelectedItem() )).intValue(); }
    }
    /**
     * One criteria row: field choice, comparison choice and the text to match; the fields are read
     * directly by the search thread and the summary builder.
     */
    class PatternGroup
    {
        JWhatComboBox what;
        JCriteriaComboBox criteria;
        JTextField pattern;
        public PatternGroup()
        {
            what = new JWhatComboBox(JFrameX_SearchUser.this);
            criteria = new JCriteriaComboBox(JFrameX_SearchUser.this);
            pattern = new JTextField();
            // Pressing Enter in the pattern field starts a search, just like the Search button.
            pattern.addActionListener(
                new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    jButton_Search_actionPerformed(e);
                }
                });
        }
    }
}
