/*
 * Shows a user instruction document as read-only HTML, generated through UTMDocument for the tab's
 * uid, with Refresh and Print buttons. The document is generated in the constructor and again on
 * each refresh, when the editor pane is discarded and rebuilt. Print sends the current pane to
 * PrintFromEditorPane in portrait.
 */
package com.evtaro.utmadmin.users;

import com.evtaro.common.JFrameX;
import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.acts.UTMDocument;
import com.evtaro.utmadmin.misc.PrintFromEditorPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.text.DateFormat;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Class for creating tab with the user instruction document
 */
public class Tab_UserInstruct extends JPanel {

    private Language lang;
    private URFAClient urfa;
    private Logger log;
    private JPanel jPanel;
    private JPanel jPanel_up;
    private JPanel jPanel_down;
    private JScrollPane jScrollPane;
    private JEditorPane editorPane;
    private String Data;
    private JButton jRefreshButton;
    private JButton jPrintButton;

    private JFrameX parent_frame;

    private int uid;


    private static final DateFormat dformat = DateFormat.
                                              getDateTimeInstance();

    /** Creates new Tab_UserInstruct */
    public Tab_UserInstruct(JFrameX parent,
                          Language lang, URFAClient urfa,
                          int uid){
        this.lang = lang;
        this.urfa = urfa;
        this.uid = uid;
        parent_frame = parent;
        log = new Logger(this);
        try
        {
            init();
        }
        catch (Exception ex)
        {
            log.log(0, "Error get tech params for user: " +
                                   ex.getMessage());
        }
    }

    private void init() throws Exception
    {
        this.setLayout(new BorderLayout(5, 5));

        jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout(0, 0));
        add(jPanel, BorderLayout.CENTER);
        jPanel_up = new JPanel();
        jPanel.add(jPanel_up, BorderLayout.NORTH);
        jPanel_down = new JPanel();
        jPanel_down.setLayout(new BorderLayout(0, 0));

        jPanel.add(jPanel_down, BorderLayout.CENTER);
        jScrollPane = new JScrollPane();
        jPanel_down.add(jScrollPane, BorderLayout.CENTER);
        jRefreshButton = new JButton(lang.syn_for("Refresh"));
        jPrintButton    = new JButton(lang.syn_for("Print"));
        jPanel_up.add(jRefreshButton);
        jPanel_up.add(jPrintButton);

        // create() runs before the listeners are attached. If generation throws, the constructor
        // logs the error and the buttons are left without handlers.
        create();

        jRefreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Refresh_actionPerformed(e);
            }
        });

        jPrintButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Button_Print_actionPerformed(e);
            }
        });

    }

    private void create()
    {
        // The uid serves as both the user id and the base id, and doc type 2 and template 0 are
        // passed as given. generate must run before getDocText is read.
        UTMDocument ud = new UTMDocument();
        ud.setUrfa(urfa);
        ud.setUid(uid);
        ud.setBaseId(uid);
        ud.setDocTypeId(2);
        ud.setDocTemplateId(0);
        ud.generate();

        // A new pane is made on every call, so editorPane always holds the document generated
        // last, and that is the one Print uses.
        editorPane = new JEditorPane("text/html", ud.getDocText());
        editorPane.setEditable(false);
        jScrollPane.getViewport().add(editorPane);
    }

    private void __refresh()
    {
        // The old pane is removed before create adds its replacement to the viewport.
        jScrollPane.getViewport().remove(editorPane);
        create();
    }

    public void IFC__refresh()
    {
        // Unlike the tech params tab, this refresh has no visibility check and regenerates the
        // document every time.
        __refresh();
    }


    private void Button_Refresh_actionPerformed(ActionEvent e)
    {
        __refresh();
    }

    private void Button_Print_actionPerformed(ActionEvent e)
    {
        // Portrait is the only page setting changed; everything else keeps the PageFormat
        // defaults.
        PageFormat pf = new PageFormat();
        pf.setOrientation (PageFormat.PORTRAIT);
        new PrintFromEditorPane(editorPane,pf);
    }





}
