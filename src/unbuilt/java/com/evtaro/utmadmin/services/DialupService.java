package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.utmadmin.Logger;

import java.util.Date;
import java.util.Vector;

/**
 * Dial-up service, type 5. This matches st == 5 in the picker dialog.
 */
public class DialupService extends Service
{
   /** Язык */
   private Language lang;
   /** Лог */
   private Logger log;
   /** Периодичность */
   private int periodic_type;
   /** Метод дисконтирования */
   private int discount_method;
   /** Цена */
   private double cost;
   /** Дата начала действия */
   private Date start_date;
   /** Дата окончания действия */
   private Date expire_date;
   /** Использовать нулевой PrePaid */
   private boolean null_prepaid;
   /** Имя пула */
   private String pool_name;
   /** максимальный таймаут */
   private int max_timeout;
   /** SessionLimit для RADIUS */
   private int radius_sessions_limit;
   /** префикс логина */
   private String login_prefix;

   /** Стоимости по таймпериодам */
   private Vector costs;

   /** Конструктор */
   public DialupService(Language _lang)
   {
      // Passes 5 as the service type code.
      super(5);
      lang  = _lang;
      costs = new Vector();
      log = new Logger(null);
      // Starts as an empty prefix rather than null, so Save can send it before any Upload.
      login_prefix = new String("");

   }

   /** Работа с параметрами сервиса напрямую */
   /** Получить периодичность */
   public int getPeriodicType()
   { return periodic_type; }
   /** Получить метод дисконтирования */
   public int getDiscountMethod()
   { return discount_method; }
   /** Получить цену */
   public double getCost()
   { return cost; }
   /** Получить дату начала действия */
   public Date getStartDate()
   { return start_date; }
   /** Получить дату окончания действия */
   public Date getExpireDate()
   { return expire_date; }
   /** Использовать ли нулевой PrePaid */
   public boolean isNullPrepaid()
   { return null_prepaid; }
   /** Получить имя пула */
   public String getPoolName()
   { return pool_name; }
   /** Получить макс. таймаут */
   public int getMaxTimeout()
   { return max_timeout; }
   /** Получить SessionLimit для RADIUS */
   public int getRadSessLimit()
   { return radius_sessions_limit; }

   /** Получить префикс логина */
   public String getLoginPrefix()
   { return login_prefix; }

   /** Установить метод дисконтирования */
   public void setDiscountMethod(int _dm)
   { discount_method = _dm; }
   /** Установить цену */
   public void setCost(double _cost)
   { cost = _cost; }
   /** Установить дату начала действия */
   public void setStartDate(Date start)
   { start_date = start; }
   /** Установить дату окончания действия */
   public void setExpireDate(Date expire)
   { expire_date = expire; }
   /** Установить признак использования нулевого PrePaid */
   public void setNullPrepaid(boolean is)
   { null_prepaid = is; }
   /** Установить имя пула */
   public void setPoolName(String _pname)
   { pool_name = _pname; }
   /** Установить макс. таймаут */
   public void setMaxTimeout(int mto)
   { max_timeout = mto; }
   /** Установить SessionLimit для RADIUS */
   public void setRadSessLimit(int t)
   { radius_sessions_limit = t; }

   /** Установить префикс логина */
   public void setLoginPrefix(String lp)
   { login_prefix = lp; }

   /** Таблица стоимостей по таймпериодам - работа с данными */
   public int getTRID(int row)
   { return ((Integer)((Vector)costs.get(row)).get(0)).intValue(); }
   /**
    * Each costs row is a Vector of [Integer time range id, Double cost]. The casts here and in
    * getTRID depend on that layout.
    */
   public double getTRCost(int row)
   { return ((Double)((Vector)costs.get(row)).get(1)).doubleValue(); }
   public int getCostsCount()
   { return costs.size(); }
   public boolean setCosts(int _trid, double c)
   {
      // A service is locked for cost changes only when ok() holds and the server reports it as
      // used.
      if(ok() && isUsed(sid, URFAClient.getInstance(), log))
      {
         log.log(1, "You cant modify already used service.");
         return false;
      }
      // Time range ids must be unique. A second cost for the same id is rejected and logged.
      for(int i = 0; i < costs.size(); i++)
         if(_trid == getTRID(i))
         {
            log.log(1, "Attempt to add one more cost with this timerange id.");
            return false;
         }
      Vector r = new Vector();
      r.add(new Integer(_trid));
      r.add(new Double(c));
      costs.add(r);
      return true;
   }
   public boolean editCosts(int row, int trid, double cost)
   {
      // Bounds are checked before the server is asked whether the service is in use. editCosts
      // replaces the whole row and does not check for a repeated id.
      if(row < 0 || row >= costs.size())
         return false;
      if(ok() && isUsed(sid, URFAClient.getInstance(), log))
      {
         log.log(1, "You cant modify already used service.");
         return false;
      }
      Vector r = new Vector();
      r.add(new Integer(trid));
      r.add(new Double(cost));
      costs.setElementAt(r, row);
      return true;
   }
   public boolean removeCosts(int row)
   {
      if(row < 0 || row >= costs.size())
         return false;
      if(ok() && isUsed(sid, URFAClient.getInstance(), log))
      {
         log.log(1, "You cant modify already used service.");
         return false;
      }
      costs.remove(row);
      return true;
   }

