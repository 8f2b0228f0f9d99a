/*
 * Builds a dialog that collects a variable name and a value and sends them to the server in one
 * URFA call. The form is a GridBagLayout panel of labelled rows, stacked above a row of Ok and
 * Cancel buttons. The constructor runs init first, because init creates the text fields the
 * constructor then fills, and calls pack last. Ok checks that both fields are non-empty, picks the
 * function code from id and writes the parameters. Cancel only hides and disposes the dialog.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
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
 * Form for adding (id 0) or editing a variable and value pair on the server; res reports the outcome to the caller.
 */
public class Dialog_EditSetting extends JDialog 
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JTextField jTextField_Variable;
    private JTextField jTextField_Value;
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;

    /**
     * A 250 by 10 rigid area placed as the first row, spacing the form below its titled border and
     * giving the panel a minimum width.
     */
    private static final Dimension vskip = new Dimension(250, 10);
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM); 

    /**
     * Set to 0 by init, to 1 after a successful send and to -1 after a failed call; Cancel leaves
     * it unchanged.
     */
    public int res;
    private int id;

    /**
     * Makes the panel report fixed insets, so its rows sit 10 pixels inside the titled border.
     */
    static class InsetPanel extends JPanel 
    {
        Insets i;
		private final Dialog_EditSetting owner;

		InsetPanel(Dialog_EditSetting owner, Insets i) 
        {
			this.owner = owner;
		    this.i = i;
		    }

        public Insets getInsets() { return i; }
    }

    public Dialog_EditSetting(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, int id, String variable, String value ) 
    {
        super(frame, title, modal);
        setSize(400, 300);
        setResizable(false);
        this.lang = lang;
        this.urfa = urfa;
        this.id = id;
        // Exceptions while building are printed and swallowed, so the constructor returns normally
        // even if init stopped partway.
        try 
        {
            init();
            jTextField_Variable.setText(variable);
            jTextField_Value.setText(value);
            pack();
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }

    private void init() throws Exception 
    {
        // The logger is created here, and the Ok handler depends on it for its validation and
        // error messages.
        log = new Logger(this);
        Insets insets = new Insets(10, 10, 10, 10);
        jPanel = new InsetPanel( this, insets );
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Setting parameters")));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0d;
        gbc.insets = new Insets(0, 0, 0 ,0);
        jPanel.setLayout(gbl);

        // REMAINDER makes the component the last cell in its row, so each label and component pair
        // takes one full row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

        gbc.gridwidth = 1;

        jTextField_Variable = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Variable"),jTextField_Variable,gbl,gbc,jPanel);

        gbc.gridwidth = 1;
        jTextField_Value = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Value"),jTextField_Value,gbl,gbc,jPanel);

        // The content pane uses a vertical BoxLayout, which stacks children in the order they are
        // added: panel, gap, buttons, gap. The BorderLayout constraints passed to add do not place
        // them.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel,BorderLayout.NORTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));

        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));

        jButton_Ok = new JButton(lang.syn_for("Ok"));
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));

        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jButton_Cancel);

        getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
        
        getContentPane().add(Box.createRigidArea(new Dimension(1, 5)));
        
        jButton_Ok.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButton_Ok_actionPerformed(e);
            }
        });
        jButton_Cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_Cancel_actionPerformed(e);
            }
        });
        res = 0;
    }

    /**
     * The label gets a copy of the constraints with width 1, weight 0 and small insets, so it
     * keeps its natural width. The component keeps the caller's constraints and takes the
     * remaining width to the end of the row. A null component is replaced by an empty label so the
     * row still has its second cell.
     */
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
    {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
        gbcLabel.insets = new Insets(2, 2, 2, 0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0d;
        if (c == null) { c = new JLabel(""); }
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }

    private void jButton_Ok_actionPerformed( ActionEvent e )
    {
        // The first empty field gets focus and a level-2 log message, and nothing is sent. Text
        // made only of spaces passes, because the length is checked without trimming.
        if (jTextField_Variable.getText().length() == 0)
        {
            log.log(2, "Variable is empty" );
            jTextField_Variable.requestFocus();
            return;
        }
        String variable = new String(jTextField_Variable.getText());

        if (jTextField_Value.getText().length() == 0)
        {
        log.log(2, "Value is empty" );
        jTextField_Value.requestFocus();
            return;
        }
        String value = new String(jTextField_Value.getText());

        try
        {
            // An edit sends the id first; then variable and value, the order the server reads.
            urfa.call(id == 0 ? 17409 : 17410);
            if (id != 0) urfa.putInt(id);
            urfa.putString(variable);
            urfa.putString(value);
            urfa.send();
            urfa.end_call();
        }
        catch(Exception ex)
        {
          // On failure the dialog stays open with res at -1, so the user can retry or cancel.
          ex.printStackTrace();
          log.log(0, ex.getMessage());
          res = -1;
          return;
        }
        // res is set before dispose, so a caller that reads it once a modal setVisible returns
        // sees 1.
        res = 1;
        setVisible(false);
        dispose();
    }

    /**
     * If an earlier Ok failed, res stays at -1 after Cancel; otherwise it stays at 0.
     */
    private void jButton_Cancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }
}
