/*
 * A combo box listing the seven weekday names, each translated through a Language's syn_for, so
 * that item index equals day number, 0 for Sunday to 6 for Saturday. Static helpers convert
 * between a translated name and that number.
 */
package com.evtaro.common;

import javax.swing.JComboBox;

/** Класс, позволяющий выбрать день недели */
public class WeekDayChooser extends JComboBox {
  public static final String[] WEEK_DAYS = {
    "Sunday",
    "Monday",
    "Tuesday",
    "Wednesday",
    "Thursday",
    "Friday",
    "Saturday"
  };

  public WeekDayChooser() {
    this(Language.getInstance());
  }

  public WeekDayChooser(Language lang) {
    this(lang, 0);
  }

  public WeekDayChooser(Language lang, int init_day) {
    for(int i=0;i<7;i++)
      addItem(lang.syn_for(WEEK_DAYS[i]));
    // The modulo wraps larger numbers, so init_day 9 selects Tuesday (index 2).
    setSelectedItem(lang.syn_for(WEEK_DAYS[init_day%7]));
  }

  public static int getDayNumber(Language lang, String wday) {
    for(int i=0;i<7;i++) {
      if(wday.compareTo(lang.syn_for(WEEK_DAYS[i]))==0)
        return i;
    }
    // -1 means no translated name matched exactly.
    return -1;
  }

  public static String getDayName(Language lang, int wday) {
    return lang.syn_for(WEEK_DAYS[wday%7]);
  }

  /**
   *  возвращает номер дня недели
   *    0 - Sunday
   *    1 - Monday
   *    ...
   *    6 - Saturday
   */
  public int getDayNumber() {
    // The index is the day number because items were added in WEEK_DAYS order.
    return getSelectedIndex();
  }

  public String getDay() {
    return (String)getSelectedItem();
  }

  public String toString() {
    return (String)getSelectedItem();
  }
}
