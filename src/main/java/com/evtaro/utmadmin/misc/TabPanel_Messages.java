/*
 * Lists messages from the server for a chosen time window in a read-only table whose popup menu
 * offers Reply, and opens Dialog_AddMessage to write new messages or replies. The window comes
 * from a TimeRange component. Refresh, and propertyChange when it is called, copy its from and to
 * values into startDate and endDate. download() then sends them as seconds in the messages_list
 * call, and a new JTableX replaces the old one in the viewport. Reply copies the sender, subject
 * and text of the selected row into the dialog; Add opens the dialog with a single "0" entry. Only
 * the three-argument constructor runs init and builds the panel.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.DateButton;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

//---------------------------------------
public class TabPanel_Messages extends JPanel implements PropertyChangeListener {

  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JFrameX parent_frame;
        
  private JPanel jPanel_Buttons = new JPanel();
  private JButton jButton_Add = new JButton();
  private JButton jButton_Reply = new JButton();
  private JButton jButton_Refresh = new JButton();
  private JPanel jPanel_Dates = new JPanel();
  private JScrollPane jScrollPane_Settings = new JScrollPane();
  private JTableX jTable_Messages;
  private Vector table_data;
  private Vector columnNames;
  /**
   * One popup menu is shared by every table built here, so each rebuilt table keeps the Reply
   * entry.
   */
  private PopupMenu MyMenu;
  private DateButton startDateButton;
  private DateButton endDateButton;
  /**
   * startDate and endDate bound the window that download() sends. They change only when Refresh or
   * propertyChange reads the TimeRange, so Add reloads with the last stored window.
   */
  private Date startDate;
  private Date endDate;
  private TimeRange time_range;

//---------------------------------------
  public TabPanel_Messages(JFrameX parent_frame,Language lang,URFAClient urf)
    {
      this.lang=lang;
      this.parent_frame=parent_frame;
      urfa=urf;
      //Current date defaults
      startDate=new Date();
      endDate=new Date();
      
      try
        {
          init();
        }
      catch (Exception e)
        {
          e.printStackTrace();
        }
    }

//---------------------------------------
   public void init() throws Exception
    {
         
         // The logger is created first because download() reports its failures through it.
         log=new Logger(this);
         setLayout(new BorderLayout(10,10));
         jButton_Add.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Add_actionPerformed(e);
                }
            } );
         jButton_Reply.addActionListener(new java.awt.event.ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                  jButton_Reply_actionPerformed(e);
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
         jButton_Add.setText(lang.syn_for("Add"));
         jButton_Reply.setText(lang.syn_for("Reply"));
         jButton_Refresh.setText(lang.syn_for("Refresh"));
         Border etched = BorderFactory.createEtchedBorder();
         BorderFactory.createTitledBorder(etched, lang.syn_for("Dates select") );
         add(jPanel_Buttons,BorderLayout.NORTH);
         // jPanel_Buttons keeps the default JPanel layout, which ignores the BorderLayout
         // constraints, so its children appear in the order added.
         jPanel_Buttons.add(jButton_Add,BorderLayout.WEST);
         jPanel_Buttons.add(jButton_Refresh,BorderLayout.WEST);
         jPanel_Buttons.add(jPanel_Dates, BorderLayout.CENTER);
         // Init data
          columnNames = new Vector();
          columnNames.add( new String(lang.syn_for("Sent")));
          columnNames.add( new String(lang.syn_for("Received")));
          columnNames.add( new String(lang.syn_for("From")));
          columnNames.add( new String(lang.syn_for("Subject")));
          columnNames.add( new String(lang.syn_for("Message")));
          table_data = new Vector();
          MyMenu = new PopupMenu();
          // The popup item calls the same handler as the Reply button, so both paths share the
          // no-selection check.
          MenuItem mi=new MenuItem(lang.syn_for("Reply"));
          mi.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
               {
                 jButton_Reply_actionPerformed(e);
               }
            });
          MyMenu.add(mi);
          // Cells are read-only through isCellEditable, and the table starts empty until a
          // download.
          jTable_Messages = new JTableX(table_data,columnNames,MyMenu)
          {
                       //Не разрешить редактирование cell...
                        public boolean isCellEditable(int row, int col)
                         {
                           return false;
                         }
          };
          //only 1 selection mode
          jTable_Messages.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          jTable_Messages.setRowHeight(200);
         parent_frame.addWindowListener(new WindowAdapter()
                {
                 public void windowIconified(WindowEvent e)
                  {
                   }
                 public void windowDeiconified(WindowEvent e)
                  {
                   }
                 public void windowClosing(WindowEvent e) 
                  {
                   }
               });

          // Both ends of the time range start at the current moment. The server sees whatever
          // window the user sets before Refresh.
          Calendar cal = Calendar.getInstance();
          time_range = new TimeRange(null,
                     lang.syn_for("From"),
                     lang.syn_for("to"),
                     cal.getTime(),cal.getTime(),
                     parent_frame,
                     lang,
                     0);
          jPanel_Dates.add(time_range,"Last");         
          add(jScrollPane_Settings,null);
          jScrollPane_Settings.getViewport().add(jTable_Messages,null);
    }

    /**
    *   Событие от пользователя
         */

     public void propertyChange(PropertyChangeEvent e) {
       // Does the same work as Refresh: reads the window, downloads, and swaps a new table into
       // the viewport.
       startDate=time_range.getFromDateTime();
       endDate=time_range.getToDateTime();
       table_data=download();
       jTable_Messages = new JTableX(table_data,columnNames,MyMenu)
           {
                 //Не разрешить редактирование cell...
                  public boolean isCellEditable(int row, int col)
                   {
                     return false;
                   }
           };
         jScrollPane_Settings.getViewport().remove(jTable_Messages);
         jScrollPane_Settings.getViewport().add(jTable_Messages,null);
     }

