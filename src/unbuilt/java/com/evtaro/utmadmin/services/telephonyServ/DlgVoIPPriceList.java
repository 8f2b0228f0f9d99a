/*
 * Shows a modal, spreadsheet-like editor for the prices of a telephony service: one row per zone
 * or direction, one price column per timerange, and a first column with the row's name. The table
 * model reads everything live from the TelephonyService, so each menu action changes the service
 * first and then repaints or rebuilds the JTable. Right-click opens a popup for adding or removing
 * rows and timerange columns and for copying prices from another service. Double-click edits one
 * cell. A formula field rescales the selected cells, or every cell when nothing is selected. The
 * caller checks ok() after the dialog closes.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_ShowTimeranges;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.misc.Dialog_Confirm;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.Service;
import com.evtaro.utmadmin.telzones.Dialog_ShowDirections;
import com.evtaro.utmadmin.telzones.Dialog_ShowZones;
import com.evtaro.utmadmin.telzones.TelDir;
import com.evtaro.utmadmin.telzones.TelZone;
import com.evtaro.utmadmin.timeranges.Timerange;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.nfunk.jep.JEP;

/**
 * Диалог для работы с прайс листом VoIP сервиса.
 *
 */
public class DlgVoIPPriceList extends javax.swing.JDialog implements KeyListener,ActionListener
{
    /**
     * Localizer; every visible label and message goes through syn_for.
     */
    Language lang;
    /**
     * Server connection, passed to the lookup dialogs and to the zone, direction and timerange
     * name lookups.
     */
    URFAClient urfa;
    /**
     * The service being edited; the table model and every handler read and write prices through
     * it.
     */
    TelephonyService serv;
    Logger log;
    /**
     * Directions as TelDir objects, used only to turn a direction ID into its name in column 0. It
     * is loaded in the constructor and reloaded after a copy finishes.
     */
    Vector dirs;
    /**
     * Owner for confirmation dialogs; the copy action casts it to JFrameX, so it must be of that
     * type for that menu item to work.
     */
    private JFrame parent_frame;
    /**
     * Indeterminate bar that is shown only while a price-list copy runs.
     */
    private JProgressBar progress = new JProgressBar();
    /**
     * Expression in x applied to prices; the default "x*1.0 + 0" leaves every price unchanged.
     */
    private JTextField formula;

    /**
     * The order matters: directions and zones are loaded before the table model is built and can
     * ask for names, and the model must exist before initComponents hands it to the table.
     */
    public DlgVoIPPriceList(JDialog parent,Language _lang,URFAClient _urfa,TelephonyService _serv,
    JFrame _parent_frame)
    {
        // Modal to the parent dialog, so setVisible(true) blocks the caller until OK or close.
        super(parent,true);
        parent_frame = _parent_frame;
        lang = _lang;
        urfa = _urfa;
        serv = _serv;
        log = new Logger(this);
        addKeyListener(this);
        dirs = TelDir.getTelDirs(urfa,log,true);
        TelZone.uploadTelZones(urfa,log);
        initTableModel();
	initComponents();
        // Cleared so ok() is false unless the OK button or Enter sets it.
        res = 0;
    }


