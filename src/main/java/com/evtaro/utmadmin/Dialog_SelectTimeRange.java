/*
 * Shows a modal dialog for picking a date-time period and keeps it open until the user presses OK
 * or Cancel. The constructor builds the layout and centres the window, then opens it; because the
 * dialog is modal, the constructor returns only after a button has hidden and disposed it. The
 * caller then checks isReady and, if it is true, reads the chosen bounds through getFromDateTime
 * and getToDateTime. Both getters read the embedded TimeRange component.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeRange;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class Dialog_SelectTimeRange extends JDialog {

  private JPanel jPanel;
  private Language lang;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private TimeRange TR_dlg ;
  private static final Dimension vskip = new Dimension(250, 10);

  /**
   * Set to true only by the OK handler; Cancel or closing the window leaves it false.
   */
  public boolean isReady = false;

  public Dialog_SelectTimeRange(JFrameX parent, Language lang) {
    super(parent, true);
    setSize(250, 200);
    setResizable(false);
    this.lang = lang;
    //Panel
    jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Select period")));

    Date curDate = new Date();
    // Both ends of the range start at the moment the dialog is built.
    TR_dlg = new TimeRange(null, lang.syn_for("From"), lang.syn_for("to"),curDate,curDate,parent, lang, 0);

    jPanel.add(TR_dlg);

    JPanel jPanel_Buttons = new JPanel();
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));

    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);

    jButton_Ok.addActionListener
            (new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                jButton_Ok_actionPerformed(e);
              }
            }
            );

    jButton_Cancel.addActionListener
            (new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                jButton_Cancel_actionPerformed(e);
              }
            }
            );

    // pack resizes the dialog to the preferred size of its contents, replacing the 250x200 set
    // earlier, so the centring below uses the packed size.
    pack();
    //Позиционируем по центру экрана
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlg_size = this.getSize();
    // For a 1920x1080 screen and a 260x150 dialog, the top-left corner lands at (830, 465).
    setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
    // The dialog is modal, so this call blocks until a button handler hides it, and only then does
    // the constructor return to the caller.
    show();
  }

  /**
   * Marks the choice as confirmed before hiding, so the caller sees isReady true once the
   * constructor returns.
   */
  void jButton_Ok_actionPerformed(ActionEvent e) {
    isReady = true;
    setVisible(false);
    dispose();
  }
  void jButton_Cancel_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }
  
  /**
   * Reads the start of the period from the TimeRange component; the caller is expected to use it
   * after the constructor returns and isReady is true.
   */
  public Date getFromDateTime() {
    return TR_dlg.getFromDateTime();
  }
  public Date getToDateTime() {
    return TR_dlg.getToDateTime();
  }
}
