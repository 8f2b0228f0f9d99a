/*
 * A Swing panel where the user picks a time range and one of three report kinds (IP traffic,
 * dial-up, telephony), then draws the figures as a JFreeChart time-series chart; for IP traffic it
 * also shows a per-class table. Generate hands the range, uid and aid to an ObtainReportFromCore
 * along with this panel. ReportDone later renders the report that was selected when Generate was
 * pressed, and show_image can instead put a ready-made picture and its table rows in place. The
 * public report maps and colour map are read at render time, and switching the combo box
 * re-renders straight from them. The chart area jp and the table scroll pane are shared by every
 * render path, and each path first clears or hides what the previous one showed.
 */
package com.evtaro.utmadmin.reports;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.common.TimeRange;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.Legend;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Spacer;

public class Tab_TrafficReportGraph extends JPanel implements ItemListener
 {
	
	public Language lang;
	private URFAClient urfa;
	private Logger log;
	private JPanel jPanel;
	private JPanel jPanel_up;
	private JPanel jPanel_up_left;
	private JPanel jPanel_up_right;
	private JPanel jPanel_down;
	private JPanel jPanel_before_down;
	private JScrollPane jScrollPane;
	private JScrollPane main_scroll;
	private JTableX jTable;
	/**
	 * Keyed by Date; each value is a TreeMap from series name to Double, the shape createDataset
	 * casts to. The dial-up and telephony maps below share this layout.
	 */
	public TreeMap report_data;
	public TreeMap report_data_dialup;
	public TreeMap report_data_telephony;
	/**
	 * Series name to packed RGB Integer; CreateIPTrafficReport draws a name without an entry in
	 * black (rgb 0).
	 */
	public TreeMap tclass_colors;
	/**
	 * Series index to series name, written by createDataset in the order the series enter the
	 * dataset, so renderer indexes can be matched back to names.
	 */
	public TreeMap time_series_numeration;
	Vector column_names;
	/**
	 * Rows are Object[] of five cells matching column_names; the anonymous table model reads this
	 * field live, so replacing it changes what the next table built shows.
	 */
	public Vector table_data = new Vector();
	private Vector tclasses;
	private TableModel table_model;
	private TableFilter sorter;
	private JComboBox JCombo_report_type;
	JProgressBar progress = new JProgressBar();
	private TimeRange time_range;
	private JButton jGenerateBtn;
	private Image t_graph;
	private JLabel jl;
	private JLabel jl1;
	private JPanel jp;
	private int image_size;
	private int is_first = 1;
	private int uid;
	private int aid = 0;
	byte[] imageData;
	ByteArrayOutputStream bStrm;
	private GridBagLayout gbl_m;
	private GridBagConstraints gbc_m;
	private JFrameX parent_frame;
	private Image img;
	private ChartPanel chp;
	/**
	 * Set by each Create*Report before createChart reads it as the value-axis label.
	 */
	public String y_label;
	/**
	 * The combo text captured when Generate is pressed, so ReportDone renders that report even if
	 * the user switches the combo while the fetch runs.
	 */
	public String cur_report;
	private static final DateFormat dformat = DateFormat.getDateTimeInstance();

	/**
	 * If urfaClone throws, urfa stays null and is passed on as null to later fetches. Failures in
	 * init are logged rather than thrown, so the panel can end up only partly built.
	 */
	public Tab_TrafficReportGraph(JFrameX parent, Language i_lang, URFAClient i_urfa, int i_uid)
	{
		parent_frame = parent;
		lang = i_lang;
		
		try
		{
			urfa = i_urfa.urfaClone();
		}
		catch (Exception e)
		{
			urfa = null;
		}
		uid = i_uid;
		log = new Logger(this);
		try
		{
			init();
		}
		catch (Exception ex)
		{
			log.log(0, "Error get traffic graph: "
					+ ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Same as the other constructor, but aid is set before init, so the TimeRange built there
	 * receives it; the other constructor gives TimeRange 0.
	 */
	public Tab_TrafficReportGraph(JFrameX parent, Language i_lang, URFAClient i_urfa, int i_uid, int i_aid)
	{
		parent_frame = parent;
		lang = i_lang;
		
		try
		{
			urfa = i_urfa.urfaClone();
		}
		catch (Exception e)
		{
			urfa = null;
		}
		uid = i_uid;
		aid = i_aid;
		log = new Logger(this);
		try
		{
			init();
		}
		catch (Exception ex)
		{
			log.log(0, "Error get traffic graph: "
					+ ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only later Generate requests see the new aid; the TimeRange built in init keeps the value it
	 * was given.
	 */
	public void set_aid(int i_aid)
	{
		aid = i_aid;
	}

	/**
	 * Builds a GridBag column inside main_scroll: controls at row 0, chart area at rows 1-4, table
	 * at row 5, progress bar at row 6. gbc_m is one shared object, so every field, insets
	 * included, carries over to the next setConstraints unless reset.
	 */
	private void init() throws Exception
	{
		setLayout(new BorderLayout(5, 5));
		report_data = new TreeMap();
		report_data_dialup = new TreeMap();
		report_data_telephony = new TreeMap();
		tclass_colors = new TreeMap();
		time_series_numeration = new TreeMap();
		jPanel = new JPanel();
		gbl_m = new GridBagLayout();
		gbc_m = new GridBagConstraints();
		gbc_m.fill = GridBagConstraints.BOTH;

		jPanel.setLayout(gbl_m);

		main_scroll = new JScrollPane();
		main_scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(main_scroll, BorderLayout.CENTER);
		jPanel_up = new JPanel();
		jPanel_up.setLayout(new BorderLayout(0, 0));
		gbc_m.gridx = 0;
		gbc_m.gridy = 0;
		gbc_m.gridwidth = 1;
		gbc_m.gridheight = 1;
		gbc_m.weightx = 100.0;
		gbc_m.weighty = 100.0;
		gbl_m.setConstraints(jPanel_up, gbc_m);
		jPanel.add(jPanel_up);
		
		jPanel_up_left = new JPanel();
		jPanel_up_left.setBorder(BorderFactory.createTitledBorder(lang
				.syn_for("Report time range")));
		jPanel_up.add(jPanel_up_left, BorderLayout.NORTH);
		// From and To both start at the current moment.
		Calendar cal = Calendar.getInstance();
		time_range = new TimeRange(null, lang.syn_for("From"), lang
				.syn_for("to"), cal.getTime(), cal.getTime(), parent_frame, lang, aid);
		jPanel_up_left.add(time_range);
		//report type list
		this.JCombo_report_type = new JComboBox();
		this.JCombo_report_type.addItem(lang.syn_for("IP-traffic"));
		this.JCombo_report_type.addItem(lang.syn_for("Dial-UP"));
		this.JCombo_report_type.addItem(lang.syn_for("Telephony"));
		// The listener is added after the items, because adding the first item selects it and
		// would otherwise call goReport before InitView has created jp.
		this.JCombo_report_type.addItemListener(this);

		jPanel_up_left.add(this.JCombo_report_type);
		//generate button
		jGenerateBtn = new JButton(lang.syn_for("Generate"));
		jPanel_up_left.add(new JLabel("    "));

		jPanel_up_left.add(jGenerateBtn);
		
		
		// InitView must run first because it creates jp and jScrollPane; with the maps still
		// empty, CreateIPTrafficReport only shows the empty table.
		InitView();
		CreateIPTrafficReport();

		gbc_m.gridx = 0;
		gbc_m.gridy = 6;
		gbc_m.gridwidth = 1;
		gbc_m.gridheight = 1;
		gbc_m.weightx = 5.0;
		gbc_m.weighty = 5.0;
		// The 500-pixel right inset keeps the progress bar narrow.
		gbc_m.insets = new Insets(0, 0, 10, 500);
		gbl_m.setConstraints(progress, gbc_m);
		jPanel.add(progress);
		jGenerateBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				Button_Generate_actionPerformed(e);
			}
		});
	}

	/**
	 * The table is hidden for this report. With an empty map jp is left cleared but not hidden, so
	 * the area shows nothing.
	 */
	private void CreateDialupReport()
	{
		jp.removeAll();
		jScrollPane.setVisible(false);
		// Must be set before createChart, which reads it for the axis label.
		y_label = "Count";
		if(report_data_dialup.size()==0)
		{
			System.out.println("Empty report data. Continue ... ");
			return;
		}
		try
		{
			//create dataset
			XYDataset dataset = createDataset(report_data_dialup);
			//create chart
			JFreeChart chart = createChart(dataset, "Dialup report");
			chp = new ChartPanel(chart, false);
			chp.setPreferredSize(new Dimension(500, 270));
			chp.setMouseZoomable(true, false);
			chp.setVisible(true);
			jp.add(chp);
			jp.setVisible(true);
			jp.revalidate();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	private void CreateTelephonyReport()
	{
		jp.removeAll();
		jScrollPane.setVisible(false);
		y_label = "Calls";
		if(report_data_telephony.size()==0)
		{
			System.out.println("Empty report data. Continue ... ");
			return;
		}
		try
		{
			//create dataset
			XYDataset dataset = createDataset(report_data_telephony);

			//create chart
			JFreeChart chart = createChart(dataset, "Telephony report");
			chp = new ChartPanel(chart, false);

			//set chart settings
			chp.setPreferredSize(new Dimension(500, 270));
			chp.setMouseZoomable(true, false);
			chp.setVisible(true);
			jp.add(chp);
			jp.setVisible(true);
			jp.revalidate();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * jp stays hidden until a chart or image is put into it.
	 */
	private void InitView()
	{
		jp = new JPanel();

		gbc_m.gridx = 0;
		gbc_m.gridy = 1;
		gbc_m.gridwidth = 1;
		gbc_m.gridheight = 4;
		gbc_m.weightx = 100.0;
		gbc_m.weighty = 100.0;
		gbc_m.insets = new Insets(0, 0, 10, 0);
		gbl_m.setConstraints(jp, gbc_m);
		jp.setVisible(false);
		jPanel.add(jp);
		//init table
		jScrollPane = new JScrollPane();
		column_names = new Vector();
		column_names.add(lang.syn_for("Tclass ID"));
		column_names.add(lang.syn_for("Tclass name"));
		column_names.add(lang.syn_for("Min"));
		column_names.add(lang.syn_for("Avg"));
		column_names.add(lang.syn_for("Max"));
		// A read-only model over table_data: getValueAt casts each row to Object[], so every row
		// needs at least five cells, and setValueAt stores nothing, only fires an update.
		table_model = new AbstractTableModel()
		{
			// Column 0 is declared Integer, so the first cell of each row should be an Integer for
			// rendering and sorting.
			Class types[] =
			{
				java.lang.Integer.class, java.lang.String.class,
				java.lang.String.class, java.lang.String.class,
				java.lang.String.class
			};
			boolean canEdit[] =
			{
				false, false, false, false, false
			};

			public Class getColumnClass(int columnIndex)
			{
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}

			public String getColumnName(int col)
			{
				return (String) column_names.get(col);
			}

			public Object getValueAt(int row, int col)
			{
				return ((Object[]) table_data.get(row))[col];
			}

			public void setValueAt(Object value, int row, int col)
			{
				fireTableCellUpdated(row, col);
			}

			public int getColumnCount()
			{
				return column_names.size();
			}

			public int getRowCount()
			{
				return table_data.size();
			}
		};

		create_table_empty();
		jScrollPane.setPreferredSize(new Dimension(450, 100));

		// jPanel becomes the view of the outer scroll pane here, after the chart area has been
		// added to it.
		main_scroll.getViewport().add(jPanel);

		gbc_m.gridx = 0;
		gbc_m.gridy = 5;
		gbc_m.gridwidth = 1;
		gbc_m.gridheight = 1;
		gbc_m.weightx = 100.0;
		gbc_m.weighty = 100.0;
		gbc_m.insets = new Insets(0, 0, 10, 0);
		gbl_m.setConstraints(jScrollPane, gbc_m);

		jPanel.add(jScrollPane);
	}
	/**
	 * Wraps the same model in a new TableFilter and JTableX each time, so the fresh table reflects
	 * the current table_data; every column gets the same identifier, Integer 1.
	 */
	private void create_table_empty()
	{
		sorter = new TableFilter(table_model);
		jTable = new JTableX(sorter);
		sorter.setTableHeader(jTable.getTableHeader());
		for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++)
		{
			TableColumn column = jTable.getColumnModel().getColumn(i);
			column.setIdentifier(new Integer(1));
		}
		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable.loadProperties("TrafGraphRepTab");
	}
	/**
	 * Swaps the old table out of the viewport for a new one; sorter is replaced as well, so
	 * getSelectedRowTable works against the new table.
	 */
	private void __refresh()
	{
		jScrollPane.getViewport().remove(jTable);
		create_table_empty();
		jScrollPane.getViewport().add(jTable);
	}

	/**
	 * Rebuilds and shows the table before the emptiness check, so an empty map still leaves the
	 * table visible.
	 */
	private void CreateIPTrafficReport()
	{
		jp.removeAll();
		__refresh();
		jScrollPane.getViewport().add(jTable);
		jScrollPane.setVisible(true);
		y_label = "Mbit/sec";
		if(report_data.size()==0)
		{
			System.out.println("Empty report data. Continue ... ");
			return;
		}
		try
		{
			//create dataset
			XYDataset dataset = createDataset(report_data);
			//create chart
			JFreeChart chart = createChart(dataset, "IP-traffic report");
			chp = new ChartPanel(chart, false);
			chp.setPreferredSize(new Dimension(500, 270));
			chp.setMouseZoomable(true, false);
			Font fnt = new Font("Serif", Font.PLAIN, 23); 
			XYPlot plot = chart.getXYPlot();
			XYItemRenderer renderer = plot.getRenderer();
			// Colours each series from tclass_colors by name. For example, with numeration {0:"a",
			// 1:"b"} and only "b" mapped to 0xFF0000, series 1 is red and series 0 is black.
			Set set = time_series_numeration.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext())
			{
				Map.Entry me = (Map.Entry)i.next();
				int rgb = 0;
				// The keys are the indexes assigned in createDataset, in the order the series
				// were added to the dataset.
				int serie = ((Integer)me.getKey()).intValue();
				String serie_name = (String)me.getValue();
				if(tclass_colors.containsKey(serie_name))
				{
					rgb = ((Integer)tclass_colors.get(serie_name)).intValue();
				}
				
				Color paint = new Color(rgb);
				renderer.setSeriesPaint(serie, paint);
				renderer.setSeriesItemLabelFont(serie, fnt);
				System.out.println("SERIE:" + serie + " COLOR:" + rgb + " FONT:" + renderer.getSeriesItemLabelFont(serie));
			}
			// createChart builds charts without a legend, so only the IP-traffic chart gets one,
			// added here.
			Legend legend = new StandardLegend();
			chart.setLegend(legend);
			chp.setVisible(true);
			jp.add(chp);
			jp.setVisible(true);
			jp.revalidate();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	/**
	 * Tooltips on, legend and URLs off. Shapes are switched on only when the renderer is an
	 * XYLineAndShapeRenderer.
	 */
	private JFreeChart createChart(XYDataset dataset, String title)
	{

		// create a chart...
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, "Date", y_label,
				dataset, false, true, false);
		//title  -  the chart title.
		//timeAxisLabel  -  the label for the time axis.
		//valueAxisLabel  -  the label for the value axis.
		//dataset  -  the dataset.
		//legend  -  create a legend.
		//tooltips  -  configure chart to generate tool tips?
		//urls  -  configure chart to generate URLs?
		chart.setBackgroundPaint(Color.white);

		// get a reference to the plot for further customisation...
		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		plot.setAxisOffset(new Spacer(Spacer.ABSOLUTE, 5D, 5D, 5D, 5D));
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);

		XYItemRenderer r = plot.getRenderer();
		
		if (r instanceof XYLineAndShapeRenderer)
		{
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)r;
			renderer.setDefaultShapesVisible(true);
			renderer.setDefaultShapesFilled(true);
		}

		DateAxis axis = (DateAxis)plot.getDomainAxis();
		// kk is the hour from 1 to 24, so midnight shows as 24:00.
		axis.setDateFormatOverride(new SimpleDateFormat("kk:mm dd-MM-yyyy"));
		return chart;

	}
	// cached period class for the time series
	static Class hourClass;
	/**
	 * Pivots date-major data into one TimeSeries per name at hour resolution. For example, {10:05
	 * -> {a:1.0}, 10:40 -> {a:2.0, b:3.0}} gives series a with a single 10:00 point of 2.0,
	 * because addOrUpdate lets the later date in the same hour win, and series b with 3.0. Wrong
	 * key or value types throw ClassCastException, which the callers print.
	 */
	private XYDataset createDataset(TreeMap report_data)
	{
		TreeMap ts = new TreeMap();
		int row = 0;
		System.out.println("CreateDataset called. Generating chart ... ");
		Set set = report_data.entrySet();
		Iterator i = set.iterator();
		while (i.hasNext())
		{
			Map.Entry me = (Map.Entry)i.next();
			Set set_int = ((TreeMap)me.getValue()).entrySet();
			Iterator i_int = set_int.iterator();
			while (i_int.hasNext())
			{
				Map.Entry me_int = (Map.Entry)i_int.next();
				double val = ((Double)me_int.getValue()).doubleValue();
				if(ts.containsKey(me_int.getKey()))
				{
					TimeSeries tmp_s1 = (TimeSeries)ts.get((String)me_int.getKey());
					tmp_s1.addOrUpdate(new Hour((Date)me.getKey()), val);
				}
				else
				{
					TimeSeries tmp_s1 = new TimeSeries((String)me_int.getKey(), (hourClass == null) ? (hourClass = classForName("org.jfree.data.time.Hour")) : hourClass);
					tmp_s1.addOrUpdate(new Hour((Date)me.getKey()), val);
					ts.put((String)me_int.getKey(), tmp_s1);
					System.out.println("Adding timeserie. Name:" + (String)me_int.getKey());
				}
			}
		}
		// Series are added in name order, because ts is a TreeMap; indexes start at 0 and go up by
		// one per series in that order.
		TimeSeriesCollection dataset = new TimeSeriesCollection();
		set = ts.entrySet();
		i = set.iterator();
		while (i.hasNext())
		{
			Map.Entry me = (Map.Entry)i.next();
			time_series_numeration.put(new Integer(row), (String)me.getKey());
			row++;
			dataset.addSeries((TimeSeries)me.getValue());
		}
		dataset.setDomainIsPointsInTime(true);
		return dataset;
	}

	/**
	 * A name that matches none of the three report names leaves the view unchanged.
	 */
	public void goReport(String report_name)
	{
		if(report_name==lang.syn_for("IP-traffic"))
		{
			CreateIPTrafficReport();
		}
		else if(report_name==lang.syn_for("Dial-UP"))
		{
			CreateDialupReport();
		}
		else if(report_name==lang.syn_for("Telephony"))
		{
			CreateTelephonyReport();
		}
	}
	/**
	 * Swing fires a DESELECTED event for the old item and then a SELECTED event for the new one,
	 * so goReport runs twice and the last render is the newly chosen report.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		String s = (String) ie.getItem();
		goReport(s);
	}

	/**
	 * The bar stays indeterminate until ReportDone or show_image resets it; the
	 * ObtainReportFromCore object is not kept.
	 */
	private void Button_Generate_actionPerformed(ActionEvent e)
	{
		//create thread to obtain report
		progress.setIndeterminate(true);
		cur_report = (String)JCombo_report_type.getSelectedItem();
		Date start = time_range.getFromDateTime();
		Date stop = time_range.getToDateTime();
		new ObtainReportFromCore(this, urfa, uid, aid, start, stop);

	}

	/**
	 * Converts the selected view row into a model row through the current sorter.
	 */
	int getSelectedRowTable()
	{
		return sorter.modelIndex(jTable.getSelectedRow());
	}

	public synchronized void ReportDone()
	{
		progress.setIndeterminate(false);
		goReport(cur_report);
		
	}

	/**
	 * Shows a graph the core drew itself (CreateImage, 0x5090) with its per-class figures. Rows
	 * arrive as Vectors [tclass, name, min, avg, max] and become the Object[] rows the table reads.
	 */
	public void show_image(byte[] data, Vector res, int size)
	{
		// Only the first size bytes of data are decoded into the image.
		imageData = data;
		image_size = size;
		// Filled before __refresh so the rebuilt table shows the new rows.
		table_data = new Vector();
		for (int i = 0; i < res.size(); i++)
			table_data.add(((Vector)res.get(i)).toArray());
		t_graph = java.awt.Toolkit.getDefaultToolkit().createImage(data, 0, size);
		jp.removeAll();
		jl = new JLabel(new javax.swing.ImageIcon(t_graph));
		jp.add(jl);
		jp.setVisible(true);
		jp.revalidate();
		__refresh();
		jScrollPane.setVisible(true);
		progress.setIndeterminate(false);
	}

	/**
	 * Mutates the caller's constraints object by setting a 500-pixel right inset before applying
	 * it.
	 */
	private void addLabeledComponentToGBL(Component c, GridBagLayout gbl,
			GridBagConstraints gbc, Container target)
	{
		gbc.insets = new Insets(0, 0, 0, 500);
		gbl.setConstraints(c, gbc);
		target.add(c);
	}

	/**
	 * Turns the checked ClassNotFoundException into an error so the lookup can sit inside the
	 * expression in createDataset.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
