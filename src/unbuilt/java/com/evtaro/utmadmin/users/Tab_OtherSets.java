/*
 * Edits a user's remote switch and port, personal currency coefficient and bound currency.
 * __refresh loads two maps through DBA. allStaticSets maps switch and currency names to their
 * Integer ids and fills the combos. allOtherSets holds the user's current values, which set the
 * combo selections and the text fields. Save checks the port and percent, turns the form back into
 * a map under the keys "switch", "currency_coef" and "binded_currency", and sends it through DBA.
 * The Save button stays disabled until a refresh completes.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBA;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Class for creating tab "Other Sets" of user info
 */
public class Tab_OtherSets extends JPanel {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;

    //switch
    private JComboBox jComboSwitch = new JComboBox();
    private JTextField jPortNumber = new JTextField();

    //currency coefficient
    private JPanel jPanel_currCoef;
    private JComboBox jComboPlusMinus = new JComboBox();
    private JTextField jPercent;
    private JLabel lpercent = new JLabel("%");


    //binded currency
    private JComboBox jComboCurrency = new JComboBox();

    /**
     * Keys are "switch" (Vector of switch id and port), "currency_coef" (Double multiplier) and
     * "binded_currency" (Vector with the id at index 0).
     */
    private TreeMap allOtherSets  = new TreeMap();
    /**
     * Keys are "switch" and "binded_currency", each a TreeMap from display name to Integer id.
     * Both refresh and save depend on these.
     */
    private TreeMap allStaticSets = new TreeMap();

    private JButton jSaveButton;
    private JButton jRefreshButton;

    private JFrameX parent_frame;

    private int uid;
    private static final java.awt.Dimension vskip = new java.awt.Dimension(50,10);

