/*
 * Lists the three discount methods as translated labels and converts between a label and the
 * numeric id 1, 2 or 3, in the order the items are added. Both constructors share ctor to fill the
 * list. The constructor taking an id then selects the label that DiscountMethod.getName returns
 * for it.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import javax.swing.JComboBox;

public class DMComboBox extends JComboBox
        {
        private  Language lang;
        private  URFAClient urfa;
        private Logger log;


        private void ctor(URFAClient _urfa,Language _lang,Logger _log)
        {
        urfa=_urfa; lang=_lang;  log=_log;

        addItem(lang.syn_for("at the beginning of the period"));
        addItem(lang.syn_for("at the end of the period"));
        addItem(lang.syn_for("flow method"));
        }

        public DMComboBox(URFAClient _urfa, Language _lang, Logger _log)
        {ctor(_urfa,_lang,_log);}

        public DMComboBox(int _dm, URFAClient _urfa, Language _lang, Logger _log)
        {
          ctor(_urfa,_lang,_log);
          super.setSelectedItem(DiscountMethod.getName(_dm,lang));
        }

        public int getSelectedID()
        {
          String dmn = (String) getSelectedItem();
          // The text is compared against the translated labels, so a selection matching none of
          // them, such as an item added by other code, gives 0.
          if (dmn.compareTo(lang.syn_for("at the beginning of the period")) == 0)
            return 1;
          else
            if (dmn.compareTo(lang.syn_for("at the end of the period")) == 0)
              return 2;
            else
              if (dmn.compareTo(lang.syn_for("flow method")) == 0)
                return 3;
          /* unknown method */
          return 0;
        }

        public String getSelectedDM()
        {
          return (String)getSelectedItem();
        }

        public void setSelectedItem(int dm)
        {
          super.setSelectedItem(DiscountMethod.getName(dm,lang));
        }

}
