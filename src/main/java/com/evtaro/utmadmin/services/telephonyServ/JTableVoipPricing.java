/*
 * An empty JTable subclass that adds nothing to JTable's behaviour.
 */
package com.evtaro.utmadmin.services.telephonyServ;

import javax.swing.JTable;

class JTableVoipPricing extends JTable {

}
