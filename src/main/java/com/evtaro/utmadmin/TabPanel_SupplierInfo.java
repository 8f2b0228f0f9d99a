/*
 * Shows the supplier's company, manager and bank details in text fields that start out read-only,
 * and lets an operator edit them and send them back to the server. The GUI is built in the
 * constructor, but nothing is loaded until Refresh, IFC__refresh or Cancel calls
 * upload_supplier_info, which fills every field and the hidden suppId and bankId from one URFA
 * reply. Edit unlocks the supplier fields and enables Save, Cancel and the bank picker. Save packs
 * the fields into a Vector, in the same order the reply is read, for DBA_save_supplier_info.
 * Cancel discards edits by reloading.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.InsetPanel;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;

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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Besides the visible fields, the panel keeps the server identifiers suppId and bankId, which are
 * never shown but are sent back on Save.
 */
public class TabPanel_SupplierInfo
	extends JPanel
{
	private JPanel buttonPanel;
	private JPanel infoPanel;
	private JPanel mainPanel;
	private JPanel EMPanel;
	private JPanel bankPanel;

	private JButton saveButton;
	private JButton refreshButton;
	private JButton cancelButton;
	private JButton editButton;

	private JButton editBankButton;

	private JTextField suppName;
	private JTextField suppNameSh;
	private JTextField suppUr_adr;
	private JTextField suppAct_adr;
	private JTextField suppInn;
	private JTextField suppKpp;
	private JTextField suppAccount;
	private JTextField suppHeadman;
	private JTextField suppHeadmanSh;
	private JTextField suppBookeeper;
	private JTextField suppBookeeperSh;

	private JTextField bankBin;
	private JTextField bankName;
	private JTextField bankCity;
	private JTextField bankAccount;

	/**
	 * Set either from the server reply or from the bank chosen in Dialog_ShowBanks; Save sends it
	 * as the seventh element.
	 */
	private int bankId;
	/**
	 * Read from the server reply and sent back as the first element of the Save vector.
	 */
	private int suppId;

	private Language lang;
	private URFAClient urfa;
	private JFrameX parent;
	private Logger log;

    /**
     * Shared by every add call in initGUI and changed between calls, so each row's layout depends
     * on the values set just before it.
     */
    GridBagLayout   gbl = new GridBagLayout();
    GridBagConstraints  gbc = new GridBagConstraints();
    Insets insets;
    /**
     * A 50x10 rigid area used to build the spacer row that fixes the grid's column count.
     */
    private final static Dimension vskip= new Dimension(50, 10);

	/**
	 * Only builds the GUI; no data is fetched here, and an exception from initGUI is printed,
	 * leaving the panel partly built.
	 */
	public TabPanel_SupplierInfo(JFrameX parent_frame,Language lang,URFAClient urfa)
	{
		this.lang = lang;
		this.urfa = urfa;
		parent = parent_frame;
		log =new Logger(this);

		try
		{
			initGUI();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initDATA()
	{
		upload_supplier_info();
	}

	private void initGUI()
	{
		setLayout(new BorderLayout(2,2));

		// The panel keeps JPanel's default FlowLayout, so the BorderLayout.WEST arguments below
		// are ignored and the buttons appear in the order added: Save, Cancel, Edit, Refresh.
		buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEtchedBorder());
		saveButton = new JButton(lang.syn_for("Save"));
		refreshButton = new JButton(lang.syn_for("Refresh"));
		cancelButton = new JButton(lang.syn_for("Cancel"));
		editButton = new JButton(lang.syn_for("Edit"));
		// This button is not put in the button panel; it is placed inside the info panel next to
		// the bank fields.
		editBankButton = new JButton(lang.syn_for("Banks list"));

		buttonPanel.add(saveButton,BorderLayout.WEST);
		buttonPanel.add(cancelButton,BorderLayout.WEST);
		buttonPanel.add(editButton,BorderLayout.WEST);
		buttonPanel.add(refreshButton,BorderLayout.WEST);

		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveButton_actionPerformed(e);
			}
		});

		refreshButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refreshButton_actionPerformed(e);
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelButton_actionPerformed(e);
			}
		});

		editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editButton_actionPerformed(e);
			}
		});

		editBankButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editBankButton_actionPerformed(e);
			}
		});

		add(buttonPanel,BorderLayout.NORTH);

		insets = new Insets(10, 10, 10, 10);
		infoPanel=new InsetPanel(insets);
		infoPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Info")));

		gbc.fill            = GridBagConstraints.BOTH;
        gbc.weightx         = 1.0;
        gbc.insets          = new Insets(1, 1, 1, 1);

        infoPanel.setLayout(gbl);

		// Five spacer rows, each a label plus a spacer, give 10 columns: four pairs at width 1
		// take columns 0 to 7, and the fifth label and REMAINDER spacer close the row. Later rows
		// rely on this, e.g. "Name" takes column 0, its field spans columns 1 to 5, and "Short
		// name" with its REMAINDER field fills the rest.
		gbc.weightx     = 1.0;
        gbc.gridwidth   = 1;
        add("", Box.createRigidArea(vskip), gbl, gbc, infoPanel); // empty line
		add("", Box.createRigidArea(vskip), gbl, gbc, infoPanel); // empty line
		add("", Box.createRigidArea(vskip), gbl, gbc, infoPanel); // empty line
		add("", Box.createRigidArea(vskip), gbl, gbc, infoPanel); // empty line
		gbc.gridwidth 	= GridBagConstraints.REMAINDER;
		add("", Box.createRigidArea(vskip), gbl, gbc, infoPanel); // empty line

		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        // A null component makes add insert an empty label with REMAINDER width, so this row is a
        // section heading only.
        add(" - "+lang.syn_for("Company")+" :",null,gbl, gbc, infoPanel);

        gbc.weightx     = 1.0;
        gbc.gridwidth   = 5;

        suppName = new JTextField();
		add(lang.syn_for("Name"),suppName,gbl, gbc, infoPanel);

        // The larger weight gives this column a bigger share of spare width than the columns with
        // weight 1.0.
        gbc.weightx     = 5.0;
        gbc.gridwidth   =  GridBagConstraints.REMAINDER;

        suppNameSh = new JTextField();
		add("    "+lang.syn_for("Short name"),suppNameSh,gbl, gbc, infoPanel);

        suppUr_adr = new JTextField();
		add(lang.syn_for("Juridical address"),suppUr_adr,gbl, gbc, infoPanel);

		suppAct_adr = new JTextField();
		add(lang.syn_for("Actual address"),suppAct_adr,gbl, gbc, infoPanel);

		gbc.weightx     = 1.0;
        gbc.gridwidth   = 5;

        suppInn = new JTextField();
		add(lang.syn_for("TAX"),suppInn,gbl, gbc, infoPanel);

        gbc.weightx     = 1.0;
        gbc.gridwidth   =  GridBagConstraints.REMAINDER;

        suppKpp = new JTextField();
		add("    "+lang.syn_for("KPP"),suppKpp,gbl, gbc, infoPanel);

		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

		add(" - "+lang.syn_for("Executive managers")+" :",null,gbl, gbc, infoPanel);

		gbc.weightx     = 1.0;
        gbc.gridwidth   = 5;

        suppHeadman = new JTextField();
		add(lang.syn_for("CEO"),suppHeadman,gbl, gbc, infoPanel);

		gbc.weightx     = 1.0;
        gbc.gridwidth   =  GridBagConstraints.REMAINDER;

        suppHeadmanSh = new JTextField();
		add("    "+lang.syn_for("Short name"),suppHeadmanSh,gbl, gbc, infoPanel);

        gbc.weightx     = 1.0;
        gbc.gridwidth   = 5;

		suppBookeeper = new JTextField();
		add(lang.syn_for("Accountant"),suppBookeeper,gbl, gbc, infoPanel);

		gbc.weightx     = 1.0;
        gbc.gridwidth   =  GridBagConstraints.REMAINDER;

        suppBookeeperSh = new JTextField();
		add("    "+lang.syn_for("Short name"),suppBookeeperSh,gbl, gbc, infoPanel);

		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        add(" - "+lang.syn_for("Bank")+" :",null,gbl, gbc, infoPanel);

		bankName = new JTextField();
		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        add(lang.syn_for("Name"),bankName,gbl,gbc,infoPanel);

		bankCity = new JTextField();
		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        add(lang.syn_for("City"),bankCity,gbl,gbc,infoPanel);

		bankBin = new JTextField();
		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        add(lang.syn_for("BIN"),bankBin,gbl,gbc,infoPanel);

		bankAccount = new JTextField();
		gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        add(lang.syn_for("Corr#"),bankAccount,gbl,gbc,infoPanel);

        // Created here but added only after the bank-button row, so the account row sits below the
        // picker.
        suppAccount = new JTextField();
        gbc.weightx     = 1.0;
        gbc.gridwidth   = 1;
        // NONE keeps the bank button at its preferred size instead of stretching it across its
        // cell.
        gbc.fill		= GridBagConstraints.NONE;

		add(lang.syn_for("Select")+" "+lang.syn_for("Bank"),editBankButton,gbl,gbc,infoPanel);

		gbc.fill		= GridBagConstraints.BOTH;
        gbc.gridwidth   = 8;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        // Fills the rest of the bank-button row with an empty label and closes it, so "Account"
        // starts on a new row.
        add("",null,gbl, gbc, infoPanel);

		gbc.fill		= GridBagConstraints.BOTH;
        gbc.weightx     = 1.0;
        gbc.gridwidth   = GridBagConstraints.REMAINDER;

        add(lang.syn_for("Account"),suppAccount,gbl,gbc,infoPanel);

		// The bank fields are never made editable, even by Edit; they change only through the bank
		// dialog.
		suppName.setEditable(false);
 		suppNameSh.setEditable(false);
 		suppUr_adr.setEditable(false);
 		suppAct_adr.setEditable(false);
 		suppInn.setEditable(false);
 		suppKpp.setEditable(false);
 		suppAccount.setEditable(false);
 		suppHeadman.setEditable(false);
 		suppHeadmanSh.setEditable(false);
 		suppBookeeper.setEditable(false);
 		suppBookeeperSh.setEditable(false);

		bankBin.setEditable(false);
		bankName.setEditable(false);
		bankCity.setEditable(false);
		bankAccount.setEditable(false);

		// Only Refresh starts enabled; Edit becomes usable after the first Refresh.
		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);
		editButton.setEnabled(false);
		editBankButton.setEnabled(false);

		add(infoPanel,BorderLayout.CENTER);

	}

	/**
	 * Unlocks the eleven supplier fields and disables Edit, so it can't be pressed again until
	 * Save or Cancel enables it.
	 */
	private void editButton_actionPerformed(ActionEvent e)
	{
		suppName.setEditable(true);
 		suppNameSh.setEditable(true);
 		suppUr_adr.setEditable(true);
 		suppAct_adr.setEditable(true);
 		suppInn.setEditable(true);
 		suppKpp.setEditable(true);
 		suppAccount.setEditable(true);
 		suppHeadman.setEditable(true);
 		suppHeadmanSh.setEditable(true);
 		suppBookeeper.setEditable(true);
 		suppBookeeperSh.setEditable(true);

		saveButton.setEnabled(true);
		cancelButton.setEnabled(true);
		editBankButton.setEnabled(true);
		editButton.setEnabled(false);
	}

	/**
	 * Relocks the form first and then reads the texts, which still hold the edited values. The
	 * fields are not reloaded afterwards, so the screen keeps what was typed.
	 */
	private void saveButton_actionPerformed(ActionEvent e)
	{
		suppName.setEditable(false);
 		suppNameSh.setEditable(false);
 		suppUr_adr.setEditable(false);
 		suppAct_adr.setEditable(false);
 		suppInn.setEditable(false);
 		suppKpp.setEditable(false);
 		suppAccount.setEditable(false);
 		suppHeadman.setEditable(false);
 		suppHeadmanSh.setEditable(false);
 		suppBookeeper.setEditable(false);
 		suppBookeeperSh.setEditable(false);

		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);
		editBankButton.setEnabled(false);
		editButton.setEnabled(true);

		// The element order matches the read order in upload_supplier_info: id, name, juridical
		// address, actual address, TAX, KPP, bank id, account, CEO, accountant, CEO short name,
		// accountant short name, company short name.
		Vector newSuppInfo = new Vector();
		newSuppInfo.add(String.valueOf(suppId));
		newSuppInfo.add(suppName.getText());
		newSuppInfo.add(suppUr_adr.getText());
		newSuppInfo.add(suppAct_adr.getText());
		newSuppInfo.add(suppInn.getText());
		newSuppInfo.add(suppKpp.getText());
		newSuppInfo.add(String.valueOf(bankId));
		newSuppInfo.add(suppAccount.getText());
		newSuppInfo.add(suppHeadman.getText());
		newSuppInfo.add(suppBookeeper.getText());
		newSuppInfo.add(suppHeadmanSh.getText());
		newSuppInfo.add(suppBookeeperSh.getText());
		newSuppInfo.add(suppNameSh.getText());

		DBA.DBA_save_supplier_info(log,urfa,newSuppInfo);
	}

	/**
	 * Edit is enabled whatever upload_supplier_info returned.
	 */
	private void refreshButton_actionPerformed(ActionEvent e)
	{
		__refresh();

		editButton.setEnabled(true);
	}

	/**
	 * Reloading restores the server's values, including bankId if another bank was picked during
	 * editing.
	 */
	private void cancelButton_actionPerformed(ActionEvent e)
	{
		suppName.setEditable(false);
 		suppNameSh.setEditable(false);
 		suppUr_adr.setEditable(false);
 		suppAct_adr.setEditable(false);
 		suppInn.setEditable(false);
 		suppKpp.setEditable(false);
 		suppAccount.setEditable(false);
 		suppHeadman.setEditable(false);
 		suppHeadmanSh.setEditable(false);
 		suppBookeeper.setEditable(false);
 		suppBookeeperSh.setEditable(false);

		saveButton.setEnabled(false);
		cancelButton.setEnabled(false);
		editBankButton.setEnabled(false);
		editButton.setEnabled(true);

		__refresh();
	}

	/**
	 * Centres the dialog: on a 1920x1080 screen a 400x300 dialog goes to (760, 390). bank_info is
	 * read only when dlg.res is positive after setVisible returns. Element 0 is parsed into
	 * bankId, then BIN, name, city and correspondent account fill the fields.
	 */
	private void editBankButton_actionPerformed(ActionEvent e)
	{
		Dialog_ShowBanks dlg = new Dialog_ShowBanks(parent,lang.syn_for("Banks"),lang,urfa);
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlg_size = dlg.getSize();
		dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
		dlg.setVisible(true);
		if(dlg.res>0)
		{
			bankId = Integer.valueOf((String)dlg.bank_info.get(0));
			bankBin.setText((String)dlg.bank_info.get(1));
			bankName.setText((String)dlg.bank_info.get(2));
			bankCity.setText((String)dlg.bank_info.get(3));
			bankAccount.setText((String)dlg.bank_info.get(4));
		}
	}

	/**
	 * Only reloads data; it leaves the editable state and button states as they are.
	 */
	private void __refresh()
	{
		upload_supplier_info();
	}

	/**
	 * Returns 0 when the call completes and -1 on any exception. Reads must follow the server's
	 * field order exactly, since each getInt or getString takes the next value from the reply.
	 */
	private int upload_supplier_info()
	{
        try
        {
            urfa.call(FuncID.get_supplier_info);

            // The first int acts as a flag; when it is 0 or negative nothing more is read and
            // every field keeps its previous text.
            if(urfa.getInt() > 0)
            {
                //Supplier Info
    			suppId = urfa.getInt();
    			suppName.setText(urfa.getString());
 				suppUr_adr.setText(urfa.getString());
 				suppAct_adr.setText(urfa.getString());
 				suppInn.setText(urfa.getString());
 				suppKpp.setText(urfa.getString());
				bankId = urfa.getInt();
 				suppAccount.setText(urfa.getString());
 				suppHeadman.setText(urfa.getString());
 				suppBookeeper.setText(urfa.getString());
 				suppHeadmanSh.setText(urfa.getString());
 				suppBookeeperSh.setText(urfa.getString());
				suppNameSh.setText(urfa.getString());
				// Bank Info
				bankBin.setText(urfa.getString());
				bankName.setText(urfa.getString());
				bankCity.setText(urfa.getString());
				bankAccount.setText(urfa.getString());
            }

            // The call is ended on the success path as well as on the error path.
            urfa.end_call();
            return 0;
        }
        catch(Exception ex)
        {
            // Tries to close the call even after a partial read; a failure here is ignored so the
            // original exception is the one logged.
            try{urfa.end_call();}catch(Exception exx){}
  			ex.printStackTrace();
  			log.log(0,ex.getMessage());
			return -1;
        }
	}

	/**
	 * Public entry point for callers outside the panel; unlike the Refresh button it does not
	 * enable Edit.
	 */
	public void IFC__refresh()
	{
		__refresh();
	}

	/**
	 * Places a label in a one-column cell with zero weight, so it does not take spare width, and
	 * then places c with the caller's constraints. The constraints are cloned so the label's
	 * insets and width don't change the shared gbc. A null c becomes an empty label, so the row
	 * still uses its cells.
	 */
	private void add(String name, Component c,
							GridBagLayout gbl, GridBagConstraints gbc,
							Container target)
	{
		JLabel l = new JLabel(name);
		GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
		gbcLabel.insets = new Insets(2, 2, 2, 0);
		gbcLabel.gridwidth  = 1;
		gbcLabel.weightx    = 0.0;
		if (c == null) c = new JLabel("");

		gbl.setConstraints(l,gbcLabel);      target.add(l);
		gbl.setConstraints(c,gbc);           target.add(c);
	}

	/**
	 * Places one component with the given constraints and no label, putting an empty label in
	 * place of null.
	 */
	private void addPanel(Component c,
			GridBagLayout gbl, GridBagConstraints gbc,
			Container target)
	{
		if(c==null)c=(Component)new JLabel("");
		gbl.setConstraints(c,gbc); target.add(c);
	}
}
