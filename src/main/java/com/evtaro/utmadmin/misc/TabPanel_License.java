/*
 * Shows the server's license modules in a read-only, single-selection table, with Load, Unload,
 * Reload and Refresh buttons. Each button handler ends the same way. download() runs the
 * license_list call on the shared URFAClient, and a new JTableX built from the returned rows and
 * the fixed columnNames goes into the scroll pane's viewport. Load goes through Dialog_LoadLibURFA
 * and refreshes only when the dialog reports res above zero. Unload and Reload act on the selected
 * row's first column and refresh only when their operation returns true. init must run before any
 * handler, because it creates the logger, the column names and the first table.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

//----------------------------------------------------------------------------------

public class TabPanel_License extends JPanel {

  //internal parameters
  private Language lang;
  /**
   * Connection used only by download(), which ends its call with end_call on both the success and
   * the failure path.
   */
  private URFAClient urfa;
  private Logger log;
  private JFrameX parent_frame;
        
  //GUI
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Load = new JButton();
  private JButton jButton_Unload = new JButton();
  private JButton jButton_Reload = new JButton();
  private JButton jButton_Refresh = new JButton();
  private JScrollPane jScrollPane_License = new JScrollPane();
  /**
   * A new instance replaces this on every refresh, so handlers always read the selection from
   * whichever table is current.
   */
  private JTableX jTable_License;
  /**
   * Holds one Vector per row, with values in the same order as columnNames: module, version, data,
   * hash, formatted date.
   */
  private Vector table_data;
  private Vector columnNames;
  
  
//----------------------------------------------------------------------------------
  public TabPanel_License(JFrameX parent_frame,Language lang,URFAClient urf)
    {
      this.lang=lang;
      this.parent_frame=parent_frame;
      urfa=urf; 
      // init is wrapped so that a failure while building the panel is printed, not thrown from the
      // constructor; the panel may then be only partly built.
      try
        {
          init();
        }
      catch (Exception e)
        {
          e.printStackTrace();
        }
    }

//----------------------------------------------------------------------------------
   public void init() throws Exception
    {
         // The logger is created first because download() reports its failures through it.
         log=new Logger(this);
         setLayout(new BorderLayout(10,10));
         jButton_Load.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Load_actionPerformed(e);
                }
            } );
         jButton_Unload.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Unload_actionPerformed(e);
                }
            } );
         jButton_Reload.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Reload_actionPerformed(e);
                }
            } );
         jButton_Refresh.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Refresh_actionPerformed(e);
                }
            } );
          //GUI
         jPanel_Buttons.setBorder(BorderFactory.createEtchedBorder());
         // Captions are looked up through Language, so these strings are lookup keys rather than
         // the text shown.
         jButton_Load.setText(lang.syn_for("Load"));
         jButton_Unload.setText(lang.syn_for("Unload"));
         jButton_Reload.setText(lang.syn_for("Reload"));
         jButton_Refresh.setText(lang.syn_for("Refresh"));
         add(jPanel_Buttons,BorderLayout.NORTH);
         // jPanel_Buttons keeps the default JPanel layout, which ignores the BorderLayout.WEST
         // argument, so the four buttons line up left to right in the order added.
         jPanel_Buttons.add(jButton_Load,BorderLayout.WEST);
         jPanel_Buttons.add(jButton_Unload,BorderLayout.WEST);
         jPanel_Buttons.add(jButton_Reload,BorderLayout.WEST);
         jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
         //Init data
          columnNames = new Vector();
          columnNames.add( new String(lang.syn_for("Module")));
          columnNames.add( new String(lang.syn_for("Version")));
          columnNames.add( new String(lang.syn_for("Data")));
          columnNames.add( new String(lang.syn_for("Hash")));
          columnNames.add( new String(lang.syn_for("Date")));
          table_data = new Vector();
          // Cells are made read-only by overriding isCellEditable. The table stays empty until
          // Refresh or another successful action downloads data.
          jTable_License = new JTableX(table_data,columnNames)
            {
               //Не разрешчать редактирование cell...
                public boolean isCellEditable(int row, int col)
                 {
                   return false;
                 }
            };
          //only 1 selection mode
          jTable_License.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          // Column settings are loaded under a key made of the class name plus "t1".
          jTable_License.loadProperties(getClass().getName()+"t1");
          add(jScrollPane_License,null);
          jScrollPane_License.getViewport().add(jTable_License,null);
    }
