/*
 * Lets the user pick one of four fixed group operations from a read-only table and runs it, for
 * the group id given at construction, through a single group_op server call. init builds the rows,
 * each a Vector holding an Integer operation code and its translated title. The Ok handler reads
 * the code back from column 0 of the selected row. For the next-tariff operation it first opens a
 * tariff dialog to get the source and target plan ids, which it appends to the call. The dialog is
 * always modal.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class Dialog_GroupOp extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JTableX jTable;
  private JScrollPane jScrollPane;
  private Vector table_data;
  private Vector column_names;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  private int group_id;

  /**
   * Operation codes, used both as the first table column and as the operation argument sent to the
   * server.
   */
  public final static int gop_inet_on=1;
  public final static int gop_inet_off=2;
  public final static int gop_group_blocked=3;
  public final static int gop_next_tariff=4;
  
  public Dialog_GroupOp(JFrameX frame, String title, Language lang, URFAClient urfa, int group_id)
  { super(frame, title, true);
    setResizable(false);
    this.lang = lang;
    this.urfa = urfa;
    this.group_id = group_id;
    // The logger is created before init so that a failure while building the dialog can still be
    // logged.
    log = new Logger(this);    
    try 
    { init();
      pack();
    }
    catch(Exception ex)
    { log.log(0,"Error get group operations list: "+ex.getMessage());
      ex.printStackTrace();
    }
  }
 
  private void init() throws Exception
  { jPanel=new JPanel();
    table_data=new Vector();
    Vector row;

    row=new Vector();    
    row.add(new Integer(gop_inet_on));
    row.add(lang.syn_for("Turn on internet status"));
    table_data.add(row);

    row=new Vector();    
    row.add(new Integer(gop_inet_off));
    row.add(lang.syn_for("Turn off internet status"));
    table_data.add(row);
    
    row=new Vector();    
    row.add(new Integer(gop_group_blocked));
    row.add(lang.syn_for("Add all blocked users(accounts) here"));
    table_data.add(row);

    row=new Vector();    
    row.add(new Integer(gop_next_tariff));
    row.add(lang.syn_for("Set tariff plan for next accounting period"));
    table_data.add(row);
    
    column_names=new Vector();
    column_names.add(lang.syn_for("Group operation ID"));
    column_names.add(lang.syn_for("Group operation title"));

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    // BoxLayout ignores the BorderLayout constraint, so the order of the add calls alone decides
    // the vertical placement.
    getContentPane().add(jPanel,BorderLayout.NORTH);

    jScrollPane=new JScrollPane();
    jScrollPane.setPreferredSize(new Dimension(500,220));
    jPanel.add(jScrollPane,BorderLayout.CENTER);
    
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    
    jPanel_Buttons=new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok=new JButton(lang.syn_for("Ok"));
    // Blank label that acts only as a gap between the two buttons.
    JLabel jLabel_tmp=new JLabel("     ");
    jButton_Cancel=new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
    jButton_Ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { jButton_Ok_actionPerformed(e);
      }
    }
    );
    jButton_Cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      { jButton_Cancel_actionPerformed(e);
      }
    }
    );

    
    // Every cell reports itself as not editable, so clicks only select a row and never change a
    // code or a title.
    jTable=new JTableX(table_data,column_names){
			public boolean isCellEditable(int rowIndex,int vColIndex)
			{
				return false;
			}
		};
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable.loadProperties(getClass().getName()+"t1");
    jScrollPane.getViewport().add(jTable);    
  }

  private void jButton_Ok_actionPerformed(ActionEvent e)
  { hide();
    int row_id=jTable.getSelectedRow();
    if(row_id<0) return;
    // The selected row index is used directly as an index into table_data, and column 0 holds the
    // Integer code.
    int group_op=((Integer)((Vector)table_data.get(row_id)).get(0)).intValue();
    int tpid_from=0;
    int tpid_to=0;

    if(group_op==gop_next_tariff)
    {
      Dialog_ChangeTariff dlg=new Dialog_ChangeTariff(this,lang.syn_for("Change tariff plan"),lang,urfa);
      Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize=dlg.getSize();
      // Centres the tariff dialog on the screen. For example, a 1920-wide screen and a 400-wide
      // dialog give x = 760.
      dlg.setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
      dlg.setVisible(true);
      
      // Cancelling the tariff dialog abandons the whole group operation before any call is made.
      if(!dlg.ok()) return;
      tpid_from=dlg.getTPFrom();
      tpid_to=dlg.getTPTo();
    }    

    try
    {
      urfa.call(FuncID.group_op);
      urfa.putInt(group_id);
      urfa.putInt(group_op);
      // The two plan ids are sent only for the tariff operation. The other operations send just
      // the group and the code.
      if(group_op==gop_next_tariff)
      { urfa.putInt(tpid_from);
        urfa.putInt(tpid_to);
      }
      urfa.send();
      // The server replies with an error code and a message. A nonzero code is logged at level 1,
      // but the dialog still closes.
      int err_code=urfa.getInt();
      String err_msg=urfa.getString();
      urfa.end_call();
      if(err_code!=0) log.log(1,"Error executing group operation: "+err_code+" ("+err_msg+")");
    }
    catch(Exception ex)
    { log.log(0,"Error call group operation: "+ex.getMessage());
    }

    // The dialog closes whether the call succeeded, returned an error code or threw.
    dispose();
    setVisible(false);
  }
  
  private void jButton_Cancel_actionPerformed(ActionEvent e)
  { dispose();
    setVisible(false);
  }


}
