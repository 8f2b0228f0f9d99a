package com.evtaro.common;

import com.evtaro.urfa.URFAClient;

import javax.swing.JTabbedPane;

/**
 * About tab container; its page is the version and registration panel.
 */
public
class TabbedPane_About extends JTabbedPane{
	private TabPanel_Version Version;

	public
	TabbedPane_About(JFrameX parent_frame,Language lang,URFAClient urfa) {
		Version = new TabPanel_Version(parent_frame,lang,urfa);
	      // The tab title is looked up through lang.syn_for by its English text.
	      add(Version, lang.syn_for("Version info"));
	}
}
