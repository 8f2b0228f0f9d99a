/*
 * Modal dialog that lists the services available to one user's tariff plan link and lets the
 * operator include, exclude or configure each service's link. upload_data asks the server for the
 * rows and stores them in table_data, each row holding SID, name, type code, comment, slink ID and
 * a linked flag. LinkServicesTableModel reads table_data and column_names through this dialog on
 * every call. The include and configure buttons open a type-specific link dialog through
 * openServiceLinkDialog, exclude sends a delete request, and include and exclude then reload the
 * rows. The constructor needs tplink and uid above zero; otherwise init and pack are skipped and
 * the dialog stays empty.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.JTableX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * <b>LinkService to TP</b>  dialog with table of Services.
 */
public class Dialog_LinkTarifServices extends JDialog {
/**
 * URFA principal instance.
 */
        URFAClient urfa;
/**
 * Language dependence object.
 */
        Language lang;
/**
 * Parent frame.
 */
        JFrameX parent;
/**
 * Logger.
 */
        Logger log=new Logger(this);
/**
 * Agent ID.
 */
        int aid;
/**
 * User ID.
 */
        int uid;
/**
 * Tarif plan ID.
 */
        int tpid;
/**
 * TP link ID.
 */
        int tplink;
/**
 * Current flag.
 */
        int current;
/**
 * Show mode.
 */
        int show_mode;
/**
 * Link button: bound TP and current service.
 */
        JButton link_btn;
/**
 * Unlink button: unbound TP and current service.
 */
        JButton unlink_btn;
/**
 * Config button: call to modify slink for current service.
 */
        JButton config_btn;
/**
 * Scroll pane. Catches Table in it.
 */
        JScrollPane scroll_pane;
/**
 * Table with services.
 */
        JTable table;
        /**
         * Created in init only after table_data and column_names exist, because the model reads
         * both through this dialog rather than holding its own copies.
         */
        TableModel dataModel;
/**
 * Table data.
 */
        Vector table_data;
/**
 * Table column names.
 */
        Vector column_names;
/**
 * Close button.
 */
        JButton close_btn;

    /**
     * Shared by every instance; stays null until LinkServicesTableModel.getColumnClass first asks
     * about column 5, then holds the Boolean class for later calls.
     */
    static Class cachedBooleanClass;

/**
 * Default constructor.
 * @param p JFrameX instance
 * @param l Language object
 * @param urfa URFA client
 * @param u User ID
 * @param a Agent ID
 * @param t TP ID
 * @param tl TP link ID
 * @param c Current flag
 * @param m Show mode
 */
        public Dialog_LinkTarifServices(JFrameX p,Language l,URFAClient urfa,int u,int a,int t,int tl,int c,int m) {
        super(p, l.syn_for("List of services in TP"), true);
        parent=p;
        this.urfa=urfa;
        this.lang=l;
        uid=u;
        aid=a;
        tpid=t;
        tplink=tl;
        current=c;
        show_mode=m;
        try {
                // tplink is checked before uid, and zero fails as well as negatives; either throw
                // jumps straight to the catch, so no components are built.
                if (tplink<=0)
                    throw new Exception("TP link is not valid ("+tplink+")");

                if (uid<=0)
                    throw new Exception("UID is not valid ("+uid+")");

                // init must run before pack so pack can size the dialog from the components init
                // adds.
                init();
                pack();
        }
        catch(Exception ex) {
                // The exception stops here, so the caller still receives a dialog object whether
                // or not the checks passed.
                log.log(0,"[com.evtaro.utmadmin.Dialog_LinkTarifServices] break: "+ex.getMessage());
                ex.printStackTrace();
        }
}

/**
 * Initialize dialog
 */
        private void init() {
        // set layout
        getContentPane().setLayout(new BorderLayout(5,5));
        // upper panel (maintenance)
        JPanel panel_up=new JPanel();
        panel_up.setBorder(BorderFactory.createEtchedBorder());

        getContentPane().add(panel_up,BorderLayout.NORTH);
        link_btn=new JButton(lang.syn_for("Include service"));
        link_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                link_service();
            }
        });
        panel_up.add(link_btn);
        unlink_btn=new JButton(lang.syn_for("Exclude service"));
        unlink_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                unlink_service();
            }
        });
        panel_up.add(unlink_btn);
        config_btn=new JButton(lang.syn_for("Configure link"));
        config_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                config_service();
            }
        });
        panel_up.add(config_btn);
        // center panel (with table)
        JPanel panel=new JPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
        scroll_pane=new JScrollPane();
        panel.add(scroll_pane);
        // upload data from server
        upload_data();
        // create table
        column_names=new Vector();
        // Column order must match the order upload_data adds values to each row: 0 SID, 1 name, 2
        // type, 3 comment, 4 slink ID, 5 linked flag; the handlers and the model use these
        // indexes.
        column_names.add(lang.syn_for("SID"));
        column_names.add(lang.syn_for("Service name"));
        column_names.add(lang.syn_for("Service type"));
        column_names.add(lang.syn_for("Comment"));
        column_names.add(lang.syn_for("Slink ID"));
        column_names.add(lang.syn_for("Is linked"));

        // upload_data has already run above, so the model sees loaded rows from its first read.
        dataModel = new LinkServicesTableModel(this);
        table = new JTableX(dataModel);

        // Single selection lets each handler treat getSelectedRow as the one row to act on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scroll_pane.getViewport().add(table);
        // [close] buttons
        JPanel panel_down=new JPanel();
        getContentPane().add(panel_down,BorderLayout.SOUTH);
        close_btn=new JButton(lang.syn_for("OK"));
        close_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close_action();
            }
        });
        panel_down.add(close_btn);
}

