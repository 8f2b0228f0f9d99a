/*
 * A modal dialog that edits one non-negative cost and a sorted map from Long borders to Double
 * coefficients. The constructor keeps the caller's map reference, and the table model reads and
 * writes that map directly by row index, so table edits change the map at once, whether the dialog
 * later ends with OK or Cancel. A popup menu on the table adds or deletes entries, and every
 * change to the map rebuilds the JTable through refresh_table. After the dialog closes, the caller
 * checks ok() and then reads getCost() and getBorders().
 */
package com.evtaro.utmadmin.services.telephonyServ;

import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DlgVoIPpriceListEd extends JDialog implements KeyListener {
  private Language lang;
  private URFAClient urfa;
  private Logger log;
  private JPanel jPanel;
  private JPanel jPanel_up;
  private JPanel jPanel_down;
    private JPanel jPanel_down_up;
    private JPanel jPanel_down_down;
  private JTextField jCost;
  private JPanel jPanel_Buttons;
  private JButton jButton_Ok;
  private JButton jButton_Cancel;
  private final static int width=500;
  private final static Dimension vskip=new Dimension(250,10);
  /**
   * 0 until OK accepts a valid cost, then 1; ok() reports whether it is nonzero.
   */
  private int res;
  private double cost;
  /**
   * Sorted by key, so table row i is always the i-th smallest border.
   */
  private TreeMap borders;
  private JTableX jTable;
  private TableModel table_model;
  private Vector column_names;
  private JScrollPane jScrollPane;


  private PopupMenu MyMenu;
  public boolean ok() { return res!=0;}
  public double getCost(){return cost;}
  public java.util.TreeMap getBorders(){return borders;}
  /**
   * An exception from init is printed and logged but not rethrown, so construction still
   * completes.
   */
  public DlgVoIPpriceListEd(JDialog parent,String title,Language _lang,double _cost, TreeMap _borders) {
	  super(parent,title,true);
	  this.setSize(400,300);
	  this.setResizable(false);
	  lang=_lang;
	  borders=_borders;
	  cost=_cost;
	  log=new Logger(this);
	  try {
		  init();
		  pack();
	  }
	  catch (Exception ex) {
		  ex.printStackTrace();
		  log.log(0, "Error edit cost: " + ex.getMessage());
	  }
  }
  private void init() throws Exception {
	  log=new Logger(this);
  	  GridBagLayout gbl=new GridBagLayout();
  	  GridBagConstraints gbc=new GridBagConstraints();
  	  gbc.fill=GridBagConstraints.BOTH;
  	  gbc.weightx=1.0;
  	  gbc.insets=new Insets(0,0,0,0);
   	  Insets insets = new Insets(1,10,10,10);
	  //Main panels and panels structure
	  jPanel=new JPanel();
	  jPanel.setLayout(new BorderLayout(5,5));
	  jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Edit cost")));
	  jPanel_up=new InsetPanel(insets);
	  jPanel_down=new InsetPanel(insets);
	  jPanel.add(jPanel_up,BorderLayout.NORTH);
	  jPanel.add(jPanel_down,BorderLayout.CENTER);
	  //initialisation of upper panel and his elements
	  jPanel_up.setLayout(gbl);
	  gbc.gridwidth=GridBagConstraints.REMAINDER;
          // An empty label with a rigid area adds a spacer row above the cost field.
          addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel_up);
	  gbc.gridwidth=1;
	  // The field starts with the cost's default double text, for example 2.5 shows as "2.5".
	  jCost=new JTextField(""+cost);
	  jCost.addKeyListener(this);
	  gbc.gridwidth=GridBagConstraints.REMAINDER;
	  addLabeledComponentToGBL(lang.syn_for("Cost"),jCost,gbl, gbc, jPanel_up);
	  // Editable table of borders and their coefficients
	  column_names=new Vector();
	  column_names.add(lang.syn_for("Border"));
	  column_names.add(lang.syn_for("Coefficient"));
	    // Seeds an empty map with border 0 at coefficient 1.0, so the table never opens empty;
	    // this writes into the caller's map.
	    if( borders.size()==0) borders.put( new Long(0), new Double(1.0) );
	  table_model = new AbstractTableModel() {
		  public int getColumnCount(){return column_names.size();}
		  public int getRowCount() {return borders.size();}
		  public Object getValueAt(int row, int col) {
			  // Rows have no storage of their own: row n is found by turning the sorted key set
			  // into an array on every call.
			  if(col==0) return borders.keySet().toArray()[row];
			  else if(col==1) return borders.get(borders.keySet().toArray()[row]);
			  return new String("Unknown");
		  }
		  // Declaring Long and Double columns makes JTable edit the cells as numbers of those
		  // types.
		  public Class getColumnClass(int col) {
			  if(col==0) return new Long(0).getClass();
			  else if(col==1) return new Double(0.).getClass();
			  return new String("").getClass();
			  }
			public String getColumnName(int column) {return (String)column_names.get(column);}
			public boolean isCellEditable(int row,int col){return true;}
			// An edit removes the entry and puts it back with the new key or value. For example,
			// with {0→1.0, 10→2.0}, setting row 1's border to 5 gives {0→1.0, 5→2.0}. Setting it
			// to 0 instead overwrites the existing key 0, leaving {0→2.0} and one row fewer.
			public void setValueAt(Object value, int row, int col) {
				// A cleared border cell comes back as null, which the map cannot hold as a key.
				if(col==0 && value==null) return;
				// The key and value are read before the removal, because removing the key shifts
				// the row-to-key mapping.
				Object k=borders.keySet().toArray()[row];
				Object v=borders.get(borders.keySet().toArray()[row]);
				borders.remove(k);
				if(col==1) borders.put(k,value);
				else if(col==0) borders.put(value,v);
				// The table is rebuilt because a changed key can move the row to a new sorted
				// position.
				refresh_table();
			}
		};
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		jScrollPane=new JScrollPane();
		jScrollPane.setPreferredSize(new Dimension(100,200));
		// The same popup menu is handed to each JTableX that refresh_table builds.
		MyMenu = new PopupMenu();
		MenuItem mi;
		mi = new MenuItem(lang.syn_for("Add"));
		mi.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button_Add_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
		mi = new MenuItem(lang.syn_for("Delete"));
		mi.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Button_Delete_actionPerformed(e);
			}
		});
		MyMenu.add(mi);
		refresh_table();
	  addLabeledComponentToGBL(lang.syn_for("Borders"),jScrollPane,gbl,gbc,jPanel_up);
	  getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
	  getContentPane().add(jPanel,BorderLayout.NORTH);
	  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
	  
	  jPanel_Buttons=new JPanel();
	  jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons,BoxLayout.X_AXIS));
	  jButton_Ok=new JButton(lang.syn_for("OK"));
	  jButton_Cancel=new JButton(lang.syn_for("Cancel"));
	  jPanel_Buttons.add(jButton_Ok);
	  jPanel_Buttons.add(jButton_Cancel);
	  getContentPane().add(jPanel_Buttons);
	  getContentPane().add(Box.createRigidArea(new Dimension(1,5)));
	  jButton_Ok.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton_Ok_actionPerformed();
		  }
	  });
	  jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  jButton_Cancel_actionPerformed();
		  }
	  });
    // Reset here so that ok() stays false unless OK succeeds.
    res=0;
  }
  // Rebuilds the table view after the borders map has changed
  private void refresh_table()
  {
	  // The old table is taken out of the viewport before the new one goes in, so only one table
	  // is shown. Selection does not carry over to the new table.
	  if(jTable!=null) jScrollPane.getViewport().remove(jTable);
	  jTable=new JTableX(table_model,MyMenu);
	  // Selection mode 0 is single selection, which matches Delete acting on one selected row.
	  jTable.setSelectionMode(0);
	  jScrollPane.getViewport().add(jTable);
  }
  
  /**
   * A new border is one above the largest key with coefficient 1.0, for example keys {0, 10} gain
   * 11. The empty case starts again at 0, because Delete can empty the map.
   */
  private void Button_Add_actionPerformed(ActionEvent e) {
	  if(borders.size()==0) borders.put(new Long(0),new Double(1.));
	  else borders.put(new Long(((Long)borders.lastKey()).longValue()+1),new Double(1.));
	  refresh_table();
	}
  private void Button_Delete_actionPerformed(ActionEvent e) {
	  // Returns -1 when nothing is selected, and nothing is deleted then.
	  int row=jTable.getSelectedRow();
	  if(row<0) return;
	  Object k=borders.keySet().toArray()[row];
	  borders.remove(k);
	  refresh_table();
}
  
  
  public void keyTyped(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {
  }
  /**
   * Registered on the cost field only: Enter acts as OK and Escape as Cancel.
   */
  public void keyPressed(KeyEvent e) {
    int key=e.getKeyCode();
    if(key==KeyEvent.VK_ENTER) jButton_Ok_actionPerformed();
    else if(key==KeyEvent.VK_ESCAPE) jButton_Cancel_actionPerformed();
  }
  /**
   * An empty field logs at level 2 and refocuses the field. Unparsable text or a negative number
   * logs at level 1. In each of these cases the dialog stays open.
   */
  private void jButton_Ok_actionPerformed() {
	  if(jCost.getText().length()==0) {
		  log.log(2,"Cost is empty");
		  jCost.requestFocus();
		  return;
	  }
  	  try {
  		  cost=Double.parseDouble(jCost.getText());
  		  if(cost<0) throw new Exception("Cost is negative");
  	  }
  	  catch(Exception ex) {
  		log.log(1,"Error cost formt: "+ex.getMessage());
  		return;
  	  }
      res=1;
      setVisible(false);
      dispose();
    }
  /**
   * Leaves res at 0, so ok() is false; border edits already made stay in the map.
   */
  private void jButton_Cancel_actionPerformed() {
      setVisible(false);
      dispose();
    }
  /**
   * The label gets a copy of the constraints with width 1, weight 0 and small insets. The
   * component uses the caller's gbc unchanged, so a REMAINDER width ends the row after it.
   */
  private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl, GridBagConstraints gbc, Container target) {
      JLabel l=new JLabel(name);
      GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
      gbcLabel.insets=new Insets(2,2,2,0);
      gbcLabel.gridwidth=1;
      gbcLabel.weightx=0.;
      // A null component becomes an empty label, so the grid cell is still filled.
      if(c==null)c=new JLabel("");
      gbl.setConstraints(l,gbcLabel);
      target.add(l);
      gbl.setConstraints(c,gbc);
      target.add(c);
    }

 /**
  * Reports fixed insets instead of border-derived ones; init passes top 1 and 10 on the other
  * sides.
  */
 class InsetPanel extends JPanel {
    Insets insets;
    InsetPanel(Insets insets) {
      this.insets=insets;
    }
    public Insets getInsets() {
      return insets;
    }
  }


}
