/*
 * Builds a read-only HTML invoice window from invoice, supplier, payer and currency vectors
 * supplied by the caller, and lets the user print it or export it as XML. The constructor first
 * fills localized labels and "N/A" placeholders, then overwrites supplier and payer fields from
 * the vectors. Only after that does init read those fields into one HTML string and lay out the
 * Swing components, so the order of these calls matters. The invoice vector carries a header
 * (number, date), a list of position vectors and a totals vector (subtotal, tax, total). The print
 * handler reuses the rendered editor pane, while the export handler reads the raw vectors again.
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
 * The frame is fully built inside its constructor. Afterward, the only entry points are the Print
 * and Export button handlers wired at the end of init.
 */
public class Dialog_Invoices extends JFrameX {
    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanelMain;
    private JScrollPane scrollPane;

    private String SupplierL;
    private String SupplierName, SupplierAdress;
    private String SampleAssignment;
    private String PayerL;
    private String PayerInfo;
    private String InvoiceNumL;
    private String InvoiceNum;
    private String InvoiceDateL;
    private String InvoiceDate;
    private String SubtotalL;

    private String Currency;
    private String CurrencyCode;
    private String CurrencyRate;
    private Vector CurrencySet; /* word forms for units and hundredths plus a trailing flag; null for code 810 */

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

    /**
     * Set to false here and not changed anywhere in this class.
     */
    public boolean isReady = false;
    int uid;
    /**
     * Kept so that both init and the export handler can read the same invoice, supplier and payer
     * data after construction.
     */
    private Vector invc,supp,payer;

    /**
     * Holds the complete HTML document that init builds. It stays empty if init fails before
     * assigning it.
     */
    private String tableMain = "";

