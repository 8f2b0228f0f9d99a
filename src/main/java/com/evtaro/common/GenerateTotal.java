/*
 * Builds per-group subtotal rows and one grand-total row for chosen rows of a TableModel. Each
 * addToTotal call adds the row's values in the aggregate columns into the subtotal row for that
 * row's group key, which is kept in a TreeMap ordered by key. The same values are also added into
 * generalData. getSummary then returns the subtotal rows in key order, followed by the grand-total
 * row when grouping is on.
 */
package com.evtaro.common;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Form total for TableModel
 */
class GenerateTotal
{

    private Vector returnData;
    private TreeMap mapTotal;
    private Language lang;
    private TableModel tableModel;
    /**
     * Model column indexes to aggregate, as Integers in ascending order, since addToTotal matches
     * them in a single forward pass over the columns.
     */
    private Vector indexColumnAgr;
    private int indexStrSum;
    /**
     * Column holding the group key; a negative value puts every row under the single key -1.
     */
    private int indexGrp;
    private int processedRows=0;
    private Vector generalData;

    GenerateTotal(TableModel tableModel,Vector indexColumnAgr,int indexStrSum,int indexGrp)
    {
    	lang=Language.getInstance();
    	this.indexColumnAgr=indexColumnAgr;
    	this.indexStrSum=indexStrSum;
    	this.indexGrp=indexGrp;
    	this.tableModel=tableModel;
    	this.mapTotal=new TreeMap();
    	this.generalData=new Vector();
    	create_generalData();
    }

	private void create_generalData()
	{
		for(int i=0; i<tableModel.getColumnCount(); i++){
			generalData.add("");
		}
	}
    public void addToTotal(int rowNo){
    	processedRows++;
    	boolean first=false;
    	boolean general_first=true;
    	Object dummy;
		int columnCount=tableModel.getColumnCount();
		if (indexGrp<0) dummy=new Integer(-1);
		else dummy=tableModel.getValueAt(rowNo,indexGrp);
		Vector totalData=(Vector) (mapTotal.get(dummy));
		// A new key gets a row of empty strings, and first makes this call fill the non-aggregate
		// columns and seed the sums.
		if(totalData==null){
			totalData=new Vector();
			for(int i=0; i<columnCount; i++) totalData.add("");
			first=true;
		}
		int countOfColumnAgr=indexColumnAgr.size();
		for(int j=0, i=0; j<columnCount; j++){
			if(i<countOfColumnAgr && j==((Integer)(indexColumnAgr.get(i))).intValue()){
				// For Column Agregat
				i++;
				// Longs add up, so values 5 then 7 in one group give 12. An empty string in
				// generalData marks a column not yet summed, so its first value is stored as it
				// is.
				if(tableModel.getValueAt(rowNo,j) instanceof Long){
					if(first)
						totalData.setElementAt((Long) tableModel.getValueAt(rowNo,j),j);
					else
						totalData.setElementAt(new Long(((Long)(totalData.get(j))).longValue()+((Long)(tableModel.getValueAt(rowNo,j))).longValue()),j);
					if((String.valueOf(generalData.get(j))).compareTo(new String(""))==0)
						generalData.setElementAt((Long) tableModel.getValueAt(rowNo,j),j);
					else
						generalData.setElementAt(new Long(((Long)(generalData.get(j))).longValue()+((Long)(tableModel.getValueAt(rowNo,j))).longValue()),j);
				}
				if(tableModel.getValueAt(rowNo,j) instanceof Double){
					if(first)
						totalData.setElementAt((Double) tableModel.getValueAt(rowNo,j),j);
					else
						totalData.setElementAt(new Double(((Double)(totalData.get(j))).doubleValue()+((Double)(tableModel.getValueAt(rowNo,j))).doubleValue()),j);
					if((String.valueOf(generalData.get(j))).compareTo(new String(""))==0)
						generalData.setElementAt((Double) tableModel.getValueAt(rowNo,j),j);
					else
						generalData.setElementAt(new Double(((Double)(generalData.get(j))).doubleValue()+((Double)(tableModel.getValueAt(rowNo,j))).doubleValue()),j);
				}
				// Strings are concatenated rather than summed, so "a" then "b" give "ab".
				if(tableModel.getValueAt(rowNo,j) instanceof String){
					if(first)
						totalData.setElementAt((String) tableModel.getValueAt(rowNo,j),j);
					else
						totalData.setElementAt(((String)(totalData.get(j)))+((String)(tableModel.getValueAt(rowNo,j))),j);
					if((String.valueOf(generalData.get(j))).compareTo(new String(""))==0)
						generalData.setElementAt((String) tableModel.getValueAt(rowNo,j),j);
					else
						generalData.setElementAt(((String)(generalData.get(j)))+((String)(tableModel.getValueAt(rowNo,j))),j);
				}
			}
			else if(first){
				// For Column Summary
				if(j==indexStrSum){
					// Only a group's first row sets the labels: the summary column reads the
					// translated Summary word in the subtotal row and Total in the grand-total
					// row.
					totalData.setElementAt(
						new String(Language.getInstance().syn_for("Summary")),j
					);
					generalData.setElementAt(
						new String(Language.getInstance().syn_for("Total")),j
					);
				}
				else if(j==indexGrp){
					// The group column shows the key in the subtotal row and stays blank in the
					// grand total.
					totalData.setElementAt(dummy,j);
					generalData.setElementAt(new String(""),j);
				}
				else{
					totalData.setElementAt(new String(""),j);
					generalData.setElementAt(new String(""),j);
				}
			}
		}
		// put replaces the entry for this key with the same, updated vector.
		mapTotal.put(dummy,totalData);
    }

    public Vector getSummary(){
			@SuppressWarnings("unchecked")
			Vector returnData=new Vector();
			// TreeMap entries come in ascending key order, so the subtotal rows are sorted by
			// group value.
			Set set=mapTotal.entrySet();
			Iterator it=set.iterator();
			while(it.hasNext()){
				Map.Entry me=(Map.Entry) it.next();
				Vector row=(Vector) me.getValue();
				returnData.add(row);
			}
			// The grand total row is appended only when indexGrp is zero or above and rows were
			// added. Otherwise it is cleared and the counter reset.
			if (indexGrp>=0 && processedRows>0) returnData.add(generalData);
			else{
				generalData.clear();
				processedRows=0;
			}
			return returnData;
    }

}
