package com.evtaro.utmadmin.timeranges;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComboBox;

/**
 * This class extends standard JComboBox class for time ranges
 * 
 */

public class TRComboBox extends JComboBox
  {

  private Language lang;
  private Logger log;
  private URFAClient urfa;
  private TreeMap trs;

  public TRComboBox(URFAClient _urfa, Language _lang, Logger _log)
    {
    super();
    urfa = _urfa;
    lang = _lang;
    log = _log;
    // Passing true always reloads the shared storage from the server, so each new combo box
    // triggers a fresh request.
    trs = Timerange.getTimeranges(urfa,log,true);
    // The empty first item stands for "no time range" at index 0.
    this.addItem("");
    Set set = this.trs.entrySet();
    Iterator i = set.iterator();
    while (i.hasNext())
      {
      Map.Entry me = (Map.Entry) i.next();
      Timerange tr = (Timerange)me.getValue();
      // The map key is used directly as the list position, so a range appears at the index equal
      // to its ID.
      this.insertItemAt(tr.getName(),(Integer)me.getKey()); 
      }
    }

  /**
   * Returns the list index, which equals the time range ID because items were inserted at their ID
   * positions; the empty entry gives 0.
   */
  public int getSelectedID()
    {
    return this.getSelectedIndex();
    }

  public void setSelectedItem(int trid)
    {
    // Unknown IDs are ignored and the current selection stays unchanged.
    if (this.trs.containsKey(new Integer(trid)))
      super.setSelectedIndex(trid);
    }

  }
