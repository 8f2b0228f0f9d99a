/*
 * Builds a tabbed pane with one card-lots panel, made in the constructor from the shared frame,
 * language and URFA client.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public
class TabbedPane_Cards extends JTabbedPane{
	private Language lang;
	private URFAClient urfa;
	private Logger log;

	private JPanel contentPane;
	private JFrameX parent_frame;

	private TabPanel_Cards	Cards;

	public
	TabbedPane_Cards(JFrameX parent_frame,Language lang,URFAClient urf) {
		this.lang=lang;
		this.parent_frame=parent_frame;
		this.urfa=urf;
		try {
		// Exceptions from init are printed and swallowed, so construction returns even if no tab
		// was added.
		init();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void init() throws java.lang.Exception {
		log=new Logger(this);

		Cards = new TabPanel_Cards(parent_frame,lang,urfa);
	      add(Cards, lang.syn_for("Card lots"));
	}



}
