/*
 * Shows a modal form for creating or editing a staff user held in a SysUser: login, password, IP,
 * mask and a table of the user's system groups. For a nonzero UID, init first refreshes su through
 * su.Upload and then fills the fields from it. The group table's model reads straight from su, so
 * Add and Del change su and then redraw the view. Ok validates the fields, writes them into su and
 * calls su.Save. Only a successful save sets res, which the caller reads through ok() after
 * showing the dialog, since the constructor does not show it.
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

    private JPanel  jPanel;
    private JPanel  jPanel_up;
    private JPanel  jPanel_down;
    private JPanel  jPanel_down_up;
    private JPanel  jPanel_down_down;

    private JTextField jTextField_UID;
    private JTextField jTextField_Login;
    private JTextField jTextField_Secret;
    private JTextField jTextField_Ip;
    private JTextField jTextField_Mask;

    private JTableX  jTable;
    private JScrollPane jScrollPane;
    private TableModel table_model;
    private Vector column_names;

    private JButton jButton_Add;
    private JButton jButton_Del;

    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;

    private final static Dimension vskip = new Dimension(250, 10);

	private final static DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Zero until a save succeeds in the Ok handler; Cancel sets it back to zero.
     */
    private int res;
    private SysUser su;
    private int mode;
    private JFrameX parent_frame;

    /**
     * True only after su.Save has returned true; a cancelled or closed dialog gives false.
     */
    public boolean ok()  { return (res != 0); }

    public Dialog_SysUser(JFrameX frame, String title, Language lang, URFAClient urfa, SysUser su, int mode)
    {
      super(frame, title, true);
      setSize(400, 300);

      this.lang = lang;
      this.urfa = urfa;
      this.parent_frame = frame;
      this.su = su;
      this.mode = mode;

      // An exception from init or pack is printed and the constructor still returns, leaving the
      // dialog as far as it got built.
      try {
        init();
        pack();
      } catch(Exception ex) { ex.printStackTrace(); }
    }

    private void init() throws Exception
    {
      // The logger is tied to this dialog and serves both the field-error messages and the
      // su.Upload and su.Save calls.
      log = new Logger(this);
      Insets ins = new Insets(10, 10, 10, 10);
      jPanel = new JPanel();
      jPanel.setLayout(new BorderLayout(5, 5));
      jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Staff parameters")));

      jPanel_up = new JPanel();
      jPanel_down = new JPanel();
      jPanel.add(jPanel_up, BorderLayout.NORTH);
      jPanel.add(jPanel_down, BorderLayout.CENTER);

      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.insets = new Insets(0, 0, 0, 0);
      jPanel_up.setLayout(gbl);
      gbc.gridwidth = GridBagConstraints.REMAINDER; // last in row
      addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel_up);

      jTextField_UID = new JTextField();
      // UID is shown for reference only; the Ok handler never reads this field back.
      jTextField_UID.setEnabled(false);
      {
        gbc.gridwidth = GridBagConstraints.REMAINDER; // last in row
        addLabeledComponentToGBL(lang.syn_for("UID"), jTextField_UID, gbl, gbc, jPanel_up);
      }

      jTextField_Login = new JTextField();
      {
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Login"), jTextField_Login, gbl, gbc, jPanel_up);
      }

      jTextField_Secret = new JTextField();
      {
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Password"), jTextField_Secret, gbl, gbc, jPanel_up);
      }

      jTextField_Ip = new JTextField();
      {
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Ip"), jTextField_Ip, gbl, gbc, jPanel_up);
      }

      jTextField_Mask = new JTextField();
      {
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Mask"), jTextField_Mask, gbl, gbc, jPanel_up);
      }

      gbc.gridwidth = GridBagConstraints.REMAINDER; // last in row
      addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel_up);

      {
        // A nonzero UID means an existing user, so su.Upload runs before the fields are filled
        // from su. The password field is left empty.
        if(su.getUID() != 0)
        {
          su.Upload(urfa, log);
          jTextField_UID.setText("" + su.getUID());
          jTextField_Login.setText(su.getName());
          jTextField_Ip.setText(Utils.ip_toString(su.getIP()));
          jTextField_Mask.setText(Utils.ip_toString(su.getMask()));
        }
        else
        {
          // A new user keeps UID 0, which the Ok handler uses to require a password. The zero
          // addresses give the IP and mask parsers a valid default.
          su.setUID(0);
          jTextField_UID.setText("auto");
          jTextField_Ip.setText("0.0.0.0");
          jTextField_Mask.setText("0.0.0.0");
        }
      }

      {
        jPanel_down.setLayout(new BorderLayout(5, 5));
        jPanel_down_up = new JPanel();
        jPanel_down_up.setLayout(new BorderLayout(0, 0));
        jPanel_down_down = new JPanel();
        jPanel_down_down.setLayout(new BorderLayout(0, 0));
        jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
        jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);

        JLabel    jLabel_border_title = new JLabel(lang.syn_for("Sys groups"));
        jButton_Add = new JButton(lang.syn_for("Add"));
        jButton_Del = new JButton(lang.syn_for("Del"));
        jButton_Add.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Add_actionPerformed(e); } });
        jButton_Del.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Del_actionPerformed(e); } });

        JPanel jPanel_1 = new JPanel();
        jPanel_1.setLayout(new BorderLayout(0, 0));
        jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);
        JPanel jPanel_1l = new JPanel();
        jPanel_1.add(jPanel_1l, BorderLayout.WEST);
        JPanel jPanel_1r = new JPanel();
        jPanel_1.add(jPanel_1r, BorderLayout.EAST);
        jPanel_1r.setLayout(new BoxLayout(jPanel_1r, BoxLayout.X_AXIS));
        jPanel_1l.add(jLabel_border_title);
        jPanel_1r.add(jButton_Add); jPanel_1r.add(jButton_Del);
        jScrollPane = new JScrollPane();
        // Fixes the group table area at about 100 pixels high.
        jScrollPane.setPreferredSize(new Dimension(400,100)); // vertical height
        jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);

        {
          column_names = new Vector();
          column_names.add(lang.syn_for("Group ID"));
          column_names.add(lang.syn_for("Group name"));
          column_names.add(lang.syn_for("Info"));
          
          // The model holds no rows of its own; every call asks su, so the table shows su's
          // current groups whenever it is redrawn.
          table_model = new AbstractTableModel() {
            public int getColumnCount() { return column_names.size(); }
            public int getRowCount() { return su.getGroupsCount(); }
            public Object getValueAt(int r, int c) {
              // Column 0 is boxed as Integer to match getColumnClass, so the table uses its number
              // renderer. Any column past 2 gives an empty string.
              if(c == 0)
                return new Integer(su.getGroupID(r));
              else if(c == 1)
                return su.getGroupName(r);
              else if(c == 2)
                return su.getGroupInfo(r);
              else
                return "";
            }
            public Class getColumnClass(int c) {
              if(c == 0) return Integer.class;
              else
                return String.class;
            }
            public String getColumnName(int c) { return (String)column_names.get(c); }
            // All cells are read-only; groups change only through Add and Del.
            public boolean isCellEditable(int r, int c) { return false; }
            public void setValueAt(int r, int c) { ; }
          };
        }
      }

      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      getContentPane().add(jPanel, BorderLayout.NORTH);
      getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

      {
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jButton_Ok.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Ok_actionPerformed(e); } });
        jButton_Cancel.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButton_Cancel_actionPerformed(e); } });
      }

      // The table is created last, once table_model exists, and placed in the scroll pane built
      // earlier.
      jTable = new JTableX(table_model);
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jScrollPane.getViewport().add(jTable);
    }

    /**
     * Removes and re-adds the same table in the viewport so it is laid out and painted again,
     * rereading the row count from su. The model itself sends no change events.
     */
    private void _refresh_table()
    {
      jScrollPane.getViewport().remove(jTable);
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jScrollPane.getViewport().add(jTable);
    }

    private void jButton_Add_actionPerformed(ActionEvent e)
    {
      // The group picker is centred from its current size and shown. On return, a positive res
      // means a group was chosen, and sysgroup_info holds its ID as a string, its name and its
      // info at indexes 0 to 2.
      Dialog_ShowSysGroups dlg = new Dialog_ShowSysGroups(parent_frame, lang.syn_for("Sys groups"), lang, urfa);
      Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlg_size = dlg.getSize();
      dlg.setLocation((screen_size.width - dlg_size.width)/2, (screen_size.height - dlg_size.height)/2);
      dlg.setVisible(true);
      if(dlg.res > 0)
      {
        // The ID string is parsed to int before the group is added to su, matching the Integer
        // column.
        su.addGroup(Integer.parseInt((String)dlg.sysgroup_info.get(0)), (String)dlg.sysgroup_info.get(1), (String)dlg.sysgroup_info.get(2));
        _refresh_table();
      }
    }

    private void jButton_Del_actionPerformed(ActionEvent e)
    {
      // getSelectedRow returns -1 when nothing is selected, and then nothing happens. Otherwise
      // the row index is passed to su as the group index.
      int row_id = jTable.getSelectedRow();
      if(row_id < 0) return;

      su.removeGroup(row_id);
      _refresh_table();
    }

    /**
     * Checks run in order: login, password for a new user, IP, then mask. The first failure logs a
     * message, focuses its field and leaves the dialog open. Only after all checks pass are the
     * values written into su.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e)
    {
      if(jTextField_Login.getText().length() == 0)
      {
        log.log(2, lang.syn_for("Login is empty"));
        jTextField_Login.requestFocus();
        return;
      }

      // For an existing user (nonzero UID) an empty password field is accepted, and its empty text
      // still goes to setPass below.
      if(su.getUID() == 0)
      {
        if(jTextField_Secret.getText().length() == 0)
        {
          log.log(2, lang.syn_for("Secret is empty"));
          jTextField_Secret.requestFocus();
          return;
        }
      }

      String login = jTextField_Login.getText();
      String secret = jTextField_Secret.getText();
      int ip = 0, mask = 0;
      // A parse error from Utils.parse_ip or Utils.parse_mask is reported with the exception text
      // and stops the save before su is changed.
      try { ip = Utils.parse_ip(jTextField_Ip.getText()); } catch(Exception ex) { log.log(1, "IP format error: " + ex.getMessage()); jTextField_Ip.requestFocus(); return; }
      try { mask = Utils.parse_mask(jTextField_Mask.getText()); } catch(Exception ex) { log.log(1, "Mask format error: " + ex.getMessage()); jTextField_Mask.requestFocus(); return; }

      su.setName(login);

      if(su.getUID() == 0 && secret.length() == 0)
      {
        su.setPass("");
      }
      else
      {
        su.setPass(secret);
      }
      su.setIP(ip); su.setMask(mask);

      // If su.Save returns false, the dialog stays open with the user's input so it can be
      // corrected and saved again.
      if(su.Save(urfa, log))
      {
        res = 1;
        setVisible(false); dispose(); return;
      }
      else
      {
        log.log(1, "Error add new system user. Possible login is dublicated.");
        return;
      }
    }

    private void jButton_Cancel_actionPerformed(ActionEvent e) { res = 0; setVisible(false); dispose(); }

    /**
     * Adds a label of width 1 and zero weight, followed by the component with the caller's gbc.
     * With REMAINDER the pair forms one row, the label on the left and the field taking the extra
     * width.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
    {
      JLabel l = new JLabel(name);
      GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
      gbcLabel.insets = new Insets(2, 2, 2, 0);
      gbcLabel.gridwidth = 1;
      gbcLabel.weightx = 0;

      if(c == null) c = new JLabel("");
      gbl.setConstraints(l, gbcLabel);
      target.add(l);
      gbl.setConstraints(c, gbc);
      target.add(c);
    }

    /**
     * Panel whose getInsets always returns the Insets given to its constructor.
     */
    class InsetPanel extends JPanel {
      Insets i;
      InsetPanel(Insets i){ this.i=i; }
      public Insets getInsets() { return i; }
    }
}
