package com.solbevio.code.engine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solbevio.code.R;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.json.JsonCommonInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP client of the cloud API. Every call goes to base URL + action with the session
 * token and user agent set by iniHead, and returns the parsed {code, msg, data} envelope, or null
 * when the server cannot be reached or answers with something that is not an envelope.
 */
public class HttpsEngine {
    private static final int TIMEOUT = 15000;
    private static final String CHARSET = "UTF-8";

    private static HttpsEngine instance;
    private static String baseUrl = "";

    private final Gson gson = new Gson();
    private String token;
    private String userAgent;

    public static HttpsEngine getInstance() {
        if (instance == null) {
            synchronized (HttpsEngine.class) {
                if (instance == null) {
                    instance = new HttpsEngine();
                }
            }
        }
        return instance;
    }

    /**
     * The base URL of the server in use; empty until the first iniHead.
     */
    public static String getServiceEnveriment() {
        return baseUrl;
    }

    /**
     * Reads the base URL setting and the headers of the next requests: the stored session token
     * and the app's user agent.
     */
    public void iniHead(Context context) {
        Context app = context.getApplicationContext();
        baseUrl = app.getString(R.string.api_base_url);
        token = PrefsUtil.getInstance(app).getHeadInfo().getToken();
        userAgent = DataEngine.getInstance(app).getUser_agent();
    }

    /**
     * GET or DELETE; the action may carry a query string.
     */
    public JsonCommonInfo getHandle(String action, String method) {
        try {
            return read(open(action, method));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST or PUT with the parameters as a JSON body.
     */
    public JsonCommonInfo postHandle(String action, Map<String, Object> params, String method) {
        try {
            HttpURLConnection connection = open(action, method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            write(connection, gson.toJson(params).getBytes(CHARSET));
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * multipart/form-data POST of one file under the given field name.
     */
    public JsonCommonInfo formHandle(String action, String field, File file, String mime) {
        String boundary = "----" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = open(action, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (mime == null ? "application/octet-stream" : mime) + "\r\n\r\n";
            body.write(head.getBytes(CHARSET));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
            write(connection, body.toByteArray());
            return read(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private HttpURLConnection open(String action, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + action).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    private void write(HttpURLConnection connection, byte[] body) throws IOException {
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * Error statuses are read too: the server may explain them with an envelope.
     */
    private JsonCommonInfo read(HttpURLConnection connection) throws IOException {
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            return gson.fromJson(body.toString(CHARSET), JsonCommonInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
