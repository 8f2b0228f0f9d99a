/*
 * Modal Swing dialog for creating or editing an IP zone, which is a name plus a table of subnets
 * (net, mask and gateway as text). In edit mode the zone is loaded through URFAClient while the
 * dialog is built. Add, Del and the table all share one vector, table_data, and each change
 * rebuilds the table over it. Ok and Apply both call save_ipzone, which sends the name and every
 * row in one add_ipzone call. The public field res reports whether the last save succeeded. Apply
 * also refreshes parent_panel, so that panel must be a TabPanel_IPZones.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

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



    public class Dialog_AddIPZone extends JDialog
    {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JPanel jPanel_down_up;
    private JPanel jPanel_down_down;
    private JTextField jTextField_Name;
    private JTableX	jTable;
    private JScrollPane	jScrollPane;
    private Vector table_data;
    private Vector column_names;
    private JButton jButton_Add;
    private JButton jButton_Del;
    private JButton jButton_Edit;
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Apply;
    private JButton jButton_Cancel;



    private static final int width=500;
    private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);
    private static final Dimension vskip=new Dimension(500,10);

    /**
     * Result flag: save_ipzone sets it to 1 only after a complete server exchange; Cancel and a
     * failed Ok leave it at 0.
     */
    public int res;
    private int param;
    private JPanel parent_panel;

    /**
     * A value of 1 means edit an existing zone; any other value opens an empty form with id_ipzone
     * 0.
     */
    private int show_mode=0;
    /**
     * Sent with add_ipzone. It stays 0 for a new zone until the first successful save stores the
     * id the server returns, so a later Apply sends that id instead of 0.
     */
    private int id_ipzone=0;
    /**
     * Only element 0 is read, as a decimal id string, and only in edit mode.
     */
    private Vector data;
    
    /**
     * Reports fixed insets, giving the two inner panels a margin of 1 pixel on top and 10 on the
     * other sides.
     */
    static class InsetPanel extends JPanel
	{
	Insets i;
	InsetPanel(Insets i){this.i=i;}
	public Insets getInsets(){return i;}
	}

    /**
     * Any exception from init, including a bad id string in data, is logged at level 0 and not
     * rethrown, so the caller always gets a dialog object.
     */
    public Dialog_AddIPZone(JFrameX frame,JPanel parent_panel, String title, boolean modal,Language lang,int mode,URFAClient urfa,Vector data)
		{
        super(frame,title,modal);        
        this.setResizable(false);
        this.lang = lang;
        show_mode=mode;
        this.urfa=urfa;
        this.data=data;        
        this.parent_panel = parent_panel;
        this.log = new Logger(this);
        
        try
	    {	
            init();
            this.pack();
            
            
         } catch(Exception ex) { log.log(0,"Error add/edit ip-zone: "+ex.getMessage()); }
        
    }
    private void init() throws Exception
	{
	GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        Insets insets = new Insets(1,10,10,10);
        
        
        this.jPanel = new JPanel();
        this.jPanel.setLayout(new BorderLayout(5,5));
        this.jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("IP-zone parameters")));
        this.jPanel_up = new InsetPanel(insets);
        this.jPanel_down = new InsetPanel(insets);
        this.jPanel.add(jPanel_up,BorderLayout.NORTH);
        this.jPanel.add(jPanel_down,BorderLayout.CENTER);       

        this.jPanel_up.setLayout(gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // A row of its own holding a 500x10 rigid area, which spaces the name row down from the
        // titled border.
        this.addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,this.jPanel_up);
        gbc.gridwidth = 1;
        this.jTextField_Name= new JTextField();
        // REMAINDER ends the row at the text field; the helper gives the label a width of one
        // cell, so the field takes the rest of the row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;        
        this.addLabeledComponentToGBL(lang.syn_for("Name")+"  ",this.jTextField_Name,gbl,gbc,this.jPanel_up);
        gbc.gridwidth = 1;
                    
        
        this.jPanel_down.setLayout(new BorderLayout(5,5));
        this.jPanel_down_up = new JPanel();
        this.jPanel_down_up.setLayout(new BorderLayout(0,0));
        this.jPanel_down_down = new JPanel();
        this.jPanel_down_down.setLayout(new BorderLayout(0,0));

        this.jPanel_down.add(this.jPanel_down_up,BorderLayout.NORTH);
        this.jPanel_down.add(this.jPanel_down_down,BorderLayout.CENTER);
        
       
        
        JLabel jLabel_border_title = new JLabel(lang.syn_for("IP-zone subnets"));
        this.jButton_Add = new JButton(lang.syn_for("Add"));
        this.jButton_Del = new JButton(lang.syn_for("Del"));
        this.jButton_Edit = new JButton(lang.syn_for("Edit"));
        JPanel jPanel_1 = new JPanel();
        jPanel_1.setLayout(new BorderLayout(0,0));
        this.jPanel_down_up.add(jPanel_1,BorderLayout.NORTH);
        JPanel jPanel_1l = new JPanel();
        jPanel_1.add(jPanel_1l,BorderLayout.WEST);

        JPanel jPanel_1r = new JPanel();
        jPanel_1.add(jPanel_1r,BorderLayout.EAST);
        jPanel_1r.setLayout(new BoxLayout(jPanel_1r,BoxLayout.X_AXIS));

        jPanel_1l.add(jLabel_border_title);
        jPanel_1r.add(this.jButton_Add);
        jPanel_1r.add(this.jButton_Del);
       
        this.jScrollPane= new JScrollPane();
           this.jScrollPane.setPreferredSize(new Dimension(500,220));
        this.jPanel_down_up.add(this.jScrollPane,BorderLayout.CENTER);

      this.table_data= new Vector();        
      this.column_names =new Vector();
        
      this.column_names.add(new String(lang.syn_for("Net")));
      this.column_names.add(new String(lang.syn_for("Mask")));
      this.column_names.add(new String(lang.syn_for("Gateway")));
       
        // BoxLayout ignores the BorderLayout constraints passed to add below, so the children
        // stack top to bottom in the order they are added: panel, gap, buttons, gap.
        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.Y_AXIS));
        this.getContentPane().add(this.jPanel,BorderLayout.NORTH);
        
        this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        jButton_Apply = new JButton(lang.syn_for("Apply"));
        new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(new JLabel("    "));
        jPanel_Buttons.add(jButton_Apply);
        jPanel_Buttons.add(new JLabel("    "));
        jPanel_Buttons.add(jButton_Cancel);
        this.getContentPane().add(this.jPanel_Buttons,BorderLayout.SOUTH);
        this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));

        jButton_Ok.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent e) {
				Dialog_AddIPZone.this.jButton_Ok_actionPerformed(e);
			}
        });

        jButton_Apply.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent e) {
				Dialog_AddIPZone.this.jButton_Apply_actionPerformed(e);
			}
        });

        jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent e) {
				Dialog_AddIPZone.this.jButton_Cancel_actionPerformed(e);
			}
        });

        jButton_Add.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent e) {
				Dialog_AddIPZone.this.jButton_Add_actionPerformed(e);
			}
        });
        jButton_Del.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent e) {
				Dialog_AddIPZone.this.jButton_Del_actionPerformed(e);
			}
        });
        jButton_Edit.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent e) {
				Dialog_AddIPZone.this.jButton_Edit_actionPerformed(e);
			}
        });
  
        // edit mode: load the existing zone and its subnets
        if(show_mode==1){
        	// Parsed before the try block, so a non-numeric id skips the load and ends up in the
        	// constructor's catch.
        	id_ipzone=Integer.valueOf((String)data.get(0)).intValue();
    try
	{
		// The read order must match the reply: the name, then a row count, then three ints per row
		// (net, mask, gateway), each turned into text by Utils.ip_toString. end_call closes the
		// exchange.
		urfa.call(FuncID.get_ipzone);
		urfa.putInt(id_ipzone);
		urfa.send();
		jTextField_Name.setText(urfa.getString());
		
		
		int n=urfa.getInt();
		for(int i=0;i<n;i++){
			Vector row=new Vector();			
			row.add(Utils.ip_toString(urfa.getInt()));
			row.add(Utils.ip_toString(urfa.getInt()));
			row.add(Utils.ip_toString(urfa.getInt()));							
			table_data.add(row);
		}
		urfa.end_call();
	} catch(Exception ex) {  log.log(0,"Error get ip-zone: "+ex.getMessage()); }
        }       
        // Built after the load so that loaded rows appear at once. Cells are read-only, so rows
        // change only through Add and Del.
        jTable= new JTableX(table_data,column_names)
        {
            public boolean isCellEditable(int row,int col)
			{
                return false;
            }
        };
        
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.loadProperties(this.getClass().getName()+"t1");
        this.jScrollPane.getViewport().add(jTable);
        
        res=0;
    }
   

    /**
     * The label gets a copy of the constraints with one cell, no horizontal weight and insets
     * 2,2,2,0. The component uses the caller's gbc unchanged, so the caller decides its gridwidth.
     * A null component is replaced by an empty label.
     */
    private void addLabeledComponentToGBL(String name,Component c,
                                      GridBagLayout gbl,
                                      GridBagConstraints gbc,
                                      Container target)
		{
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints)(gbc.clone());
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0;
        if (c==null) c = new JLabel("");
        gbl.setConstraints(l,gbcLabel);
        target.add(l);
        gbl.setConstraints(c,gbc);
        target.add(c);
    }
   /**
    * Swaps in a new JTableX over the same table_data and column_names vectors. The previous
    * selection is lost, and loadProperties is not called again for the new table.
    */
   private void _refresh_table()
  {
      this.jScrollPane.getViewport().remove(jTable);
      jTable= new JTableX(table_data, column_names)
      {
          public boolean isCellEditable(int row, int col)
		{
              return false;
          }
      };
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.jScrollPane.getViewport().add(jTable);
  }
    

    private void jButton_Add_actionPerformed(ActionEvent e)
	{
        Dialog_AddIPZoneDetail dlg=new Dialog_AddIPZoneDetail(this,lang.syn_for("IP-zone detail"),true,lang,urfa);
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = dlg.getSize();
        dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
        dlg.setVisible(true);
        // A res above 0 marks a confirmed detail dialog. Its data vector becomes a row, and
        // save_ipzone later casts that row's elements 0 to 2 to String.
        if (dlg.res > 0)
        {
            table_data.add(dlg.data);
            this._refresh_table();
              

        }
    }

    private void jButton_Del_actionPerformed(ActionEvent e)
	{
         int row_id=this.jTable.getSelectedRow();
         // getSelectedRow returns -1 when nothing is selected, so no row is removed.
         if(row_id<0) return;
         table_data.removeElementAt(row_id);
         this._refresh_table();

    }

    private void jButton_Edit_actionPerformed(ActionEvent e)
	{
    }

    private void jButton_Apply_actionPerformed(ActionEvent e)
	{
        // save_ipzone reports success only by setting res to 1. On failure the earlier value is
        // restored, so a failed Apply does not wipe out the result of an earlier successful Apply.
        int prev=res;
        res=0;
        save_ipzone();
        if(res==0) { res=prev; return; }
        res=1;  
        ((TabPanel_IPZones)parent_panel).refresh_table();

    }

    private void jButton_Ok_actionPerformed(ActionEvent e)
	{
        // The dialog closes only on success. After a validation or server failure it stays open
        // with its contents intact.
        res=0;
        save_ipzone();
        if(res==0) return;
        res=1;
        this.setVisible(false);
        this.dispose();

    }
    /**
     * An empty name or an empty table is logged at level 1 and returns before any call, leaving
     * res at 0. Otherwise the id, name and row count go out in one send, then each row as three
     * parsed ints in its own send. The reply is the zone id. For example, a new zone with id 0
     * that the server answers with 17 keeps 17 for later saves.
     */
    private void  save_ipzone()
	{
        if(jTextField_Name.getText().length()==0)
		{
        	log.log(1,lang.syn_for("Name is empty"));
            return;
        }
        if(table_data.size()==0)
		{
        	log.log(1,lang.syn_for("Table is empty"));
            return;
        }
        
        try
		{
        	urfa.call(FuncID.add_ipzone);
            urfa.putInt(id_ipzone);
            urfa.putString(jTextField_Name.getText());
            int n=table_data.size();
            urfa.putInt(n);
            urfa.send();
            for(int i=0;i<n;i++)
			{
                 Vector row=(Vector)table_data.get(i);                 
                 urfa.putInt(Utils.parse_ip((String)row.get(0)));
                 urfa.putInt(Utils.parse_ip((String)row.get(1)));
                 urfa.putInt(Utils.parse_ip((String)row.get(2)));
                 urfa.send();
                
              }
           int id=urfa.getInt();
           // Only a new zone adopts the returned id; an edited zone keeps the id it was loaded
           // with.
           if(id_ipzone<=0) id_ipzone=id;
           urfa.end_call();
           res=1;
        } catch(Exception ex)
        {
        	log.log(0,"Error save ip-zone: "+ex.getMessage());
        	// Any failure during the exchange, including a row that does not parse, leaves res at
        	// 0.
        	ex.printStackTrace();
        }
    }    

    private void jButton_Cancel_actionPerformed(ActionEvent e)
	{
        // Only the local flag is cleared. Saves already made through Apply have reached the server
        // and are not undone.
        res=0;
        this.setVisible(false);
        this.dispose();

    }
}
