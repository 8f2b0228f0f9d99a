/*
 * Shows a modeless window with a progress bar and a text log while a bank list is refreshed. There
 * is no cancel control. The caller passes each row to getPBI(index, row), which advances the bar
 * and prepends that row's fields to the log. getPBI_ew() then fills the bar.
 */
package com.evtaro.utmadmin;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Диалог вывода сообщений о ходе обновления списка банков
 */
public class Dialog_BankList_Refresh extends JDialog {

    JDialog frame;
    JPanel jPanel;

    private Language lang;
    URFAClient urfa;        //взаимодействие с объектом Биллинг-сервер

    private DocumentBuilder builder;
    private Document doc; // документ

    private String bin = "";
    private String name = "";
    private String city = "";
    private String kors = "";
    private String _id_ = "";


    private Vector table_data;
    private Vector columnNames;

    Container contentPane = this.getContentPane(); // создаем панель содержимого

    JPanel jPanel_Buttons;

    private JProgressBar progressBar;      // прогресс бар
    private JTextArea taskOutput;      // вывод текста строки

    private int rowCount = 0;


    /**
     * Builds no components; progressBar and taskOutput stay null, so getPBI and getPBI_ew only
     * work on instances from the other constructor.
     */
    public Dialog_BankList_Refresh() {}

    /**
     * No super(...) call, so JDialog's no-argument constructor runs. The dialog is modeless and
     * untitled, and its owner is Swing's shared hidden frame, which is what getOwner() returns
     * below.
     */
    public Dialog_BankList_Refresh(JFrameX parent_frame, Language lang, int rowCount) {
        this.urfa = urfa;
        this.lang = lang;
        this.rowCount = rowCount;

        // Range 0..rowCount; getPBI sets the bar to the index it receives, and getPBI_ew moves it
        // to rowCount.
        progressBar = new JProgressBar(0, rowCount);


        progressBar.setValue(0);
        progressBar.setStringPainted(true);

        taskOutput = new JTextArea(6, 20);
        taskOutput.setMargin(new Insets(5, 5, 5, 5));
        taskOutput.setEditable(false);
        taskOutput.setCursor(null);

        // панель с прогрессом
        jPanel_Buttons = new JPanel();

        jPanel_Buttons.add(progressBar, BorderLayout.NORTH);


        // Here the bar sits in the centre and the log at the bottom of the content pane.
        contentPane.add(jPanel_Buttons, BorderLayout.CENTER);

        contentPane.add(new JScrollPane(taskOutput), BorderLayout.SOUTH);
        setSize(200, 200);  // размеры


        // Paints synchronously so the window shows before the caller's loop takes over the thread.
        getOwner().update(getOwner().getGraphics());
        update(getGraphics());

        Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlg_size = getSize();
        // Centres the 200x200 dialog on screen, e.g. (860, 440) on a 1920x1080 display.
        setLocation((screen_size.width - dlg_size.width) / 2, (screen_size.height - dlg_size.height) / 2);
        show();
    }


    /**
     * Unlike the import dialog, res is one row, not the whole list; elements 0 to 4 must be
     * Strings.
     */
    public void getPBI(int index, Vector res) {


        update(this.getGraphics());

        int id = -1;


        _id_ = (String) res.get(0);

        bin = (String) res.get(1);

        name = (String) res.get(2);

        city = (String) res.get(3);

        kors = (String) res.get(4);

        progressBar.setValue(index);

        // Inserts at offset 0 in reverse order, so the block reads ID, BIN, NAME, CITY, SCHET,
        // separator, newest block on top.
        taskOutput.replaceRange("======================\n", 0, 0);
        taskOutput.replaceRange("  SCHET:" + kors + "\n", 0, 0);
        taskOutput.replaceRange("  CITY:" + city + "\n", 0, 0);
        taskOutput.replaceRange("  NAME:" + name + "\n", 0, 0);
        taskOutput.replaceRange("  BIN:" + bin + "\n", 0, 0);
        taskOutput.replaceRange("BANK ID IN DB:" + _id_ + "\n", 0, 0);


        update(getGraphics());

    }

    public void getPBI_ew() {
        progressBar.setValue(this.rowCount);
    }


}
