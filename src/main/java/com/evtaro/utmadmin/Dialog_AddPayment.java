/*
 * Shows a form for entering one payment against one of a user's accounts, then sends it to the
 * billing server through the URFA client. The constructor stores the user, account and login, and
 * init builds the grid form. While building it, init loads the account, currency and payment
 * method lists and asks the server for the system currency. The OK handler validates the sum, maps
 * the chosen currency and method names back to their numeric ids, and sends a single payment call.
 * It then refreshes whichever parent window opened the dialog and can show a receipt. Choosing an
 * invoice locks the sum and currency to the invoice, and __create_sum recomputes the amount from
 * the exchange rate whenever the payment date or currency changes. Callers read the outcome
 * through res and is_proceed after the window closes.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Common;
import com.evtaro.common.DateComboBox;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.acts.Dialog_docView;
import com.evtaro.utmadmin.acts.UTMDocument;
import com.evtaro.utmadmin.invoices.Dialog_Invoice_Select;
import com.evtaro.utmadmin.users.JFrameX_SearchUser;
import com.evtaro.utmadmin.users.JFrameX_UserInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Works as a window rather than a blocking dialog. The caller learns the result from res and
 * is_proceed, both of which are set only by the OK and Cancel handlers.
 */
public class Dialog_AddPayment extends JFrameX
    {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    
    private JPanel jPanel;
    private JCheckBox jIntStatus;
    private JCheckBox jNotify;
    private JTextField jSum;
    private JComboBox jCurrency;
    private ActionListener jCurrencyActionListener;
    private JTextField jLogin;
    private JComboBox jSetAccount;
    private DateComboBox jPaymentDateSelect;
    private DateComboBox jExpireDateSelect;
    private JTextField jCommentForAdmin;
    private JTextField jCommentForUser;
    private JComboBox jPaymentMethod;
    private JTextField jPaymentExtNumber;
    public JTextField jPaymentToInvoice;
    private JButton jPaymentToInvoiceSelect;
    private JButton jPaymentToInvoiceCancel;
    private JCheckBox jNeedKvit;
    
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;
    
    /**
     * Size of the spacer areas that fill the first grid row, giving later rows 80-pixel columns to
     * span.
     */
    private static final Dimension vskip = new Dimension(80,10);
    private static final DateFormat dformat = 
        DateFormat.getDateInstance(DateFormat.MEDIUM);
    /**
     * Rows from the currency list, each read as a Vector with an Integer id at index 0 and a
     * display name at index 1. The combo box holds only the names, so every name-to-id lookup goes
     * through this list.
     */
    private Vector currency;
    /**
     * Rows from the payment method list. The id at index 0 is a String that is parsed to an int on
     * OK, and the name at index 1 is what the combo box shows.
     */
    private Vector payment_methods;
    
    /**
     * Set to 1 only on a fully successful OK. The duplicate and exception paths set it to 0 and
     * keep the window open.
     */
    public int res; //return code
    public Vector data; //return data    
    
    /**
     * May arrive as 0 or less, in which case init_jSetAccount replaces it with the first account
     * in the list. After that it follows the account combo selection.
     */
    private int aid; //user account id
    private boolean aloneAccount=true;// user with one account
    private int uid; //user id to make payment
    private String login; //login to modify
    
    /**
     * Invoice-related values that this class never assigns except for the resets on invoice
     * cancel, so their invoice values must be set from outside before __create_sum reads them.
     * gen_sum is the amount actually sent to the server.
     */
    public int binded_currency = 0;
    private int system_currency = 0;
    /**
     * Overwritten by each successful get_currency_rate call. A failed call leaves the previous
     * rate in place.
     */
    public double currency_rate = 1.0;
    public double personal_coef = 1.0;
    public double sum = 0.0;
    public double gen_sum = 0.0;
    
    /**
     * date tracks the payment date picker and starts as the current time. expire_date is read
     * again from its picker on OK.
     */
    Date date, expire_date;
    
    /*
     * external transaction id
     */
    private String payment_ext_number = "";
    /**
     * Zero means a free payment with a typed sum. A positive value turns on the rate-based
     * recalculation in __create_sum and is sent to the server as the invoice reference.
     */
    public int payment_to_invoice = 0; 
    
    /**
     * True only after a successful OK. Cancel and every failure path leave it false.
     */
    private boolean isProceed = false;
    
    private JFrameX frame = null;
    
    /*
     * default state of the "Turn on Inet" check box
     */
    public static boolean na_switch_default_value = true;
    
    /**
     * Stores the connection and ids before init runs, because init reads urfa, uid, aid and login.
     * A failure in init or pack is logged instead of thrown, so the caller always gets an instance
     * back.
     */
    public Dialog_AddPayment(JFrameX frame, String title, boolean modal, Language lang, 
            URFAClient urfa, int aid, int uid, String login) 
        {
        super(frame, title);
        setResizable(true);
        //
        this.lang = lang;
        this.urfa = urfa;
        this.aid = aid;
        this.uid = uid; // user_id to modify
        this.frame = frame;
        this.login = login;
        this.log = new Logger(this);
        try 
            {
            init();
            pack();
            } 
        catch(Exception ex) 
            {
            ex.printStackTrace();
            log.log(0, new StringBuffer().
                append("Error add new payment: ").
                append(ex.getMessage()).toString());
            ex.printStackTrace();
            }
        }
    /**
     * Components go into the grid in the order they are added. A gridwidth of REMAINDER ends a
     * row, so the order of these blocks fixes the visual layout.
     */
    private void init() throws Exception 
        {
        Insets insets = new Insets(10,10,10,10);
        jPanel = new InsetPanel(this,insets);
        jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Payment details")));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0,0,0,0);
        
        jPanel.setLayout(gbl);
        // gridwidth is still the default of 1 here, so these three pairs plus the REMAINDER pair
        // below form one row of empty labels and spacers.
        addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        
        //1: LOGIN
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
        jLogin = new JTextField();
        jLogin.setText(login);
        jLogin.setEditable(false);
        // The login field spans five cells, which leaves the rest of the row for the Inet checkbox
        // added next.
        gbc.gridwidth = 5;
        addLabeledComponentToGBL(lang.syn_for("Login"), jLogin,gbl,gbc,jPanel);
        
        //2: TURN ON INET?
        jIntStatus = new JCheckBox(lang.syn_for("Turn on Inet"),true);
        jIntStatus.setSelected(Dialog_AddPayment.na_switch_default_value);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(jIntStatus,gbl,gbc,jPanel);
        
        //3: ACCOUNT FOR PAYMENT
        jSetAccount = new JComboBox();
        // Must run before aid is used anywhere else, because it replaces a non-positive aid with
        // the first account.
        init_jSetAccount();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Account"), jSetAccount,gbl,gbc,jPanel);
            
               
        //4: SUM
        jSum = new JTextField();
        // The sum spans five cells so that the currency combo shares its row.
        gbc.gridwidth = 5;
        addLabeledComponentToGBL(lang.syn_for("Sum"), jSum,gbl,gbc,jPanel);
        
        //4.1: CURRENCY
        jCurrency = new JComboBox();
        currency = DBA.get_currency_list(urfa, lang, false );
        for(int i=0; i<currency.size(); i++) {
            jCurrency.addItem((String)((Vector)currency.get(i)).get(1));
        }
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Currency"), jCurrency,gbl,gbc,jPanel);
        
        //5: PAYMENT DATE
        jPaymentDateSelect = new DateComboBox() 
            {
            protected void change_data_done()
                {
                date = getDate();
                if(payment_to_invoice>0) __create_sum();
                }
            };
        // Set before the picker is shown, so OK always has a payment date even if the picker never
        // reports a change.
        date = new Date();
        jPaymentDateSelect.setDate(date);             
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Payment date"),jPaymentDateSelect,gbl,gbc,jPanel);
        
        //6: EXPIRE DATE
        jExpireDateSelect = new DateComboBox() 
            {
            protected void change_data_done()
                {
                expire_date = getDate();
                }
            };
        // The infinity date is the default expiry. On OK it is sent as the integer 0 instead of a
        // date.
        jExpireDateSelect.setDate(Common.infinity_date);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Expired on"),jExpireDateSelect,gbl,gbc,jPanel);
        
        //7: COMMENTS FOR ADMIN AND USER
        jCommentForAdmin = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Comment for admin"),jCommentForAdmin,gbl,gbc,jPanel);
        jCommentForUser = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Comment for user"),jCommentForUser,gbl,gbc,jPanel);
        
        //8: fill with payment methods
        jPaymentMethod = new JComboBox();
        payment_methods = DBA.get_payment_methods_list(urfa, lang);
        for(int i=0;i<payment_methods.size();i++)
            {
            Vector row = (Vector)payment_methods.get(i);
            jPaymentMethod.addItem((String)row.get(1));
            }
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Payment method"),jPaymentMethod,gbl,gbc,jPanel);
        
        //9: PAYMENT EXT NUMBER
        jPaymentExtNumber = new JTextField();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for("Payment ext number"),
                jPaymentExtNumber,gbl,gbc,jPanel);
        
        //10: TO INVOICE
        addLabeledComponentToGBL(lang.syn_for("Invoice"), new JLabel(""),gbl,gbc,jPanel);
        jPaymentToInvoice = new JTextField();
        jPaymentToInvoice.setEditable(false);
        // The invoice text spans five cells, with the Select button at the end of the same row.
        gbc.gridwidth = 5;
        addLabeledComponentToGBL(lang.syn_for("Payment to invoice"), jPaymentToInvoice,gbl,gbc,jPanel);
        jPaymentToInvoiceSelect = new JButton(lang.syn_for("Select"));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(jPaymentToInvoiceSelect,gbl,gbc,jPanel);
        jPaymentToInvoiceCancel = new JButton(lang.syn_for("Cancel"));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for(""),jPaymentToInvoiceCancel,gbl,gbc,jPanel);
     
        //11: WRITE OUT KVIT (receipt)
        jNeedKvit = new JCheckBox(lang.syn_for("Write out a receipt"),false);        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for(""),jNeedKvit,gbl,gbc,jPanel);
        
        //12 - NOTIFY USER BY EMAIL
        jNotify = new JCheckBox(lang.syn_for("Notify user by email"),false);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        addLabeledComponentToGBL(lang.syn_for(""),jNotify,gbl,gbc,jPanel);
        
        //PACK
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel,BorderLayout.NORTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        jPanel_Buttons = new JPanel();
        jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
        jButton_Ok = new JButton(lang.syn_for("OK"));
        JLabel jLabel_tmp = new JLabel("     ");
        jButton_Cancel = new JButton(lang.syn_for("Cancel"));
        jPanel_Buttons.add(jButton_Ok);
        jPanel_Buttons.add(jLabel_tmp);
        jPanel_Buttons.add(jButton_Cancel);
        getContentPane().add(jPanel_Buttons,BorderLayout.SOUTH);
        getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
        //LISTENERS
        jButton_Ok.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_Ok_actionPerformed(e);
                    }
                });
        jButton_Cancel.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_Cancel_actionPerformed(e);
                    }
                });
        jPaymentToInvoiceSelect.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_PaymentToInvoiceSelect_actionPerformed(e);
                    }
                });
        jPaymentToInvoiceCancel.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButton_PaymentToInvoiceCancel_actionPerformed(e);
                    }
                });
        // Kept in a field so that invoice selection can detach it while the currency combo is
        // emptied and refilled. Otherwise each of those changes would trigger __create_sum.
        jCurrencyActionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jCurrency_actionPerformed(e);
                    }
                };
        jCurrency__addActionListener();
        

        //get system currency 
        try 
            {
            urfa.call(FuncID.get_system_currency);
            system_currency = urfa.getInt(); //get currency_id
            urfa.end_call();
            } catch(Exception e) {}        
        
    }
    
                
    /**
     * The combo items are the account ids themselves, so selecting new Integer(aid) works through
     * Integer equality. With an empty list getItemAt(0) returns null, and unboxing it throws into
     * the constructor's catch.
     */
    private void init_jSetAccount() 
        {        
        //1. get user account list
        Vector accounts_list = DBA.DBA_get_user_accounts_list(urfa, uid);
        
        //2. add accounts to combo box
        for(int j=0;j<accounts_list.size();j++) {
            jSetAccount.addItem(accounts_list.get(j));
        }        
            
        //3. select account
        if(aid > 0) {
            jSetAccount.setSelectedItem(new Integer(aid));
        } else {
            aid = (Integer)jSetAccount.getItemAt(0);
        }
        
        // Attached only after the initial selection, so aid for the first selection is set
        // directly above and not through this listener.
        jSetAccount.addActionListener(new ActionListener()
                        {
                        public void actionPerformed(ActionEvent e)
                            {
                            jSetAccount_actionPerformed(e);
                            }
                        });
        }
    
    private void jSetAccount_actionPerformed(ActionEvent e) {
        aid = (Integer)jSetAccount.getSelectedItem();
    }
    
    /**
     * Setting the combo selection also fires the listener, which assigns the same id to aid again.
     */
    public void setSelectedAid(int aid) {
        this.aid = aid;
        jSetAccount.setSelectedItem(new Integer(this.aid));
    }
    
    /**
     * Keeps the account fixed while a payment is bound to an invoice. The invoice Cancel button
     * enables the combo again.
     */
    public void invoiceSelectedNow(boolean isSelected) 
        {
        jSetAccount.setEnabled(!isSelected);
        }
            
    private void jCurrency__addActionListener() 
        {
        jCurrency.addActionListener(jCurrencyActionListener);
        }
    private void jCurrency__removeActionListener() 
        {
        jCurrency.removeActionListener(jCurrencyActionListener);
        }
    
    /**
     * Safe to call for free payments, because __create_sum returns at once when no invoice is
     * bound.
     */
    private void jCurrency_actionPerformed(ActionEvent e) 
        {
        __create_sum();
        }
            
    
    /**
     * Checks run in order: non-empty sum, sum format, then method lookup. Each failure logs and
     * returns with the window still open. For an invoice payment the sum text is not parsed, and
     * the gen_sum computed by __create_sum is sent instead.
     */
    private void jButton_Ok_actionPerformed(ActionEvent e)
        {
        if(jSum.getText().length()==0)
            {
            log.log(2, "Sum is empty");
            return;
            }
        try 
            {
            if(payment_to_invoice == 0) 
                {            
                // For example, the text "12,5" throws a NumberFormatException here, which moves
                // the focus back to the sum field.
                gen_sum = Double.valueOf(jSum.getText());
                }           
            } //try
        catch(Exception ex) 
            {
            log.log(1,"Sum format error: "+ex.getMessage());
            jSum.requestFocus();
            return;
            }
        if(jPaymentExtNumber.getText().length() == 0) 
            {
            jPaymentExtNumber.setText("");
            }
        // The invoice text is only for display. The server receives payment_to_invoice, not this
        // text.
        if(payment_to_invoice == 0 || jPaymentToInvoice.getText().length() == 0) 
            {
            jPaymentToInvoice.setText("");
            }
        
        // Returns 0 when no currency name matches the selection.
        int cur = get_currency_code_from_list();
        
        // Stays 0 if no method name matches. A non-numeric id, or a missing selection while rows
        // exist, makes the lookup fail and the handler return without sending.
        int pmt = 0;        
        try 
            {
            //get payment method code
            String name = (String)jPaymentMethod.getSelectedItem();
            for(int i=0;i<payment_methods.size();i++)
                {
                Vector row = (Vector)payment_methods.get(i);
                if(name.compareTo((String)row.get(1)) == 0)
                    {
                    pmt = Integer.parseInt((String)row.get(0));
                    break;
                    }
                } //for
            }
        catch(Exception ex)
            {
            log.log(1, "Error get payment method");
            return;
            }
        
        // Read again here because change_data_done may never have fired for the expiry picker.
        expire_date = jExpireDateSelect.getDate();        
        /*
         * common payment 
         */
        try 
            {
                // The fields must go out in exactly this order: account, user, sum, currency,
                // payment date, expiry, method, admin comment, user comment, external number,
                // invoice, Inet flag, notify flag and an empty string. Reordering them changes
                // what the server reads.
                urfa.call(12563);
                urfa.putInt(aid);//account_id
                urfa.putInt(uid);//user_id
                System.out.println(gen_sum);
                urfa.putDouble(gen_sum);
                urfa.putInt(cur);
                urfa.putDate(date);
                if(expire_date.compareTo(Common.infinity_date)==0) 
                    {
                    urfa.putInt(0);//inf date
                    }
                else
                    {
                    urfa.putDate(expire_date); //ttl                    
                } 
                urfa.putInt(pmt);
                urfa.putString(jCommentForAdmin.getText());
                urfa.putString(jCommentForUser.getText());
                urfa.putString(jPaymentExtNumber.getText());
                urfa.putInt(payment_to_invoice);//is to invoice                
                urfa.putInt(jIntStatus.isSelected() ? 1 : 0);///on or off inet
                urfa.putInt(jNotify.isSelected() ? 1 : 0);//notify by email
                urfa.putString("");
                urfa.send();
                // The reply holds the new transaction id. The existing comment below covers
                // negative values, and 0 skips only the receipt.
                int payment_transaction_id = urfa.getInt();
                // A negative transaction id means the server rejected the payment as a duplicate.
                // This path ends the call, leaves the dialog open and leaves res at 0.
                if(payment_transaction_id < 0) 
                    {
                    urfa.end_call();
                    log.log(0, "Error add new payment! Duplicate hash or external payment id.");
                    res = 0;
                    return;
                }
                urfa.end_call();
                
                //1. MAIN FRAME??
                if(frame != null) 
                    {
                    //1 MainFrame
                    if(frame instanceof MainFrame) 
                        {
                        ((MainFrame)frame).UnG.Users.refresh_table();
                        }
                    //2 JFrameX_UserInfo
                    else if(frame instanceof JFrameX_UserInfo) 
                        {
                        ((JFrameX_UserInfo)frame).IFC_upload_account_data(); 
                        }
                    //3 JFrameX_SearchUser
                    else if(frame instanceof JFrameX_SearchUser) 
                        {
                        ((MainFrame)((JFrameX_SearchUser)frame).get_parent_frame()).UnG.Users.refresh_table();
                        }
                    }
                
                //2. NEED KVIT???
                if(jNeedKvit.isSelected() && payment_transaction_id > 0) {
                    // Builds the receipt from the transaction id, and generate runs before the
                    // viewer dialog is opened.
                    UTMDocument ud = new UTMDocument();
                    ud.setUrfa(urfa);
                    ud.setUid(0);
                    ud.setBaseId(payment_transaction_id);
                    ud.setDocTemplateId(0);
                    ud.setDocTypeId(4);
                    ud.generate();
                    Dialog_docView dlg = new Dialog_docView(frame, lang.syn_for("Receipt"), lang, ud);
                    dlg.show();
                }
            } //try
        catch(Exception ex) 
            {
            ex.printStackTrace();
            log.log(0, new StringBuffer().
                append("Error add new payment: ").
                append(ex.getMessage()).toString());
            res = 0;
            return;
            }
        // Reached only when the call succeeded with a non-negative id and the follow-up steps did
        // not throw.
        isProceed = true;
        res = 1;
        setVisible(false);
        dispose();
        }
    
    
    private void jButton_PaymentToInvoiceCancel_actionPerformed(ActionEvent e)
        {
        // Clearing the invoice restores free entry: an editable sum, an empty invoice text and an
        // enabled account choice. payment_to_invoice is reset as well.
        payment_to_invoice = 0;
        sum = 0.0;
        gen_sum = 0.0;
        jSum.setText("");
        jSum.setEditable(true);
        jPaymentExtNumber.setText("");
        jPaymentToInvoice.setText("");
        jSetAccount.setEnabled(true);
        }
    
    /**
     * The selector receives this dialog and the current user and account. If it reports that it is
     * not ready, nothing here changes. Otherwise the currency combo is rebuilt with its listener
     * detached, so that only the single __create_sum call at the end runs.
     */
    private void jButton_PaymentToInvoiceSelect_actionPerformed(ActionEvent e)
        {
        
        Dialog_Invoice_Select sel = new Dialog_Invoice_Select(
                this, lang.syn_for("Invoices"), this, lang, urfa, uid, aid
                );
        if(!sel.isReady) return;
        jSum.setEditable(false);
        jCurrency__removeActionListener();
        jCurrency.removeAllItems();
        int sz = currency.size();
        for(int i=0; i<sz; i++) 
            {
            jCurrency.addItem((String)((Vector)currency.get(i)).get(1));
            // Selects the invoice's bound currency by id and appends that currency's name to the
            // invoice text.
            if(((Integer)((Vector)currency.get(i)).get(0)).intValue() == binded_currency) 
                {   
                jCurrency.setSelectedItem((String)((Vector)currency.get(i)).get(1));
                jPaymentToInvoice.setText(jPaymentToInvoice.getText() + " " + 
                    (String)((Vector)currency.get(i)).get(1));
                } //if
            } //for
        jCurrency__addActionListener();
        __create_sum();
        }
    
    
    
    private void jButton_Cancel_actionPerformed(ActionEvent e) 
        {
        isProceed=false;
        setVisible(false);
        dispose();
        }
    
    /**
     * Stores the rate of the given currency on the given date in currency_rate. On failure it
     * tries to close the call and leaves the previous rate unchanged.
     */
    private void get_currency_rate(Date date, int currency_code) {
        
        try {
            urfa.call(FuncID.get_currency_rate_to_date);
            urfa.putDate(date);
            urfa.putInt(currency_code);
            urfa.send();
            currency_rate = urfa.getDouble();
            urfa.end_call();
        } catch(Exception e) {
            try {urfa.end_call(); }catch(Exception e2) {}
            e.printStackTrace();
            log.log(0, e.getMessage());
        }
        
    }
    
    
    /**
     * Runs only for invoice payments, and is called by the date picker, the currency listener and
     * invoice selection. For example, sum 100 at rate 2.5 gives 40.00 when the chosen currency is
     * the invoice's. Any other currency also applies personal_coef, so with 1.1 it gives 44.00.
     */
    final void __create_sum() 
        {
        //0. really need???
        if(payment_to_invoice <= 0) return;
        //1.
        gen_sum = sum;
        jSum.setText("");
        // Looks up the rate for the current payment date and the chosen currency.
        get_currency_rate(date, get_currency_code_from_list());
        if(get_currency_code_from_list() != binded_currency) //special case
            {
            gen_sum = sum / currency_rate * personal_coef;
            }
        else //not so special...
            {        
            gen_sum = sum / currency_rate;
            }
        // Only the displayed text is rounded to two decimals. gen_sum keeps its full value and is
        // what OK sends.
        jSum.setText(Utils.do_round_to_str(2, gen_sum));
    }

    
    /**
     * Does a linear scan by display name. If names repeat, the last match wins, and with no match
     * or an empty list it returns 0.
     */
    private int get_currency_code_from_list() {
        int code = 0;
        for(int i=0; i<currency.size(); i++) {
            if(jCurrency.getSelectedItem().equals( (String)((Vector)currency.get(i)).get(1)) ) {
                code = ((Integer)((Vector)currency.get(i)).get(0)).intValue();
            }
        }
        return code;
    }
    
     public boolean is_proceed() { return isProceed; }
    
    /**
     * Returns the fixed insets instead of ones derived from its border, so the 10-pixel padding
     * decides where the layout places the children.
     */
    static class InsetPanel extends JPanel 
        {
        
        Insets insets;
        InsetPanel(Dialog_AddPayment owner, Insets insets) 
            {
            this.insets = insets;    
            }
        public Insets getInsets() 
            {
            return insets;
            }
        }
    
    /**
     * Adds a component with no label, using the caller's constraints as they are.
     */
    private void addLabeledComponentToGBL(Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target)
        {
        gbl.setConstraints(c, gbc);
        target.add(c);
        }
    
    /**
     * The label gets a copy of the constraints with width 1 and no horizontal weight, so extra
     * width goes to the component. The caller's gbc keeps its own gridwidth for the component. A
     * null component is replaced by an empty label so the cell is still filled.
     */
    private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
        {
        JLabel l = new JLabel(name);
        GridBagConstraints gbcLabel =  (GridBagConstraints)gbc.clone();
        gbcLabel.insets = new Insets(2,2,2,0);
        gbcLabel.gridwidth = 1;
        gbcLabel.weightx=0;
        
        if(c==null) c = new JLabel("");
        // GridBagLayout stores a copy of each constraints object, so callers can keep changing one
        // shared gbc between calls.
        gbl.setConstraints(l, gbcLabel);
        target.add(l);
        gbl.setConstraints(c, gbc);
        target.add(c);
        }
    }
