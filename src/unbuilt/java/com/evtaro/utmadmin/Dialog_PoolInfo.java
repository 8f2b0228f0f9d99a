/*
 * Shows one card pool in a non-resizable dialog with a table of its cards and a table of its
 * owners, both filled by download, which makes one server call and reads the owners, the server
 * time and the cards. Each table wraps its model in a TableFilter, so every action that works on a
 * selected row first maps the view row to a model row. Block, unblock and owner add or delete go
 * to the server and then rebuild both tables through refresh_table. The Add button opens
 * Dialog_AddCardPool and sets res to 1 when a lot was added. Export writes the loaded cards to an
 * XML file in one of two layouts.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Common;
import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.common.TableFilter;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.users.SysUser;
import com.evtaro.utmadmin.users.SysUserChoose;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class Dialog_PoolInfo extends JDialog
{

Language lang;

private URFAClient urfa;
private Logger log;
private JFrameX parent_frame;
private JPanel jPanel;
private JScrollPane jScrollPane_Cards = new JScrollPane();
private JTableX jTable_Cards;
private JScrollPane jScrollPane_Owners = new JScrollPane();
private JTableX jTable_Owners;
private JPanel jPanel_Buttons;
private JButton jButton_Ok;
private JButton jButton_Add;
private JButton jButton_Refresh;
private JButton jButton_Export;
private JCheckBox jCB_Pin;
private PopupMenu MyMenu;
private PopupMenu OwnersMenu;

/**
 * Size of the empty rigid areas placed between the sections of the info panel.
 */
private final static Dimension vskip=new Dimension(80,20);

private int pool_id;

/**
 * Starts at 0 and becomes 1 only after the Add dialog reports a new lot, so the opener can check
 * it after this modal dialog closes.
 */
public int res;

/**
 * Rows for the owners table, each a Vector of owner id (Integer) and owner name, or one
 * placeholder row of two empty strings when the pool has no owners; replaced on every download.
 */
Vector owners_data;
/**
 * CardInfo objects in the order the server sent them; row indexes here are model indexes, not view
 * indexes.
 */
Vector table_data;
Vector column_names;
Vector owners_column_names;
private TableModel table_model;
private TableFilter sorter;

private TableModel owners_table_model;
private TableFilter owners_sorter;

Vector currency;

DateFormat df = DateFormat.getDateInstance(DateFormat.DEFAULT);

private Date TimeStampFromCore; //Текущие время и дата на серваке

/**
 * Any exception from building the dialog is printed and swallowed, so the dialog can still be
 * shown with whatever parts were built before the failure.
 */
public Dialog_PoolInfo(JFrameX parent_frame,String title,boolean modal,Language lang,URFAClient urfa,int pool_id) {
 super(parent_frame, title, modal);
 setResizable(false);

 this.parent_frame=parent_frame;
 this.lang=lang;
 this.urfa=urfa;
 this.pool_id=pool_id;
 
 res=0;

 try  {
  init(); 
  pack();
 }
 catch(Exception ex) { ex.printStackTrace(); }
}

/**
 * Builds the column names, menus and both tables, then the button row. download must run before
 * the card model is created, because both models read table_data and owners_data, which it fills.
 */
