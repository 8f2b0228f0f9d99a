/*
 * Builds a Swing dialog for creating or editing a group by ID and name, and on OK sends them to
 * the server through the URFA client. The constructor reads the group ID from element 0 of data (0
 * when data is null) before init runs. In edit mode (show_mode 1) init replaces data with the
 * result of DBA.get_group_info, fills the fields from it and shows the group's users in a
 * read-only table; in any other mode the lower panel is left empty. OK checks the ID, then the
 * name, sends both, and only on success sets res to 1 and closes.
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

/**
 * Dialog for adding or editing a group.
 */
public class Dialog_AddGroup extends JDialog {
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel jPanel;

	private JPanel jPanel_up;
	private JPanel jPanel_down;

	private JPanel  jPanel_down_up;
	private JPanel  jPanel_down_down;

// group data
	private JTextField jTextField_GroupID;
	private JTextField jTextField_GroupName;

// group users table
	private JTableX				jTable;
	private JScrollPane	 jScrollPane;
	private Vector		 table_data;
	private Vector column_names;

// OK, cancel buttons
	private JPanel jPanel_Buttons;
	private JButton jButton_Ok;
	private JButton jButton_Cancel;

	/**
	 * Preferred width of the users scroll pane in edit mode.
	 */
	private static final int width=500;
	/**
	 * Spacer size; the 250-pixel width gives the field column a minimum width.
	 */
	private static final Dimension vskip=new Dimension(250,10);
	private static final DateFormat dformat=DateFormat.getDateInstance(DateFormat.MEDIUM);

	public int res;
	private int show_mode;
	private Vector data;
	/**
	 * Used only to fetch the group info in edit mode; the OK handler parses its own ID from the
	 * text field.
	 */
	private int group_id;

	// creates group editor
	public Dialog_AddGroup(JFrameX frame,String title,boolean modal,
	 Language lang_,URFAClient urfa_,int mode_,Vector data_) {
		super(frame, title, modal);
		setSize(400, 300);
		setResizable(false);
		lang=lang_;
		urfa=urfa_;
		show_mode=mode_;
		data=data_;
		log = new Logger(this);

		// This parse runs outside the try below, so a non-numeric element 0 throws out of the
		// constructor.
		if (data!=null) group_id=Integer.parseInt((String)data.get(0));
		else group_id=0;
		try {
		init();
			pack();
		} catch (Exception ex) {
			log.log(0, "Error add/edit group: " + ex.getMessage());
		}
	}
	private void init() throws Exception {
		log = new Logger(this);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0, 0, 0, 0);

		Insets insets = new Insets(1, 10, 10, 10);

// container initialise
		jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout(5,5));
			jPanel.setBorder(BorderFactory.createTitledBorder(lang.
			syn_for("Group parameters")));


		jPanel_up = new InsetPanel(this, insets);
		jPanel_down = new InsetPanel(this, insets);
		jPanel.add(jPanel_up, BorderLayout.NORTH);
		jPanel.add(jPanel_down, BorderLayout.CENTER);

