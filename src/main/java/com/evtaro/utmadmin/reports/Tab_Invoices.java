/*
 * Shows invoices issued in a chosen date range (and, when the user id is 0, in a chosen group) in
 * a sortable table with a popup menu to view, print, e-mail or build acts from them. refresh_table
 * drives the data path: it reads supplier details, then upload_all_invoices fills two parallel
 * vectors over the URFA connection, allInvoices with the full record and table_data with the
 * display row, appending to both at the same index. Then it rebuilds the table, whose model reads
 * table_data through the field. Menu actions map the selected view row to a model index through
 * the sorter and use that index in both vectors.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TableSorter;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;
import com.evtaro.utmadmin.acts.Dialog_SelectDocTemplates;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.acts.UTMDocument;
import com.evtaro.utmadmin.acts.docDBA;

import java.awt.BorderLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Tab_Invoices extends JPanelX
{
  Language lang;
  URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JPanel jPanel_up;
  private JPanel jPanel_down;
  private JScrollPane jScrollPane;
  private JTableX jTable;
  
  Vector table_data;
  Vector column_names;
  private TableModel table_model;
  
  private TableSorter sorter;
 
  /**
   * Full invoice records, one per table row at the same index; element 0 is the invoice id and
   * element 8 the account id, which the e-mail and act actions read.
   */
  private Vector allInvoices;
  private Vector supplierInfo;
  private Vector payerInfo;
  private Vector currencyInfo;

  private JButton jSeeInvcButton;
  private JButton jSeeAccInvcButton;
  private JButton jRefreshButton;
  private JButton jSend2mailButton;
  private JButton jGenerateActButton;

  JComboBox jGroups;
  Vector groups;
  


  private PopupMenu MyMenu;

  private TimeRange time_range;
  private JFrameX parent_frame;

  private int __UID__;
  /**
   * Account id sent first in the invoice list request; 0 unless the constructor or set_aid gives
   * another value.
   */
  private int __AID__=0;
  /**
   * Formats the two dates of an account-invoice block into strings while the invoice list is being
   * read.
   */
  private static final DateFormat dformat=java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);

  public Tab_Invoices(JFrameX parent,Language lang,URFAClient urfa,int uid,int aid,Vector payerInfo)
  {
    this.lang=lang;
    this.urfa=urfa;
    __UID__=uid;
    __AID__=aid;
    parent_frame=parent; 
    this.payerInfo=payerInfo;
    log=new Logger(this);
    
    try 
    { 
      init(); 
    }
    catch(Exception ex)
    {
      // Any failure while building the panel is only logged, so the tab may be shown only partly
      // built.
      log.log(0,"Error get general report for this user: "+ex.getMessage());
    }
  }
  
  private void init() throws Exception
  {
    setLayout(new BorderLayout(5,5));
    jPanel = new JPanel(); 
    jPanel.setLayout(new BorderLayout(0,0));
    add(jPanel,BorderLayout.CENTER);
    jPanel_up = new JPanel();
    jPanel.add(jPanel_up,BorderLayout.NORTH);
    jPanel_down = new JPanel();
    jPanel_down.setLayout(new BorderLayout(0,0));
    jPanel.add(jPanel_down,BorderLayout.CENTER);

    JPanel panel_down_down = new JPanel();
    panel_down_down.setLayout(new BorderLayout(0,0));
    jPanel.add(panel_down_down,BorderLayout.SOUTH);
    
    jScrollPane = new JScrollPane();
    jPanel_down.add(jScrollPane, BorderLayout.CENTER);
    
    Calendar cal=Calendar.getInstance();
    time_range=new TimeRange(null,lang.syn_for("From"),lang.syn_for("to"),cal.getTime(),cal.getTime(),parent_frame,lang,0);
    jPanel_up.add(time_range);
    jRefreshButton=new JButton(lang.syn_for("Refresh"));
    jPanel_up.add(jRefreshButton);
    // The group filter is offered only when the user id is 0; upload_all_invoices reads jGroups
    // under the same test, so both must keep using it.
    if(__UID__==0)
    {
      jGroups=new JComboBox();
      groups=DBA.get_groups(urfa,lang);
      // "---" stands for no group filter; upload_all_invoices turns it into group id 0.
      jGroups.addItem("---");
      for(int i=0;i<groups.size();i++)
        jGroups.addItem(((Vector)groups.get(i)).get(1));
      JPanel panel=new JPanel();
      panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
      panel_down_down.add(panel,BorderLayout.EAST);
      panel.add(new JLabel("    "+lang.syn_for("Group")+" "));
      panel.add(jGroups);
      // double click reloads the group list
      jGroups.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          if(e.getClickCount()==2)
          {
            // The selection is remembered by its name, so after the reload it comes back if a
            // group with that name still exists; otherwise it stays on "---", the first item added
            // to the emptied box.
            Object sel_grp=jGroups.getSelectedItem();       
            groups.removeAllElements();
            jGroups.removeAllItems();
            groups=DBA.get_groups(urfa,lang);
            jGroups.addItem("---");
            for(int i=0;i<groups.size();i++)
              jGroups.addItem(((Vector)groups.get(i)).get(1));
            jGroups.setSelectedItem(sel_grp);  
          }
        }
      });
    }
    column_names = new Vector();
    column_names.add(lang.syn_for("Internal number"));
    column_names.add(lang.syn_for("External number"));
    column_names.add(lang.syn_for("Account"));
    column_names.add(lang.syn_for("Full name"));
    column_names.add(lang.syn_for("Date"));
    column_names.add(lang.syn_for("Is payed"));
    column_names.add(lang.syn_for("Sum"));
    column_names.add(lang.syn_for("Select"));
        
    table_data = new Vector();
    
    table_model = new AbstractTableModel()
    {
      // The model reads the table_data field on each call, so after upload_all_invoices replaces
      // that vector the same model shows the new rows.
      public int getColumnCount() { return column_names.size(); }
      public int getRowCount() { return table_data.size(); }
      public Object getValueAt(int row, int col) { return ((Vector)table_data.get(row)).get(col); }
      public Class getColumnClass(int col)
      {
       // The class comes from the value in row 0, so the Boolean columns draw as checkboxes and
       // the Double sum sorts as a number.
       return getValueAt(0,col).getClass();
      }
      public String getColumnName(int column) {return (String)column_names.get(column); }
      // Only column 7, the "Select" checkbox, can be edited; setValueAt writes the tick straight
      // into the table_data row, where the print-selected actions read it.
      public boolean isCellEditable(int row, int col){ return col==7; }
      public void setValueAt(Object o,int row,int col){ ((Vector)table_data.get(row)).set(col,o); }
    };

    create_table_empty();
    
    jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    jTable.setRowSelectionAllowed(true);
    jScrollPane.getViewport().add(jTable);
    
    jRefreshButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e){ Button_Refresh_actionPerformed(e); }
    });

    MyMenu=new PopupMenu();

    MenuItem mi=new MenuItem(lang.syn_for("View invoice"));
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e){Button_SeeInvc_actionPerformed(e);}
    });
    MyMenu.add(mi);
    mi=new MenuItem(lang.syn_for("View account-invoice"));
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e){Button_SeeAccInvc_actionPerformed(e);}
    });
    MyMenu.add(mi);
  
    mi=new MenuItem(lang.syn_for("Send to mail"));
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e){Button_Send2mail_actionPerformed(e);}
    });
    MyMenu.add(mi);
      
    // Set when any document type in the list has "8" in element 1; it decides whether the single
    // default-template act item or the separate person and legal person items are offered.
    boolean find78=false;
    Vector v=null;

    v=docDBA.get_doc_types_list(urfa);
    for(int i=0;i<v.size();i++)
    {
      if(((String)((Vector)v.get(i)).get(1)).equals("8"))
        find78=true;
    }
 
    if(!find78)
    {
      mi=new MenuItem(lang.syn_for("Generate act with default template"));
      mi.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){Button_GenerateAct_byDefault_actionPerformed(e);}
      });
    } 
    
    MyMenu.add(mi);

    MyMenu.add(new MenuItem("-"));

    mi=new MenuItem(lang.syn_for("Print invoices"));
    mi.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){Button_PrintInvoices_actionPerformed(e);}
    });
    MyMenu.add(mi);


    mi=new MenuItem(lang.syn_for("Print account-invoices"));
    mi.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){Button_PrintActs_actionPerformed(e);}
    });
    MyMenu.add(mi);
    
    mi=new MenuItem(lang.syn_for("E-mail invoices"));
    mi.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e){Button_EmailInvoices_actionPerformed(e);}
    });
    MyMenu.add(mi);

    if(find78)
     {

           
      MyMenu.add(new MenuItem("-"));

      mi=new MenuItem(lang.syn_for("Generate act with default template for person"));
      mi.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){Button_GenerateActPhys(e);}
      });
      MyMenu.add(mi);


      mi=new MenuItem(lang.syn_for("Generate act with default template for legal person"));
      mi.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){Button_GenerateActJur(e);}
      });
      MyMenu.add(mi);

      MyMenu.add(new MenuItem("-"));

      mi=new MenuItem(lang.syn_for("Print selected acts for person"));
      mi.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){Button_PrintSelectedActsPhys(e);}
      });
      MyMenu.add(mi);

      mi=new MenuItem(lang.syn_for("Print selected acts for legal person"));
      mi.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){Button_PrintSelectedActsJur(e);}
      });
      MyMenu.add(mi);

   }

    
  }

    /**
     * Converts the selected view row to a model row, so the right invoice is used after sorting or
     * filtering; the result indexes both table_data and allInvoices.
     */
    int getSelectedRowTable()
    {
     return sorter.modelIndex(jTable.getSelectedRow());
    }   
  /**
   * Each call makes a new filter/sorter over the shared model and a new JTableX, so it must be
   * followed by putting jTable back into the scroll pane.
   */
  private void create_table_empty()
  {

    sorter = new TableFilter(table_model); 
    jTable=new JTableX(sorter,MyMenu); 

    sorter.setTableHeader(jTable.getTableHeader());  
    for(int i=0;i<jTable.getColumnModel().getColumnCount();i++)
    {
      TableColumn column = jTable.getColumnModel().getColumn(i);
      // Every column gets the same identifier, the Integer 1.
      column.setIdentifier(new Integer(1));
    }

    // Loads saved table settings stored under the key "InvoicesRepTab".
    jTable.loadProperties("InvoicesRepTab");

  }
  
  private void create_table()
  {
    create_table_empty();

  }


  /**
   * Builds a document of the given type for the selected invoice with user 0 and template 0, then
   * opens it in a viewer; type 5 is used for the invoice and type 6 for the account-invoice.
   */
  private void see_invoice(int doc_type_id)
  {

    int rowNum=getSelectedRowTable(); 
     
      UTMDocument ud=new UTMDocument();
      ud.setUrfa(urfa);
      ud.setUid(0);
      ud.setBaseId((Integer)((Vector)table_data.get(rowNum)).get(0));//here is  invc_id get from all vectors;
      ud.setDocTemplateId(0);
      ud.setDocTypeId(doc_type_id);
      ud.generate();

      Dialog_docView dlg=new Dialog_docView(parent_frame,"",lang,ud);
      dlg.show();
  }

  private void Button_SeeInvc_actionPerformed(ActionEvent e)
  {
   see_invoice(5);
  
  }

  private void Button_SeeAccInvc_actionPerformed(ActionEvent e)
  {
    see_invoice(6);
  }
  

  /**
   * Prints the type 5 document for every row in model order, not in the sorted view order and not
   * only ticked rows; each one is generated and printed in turn.
   */
  private void Button_PrintInvoices_actionPerformed(ActionEvent e)
  {
    for(int i=0;i<table_data.size();i++)
    {
      Vector row=(Vector)table_data.get(i);
    	UTMDocument ud=new UTMDocument();
    	ud.setUrfa(urfa);
    	ud.setUid(0);
    	ud.setBaseId((Integer)row.get(0));//here is  invc_id get from all vectors;
        ud.setDocTemplateId(0);
    	ud.setDocTypeId(5);
    	ud.generate();
    	Dialog_docView dlg=new Dialog_docView(parent_frame,"",lang,ud);
    	dlg.print();  
    }
  }

  /**
   * Like the invoice print, but with document type 6 for every row.
   */
  private void Button_PrintActs_actionPerformed(ActionEvent e)
  {
    for(int i=0;i<table_data.size();i++)
    {
      Vector row=(Vector)table_data.get(i);
    	UTMDocument ud=new UTMDocument();
    	ud.setUrfa(urfa);
    	ud.setUid(0);
    	ud.setBaseId((Integer)row.get(0));//here is  invc_id get from all vectors;
        ud.setDocTemplateId(0);
    	ud.setDocTypeId(6);
    	ud.generate();
    	Dialog_docView dlg=new Dialog_docView(parent_frame,"",lang,ud);
    	dlg.print();  
    }
  }

  private void Button_PrintSelectedActs_actionPerformed(ActionEvent e)
  {
    for(int i=0;i<table_data.size();i++)
    {
      Vector row=(Vector)table_data.get(i);
      // Only rows whose checkbox (column 7) is ticked are printed; Boolean.TRUE.equals keeps a
      // null cell from throwing.
      if(Boolean.TRUE.equals(row.get(7)))
      {
    	UTMDocument ud=new UTMDocument();
    	ud.setUrfa(urfa);
    	ud.setUid(0);
    	ud.setBaseId((Integer)row.get(0));
        ud.setDocTemplateId(0);
    	ud.setDocTypeId(6);
    	ud.generate();
    	Dialog_docView dlg=new Dialog_docView(parent_frame,"",lang,ud);
    	dlg.print();  
      }
    }
  }

  /**
   * Sends each listed invoice by e-mail, taking invoice and account ids from allInvoices at the
   * same index as the table row; a failure for one invoice is logged and the loop goes on to the
   * next.
   */
  private void Button_EmailInvoices_actionPerformed(ActionEvent e)
  {
    for(int i=0;i<table_data.size();i++)
    {
      int invc_id=((Integer)((Vector)allInvoices.get(i)).get(0)).intValue();
      int account_id=((Integer)((Vector)allInvoices.get(i)).get(8)).intValue();
      try{ 
            // send invoice by e-mail
            urfa.call(FuncID.sendInvoice2mail);
            urfa.putInt(account_id);
            urfa.putInt(invc_id); 
            urfa.send();
            urfa.end_call();
      }catch(Exception ex){ ex.printStackTrace();new Logger(null).log(0,ex.getMessage());}
            
    }

  }
 
  public void IFC__refresh()
  {
    // visibleNow comes from JPanelX; when it is false the table is left as it is.
    if(visibleNow)
      refresh_table();
  }


  /**
   * Order matters: both uploads must finish before create_table, because the new table reads the
   * freshly filled table_data through the model.
   */
  public void refresh_table()
  {
    upload_suppliers_info();
    upload_all_invoices();
    jScrollPane.getViewport().remove(jTable);
    create_table();
    jScrollPane.getViewport().add(jTable);
  }

  private void Button_Refresh_actionPerformed(ActionEvent e)
  {
      refresh_table();
  }


  /**
   * With def_template false the user picks a template first; a negative template id means nothing
   * was picked and no document is built. With def_template true, template id 0 is sent. Unlike
   * see_invoice, the document carries this tab's user id.
   */
  private void _generate_act(boolean def_template,int doc_type) 
  {
      int rowNum=getSelectedRowTable(); 
     
      int invc_id=((Integer)((Vector)allInvoices.get(rowNum)).get(0)).intValue();
      int doc_tem_id=0;

      if(def_template==false)
      {
	    Dialog_SelectDocTemplates sat = new Dialog_SelectDocTemplates(parent_frame,"",lang,urfa,doc_type);
            sat.show();
            doc_tem_id=sat.getSelectedActTemId();
  
            if(doc_tem_id<0)
            return;
      }

      UTMDocument ud=new UTMDocument();
      ud.setUrfa(urfa);
      ud.setUid(__UID__);
      ud.setBaseId(invc_id);   
      ud.setDocTemplateId(doc_tem_id);  
      ud.setDocTypeId(doc_type);
      ud.generate();

      Dialog_docView dlg;
      dlg=new Dialog_docView(parent_frame,"",lang,ud);
      dlg.show();
  }

  private void generate_act(boolean def_template)
  {
     // Acts built through this path always use document type 1.
     _generate_act(def_template,1);
  }




  private void Button_GenerateAct_actionPerformed(ActionEvent e)
  {
      generate_act(false);
  }

  private void Button_GenerateActPhys(ActionEvent e)
  {
      // Document type 7 is the act for a person, type 8 below for a legal person, matching the "8"
      // found in the document type list.
      _generate_act(true,7);
  }

  private void Button_GenerateActJur(ActionEvent e)
  {
      _generate_act(true,8);
  }

  /**
   * Prints the given document type for each ticked row; the invoice id comes from allInvoices at
   * the same index i, which works because both vectors are filled in step.
   */
  private void print_selected_acts(int doc_type)
  {
    for(int i=0;i<table_data.size();i++)
    {
      Vector row=(Vector)table_data.get(i);
      if(Boolean.TRUE.equals(row.get(7)))
      {
  		int invc_id=((Integer)((Vector)allInvoices.get(i)).get(0)).intValue();
      UTMDocument ud=new UTMDocument();
      ud.setUrfa(urfa);
      ud.setUid(__UID__);
      ud.setBaseId(invc_id);   
      ud.setDocTemplateId(0);  
      ud.setDocTypeId(doc_type);
      ud.generate();
  		Dialog_docView dlg=new Dialog_docView(parent_frame,"",lang,ud);
  		dlg.print();
  	  
	   }
    }  
  }
  private void Button_PrintSelectedActsPhys(ActionEvent e)
  {
  	int doc_type=7;
  	System.out.println("Printing selected acts for person");
    print_selected_acts(doc_type);
  }

  private void Button_PrintSelectedActsJur(ActionEvent e)
  {
    int doc_type=8;
    System.out.println("Printing selected acts for legal person");
    print_selected_acts(doc_type);
  }

  private void Button_GenerateAct_byDefault_actionPerformed(ActionEvent e)
  {
    generate_act(true);
  }


  private void Button_Send2mail_actionPerformed(ActionEvent e)
  {
      int rowNum=getSelectedRowTable(); 
      System.out.println("rowNum:"+rowNum);
      int invc_id=((Integer)((Vector)allInvoices.get(rowNum)).get(0)).intValue();
      int account_id=((Integer)((Vector)allInvoices.get(rowNum)).get(8)).intValue();

      try{
            // send invoice by e-mail
            urfa.call(FuncID.sendInvoice2mail);
            urfa.putInt(account_id);
            urfa.putInt(invc_id); 
            urfa.send();
            urfa.end_call();
      }catch(Exception ex){ ex.printStackTrace();new Logger(null).log(0,ex.getMessage());}


  }

  /**
   * Appends three or four vectors to invcData: a head with elements 0 and 2 of the record, the
   * entries of element 9 one by one, element 10, and element 11 only when printable is 1; it
   * always returns 0.
   */
  private int get_full_invc_info(int rowNum,Vector invcData,int printable)
  {
    Vector sel,pos;
    sel=(Vector)allInvoices.get(rowNum);
    
    Vector head=new Vector();
    head.add(sel.get(0)); //id
    head.add(sel.get(2)); //date
    invcData.add(head);

    
    Vector allPos=new Vector();
    pos=(Vector)sel.get(9);
    int sz=pos.size();
    for(int i=0;i<sz;i++)
    {
      Vector currPos=new Vector();
      currPos=(Vector)pos.get(i);
      allPos.add(currPos);
    }
    invcData.add(allPos);

    invcData.add((Vector)sel.get(10));//total

    if(printable==1)
      invcData.add((Vector)sel.get(11));//account-invoice

    return 0;
  }

  /**
   * Replaces supplierInfo on each call. A positive first int means a supplier record follows, read
   * as 17 values in a fixed order (2 ints and 15 strings, all kept as strings); otherwise the
   * vector holds just "-1". Returns 0 on success, -1 after logging an error.
   */
  private int upload_suppliers_info()
  {
    supplierInfo=new Vector();
    try
    {
      // get suppliers
      urfa.call(FuncID.get_supplier_info);
      if(urfa.getInt()>0) 
      {
	     supplierInfo.add(String.valueOf(urfa.getInt()));
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(String.valueOf(urfa.getInt()));
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString());
	     supplierInfo.add(urfa.getString()); 
	     supplierInfo.add(urfa.getString()); 
      }
      else
       supplierInfo.add(String.valueOf(-1));
      urfa.end_call();
      return 0;
    }
    catch(Exception e)
    {
      // Closes the call even after a failure, so the next request starts on a clean connection;
      // errors from the close itself are ignored.
      try{ urfa.end_call();}catch(Exception ex){}
       e.printStackTrace();
       log.log(0,e.getMessage());
       return -1;
    } 
  }

  /**
   * Takes effect only at the next refresh, when the id is sent with the invoice list request.
   */
  public void set_aid(int aid){__AID__=aid;}

  private int upload_all_invoices()
  {

    // Both result vectors are replaced on every call, so a failed read leaves only the rows read
    // before the error.
    allInvoices=new Vector();
    table_data=new Vector();
    Vector table_data_pos=new Vector();
    currencyInfo=new Vector();
    int i,j;
    Date start=time_range.getFromDateTime();
    Date stop=time_range.getToDateTime();
    time_range.getAPID();
    int gid=0;

    if(__UID__==0)
    {
      String sgid=(String)jGroups.getSelectedItem();	
      if(sgid.compareTo("---")==0)
      gid=0;
      else
      {
	// Matches the selected name against element 1 of each group and takes element 0 as the id;
	// with two groups of the same name the last one wins.
	for(i=0;i<groups.size();i++)
        if(((String)((Vector)groups.get(i)).get(1)).compareTo(sgid)==0)
	  gid=((Integer)((Vector)groups.get(i)).get(0)).intValue();
      }
    }

    try
    {
    // get invoices for the period
    urfa.call(FuncID.get_invoices_list);

    urfa.putInt(__AID__);
    urfa.putDate(start);
    urfa.putDate(stop);
    urfa.putInt(gid);
    urfa.send();

    // The reply holds this many blocks (the code itself does not name them). Each block gives its
    // invoice count, then, if the count is not zero, three currency values and that many invoices.
    int allInvoicesCount=urfa.getInt();    
    
    while(allInvoicesCount-- > 0)
    {
        int invCount=urfa.getInt();
        // An empty block carries no currency values, so skipping them here keeps the stream
        // aligned.
        if(invCount==0)
            continue;
        if(invCount<0)
        {
          System.out.println("Invoice count less than zero!");
          // A negative count stops the read and returns 0, keeping the rows read so far.
          return 0;
        }
        // Currency values of all blocks go into one flat vector, three per block, with no link to
        // the invoices that follow.
        currencyInfo.add(new Integer(urfa.getInt()));
        currencyInfo.add(urfa.getString());
        currencyInfo.add(urfa.getString());
        for(i=0;i<invCount;i++)
        {  
          Vector inv=new Vector();
          inv.add(new Integer(urfa.getInt()));
          inv.add(urfa.getString());
	      inv.add(urfa.getDate());   
            
	      inv.add(new Integer(urfa.getInt()));
          inv.add(new Integer(urfa.getInt()));
          inv.add(new Integer(urfa.getInt()));
          // The read order of every field below must match the server reply exactly; one missed or
          // extra read shifts all later values.
          int is_payed=urfa.getInt();
  	      // Any value above 0 is shown as paid, but the account-invoice block below is read only
  	      // when the value is exactly 1.
  	      inv.add(new Boolean(is_payed>0)); 
  	      inv.add(new Integer(urfa.getInt()));
  	      inv.add(new Integer(urfa.getInt())); //account id
  	      inv.add(urfa.getString());
              	      
          Vector accInvc = new Vector(); 
          if(is_payed == 1)
          {
	         accInvc.add(String.valueOf(urfa.getInt()));
	         accInvc.add(dformat.format(urfa.getDate()));
	         accInvc.add(dformat.format(urfa.getDate()));
	         accInvc.add(urfa.getString());
	         accInvc.add(String.valueOf(urfa.getInt()));
          }
        	         
          // Display row layout: id, element 1, account id, element 9, date, paid flag, then the
          // rounded sum and the select flag added below; this order must match column_names.
          table_data_pos = new Vector();
          table_data_pos.add(inv.get(0));
          table_data_pos.add(inv.get(1));
	      table_data_pos.add(inv.get(8));
          table_data_pos.add(inv.get(9));	
          table_data_pos.add(inv.get(2));
          table_data_pos.add((Boolean)inv.get(6));

          double totalCost=0.0;
          double totalTax=0.0;
          double totalSum=0.0;
            
          int invEntryCount=urfa.getInt();
          Vector allEntry=new Vector();
          Vector Total=new Vector();
            
          for(j=0;j<invEntryCount;j++)
          {
            Vector invEntry=new Vector();
	        invEntry.add(urfa.getString());
	        invEntry.add(String.valueOf(urfa.getInt()));
	        invEntry.add(String.valueOf(urfa.getInt()));
	        // This int is read only to keep the stream in step; it is not stored.
	        urfa.getInt(); // skipped field
	        invEntry.add(String.valueOf(urfa.getInt()));
	        invEntry.add(String.valueOf(urfa.getInt()));
	        // The first amount is rounded to 3 places and the next three to 4, and all are kept as
	        // strings.
	        invEntry.add(Utils.do_round_to_str(3,urfa.getDouble()));
	        invEntry.add(Utils.do_round_to_str(4,urfa.getDouble()));
	        invEntry.add(Utils.do_round_to_str(4,urfa.getDouble()));
	        invEntry.add(Utils.do_round_to_str(4,urfa.getDouble()));
	        allEntry.add(invEntry);
          }
 
          inv.add(allEntry);
          
          // Totals come on the wire only when there is at least one entry; otherwise the three
          // totals are set to 0.0 with nothing read.
          if(invEntryCount>0)
          {
	        totalCost=urfa.getDouble();
	        totalTax=urfa.getDouble();
	        totalSum=urfa.getDouble();
	        Total.add(new Double(totalCost));
	        Total.add(new Double(totalTax));
	        Total.add(new Double(totalSum));
          }
          else
          {
           Total.add(new Double(0.0));
           Total.add(new Double(0.0));
           Total.add(new Double(0.0));
          }

	      inv.add(Total);
	      
	      if(is_payed==1)
	       inv.add(accInvc);
	    
          // Sum shown in the table, rounded to 2 places; for example a total of 12.3456 is shown
          // as 12.35 if Utils.do_round rounds half up.
          table_data_pos.add(new Double(Utils.do_round(2,totalSum)));
	      table_data_pos.add(new Boolean(false));

          allInvoices.add(inv);
	      // The row always has six elements by now, so each invoice gets a table row and the two
	      // vectors keep the same indices.
	      if(table_data_pos.size()>0)
	       table_data.add(table_data_pos);
        }//invCount 
        
        
    }//countInvc
    
    urfa.end_call();
    return 0;
    }
    catch(Exception e)
    {
      try{ urfa.end_call();}catch(Exception ex){}          
      e.printStackTrace();
      log.log(0,e.getMessage());
      return -1;    
    } 
    
    
  }

  /**
   * Unlike IFC__refresh, this reloads the table even when the tab is not visible.
   */
  public void set_dates(Date start, Date end){
    time_range.set_t1_t2(start,end);
    
       System.out.println("get invoices "+"start:"+start+" end:"+end+"");
       
       refresh_table();
  }
  

}
