/*
 * Shows and edits the tariff plan links of one user account as rows: a current plan, a next plan,
 * an accounting period, and buttons to commit or remove each row. refresh_gui reloads the plan
 * list, then the account's links from the server, and then rebuilds the grid. Every row's combo
 * boxes share the id/name list held in tp. Commit sends a row to the server and keeps the link id
 * that comes back; once a row has that id, later commits update it and Remove deletes it on the
 * server.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JPanelX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Dialog_LinkTarifServices;
import com.evtaro.utmadmin.Dialog_ShowDiscountPeriods;
import com.evtaro.utmadmin.Dialog_TariffHistory;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.Service;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;
import com.evtaro.utmadmin.tariffs.TariffPlan;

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
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class UTabTariffs extends JPanelX {
	Language lang;
	URFAClient urfa;
	JFrameX parent;
	Logger log;

	int uid; // for this user and
	int aid; // for this account

	JPanel items_panel;
	JScrollPane scroll_pane;

	/**
	 * Item rows in the order they are shown; fill_items_panel lays them out in this order.
	 */
	Vector items;
	/**
	 * The id_name_pair list built by upload_tp, shared by every row's combo boxes; the entry at
	 * position 0 is the "[None]" placeholder with id 0.
	 */
	Vector tp;

	GridBagLayout gbl;
	GridBagConstraints gbc;

	UTabTariffs(JFrameX _parent, Language _lang, URFAClient _urfa, int _uid, int _aid) {
		urfa = _urfa;
		parent = _parent;
		lang = _lang;
		uid = _uid;
		aid = _aid;
		log = new Logger(parent);

		setLayout(new BorderLayout(5, 5));
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		items_panel = new JPanel();
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 5, 5, 5);

		items_panel.setLayout(gbl);
		items = new Vector();

		scroll_pane = new JScrollPane();
		panel.add(scroll_pane, "Center");
		scroll_pane.getViewport().setLayout(new BorderLayout(0, 0));
		scroll_pane.getViewport().add(items_panel, "North");

		add(panel, "Center");

		JPanel panel_down = new JPanel();
		panel_down.setLayout(new BorderLayout(5, 5));

		JPanel panel_tmp = new JPanel();
		panel_tmp.setLayout(new BoxLayout(panel_tmp, BoxLayout.X_AXIS));

		// add item
		JButton add_item = new JButton(lang.syn_for("Add"));
		// The new row takes the tp list from the latest upload_tp, starts uncommitted with
		// tplink_id 0, and is shown by rebuilding the whole grid.
		add_item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The items panel is taken out of the viewport while it is rebuilt and put back
				// afterwards, as in refresh_gui and remove_data.
				scroll_pane.getViewport().remove(items_panel);
				items.add(new Item(tp));
				fill_items_panel();
				scroll_pane.getViewport().add(items_panel, "North");
			}
		});
		panel_tmp.add(add_item);
		panel_down.add(panel_tmp, "West");
		add(panel_down, "South");

		JButton history = new JButton(lang.syn_for("History"));
		history.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Dialog_TariffHistory dlg =
					new Dialog_TariffHistory(parent,
											 lang,
											 urfa,
											 aid);
				Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dlg_size = dlg.getSize();
				// Centres the dialog on screen; for a 1920x1080 screen and a 600x400 dialog this
				// gives (660, 340). The other dialogs use the same formula.
				dlg.setLocation((screen_size.width - dlg_size.width) / 2,
								(screen_size.height - dlg_size.height) / 2);
				dlg.setVisible(true);
			}
		});
		panel_tmp.add(history);
		panel_down.add(panel_tmp, "West");
		add(panel_down, "South");
	}

	/**
	 * Only later server calls use the new aid; rows already on screen are not reloaded until
	 * refresh_gui runs.
	 */
	public void set_aid(int aid) { this.aid = aid; }

	public void IFC__refresh() {
		// visibleNow is inherited from JPanelX; while it is false, refresh requests are ignored.
		if(visibleNow)
			refresh_gui();
	}

	/**
	 * Rebuilds the grid from scratch: one header row, then one row per item. gbc is shared and
	 * keeps its last values, so each call sets the gridwidth and weightx it needs first. Every row
	 * ends with a REMAINDER cell, which makes the next component start a new row.
	 */
	void fill_items_panel() {
		items_panel.removeAll();
		items_panel.setLayout(gbl);

		gbc.gridwidth = 2;
		gbc.weightx = 4;
		addComponentToGBL(new JLabel(lang.syn_for("Current TP name")),
						  gbl, gbc, items_panel);

		gbc.gridwidth = 1;
		gbc.weightx = 1;
		addComponentToGBL(new JLabel(""),
						  gbl, gbc, items_panel);

		gbc.gridwidth = 2;
		gbc.weightx = 3;
		addComponentToGBL(new JLabel(lang.syn_for("Next TP name")),
						  gbl, gbc, items_panel);

		gbc.weightx = 3;
		gbc.gridwidth = 2;
		addComponentToGBL(new JLabel(lang.syn_for("Accounting period")),
						  gbl, gbc, items_panel);

		gbc.weightx = 1;
		addComponentToGBL(new JLabel(""),
						  gbl, gbc, items_panel);

		gbc.weightx = 2;
		addComponentToGBL(new JLabel(""),
						  gbl, gbc, items_panel);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		addComponentToGBL(new JLabel(""),
						  gbl, gbc, items_panel);

		// Components of each item are added in a fixed order: current combo, "..." button, arrow,
		// next combo, spacer, period field, Select, spacer, Commit, Remove.
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);

			// Reset to 1 because the header row or the previous item's last cell left gridwidth at
			// REMAINDER.
			gbc.gridwidth = 1;

			gbc.weightx = 3;
			addComponentToGBL(item.current,
							  gbl, gbc, items_panel);

			gbc.weightx = 1;
			addComponentToGBL(item.current_select,
							  gbl, gbc, items_panel);

			gbc.weightx = 1;
			addComponentToGBL(new JLabel(" -> "),
							  gbl, gbc, items_panel);

			gbc.weightx = 3;
			addComponentToGBL(item.next,
							  gbl, gbc, items_panel);

			gbc.weightx = 1;
			addComponentToGBL(new JLabel("   "),
							  gbl, gbc, items_panel);

			gbc.weightx = 1;
			addComponentToGBL(item.APID, gbl, gbc, items_panel);

			gbc.weightx = 2;
			addComponentToGBL(item.APIDBtn, gbl, gbc, items_panel);

			gbc.weightx = 1;
			addComponentToGBL(new JLabel("   "),
							  gbl, gbc, items_panel);

			gbc.weightx = 2;
			addComponentToGBL(item.commit, gbl, gbc, items_panel);

			gbc.gridwidth = GridBagConstraints.REMAINDER;
			addComponentToGBL(item.remove, gbl, gbc, items_panel);
		}
	}

	/**
	 * Rebuilds tp with the "[None]" entry (id 0) first and then every plan returned by
	 * TariffPlan.getTariffs, so a combo box position maps directly to an index in tp.
	 */
	void upload_tp() {
		tp = new Vector();
		Vector tps = TariffPlan.getTariffs(urfa, log, true);
		tp.add(new id_name_pair(0, lang.syn_for("[None]")));
		for (int i = 0; i < tps.size(); i++) {
			TariffPlan _tp = (TariffPlan) tps.get(i);
			tp.add(new id_name_pair(_tp.getID(), _tp.getName()));
		}
	}

	public void refresh_gui() {
		scroll_pane.getViewport().remove(items_panel);
		// upload_data also reloads tp, so fill_items_panel sees the same plan list that the new
		// rows were built from.
		upload_data();
		fill_items_panel();
		scroll_pane.getViewport().add(items_panel);
	}


	void upload_data() {
		// Old rows are dropped before the request; if the call fails, the list stays empty and the
		// error is logged.
		items.clear();
		upload_tp();
		try {
			urfa.call(FuncID.get_user_tariffs);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.send();

			// The reply is a count followed by four ints per link, read in this order: current
			// plan id, next plan id, accounting period, link id.
			int n = urfa.getInt();

			for (int i = 0; i < n; i++) {
				int tp1_id = urfa.getInt();
				int tp2_id = urfa.getInt();
				int dp = urfa.getInt();
				int tplink_id = urfa.getInt();

				Item item = new Item(tp);
				item.current.setSelectedTP(tp1_id);
				item.next.setSelectedTP(tp2_id);
				// A period of 0 leaves the field empty, and getAP reads an empty field back as 0,
				// so saving the row again sends the same value.
				if (dp != 0) item.APID.setText("" + dp);
				item.tplink_id = tplink_id;
				// Rows loaded from the server start locked: the current plan and the period cannot
				// be edited, and the "..." service button is enabled.
				item.setEnabled(false);

				items.add(item);
			}

			urfa.end_call();
		} catch (Exception ex) {
			ex.printStackTrace();
			log.log(0,"Error upload tariff plans for user.");
		}
	}

	/**
	 * Sends uid, aid, current plan id, next plan id, period and link id in the order the call
	 * reads them. A link id of 0 marks a new link. Returns the link id the server replies with, or
	 * 0 if anything throws, including getAP failing to parse the period text.
	 */
	int save_data(Item item) {
		int ret = 0;
		try {
			urfa.call(FuncID.add_tariff_to_user);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putInt(item.getCurrentTPID());
			urfa.putInt(item.getNextTPID());
			urfa.putInt(item.getAP());
			urfa.putInt(item.tplink_id);
			urfa.send();
			ret = urfa.getInt(); // tplink id
			urfa.end_call();
			return ret;
		} catch (Exception ex) {
			log.log(0,"Error add tariff to user");
		}
		return 0;
	}

	/**
	 * The row is removed from the screen first. A row with tplink_id 0 was never committed, so no
	 * server call follows; otherwise the server deletes the link, and a failure is only logged.
	 */
	void remove_data(Item item) {
		scroll_pane.getViewport().remove(items_panel);
		items.remove(item);
		fill_items_panel();
		scroll_pane.getViewport().add(items_panel);

		if (item.tplink_id == 0) return;

		try {
			urfa.call(FuncID.del_tariff_from_user);
			urfa.putInt(uid);
			urfa.putInt(aid);
			urfa.putInt(item.tplink_id);
			urfa.send();
			urfa.end_call();
		} catch (Exception ex) {
			log.log(0, "Error remove tariff from user");
		}
	}

	class id_name_pair {
		public int id;
		public String name;
		id_name_pair(int _id, String _name) {
			id = _id;
			name = _name;
		}
	}

	static class TPComboBox extends JComboBox {
		private Vector data;
		private final UTabTariffs tab;

		/**
		 * selected_id is compared with the list position, not with a plan id; the callers here
		 * pass 0, which selects the first entry.
		 */
		TPComboBox(UTabTariffs tab, Vector _data, int selected_id) {
			this.tab = tab;

			data = _data;
			for (int i = 0; i < data.size(); i++) {
				addItem(((id_name_pair) data.get(i)).name);
				if (i == selected_id)
					setSelectedItem(((id_name_pair) data.get(i)).name);
			}
		}

		/**
		 * Looks the selected text up by name and returns the id of the first pair with that name,
		 * or 0 if none matches. Two plans with the same name therefore resolve to the earlier one.
		 */
		int getSelectedID() {
			String name = (String) getSelectedItem();
			for (int i = 0; i < data.size(); i++) {
				if (name.compareTo(((id_name_pair) data.get(i)).name) == 0) {
					return ((id_name_pair) data.get(i)).id;
				}
			}
			return 0;
		}

		/**
		 * Selects every pair whose id matches, so the last match wins. An id that is not in the
		 * list leaves the current selection unchanged, which is usually "[None]".
		 */
		void setSelectedTP(int id) {
			for (int i = 0; i < data.size(); i++) {
				id_name_pair pair = (id_name_pair) data.get(i);
				if (pair.id == id)
					setSelectedItem(pair.name);
			}
		}
	}
	class Item {
		TPComboBox current;
		JButton current_select;
		TPComboBox next;
		JButton next_select;
		JTextField APID;
		JButton APIDBtn;
		JButton commit;
		JButton remove;

		/**
		 * The server link id for this row; 0 until a commit returns one.
		 */
		int tplink_id;
		boolean enabled;

		int current_tpid;
		int next_tpid;
		int mode;

		/**
		 * A new row selects "[None]" in both combo boxes. Its "..." button stays disabled until a
		 * commit succeeds.
		 */
		Item(Vector tp) {
			tplink_id = 0;
			current_tpid = 0;
			next_tpid = 0;
			mode = 0;
			current = new TPComboBox(UTabTariffs.this, tp, 0);
			current_select = new JButton("...");
			current_select.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Passes the current plan id, the link id, the constant 1 and mode (always 0
					// here) to the service-link dialog for this account.
					Dialog_LinkTarifServices dlg =
						new Dialog_LinkTarifServices(parent
													 , lang
													 , urfa
													 , uid
													 , aid
													 , getCurrentTPID()
													 , tplink_id
													 , 1
													 , mode
													);
					Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dlg_size = dlg.getSize();
					dlg.setLocation((screen_size.width - dlg_size.width) / 2,
									(screen_size.height - dlg_size.height) / 2);
					dlg.setVisible(true);

				}
			});
			next = new TPComboBox(UTabTariffs.this, tp, 0);
			APID = new JTextField();
			APID.setEditable(false);
			APIDBtn = new JButton(lang.syn_for("Select"));
			APIDBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Dialog_ShowDiscountPeriods dlg =
						new Dialog_ShowDiscountPeriods(parent,
													   lang.syn_for("Accounting periods"),
													   lang,
													   urfa
						);
					Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
					Dimension dlg_size = dlg.getSize();
					dlg.setLocation((screen_size.width - dlg_size.width) / 2,
									(screen_size.height - dlg_size.height) / 2);
					dlg.setVisible(true);
					// A positive res means a period was chosen; its first info entry fills the
					// read-only field.
					if (dlg.res > 0) {
						APID.setText((String)dlg.discount_period_info.get(0));
					}
				}
			});
			commit = new JButton(lang.syn_for("Commit"));
			commit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A row whose current plan is "[None]" (id 0) is not sent.
					if (getCurrentTPID() == 0) {
						log.log(1, "Current TP is undefined");
						return;
					}
					int __tplink_id = __save();
					// On success the current plan is locked and the "..." button is enabled. The
					// next plan and the period stay editable for later commits.
					if (__tplink_id > 0) {
						current.setEnabled(false);
						current_select.setEnabled(true);
					}
					// Only the first commit of a row stores the returned link id and opens the
					// dialogs for default services. Later commits send the stored id back and skip
					// this step.
					if (tplink_id == 0) {
						tplink_id = __tplink_id;
						__link_default_services();
					}
				}
			});
			remove = new JButton(lang.syn_for("Remove"));
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					__remove();
				}
			});
			current_select.setEnabled(false);
		}

		/**
		 * Loads the current plan with its services. For each service marked link-by-default, opens
		 * the link dialog that matches its service type (1 once, 2 periodic, 3 IP traffic, 4
		 * hotspot, 5 dialup, 6 telephony), passing mode 0 and slink_id 0 with this row's link id.
		 * Any other type is skipped.
		 */
		void __link_default_services() {
			TariffPlan __tp = new TariffPlan();
			__tp.setID(getCurrentTPID());
			__tp.Upload(urfa, log);
			for (int i = 0; i < __tp.getServicesCount(); i++) {
				Service __s = __tp.getService(i);
				if (__s.isLinkByDefault()) {
					int mode = 0;
					int slink_id = 0;
					int sid = __s.getSID();
					int tplink = this.tplink_id;
					int service_type = __s.getServiceType();
					JFrameX parent_frame = parent;
					if (service_type == 1) {
						Dialog_OnceServiceLink dlg =
							new Dialog_OnceServiceLink(parent_frame,
													   lang.syn_for("Once service link"),
													   lang,
													   urfa,
													   mode,
													   slink_id,
													   uid,
													   aid,
													   sid,
													   tplink);
						Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dlg_size = dlg.getSize();
						dlg.setLocation((screen_size.width - dlg_size.width) / 2,
										(screen_size.height - dlg_size.height) / 2);
						dlg.setVisible(true);
					} else if (service_type == 2) {
						Dialog_PeriodicServiceLink dlg =
							new Dialog_PeriodicServiceLink(parent_frame,
														   lang.syn_for("Periodic service link"),
														   lang,
														   urfa,
														   mode,
														   slink_id,
														   uid,
														   aid,
														   sid,
														   tplink);
						Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dlg_size = dlg.getSize();
						dlg.setLocation((screen_size.width - dlg_size.width) / 2,
										(screen_size.height - dlg_size.height) / 2);
						dlg.setVisible(true);
					} else if (service_type == 3) {
						Dialog_IPTrafficServiceLink dlg =
							new Dialog_IPTrafficServiceLink(parent_frame,
															lang.syn_for("IP-traffic service link"),
															lang,
															urfa,
															mode,
															slink_id,
															uid,
															aid,
															sid,
															tplink);
						Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dlg_size = dlg.getSize();
						dlg.setLocation((screen_size.width - dlg_size.width) / 2,
										(screen_size.height - dlg_size.height) / 2);
						dlg.setVisible(true);
					} else if (service_type == 6) {
						Dialog_TelephonyServiceLink dlg =
							new Dialog_TelephonyServiceLink(parent_frame,
															lang.syn_for("Telephony service link"),
															lang,
															urfa,
															mode,
															slink_id,
															uid,
															aid,
															sid,
															tplink);
						Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dlg_size = dlg.getSize();
						dlg.setLocation((screen_size.width - dlg_size.width) / 2,
										(screen_size.height - dlg_size.height) / 2);
						dlg.setVisible(true);
					} else if (service_type == 4) {
						Dialog_HotspotServiceLink dlg =
							new Dialog_HotspotServiceLink(parent_frame,
														  lang.syn_for("Hotspot service link"),
														  lang,
														  urfa,
														  mode,
														  slink_id,
														  uid,
														  aid,
														  sid,
														  tplink);
						Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dlg_size = dlg.getSize();
						dlg.setLocation((screen_size.width - dlg_size.width) / 2,
										(screen_size.height - dlg_size.height) / 2);
						dlg.setVisible(true);
					} else if (service_type == 5) {
						Dialog_DialupServiceLink dlg =
							new Dialog_DialupServiceLink(parent_frame,
														 lang.syn_for("Dialup service link"),
														 lang,
														 urfa,
														 mode,
														 slink_id,
														 uid,
														 aid,
														 sid,
														 tplink);
						Dimension screen_size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
						Dimension dlg_size = dlg.getSize();
						dlg.setLocation((screen_size.width - dlg_size.width) / 2,
										(screen_size.height - dlg_size.height) / 2);
						dlg.setVisible(true);
					}
				}
			}

		}


		/**
		 * true unlocks the current plan and the period for editing and disables the "..." button;
		 * false does the reverse.
		 */
		void setEnabled(boolean _enabled) {
			enabled = _enabled;
			current.setEnabled(enabled);
			current_select.setEnabled(!enabled);
			APID.setEnabled(enabled);
			APIDBtn.setEnabled(enabled);
		}

		boolean isEnabled() {
			return enabled;
		}

		void __remove() {
			remove_data(this);
		}

		int __save() {
			return save_data(this);
		}

		int getCurrentTPID() {
			return current.getSelectedID();
		}

		int getNextTPID() {
			return next.getSelectedID();
		}

		String getCurrentTP() {
			return (String) current.getSelectedItem();
		}

		String getNextTP() {
			return (String) next.getSelectedItem();
		}

		/**
		 * An empty field counts as 0; any other text must be an integer, otherwise parseInt throws
		 * NumberFormatException.
		 */
		int getAP() {
			return APID.getText().length() == 0
				? 0
				: Integer.parseInt(APID.getText());
		}
	}

/*
 * methods to help form building
 */
	private void addLabeledComponentToGBL(String name, Component c,
			GridBagLayout gbl, GridBagConstraints gbc, Container target)
	{
		JLabel l;
		l=new JLabel(name);

		// Works on a clone so the label's width of 1, weight of 0 and own insets do not change the
		// caller's gbc, which the component c then uses.
		GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
		gbcLabel.insets=new Insets(2,2,5,2);
		gbcLabel.gridwidth=1;
		gbcLabel.weightx=0; 
		if(c==null) c=new JLabel("");
		gbl.setConstraints(l,gbcLabel);
		target.add(l);

		gbl.setConstraints(c,gbc);
		target.add(c);
	}

	private void addComponentToGBL(Component c,
			GridBagLayout gbl, GridBagConstraints gbc, Container target) {
		// GridBagLayout.setConstraints stores a copy, so callers can keep changing the shared gbc
		// after each add.
		gbl.setConstraints(c,gbc);
		target.add(c);
	}
}
