/*
 * Lets the user tick zones in a modal table filled from TelZone.getTelZones and returns the ticked
 * zone ids. Construction runs init, which adds spacer cells and column titles and then has
 * create_table load the zones and wrap an editable model in a TableFilter. The model's checkbox
 * column is computed from old_selected_zones, and every click adds or removes the row's zone id in
 * that same vector. Pressing OK turns the ticked rows and any earlier ids into res_vect and sets
 * res to 1, so ok() and getZones() can be read once the dialog has closed.
 */
package com.evtaro.utmadmin.telzones;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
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
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class Dialog_SelectZones extends JDialog
{
        private Language lang;
        private URFAClient urfa;
        private Logger log;
        
        private JPanel jPanel;
        
        private JTextField jTextField_ID;
        private JTextField jTextField_Name;
        
        private TableModel dataModel;
        /**
         * TelZone objects loaded once in create_table; the model indexes this vector by model row
         * number.
         */
        Vector zones;
        Vector old_selected_zones; // selected zone ids
        private TableFilter sorter;    
        
        private JPanel jPanel_Buttons;
        private JButton jButton_Ok;
        private JButton jButton_Cancel;    
        
        private static final Dimension vskip = new Dimension(50, 10);    
        static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);    
        
        /**
         * OK sets this to 1 and Cancel sets it to 0. Closing the window by other means leaves the
         * default 0, and ok() then returns false.
         */
        int res;
        Vector column_names;
        /**
         * Returned by getZones: it stays the empty vector made in the constructor unless OK builds
         * a new one.
         */
        private Vector res_vect;    
        
        private JTableX jTable;        
        private JScrollPane jScrollPane = new JScrollPane();
        
        public boolean ok(){ 
            return res != 0; 
        }
    
        public Vector getZones(){
           return res_vect;
        }
    
        /**
         * Opens modally over a frame. old_selected_zones is stored by reference, not copied, so
         * checkbox clicks change the caller's vector even when the dialog is later cancelled. If
         * init throws, the stack trace is printed, pack is skipped and the dialog is left partly
         * built.
         */
        public Dialog_SelectZones( JFrameX frame, String title, Language lang, URFAClient urfa, Vector old_selected_zones  )
        {
                super( frame, title, true );
                
                setResizable( true );
                
                this.lang = lang;
                this.urfa = urfa;
                this.old_selected_zones = old_selected_zones;
                res_vect  = new Vector();
                
                try{
                    init();
                     pack();
                }
                catch(Exception ex){
                     ex.printStackTrace();
                }
        }
        
        
        /**
         * Same as the frame constructor, for when the owner is another dialog.
         */
        public Dialog_SelectZones( JDialog frame, String title, Language lang, URFAClient urfa, Vector old_selected_zones )
        {
                super( frame, title, true );
                        
                setResizable( true );
                
                this.lang = lang;
                this.urfa = urfa;
                this.old_selected_zones = old_selected_zones;
                res_vect  = new Vector();
                
                try{
                     init();
                     pack();
                }
                catch( Exception ex){
                     ex.printStackTrace();
                }
        }
        
        private void init() throws Exception
        {
                log = new Logger( this );
                Insets insets = new Insets( 10, 10, 10, 10 );
                     
                // Through InsetPanel the panel keeps a 10-pixel margin on every side.
                jPanel = new InsetPanel( this, insets );
                
                jPanel.setBorder( BorderFactory.createTitledBorder( lang.syn_for("Zone info" )));
                GridBagLayout gbl = new GridBagLayout();
                GridBagConstraints gbc = new GridBagConstraints();
                
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 1.0;
                gbc.insets = new Insets(0, 0, 0, 0);
                
                jPanel.setLayout( gbl );
       
                gbc.weightx = 1.0;
                // Three single-column spacer pairs and a closing pair that ends the row: each call
                // adds an empty label and a 50x10 rigid area, so the row has eight cells and the
                // table that follows starts a new row.
                gbc.gridwidth = 1;  
                addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );
                addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );
                addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );


                gbc.gridwidth = GridBagConstraints.REMAINDER;        
                addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );        
        
                // These titles fix the column indexes used elsewhere: 0 is the zone id and 3 the
                // checkbox, which is one fewer column than the direction dialog has.
                column_names = new Vector();
                column_names.add( lang.syn_for("ID"));
                column_names.add( lang.syn_for("Zone"));
                column_names.add( lang.syn_for("Created on"));        
                column_names.add( lang.syn_for("Select"));        
                create_table(); 
                        
                // BoxLayout ignores the BorderLayout constraint arguments passed below; the panel,
                // spacers and buttons simply stack vertically in the order added.
                getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ));
                getContentPane().add( jPanel, BorderLayout.NORTH);        
                jScrollPane.getViewport().add( jTable );
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                // REMAINDER makes the scroll pane take the rest of its row after its empty label.
                addLabeledComponentToGBL( lang.syn_for(""), jScrollPane, gbl, gbc, jPanel );
                getContentPane().add( Box.createRigidArea( new Dimension( 1, 5 )));
                
                jPanel_Buttons = new JPanel();
                jPanel_Buttons.setLayout( new BoxLayout( jPanel_Buttons, BoxLayout.X_AXIS ));
                
                jButton_Ok      = new JButton( lang.syn_for("Ok"));
                jButton_Cancel  = new JButton( lang.syn_for("Cancel"));
                
                JLabel jLabel_tmp = new JLabel( "     " );
                jPanel_Buttons.add( jButton_Ok     );
                jPanel_Buttons.add( jLabel_tmp     );
                jPanel_Buttons.add( jButton_Cancel );

                getContentPane().add( jPanel_Buttons, BorderLayout.SOUTH );
                getContentPane().add( Box.createRigidArea( new Dimension( 1, 5 )));
                
                jButton_Ok.addActionListener( new ActionListener(){
                        public void actionPerformed( ActionEvent e ){
                                jButton_Ok_actionPerformed( e );
                        }});
                
                jButton_Cancel.addActionListener( new ActionListener(){
                        public void actionPerformed( ActionEvent e ){
                                jButton_Cancel_actionPerformed( e );
                        }});
        }
        
        private void jButton_Ok_actionPerformed ( ActionEvent e )
        {
                 // Each press starts a fresh result: rows whose column 3 is true contribute their
                 // column 0 id, in the order the table currently shows them.
                 res_vect = new Vector();
                 for( int i = 0; i < jTable.getRowCount(); i++)
                 {
                         boolean to_add = ((Boolean) jTable.getValueAt( i, 3 )).booleanValue();
                         if (to_add){
                               res_vect.add((Integer) jTable.getValueAt( i, 0 ));
                         }
                 }
         
                 // keep previously selected ids that are not already in the result
                 for( int i = 0; i < old_selected_zones.size(); i++)
                 {
                         // This loop appends its ids after the ticked rows, and the
                         // res_vect.contains check keeps an id from being listed twice.
                         Integer zone_id = (Integer) old_selected_zones.get(i);
                         if (!zones.contains( zone_id ) && !res_vect.contains( zone_id )){
                               res_vect.add( zone_id );
                         }
                 }
                 
                 res = 1;
                 setVisible( false );
                 dispose();
        }
        
        private void jButton_Cancel_actionPerformed( ActionEvent e ) { 
                res = 0;     
                setVisible( false );
                dispose();
        }
           
        private void addLabeledComponentToGBL( Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target ) {
                gbl.setConstraints( c, gbc );
                target.add( c );
        }

        /**
         * Each call fills two cells. The label uses a clone of gbc with width 1, no horizontal
         * weight and 2-pixel insets, so the caller's gbc is not changed. The component is then
         * placed with gbc unchanged.
         */
        private void addLabeledComponentToGBL( String name, Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target )
        {
               JLabel l = new JLabel( name );
                GridBagConstraints gbcLabel = (GridBagConstraints)gbc.clone();
                gbcLabel.insets = new Insets( 2, 2, 2, 0 );
                gbcLabel.gridwidth = 1;
                gbcLabel.weightx    = 0.0;

                if(c == null) c = new JLabel(""); // fix to avoid null objects
                gbl.setConstraints( l, gbcLabel );
                target.add( l );
                gbl.setConstraints( c, gbc );
                target.add( c );
        }
        
        /**
         * getInsets returns the stored insets directly, so the titled border's own insets are not
         * added to the margin.
         */
        static class InsetPanel extends JPanel
        {
                Insets i;

                InsetPanel(Dialog_SelectZones dialog, Insets i)
                {
                        this.i = i;
                }

                public Insets getInsets()
                {
                        return i;
                }
        }

        /**
         * Scans old_selected_zones by int value on every call, so the checkbox reflects all clicks
         * made so far; with an empty vector every row reads false.
         */
        final boolean is_to_add ( int zone_id )
        {
                for( int i = 0; i < old_selected_zones.size(); i++){
                        if (zone_id == ((Integer) old_selected_zones.get(i)).intValue()){
                               return true;
                        }
                }
                return false;
        }
        
        /**
         * Translates the selected row from view order to model order through the sorter.
         */
        int getSelectedRowTable(){ 
           return sorter.modelIndex( jTable.getSelectedRow()); 
        }   
        
        private void create_table() 
        {
               // Fetched a single time while the dialog is built.
               zones = TelZone.getTelZones( urfa, log, true );       
          
           dataModel = new AbstractTableModel(){
        
           public int getColumnCount() {
                return column_names.size();
           }
        
           public int getRowCount() {
                return zones.size();
           }

           public Object getValueAt(int row, int col) 
           {    
                TelZone td = (TelZone) zones.get(row);

                if ( col == 0) return new Integer( td.getTZID());                
                if ( col == 1) return td.getName(); 
                // Formatted with the shared static MEDIUM-style DateFormat in the default locale.
                if ( col == 2) return dformat.format( td.getCreateDate());
                // Not stored per row: each repaint asks is_to_add again, so setValueAt only has to
                // edit old_selected_zones.
                if ( col == 3) return new Boolean(is_to_add( td.getTZID()));                             
            
                return "";
           }


           public Class getColumnClass(int col) 
           {
                // Looks up Boolean once and keeps it in the static booleanClass field. A Boolean
                // column is drawn by JTable as a checkbox, and the other columns use the
                // AbstractTableModel default, Object.
                if (col == 3){ 
                     return (booleanClass == null ?
                     (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
                } 
                else return super.getColumnClass(col);
           }
            
           public String getColumnName(int column){ 
               return (String ) column_names.get( column );
           }
           
           // Only the checkbox column accepts edits, so setValueAt is reached only for column 3.
           public boolean isCellEditable(int row, int col)  { 
               if (col == 3) return true;
                             return false;
           }
           
           // toggles the row's zone id in the selection
           public void setValueAt(Object o, int row, int col) 
           {
                // Toggles instead of reading o: a present id is removed with removeElementAt, and
                // a missing one is appended. With old_selected_zones [5, 9], clicking zone 5
                // leaves [9], and clicking it again gives [9, 5].
                TelZone td = (TelZone) zones.get(row);
                 
                for( int i = 0; i < old_selected_zones.size(); i++){
                     if (td.getTZID() == ((Integer) old_selected_zones.get(i)).intValue()){
                          old_selected_zones.removeElementAt(i);
                          return;
                     }                  
               }
               old_selected_zones.add( new Integer( td.getTZID()));
           }
        };

        // The JTable sees the model only through the TableFilter, which also receives the table
        // header.
        sorter = new TableFilter( dataModel );
        jTable   = new JTableX( sorter );
        sorter.setTableHeader( jTable.getTableHeader() );
        
        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) { 
                TableColumn column = jTable.getColumnModel().getColumn( i );
                column.setIdentifier( new Integer( 1 ));
        }
        jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        
        // Table settings are loaded under the class name with "t1" appended, for example
        // com.evtaro.utmadmin.telzones.Dialog_SelectZonest1.
        jTable.loadProperties( this.getClass().getName() + "t1" );         
        jScrollPane.getViewport().add( jTable );
   }
   
   static Class booleanClass;
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
    * getColumnClass needs no throws clause.
    */
   static Class classForName(String className){
           try{
                   return Class.forName(className);
           }catch(ClassNotFoundException e){
                   throw new NoClassDefFoundError(e.getMessage());
           }
   }
}
