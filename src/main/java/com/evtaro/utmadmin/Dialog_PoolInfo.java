/*
 * Shows one card pool in a dialog, lets the user manage it and exports its cards. download() makes
 * a single card_list server call that fills both the owner rows and the list of CardInfo objects.
 * Two table models read those vectors through TableFilter sorters. Refresh, the block/unblock
 * menu, the owner add/delete menu and a successful Add dialog all lead to refresh_table(), which
 * downloads again and rebuilds both tables on the same models. The server time read during
 * download drives CustomRenderer's red marking of expired cards, and Export writes the downloaded
 * cards to XML in a standard or a PIN layout.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Common;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.users.SysUser;
import com.evtaro.utmadmin.users.SysUserChoose;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class Dialog_PoolInfo extends JDialog
{
    Language lang;
    private URFAClient urfa;
    private Logger log;
    private JFrameX parent_frame;
    private JPanel jPanel;
    private JScrollPane jScrollPane_Cards = new JScrollPane();
    private JTableX jTable_Cards;
    private JScrollPane jScrollPane_Owners = new JScrollPane();
    private JTableX jTable_Owners;
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Add;
    private JButton jButton_Refresh;
    private JButton jButton_Export;
    private JCheckBox jCB_Pin;
    private PopupMenu MyMenu;
    private PopupMenu OwnersMenu;
    /**
     * One fixed 80x20 rigid area, reused as the last cell of every spacer row that init adds to
     * jPanel.
     */
    private final static java.awt.Dimension vskip =
                                new java.awt.Dimension(80,20);
    private int pool_id;
    /**
     * Set to 0 in the constructor and changed to 1 only after an Add dialog reports success, so a
     * caller can read it once this dialog closes.
     */
    public int res; //good only for add
    /**
     * Rows of [owner id, owner name], rebuilt by every download(). A pool without owners gets a
     * single row of two empty strings instead.
     */
    Vector owners_data;
    /**
     * CardInfo objects in the order the server sent them. Indexes here are model indexes, so view
     * rows must be mapped through sorter.modelIndex first.
     */
    Vector table_data;
    Vector column_names;
    Vector owners_column_names;
    private TableModel table_model;
    private TableFilter sorter;
    private TableModel owners_table_model;
    private TableFilter owners_sorter;
    /**
     * Fetched once in init. It only turns the numeric currency id into a name for column 3; both
     * exports write the raw id.
     */
    Vector currency;
    /**
     * Medium date style of the default locale, shared by the table and both exports, so exported
     * dates look the same as the displayed ones.
     */
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Server time read by the latest download. CustomRenderer compares expiry dates with this
     * value, not with the local clock.
     */
    private java.util.Date TimeStampFromCore;

    /**
     * Builds the whole UI and runs the first download before pack(). Any exception is only
     * printed, so the dialog is still created even if it is partly built.
     */
    public Dialog_PoolInfo(JFrameX parent_frame, String title, boolean modal, Language lang,
                         URFAClient urfa, int pool_id)
    {
        super(parent_frame, title, modal);
        setResizable(false);
        this.parent_frame = parent_frame;
        this.lang = lang;
        this.urfa = urfa;
        this.pool_id = pool_id;
        res = 0;
        try
        {
            init();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters here: the popup menus must exist before create_table and owners_create_table
     * hand them to JTableX. table_data and owners_data must be downloaded before the tables are
     * built on the models.
     */
    private void init() throws Exception
    {
        log = new Logger(this);

        Insets insets = new Insets(10,10,10,10);
        jPanel = new InsetPanel(this, insets);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Info")));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0,0,0,0);
        jPanel.setLayout(gbl);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // With gridwidth REMAINDER, this spacer ends a grid row of jPanel; gridwidth is set back
        // to 1 right after.
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        gbc.gridwidth = 1;

        column_names = new Vector();
        column_names.add(new String(lang.syn_for("Card ID")));
        column_names.add(new String(lang.syn_for("Password")));
        column_names.add(new String(lang.syn_for("Balance")));
        column_names.add(new String(lang.syn_for("Currency")));
        column_names.add(new String(lang.syn_for("Expiration date")));
        column_names.add(new String(lang.syn_for("Expire days")));
        column_names.add(new String(lang.syn_for("Used at")));
        column_names.add(new String(lang.syn_for("Service")));

        owners_column_names = new Vector();
        owners_column_names.add(new String(lang.syn_for("Owner ID")));
        owners_column_names.add(new String(lang.syn_for("Owner name")));

        currency = DBA.get_currency_list(urfa, lang, true);

        MyMenu = new PopupMenu();
        MenuItem mi = new MenuItem(lang.syn_for("Block"));
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Only a server return code of 0 reloads the table. blockCard also returns 0 when
                // its call throws, so a failed request still refreshes.
                if (blockCard() == 0) jButton_Refresh_actionPerformed(e);
            }
        });
        MyMenu.add(mi);
        mi = new MenuItem(lang.syn_for("Unblock"));
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (unblockCard() == 0) jButton_Refresh_actionPerformed(e);
            }
        });
        MyMenu.add(mi);

        OwnersMenu = new PopupMenu();
        mi = new MenuItem(lang.syn_for("Add"));
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The refresh runs whether or not an owner was added, since add_owner returns
                // nothing.
                add_owner();
                jButton_Refresh_actionPerformed(e);
            }
        });
        OwnersMenu.add(mi);
        mi = new MenuItem(lang.syn_for("Delete"));
        mi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                delete_owner();
                jButton_Refresh_actionPerformed(e);
            }
        });
        OwnersMenu.add(mi);

        // download() also fills owners_data, which the owners model created below reads.
        table_data = download();

        table_model =  new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return column_names.size();
            }

            public int getRowCount()
            {
                return table_data.size();
            }

            public Object getValueAt(int row, int col)
            {
                // Returned only for a column index outside 0 to 7.
                Object obj = new Object();
                switch (col)
                {
                    case 0:
                        return new Integer(((CardInfo)table_data.get(row)).card_id);
                    case 1:
                        return new String(((CardInfo)table_data.get(row)).secret);
                    case 2:
                        return new Double(((CardInfo)table_data.get(row)).balance);
                    case 3:
                        return new String(Utils.get_currency_name(((CardInfo)table_data.get(row)).currency,
                                                                  currency));
                    case 4:
                        // An infinity date means the card has no fixed expiry and is shown as the
                        // localized "Open date".
                        if( Common.isInfinityDate(((CardInfo)table_data.get(row)).expire))
                            return new String(lang.syn_for("Open date"));
                        else
                        return df.format(((CardInfo)table_data.get(row)).expire);
                    case 5:
                        // A day count of zero or less is shown as 0.
                        if( ((CardInfo)table_data.get(row)).days <= 0)
                            return new Integer(0);
                        else
                        return new Integer(((CardInfo)table_data.get(row)).days);
                    case 6:
                        // A usage date equal to the epoch (time 0) means the card has not been
                        // used, and is shown as "Not Yet".
                        if( ((CardInfo)table_data.get(row)).is_used.equals(new java.util.Date(0)))
                            return new String(lang.syn_for("Not Yet"));
                        else
                        return df.format(((CardInfo)table_data.get(row)).is_used);
                    case 7:
                        // Column 7, headed "Service", shows the raw tp_id number.
                        return new Integer(((CardInfo)table_data.get(row)).tp_id);
                }
                return obj;
            }

            public Class getColumnClass(int col)
            {
                // The column class is taken from row 0. With no cards, Object is used instead.
                if (table_data.isEmpty()) return Object.class;
                return getValueAt(0,col).getClass();
            }

            public String getColumnName(int column)
            {
                return (String)column_names.get(column);
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            public void setValueAt(Object o, int row, int col)
            {
                ((Vector)table_data.get(row)).set(col,o);
            }
        };

        create_table();
        jScrollPane_Cards.getViewport().add(jTable_Cards);

        // The cards scroll pane goes directly into the content pane, not into jPanel.
        getContentPane().add(jScrollPane_Cards, null);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        gbc.gridwidth = 1;


        // Reads owners_data at each call, so the vector that each download replaces is picked up
        // without creating a new model.
        owners_table_model =  new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return owners_column_names.size();
            }

            public int getRowCount()
            {
                return owners_data.size();
            }

            public Object getValueAt(int row, int col)
            {
                return ((Vector)owners_data.get(row)).get(col);
            }

            public Class getColumnClass(int col)
            {
                // Like the cards model, this takes the column class from row 0. For a pool without
                // owners, download's placeholder row provides that row.
                return getValueAt(0,col).getClass();
            }

            public String getColumnName(int column)
            {
                return (String)owners_column_names.get(column);
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            public void setValueAt(Object o, int row, int col)
            {
                ((Vector)owners_data.get(row)).set(col,o);
            }
        };

        owners_create_table();
        // A 100x100 preferred size keeps the owners list small next to the cards table.
        jScrollPane_Owners.setPreferredSize(new Dimension(100, 100));
        jScrollPane_Owners.getViewport().add(jTable_Owners);
        getContentPane().add(jScrollPane_Owners, null);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        gbc.gridwidth = 1;

        // BoxLayout ignores the BorderLayout constraints passed below, so components stack in the
        // order they were added: cards table, owners table, info panel, a 5-pixel gap, then the
        // button row.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        jButton_Add = new JButton(lang.syn_for("Add"));
        jButton_Refresh = new JButton(lang.syn_for("Refresh"));
        jButton_Export = new JButton(lang.syn_for("Export"));
        // The checkbox is read only when Export is clicked; it selects export_pin_file over
        // export_std_file.
        jCB_Pin = new JCheckBox(lang.syn_for("Export in PIN format"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jButton_Add);
        jPanel_Buttons.add(jButton_Refresh);
        jPanel_Buttons.add(jButton_Export);
        jPanel_Buttons.add(jCB_Pin);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        jButton_Ok.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Ok_actionPerformed(e);
            }
        });
        jButton_Add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Add_actionPerformed(e);
            }
        });
        jButton_Refresh.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Refresh_actionPerformed(e);
            }
        });
        jButton_Export.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Export_actionPerformed(e);
            }
        });
    }

    /**
     * Turns the selected view row, which the sorter may have reordered, into an index into
     * table_data. blockCard and unblockCard use this to find the card.
     */
    int getSelectedRowTable()
    {
        return(sorter.modelIndex(jTable_Cards.getSelectedRow()));
    }
    /**
     * Builds a new sorter and table around the same owners model on every call. The old table must
     * be removed from the viewport first and the new one added afterwards, as refresh_table does.
     */
    private void owners_create_table()
    {
        owners_sorter = new TableFilter(owners_table_model);
        jTable_Owners = new JTableX(owners_sorter, OwnersMenu);
        owners_sorter.setTableHeader(jTable_Owners.getTableHeader());
        for (int i=0;
             i<jTable_Owners.getColumnModel().getColumnCount();i++)
        {
            TableColumn column =
                    jTable_Owners.getColumnModel().getColumn(i);
            // Every owners column gets identifier 1, the value the cards table gives to all its
            // columns except 3 and 4.
            column.setIdentifier(new Integer(1));
        }
        jTable_Owners.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Like owners_create_table, this builds a new sorter and table each time around the one
     * table_model, which reads table_data when it is called.
     */
    private void create_table() // table with cards in Dialog_PoolInfo
    {
        sorter = new TableFilter(table_model);
        jTable_Cards = new JTableX(sorter, MyMenu);
        sorter.setTableHeader(jTable_Cards.getTableHeader());

        for (int i=0;
             i<jTable_Cards.getColumnModel().getColumnCount();i++)
        {
            int ident=1; //that means that this column cannot be unviewed
            if(i==3 || i==4) {ident=0;} //that means that this column can be unviewed
            TableColumn column =
                    jTable_Cards.getColumnModel().getColumn(i);
            column.setIdentifier(new Integer(ident));
        }

        jTable_Cards.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // select only one row

        // Two separate renderer instances are used, but each one checks the column index itself,
        // so one class handles both the blocked and the expired highlighting.
        CustomRenderer customId = new CustomRenderer(this);
        TableColumnModel tableColumnModelId = jTable_Cards.getColumnModel();  //make cell with card_id red after blockCard()
        tableColumnModelId.getColumn(0).setCellRenderer(customId);

        CustomRenderer customExpire = new CustomRenderer(this);
        TableColumnModel tableColumnModelExpire = jTable_Cards.getColumnModel();  //make cell with expr date red if this time has been come
        tableColumnModelExpire.getColumn(4).setCellRenderer(customExpire);

    }

    /**
     * The old tables leave their viewports before download replaces table_data and owners_data,
     * then new sorters and tables are built and added. The owners table needs no second download,
     * because the one call already refilled owners_data.
     */
    private void refresh_table()
    {
        jScrollPane_Cards.getViewport().remove(jTable_Cards);
        table_data = download();
        create_table();
        jScrollPane_Cards.getViewport().add(jTable_Cards);
        jScrollPane_Owners.getViewport().remove(jTable_Owners);
        owners_create_table();
        jScrollPane_Owners.getViewport().add(jTable_Owners);
    }
    /**
     * Adds three cells per call: the name label and a five-space spacer label, both one cell wide
     * with no extra width weight, then c with the caller's constraints. A null c is replaced by an
     * empty label.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl,
                                              GridBagConstraints gbc, Container target)
    {
        JLabel l = new JLabel(name);
        // The label gets a cloned copy, so its changes to insets, width and weight leave the
        // caller's gbc unchanged for c.
        GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0.0;
        if (c == null) c = new JLabel("");
        gbl.setConstraints(l,gbcLabel);
        target.add(l);
        JLabel jl = new JLabel("     ");
        gbl.setConstraints(jl,gbcLabel);
        target.add(jl);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    void jButton_Refresh_actionPerformed(ActionEvent e)
    {
        refresh_table();
    }

    /**
     * Opens a modal add dialog centred on the screen; setVisible blocks until that dialog closes.
     * A res above 0 from it reloads both tables and sets this dialog's res to 1.
     */
    void jButton_Add_actionPerformed(ActionEvent e)
    {
        Dialog_AddCardPool add_dlg =
                new Dialog_AddCardPool(this, lang.syn_for("New lot"), true, lang, urfa, pool_id);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = add_dlg.getSize();
        add_dlg.setLocation((screen_size.width - dlg_size.width) / 2,
                (screen_size.height - dlg_size.height) / 2);
        add_dlg.setVisible(true);

        if (add_dlg.res > 0)
        {
            refresh_table();
            res = 1;
        }
    }
    private void jButton_Ok_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    /**
     * Writes an XML header, a UTM root and a pool element of type std, then one self-closing card
     * element per CardInfo. Cards follow table_data's download order, not the on-screen sort
     * order. Values go into single quotes as plain strings, and dates use df or the localized
     * "Open date" and "Not Yet" texts used by the table.
     */
    void export_std_file(File file) throws IOException{
    // FileOutputStream replaces any earlier content of the chosen file.
    OutputStream out = new FileOutputStream(file);
    out.write("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n".getBytes()); // first line
    out.write("<UTM>\n".getBytes());
    out.write((" <pool id=\'"+pool_id+"\' type=\'std\'>\n").getBytes());

    try {
        Iterator iter = table_data.iterator(); //iterator to go through Vector table_data cells
        while(iter.hasNext())
        {
            CardInfo ci = ((CardInfo)iter.next());
            String res = new String("  <card ");

            //enter data from row into variable
            res+="id=\'"+String.valueOf(ci.card_id)+"\' ";
            res+="secret=\'"+String.valueOf(ci.secret)+"\' "; // enter value in quotes to file
            res+="balance=\'"+String.valueOf(ci.balance)+"\' ";
            res+="currency=\'"+String.valueOf(ci.currency)+"\' ";
            res+="expire_date=\'";
            if( Common.isInfinityDate(ci.expire))
                res+=new String(lang.syn_for("Open date"));
            else
                res+=df.format(ci.expire);
            res+="\' ";
            res+="usage_date=\'";
            if( ci.is_used.equals(new java.util.Date(0)))
                res+=new String(lang.syn_for("Not Yet"));
            else
                res+=df.format(ci.is_used);
            res+="\' ";
            res+="tp_id=\'"+ci.tp_id+"\' ";


            res+="/>\n";
            out.write(res.getBytes());
        }
    }
    catch(IOException e){
        out.write((" </pool>\n").getBytes());
        out.write("</UTM>\n".getBytes()); //write to file last line in UTM tag(end)
        out.close(); //end of work with file
        throw e;
    }
    catch(IndexOutOfBoundsException e){
        out.write((" </pool>\n").getBytes());
        out.write("</UTM>\n".getBytes());
        out.close(); //end of work with file
        throw new IOException("Unable to write data: substring failed");
        }
    out.write((" </pool>\n").getBytes());
    out.write("</UTM>\n".getBytes());
    out.close(); //end of work with file
    }
    /**
     * Same layout as export_std_file with pool type pin, but no separate secret attribute. Each
     * card's id is the card id cut or padded to exactly four characters, followed by the secret.
     * Card 57 with secret "abc" gives "0057abc"; card 123456 with the same secret gives "3456abc".
     */
    void export_pin_file(File file) throws IOException{
    OutputStream out = new FileOutputStream(file);
    out.write("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n".getBytes()); // first line
    out.write("<UTM>\n".getBytes());
    out.write((" <pool id=\'"+pool_id+"\' type=\'pin\'>\n").getBytes());

    try {
        Iterator iter = table_data.iterator(); //iterator to go through Vector table_data cells
        while(iter.hasNext())
        {
            CardInfo ci = ((CardInfo)iter.next());
            String pin="";
            pin=String.valueOf(ci.card_id); //enter card id at first
            //pad card id with leading zeros if shorter than 4 symbols
            if(pin.length() < 4){
                // Each pass adds one leading zero. For "57" the loop runs for i = 2 and i = 3,
                // giving "0057".
                for(int i=pin.length(); i<4; i++)
                {pin="0"+pin;}
             }
             //else - delete extra (begin) symbols
            else if(pin.length() > 4) {pin=pin.substring(pin.length()-4);}

             //append secret after the 4-symbol card id part
            pin=pin+String.valueOf(ci.secret);
            String res = new String("  <card ");

            //enter all elements of card
            res+="id=\'"+pin+"\' ";
            res+="balance=\'"+String.valueOf(ci.balance)+"\' ";
            res+="currency=\'"+String.valueOf(ci.currency)+"\' ";
            res+="expire_date=\'";
            if( Common.isInfinityDate(ci.expire))
                res+=new String(lang.syn_for("Open date"));
            else
                res+=df.format(ci.expire);
            res+="\' ";
            res+="usage_date=\'";
            if( ci.is_used.equals(new java.util.Date(0)))
                res+=new String(lang.syn_for("Not Yet"));
            else
                res+=df.format(ci.is_used);
            res+="' ";
            res+="tp_id=\'"+ci.tp_id+"\' ";


            res+="/>\n";
            out.write(res.getBytes());
        }
    }
    catch(IOException e){
        out.write((" </pool>\n").getBytes());
        out.write("</UTM>\n".getBytes()); //write to file last line in UTM tag(end)
        out.close(); //end of work with file
        throw e;
    }
    catch(IndexOutOfBoundsException e){
        out.write((" </pool>\n").getBytes());
        out.write("</UTM>\n".getBytes());
        out.close(); //end of work with file
        throw new IOException("Unable to write data: substring failed");
        }
    out.write((" </pool>\n").getBytes());
    out.write("</UTM>\n".getBytes());
    out.close(); //end of work with file
    }

    /**
     * Suggests pool-<id>.xml as the file name. Any exception from the writers goes only to the
     * log, with no other message to the user.
     */
    void jButton_Export_actionPerformed(ActionEvent e)
    {
        try
        {
            File file = new File("pool-"+pool_id+".xml");
            JFileChooser dlg = new JFileChooser();
            dlg.setSelectedFile(file);
            if (dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                dlg.getSelectedFile().getName();
                if(jCB_Pin.isSelected())
                {
                    export_pin_file(dlg.getSelectedFile());
                }
                else
                {
                    export_std_file(dlg.getSelectedFile());
                }
            }
        }
        catch (Exception ex)
        {
            log.log(0, ex.getMessage());
        }
    }

    /**
     * getInsets returns the fixed insets given at construction instead of those its titled border
     * would report, so the info panel's contents keep this margin on every side.
     */
    static class InsetPanel extends JPanel {
        Insets i;
        private final Dialog_PoolInfo dialog;

        InsetPanel(Dialog_PoolInfo dialog, Insets i) {
            this.dialog = dialog;
            this.i = i;
        }

        public Insets getInsets() {
            return i;
        }
    }

    /**
     * Runs one card_list call and reads the reply strictly in order: owner count, each owner id,
     * card count, server time, then ten fields per card. The get calls must match the server's
     * reply order exactly, or every later field is read from the wrong position.
     */
    private Vector download()
    {
        Vector res = new Vector();
        owners_data = new Vector();
        try
        {
            SysUser.uploadSysUsers(urfa, log);
            urfa.call(FuncID.card_list);
            urfa.putInt(pool_id);
            urfa.send();
            int ocnt = urfa.getInt(); // user owners count

            if(ocnt == 0)
            {
                Vector otmp = new Vector();
                otmp.add(new String(""));
                otmp.add(new String(""));
                owners_data.add(otmp);
            }


            // The post-decrement loop runs exactly ocnt times; a count of zero or less reads
            // nothing.
            while(0 < ocnt--)
            {
                int owner_id = urfa.getInt();
                Vector otmp = new Vector();
                otmp.add(new Integer(owner_id));
                // Each owner id is resolved to a system user name through SysUser while the
                // card_list reply is still being read.
                String sys_username = SysUser.getSysUserName(owner_id,urfa,log,false);
                otmp.add(sys_username);

                owners_data.add(otmp);
            }
            int tmp = urfa.getInt(); // cards count
            TimeStampFromCore = urfa.getDate();

            // The card count is used the same way as the owner count: one CardInfo per pass, ten
            // values each.
            while(0 < tmp--)
            {
                CardInfo ci = new CardInfo();

                ci.card_id = urfa.getInt();
                ci.pool_id = urfa.getInt();
                ci.secret = urfa.getString();
                ci.balance = urfa.getDouble();
                ci.currency = urfa.getInt();
                ci.expire = urfa.getDate();
                ci.days = urfa.getInt();
                ci.is_used = urfa.getDate();
                ci.tp_id = urfa.getInt();
                ci.is_blocked = urfa.getInt();
                res.add(ci);
            }

            urfa.end_call();
        }
        catch(Exception e)
        {
            try
            {
                urfa.end_call();
            }
            catch(Exception ex)
            {}
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
        return res;
    }

    /**
     * Lets the user choose a system user. A UID of 0 ends the method before any server call;
     * otherwise add_card_owner is sent with the pool id and owner id, and no reply is read.
     */
    private void add_owner()
    {
        SysUserChoose suc = new  SysUserChoose(this,lang,urfa);
        int owner_id = suc.su.getUID();
        if(owner_id == 0) return;
        try
        {
            urfa.call(FuncID.add_card_owner);
            urfa.putInt(pool_id);
            urfa.putInt(owner_id);
            urfa.send();
            urfa.end_call();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
    }
    /**
     * Maps the selected owners view row to a model row, then sends delete_card_owner with the pool
     * id and that row's owner id, reading no reply.
     */
    private void delete_owner()
    {
        int row = owners_sorter.modelIndex(jTable_Owners.getSelectedRow());
        // the placeholder row of a pool without owners holds an empty string instead of an id
        Object owner = ((Vector)owners_data.get(row)).get(0);
        // An id of 0 is also skipped before any server call.
        if( !(owner instanceof Integer) || ((Integer) owner).intValue() == 0) return;

        try
        {
            urfa.call(FuncID.delete_card_owner);
            urfa.putInt(pool_id);
            urfa.putInt( ((Integer) ((Vector)owners_data.get(row)).get(0)).intValue() );
            urfa.send();
            urfa.end_call();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
    }
    /**
     * One card as decoded by download(), whose fields are filled in the server's reply order.
     * is_blocked equal to 1 is what CustomRenderer paints red in column 0.
     */
    public class CardInfo
    {
        public int card_id;
        public int pool_id;
        public String secret;
        public double balance;
        public int currency;
        public Date expire;
        public int days;
        public java.util.Date is_used;
        public int tp_id;
        public int is_blocked;

        /**
         * Packs the card id and block flag into a two-element vector, with the id first.
         */
        public Vector getIdInfo()
        {
            Vector info = new Vector();
            info.add(new Integer(card_id));
            info.add(new Integer(is_blocked));
            return info;
        }
    }
    /**
     * Sends card_do_block with the selected card's id and returns the integer the server replies
     * with. It also returns 0 when any step throws, including the lookup of the selected row.
     */
    private int blockCard()
    {
        int ret_code = 0;
        try
        {
            int row = getSelectedRowTable();
            urfa.call(FuncID.card_do_block);
            urfa.putInt(((CardInfo)table_data.get(row)).card_id);
            urfa.send();
            ret_code = urfa.getInt();
            urfa.end_call();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
        return ret_code;
    }
    /**
     * Same as blockCard, but sends card_do_unblock.
     */
    private int unblockCard()
    {
        int ret_code = 0;
        try
        {
            int row = getSelectedRowTable();
            urfa.call(FuncID.card_do_unblock);
            urfa.putInt(((CardInfo)table_data.get(row)).card_id);
            urfa.send();
            ret_code = urfa.getInt();
            urfa.end_call();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
        return ret_code;
    }

    /**
     * Installed only on columns 0 and 4 of the cards table. DefaultTableCellRenderer reuses one
     * component for many cells, so the foreground is reset to black on every call and each branch
     * sets its own background.
     */
    static class CustomRenderer extends DefaultTableCellRenderer
    {
        private final Dialog_PoolInfo dialog;

        CustomRenderer(Dialog_PoolInfo dialog) {
            this.dialog = dialog;
        }

        public Component getTableCellRendererComponent
                (
                        JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column
                ) {
            Component comp = super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            comp.setForeground(Color.black);
            if(column == 0)
            {
                // The view row goes through the dialog's sorter before table_data is indexed;
                // without that, a sorted table would colour the wrong card.
                if(((Dialog_PoolInfo.CardInfo)dialog.table_data.get(dialog.sorter.modelIndex(row))).is_blocked == 1)
                {
                    comp.setBackground(Color.red);
                    comp.setForeground(Color.white);
                }
                else
                {
                    comp.setBackground(Color.white);
                }
            } else if(column == 4) {
                // A card counts as expired when its expiry time is at or before the server time
                // from the last download, so equal times already show red.
                if(((Dialog_PoolInfo.CardInfo)dialog.table_data.get(dialog.sorter.modelIndex(row))).expire.getTime() <= dialog.TimeStampFromCore.getTime())
                {
                    comp.setBackground(Color.red);
                    comp.setForeground(Color.white);
                }
                else
                {
                    comp.setBackground(Color.white);
                }
            }
            return comp;
        }
    }
}
