/*
 * Modal Swing dialog that shows a Contract's HTML text, number and date for editing and writes
 * them back only when OK is pressed. createEditor builds the dialog, loads the contract into the
 * widgets, centres it and shows it; because the dialog is modal, show() returns only after OK or
 * Cancel disposes it, so the caller can read isOk() straight after. A Print button sends the
 * editor pane's rendering to an AWT print job.
 */
package com.evtaro.utmadmin.contracts;

import com.evtaro.common.Language;
import com.evtaro.utmadmin.contracts.entities.Contract;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;

/**
 * A dialog for contract text edit
 *
 */
public class ContractEditDialog extends JDialog {
  /**
   * Target of the OK handler; set by setContract, which must run before OK is pressed.
   */
  Contract contract;
  private JPanel panel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JPanel jPanel2 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField numberTextField = new JTextField();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JEditorPane contractEditorPane = new JEditorPane();
  /**
   * False until OK is pressed; Cancel sets it false explicitly.
   */
  private boolean ok;
  FlowLayout flowLayout2 = new FlowLayout();
  JLabel jLabel2 = new JLabel();
  JSpinner dateSpinner = new JSpinner();
  DateFormatter dateFormatter1 = new DateFormatter();
  SpinnerDateModel spinnerDateModel1 = new SpinnerDateModel();
  JButton printButton = new JButton();

  /**
   * Creates and initializes an instance of ContractEditDialog
   *
   * @param contract Contract to init dialog with
   * @return ContractEditDialog
   */
  public static ContractEditDialog createEditor(Contract contract) {
    // The default constructor makes a non-modal dialog, so modality is switched on here before
    // show() to make this call block.
    ContractEditDialog editor = new ContractEditDialog();
    editor.setContract(contract);
    editor.setModal(true);
    Dimension screenSize =
        Toolkit.getDefaultToolkit().getScreenSize();
    // The packed size is clamped to the screen before centring; for example a 400x300 dialog on a
    // 1280x1024 screen is placed at (440, 362).
    Dimension frameSize = editor.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    editor.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);
    // Blocks until OK or Cancel disposes the dialog, because it is modal.
    editor.show();
    return editor;
  }

  /**
   * Construct the dialog
   */
  public ContractEditDialog(Frame frame, String title, boolean modal) {
    // The widgets are built and packed here, so getSize() in createEditor already reflects the
    // layout; an exception during setup is only printed.
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Default constructor
   */
  public ContractEditDialog() {
    this(null, "", false);
  }

  public void setContract(Contract contract) {
    this.contract = contract;

    // Fills the editor pane, number field and the spinner's date model that the OK handler later
    // reads back.
    contractEditorPane.setText(contract.getText());
    numberTextField.setText(contract.getNumber());
    spinnerDateModel1.setValue(contract.getDate());
  }

  /**
   * Component initialization
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jPanel1.setLayout(flowLayout1);
    cancelButton.setText(Language.getInstance().syn_for("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    okButton.setText(Language.getInstance().syn_for("Ok"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    jPanel1.setMaximumSize(new Dimension(77, 65));
    jPanel1.setMinimumSize(new Dimension(77, 35));
    jPanel1.setPreferredSize(new Dimension(77, 35));
    jLabel1.setDoubleBuffered(false);
    jLabel1.setText(Language.getInstance().syn_for("Number"));
    numberTextField.setMinimumSize(new Dimension(150, 20));
    numberTextField.setPreferredSize(new Dimension(150, 20));
    numberTextField.setText("");
    jPanel2.setLayout(flowLayout2);
    jLabel2.setText(Language.getInstance().syn_for("Date"));
    contractEditorPane.setPreferredSize(new Dimension(397, 200));
    contractEditorPane.setText("");
    // The content type is set before setContract loads the contract text, so that text is rendered
    // as HTML and getText() later returns the pane's HTML serialization.
    contractEditorPane.setContentType("text/html");
    // The spinner edits the shared date model, which setContract fills and the OK handler reads.
    dateSpinner.setModel(spinnerDateModel1);
    setTitle(Language.getInstance().syn_for("Edit Contract"));
    printButton.setText(Language.getInstance().syn_for("Print"));
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        printButton_actionPerformed(e);
      }
    });
    // Without a constraint the panel takes the centre of the content pane's BorderLayout, with the
    // number/date row to the north and the buttons to the south.
    getContentPane().add(panel1);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(contractEditorPane, null);
    jPanel1.add(okButton, null);
    jPanel1.add(cancelButton, null);
    jPanel1.add(printButton, null);
    getContentPane().add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jLabel1, null);
    jPanel2.add(numberTextField, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(dateSpinner, null);
    getContentPane().add(jPanel1, BorderLayout.SOUTH);
  }

  void okButton_actionPerformed(ActionEvent e) {
    // Writes all three values into the same Contract object the caller passed in, so the caller
    // sees the edits through its own reference.
    contract.setText(contractEditorPane.getText());
    contract.setNumber(numberTextField.getText());
    contract.setDate(spinnerDateModel1.getDate());
    System.out.println((spinnerDateModel1.getDate()));
    this.setOk(true);
    dispose();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    // Leaves the contract unchanged.
    this.setOk(false);
    dispose();
  }

  /**
   * Returns true if the dialog was closed pressing ok button
   * @return true if user closed dialog by pressing 'ok' buttpn, otherwise false
   */
  public boolean isOk() {
    return ok;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  void printButton_actionPerformed(ActionEvent e) {
    // The job name string can be any string
    // that we want to use to identify this print job
    PrintJob pj = this.getToolkit().getPrintJob((Frame)this.getOwner(), "Contract", null);

    if (pj != null) {
      Graphics g = pj.getGraphics();
      if (g != null) {
        // We have a Graphics object to send to.
        contractEditorPane.print(g);
        g.dispose();            // Each page should end with a dispose()
      } // End if g
      pj.end();                 // At the end of the job, send an end().
    } // End if pj
  }
}
