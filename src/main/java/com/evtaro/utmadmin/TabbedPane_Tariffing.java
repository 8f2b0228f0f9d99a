/*
 * Builds the tariffing tabbed pane: the constructor stores the frame, language and URFA client and
 * calls init, which creates each tariff-related panel and appends it as a tab in call order. Every
 * panel receives the same frame, language and client, and tab titles come from lang.syn_for.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.services.TabPanel_Services;
import com.evtaro.utmadmin.tariffs.TabPanel_Tariffs;
import com.evtaro.utmadmin.tclasses.TabPanel_TClasses;
import com.evtaro.utmadmin.telzones.TabPanel_Directions;
import com.evtaro.utmadmin.telzones.TabPanel_TelZones;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public
class TabbedPane_Tariffing extends JTabbedPane{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel contentPane;
	private JFrameX parent_frame;

	private TabPanel_Services	Services;
	private TabPanel_TClasses TClasses;
	private TabPanel_TimeRanges TimeRanges;
	private TabPanel_AccountingPeriods DiscountPeriods;
	private TabPanel_IPGroups IPGroups;
	private TabPanel_Currency Currency;
	private TabPanel_PaymentMethods PaymentMethods;
	private TabPanel_Tariffs Tariffs;
	private TabPanel_Directions Directions;
	private TabPanel_TelZones TelZones;

	private boolean first_time_services=true;
	private boolean first_time_tclasses=true;

	public
	TabbedPane_Tariffing(JFrameX parent_frame,Language lang,URFAClient urfa) {
		this.lang=lang;
		this.parent_frame=parent_frame;
		this.urfa=urfa;
		try {
		// An exception from any panel is printed and swallowed, leaving only the tabs added before
		// it.
		init();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * init is public and has no guard, so each extra call constructs new panels and appends
	 * another full set of tabs after the existing ones.
	 */
	public void
	init() throws java.lang.Exception {

	      Services = new TabPanel_Services(parent_frame,lang,urfa);
		add(Services, lang.syn_for("Services"));

	      TClasses = new TabPanel_TClasses(parent_frame,lang,urfa);
		add(TClasses, lang.syn_for("TClasses"));

		// The extra 0 and null arguments are passed as given; TimeRanges and Tariffs are the only
		// panels here built with more than the three shared objects.
		TimeRanges = new TabPanel_TimeRanges(parent_frame,lang,urfa,0,null);
	      add(TimeRanges, lang.syn_for("Time ranges"));

		DiscountPeriods = new TabPanel_AccountingPeriods(parent_frame,lang,urfa);
	      add(DiscountPeriods, lang.syn_for("Accounting periods"));

		IPGroups = new TabPanel_IPGroups(parent_frame,lang,urfa);
	      add(IPGroups, lang.syn_for("IP-groups"));

		Currency = new TabPanel_Currency(parent_frame,lang,urfa);
	      add(Currency, lang.syn_for("Currency"));

	      PaymentMethods = new TabPanel_PaymentMethods(parent_frame,lang,urfa);
		add(PaymentMethods, lang.syn_for("Payment methods"));

		Tariffs = new TabPanel_Tariffs(parent_frame,null,lang,urfa);
	      add(Tariffs, lang.syn_for("Tariff plans"));

		Directions = new TabPanel_Directions(parent_frame,lang,urfa);
	      add(Directions, lang.syn_for("Telephony directions"));

		TelZones = new TabPanel_TelZones(parent_frame,lang,urfa);
	      add(TelZones, lang.syn_for("Telephony zones"));
	}




}
