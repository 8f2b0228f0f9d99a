/*
 * Builds the reports area as a tabbed pane with one tab per report kind. Each tab is created with
 * the parent frame, the Language and the URFAClient handed to the constructor. The constructor
 * stores those three references and then runs init, which creates the tabs and adds them in a
 * fixed order, so tab positions follow the order of the add calls. Each tab title is passed
 * through Language.syn_for, so the visible text is translated.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedPane_Reports extends JTabbedPane
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel contentPane;
    private JFrameX parent_frame;
        
    private Tab_GeneralReport General;
    private Tab_UserLog UserLog;
    private Tab_ServiceReport Service;
    private Tab_TrafficReport Traffic;
    private Tab_TrafficReportGroupedByIP TrafficByIP;
    private Tab_TrafficReportGraph TrafficGraph;
    private Tab_TrafficReportDetailed TrafficDetailed;
    private Tab_PaymentReport Payment;
    private Tab_PaymentTimedReport TimedPayment;
    private Tab_BlocksReport Blocks;
    private Tab_DialupReport Dialup;
    private Tab_TelReport Tel;
    private Tab_DealerReport Dealer;
    private Tab_Invoices tab_Invoices;
    
    public  TabbedPane_Reports (JFrameX parent_frame, Language lang, URFAClient urfa)
    {
        this.lang  = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        // init runs after the references are stored because every tab constructor receives them.
        // If any tab constructor throws, the trace is printed and the pane keeps only the tabs
        // added before the failure.
        try
        {
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void init() throws Exception
    {
        // Created first, so the general report is tab index 0 and is the tab selected when the
        // pane is first shown.
        General = new Tab_GeneralReport(parent_frame,lang,urfa,0);
        add(General,lang.syn_for("General report"));
        
        Traffic = new Tab_TrafficReport(parent_frame,lang,urfa,0);
        add(Traffic,lang.syn_for("Traffic reports"));
            
        TrafficGraph = new Tab_TrafficReportGraph(parent_frame,lang,urfa,0);
        add(TrafficGraph,lang.syn_for("Graphical reports"));
            
        TrafficDetailed = new Tab_TrafficReportDetailed(parent_frame,lang,urfa,0);
        add(TrafficDetailed,lang.syn_for("Detailed traffic report"));
        
        Service = new Tab_ServiceReport(parent_frame,lang,urfa,0);
        add(Service,lang.syn_for("Services report"));
        
        Dialup = new Tab_DialupReport (parent_frame,lang,urfa,0);
        add(Dialup,lang.syn_for("Dialup and VPN report"));
        
        Tel = new Tab_TelReport (parent_frame,lang,urfa,0);
        add(Tel,lang.syn_for("Telephony report"));
                
        Dealer = new Tab_DealerReport (parent_frame,lang,urfa,0);
        add(Dealer,lang.syn_for("Reseller report"));
                
        Blocks = new Tab_BlocksReport(parent_frame,lang,urfa,0);
        add(Blocks,lang.syn_for("Blockages report"));
            
        Payment = new Tab_PaymentReport(parent_frame, lang, urfa, 0);
        add(Payment,lang.syn_for("Payments report"));
        
        TimedPayment = new Tab_PaymentTimedReport(parent_frame,lang,urfa,0);
        add(TimedPayment,lang.syn_for("Timed payments report"));
        
        // The invoices tab gets its own new empty Vector and two zero arguments, unlike the single
        // zero that every other tab receives.
        Vector invoices = new Vector();
        tab_Invoices = new Tab_Invoices(parent_frame,lang,urfa,0,0,invoices); 
        add(tab_Invoices,lang.syn_for("Invoices"));
        
        UserLog = new Tab_UserLog(parent_frame,lang,urfa,0);
        add(UserLog,lang.syn_for("User log report"));

    }
}