   /** Выгрузка данных о сервисе с сервера */
   public int Upload(URFAClient urfa, Logger log)
   {
      return Upload(this.sid, urfa, log);
   }
   /**
    * Returns 0 on success, -1 for a non-positive id and -2 on any exchange failure.
    */
   public int Upload(int _sid, URFAClient urfa, Logger _log)
   {
      // Costs are cleared before the id is validated. Even a rejected id leaves the table empty.
      costs = new Vector();
      /** Некорректный идентификатор сервиса */
      if(_sid <= 0)
      {
         _log.log(1, "Service ID is invalid: " + _sid);
         return -1;
      }
      sid = _sid;

      /** Запрос операции */
      try
      {
         // The reads below must follow the exact reply order for call 8460. Moving or dropping one
         // shifts every later field.
         urfa.call(8460);

         // ID
         urfa.putInt(sid);
         urfa.send();

         /** имя сервиса */
         service_name = urfa.getString();
         /** комментарий */
         comment      = urfa.getString();
         /** Признак, что услугу нужно добавлять всем по умолчанию */
         link_by_default = (urfa.getInt()!=0)?true:false;
         /** стоимость */
         cost         = urfa.getDouble();
         /** переодичность получения */
         periodic_type= urfa.getInt();
         /** метод дисконтирования */
         discount_method  = urfa.getInt();
         /** дата старта действия услуги */
         start_date   = urfa.getDate();
         /** дата окончания действия услуги */
         expire_date   = urfa.getDate();
         /** пул */
         pool_name     = urfa.getString();
         /** максимальный таймаут */
         max_timeout   = urfa.getInt();
         /** Начинать ли с нулевым PrePaid */
         null_prepaid = (urfa.getInt()!=0)?true:false;
         /** максимальное количество сессий для RADIUS */
         radius_sessions_limit = urfa.getInt();

         /** префикс логина */
         login_prefix = urfa.getString();

         /** Получем стоимости */
         int n = urfa.getInt();
         // Each entry arrives as name, cost and then id. The name is read only to keep the stream
         // aligned.
         for(int i = 0; i < n; i++)
         {
            /** название таймпериода (не используется) */
            urfa.getString();
            /** цена за период */
            double cst = urfa.getDouble();
            /** id таймпериода */
            int trid = urfa.getInt();

            /** Добавляем все это в таблицу */
            Vector r = new Vector();
            r.add(new Integer(trid));
            r.add(new Double(cst));
            costs.add(r);
         }

         // These three values follow the cost list. They are fields inherited from Service.
         fictive      = urfa.getInt()!=0;
         tariff_id    = urfa.getInt();
         parent_id    = urfa.getInt();

         urfa.end_call(); // ВСЕ!!!
         return 0;
      }
      catch (Exception ex)
      {
           _log.log(0, "Error upload dial-up service data from server: " + ex.getMessage());
           return -2;
      }
   }

   /** Сохранение данных о сервисе на сервере */
   public int Save(URFAClient urfa, Logger log)
   {
      /** Запрос операции */
      try
      {
         // The field order differs from the Upload reply: fictive and tariff_id go first, and each
         // cost goes before its id. This must match what call 8461 expects.
         urfa.call(8461);
         urfa.putInt(fictive?1:0);
         urfa.putInt(tariff_id);
         urfa.putInt(sid);
         urfa.putString(service_name);
         urfa.putString(comment);

         urfa.putInt(link_by_default?1:0);
         urfa.putInt(periodic_type);
         urfa.putInt(discount_method);

         urfa.putDouble(cost);
         urfa.putDate(start_date);
         urfa.putDate(expire_date);

         urfa.putString(pool_name);
         urfa.putInt(max_timeout);
         urfa.putInt(null_prepaid?1:0);
         urfa.putInt(radius_sessions_limit);
         urfa.putString(login_prefix);

         urfa.putInt(costs.size());
         for(int i = 0; i < costs.size(); i++)
         {
            urfa.putDouble(getTRCost(i));
            urfa.putInt(getTRID(i));
         }
         urfa.send();
         // The single reply int is read but ignored, and success is returned.
         urfa.getInt();
         urfa.end_call(); // ВСЕ!!!
         return 0;
      }
      catch (Exception ex)
      {
           log.log(0, "Error save dial-up service data: " + ex.getMessage());
           return -1;
      }
   }
   /** Удаление сервиса */
   public int Remove(URFAClient urfa, Logger log)
   {
      // Ids at or below 0 return -1, and a used service returns -2. Otherwise the result of
      // __remove is returned.
      if(sid <= 0)
      {
         log.log(1, "Error remove hotspot service with negative id: "+sid);
         return -1;
      }
      if(isUsed(sid, urfa, log))
      {
         log.log(1, "This service is already used, you cant remove it.");
         return -2;
      }
      return __remove(sid, urfa, log);
   }

   public String toString()
   {
      return new StringBuffer().append("[DSD: sid=").append(sid).append(" sn=").append(service_name).append(" c=").append(comment).append("]").toString();
   }
   public void print()
   { System.out.println(toString()); }

   /** Вывод ошибок */
   private void __error(String msg)
   {
      System.out.println("[DialupService] Error: " + msg);
   }
}
