/*
 * Builds and runs a dialog that collects the parameters for a new card lot, sends them to the URFA
 * server as one card_add_pool call, and then shows the server's progress while the cards are
 * created. The OK handler checks the fields in order and puts the values into the call in a fixed
 * order. It then calls progress, which replaces the button row with a progress bar and reads card
 * indexes from the same open call until the server reports the end or an error. The public res
 * field carries the outcome back to the caller after the dialog closes, and a tariff chosen
 * through a separate tariff list dialog is kept in tariff_id until it is sent.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.DateComboBox;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.tariffs.Dialog_ShowTariffs;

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
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Диалог добавления нового набора карт.
 */
public class Dialog_AddCardPool extends JDialog
{
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JTextField jTextField_Pool;
  private JTextField jTextField_Delay;
  private JTextField jTextField_Size;
  private JTextField jTextField_Balance;
  private DateComboBox jButton_ExpireDateSelect;
  private JSpinner CountOfDay;
  /**
   * Shared starting value for the Days spinner, and the value count_of_day holds until OK is
   * pressed.
   */
  private static int count_of_day_default = 0;
  private int count_of_day = count_of_day_default;
  private JComboBox jComboBox_Currency;
  /**
   * Rows returned by DBA.get_currency_list; column 1 of each row fills the currency combo box, and
   * the same list is used to turn the chosen name back into the id that is sent.
   */
  private Vector currency;
  private JComboBox jComboBox_SecretSize;
  private JCheckBox jCB_Pin;
  private JCheckBox jCB_Uniq;
  private JTextField jServiceID;
  private JButton jServiceIDBtn;	
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  /**
   * Size of the invisible spacer that opens each panel, so the grid gets a width of at least 250
   * pixels.
   */
  private static final Dimension vskip = new Dimension(250,10);
  private static final DateFormat dformat= DateFormat.getDateInstance(DateFormat.MEDIUM);
  private int pool_id;
  /**
   * Zero until a tariff is picked through the Select button, and sent as is if none is picked.
   */
  private int tariff_id=0;
  /** Результат работы диалога:<br>
      -1 - неуспешное добавление<br>
       0 - добавление отменено<br>
       1 - успешное добавление
       @serial */
  public int res;
  /**
   * Passed as owner to the tariff list dialog; only the JFrameX constructors set it.
   */
  private JFrameX parent_frame;

  /**
   * Создание диалога добавления набора карт.
   * @param frame родительский фрейм.
   * @param title заголовок диалога.
   * @param modal модальность диалога.
   * @param lang интерфейс локализации сообщений.
   * @param urfa интерфейс к серверу URFA.
   * @param pool_id номер набора карт.
   */
  public Dialog_AddCardPool(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa, int pool_id)
  {
    super(frame, title, modal);
    parent_frame=frame;
    setSize(400,300);
    setResizable(false);
    this.lang=lang;
    this.urfa=urfa;
    this.pool_id=pool_id;
    log=new Logger(this);
    // Errors raised while building the form, such as a failed currency list request, are only
    // logged, so the dialog may still open with a partly built form.
    try
    {
      init();
      pack();
    }catch(Exception ex)
    {
      log.log(0,"Error add card pool: "+ex.getMessage());
    }
  }
  /**
   * Создание диалога добавления набора карт.
   * @param frame родительский фрейм.
   * @param title заголовок диалога.
   * @param modal модальность диалога.
   * @param lang интерфейс локализации сообщений.
   * @param urfa интерфейс к серверу URFA.
   * @param pool_id номер набора карт.
   */
  public Dialog_AddCardPool(JDialog frame, String title, boolean modal, Language lang, URFAClient urfa, int pool_id)
  {
    super(frame, title, modal);
    setSize(400,300);
    setResizable(false);
    this.lang=lang;
    this.urfa=urfa;
    this.pool_id=pool_id;
    log=new Logger(this);
    try
    {
      init();
      pack();
    }catch(Exception ex)
    {
      ex.printStackTrace();
      log.log(0,"Error add card pool: "+ex.getMessage());
    }
  }
                                                      
