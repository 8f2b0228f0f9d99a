/*
 * Modal dialog for creating or editing one system staff user held in a SysUser object. It shows
 * login, password, IP and mask fields above a read-only table of the user's system groups, with
 * Add, Del, Ok and Cancel buttons. The constructor stores its collaborators and runs init, which
 * builds the form, fills it from su (calling su.Upload first when su already has a UID) and wires
 * the buttons. The group table's model reads su on every call, so Add and Del change su directly
 * and then remount the table. Ok validates the fields, copies them into su and calls su.Save, and
 * ok() then reports whether that save succeeded.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Dialog_ShowSysGroups;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class Dialog_SysUser extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;

  private JPanel jPanel;
  private JPanel jPanel_up;
  private JPanel jPanel_down;

  private JPanel jPanel_down_up;
  private JPanel jPanel_down_down;


  private JTextField jTextField_UID;
  private JTextField jTextField_Login;
  private JTextField jTextField_Secret;
  private JTextField jTextField_Ip;
  private JTextField jTextField_Mask;

  private JTableX jTable;
  private JScrollPane jScrollPane;
  private TableModel table_model;
  Vector column_names;

  private JButton jButton_Add;
  private JButton jButton_Del;

  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;

  /**
   * Size of the rigid spacer that forms the blank first and last rows of the form; its 250 pixel
   * width also keeps the form column from shrinking below that width.
   */
  private static final Dimension vskip = new Dimension(250, 10);

  private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

  /**
   * True only after Ok led to a successful su.Save, which sets res to 1; Cancel sets 0, and
   * closing the window leaves the initial 0.
   */
  public boolean ok ()
  {
    return res != 0;
  }

  /**
   * 1 after a successful save, otherwise 0; read through ok().
   */
  private int res;
  SysUser su;
  private int mode;
  private JFrameX parent_frame;
  public Dialog_SysUser (JFrameX frame, String title, Language lang, URFAClient urfa, SysUser su, int mode) {
    super (frame, title, true);
    setSize(400,300);
    this.lang = lang;
    this.urfa = urfa;
    this.parent_frame = frame;
    this.su = su;
    this.mode = mode;
    // Any exception while building the dialog is only printed, so the caller still gets a dialog
    // object, possibly only partly built.
    try
    {
      init();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }


  private void init() throws Exception
   {
    log = new Logger (this);
    Insets defaultInsets = new Insets(10, 10, 10, 10);

    jPanel = new JPanel();
    jPanel.setLayout(new BorderLayout(5,5));
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for ("Staff parameters")));

    jPanel_up = new JPanel();
    jPanel_down = new JPanel();

    jPanel.add(jPanel_up, BorderLayout.NORTH);
    jPanel.add(jPanel_down, BorderLayout.CENTER);

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    // These shared constraints make each field stretch across its row; addLabeledComponentToGBL
    // gives the label its own cloned copy, so settings here apply only to the field side.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1;
    gbc.insets = new Insets (0, 0, 0, 0);
    jPanel_up.setLayout(gbl);
    // REMAINDER makes the component the last cell of its row, so each label and field pair takes
    // one row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL ("" , Box.createRigidArea(vskip), gbl, gbc, jPanel_up);

    jTextField_UID = new JTextField ();
    // UID is shown but not editable; it comes from su, or reads "auto" for a new user.
    jTextField_UID.setEnabled(false);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("UID"), jTextField_UID, gbl, gbc, jPanel_up);

    jTextField_Login = new JTextField ();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Login"), jTextField_Login, gbl, gbc, jPanel_up);

    jTextField_Secret = new JTextField ();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Password"), jTextField_Secret, gbl, gbc, jPanel_up);

    jTextField_Ip = new JTextField ();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Ip"), jTextField_Ip, gbl, gbc, jPanel_up);

    jTextField_Mask = new JTextField ();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL (lang.syn_for ("Mask"), jTextField_Mask, gbl, gbc, jPanel_up);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL ("" , Box.createRigidArea(vskip), gbl, gbc, jPanel_up);

    // A non-zero UID means an existing user: su.Upload is called with the client and logger before
    // its fields are read, the password field stays blank, and IP and mask are shown as text
    // through Utils.ip_toString. A zero UID means a new user, which is what later makes Ok require
    // a password.
    if(su.getUID() != 0)
    {
      su.Upload(urfa,log);
      jTextField_UID.setText(""+su.getUID());
      jTextField_Login.setText(su.getName());
      jTextField_Ip.setText(Utils.ip_toString(su.getIP()));
      jTextField_Mask.setText(Utils.ip_toString(su.getMask()));
    } else {
        su.setUID(0);
        jTextField_UID.setText ("auto");
        jTextField_Ip.setText("0.0.0.0");
        jTextField_Mask.setText("0.0.0.0");
    }

    jPanel_down.setLayout(new BorderLayout(5,5));

    jPanel_down_up = new JPanel();
    jPanel_down_up.setLayout(new BorderLayout(0,0));

    jPanel_down_down = new JPanel();
    jPanel_down_down.setLayout(new BorderLayout(0,0));

    jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
    jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);

    JLabel jLabel_border_title = new JLabel(lang.syn_for ("Sys groups"));

    jButton_Add = new JButton (lang.syn_for ("Add"));
    jButton_Del = new JButton (lang.syn_for ("Del"));

    JPanel jPanel_1 = new JPanel();
    jPanel_1.setLayout(new BorderLayout(0,0));
    jPanel_down_up.add(jPanel_1,BorderLayout.NORTH);
    JPanel jPanel_1l = new JPanel();
    jPanel_1.add(jPanel_1l,BorderLayout.WEST);
    JPanel jPanel_1r = new JPanel();
    jPanel_1.add(jPanel_1r,BorderLayout.EAST);

    jPanel_1r.setLayout(new BoxLayout(jPanel_1r,BoxLayout.X_AXIS));

    jPanel_1l.add(jLabel_border_title);
    jPanel_1r.add(jButton_Add);
    jPanel_1r.add(jButton_Del);

    jScrollPane = new JScrollPane();
    jScrollPane.setPreferredSize(new Dimension(400, 100));
    jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);

    column_names = new Vector ();
    column_names.add (lang.syn_for ("Group ID"));
    column_names.add (lang.syn_for ("Group name"));
    column_names.add (lang.syn_for ("Info"));

    // The model keeps no copy of the data: row count and cell values are read from su on every
    // call, so the table shows whatever addGroup and removeGroup left in su. Column 0 is the group
    // ID boxed as Integer, 1 the name and 2 the info; any other column yields an empty string.
    table_model = new AbstractTableModel () {
        public int getColumnCount() { return column_names.size(); }
        public int getRowCount() { return su.getGroupsCount(); }
        public Object getValueAt (int r, int c) {
          if(c == 0) return new Integer (su.getGroupID(r));
          if(c == 1) return su.getGroupName(r);
          if(c == 2) return su.getGroupInfo(r);
          return "";
        }
        // Column 0 reports Integer and every other column String; each Class object is looked up
        // once by name through loadClass and cached in a static field for later calls.
        public Class getColumnClass(int c) {
          if(c == 0)
            return integerClass == null ?
                integerClass = loadClass ("java.lang.Integer") : integerClass;
          else
            return stringClass == null ?
                  stringClass = loadClass ("java.lang.String") : stringClass;
        }
        public String getColumnName(int c) { return (String)column_names.get(c); }
        // All cells are read-only; groups change only through Add and Del.
        public boolean isCellEditable (int r, int c) { return false; }
        public void setValueAt (int r, int c) {}
      };

    // Under a vertical BoxLayout the components stack in the order they are added (form, 5 pixel
    // strut, button row, 5 pixel strut); the BorderLayout names passed to add do not position
    // them.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);

    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    // Blank label used as a fixed gap between Ok and Cancel.
    JLabel jLabel_tmp = new JLabel("     ");
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

    getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

    jButton_Ok.addActionListener(
            new ActionListener ()
            {
              public void actionPerformed (ActionEvent e)
              {
                jButton_Ok_actionPerformed (e);
              }
            }
            );

    jButton_Cancel.addActionListener(
            new ActionListener ()
            {
              public void actionPerformed (ActionEvent e)
              {
                jButton_Cancel_actionPerformed (e);
              }
            }
            );

    jButton_Add.addActionListener(
            new ActionListener ()
            {
              public void actionPerformed (ActionEvent e)
              {
                jButton_Add_actionPerformed (e);
              }
            }
            );

    jButton_Del.addActionListener(
            new ActionListener ()
            {
              public void actionPerformed (ActionEvent e)
              {
                jButton_Del_actionPerformed (e);
              }
            }
            );

    // The table is created after the model and panels exist and goes into the scroll pane's
    // viewport; SINGLE_SELECTION keeps getSelectedRow meaningful for Del.
    jTable = new JTableX(table_model);
    jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    jScrollPane.getViewport().add(jTable);

   }
   /**
    * Removes the same table from the viewport and adds it back so it is laid out again with the
    * rows now in su; the table and its model are reused, not rebuilt.
    */
   private void _refresh_table()
   {
       jScrollPane.getViewport().remove(jTable);
       jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       jScrollPane.getViewport().add(jTable);
   }

   private void jButton_Add_actionPerformed (ActionEvent e)
   {
     // Opens the group picker centred on the screen, e.g. a 1920x1080 screen and a 400x300 dialog
     // give the position (760, 390).
     Dialog_ShowSysGroups dlg = new Dialog_ShowSysGroups (parent_frame, lang.syn_for ("Sys groups"), lang, urfa);
     Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension dlg_size = dlg.getSize();

     dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
     dlg.setVisible(true);
     // A positive res on the picker means a group was chosen; sysgroup_info then holds ID, name
     // and info as strings at indexes 0, 1 and 2, and the ID is parsed to int before being added
     // to su.
     if(dlg.res > 0)
     {
       su.addGroup(Integer.parseInt((String)dlg.sysgroup_info.get(0)), (String)dlg.sysgroup_info.get(1), (String)dlg.sysgroup_info.get(2));
       _refresh_table();
     }
   }

   private void jButton_Del_actionPerformed (ActionEvent e)
   {
     // getSelectedRow returns -1 when nothing is selected, so Del does nothing then; otherwise the
     // view row index is passed straight to su.removeGroup as the group index.
     int row_id = jTable.getSelectedRow();
     if(row_id < 0) return;

     su.removeGroup(row_id);
     _refresh_table();
   }

   private void jButton_Ok_actionPerformed (ActionEvent e)
   {
	  // Checks run in the order login, password, IP, mask; the first failure logs a message, moves
	  // focus to that field and returns with the dialog open and su untouched.
	  if(jTextField_Login.getText().length() == 0)
	  {
	    log.log(2, lang.syn_for ("Login is empty"));
	    jTextField_Login.requestFocus();
	    return;
	  }

	  // A password is required only for a new user (UID 0); for an existing user an empty field is
	  // accepted.
	  if(su.getUID() == 0 && jTextField_Secret.getText().length() == 0)
	  {
	    log.log(2, lang.syn_for ("Secret is empty"));
	    jTextField_Secret.requestFocus();
	    return;
	  }

      String login = jTextField_Login.getText();
      String secret = jTextField_Secret.getText();

      int ip = 0;
      int mask = 0;


      try { ip = Utils.parse_ip(jTextField_Ip.getText()); }
      catch(Exception ex) { log.log(1,"IP format error: "+ex.getMessage()); jTextField_Ip.requestFocus(); return; }

      try { mask = Utils.parse_mask(jTextField_Mask.getText()); }
      catch(Exception ex) { log.log(1,"Mask format error: "+ex.getMessage()); jTextField_Mask.requestFocus(); return; }

      // su is changed only after every check has passed. Group changes from Add and Del were
      // already applied to su, so Cancel does not take them back.
      su.setName(login);
      if((su.getUID() == 0) && (secret.length() == 0))
        su.setPass("");
      else
        su.setPass(secret);
      su.setIP(ip);
      su.setMask(mask);

      // When Save returns false the error is logged and the dialog stays open so the login can be
      // changed and Ok tried again; on success res becomes 1 and the dialog is hidden and
      // disposed, so ok() reports true.
      if(su.Save(urfa,log))
      {
        res = 1;
        setVisible(false);
        dispose();
      } else
        log.log(1, "Error add new system user. Possible login is dublicated.");
   }

   /**
    * Marks the dialog as not confirmed; on this path the text typed into the fields is never
    * copied into su.
    */
   private void jButton_Cancel_actionPerformed (ActionEvent e)
   {
     res = 0;
     setVisible(false);
     dispose();
   }

  /**
   * Adds one form row: first a label made from name with its own cloned constraints (width 1, no
   * horizontal weight, small insets), then c with the caller's constraints, so with gridwidth
   * REMAINDER the component takes the rest of the row and stretches. A null c becomes an empty
   * label so the row still has two cells.
   */
  private void addLabeledComponentToGBL (String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l = new JLabel (name);

    GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone ();

    gbcLabel.insets = new Insets (2, 2, 2, 0);
    gbcLabel.gridwidth = 1;
    gbcLabel.weightx = 0;

    if(c == null) c = new JLabel("");

    gbl.setConstraints (l, gbcLabel);
    target.add (l);

    gbl.setConstraints (c, gbc);
    target.add (c);
  }


  /**
   * Resolves a class by name for getColumnClass, turning the checked ClassNotFoundException into
   * an unchecked NoClassDefFoundError so the model method need not declare it.
   */
  static Class loadClass (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }

  /**
   * Caches filled on first use by getColumnClass; being static, they are shared by every instance.
   */
  static Class integerClass;
  static Class stringClass;


  /**
   * Panel whose getInsets returns the Insets given to its constructor instead of insets derived
   * from a border.
   */
  static class InsetPanel extends JPanel
  {
    Insets i;

    InsetPanel (com.evtaro.utmadmin.users.Dialog_SysUser owner, Insets i)
    {
      this.i = i;
    }

    public Insets getInsets ()
    {
      return i;
    }
  }
}