private void init() throws Exception
{
 log=new Logger(this);
 Insets insets=new Insets(10,10,10,10);
 jPanel=new InsetPanel(this,insets);
 jPanel.setBorder(BorderFactory.createTitledBorder(lang.syn_for("Info")));
 GridBagLayout gbl=new GridBagLayout();
 GridBagConstraints gbc=new GridBagConstraints();
 gbc.fill=GridBagConstraints.BOTH;
 gbc.weightx=1.0;
 gbc.insets=new Insets(0,0,0,0);
 jPanel.setLayout(gbl);
 
 // A REMAINDER width makes the spacer end its grid row; width is set back to 1 right after so
 // later components do not take a full row by accident.
 gbc.gridwidth=GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
 gbc.gridwidth=1;

 column_names=new Vector();
 column_names.add(new String(lang.syn_for("Card ID")));
 column_names.add(new String(lang.syn_for("Password")));
 column_names.add(new String(lang.syn_for("Balance")));
 column_names.add(new String(lang.syn_for("Currency")));
 column_names.add(new String(lang.syn_for("Expiration date")));
 column_names.add(new String(lang.syn_for("Expire days")));
 column_names.add(new String(lang.syn_for("Used at")));
 column_names.add(new String(lang.syn_for("Service")));

 owners_column_names=new Vector();
 owners_column_names.add(new String(lang.syn_for("Owner ID")));
 owners_column_names.add(new String(lang.syn_for("Owner name")));

 // Currency list used by the card model's currency column to turn a currency id into a displayed
 // value.
 currency=DBA.get_currency_list(urfa,lang,true);

 MyMenu = new PopupMenu();
 MenuItem mi;
 mi=new MenuItem(lang.syn_for("Block"));
 mi.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   // The table is reloaded only when the server returns 0; blockCard also returns 0 when the call
   // throws.
   if(blockCard()==0) jButton_Refresh_actionPerformed(e);
  }
 });
 MyMenu.add(mi);
 mi=new MenuItem(lang.syn_for("Unblock"));
 mi.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   if(unblockCard()==0) jButton_Refresh_actionPerformed(e);
  }
 });
 MyMenu.add(mi);

 OwnersMenu = new PopupMenu();
 mi=new MenuItem(lang.syn_for("Add"));
 mi.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   // Owner changes always reload, whether the server call worked or not, so the owners table shows
   // the server's current list.
   add_owner();
   jButton_Refresh_actionPerformed(e);
  }
 });
 OwnersMenu.add(mi);
 mi=new MenuItem(lang.syn_for("Delete"));
 mi.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   delete_owner();
   jButton_Refresh_actionPerformed(e);
  }
 });
 OwnersMenu.add(mi);

 table_data=download();
 table_model=new AbstractTableModel() {
  public String getColumnName(int column) { return (String)column_names.get(column); }

  public int getRowCount() { return table_data.size(); }
  public int getColumnCount() { return column_names.size(); }
  public Object getValueAt(int row, int col) {
   CardInfo info=(CardInfo)table_data.get(row);
   if(col==0) return info.card_id;
   if(col==1) return info.secret;
   // Balance is shown with exactly two decimals, e.g. 12.5 is shown as "12.50".
   if(col==2) return (new DecimalFormat("0.00")).format(info.balance);
   if(col==3) {
    return Common.get_from_db(currency,info.currency,1);
   }
   if(col==4) {
    // An expiry date that Common.isInfinityDate accepts is shown as "Open date" instead of a
    // formatted date.
    if(Common.isInfinityDate(info.expire)) return lang.syn_for("Open date");
    return df.format(info.expire);
   }
   if(col==5) {
    // A day count of 0 means no limit; any other value is shown as its number, e.g. 30 shows "30".
    if(info.days==0) {
     return lang.syn_for("Unlimited");
    }
    else {
     return new Integer(info.days).toString();
    }
   }
   if(col==6) {
    // An is_used date equal to the epoch (time 0) marks a card that has not been used yet.
    if(info.is_used.equals(new java.util.Date(0))) return lang.syn_for("Not Yet");
    return df.format(info.is_used);
   }
   if(col==7) {
    // Linear scan of the cached tariff rows in DBA.tps, comparing each row's tp_id field with the
    // card's tp_id and returning that row's name; a single space is returned when no row matches.
    for(int i=0;i<DBA.tps.size();i++) {
     if(((Vector)DBA.tps.get(i)).get(DBA.tps_fields.get("tp_id")).equals(new Integer(info.tp_id))) return ((Vector)DBA.tps.get(i)).get(DBA.tps_fields.get("name"));
    }
    return " ";
   }
   return " ";
  }
  // Only the currency column reports itself as editable.
  public boolean isCellEditable(int rowIndex, int columnIndex) { if(columnIndex==3) return true; return false; }
 };

 create_table();
 // The scroll panes go straight into the content pane, while jPanel holds only the spacer rows
 // added through the grid-bag helper.
 jScrollPane_Cards.getViewport().add(jTable_Cards);
 getContentPane().add(jScrollPane_Cards,null);
 gbc.gridwidth=GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
 gbc.gridwidth=1;
 
 
 owners_table_model=new AbstractTableModel() {
  public String getColumnName(int column) { return (String)owners_column_names.get(column); }

  public int getRowCount() { return owners_data.size(); }
  public int getColumnCount() { return owners_column_names.size(); }
  public Object getValueAt(int row, int col) {
   Vector info=(Vector)owners_data.get(row);
   if(col==0) return info.get(0);
   if(col==1) return info.get(1);
   return " ";
  }
 };

 owners_create_table();
 jScrollPane_Owners.setPreferredSize(new Dimension(100,100));
 jScrollPane_Owners.getViewport().add(jTable_Owners);
 getContentPane().add(jScrollPane_Owners,null);  
 gbc.gridwidth=GridBagConstraints.REMAINDER;
 addLabeledComponentToGBL("",Box.createRigidArea(vskip),gbl,gbc,jPanel);
 gbc.gridwidth=1;


 // BoxLayout stacks the content pane's children top to bottom in the order they were added, so the
 // card table, the owners table, jPanel and the button row appear in that order; the "North" and
 // "South" strings do not place them.
 getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
 getContentPane().add(jPanel, "North");

 getContentPane().add(Box.createRigidArea(new Dimension(1,5)));


 jPanel_Buttons=new JPanel();
 jPanel_Buttons.setLayout(new BoxLayout(jPanel_Buttons, BoxLayout.X_AXIS));
 jButton_Ok=new JButton(lang.syn_for("Ok"));
 jButton_Add=new JButton(lang.syn_for("Add"));
 jButton_Refresh=new JButton(lang.syn_for("Refresh"));
 jButton_Export=new JButton(lang.syn_for("Export"));
 // When checked, Export writes PIN ids that join card number and secret instead of separate id and
 // secret attributes.
 jCB_Pin=new JCheckBox(lang.syn_for("Export in PIN format"));
 jPanel_Buttons.add(jButton_Ok);
 jPanel_Buttons.add(jButton_Add);
 jPanel_Buttons.add(jButton_Refresh);
 jPanel_Buttons.add(jButton_Export);
 jPanel_Buttons.add(jCB_Pin);
 getContentPane().add(jPanel_Buttons, "South");


 jButton_Ok.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
   jButton_Ok_actionPerformed(e);
  }
 });
 jButton_Add.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
   jButton_Add_actionPerformed(e);
  }
 });
 jButton_Refresh.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
   jButton_Refresh_actionPerformed(e);
  }
 });

 jButton_Export.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) {
   jButton_Export_actionPerformed(e);
  }
 });

}

