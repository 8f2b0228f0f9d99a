/*
 * Shows a telephony disconnect-cause report as a 3D pie chart in its own window. The constructor
 * stores the parent frame, translator and a TreeMap of labels to values, then init turns the map
 * into a dataset, builds the chart, wraps it in a panel and shows the window. Any exception during
 * setup is logged and printed, not rethrown.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.Common;
import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class Tab_TelReportGraph extends JFrame {
    private Language lang;
    private Logger log;
    private JPanel jPanel;
    private JFreeChart chart;
    private JFrameX parent_frame;
				/**
				 * Keys must be Strings and values Doubles, or createDataset throws
				 * ClassCastException, which the constructor catches.
				 */
				private TreeMap report_data;
    

    public Tab_TelReportGraph(JFrameX parent, Language lang,TreeMap _tm) {
        this.lang = lang;
        parent_frame = parent;
								report_data=_tm;
        log = new Logger(this);
        try {
            // The look and feel is set before init, so the chart's Swing components are built with
            // it.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            init();
            // init has already made the window visible, so pack then resizes it to the chart
            // panel's preferred size.
            pack();
        }
        catch(Exception ex) {
            log.log(0,"Error: Can't init Tab_TelReportGraph: " + ex.getMessage());
												ex.printStackTrace();
        }
    }
    
    /**
     * Walks the map in its sorted key order, so slices follow the sorted labels; an empty map
     * gives an empty dataset, and the plot then shows its no-data message.
     */
    private PieDataset createDataset() {
        DefaultPieDataset dataset=new DefaultPieDataset();
        Set set = report_data.entrySet();
        Iterator i = set.iterator();
        while(i.hasNext()) {
            Map.Entry me = (Map.Entry)i.next();
            Double val=(Double)me.getValue();
            String key=(String)me.getKey();
            dataset.setValue(key, val);
        }
        return dataset;
    }
    
    private JFreeChart createChart(PieDataset dataset) {
	    // The last two flags turn on tooltips and leave out URLs.
	    JFreeChart chart = ChartFactory.createPieChart3D(
        lang.syn_for("UTM5 telephony disconnect cause graphical report"),  // chart title
        dataset,             // data
        true,               // include legend
        true,
        false);

            PiePlot plot = (PiePlot) chart.getPlot();
            plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
            plot.setNoDataMessage("No data available");
            plot.setCircular(false);
            plot.setLabelGap(0.02);
            // At 0.6 alpha, slices behind others stay partly visible in the 3D view.
            plot.setForegroundAlpha(0.6f);

        return chart;
    }
    
    private void init() throws Exception {
        Common.set_icon(this);
        setTitle(lang.syn_for("UTM5 telephony disconnect cause graphical report"));
        jPanel = new JPanel(); 
				chart =	createChart(createDataset());																			
				jPanel.add(new ChartPanel(chart));				
		  getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
				getContentPane().add(jPanel,BorderLayout.NORTH);
		  System.out.println("Graph created ");
				setVisible(true);
    }
}
