/*
 * Shows a small window for adding or editing one technical parameter of a user, then hands the
 * entered values to the owning Tab_TechParams. The constructor reads type and service-link lists
 * from data_for_add and fills either combo boxes (show_mode 1) or read-only fields from
 * data_for_edit (any other mode), then centres the window. The main button validates the value,
 * packs the fields into a Vector and calls parent.add_techparam or parent.save_techparam. A
 * nonzero result colours the value field red and keeps the window open; otherwise the parent is
 * refreshed and the window disposed.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Dialog_UserInfo_Techparams extends JFrameX
{
    private JPanel jPanel;
    private Language lang;
	Container contentPane = getContentPane();

	private JComboBox  selType;
	private JComboBox  selSlink;
	private JTextField textType;
	private JTextField textSlink;
	private JTextField textValue;
	private JTextField textRegDate;
	private Date dateRegDate;
	private JTextField textPasswd;

	private JButton jButton_Add;
	private JButton jButton_Cancel;

	/**
	 * The width of 250 sets a minimum width for the form, since the spacer sits alone on the first
	 * grid row; the height of 10 is the gap under the titled border.
	 */
	private static final Dimension vskip = new Dimension(250,10);

	/**
	 * Set true at the end of the constructor only when vecSlink is non-empty, and again after a
	 * successful add or save; whyNotReady holds the message for the false case.
	 */
	public boolean isReady=false;
	public String  whyNotReady="The user has no service linked";
	private Logger log;
	private Tab_TechParams parent;
	private URFAClient urfa;

	/**
	 * 1 selects add mode (combo boxes and the current date); every other value takes the edit
	 * path, which reads data_for_edit.
	 */
	private int show_mode;

	private int uid;
	/**
	 * Read by index in edit mode: 0 type id, 1 user id, 2 type name, 3 value, 4 registration Date,
	 * 5 service-link id, 7 password; the ids are strings parsed with new Integer, so a non-numeric
	 * one throws NumberFormatException.
	 */
	private Vector data_for_edit;
	/**
	 * Element 0 is the list of type rows and element 1 the list of service-link rows; both must be
	 * present even in edit mode, because the constructor reads them before checking show_mode.
	 */
	private Vector data_for_add;

	private Vector vecType;
	private Vector vecSlink;

	private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.DEFAULT);

	public Dialog_UserInfo_Techparams(Tab_TechParams parent,JFrameX parent_frame,Language lang,URFAClient urfa,int uid,Vector data_for_edit,Vector data_for_add,int show_mode,String title)
	{
		super(parent_frame,lang.syn_for(title));
		setSize(300,200);
		setResizable(false);
		this.lang = lang;
		this.parent = parent;
		this.urfa = urfa;
		this.uid = uid;
		this.data_for_edit = data_for_edit;
		this.data_for_add  = data_for_add;
		this.show_mode = show_mode;

		log = new Logger(this);

		// Both lists must be loaded before the form is built: the add branch fills the combos from
		// them and the edit branch looks up the link name in vecSlink.
		get__vec_slink();
		get__vec_type();

		Insets insets15 = new Insets(10, 10, 10, 10);
		jPanel = new JPanel();
		// show_mode: 1 - add, 0 - edit
		if( show_mode == 1 )
			jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Add tech param")));
		else
			jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Edit tech param")));

		GridBagLayout      gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill   = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);

		jPanel.setLayout(gbl);

		//gap from top border
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
		gbc.gridwidth = 1;

		//type
		if( show_mode == 1 )
		{
			selType = new JComboBox();
			int sz_sel = vecType.size();
			for( int i=0;i<sz_sel;i++ )
			{
				// Each type row holds its Integer id at 0 and its display name at 1; only the name
				// goes into the combo, and get_selected_type maps it back to the id.
				Vector row = (Vector)vecType.get(i);
				selType.addItem( (String)row.get(1) );
			}
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Type"),selType,gbl,gbc,jPanel);
			gbc.gridwidth = 1;
			//service link
			selSlink = new JComboBox();
			sz_sel = vecSlink.size();
			for( int i=0;i<sz_sel;i++ )
			{
				Vector row = (Vector)vecSlink.get(i);
				// Link entries show the name plus the id, so a row (7, "inet") appears as "inet
				// [7]".
				String name = (String)row.get(1) + " ["+String.valueOf((Integer)row.get(0))+"]";
				selSlink.addItem( name );
			}
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Slink_ID"),selSlink,gbl,gbc,jPanel);
			gbc.gridwidth = 1;
		}
		else //edit
		{
			textType = new JTextField();
			textType.setText( (String)data_for_edit.get(2) );
			textType.setEditable(false);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Type"),textType,gbl,gbc,jPanel);
			gbc.gridwidth = 1;
			//service link
			textSlink = new JTextField();
			int sz = vecSlink.size();
			for( int i=0;i<sz;i++ )
			{
				// Matches the row whose Integer id equals the link id from data_for_edit. The loop
				// does not break, so with duplicate ids the last match's element 2 is shown; with
				// no match the field stays empty.
				if( ((Integer)((Vector)vecSlink.get(i)).get(0)).intValue() == (new Integer( (String)data_for_edit.get(5))).intValue() )
					textSlink.setText((String)((Vector)vecSlink.get(i)).get(2));
			}

			textSlink.setEditable(false);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			addLabeledComponentToGBL(lang.syn_for("Slink_ID"),textSlink,gbl,gbc,jPanel);
			gbc.gridwidth = 1;
		}

		//value
		textValue = new JTextField();
		// A null cursor makes the field inherit its container's cursor.
		textValue.setCursor(null);
		if( show_mode == 0 )
			textValue.setText( (String)data_for_edit.get(3) );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Value"),textValue,gbl,gbc,jPanel);
		gbc.gridwidth = 1;
		//password
		textPasswd = new JTextField();
		textPasswd.setCursor(null);
		if( show_mode == 0 )
			textPasswd.setText( (String)data_for_edit.get(7) );
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Password"),textPasswd,gbl,gbc,jPanel);
        gbc.gridwidth = 1;
		//dat_reg
		dateRegDate = Calendar.getInstance().getTime();
		textRegDate = new JTextField();
		textRegDate.setCursor(null);
		textRegDate.setEditable(false);
		if( show_mode == 1 )
			textRegDate.setText( dformat.format( dateRegDate ) );
		else
			textRegDate.setText( dformat.format( (Date)data_for_edit.get(4) ) );
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addLabeledComponentToGBL(lang.syn_for("Created on"),textRegDate,gbl,gbc,jPanel);
		gbc.gridwidth = 1;

		//add: jpanel
		JPanel jPanel_Buttons = new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
		if( show_mode == 1 )
			jButton_Add = new JButton(lang.syn_for("Add"));
		else
			jButton_Add = new JButton(lang.syn_for("Save"));
		jButton_Cancel = new JButton(lang.syn_for("Cancel"));

		jPanel_Buttons.add(jButton_Add);
		jPanel_Buttons.add(jButton_Cancel);
		jPanel_Buttons.setEnabled(false);

		//merge: jpanel&jpanel_buttons
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		getContentPane().add(jPanel, BorderLayout.NORTH);
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

		//add listeners
		jButton_Add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Add_actionPerformed(e);
			}
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Cancel_actionPerformed(e);
			}
		});
		// Clears the red error colour left by a failed add or save as soon as the user returns to
		// the value field.
		textValue.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				textValue.setBackground(Color.white);
			}
			public void focusLost(FocusEvent e) {
			}
		});

		//pack & move to center of screen
		this.pack();
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size    = this.getSize();
		this.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);

		//make decision about show or not show
		if( vecSlink.size() != 0 )
			isReady = true;
	}

	void jButton_Add_actionPerformed(ActionEvent e)
	{
		// Nothing is sent when the value is empty; validateData has already shown the error and
		// moved focus.
		if( validateData() )
		{
			if( show_mode == 1 )
			{
				// The add vector holds type id, link id, value, date and password, in that order;
				// get_selected_type and get_selected_slink return -1 when the chosen text matches
				// no row.
				Vector new_param = new Vector();
				// type_id
				new_param.add( get_selected_type((String)selType.getSelectedItem()) );
				// slink_id
				new_param.add( get_selected_slink(((String)selSlink.getSelectedItem())) );
				// value
				new_param.add( textValue.getText() );
				// registered_on
				new_param.add( dateRegDate );
				// passwd
				new_param.add( textPasswd.getText() );
				// A nonzero result from the parent means failure: the field turns red and the
				// window stays open for correction.
				if( parent.add_techparam( new_param )!=0 )
				{
					textValue.setBackground(Color.red);
					return;
				}
			}
			else //edit
			{
				// The edit vector is ordered differently from the add one: user id, link id, type
				// id, value, date, password, with the ids parsed from the strings in
				// data_for_edit.
				Vector save_param = new Vector();
				// user_id
				save_param.add( new Integer( (String)data_for_edit.get(1) ) );
				// slink_id
				save_param.add( new Integer( (String)data_for_edit.get(5) ) );
				// type
				save_param.add( new Integer( (String)data_for_edit.get(0) ) );
				// value
				save_param.add( textValue.getText() );
				// registered_on
				save_param.add( (Date)data_for_edit.get(4) );
				// passwd
				save_param.add( textPasswd.getText() );
				if( parent.save_techparam( save_param )!=0 )
				{
					textValue.setBackground(Color.red);
					return;
				}
			}
			// Reached only after the add or save has returned 0.
			parent.IFC__refresh();
			isReady = true;
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Closes without calling the parent, so nothing is added or saved and isReady keeps its
	 * constructor value.
	 */
	void jButton_Cancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Checks only that the value is non-empty; the password may be blank.
	 */
	boolean validateData()
	{
		//value
		if( textValue.getText().length()==0 )
		{
			JOptionPane.showMessageDialog(this,"ERROR: Not set 'VALUE'!");
			textValue.requestFocus();
			return false;
		}
		return true;
	}

	private void get__vec_type()
	{
		vecType = (Vector)data_for_add.get(0);
	}

	/**
	 * Linear search by display name. Returns the id of the first row whose element 1 equals sel,
	 * or -1 when none does, which includes a null sel.
	 */
	private Integer get_selected_type(String sel)
	{
		Integer res = new Integer(-1);

		int sz = vecType.size();
		for( int i=0;i<sz;i++ )
		{
			if( ((String)((Vector)vecType.get(i)).get(1)).equals(sel) )
			{
				res = (Integer)((Vector)vecType.get(i)).get(0);
				break;
			}
		}

		return res;
	}

	private void get__vec_slink()
	{
		vecSlink = (Vector)data_for_add.get(1);
	}

	/**
	 * Compares sel against element 2 of each link row and returns the first match's Integer id, or
	 * -1 when no row matches.
	 */
	private Integer get_selected_slink( String sel )
	{
		Integer res = new Integer(-1);

		int sz = vecSlink.size();
		for(int i=0;i<sz;i++ )
			if( ((String)((Vector)vecSlink.get(i)).get(2)).equals( sel ) )
			{
				res = (Integer)((Vector)vecSlink.get(i)).get(0);
				break;
			}
		return res;
	}

	/**
	 * Places a label and a component on the same grid row. The component uses gbc as passed, so
	 * the caller's gridwidth REMAINDER ends the row, and a null component is replaced by an empty
	 * label so the row still has two cells.
	 */
	private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
	{
		JLabel l = new JLabel(name);
		// Cloning keeps the label's width of 1, zero weight and insets out of the caller's gbc,
		// which is reused for every row.
		GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth = 1;
		gbcLabel.weightx = 0;
		if (c == null) c = new JLabel("");
		gbl.setConstraints(l, gbcLabel);
		target.add(l);
		gbl.setConstraints(c, gbc);
		target.add(c);
	}

}