    /**
     * currency_info is read as an Integer code at index 0, a String name at index 1 and a String
     * rate at index 2. A different element type there throws ClassCastException out of the
     * constructor.
     */
    public Dialog_Invoices(
            JFrameX parent,
            Language lang, URFAClient urfa,
            int uid, Vector invoice, Vector supplier, Vector payer, Vector currency_info
    ) {
        super(parent, lang.syn_for("Invoice"));
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        invc = invoice;
        supp = supplier;
        this.payer = payer;

        // The bare code string is what the export writes into the CURRENCY element. For example,
        // code 840 with name N gives CurrencyCode "840" and Currency "840 - N".
        CurrencyCode = String.valueOf((Integer)currency_info.get(0));
        Currency = String.valueOf((Integer)currency_info.get(0))+" - "+(String)currency_info.get(1);
        CurrencyRate = (String)currency_info.get(2);

        // The currency code chooses the words used to spell the total. Each set lists three forms
        // of the whole-unit word, then three forms of the fractional word, then a one-letter flag.
        // The set is later handed unchanged to SumDig_to_SumStr.
        if ((Integer)currency_info.get(0) == 840) {
            CurrencySet = new Vector();

            CurrencySet.add("доллар");
            CurrencySet.add("доллара");
            CurrencySet.add("долларов");
            CurrencySet.add("цент");
            CurrencySet.add("цента");
            CurrencySet.add("центов");
            CurrencySet.add("M");
        } else if ((Integer)currency_info.get(0) == 978) {
            CurrencySet = new Vector();

            CurrencySet.add("евро");
            CurrencySet.add("евро");
            CurrencySet.add("евро");
            CurrencySet.add("цент");
            CurrencySet.add("цента");
            CurrencySet.add("центов");
            CurrencySet.add("M");
        } else if ((Integer)currency_info.get(0) == 810) {
            // Code 810 gets no word set at all. The null is passed straight through to
            // SumDig_to_SumStr in init.
            CurrencySet = null;
        } else {
            // Any code not matched above falls back to generic whole/hundredths wording.
            CurrencySet = new Vector();

            CurrencySet.add("целая");
            CurrencySet.add("целых");
            CurrencySet.add("целых");
            CurrencySet.add("сотая у.е.");
            CurrencySet.add("сотых у.е.");
            CurrencySet.add("сотых у.е.");
            CurrencySet.add("F");
        }

        // The logger is created before init so that the export handler always has it available.
        log    = new Logger(this);
        // initL must run first: it sets the defaults that initSI and initPI then overwrite.
        initL();
        initSI();
        initPI();
        // An exception from init is printed and swallowed here. The frame object is still
        // constructed, with only the components added before the failure.
        try { init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Labels are localized through lang.syn_for. Data fields start as "N/A", and the ones initSI
     * does not reach keep that value, which is what the HTML then shows.
     */
    private void initL() {
        SupplierL              = lang.syn_for("Supplier");
        SupplierName           = "N/A";
        SupplierAdress         = "N/A";
        SampleAssignment       = lang.syn_for("Payment draft filling sample");
        PayerL                 = lang.syn_for("Payer");
        PayerInfo              = "N/A";
        InvoiceNumL            = lang.syn_for("Invoice");
        InvoiceNum             = "N/A";
        InvoiceDateL           = lang.syn_for("Issued on");
        InvoiceDate            = "N/A";
        SubtotalL              = lang.syn_for("Subtotal");

        ConsigneeL             = lang.syn_for("Consignee");
        ConsigneeData          = "N/A";
        ConsigneeInvoice       = "N/A";

        ConsigneeBankL         = lang.syn_for("Bank of Consignee");
        ConsigneeBank          = "N/A";
        ConsigneeBankBin       = "N/A";
        ConsigneeBankInvoice   = "N/A";

        headmanL               = lang.syn_for("Customer representative");
        headman                = "N/A";
        bookeeperL             = lang.syn_for("Bookeeper");
        bookeeper              = "N/A";
    }

    private void initPI() {
        // Uses payer index 0 as the name and index 1 as the tax number. For example, payer ["X",
        // "77"] gives "X, " + the localized TAX number label + " 77". The export also reads index
        // 3 for the file name.
        PayerInfo = (String)payer.get(0)+", "+lang.syn_for("TAX number")+" "+(String)payer.get(1);
    }

    private void initSI() {
        // supp index 0 must be a numeric string. Otherwise Integer.valueOf throws
        // NumberFormatException, and because this call is outside the constructor's try, it
        // propagates to the caller.
        int code = Integer.valueOf((String)supp.get(0)).intValue();
        // Supplier data is copied only for a positive code. For zero or a negative code, every
        // supplier, consignee, bank and signatory field stays "N/A".
        if (code > 0){
            SupplierName           = (String)supp.get(1);
            SupplierAdress         = (String)supp.get(2);

            // The consignee line combines the tax number (index 4), the supplier name and the KPP
            // value (index 5). Index 5 is concatenated without a cast, so any object type works
            // there.
            ConsigneeData          = lang.syn_for("TAX number")+" "+(String)supp.get(4)+" "+SupplierName+"; "+lang.syn_for("KPP")+" "+supp.get(5);
            ConsigneeInvoice       = (String)supp.get(7);

            headman                = (String)supp.get(10);
            bookeeper              = (String)supp.get(11);

            // The bank cell joins indices 14 and 15 with a space. Index 13 fills the cell beside
            // the BIN label and index 16 the cell beside the second Acc# label.
            ConsigneeBank          = (String)supp.get(14)+" "+supp.get(15);
            ConsigneeBankBin       = (String)supp.get(13);
            ConsigneeBankInvoice   = (String)supp.get(16);
        }
    }



    private void init() throws Exception {

        Container contentPane = this.getContentPane();
        // The window has a fixed size and cannot be resized, so the HTML is laid out for this
        // width only.
        this.setSize(590, 700);
        this.setResizable(false);

        jPanelMain = new JPanel();
        jPanelMain.setLayout(new BorderLayout(0, 0));
        jPanelMain.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Invoice")));
        // The invoice header vector gives the number at index 0 and the date at index 1.
        // DateFormat.format accepts only a Date or a Number there and throws
        // IllegalArgumentException otherwise.
        Vector head = (Vector)invc.get(0);

        InvoiceNum  = (String.valueOf(head.get(0)));
        // Uses the default locale's medium date style. The same string later becomes part of the
        // export file name and the XML date attribute.
        InvoiceDate = (DateFormat.getDateInstance(DateFormat.MEDIUM).format(head.get(1)));

        // A three-column payment sample. In the second row the first and last cells span two rows,
        // so the BIN label and the second Acc# label stack in the middle column beside the bank
        // name and the bank numbers.
        String tableSample =
                "<table border=\"1\"width=\"100%\"cols=\"3\"cellpadding=\"0\" cellspacing=\"0\">\n"+
                "<tr> "+
                    "<td width=\"60%\">\n"+ ConsigneeL+"<br>\n"+ConsigneeData+"</td>\n"+
                    "<td width=\"10%\">\n"+"<br>\n"+lang.syn_for("Acc#")+"</td>\n"+
                    "<td width=\"30%\">\n"+"<br>\n"+ConsigneeInvoice+"</td>\n"+
                "</tr> "+
                "<tr> "+
                    "<td ROWSPAN=2>\n"+ConsigneeBankL+"<br>\n"+ConsigneeBank+"</td>\n"+
                    "<td>\n"+lang.syn_for("BIN")+"</td>\n"+
                    "<td ROWSPAN=2>\n"+ConsigneeBankBin+"<br>\n"+ConsigneeBankInvoice+"</td>\n"+
                "</tr>\n"+
                "<tr>\n"+
                    "<td>\n"+lang.syn_for("Acc#")+"</td>\n"+
                "</tr>\n"+
                "</table>\n";

        String tableListHead =
                "<tr align=\"center\" >\n"+
                    "<td height=\"20\" width=\"5%\"><b>\n"+lang.syn_for("#")+"</b></td>\n"+
                    "<td height=\"20\" width=\"40%\"><b>\n"+lang.syn_for("Product ID")+"</b></td>\n"+
                    "<td height=\"20\" width=\"15%\"><b>\n"+lang.syn_for("Price")+"</b></td>\n"+
                    "<td height=\"20\" width=\"10%\"><b>\n"+lang.syn_for("Quantity")+"</b></td>\n"+
                    "<td height=\"20\" width=\"5%\"><b>\n"+lang.syn_for("Unit")+"</b></td>\n"+
                    "<td height=\"20\" width=\"25%\"><b>\n"+lang.syn_for("Subtotal")+"</b></td>\n"+
                "</tr>\n";

        String tableListBody = "";

        // Each position vector is read as: index 0 the name, index 2 appended in parentheses,
        // index 5 the quantity, index 6 the base cost and index 7 the line sum. An empty list
        // yields a table with only the header row and a count of 0.
        Vector list = (Vector)invc.get(1);
        int CountPos = list.size();

        for(int i = 0; i < CountPos; i++) {
            Vector positionData = (Vector)list.get(i);
            // Row numbers are 1-based positions in the list, not IDs taken from the data.
            String num       = String.valueOf(i+1);
            String name      = (String)positionData.get(0)+"("+(String)positionData.get(2)+")";
            String qnt       = String.valueOf(positionData.get(5));
            // Costs are converted to strings and parsed back with Double.valueOf, so a non-numeric
            // value throws NumberFormatException and stops init.
            String base_cost = String.valueOf(positionData.get(6));
            String sum_cost  = String.valueOf(positionData.get(7));
            String tax_amount = (String)positionData.get(8);
            // The unit column is always empty, both here and in the XML export.
            String  unit      = "";
            tableListBody = tableListBody +
                    "<tr>\n"+
                        "<td align=\"right\">\n"+num+"</td>\n"+
                        "<td align=\"left\">\n"+ name +"</td>\n"+
                        "<td align=\"right\">\n"+Utils.do_round_to_str(2,Double.valueOf(base_cost).doubleValue())+"</td>\n"+
                        "<td align=\"right\">\n"+qnt+"</td>\n"+
                        "<td align=\"center\">\n"+unit+"</td>\n"+
                        "<td align=\"right\">\n"+Utils.do_round_to_str(2,Double.valueOf(sum_cost).doubleValue())+"</td>\n"+
                    "</tr>\n";
        }

        String tableList =
                "<table border=\"1\"width=\"100%\"cols=\"6\"cellpadding=\"0\" cellspacing=\"0\">\n"+
                    tableListHead+
                    tableListBody+
                "</table>\n";

        // The totals vector must hold Double objects at indices 0, 1 and 2 (subtotal, tax, total).
        // They are unboxed here, and each is rounded to two decimals only for display.
        double SumPos = (Double)((Vector)invc.get(2)).get(0);
        double Nds     = (Double)((Vector)invc.get(2)).get(1);
        double TotalSumPos = (Double)((Vector)invc.get(2)).get(2);

        // Labels go in the second column and bold amounts in the fourth. The first and third cells
        // are padding, and horizontal rules come before and after the figures.
        String TotalCost =
            "<table border=\"0\"width=\"100%\"cols=\"3\"cellpadding=\"0\" cellspacing=\"0\">\n"+
                "<tr>\n"+
                    "<td width=\"55%\">\n</td>\n"+
                    "<td width=\"15%\">\n</td>\n"+
                    "<td width=\"15%\">\n</td>\n"+
                    "<td width=\"15%\">\n</td>\n"+
                "</tr>\n"+
                "<td COLSPAN=3><hr></td>\n<td>\n</td>\n"+
                "<tr>\n"+
                    "<td>  </td>\n"+
                    "<td align=\"right\">\n"+lang.syn_for("Subtotal")+"</td>\n"+
                    "<td>  </td>\n"+
                    "<td align=\"right\"><b>\n"+Utils.do_round_to_str(2,SumPos)+"</b></td>\n"+
                "</tr>\n"+
                "<tr>\n"+
                    "<td COLSPAN=4> </td>\n"+
                "</tr>\n"+
                "<tr>\n"+
                    "<td> </td>\n"+
                    "<td align=\"right\">\n"+lang.syn_for("Tax")+"</td>\n"+
                    "<td> </td>\n"+
                    "<td align=\"right\"><b>\n"+Utils.do_round_to_str(2,Nds)+"</b></td>\n"+
                "</tr>\n"+
                "<tr>\n"+
                    "<td> </td>\n"+
                    "<td align=\"right\">\n"+lang.syn_for("Total")+"</td>\n"+
                    "<td> </td>\n"+
                    "<td align=\"right\"><b>\n"+Utils.do_round_to_str(2,TotalSumPos)+"</b></td>\n"+
                "</tr>\n"+
                "<tr>\n"+
                    "<td COLSPAN=3> <hr> </td>\n"+
                    "<td> </td>\n"+
                "</tr>\n"+
            "</table>\n";

        // The total is first rounded to a two-decimal string and then spelled out in words, so the
        // words match the figure shown in the totals table.
        SumDig_to_SumStr sss = new SumDig_to_SumStr(CurrencySet, Utils.do_round_to_str(2,TotalSumPos));
        String SumPosStr = sss.getResult();
        // Gives the position count and the spelled-out total. For three positions it reads "<Items
        // in all>  3,  <by sum> " followed by the words.
        String ListCount = lang.syn_for("Items in all")+"  "+String.valueOf(CountPos)+",  "+lang.syn_for("by sum")+" "+SumPosStr;

        // Signature block: each signatory label is followed by a blank line for signing and then
        // the name taken from the supplier vector.
        String finalData =
            "<table border=\"0\"width=\"100%\"cols=\"1\"align=\"center\"cellpadding=\"0\" cellspacing=\"0\">\n"+
                "<tr><br></tr>\n"+
                "<tr>\n"+
                    "<b>\n"+
                        ListCount+
                    "</b>\n"+
                "</tr>\n"+
                "<tr><br></tr>\n"+
                "<tr>\n"+
                    "    "+"<b>\n"+headmanL+"</b>\n"+" _____________/ "+headman+
                "</tr>\n"+
                "<tr><br></tr>\n"+
                "<tr>\n"+
                    "    "+"<b>\n"+bookeeperL+"</b>\n"+" _____________/ "+bookeeper+
                "</tr>\n"+
                "<tr><br></tr>\n"+
            "</table>\n";

        // Assembles the page in this order: supplier, sample heading, bank table, invoice number
        // and date, payer, currency and rate, positions, totals, then signatures. The style block
        // sets a small font and thin black borders on table cells.
        tableMain =
                "<html>\n"+
                "<head><style>\n"+
                    "table"+
                    "{"+
                        "border-color: black;"+
                        "border-style: solid;"+
                        "border-width: 0 1px 1px"+
                    "}"+
                    "td"+
                    "{"+
                        "FONT: 8px Times New Roman;"+
                        "border-color: black;"+
                        "border-style: solid;"+
                        "border-width: 1px 0 0 1px"+
                    "}"+
                "</style></head>\n"+
                "<table border=\"0\"width=\"85%\"cols=\"1\"cellpadding=\"0\" cellspacing=\"0\" align=\"center\">\n"+
                    "<tr></tr>\n"+
                    "<tr align=\"left\">\n"+
                        "<b>\n"+SupplierL+": "+SupplierName+"<br>\n"+SupplierAdress+"</b>\n"+
                    "</tr>\n"+
                    "<tr></tr>\n"+
                    "<tr align=\"center\">\n"+
                        "<b>\n"+SampleAssignment+"</b>\n"+
                    "</tr>\n"+
                    "<tr></tr>\n"+
                    "<tr align=\"center\">\n"+
                        tableSample+
                    "</tr>\n"+
                    "<tr></tr>\n"+
                    "<tr align=\"center\">\n"+
                        "<b>\n"+InvoiceNumL+" #  "+InvoiceNum+"</b>\n"+
                    "</tr>\n"+
                    "<tr align=\"center\">\n"+
                        "<b>\n"+InvoiceDateL+"  "+InvoiceDate+"</b>\n"+
                    "</tr>\n"+
                    "<tr></tr>\n"+
                    "<tr align=\"left\">\n"+
                        "<b>\n"+lang.syn_for("Payer:")+" "+PayerInfo+"</b>\n"+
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

        // The pane renders tableMain with Swing's HTML support and is read-only. It is the same
        // component the print handler paints.
        invoiceArea = new JEditorPane("text/html",tableMain);
        invoiceArea.setEditable(false);
        scrollPane = new JScrollPane(invoiceArea);

        jPanelMain.add(scrollPane);
        contentPane.add(jPanelMain, BorderLayout.CENTER);

        jPanelButton = new JPanel();

        jExportInvcButton = new JButton(lang.syn_for("Export"));
        jPrintInvcButton = new JButton(lang.syn_for("Print"));

        jPanelButton.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Action")));
        jPanelButton.add(jPrintInvcButton);
        jPanelButton.add(jExportInvcButton);

        contentPane.add(jPanelButton, BorderLayout.SOUTH);

        // Both listeners only forward to the handler methods below, which run on the event
        // dispatch thread.
        jExportInvcButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        ExportInvcButton_actionPerformed(e);
                    }
                }
        );

        jPrintInvcButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PrintInvcButton_actionPerformed(e);
                    }
                }
        );
    }

    /**
     * getPrintJob returns null when no job is started, and then nothing happens. Otherwise the
     * pane is painted onto one page's Graphics, which is disposed, and the job is always ended
     * once obtained.
     */
    void PrintInvcButton_actionPerformed(ActionEvent e) {

        PrintJob pj = getToolkit().getPrintJob(this, "Invoice", null);
        if (pj != null) {
            Graphics g = pj.getGraphics();
            if (g != null) {
                invoiceArea.print(g);
                g.dispose();
            }
            pj.end();
        }
    }

    /* Escapes a value for use inside a double-quoted XML attribute. */
    private static String xmlAttr(String value) {
        // The ampersand is replaced first so that the entities produced by the later replacements
        // are not escaped a second time. For example, a<"b becomes a&lt;&quot;b. A null value
        // throws NullPointerException.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    void ExportInvcButton_actionPerformed(ActionEvent e) {
        try {
            // The proposed file name joins payer index 3, the invoice number and the formatted
            // date. For payer index 3 = "42", number "7" and date D, it gives
            // "utm_42_7_D_invoice.xml".
            File file = new File("utm_"+payer.get(3)+"_"+InvoiceNum+"_"+InvoiceDate+"_invoice.xml");

            JFileChooser dlg = new JFileChooser();
            dlg.setSelectedFile(file);
            // Nothing is written unless the user approves the save dialog. An existing file with
            // the chosen name is overwritten by FileOutputStream.
            if(dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                String report_name = dlg.getSelectedFile().getName();
                OutputStream out = new FileOutputStream(dlg.getSelectedFile());
                out.write(("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n").getBytes());
                out.write(("<UTM>\n").getBytes());

                /* INVOICE */
                String _xml = new String("  <INVOICE ");
                _xml += ("num=\"" + InvoiceNum  +  "\" ");
                _xml += ("date=\"" + InvoiceDate  +  "\" ");
                _xml += ("/>\n");
                out.write(_xml.getBytes("Windows-1251"));

                /* PAYER */
                _xml = new String("  <PAYER ");
                // Only the payer's tax number is exported, escaped with xmlAttr for use as an
                // attribute.
                _xml += ("tax_num=\"" + xmlAttr(String.valueOf(payer.get(1)))  +  "\" ");
                _xml += ("/>\n");
                out.write(_xml.getBytes("Windows-1251"));

                /* CURRENCY */
                _xml = new String("  <CURRENCY ");
                _xml += ("code=\"" + CurrencyCode  +  "\" ");
                _xml += ("/>\n");
                out.write(_xml.getBytes());

                Vector list = (Vector)invc.get(1);
                int CountPos = list.size();
                for(int i = 0; i < CountPos; i++) {
                    String _pos = new String("  <POSITION ");
                    Vector positionData = (Vector)list.get(i);
                    _pos += ("id=\"" + String.valueOf(i+1) +  "\" ");
                    // The name is built the same way as in the HTML table and escaped as one
                    // string, so the parentheses and the text inside them are covered as well.
                    _pos += "name=\"" + xmlAttr((String)positionData.get(0) +  "("+(String)positionData.get(2)+")")+ "\" ";

                    // Unlike the HTML table, costs and quantity are written as their raw string
                    // values, without rounding.
                    _pos += "base_cost=\"" + String.valueOf(positionData.get(6))+  "\" ";
                    _pos += "qnt=\"" + String.valueOf(positionData.get(5))+  "\" ";
                    _pos += "unit=\"" + ""+  "\" ";
                    _pos += "sum_cost=\"" + String.valueOf(positionData.get(7))+  "\" ";
                    _pos += "/>\n";
                    out.write(_pos.getBytes("Windows-1251"));
                }

                _xml = new String("  <TOTAL ");
                // The totals are written through String.valueOf of the stored Doubles, so their
                // text may have more or fewer than two decimals.
                _xml += ("sum=\"" + String.valueOf(((Vector)invc.get(2)).get(0))  +  "\" ");
                _xml += ("tax=\"" + String.valueOf(((Vector)invc.get(2)).get(1))  +  "\" ");
                _xml += ("total=\"" + String.valueOf(((Vector)invc.get(2)).get(2))  +  "\" ");
                _xml += ("/>\n");
                out.write(_xml.getBytes());
                out.write(("</UTM>\n").getBytes());
                out.close();
            }
        } catch (Exception ex) {
              // Failures from the file, the dialog or a malformed vector are logged at level 0
              // with the exception message, and the stack trace is printed.
              log.log(0, ex.getMessage());
              ex.printStackTrace();
        }
    }
}
