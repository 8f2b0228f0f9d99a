/*
 * Creates the reference data the card tests rely on by driving the program's own Options and
 * Tariffication panels and dialogs. One TabbedPane_Tariffing is built lazily and reused by most
 * helpers, which reach its sub-panels by field name. zone, period and services cache their result
 * in static fields, so each is made at most once per run, while currency, template, service and
 * plan add new data on every call. service and plan stop with a dialog still open and return it,
 * so callers fill in its type-specific fields and close it. plan also stores the plan's edit
 * dialog in planDialog, which the caller must close after the returned dialog.
 */
package com.evtaro.utmadmin.usercard;

import static com.evtaro.utmadmin.usercard.Card.*;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import com.evtaro.Gui;
import com.evtaro.utmadmin.Dialog_AccountingPeriod;
import com.evtaro.utmadmin.Dialog_AddCurrency;
import com.evtaro.utmadmin.Dialog_AddIPZone;
import com.evtaro.utmadmin.Dialog_AddIPZoneDetail;
import com.evtaro.utmadmin.TabPanel_IPZones;
import com.evtaro.utmadmin.TabbedPane_Tariffing;
import com.evtaro.utmadmin.acts.Dialog_docTemplView;
import com.evtaro.utmadmin.acts.TabPanel_docTemplates;
import com.evtaro.utmadmin.services.Dialog_AddService;
import com.evtaro.utmadmin.services.Dialog_ShowServices;
import com.evtaro.utmadmin.services.TabPanel_Services;
import com.evtaro.utmadmin.tariffs.Dialog_AddTariff;

/** What the card's jobs need to exist, made once through the program's own Options and Tariffication panels. */
final class Seed {
	/**
	 * Built once on the event thread by tariffing() and shared by period, currency, service, plan
	 * and services.
	 */
	private static TabbedPane_Tariffing tariffing;
	/**
	 * Both stay null until made; each then holds the value returned by every later call.
	 */
	private static String zone, period;

	static synchronized TabbedPane_Tariffing tariffing() throws Exception {
		// login is called before the null check, so every caller goes through it even once the
		// pane exists.
		login();
		// The Swing pane is created on the event thread; the synchronized method keeps two callers
		// from building two panes.
		if (tariffing == null)
			Gui.edt(() -> tariffing = new TabbedPane_Tariffing(frame, lang, urfa));
		return tariffing;
	}

