/*
 * Shows a modal dialog holding a TimeRange widget whose From and To both start at the current
 * time, with Ok and Cancel buttons. The constructor builds the form, centres it on screen and
 * shows it, so it returns only after the dialog is hidden. Ok sets isReady, and both buttons hide
 * and dispose the dialog. The getters pass straight through to the TimeRange and do not check
 * isReady, so callers test it before reading the range.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.TimeRange;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class Dialog_SelectTimeRange extends JDialog
{
  private JPanel jPanel;
  private Language lang;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private TimeRange TR_dlg;
  private static final Dimension vskip = new Dimension(250,10);

  public boolean isReady = false;

  public Dialog_SelectTimeRange(JFrameX parent,Language lang)
  {
    super(parent,true);
    setSize(250,200);
    setResizable(false);
    this.lang = lang;

    jPanel = new JPanel();
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Select period")));

    //time_range
    Date curDate = new Date();
    // A single Date object is passed as the starting value for both From and To.
    TR_dlg = new TimeRange(null,lang.syn_for("From"),lang.syn_for("To"),curDate,curDate,parent,lang,0);
    jPanel.add(TR_dlg);

    JPanel jPanel_Buttons = new JPanel(); jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
    jButton_Ok = new JButton(lang.syn_for("Ok"));
    jButton_Cancel = new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
    getContentPane().add(jPanel,BorderLayout.NORTH);
    getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);

    jButton_Ok.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)  { jButton_Ok_actionPerformed(e); }
      }
    );
    jButton_Cancel.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)  { jButton_Cancel_actionPerformed(e); }
      }
    );
    pack();
    Dimension dlg_size = getSize();
    Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the packed dialog by halving the spare screen width and height.
    setLocation((screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2);
    // Because the dialog is modal, show blocks until Ok or Cancel hides it.
    show();
  }

  void jButton_Ok_actionPerformed(ActionEvent e)
  {
    // isReady is the only record of which button closed the dialog.
    isReady = true;
    setVisible(false); // hide the Dialog Box
    dispose();
  }

  void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false); // hide the Dialog Box
    dispose();
  }

  public Date getFromDateTime()
  {
    return TR_dlg.getFromDateTime();
  }

  public Date getToDateTime()
  {
    return TR_dlg.getToDateTime();
  }

}
