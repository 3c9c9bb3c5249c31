/*
 * Turns each Api call into an HTTP request on a background AsyncTask and reports the outcome to
 * one listener on the main thread. Each public method builds a parameter map or a path and hands
 * it to syncPost, which sends the map as a body, or to syncGet, which puts everything in the path
 * and query. updateIcon instead uploads a file through formHandle. Every route calls iniHead
 * before starting the task and handles results the same way: code 200 gives onSuccess with the
 * data and the caller's Type, and anything else gives onFailure with a message from resolveCode.
 */
package com.solbevio.code.business;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.solbevio.code.R;
import com.solbevio.code.engine.HttpsEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonAppUpdateInfo;
import com.solbevio.mode.json.JsonCategoryInfo;
import com.solbevio.mode.json.JsonCommonInfo;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.solbevio.mode.json.JsonPushInfo;
import com.solbevio.mode.json.JsonRoleDataDayInfo;
import com.solbevio.mode.json.JsonRoleDataIdInfo;
import com.solbevio.mode.json.JsonRoleDataInfo;
import com.solbevio.mode.json.JsonRoleDataWeekInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.mode.json.JsonRolesInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiImpl implements Api {
    /**
     * Used to read string resources for failure messages and passed to iniHead before every
     * request.
     */
    private Context context;
    /**
     * Engine from HttpsEngine.getInstance(), used by syncGet and syncPost. updateIcon fetches its
     * own reference the same way.
     */
    private HttpsEngine httpsEngine;
    /**
     * Receiver of every result. While it is null, results are dropped without any callback.
     */
    private ApiImplListener listener;

    public ApiImpl(Context context) {
        this.context = context;
        httpsEngine = HttpsEngine.getInstance();
    }

    /**
     * The listener is read only when a response arrives. A request already in flight therefore
     * reports to whichever listener is set at that moment, not the one set when it started.
     */
    public void setApiImplListener(ApiImplListener listener) {
        this.listener = listener;
    }

    /**
     * Sends uid, qq, sina_blog, access_token and wdata even when null. The password is added only
     * when given and is put in unchanged, with no md5 step here. The reply is typed as
     * JsonLoginInfo.
     */
    @Override
    public void login(String uid, String qquid, String sinaUid, String accessToken, String password, String wDatas) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        paraMap.put("qq", qquid);
        paraMap.put("sina_blog", sinaUid);
        paraMap.put("access_token", accessToken);
        if (password != null) {
            paraMap.put("password", password);
        }
        // Fixed company id 40. getVericode, regist, passwordReset and feedback send it too,
        // softUpdateCheck puts it in the path, and getBroadcastlist uses it as the default.
        paraMap.put("company_id", 40);
        paraMap.put("wdata", wDatas);
        syncPost(ACTION_LOGIN, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    /**
     * The int argument is sent under the key flag. No Type is given, so onSuccess receives null as
     * its type.
     */
    @Override
    public void getVericode(String uid, int flag) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        paraMap.put("flag", flag);
        paraMap.put("company_id", 40);
        syncPost(ACTION_VERICODE, paraMap, null, METHOD_POST);
    }

    @Override
    public void regist(String uid, String pwd, String vericode) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        // vericode is left out when null. The password is always md5-hashed before it goes into
        // the map.
        if (vericode != null) {
            paraMap.put("vericode", vericode);
        }
        paraMap.put("password", StandardUtil.md5(pwd));
        paraMap.put("company_id", 40);
        syncPost(ACTION_REGIST, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    /**
     * The path is the third prefix, then the action, then the uid, sent with PUT. For example,
     * action "qq" and uid "u1" give "/third/qq/u1". The password is hashed and included only when
     * not null.
     */
    @Override
    public void accountBound(String action, String vericode, String pwd, String uid, String access_token) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("vericode", vericode);
        if (pwd != null) {
            paraMap.put("password", StandardUtil.md5(pwd));
        }
        paraMap.put("access_token", access_token);
        syncPost(ACTION_THIRD + action + "/" + uid, paraMap, JsonLoginInfo.getType(), METHOD_PUT);
    }

    @Override
    public void accountUnbound(String action) {
        syncGet(ACTION_THIRD + action, null, METHOD_DELETE);
    }

    @Override
    public void passwordReset(String uid, String newpwd, String vericode) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("uid", uid);
        paraMap.put("vericode", vericode);
        paraMap.put("password", StandardUtil.md5(newpwd));
        paraMap.put("company_id", 40);
        syncPost(ACTION_PWD_RESET, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    @Override
    public void passwordChange(String oldpwd, String newpwd) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("oldpwd", StandardUtil.md5(oldpwd));
        paraMap.put("newpwd", StandardUtil.md5(newpwd));
        syncPost(ACTION_PWD_UPDATE, paraMap, JsonLoginInfo.getType(), METHOD_POST);
    }

    /**
     * The key and value become the only entry in the body, posted to the role path ending in the
     * id. For example, role 7 with key "nickname" posts {nickname=value} to "/role/7".
     */
    @Override
    public void updateRole(String key, String value, int roleId) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put(key, value);
        syncPost(ACTION_ROLE + roleId, paraMap, JsonRoleInfo.getType(), METHOD_POST);
    }

    /**
     * Uploads a local file as the icon form field to the role path and repeats the result handling
     * of syncPost. newImageUrl is used as a file path, not fetched as a web address.
     */
    @Override
    public void updateIcon(final int rolId, String newImageUrl) {
        final HttpsEngine httpsEngine = HttpsEngine.getInstance();
        httpsEngine.iniHead(context);
        //文件
        final File file = new File(newImageUrl);
        //类型
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // The MIME type is looked up from the extension of the file's URI. For an unknown
        // extension MimeTypeMap returns null, which is still passed to formHandle.
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        new AsyncTask<Void, Void, JsonCommonInfo>() {

            @Override
            protected JsonCommonInfo doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, so the upload does not block the main
                // thread.
                return httpsEngine.formHandle(ACTION_ROLE + rolId, "icon", file, mimeType);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo jsonCommonInfo) {
                // Success needs both a response object and code 200. Any other code goes to the
                // failure branch even when a body came back.
                if (jsonCommonInfo != null && jsonCommonInfo.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(jsonCommonInfo.getData(), JsonRoleInfo.getType());
                    }
                } else {
                    // A null result from the engine is replaced by an object with code 404, so
                    // resolveCode maps it to the err404 message.
                    if (jsonCommonInfo == null) {
                        jsonCommonInfo = new JsonCommonInfo();
                        jsonCommonInfo.setCode(ERROR);
                        jsonCommonInfo.setMsg(context.getString(R.string.err404));
                    }
                    if (listener != null) {
                        listener.onFailure(resolveCode(jsonCommonInfo.getCode()), jsonCommonInfo.getCode());
                    }
                }
            }
        }.execute();
    }

    @Override
    public void createRole(String nickname, String sex, String birthdate, int height) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("nickname", nickname);
        // Height is sent as a string. The nickname is also URL-encoded into the PUT path, so "Ann
        // B" becomes "/role/Ann+B".
        paraMap.put("height", height + "");
        paraMap.put("birthday", birthdate);
        paraMap.put("sex", sex);
        try {
            syncPost(ACTION_ROLE + URLEncoder.encode(nickname, "utf-8"), paraMap,
                    JsonRoleInfo.getType(), METHOD_PUT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteRole(int roleId) {
        syncGet(ACTION_ROLE + roleId, JsonRoleInfo.getType(), METHOD_DELETE);
    }

    @Override
    public void getRoles() {
        syncGet(ACTION_ROLES, JsonRolesInfo.getType(), METHOD_GET);
    }

    @Override
    public void getRoleData(int role_id, int cnt, long start, long end) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // A zero role id, count or start leaves that key out, but end is always added. For
        // example, role 3, cnt 0, start 0 and end 500 give "/mdata?" followed by role_id=3 and
        // end=500 in HashMap order.
        if (role_id != 0) {
            paraMap.put("role_id", role_id);
        }
        if (cnt != 0) {
            paraMap.put("cnt", cnt);
        }
        if (start != 0) {
            paraMap.put("start", start);
        }
        paraMap.put("end", end);
        syncGet(ACTION_ROLEDATA + "?" + joinParams(paraMap), JsonAccountProfileInfo.getType(), METHOD_GET);
    }

    @Override
    public void deleteRoleData(long[] mids) {
        StringBuilder builder = new StringBuilder();
        // Joins the ids with '-' after a leading slash, with no separator after the last id. For
        // example, {5, 9, 12} becomes "/mdata/5-9-12", sent with DELETE.
        builder.append("/");
        for (int i = 0; i < mids.length; i++) {
            builder.append(mids[i]);
            if (i != mids.length - 1) {
                builder.append("-");
            }
        }
        syncGet(ACTION_ROLEDATA + builder.toString(), null, METHOD_DELETE);
    }

    /**
     * The whole list goes in the body under mdata and is sent with PUT. How it is serialised is
     * left to postHandle.
     */
    @Override
    public void updateRoleData(ArrayList<RoleDataInfo> mdata) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("mdata", mdata);
        syncPost(ACTION_ROLEDATA, paraMap, JsonRoleInfo.getType(), METHOD_PUT);
    }

    /**
     * Posts to the same path as syncRoleData. The action value, download or sync, is what tells
     * the two requests apart.
     */
    @Override
    public void downloadRoleData(List<Long> mids) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("action", "download");
        paraMap.put("mids", mids);
        syncPost(ACTION_ROLEDATA, paraMap, JsonRoleDataInfo.getType(), METHOD_POST);
    }

    @Override
    public void getProfile(String mType, long start, long end, long role_id, String action) {
        // ptype is 1 only for the action "day"; every other action, including null, gives 3. The
        // reply Type follows it, day stats for 1 and week stats for 3, so tp is never left null.
        int ptype = 3;
        if ("day".equals(action)) {
            ptype = 1;
        }
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("mtype", mType);
        paraMap.put("start", start);
        paraMap.put("end", end);
        paraMap.put("role_id", role_id);
        paraMap.put("ptype", ptype);
        Type tp = null;
        if (ptype == 1) {
            tp = JsonRoleDataDayInfo.getType();
        } else if (ptype == 3) {
            tp = JsonRoleDataWeekInfo.getType();
        }
        syncGet(ACTION_ROLE_DATA_STATS + "?" + joinParams(paraMap), tp, METHOD_GET);
    }

    @Override
    public void syncRoleData(long role_id, long start, long end, long lastsync) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("action", "sync");
        paraMap.put("role_id", role_id);
        paraMap.put("start", start);
        paraMap.put("end", end);
        paraMap.put("lastsync", lastsync);
        // Sends the sync window and the last sync time. The reply is typed as JsonRoleDataIdInfo.
        syncPost(ACTION_ROLEDATA, paraMap, JsonRoleDataIdInfo.getType(), METHOD_POST);
    }

    @Override
    public void softUpdateCheck(String platform, String version, String region, String sdk) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("platform", platform);
        paraMap.put("version", version);
        // The region argument is not read; the value global is always sent.
        paraMap.put("region", "global");
        paraMap.put("sdk", sdk);
        // Company id 40 goes into the path ahead of the query, giving "/latestapp/40?" followed by
        // the joined parameters.
        syncGet(ACTION_LATEESTAPP + 40 + "?" + joinParams(paraMap),
                JsonAppUpdateInfo.getType(), METHOD_GET);
    }

    @Override
    public void getProductInfo(int productId, String language) {
        // Only the product id forms the path; the language argument is not sent.
        syncGet(ACTION_PRODUCT + productId,
                JsonProductInfo.getType(), METHOD_GET);
    }

    @Override
    public void updateUnit(int lenghtunit, int weightunit) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // The length and weight unit codes are posted as ints. No Type is given.
        paraMap.put("length", lenghtunit);
        paraMap.put("weight", weightunit);
        syncPost(ACTION_UNIT, paraMap, null, METHOD_POST);
    }

    @Override
    public void feedback(String feedback, String os, String os_version, String sdk) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // The os argument is sent as platform and os_version as version, together with company id
        // 40.
        paraMap.put("feedback_content", feedback);
        paraMap.put("platform", os);
        paraMap.put("version", os_version);
        paraMap.put("sdk", sdk);
        paraMap.put("company_id", 40);
        syncPost(ACTION_FEEDBACK, paraMap, null, METHOD_POST);
    }

    @Override
    public void getBdcategories() {
        syncGet(ACTION_DBCATEGORIES, JsonCategoryInfo.getType(), METHOD_GET);
    }

    /**
     * Builds a query from end, cnt and the encoded rolename under the key sex. It then appends one
     * categories[] pair per category. A company id of 0 falls back to 40 in the path.
     */
    @Override
    public void getBroadcastlist(long end, ArrayList<String> category, int companyId, String rolename, int cnt) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("end", end);
        try {
            // The value is encoded here because joinParams does no escaping of its own.
            paraMap.put("sex", URLEncoder.encode(rolename, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paraMap.put("cnt", cnt);
        StringBuilder builder = new StringBuilder();
        // An empty list appends nothing, leaving only the joinParams output.
        if (category.size() > 0) {
            for (int i = 0; i < category.size(); i++) {
                try {
                    // The brackets are escaped to %5B%5D, so categories a and b add
                    // "&categories%5B%5D=a&categories%5B%5D=b". The leading '&' links this to
                    // joinParams output, whose trailing '&' was stripped. The category values
                    // themselves are appended unescaped.
                    builder.append("&categories" + URLEncoder.encode("[]", "utf-8") + "=");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                builder.append(category.get(i) + "");
            }
        }
        syncGet(ACTION_BROADCAST_LIST + (companyId == 0 ? 40 : companyId) + "?" +
                joinParams(paraMap) + builder.toString(), JsonPushInfo.getType(), METHOD_GET);
    }

    @Override
    public void updateRemind(ArrayList<RemindeWeightTimeInfo> infos) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        // The reminder list is posted under reminders, and postHandle decides how it is
        // serialised.
        paraMap.put("reminders", infos);
        syncPost(ACTION_CONFIG_REMINDER, paraMap, null, METHOD_POST);
    }

    @Override
    public void checkIsP21(String mac, long productId) {
        Map<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("mac", mac);
        paraMap.put("product_id", productId);
        // mac and product_id travel in the query with GET. No Type is given, so success reports a
        // null type.
        syncGet(ACTION_IS_P21_SCALE+"?" + joinParams(paraMap), null, METHOD_GET);
    }

    /**
     * Sends a request whose whole content is in the action path and query, using the given verb,
     * so it also serves the DELETE calls. type does not affect the request; it is only handed back
     * to the listener on success.
     */
    private void syncGet(final String action, final Type type, final String method) {
        // iniHead runs on the calling thread before the task is queued, so it has finished before
        // getHandle runs.
        httpsEngine.iniHead(context);
        new AsyncTask<Void, Void, JsonCommonInfo>() {

            @Override
            protected JsonCommonInfo doInBackground(Void... params) {
                return httpsEngine.getHandle(action, method);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo jsonCommonInfo) {
                // Same rule as in updateIcon: only a non-null response with code 200 counts as
                // success.
                if (jsonCommonInfo != null && jsonCommonInfo.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(jsonCommonInfo.getData(), type);
                    }
                } else {
                    if (jsonCommonInfo == null) {
                        jsonCommonInfo = new JsonCommonInfo();
                        jsonCommonInfo.setCode(ERROR);
                        jsonCommonInfo.setMsg(context.getString(R.string.err404));
                    }
                    if (listener != null) {
                        listener.onFailure(resolveCode(jsonCommonInfo.getCode()), jsonCommonInfo.getCode());
                    }
                }
            }
        }.execute();
    }

    /**
     * Same flow as syncGet, except the map goes to postHandle with the given verb, so this route
     * also carries the PUT calls. The map is read on the worker thread after this method has
     * returned.
     */
    private void syncPost(final String action, final Map<String, Object> paraMap, final Type type, final String method) {
        httpsEngine.iniHead(context);
        new AsyncTask<Void, Void, JsonCommonInfo>() {

            @Override
            protected JsonCommonInfo doInBackground(Void... params) {
                return httpsEngine.postHandle(action, paraMap, method);
            }

            @Override
            protected void onPostExecute(JsonCommonInfo jsonCommonInfo) {
                if (jsonCommonInfo != null && jsonCommonInfo.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess(jsonCommonInfo.getData(), type);
                    }
                } else {
                    if (jsonCommonInfo == null) {
                        jsonCommonInfo = new JsonCommonInfo();
                        jsonCommonInfo.setCode(ERROR);
                        jsonCommonInfo.setMsg(context.getString(R.string.err404));
                    }
                    if (listener != null) {
                        listener.onFailure(resolveCode(jsonCommonInfo.getCode()), jsonCommonInfo.getCode());
                    }
                }
            }
        }.execute();
    }

    /**
     * Maps a server code to a localized message. Listed codes get their own string, while 303,
     * 304, 305, 310 and 314 share one. Code 2 calls onTokenOver and returns an empty string,
     * because codeRes stays 0.
     */
    private String resolveCode(int code) {
        int codeRes = 0;
        switch (code) {
            case 101:
                codeRes = R.string.handler101;
                break;
            case 102:
                codeRes = R.string.handler102;
                break;
            case 103:
                codeRes = R.string.handler103;
                break;
            case 104:
                codeRes = R.string.handler104;
                break;
            case 105:
                codeRes = R.string.handler105;
                break;
            case 106:
                codeRes = R.string.handler106;
                break;
            case 107:
                codeRes = R.string.handler107;
                break;
            case 108:
                codeRes = R.string.handler108;
                break;
            case 109:
                codeRes = R.string.handler109;
                break;
            case 110:
                codeRes = R.string.handler110;
                break;
            case 111:
                codeRes = R.string.handler111;
                break;
            case 112:
                codeRes = R.string.handler112;
                break;
            case 117:
                codeRes = R.string.handler117;
                break;
            case 118:
                codeRes = R.string.handler118;
                break;
            case 119:
                codeRes = R.string.handler119;
                break;
            case 120:
                codeRes = R.string.handler120;
                break;
            case 121:
                codeRes = R.string.handler121;
                break;
            case 122:
                codeRes = R.string.handler122;
                break;
            case 123:
                codeRes = R.string.handler123;
                break;
            case 131:
                codeRes = R.string.handler131;
                break;
            case 132:
                codeRes = R.string.handler132;
                break;
            case 133:
                codeRes = R.string.handler133;
                break;
            case 134:
                codeRes = R.string.handler134;
                break;
            case 135:
                codeRes = R.string.handler135;
                break;
            case 302:
                codeRes = R.string.handler302;
                break;
            case 303:
            case 304:
            case 305:
            case 310:
            case 314:
                codeRes = R.string.handler303_304_305_310_314;
                break;
            case 306:
                codeRes = R.string.handler306;
                break;
            case 307:
                codeRes = R.string.handler307;
                break;
            case 308:
                codeRes = R.string.handler308;
                break;
            case 309:
                codeRes = R.string.handler309;
                break;
            case 311:
                codeRes = R.string.handler311;
                break;
            case 312:
                codeRes = R.string.handler312;
                break;
            case 313:
                codeRes = R.string.handler313;
                break;
            case 315:
                codeRes = R.string.handler315;
                break;
            // resolveCode is evaluated as an argument to onFailure, so onTokenOver runs before the
            // listener hears about code 2.
            case 2:
                onTokenOver();
                break;
            // Any unlisted code, for example 500 or the 404 set for a null response, gets the
            // generic err404 text.
            default:
                codeRes = R.string.err404;
        }
        return codeRes == 0 ? "" : context.getString(codeRes);
    }

    /**
     * Called from resolveCode for code 2. The body here is empty, and a subclass can override it.
     */
    protected void onTokenOver() {

    }

    /**
     * Builds key=value pairs joined by '&', skipping null values, then strips the trailing '&'.
     * Values are not escaped, and order follows HashMap iteration, so {end=100, cnt=20} may give
     * "cnt=20&end=100".
     */
    private String joinParams(Map<String, Object> paramsMap) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : paramsMap.keySet()) {
            // Null values are dropped entirely rather than sent as the text "null".
            if (paramsMap.get(key) != null) {
                stringBuilder.append(key).append("=").append(paramsMap.get(key).toString()).append("&");
            }
        }
        //过滤最后一个"&"
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }


}