    /** Creates new Tab_OtherSets */
    public Tab_OtherSets(JFrameX parent, Language lang, URFAClient urfa, int uid) {
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        parent_frame = parent;
        log = new Logger(this);
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error get other settings for user: " +
                                   ex.getMessage());
        }
    }

    private void init() throws Exception {
        this.setLayout(new BorderLayout(5,5));
        String s = "   ";

        jPanel_down = new JPanel();
        jPanel_up = new JPanel();

        jPanel = new JPanel();
        this.add(jPanel, BorderLayout.CENTER);
        jPanel.setLayout(new BorderLayout(0,0));
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel.add(jPanel_down, BorderLayout.CENTER);


        GridBagLayout gbl = new GridBagLayout();
        jPanel_down.setLayout(gbl);
        jPanel_down.setBorder(BorderFactory.createEtchedBorder());

        // One constraints object is shared by every addToGBL call, so each weight and fill setting
        // stays in force until it is changed again.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;


        //currency coefficient
        jComboPlusMinus.addItem("+");
        jComboPlusMinus.addItem("-");
        jPercent = new JTextField(3);
        jPanel_currCoef = new JPanel();
        jPanel_currCoef.add(new JLabel(s + lang.syn_for("Personal currency coefficient")+ s));
        jPanel_currCoef.add(jComboPlusMinus);
        jPanel_currCoef.add(jPercent);
        jPanel_currCoef.add(lpercent);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // A width of 0 is GridBagConstraints.REMAINDER, so this spacer label takes the rest of row
        // 0.
        addToGBL(new JLabel(s+s), gbc, 0, 0, 0, 1, (Container) jPanel_down);
        addToGBL(new JLabel(s+s+lang.syn_for("Remote switch")+s), gbc, 0, 1, 1, 1, (Container) jPanel_down);
        addToGBL(jComboSwitch, gbc, 1, 1, 2, 1, (Container) jPanel_down);

        addToGBL(new JLabel(s+s+lang.syn_for("Port")+s), gbc, 3, 1, 1, 1, (Container) jPanel_down);
        gbc.weightx = 50.0;
        addToGBL(jPortNumber, gbc, 4, 1, 2, 1, (Container) jPanel_down);

        gbc.weightx = 100.0;
        // This filler at column 10 has weightx 100, so it takes most of the spare width and keeps
        // the fields packed to the left.
        addToGBL(new JLabel(""), gbc, 10, 1, 0, 0, (Container) jPanel_down);


        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // fill NONE keeps the coefficient panel at its preferred size instead of stretching it
        // across the row.
        addToGBL(jPanel_currCoef, gbc, 0, 2, 0, 1, (Container) jPanel_down);
        gbc.weightx = 100.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        addToGBL(new JLabel(""), gbc, 10, 2, 0, 0, (Container) jPanel_down);

        gbc.weightx = 0.0;
        addToGBL(new JLabel(s+s+lang.syn_for("Binded currency")+s), gbc, 0, 4, 1, 1, (Container) jPanel_down);
        gbc.fill = GridBagConstraints.NONE;
        addToGBL(jComboCurrency, gbc, 1, 3, 0, 1, (Container) jPanel_down);
        gbc.weightx = 100.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        addToGBL(new JLabel(""), gbc, 10, 3, 0, 0, (Container) jPanel_down);

        gbc.weighty = 100.0;
        // weighty 100 on this last filler row pushes every row to the top of the panel.
        addToGBL(new JLabel(""), gbc, 0, 10, 0, 0, (Container) jPanel_down);


        jSaveButton = new JButton(lang.syn_for("Save"));
        jPanel_up.add(jSaveButton);
        jRefreshButton = new JButton(lang.syn_for("Refresh"));
        jPanel_up.add(jRefreshButton);

        jSaveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Save_actionPerformed(e);
            }
        });

        jRefreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Refresh_actionPerformed(e);
            }
        });

        // Entering either field clears the red error mark that save_othersets sets on bad input.
        jPortNumber.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                jPortNumber.setBackground(Color.white);
            }
            public void focusLost(FocusEvent e)
            {
            }
        });

        jPercent.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                jPercent.setBackground(Color.white);
            }
            public void focusLost(FocusEvent e)
            {
            }
        });


        // saving stays disabled until the settings have been loaded
        jSaveButton.setEnabled(false);
    }

    private void Button_Save_actionPerformed(ActionEvent e)
    {
        save_othersets();
    }

    private void Button_Refresh_actionPerformed(ActionEvent e)
    {
        __refresh();
    }

    /** Saves the user's remote switch, currency coefficient and binded currency
     */
    public void save_othersets(){
        TreeMap save_othersets = new TreeMap();

        // An empty port leaves the switch out of the saved map altogether.
        if (jPortNumber.getText().length() != 0)
        {
            Vector remote_switch = new Vector();

            // The selected switch name is turned back into its id through allStaticSets. This
            // needs a prior refresh to have filled both the combo and the map.
            remote_switch.add((Integer)((TreeMap)allStaticSets.get("switch")).get((String)jComboSwitch.getSelectedItem()));
            try
            {
                Integer pn = Integer.valueOf(jPortNumber.getText());
                // A negative port, like non-numeric text, marks the field red and aborts the save
                // with nothing sent.
                if (pn.intValue() < 0)
                {
                    jPortNumber.setBackground(Color.red);
                    return;
                }
                remote_switch.add(pn);
            }
            catch (NumberFormatException ex)
            {
                jPortNumber.setBackground(Color.red);
                return;
            }

            save_othersets.put("switch", remote_switch);
        }



        // m is +1 for "+" and -1 for "-".
        int m = 1;
        if (((String)jComboPlusMinus.getSelectedItem()).equals("-")) m =-1;

        try
        {
            // (p/100 + m) * m gives 1 + p/100 for "+" and 1 - p/100 for "-". For example, 15 with
            // "+" is 1.15 and 15 with "-" is 0.85. An empty or non-numeric percent throws and
            // aborts the save.
            Double coef = new Double((Double.valueOf(jPercent.getText()).doubleValue()/100 + 1 * m) * m);
            // The result is negative only for "-" with more than 100 or "+" with less than -100.
            // For example, "-" 150 gives (1.5 - 1) * -1 = -0.5.
            if (coef < 0)
            {
                jPercent.setBackground(Color.red);
                return;
            }
            save_othersets.put("currency_coef", coef);
        }
        catch (NumberFormatException ex)
        {
                jPercent.setBackground(Color.red);
                return;
        }



        // Same name-to-id lookup as for the switch, using the bound currency combo.
        Integer curency_id = (Integer)((TreeMap)allStaticSets.get("binded_currency")).get((String)jComboCurrency.getSelectedItem());
        save_othersets.put("binded_currency", curency_id);

        // The whole map is sent in one call, and only after every check above has passed.
        DBA.DBA_user_save_othersets(log, urfa, (int)uid, save_othersets);
    }


    /** Loads the user's remote switch, currency coefficient and binded currency
     */
    private void upload_othersets(){
        allOtherSets = DBA.DBA_user_upload_othersets(log, urfa, (int)uid);
     }

    /** Loads the available switches and currencies */
    private void upload_staticsets()
    {
        allStaticSets = DBA.DBA_user_upload_staticsets(log, urfa, (int)uid);
    }


     /** Reloads the settings and fills the form */
    private void __refresh()
    {
        // Old values and combo items are cleared first, so a reload never mixes with the previous
        // lists.
        allOtherSets.clear();
        allStaticSets.clear();

        jComboSwitch.removeAllItems();
        jComboCurrency.removeAllItems();


        upload_othersets();
        upload_staticsets();

        // With no static sets loaded, the form stays empty and the Save button is left in its
        // previous state.
        if (allStaticSets.size() == 0) return;

        //fill the switch list
        for (Iterator iter = ((TreeMap)allStaticSets.get("switch")).keySet().iterator(); iter.hasNext(); )
            jComboSwitch.addItem((String)iter.next());

        //fill the currency list
        for (Iterator iter = ((TreeMap)allStaticSets.get("binded_currency")).keySet().iterator(); iter.hasNext(); )
            jComboCurrency.addItem((String)iter.next());



        // Walks the user's stored values and applies each recognised key; any other key is
        // ignored.
        Set allSet = (Set)allOtherSets.entrySet();
        Map.Entry allEnt;
        Iterator allIt = allSet.iterator();
        while (allIt.hasNext())
        {
            allEnt = (Map.Entry)allIt.next();

            if (((String)allEnt.getKey()).equals("switch"))
            {
                Set set = (Set)((TreeMap)allStaticSets.get("switch")).entrySet();
                for (Iterator i = set.iterator(); i.hasNext();)
                {
                    Map.Entry me = (Map.Entry)i.next();
                    // Reverse lookup from the stored id to its display name. If several names
                    // share the id, the last in key order ends up selected.
                    if (me.getValue().equals((Integer)((Vector)allOtherSets.get("switch")).get(0)))
                        jComboSwitch.setSelectedItem(me.getKey());
                }
                // The port is element 1 of the same Vector whose element 0 is the switch id.
                jPortNumber.setText(String.valueOf(((Vector)allOtherSets.get("switch")).get(1)));
            }

            if (((String)allEnt.getKey()).equals("currency_coef"))
            {
                jComboPlusMinus.setSelectedItem("+");
                double percent = ((Double)allOtherSets.get("currency_coef")).doubleValue();
                // A multiplier below 1 is shown as a "-" percentage, so 0.85 gives 100 - 85, about
                // 15. From 1 up it is a "+" percentage, so 1.2 gives 120 - 100 = 20.
                if (percent < 1)
                {
                    jComboPlusMinus.setSelectedItem("-");
                    percent = 100 - 100*percent;
                }
                else if (percent >= 1)
                   percent = 100*percent - 100;

                // The value is rounded to a whole percent, so 1.15 shows as 15.
                jPercent.setText(String.valueOf((int)Math.round(percent)));
            }

            if (((String)allEnt.getKey()).equals("binded_currency"))
            {
                 Set set = (Set)((TreeMap)allStaticSets.get("binded_currency")).entrySet();
                 for (Iterator i = set.iterator(); i.hasNext();)
                {
                    Map.Entry me = (Map.Entry)i.next();
                    if (me.getValue().equals((Integer)((Vector)allOtherSets.get("binded_currency")).get(0)))
                        jComboCurrency.setSelectedItem(me.getKey());
                }

            }
        }

        // Save is enabled only after the form has been filled from loaded data, because
        // save_othersets needs allStaticSets.
        jSaveButton.setEnabled(true);
    }


    public void IFC__refresh()
    {__refresh();}

    /**
     * Sets the grid position and span on the shared gbc, then adds c with it. All other gbc fields
     * keep whatever the caller left there.
     */
    private void addToGBL(Component c, GridBagConstraints gbc, int x, int y, int w, int h, Container target)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        target.add(c, gbc);
    }
}
