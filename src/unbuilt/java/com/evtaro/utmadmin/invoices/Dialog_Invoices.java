/*
 * Builds a read-only invoice window from vectors the caller passes in: a header with the invoice
 * number and date, a list of positions, and a sum/tax/total vector, plus supplier, payer and
 * currency data. The constructor picks a currency word set, sets localized labels with "N/A"
 * defaults, fills values from the supplier and payer vectors, and then init() assembles one HTML
 * string and shows it in a JEditorPane. The Print button renders that pane onto an AWT print job.
 * The Export button writes the same invoice data as a small XML file chosen through a save dialog.
 * Each setup step reads fields set by the steps before it, so their order in the constructor
 * matters.
 */
package com.evtaro.utmadmin.invoices;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.common.SumDig_to_SumStr;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Frame showing one invoice; every label and value lives in a field so that init() can splice them
 * into the HTML in a single pass.
 */
public class Dialog_Invoices extends JFrameX{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanelMain;
    private JScrollPane scrollPane;

    /**
     * Each field ending in L holds a localized label set in initL; its partner fields hold values
     * that stay "N/A" unless initSI or initPI replaces them.
     */
    private String SupplierL;
    private String SupplierName;
    private String SupplierAdress;

    private String SampleAssignment;

    private String PayerL;
    private String PayerInfo;

    private String InvoiceNumL;
    private String InvoiceNum;

    private String InvoiceDateL;
    private String InvoiceDate;

    private String SubtotalL;

    /**
     * Currency is shown in the HTML as "code - name", CurrencyCode holds only the numeric code for
     * the XML export, and CurrencyRate is shown exactly as it was passed in.
     */
    private String Currency;
    private String CurrencyCode;
    private String CurrencyRate;
    /**
     * Word forms handed to SumDig_to_SumStr for spelling out the total; it is null for one
     * currency code.
     */
    private Vector CurrencySet;

    private String ConsigneeL;
    private String ConsigneeData;
    private String ConsigneeInvoice;

    private String ConsigneeBankL;
    private String ConsigneeBank;
    private String ConsigneeBankBin;
    private String ConsigneeBankInvoice;

    private String headmanL;
    private String headman;
    private String bookeeperL;
    private String bookeeper;

    private JEditorPane invoiceArea;

    private JPanel jPanelButton;
    private JButton jExportInvcButton;
    private JButton jPrintInvcButton;
    public boolean isReady=false;

    int uid;
    /**
     * invc layout as read below: index 0 is the header vector (number, date), index 1 is the list
     * of position vectors, and index 2 is a vector of three Doubles (sum, tax, total).
     */
    private Vector invc;
    private Vector supp;
    private Vector payer;

    /**
     * Complete HTML document built by init(); the editor pane is created from it.
     */
    private String tableMain="";