    /**
     * Builds the anonymous model the table always uses. It stores no data and answers each call
     * from serv, so a repaint is enough to show price changes.
     */
    private void initTableModel()
    {
        tbl_model = new AbstractTableModel()
        {
            public int getColumnCount()
            {
                // One name column plus one per timerange, but never fewer than 2; with no
                // timeranges the table still shows an empty price column.
                int n = serv.getTRsCount()+1;
                int m = (n<2)?2:n;
                return m;
            }
            public int getRowCount()
            {
                int n = serv.getDirsCount();
                // Pads to at least 4 rows; for example, 1 direction gives 4 rows, of which rows 1
                // to 3 are placeholders.
                return (n<4)?4:n;
            }
            public Object getValueAt(int row, int column)
            {
                // Padding cells, including the row just past the last direction, show an empty
                // name or a zero price instead of asking serv for an index that does not exist.
                if (
                (row<4 && row>serv.getDirsCount()) ||
                (column<2 && column>serv.getTRsCount()) ||
                (serv.getDirsCount()==row))
                {
                    if (column==0)
                        return "";
                    else
                        return new Double(0.0);
                }
                // Row index maps to a zone or direction ID in serv's own order.
                int dir=serv.getDirID(row);
                if (column==0)
                {
                    // IDs below 1000000 are treated as telephone zones and named through TelZone.
                    // Larger IDs are searched linearly in dirs; both forms append the ID in
                    // parentheses.
                    if (dir<1000000)
                        return TelZone.getTZName(dir,urfa,log,false)+" ("+dir+")";
                    else
                    {
                        for(int i=0;i<dirs.size();i++)
                        {
                            if (dir==((TelDir)dirs.get(i)).getID())
                            {
               			        return ((TelDir)dirs.get(i)).getName()+" ("+dir+")";
                            }
                        }
                    }
                }
                // Column index maps to a timerange ID; column 0 is the name column, so price
                // columns start at 1.
                int tr=serv.getTRID(column);
                return serv.getCost(dir,tr);
            }
            // Double for price columns lets JTable use its numeric renderer.
            public Class getColumnClass(int col)
            {
                return (col==0)?String.class:Double.class;
            }
            public String getColumnName(int col)
            {
                if (col==0)
                    return lang.syn_for("Direction");
                else
                    return Timerange.getTRName(serv.getTRID(col),urfa,log,true);
            }
            public boolean isCellEditable(int row,int col)
            {
                // Cells are never edited in place; prices change only through the double-click
                // editor or the formula.
                return false;
            }
            // No-op apart from a console message, since no cell is editable.
            public void setValueAt(Object o,int row,int col)
            {
                System.out.println("Attempt to set borders value in ("+row+","+col+") to "+o);
            }
        };
    }

