package com.evtaro.utmadmin.invoices;

import com.evtaro.common.JTableX;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Read-only invoice table of Dialog_Invoice_Select; a double click on a row acts as its Ok button.
 */
public class InvoiceSelectTable extends JTableX
{
    private Dialog_Invoice_Select owner;

    public InvoiceSelectTable(Dialog_Invoice_Select owner, Vector rows, Vector cols)
    {
        super(rows, cols);
        this.owner = owner;
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double click calls the owner's Ok handler directly with a null event, so that
                // handler must not rely on its argument.
                if (e.getClickCount() == 2)
                    InvoiceSelectTable.this.owner.jButton_Ok_actionPerformed(null);
            }
        });
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }
}
