/*
 * Offers a service's block states as a combo box of translated labels and converts between a Block
 * bit mask and the selected label. The brief form lists only No and Yes, while the full form adds
 * the admin variants and a non-admin entry.
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;

import javax.swing.JComboBox;

public class BTComboBox extends JComboBox
 {

  
  private  Language lang;
  
        
  private static final String No="No";
  private static final String Yes="Yes";
  private static final String Yes_A="Yes (with unabon)";
  private static final String Yes_P="Yes (with unprepay)";
  private static final String Yes_AP="Yes (with unabon and unprepay)";
  private static final String Yes_N="Yes (non admin block)"; 
  
  public BTComboBox(Language _lang, boolean brief)
   
   {
    lang=_lang;
        
      addItem(lang.syn_for(No));
    addItem(lang.syn_for(Yes));
    if (!brief)
    {
     addItem(lang.syn_for(Yes_A));
     addItem(lang.syn_for(Yes_P));
     addItem(lang.syn_for(Yes_AP));
     addItem(lang.syn_for(Yes_N));
    }   
  
   }   
  
 public boolean getSelectedBlock(Boolean block,Boolean unabon, Boolean unprepay,Boolean admin)
  {
   
   
   String s=(String)getSelectedItem();
   
   // Labels are compared with their translated text because the items were added translated. The
   // result is false only for the non-admin entry or for an item that matches none of the labels.
   if (s.compareTo(lang.syn_for(No))==0)    
   { admin=true; block=false; }
   else 
   if (s.compareTo(lang.syn_for(Yes))==0)
   {  admin=true;block=true;unabon=false;unprepay=false; }
   else if (s.compareTo(lang.syn_for(Yes_A))==0)
   { admin=true;block=true;unabon=true;unprepay=false; }
   else if (s.compareTo(lang.syn_for(Yes_P))==0)
   { admin=true;block=true;unabon=false;unprepay=true; }
   else if (s.compareTo(lang.syn_for(Yes_AP))==0)
   { admin=true;block=true;unabon=true;unprepay=true; }
   else  admin=false;  
  
   return admin;
   
  }  

  public void setSelectedBlock(int block_t)
   
   {
   
   // Only the admin bits pick a specific item: 768 (256|512) selects Yes_A and 1792 selects
   // Yes_AP, while a system or user block such as 16 falls to Yes_N. In brief mode an item missing
   // from the list leaves a non-editable JComboBox's selection unchanged.
   if (block_t==Block.not_blocked)
    setSelectedItem(lang.syn_for(No));
   else if ((block_t&Block.blocked_2)>0)      
    if ((block_t&Block.unabon_2)>0 && (block_t&Block.unprepay_2)>0)
     setSelectedItem(lang.syn_for(Yes_AP));
    else if ((block_t&Block.unabon_2)>0)
     setSelectedItem(lang.syn_for(Yes_A));
    else if ((block_t&Block.unprepay_2)>0)
     setSelectedItem(lang.syn_for(Yes_P));
    else setSelectedItem(lang.syn_for(Yes));
   else  
    setSelectedItem(lang.syn_for(Yes_N));  
    
   }  

}