	/** An IP zone with one subnet, added on Options > IP zones; its name. */
	static synchronized String zone() throws Exception {
		if (zone != null)
			return zone;
		login();
		// A one-element array lets the lambda run on the event thread hand the new panel back to
		// this thread.
		final TabPanel_IPZones[] p = new TabPanel_IPZones[1];
		Gui.edt(() -> p[0] = new TabPanel_IPZones(frame, lang, urfa));
		now(p[0], "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddIPZone z = open(Dialog_AddIPZone.class, p[0], "jButton_Add_actionPerformed", (Object) null);
		type(z, "jTextField_Name", "card-net");
		// The subnet dialog is opened from the zone dialog and closed before it, so the zone's OK
		// runs after its subnet has been added.
		Dialog_AddIPZoneDetail d = open(Dialog_AddIPZoneDetail.class, z, "jButton_Add_actionPerformed", (Object) null);
		type(d, "jTextField_Net", "10.77.0.0");
		type(d, "jTextField_Mask", "24");
		type(d, "jTextField_Gateway", "10.77.0.1");
		close(d, "jButton_Proceed_actionPerformed", (Object) null);
		close(z, "jButton_Ok_actionPerformed", (Object) null);
		// The name is cached and returned in one expression, so a later call gets the same name
		// without adding a second zone.
		return zone = "card-net";
	}

	/** A monthly accounting period added on Tariffication > Accounting periods; its id. */
	static synchronized String period() throws Exception {
		if (period != null)
			return period;
		// The accounting periods panel is reached through the pane's DiscountPeriods field and
		// refreshed before Add.
		Object p = get(tariffing(), "DiscountPeriods");
		now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AccountingPeriod d = open(Dialog_AccountingPeriod.class, p, "jButton_Add_actionPerformed", (Object) null);
		pick(d, "jComboBox_PeriodicType", "monthly");
		close(d, "jButton_Ok_actionPerformed");
		// The new period's id is taken as the last id in the stub core's accperiods table, which
		// relies on the newest period being listed last. For example, ids [3, 7] give the string
		// "7".
		com.evtaro.stub.Table t = table("accperiods");
		return period = String.valueOf(t.ids().get(t.size() - 1));
	}

	/** A currency added on Tariffication > Currency. */
	static void currency(String id, String name) throws Exception {
		// Not cached: each call adds another currency with the given id and name, always with rate
		// 1.0 and percent 0.
		Object p = get(tariffing(), "Currency");
		now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddCurrency d = open(Dialog_AddCurrency.class, p, "jButton_Add_actionPerformed", (Object) null);
		type(d, "jID", id);
		type(d, "jBriefName", name);
		type(d, "jFullName", name);
		type(d, "jRate", "1.0");
		type(d, "jPercent", "0");
		close(d, "jButton_Ok_actionPerformed", (Object) null);
	}

	/** A document template of a type, added on Options > Templates of documents and made the type's default. */
	static void template(String typeName, String name, String text) throws Exception {
		login();
		final TabPanel_docTemplates[] p = new TabPanel_docTemplates[1];
		Gui.edt(() -> p[0] = new TabPanel_docTemplates(frame, lang, urfa, 0));
		now(p[0], "jButton_Refresh_actionPerformed", (Object) null);
		// The type is picked in the combo before Add, so the new template gets that type. After
		// saving, it is selected by name and made the type's default.
		pick(p[0], "typeComboBox", typeName);
		Dialog_docTemplView v = open(Dialog_docTemplView.class, p[0], "jButton_Add_actionPerformed", (Object) null);
		type(v, "actName", name);
		type(v, "actArea", text);
		close(v, "OkButton_actionPerformed", (Object) null);
		select(p[0], "jTable", name);
		now(p[0], "jButton_Default_actionPerformed", (Object) null);
	}

	/** Tariffication > Services > Add: the type's own dialog, left open for its fields. */
	static <T extends java.awt.Window> T service(Class<T> dialog, String typeName, String name, boolean fictive) throws Exception {
		// After a refresh, Add opens the generic service dialog. Name, type and fictive flag are
		// set there, and Proceed opens the type's own dialog, which is returned still open as the
		// requested class.
		TabPanel_Services s = get(tariffing(), "Services");
		now(s, "jButton_RefreshService_actionPerformed");
		Dialog_AddService a = open(Dialog_AddService.class, s, "jButton_AddService_actionPerformed");
		type(a, "jTextField_ServiceName", name);
		@SuppressWarnings("rawtypes")
		final JComboBox t = get(a, "jComboBox_ServiceType");
		// Selection is by the shown type name, such as Periodic or One time; a name that is not in
		// the combo would leave the selection unchanged.
		Gui.edt(() -> t.setSelectedItem(typeName));
		final JCheckBox f = get(a, "jFictive");
		Gui.edt(() -> f.setSelected(fictive));
		return open(dialog, a, "jButton_Proceed_actionPerformed");
	}

	/** Tariffication > Tariff plans > Add a plan named name; then its Edit > Add puts the fictive service on it (its dialog left open). */
	static <T extends java.awt.Window> T plan(String name, String fictive, Class<T> dialog) throws Exception {
		// The plan is saved under its name first, then found by that name in the list and reopened
		// with Edit, so the service is added to the stored plan.
		Object p = get(tariffing(), "Tariffs");
		now(p, "jButton_Refresh_actionPerformed", (Object) null);
		Dialog_AddTariff d = open(Dialog_AddTariff.class, p, "jButton_Add_actionPerformed", (Object) null);
		type(d, "jName", name);
		close(d, "jButton_Ok_actionPerformed", (Object) null);
		select(p, "jTable_Tariffs", name);
		d = open(Dialog_AddTariff.class, p, "jButton_Edit_actionPerformed", (Object) null);
		// Add in the edit dialog lists services; the fictive template is chosen by name, and OK
		// opens the copy's dialog of the given class.
		Dialog_ShowServices ss = open(Dialog_ShowServices.class, d, "jButton_Add_actionPerformed", (Object) null);
		select(get(ss, "services"), "jTable_Services", fictive);
		T s = open(dialog, ss, "jOkBtn_actionPerformed");
		// The edit dialog is kept open here so the caller can close it after the returned dialog,
		// as CardTariffsTest.plan does.
		planDialog = d;
		return s;
	}

	private static boolean services;

	/** A traffic class and one common service of each type, added on Tariffication (Traffic classes, Services). */
	static synchronized void services() throws Exception {
		// The flag is set only at the end, so after a failure partway a later call starts over and
		// adds the earlier items again.
		if (services)
			return;
		// Traffic class 7701 with one subnet is made first, because the IP-traffic service below
		// picks it for its border.
		Object tc = get(tariffing(), "TClasses");
		now(tc, "jButton_Refresh_actionPerformed", (Object) null);
		com.evtaro.utmadmin.Dialog_AddTClassItems t = open(com.evtaro.utmadmin.Dialog_AddTClassItems.class, tc, "jButton_Add_actionPerformed", (Object) null);
		type(t, "jTextField_ID", "7701");
		type(t, "jTextField_Name", "Card traffic");
		com.evtaro.utmadmin.Dialog_AddTSubclass sc = open(com.evtaro.utmadmin.Dialog_AddTSubclass.class, t, "jButton_Add_actionPerformed", (Object) null);
		type(sc, "jTextField_saddr", "10.0.0.0");
		type(sc, "jTextField_smask", "255.0.0.0");
		type(sc, "jTextField_daddr", "0.0.0.0");
		type(sc, "jTextField_dmask", "0.0.0.0");
		close(sc, "jButton_Ok_ActionPerformed", (Object) null);
		close(t, "jButton_Ok_actionPerformed", (Object) null);

		// One common service of each type follows. The one-time and periodic services get a cost,
		// and IP-traffic gets a single border for Card traffic.
		java.awt.Window w = service(com.evtaro.utmadmin.services.Dialog_OnceService.class, "One time", "Card setup", false);
		type(w, "jTextField_Cost", "100");
		close(w, "jButton_Ok_actionPerformed");
		w = service(com.evtaro.utmadmin.services.Dialog_PeriodicService.class, "Periodic", "Card rent", false);
		type(w, "jTextField_Cost", "300");
		close(w, "jButton_Ok_actionPerformed", (Object) null);
		w = service(com.evtaro.utmadmin.services.Dialog_IPtrafficService.class, "IP-traffic", "Card internet", false);
		com.evtaro.utmadmin.services.Dialog_AddBorder b = open(com.evtaro.utmadmin.services.Dialog_AddBorder.class, w, "jButton_BordersAdd_actionPerformed", (Object) null);
		pick(b, "jComboBox_TClass", "Card traffic");
		type(get(b, "jSize"), "jSize", "1M");
		type(b, "jTextField_Cost", "1");
		close(b, "jButton_Ok_actionPerformed");
		close(w, "jButton_Ok_actionPerformed");
		// The hotspot service is saved as its dialog opens, with no fields changed.
		close(service(com.evtaro.utmadmin.services.Dialog_HotspotService.class, "Hotspot", "Card wifi", false), "jButton_Ok_actionPerformed");
		// The time range is added before the Dial-UP service, because that service's item picks
		// Card hours from its combo.
		Object tr = get(tariffing(), "TimeRanges");
		now(tr, "jButton_Refresh_actionPerformed", (Object) null);
		com.evtaro.utmadmin.Dialog_AddTimeRange r = open(com.evtaro.utmadmin.Dialog_AddTimeRange.class, tr, "jButton_Add_actionPerformed", (Object) null);
		type(r, "jTextField_Name", "Card hours");
		close(r, "jButton_Ok_actionPerformed", (Object) null);
		w = service(com.evtaro.utmadmin.services.Dialog_DialupService.class, "Dial-UP", "Card modem", false);
		com.evtaro.utmadmin.services.Dialog_AddHotspotItem i = open(com.evtaro.utmadmin.services.Dialog_AddHotspotItem.class, w, "jButton_Add_actionPerformed");
		type(i, "jTextField_Cost", "0.5");
		pick(i, "jComboBox_TimeRange", "Card hours");
		close(i, "jButton_Ok_actionPerformed");
		close(w, "jButton_Ok_actionPerformed");
		// The telephony dialog keeps its fee field on a tariff sub-panel, reached by field name
		// and set on the event thread.
		com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties v = service(com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties.class, "Telephony", "Card phone", false);
		final com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties_PanelTariff pt = get(v, "PanelTariff");
		Gui.edt(() -> pt.jFeeTextField.setText("10"));
		close(v, "jButtonOKActionPerformed", (Object) null);
		services = true;
	}

	/** The plan's edit dialog left open by plan(). */
	static Dialog_AddTariff planDialog;

	/**
	 * Builds a row vector from the values in their given order; with no arguments the vector is
	 * empty.
	 */
	static Vector<Object> row(Object... v) {
		return new Vector<Object>(java.util.Arrays.asList(v));
	}
}
