/*
 * Builds the general-properties panel for a VoIP entry: a name field, a start date, an optional
 * end date and a wrapping comment area, laid out in a two-column GridBag grid placed in the north
 * of the panel. The constructor stores the localization profile and then builds every control, so
 * every label text comes from that profile. The controls are public fields, so the owning dialog
 * fills and reads their values directly. The end-date combo starts disabled and is switched on and
 * off only by the "Expires on" checkbox's action listener.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.DateComboBox;
import com.evtaro.common.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Панель общих свойств VoIP
 */
public class DlgVoIPProperties_PanelGeneral extends JPanel {
    /**
     * Localization profile; it must be set before initComponents runs, because every caption is
     * looked up through it.
     */
    private Language      lang;
    
    public JPanel         jMainPanel;
    public JLabel         jLabelName;
    public JTextField     jTextFieldName;
    public JSeparator     jSeparatorValidTime;
    public JLabel         jLabelBegin;
    public DateComboBox   jComboBoxBegin;
    public JCheckBox      jCheckBoxEnd;
    public DateComboBox   jComboBoxEnd;
    public JSeparator     jSeparatorComment;
    public JLabel         jLabelComment;
    public JScrollPane    jScrollPaneComment;
    public JTextArea      jTextAreaComment;
    
    /** 
     * Конструктор панели общих свойств VoIP
     * 
     * @param _lang профайл локализации
     */
    public DlgVoIPProperties_PanelGeneral(Language _lang) {
        // Assigned before initComponents so the lang.syn_for calls there do not see a null
        // profile.
        lang = _lang;
        initComponents();
    }

    private void initComponents() {

        jMainPanel = new JPanel ();
        jLabelName = new JLabel ();
        jTextFieldName = new JTextField ();
        jSeparatorValidTime = new JSeparator ();
        jLabelBegin = new JLabel ();
        jLabelComment = new JLabel ();
        // The start date defaults to the current date, while the end-date combo is built without a
        // date.
        jComboBoxBegin = new DateComboBox (new Date());
        jCheckBoxEnd = new JCheckBox ();
        // Checkbox off and end combo disabled are set together, because the listener only reacts
        // to later clicks and would not fix a mismatched starting state.
        jCheckBoxEnd.setSelected(false);
        jComboBoxEnd = new DateComboBox ();
        jComboBoxEnd.setEnabled(false);
        jSeparatorComment = new JSeparator ();
        jScrollPaneComment = new JScrollPane ();
        jTextAreaComment = new JTextArea();

        setLayout(new BorderLayout());

        setBorder (BorderFactory.createTitledBorder (lang.syn_for("General")));
        // The panel asks for a fixed 390x370 size; the grid inside is sized by its own preferred
        // widths (350 plus 20 insets on each side).
        setPreferredSize (new Dimension (390, 370));

        jMainPanel.setLayout (new GridBagLayout ());

        // 2 is SwingConstants.LEFT, so the caption sits at the left of its cell.
        jLabelName.setHorizontalAlignment(2);
        jLabelName.setText (lang.syn_for("Name"));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints ();

        gridBagConstraints2.gridwidth = 2;
        // 2 is GridBagConstraints.HORIZONTAL, and a width of 2 stretches the caption across both
        // grid columns.
        gridBagConstraints2.fill = 2;
        gridBagConstraints2.insets = new Insets (20, 20, 0, 20);
        jMainPanel.add (jLabelName, gridBagConstraints2);

        jTextFieldName.setPreferredSize (new Dimension (350, 21));
        // A fresh GridBagConstraints resets every field to its default, so fill, anchor and insets
        // from the previous control do not carry over.
        gridBagConstraints2 = new GridBagConstraints ();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new Insets (0, 20, 0, 20);
        jMainPanel.add (jTextFieldName, gridBagConstraints2);

        jSeparatorValidTime.setPreferredSize (new Dimension (350, 2));
        gridBagConstraints2 = new GridBagConstraints ();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new Insets (10, 0, 10, 0);
        jMainPanel.add (jSeparatorValidTime, gridBagConstraints2);

        jLabelBegin.setText (lang.syn_for("Establish date"));
        gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        // 17 is GridBagConstraints.WEST; the captions in column 0 align left while the combos in
        // column 1 use 13 (EAST) and align right.
        gridBagConstraints2.anchor = 17;
        // The 40-pixel left inset indents this caption past the checkbox below it, which has a
        // 20-pixel inset, so the text lines up with the checkbox's label.
        gridBagConstraints2.insets = new Insets (0, 40, 0, 0);
        jMainPanel.add (jLabelBegin, gridBagConstraints2);


        jComboBoxBegin.setPreferredSize (new Dimension (150, 21));
        gridBagConstraints2 = new GridBagConstraints ();

        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.anchor = 13;
        gridBagConstraints2.insets = new Insets (0, 0, 0, 20);
        jMainPanel.add (jComboBoxBegin, gridBagConstraints2);

        jCheckBoxEnd.setText (lang.syn_for("Expires on"));
        gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.anchor = 17;
        gridBagConstraints2.insets = new Insets (5, 20, 0, 0);
        jMainPanel.add (jCheckBoxEnd, gridBagConstraints2);

        jComboBoxEnd.setPreferredSize (new Dimension (150, 21));
        // The only path that changes the end combo's enabled state after construction.
        jCheckBoxEnd.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent evt) {
                jCheckBoxEndActionPerformed (evt);
            }
        });
        gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.anchor = 13;
        gridBagConstraints2.insets = new Insets (5, 0, 0, 20);
        jMainPanel.add (jComboBoxEnd, gridBagConstraints2);


        jSeparatorComment.setPreferredSize (new Dimension (350, 2));
        gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 5;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new Insets (10, 0, 10, 0);
        jMainPanel.add (jSeparatorComment, gridBagConstraints2);

        jLabelComment.setText (lang.syn_for("Comments"));
        gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.anchor = 17;
        gridBagConstraints2.insets = new Insets (0, 20, 0, 20);
        jMainPanel.add (jLabelComment, gridBagConstraints2);

        
        // 31 is HORIZONTAL_SCROLLBAR_NEVER; together with word wrapping, long comments wrap onto
        // new lines instead of scrolling sideways.
        jScrollPaneComment.setHorizontalScrollBarPolicy (31);
        jScrollPaneComment.setPreferredSize (new Dimension (350, 160));
        jTextAreaComment.setLineWrap(true);
        jTextAreaComment.setWrapStyleWord(true);
        
        jScrollPaneComment.setViewportView(jTextAreaComment);
        gridBagConstraints2 = new GridBagConstraints ();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 7;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new Insets (0, 20, 20, 20);
        jMainPanel.add (jScrollPaneComment, gridBagConstraints2);
        // In the NORTH region the grid keeps its preferred height at the top, and any extra height
        // of the panel is left empty below it.
        add (jMainPanel, BorderLayout.NORTH);

    }

    /**
     * Enables the end-date combo exactly when the checkbox is ticked. setSelected on a checkbox
     * fires no action event, so a caller that ticks it in code must enable jComboBoxEnd as well.
     */
    private void jCheckBoxEndActionPerformed(ActionEvent evt) {
        if (jCheckBoxEnd.isSelected())
            jComboBoxEnd.setEnabled(true);
        else
            jComboBoxEnd.setEnabled(false);
    }

}
