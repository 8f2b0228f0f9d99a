/*
 * Starts the admin client. main applies the system look and feel and gives formatted text fields
 * the plain text-field font. It then loads the English Language and constructs UTM_Admin, which
 * shows a centered login dialog. Look-and-feel or language failures are printed and startup
 * continues.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.Common;
import com.evtaro.common.Language;
import com.evtaro.utmadmin.misc.Dialog_Login;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Class- main
 */
public class UTM_Admin {

    private static Language lang; 
    /**
     * The title joins translated strings with Common.java_version and build_num. The dialog size
     * is clamped to the screen before centering, so the position is never negative. A
     * 1200-pixel-tall dialog on a 1080 screen is clamped to 1080, which gives y = 0.
     */
    public UTM_Admin(Language lang) {
        Dialog_Login login = new Dialog_Login(null, lang.syn_for("UTM5 Admin Interface") + ". "+lang.syn_for("Version:")+" "+Common.java_version+"-"+Common.build_num, lang);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = login.getSize();

        if (frameSize.height > screenSize.height)
        {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width)
        {
            frameSize.width = screenSize.width;
        }
        login.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        login.setVisible(true);
    }
    public static void main(String[] args) {
        try
        {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                // Copies the TextField font so formatted text fields match plain ones.
                Font textFieldFont = UIManager.getFont("TextField.font");
                UIManager.put("FormattedTextField.font", textFieldFont);
        
        }catch(Exception ex)
        {
                ex.printStackTrace();
        }
        try {
           UTM_Admin.lang=new Language("en");
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        new UTM_Admin(UTM_Admin.lang); 
    }
}
