/*
 * Builds the options window as a tabbed pane with ten settings panels. Each panel gets the shared
 * frame, Language and URFA client, and its tab title is translated through the Language. Tabs
 * appear in the order they are added, so moving an add call moves its tab. The document-templates
 * panel also gets an extra argument of 0 and is held only in a local variable. Any exception
 * during construction is printed, and tabs added before the failure stay in place.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.acts.TabPanel_docTemplates;
import com.evtaro.utmadmin.nas.TabPanel_NAS;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane class that shows all system options and lists of settings
 */

 public class TabbedPane_Options extends JTabbedPane{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel contentPane;
    private JFrameX parent_frame;
    private TabPanel_Settings Settings;
    private TabPanel_Firewalls Firewalls;
    private TabPanel_NAS NAS;
    private TabPanel_FWRules FWRules;
    private TabPanel_IPZones IPZones;
    private TabPanel_Houses Houses;
    private TabPanel_Pools Pools;
    private TabPanel_BankList BankList;
    private TabPanel_SupplierInfo SupplierInfo;
    
    
    /**
     * The three references are stored before init because every tab panel is built from them.
     */
    public TabbedPane_Options(JFrameX parent_frame, Language lang, URFAClient urfa) {
        this.lang=lang;
        this.parent_frame=parent_frame;
        this.urfa=urfa;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panels are created and added one at a time in display order; an exception stops the sequence
     * at that tab.
     */
    private void init() throws Exception{
        Settings=new TabPanel_Settings(parent_frame,lang,urfa);
        this.add(Settings,lang.syn_for("Settings List"));
        Firewalls=new TabPanel_Firewalls(parent_frame,lang,urfa);
        this.add(Firewalls,lang.syn_for("Firewalls List"));    
        FWRules=new TabPanel_FWRules(parent_frame,lang,urfa);
        this.add(FWRules,lang.syn_for("Firewall rules"));       
        NAS=new TabPanel_NAS(parent_frame,lang,urfa);
        this.add(NAS,lang.syn_for("NAS List"));
        IPZones = new TabPanel_IPZones(parent_frame,lang,urfa);
        this.add(IPZones,lang.syn_for("IP-zones"));
        Houses=new TabPanel_Houses(parent_frame,lang,urfa);
        this.add(Houses,lang.syn_for("Buildings"));
        Pools=new TabPanel_Pools(parent_frame,lang,urfa);
        this.add(Pools,lang.syn_for("IP-Pools"));
        BankList = new TabPanel_BankList(parent_frame,lang,urfa);
        this.add(BankList,lang.syn_for("Banks list"));
        // This panel takes a fourth argument, 0, and is not kept in a field.
        TabPanel_docTemplates docTemplatePanel = new TabPanel_docTemplates(parent_frame,lang,urfa,0);
        this.add(docTemplatePanel,lang.syn_for("Templates of documents"));
        SupplierInfo = new TabPanel_SupplierInfo(parent_frame,lang,urfa);
        this.add(SupplierInfo,lang.syn_for("Company preferences"));
    }

 }
