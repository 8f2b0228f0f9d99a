/*
 * Shows a modal checkbox dialog for picking poles from a name-to-code map and records the picks in
 * public vectors for the caller. The constructor re-keys the map by translated name, then builds
 * the grid through addPolesData and chbPolesAdd. It then centres and shows the dialog, so
 * construction returns only after Ok or Cancel closes it. Each checkbox listener keeps
 * polesListCode and polesListName in step with the box state, starting from the codes passed in
 * selectedCodes. Callers check isReady to tell Ok from Cancel before using the lists.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Dialog_SelectPole extends JDialog {
    private JPanel jPanel;

    private Language lang;

    private JButton jButton_Ok;
    private JButton jButton_Cancel;

    /**
     * Size of the spacer rigid area; its 250-pixel width also sets a minimum width for the poles
     * panel.
     */
    private final static Dimension vskip = new Dimension(250, 10);

    /**
     * Set true only by the Ok button. The lists below change as boxes are clicked even if the
     * dialog is then cancelled, so callers test this first.
     */
    public boolean isReady = false;
    
    private TreeMap    poles;
    /**
     * Codes of the checked poles: pre-selected ones first in map order, then later clicks in click
     * order. polesListName holds the matching display names at the same positions.
     */
    public Vector      polesListCode = new Vector();
    public Vector      polesListName = new Vector();
    public Vector      selectedCodes;
    
    
    GridBagLayout            gbl = new GridBagLayout();
    GridBagConstraints       gbc = new GridBagConstraints();

    public Dialog_SelectPole(JFrameX parent, Language lang, TreeMap poles, Vector selectedCodes) {
        super(parent, true);
        setSize(250, 200);
        setResizable(false);
        this.lang = lang;
        // Keys become translated names, so the boxes appear in alphabetical order of their labels.
        this.poles = getSortedPoles(poles, lang);
        this.selectedCodes = selectedCodes;
        // A null list is replaced so that chbPolesAdd can call contains on it without a check.
        if(this.selectedCodes == null || this.selectedCodes.isEmpty()){
            this.selectedCodes = new Vector();
        }

        this.jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Select poles")));

        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        jPanel.setLayout(gbl);
        gbc.gridwidth = GridBagConstraints.REMAINDER; // last in row
        // The spacer takes a whole row, so the checkboxes start on the next grid row.
        addLabeledComponentToGBL("", Box.createRigidArea(vskip), gbl, gbc, jPanel);
        
        gbc.gridwidth = 1;
        JPanel jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("Ok"));
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jButton_Cancel);
        // Runs after jPanel and gbl are set up, because each checkbox goes into that grid using
        // the shared gbc.
        addPolesData();
        
        // BoxLayout stacks the panels top to bottom in add order: poles first, buttons below.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

        jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed(e);
            }
        });
        jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_Cancel_actionPerformed(e);
            }
        });

        // pack replaces the earlier setSize with the size the content needs. Centring uses that
        // packed size; for example, a 300x200 dialog on a 1920x1080 screen is placed at (810,
        // 440).
        pack();
        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = getSize();
        setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        show();
    }

    void jButton_Ok_actionPerformed(ActionEvent e) {
        this.isReady = true;
        setVisible(false);
        dispose();
    }
    
    void jButton_Cancel_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

    /**
     * Builds a new map with the translated name as key and the same code as value. If two names
     * translate alike, the later entry in iteration order overwrites the earlier one.
     */
    private TreeMap getSortedPoles(TreeMap poles,  Language lang){
        TreeMap sortedMap = new TreeMap();
        Set polesSet = poles.entrySet();
        Iterator iter = polesSet.iterator();
        while(iter.hasNext()){
            Map.Entry me = (Map.Entry)iter.next();
            sortedMap.put(lang.syn_for((String)me.getKey()), (Integer)me.getValue());
        }
        return sortedMap;
    }
    
    private void addPolesData(){
        Set polesSet = poles.entrySet();
        Iterator iter = polesSet.iterator();
        // Counts boxes in the current row. After two boxes of width 1, the third gets REMAINDER
        // and resets the count, giving three boxes per row.
        int i=0;
        while(iter.hasNext()){
            Map.Entry me = (Map.Entry)iter.next();
            // Example: code 4 or 22 gets a box, code 27 is skipped, and code 41 gets a box.
            int code = ((Integer)me.getValue()).intValue();
            // codes 40 and 41 are always offered, the other listed codes are skipped
            if(code!=40 &&
                code!=41 &&
              ((code>=1 && code<=3) ||
               (code==5)            ||
               (code==20)           ||
               (code>26)))
                continue;
            if(i==2){
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                i=0;
            } else {
                gbc.gridwidth = 1;
                i++;
            }
            // Each call puts an empty label cell before the box, so a full row holds three
            // label-and-box pairs.
            addLabeledComponentToGBL("", chbPolesAdd((String)me.getKey(),(Integer)me.getValue(),selectedCodes), gbl, gbc, jPanel);
        }
    }

    /**
     * Creates one box and ticks it if its code is in selectedCodes. Ticked codes are copied into
     * the result lists at once, so pre-selected poles the user never touches still count. Selected
     * codes that get no box are never copied.
     */
    private JCheckBox chbPolesAdd(String name, Integer poleCode, Vector selectedCodes){
        final JCheckBox box = new JCheckBox(name);
        if(selectedCodes.contains(poleCode)){
            box.setSelected(true);
            polesListCode.add(poleCode);
            polesListName.add(name);
        }else
            box.setSelected(false);
        final String name_ = name;
        final Integer poleCode_ = poleCode;
        ActionListener listener = new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                if (box.isSelected()){
                    polesListCode.add(poleCode_);
                    polesListName.add(name_);
                } else {
                    // The Integer argument makes Vector pick remove(Object), removing the first
                    // equal code rather than the element at an index.
                    polesListCode.remove(poleCode_);
                    polesListName.remove(name_);
                }
            }
        };
        box.addActionListener(listener);
        return box;
    }
    
    private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl,
            GridBagConstraints gbc, Container target) {
        JLabel l = new JLabel(name);
        // The clone keeps the label settings out of the caller's gbc, which is reused for the
        // component and for later rows.
        GridBagConstraints gbcLabel = (GridBagConstraints) gbc.clone();
        gbcLabel.insets = new Insets(2, 2, 2, 0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx = 0;
        // An empty label stands in for a null component, so each call still fills two cells.
        if (c == null){
            c = new JLabel("");
        }
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
    }
}
