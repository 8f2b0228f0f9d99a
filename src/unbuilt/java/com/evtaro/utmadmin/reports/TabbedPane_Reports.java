/*
 * Builds a tabbed pane of report panels, creating each panel in init and adding it under a title
 * from Language, so the tabs appear in creation order. Every panel receives the same parent frame,
 * Language and URFAClient, and 0 as its uid argument.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedPane_Reports extends JTabbedPane {
    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel contentPane;
    private JFrameX parent_frame;
    private Tab_GeneralReport General;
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
    
    
    
    /**
     * Exceptions from init are only printed, so any tabs added before the failure stay in the
     * pane.
     */
    public TabbedPane_Reports(JFrameX parent_frame, Language lang, URFAClient urfa) {
        this.lang = lang;
        this.parent_frame = parent_frame;
        this.urfa = urfa;
        try{
            init();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void init() throws Exception{
      
        
        
        
        // Each panel is constructed and added right away, so any server calls it makes while
        // building run during this constructor.
        this.General = new Tab_GeneralReport(parent_frame, lang, urfa, 0);
        this.add(this.General,lang.syn_for("General report"));
      
        Traffic = new Tab_TrafficReport(parent_frame, lang, urfa, 0);
        this.add(this.Traffic,lang.syn_for("Traffic reports"));
        
        TrafficGraph = new Tab_TrafficReportGraph(parent_frame, lang, urfa, 0);
        this.add(this.TrafficGraph, lang.syn_for("Graphical reports"));
        
        TrafficDetailed = new Tab_TrafficReportDetailed(parent_frame, lang, urfa, 0);
        this.add(this.TrafficDetailed,lang.syn_for("Detailed traffic report"));
        
        Service = new Tab_ServiceReport(parent_frame, lang, urfa, 0);
        this.add(this.Service,lang.syn_for("Services report")); 
        
        Dialup = new Tab_DialupReport(parent_frame, lang, urfa, 0);
        this.add(this.Dialup,lang.syn_for("Dialup report"));
        
        Tel = new Tab_TelReport(parent_frame, lang, urfa, 0);
        this.add(this.Tel,lang.syn_for("Telephony report"));
        
        
        
        
        
        Dealer = new Tab_DealerReport(parent_frame, lang, urfa, 0);
        this.add(this.Dealer,lang.syn_for("Reseller report")); 
       
        Blocks = new Tab_BlocksReport(parent_frame, lang, urfa, 0);
        this.add(this.Blocks,lang.syn_for("Blockages report"));
        
        
        Payment = new Tab_PaymentReport(parent_frame, lang, urfa, 0);
        this.add(this.Payment,lang.syn_for("Payments report"));
      
        TimedPayment = new Tab_PaymentTimedReport(parent_frame, lang, urfa, 0);
        this.add(this.TimedPayment,lang.syn_for("Timed payments report"));
       
        
        // The invoices tab gets two zero ids and this empty Vector.
        Vector n = new Vector();
        
        tab_Invoices = new Tab_Invoices(parent_frame, lang, urfa, 0, 0, n); 
        this.add(tab_Invoices, lang.syn_for("Invoices"));
        
        
        
        
    }
        
    
    
    
    
    
    
    

}