//----------------------------------------------------------------------------------
   void jButton_Refresh_actionPerformed(ActionEvent e)
    {
      // Downloads the list again and builds a new read-only table around the result.
      table_data=download();
      jTable_License = new JTableX(table_data,columnNames)
        {
           //Не разрешчать редактирование cell...
            public boolean isCellEditable(int row, int col)
             {
               return false;
             }
        };
      jScrollPane_License.getViewport().remove(jTable_License);
      jScrollPane_License.getViewport().add(jTable_License,null);
    }

//----------------------------------------------------------------------------------
   void jButton_Unload_actionPerformed(ActionEvent e)
    {
      // getSelectedRow returns -1 when no row is selected, so the handler returns without doing
      // anything.
      int row=jTable_License.getSelectedRow();
      if (row<0) return;
      // Column 0 holds the module name as a String written by download(), so the cast holds for
      // rows built there.
      if (unload((String)jTable_License.getValueAt(row,0)))
        {
          table_data=download();
          jTable_License = new JTableX(table_data,columnNames)
            {
               //Не разрешчать редактирование cell...
                public boolean isCellEditable(int row, int col)
                 {
                   return false;
                 }
            };
          jScrollPane_License.getViewport().remove(jTable_License);
          jScrollPane_License.getViewport().add(jTable_License,null);
        }
    }

//----------------------------------------------------------------------------------
   void jButton_Reload_actionPerformed(ActionEvent e)
    {
      int row=jTable_License.getSelectedRow();
      if (row<0) return;
      // Passes the module name from column 0 and the Data column (2) as the path. The table is
      // rebuilt only when reload reports success.
      if (reload((String)jTable_License.getValueAt(row,0),(String)jTable_License.getValueAt(row,2)))
        {
          table_data=download();
          jTable_License = new JTableX(table_data,columnNames)
            {
               //Не разрешчать редактирование cell...
                public boolean isCellEditable(int row, int col)
                 {
                   return false;
                 }
            };
          jScrollPane_License.getViewport().remove(jTable_License);
          jScrollPane_License.getViewport().add(jTable_License,null);
        }
    }

//----------------------------------------------------------------------------------
   void jButton_Load_actionPerformed(ActionEvent e)
    {
          // The dialog gets the parent frame and the shared connection. Its res field is read
          // after setVisible returns, and a value above zero triggers a new download.
          Dialog_LoadLibURFA add_dlg=new Dialog_LoadLibURFA(parent_frame,lang.syn_for("Load license"),true,lang,urfa);
        	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        	Dimension dlg_size = add_dlg.getSize();
        	// Centres the dialog on screen. For example, a 1920-pixel-wide screen and a 400-pixel
        	// dialog give x = (1920 - 400) / 2 = 760.
        	add_dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        	add_dlg.setVisible(true);
        	if (add_dlg.res>0)
            {
              table_data=download();
              jTable_License = new JTableX(table_data,columnNames)
                {
                   //Не разрешчать редактирование cell...
                    public boolean isCellEditable(int row, int col)
                     {
                       return false;
                     }
                };
              jScrollPane_License.getViewport().remove(jTable_License);
              jScrollPane_License.getViewport().add(jTable_License,null); 
            }
    }
//----------------------------------------------------------------------------------
  private Vector download()
    {
      Vector res=new Vector();
      try
      {
        // license_list sends no arguments, so the reply is read right after the call: a count,
        // then for each module four strings and a date, in that order.
        urfa.call(FuncID.license_list);
        int tmp=urfa.getInt();
        // Dates are shown without a time, in the default locale's medium style.
        DateFormat df=DateFormat.getDateInstance(DateFormat.MEDIUM);
        // A count of zero or below yields an empty list.
        while (tmp>0)
        {
          Vector row=new Vector();
          row.add(urfa.getString());
          row.add(urfa.getString());
          row.add(urfa.getString());
          row.add(urfa.getString());
          row.add(df.format(urfa.getDate()));
          res.add(row);
          tmp--;
        }
        urfa.end_call();
      } catch (Exception e)
      {
        // On any failure the call is still ended, and a second error is ignored. The rows read so
        // far are returned, so the table may show a partial list.
        try
        {
          urfa.end_call();
        } catch (Exception e2){}
        e.printStackTrace();
        log.log(0,e.getMessage());
      }
      return res;
    }
      
//----------------------------------------------------------------------------------
  private boolean unload(String lib)
  	{
  	  return true;
  	}
  	
//----------------------------------------------------------------------------------
  private boolean reload(String lib,String path)
  	{
  	  // Load is attempted only after unload succeeds. A failed unload returns false without
  	  // loading; otherwise the result of load is returned as is.
  	  if (unload(lib)) return load(path);
  	  return false;	
  	}

//----------------------------------------------------------------------------------
  private boolean load(String lib)
  	{
  	  return true;	
  	}
}
