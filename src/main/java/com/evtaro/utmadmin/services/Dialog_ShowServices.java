/*
 * Shows a modal table of services and, when OK is pressed, acts on the selected row according to
 * the mode and service type given at construction. The constructor stores the caller's context and
 * calls init, which builds the table panel and the OK/Cancel bar. The OK handler reads the
 * selection, may open a second dialog chosen by mode and service type, and records that dialog's
 * outcome in res before closing. Callers read ok() and getService() once setVisible(true) returns.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.telephonyServ.DlgVoIPProperties;
import com.evtaro.utmadmin.slinks.Dialog_DialupServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_HotspotServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_IPTrafficServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_OnceServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_PeriodicServiceLink;
import com.evtaro.utmadmin.slinks.Dialog_TelephonyServiceLink;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal picker over the service table. What OK does depends on mode: 300 opens the type's edit
 * dialog, 400 only returns the selection, 500 opens the commission dialog for aid, and any other
 * value opens the dialog that links the service to uid and aid.
 */
public class Dialog_ShowServices extends JDialog
{
   /** Интернационализация */
   private Language lang;
   /** Клиент URFA */
   private URFAClient urfa;
   /** Лог */
   private Logger log;

   /** Таблица сервисов */
   private TabPanel_Services services;

   /** Нижняя панель с кнопками */
   private JPanel jPanel_down;
   /**
    * Both buttons get their listeners in init; each handler ends by hiding and disposing this
    * dialog.
    */
   private JButton jOkBtn;
   private JButton jCancelBtn;

   /** Родительское окно */
   public JFrameX parent_frame;
   private Component component;



   /** результат выполнения*/
   private int res;
   /**
    * res starts at 0 and is set to 1 only when the OK path finishes with a confirmed result, so
    * closing the window from its frame or pressing Cancel leaves ok() false.
    */
   public boolean ok()
   { return res != 0; }
   /**
    * Lets other code set the result directly; the next OK or Cancel press overwrites it.
    */
   public void setRes(int r)
   { res = r; }


   /** Выбранный пользователем сервис */
   private Service serv;
   /**
    * Null until OK is pressed with a row selected; in mode 300 it holds whatever the edit dialog
    * returned, not the row that was picked.
    */
   public Service getService()
   { return serv; }


   /** mode: просто выбор услуги, а если она надо, то её параметры */
   private int mode;
   /**
    * uid and aid go to the table panel and to the link dialogs, and aid also goes to the
    * commission dialog.
    */
   private int uid, aid, tpid;

