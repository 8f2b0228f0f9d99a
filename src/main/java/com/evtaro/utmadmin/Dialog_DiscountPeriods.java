/*
 * Modal dialog that embeds a TabPanel_AccountingPeriods list of accounting periods and returns the
 * id of the period the user selects. Either constructor stores the language and client, and init
 * builds the panel, fills it with refresh_table, and adds OK and Cancel. OK reads the panel's
 * selected period into apid and sets res to 1. Cancel sets apid to 0 and res to 0. The caller
 * reads ok() and getAPID() once the modal show returns. Here ok() is true when res is nonzero,
 * which is the opposite convention to Dialog_ChangeTariff.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_DiscountPeriods extends JDialog
{
	private Language lang;
	private URFAClient urfa;
	private Logger log;
	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_down;
	private JScrollPane jScrollPane;
	private JTableX jTable;
	private Vector table_data;
	private Vector column_names;
	private JButton jOkBtn;
	private JButton jCancelBtn;
	public TabPanel_AccountingPeriods discount_periods;

	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/**
	 * Is 1 after OK and 0 after Cancel or when the window is closed without a button.
	 */
	private int res;
	private int apid;
	JFrame parent_frame;
	
	/**
	 * True only after OK, because only that handler sets res to a nonzero value.
	 */
	public boolean ok(){return((res==0)? false:true);}
    /**
     * Is 0 after Cancel; after OK it is whatever the embedded panel reports as selected.
     */
    public int getAPID(){return(apid);}

	  public Dialog_DiscountPeriods(JDialog parent, String title, 
                                Language lang, URFAClient urfa)
	  {
		  // This constructor never sets parent_frame, so init passes null into
		  // TabPanel_AccountingPeriods.
		  super(parent, title, true);

		  this.lang=lang;
		  this.urfa=urfa;
		  log=new Logger(this);
		  res=0;

		  try 
		  {
		     init();
		     pack();
		  } 
		  catch(Exception ex) 
		  {
		     ex.printStackTrace();
		     // A failure while building or loading the panel is printed and logged, and the dialog
		     // still finishes construction.
		     log.log(0,"Error get discount periods");
		  }
	  }	

	public Dialog_DiscountPeriods(JFrame parent, String title, 
									Language lang, URFAClient urfa)
	{
		super(parent, title, true);

		this.lang=lang;
		this.urfa=urfa;
		parent_frame=parent;
		log=new Logger(this);
		res=0;
		
		try 
		{
			init();
			pack();
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
			log.log(0,"Error get discount periods");
		}
	}
	
	
	private void init() throws Exception
	{		
		this.getContentPane().setLayout(new BorderLayout(0,0));

		jPanel=new JPanel();
		jPanel.setLayout(new BorderLayout(5,5));
		this.getContentPane().add(jPanel, BorderLayout.CENTER);

		// The cast succeeds even when parent_frame is null (JDialog constructor), and it throws
		// ClassCastException if a plain JFrame that is not a JFrameX is given.
		discount_periods=new TabPanel_AccountingPeriods((JFrameX) parent_frame, lang, urfa);
		// Rows are loaded here, before the dialog is shown, so the list is filled when it appears.
		discount_periods.refresh_table();
		jPanel.add(discount_periods, BorderLayout.CENTER);
		
		jPanel_down=new JPanel();
		jPanel.add(jPanel_down,BorderLayout.SOUTH);
		
		jOkBtn=new JButton(lang.syn_for("OK"));
		jCancelBtn=new JButton(lang.syn_for("Cancel"));

		jPanel_down.add(jOkBtn);
		jPanel_down.add(jCancelBtn);

		jCancelBtn.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_Cancel_actionPerformed(e);
				} 
			} 
		);
		
		jOkBtn.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_Ok_actionPerformed(e);
				} 
			} 
		);
	}

	/**
	 * Builds a JTableX over table_data and column_names, adds " (date)" to the headers of columns
	 * 3 and 4, allows one selected row, and restores saved table properties under this class name
	 * plus "t1".
	 */
	private void create_table()
	{
		 jTable=new JTableX(table_data,column_names)
         { // a fake cell texts with "date" fields
			 public String getColumnName( int i)
             {
				 String name;
                 if (i == 3 || i == 4) name = super.getColumnName(i)+" (date)";
                 else name=super.getColumnName(i);
                 return(name);
             }
         };
		 jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		 jTable.loadProperties(new StringBuffer().append(this.getClass().getName()).append("t1").toString());
	}

	private void jButton_Ok_actionPerformed(ActionEvent e)
	{
		// The selection comes from the embedded panel; what it returns when no row is selected is
		// decided there.
		apid = discount_periods.get_selected_ap();
		res=1;
		setVisible(false);
		dispose();
	}
  

	private void jButton_Cancel_actionPerformed(ActionEvent e)
	{
		apid = 0;
		res=0;
		setVisible(false);
		dispose();
	}
}
