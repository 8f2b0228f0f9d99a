/*
 * Shows an about box. init lays out a titled panel of text labels in a one-column grid, including
 * the version and build from Common. Below it sits a row with a single Ok button that hides and
 * disposes the dialog. Errors from init are printed rather than thrown, and res is set to 0.
 */
package com.evtaro.common;

import com.evtaro.urfa.URFAClient;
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
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Provides dialog about
 */
 
public class Dialog_About extends JDialog {
	private Language lang;
   	private URFAClient urfa;
	private Logger log;

	// Элементы дизайна
	private JPanel jPanel;
	private JLabel label;
	private JTextField jTextField_Variable;
	private JTextField jTextField_Value;
	private JPanel jPanel_Buttons;
	private JButton jButton_Ok,jButton_Cancel;
	/**
	 * Size of the spacer row that opens the grid; its 250 width also sets a minimum width for the
	 * panel.
	 */
	private static final Dimension vskip = new Dimension(250, 10);

	private static final DateFormat dformat=
			DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	public  int 	res;

	/**
	 * The fixed 400x300 size is replaced by pack, which sizes the dialog to its contents; pack is
	 * skipped if init throws.
	 */
	public  Dialog_About(JFrameX frame, Language lang, URFAClient urfa) {
		super(frame,lang.syn_for("About"));
		setSize(400, 300);
		setResizable(false);
		this.lang=lang;
	        this.urfa=urfa;
		try {
			init();
			pack();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() throws Exception {
		this.log=new Logger(this);
		// Оформление
		Insets insets=new Insets(10,10,10,10);
		jPanel=new InsetPanel(insets);
		jPanel.setBorder(BorderFactory.createTitledBorder(""));
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		// Each label fills its grid cell in both directions.
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=1; // Заполнитель по ширине на все - иначе диалог перцентруется
		gbc.insets=new Insets(0,0,0,0); // Значения по умочанию
		jPanel.setLayout(gbl);
		// Разделитель
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		addComponentToGBL(Box.createRigidArea(vskip), gbl, gbc, jPanel);
		gbc.gridwidth=GridBagConstraints.RELATIVE;
		label=new JLabel("Corvane UTM Administration utility.");
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		addComponentToGBL(label, gbl, gbc, jPanel);

		label=new JLabel(
                        "Version "+Common.java_version+". Build "+Common.build_num+"."
                );
                gbc.gridwidth=GridBagConstraints.REMAINDER;
                addComponentToGBL(label, gbl, gbc, jPanel);

		label=new JLabel("Copyright (c) 2001-2005 Corvane Inc.");
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		addComponentToGBL(label, gbl, gbc, jPanel);
		label=new JLabel("http://www.corvane.example");
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		addComponentToGBL(label, gbl, gbc, jPanel);
		// Добавление основной панели
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		// The content pane uses a vertical BoxLayout, so the panel, spacer, buttons and spacer
		// stack top to bottom in the order they are added.
		getContentPane().add(jPanel,BorderLayout.NORTH);
		// Разделитель
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		// Панель с кнопками
		jPanel_Buttons=new JPanel();
		jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
		jButton_Ok=new JButton(lang.syn_for("Ok"));
		jPanel_Buttons.add(jButton_Ok);
		getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
		// Разделитель
		getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
		jButton_Ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_Ok_actionPerformed(e);
			}
		});
		res=0;
	}

    /**
     * Registers the constraints for c before adding it; GridBagLayout copies gbc, so the caller
     * can change it for the next component.
     */
    private void addComponentToGBL(Component c, GridBagLayout gbl,
                                          GridBagConstraints gbc,
                                          Container target)
    {
        gbl.setConstraints(c, gbc);
        target.add(c);
    }
	/**
	 * Closing hides the dialog and then releases its native resources.
	 */
	private void jButton_Ok_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
	
	/**
	 * A panel whose reported insets are the fixed value given at construction, giving the grid a
	 * 10-pixel margin on each side.
	 */
	static class InsetPanel extends JPanel{
		Insets i;
		
		InsetPanel(Insets i){
			super();
			this.i = i;
		}
		
		public Insets getInsets(){
			return i;
		}
	}
}
