package com.evtaro.utmadmin.tariffs;

import javax.swing.table.AbstractTableModel;

// Этот класс используется для заполнения таблицы данными

class TariffTableModel extends AbstractTableModel
{

    private final TabPanel_Tariffs owner;

    TariffTableModel(TabPanel_Tariffs owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * The column count follows columnNames, so adding a column needs both a name and a matching
     * branch in getValueAt.
     */
    public int getColumnCount()
    {
        return owner.columnNames.size();
    }

    public int getRowCount()
    {
        return owner.tariffs.size();
    }

    public Object getValueAt(int row, int col)
    {
        // Each call reads the owner's current vector, so a swapped vector shows on the next
        // repaint.
        TariffPlan tp = (TariffPlan) owner.tariffs.get(row);
        /*
        * row - номер строки
        * col - номер столбца
        * если col==0, то заносим данные в первую колонку
        * если col==1 то заносим данные во вторую колонку
        *
        * Если количество колонок автоматически изменится, то не нужно менять этот код.
        * Достаточно добавить наименование столбца в columnNames и добавить соответствующий
        * код, указывающий на значение, которое нужно поместить в этот столбец
        * */
        if (col == 0) return new Integer(tp.getID());
        if (col == 1) return tp.getName();
        // Date columns are formatted into Strings here, so they sort and compare as text and not
        // as dates.
        if (col == 2) return TabPanel_Tariffs.dformat.format(tp.getCreateDate());
        if (col == 3) return tp.getWhoCreateS();
        if (col == 4) return TabPanel_Tariffs.dformat.format(tp.getChangeDate());
        if (col == 5) return tp.getWhoChangeS();
        if (col == 6) return TabPanel_Tariffs.dformat.format(tp.getExpireDate());
        if (col == 7) return new Integer(tp.getBlock());
        if (col == 8) return new Integer(tp.getBalanceRollover());
        // Columns with no branch show an empty string.
        return "";
    }

    public Class getColumnClass(int col)
    {
        return super.getColumnClass(col);
    }

    public String getColumnName(int column)
    {
        return (String) owner.columnNames.get(column);
    }

    public boolean isCellEditable(int row, int col)
    {
        // Cells are read-only, so setValueAt only logs and is not expected to be called.
        return false;
    }

    public void setValueAt(Object o, int row, int col)
    {
        //что делать, если значение выбранной ячейки изменится
        System.out.println("Attempt to set borders value in (" + row + "," + col + ") to " + o);
    }
}
