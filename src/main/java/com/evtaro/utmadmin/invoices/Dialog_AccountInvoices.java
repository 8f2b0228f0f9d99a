/*
 * Builds a window that shows an account invoice as read-only HTML and lets the user print it. The
 * constructor takes three vectors (invoice, seller and customer data) and runs in a fixed order.
 * initL fills localized labels and N/A defaults, initSI and initBI overwrite the seller and
 * customer fields from their vectors, and init reads the invoice lines and sums amounts and tax.
 * init then assembles one HTML string and shows it in an editor pane with a Print button.
 * Exceptions from init are only logged, so a failed build leaves the window without its invoice
 * pane.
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
  //Параметры документа
  private String Pr1L;  //Приложение 1
  private String CommentL;
  private String AccountInvoiceL; //Накладная
  private String AccountInvoiceNum; //Номер счета
  private String AccountInvoiceDate; //Дата счета
  //Параметры Продавца
  private String SellerNameL; //Наименование продавца
  private String SellerName; //Наименование продавца
  private String SellerAddressL; //Адрес продавца
  private String SellerAddress; //Адрес продавца
  private String SellerInnL; //ИНН продавца
  private String SellerInn; //ИНН продавца
  private String ConsignorL; //Грузоотправитель и его адрес
  private String Consignor; //Грузоотправитель и его адрес
  private String ConsigneeL; //Грузополучатель и его адрес
  private String Consignee; //Грузополучатель и его адрес
  private String ToAccountL; //К платежному поручению
  private String ToAccount; //К платежному поручению
  //Параметры Покупателя
  private String CustomerNameL; //Наименование покупателя
  private String CustomerName; //Наименование покупателя
  private String CustomerAddressL; //Адрес покупателя
  private String CustomerAddress; //Адрес покупателя
  private String CustomerInnL; //ИНН покупателя
  private String CustomerInn; //ИНН покупателя
  //Правая часть накладной
  private String TotalToPayL; //К оплате всего
  private String headmanL;
  private String headman;
  private String bookeeperL;
  private String bookeeper;
  private String givenOutL;
  private String givenOutSignL;
  private JEditorPane invoiceArea;
  private JPanel jPanelButton;
  private JButton jExportInvcButton;
  private JButton jPrintInvcButton;
  public boolean isReady=false;
  int uid;
  /**
   * Only the value 1 makes init read the invoice number, date and payment reference; any other
   * value leaves them as N/A.
   */
  int printable = 0;
  /**
   * Element 1 holds the list of line vectors. Element 3 is read only when printable is 1 and holds
   * number, date and payment reference parts.
   */
  private Vector invc; //Данные документа
  /**
   * Element 0 is a numeric status string. Elements 1, 2, 4, 10 and 11 hold name, address, INN,
   * headman and bookkeeper.
   */
  private Vector sell; //Данные продавца
  /**
   * Elements 0, 1 and 2 hold name, INN and address.
   */
  private Vector customer; //Данные покупателя

  /**
   * The whole HTML document, set once in init and passed to the editor pane.
   */
  private String tableMain = "";

  public Dialog_AccountInvoices(JFrameX parent, Language lang,
                                URFAClient client, int userId,
                                Vector invoice, Vector seller, Vector customer, int printable) {
    super(parent, lang.syn_for("AccountInvoices"));
    this.lang = lang;
    urfa = client;
    uid = userId;
    invc = invoice;
    sell = seller;
    this.customer = customer;
    this.printable = printable;
    log = new Logger(this);
    // The order matters: initL writes N/A into every data field, so running it after initSI or
    // initBI would erase their values.
    initL();
    initSI();
    initBI();
    // Only init is guarded. A malformed seller or customer vector makes initSI or initBI throw out
    // of the constructor itself.
    try {
      init();
    }
    catch (Exception ex) {
      log.log(0, "Error load account invoices: "+ex.getMessage());
    }
  }

  /**
   * Sets the labels from the language table and N/A defaults for the data fields, so any field
   * with no data still renders as N/A in the HTML.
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

  /**
   * Copies customer fields by position. The consignee is name, a comma and address, for example
   * name "Shop" and address "1 Main St" give "Shop, 1 Main St".
   */
  private void initBI() {
    CustomerName = (String)(customer.get(0));
    CustomerInn = (String)(customer.get(1));
    CustomerAddress = (String)(customer.get(2));
    Consignee = CustomerName+", "+CustomerAddress;
  }

  /**
   * Element 0 must parse as an integer or a NumberFormatException leaves the constructor. Only a
   * positive value copies the seller fields; zero or a negative value keeps them at N/A. The
   * consignor is the seller name alone, without an address.
   */
  private void initSI() {
    int code = Integer.valueOf((String)(sell.get(0))).intValue();
    if (code>0) {
    SellerName = (String)sell.get(1);
    SellerAddress = (String)sell.get(2);
    SellerInn = (String)sell.get(4);
    Consignor = SellerName;
    headman = (String)(sell.get(10));
    bookeeper = (String)(sell.get(11));
    }
  }

  /**
   * Concatenates the prepared fields into HTML at call time, so later changes to those fields do
   * not affect the display. It then lays out the window with the editor pane in the centre and the
   * Print button at the bottom.
   */
  private void init() throws Exception {
    Container contentPane = getContentPane();
    setSize(810,700);
    setResizable(false);
    jPanelMain = new JPanel();
    jPanelMain.setLayout(new BorderLayout(0,0));
    jPanelMain.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Invoice")));
    if (printable==1) {
    // Element 0 is the number, element 1 the date, element 3 the payment reference and element 2
    // its date.
    Vector accInvc = (Vector)invc.get(3); //все данные по накладной
    AccountInvoiceNum = (String)(accInvc.get(0));
    AccountInvoiceDate = (String)(accInvc.get(1));
    // Reads as reference, the word for "from", then its date, for example element 3 "15" and
    // element 2 "D" give "15 from D".
    ToAccount = (String)(accInvc.get(3))+" "+lang.syn_for("from")+" "+ (String)(accInvc.get(2));
    }
    // An empty first row fixes the column proportions at 5/55/40. Then come the appendix note on
    // the right, the title with number and date, and the seller, consignor, consignee, payment
    // reference and customer lines in the middle column.
    String tableHead =
            "<table border=\"0\"" +
            "width=\"100%\"" +
            "cols=\"3\"" +
            "cellpadding=\"0\" " +
            "cellspacing=\"0\"" +
            ">" +
            "<tr> " +
            "<td width=\"5%\"> " + " " + "</td>" +
            "<td width=\"55%\"> " + " " + "</td>" +
            "<td width=\"40%\"> " + " " + "</td>" +
            "</tr> " +
            "<tr> " +
            "<td></td>" +
            "<td></td>" +
            "<td>" + Pr1L + "</td>" +
            "</tr>" +
            "<tr>" +
            "<td>"+ "</td>" +
            "<td>" + AccountInvoiceL + " #" + AccountInvoiceNum + " " + lang.syn_for("from") + " " + AccountInvoiceDate + "</td>" +
            "<td>"+ "</td>" +
            "</tr>" +
            "<tr>" +
            "<td>"+ "</td>" +
            "<td>" +
            SellerNameL + ": " + SellerName + "<br>" +
            SellerAddressL + ": " + SellerAddress + "<br>" +
            SellerInnL + " " + SellerInn + "<br>" +
            ConsignorL + ": " + Consignor + "<br>" +
            ConsigneeL + ": " + Consignee + "<br>" +
            ToAccountL + " " + ToAccount + "<br>" +
            CustomerNameL + ": " + CustomerName + "<br>" +
            CustomerAddressL + ": " + CustomerAddress + "<br>" +
            CustomerInnL + ": " + CustomerInn + "<br>" +
            "</td>" +
            "<td>"  + "</td>" +
            "</tr>" +
            "</table>";
    // Captions for the twelve line-item columns, followed by a row that numbers them 1 to 12.
    String tableListHead =
            "<tr align=\"center\" >" +
            "<td width=\"20%\">" + lang.syn_for("Product ID") + "</td>" +
            "<td width=\"5%\">" + lang.syn_for("Unit") + "</td>" +
            "<td width=\"7%\">" + lang.syn_for("Quantity") + "</td>" +
            "<td width=\"8%\">" + lang.syn_for("Cost per item") + "</td>" +
            "<td width=\"10%\">" + lang.syn_for("Tax less subtotal") + "</td>" +
            "<td width=\"5%\">" + lang.syn_for("Excise included") + "</td>" +
            "<td width=\"5%\">" + lang.syn_for("Tax rate") + "</td>" +
            "<td width=\"5%\">" + lang.syn_for("Total tax") + "</td>" +
            "<td width=\"10%\">" + lang.syn_for("Subtotal (tax included)") + "</td>" +
            "<td width=\"5%\">" + lang.syn_for("Sales tax") + "</td>" +
            "<td width=\"5%\">" + lang.syn_for("Origin of product") + "</td>" +
            "<td width=\"15%\">" + lang.syn_for("Customs declaration #") + "</td>" +

            "</tr>" +
            "<tr align=\"center\" >" +
            "<td>1</td>" +
            "<td>2</td>" +
            "<td>3</td>" +
            "<td>4</td>" +
            "<td>5</td>" +
            "<td>6</td>" +
            "<td>7</td>" +
            "<td>8</td>" +
            "<td>9</td>" +
            "<td>10</td>" +
            "<td>11</td>" +
            "<td>12</td>" +
            "</tr>";
    // Grows by one table row for each invoice line.
    String tableListBody = "";

    Vector list = (Vector) invc.get(1); //получаем все строки накладной
    int CountPos = list.size();
    // Running sums of pretax amounts and tax. With an empty list both stay 0.0 and only the
    // heading rows and the total row render.
    double SumPos = 0.0;
    double Nds = 0.0;
    for (int i = 0; i < CountPos; i++) {
      // Name is at 0, with element 2 shown in parentheses. Quantity is at 5, unit price at 6,
      // pretax amount at 7 and tax at 8. The amounts are strings parsed by Double.valueOf, so a
      // non-numeric value throws and the constructor's catch logs it.
      Vector positionData = (Vector) list.get(i);
      String num = String.valueOf(i + 1);
      String name = (String) (positionData.get(0)) + "(" + (String) (positionData.get(2)) + ")";
      String qnt = (String) positionData.get(5);
      String base_cost = (String) positionData.get(6);
      String sum_cost = (String) positionData.get(7);
      String tax_amount = (String) positionData.get(8);
      // The unit column is always blank.
      String ed = "";
      double SumPosPer = 0.0;
      double NdsPer = 0.0;
      double TotalPer = 0.0;
      SumPosPer = Double.valueOf(sum_cost).doubleValue();
      SumPos += SumPosPer;
      NdsPer = Double.valueOf(tax_amount).doubleValue();
      Nds += NdsPer;
      // Line total is tax plus pretax amount, for example 100.00 + 18.00 = 118.00.
      TotalPer = NdsPer + SumPosPer;
      // Columns 6, 11 and 12 always show "--" and the tax-rate column is the fixed text 18%
      // whatever the tax amount. Money values go through Utils.do_round_to_str with 2 as the first
      // argument; quantity is shown as received.
      tableListBody +=
              "<tr>" +
              "<td align=\"left\">" + name + "</td>" +
              "<td align=\"center\">" + ed + "</td>" +
              "<td align=\"right\">" + qnt + "</td>" +
              "<td align=\"right\">" + Utils.do_round_to_str(2, Double.valueOf(base_cost).doubleValue()) + "</td>" +
              "<td align=\"right\">" + Utils.do_round_to_str(2, Double.valueOf(sum_cost).doubleValue()) + "</td>" +
              "<td align=\"center\">" + "--" + "</td>" +
              "<td align=\"center\">" + "18%" + "</td>" +
              "<td align=\"right\">" + Utils.do_round_to_str(2, Double.valueOf(tax_amount).doubleValue()) + "</td>" +
              "<td align=\"right\">" + Utils.do_round_to_str(2, TotalPer) + "</td>" +
              "<td align=\"center\">" + "--" + "</td>" +
              "<td align=\"center\">" + "--" + "</td>" +
              "<td align=\"center\">" + "--" + "</td>" +
              "</tr>";
    }
    double TotalSumPos = SumPos + Nds;
    // The label spans the first seven columns, so the tax and grand total fall under columns 8 and
    // 9.
    String tableListTotal =
            "<tr align=\"center\">" +
            "<td COLSPAN=7 align=\"left\">" + TotalToPayL + "</td>" +
            "<td align=\"right\">" + Utils.do_round_to_str(2, Nds) + "</td>" +
            "<td align=\"right\">" + Utils.do_round_to_str(2, TotalSumPos) + "</td>" +
            "<td COLSPAN=3 align=\"left\"> " + "</td>" +
            "</tr>";

    String tableList = "<table " +
            "width=\"95%\" " +
            "align=\"right\" " +
            "cols=\"1\" " +
            "cellpadding=\"0\" " +
            "cellspacing=\"0\"" +
            ">" + tableListHead + tableListBody + tableListTotal + "</table>";

    // Signature block: headman and bookkeeper lines with their names and a stamp label between
    // them, a "given out by" line, and the appendix text across the last three columns.
    String finalData =
            "<table width=\"100%\" " +
            "align=\"left\" " +
            "cols=\"8\" " +
            "border=\"0\" " +
            "border-color=white " +
            "<tr>" +
            "<td width=\"5%\"> " + "</td>" +
            "<td width=\"40%\"> " + "</td>" +
            "<td width=\"10%\"> " + " " + "</td>" +
            "<td width=\"45%\"> " + " " + "</td>" +
            "</tr>" +
            "<tr>" +
            "<td></td>" +
            "<td>" + headmanL + " _______________/ " + headman + "</td>" +
            "<td>" + "<br>" +
            lang.syn_for("S.P.") + "</td>" +
            "<td>" + bookeeperL + " _______________/ " + bookeeper + "</td>" +
            "</tr>" + "<tr>" +
            "<td></td>" +
            "<td> </td>" +
            "<td> </td>" +
            "<td>" + givenOutL + " ________________________" + "</td>" +
            "</tr>" +
            "<tr>" +
            "<td></td>" +
            "<td COLSPAN=3>" + CommentL + "</td>" +
            "</tr>" +
            "</table>";

    // Joins the header, line-item and signature tables into one document. The style block gives
    // cells top and left borders and tables right and bottom borders, in 7px Times New Roman. The
    // header and signature tables are wrapped in h1 elements.
    tableMain =
            "<html>" +
            "<head>" +
            "<style> " +
            "table { border-color: black; border-style: solid; border-width: 0 1px 1px 0 } " +
            "td { FONT: 7px Times New Roman; border-color: black; border-style: solid; border-width: 1px 0 0 1px } " +
            "</style>" +
            "</head>" +
            "<h1>" + tableHead + "</h1>" +
            tableList +
            "<h1>" + finalData + "</h1>" +
            "</html>";

    // The read-only pane that displays the HTML is also the component the Print button draws.
    invoiceArea = new JEditorPane("text/html",tableMain);
    invoiceArea.setEditable(false);
    scrollPane = new JScrollPane(invoiceArea);
    jPanelMain.add(scrollPane);
    contentPane.add(jPanelMain, BorderLayout.CENTER);
    jPanelButton = new JPanel();
    jPrintInvcButton = new JButton(lang.syn_for("Print"));
    jPanelButton.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Action")));
    jPanelButton.add(jPrintInvcButton);
    contentPane.add(jPanelButton, BorderLayout.SOUTH);
    jPrintInvcButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PrintInvcButton_actionPerformed(e);
      }
    });
  }

  /**
   * The AWT toolkit opens the platform print dialog and returns null if the user cancels, in which
   * case nothing happens. The editor pane is painted onto a single page's graphics, which are
   * disposed before pj.end() finishes the job, so the output covers one page.
   */
  void PrintInvcButton_actionPerformed(ActionEvent e) {
    PrintJob pj = getToolkit().getPrintJob(this, "Account-invoice", null);
    if (pj != null) {
      Graphics g = pj.getGraphics();
      if (g != null) {
        invoiceArea.print(g);
        g.dispose();
      }
      pj.end();
    }
  }
}
