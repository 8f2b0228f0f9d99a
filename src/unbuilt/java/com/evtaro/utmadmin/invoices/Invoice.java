/*
 * Collects invoice lines for one account and generation date and sends them to the server. Lines
 * with the same name and base cost are merged into one. data maps each name to a TreeMap from base
 * cost to InvoiceEntry, so walking it gives lines ordered by name, then by base cost. toString,
 * get_size and SaveInvoice walk this two-level map in the same order. addItem picks one of three
 * cases depending on what already exists.
 */
package com.evtaro.utmadmin.invoices;

import com.evtaro.urfa.URFAClient;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Invoice
{
    /**
     * Keys are names; each value is a TreeMap keyed by base cost as a Double, holding InvoiceEntry
     * values.
     */
    private TreeMap data = new TreeMap( );
    private int account_id;
    private Date gen_date;

    public Invoice( int _account_id, Date _gen_date )
    {
        account_id = _account_id;
        gen_date = _gen_date;
    }

    /**
     * Joins every line in name, then base-cost order; an invoice with no lines gives an empty
     * string.
     */
    public String toString( )
    {
        String result = new String( );
        Set set = data.entrySet( );
        Iterator i = set.iterator( );
        while( i.hasNext( ) )
        {
            Map.Entry me = ( Map.Entry )i.next( );
            Set set1 = ( ( TreeMap ) me.getValue( ) ).entrySet( );
            Iterator i1 = set1.iterator( );
            while( i1.hasNext( ) )
            {
                Map.Entry me1 = ( Map.Entry )i1.next( );
                final InvoiceEntry tmp = ( InvoiceEntry )me1.getValue( );
                result += " [name:"+tmp.get_name( )+" qnt:"+tmp.get_qnt( )+" base_cost:"+
                          tmp.get_base_cost( )+" sum_cost:"+tmp.get_sum_cost( )+"] ";
            }
        }
        return result;
    }

    /**
     * Creates a fresh inner map for the name, and put replaces any inner map already stored under
     * it. Call this only when the name is absent.
     */
    private void add_new_row( String  name, double qnt, double base_cost, double sum_cost )
    {
        InvoiceEntry tmp = new InvoiceEntry( name, qnt, base_cost, sum_cost );
        TreeMap tm = new TreeMap( );
        tm.put( new Double( base_cost ), tmp );
        data.put( name, tm );
    }

    /**
     * The name must already be present; otherwise data.get returns null and tm.put throws
     * NullPointerException.
     */
    private void add_new_row_with_base_cost( String  name, double qnt, double base_cost, double sum_cost )
    {
        InvoiceEntry tmp = new InvoiceEntry( name, qnt, base_cost, sum_cost );
        TreeMap tm = ( TreeMap )data.get( name );
        tm.put( new Double( base_cost ), tmp );
        data.put( name, tm );
    }

    /**
     * Example: addItem("A",2,5,10) followed by addItem("A",1,5,5) leaves one line with qnt 3 and
     * sum 15. A further addItem("A",1,6,6) adds a second line under key 6.0. Base costs are
     * matched as exact Double values.
     */
    public void addItem( String name, double qnt, double base_cost, double sum_cost )
    {
        if( data.containsKey( name ) )
        {
            System.out.println( "name:"+  name+" exist!" );
            if( ( ( TreeMap )data.get( name ) ).containsKey( new Double( base_cost ) ) )
            {
                System.out.println( "name:"+  name+" base_cost:"+ base_cost +" exist!" );
                (( InvoiceEntry)((TreeMap )data.get( name ) ).get( new Double( base_cost ) )).add_qnt( qnt );
                (( InvoiceEntry)((TreeMap )data.get( name ) ).get( new Double( base_cost ) )).add_sum_cost( sum_cost );
            }
            else
            {
                System.out.println( "name:"+  name+" base_cost:"+ base_cost +" not exist!" );
                add_new_row_with_base_cost( name, qnt, base_cost, sum_cost );
            }
        }
        else
        {
            System.out.println( "name:"+name+" not exist!" );
            add_new_row(name, qnt, base_cost, sum_cost);
        }
    }

    /**
     * Counts the lines across all inner maps, that is, the distinct name and base-cost pairs,
     * which is the number of rows SaveInvoice writes.
     */
    public int get_size( )
    {
        int result = 0;
        Set set = data.entrySet( );
        Iterator i = set.iterator( );
        while( i.hasNext( ) )
        {
            Map.Entry me = ( Map.Entry )i.next( );
            Set set1 = ( ( TreeMap ) me.getValue( ) ).entrySet( );
            Iterator i1 = set1.iterator( );
            while( i1.hasNext( ) )
            {
                Map.Entry me1 = ( Map.Entry )i1.next( );
                final InvoiceEntry tmp = ( InvoiceEntry )me1.getValue( );
                result ++;
            }
        }
        return result;
    }

    /**
     * Writes the account id, the date and the line count, then sends. Each line follows as name,
     * qnt, base cost and sum cost, with a send after every line.
     */
    public void SaveInvoice( URFAClient urfa )
    {
        try
        {
            urfa.call(66048);
            urfa.putInt( account_id );
            urfa.putDate( gen_date );
            // The count is written before the lines and must equal the number of rows written
            // below.
            urfa.putInt( get_size( ) );
            urfa.send();

            Set set = data.entrySet( );
            Iterator i = set.iterator( );
            while( i.hasNext( ) )
            {
                Map.Entry me = ( Map.Entry )i.next( );
                Set set1 = ( ( TreeMap ) me.getValue( ) ).entrySet( );
                Iterator i1 = set1.iterator( );
                while( i1.hasNext( ) )
                {
                    Map.Entry me1 = ( Map.Entry )i1.next( );
                    final InvoiceEntry tmp = ( InvoiceEntry )me1.getValue( );
                    urfa.putString( tmp.get_name( ) );
                    urfa.putDouble( tmp.get_qnt( ) );
                    urfa.putDouble( tmp.get_base_cost( ) );
                    urfa.putDouble( tmp.get_sum_cost( ) );
                    urfa.send();
                }
            }
            // Failures are printed and rethrown unchecked, so the caller learns that the invoice
            // was not saved.
            urfa.end_call();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new RuntimeException( ex );
        }
    }

}
