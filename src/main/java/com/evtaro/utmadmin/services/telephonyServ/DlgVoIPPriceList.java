/*
 * Shows a modal price table for one telephony service and edits it in place on the
 * TelephonyService object. The table model reads every cell straight from serv, so each action
 * changes serv first and then repaints or rebuilds the JTable. A double-click edits one cell, and
 * the popup menu adds or removes directions, zones and timeranges or copies prices from another
 * service. Enter in the formula field rewrites costs. After the dialog hides, the caller reads
 * ok() to learn whether OK was pressed.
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
import com.evtaro.utmadmin.telzones.Dialog_SelectDirs;
import com.evtaro.utmadmin.telzones.Dialog_SelectZones;
import com.evtaro.utmadmin.telzones.TelDir;
import com.evtaro.utmadmin.telzones.TelZone;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.nfunk.jep.JEP;

public class DlgVoIPPriceList extends JDialog implements KeyListener,ActionListener
{
	Language lang;
	URFAClient urfa;
	TelephonyService serv;
	Logger log;
    Vector dirs;
    private JFrame parent_frame;
    private JProgressBar progress=new JProgressBar();
    private JTextField formula;
	/**
	 * Loads directions and telephony zones from the server before any UI is built. initTableModel
	 * must run before initComponents, because initComponents installs tbl_model into the table.
	 */
	public DlgVoIPPriceList(JDialog parent,Language _lang,URFAClient _urfa,TelephonyService _serv,JFrame _parent_frame)
	{
		super(parent,true);
		parent_frame=_parent_frame;
		lang=_lang;
		urfa=_urfa;
		serv=_serv;
		log=new Logger(this);
		addKeyListener(this);
        dirs=TelDir.getTelDirs(urfa,log,true);
        TelZone.uploadTelZones(urfa,log);
		initTableModel();
		initComponents();
		res=0;
	}
	private void initTableModel()
	{
	    // Rows are the service's directions and columns are its timeranges. Column 0 holds the
	    // direction label; column c >= 1 maps to serv.getTRID(c).
	    tbl_model=new AbstractTableModel()
	    {
	            public int getColumnCount()
	            {
	                // The extra column is the label column, so a service with 3 timeranges gives a
	                // 4-column table.
	                return serv.getTRsCount()+1;
	            }
	            public int getRowCount()
	            {
	                return serv.getDirsCount();
	            }
	            public String getColumnName(int index)
	            {
	        		// Header for column 1 is "All timeranges"; column c >= 2 is labelled "TR"
	        		// followed by c-1, so column 3 reads "TR 2".
	        		if(index==0)
	        		{
	        			return "";
	        		}
	        		else if(index==1)
	        		{
	        			return lang.syn_for("All timeranges");
	        		}
	        		else
	        			return lang.syn_for("TR")+" "+new Integer(index-1).toString();
	            }
	            public Class getColumnClass(int column)
	            {
	      			// Double for cost columns lets JTable render and sort them as numbers, while
	      			// column 0 stays text.
	      			if(column==0)
	      			{
	      				return String.class;
	      			}
	      			else
	      			{
	      				return Double.class;
	            	}
	            }
	            public Object getValueAt(int rowIndex, int columnIndex)
	            {
	            	if(columnIndex==0) return serv.getCostKey(rowIndex);
	            	return serv.getCost(serv.getDirID(rowIndex),serv.getTRID(columnIndex));
	            }
	            // Writes from the table are discarded; costs change only through the double-click
	            // editor, the formula or the copy.
	            public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	            {
	            }
	        };
	}
    public void keyTyped(KeyEvent e)
    {
        // shortcuts are lowercase letters shifted to their uppercase codes
        int key = e.getKeyChar() - ' ';
        ActionEvent ae=new ActionEvent(this,1,"event_command");
        // Typing 't' (116) gives 116-32 = 84, which is 'T' and opens the timerange dialog. 'd' and
        // 'z' map the same way, and any other character is ignored.
        if (key == 'T')
        {
                jMItemNewTRActionPerformed(ae);
        }
        else if (key == 'D')
        {
                jMItemNewDirActionPerformed(ae);
        }
        else if (key == 'Z')
        {
                jMItemNewZoneActionPerformed(ae);
        }
    }
    public void keyReleased(KeyEvent e)
    {
    }
    public void keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();
        ActionEvent ae=new ActionEvent(this,1,"event_command");
        // Key code 10 is VK_ENTER, so Enter anywhere the dialog listens acts like the OK button.
        if (key == 10)
        {
                jOkBtnActionPerformed(ae);

        }
    }
	/**
	 * Builds the popup menu, the price table, the hidden progress bar and the south panel. The
	 * south panel holds the formula field above the OK button. pack() at the end sizes the dialog
	 * from these components.
	 */
	private void initComponents()
	{
		// The default formula multiplies by 1.0 and adds 0, so applying it unchanged leaves every
		// cost as it was.
		formula=new JTextField("x*1.0 + 0",15);
        jTblMenu = new JPopupMenu();
        jMItemNewZone = new JMenuItem();
        jMItemNewDir = new JMenuItem();
        jMItemDel = new JMenuItem();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jMItemNewTR = new JMenuItem();
        jMItemDelTR = new JMenuItem();
        jMItemCopy = new JMenuItem();
		jPanelCenter = new JPanel();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jPriceTbl = new JTable();
        // Row and column selection are both allowed, so a user can pick a block of cells for the
        // formula to act on.
        jPriceTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jPriceTbl.setRowSelectionAllowed(true);
		jPriceTbl.setColumnSelectionAllowed(true);
        jPriceTbl.addKeyListener(this);
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
		jPanelSouth = new JPanel();
        jPanelButtons = new JPanel();
        jOkBtn = new JButton();

        jMItemNewZone.setText(lang.syn_for("Add zone")+" [z]");
        jMItemNewZone.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMItemNewZoneActionPerformed(evt);
            }
        });
        jTblMenu.add(jMItemNewZone);
        jMItemNewDir.setText(lang.syn_for("Add direction")+" [d]");
        jMItemNewDir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMItemNewDirActionPerformed(evt);
            }
        });
        jTblMenu.add(jMItemNewDir);
        jMItemDel.setText(lang.syn_for("Remove direction"));
        jMItemDel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMItemDelActionPerformed(evt);
            }
        });
        jTblMenu.add(jMItemDel);
        jTblMenu.add(jSeparator1);
        jMItemNewTR.setText(lang.syn_for("Add timerange")+" [t]");
        jMItemNewTR.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMItemNewTRActionPerformed(evt);
            }
        });
        jTblMenu.add(jMItemNewTR);
        jMItemDelTR.setText(lang.syn_for("Remove timerange"));
        jMItemDelTR.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMItemDelTRActionPerformed(evt);
            }
        });
        jTblMenu.add(jMItemDelTR);
        jTblMenu.add(jSeparator2);
        jMItemCopy.setText(lang.syn_for("Copy prices from service ..."));
        jMItemCopy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMItemCopyActionPerformed(evt);
            }
        });
        jTblMenu.add(jMItemCopy);
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle(lang.syn_for("Price list"));
        setModal(true);
		jPanelCenter.setLayout(new BorderLayout());
        jPanelCenter.setBorder(new TitledBorder(null, "", TitledBorder.LEFT, TitledBorder.TOP));
        jPanel1.setLayout(new BorderLayout());
        jPriceTbl.setModel(tbl_model);
        jPriceTbl.setAutoCreateColumnsFromModel(true);
        jPriceTbl.getTableHeader().setReorderingAllowed(false);
        jPriceTbl.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                jPriceTblMouseReleased(evt);
            }
        });
        jScrollPane1.getViewport().add(jPriceTbl);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jPanelCenter.add(jPanel1,BorderLayout.CENTER);
        jPanel2.setLayout(new BorderLayout());
        jLabel1.setText(lang.syn_for("Price list"));
        jPanel2.add(jLabel1, java.awt.BorderLayout.CENTER);
        // Hidden until a price copy starts; CopyDone hides it again.
        progress.setVisible(false);
        jPanelCenter.add(jPanel2, java.awt.BorderLayout.NORTH);
        jPanelCenter.add(progress,  java.awt.BorderLayout.SOUTH);
        getContentPane().add(jPanelCenter, java.awt.BorderLayout.CENTER);
		jPanelSouth.setLayout(new BorderLayout(10, 10));
		jPanelSouth.setEnabled(false);
        jPanelButtons.setLayout(new GridBagLayout());
        jPanelButtons.setName("jPanelButtons");
        jOkBtn.setText(lang.syn_for("OK"));
        jOkBtn.setMaximumSize(new Dimension(80, 25));
        jOkBtn.setMinimumSize(new Dimension(80, 25));
        jOkBtn.setPreferredSize(new Dimension(80, 25));
        jOkBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jOkBtnActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 10, 10, 1);
        jPanelButtons.add(jOkBtn, gridBagConstraints);
        jPanelSouth.add(jPanelButtons, BorderLayout.CENTER);
        jPanelSouth.add(formula, BorderLayout.NORTH);
        // A JTextField fires its action on Enter, which routes to this class's actionPerformed to
        // apply the formula.
        formula.addActionListener(this);
        getContentPane().add(jPanelSouth, java.awt.BorderLayout.SOUTH);        pack();
	}
	private JLabel jLabel1;
	private JMenuItem jMItemDel;

	private JMenuItem jMItemDelTR;

	private JMenuItem jMItemCopy;

	private JMenuItem jMItemNewDir;

	private JMenuItem jMItemNewTR;

	private JMenuItem jMItemNewZone;

	private JButton jOkBtn;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanelButtons;

	private JPanel jPanelCenter;

	private JPanel jPanelSouth;

	private JTable jPriceTbl;

	private JScrollPane jScrollPane1;

	private JSeparator jSeparator1;

	private JSeparator jSeparator2;

	private JPopupMenu jTblMenu;

	private TableModel tbl_model;

	/**
	 * Cell under the last right-click or double-click. The remove-timerange menu item reads __col
	 * from here.
	 */
	private int __row;

	private int __col;

	/**
	 * Becomes 1 only in jOkBtnActionPerformed; closing the window leaves it at 0, so ok() reports
	 * false.
	 */
	private int res;
    /**
     * A right-click selects the clicked row and opens the popup there. A left double-click on a
     * cost cell opens the editor and writes the accepted cost and borders back into serv.
     */
    final void jPriceTblMouseReleased(java.awt.event.MouseEvent evt)
    {
    	if(evt.getButton()==MouseEvent.BUTTON3)
    	{
    		__col=jPriceTbl.columnAtPoint(evt.getPoint());
    		__row=jPriceTbl.rowAtPoint(evt.getPoint());
    		// A click below the last row gives -1, and no menu is shown.
    		if(__row==-1) return;
            jPriceTbl.setRowSelectionInterval(__row,__row);
    		jTblMenu.show(evt.getComponent(),evt.getX(),evt.getY());
    	}
        else if (evt.getButton() == 1)
        {
            if (evt.getClickCount() > 1)
            {
            	__col=jPriceTbl.columnAtPoint(evt.getPoint());
            	__row=jPriceTbl.rowAtPoint(evt.getPoint());
            	// Column 0 is the label column and has no cost to edit.
            	if(__row<0 || __col==0) return;
            	// Guards against a click outside the model's current rows or timerange columns.
            	if(__row>=serv.getDirsCount() || __col>serv.getTRsCount()) return;
            	int dir=serv.getDirID(__row);
            	int tr=serv.getTRID(__col);
                DlgVoIPpriceListEd dlg=
                	new DlgVoIPpriceListEd(this,lang.syn_for("Edit"),lang,serv.getCost(dir,tr),serv.getBorders(dir));
                java.awt.Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
                java.awt.Dimension dlg_size=dlg.getSize();
                // Centres the editor on the screen: a 300-wide dialog on a 1920-wide screen starts
                // at x = 810.
                dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
                dlg.setVisible(true);
                // serv changes only if the editor was accepted; repaint then makes the model
                // re-read the cells.
                if(dlg.ok())
                {
                	serv.setCost(dir,tr,dlg.getCost());
                	serv.setBorders(dir,dlg.getBorders());
                	repaint();
                }
            }
        }
    }
	/**
	 * Applies the formula to costs after confirmation. Each cell gets a fresh JEP parser with x
	 * bound to its current cost, and the result replaces that cost. For example, "x*1.1" turns 2.0
	 * into 2.2.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		System.out.println("formula changed:"+formula.getText());
		Dialog_Confirm dc=new Dialog_Confirm(parent_frame,lang,
				lang.syn_for("Costs will be changed according formula. Do you wish to continue ?"));
		if(!dc.confirm) return;
		int[] cols=jPriceTbl.getSelectedColumns();
		int[] rows=jPriceTbl.getSelectedRows();
		// With nothing selected, every timerange column and every direction row is rewritten.
		if(cols.length==0 && rows.length==0)
		{
			for(int i=1;i<=serv.getTRsCount();i++)
			{
				int trid=serv.getTRID(i);
				for(int j=0;j<serv.getDirsCount();j++)
				{
					int did=serv.getDirID(j);
					Double cost=serv.getCost(did,trid);
					JEP myParser = new JEP();
					myParser.addStandardFunctions();
					myParser.addVariable("x",cost);
					myParser.parseExpression(formula.getText());
					// A parse error stops the loop at the first cell. Cells rewritten before it
					// keep their new values.
					if(myParser.hasError())
					{
						log.log(1,lang.syn_for("Error in formula")+": "+myParser.getErrorInfo());
						return;
					}
					double new_cost=myParser.getValue();
					serv.setCost(did,trid,new_cost);
				}
			}
		}
		else
		{
			// Only the selected rows × selected columns are rewritten.
			for(int i=0;i<cols.length;i++)
			{
				// Skips the label column if it is part of the selection.
				if(cols[i]==0) continue;
				int trid=serv.getTRID(cols[i]);
				for(int j=0;j<rows.length;j++)
				{
					int did=serv.getDirID(rows[j]);
					Double cost=serv.getCost(did,trid);
					JEP myParser = new JEP();
					myParser.addStandardFunctions();
					myParser.addVariable("x",cost);
					myParser.parseExpression(formula.getText());
					if(myParser.hasError())
					{
						log.log(1,lang.syn_for("Error in formula")+": "+myParser.getErrorInfo());
						return;
					}
					double new_cost=myParser.getValue();
					serv.setCost(did,trid,new_cost);
				}
			}
		}
		repaint();
	}
	/**
	 * Lets the user pick another service and replaces this service's whole price list with that
	 * service's list. The copy needs a different telephony service and an already-saved current
	 * service.
	 */
	private void jMItemCopyActionPerformed(java.awt.event.ActionEvent evt)
	{
		Dialog_ShowServices dlg=new Dialog_ShowServices((JFrameX)parent_frame,lang.syn_for("Services list"),lang,urfa,400,0,0,0);
        java.awt.Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
		dlg.setVisible(true);
		if(dlg.ok())
		{
			Service src_serv=dlg.getService();
			System.out.println("Service selected  ... SID:"+src_serv.getSID()+" type:"+src_serv.getServiceType());
			// type 6 is a telephony service
			if(src_serv.getServiceType()!=6 || serv.getSID()==src_serv.getSID())
			{
				log.log(1,lang.syn_for("Please select another telephony service"));
				return;
			}
			// SID 0 is treated as not yet saved, so there is no server-side service to copy into.
			if(serv.getSID()==0)
			{
				log.log(1,lang.syn_for("Please save current service and try again"));
				return;
			}
			Dialog_Confirm dc=new Dialog_Confirm(parent_frame,lang,
					lang.syn_for("All price list in current service will be overwritten by new price list. Do you wish to continue ?"));
			if(!dc.confirm) return;
			// Shows an indeterminate progress bar while the copy runs; this dialog is passed in so
			// the copy can reach it.
			progress.setVisible(true);
			progress.setIndeterminate(true);
			new DlgVoIPPriceListCopy(this,urfa,src_serv.getSID(),serv.getSID());
		}
	}
	/**
	 * Clears the progress bar, reloads directions and the service's data from the server, then
	 * rebuilds the table so its rows and columns match the new price list. The status is only
	 * printed, so the reload happens whatever it is.
	 */
	public void CopyDone(int status)
	{
		System.out.println("Copy finished. Status:"+status);
		progress.setIndeterminate(false);
		progress.setVisible(false);
        dirs=TelDir.getTelDirs(urfa,log,true);
		serv.Upload(urfa,log);
		rebuild_table(null);
	}
    /**
     * Removes the timerange of the last clicked column. It then rebuilds an explicit column model,
     * because the column count has shrunk.
     */
    private void jMItemDelTRActionPerformed(java.awt.event.ActionEvent evt)
    {
    	if(__col==0) return;
    	if(serv.removeTR(serv.getTRID(__col)))
    	{
            TableColumnModel columns=new DefaultTableColumnModel();
        	int count=serv.getTRsCount()+1;
            for(int i=0;i<count;i++)
            {
                TableColumn tc=new TableColumn(i);
                tc.setHeaderValue(tbl_model.getColumnName(i));
                columns.addColumn(tc);
            }
            // With no timeranges left, only the label column would remain. An extra empty-headed
            // column bound to model index 1 is added so the table still shows a second column.
            if(count==1)
            {
                TableColumn tc=new TableColumn(1);
                tc.setHeaderValue("");
                columns.addColumn(tc);
            }
    		rebuild_table(columns);
    	}
    }
    /**
     * Swaps in a new JTable over the same model. Listeners, selection mode and header settings
     * belong to the old instance, so they are set again here. With null, the columns are created
     * from the model.
     */
    private void rebuild_table(TableColumnModel columns)
    {
        jScrollPane1.getViewport().remove(jPriceTbl);
        if(columns!=null)
        	jPriceTbl=new JTable(tbl_model,columns);
        else
        	jPriceTbl=new JTable(tbl_model);
        jPriceTbl.getTableHeader().setReorderingAllowed(false);
        jPriceTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jPriceTbl.setRowSelectionAllowed(true);
		jPriceTbl.setColumnSelectionAllowed(true);
        jPriceTbl.addKeyListener(this);
        jPriceTbl.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt)
            {
                jPriceTblMouseReleased(evt);
            }
        });
        jScrollPane1.getViewport().add(jPriceTbl);
    }
    private void jMItemNewTRActionPerformed(java.awt.event.ActionEvent evt)
    {
    	// Without a direction there are no rows to price, so a timerange cannot be added yet.
    	if(serv.getDirsCount()==0)
    	{
    		log.log(2,lang.syn_for("First add zone/direction"));
    		return;
    	}
        Dialog_ShowTimeranges dlg=new Dialog_ShowTimeranges(this,lang.syn_for("Timeranges"),lang,urfa);
        java.awt.Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dlg_size=dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        if(dlg.ok())
    	{
    		serv.addTR(dlg.getTR());
            // Builds one column per model column, labelled from getColumnName, so the new
            // timerange appears as the last column.
            TableColumnModel columns=new DefaultTableColumnModel();
        	int count=serv.getTRsCount()+1;
            for(int i=0;i<count;i++)
            {
                TableColumn tc=new TableColumn(i);
                tc.setHeaderValue(tbl_model.getColumnName(i));
                columns.addColumn(tc);
            }
    		rebuild_table(columns);
    	}
    }
    /**
     * Removes the direction on the selected row after a confirmation. The right-click handler
     * selects that row before showing the menu.
     */
    private void jMItemDelActionPerformed(java.awt.event.ActionEvent evt)
    {
    	int row=jPriceTbl.getSelectedRow();
    	if(row==-1) 
    		return;
    	Dialog_Confirm dlg=new Dialog_Confirm(this,lang);
        if(!dlg.confirm) return;
    	if(serv.removeDir(serv.getDirID(row)))
    	{
    		rebuild_table(null);
    	}
    }
    /**
     * Passes the service's current cost keys to the direction picker and adds the chosen
     * directions to serv. The table is then rebuilt for the new row count.
     */
    private void jMItemNewDirActionPerformed(java.awt.event.ActionEvent evt)
    {
    	Vector tmp=serv.getCostKeys();
    	Dialog_SelectDirs atz=new Dialog_SelectDirs(this,lang.syn_for("Telephony directions"),lang,urfa,tmp);
        java.awt.Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dlg_size=atz.getSize();
        atz.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        atz.setVisible(true);
        if(atz.ok()) 
        {
        	serv.addDirZonesMultiple(atz.getDirs());
        	repaint();
        	rebuild_table(null);
        }
    }
    /**
     * Same flow as adding directions, but the picker lists telephony zones.
     */
    private void jMItemNewZoneActionPerformed(java.awt.event.ActionEvent evt)
    {
    	Vector tmp=serv.getCostKeys();
    	Dialog_SelectZones atz=new Dialog_SelectZones(this,lang.syn_for("Telephony zones"),lang,urfa,tmp);
        java.awt.Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dlg_size=atz.getSize();
        atz.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        atz.setVisible(true);
        if(atz.ok()) 
        {
        	serv.addDirZonesMultiple(atz.getZones());
        	repaint();
        	rebuild_table(null);
        }
    }
    /**
     * Marks the dialog as accepted and hides it, so ok() now reports true.
     */
    private void jOkBtnActionPerformed(ActionEvent evt)
    {
		res=1;
		hide();
    }
	/**
	 * True only after OK or Enter; closing the window returns false.
	 */
	public boolean ok()
	{
		if(res!=0)
			return true;
		else
			return false;
	}

}
