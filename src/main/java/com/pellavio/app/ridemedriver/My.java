package com.pellavio.app.ridemedriver;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.fragment.OngoingFragment;
import com.pellavio.app.ridemedriver.utils.MyVolley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide state shared by the screens, and the helpers they use to talk to the backend.
 */
public class My {
    public static Status home;
    public static OngoingFragment ongoingFragment;
    public static DriverMybooking mybooking;
    public static String current_page;
    public static String type;
    public static double latitude;
    public static double longitude;
    /**
     * Per-booking markers, e.g. "booking_id_&lt;id&gt;" to "submitted" once a payment request went out.
     */
    public static Map<String, String> param = new HashMap<String, String>();
    /**
     * The backend address every POST goes to.
     */
    public static String URL = config.BASE_URL;
    /**
     * "test" builds show the logout item in the drawer.
     */
    public static String app_type = "test";

    /**
     * Held only in memory, so values vanish when the process ends. Nothing here is written to
     * SharedPreferences.
     */
    private static final Map<String, String> sessionValues = new HashMap<String, String>();

    /**
     * The value stored under key in this process, or "" when there is none.
     */
    public static String session(String key) {
        String value = sessionValues.get(key);
        // A missing key, or one stored with null, gives "", so callers can use equals without a
        // null check.
        return value == null ? "" : value;
    }

    public static void session(String key, String value) {
        sessionValues.put(key, value);
    }

    /**
     * The number in text, or 0 when it is empty or not a number.
     */
    public static double toDouble(String text) {
        try {
            // Trimming lets " 12 " parse as 12. Null text throws inside the try and also gives 0.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turns a JSON array of objects into rows, each object's fields as strings. Parsing stops at
     * the first malformed part, keeping the rows read so far.
     */
    public static ArrayList<RequestList> jsontoList(String json) {
        ArrayList<RequestList> list = new ArrayList<RequestList>();
        try {
            // For example, [{"a":1,"b":"x"}] gives one row with "a" as "1" and "b" as "x". Input
            // that is not an array gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> hasmap = new HashMap<String, String>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    hasmap.put(key, object.getString(key));
                }
                list.add(new RequestList(hasmap));
            }
        } catch (JSONException e) {
            // Rows added before the failing object stay in the returned list.
            e.printStackTrace();
        }
        return list;
    }

    public static Map<String, Object> jsontoMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their org.json types, such as nested JSONObject or JSONArray, and are
            // not turned into strings.
            map.put(key, json.get(key));
        }
        return map;
    }

    public static void alert(Activity activity, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * POSTs the map as form fields to URL and returns the reply body, or the exception text when
     * the request fails. It blocks, so it must be called off the main thread.
     */
    public static String webMathod(Map<String, Object> params) {
        try {
            StringBuilder body = new StringBuilder();
            // HashMap order decides the field order, which is unspecified. For example, {"a":"1
            // 2"} is sent as a=1+2, and a null value is sent as "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(URL).openConnection();
            // Connect and read each get 30 s, so a call can block for about a minute.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Error statuses return the server's error body instead of throwing. getErrorStream
            // may be null, and the loop guards for that.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With no stream the reply is "".
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure looks like any other reply, so callers tell them apart by content.
            // MyLocation accepts only replies starting with "success".
            return e.toString();
        }
    }

    /**
     * True when a connection to the backend's host and port can be opened. Blocking.
     */
    public static boolean isInternetAvailable() {
        try {
            java.net.URL url = new java.net.URL(URL);
            Socket socket = new Socket();
            // getPort is -1 when the URL names no port, so the scheme's default is used instead
            // (80 for http, 443 for https). The connect waits at most 3 s.
            socket.connect(new InetSocketAddress(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), 3000);
            socket.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when storage and camera may be used; otherwise asks for them and returns false.
     */
    public static boolean checkPermission(Activity activity) {
        // All three are requested together, even when only one is missing.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // This returns false at once. The user's answer arrives later through the
                // activity's permission result, with request code 1.
                permission(activity, permissions);
                return false;
            }
        }
        return true;
    }

    public static void permission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /**
     * Asks the backend for the newest app version and tells the driver when this one is older.
     */
    public static void check_update(final Activity activity) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("Request_Id", "854150");
        MyVolley.request(activity, param, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    if (toDouble(response) > installed) {
                        alert(activity, "A new version of this app is available. Please update.");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One row of a server list: the object's fields as strings.
     */
    public static class RequestList {
        public Map<String, String> hasmap;

        public RequestList(Map<String, String> hasmap) {
            this.hasmap = hasmap;
        }
    }

    /**
     * A list adapter over rows; subclasses draw each row in getView.
     */
    public static abstract class DataAdapter extends BaseAdapter {
        private ArrayList<RequestList> requestList = new ArrayList<RequestList>();

        public void setRequestList(ArrayList<RequestList> requestList) {
            // The adapter keeps the caller's list rather than a copy. Passing null would make
            // getCount throw.
            this.requestList = requestList;
        }

        public ArrayList<RequestList> getRequestList() {
            return requestList;
        }

        @Override
        public int getCount() {
            return requestList.size();
        }

        @Override
        public Object getItem(int position) {
            return requestList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable when rows are reordered.
            return position;
        }
    }
}