/**
 * Maps the selected view row of the possibly sorted card table to its index in table_data.
 */
int getSelectedRowTable() {
 return sorter.modelIndex(jTable_Cards.getSelectedRow());
}


/**
 * Called again on every refresh, so each call builds a new TableFilter and a new JTableX around
 * the same owners model.
 */
private void owners_create_table() {
 owners_sorter=new TableFilter(owners_table_model);
 jTable_Owners = new JTableX(owners_sorter,OwnersMenu);
 owners_sorter.setTableHeader(jTable_Owners.getTableHeader());

 // Иденитификаторы столбцов
 for(int i=0;i<jTable_Owners.getColumnModel().getColumnCount();i++) {
  TableColumn column;int ident=1;
  column=jTable_Owners.getColumnModel().getColumn(i);
  column.setIdentifier(new Integer(ident));
 }
 jTable_Owners.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 // Saved table settings are loaded under the dialog class name plus "t1".
 jTable_Owners.loadProperties(getClass().getName()+"t1");
}

/**
 * Builds a new sorter and card table around table_model and attaches the two colouring renderers;
 * it replaces jTable_Cards, so callers must take the old table out of its viewport first.
 */
private void create_table() {
 sorter=new TableFilter(table_model);
 jTable_Cards = new JTableX(sorter,MyMenu);
 sorter.setTableHeader(jTable_Cards.getTableHeader());

 jTable_Cards.loadProperties(getClass().getName()+"t1");

 // Иденитификаторы столбцов
 for(int i=0;i<jTable_Cards.getColumnModel().getColumnCount();i++) {
  TableColumn column;int ident=1;
  if(i==3) ident=0;
  if(i==4) ident=0;
  column=jTable_Cards.getColumnModel().getColumn(i);
  column.setIdentifier(new Integer(ident));
 }
 jTable_Cards.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

 // цвет заблокированных id-шников
 CustomRenderer customId=new CustomRenderer(this);
 TableColumnModel tableColumnModelId=jTable_Cards.getColumnModel();
 tableColumnModelId.getColumn(0).setCellRenderer(customId);

 // цвет для просроченых дат окончания
 CustomRenderer customExpire=new CustomRenderer(this);
 TableColumnModel tableColumnModelExpire=jTable_Cards.getColumnModel();
 tableColumnModelExpire.getColumn(4).setCellRenderer(customExpire);
}