    /**
     * currency_info must hold an Integer code at index 0 and Strings at indexes 1 and 2, or the
     * casts throw ClassCastException. Exceptions from init() are caught and printed, so a failed
     * build still returns a frame without its content. Exceptions from initSI or initPI are not
     * caught and propagate to the caller.
     */
    public Dialog_Invoices(JFrameX parent,Language lang,URFAClient urfa,int uid,Vector invoice,Vector supplier,Vector payer,Vector currency_info ){
        super(parent,lang.syn_for("Invoice"));
        this.lang    = lang;
        this.urfa    = urfa;
        this.uid     = uid;
        this.invc    = invoice;
        this.supp    = supplier;
        this.payer   = payer;
        // For a code of 840 and a name "X", Currency becomes "840 - X" while CurrencyCode is just
        // "840".
        CurrencyCode = String.valueOf((Integer)currency_info.get(0));
        Currency     = String.valueOf((Integer)currency_info.get(0)) + " - " + (String)currency_info.get(1);
        CurrencyRate = (String)currency_info.get(2);

        // The word set is chosen by the integer code. Each set has seven entries: three forms for
        // the whole unit, three for the fractional unit, and a final one-letter marker ("M" or
        // "F").
        if ((Integer)currency_info.get(0) == 840)
            {
            CurrencySet = new Vector();
            CurrencySet.add("\u0434\u043e\u043b\u043b\u0430\u0440");
            CurrencySet.add("\u0434\u043e\u043b\u043b\u0430\u0440\u0430");
            CurrencySet.add("\u0434\u043e\u043b\u043b\u0430\u0440\u043e\u0432");
            CurrencySet.add("\u0446\u0435\u043d\u0442");
            CurrencySet.add("\u0446\u0435\u043d\u0442\u0430");
            CurrencySet.add("\u0446\u0435\u043d\u0442\u043e\u0432");
            CurrencySet.add("M");
            }
        else if((Integer)currency_info.get(0) == 978)
            {
            CurrencySet = new Vector();
            CurrencySet.add("\u0435\u0432\u0440\u043E");
            CurrencySet.add("\u0435\u0432\u0440\u043E");
            CurrencySet.add("\u0435\u0432\u0440\u043E");
            CurrencySet.add("\u0446\u0435\u043D\u0442");
            CurrencySet.add("\u0446\u0435\u043D\u0442\u0430");
            CurrencySet.add("\u0446\u0435\u043D\u0442\u043E\u0432");
            CurrencySet.add("M");
            }
        else if((Integer)currency_info.get(0) == 810)
            {
            // For this code no word set is built, and null is passed on to SumDig_to_SumStr.
            CurrencySet = null;
            }
        else
            {
            // Every code not matched above falls back to this generic set.
            CurrencySet = new Vector();
            CurrencySet.add("\u0446\u0435\u043b\u0430\u044F");
            CurrencySet.add("\u0446\u0435\u043b\u044B\u0445");
            CurrencySet.add("\u0446\u0435\u043b\u044B\u0445");
            CurrencySet.add("\u0441\u043e\u0442\u0430\u044F \u0443.\u0435.");
            CurrencySet.add("\u0441\u043e\u0442\u044B\u0445 \u0443.\u0435.");
            CurrencySet.add("\u0441\u043e\u0442\u044B\u0445 \u0443.\u0435.");
            CurrencySet.add("F");
            }
        // The logger is used only by the export error handler.
        log      = new Logger(this);
        // initL must run first: it sets the "N/A" defaults that initSI and initPI then overwrite,
        // and init() reads all of these fields.
        initL();
        initSI();
        initPI();
        try {
            init();
        } catch(Exception ex)
            {
            ex.printStackTrace();
            }
    }
  /**
   *    Localization of supplier/invoice header.
   */
    private void initL(){
        // Every label goes through lang.syn_for, so the text shown depends on the Language the
        // caller passed in.
        this.SupplierL          = lang.syn_for("Supplier");
        this.SupplierName       = "N/A";
        this.SupplierAdress     = "N/A";

        this.SampleAssignment   = lang.syn_for("Payment draft filling sample");

        this.PayerL             = lang.syn_for("Payer");
        this.PayerInfo          = "N/A";

        this.InvoiceNumL        = lang.syn_for("Invoice");
        this.InvoiceNum         = "N/A";

        this.InvoiceDateL       = lang.syn_for("Issued on");
        this.InvoiceDate        = "N/A";

        this.SubtotalL          = lang.syn_for("Subtotal");

        this.ConsigneeL         = lang.syn_for("Consignee");
        this.ConsigneeData      = "N/A";
        this.ConsigneeInvoice   = "N/A";

        this.ConsigneeBankL     = lang.syn_for("Bank of Consignee");
        this.ConsigneeBank      = "N/A";
        this.ConsigneeBankBin   = "N/A";
        this.ConsigneeBankInvoice = "N/A";

        this.headmanL           = lang.syn_for("Customer representative");
        this.headman            = "N/A";
        this.bookeeperL         = lang.syn_for("Bookeeper");
        this.bookeeper          = "N/A";
    }
  /**
   *     Initialization of Payer info
   */
    private void initPI(){
        //      payer 0 - name
        //            1 - tax
        //            3 - agreement
        //
        PayerInfo = (String)payer.get(0)+", "+
                    lang.syn_for("TAX number")+" "+
                    (String)payer.get(1);
    }
  /**
   *     Initialization of Supplier info.
   */
    private void initSI(){
        // supp 0  - id
        //      1  - name
        //      2  - adress
        //      4  - tax
        //      5  - kpp
        //      7  - bank_account
        //      10 - manager
        //      11 - accountant
        //      13 - bank_bin
        //      14 - bank_name
        //      15 - bank_adress
        //      16 - bank_account
        int code = Integer.valueOf((String)supp.get(0)).intValue();
        // supp index 0 is a String parsed as an int, and a non-numeric value throws
        // NumberFormatException. A code of zero or below keeps every supplier, bank and signature
        // field at "N/A".
        if ( code > 0)
            {
           this.SupplierName       = (String)supp.get(1);
           this.SupplierAdress     = (String)supp.get(2);
           // Combines tax number, supplier name and KPP into one cell; for example tax "123", name
           // "A" and kpp "9" give "<TAX label> 123 A; <KPP label> 9".
           this.ConsigneeData      = lang.syn_for("TAX number") + " "+
                                     (String)supp.get(4) + " " + this.SupplierName + "; " +
                                     lang.syn_for("KPP") + " "+supp.get(5);
           this.ConsigneeInvoice   = (String)supp.get(7);
           this.headman            = (String)supp.get(10);
           this.bookeeper          = (String)supp.get(11);
           // Bank name and bank address are joined with one space into a single cell value.
           this.ConsigneeBank      = (String)supp.get(14) + " " + supp.get(15);
           this.ConsigneeBankBin   = (String)supp.get(13);
           this.ConsigneeBankInvoice = (String)supp.get(16);
           }
    }

