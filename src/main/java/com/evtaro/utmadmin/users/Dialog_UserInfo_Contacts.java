/*
 * Shows a window that edits an existing contact of user uid (show_mode 0) or creates a new one
 * (show_mode 1). In mode 0 the fields are filled from res at indexes 1 to 8. On Ok the input is
 * validated, then a 9-element vector is built in the order id, name, position, contact, email,
 * notice flag, short name, birthday, id_exec_man. That vector is sent through
 * DBA.DBA_user_put_contact, the parent Tab_Contacts is refreshed, and the window hides. The
 * key-account checkbox switches the position between free text and a selection made through
 * Dialog_UC_SelPos. The fields sit in GridBagLayout rows, each with a label column and a field
 * column.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Диалог редактирования информации о контактах.
 *
 */
public class Dialog_UserInfo_Contacts extends JFrameX {
	private JPanel jPanel;
	private Language lang;
	private Logger log;

	Container contentPane = getContentPane();
	
	private JTextField textPerson;
	private JCheckBox checkPosition;
	private JButton jButton_SelPos;
	JTextField textPosition;
	private JTextField textContact;
	private JTextField textEmail;
	private JCheckBox checkEmailNotice;
	private JTextField textPersonShort;
	private JTextField textBDay;
	private JButton jButton_Add;
	private JButton jButton_Cancel;
	/**
	 * A 250x10 spacer placed in the first grid row.
	 */
	private static final Dimension vskip = new Dimension(250, 10);

	private URFAClient urfa;
	private JFrameX parent_frame;
	private Vector res;
	/**
	 * 0 means edit existing data and 1 means enter new data; the constructor and the Ok handler
	 * branch on this value.
	 */
	int show_mode;
	int uid; 
	/**
	 * 0 means the contact is not a key account; it is package-visible, so other code in the
	 * package can also set it.
	 */
	int id_exec_man=0;
	/**
	 * Set to true on Ok and false on Cancel, so callers can tell how the window was closed.
	 */
	public boolean status = false;
	
	Tab_Contacts parent;
	