    /**
     * Shortcuts shown in the menu labels. A typed lowercase letter minus 32 gives the uppercase
     * ASCII code, which equals the VK_ constant; for example 't' (116) becomes 84, VK_T. Typed
     * uppercase letters do not match.
     */
    public void keyTyped(KeyEvent e)
    {
        int key=e.getKeyChar()-32;
        ActionEvent ae = new ActionEvent(this, 1,"event_command");
	    if (key==KeyEvent.VK_T)
            jMItemNewTRActionPerformed(ae);
        else if (key==KeyEvent.VK_D)
            jMItemNewDirActionPerformed(ae);
        else if (key==KeyEvent.VK_Z)
            jMItemNewZoneActionPerformed(ae);
    }
    public void keyReleased(KeyEvent e)
    {
    }
    /**
     * Enter acts like the OK button.
     */
    public void keyPressed(KeyEvent e)
    {
        int key=e.getKeyCode();
        ActionEvent ae = new ActionEvent(this, 1,"event_command");
        if (key==KeyEvent.VK_ENTER)
            jOkBtnActionPerformed(ae);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        // Text field's action fires on Enter and is handled by this class's actionPerformed.
        formula = new JTextField("x*1.0 + 0",15);
        jTblMenu = new javax.swing.JPopupMenu();
        jMItemNewZone = new javax.swing.JMenuItem();
        jMItemNewDir = new javax.swing.JMenuItem();
        jMItemDel = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jMItemNewTR = new javax.swing.JMenuItem();
        jMItemDelTR = new javax.swing.JMenuItem();
        jMItemCopy = new javax.swing.JMenuItem();
        jPanelCenter = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPriceTbl = new javax.swing.JTable();
        // Both row and column selection are enabled, so a rectangular block of cells can be picked
        // as the target of the formula.
        jPriceTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jPriceTbl.setRowSelectionAllowed(true);
        jPriceTbl.setColumnSelectionAllowed(true);
        // Key listener on the table as well as the dialog, so shortcuts work while the table has
        // focus.
        jPriceTbl.addKeyListener(this);
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanelSouth = new javax.swing.JPanel();
        jPanelButtons = new javax.swing.JPanel();
        jOkBtn = new javax.swing.JButton();

        // Each menu label shows its key shortcut in brackets to match keyTyped.
        jMItemNewZone.setText(lang.syn_for("Add zone")+" [z]");
        jMItemNewZone.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jMItemNewZoneActionPerformed(evt);
            }
        });

        jTblMenu.add(jMItemNewZone);

        jMItemNewDir.setText(lang.syn_for("Add direction")+" [d]");
        jMItemNewDir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jMItemNewDirActionPerformed(evt);
            }
        });

        jTblMenu.add(jMItemNewDir);

        jMItemDel.setText(lang.syn_for("Remove direction"));
        jMItemDel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jMItemDelActionPerformed(evt);
            }
        });

        jTblMenu.add(jMItemDel);

        jTblMenu.add(jSeparator1);

        jMItemNewTR.setText(lang.syn_for("Add timerange")+" [t]");
        jMItemNewTR.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jMItemNewTRActionPerformed(evt);
            }
        });

        jTblMenu.add(jMItemNewTR);

        jMItemDelTR.setText(lang.syn_for("Remove timerange"));
        jMItemDelTR.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jMItemDelTRActionPerformed(evt);
            }
        });

        jTblMenu.add(jMItemDelTR);

        jTblMenu.add(jSeparator2);

        jMItemCopy.setText(lang.syn_for("Copy prices from service ..."));
        jMItemCopy.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jMItemCopyActionPerformed(evt);
            }
        });

        jTblMenu.add(jMItemCopy);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(lang.syn_for("Price list"));
        setModal(true);
        jPanelCenter.setLayout(new java.awt.BorderLayout());

        jPanelCenter.setBorder(new javax.swing.border.TitledBorder(null, "", javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.TOP));
        jPanel1.setLayout(new java.awt.BorderLayout());

        // The same model instance is shared by every JTable that rebuild_table creates later.
        jPriceTbl.setModel(tbl_model);
        jPriceTbl.setAutoCreateColumnsFromModel(true);
        // Column reordering is turned off because the handlers treat the view's column index as
        // the model index when they call getTRID.
        jPriceTbl.getTableHeader().setReorderingAllowed(false);
        jPriceTbl.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                jPriceTblMouseReleased(evt);
            }
        });

        jScrollPane1.getViewport().add(jPriceTbl);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanelCenter.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jLabel1.setText(lang.syn_for("Price"+" "+"list"));
        jPanel2.add(jLabel1, java.awt.BorderLayout.CENTER);

        // Hidden until a copy starts in jMItemCopyActionPerformed.
        progress.setVisible(false);
        jPanelCenter.add(jPanel2, java.awt.BorderLayout.NORTH);
        jPanelCenter.add(progress, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanelCenter, java.awt.BorderLayout.CENTER);

        jPanelSouth.setLayout(new java.awt.BorderLayout(10, 10));
        jPanelSouth.setEnabled(false);

        jPanelButtons.setLayout(new java.awt.GridBagLayout());
        jPanelButtons.setName("jPanelButtons");

        jOkBtn.setText(lang.syn_for("OK"));
        jOkBtn.setMaximumSize(new java.awt.Dimension(80, 25));
        jOkBtn.setMinimumSize(new java.awt.Dimension(80, 25));
        jOkBtn.setPreferredSize(new java.awt.Dimension(80, 25));
        jOkBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jOkBtnActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 1);
        jPanelButtons.add(jOkBtn, gridBagConstraints);

        jPanelSouth.add(jPanelButtons, java.awt.BorderLayout.CENTER);
        jPanelSouth.add(formula, java.awt.BorderLayout.NORTH);
        // This dialog handles the formula's Enter key as its ActionListener.
        formula.addActionListener(this);

        getContentPane().add(jPanelSouth, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    /** Обработчик событий мыши для таблицы. Необходим для реализации
     * вызова контекстного меню на поле таблицы.
     * @param evt Событие мыши.
     */
    final void jPriceTblMouseReleased(java.awt.event.MouseEvent evt)
    {//GEN-FIRST:event_jPriceTblMouseReleased
        // A right-click records the cell for later menu actions and selects its row. Timerange
        // removal reads __col, and direction removal reads the selected row.
        if (evt.getButton()==MouseEvent.BUTTON3)
        {
            __col = jPriceTbl.columnAtPoint(evt.getPoint());
            __row = jPriceTbl.rowAtPoint(evt.getPoint());
            // A click below the last row gives -1; no menu is shown then.
            if (__row==-1)
                return;
            jPriceTbl.setRowSelectionInterval(__row,__row);
            jTblMenu.show(evt.getComponent(),evt.getX(),evt.getY());
        }
        else if (evt.getButton()==MouseEvent.BUTTON1 && evt.getClickCount()>1)
        {
            __col = jPriceTbl.columnAtPoint(evt.getPoint());
            __row = jPriceTbl.rowAtPoint(evt.getPoint());
            // A double-click on a name column or outside the table is ignored.
            if (__row<0 || __col==0)
                return;
            // Padding rows and padding columns have no direction or timerange behind them, so they
            // cannot be edited.
            if (__row>=serv.getDirsCount() || __col > serv.getTRsCount())
                return;
            int dir = serv.getDirID(__row);
            int tr = serv.getTRID(__col);

            // The editor gets the cell's current cost and the whole row's borders. On OK the cost
            // is written for this one cell, and the borders are replaced for the whole direction.
            DlgVoIPpriceListEd dlg = new DlgVoIPpriceListEd(this,lang.syn_for("Edit"),lang,
            serv.getCost(dir,tr),
            serv.getBorders(dir));
            // Centers the editor on the screen; the other lookup dialogs use the same centering.
            Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation((screen_size.width-dlg_size.width)/2,
            (screen_size.height-dlg_size.height)/2);
        	dlg.setVisible(true);
            if (dlg.ok())
            {
                serv.setCost(dir,tr,dlg.getCost());
                serv.setBorders(dir,dlg.getBorders());
                repaint();
            }
        }
    }//GEN-LAST:event_jPriceTblMouseReleased

    /**
     * Runs when Enter is pressed in the formula field. After confirmation, the formula is parsed
     * once with x=0 so a syntax error is logged and nothing changes. Each target cell is then
     * evaluated with x set to its current cost; for example "x*1.1 + 0" turns 2.0 into 2.2.
     */
    public void actionPerformed(ActionEvent ae)
    {
        System.out.println("formula changed:"+formula.getText());
        Dialog_Confirm dc = new Dialog_Confirm(parent_frame,lang,lang.syn_for("Costs will be changed according formula. Do you wish to continue ?"));
        if (!dc.confirm)
            return;
        JEP checkParser = new JEP();
        checkParser.addStandardFunctions();
        checkParser.addVariable("x", 0.0);
        checkParser.parseExpression(formula.getText());
        if (checkParser.hasError())
        {
            log.log(1,checkParser.getErrorInfo());
            return;
        }
        // The selected columns and rows are treated as a block: the formula hits every selected
        // column at every selected row, not only the cells that were clicked.
        int[] cols=jPriceTbl.getSelectedColumns();
        int[] rows=jPriceTbl.getSelectedRows();

        // With no selection at all, the formula is applied to every real cell: price columns 1
        // through the timerange count, and every direction.
        if (cols.length==0 && rows.length==0)
        {
            for(int i=1;i<=serv.getTRsCount();i++)
            {
                int trid=serv.getTRID(i);
                for(int j=0;j<serv.getDirsCount();j++)
                {
                    int did=serv.getDirID(j);
                    Double cost = serv.getCost(did,trid);
                    // A new parser per cell, with x bound to that cell's cost before parsing.
                    JEP myParser = new JEP();
                    myParser.addStandardFunctions();
                    myParser.addVariable("x", (Double)cost);
                    myParser.parseExpression(formula.getText());
                    double  new_cost = myParser.getValue();
                    serv.setCost(did,trid,new_cost);
                }
            }
        }
        else
        {
            for(int i=0;i<cols.length;i++)
            {
                // Skips the name column and padding columns, and the inner loop skips padding
                // rows, so placeholder cells are never written.
                if (cols[i]==0 || cols[i]>serv.getTRsCount())
                    continue;
                int trid=serv.getTRID(cols[i]);
                for(int j=0;j<rows.length;j++)
                {
                    if (rows[j]>=serv.getDirsCount())
                        continue;
                    int did=serv.getDirID(rows[j]);

                    Double cost = serv.getCost(did,trid);
                    JEP myParser = new JEP();
                    myParser.addStandardFunctions();
                    myParser.addVariable("x", (Double)cost);
                    myParser.parseExpression(formula.getText());
                    double  new_cost = myParser.getValue();
                    serv.setCost(did,trid,new_cost);
                }
            }
            
        }
        // The model reads from serv, so a repaint shows the new costs.
        repaint();
        
    }
    /**
     * Copies the price list of another service into this one. The chosen service must be of type 6
     * and not this service, and this service must already have a nonzero SID.
     */
    private void jMItemCopyActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jMItemCopyActionPerformed
        // The services dialog is owned by parent_frame cast to JFrameX.
        Dialog_ShowServices dlg = new Dialog_ShowServices((JFrameX)parent_frame,lang.syn_for("Services list"),
        			lang,urfa,400,0,0,0);
        Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,
        (screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        if (dlg.ok())
        {
            Service src_serv = dlg.getService();
            System.out.println("Service selected  ... SID:"+src_serv.getSID()+" type:"+src_serv.getServiceType());
            if (src_serv.getServiceType()!=6 || serv.getSID()==src_serv.getSID())
            {
                log.log(1,lang.syn_for("Please select another telephony service"));
                return;
            }
            // An SID of 0 is treated as not yet saved, so the copy has no target.
            if (serv.getSID()==0)
            {
                log.log(1,lang.syn_for("Please save current service and try again"));
                return;
            }
            Dialog_Confirm dc = new Dialog_Confirm(parent_frame,lang,
            lang.syn_for("All price list in current service will be overwritten by new price list. Do you wish to continue ?"));
            if (!dc.confirm)
                return;
            // The progress bar stays spinning until CopyDone hides it.
            progress.setVisible(true);
            progress.setIndeterminate(true);
            // The copy runs in DlgVoIPPriceListCopy, which receives this dialog, the connection
            // and both SIDs.
            new DlgVoIPPriceListCopy(this, urfa, src_serv.getSID(), serv.getSID());
        }
    }

//GEN-LAST:event_jMItemCopyActionPerformed

    public void CopyDone(int status)
    {
        System.out.println("Copy finished. Status:"+status);
        progress.setIndeterminate(false);
        progress.setVisible(false);
        dirs = TelDir.getTelDirs(urfa,log,true);
        serv.Upload(urfa,log);
        rebuild_table(null);
    }

    /**
     * Removes the timerange of the column last right-clicked; the name column is refused.
     */
    private void jMItemDelTRActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jMItemDelTRActionPerformed
        if (__col==0)
            return;
        if (serv.removeTR(serv.getTRID(__col)))
        {
            // An explicit column model is built so headers and column count match the new
            // timerange count right away.
            TableColumnModel columns =new  DefaultTableColumnModel();
            int count = serv.getTRsCount()+1;
            for(int i = 0;i<count;i++)
            {
                TableColumn tc = new TableColumn(i);
                tc.setHeaderValue(tbl_model.getColumnName(i));
                columns.addColumn(tc);
            }
            // With no timeranges left, a blank column 1 is added so the view still has the 2
            // columns that getColumnCount reports.
            if (count == 1)
            {
                TableColumn tc = new TableColumn(1);
                tc.setHeaderValue("");
                columns.addColumn(tc);
            }
            rebuild_table(columns);
        }
    }
    