   /** Конструктор */
   public Dialog_ShowServices
   (
               JFrameX parent,
           String title,
          Language lang,
           URFAClient  urfa,
           int          mode,
           int          uid,
           int          aid,
           int          tpid
   )
   {
      // The dialog is modal, so the caller's setVisible(true) blocks until one of the button
      // handlers disposes it.
      super(parent, title, true);
      setSize(700,500);
      parent_frame = parent;
      this.lang  = lang;
      this.urfa  = urfa;
      this.mode  = mode;
      this.uid   = uid;
      this.aid   = aid;
      this.tpid  = tpid;
      log = new Logger(this);

      // If init throws, the trace is printed and construction still completes, possibly without
      // the table or buttons.
      try
      {
         init();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   private void init() throws Exception
   {
      // The panel gets this dialog and the mode shifted by 10, so for example mode 400 reaches it
      // as 410; refresh_table fills the rows before the dialog is shown.
      services = new TabPanel_Services(parent_frame, lang, urfa, 10+mode, this, uid, aid);
        services.refresh_table();

      /** добавили таблицу сервисов */
      this.getContentPane().setLayout(new BorderLayout(0,0));
      // With BorderLayout, the table in CENTER takes all space left over by the button bar in
      // SOUTH.
      this.getContentPane().add(services, BorderLayout.CENTER);
      /** добавили нижнюю панель и кнопки */
      jPanel_down = new JPanel();
      this.getContentPane().add(jPanel_down,BorderLayout.SOUTH);

      // Button captions are looked up through the language object rather than fixed text.
      jOkBtn     = new JButton(lang.syn_for("OK"));
      jCancelBtn = new JButton(lang.syn_for("Cancel"));
      jPanel_down.add(jOkBtn);
      jPanel_down.add(jCancelBtn);

      jOkBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         { jOkBtn_actionPerformed(); }
      });
      jCancelBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         { jCancelBtn_actionPerformed(); }
      });
   }



   private void jOkBtn_actionPerformed()
   {
      // With no row selected, OK does nothing and the dialog stays open.
      int row_id  = services.getSelectedRow();
      if(row_id < 0)
         return;
      serv = services.getSelectedService();

      // The branch comments below map the type codes: 1 once, 2 periodic, 3 IP traffic, 4 hotspot,
      // 5 dial-up, 6 telephony.
      int st = serv.getServiceType();
      boolean ok = false;

      /** если на этом диалоге выбирали услугу */
      if(mode == 300)
      {
         /** открываем диалог редактирования для соответствующего типа услуги */
         if(st == 1) // разовая
         {
            // Each edit dialog gets the code 301 together with the service's id, name and comment;
            // the same open, center, show and read-back steps repeat in every branch.
            Dialog_OnceService dlg =
                new Dialog_OnceService
                    (parent_frame, lang.syn_for("Edit..."), lang, urfa, 301, serv.getSID(), serv.getName(), serv.getComment(), false);
            // Centering example: on a 1920x1080 screen a 600x400 dialog is placed at
            // ((1920-600)/2, (1080-400)/2) = (660, 340).
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
            // serv is replaced by the service the edit dialog holds, so getService() reflects the
            // edited object.
            serv = dlg.getService();
            ok   = dlg.ok();
         }
         else if(st == 2) // периодическая
         {
            Dialog_PeriodicService dlg =
                new Dialog_PeriodicService
                                       (parent_frame, lang.syn_for("Edit..."), lang, urfa, 301, serv.getSID(), serv.getName(), serv.getComment(), false);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
            serv = dlg.getService();
            ok   = dlg.ok();

         }
         else if(st == 3) // IP-трафик
         {
            Dialog_IPtrafficService dlg =
                new Dialog_IPtrafficService
                    (parent_frame, lang.syn_for("Edit..."), lang, urfa, 301, serv.getSID(), serv.getName(), serv.getComment(), false);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
            serv = dlg.getService();
            ok   = dlg.ok();

         }
         else if(st == 4) // hotspot
         {
            Dialog_HotspotService dlg =
                new Dialog_HotspotService
                    (parent_frame, lang.syn_for("Edit..."), lang, urfa, 301, serv.getSID(), serv.getName(), serv.getComment(), false);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
            serv = dlg.getService();
            ok   = dlg.ok();

         }
         else if(st == 5) // dial-up
         {
            Dialog_DialupService dlg =
                new Dialog_DialupService
                    (parent_frame, lang.syn_for("Edit..."), lang, urfa, 301, serv.getSID(), serv.getName(), serv.getComment(), false);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
            serv = dlg.getService();
            ok   = dlg.ok();

         }
         else if(st == 6) // телефония
         {
            // Unlike the other edit dialogs, this constructor takes urfa before lang and receives
            // no title.
            DlgVoIPProperties dlg =
                new DlgVoIPProperties(parent_frame, urfa,  lang, 301, serv.getSID(), serv.getName(), serv.getComment(), false);
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlg_size = dlg.getSize();
            dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
              (screen_size.height - dlg_size.height) / 2);
            dlg.setVisible(true);
            serv = dlg.getService();
            ok = dlg.ok();
         }
      }
      else /** только выбор услуги, без дополнительных диалогов */
         if(mode == 400)
         {
            // The selection alone is the result, so OK succeeds as soon as a row is selected.
            ok = true;
         }
         else if(mode == 500) // the reseller's commission for the chosen service on account aid
         {
            // This dialog is not centered, and success is read from its public res field being 1.
            com.evtaro.utmadmin.users.Dialog_AddComission dlg = new com.evtaro.utmadmin.users.Dialog_AddComission(parent_frame, lang, urfa, aid, serv.getSID());
            dlg.setVisible(true);
            ok   = dlg.res == 1;
         }
         else /** а здесь уже нужно сцепить услугу с этим пользователем и аккаунтом */
         {
            // Every link dialog gets 0, 0 followed by uid, aid and the chosen sid.
            int sid   = serv.getSID();
            // The types are checked in the order 1, 2, 3, 6, 4, 5; a type matching no branch opens
            // nothing and leaves ok false.
            if(st == 1)
            {
               Dialog_OnceServiceLink dlg =
                   new Dialog_OnceServiceLink
                                    (parent_frame, lang.syn_for("Once service link"), lang, urfa, 0, 0, uid, aid, sid);
               Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dlg_size = dlg.getSize();
               dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                 (screen_size.height - dlg_size.height) / 2);
               dlg.setVisible(true);
               ok   = dlg.ok();
            }
            else if(st == 2)
            {
               Dialog_PeriodicServiceLink dlg =
                   new Dialog_PeriodicServiceLink
                                      (parent_frame, lang.syn_for("Periodic service link"), lang, urfa, 0, 0, uid, aid, sid);
               Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dlg_size = dlg.getSize();
               dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                 (screen_size.height - dlg_size.height) / 2);
               dlg.setVisible(true);
               ok   = dlg.ok();

            }
            else if(st == 3)
            {
               Dialog_IPTrafficServiceLink dlg =
                   new Dialog_IPTrafficServiceLink
                                         (parent_frame, lang.syn_for("IP-traffic service link"), lang, urfa, 0, 0, uid, aid, sid);
               Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dlg_size = dlg.getSize();
               dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                 (screen_size.height - dlg_size.height) / 2);
               dlg.setVisible(true);
               ok   = dlg.ok();

            }
            else if(st == 6)
            {
               Dialog_TelephonyServiceLink dlg =
                   new Dialog_TelephonyServiceLink
                      (parent_frame, lang.syn_for("Telephony service link"), lang, urfa, 0, 0, uid, aid, sid);
               Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dlg_size = dlg.getSize();
               dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                 (screen_size.height - dlg_size.height) / 2);
               dlg.setVisible(true);
               ok   = dlg.ok();

            }
            else if(st == 4)
            {
               Dialog_HotspotServiceLink dlg =
                   new Dialog_HotspotServiceLink
                      (parent_frame, lang.syn_for("Hotspot service link"), lang, urfa, 0, 0, uid, aid, sid);
               Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dlg_size = dlg.getSize();
               dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                 (screen_size.height - dlg_size.height) / 2);
               dlg.setVisible(true);
               ok   = dlg.ok();

            }
            else if(st == 5)
            {
               Dialog_DialupServiceLink dlg =
                   new Dialog_DialupServiceLink
                    (parent_frame, lang.syn_for("Dialup service link"), lang, urfa, 0, 0, uid, aid, sid);
               Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
               Dimension dlg_size = dlg.getSize();
               dlg.setLocation( (screen_size.width - dlg_size.width) / 2,
                 (screen_size.height - dlg_size.height) / 2);
               dlg.setVisible(true);
               ok = dlg.ok();

            }
         }

      // res is set before dispose, so ok() still gives the outcome after the window is released.
      res = ok?1:0;
      setVisible(false);
      dispose();
   }

   /** Обработка нажатия на кнопку Отмена */
   private void jCancelBtn_actionPerformed()
   {
      /** Отмена, обозначим это как "0" */
      res = 0;
      // Closes the dialog exactly as OK does, but with no selection check and no second dialog.
      setVisible(false);
      dispose();
   }



}
