/*
 * Builds the options tabbed pane: the constructor stores the frame, language and URFA client, then
 * init creates each settings panel from those three objects and appends it as a tab. Tab order
 * matches the order of the add calls, and each title comes from lang.syn_for with an English key.
 * All panels are built in the constructor.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.acts.TabPanel_docTemplates;
import com.evtaro.utmadmin.nas.TabPanel_NAS;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public
class TabbedPane_Options extends JTabbedPane{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel contentPane;
	private JFrameX parent_frame;

	private TabPanel_Settings Settings;
	private TabPanel_UAParamsList UAParams;
	private TabPanel_Firewalls Firewalls;
	private TabPanel_NAS	NAS;
	private TabPanel_FWRules Fwrules;
	private TabPanel_IPZones IPZones;
	private TabPanel_Houses Houses;
	private TabPanel_Pools Pools;
	private TabPanel_BankList BankList;
	private TabPanel_SupplierInfo SupplierInfo;


	public
	TabbedPane_Options(JFrameX parent_frame,Language lang,URFAClient urfa) {
		this.lang=lang;
		this.parent_frame=parent_frame;
		this.urfa=urfa;
		try {
		// If any panel constructor throws, the exception is only printed; tabs added before it
		// stay and the rest are skipped.
		init();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void init() throws java.lang.Exception {
		Settings = new TabPanel_Settings(parent_frame,lang,urfa);
	      add(Settings, lang.syn_for("Settings List"));

		UAParams = new TabPanel_UAParamsList(parent_frame,lang,urfa);
	      add(UAParams, lang.syn_for("User additional parameters list"));

		Firewalls = new TabPanel_Firewalls(parent_frame,lang,urfa);
	      add(Firewalls, lang.syn_for("Firewalls List"));

		Fwrules = new TabPanel_FWRules(parent_frame,lang,urfa);
	      add(Fwrules, lang.syn_for("Firewall rules"));

	      NAS = new TabPanel_NAS(parent_frame,lang,urfa);
	      add(NAS, lang.syn_for("NAS List"));

		IPZones = new TabPanel_IPZones(parent_frame,lang,urfa);
	      add(IPZones, lang.syn_for("IP-zones"));

		Houses = new TabPanel_Houses(parent_frame,lang,urfa);
	      add(Houses, lang.syn_for("Buildings"));

		Pools = new TabPanel_Pools(parent_frame,lang,urfa);
	      add(Pools, lang.syn_for("IP-Pools"));

		BankList = new TabPanel_BankList(parent_frame,lang,urfa);
	      add(BankList, lang.syn_for("Banks list"));
        
		// Unlike the other panels, this one is held only in a local, so the pane keeps no field
		// reference to it; the trailing 0 is passed to its constructor as given.
		TabPanel_docTemplates docTemplatePanel=new TabPanel_docTemplates(parent_frame,lang,urfa,0);
	      add(docTemplatePanel, lang.syn_for("Templates of documents"));
		 
      SupplierInfo = new TabPanel_SupplierInfo(parent_frame,lang,urfa);
      add(SupplierInfo, lang.syn_for("Company preferences"));
	}



}
