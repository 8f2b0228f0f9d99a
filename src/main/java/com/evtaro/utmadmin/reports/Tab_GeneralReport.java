/*
 * Builds a Swing tab that fetches a per-account general financial report for a chosen time range
 * and shows it in a sortable, filterable table that can be exported to XML. Generate runs
 * DBA.general_report on a background thread with a cloned URFA client, and onEndReport hands the
 * rows back to the event thread. There they replace table_data, and the table is rebuilt around a
 * fresh TableFilter. The filter dialog and the export both work on the current TableFilter, so the
 * export writes the filtered view. The group selector exists only when uid is 0.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.common.UTMXMLSerializer;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.JFrameX_SearchReport;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The fields uid and aid are passed straight to DBA.general_report, and uid also decides whether
 * the group selector is built. The fields table_data, column_names, SummIndxs and sorter are
 * shared by the table model, the filter dialog and the export.
 */
public class Tab_GeneralReport extends javax.swing.JPanel {
    Language lang;
    URFAClient urfa;
    Logger log;

    private JPanel jPanel;
    private JPanel jPanel_table;

    private JPanel jPanel_up;
    private JPanel jPanel_up_left;
    private JPanel jPanel_up_right;
    private JPanel jPanel_down;

    public JCheckBox box_new;

    private JProgressBar jProgressBar;
    private JScrollPane jScrollPane;

    private JTableX jTable;
    Vector table_data;
    Vector column_names;
    private Vector SummIndxs;
    private TableModel table_model;
    private TableFilter sorter;
    private Vector FilterSavedParams;
    TimeRange time_range;
    private JButton jGenerateBtn;
    private JButton jExportBtn;
    private PopupMenu MyMenu;

    JComboBox jGroups;
    Vector groups;

    int uid;
    int aid=0;

    private JFrameX parent_frame;

    private final static java.text.DateFormat dformat = java.text.DateFormat.
            getDateTimeInstance();

    public Tab_GeneralReport(JFrameX parent, Language lang, URFAClient urfa, int uid){
        super();

        this.lang=lang;
        this.urfa=urfa;
        this.parent_frame=parent;
        this.uid=uid;
        log=new Logger(this);

        // Any exception from init is only logged at level 0, so the tab can be left partly built,
        // for example without a table.
        try {
            init();
        }
        catch (Exception ex) {
            log.log(0, "Error get general report for this user: " +ex.getMessage());
        }
    }

    public Tab_GeneralReport(JFrameX parent, Language lang, URFAClient urfa, int uid,int aid){
        super();

        this.lang=lang;
        this.urfa=urfa;
        this.parent_frame=parent;
        this.uid=uid;
        // aid is set before init because init passes it to the TimeRange constructor.
        this.aid=aid;
        log=new Logger(this);

        try {
            init();
        }
        catch (Exception ex) {
            log.log(0, "Error get general report for this user: " +ex.getMessage());
        }
    }

    /**
     * Only reports generated later use the new aid; the TimeRange built in init keeps the value it
     * was given then.
     */
    public void set_aid(int aid) {
        this.aid =aid;
    }

