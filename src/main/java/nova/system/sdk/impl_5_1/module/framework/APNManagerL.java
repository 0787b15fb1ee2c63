/*
 * Reads and edits the Android telephony APN table through the ContentResolver, and keeps the
 * user-defined APNs it inserts as a JSON bean in DbHelper. Every query method passes its cursor to
 * getAPNInfoFromCursor, which turns the rows into APNInfo objects and closes the cursor.
 * setCurrentAPN points the preferred-APN row at a matching carrier row. updateAPN deletes the
 * previously stored user-defined rows, inserts the new ones and then overwrites the stored bean,
 * so the bean lists the rows of the last successful update.
 */
package nova.system.sdk.impl_5_1.module.framework;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nova.system.sdk.base.database.DbHelper;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.framework.external.bean.APNInfo;
import nova.system.sdk.inter.framework.external.bean.APNInfoBean;

public class APNManagerL {
    private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    /**
     * Same key string that saveUserDefineAPN and getUserDefineAPN pass literally to DbHelper.
     */
    public static final String USER_DEFINED_APN = "userDefinedAPN";
    private static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private static final Uri CURRENT_APN_LIST_URI = Uri.parse("content://telephony/carriers/current");
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile APNManagerL singleton = null;
    private IBaseLogger mLogger = LoggerManager.getRunningLogger("APNManager");

