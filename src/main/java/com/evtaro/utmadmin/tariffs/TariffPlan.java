/*
 * Holds one tariff plan's fields and exchanges them with the server through URFAClient: listing,
 * loading, saving and removing plans, and adding or removing their services. Each exchange starts
 * with call(function) and ends with end_call. In between, values are put and read in the exact
 * order the server function expects, since the fields are positional. A static list, filled by
 * uploadTariffs and returned by getTariffs, is shared by all callers, and the tariff panel forces
 * a reload of it on every refresh. An ID of 0 marks a plan not yet stored, and Save uses it to
 * choose between edit and add. Failures are logged and reported through return values rather than
 * thrown.
 */
package com.evtaro.utmadmin.tariffs;

import com.evtaro.common.Language;
import com.evtaro.urfa.URFAClient;
import com.evtaro.urfa.FuncID;
import com.evtaro.utmadmin.Logger;
import com.evtaro.utmadmin.services.DialupService;
import com.evtaro.utmadmin.services.HotspotService;
import com.evtaro.utmadmin.services.IPtrafficService;
import com.evtaro.utmadmin.services.OnceService;
import com.evtaro.utmadmin.services.PeriodicService;
import com.evtaro.utmadmin.services.Service;
import com.evtaro.utmadmin.services.telephonyServ.TelephonyService;

import java.util.Date;
import java.util.Vector;

/**
 * Tariff plan data and the URFA calls that load, save and remove tariff plans.
 */
public class TariffPlan
{
    /**
     * Zero means the plan has no server ID yet; ok() and Save rely on this.
     */
    private int id;
    private String name;
    private Date create_date;
    private Date change_date;
    private int who_create;
    private String who_create_login;
    private int who_change;
    private String who_change_login;
    private Date expire_date;
    /**
     * Block value sent and received as a plain int; the tariff table shows it in its Blocked
     * column.
     */
    private int block_t;
    private int balance_rollover;

    /**
     * Filled only by Upload, with one basic Service per record; setService and removeService do
     * not change this vector.
     */
    private Vector services;
    private int accounts_linked;
    private int next_accounts_linked = 0;

    /**
     * Shared cache of all plans; null until the first uploadTariffs, then replaced by a fresh
     * vector on each upload.
     */
    private static Vector tariffs;

    public TariffPlan()
    {

        id = 0;
        accounts_linked = 0;
        services = new Vector();
    }

    public int getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Date getCreateDate()
    {
        return create_date;
    }

    public Date getChangeDate()
    {
        return change_date;
    }

    public int getWhoCreate()
    {
        return who_create;
    }

    public int getWhoChange()
    {
        return who_change;
    }

    public String getWhoCreateS()
    {
        return who_create_login;
    }

    public String getWhoChangeS()
    {
        return who_change_login;
    }

    public int getBlock()
    {
        return block_t;
    }

    public Date getExpireDate()
    {
        return expire_date;
    }

    public int getBalanceRollover()
    {
        return balance_rollover;
    }

    /**
     * True once an ID has been set, either from the server list or by setID; Save edits when true
     * and adds when false.
     */
    public boolean ok()
    {
        return id != 0;
    }

    public int getServicesCount()
    {
        return services.size();
    }

    /**
     * The row index counts into services as loaded by Upload, so Upload must have run first.
     */
    public Service getService(int row)
    {
        return (Service) services.get(row);
    }