    private void init() throws Exception {
        this.setLayout(new BorderLayout(5, 5));
        jPanel=new JPanel();
        jPanel.setLayout(new BorderLayout(0,0));
        this.add(jPanel, BorderLayout.CENTER);

        jPanel_up=new JPanel();
        jPanel_up.setLayout(new BorderLayout(0,0));
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel_up_left=new JPanel();
        jPanel_up_left.setBorder(BorderFactory.createTitledBorder( lang.syn_for("Report time range") ) );
        jPanel_up.add(jPanel_up_left, BorderLayout.CENTER);

        jPanel_down=new JPanel();
        jPanel_down.setLayout(new BorderLayout(0,0));
        jScrollPane=new JScrollPane();
        jPanel_down.add(jScrollPane,BorderLayout.CENTER);
        jPanel.add(jPanel_down, BorderLayout.CENTER);



        JPanel panel_down_down=new JPanel();
        panel_down_down.setLayout(new BorderLayout(0,0));
        jPanel.add(panel_down_down, BorderLayout.SOUTH);

        // Both ends of the time range start at the current moment, so the user has to widen the
        // range before a report covers any time.
        Calendar cal=Calendar.getInstance();

        time_range=new TimeRange(null,lang.syn_for("From"),lang.syn_for("to"),
                                 cal.getTime(),
                                 cal.getTime(),
                                 parent_frame,lang,aid);

        jPanel_up_left.add(time_range);

        // The popup menu is handed to every JTableX created later. It is the only way to reach the
        // filter dialog, and it also duplicates the Generate and Export buttons.
        MyMenu=new PopupMenu();
        MenuItem mi=new MenuItem( lang.syn_for("Generate") );
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Generate_actionPerformed(e);
            }
        });
        MyMenu.add(mi);
        mi=new MenuItem( lang.syn_for("Filter") );
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Filter_actionPerformed(e);
            }
        });
        MyMenu.add(mi);
        mi=new MenuItem( lang.syn_for("Export") );
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Export_actionPerformed(e);
            }
        });
        MyMenu.add(mi);


        jGenerateBtn=new JButton(lang.syn_for("Generate"));
        jPanel_up_left.add(jGenerateBtn);

        jExportBtn=new JButton(lang.syn_for("Export"));
        jPanel_up_left.add(jExportBtn);

        box_new=new JCheckBox(lang.syn_for("Show only active"));
        box_new.setSelected(true);
        jPanel_up_left.add(box_new);


        jProgressBar=new JProgressBar();
        jProgressBar.setVisible(false);
        panel_down_down.add(jProgressBar);

        // With uid 0 the report is not tied to one user, and a group can narrow it. Each entry in
        // groups is a Vector holding an Integer id at index 0 and a display name at index 1. The
        // placeholder "---" comes first and means no group.
        if (uid==0) {
            jGroups=new JComboBox();
            groups=DBA.get_groups(urfa,lang);
            jGroups.addItem("---");
            for (int i=0;i<groups.size();i++)
                jGroups.addItem(((Vector)groups.get(i)).get(1));
            JPanel panel=new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel_down_down.add(panel, BorderLayout.EAST);
            panel.add(new JLabel("    "+lang.syn_for("Group")+" "));
            panel.add(jGroups);
            jGroups.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // The combo normally holds one item more than groups because of the
                    // placeholder, so 3 groups give 4 items. The groups are reloaded and the items
                    // rebuilt only when that count disagrees.
                    if (groups!=null && groups.size()!=(jGroups.getItemCount()-1)) {
                        groups=DBA.get_groups(urfa,lang);
                        Vector values=new Vector();
                        values.add("---");
                        for (int i=0;i<groups.size();i++)
                            values.add(((Vector)groups.get(i)).get(1));
                        jGroups.removeAllItems();
                        for (int i=0;i<values.size();i++)
                            jGroups.addItem(values.get(i));
                    }
                }
            });

        }

        column_names=new Vector();
        column_names.add( lang.syn_for("Account ID") );//0
        column_names.add( lang.syn_for("Login") );//1
        column_names.add( lang.syn_for("Initial balance") );//2
        column_names.add( lang.syn_for("One time service charges") );//3
        column_names.add( lang.syn_for("Periodic service charges") );//4
        column_names.add( lang.syn_for("IP-traffic service charges") );//5
        column_names.add( lang.syn_for("Hotspot service charges") );//6
        column_names.add( lang.syn_for("Dialup service charges") );//7
        column_names.add( lang.syn_for("Telephony service charges") );//8
        column_names.add( lang.syn_for("Tax") );//9
        column_names.add( lang.syn_for("Charges total") );//10
        column_names.add( lang.syn_for("Payments") );//11
        column_names.add( lang.syn_for("Closing balance") );//12

        table_data=new Vector();

        // The model reads the table_data field on every call, so assigning a new vector to that
        // field and rebuilding the table is enough to show new rows.
        table_model= new AbstractTableModel() {
                             public String getColumnName(int col) {
                                 return (String)column_names.get(col);
                             }
                             public int getRowCount() { return table_data.size(); }
                             public int getColumnCount() { return column_names.size(); }
                             public Object getValueAt(int row, int col) {
                                        Object value="";
                                        // A missing row or a row shorter than the column count
                                        // shows " " rather than throwing. For example, asking for
                                        // column 12 of a 10-element row gives " ".
                                        try {value=((Vector)table_data.get(row)).get(col);}
                                        catch (Exception ex) {value=" ";}
                                        return value;
                             }
                             public boolean isCellEditable(int row, int col)
                                    { return false; }
                             public void setValueAt(Object value, int row, int col) {}
        };

        // The index list holds 2 through 12, which is every column after Account ID and Login, and
        // it is passed to each TableFilter built here.
        SummIndxs=new Vector();
        for (int i=2;i<column_names.size();i++)
            SummIndxs.add(new Integer(i));

        int traf_plan=0;

        // The first table is built over an empty table_data, so the tab shows only headers until a
        // report arrives.
        create_table_empty();
        jScrollPane.getViewport().add(jTable);

        jGenerateBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Generate_actionPerformed(e);
            }
        });
        jExportBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Button_Export_actionPerformed(e);
            }
        });

    }

    /**
     * Disabling Generate keeps a second background fetch from starting while one runs; onEndReport
     * turns it back on.
     */
    final void onStartReport() {
        jGenerateBtn
                .setEnabled(false);
        jProgressBar .setVisible(true);
        jProgressBar.setIndeterminate(true);
    }

    @SuppressWarnings("unchecked")
	final synchronized void onEndReport(final Vector reportData)
    {
        // Calls from the worker thread are reposted to the event thread, because Swing components
        // may only be changed there.
        if(!SwingUtilities.isEventDispatchThread()) {
          SwingUtilities.invokeLater(new Runnable() { public void run() { onEndReport(reportData); } });
          return;
        }
        table_data = reportData;
        jProgressBar .setIndeterminate(false);
        jProgressBar .setVisible(false);
        jGenerateBtn.setEnabled(true);
        // Rebuilding the table drops any filter from the filter dialog, since the new TableFilter
        // is created without filter conditions.
        create_table_empty();
    }

    int getSelectedRowTable()
    {
        // The selected row is a view index after sorting or filtering, so it is mapped back to its
        // index in the model.
        return sorter.modelIndex(jTable.getSelectedRow());
    }

    /**
     * A new TableFilter over the same model replaces the old one, and the old JTable is taken out
     * of the viewport first so it is not added twice. Every column gets Integer 1 as its
     * identifier, and loadProperties is called with the key "GnrlRepTab".
     */
    private void create_table_empty() {
        if (jTable != null)
            jScrollPane.getViewport().remove(jTable);
        sorter = new TableFilter(table_model, SummIndxs,-1);
        jTable = new JTableX(sorter, MyMenu);
        sorter.setTableHeader(jTable.getTableHeader());
        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
            TableColumn column = jTable.getColumnModel().getColumn(i);
            column.setIdentifier(new Integer(1));
        }
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.loadProperties("GnrlRepTab");
        jScrollPane.getViewport().add(jTable);
    }

    @SuppressWarnings("unchecked")
	private void create_table() {
        // The report is fetched on a separate thread so the UI stays responsive; it works on a
        // cloned URFA client rather than the shared one, and any failure is logged with its
        // message before the controls are restored.
        Thread t=new Thread() {
            public void run() {
                try {
                    URFAClient urfa_tmp = urfa.urfaClone();
                    Date start  = time_range.getFromDateTime();
                    Date stop   = time_range.getToDateTime();
                    int apid= time_range.getAPID();
                    System.out.println("apid="+apid);
                    int gid=0;
                    if (uid==0) {
                        // The group id is found by matching the selected display name. If two
                        // groups share a name, the last match wins because the loop does not stop
                        // early.
                        String sgid=(String)jGroups.getSelectedItem();
                        if (sgid.compareTo("---")==0)
                            gid=0;
                        else {
                            for (int i=0;i<groups.size();i++) {
                                if (((String)((Vector)groups.get(i)).get(1)).compareTo(sgid)==0)
                                    gid=((Integer)((Vector)groups.get(i)).get(0)).intValue();
                            }
                        }
                    }
                    int new_report=0;
                    // The "Show only active" box becomes the last argument, 1 when checked and 0
                    // otherwise.
                    if (box_new.isSelected()) new_report=1;
                    // onEndReport assigns the returned vector on the event thread and then
                    // rebuilds the table so the model sees the new rows.
                    Vector rows =DBA.general_report(urfa_tmp,lang ,uid,aid,apid,start,stop,gid,new_report);
                    // The cloned session is closed only on success; the catch path below does not
                    // close it.
                    urfa_tmp.closeSession();
                    onEndReport(rows);
                }
                catch (Exception ex) {
                    log.log(1,"Error get general report: " +ex.getMessage());
                    // On failure, the current table_data is passed back, so the old rows stay and
                    // the controls are still restored.
                    onEndReport(table_data);
                }
            }
        };
        onStartReport();
        t.start();
    }

    /**
     * The table is only swapped out and back in here. The new data appears later, when onEndReport
     * rebuilds the table from the worker thread's result.
     */
    private void Button_Generate_actionPerformed(ActionEvent e) {
        jScrollPane.getViewport().remove(jTable);
        create_table();
        jScrollPane.getViewport().add(jTable);
    }

    @SuppressWarnings("unchecked")
	private void Button_Filter_actionPerformed(ActionEvent e) {
        JFrameX_SearchReport Filter_dlg;
        // FilterSavedParams keeps the previous dialog's entries, so a reopened filter starts with
        // the last conditions the user typed.
        if (FilterSavedParams == null)
            Filter_dlg = new JFrameX_SearchReport(parent_frame, lang. syn_for("Filter") ,
                                        lang,column_names);
        else
            Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter") ,
                                        lang,column_names,FilterSavedParams);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = Filter_dlg.getSize();
        Filter_dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                          (screen_size.height - dlg_size.height) / 2);
        Filter_dlg.setVisible(true);
        FilterSavedParams=Filter_dlg.FilterSavedParams;
        int CondNo;
        // ErrorsInConditions returns -1 when every condition parses, or otherwise the index of the
        // first bad one. While the user confirms with a bad condition, the dialog is reopened with
        // focus on that condition, using the size measured from the first dialog to centre it.
        while (Filter_dlg.isOk && (CondNo=sorter.ErrorsInConditions(
                Filter_dlg.Conditions))>-1)
        {
            log.log(1, lang.syn_for("Incorrect data format") );
            Filter_dlg = new JFrameX_SearchReport(parent_frame, lang.syn_for("Filter") ,
                                        lang,column_names,FilterSavedParams);
            Filter_dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                              (screen_size.height - dlg_size.height) / 2);
            Filter_dlg.SetFocus(CondNo);
            Filter_dlg.setVisible(true);
        }
        if (Filter_dlg.isOk) {
            jScrollPane.getViewport().remove(jTable);
            // The filtered table uses the field ids chosen in the dialog. Its column loop runs
            // over the sorter's column count rather than the column model's.
            sorter = new TableFilter(table_model, Filter_dlg.Field_IDs,SummIndxs,-1);
            jTable = new JTableX(sorter, MyMenu);
            sorter.setTableHeader(jTable.getTableHeader());
            for (int i = 0; i < sorter.getColumnCount(); i++) {
                TableColumn column = jTable.getColumnModel().getColumn(i);
                column.setIdentifier(new Integer(1));
            }
            jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The conditions and the select type from the dialog are applied to the new sorter.
            // The table is placed in the viewport only after they are set.
            sorter.SetFilters(Filter_dlg.Conditions, Filter_dlg.select_type);
            jScrollPane.getViewport().add(jTable);
        }
    }

    private void Button_Export_actionPerformed(ActionEvent e) {
        try {
            Date start  = time_range.getFromDateTime();
            Date stop   = time_range.getToDateTime();
            String fname="utm_g_report.xml";
            File file = new File(fname);
            JFileChooser dlg=new JFileChooser();
            dlg.setSelectedFile(file);
            // The file name defaults to utm_g_report.xml in the chooser. If the user cancels,
            // nothing is written.
            if (dlg.showSaveDialog(this)== JFileChooser.APPROVE_OPTION) {
                fname=dlg.getSelectedFile().getName();
                OutputStream out = new FileOutputStream( dlg.getSelectedFile());
                // The serializer receives the sorter, so the XML holds the rows and columns as
                // currently filtered and sorted, not the raw table_data.
                UTMXMLSerializer us=new UTMXMLSerializer(sorter,out);
                us.do_serialize();
                out.close();
            }
        }
        catch (Exception ex) {
            // Any error while choosing or writing the file is only logged, at level 0.
            log.log(0,"Filechoose error:"+ex.getMessage());
        }
    }

}
