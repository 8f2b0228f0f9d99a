/*
 * Builds and runs the main administration window for one URFA server connection. The constructor
 * stores the language, client, server label and splash dialog, enables window events and starts a
 * thread that executes run(), then loads config.properties into the shared static properties.
 * run() builds the menus, a status bar with a ticking server clock and a currency line, and seven
 * tabbed sections, each given this frame, lang and urfa, then hides the splash and shows the
 * frame. The Exit menu item and closing the window both take the same exit path, which saves
 * properties, drops the URFA session and ends the process.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Common;
import com.evtaro.common.Dialog_About;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TabbedPane_About;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.misc.Dialog_Splash;
import com.evtaro.utmadmin.misc.TabbedPane_Additional;
import com.evtaro.utmadmin.reports.TabbedPane_Reports;
import com.evtaro.utmadmin.users.TabbedPane_UnG;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

public class MainFrame extends JFrameX implements Runnable 
{
  private Language lang;
  private URFAClient urfa;
  /**
   * Created at the start of run() and used on exit to report a failed session drop.
   */
  private Logger   log;
  private Dialog_About ab;

// Content panes
  private JPanel contentPane;
  private JMenuBar jMenuBar = new JMenuBar();
  private JMenu jMenuFile = new JMenu();
  private JMenuItem jMenuGC = new JMenuItem();
  private JMenuItem jMenuFileExit = new JMenuItem();
  private JMenu jMenuHelp = new JMenu();
  private JMenuItem jMenuHelpAbout = new JMenuItem();
  private JLabel statusBar = new JLabel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();

  private JPanel UnG_Panel;
  public TabbedPane_UnG UnG;

  private JPanel Tar_Panel;
  private TabbedPane_Tariffing Tariffing;

  private JPanel Options_Panel;
  private TabbedPane_Options Options;

  private JPanel About_Panel;
  private TabbedPane_About About;

  private JPanel Card_Panel;
  private TabbedPane_Cards Cards;

  private JPanel Additional_Panel;
  private TabbedPane_Additional Additional;

  private JPanel Reports_Panel;
  private TabbedPane_Reports Reports;

  // Server description shown in the window title
  private String server;

  /**
   * Public; run() hides it once all tabs exist, just before the frame is shown.
   */
  public Dialog_Splash splash;

  /**
   * A local copy of the server time seeded from Common.core_time; the clock timer advances it one
   * second per tick instead of asking the server again.
   */
  private Calendar    cal;

  private JLabel      timeField;
  private JPanel      sbpanel;
  private JPanel      jCurPanel;
  private JButton     jCurBtn;
  /**
   * True while sbpanel is attached to contentPane; the time menu item flips it and picks its label
   * from it.
   */
  private boolean     time_visible;
  private JMenuItem   jMenuTime = new JMenuItem();
  /**
   * Holds the window size across the pack() call in the time toggle, so showing or hiding the
   * status bar does not resize the window.
   */
  private Dimension   frame_size;
  /**
   * A relative path, so it resolves against the process working directory.
   */
  private String      propertiesFile = "config.properties";
  /**
   * Static and shared: read once in the constructor and written back in
   * jMenuFileExit_actionPerformed.
   */
  public static Properties properties;
  
  private void __save_size()
  {
   frame_size = getSize();
  }

  private void __restore_size()
  {
   setSize(frame_size);
  }

  public MainFrame(Language lang, URFAClient urfa, String server, Dialog_Splash splash)
  {
   // No owner and an empty title; run() sets the real title later.
   super((JFrameX)null, "");

   this.lang = lang;
   this.urfa = urfa;
   this.server = server;
   this.splash = splash;

   // Needed for processWindowEvent to receive WINDOW_CLOSING and route it to the exit handler.
   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   // The whole UI is built in run() on this separate thread; the frame only becomes visible at the
   // end of run().
   new Thread(this, "create image").start();
   properties = new Properties();
   try
   {
    // If the file is missing or unreadable the IOException is swallowed and properties stays
    // empty.
    properties.load(new FileInputStream(propertiesFile));
   }
   catch (IOException ex)
   {
   }
  }

  public void run()
  {
   log = new Logger(this);

   // Handle Contents of Frame
   contentPane = (JPanel)this.getContentPane();
   // Replaced by BorderLayout(0,0) further down before any component is added to contentPane, so
   // these 5-pixel gaps never take effect.
   contentPane.setLayout(new BorderLayout(5,5));
   setSize(new Dimension(800, 600));

   // For example, with server "srv1" and no translation the title is "UTM5 Admin Interface  srv1",
   // with two spaces.
   String title = new StringBuffer()
          .append(lang.syn_for("UTM5 Admin Interface")).append("  ")
          .append(server).toString();
   setTitle(title);

   jMenuFile.setText(lang.syn_for("File"));

   // frame_size starts as the 800x600 set above. The status bar with the time is shown from the
   // start (it is added below).
   time_visible = true;
   __save_size();
   jMenuTime.setText(lang.syn_for("Hide core time"));
   // Each toggle saves the current size, packs after adding or removing sbpanel so the layout is
   // redone, then sets the saved size back, so the window keeps the size the user gave it.
   jMenuTime.addActionListener(new ActionListener()
                              {
                               public void actionPerformed(ActionEvent e)
                               {
                                if(time_visible)
                                {
                                 contentPane.remove(sbpanel);
                                 jMenuTime.setText(lang.syn_for("Show core time"));
                                 __save_size();
                                 pack();
                                 time_visible = false;
                                 __restore_size();
                                }
                                else
                                {
                                 contentPane.add(sbpanel, BorderLayout.SOUTH);
                                 jMenuTime.setText(lang.syn_for("Hide core time"));
                                 __save_size();
                                 pack();
                                 time_visible = true;
                                 __restore_size();
                                }
                               }
                              }
                             );

   jMenuGC.setText(lang.syn_for("Invoke GC"));
   // Prints free heap memory to standard output before and after asking the runtime to collect
   // garbage.
   jMenuGC.addActionListener(new ActionListener()
                     {
                      public void actionPerformed(ActionEvent e)
                      {
                       Runtime r = Runtime.getRuntime();
                       System.out.println(new StringBuffer()
                                          .append("befor gc: freemem=")
                                          .append(r.freeMemory()).toString()
                                         );
                       r.gc();
                       System.out.println(new StringBuffer()
                                          .append("after gc: freemem=")
                                          .append(r.freeMemory()).toString()
                                         );
                      }
                     }
                    );

   jMenuFileExit.setText(lang.syn_for("Exit"));
   jMenuFileExit.addActionListener(new ActionListener()
                                      {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                        jMenuFileExit_actionPerformed(e);
                                       }
                                      }
                                     );
   jMenuHelp.setText(lang.syn_for("Help"));
   jMenuHelpAbout.setText(lang.syn_for("About"));
   jMenuHelpAbout.addActionListener(new ActionListener()
                                    {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                      jMenuHelpAbout_actionPerformed(e);
                                     }
                                    }
                                   );

   jMenuFile.add(jMenuTime);
   jMenuFile.add(jMenuGC);
   jMenuFile.add(jMenuFileExit);
   jMenuHelp.add(jMenuHelpAbout);

   jMenuBar.add(jMenuFile);
   jMenuBar.add(jMenuHelp);
   setJMenuBar(jMenuBar);

   contentPane.setLayout(new BorderLayout(0,0));

   sbpanel = new JPanel();
   sbpanel.setLayout(new BorderLayout(0,0));
   // sbpanel holds the clock at EAST and the currency panel at WEST.
   contentPane.add(sbpanel, BorderLayout.SOUTH);
   timeField = new JLabel();
   sbpanel.add(timeField, BorderLayout.EAST);
   cal = Calendar.getInstance();
   cal.setTime(Common.core_time);
   // Fires every 1000 ms on the Swing event thread; the shown time is core_time plus one second
   // per tick, so it counts ticks rather than re-reading a clock.
   Timer t = new Timer(1000,
                       new ActionListener()
                        {
                         public void actionPerformed(ActionEvent e)
                         {
                          int     hour;
                          int     min;
                          int     day;
                          int     month;
                          int     year;

                          cal.add(Calendar.SECOND, 1);
                          day    = cal.get(Calendar.DAY_OF_MONTH);
                          month  = cal.get(Calendar.MONTH);
                          year   = cal.get(Calendar.YEAR);
                          hour   = cal.get(Calendar.HOUR_OF_DAY);
                          min    = cal.get(Calendar.MINUTE);

                          // Shown as "Server time: " followed by the default-locale date and time
                          // of cal and Common.tzname.
                          timeField.setText(new StringBuffer()
                                            .append(lang.syn_for("Server time")).append(": ")
                                            .append(DateFormat.getDateTimeInstance()
                                                      .format(cal.getTime()))
                                            .append(" ")
                                            .append(Common.tzname)
                                            .toString()
                                           );
                         }
                        }
                      );

   t.start();

   jCurPanel = new JPanel();
   jCurPanel.setLayout(new BoxLayout(jCurPanel, BoxLayout.X_AXIS));
   sbpanel.add(jCurPanel, BorderLayout.WEST);
   // The same button object is moved into each new currency panel, so its fixed 100x18 size and
   // listener carry over.
   jCurBtn = new JButton(lang.syn_for("Update"));
   jCurBtn.setPreferredSize(new Dimension(100, 18));
   jCurBtn.setMinimumSize(new Dimension(100, 18));
   jCurBtn.setMaximumSize(new Dimension(100, 18));
   jCurBtn.addActionListener(
                             new ActionListener()
                             {
                              public void actionPerformed(ActionEvent e)
                              {
                               __rebuild_currency_panel();
                              }
                             }
                            );
   jCurPanel.add(jCurBtn);

   // Fills the currency panel once at startup; the Update button repeats this on demand.
   __rebuild_currency_panel();

   contentPane.add(jTabbedPane1, BorderLayout.CENTER);

   // Each tab follows one pattern: a panel with a blank label at NORTH as a spacer and the section
   // at CENTER. Tab order is Users & Groups, Tariffication, Prepaid cards, Options, Reports,
   // Additional features, About.
   UnG_Panel = new JPanel();
   UnG_Panel.setLayout(new BorderLayout(5,5));
   UnG = new TabbedPane_UnG(this, lang, urfa);

   UnG_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   UnG_Panel.add(UnG, BorderLayout.CENTER);
   jTabbedPane1.add(UnG_Panel, lang.syn_for("Users & Groups"));

   Tar_Panel = new JPanel();
   Tar_Panel.setLayout(new BorderLayout(5,5));
   Tariffing = new TabbedPane_Tariffing(this, lang, urfa);

   Tar_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   Tar_Panel.add(Tariffing, BorderLayout.CENTER);
   jTabbedPane1.add(Tar_Panel, lang.syn_for("Tariffication"));

   Card_Panel = new JPanel();
   Card_Panel.setLayout(new BorderLayout(5,5));
   Cards = new TabbedPane_Cards(this, lang, urfa);

   Card_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   Card_Panel.add(Cards, BorderLayout.CENTER);
   jTabbedPane1.add(Card_Panel, lang.syn_for("Prepaid cards"));

   Options_Panel = new JPanel();
   Options_Panel.setLayout(new BorderLayout(5,5));
   Options = new TabbedPane_Options(this, lang, urfa);

   Options_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   Options_Panel.add(Options, BorderLayout.CENTER);
   jTabbedPane1.add(Options_Panel, lang.syn_for("Options"));

   Reports_Panel = new JPanel();
   Reports_Panel.setLayout(new BorderLayout(5,5));
   Reports = new TabbedPane_Reports(this, lang, urfa);

   Reports_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   Reports_Panel.add(Reports, BorderLayout.CENTER);
   jTabbedPane1.add(Reports_Panel, lang.syn_for("Reports"));

   Additional_Panel = new JPanel();
   Additional_Panel.setLayout(new BorderLayout(5,5));
   Additional = new TabbedPane_Additional(this, lang, urfa);

   Additional_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   Additional_Panel.add(Additional, BorderLayout.CENTER);
   jTabbedPane1.add(Additional_Panel, lang.syn_for("Additional features"));

   About_Panel = new JPanel();
   About_Panel.setLayout(new BorderLayout(5,5));
   About = new TabbedPane_About(this, lang, urfa);

   About_Panel.add(new JLabel(" "), BorderLayout.NORTH);
   About_Panel.add(About, BorderLayout.CENTER);
   jTabbedPane1.add(About_Panel, lang.syn_for("About"));

   // Showing the frame only after every tab is built means the user never sees a half-built
   // window.
   splash.hide();
   this.show();
  }

  /**
   * Discards the old jCurPanel and builds a new one with one label per row from
   * DBA.get_currency_list, then re-adds jCurBtn at the end. Each label is row[1] + ":" + row[4] +
   * two spaces, so a row with "A" at index 1 and "2" at index 4 gives "A:2  ".
   */
  private void __rebuild_currency_panel()
  {
   sbpanel.remove(jCurPanel);
   jCurPanel = new JPanel();
   jCurPanel.setLayout(new BoxLayout(jCurPanel, BoxLayout.X_AXIS));
   sbpanel.add(jCurPanel, BorderLayout.WEST);
   Vector cur = DBA.get_currency_list(urfa, lang, true);
   for(int i=0;i<cur.size();i++)
   {
     Vector row = (Vector)cur.get(i);
     JLabel jl = new JLabel(new StringBuffer()
                            .append((String)row.get(1)).append(":")
                            .append((String)row.get(4)).append("  ")
                            .toString()
                           );
     jCurPanel.add(jl);
   }
   jCurPanel.add(jCurBtn);
   sbpanel.repaint();
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e)
  {
   try
   {
    // A failure to write the file is ignored and exit continues.
    properties.store(new FileOutputStream(propertiesFile),
    "This is the UTM Control Center properties file");
   }
   catch (IOException ex)
   {
   }

   try
   {
    // If dropping the session throws, the message is logged at level 0 and the process still
    // exits.
    urfa.dropSession();
   }
   catch (Exception ex)
   {
    log.log(0, ex.getMessage());
   }
   // Ends the JVM, so nothing after this call runs.
   System.exit(0);
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e)
  {
   // A new dialog is built on each call and centered on the screen; with a 1920x1080 screen and a
   // 400x300 dialog it lands at (760, 390).
   Dialog_About ab = new Dialog_About(this, lang, urfa);
   Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
   Dimension ab_size = ab.getSize();
   ab.setLocation((screen_size.width - ab_size.width) / 2, (screen_size.height - ab_size.height) / 2);

   ab.setVisible(true);
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {
   // A closing window goes to the exit handler with a null event; because that handler ends the
   // JVM, super.processWindowEvent only runs for other event types.
   if (e.getID() == WindowEvent.WINDOW_CLOSING)
   {
    jMenuFileExit_actionPerformed(null);
   }
   super.processWindowEvent(e);
  }

}