/**
 * Takes each old table out of its viewport before building the new one. The owners table is
 * rebuilt with no separate download because download also replaces owners_data.
 */
private void refresh_table() {
 // обновляем карточки
 jScrollPane_Cards.getViewport().remove(jTable_Cards);
 table_data=download();
 create_table();
 jScrollPane_Cards.getViewport().add(jTable_Cards);


 // обновляем владельцев
 jScrollPane_Owners.getViewport().remove(jTable_Owners);
 owners_create_table();
 jScrollPane_Owners.getViewport().add(jTable_Owners);
}

/**
 * Adds three cells to the grid row: the text label, a spacer label of five spaces (both with width
 * 1 and no horizontal weight), and then the component with the caller's constraints. A null
 * component is replaced by an empty label.
 */
private void addLabeledComponentToGBL(String name,Component c,GridBagLayout gbl,GridBagConstraints gbc,Container target)
{
 JLabel l=new JLabel(name);
 GridBagConstraints gbcLabel=(GridBagConstraints)gbc.clone();
 gbcLabel.insets=new Insets(2,2,2,0);
 gbcLabel.gridwidth=1;
 gbcLabel.weightx=0.0;
 if(c==null) c = new JLabel("");
 gbl.setConstraints(l,gbcLabel);
 target.add(l);
 JLabel jl=new JLabel("     ");
 gbl.setConstraints(jl,gbcLabel);
 target.add(jl);
 gbl.setConstraints(c,gbc);
 target.add(c);
}

void jButton_Refresh_actionPerformed(ActionEvent e) {
 refresh_table();
}

void jButton_Add_actionPerformed(ActionEvent e) {
 Dialog_AddCardPool add_dlg=new Dialog_AddCardPool(this,lang.syn_for("New lot"),true,lang,urfa,pool_id);
 Dimension screen_size=Toolkit.getDefaultToolkit().getScreenSize();
 Dimension dlg_size=add_dlg.getSize();
 // Centres the Add dialog on the screen, e.g. on a 1920x1080 screen a 400x300 dialog is placed at
 // (760, 390).
 add_dlg.setLocation((screen_size.width-dlg_size.width)/2, (screen_size.height-dlg_size.height)/2);

 add_dlg.setVisible(true);
 // The Add dialog is modal, so this line runs only after it closes; a positive res on it means a
 // lot was added.
 if(add_dlg.res>0) {
  refresh_table();
  res=1;
 }
}

