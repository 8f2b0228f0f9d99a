/*
 * Builds a tabbed pane that groups seven admin panels, each created with the same URFA client and
 * language; all but the DBAccess panel also get the parent frame. The constructor runs init once,
 * which creates each panel and adds it as a tab whose title comes from the language's syn_for
 * lookup.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.DBAccess_Panel;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.TabPanel_LibList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedPane_Additional extends JTabbedPane {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel contentPane;
    private JFrameX parent_frame;

    private TabPanel_Messages Messages;
    private TabPanel_LibList LibList;
    private TabPanel_Symtab Symtab;
    private TabPanel_Stats Stats;
    private TabPanel_Optim Optim;
    // visual components
    private TabPanel_License License;
    private DBAccess_Panel dbaccessPanel;

    public TabbedPane_Additional(JFrameX parent_frame, Language lang, URFAClient urfa) {
        super();
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        try {
            // Any exception thrown while building panels is printed and swallowed, so the pane
            // still exists but holds only the tabs added before the failure.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and initializes all panel elements
     */
    private void init() throws Exception {
        // Tab order, and so each tab's index, follows the order of these add calls; moving a
        // create-and-add pair changes where that tab appears.
        Messages = new TabPanel_Messages(parent_frame, lang, urfa);
        this.add(Messages, lang.syn_for("Messages"));
        LibList = new TabPanel_LibList(parent_frame, lang, urfa);
        this.add(LibList, lang.syn_for("LibURFA modules"));
        Symtab = new TabPanel_Symtab(parent_frame, lang, urfa);
        this.add(Symtab, lang.syn_for("Symtab"));
        License = new TabPanel_License(parent_frame, lang, urfa);
        this.add(License, lang.syn_for("Licenses"));
        dbaccessPanel = new DBAccess_Panel(urfa, lang);
        this.add(dbaccessPanel, lang.syn_for("DBAccess"));
        Stats = new TabPanel_Stats(parent_frame, lang, urfa);
        this.add(Stats, lang.syn_for("Statistic"));
        Optim = new TabPanel_Optim(parent_frame, lang, urfa);
        this.add(Optim, lang.syn_for("Optimization"));
    }
}
