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
      // Ranges are appended in ascending ID order, so a range's position follows the sorted keys.
      this.addItem(tr.getName()); 
      }
    }

  /**
   * Returns the time range ID of the selected item, looked up from its position in the sorted keys;
   * the empty entry gives 0.
   */
  public int getSelectedID()
    {
    int idx = this.getSelectedIndex();
    if (idx <= 0)
      return idx;
    return ((Integer)this.trs.keySet().toArray()[idx - 1]).intValue();
    }

  public void setSelectedItem(int trid)
    {
    // Unknown IDs are ignored and the current selection stays unchanged.
    if (this.trs.containsKey(new Integer(trid)))
      super.setSelectedIndex(this.trs.headMap(new Integer(trid)).size() + 1);
    }

  }
