/*
 * Shows each tariff plan fetched through URFA as "name (id)", optionally followed by an "Any"
 * entry; the tariffs vector is kept so that combo indices map to plan IDs in both directions.
 */
package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

import javax.swing.JComboBox;

public class TPComboBox extends JComboBox
{
  private Vector tariffs;

public TPComboBox(URFAClient urfa,Language lang, Logger log,boolean any_force)
  {
    super();
    // заполнение списка
    tariffs=TariffPlan.getTariffs(urfa,log,true);
 
    for (int i=0;i<tariffs.size();i++)
    {
      TariffPlan tp=(TariffPlan)tariffs.get(i);
      insertItemAt(tp.getName()+" ("+tp.getID()+")",i);
    }
    if (any_force) {
      addItem(lang.syn_for("Any"));
    }
    
  }
  
  public void setSelectedTP(int tpid) {
    System.out.println("setSelectedTP tp id:"+tpid);
    for (int i=0;i<tariffs.size();i++) 
    {
      TariffPlan tp=(TariffPlan)tariffs.get(i);
      // Every entry is checked, so with duplicate IDs the last match stays selected; with no match
      // the selection is left unchanged.
      if(tp.getID() ==tpid){
        setSelectedIndex(i);
      } 
    }
  }
  
  public int getSelectedTP() {
    try
    {
      int index=getSelectedIndex();
      // The "Any" entry sits at index tariffs.size(), and no selection gives -1; both make get
      // throw, so 0 is returned.
      TariffPlan tp=(TariffPlan)tariffs.get(index);
      return tp.getID();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return 0;
    }
  }

}
