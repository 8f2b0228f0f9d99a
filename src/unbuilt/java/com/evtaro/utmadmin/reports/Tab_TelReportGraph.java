/*
 * Shows disconnect-cause counts as a 3D pie chart in its own window using JFreeChart. The
 * constructor stores the cause-to-count map and calls init, which turns each map entry into a
 * slice, builds and styles the chart, adds it to the content pane and makes the window visible;
 * pack runs only after that. Errors during init are logged, leaving the window possibly partly
 * built.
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

public class Tab_TelReportGraph extends JFrame
{
	private com.evtaro.common.Language lang;
    private Logger log;
    private JPanel jPanel;
    private JFreeChart chart;
    private JFrameX parent_frame;
    private TreeMap report_data;
    
	public Tab_TelReportGraph(JFrameX parent,Language lang, TreeMap _tm)
	{
		super();
		this.lang = lang;
        parent_frame = parent;
        report_data = _tm;
        log = new Logger(this);
	    try
        {
	        // Switches the look-and-feel application-wide, affecting components created after this
	        // call, not just this window.
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	        init();
	        pack();
	    }
		catch (Exception ex)
		{
			log.log(0, "Error: Can't init Tab_TelReportGraph: "+ex.getMessage());
			ex.printStackTrace();
		}
	}
    
    /**
     * Keys must be Strings and values Doubles; TreeMap iteration gives slices in ascending key
     * order.
     */
    private PieDataset createDataset()
    {
        DefaultPieDataset dataset = new DefaultPieDataset();
        Set set = report_data.entrySet();
        Iterator i = set.iterator();
        while(i.hasNext())
        {
            Map.Entry me = (Map.Entry)i.next();
            Double val = (Double)me.getValue();
            String key = (String)me.getKey();
            dataset.setValue(key, val);
        }
        return dataset;
    }


    private JFreeChart createChart(PieDataset dataset)
    {
        // Flags request a legend and tooltips but no URLs.
        JFreeChart chart = ChartFactory.createPieChart3D(lang.syn_for("UTM5 telephony disconnect cause graphical report"),dataset,true,true,false);


        PiePlot plot = (PiePlot)chart.getPlot();
        plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
        plot.setNoDataMessage("No data available");
        plot.setCircular(false);
        plot.setLabelGap(0.02);
        
        // Slices are drawn 60 percent opaque.
        plot.setForegroundAlpha(0.60f);
        
        return chart;

    }
    
	private void init() throws Exception
	{        
        Common.set_icon(this);
        this.setTitle(lang.syn_for("UTM5 telephony disconnect cause graphical report"));

        jPanel = new JPanel();
        chart = createChart(createDataset());
        jPanel.add(new ChartPanel(chart));
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(jPanel, BorderLayout.NORTH);
        System.out.println("Graph created ");
        this.setVisible(true);
    }
}