private void jButton_Ok_actionPerformed(ActionEvent e)
{
 setVisible(false);
 dispose();
}
/**
 * Panel whose insets are fixed at construction; the constructor receives the owning dialog but
 * does not keep it.
 */
static class InsetPanel extends JPanel {
 Insets insets;

 InsetPanel(Dialog_PoolInfo owner,Insets insets) {
  this.insets=insets;
 }

 public Insets getInsets() {
  return insets;
 }
}

/**
 * Writes the header, a pool element of type std, one self-closing card element per loaded card in
 * table_data order, and the closing tags. Expiry and usage dates follow the same open-date and
 * not-yet rules as the table. On an IOException or IndexOutOfBoundsException in the loop, the
 * closing tags are still written and the stream closed before the exception goes on.
 */
void export_std_file(File file) throws IOException {
 OutputStream out=new FileOutputStream(file);
 // The strings are turned into bytes with the platform default charset.
 out.write("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n".getBytes());
 out.write("<UTM>\n".getBytes());
 out.write((" <pool id='"+pool_id+"' type='std'>\n").getBytes());
 try {
  Iterator iter=table_data.iterator();
  while(iter.hasNext()) {
   CardInfo ci=(CardInfo)iter.next();
   String res=new String("  <card ");
   res+="id='"+String.valueOf(ci.card_id)+"' ";
   res+="secret='"+String.valueOf(ci.secret)+"' ";
   res+="balance='"+String.valueOf(ci.balance)+"' ";
   res+="currency='"+String.valueOf(ci.currency)+"' ";
   res+="expire_date='";
   if(Common.isInfinityDate(ci.expire)) res+=new String(lang.syn_for("Open date")); 
   else res+=df.format(ci.expire);
   res+="' ";
   res+="usage_date='";
   if(ci.is_used.equals(new java.util.Date(0))) res+=new String(lang.syn_for("Not Yet"));
   else res+=df.format(ci.is_used);
   res+="' ";
   res+="tp_id='"+ci.tp_id+"' ";
   res+="/>\n";
   out.write(res.getBytes());
  }
 }
 catch(IOException e) {
  out.write(" </pool>\n".getBytes());
  out.write("</UTM>\n".getBytes());
  out.close();
  throw e;
 }
 catch(IndexOutOfBoundsException e) {
  out.write(" </pool>\n".getBytes());
  out.write("</UTM>\n".getBytes());
  out.close();
  throw new IOException("Unable to write data: substring failed");
 }
 out.write(" </pool>\n".getBytes());
 out.write("</UTM>\n".getBytes());
 out.close();
 return;
}

/**
 * Same layout as export_std_file, but the pool type is pin and each card's id attribute is the PIN
 * built below, with no secret attribute of its own.
 */
void export_pin_file(File file) throws IOException {
 OutputStream out=new FileOutputStream(file);
 out.write("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>\n".getBytes());
 out.write("<UTM>\n".getBytes());
 out.write((" <pool id='"+pool_id+"' type='pin'>\n").getBytes());
 try {
  Iterator iter=table_data.iterator();
  while(iter.hasNext()) {
   CardInfo ci=(CardInfo)iter.next();
   // PIN: последние 4 цифры номера карты (с ведущими нулями) + секрет
   String pin=String.valueOf(ci.card_id);
   // Short numbers are padded on the left with zeros and long ones keep their last four digits:
   // card 7 becomes "0007" and card 123456 becomes "3456"; the secret is then appended.
   if(pin.length()<4) {
    for(int i=pin.length();i<4;i++) pin="0"+pin;
   }
   else if(pin.length()>4) pin=pin.substring(pin.length()-4);
   pin+=String.valueOf(ci.secret);

   String res=new String("  <card ");
   res+="id='"+pin+"' ";
   res+="balance='"+String.valueOf(ci.balance)+"' ";
   res+="currency='"+String.valueOf(ci.currency)+"' ";
   res+="expire_date='";
   if(Common.isInfinityDate(ci.expire)) res+=new String(lang.syn_for("Open date")); 
   else res+=df.format(ci.expire);
   res+="' ";
   res+="usage_date='";
   if(ci.is_used.equals(new java.util.Date(0))) res+=new String(lang.syn_for("Not Yet"));
   else res+=df.format(ci.is_used);
   res+="' ";
   res+="tp_id='"+ci.tp_id+"' ";
   res+="/>\n";
   out.write(res.getBytes());
  }
 }
 catch(IOException e) {
  out.write(" </pool>\n".getBytes());
  out.write("</UTM>\n".getBytes());
  out.close();
  throw e;
 }
 catch(IndexOutOfBoundsException e) {
  out.write(" </pool>\n".getBytes());
  out.write("</UTM>\n".getBytes());
  out.close();
  throw new IOException("Unable to write data: substring failed");
 }
 out.write(" </pool>\n".getBytes());
 out.write("</UTM>\n".getBytes());
 out.close();
 return;
}


