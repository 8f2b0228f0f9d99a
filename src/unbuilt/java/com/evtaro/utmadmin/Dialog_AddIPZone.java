/*
 * Adds or edits an IP zone: a name plus a list of subnets, each held as three strings (net, mask
 * and gateway). In edit mode (mode 1), init loads the zone whose id is the first element of data
 * over the URFA client and fills the name and the subnet table; in add mode both start empty. Add
 * opens Dialog_AddIPZoneDetail modally and appends its row, Del removes the selected row, and each
 * change rebuilds the read-only table over the shared table_data vector. Ok and Apply both go
 * through save_ipzone, which sends the name and all rows in one call and records success in saved.
 * After a successful save, Ok closes the dialog, while Apply keeps it open and refreshes the
 * parent TabPanel_IPZones.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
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

/*
    IP-zone add/edit dialog.
*/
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

    /**
     * Replaced as a whole by _refresh_table, so code must read this field afresh rather than keep
     * an older table reference.
     */
    private JTableX    jTable;
    private JScrollPane jScrollPane;

    /**
     * Rows shown in the table and sent by save_ipzone; each row is a Vector of three strings, net,
     * mask and gateway, in that order.
     */
    private Vector table_data;
    private Vector column_names;

    private JButton   jButton_Add;
    private JButton   jButton_Del;
    private JButton   jButton_Edit;

    private JPanel    jPanel_Buttons;
    private JButton   jButton_Ok;
    private JButton   jButton_Apply;
    private JButton   jButton_Cancel;

    /**
     * Used both for the width of the top rigid area and for the scroll pane's preferred width of
     * 500 pixels.
     */
    private static final int width = 500;
    private static final DateFormat dformat = DateFormat.getDateInstance (DateFormat.MEDIUM);
    private static final Dimension vskip = new Dimension (width, 10);

    /**
     * 0 after init, 1 after a successful Ok or Apply, and back to 0 on Cancel even if an Apply
     * already saved.
     */
    public int res;
    private int param;
    private JPanel parent_panel;    
    /**
     * mode and data are stored before init runs, because init reads both in edit mode; log is
     * created before the try so the catch can use it.
     */
    public Dialog_AddIPZone (JFrameX frame, JPanel parent_panel, String title, boolean modal, Language lang, int mode, URFAClient urfa, Vector data)
    {    
        super(frame, title, modal);
        setResizable (false);
        this.lang = lang;
        this.show_mode = mode;
        this.urfa = urfa;
        this.data = data;
        this.parent_panel = parent_panel;
        log = new Logger(this);
        try
        {
            init();
            pack();
        }
        catch (Exception ex) { log.log (0, "Error add/edit ip-zone: " + ex.getMessage()); }
    }

    private void  init() throws Exception
    {
        GridBagLayout       gbl = new GridBagLayout();
        GridBagConstraints  gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH; gbc.weightx = 1.0;
        gbc.insets = new Insets (0,0,0,0);
        Insets insets = new Insets (1,10,10,10);
        
        jPanel = new JPanel();
        jPanel.setLayout (new BorderLayout (5,5));
        jPanel.setBorder (BorderFactory.createTitledBorder (lang.syn_for ("IP-zone parameters")));

        // The upper panel holds the name row and the lower one holds the subnet header and table;
        // both get their padding from the fixed insets.
        jPanel_up = new InsetPanel (this, insets);
        jPanel_down = new InsetPanel (this, insets);
        jPanel.add (jPanel_up, BorderLayout.NORTH);
        jPanel.add (jPanel_down, BorderLayout.CENTER);
        
        // ==== COMMON Panel
        jPanel_up.setLayout (gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL ("", Box.createRigidArea (vskip), gbl, gbc, jPanel_up);
        gbc.gridwidth = 1;
        jTextField_Name = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL (lang.syn_for ("Name") + "  ", jTextField_Name, gbl, gbc, jPanel_up);
        gbc.gridwidth = 1;

        // ==== Subnets Panel
        jPanel_down.setLayout (new BorderLayout (5,5));
        // jPanel_down_up carries the header row (title on the left, Add and Del on the right)
        // above the scroll pane; jPanel_down_down gets no children here.
        jPanel_down_up = new JPanel();
        jPanel_down_up.setLayout (new BorderLayout (0,0));
        jPanel_down_down = new JPanel();
        jPanel_down_down.setLayout (new BorderLayout (0,0));
        jPanel_down.add (jPanel_down_up,BorderLayout.NORTH);
        jPanel_down.add (jPanel_down_down,BorderLayout.CENTER);        

        JLabel jLabel_border_title = new JLabel (lang.syn_for ("IP-zone subnets"));
        jButton_Add     = new JButton (lang.syn_for ("Add"));
        jButton_Del     = new JButton (lang.syn_for ("Del"));
        jButton_Edit    = new JButton (lang.syn_for ("Edit"));
        
        JPanel jPanel_1 = new JPanel();
        jPanel_1.setLayout (new BorderLayout (0,0));
        jPanel_down_up.add (jPanel_1,BorderLayout.NORTH);
        JPanel jPanel_1l = new JPanel();
        jPanel_1.add (jPanel_1l, BorderLayout.WEST);
        JPanel jPanel_1r = new JPanel();
        jPanel_1.add (jPanel_1r, BorderLayout.EAST);
        jPanel_1r.setLayout (new BoxLayout (jPanel_1r, BoxLayout.X_AXIS));
        jPanel_1l.add (jLabel_border_title);
        jPanel_1r.add (jButton_Add);
        jPanel_1r.add (jButton_Del);

        jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize (new Dimension (width,220));
        jPanel_down_up.add (jScrollPane,BorderLayout.CENTER);
        // Filled by the edit-mode load below, before the table is built over it.
        table_data = new Vector();
        column_names = new Vector();
        column_names.add (new String (lang.syn_for ("Net")));
        column_names.add (new String (lang.syn_for ("Mask")));
        column_names.add (new String (lang.syn_for ("Gateway")));
        
        // ===== dialog ==========================================
        getContentPane().setLayout (new BoxLayout (getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add (jPanel, BorderLayout.NORTH);
        getContentPane().add (Box.createRigidArea (new Dimension (1,5)));

        jPanel_Buttons  = new JPanel();
        jPanel_Buttons.setLayout (new BoxLayout (jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok       = new JButton(lang.syn_for ("Ok"));
        jButton_Apply    = new JButton(lang.syn_for ("Apply"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel   = new JButton(lang.syn_for ("Cancel"));
        jPanel_Buttons.add (jButton_Ok);
        jPanel_Buttons.add (new JLabel ("    "));
        jPanel_Buttons.add (jButton_Apply);
        jPanel_Buttons.add (new JLabel ("    "));
        jPanel_Buttons.add (jButton_Cancel);
        getContentPane().add (jPanel_Buttons,BorderLayout.SOUTH);
        getContentPane().add (Box.createRigidArea (new Dimension (1,5)));

        jButton_Ok.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Ok_actionPerformed (ev);
            }
        });

        jButton_Apply.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Apply_actionPerformed (ev);
            }
        });

        jButton_Cancel.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Cancel_actionPerformed (ev);
            }
        });

        jButton_Add.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Add_actionPerformed (ev);
            }
        });

        jButton_Del.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Del_actionPerformed (ev);
            }
        });

        jButton_Edit.addActionListener (new java.awt.event.ActionListener()
        {
            public void actionPerformed (java.awt.event.ActionEvent ev)
            {
                jButton_Edit_actionPerformed (ev);
            }
        });
        
        // data.get(0) must be a String holding a decimal id: Integer.valueOf sits outside the try,
        // so a bad value is caught only by the constructor, which logs it and leaves init
        // unfinished and pack not run. The id is kept so save_ipzone sends it back.
        if (show_mode == 1)
        {
            id_ipzone = Integer.valueOf ((String)data.get(0));
            try
            {
                // The reply is read in order: name, row count n, then n groups of three ints (net,
                // mask, gateway), each turned into text. If a read throws, rows already added
                // stay, the error is logged and end_call is skipped.
                urfa.call (10242);
                urfa.putInt (id_ipzone);
                urfa.send();
                {
                    jTextField_Name.setText (urfa.getString());
                    int n = urfa.getInt();
                    for (int i=0;i<n;i++)
                    {
                        Vector row = new Vector();
                        row.add (Utils.ip_toString (urfa.getInt()));//net
                        row.add (Utils.ip_toString (urfa.getInt())); //mask
                        row.add (Utils.ip_toString (urfa.getInt())); //gw
                        table_data.add (row);
                    }
                }
                urfa.end_call();
            }
            catch (Exception ex) { log.log (0, "Error get ip-zone: " + ex.getMessage()); }
        }

        // isCellEditable returns false, so cells are read-only and rows change only through Add
        // and Del.
        jTable = new JTableX (table_data, column_names)
              {
                  public boolean isCellEditable (int xCell, int yCell)
                  {
                      return false;
                  }
              };

        // Single selection, because Del acts on exactly one selected row.
        jTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add (jTable);

        // =======================================================
        res = 0;
    }


  /**
   * The label gets a clone of gbc with zero weightx, so only the field column stretches, while the
   * component keeps the caller's gbc with its REMAINDER width.
   */
  private void addLabeledComponentToGBL (String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
     JLabel l = new JLabel (name);
     GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
     gbcLabel.insets = new Insets(2, 2, 2, 0);
     gbcLabel.gridwidth = GridBagConstraints.BOTH;
     gbcLabel.weightx = 0;
     if (c == null) c = new JLabel("");
     gbl.setConstraints(l, gbcLabel);
     target.add(l);
     gbl.setConstraints(c, gbc);
     target.add(c);
  }


    /**
     * Field initializers run after super() and before the rest of the constructor body, so the
     * constructor's assignments to show_mode and data override these defaults; id_ipzone stays 0
     * in add mode until the first save.
     */
    private int show_mode = 0; // 0-add 1-edit
    private int id_ipzone = 0;
    private Vector data;
    /**
     * Result of the most recent save_ipzone, read by Ok and Apply right after calling it.
     */
    private boolean saved = false;
    /**
     * Builds a fresh table over the same table_data and column_names and swaps it into the
     * viewport instead of notifying a model; the selection is lost each time.
     */
    private void        _refresh_table()
    {
        jScrollPane.getViewport().remove (jTable);
        jTable = new JTableX (table_data, column_names)
            {
                public boolean isCellEditable (int xCell, int yCell)
                {
                    return false;
                }
            };
        jTable.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        jScrollPane.getViewport().add (jTable);
    }
          
  private void jButton_Add_actionPerformed(ActionEvent e) 
  {
      // Owner is this dialog and modal is true, so setVisible below blocks until the detail dialog
      // closes.
      Dialog_AddIPZoneDetail dlg = new Dialog_AddIPZoneDetail (this, lang.syn_for ("IP-zone detail"), true, lang, urfa);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize ();
      Dimension dlg_size = dlg.getSize();
      // Centres on screen: a 1920x1080 screen and a 300x200 dialog give ((1920-300)/2,
      // (1080-200)/2) = (810, 440).
      dlg.setLocation ((screen_size.width - dlg_size.width)/2,(screen_size.height - dlg_size.height)/2);
      dlg.setVisible(true);
      // Only a successful OK in the detail dialog sets res to 1, so Cancel adds nothing.
      if (dlg.res > 0)
      {
          table_data.add (dlg.data);
          _refresh_table();
      }
  }
  private void jButton_Del_actionPerformed(ActionEvent e) 
  {
      int row_id = jTable.getSelectedRow();
      // getSelectedRow returns -1 when no row is selected, in which case nothing changes.
      if (row_id < 0) return;

      // The table's row index is used directly as the index into table_data.
      table_data.removeElementAt (row_id);
      _refresh_table();
  }
  private void jButton_Edit_actionPerformed(ActionEvent e) 
  {
    
  }

  private void jButton_Apply_actionPerformed(ActionEvent e) 
  {
      // res is set to 1 and the parent tab is refreshed only when save_ipzone completes.
      save_ipzone();
      // parent_panel must be a TabPanel_IPZones, or the cast below throws after the zone has
      // already been saved.
      if (!saved) return;
      res = 1;
      ((TabPanel_IPZones)parent_panel).refresh_table();
  }

  private void jButton_Ok_actionPerformed(ActionEvent e) 
  {
      save_ipzone();
      // The dialog stays open when the save fails, so the name or rows can be corrected.
      if (!saved) return;
      res = 1;
      setVisible (false);
      dispose();
  }
          
    private void save_ipzone()
    {
        // Reset first, so a failed check or call never leaves true behind from an earlier save.
        saved = false;
        if (jTextField_Name.getText().length() == 0)
        {
            log.log (1, (String)(lang.syn_for ("Name is empty")));
            return; 
        }  
        // Both checks log and return before any call is made.
        if (table_data.size() == 0)
        {
            log.log (1, (String)(lang.syn_for ("Table is empty")));
            return; 
        }
        try
        {
            // Request order: zone id (0 when adding), name and row count, then send; then, for
            // each row, its three values followed by its own send; then the reply id is read and
            // end_call closes the call.
            urfa.call (10241);
            urfa.putInt (id_ipzone);
            urfa.putString (jTextField_Name.getText());
            int n = table_data.size();
            urfa.putInt (n);
            urfa.send();            
            for (int i=0;i<n;i++)
            {
                Vector row = (Vector) table_data.get(i);
                // The mask column goes through parse_ip, the same as net and gateway; a parse
                // exception here lands in the catch with end_call skipped and saved still false.
                urfa.putInt (Utils.parse_ip ((String)row.get(0))); // net
                urfa.putInt (Utils.parse_ip ((String)row.get(1))); // mask
                urfa.putInt (Utils.parse_ip ((String)row.get(2))); // gw
                urfa.send();
            }
            int id = urfa.getInt();
            // The returned id is taken only when none is set yet, so after a first Apply in add
            // mode a later Apply or Ok sends that id instead of 0.
            if (id_ipzone <= 0) id_ipzone = id;
            urfa.end_call();
            saved = true;
        }
        catch (Exception ex) { log.log (0, "Error save ip-zone: " + ex.getMessage()); }
    }

          
  private void jButton_Cancel_actionPerformed(ActionEvent e) 
  {
      // res goes back to 0 even if Apply already saved and refreshed the parent tab.
      res = 0;
      setVisible (false);
      dispose();
  }


  static class InsetPanel extends JPanel
  {
    Insets i;

    /**
     * getInsets returns the given Insets, so the panel's padding is fixed; the owner argument is
     * accepted but not kept.
     */
    InsetPanel(Dialog_AddIPZone owner, Insets _i) { i = _i; }
    public Insets getInsets() { return i; }
  }

}
