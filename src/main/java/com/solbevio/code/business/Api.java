/*
 * Declares the server requests the app can make, as HTTP method names, relative endpoint paths and
 * one void method per request. No method returns a value, so an implementation has to deliver
 * results some other way; ApiImpl runs each call on a background task and reports to a listener.
 * The implementation joins these path constants with ids, names or query strings to form the final
 * request path.
 */
package com.solbevio.code.business;

import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleDataInfo;

import java.util.ArrayList;
import java.util.List;

public interface Api {
    /**
     * HTTP verbs passed along with a path, so one endpoint string can be read, written, created or
     * removed. For example, the role path is used with POST, PUT and DELETE.
     */
    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";
    public final static String METHOD_PUT = "PUT";
    public final static String METHOD_DELETE = "DELETE";
    /**
     * Relative endpoint paths. Those ending in a slash expect a segment appended after them, such
     * as a third-party action, a role id or name, a product id or a company id.
     */
    public final static String ACTION_LOGIN = "/account/login";
    public final static String ACTION_VERICODE = "/vericode";
    public final static String ACTION_REGIST = "/account/regist";
    public final static String ACTION_THIRD = "/third/";
    public final static String ACTION_PWD_RESET = "/pwdreset";
    public final static String ACTION_PWD_UPDATE = "/account/pwd/update";
    public final static String ACTION_ROLE = "/role/";
    public final static String ACTION_ROLEDATA = "/mdata";
    public final static String ACTION_ROLES = "/roles";
    public final static String ACTION_LATEESTAPP = "/latestapp/";
    public final static String ACTION_PRODUCT = "/product/";
    public final static String ACTION_UNIT = "/config/unit";
    public final static String ACTION_FEEDBACK = "/feedback";
    public final static String ACTION_DBCATEGORIES = "/public/bdcategories";
    public final static String ACTION_BROADCAST_LIST = "/broadcastlist/";
    public final static String ACTION_IS_P21_SCALE = "/device/checkp21";
    public final static String ACTION_ROLE_DATA_STATS = "/mdata/stats";
    public final static String ACTION_CONFIG_REMINDER = "/config/reminder";
    /**
     * Code put on a substitute response when the engine returns nothing, so failure handling
     * always has a code to map to a message.
     */
    public final static int ERROR = 404;

    /**
     * Identity fields are passed separately, so one call can carry a plain uid or a third-party id
     * with its access token.
     */
    public void login(String uid, String qquid, String sinaUid,
                      String accessToken, String passWord, String wDatas);

    public void getVericode(String uid, int type);

    public void regist(String uid, String pwd, String vericode);

    public void accountBound(String action, String vericode, String pwd, String uid, String access_token);

    public void accountUnbound(String action);

    public void passwordReset(String uid, String newpwd, String vericode);

    public void passwordChange(String oldpwd, String newpwd);

    public void updateRole(String key, String value, int roleId);

    public void updateIcon(int roleId, String newImageUrl);

    public void createRole(String nickname, String sex, String birthdate,
                           int height);

    public void deleteRole(int roleId);

    public void getRoles();

    /**
     * In ApiImpl a zero role id, count or start leaves that filter out of the query, while end is
     * always sent.
     */
    public void getRoleData(int rolId, int cnt, long start, long end);

    public void deleteRoleData(long[] mids);

    public void updateRoleData(ArrayList<RoleDataInfo> mdata);

    public void downloadRoleData(List<Long> mids);

    public void getProfile(String mType, long start, long end, long roleId, String action);

    public void syncRoleData(long roleId, long start, long end, long lastsync);

    public void softUpdateCheck(String platform, String version, String region, String sdk);

    public void getProductInfo(int productId, String language);

    public void updateUnit(int lenghtunit, int weightunit);

    public void feedback(String feedback, String os, String os_version, String sdk);

    public void getBdcategories();

    public void getBroadcastlist(long end, ArrayList<String> category, int companyId, String rolename, int cnt);

    public void updateRemind(ArrayList<RemindeWeightTimeInfo> infos);

    public void checkIsP21(String mac,long productId);
}