  /** 
   *  Создание диалога добавления набора карт с номером по умолчанию.
   *  @param frame родительский фрейм.
   *  @param title заголовок диалога.
   *  @param modal модальность диалога.
   *  @param lang интерфейс локализации сообщений.
   *  @param urfa интерфейс к серверу URFA.
   */
  public Dialog_AddCardPool(JFrameX frame, String title, boolean modal, Language lang, URFAClient urfa)
  {
    this(frame,title,modal,lang,urfa,0);
  }
  /** 
   *  Создание диалога добавления набора карт с номером по умолчанию.
   *  @param frame родительский фрейм.
   *  @param title заголовок диалога.
   *  @param modal модальность диалога.
   *  @param lang интерфейс локализации сообщений.
   *  @param urfa интерфейс к серверу URFA.
   */
  public Dialog_AddCardPool(JDialog frame, String title, boolean modal, Language lang, URFAClient urfa)
  {
    this(frame,title,modal,lang,urfa,0);
  }
  /**
   * Создание диалога добавления нового набора карт.
   * @param lang интерфейс локализации сообщений.
   * @param urfa интерфейс к серверу URFA.
   */
  public Dialog_AddCardPool(Language lang, URFAClient urfa)
  {
    // The cast picks the JDialog overload, which creates an ownerless modal dialog with lot number
    // 0, so the user can edit the number.
    this((JDialog)null,lang.syn_for("New lot"),true,lang,urfa);
  }
  /**
   * Lays out one label and one control per grid row and wires the buttons; it must run before the
   * dialog is shown, because the OK handler reads every control created here.
   */
  private void init() throws Exception
  {
    Insets insets=new Insets(10,10,10,10);
    jPanel=new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Lot parameters")));
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1.0;
    gbc.insets=new Insets(0,0,0,0);
    jPanel.setLayout(gbl);

    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);

    gbc.gridwidth=1;
    jTextField_Pool=new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Lot ID"),jTextField_Pool,gbl,gbc,jPanel);
    jTextField_Pool.setText(""+pool_id);
    // A nonzero lot number comes from the caller and is fixed, while 0 leaves the field open for
    // the user.
    if (pool_id!=0) jTextField_Pool.setEnabled(false);

    gbc.gridwidth=1;
    jTextField_Size=new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Size"),jTextField_Size,gbl,gbc,jPanel);
    jTextField_Size.setText("100");

    gbc.gridwidth=1;
    jTextField_Delay=new JTextField();
    jTextField_Delay.setText("100");

    jTextField_Balance=new JTextField();
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Balance"),jTextField_Balance,gbl,gbc,jPanel);

    currency=DBA.get_currency_list(urfa, lang, true);
    jComboBox_Currency=new JComboBox();
    for (int i=0;i<currency.size();i++)
    {
      Vector row=(Vector)currency.get(i);
      jComboBox_Currency.addItem((String)row.get(1));
    }
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Currency"),jComboBox_Currency,gbl,gbc,jPanel);
    
    jComboBox_SecretSize = new JComboBox();
    // Integer objects are added on purpose, because the OK handler casts the selected item back to
    // Integer.
    jComboBox_SecretSize.addItem(new Integer(8));
    jComboBox_SecretSize.addItem(new Integer(12));
    jComboBox_SecretSize.addItem(new Integer(16));
    
    jCB_Pin = new JCheckBox();
    
    jCB_Uniq = new JCheckBox();
    
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Password length"),jComboBox_SecretSize,gbl,gbc,jPanel);
    addLabeledComponentToGBL(lang.syn_for("Random numbers"),jCB_Pin,gbl,gbc,jPanel);
    addLabeledComponentToGBL(lang.syn_for("Unique PIN"),jCB_Uniq,gbl,gbc,jPanel);

    Calendar cal=Calendar.getInstance();
    // Default expiry is three months from today, for example a dialog opened on the 10th of one
    // month defaults to the 10th three months later.
    cal.add(Calendar.MONTH, 3);
    jButton_ExpireDateSelect=new DateComboBox(cal.getTime());
    // A width of 1 keeps the row open, so the Days label and spinner that follow share the row
    // with the date.
    gbc.gridwidth=1;
    gbl.setConstraints(jButton_ExpireDateSelect,gbc);
    addLabeledComponentToGBL(lang.syn_for("Expiration date"),jButton_ExpireDateSelect,gbl,gbc,jPanel);
    SpinnerNumberModel spmodel = new SpinnerNumberModel(count_of_day_default,0,10000,1);
    CountOfDay=new JSpinner(spmodel);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL(lang.syn_for("Days"),CountOfDay,gbl,gbc,jPanel);

    jServiceID = new JTextField("0");
    jServiceID.setEnabled(false);
    gbc.gridwidth=1;
    // The field and its Select button share one row, and the weights 3.0 against 1.0 give the
    // field three quarters of any extra width.
    gbc.weightx=3.0;
    addLabeledComponentToGBL(lang.syn_for("Tariff ID"),jServiceID,gbl,gbc,jPanel);


    jServiceIDBtn = new JButton(this.lang.syn_for("Select"));
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    gbc.weightx=1.0;
    gbl.setConstraints(jServiceIDBtn,gbc);
    jPanel.add(jServiceIDBtn);
    
    // BoxLayout ignores the BorderLayout constraints given to add, so panels stack top to bottom
    // in the order they are added, and the progress panel later appears below the parameters.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
    getContentPane().add(jPanel, BorderLayout.NORTH);

