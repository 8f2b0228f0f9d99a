/*
 * Builds a dialog for writing a message with recipient, subject, body and a "for all" flag, and
 * sends it to the server in one URFA call on Ok. message_info is read by position: element 0 is
 * the recipient as a numeric string, and elements 1 and 2 are the subject and body. A nonzero
 * recipient prefills all three fields and locks the recipient field. The checkbox listener copies
 * its state into is_for_all as 0 or 1, and Ok sends that value last.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Dialog_AddMessage extends JDialog {

	

    /**
     * Makes the panel report fixed insets, so its rows sit 10 pixels inside the titled border.
     */
    static class InsetPanel extends JPanel 
    {
        Insets i;
		private final Dialog_AddMessage owner;

		InsetPanel(Dialog_AddMessage owner, Insets i) 
        {
			this.owner = owner;
		    this.i = i;
		    }

        public Insets getInsets() { return i; }
    }

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JTextField jTo;
    private JTextField jSubject;
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
    /**
     * Element 0 of message_info. It must be a String, or the constructor's cast throws before init
     * runs. It must also parse as an int, or Integer.valueOf in init throws and the rest of the
     * form is never built.
     */
    private String to;
    private Vector message_info;
    /**
     * Set to 0 by init, to 1 after a successful send and to -1 after a failed call.
     */
    public int res;
    private JTextArea jBody;
    private JScrollPane scrollpane;
    private JCheckBox jIsFoAll;
    /**
     * Starts at 0 to match the unchecked box, and the checkbox listener keeps the two in step.
     */
    private int is_for_all = 0;

    private static final Dimension vskip = new Dimension(250, 10);
    private static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM); 

    public Dialog_AddMessage(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, Vector message_info ) 
    {
        super(frame, title, modal);
        setSize(400, 300);
        setResizable(false);
        this.lang = lang;
        this.urfa = urfa;
        this.message_info = message_info;
        this.to = (String)message_info.elementAt(0);
        // The logger is created before the try block so the catch can report failures from init.
        log = new Logger(this);
        try
        {
            init();
            pack();
        }
        catch (Exception ex)
        {
            log.log(0, "Error add/edit message: "+ex.getMessage() );
        }
    }

    private void init() throws Exception 
    {
        Insets insets = new Insets(10, 10, 10, 10);
        jPanel = new InsetPanel( this, insets );
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("New message")));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0d;
        gbc.insets = new Insets(0, 0, 0 ,0);
        jPanel.setLayout(gbl);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

        gbc.gridwidth = 1;
        jTo = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The parsed Integer is unboxed for the comparison. Example: "15" shows 15 in a disabled
        // To field; "0" leaves it blank and editable.
        if (Integer.valueOf(to) != 0)
        {
            jTo.setText((String)message_info.elementAt(0));
            jTo.setEnabled(false);
        }
        addLabeledComponentToGBL(lang.syn_for("To"),jTo,gbl,gbc,jPanel);

        gbc.gridwidth = 1;
        jSubject = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Elements 1 and 2 are read only for a nonzero recipient, so a vector for a new message
        // may hold just element 0.
        if (Integer.valueOf(to) != 0) jSubject.setText((String)message_info.elementAt(1));
        addLabeledComponentToGBL(lang.syn_for("Subject"),jSubject,gbl,gbc,jPanel);

        // 8 rows by 40 columns sets the body's preferred size; the scroll pane handles longer
        // text.
        jBody = new JTextArea(8,40);
        JScrollPane scrollpane = new JScrollPane( jBody );
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        if (Integer.valueOf(to) != 0) jBody.setText((String)message_info.elementAt(2));
        addLabeledComponentToGBL(lang.syn_for("Message"),scrollpane,gbl,gbc,jPanel);

        jIsFoAll = new JCheckBox(lang.syn_for("For all"));
        // An empty label puts the checkbox in the field column, under the text fields.
        addLabeledComponentToGBL("",jIsFoAll,gbl,gbc,jPanel);
        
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

        jIsFoAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (jIsFoAll.isSelected()) is_for_all = 1;
                else
                    is_for_all = 0;
                System.out.println ("is_for_all = "+is_for_all);
            }
        });

        res = 0;
    }
   
    /**
     * The label gets a copy of the constraints with width 1, weight 0 and small insets, so it
     * keeps its natural width. The component keeps the caller's constraints and fills the rest of
     * the row. A null component becomes an empty label.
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

    private void jButton_Ok_actionPerformed(ActionEvent e)
    {
        // To, Subject and Body are checked in that order; the first empty one gets focus and a
        // level-2 log message, and nothing is sent.
        if (jTo.getText().length() == 0)
        {
            log.log(2, "To field is empty" );
            jTo.requestFocus();
            return;
        }
        // This local reads the To field, so an editable recipient typed by the user is what gets
        // sent, not the value from message_info.
        String to = new String(jTo.getText());

        if (jSubject.getText().length() == 0)
        {
            log.log(2, "Subject is empty" );
            jSubject.requestFocus();
            return;
        }
        String subject = new String(jSubject.getText());

        if (jBody.getText().length() == 0)
        {
            log.log(2, "Messgae body is empty" );
            jBody.requestFocus();
            return;
        }
        String body = new String(jBody.getText());
        
        try
        {
            // Parameter order on the wire: recipient int, subject, body, then the for-all flag as
            // an int.
            urfa.call(20481);
            // The text is trimmed before parsing, so " 15 " sends 15. Non-numeric text throws
            // NumberFormatException inside the try, which ends in res -1 with the dialog still
            // open.
            urfa.putInt(Integer.parseInt(to.trim()));
            urfa.putString(subject);
            urfa.putString(body);
            urfa.putInt(is_for_all);
            urfa.send();
            urfa.end_call();
        }
        catch(Exception ex)
        {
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
     * Cancel leaves res unchanged: 0, or -1 if an earlier Ok failed.
     */
    private void jButton_Cancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }
}
