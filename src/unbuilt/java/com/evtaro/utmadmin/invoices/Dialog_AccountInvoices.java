/*
 * A window that renders one account-invoice as HTML in a non-editable JEditorPane and can print
 * it. The constructor first stores the invoice, seller and customer vectors. initL then fills the
 * labels and puts "N/A" in every value, and initSI and initBI overwrite those defaults with seller
 * and customer data. Last, init reads all these fields while building the HTML and the layout.
 * That order is required: running initL later would reset the seller and customer values to "N/A".
 */
package com.evtaro.utmadmin.invoices;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.Utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Dialog_AccountInvoices extends JFrameX {

    private Language lang;
    private URFAClient urfa;
    private Logger log;

    private JPanel jPanelMain;
    private JScrollPane scrollPane;

    private String Pr1L; /* exhibit label */
    private String CommentL; /* commentary */
    /**
     * The number and date stay "N/A" unless printable is 1.
     */
    private String AccountInvoiceL, AccountInvoiceNum, AccountInvoiceDate;

    private String SellerNameL, SellerName, SellerAddressL, SellerAddress;
    private String SellerInnL, SellerInn;
    private String ConsignorL, Consignor, ConsigneeL, Consignee;
    private String ToAccountL, ToAccount;
    private String CustomerNameL, CustomerName, CustomerAddressL, CustomerAddress;
    private String CustomerInnL, CustomerInn;
    private String TotalToPayL;
    private String headmanL, headman;
    private String bookeeperL, bookeeper;
    private String givenOutL;
    private String givenOutSignL;

    private JEditorPane invoiceArea;
    private JPanel jPanelButton;
    private JButton jExportInvcButton;
    private JButton jPrintInvcButton;

    public boolean isReady = false;

    int uid;

    /**
     * Only the value 1 makes init read the invoice number, date and original-invoice reference.
     */
    int printable = 0;

    /**
     * Invoice data: element 1 holds the list of line vectors, and element 3 holds the header
     * vector read when printable is 1.
     */
    private Vector invc;
    /**
     * Seller data: element 0 is a numeric code string, 1 the name, 2 the address, 4 the tax
     * number, 10 the headman, 11 the bookkeeper.
     */
    private Vector sell;
    /**
     * Customer data: element 0 is the name, 1 the tax number, 2 the address.
     */
    private Vector customer;
    /**
     * The complete HTML document shown in the editor pane.
     */
    private String tableMain = "";

    public Dialog_AccountInvoices(JFrameX parent, com.evtaro.common.Language lang, URFAClient urfa, int uid, Vector invoice, Vector seller, Vector customer,
            int printable) {

        super(parent, lang.syn_for("AccountInvoices"));

        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        this.invc = invoice;
        this.sell = seller;
        this.customer = customer;
        this.printable = printable;

        // The logger exists before init runs so that init failures can be recorded.
        log = new Logger(this);
        initL();
        initSI();
        initBI();

        // An exception from init (a missing vector element or an unparsable number) is logged at
        // level 0, and the window keeps whatever components were added before the failure.
        try {
            init();
        } catch (Exception ex) {
            log.log(0, "Error load account invoices: " + ex.getMessage());
        }
    }

    /**
     * Labels come from the language table, and value fields start as "N/A" placeholders for the
     * later steps to replace.
     */
    private void initL() {

        Pr1L = lang.syn_for("Exhibit");
        CommentL = lang.syn_for("Appendix");

        AccountInvoiceL = lang.syn_for("ACCOUNT-INVOICE");
        AccountInvoiceNum = "N/A";
        AccountInvoiceDate = "N/A";

        SellerNameL = lang.syn_for("Seller");
        SellerName = "N/A";
        SellerAddressL = lang.syn_for("Address");
        SellerAddress = "N/A";
        SellerInnL = lang.syn_for("Seller tax #(INN)");
        SellerInn = "N/A";
        ConsignorL = lang.syn_for("Consignor and his address");
        Consignor = "N/A";
        ConsigneeL = lang.syn_for("Consignee and his address");
        Consignee = "N/A";
        ToAccountL = lang.syn_for("To original invoice");
        ToAccount = "N/A";

        CustomerNameL = lang.syn_for("Customer");
        CustomerName = "N/A";
        CustomerAddressL = lang.syn_for("Address");
        CustomerAddress = "N/A";
        CustomerInnL = lang.syn_for("Customer tax #(INN)");
        CustomerInn = "N/A";

        TotalToPayL = lang.syn_for("Total");

        headmanL = lang.syn_for("Headman");
        headman = "N/A";
        bookeeperL = lang.syn_for("Bookeeper");
        bookeeper = "N/A";
        givenOutL = lang.syn_for("Given out by");

    }

    private void initBI() {

        // The consignee joins customer name and address, so name "Name" and address "Street 1"
        // give "Name, Street 1".
        CustomerName = (String) customer.get(0);
        CustomerInn = (String) customer.get(1);
        CustomerAddress = (String) customer.get(2);
        Consignee = (new StringBuffer()).append(CustomerName).append(", ").append(CustomerAddress).toString();
    }

    private void initSI() {

        // initSI runs outside the constructor's try, so a non-numeric code throws
        // NumberFormatException out of the constructor.
        int code = Integer.valueOf((String) sell.get(0)).intValue();

        // A code of 0 or below leaves every seller field, the consignor, the headman and the
        // bookkeeper as "N/A".
        if (code > 0) {
            SellerName = (String) sell.get(1);
            SellerAddress = (String) sell.get(2);
            SellerInn = (String) sell.get(4);
            // The consignor gets the seller name only, while the consignee also carries the
            // address.
            Consignor = SellerName;
            headman = (String) sell.get(10);
            bookeeper = (String) sell.get(11);
        }
    }

    private void init() throws Exception {
        java.awt.Container cp = getContentPane();
        // The size is fixed at 810 by 700 and cannot be changed by the user.
        setSize(810, 700);
        setResizable(false);

        jPanelMain = new JPanel();
        jPanelMain.setLayout(new BorderLayout(0, 0));
        jPanelMain.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Invoice")));

        // The header vector holds the number at 0, the date at 1, the original invoice date at 2
        // and the original number at 3. ToAccount reads as "<original number> from <original
        // date>".
        if (printable == 1) {
            Vector AccInvc = (Vector) invc.get(3);

            AccountInvoiceNum = (String) AccInvc.get(0);
            AccountInvoiceDate = (String) AccInvc.get(1);
            ToAccount = (new StringBuffer()).append((String) AccInvc.get(3)).append(" ").append(lang.syn_for("from")).append(" ").append((String) AccInvc.get(2))
                    .toString();
        }

        // The header table has three columns of 5, 55 and 40 percent: the exhibit label sits on
        // the right, and the title with all seller and customer lines sits in the middle.
        String tableHead0 = "<table border=\"0\"" + "width=\"100%\"" + "cols=\"3\"" + "cellpadding=\"0\" cellspacing=\"0\">" + "<tr>" + " <td width=\"5%\">  </td>" + "<td width=\"55%\">  </td>" + "<td width=\"40%\">  </td>" + "</tr>" + " <tr>"
                + " <td></td>" + "<td></td>"
                + "<td>" + Pr1L + "</td>" + "</tr>" + "<tr>"

                + "<td>" + "</td>" + "<td>" + AccountInvoiceL + " #" + AccountInvoiceNum + " " + lang.syn_for("from") + " " + AccountInvoiceDate + "</td>"

                + "<td>" + "</td>" + "</tr>" + "<tr>" + "<td>" + "</td>" + "<td>" + SellerNameL + ": " + SellerName + "<br>" + SellerAddressL + ": "
                + SellerAddress + "<br>" + SellerInnL + " " + SellerInn + "<br>" + ConsignorL + ": " + Consignor + "<br>" + ConsigneeL + ": " + Consignee + "<br>"
                + ToAccountL + " " + ToAccount + "<br>" + CustomerNameL + ": " + CustomerName + "<br>" + CustomerAddressL + ": " + CustomerAddress + "<br>"
                + CustomerInnL + ": " + CustomerInn + "<br>"

                + "</td>" + "<td>" + "</td>" + "</tr>" + "</table>";

        // There are twelve column headings whose widths add up to 100 percent, followed by a row
        // numbering the columns 1 to 12.
        String tableHead1 = "<tr align=\"center\" >" + "<td width=\"20%\">" + lang.syn_for("Product ID") + "</td>" + "<td width=\"5%\">" + lang.syn_for("Unit")
                + "</td>" + "<td width=\"7%\">" + lang.syn_for("Quantity") + "</td>" + "<td width=\"8%\">" + lang.syn_for("Cost per item") + "</td>"
                + "<td width=\"10%\">" + lang.syn_for("Tax less subtotal") + "</td>" + "<td width=\"5%\">" + lang.syn_for("Excise included") + "</td>"
                + "<td width=\"5%\">" + lang.syn_for("Tax rate") + "</td>" + "<td width=\"5%\">" + lang.syn_for("Total tax") + "</td>" + "<td width=\"10%\">"
                + lang.syn_for("Subtotal (tax included)") + "</td>" + "<td width=\"5%\">" + lang.syn_for("Sales tax") + "</td>" + "<td width=\"5%\">"
                + lang.syn_for("Origin of product") + "</td>" + "<td width=\"15%\">" + lang.syn_for("Customs declaration #") + "</td>" + "</tr>"

                + "<tr align=\"center\" >" + "<td>1</td>" + "<td>2</td>" + "<td>3</td>" + "<td>4</td>" + "<td>5</td>" + "<td>6</td>" + "<td>7</td>" + "<td>8</td>"
                + "<td>9</td>" + "<td>10</td>" + "<td>11</td>" + "<td>12</td>" + "</tr>";

        String tableBody1 = "";

        // Each line vector holds the name at 0, a value at 2 shown in parentheses, quantity at 5,
        // unit cost at 6, tax-less subtotal at 7 and tax at 8. All of these are strings, and the
        // numeric ones are parsed with Double.valueOf.
        Vector list = (Vector) invc.get(1);
        int CountPos = list.size();
        String name, qnt;
        // SumPos adds up the tax-less subtotals and Nds adds up the tax amounts across all lines.
        double SumPos = 0;
        double Nds = 0;

        for (int i = 0; i < CountPos; i++) {
            Vector cv = (Vector) list.get(i);
            String ptr = String.valueOf(i + 1);

            name = (new StringBuffer()).append((String) cv.get(0)).append("(").append((String) cv.get(2)).append(")").toString();
            qnt = (String) cv.get(5);
            String base_cost = (String) cv.get(6);
            String sum_cost = (String) cv.get(7);
            String tax_amount = (String) cv.get(8);
            // The unit column is always left empty.
            String ed = "";

            double SumPosPer = 0;
            double NdsPer = 0;
            double TotalPer = 0;

            SumPosPer = Double.valueOf(sum_cost).doubleValue();
            SumPos = SumPos + SumPosPer;

            NdsPer = Double.valueOf(tax_amount).doubleValue();
            Nds = Nds + NdsPer;

            // The line total is tax plus subtotal, so sum_cost "100" with tax_amount "18" puts 118
            // in column 9. Column 7 always prints "18%" whatever the tax amount, and columns 6 and
            // 10 to 12 print "--".
            TotalPer = NdsPer + SumPosPer;
            tableBody1 = tableBody1 + "" + "<tr>" + "<td align=\"left\">" + name + "</td>" + "<td align=\"center\">" + ed + "</td>" + "<td align=\"right\">" + qnt
                    + "</td>" + "<td align=\"right\">" + Utils.do_round_to_str(2, Double.valueOf(base_cost).doubleValue()) + "</td>"
                    + "<td align=\"right\">" + Utils.do_round_to_str(2, Double.valueOf(sum_cost).doubleValue()) + "</td>" + "<td align=\"center\">" + "--" + "</td>"
                    + "<td align=\"center\">" + "18%" + "</td>" + "<td align=\"right\">" + Utils.do_round_to_str(2, Double.valueOf(tax_amount).doubleValue())
                    + "</td>" + "<td align=\"right\">" + Utils.do_round_to_str(2, TotalPer) + "</td>" + "<td align=\"center\">" + "--" + "</td>"
                    + "<td align=\"center\">" + "--" + "</td>" + "<td align=\"center\">" + "--" + "</td>" + "</tr>";

        }

        double TotalSumPos = SumPos + Nds;

        // The label spans 7 columns so that Nds falls under column 8 (total tax) and the grand
        // total under column 9; the last 3 columns stay blank, 7+1+1+3 making the 12.
        String tableLastStr = "<tr align=\"center\">" + "<td COLSPAN=7 align=\"left\">" + TotalToPayL + "</td>" + "<td align=\"right\">"
                + Utils.do_round_to_str(2, Nds) + "</td>" + "<td align=\"right\">" + Utils.do_round_to_str(2, TotalSumPos) + "</td>"
                + "<td COLSPAN=3 align=\"left\"> </td>" + "</tr>";

        // The item table takes 95 percent of the width and is aligned right.
        String tableBody0 = "<table width=\"95%\" align=\"right\" cols=\"1\" cellpadding=\"0\" cellspacing=\"0\">" + tableHead1 + tableBody1 + tableLastStr
                + "</table>";

        // The footer table holds the headman and bookkeeper signature lines with the "S.P." label
        // between them, the "given out by" line, and the appendix label spanning three columns.
        String tableLast0 = "<table width=\"100%\" align=\"left\" cols=\"8\" border=\"0\" border-color=white "
                + "<tr>"
                + "<td width=\"5%\"> </td>"
                + "<td width=\"40%\"> </td>"
                + "<td width=\"10%\">  </td>"
                + "<td width=\"45%\">  </td>"
                + "</tr>"

                + "<tr>"
                + "<td></td>"
                + "<td>"
                + headmanL
                + " _______________/ "
                + headman
                + "</td>"
                + "<td>"
                + "<br>"
                + lang.syn_for("S.P.")
                + "</td>"
                + "<td>"
                + bookeeperL
                + " _______________/ "
                + bookeeper
                + "</td>"
                + "</tr>"

                + "<tr>"
                + "<td></td>"
                + "<td> </td>"
                + "<td> </td>"
                + "<td>"
                + givenOutL
                + " ________________________"
                + "</td>"
                + "</tr>"

                + "<tr>"
                + "<td></td>"
                + "<td COLSPAN=3>" + CommentL + "</td>" + "</tr>"

                + "</table>";

        // The style rules give each cell top and left borders and each table right and bottom
        // borders, so neighbouring cells meet in a single 1px line. The header and footer tables
        // are each wrapped in an h1 element.
        tableMain = "<html><head><style>" + " table {" + " border-color: black;" + " border-style: solid;" + " border-width: 0 1px 1px 0 " + "}" + " td {"
                + " FONT: 7px Times New Roman;" + " border-color: black;" + " border-style: solid;" + " border-width: 1px 0 0 1px " + "}"

                + " </style></head>" + "<h1>" + tableHead0 + "</h1>" + tableBody0 + "<h1>" + tableLast0 + "</h1>" + "</html>";

        // The editor pane parses tableMain as HTML, and turning editing off keeps the rendered
        // invoice from being changed.
        invoiceArea = new JEditorPane("text/html", tableMain);
        invoiceArea.setEditable(false);
        scrollPane = new JScrollPane(invoiceArea);
        jPanelMain.add(scrollPane);

        cp.add(jPanelMain, BorderLayout.CENTER);

        // The action panel holds only the Print button.
        jPanelButton = new JPanel();
        jPrintInvcButton = new JButton(lang.syn_for("Print"));
        jPanelButton.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Action")));
        jPanelButton.add(jPrintInvcButton);

        cp.add(jPanelButton, BorderLayout.SOUTH);

        jPrintInvcButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                PrintInvcButton_actionPerformed(e);
            }
        });

    }

    /**
     * getPrintJob shows the AWT print dialog and returns null when the user cancels, in which case
     * nothing is printed. The single getGraphics call gives one page, onto which the editor pane
     * paints itself. Disposing the graphics ends that page before pj.end finishes the job.
     */
    void PrintInvcButton_actionPerformed(ActionEvent e) {
        java.awt.PrintJob pj;
        pj = (this.getToolkit()).getPrintJob(this, "Account-invoice", null);

        if (pj != null) {
            java.awt.Graphics g = pj.getGraphics();
            if (g != null) {
                invoiceArea.print(g);
                g.dispose();
            }
            pj.end();
        }
    }

}
