/*
 * A combo box listing the translated service type names in id order. getSelectedID turns the shown
 * text back into an id through ServiceType.parse, so both sides use the same Language.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;

import javax.swing.JComboBox;

public class STComboBox extends JComboBox
        {
        private  Language lang;

        public STComboBox(Language _lang)
        {
          lang=_lang;
          // Items follow the type ids 1..6.
          for (int st = ServiceType.st_once; st <= ServiceType.st_telephony; st++)
            addItem(ServiceType.getName(st,lang));
        }

        /**
         * 0 means the text matched no type.
         */
        public int getSelectedID()
        {
          return ServiceType.parse((String)getSelectedItem(),lang);
        }
}