//---------------------------------------
   void jButton_Refresh_actionPerformed(ActionEvent e)
    {
       // The dates must be copied from the TimeRange before download(), which reads the fields,
       // not the component.
       startDate=time_range.getFromDateTime();
       endDate=time_range.getToDateTime();
       table_data=download();
       jTable_Messages = new JTableX(table_data,columnNames,MyMenu)
           {
                 //Не разрешить редактирование cell...
                  public boolean isCellEditable(int row, int col)
                   {
                     return false;
                   }
           };
         jScrollPane_Settings.getViewport().remove(jTable_Messages);
         jScrollPane_Settings.getViewport().add(jTable_Messages,null);
    }
//---------------------------------------
   void jButton_Reply_actionPerformed(ActionEvent e)
    {
      // getSelectedRow returns -1 when no row is selected, and the handler then does nothing.
      int row=jTable_Messages.getSelectedRow();
      if (row<0) return;
      Vector message_info = new Vector();
      // Column 2 holds the sender as text, because download() writes String.valueOf of an int, so
      // the cast holds. The info vector holds sender, subject and text, in that order.
      message_info.add((String)jTable_Messages.getValueAt(row,2));
      // "Re:" is prepended without a space: replying to "Hello" gives "Re:Hello", and replying to
      // that gives "Re:Re:Hello".
      message_info.add("Re:"+(String)jTable_Messages.getValueAt(row,3));
      message_info.add((String)jTable_Messages.getValueAt(row,4));
      Dialog_AddMessage add_msg=new Dialog_AddMessage(parent_frame,lang.syn_for("Add message"),true,lang,urfa,message_info);
        	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        	Dimension msg_size = add_msg.getSize();
        	// Centres the dialog. For example, a 1080-pixel-high screen and a 600-pixel dialog
        	// give y = (1080 - 600) / 2 = 240.
        	add_msg.setLocation((screen_size.width - msg_size.width) / 2, (screen_size.height - msg_size.height) / 2);
        	add_msg.setVisible(true);
   }
//---------------------------------------
   void jButton_Add_actionPerformed(ActionEvent e)
    {
      Vector message_info = new Vector();
      // Here the info vector holds a single "0" entry, unlike the three entries Reply passes.
      message_info.add("0");
      Dialog_AddMessage add_msg=new Dialog_AddMessage(parent_frame,lang.syn_for("Add message"),true,lang,urfa,message_info);
        	Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        	Dimension msg_size = add_msg.getSize();
        	add_msg.setLocation((screen_size.width - msg_size.width) / 2, (screen_size.height - msg_size.height) / 2);
        	add_msg.setVisible(true);
          // res is read after setVisible returns. A value above zero downloads the list again into
          // table_data.
          if (add_msg.res>0)
          {
            table_data=download();
          }
  }
//---------------------------------------
  private Vector download()
    {
      Vector res=new Vector();
      try
      {
        // Request order: the call, the start and end of the window as longs, an int -1, then
        // send(). The reply is a count followed by that many records.
        urfa.call(FuncID.messages_list);
        // Times are sent in whole seconds; getTime()/1000 drops the milliseconds, so 5,999 ms
        // becomes 5.
        urfa.putLong(startDate.getTime()/1000);
        urfa.putLong(endDate.getTime()/1000);
        urfa.putInt(-1);
        urfa.send();

        int tmp=urfa.getInt();
        // Both the sent and received dates are shown with a long date and a medium time in the
        // default locale.
        DateFormat df=DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        // Each record has eight fields read in server order. The leading int, the string after the
        // message and the trailing int are read only to keep the stream aligned, and are not
        // shown.
        while (tmp>0)
        {
          Vector row=new Vector();
          urfa.getInt();
          row.add(df.format(urfa.getDate()));
          row.add(df.format(urfa.getDate()));
          row.add(String.valueOf(urfa.getInt()));
          row.add(urfa.getString());
          row.add(urfa.getString());
          urfa.getString();
          urfa.getInt();
          res.add(row);
          tmp--;
        }
        urfa.end_call();
      } catch (Exception e)
      {
          // On any failure the call is still ended, and a second error is ignored. The rows read
          // so far are returned, so the table may show a partial list.
          try
            {
              urfa.end_call();
            } catch (Exception e2){}
          e.printStackTrace();
          log.log(0,e.getMessage());
      }
      return res;

    }
   //------------------------------------------------------------------------------
    public TabPanel_Messages() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

    }

}
