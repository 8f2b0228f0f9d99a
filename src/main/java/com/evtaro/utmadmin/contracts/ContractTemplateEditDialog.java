/*
 * Modal Swing dialog for editing a ContractTemplate's name, number and text, with a picker that
 * inserts placeholder tags such as $DOG_NUM at the caret and a button that toggles between editing
 * plain source and a read-only HTML preview. createEditor loads the template into the fields,
 * positions and shows the dialog, and returns after OK or Cancel disposes it. The fields htmlView
 * and text hold the toggle state: text keeps the source captured on entering preview, and OK saves
 * that copy whenever the preview is showing. Edits reach the template object only through the OK
 * handler.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.contracts.entities.ContractTemplate;
import com.evtaro.utmadmin.contracts.entities.TagValue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * Displays contract template editor dialog
 *
 */
public class ContractTemplateEditDialog extends JDialog {
  /**
   * Edited in place by the OK handler; set by setTemplate before the dialog is shown.
   */
  private ContractTemplate contractTemplate;
  private JPanel templatePanel = new JPanel();
  private JPanel panel1 = new JPanel();
  private JPanel NumberPanel = new JPanel();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private GridLayout gridLayout1 = new GridLayout();
  private GridLayout gridLayout2 = new GridLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton addTagButton = new JButton();
  private JButton viewButton = new JButton();
  private JComboBox tagComboBox = new JComboBox();
  private JTextField numberField = new JTextField();
  private JTextField nameField = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JEditorPane templateEditorPane = new JEditorPane();
  private boolean ok;
  /**
   * True while the pane shows the read-only HTML preview; flipped at the end of each toggle.
   */
  private boolean htmlView = false;
  /**
   * Template source captured when entering preview; restored on leaving it and saved by OK while
   * preview is on.
   */
  private String text;
  /**
   * Create and initialize an instance of ContractTemplateEditDialog
   *
   * @param contractTemplate Contract template to rpesent in dialog
   * @return ContractTemplateEditDialog
   */
  public static ContractTemplateEditDialog createEditor(ContractTemplate contractTemplate) {
    // Unlike the default constructor, modal is passed as true, so show() below blocks until the
    // dialog is disposed.
    ContractTemplateEditDialog editor = new ContractTemplateEditDialog(null, "", true);
    editor.setTemplate(contractTemplate);
    Dimension screenSize =
        Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = editor.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // The location is computed from the packed size, before the fixed 590 by 700 size is applied,
    // so the top-left corner is where the packed dialog would be centred.
    editor.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);
    editor.setSize(590, 700);
    editor.setResizable(false);
    // Returns only after OK or Cancel, so callers can read isOk() at once.
    editor.show();
    return editor;
  }

  /**
   * Construct the dialog
   */
  public ContractTemplateEditDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      // Fills the combo box with its eight entries; JComboBox selects the first item added, so the
      // Insert handler always has a selection.
      initTag();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void initTag() {
    Language lang = Language.getInstance();
    // Each entry pairs a localized label with the literal placeholder inserted into the text;
    // $DOG_NUM is the one that ContractPanel.replaceDogNumber later substitutes.
    tagComboBox.addItem(new TagValue(lang.syn_for("Contract number"),"$DOG_NUM"));
    tagComboBox.addItem(new TagValue(lang.syn_for("Contract date"),"$DATE"));
    tagComboBox.addItem(new TagValue(lang.syn_for("Full name"),"$FULL_NAME"));
    tagComboBox.addItem(new TagValue(lang.syn_for("Juridical address"),"$JURIDICAL_ADDRESS"));
    tagComboBox.addItem(new TagValue(lang.syn_for("Actual address"),"$ACTUAL_ADDRESS"));
    tagComboBox.addItem(new TagValue(lang.syn_for("Email"),"$EMAIL_ADDRESS"));
    tagComboBox.addItem(new TagValue(lang.syn_for("User login"),"$USER_LOGIN"));
    tagComboBox.addItem(new TagValue(lang.syn_for("Passport"),"$PASSPORT"));
  }

  public void setTemplate(ContractTemplate contractTemplate) {
    this.contractTemplate = contractTemplate;
    // Loaded while the pane is still in its default plain-text mode, so the template's markup
    // appears as editable source.
    templateEditorPane.setText(contractTemplate.getText());
    numberField.setText(contractTemplate.getNumber());
    nameField.setText(contractTemplate.getName());
  }

  /**
   * Default constructor
   */
  public ContractTemplateEditDialog() {
    this(null, "", false);
  }

  /**
   * Component initialization
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception {
    // A two-row, one-column grid that stacks the name/number grid above the tag row.
    gridLayout1.setColumns(1);
    gridLayout1.setHgap(0);
    gridLayout1.setRows(2);
    gridLayout1.setVgap(0);
    // Two-by-two grid holding the name label and field, then the number label and field.
    gridLayout2.setColumns(2);
    gridLayout2.setRows(2);
    panel1.setLayout(borderLayout1);
    jPanel1.setLayout(flowLayout1);
    jPanel3.setLayout(gridLayout2);
    templatePanel.setLayout(borderLayout2);
    NumberPanel.setLayout(gridLayout1);
    okButton.setText(Language.getInstance().syn_for("OK"));
    cancelButton.setText(Language.getInstance().syn_for("Cancel"));
    addTagButton.setText(Language.getInstance().syn_for("Insert"));
    viewButton.setText(Language.getInstance().syn_for("HTML"));
    jLabel1.setVerifyInputWhenFocusTarget(true);
    jLabel1.setText(Language.getInstance().syn_for("Tags"));
    jLabel2.setText(Language.getInstance().syn_for("Number"));
    jLabel3.setText(Language.getInstance().syn_for("Name"));
    tagComboBox.setEnabled(true);
    tagComboBox.setMinimumSize(new Dimension(150, 24));
    tagComboBox.setPreferredSize(new Dimension(150, 24));
    tagComboBox.setRequestFocusEnabled(false);
    numberField.setMinimumSize(new Dimension(150, 20));
    numberField.setPreferredSize(new Dimension(150, 20));
    nameField.setMinimumSize(new Dimension(100, 20));
    nameField.setPreferredSize(new Dimension(100, 20));
    nameField.setText("");
    templateEditorPane.setMinimumSize(new Dimension(397, 220));
    templateEditorPane.setOpaque(true);
    templateEditorPane.setPreferredSize(new Dimension(397, 220));
    templateEditorPane.setText("");
    setTitle(Language.getInstance().syn_for("Edit template"));
    jPanel1.add(okButton, null);
    jPanel1.add(cancelButton, null);
    jPanel1.add(viewButton, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(tagComboBox, null);
    jPanel2.add(addTagButton, null);
    jPanel3.add(jLabel3, null);
    jPanel3.add(nameField, null);
    jPanel3.add(jLabel2, null);
    jPanel3.add(numberField, null);
    NumberPanel.setAlignmentX((float) 0.5);
    NumberPanel.add(jPanel3, null);
    NumberPanel.add(jPanel2, null);
    jScrollPane1.getViewport().add(templateEditorPane, null);
    templatePanel.add(jScrollPane1, BorderLayout.CENTER);
    templatePanel.add(NumberPanel, BorderLayout.NORTH);
    panel1.add(templatePanel, BorderLayout.CENTER);
    getContentPane().add(jPanel1, BorderLayout.SOUTH);
    // Added without a constraint, so it takes the centre of the content pane's BorderLayout while
    // the buttons sit to the south.
    getContentPane().add(panel1);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    viewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        viewButton_actionPerformed(e);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    addTagButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addTagButton_actionPerformed(e);
      }
    });
  }

  void addTagButton_actionPerformed(ActionEvent e) {
    TagValue tag = (TagValue)tagComboBox.getSelectedItem();
    // Insertion goes through the document at the caret position, so the tag lands where the cursor
    // is; a position the document rejects raises BadLocationException, which is only printed.
    int caret = templateEditorPane.getCaretPosition();
    try {
      templateEditorPane.getDocument().insertString(caret, tag.getValue(), null);
    }
    catch (BadLocationException ex) {
      ex.printStackTrace();
    }
  }

  void okButton_actionPerformed(ActionEvent e) {
    // In preview the pane holds an HTML document whose getText() returns the editor kit's
    // serialized markup, so the copy captured before the switch is saved instead.
    contractTemplate.setText(htmlView ? text : templateEditorPane.getText());
    contractTemplate.setNumber(numberField.getText());
    contractTemplate.setName(nameField.getText());
    // The date is stamped with the moment OK is pressed, replacing any earlier value.
    contractTemplate.setDate(new Date());
    this.setOk(true);
    dispose();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    // Leaves the template object unchanged.
    this.setOk(false);
    dispose();
  }

  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  void viewButton_actionPerformed(ActionEvent e) {
    if (!htmlView) {
      // Captured before setContentType, which installs a new empty document for the new type, so
      // the text has to be set again afterwards.
      text = templateEditorPane.getText();
      templateEditorPane.setContentType("text/html");
      templateEditorPane.setText(text);
      // The preview is read-only, so the captured source cannot drift from what is shown through
      // typing.
      templateEditorPane.setEditable(false);
      viewButton.setText(Language.getInstance().syn_for("Plain"));
    }
    else {
      // Switching back also replaces the document; restoring the captured source rather than the
      // preview's text keeps the original markup instead of the HTML kit's rewrite.
      templateEditorPane.setContentType("text/plain");
      templateEditorPane.setEditable(true);
      templateEditorPane.setText(text);
      viewButton.setText(Language.getInstance().syn_for("HTML"));
    }
    htmlView = !htmlView;
  }
}