// upper panel with group data initialise
		jPanel_up.setLayout(gbl);

		// A single spacer row at the top of the grid, ended with REMAINDER.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel_up);
		gbc.gridwidth = 1;
		
		jTextField_GroupID = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Group ID"), jTextField_GroupID,
		gbl, gbc, jPanel_up);
		gbc.gridwidth = 1;
		
		jTextField_GroupName = new JTextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Group name"),
		jTextField_GroupName, gbl, gbc, jPanel_up);

		table_data = new Vector();
		if (show_mode == 1) {
			jPanel_down.setLayout(new BorderLayout(5, 5));
			jPanel_down_up = new JPanel();
			jPanel_down_up.setLayout(new BorderLayout(0, 0));
			jPanel_down_down = new JPanel();
			jPanel_down_down.setLayout(new BorderLayout(0, 0));
			jPanel_down.add(jPanel_down_up, BorderLayout.NORTH);
			jPanel_down.add(jPanel_down_down, BorderLayout.CENTER);

			JLabel jLabel_border_title = new JLabel(lang.syn_for("Users"));
			JPanel jPanel_1 = new JPanel();
			jPanel_1.setLayout(new BorderLayout(0, 0));
			jPanel_down_up.add(jPanel_1, BorderLayout.NORTH);

			JPanel jPanel_1l = new JPanel();
			jPanel_1.add(jPanel_1l, BorderLayout.WEST);
			jPanel_1l.add(jLabel_border_title);

			jScrollPane = new JScrollPane();
			jScrollPane.setPreferredSize(new Dimension(width, 220));
			jPanel_down_up.add(jScrollPane, BorderLayout.CENTER);
			column_names = new Vector();
			column_names.add(lang.syn_for("User ID"));
			column_names.add(lang.syn_for("Login"));
			// The fetched vector replaces data: element 1 fills the name field and element 2
			// becomes the table rows, shown under the two columns above.
			data = DBA.get_group_info(urfa, group_id);
			// The ID field shows the constructor's group_id, not an element of the fetched data.
			jTextField_GroupID.setText(group_id + "");
			jTextField_GroupName.setText( (String) data.get(1));
			table_data = (Vector) data.get(2);
			jTextField_GroupID.setEditable(false);
			jTable = new JTableX(table_data, column_names) {
				public boolean isCellEditable(int xCell, int yCell) {
					return false;
				}
			};

			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jScrollPane.getViewport().add(jTable);
		}

// buttons panel initialise
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		getContentPane().add(jPanel,BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

		jPanel_Buttons=new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
			jButton_Ok=new JButton(lang.syn_for("Ok"));
		jButton_Cancel=new JButton(lang.syn_for("Cancel"));
		jPanel_Buttons.add(jButton_Ok);
		jPanel_Buttons.add(jButton_Cancel);
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

// local actionListeners
		jButton_Ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Ok_actionPerformed(e);
			}
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Cancel_actionPerformed(e);
			}
		});
		// Set last in init, so res is 0 until a save succeeds.
		res=0;
	}
	private void jButton_Ok_actionPerformed(ActionEvent e) {
		if (jTextField_GroupID.getText().length()==0) {
			log.log(2,lang.syn_for("Group ID is empty"));
			jTextField_GroupID.requestFocus();
			return;
		}
		int group_id=0;
		try {
			group_id=Integer.parseInt(jTextField_GroupID.getText());
			// Zero passes this check; only negative IDs are rejected.
			if (group_id<0) throw new Exception("ID is negative");
		}
		catch (Exception ex) {
			log.log(1,lang.syn_for("Error ID format")+":"+ex.getMessage());
			return;
		}
		if (jTextField_GroupName.getText().length()==0) {
			log.log(2,lang.syn_for("Group name is empty"));
			jTextField_GroupName.requestFocus();
			return;
		}
		try {
			// Edit mode calls function 9218, and any other mode calls 9217; both take the ID
			// followed by the name.
			if (show_mode==1) urfa.call(9218);
			else urfa.call(9217);
			urfa.putInt(group_id);
			urfa.putString(jTextField_GroupName.getText());
			urfa.send();
			urfa.end_call();
		} catch (Exception ex) {
			log.log(0,ex.getMessage());
			res=0;
			return;
		}

		res=1;
		setVisible(false);
		dispose();
	}
	// exit...
	private void jButton_Cancel_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
	/**
	 * The label gets a copy of gbc with width 1, no horizontal weight and small insets, so only
	 * the component uses gbc's width and stretch; a null component is replaced by an empty label.
	 */
	private void addLabeledComponentToGBL(String name,Component c, GridBagLayout gbl,GridBagConstraints gbc,Container target) {
		JLabel l=new JLabel(name);
		GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
		gbcLabel.insets=new Insets(2,2,2,0);
		gbcLabel.gridwidth=1;
		gbcLabel.weightx=0;
		if (c==null) c=new JLabel("");
		gbl.setConstraints(l,gbcLabel);
		target.add(l);
		gbl.setConstraints(c,gbc);
		target.add(c);
	}
	/**
	 * Reports the fixed insets given at construction as its insets.
	 */
	static class InsetPanel extends JPanel {
		Insets i;
		private final Dialog_AddGroup owner;

		InsetPanel(Dialog_AddGroup owner, Insets i) {
			this.owner = owner;
			this.i=i;
		}
		public Insets getInsets() { return i; }
	}
}