    private void init() throws Exception{
        Container contentPane=getContentPane();

        // Fixed 590 by 700 frame; content taller than that scrolls inside the pane.
        setSize(590,700);
        setResizable(false);

        jPanelMain = new JPanel();
        jPanelMain.setLayout(new BorderLayout(0,0));
        jPanelMain.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Invoice")));

        Vector head = (Vector)invc.get(0);
        // String.valueOf accepts any number type at head index 0.
        InvoiceNum      = String.valueOf(head.get(0));

        // Header index 1 must be a Date or Number for DateFormat.format, otherwise it throws
        // IllegalArgumentException. The result uses the default locale's medium style, and the
        // same text also goes into the export file name and XML.
        InvoiceDate     = DateFormat.getDateInstance(DateFormat.MEDIUM).format(head.get(1));

        // Three-column payment sample: consignee data and account on the first row, then the bank
        // cell spanning two rows beside the BIN and account labels and their values.
        String tableSample =
            "<table border=\"1\"width=\"100%\"cols=\"3\"cellpadding=\"0\" cellspacing=\"0\">\n"+
            "<tr> <td width=\"60%\">\n"+
            ConsigneeL+"<br>\n"+
            ConsigneeData+
            "</td>\n"+
            "<td width=\"10%\">\n"+
            "<br>\n"+
            lang.syn_for("Acc#")+
            "</td>\n"+
            "<td width=\"30%\">\n"+
            "<br>\n"+
            ConsigneeInvoice+
            "</td>\n"+
            "</tr> "+
            "<tr> "+
            "<td ROWSPAN=2>\n"+
            ConsigneeBankL+
            "<br>\n"+
            ConsigneeBank+
            "</td>\n"+
            "<td>\n"+
            lang.syn_for("BIN")+
            "</td>\n"+
            "<td ROWSPAN=2>\n"+
            ConsigneeBankBin+
            "<br>\n"+
            ConsigneeBankInvoice+
            "</td>\n"+
            "</tr>\n"+
            "<tr>\n"+
            "<td>\n"+
            lang.syn_for("Acc#")+
            "</td>\n"+
            "</tr>\n"+
            "</table>\n";

        // Header row for the six-column positions table; the widths add up to 100%.
        String tableListHead =
            "<tr align=\"center\" >\n"+
            "<td height=\"20\" width=\"5%\"><b>\n"+
            lang.syn_for("#")+
            "</b></td>\n"+
            "<td height=\"20\" width=\"40%\"><b>\n"+
            lang.syn_for("Product ID")+
            "</b></td>\n"+
            "<td height=\"20\" width=\"15%\"><b>\n"+
            lang.syn_for("Price")+
            "</b></td>\n"+
            "<td height=\"20\" width=\"10%\"><b>\n"+
            lang.syn_for("Quantity")+
            "</b></td>\n"+
            "<td height=\"20\" width=\"5%\"><b>\n"+
            lang.syn_for("Unit")+
            "</b></td>\n"+
            "<td height=\"20\" width=\"25%\"><b>\n"+
            lang.syn_for("Subtotal")+
            "</b></td>\n"+
            "</tr>\n";

        // Built up one row per position and then wrapped with the header into tableList.
        String tableListBody="";

        Vector list = (Vector)invc.get(1);
        int CountPos = list.size();
        // Positions are numbered from 1 in list order, so the third vector in the list is shown as
        // row 3.
        for (int i=0; i<CountPos; i++)
            {
            Vector positionData = (Vector)list.get(i);
            //          positionData 0 - name
            //                       2 - descr
            //                       5 - qnt
            //                       6 - base_cost
            //                       7 - sum_cost
            //                       8 - tax_amount
            //
            String num          = String.valueOf(i+1);
            // Name and description are joined as "name(description)", for example
            // "Access(monthly)".
            String name         = (String)positionData.get(0)+"("+
                                  (String)positionData.get(2)+")";
            // String.valueOf lets quantity and costs arrive as any object. Base and sum cost are
            // later parsed with Double.valueOf, so non-numeric text throws NumberFormatException
            // and ends init().
            String qnt          = String.valueOf(positionData.get(5));
            String base_cost    = String.valueOf(positionData.get(6));
            String sum_cost     = String.valueOf(positionData.get(7));
            // Position index 8 must be a String or the cast throws; the value is not placed in the
            // table.
            String tax_amount   = (String)positionData.get(8);
            // The unit column is always written empty.
            String unit         = "";

            tableListBody=
                tableListBody+
                "<tr>\n"+
                "<td align=\"right\">\n"+
                num+
                "</td>\n"+
                "<td align=\"left\">\n"+
                name+
                "</td>\n"+
                "<td align=\"right\">\n"+
                Utils.do_round_to_str(2,Double.valueOf(base_cost).doubleValue())+
                "</td>\n"+
                "<td align=\"right\">\n"+
                qnt+
                "</td>\n"+
                "<td align=\"center\">\n"+
                unit+
                "</td>\n"+
                "<td align=\"right\">\n"+
                Utils.do_round_to_str(2,Double.valueOf(sum_cost).doubleValue())+
                "</td>\n"+
                "</tr>\n";

            }

        String tableList =
            "<table border=\"1\"width=\"100%\"cols=\"6\"cellpadding=\"0\" cellspacing=\"0\">\n"+
            tableListHead+tableListBody+
            "</table>\n";

        // Sum, tax and total come straight from invc index 2 and are not recomputed from the
        // position rows; each must be a Double or the cast throws.
        double SumPos           = ((Double)((Vector)invc.get(2)).get(0)).doubleValue();
        double Nds              = ((Double)((Vector)invc.get(2)).get(1)).doubleValue();
        double TotalSumPos      = ((Double)((Vector)invc.get(2)).get(2)).doubleValue();

        // Four-column layout whose first columns act as spacing, so the labels and bold amounts
        // line up at the right between two rules.
        String TotalCost =
            "<table border=\"0\"width=\"100%\"cols=\"3\"cellpadding=\"0\" cellspacing=\"0\">\n"+
            "<tr>\n"+
            "<td width=\"55%\">\n"+
            "</td>\n"+
            "<td width=\"15%\">\n"+
            "</td>\n"+
            "<td width=\"15%\">\n"+
            "</td>\n"+
            "<td width=\"15%\">\n"+
            "</td>\n"+
            "</tr>\n"+
            "<td COLSPAN=3><hr></td>\n"+
            "<td>\n"+
            "</td>\n"+
            "<tr>\n"+
            "<td>  </td>\n"+
            "<td align=\"right\">\n"+
            lang.syn_for("Subtotal")+
            "</td>\n"+
            "<td>  </td>\n"+
            "<td align=\"right\"><b>\n"+
            Utils.do_round_to_str(2,SumPos)+
            "</b></td>\n"+
            "</tr+"+
            "<tr>\n"+
            "<td COLSPAN=4> </td>\n"+
            "</tr>\n"+
            "<tr>\n"+
            "<td> </td>\n"+
            "<td align=\"right\">\n"+
            lang.syn_for("Tax")+
            "</td>\n"+
            "<td> </td>\n"+
            "<td align=\"right\"><b>\n"+
            Utils.do_round_to_str(2,Nds)+
            "</b></td>\n"+
            "</tr>\n"+
            "<tr>\n"+
            "<td> </td>\n"+
            "<td align=\"right\">\n"+
            lang.syn_for("Total")+
            "</td>\n"+
            "<td> </td>\n"+
            "<td align=\"right\"><b>\n"+
            Utils.do_round_to_str(2,TotalSumPos)+
            "</b></td>\n"+
            "</tr>\n"+
            "<tr>\n"+
            "<td COLSPAN=3> <hr> </td>\n"+
            "<td> </td>\n"+
            "</tr>\n"+
            "</table>\n";

       // total sum in words
       SumDig_to_SumStr sss = new SumDig_to_SumStr(CurrencySet,
                                                   Utils.do_round_to_str(2,TotalSumPos));
       // Spells out the total in words; it is built from the same formatted total string shown in
       // the table and from the chosen currency word set.
       String SumPosStr = sss.getResult();
       // For three positions this reads "<Items in all>  3,  <by sum> " followed by the
       // spelled-out total.
       String ListCount = lang.syn_for("Items in all")+"  "+
                          String.valueOf(CountPos)+",  "+
                          lang.syn_for("by sum")+" "+SumPosStr;

       // Closing block with the item count and signature lines for the customer representative and
       // the bookkeeper, each followed by their name from initSI.
       String finalData =
           "<table border=\"0\"width=\"100%\"cols=\"1\"align=\"center\"cellpadding=\"0\" cellspacing=\"0\">\n"+
           "<tr><br><tr>\n"+
           "<tr>\n"+
           "<b>\n"+
           ListCount+
           "</b>\n"+
           "</tr>\n"+
           "<tr><br></tr>\n"+
           "<tr>\n"+
           "    "+
           "<b>\n"+
           headmanL+
           "</b>\n"+
           " _____________/ "+
           headman+
           "</tr>\n"+
           "<tr><br></tr>\n"+
           "<tr>\n"+
           "    "+
           "<b>\n"+
           bookeeperL+
           "</b>\n"+
           " _____________/ "+
           bookeeper+
           "</tr>\n"+
           "<tr><br></tr>\n"+
           "</table>\n";

       // Outer single-column table centred at 85% width; every part built above is placed in its
       // own row, in this order: supplier, sample heading, sample table, invoice number, date,
       // payer, currency, positions, totals, signatures. The style block sets the cell font and
       // the border colour and sides.
       tableMain=
           "<html>\n"+
           "<head><style>\n"+
           "table{border-color: black;border-style: solid;border-width: 0 1px 1px }"+
           "td {FONT: 8px Times New Roman;border-color: black;border-style: solid;border-width: 1px 0 0 1px }"+
           "</style></head>\n"+
           "<table border=\"0\"width=\"85%\"cols=\"1\"cellpadding=\"0\" cellspacing=\"0\" align=\"center\">\n"+
           "<tr></tr>\n"+
           "<tr align=\"left\">\n"+
           "<b>\n"+
           SupplierL+": "+
           SupplierName+
           "<br>\n"+
           SupplierAdress+
           "</b>\n"+
           "</tr>\n"+
           "<tr></tr>\n"+
           "<tr align=\"center\">\n"+
           "<b>\n"+
           SampleAssignment+
           "</b>\n"+
           "</tr>\n"+
           "<tr></tr>\n"+
           "<tr align=\"center\">\n"+
           tableSample+
           "</tr>\n"+
           "<tr></tr>\n"+
           "<tr align=\"center\""+
           "<b>\n"+
           InvoiceNumL+" #  "+InvoiceNum+
           "</b>\n"+
           "</tr>\n"+
           "<tr align=\"center\">\n"+
           "<b>\n"+
           InvoiceDateL+"  "+InvoiceDate+
           "</b>\n"+
           "</tr>\n"+
           "<tr></tr>\n"+
           "<tr align=\"left\">\n"+
           "<b>\n"+
           lang.syn_for("Payer:")+" "+PayerInfo+
           "</b>\n"+
           "</tr>\n"+
           "<tr></tr>\n"+
           "<tr align=\"left\">\n"+
           lang.syn_for("Currency")+": "+Currency+", "+lang.syn_for("Currency rate")+": "+CurrencyRate+
           "</tr>\n"+
           "<tr align=\"left\">\n"+
           tableList+
           "</tr>\n"+
           "<tr align=\"left\">\n"+
           TotalCost+
           "</tr>\n"+
           "<tr align=\"left\">\n"+
           finalData+
           "</tr>\n"+
           "</table>\n"+
           "</html>\n";

       // The pane parses tableMain as HTML and is read-only; it is kept in a field because
       // printing renders this same component.
       invoiceArea = new JEditorPane("text/html",tableMain);
       invoiceArea.setEditable(false);
       scrollPane = new JScrollPane(invoiceArea);

       jPanelMain.add(scrollPane);

       contentPane.add(jPanelMain,BorderLayout.CENTER);

       // Button panel at the bottom of the frame; Print is added before Export, so it appears
       // first.
       jPanelButton  = new JPanel();
       jExportInvcButton = new JButton(lang.syn_for("Export"));
       jPrintInvcButton = new JButton(lang.syn_for("Print"));

       jPanelButton.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Action")));
       jPanelButton.add(jPrintInvcButton);
       jPanelButton.add(jExportInvcButton);
       contentPane.add(jPanelButton,BorderLayout.SOUTH);

       // Both listeners only delegate to the package-level handlers below.
       jExportInvcButton.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
            {
            ExportInvcButton_actionPerformed(e);
            }
        });
       jPrintInvcButton.addActionListener(new ActionListener()
        {
        public void actionPerformed(ActionEvent e)
            {
            PrintInvcButton_actionPerformed(e);
            }
        });
    }



    /**
     * getPrintJob shows the platform print dialog and returns null when it is cancelled, in which
     * case nothing is printed. Only one page's Graphics is requested, and it is disposed before
     * end() sends the job.
     */
    void PrintInvcButton_actionPerformed(ActionEvent e){
        PrintJob pj = getToolkit().getPrintJob(this,"Invoice",null);
        if (pj!=null) {
          Graphics g = pj.getGraphics();
          if (g!=null) {
            invoiceArea.print(g);
            g.dispose();
          }
         pj.end();
        }
    }

    // Escapes characters that are not allowed inside an XML attribute value
    private static String xmlEscape(String value) {
        // Only &, <, > and the double quote are replaced; for example a<b becomes a&lt;b and every
        // other character is copied as is.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    void ExportInvcButton_actionPerformed(ActionEvent e) {
        try{
        // Suggested name is built from payer index 3, the invoice number and the formatted date,
        // for example "utm_77_15_<date>_invoice.xml".
        File    file = new File("utm_"+payer.get(3)+"_"+InvoiceNum+"_"+InvoiceDate+"_invoice.xml");
        JFileChooser dlg = new JFileChooser();
        dlg.setSelectedFile(file);

        // Nothing is written unless the user approves the save dialog.
        if(dlg.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
            dlg.getSelectedFile().getName();
            // FileOutputStream replaces any existing file at the chosen path.
            OutputStream out = new FileOutputStream(dlg.getSelectedFile());
            // The declaration states Windows-1251; text that can hold names is encoded in it.
            String _xml = "<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n";
            out.write(_xml.getBytes());
            _xml = "<UTM>\n";
            out.write(_xml.getBytes());
            //INVOICE
            _xml = new String("  <INVOICE ");
            // Number and date are the same strings shown in the HTML view.
            _xml = _xml + "num=\""         + InvoiceNum       + "\" ";
            _xml = _xml + "date=\""        + InvoiceDate      + "\" ";
            _xml = _xml + "/>\n";
            out.write(_xml.getBytes("Windows-1251"));
            //PAYER
            _xml = new String("  <PAYER ");
            // Only the payer's tax number is exported, taken from payer index 1.
            _xml = _xml + "tax_num=\""     + payer.get(1)     + "\" ";
            _xml = _xml + "/>\n";
            out.write(_xml.getBytes("Windows-1251"));
            //CURRENCY
            _xml = new String("  <CURRENCY ");
            _xml = _xml + "code=\""     + CurrencyCode        + "\" ";
            _xml = _xml + "/>\n";
            out.write(_xml.getBytes());
            //POSITION
            Vector list = (Vector)invc.get(1);
            int CountPos = list.size();
            // One POSITION element per position, numbered from 1 exactly like the HTML rows. Only
            // the name attribute is passed through xmlEscape.
            for (int i=0; i<CountPos; i++)
                {
                String _pos = new String("  <POSITION ");
                Vector positionData = (Vector)list.get(i);
                _pos  = _pos + "id=\""          + String.valueOf(i+1)        + "\" ";
                _pos  = _pos + "name=\""        + xmlEscape((String)positionData.get(0)+
                               "("+(String)positionData.get(2)+")")+ "\" ";
                _pos  = _pos + "base_cost=\""   + String.valueOf(positionData.get(6))   + "\" ";
                _pos  = _pos + "qnt=\""         + String.valueOf(positionData.get(5))   + "\" ";
                // The unit attribute is always empty, matching the empty unit column in the view.
                _pos  = _pos + "unit=\""        + ""  + "\" ";
                _pos  = _pos + "sum_cost=\""    + String.valueOf(positionData.get(7))   + "\" ";
                _pos  = _pos + "/>\n";
                out.write(_pos.getBytes("Windows-1251"));
                }
            //TOTAL
            _xml = new String("  <TOTAL ");
            // Totals are written with String.valueOf, unlike the view, which passes them through
            // Utils.do_round_to_str.
            _xml = _xml + "sum=\""     + String.valueOf(((Vector)invc.get(2)).get(0)) + "\" ";
            _xml = _xml + "tax=\""     + String.valueOf(((Vector)invc.get(2)).get(1)) + "\" ";
            _xml = _xml + "total=\""    + String.valueOf(((Vector)invc.get(2)).get(2)) + "\" ";
            _xml = _xml + "/>\n";
            out.write(_xml.getBytes());
            // end of xml-file
             _xml = "</UTM>\n";
            out.write(_xml.getBytes());
            // The stream is closed here after the closing tag has been written.
            out.close();
          }
        }
        catch(Exception ex)
        {
            // Any failure while choosing or writing the file is logged at level 0 with the
            // exception message, and the stack trace is printed.
            log.log(0,ex.getMessage());
            ex.printStackTrace();
        }
    }

}