/**
 * Offers pool-<id>.xml as the default name; the checkbox decides the layout, and any failure is
 * only written to the log.
 */
void jButton_Export_actionPerformed(ActionEvent e) {
 try {
  File file=new File("pool-"+pool_id+".xml");
  JFileChooser dlg=new JFileChooser();
  dlg.setSelectedFile(file);
  if(dlg.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) {
   dlg.getSelectedFile().getName();
   if(jCB_Pin.isSelected()) export_pin_file(dlg.getSelectedFile());
   else export_std_file(dlg.getSelectedFile());
  }
 }
 catch(Exception ex) {
  log.log(0, ex.getMessage());
 }
}

/**
 * Reads the reply in a fixed order: the owner count and that many owner ids, then the card count,
 * the server time, and for each card ten fields in CardInfo order. On any exception it ends the
 * call, logs the error and returns the cards read so far; owners_data keeps whatever was read too.
 */
private Vector download() {
 Vector res=new Vector();
 owners_data=new Vector();
 try {
  // System users are loaded before the call, so the owner names looked up below can be found.
  SysUser.uploadSysUsers(urfa,log);
  urfa.call(16896);
  urfa.putInt(pool_id);
  urfa.send();
  int ocnt=urfa.getInt();
  // With no owners, one blank row is added so the owners table is not empty; delete_owner
  // recognises it because its first cell is not an Integer.
  if(ocnt==0) {
   Vector otmp=new Vector();
   otmp.add(new String(""));
   otmp.add(new String(""));
   owners_data.add(otmp);
  }
  while(ocnt-->0) {
   int owner_id=urfa.getInt();
   Vector otmp=new Vector();
   otmp.add(new Integer(owner_id));
   String sys_username=SysUser.getSysUserName(owner_id,urfa,log,false);
   otmp.add(sys_username);
   owners_data.add(otmp);
  }

  int tmp=urfa.getInt();
  // Kept for CustomRenderer, which compares expiry dates with this server time.
  TimeStampFromCore=urfa.getDate();
  while(tmp>0) {
   CardInfo ci=new CardInfo();
   ci.card_id=urfa.getInt();
   ci.pool_id=urfa.getInt();
   ci.secret=urfa.getString();
   ci.balance=urfa.getDouble();
   ci.currency=urfa.getInt();
   ci.expire=urfa.getDate();
   ci.days=urfa.getInt();
   ci.is_used=urfa.getDate();
   ci.tp_id=urfa.getInt();
   ci.is_blocked=urfa.getInt();
   res.add(ci);
   tmp--;
  }
  urfa.end_call();
 }
 catch(Exception e) {
  try { urfa.end_call(); }
  catch(Exception ex) {}
  e.printStackTrace(); 
  log.log(0, e.getMessage());
}
 return res;
}

/**
 * One card as read by download. getIdInfo packs the card id and its blocked flag into a
 * two-element Vector.
 */
public class CardInfo {
 public int card_id;
 public int pool_id;
 public String secret;
 public double balance;
 public int currency;
 public Date expire;
 public int days;
 public Date is_used;
 public int tp_id;
 public int is_blocked;