    public static APNManagerL getInstance() {
        if (singleton == null) {
            synchronized (APNManagerL.class) {
                if (singleton == null) {
                    singleton = new APNManagerL();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns every row of the carriers table; if the query throws, the cursor stays null and the
     * result is null rather than an empty list.
     */
    public List<APNInfo> getAPNList(Context context) {
        Cursor cr = null;
        try {
            cr = context.getContentResolver().query(APN_URI, null, null, null, null);
        } catch (Exception e) {
            this.mLogger.error("getAPNList: ", e);
            e.printStackTrace();
        }

        if (cr != null) {
            cr.getColumnNames();
        }
        return this.getAPNInfoFromCursor(cr);
    }

    /**
     * Takes the first row of the preferred-APN query; returns null when the query failed or
     * produced no rows.
     */
    public APNInfo getCurrentAPN(Context context) {
        APNInfo info = null;
        Cursor cr = null;

        try {
            cr = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
        } catch (Exception e) {
            this.mLogger.error("getCurrentAPN: ", e);
        }

        List<APNInfo> apnInfos = this.getAPNInfoFromCursor(cr);
        if (apnInfos != null && apnInfos.size() != 0) {
            info = apnInfos.get(0);
        }

        return info;
    }

    public ArrayList<APNInfo> getCurrentAPNList(Context context) {
        Cursor cr = null;

        try {
            cr = context.getContentResolver().query(CURRENT_APN_LIST_URI, null, null, null, null);
        } catch (Exception e) {
            this.mLogger.error("getCurrentAPNList: ", e);
        }

        return this.getAPNInfoFromCursor(cr);
    }

    /**
     * Finds a carrier row whose apn equals name and whose current flag is 1, then writes that
     * row's _id as apn_id into the preferred-APN row. A null name becomes the text "null" through
     * String.valueOf. The query is outside the try, so its exceptions reach the caller. Example:
     * name "cmnet" matching _id "12" updates preferapn with apn_id=12.
     */
    public boolean setCurrentAPN(Context context, String name) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        Cursor cr = contentResolver.query(APN_URI, null, "apn = ? and current = 1", new String[]{String.valueOf(name)}, null);
        if (cr != null && cr.getCount() != 0) {
            try {
                cr.moveToFirst();
                this.mLogger.info("setCurrentAPN 1 ");
                cv.put("apn_id", cr.getString(cr.getColumnIndex("_id")));
                this.mLogger.info("setCurrentAPN 2 ");
                int cc = contentResolver.update(CURRENT_APN_URI, cv, null, null);
                this.mLogger.info("setCurrentAPN 3 cc = {}", new Object[]{cc});
                // True is returned once update returns, whatever row count cc holds; the finally
                // block still closes the cursor first.
                return true;
            } catch (SQLException e) {
                this.mLogger.error("SetCurrentAPN: ", e);
            } finally {
                cr.close();
            }

            // Reached only after an SQLException was caught, so the method reports false.
            this.mLogger.info("setCurrentAPN 4 OK");
            return false;
        } else {
            if (cr != null) {
                cr.close();
            }
            return false;
        }
    }

    /**
     * Takes ownership of the cursor and closes it; a null cursor gives null, and a cursor with no
     * rows gives an empty list.
     */
    private ArrayList<APNInfo> getAPNInfoFromCursor(Cursor cr) {
        if (cr == null) {
            return null;
        } else {
            ArrayList<APNInfo> apnInfos = new ArrayList();

            // A freshly queried cursor sits before its first row, so moveToNext visits each row
            // once.
            while(cr != null && cr.moveToNext()) {
                APNInfo info = new APNInfo();
                info.setId(cr.getString(cr.getColumnIndex("_id")));
                info.setApn(cr.getString(cr.getColumnIndex("apn")));
                info.setName(cr.getString(cr.getColumnIndex("name")));
                info.setType(cr.getString(cr.getColumnIndex("type")));
                info.setMcc(cr.getString(cr.getColumnIndex("mcc")));
                info.setMnc(cr.getString(cr.getColumnIndex("mnc")));
                info.setProxy(cr.getString(cr.getColumnIndex("proxy")));
                info.setPort(cr.getString(cr.getColumnIndex("port")));
                info.setMmsproxy(cr.getString(cr.getColumnIndex("mmsproxy")));
                info.setMmsport(cr.getString(cr.getColumnIndex("mmsport")));
                info.setUser(cr.getString(cr.getColumnIndex("user")));
                info.setServer(cr.getString(cr.getColumnIndex("server")));
                info.setPassword(cr.getString(cr.getColumnIndex("password")));
                info.setMmsc(cr.getString(cr.getColumnIndex("mmsc")));
                info.setAuthtype(cr.getString(cr.getColumnIndex("authtype")));
                info.setCurrent(cr.getString(cr.getColumnIndex("current")));
                info.setProtocol(cr.getString(cr.getColumnIndex("protocol")));
                info.setRoaming_protocol(cr.getString(cr.getColumnIndex("roaming_protocol")));
                apnInfos.add(info);
            }

            if (cr != null) {
                cr.close();
            }

            return apnInfos;
        }
    }

    /**
     * Only an SQLException is caught. If one interrupts the work, the rows already deleted or
     * inserted stay changed and the stored bean is not replaced.
     */
    public boolean updateAPN(Context context, ArrayList<APNInfo> apnList) {
        try {
            ContentResolver resover = context.getContentResolver();
            APNInfoBean bean = this.getUserDefineAPN();
            if (bean != null && bean.getAPNs() != null) {
                // The apn names from the last saved bean become the bound arguments of the delete.
                String[] apnStrs = new String[bean.getAPNs().size()];

                for(int i = 0; i < bean.getAPNs().size(); ++i) {
                    apnStrs[i] = String.valueOf(bean.getAPNs().get(i).getApn());
                }

                String where = "apn in(";

                // one placeholder per stored APN name
                for(int i = 0; i < apnStrs.length; ++i) {
                    // Example: three stored names give the clause "apn in(?,?,?) and current = 1".
                    if (i == 0) {
                        where = where + "?";
                    } else {
                        where = where + ",?";
                    }
                }

                where = where + ") and current = 1";
                this.mLogger.info("where = {}", where);
                int rows = resover.delete(APN_URI, where, apnStrs);
                this.mLogger.info("delete all", String.valueOf(rows));
            }

            // The stored list is rebuilt from scratch, so entries from earlier calls drop out
            // unless apnList carries them again.
            bean = new APNInfoBean();
            bean.setAPNs(new ArrayList());
            Iterator iterator = apnList.iterator();

            while(iterator.hasNext()) {
                APNInfo info = (APNInfo)iterator.next();
                // Entries that are not user-defined are neither inserted nor remembered.
                if (info.isUserDefined()) {
                    bean.getAPNs().add(info);
                    resover.insert(APN_URI, this.GetAPNInfoContent(info));
                }
            }

            this.saveUserDefineAPN(bean);
            return true;
        } catch (SQLException e) {
            this.mLogger.error("updaeAPN: ", e);
            return false;
        }
    }

    /**
     * Maps an APNInfo onto provider columns for insertion.
     */
    private ContentValues GetAPNInfoContent(APNInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("apn", info.getApn());
        values.put("type", info.getType());
        values.put("mcc", info.getMcc());
        values.put("mnc", info.getMnc());
        values.put("proxy", info.getProxy());
        values.put("port", info.getPort());
        values.put("mmsproxy", info.getMmsproxy());
        values.put("mmsport", info.getMmsport());
        values.put("user", info.getUser());
        values.put("server", info.getServer());
        values.put("password", info.getPassword());
        values.put("mmsc", info.getMmsc());
        values.put("authtype", info.getAuthtype());
        values.put("protocol", info.getProtocol());
        values.put("roaming_protocol", info.getRoaming_protocol());
        // Forcing current to "1" makes inserted rows match the current = 1 filters used by
        // setCurrentAPN and by the delete in updateAPN.
        values.put("current", "1");
        // numeric is the plain concatenation of mcc and mnc, for example "460" and "00" give
        // "46000".
        values.put("numeric", info.getMcc() + info.getMnc());
        return values;
    }

    public void saveUserDefineAPN(APNInfoBean userDefineAPNs) {
        DbHelper.INSTANCE.saveJsonBean("userDefinedAPN", userDefineAPNs);
    }

    public APNInfoBean getUserDefineAPN() {
        return DbHelper.INSTANCE.getJsonBean("userDefinedAPN", APNInfoBean.class);
    }
}