    jPanel_Buttons=new InsetPanel(this, new Insets(10,10,10,10));
    jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
    jButton_Ok =new JButton(lang.syn_for("Ok"));
    JLabel jLabel_tmp =new JLabel("     ");
    jButton_Cancel =new JButton(lang.syn_for("Cancel"));
    jPanel_Buttons.add(jButton_Ok);
    jPanel_Buttons.add(jLabel_tmp);
    jPanel_Buttons.add(jButton_Cancel);
    getContentPane().add(jPanel_Buttons, BorderLayout.SOUTH);
    jButton_Ok.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Ok_actionPerformed(e);
      }
    });
    jButton_Cancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_Cancel_actionPerformed(e);
      }
    });
    jServiceIDBtn.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_ServiceIDBtn_actionPerformed(e);
      }
    });
    jButton_ExpireDateSelect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_ExpireDateSelect_actionPerformed(e);
      }
    });
    // Starts in the cancelled state, so closing or cancelling the dialog without sending leaves
    // res at 0.
    res=0;
  }
  private void jButton_ExpireDateSelect_actionPerformed(ActionEvent e)
  {
  }
  /**
   * Opens the tariff list centred on the screen; it is modal, so the code after setVisible runs
   * only after it closes, and the stored tariff changes only if the user confirmed a choice.
   */
  private void jButton_ServiceIDBtn_actionPerformed(ActionEvent e)
  {
   Dialog_ShowTariffs dlg=new Dialog_ShowTariffs(parent_frame,lang.syn_for("Tariffs list"),lang,urfa);
   Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
   Dimension dlg_size=dlg.getSize();
   dlg.setLocation((screen_size.width-dlg_size.width)/2,(screen_size.height-dlg_size.height)/2);
   dlg.setVisible(true);
   if(dlg.ok()) 
   {
    jServiceID.setText(""+dlg.getSelectedTariff().getName()+" ("+dlg.getSelectedTariff().getID()+")");
    tariff_id=dlg.getSelectedTariff().getID();
   }
  }
  /**
   * Each failed check puts focus on the field at fault and returns with the dialog open and res
   * unchanged. An empty lot field means 0, but an empty size or balance is refused. Only after all
   * values are read is the server call started.
   */
  private void jButton_Ok_actionPerformed(ActionEvent e)
  {
    int size;
    int pool;
    int delay;
    int cur;
    double balance;
    Date expiration;
    int sec_size;
    
    if (jTextField_Size.getText().length()==0)
    {
      jTextField_Size.requestFocus();
      return;
    }
    try
    {
      size=Integer.valueOf(jTextField_Size.getText()).intValue();
    }catch(Exception ex)
    {
      log.log(0, ex.getMessage());
      jTextField_Size.requestFocus();
      return;
    }
    if (jTextField_Pool.getText().length()!=0)
    {
      try
      {
        pool=Integer.valueOf(jTextField_Pool.getText()).intValue();
      }catch(Exception ex)
      {
        log.log(0, ex.getMessage());
        jTextField_Pool.requestFocus();
        return;
      }
    }else pool=0;
    sec_size = ((Integer)jComboBox_SecretSize.getSelectedItem()).intValue();
    if (jTextField_Pool.getText().length()!=0)
    {
      try
      {
        delay=Integer.valueOf(jTextField_Delay.getText()).intValue();
      }catch(Exception ex)
      {
        log.log(0, ex.getMessage());
        jTextField_Pool.requestFocus();
        return;
      }
    }else delay=100;
    if (jTextField_Balance.getText().length()==0)
    {
      jTextField_Balance.requestFocus();
      return;
    }
    try
    {
      balance=Double.valueOf(jTextField_Balance.getText()).doubleValue();
    }catch(Exception ex)
    {
      log.log(0, ex.getMessage());
      jTextField_Balance.requestFocus();
      return;
    }
    count_of_day=0;
    try
    {
      expiration=jButton_ExpireDateSelect.getDate();
      count_of_day=((Integer)CountOfDay.getValue()).intValue();
    } catch (Exception ex)
    {
      ex.printStackTrace();
      log.log(0,"Parse: "+ex.getMessage());
      Calendar cal=Calendar.getInstance();
      cal.add(Calendar.MONTH, 3);
      expiration = cal.getTime();
      count_of_day=0;
      jButton_ExpireDateSelect.setDate(cal.getTime());
      return;
    }
    cur=Utils.parse_currency_id((String)jComboBox_Currency.getSelectedItem(),currency);
    try
    {
      // The server reads these values by position, so the order and types of the put calls must
      // stay exactly as written.
      urfa.call(FuncID.card_add_pool);
      urfa.putInt(pool);
      urfa.putInt(sec_size);
      urfa.putInt(delay);
      urfa.putInt(size);
      urfa.putDouble(balance);
      urfa.putInt(cur);
      urfa.putDate(expiration);
      urfa.putInt(count_of_day);
      urfa.putInt(tariff_id);
      // Sends the PIN mode: 2 when unique PINs are checked (whatever the random box says), 1 for
      // random numbers only, and 0 when neither box is checked.
      if (jCB_Uniq.isSelected())
      {
        urfa.putInt(2);
      } else if (jCB_Pin.isSelected())
      {
        urfa.putInt(1);
      } else
      {
        urfa.putInt(0);
      }
      urfa.send();
      // Cleared before progress so that only an error inside progress can set -1 here; on -1 the
      // method returns without end_call and the dialog stays open.
      res=0;
      progress(size);
      if (res==-1) return;
    }catch(Exception ex)
    {
      ex.printStackTrace();
      log.log(0, ex.getMessage());
      res=-1;
      return;
    }
    try
    {
      // A failure to close the call is only logged; the cards were already reported, so res still
      // becomes 1.
      urfa.end_call();
    }catch(Exception ex)
    {
      ex.printStackTrace();
      log.log(0,ex.getMessage());
    }    
    res=1;
    setVisible(false);
    dispose();
  }
  /**
   * Runs on the thread that handles the OK click and blocks it while cards are created, which is
   * why it paints by hand through update instead of waiting for normal repaints. Removing the
   * button panel first stops a second submit.
   */
  private void progress(int size)
  {
    getContentPane().remove(jPanel_Buttons);
    jTextField_Pool.setEnabled(false);
    jTextField_Size.setEnabled(false);
    jTextField_Balance.setEnabled(false);
    jComboBox_Currency.setEnabled(false);
    Insets insets=new Insets(10,10,10,10);
    jPanel=new InsetPanel(this, insets);
    jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Progress")));
    GridBagLayout gbl=new GridBagLayout();
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1.0;
    gbc.insets=new Insets(0,0,0,0);
    jPanel.setLayout(gbl);
    
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
    gbc.gridwidth=1;
    // The bar range is 0 to the requested lot size, so its value counts cards created.
    JProgressBar jProgress =new JProgressBar(0,size);
    jProgress.setStringPainted(true);
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    addLabeledComponentToGBL("",jProgress,gbl,gbc,jPanel);
    gbc.gridwidth=1;
    getContentPane().add(jPanel, BorderLayout.NORTH);
    validate();
    pack();
    show();
    // Forces an immediate repaint of the owner and the dialog, since normal repaints cannot run
    // while this loop holds the event thread.
    getOwner().update(getOwner().getGraphics());
    update(getGraphics());
    try
    {
      for(int i=0;i<size;i++)
      {
        // the server reports the index of the last created card, -2 on errors, -1 at the end
        int tmp=urfa.getInt();
        if (tmp==-2)
        {
          log.log(0, "Unable to add card pool. Too many errors");
          res=-1;
          return;
        }else if (tmp==-1)
        {
          return;
        }
        // The index starts at 0, so index tmp means tmp+1 cards are done. Setting i to tmp makes
        // the loop increment move to tmp+1. For example, with size 100 a report of 99 shows 100 on
        // the bar and sets i to 100, which ends the loop. A server that skips indexes makes the
        // loop read fewer than size values.
        jProgress.setValue(tmp+1);
        i=tmp;
        update(getGraphics());
      }
    }catch(Exception ex)
    {
	  ex.printStackTrace();
      log.log(0, ex.getMessage());
      res=-1;
      return;   
    }
  }
  /**
   * Leaves res as init set it, which is 0, meaning cancelled.
   */
  private void jButton_Cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    dispose();
  }
  /**
   * Adds a label cell and a component cell to the grid. The label uses a copy of the constraints
   * with width 1 and no weight, so all extra width goes to the component and the caller's
   * constraints stay unchanged. The component gets the caller's constraints as they are, so the
   * caller's gridwidth decides whether the row ends. A null component is replaced by an empty
   * label so the cell still exists.
   */
  private void addLabeledComponentToGBL(String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
  {
    JLabel l=new JLabel(name);
    GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
    gbcLabel.insets=new Insets(2,2,2,0);
    gbcLabel.gridwidth=1;
    gbcLabel.weightx=0.0;
    if (c==null) c=new JLabel("");
    gbl.setConstraints(l,gbcLabel);
    target.add(l);
    gbl.setConstraints(c,gbc);
    target.add(c);
  }
  /**
   * Panel whose insets are the fixed values given at creation, replacing the ones Swing would
   * compute from its border.
   */
  static class InsetPanel extends JPanel
  {
    Insets insets;
    private final Dialog_AddCardPool dialog;

    InsetPanel(Dialog_AddCardPool dialog, Insets insets)
    {
      this.dialog = dialog;
      this.insets=insets;
    }
    public Insets getInsets()
    {
	  return insets;
    }
  }
}
