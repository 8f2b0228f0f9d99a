/*
 * Encodes a blocking state as bit flags in one int. There are three levels, user (0), system (1)
 * and admin (2), and each uses its own hex digit holding a block bit, an unabon bit and an
 * unprepay bit. Static helpers build the admin-level value and turn codes into text translated
 * through Language.getInstance().
 */
package com.evtaro.utmadmin.services;

import com.evtaro.common.Language;

public abstract class Block {
    public final static int not_blocked =0;
    /**
     * Level n uses hex digit n: 0x1 is blocked, 0x2 unabon and 0x4 unprepay, shifted by 4 bits for
     * each level.
     */
    public final static int blocked_0 =0x0001;
    public final static int unabon_0 =0x0002;
    public final static int unprepay_0 =0x0004;
    public final static int blocked_1 =0x0010;
    public final static int unabon_1 =0x0020;
    public final static int unprepay_1 =0x0040;
    public final static int blocked_2 =0x0100;
    public final static int unabon_2 =0x0200;
    public final static int unprepay_2 =0x0400;
    /**
     * The codes accepted by what_blocked. These form a separate set from the block bit values,
     * even though wb_gluck and not_blocked are both 0.
     */
    public final static int wb_gluck =0;
    public final static int wb_user =1;
    public final static int wb_account =2;
    public final static int wb_slink =3;
    public final static String btn_non="non blocked";
    public final static String btn_admin="Admin block";
    public final static String btn_system="System block";
    public final static String btn_user="User block";
    public final static String btn_unabon="unabon";
    public final static String btn_unprepay ="unprepay";
    public final static String n_true = "true";
    public final static String n_false = "false";
    public final static String n_and = "and";
    /**
     * Tests only the admin block bit, so 0x0110 gives true and 0x0010 gives false.
     */
    public static boolean isAdminBlock(int block_t) {
       return
            (block_t  & blocked_2) !=0;
    }
    /**
     * Produces admin-level bits only. The unabon and unprepay flags are dropped when block is
     * false, and the result is then 0. For example, (true,false,true) gives 0x0100|0x0400 =
     * 0x0500.
     */
    public static int create_block_t(boolean block,boolean unabon,boolean unprepay)
    {
        int temp=0;
        if (block)
        {
            temp=blocked_2;
            if (unabon) temp |= unabon_2;
            if (unprepay) temp |= unprepay_2;
        }
        return temp;
    }
    /**
     * Any code other than the four wb constants maps to the translated "[Unknown]".
     */
    public static String what_blocked(int wb)
    {
        Language lang = Language.getInstance();
        if (wb==wb_gluck) return lang.syn_for("Internal data error");
        if (wb==wb_user) return lang.syn_for("User blocked");
        if (wb==wb_account) return lang.syn_for("Account blocked");
        if (wb==wb_slink) return lang.syn_for("Slink blocked");
        return lang.syn_for("[Unknown]");
    }
    /**
     * Checks the levels from highest to lowest and describes only the first one whose block bit is
     * set. For example, 0x0511 yields the admin text with unabon=false and unprepay=true, and the
     * user bit is ignored.
     */
    public static String get_block_type_name(int block_t)
    {
        Language lang = Language.getInstance();
        StringBuffer res = new StringBuffer();
        if ((block_t & blocked_2) !=0)
        {
            res.append(lang.syn_for(btn_admin));
            int anabon = block_t & unabon_2;
            res.append(" ("+lang.syn_for(btn_unabon)+"=");
            if (anabon !=0) res.append(lang.syn_for(n_true));
            else res.append(lang.syn_for(n_false));
            res.append(" "+lang.syn_for("and")+" ");
            int unprepay = block_t & unprepay_2;
            res.append(lang.syn_for(btn_unprepay)+"=");
            if (unprepay !=0) res.append(lang.syn_for(n_true)+")");
            else res.append(lang.syn_for(n_false)+")");
            return res.toString();
        }
        if ((block_t & blocked_1) !=0)
        {
            res.append(lang.syn_for(btn_system));
            int anabon = block_t & unabon_1;
            res.append(" ("+lang.syn_for(btn_unabon)+"=");
            if (anabon !=0) res.append(lang.syn_for(n_true));
            else res.append(lang.syn_for(n_false));
            res.append(" "+lang.syn_for(n_and)+" ");
            int unprepay = block_t & unprepay_1;
            res.append(lang.syn_for(btn_unprepay)+"=");
            if (unprepay !=0) res.append(lang.syn_for(n_true)+")");
            else res.append(lang.syn_for(n_false)+")");
            return res.toString();
        }
        if ((block_t & blocked_0) !=0)
        {
            res.append(lang.syn_for(btn_user));
            int anabon = block_t & unabon_0;
            res.append(" ("+lang.syn_for(btn_unabon)+"=");
            if (anabon !=0) res.append(lang.syn_for(n_true));
            else res.append(lang.syn_for(n_false));
            res.append(" "+lang.syn_for(n_and)+" ");
            int unprepay = block_t & unprepay_0;
            res.append(lang.syn_for(btn_unprepay)+"=");
            if (unprepay !=0) res.append(lang.syn_for(n_true)+")");
            else res.append(lang.syn_for(n_false)+")");
            return res.toString();
        }
        // Reached when no level's block bit is set, so a value with only unabon or unprepay bits,
        // such as 0x0002, is also reported as non blocked.
        return lang.syn_for(btn_non);
    }

}
