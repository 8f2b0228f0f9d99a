package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Vector;

import javax.swing.JComboBox;

/** Класс-обертка для JComboBox. Создает список, первый столбец
 *  которого - имя тарифного плана, в скобках - ID этого тарифного
 *  плана. 
 */
public class TPComboBox extends JComboBox {
/**
 * Holds plans in the same order as the combo items, so item index i maps to tariffs[i].
 */
private Vector tariffs; // Вектор всех тарифных планов
public TPComboBox(URFAClient urfa, Language lang, Logger log){
	super();
    // The final "Any" item follows all plans, at index tariffs.size().
    this.tariffs = TariffPlan.getTariffs(urfa, log, true);
    for(int i=0; i<tariffs.size(); i++){
        TariffPlan tp = (TariffPlan)tariffs.get(i);
        // Item text is "name (id)"; the id suffix keeps plans with equal names distinguishable.
        this.addItem(""+tp.getName()+" ("+tp.getID()+")");
}
addItem(lang.syn_for("Any"));
}
public void setSelectedTP(int tpid) { // Выбор тарифного плана, который следует отметить
    // Ищем тарифный план с ID = tpid
for(int i=0; i<tariffs.size(); i++){
        TariffPlan tp = (TariffPlan)tariffs.get(i);
	if(tp.getID() == tpid) {
		// Selects by matching the built text; an unknown tpid leaves the selection as it was.
		setSelectedItem(""+tp.getName()+" ("+tp.getID()+")");
}}}
public int getSelectedTP() { // Возвращает ID выбранного пользователем тарифного плана
int index = this.getSelectedIndex();
// Последний пункт списка - "Any"
if (index == tariffs.size())
{
    // Index equal to tariffs.size() is the "Any" item and maps to ID 0.
    return 0;
}
String name = (String)this.getSelectedItem();
    for(int i=0; i<tariffs.size(); i++){
    TariffPlan tp = (TariffPlan)tariffs.get(i);
        // Matching by text returns the first plan whose "name (id)" string equals the selection;
        // an unmatched text returns 0.
        if(name.equals(""+tp.getName()+" ("+tp.getID()+")")) {
            return tp.getID();
}}
return 0; // Неизвестно имя
}
}
