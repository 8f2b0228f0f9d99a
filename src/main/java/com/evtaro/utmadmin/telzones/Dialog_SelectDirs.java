/*
 * Shows a modal table of the directions returned by TelDir.getTelDirs, each row with a checkbox,
 * and hands back the checked direction ids when OK is pressed. The constructors store the caller's
 * id vector and call init, which lays out the panel and calls create_table. The table model reads
 * that same vector to draw each checkbox and toggles ids in it as boxes are clicked. The OK
 * handler builds the result from the checked rows plus earlier ids, sets res to 1 and disposes the
 * dialog, after which ok() and getDirs() report the outcome.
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

public class Dialog_SelectDirs extends JDialog
{
    private Language lang;
    private URFAClient urfa;
    private Logger log;
        
    private JPanel jPanel;
    
    private JTextField jTextField_ID;
    private JTextField jTextField_Name;
        
    private TableModel dataModel;
    /**
     * Rows of the table: TelDir objects loaded once in create_table and indexed by model row
     * number.
     */
    Vector directions;
    Vector dirs; // selected direction ids
    private TableFilter sorter;    
        
    private JPanel jPanel_Buttons;
    private JButton jButton_Ok;
    private JButton jButton_Cancel;    
        
    private static final Dimension vskip = new Dimension(50, 10);    
    static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.MEDIUM);    
        
    /**
     * 1 after OK and 0 after Cancel; it stays at the int default 0 if the window is closed any
     * other way, so ok() then reports false.
     */
    int res;
    Vector column_names;
    /**
     * Result handed out by getDirs: an empty vector from construction until OK replaces it, and
     * Cancel leaves it as it is.
     */
    private Vector res_vect;    
        
    private JTableX jTable;        
    private JScrollPane jScrollPane = new JScrollPane();
        
    public boolean ok(){ 
        return res != 0; 
    }
    
    public Vector getDirs(){
        return res_vect;
    }
    
    /**
     * Modal constructor for a frame owner. The dirs reference is kept as given, so ticking boxes
     * edits the caller's vector directly, and those edits remain even if Cancel is pressed
     * afterwards. An exception from init is printed and swallowed, which leaves a partly built
     * dialog and skips pack.
     */
    public Dialog_SelectDirs( JFrameX frame, String title, Language lang, URFAClient urfa, Vector dirs  )
    {
        super( frame, title, true );
                
        setResizable( true );
        this.lang = lang;
        this.urfa = urfa;
        this.dirs = dirs; 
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
     * Same setup as the frame constructor, for a dialog owner.
     */
    public Dialog_SelectDirs( JDialog frame, String title, Language lang, URFAClient urfa, Vector dirs )
    {
        super( frame, title, true );
                        
        setResizable( true );
                
        this.lang = lang;
        this.urfa = urfa;
        this.dirs = dirs; 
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
                     
        // The panel reports fixed 10-pixel insets on every side.
        jPanel = new InsetPanel( this, insets );
                
        jPanel.setBorder( BorderFactory.createTitledBorder( lang.syn_for("Direction info" )));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
                
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 0, 0, 0);
                
        jPanel.setLayout( gbl );
       
        gbc.weightx = 1.0;
        // Four spacer pairs of one column each, then one pair that ends the row. Each call adds an
        // empty label and a 50x10 rigid area, so the first row holds ten cells and the scroll pane
        // added later starts a new row.
        gbc.gridwidth = 1;  
        addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );
        addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );
        addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );
        addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );

        gbc.gridwidth = GridBagConstraints.REMAINDER;        
        addLabeledComponentToGBL( "", Box.createRigidArea( vskip ), gbl, gbc, jPanel );        
        
        // The order here must match the indexes used in getValueAt, isCellEditable and the OK
        // handler: 0 is the id and 4 the checkbox.
        column_names = new Vector();
        column_names.add( lang.syn_for("ID"));
        column_names.add( lang.syn_for("Prefix"));
        column_names.add( lang.syn_for("Direction name"));    
        column_names.add( lang.syn_for("Created on"));        
        column_names.add( lang.syn_for("Select"));        
        create_table(); 
                        
        // Under a BoxLayout the BorderLayout.NORTH and SOUTH arguments have no effect, so
        // components stack top to bottom in the order they are added.
        getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ));
        getContentPane().add( jPanel, BorderLayout.NORTH);        
        jScrollPane.getViewport().add( jTable );
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // With gridwidth at REMAINDER the scroll pane fills the rest of its row, next to its empty
        // label.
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
         // Rebuilt on each press from what the table shows now: a row is taken when its Select
         // cell is true, and its id is read from column 0.
         res_vect = new Vector();
         for( int i = 0; i < jTable.getRowCount(); i++)
         {
            boolean to_add = ((Boolean) jTable.getValueAt( i, 4 )).booleanValue();
            if (to_add){
               res_vect.add((Integer) jTable.getValueAt( i, 0 ));
            }
         }
         
         // keep previously selected ids that are not already in the result
         for( int i = 0; i < dirs.size(); i++)
         {
             // Ids added by this loop come after the checked rows, so the result lists checked
             // rows first and then the other ids carried over.
             Integer dir_id = (Integer) dirs.get(i);
             if (!directions.contains( dir_id ) && !res_vect.contains( dir_id )){
                 res_vect.add( dir_id );
            }
         }
                 
         res = 1;
         setVisible( false );
         dispose();
    }
        
    private void jButton_Cancel_actionPerformed( ActionEvent e )
    { 
         res = 0;     
         setVisible( false );
         dispose();
    }
           
    private void addLabeledComponentToGBL( Component c, GridBagLayout gbl, GridBagConstraints gbc, Container target ) {
        gbl.setConstraints( c, gbc );
        target.add( c );
    }

    /**
     * Adds two cells: a label with 2-pixel insets and no horizontal weight, then the component
     * with the caller's constraints. The label gets a clone, so the caller's gbc keeps its own
     * gridwidth and weight for the next call.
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
     * Panel whose getInsets returns the stored insets as they are, so the insets of its titled
     * border are not added to them.
     */
    static class InsetPanel extends JPanel
    {
        Insets i;

        InsetPanel(Dialog_SelectDirs dialog, Insets i)
        {
            this.i = i;
        }

        public Insets getInsets()
        {
            return i;
        }
    }

    /**
     * Linear scan of dirs comparing int values, so each checkbox follows every toggle made since
     * the dialog opened. An empty dirs gives false for every row, and a null dirs makes size()
     * throw NullPointerException.
     */
    final boolean is_to_add ( int dir_id )
    {
       for( int i = 0; i < dirs.size(); i++){
           if (dir_id == ((Integer) dirs.get(i)).intValue()){
               return true;
           }
       }
       
       return false;
    }
        
    /**
     * Maps the selected view row to its model row through the filter, because sorting can reorder
     * the rows.
     */
    int getSelectedRowTable() { 
        return sorter.modelIndex( jTable.getSelectedRow()); 
    }   
        
    private void create_table() 
    {
       // Loaded once when the dialog is built; nothing here reloads it later.
       directions = TelDir.getTelDirs( urfa, log, true );       
          
           dataModel = new AbstractTableModel(){
        
           public int getColumnCount() {
               return column_names.size();
           }
        
           public int getRowCount() {
              return directions.size();
           }

           public Object getValueAt(int row, int col) 
           {    
            TelDir td = (TelDir) directions.get(row);

            if ( col == 0) return new Integer( td.getID());                
            if ( col == 1) return td.getPrefix(); 
            if ( col == 2) return td.getName(); 
            // MEDIUM date style in the default locale, shared by all instances through a static
            // field.
            if ( col == 3) return dformat.format( td.getCreateDate());
            // Computed from dirs on every call rather than stored per row, so a toggle in
            // setValueAt shows up on the next repaint.
            if ( col == 4) return new Boolean(is_to_add( td.getID()));                             
            
            return "";
           }


            public Class getColumnClass(int col) 
            {
                // The Boolean class is looked up once and cached in the static booleanClass field.
                // Reporting Boolean makes JTable draw and edit this column as a checkbox, while
                // the other columns fall back to the AbstractTableModel default, Object.
                if (col == 4){ 
                     return (booleanClass == null ?
                     (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
                } 
                else return super.getColumnClass(col);
            }
            
           public String getColumnName(int column){ 
               return (String ) column_names.get( column );
           }
           
           // Only the Select column is editable, so edits reach setValueAt only for column 4.
           public boolean isCellEditable(int row, int col)  { 
               if (col == 4) return true;
                             return false;
           }
           
           // toggles the row's direction id in the selection
           public void setValueAt(Object o, int row, int col) 
           {
               // The new value o is not read; the row's id is removed if present and appended
               // otherwise. For example, with dirs [3, 7], clicking row 7 gives [3], and clicking
               // it again gives [3, 7].
               TelDir td = (TelDir) directions.get(row);
                 
               for( int i = 0; i < dirs.size(); i++){
                  if (td.getID() == ((Integer) dirs.get(i)).intValue()){
                      dirs.removeElementAt(i);
                      return;
                  }                  
               }
               dirs.add( new Integer( td.getID()));
           }
        };

        // TableFilter sits between the model and the JTable, and it is given the table header.
        sorter = new TableFilter( dataModel );
        jTable   = new JTableX( sorter );
        sorter.setTableHeader( jTable.getTableHeader() );
        
        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) { 
              TableColumn column = jTable.getColumnModel().getColumn( i );
              column.setIdentifier( new Integer( 1 ));
        }
        jTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        
        // Saved table settings are keyed by the class name plus "t1", for example
        // com.evtaro.utmadmin.telzones.Dialog_SelectDirst1.
        jTable.loadProperties( this.getClass().getName() + "t1" );         
        jScrollPane.getViewport().add( jTable );
   }
   
   static Class booleanClass;
   /**
    * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so getColumnClass
    * can call this without a throws clause.
    */
   static Class classForName(String className){
       try{
           return Class.forName(className);
       }catch(ClassNotFoundException e){
           throw new NoClassDefFoundError(e.getMessage());
       }
   }   
}