/**
 * upload_data: reads data from server
 */
        void upload_data() {
        // A fresh vector replaces the old one on every reload; the model picks it up because it
        // reads owner.table_data each time. If the call fails partway, the rows read so far
        // remain.
        table_data=new Vector();
        try {
               // The request sends uid, aid, tpid, tplink and current in that order. The reply is
               // a count n, then per row an int SID, string name, int type, string comment, int
               // slink ID and int linked flag.
               urfa.call(FuncID.get_tps_for_user);
               urfa.putInt(uid);
               urfa.putInt(aid);
               urfa.putInt(tpid);
               urfa.putInt(tplink);
               urfa.putInt(current);
               urfa.send();
               int n=urfa.getInt();
               int i;
               for (i=0;i<n;i++) {
                       Vector row=new Vector();
                       row.add(new Integer(urfa.getInt()));
                       row.add(urfa.getString());
                       row.add(new Integer(urfa.getInt()));
                       row.add(urfa.getString());
                       row.add(new Integer(urfa.getInt()));
                       // Only a flag of exactly 1 counts as linked; 0, 2 or any other value gives
                       // false.
                       row.add(new Boolean(urfa.getInt()==1));
                       table_data.add(row);
               }
               // Runs only after every row is read; an exception inside the loop skips it.
               urfa.end_call();
        } catch (Exception ex) {
               log.log(0,"Error upload data: "+ex.getMessage());
               ex.printStackTrace();
        }
}