    public void setID(int _id)
    {
        id = _id;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setExpireDate(Date d)
    {
        expire_date = d;
    }

    public void setBlock(int block)
    {
        block_t = block;
    }


    private void setCreateDate(Date d)
    {
        create_date = d;
    }

    private void setChangeDate(Date d)
    {
        change_date = d;
    }

    /**
     * The creator's numeric ID and login arrive together from the server and are stored together.
     */
    private void setWhoCreate(int _id, String log)
    {
        who_create = _id;
        who_create_login = log;
    }    //for uploading

    private void setWhoChange(int _id, String log)
    {
        who_change = _id;
        who_change_login = log;
    }    //for uploading

    public void setBalanceRollover(int _balance_rollover)
    {
        balance_rollover = _balance_rollover;
    }

    /**
     * Sends one service to add_service_to_tariff under this plan's ID. A common header goes first:
     * parent ID, name, type, comment, and the two flags as 1 or 0. The type-specific payload
     * follows, and the object must be of the class matching its type number for the cast to work.
     * Types outside 1 to 6 send only the header. Returns false after logging if any step throws.
     */
    public boolean setService(Service s, URFAClient urfa, Logger log)
    {
        try
        {
            urfa.call(FuncID.add_service_to_tariff);
            urfa.putInt(id);
            urfa.putInt(s.getParentID());
            urfa.putString(s.getName());
            urfa.putInt(s.getServiceType());
            urfa.putString(s.getComment());
            urfa.putInt(s.isLinkByDefault() ? 1 : 0);
            urfa.putInt(s.isDynamic() ? 1 : 0);
            s.print();
            switch (s.getServiceType())
            {
                case 1:
                    urfa.putDouble(((OnceService) s).getCost());
                    System.out.println("put cost = " + ((OnceService) s).getCost());
                    break;
                case 2:
                    PeriodicService ps = (PeriodicService) s;
                    urfa.putDouble(ps.getCost());
                    urfa.putInt(ps.getPeriodicType());
                    urfa.putInt(ps.getDiscountMethod());
                    urfa.putDate(ps.getStartDate());
                    urfa.putDate(ps.getExpireDate());
                    break;
                // Each of the three lists is sent as its count followed by its entries; with two
                // borders this puts 2, then class, size as a long, and cost, twice.
                case 3:
                {
                    IPtrafficService ipts = (IPtrafficService) s;
                    urfa.putDouble(ipts.getCost());
                    urfa.putInt(ipts.getPeriodicType());
                    urfa.putInt(ipts.getDiscountMethod());
                    urfa.putDate(ipts.getStartDate());
                    urfa.putDate(ipts.getExpireDate());
                    urfa.putInt(ipts.isNullPrepaid() ? 1 : 0);
                    urfa.putInt(ipts.getBordersCount());
                    for (int i = 0; i < ipts.getBordersCount(); i++)
                    {
                        urfa.putInt(ipts.getBorderTClass(i));
                        urfa.putLong(ipts.getBorderSize(i));
                        urfa.putDouble(ipts.getBorderCost(i));
                    }
                    urfa.putInt(ipts.getPrepaidCount());
                    for (int i = 0; i < ipts.getPrepaidCount(); i++)
                    {
                        urfa.putInt(ipts.getPrepaidTClass(i));
                        urfa.putLong(ipts.getPrepaidSize(i));
                    }
                    urfa.putInt(ipts.getGroupsCount());
                    for (int i = 0; i < ipts.getGroupsCount(); i++)
                    {
                        urfa.putInt(ipts.getGroupTClass(i));
                        urfa.putInt(ipts.getGroupGID(i));
                    }
                    break;
                }
                // Costs go as a count followed by (cost, ID) pairs.
                case 4:
                {
                    HotspotService hs = (HotspotService) s;
                    urfa.putDouble(hs.getCost());
                    urfa.putInt(hs.getPeriodicType());
                    urfa.putInt(hs.getDiscountMethod());
                    urfa.putDate(hs.getStartDate());
                    urfa.putDate(hs.getExpireDate());
                    urfa.putInt(hs.isNullPrepaid() ? 1 : 0);
                    urfa.putInt(hs.getCostsCount());
                    for (int i = 0; i < hs.getCostsCount(); i++)
                    {
                        urfa.putDouble(hs.getTRCost(i));
                        urfa.putInt(hs.getTRID(i));
                    }
                    break;
                }
                // Same periodic header as the types above, then pool name, max timeout and login
                // prefix before the counted (cost, ID) pairs.
                case 5:
                {
                    DialupService ds = (DialupService) s;
                    urfa.putDouble(ds.getCost());
                    urfa.putInt(ds.getPeriodicType());
                    urfa.putInt(ds.getDiscountMethod());
                    urfa.putDate(ds.getStartDate());
                    urfa.putDate(ds.getExpireDate());
                    urfa.putInt(ds.isNullPrepaid() ? 1 : 0);
                    urfa.putString(ds.getPoolName());
                    urfa.putInt(ds.getMaxTimeout());
                    urfa.putString(ds.getLoginPrefix());
                    urfa.putInt(ds.getCostsCount());
                    for (int i = 0; i < ds.getCostsCount(); i++)
                    {
                        urfa.putDouble(ds.getTRCost(i));
                        urfa.putInt(ds.getTRID(i));
                    }
                    break;
                }
                // The periodic part is sent at once with its own send, and the service object then
                // writes its costs and other data on the same call.
                case 6:
                    TelephonyService ts = (TelephonyService) s;
                    urfa.putDouble(ts.getPeriodicCost());
                    urfa.putInt(ts.getPeriodicType());
                    urfa.putInt(ts.getDiscountMethod());
                    urfa.putDate(ts.getStartDate());
                    urfa.putDate(ts.getExpireDate());
                    urfa.putInt(ts.getRadSessLimit());
                    urfa.send();
                    ts.__save_costs(urfa);
                    ts.__save_stuff(urfa);

                default:
                    break;
            }
            // No result is read back; success here only means nothing threw.
            urfa.send();
            urfa.end_call();
        } catch (Exception ex)
        {
            log.log(0, "Error add service to tariff plan: " + ex.getMessage());
            ex.printStackTrace();

            return false;
        }
        return true;
    }

    /**
     * Detaches the service at this row by its SID. The server answers -1 when the plan is in use,
     * which is logged as a warning; any other answer counts as success. Exceptions are logged and
     * give false.
     */
    public boolean removeService(int row, URFAClient urfa, Logger log)
    {
        Service s = (Service) services.get(row);
        int res;

        try
        {
            urfa.call(FuncID.del_service_from_tariff);
            urfa.putInt(id);
            urfa.putInt(s.getSID());
            urfa.send();
            res = urfa.getInt();
            urfa.end_call();
            if (res != -1)
                return true;
            log.log(1, "Unable to remove service because this tariff plan is used.");
        } catch (Exception ex)
        {
            log.log(0, "Error remove service from tariff: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Получает от сервера значение полей тарифного плана с заданным ID
     * Также получает информацию по всем сервисам
     */
    public int Upload(URFAClient urfa, Logger log)
    {
        // Fetches this plan's fields and service list by ID and returns 0, or -1 on any exception.
        // services is reset before the call, so a failed upload leaves it empty or only partly
        // filled.
        int i, n;
        services = new Vector();
        try
        {
            urfa.call(FuncID.get_tariff);
            urfa.putInt(id);
            urfa.send();
            name = urfa.getString();

            create_date = urfa.getDate();
            who_create = urfa.getInt();
            who_create_login = urfa.getString();
            change_date = urfa.getDate();
            who_change = urfa.getInt();
            who_change_login = urfa.getString();
            expire_date = urfa.getDate();
            block_t = urfa.getInt();
            balance_rollover = urfa.getInt();
            System.out.println("balance_rollover=" + balance_rollover);
            n = urfa.getInt();
            System.out.println("Number of services is " + n);

            // Each service record is SID, type, name, comment, link-by-default flag and dynamic
            // flag, with nonzero meaning true; the parent ID is always set to 0.
            for (i = 0; i < n; i++)
            {
                Service s = new Service(1);
                s.setParentID(0);
                s.setSID(urfa.getInt());
                s.setServiceType(urfa.getInt());
                s.setName(urfa.getString());
                s.setComment(urfa.getString());
                s.setLinkByDefault(urfa.getInt() != 0);
                s.setDynamic(urfa.getInt() != 0);
                services.add(s);
            }

            urfa.end_call();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            log.log(0, "Error upload tariff plan data from server: " + ex.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Отправляет на сервер поля тарифного плана (создание или изменение)
     */
    public int Save(URFAClient urfa, Logger log, Language lang)
    {
        // Returns 0 on success, -2 when the server answers 0, and -3 if the exchange throws. The
        // add and edit calls share the same field payload; edit sends the ID in front of it.
        int res;
        try
        {
            if (this.ok())
            {
                // Тарифный план уже существует
                urfa.call(FuncID.edit_tariff);
                urfa.putInt(id);
            } else
            {
                // Add new tariff plan
                urfa.call(FuncID.add_tariff);
            }
            urfa.putString(name);
            urfa.putDate(expire_date);
            urfa.putInt(block_t);
            urfa.putInt(balance_rollover);
            urfa.send();
            res = urfa.getInt();
            urfa.end_call();
            System.out.println("tariff edit res:" + res);
            // A server answer of 0 is reported as a refusal to modify a plan already in use; per
            // the message, only balance rollover is changed.
            if (res == 0)
            {
                log.log(1, lang.syn_for("You can't modify already used tariff plan") + "(Only balance rollover field will be modified)");
                return -2;
            }
        } catch (Exception ex)
        {
            log.log(0, "Error save tariff plan: " + ex.getMessage());
            return -3;
        }
        return 0;
    }

    /**
     * Removes tariff plan from database.
     */
    public static boolean removeTariff(int tid, URFAClient urfa, Logger log)
    {
        // The server answers 0 when the plan was removed; any other answer is logged as a
        // still-used plan and gives false, as does an exception.
        int ret = 0;

        try
        {
            urfa.call(FuncID.remove_tariff);
            urfa.putInt(tid);
            urfa.send();
            ret = urfa.getInt();
            urfa.end_call();
        } catch (Exception ex)
        {
            log.log(0, "Error remove tariff plan: " + ex.getMessage());
            return false;
        }

        if (ret == 0) return true;
        log.log(1, "Error remove still used tariff plan");
        return false;
    }

    /**
     * @see #uploadTariffs
     */
    public static Vector getTariffs(URFAClient urfa, Logger log, boolean force)
    {
        // Reloads when nothing is cached yet or when force is set; otherwise the earlier list is
        // returned unchanged.
        if (tariffs == null || force)
        {
            TariffPlan.uploadTariffs(urfa, log);
        }
        return tariffs;
    }

    /**
     * @see #getTariffs
     */
    public static void uploadTariffs(URFAClient urfa, Logger log)
    {
        // Replaced before the call, so after a failed upload getTariffs returns an empty or
        // partial list rather than the previous one.
        tariffs = new Vector();

        try
        {
            urfa.call(FuncID.get_tariffs_list);
            // This call sends no arguments and reads the count of plans directly, followed by that
            // many fixed-order records.
            int n = urfa.getInt();
            for (int i = 0; i < n; i++)
            {
                TariffPlan tp = new TariffPlan();
                tp.setID(urfa.getInt());
                tp.setName(urfa.getString());
                tp.setCreateDate(urfa.getDate());
                // Java evaluates arguments left to right, so the creator ID is read before the
                // login, matching the server's order; the same holds for setWhoChange below.
                tp.setWhoCreate(urfa.getInt(), urfa.getString());
                tp.setChangeDate(urfa.getDate());
                tp.setWhoChange(urfa.getInt(), urfa.getString());
                tp.setExpireDate(urfa.getDate());
                tp.setBlock(urfa.getInt());
                tp.setBalanceRollover(urfa.getInt());
                tariffs.add(tp);
            }
            urfa.end_call();
        } catch (Exception ex)
        {
            log.log(0, "Error upload tariffs list from server: " + ex.getMessage());
        }
    }

}
