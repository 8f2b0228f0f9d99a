/*
 * Shows a borderless 400x300 window holding a splash image picked by language code. The
 * constructor stores the code before calling init, which resolves the image against a lazily
 * loaded class, falls back to the EN image, and adds the picture as a label on the content pane.
 * Any failure is printed and leaves the window empty.
 */
package com.evtaro.utmadmin.misc;

import com.evtaro.utmadmin.Logger;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class Dialog_Splash extends JWindow
{

 private com.evtaro.utmadmin.Logger log;
 private String lng;
 private JPanel jPanel;
 private JLabel jl = new JLabel();
 private Frame frame;

 public Dialog_Splash(Frame frame, String lng)
 {
     this.lng = lng;
     this.setSize(400, 300);
     this.frame=frame;
     try
     {
         this.init();
     }
     catch (Exception ex)
     {
         ex.printStackTrace();

     }
 }

 public void init()
 {
     try
     {
         log = new Logger(this);
         Image img;
         jPanel = (JPanel) this.getRootPane().getContentPane();
         // The resource is resolved through the class cached in utmAdminClass, so for lng "RU" the
         // path is "/com/splash-RU.png".
         java.net.URL surl = (utmAdminClass == null ? utmAdminClass = classForName("com.evtaro.utmadmin.UTM_Admin") : utmAdminClass).getResource("/com/splash-" + lng + ".png");
         // If the localized image is missing, the EN image is tried; if that is also missing, init
         // returns without adding anything.
         if(surl==null){System.out.println("Cant load splash image "+"/com/splash-" + lng + ".png"); surl = (utmAdminClass == null ? utmAdminClass = classForName("com.evtaro.utmadmin.UTM_Admin") : utmAdminClass).getResource("/com/splash-EN.png"); if(surl==null) {System.out.println("Cant load splash image "+"/com/splash-EN.png");return;}}
         img = Toolkit.getDefaultToolkit().getImage(surl);

         if (img == null)
         {
             System.out.println("ERROR DISPLAY SPLASH IMAGE");
         }
         else
         {
             ImageIcon icon = new ImageIcon(img);
             JLabel label3 = new JLabel(icon);
             jPanel.add(label3);
         }
     }
     catch (Exception ex)
     {
         ex.printStackTrace();

     }
 }

 /**
  * Filled by the first classForName call and reused after that.
  */
 private static Class utmAdminClass;

 /**
  * Turns the checked ClassNotFoundException into an unchecked error, so it can be used inside the
  * conditional expressions above.
  */
 static Class classForName(String className) {
 try {
 return Class.forName(className);
 } catch (ClassNotFoundException e) {
 throw new NoClassDefFoundError(e.getMessage());
 }
 }

}