 public Vector getIdInfo() {
  Vector info=new Vector();
  info.add(new Integer(card_id));
  info.add(new Integer(is_blocked));
  return info;
 }

 public CardInfo() {};
};

/**
 * SysUserChoose picks a system user; an id of 0 stops here with no server call. The call sends the
 * pool id and then the owner id, and reads nothing back.
 */
private void add_owner() {
 // выбор Системного Юзера
 SysUserChoose suc=new SysUserChoose(this,lang,urfa);
 int owner_id=suc.su.getUID();
 if(owner_id==0) return;

 try {
  urfa.call(17041);
  urfa.putInt(pool_id);
  urfa.putInt(owner_id);
  urfa.send();
  urfa.end_call();
 }
 catch(Exception e) {
  e.printStackTrace(); 
  log.log(0, e.getMessage());
 }
}

private void delete_owner() {
 // The selected view row is mapped to its owners_data index before the owner id is read.
 int row=owners_sorter.modelIndex(jTable_Owners.getSelectedRow());
 // пустая строка-заглушка (нет владельцев) содержит не Integer
 Object owner_id=((Vector)owners_data.get(row)).get(0);
 if(!(owner_id instanceof Integer) || ((Integer)owner_id).intValue()==0) return;

 try {
  urfa.call(17040);
  urfa.putInt(pool_id);
  urfa.putInt(((Integer)((Vector)owners_data.get(row)).get(0)).intValue());
  urfa.send();
  urfa.end_call();
 }
 catch(Exception e) {
  e.printStackTrace(); 
  log.log(0, e.getMessage());
 }
}

/**
 * Sends the selected card's id and returns the server's int reply; it returns 0 if anything in the
 * call throws.
 */
private int blockCard() {
 int ret_code=0;
 try {
  int row=getSelectedRowTable();
  urfa.call(16900);
  urfa.putInt(((CardInfo)table_data.get(row)).card_id);
  urfa.send();
  ret_code=urfa.getInt();
  urfa.end_call();
 }
 catch(Exception e) {
  e.printStackTrace(); 
  log.log(0, e.getMessage());
 }
 return ret_code;
}

private int unblockCard() {
 int ret_code=0;
 try {
  int row=getSelectedRowTable();
  urfa.call(16901);
  urfa.putInt(((CardInfo)table_data.get(row)).card_id);
  urfa.send();
  ret_code=urfa.getInt();
  urfa.end_call();
 }
 catch(Exception e) {
  e.printStackTrace(); 
  log.log(0, e.getMessage());
 }
 return ret_code;
}

/**
 * Because DefaultTableCellRenderer hands back the same component for every cell, the foreground is
 * reset to black and the background set for both outcomes each time, so a red cell's colours do
 * not spread to later cells. The view row is mapped through the owner's sorter before table_data
 * is read.
 */
static class CustomRenderer extends DefaultTableCellRenderer {
 private final Dialog_PoolInfo owner;

 CustomRenderer(Dialog_PoolInfo owner) {
  this.owner=owner;
 }

 public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
  Component comp = super.getTableCellRendererComponent(table,value,isSelected, hasFocus, row, column);

  comp.setForeground(Color.black);
  if(column==0) {
   if(((CardInfo)owner.table_data.get(owner.sorter.modelIndex(row))).is_blocked==1) {
   comp.setBackground(Color.red);
   comp.setForeground(Color.white);
   }
   else comp.setBackground(Color.white);
  }
  else if(column==4) {
   if(((CardInfo)owner.table_data.get(owner.sorter.modelIndex(row))).expire.getTime()<=owner.TimeStampFromCore.getTime()) { // просроченные даты красятся красным, TimeStampFromCore это времы с сервера(клиент может иметь другое время)
    comp.setBackground(Color.red);
    comp.setForeground(Color.white);
   }
   else comp.setBackground(Color.white);
  }

  return comp;
 }
}

}