/**
 * Link service: Create S-Link
 */
        void link_service() {
        // A selection index of -1 means nothing is selected, so the method returns. Otherwise the
        // index goes directly into table_data, so view row order is taken to match model order.
        int row_id=table.getSelectedRow();
        if (row_id<0) return;
        Vector row=(Vector)table_data.get(row_id);
        int sid=((Integer)row.get(0)).intValue();
        int service_type=((Integer)row.get(2)).intValue();
        boolean is_linked=((Boolean)row.get(5)).booleanValue();
        JFrameX parent_frame;
        parent_frame=parent;

        // if service is linked - just return.
        if (is_linked) return;

        // else service is not linked -> open specified dialog
        Vector data=new Vector();
        // A new link is requested with slink ID 0 and mode 0, unlike config_service, which passes
        // the existing ID and mode 1000.
        openServiceLinkDialog(sid,service_type,0,0,data,parent_frame);

        // Reloads so the linked flag and slink ID of the chosen row come from the server after the
        // link dialog returns.
        upload_data();
        repaint();

}

    /**
     * Open service link dialog matching the service type
     */
    void openServiceLinkDialog(int sid,int service_type,int slink_id,int mode, Vector data, JFrameX parent_frame) {
        // Type codes choose the dialog: 1 once, 2 periodic, 3 IP traffic, 4 hotspot, 5 dialup, 6
        // telephony. Any other code opens nothing. Each dialog gets the mode, slink ID, uid, aid,
        // SID and tplink.
        if (service_type==1) {
            Dialog_OnceServiceLink dlg=new Dialog_OnceServiceLink(parent_frame,lang.syn_for("Once service link"), lang, urfa, mode, slink_id, uid, aid, sid,tplink);
            Dimension dlg_size = dlg.getSize();
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the dialog on the screen; for example, a 1920-pixel-wide screen and a
            // 400-pixel-wide dialog give x = (1920 - 400) / 2 = 760.
            dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
        } else if (service_type==2) {
            Dialog_PeriodicServiceLink dlg=new Dialog_PeriodicServiceLink(parent_frame,lang.syn_for("Periodic service link"), lang, urfa, mode, slink_id, uid, aid, sid,tplink);
            Dimension dlg_size = dlg.getSize();
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
        } else if (service_type==3) {
            Dialog_IPTrafficServiceLink dlg=new Dialog_IPTrafficServiceLink(parent_frame,lang.syn_for("IP-traffic service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
            Dimension dlg_size = dlg.getSize();
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
        } else if (service_type==6) {
            Dialog_TelephonyServiceLink dlg=new Dialog_TelephonyServiceLink(parent_frame,lang.syn_for("Telephony service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
            Dimension dlg_size = dlg.getSize();
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
        } else if (service_type==4) {
            Dialog_HotspotServiceLink dlg=new Dialog_HotspotServiceLink(parent_frame,lang.syn_for("Hotspot service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
            Dimension dlg_size = dlg.getSize();
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
        } else if (service_type==5) {
            Dialog_DialupServiceLink dlg=new Dialog_DialupServiceLink(parent_frame,lang.syn_for("Dialup service link"), lang, urfa, mode, slink_id, uid, aid, sid, tplink);
            Dimension dlg_size = dlg.getSize();
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            dlg.setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
        }
    }

/**
 * Unlink service: Delete S-Link
 */
        void unlink_service() {
        int row_id=table.getSelectedRow();
        if (row_id<0) return;
        Vector row=(Vector)table_data.get(row_id);
        boolean is_linked=((Boolean)row.get(5)).booleanValue();
        // The slink ID in column 4 is the only value the delete request needs.
        int slink=((Integer)row.get(4)).intValue();
        // if service is not linked - just return.
        if (!is_linked) return;
        try {
               // else service is linked -> request
               urfa.call(FuncID.delete_slink);
               // The server identifies the link to remove by its slink ID alone.
               urfa.putInt(slink);
               urfa.send();
               // no data in response
               urfa.end_call();
        } catch (Exception ex) {
               log.log(0,"Error unlink service: "+ex.getMessage());
               ex.printStackTrace();
        }
        // Reloads even when the delete call threw, so the table shows what the server now reports.
        upload_data();
        // Overwrites the linked flag of the same row index in the reloaded data with false. This
        // assumes the reload kept the same row order.
        table.setValueAt(new Boolean(false),row_id,5);
        repaint();
}

/**
 * Config current service for current TP: call slink modify dialog.
 */
        void config_service() {
        int row_id=table.getSelectedRow();
        if (row_id<0) return;
        Vector row=(Vector)table_data.get(row_id);
        int sid=((Integer)row.get(0)).intValue();
        int service_type=((Integer)row.get(2)).intValue();
        int slink_id=((Integer)row.get(4)).intValue();
        boolean is_linked=((Boolean)row.get(5)).booleanValue();
        JFrameX parent_frame;
        parent_frame=parent;

        // if service is not linked - just return.
        if (!is_linked) return;
        // else service is linked - call config dialog for data
        Vector data=new Vector();
        data.add(new Integer(slink_id));
        // Mode 1000 with the existing slink ID opens the dialog for an existing link. No reload
        // follows, because the linked state does not change here.
        openServiceLinkDialog(sid,service_type,slink_id,1000,data,parent_frame);
}

/**
 * Close dialog's action.
 */
        void close_action() {
        setVisible(false);
        // Hiding comes first, then dispose releases the dialog's window resources.
        dispose();
}

        /**
         * Converts the checked ClassNotFoundException into NoClassDefFoundError, so getColumnClass
         * can call it without declaring or catching a checked exception.
         */
        static Class loadClass(String className) {
              try {
                return Class.forName(className);
              } catch(ClassNotFoundException e) {
                  throw new NoClassDefFoundError(e.getMessage());
              }
        }
}