//GEN-LAST:event_jMItemDelTRActionPerformed

    private void rebuild_table(TableColumnModel columns)
    {
        jScrollPane1.getViewport().remove(jPriceTbl);
        if (columns!=null)
            jPriceTbl = new JTable(tbl_model,columns);
        else
            jPriceTbl = new JTable(tbl_model);

        jPriceTbl.getTableHeader().setReorderingAllowed(false);
        jPriceTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jPriceTbl.setRowSelectionAllowed(true);
        jPriceTbl.setColumnSelectionAllowed(true);
        jPriceTbl.addKeyListener(this);
        jPriceTbl.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(java.awt.event.MouseEvent evt)
            {
                jPriceTblMouseReleased(evt);
            }
        });
        jScrollPane1.getViewport().add(jPriceTbl);
    }

    private void jMItemNewTRActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jMItemNewTRActionPerformed
        // A timerange column is refused until the table has at least one direction; the message is
        // logged at level 2.
        if (serv.getDirsCount()==0)
        {
            log.log(2,lang.syn_for("First add zone/direction"));
            return;
        }
        Dialog_ShowTimeranges dlg = new Dialog_ShowTimeranges(this,lang.syn_for("Timeranges"),lang,urfa);
        Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        if (dlg.ok())
        {
            // Adds the chosen timerange to the service, then rebuilds the headers so the new
            // column gets its name.
            serv.addTR(dlg.getTR());
            TableColumnModel columns =new  DefaultTableColumnModel();
            int count = serv.getTRsCount()+1;
            for(int i = 0;i<count;i++)
            {
                TableColumn tc = new TableColumn(i);
                tc.setHeaderValue(tbl_model.getColumnName(i));
                columns.addColumn(tc);
            }
            rebuild_table(columns);

        }
    }//GEN-LAST:event_jMItemNewTRActionPerformed

    /**
     * Removes the selected direction after confirmation. The selected row is the one that the
     * right-click selected, and padding rows are rejected.
     */
    private void jMItemDelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMItemDelActionPerformed
    {
        int row = jPriceTbl.getSelectedRow();
        if (row == -1 || row >= serv.getDirsCount())
            return;
        Dialog_Confirm dlg = new Dialog_Confirm(this,lang);
        if (!dlg.confirm)
            return;
        // The table is rebuilt only when serv reports the removal succeeded.
        if (serv.removeDir(serv.getDirID(row)))
            rebuild_table(null);
        
    }//GEN-LAST:event_jMItemDelActionPerformed

    /**
     * Adds a direction chosen from the server list as a new row.
     */
    private void jMItemNewDirActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMItemNewDirActionPerformed
    {
        Dialog_ShowDirections dlg = new Dialog_ShowDirections(this,lang.syn_for("Directions list"),lang,urfa);
        Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,
            (screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        if (dlg.ok())
        {
            serv.addDir(dlg.getDir());
            repaint();
            rebuild_table(null);
        }
        
    }//GEN-LAST:event_jMItemNewDirActionPerformed

    /**
     * Zones and directions share one ID list in serv; a zone is added by its TZID, and getValueAt
     * tells the two apart by the 1000000 threshold.
     */
    private void jMItemNewZoneActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jMItemNewZoneActionPerformed
    {
        Dialog_ShowZones dlg = new Dialog_ShowZones(this,lang.syn_for("TelZones list"),lang,urfa);
        Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,
            (screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        if (dlg.ok())
        {
            serv.addDir(dlg.getZone().getTZID());
            rebuild_table(null);
        }
    }//GEN-LAST:event_jMItemNewZoneActionPerformed
    private void jOkBtnActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jOkBtnActionPerformed
    {
        // Sets the result before hiding the dialog, so the blocked caller then sees ok() as true.
        res=1;
        hide();
    }//GEN-LAST:event_jOkBtnActionPerformed

    /**
     * True only after OK or Enter; closing the window leaves it false.
     */
    public boolean ok()
    {
        return (res!=0);
    }
    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenuItem jMItemDel;
    private javax.swing.JMenuItem jMItemDelTR;
    private javax.swing.JMenuItem jMItemCopy;
    private javax.swing.JMenuItem jMItemNewDir;
    private javax.swing.JMenuItem jMItemNewTR;
    private javax.swing.JMenuItem jMItemNewZone;
    private javax.swing.JButton jOkBtn;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelCenter;
    private javax.swing.JPanel jPanelSouth;
    private javax.swing.JTable jPriceTbl;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JPopupMenu jTblMenu;
    // End of variables declaration//GEN-END:variables

    private int __row,__col;
    /**
     * Shared by every JTable instance that rebuild_table creates.
     */
    private TableModel tbl_model;
    /**
     * 0 until OK is chosen, then 1; ok() reads it.
     */
    private int res;

}
