/*
 * Shows TabPanel_Tariffs with OK and Cancel buttons in a modal dialog. OK takes the table's
 * current selection and closes only when there is one. Cancel or a window close leaves res at 0,
 * so ok() is false.
 */
package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal picker over the tariff plan table; ok() and getSelectedTariff() are read after it closes.
 */
public class Dialog_ShowTariffs extends JDialog
{
	private TabPanel_Tariffs tariffs;
	private TariffPlan tp;
	/**
	 * Set to 1 only by a successful OK; ok() tests nothing else.
	 */
	private int res;

	public boolean ok() { return res != 0; }

	public TariffPlan getSelectedTariff() { return tp; }

	public Dialog_ShowTariffs(JFrameX parent, String title, Language lang, URFAClient urfa)
	{
		super(parent, title, true);
		setSize(700, 500);
		tariffs = new TabPanel_Tariffs(parent, this, lang, urfa);
		// The table is filled before the caller shows the dialog, so it already has rows when it
		// appears.
		tariffs.refresh_table();
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(tariffs, BorderLayout.CENTER);

		JPanel jPanel_down = new JPanel();
		JButton jOkBtn = new JButton(lang.syn_for("OK"));
		JButton jCancelBtn = new JButton(lang.syn_for("Cancel"));
		jPanel_down.add(jOkBtn);
		jPanel_down.add(jCancelBtn);
		getContentPane().add(jPanel_down, BorderLayout.SOUTH);
		jOkBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tp = tariffs.getSelectedTariff();
				// With no row selected, OK does nothing and the dialog stays open.
				if(tp == null) return;
				res = 1;
				setVisible(false);
				dispose();
			}
		});
		jCancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				res = 0;
				setVisible(false);
				dispose();
			}
		});
	}
}
