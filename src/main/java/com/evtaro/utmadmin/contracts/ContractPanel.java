/*
 * Compact row with a combo box of contract templates and an Add button that creates a contract
 * from the selected template. Templates are fetched once through ContractUtils while the panel is
 * built; Add asks ContractUtils for a new contract for the panel's uid and today's date,
 * substitutes the contract number into its text, opens ContractEditDialog modally and stores the
 * contract only if the user confirms.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.contracts.entities.Contract;
import com.evtaro.utmadmin.contracts.entities.ContractTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ContractPanel extends JPanel {
  /**
   * Null until loadContracts succeeds; it then holds the templates shown in the combo box.
   */
  ArrayList contractList = null;
  ContractTemplate selectedTemplate;
  JComboBox templateComboBox = new JComboBox();
  JButton createButton = new JButton();
  /**
   * Passed to createContract; stays 0 unless setUid is called before Add is pressed.
   */
  private int uid;
  BorderLayout borderLayout1 = new BorderLayout();

  public ContractPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    ContractPanel panel = new ContractPanel();
  }

  private void jbInit() throws Exception {
    // Width may grow to 32767 but the height is fixed at 22 pixels in all three size hints.
    setMaximumSize(new Dimension(32767, 22));
    setMinimumSize(new Dimension(219,22));
    setPreferredSize(new Dimension(219, 22));
    setLayout(borderLayout1);
    createButton.setMaximumSize(new Dimension(54, 22));
    createButton.setMinimumSize(new Dimension(54, 22));
    createButton.setToolTipText("");
    createButton.setText(Language.getInstance().syn_for("Add"));
    createButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createButton_actionPerformed(e);
      }
    });

    templateComboBox.setMaximumSize(new Dimension(32767, 22));
    templateComboBox.setMinimumSize(new Dimension(150, 22));
    templateComboBox.setPreferredSize(new Dimension(150, 22));

    add(templateComboBox,  BorderLayout.CENTER);
    add(createButton, BorderLayout.EAST);
    // Loading runs during construction, so building the panel triggers the template fetch.
    loadContracts();
  }


  /**
   * Set available contract templates in panel
   *
   */
  private void loadTemplatesTitle() {
    if (contractList == null)
      return;
    templateComboBox.removeAllItems();
    Iterator iter = contractList.iterator();
    while (iter.hasNext()) {
      ContractTemplate template = (ContractTemplate) iter.next();
      templateComboBox.addItem(template);
    }
  }

  /**
   * This method is called when 'Add' button pressed
   * @param e ActionEvent
   */
  void createButton_actionPerformed(ActionEvent e) {
    try {
      selectedTemplate = (ContractTemplate) templateComboBox.getSelectedItem();
      Calendar c = Calendar.getInstance();
      // Calendar.MONTH counts from 0, hence the +1; no zero padding is added, so the 5th day of
      // March gives "5.3." followed by the year.
      String date = c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR);

      // A null selection, as with an empty combo box, throws here and ends in the generic error
      // message below.
      Contract contract = ContractUtils.createContract(selectedTemplate.getId(), getUid(), date);
      replaceDogNumber(contract);

      ContractEditDialog editor = ContractEditDialog.createEditor(contract);
      // The contract is passed to addContract only after OK; on Cancel it is dropped and nothing
      // is stored.
      if (editor.isOk()) {
        int id = ContractUtils.addContract(contract);
        contract.setId(id);
      }

    } catch (Exception ex) {
      ContractUtils.showError(Language.getInstance().syn_for("Cannot create contract"));
      ex.printStackTrace();
    }
  }

 /**
  * replaceAll takes a regex, so the dollar sign is escaped to match literally; every occurrence is
  * replaced, and a '$' or '\' inside the number itself is read by replaceAll as a group reference
  * or escape.
  */
 public static void replaceDogNumber(Contract contract) {
    String text = contract.getText();
    contract.setText(text.replaceAll("\\$DOG_NUM", contract.getNumber()));
  }

  /**
   * Load contract templates
   *
   */
  private void loadContracts() {
    // The null check makes this a one-time load; after a failure the list stays null, the combo
    // box stays empty and the button stays enabled.
    if (contractList == null) {
      try {
        contractList = (ArrayList)ContractUtils.loadContractTemplates();
        //if exists contract templates then show it list
        if (contractList.size() > 0) {
          loadTemplatesTitle();
        }
        else
          createButton.setEnabled(false);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        ContractUtils.showError(ex.getMessage());
      }
    }
  }

  /**
   * @return the uid
   */
  public int getUid() {
    return uid;
  }

  /**
   * @param uid the uid to set
   */
  public void setUid(int uid) {
    this.uid = uid;
  }
}