	/**
	 * Конструктор.
	 * @param parent вкладка контактов, обновляемая после сохранения.
	 * @param parent_frame основной фрейм.
	 * @param lang синхронизатор языка.
	 * @param urfa ссылка на клиента для связи с комплексом.
	 * @param uid идентификатор пользователя.
	 * @param res данные для отображения в полях диалога (используется для редактирования).
	 * @param show_md режим редактирования (0 - редактирование существующих данных, 1 - ввод новых данных)
	 * @param title заголовок диалога.
	 */
	public Dialog_UserInfo_Contacts(Tab_Contacts parent, JFrameX parent_frame, Language lang, URFAClient urfa, int uid, Vector res,
			int show_md, String title) 
	{
		
		super(parent_frame, lang.syn_for(title) );
		
		this.parent_frame = parent_frame;
		
		this.parent = parent;
		setSize(300, 200);
		setResizable(false);
		this.lang = lang;
		show_mode = show_md;
		// Only edit mode keeps the given vector; in mode 1 res stays null until Ok builds a new
		// one.
		if(show_mode == 0)
			this.res = res;
		this.uid = uid;
		this.urfa = urfa;

		log = new Logger(this);
		
		Insets lineIns = new Insets(10,10,10,10);
		
		
		jPanel = new JPanel();
		// Both modes get the same titled border; any other mode value leaves the panel without a
		// border.
		if (show_mode == 0)
			jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for(title)));
		else
			if (show_mode == 1)
			jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for(title)));
		
			GridBagLayout gbl = new GridBagLayout();
		    GridBagConstraints gbc = new GridBagConstraints();
		    
		    gbc.fill = GridBagConstraints.BOTH;
		    gbc.anchor = GridBagConstraints.WEST;
		    gbc.weightx = 1D;
		    
		    gbc.gridx = 0;
		    gbc.gridy = 0;
		    gbc.insets = new Insets(0,0,0,0);
		    jPanel.setLayout(gbl);
		    
		    // The first row used is gridy 1. The helper gives the rigid spacer an empty label,
		    // because "" is not null.
		    ++gbc.gridy;
		    
		    addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
		   
		    gbc.gridwidth = 1;	// одна ячейка
		    textPerson = new javax.swing.JFormattedTextField();
	        textPerson.setCursor(null);
	        ++gbc.gridy;    
	        addLabeledComponentToGBL(lang.syn_for("Person's name"), textPerson, gbl, gbc, jPanel);
	        
	        gbc.gridwidth = 1;	// одна ячейка
	        // NONE keeps the checkbox-and-button panel at its preferred size; BOTH is restored for
	        // the next row.
	        gbc.fill = GridBagConstraints.NONE; 
	        checkPosition = new JCheckBox();
	        jButton_SelPos = new JButton(lang.syn_for("Select position"));
	        // The button stays disabled until the key-account checkbox is checked.
	        jButton_SelPos.setEnabled(false);	
	        JPanel panel = new JPanel();
	        panel.add(checkPosition);
	        panel.add(jButton_SelPos);

	        ++gbc.gridy;    
	        addLabeledComponentToGBL(lang.syn_for("Is key-account"), panel, gbl, gbc, jPanel);
	        
	        gbc.fill = GridBagConstraints.BOTH; 
	        gbc.gridx = 0;
	        ++gbc.gridy;
	        textPosition = new javax.swing.JFormattedTextField();
	        textPosition.setCursor(null);          
	        addLabeledComponentToGBL(lang.syn_for("Position"), textPosition, gbl, gbc, jPanel);
	        
	        gbc.gridwidth = 1;	// одна ячейка
	        
	        textContact = new javax.swing.JFormattedTextField();
	        textContact.setCursor(null);
			++gbc.gridy;
	        addLabeledComponentToGBL(lang.syn_for("Contact"), textContact, gbl, gbc, jPanel);
	        
	        gbc.gridwidth = 1;	// одна ячейка
	        
	        textEmail = new javax.swing.JFormattedTextField();
	        textEmail.setCursor(null);
			++gbc.gridy;
	        addLabeledComponentToGBL(lang.syn_for("Email"), textEmail, gbl, gbc, jPanel);
	        
	        gbc.gridwidth = 1;	// одна ячейка
	        
	        checkEmailNotice = new JCheckBox();
	        checkEmailNotice.setSelected(true);
	        
			++gbc.gridy;
	        addLabeledComponentToGBL(lang.syn_for("Email notice"), checkEmailNotice, gbl, gbc, jPanel);
	        
	        gbc.gridwidth = 1;	// одна ячейка
	        
	        textPersonShort = new javax.swing.JFormattedTextField();
	        textPersonShort.setCursor(null);
	        
	        ++gbc.gridy;
	        
	        addLabeledComponentToGBL(lang.syn_for("Short person name"), textPersonShort, gbl, gbc, jPanel);
	        gbc.gridwidth = 1;	// одна ячейка
	        
	        textBDay = new javax.swing.JFormattedTextField();
	        textBDay.setCursor(null);
	        
			++gbc.gridy;
	        addLabeledComponentToGBL(lang.syn_for("Birthday"), textBDay, gbl, gbc, jPanel);
	        
	        gbc.gridwidth = 1;	// одна ячейка
	        
	        // Index 0 holds the contact id and is left for the Ok handler. Indexes 5 and 8 must be
	        // numeric, or Integer.valueOf throws NumberFormatException.
	        if (show_mode == 0)     // в режиме редактирования заполняем поля
	        {
	        	textPerson.setText(String.valueOf(res.get(1)));
		        textPosition.setText(String.valueOf(res.get(2)));
		        textContact.setText(String.valueOf(res.get(3)));
		        textEmail.setText(String.valueOf(res.get(4)));
		        // Email notice starts checked, so only an explicit 0 unchecks it.
		        if (Integer.valueOf(String.valueOf(res.get(5))).intValue() == 0) checkEmailNotice.setSelected(false);
		        textPersonShort.setText(String.valueOf(res.get(6)));        
				textBDay.setText(String.valueOf(res.get(7)));        
				// A non-zero value at index 8 marks a key account; it is kept in id_exec_man and
				// the position field is locked.
				if (Integer.valueOf(String.valueOf(res.get(8))).intValue() == 0)
				{
					checkPosition.setSelected(false);
					textPosition.setEditable(true);
				}
				else
				{
					checkPosition.setSelected(true);
					id_exec_man = Integer.valueOf(String.valueOf(res.get(8))).intValue();
					textPosition.setEditable(false);
				}
	        }
	        
	        JPanel jPanel_Buttons = new JPanel();
	        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
	    	jButton_Add = new JButton(lang.syn_for("Ok"));
	    	jButton_Cancel = new JButton(lang.syn_for("Cancel"));
			jPanel_Buttons.add(jButton_Add);
			jPanel_Buttons.add(jButton_Cancel);
			jPanel_Buttons.setEnabled(false);
			
		
		// BoxLayout stacks children in the order they are added: the field panel, a 5-pixel gap,
		// then the buttons. The BorderLayout constraints given to add do not place them.
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
		
		this.getContentPane().add(jPanel, BorderLayout.NORTH);
		
		
		this.getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		this.getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
			
		jButton_Add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_Add_actionPerformed(e);
      }
    });
		
		jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        jButton_Cancel_actionPerformed(e);
	      }
	    });
		
		jButton_SelPos.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        jButton_SelPos_actionPerformed(e);
		      }
		    });
		
		// Toggling either way clears the position text, so text entered in one mode never carries
		// into the other.
		checkPosition.addActionListener(new java.awt.event.ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	if(checkPosition.isSelected())
		    	{
		    		jButton_SelPos.setEnabled(true);
		    		textPosition.setEditable(false);
		    		textPosition.setText("");
		    	}
		    	else
		    	{
		    		jButton_SelPos.setEnabled(false);
		    		textPosition.setEditable(true);
		    		textPosition.setText("");
		    	}
		    	
		      }
		    });
		
		// pack resizes the window to its preferred size, replacing the earlier 300x200.
		pack();
	}
	
	// кнопка Ok
	void jButton_Add_actionPerformed(ActionEvent e)
	{
		if(validateData())
		{
			if (show_mode == 1)
			{
				res = new Vector();
				// A new contact goes out with id "-1" in slot 0.
				res.add("-1");						// ID контакта
				res.add(textPerson.getText());
				// For a key account the position text is sent empty and the id_exec_man slot
				// carries the value.
				if(checkPosition.isSelected()) res.add("");
				else res.add(textPosition.getText());
				res.add(textContact.getText());
				res.add(textEmail.getText());
				if (checkEmailNotice.isSelected())
					res.add("1");
				else
					res.add("0");
				res.add(textPersonShort.getText());
				res.add(textBDay.getText());
				if(checkPosition.isSelected()) res.add(String.valueOf(id_exec_man));   // для ключевого лица - id_exec_man, иначе 0
				else res.add("0");
			}
		
			// In edit mode the original id from res is kept in slot 0. The position text is sent
			// as typed, whatever the checkbox state.
			if (show_mode == 0)
			{
				Vector tmp = new Vector();
				tmp.add(String.valueOf(res.get(0)));
				tmp.add(textPerson.getText());
				tmp.add(textPosition.getText());
				tmp.add(textContact.getText());
				tmp.add(textEmail.getText());
				if (checkEmailNotice.isSelected())
					tmp.add("1");
				else
					tmp.add("0");
				tmp.add(textPersonShort.getText());
				tmp.add(textBDay.getText());
				if(checkPosition.isSelected()) tmp.add(String.valueOf(id_exec_man));   // для ключевого лица - id_exec_man, иначе 0
				else tmp.add("0");
				// Replacing res means a second Ok in edit mode reuses the same id.
				res = tmp; 
			}
			
			// status is set before the save call, so it is true even if DBA_user_put_contact
			// fails.
			status = true;
			DBA.DBA_user_put_contact(log, urfa, uid, res);
			// The parent tab is reloaded only after the contact was sent.
			parent.IFC__refresh();
			// The window is only hidden, not disposed.
			hide();
		}
		
	}
	// кнопка Cancel
	void jButton_Cancel_actionPerformed(ActionEvent e)
	{
		status = false;
		hide();
	}
	
	void jButton_SelPos_actionPerformed(ActionEvent e)
	{
		// The selection dialog is given this window as its owner; no result from it is read here.
		Dialog_UC_SelPos select_pos = new Dialog_UC_SelPos(this, "", lang, this.urfa);
	}
	
	// возвращает true, если атрибуты в норме
	boolean validateData()
	{
		// Checks run in order (full name, short name, email) and stop at the first problem,
		// putting the focus on that field.
		if (textPerson.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "ERROR: Not set 'Person name'!");
			textPerson.requestFocus();
			return false;
		}
		if (textPersonShort.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "ERROR: Not set 'Short person name'!");
			textPersonShort.requestFocus();
			return false;
		}
		// Checking notice with an empty email unchecks notice and blocks this Ok. A second Ok then
		// passes this check, sending the contact with notice set to "0".
		if (checkEmailNotice.isSelected() && (textEmail.getText().length() == 0))
		{
			JOptionPane.showMessageDialog(this, "WARNING: Not set 'Email', Email notice set to FALSE");
			checkEmailNotice.setSelected(false);
			textEmail.requestFocus();
			return false;
		}
		
		return true;
	}
	
	// функции для добавления полей в форму
		private void addLabeledComponentToGBL(String name, Component c,
				GridBagLayout gbl, GridBagConstraints gbc, Container target) {
			// A null name places the component alone in the label column. An empty string still
			// adds an empty label.
			if (name != null) {
				JLabel l = new JLabel(name);
				// The constraints are cloned, so the caller's gbc is not changed by the label or
				// field settings.
				GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();

				gbcLabel.insets = new Insets(2, 2, 2, 0);
				gbcLabel.gridwidth = 1;
				gbcLabel.weightx = 0.;
				gbcLabel.gridx = getX1(gbc.gridx);
				gbl.setConstraints(l, gbcLabel);
				target.add(l);
			}

			GridBagConstraints gbcComp = (GridBagConstraints) gbc.clone();

			gbcComp.insets = new Insets(2, 2, 2, 0);
			gbcComp.gridwidth = 1;
			gbcComp.weightx = 0.;
			if (name == null)
				gbcComp.gridx = getX1(gbc.gridx);
			else
				gbcComp.gridx = getX2(gbc.gridx);
			
			// A null component is replaced by an empty label, so the cell is still taken.
			if (c == null)
				c = new JLabel("");
			

			gbl.setConstraints(c, gbcComp);
			target.add(c);
		}
		
		// по номеру ячейки определяет положение (gridx) подписи
		private int getX1(int x)
		{
			// Maps a logical cell number to the label's grid column: 0 to 0, 1 to 2, 2 to 4. Here
			// gbc.gridx is always 0, so labels use column 0.
			int res = 0;
			if (x == 0) res = 0;
			if (x == 1 || x == 2) res = x + x;
			if (x > 2) res = x + x - 1;
			return res;
		}	
		
		// по номеру ячейки определяет положение (gridx) поля
		private int getX2(int x)
		{
			// Maps a logical cell number to the field's grid column: 0 to 1, 1 to 3, 2 to 5. Here
			// every field lands in column 1, next to its label.
			int res = 0;
			if (x == 0) res = 1;
			if (x == 1 || x == 2) res = x + x + 1;
			if (x > 2) res = x + x;
			return res;
		}
}
