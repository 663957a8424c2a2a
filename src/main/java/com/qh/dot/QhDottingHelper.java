/*
 * Records analytics events and sends each one as a signed HTTP POST from a single background
 * thread. initInstance must run first: it creates the singleton, stores the Context and starts the
 * HandlerThread whose Handler every record call posts to, so uploads run one at a time in posting
 * order. recordImpl builds request headers from device identifiers and a per-request trace ID,
 * then builds a form-encoded body whose sign field is a SHA-1 over the sorted values, posts it and
 * reads the response. Failures at any stage are caught and logged only when DEBUG is true, so the
 * caller never learns that an event was lost.
 */
package com.qh.dot;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class QhDottingHelper {

    private static final String TAG = DottingEnv.TAG + "QhDottingHelper";
    /**
     * The endpoint can be overridden with the dotting.upload.url system property, which is read
     * once when the class loads.
     */
    private static final String UPLOAD_URL = System.getProperty("dotting.upload.url", "http://gw.dotting.example/d/bus");
    private static final Boolean DEBUG = DottingEnv.DEBUG;

    /**
     * Created once by initInstance and never replaced.
     */
    private static QhDottingHelper sInst = null;

    /**
     * Cached install ID, filled by getUUID on first use.
     */
    private String mUUID = null;
    private String mProductID = null;
    private HandlerThread mWorkThread = null;
    private Handler mHandler = null;
    private Context mContext = null;

    private QhDottingHelper() {

    }

    /**
     * APP_TYPE is overwritten on every call, even when the instance already exists, while a
     * Context passed to a later call is ignored.
     */
    public synchronized static QhDottingHelper initInstance(Context context, int type) {
        DottingEnv.APP_TYPE = type;
        if (sInst == null) {
            sInst = new QhDottingHelper();
            sInst.init(context);
        }
        return sInst;
    }

    public synchronized static QhDottingHelper getInst() {
        return sInst;
    }

    /**
     * Requires initInstance to have run first, because sInst is read directly.
     */
    public synchronized static Context getContext() {
        return sInst.mContext;
    }

    public static void record(String event_id) {
        record(event_id, null);
    }

    /**
     * Sends count as a decimal string under key; for example, key "coins" with 5 becomes the
     * attribute {"coins": "5"}.
     */
    public static void recordCount(String event_id, String key, int count) {
        HashMap<String, String> _param = new HashMap<String, String>();
        _param.put(key, Integer.toString(count, 10));
        record(event_id, _param);
    }

    public static void recordCount(String event_id, String key) {
        recordCount(event_id, key, 1);
    }

    /**
     * Like getContext, this reads the singleton directly and needs initInstance to have run.
     */
    public static Handler getWorkHandler() {
        return getInst().mHandler;
    }

    /**
     * Throwing and catching a RuntimeException captures the current call stack, which is logged
     * line by line under its own tag when DEBUG is on; nothing escapes the method.
     */
    public static void traceStack(String msg) {
        try {
            throw new RuntimeException(msg);
        } catch (Throwable _e) {
            if (DEBUG) {
                final String TAG_STACK = "qhxx_stack";
                Log.i(TAG_STACK, "    ");
                Log.i(TAG_STACK, "===============traceStack Begin==============");
                StringWriter sw = new StringWriter();
                _e.printStackTrace(new PrintWriter(sw));
                String stack = sw.toString();
                // Carriage returns are stripped so that splitting on newlines leaves no trailing
                // \r on any logged line.
                stack = stack.replace("\r", "");
                String[] lines = stack.split("\n");
                if (lines != null && lines.length > 0) {
                    for (String line : lines) {
                        Log.i(TAG_STACK, line);
                    }
                }
                Log.i(TAG_STACK, "===============traceStack End==============");
                Log.i(TAG_STACK, "    ");
            }
        }
    }

    /**
     * Returns at once and leaves the upload to the worker thread. If initInstance has not run or
     * its init failed, the exception is caught here and the event is dropped.
     */
    public static void record(final String event_id,
            final HashMap<String, String> event_attrs) {
        try {
            if (DEBUG)
                Log.d(TAG, "record,event_id: " + event_id);

            final QhDottingHelper helper = getInst();
            // A copy, so the worker thread neither races with nor writes into the caller's map.
            final HashMap<String, String> attrsCopy = event_attrs == null ? null
                    : new HashMap<String, String>(event_attrs);
            helper.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // run in background thread.
                    try {
                        HashMap<String, String> attrs = attrsCopy;
                        if (attrs == null)
                            attrs = new HashMap<String, String>();

                        // Each posted event gets a fresh random uuid attribute, which replaces any
                        // caller value under that key.
                        attrs.put("uuid", UUID.randomUUID().toString());
                        helper.recordImpl(event_id, attrs);
                    } catch (Throwable _e) {
                        if (DEBUG)
                            Log.w(TAG, "recordImpl exception: " + _e);
                    }
                }

            });
        } catch (Throwable _e) {
            if (DEBUG)
                Log.w(TAG, "record exception: " + _e);
        }
    }

    private void recordImpl(String event_id, HashMap<String, String> event_attrs) {
        try {
            if (DEBUG) {
                StringBuilder b = new StringBuilder();
                b.append("recordImpl,event_id: ").append(event_id);
                if (event_attrs != null) {
                    b.append(",attrs=").append(
                            new JSONObject(event_attrs).toString());
                }
                Log.i(TAG, b.toString());
            }

            // A one-element array lets getUploadHeaders set the trace ID that getUploadPostData
            // then signs, so the headers must be built before the body.
            String[] traceID = {
                ""
            };
            HashMap<String, String> uploadHeaders = getUploadHeaders(traceID);
            String postData = getUploadPostData(event_id, event_attrs, traceID);

            // send http post.
            if (DEBUG) {
                // debug http send info.
                Iterator<Map.Entry<String, String>> it = uploadHeaders.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> next = it.next();
                    Log.d(TAG, "net send header: key=" + next.getKey()
                            + ", val=" + next.getValue());
                }

                Log.d(TAG, "net post data: " + postData);
            }

            if (DEBUG)
                Log.d(TAG, "net,url: " + UPLOAD_URL);

            HttpURLConnection conn = null;
            OutputStream netOut = null;
            try {
                conn = (HttpURLConnection) new URL(UPLOAD_URL)
                        .openConnection();
                conn.setRequestProperty("Content-Type",
                        "application/octet-stream");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    conn.setRequestProperty("Connection", "close");
                }

                // 请求头
                Iterator<Map.Entry<String, String>> it = uploadHeaders
                        .entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> item = it.next();
                    // setRequestProperty replaces an earlier value for the same key, so entries
                    // from the header map win over properties set above.
                    conn.setRequestProperty(item.getKey(), item.getValue());
                }

                final int connectRequestTime = 45 * 1000;// 45秒
                final int readResponseTime = 60 * 1000;// 60秒

                // 设置连接主机超时（单位：毫秒）
                conn.setConnectTimeout(connectRequestTime);
                // 设置从主机读取数据超时（单位：毫秒）
                conn.setReadTimeout(readResponseTime);

                conn.setAllowUserInteraction(false);

                conn.setInstanceFollowRedirects(true);

                // Post 请求不能使用缓存
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);

                // The body is encoded once so that its exact byte count can be declared before
                // anything is written.
                byte[] buffer = postData.getBytes("UTF-8");
                long contentLen = buffer.length;
                // The long overload of setFixedLengthStreamingMode exists only from KitKat on, and
                // older versions take the int form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    conn.setFixedLengthStreamingMode(contentLen);
                } else {
                    conn.setFixedLengthStreamingMode((int) contentLen);
                }

                conn.setRequestProperty("Content-Length",
                        String.valueOf(contentLen));
                conn.setDoOutput(true);
                netOut = conn.getOutputStream();

                netOut.write(buffer);
                netOut.flush();

                // Reading the response completes the exchange; the body is only logged, and only
                // for a 2xx status with DEBUG on.
                ResponseData responseData = getResponseData(conn);
                if (responseData.statusCode >= 200 && responseData.statusCode < 300 && DEBUG)
                    Log.i(TAG, "ResponseData:" + responseData.getBodyText("UTF-8"));

            } catch (Throwable _e) {
                if (DEBUG)
                    Log.w(TAG, "recordImpl 0 exception: " + _e);
            } finally {
                // The output stream is closed before disconnecting; if the connection was never
                // opened, there is nothing to release.
                if (conn != null) {
                    DottingUtils.closeQuietly(netOut);
                    conn.disconnect();
                }
            }
        } catch (Throwable _e) {
            if (DEBUG)
                Log.w(TAG, "recordImpl 1 exception: " + _e);
        }
    }

    /**
     * As a side effect, stores a new random trace ID in traceID[0], then returns the custom
     * identifier headers with standard HTTP headers; the identifier values come from DottingUtils
     * and the cached install ID.
     */
    private HashMap<String, String> getUploadHeaders(String[] traceID) {
        traceID[0] = UUID.randomUUID().toString();
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("shouji-cm-5wV4", DottingUtils.getWid(mContext));// shouji-cm-Wid
        headers.put("shouji-cm-3M7y", "0");// shouji-cm-keyver
        headers.put("shouji-cm-43De", DottingUtils.getAndroidId(mContext));// shouji-cm-idfv
        headers.put("shouji-cm-9Bu7", DottingUtils.getAndroidIdMD5(mContext));
        headers.put("shouji-cm-Gj73", getUUID());// shouji-cm-uuid
        headers.put("shouji-cm-z8M4", "1");// shouji-cm-platform
        headers.put("shouji-cm-aOPn", traceID[0]);// shouji-cm-rid
        headers.put("shouji-cm-QmNP", "1");// shouji-cm-interval 默认是1
        headers.put("shouji-cm-brand", android.os.Build.BRAND);// shouji-cm-brand
        headers.put("shouji-cm-model", android.os.Build.MODEL);// shouji-cm-model
        headers.put("shouji-cm-os-version", android.os.Build.VERSION.RELEASE);// shouji-cm-os-version
        headers.put("shouji-cm-os-api", String.valueOf(android.os.Build.VERSION.SDK_INT));// shouji-cm-os-api

        headers.put("Connection", "Keep-Alive");
        headers.put("Accept", "*/*");
        headers.put("Accept-Charset", "utf-8");
        // Because Accept-Encoding is set explicitly, getResponseData checks Content-Encoding and
        // unwraps gzip itself.
        headers.put("Accept-Encoding", "gzip,identity");
        headers.put("Cache-Control", "no-cache");
        headers.put("Pragma", "no-cache");

        return headers;
    }

    /**
     * Returns the form-encoded body, or the empty string if any step throws, in which case
     * recordImpl still posts an empty body.
     */
    private String getUploadPostData(String event_id,
            HashMap<String, String> event_attrs,
            String[] traceID) {
        String encodeResult = "";
        try {
            JSONObject jsonObj = null;
            if (event_attrs != null) {
                jsonObj = new JSONObject(event_attrs);
            } else {
                jsonObj = new JSONObject();
            }

            String app_package = mContext.getPackageName();
            String app_version = DottingUtils.getVerName(mContext);
            String attrs = jsonObj.toString();
            // The sign covers the fixed sign string and six request values; sorting puts the seven
            // strings in natural String order, so the order of the add calls does not matter.
            ArrayList<String> paramSign = new ArrayList<String>();
            paramSign.add("YOUR_SIGN_SECRET");
            paramSign.add(app_package);
            paramSign.add(app_version);
            paramSign.add(mProductID);
            paramSign.add(event_id);
            paramSign.add(attrs);
            paramSign.add(traceID[0]);
            Collections.sort(paramSign);
            StringBuilder signStr = new StringBuilder();
            // Joins the sorted values with dots, so that for example [a, b, c] becomes "a.b.c"
            // before the SHA-1.
            for (String str : paramSign) {
                if (signStr.length() > 0)
                    signStr.append(".");

                signStr.append(str);
            }

            String signString = DottingUtils.toSHA(signStr.toString());
            // Each value is URL-encoded on its own so that characters such as & and = in the
            // attributes JSON cannot break the form fields.
            String encodedBid = URLEncoder.encode(traceID[0], "UTF-8");
            String encodedProduct = URLEncoder.encode(mProductID, "UTF-8");
            String encodedPackage = URLEncoder.encode(app_package, "UTF-8");
            String encodedVersion = URLEncoder.encode(app_version, "UTF-8");
            String encodedEventId = URLEncoder.encode(event_id, "UTF-8");
            String encodedAttrs = URLEncoder.encode(attrs, "UTF-8");
            String encodedSign = URLEncoder.encode(signString, "UTF-8");

            StringBuilder sb = new StringBuilder();
            sb.append("bid=");
            sb.append(encodedBid);
            sb.append("&");
            sb.append("product=");
            sb.append(encodedProduct);
            sb.append("&");
            sb.append("app_package=");
            sb.append(encodedPackage);
            sb.append("&");
            sb.append("app_version=");
            sb.append(encodedVersion);
            sb.append("&");
            sb.append("event_id=");
            sb.append(encodedEventId);
            sb.append("&");
            sb.append("event_attrs=");
            sb.append(encodedAttrs);
            sb.append("&");
            sb.append("sign=");
            sb.append(encodedSign);

            encodeResult = sb.toString();
        } catch (Throwable _e) {
        }

        return encodeResult;
    }

    /**
     * doAppHooks runs before any field is set; if anything here throws, mHandler stays null and
     * later record calls drop their events.
     */
    private void init(Context context) {
        try {
            doAppHooks(context);
            mContext = context;
            mProductID = "game";
            mWorkThread = new HandlerThread(TAG);
            mWorkThread.start();
            mHandler = new Handler(mWorkThread.getLooper());
        } catch (Throwable _e) {
            if (DEBUG)
                Log.w(TAG, "init exception: " + _e);
        }
    }

    /**
     * Returns the install ID from memory, else from qh_uuid.dat in the app files directory, else
     * creates a random one and saves it, so the ID stays the same across launches. If saving
     * fails, the empty string is returned, and the next call tries again because an empty mUUID is
     * not treated as cached.
     */
    private String getUUID() {
        if (!TextUtils.isEmpty(mUUID))
            return mUUID;

        try {
            String uuid = null;
            File saveFile = new File(mContext.getFilesDir(), "qh_uuid.dat");
            uuid = DottingUtils.readFileString(saveFile);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                DottingUtils.writeFile(saveFile, uuid);
            }

            mUUID = uuid;
        } catch (Throwable e) {
            mUUID = "";
            if (DEBUG)
                Log.w(TAG, "getUUID exception: " + e);
        }

        return mUUID;
    }

    /**
     * Holds the status, raw body and headers of one HTTP response; statusCode stays -1 when no
     * response code could be read.
     */
    public static class ResponseData {
        public int statusCode = -1;
        public byte[] body = null;
        public Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();

        /**
         * Returns the empty string for a null body or an unsupported charset.
         */
        public String getBodyText(String charsetName) {
            String text = "";
            try {
                if (body != null)
                    text = new String(body, charsetName);
            } catch (Throwable _e) {
            }
            return text;
        }

        /**
         * The body array is shared, not copied, and the headers are merged into the existing map
         * instead of replacing it.
         */
        public void copyFrom(ResponseData another) {
            if (another == null)
                return;
            statusCode = another.statusCode;
            body = another.body;
            responseHeaders.putAll(another.responseHeaders);
        }

    }

    /**
     * Never returns null: on any error it returns whatever was read so far, so callers must check
     * statusCode.
     */
    public static ResponseData getResponseData(HttpURLConnection conn) {
        ResponseData ret = new ResponseData();
        InputStream netIn = null;
        try {
            ret.statusCode = conn.getResponseCode();

            // read response http headers.
            ret.responseHeaders = conn.getHeaderFields();

            // Only a 200 response is read from the input stream and decoded by Content-Encoding;
            // any other status, including other 2xx codes, is read from the error stream, which
            // may be null and then gives a null body.
            if (ret.statusCode == HttpURLConnection.HTTP_OK) {
                // get response body data.
                String contentEncoding = conn.getHeaderField("Content-Encoding");
                if (!TextUtils.isEmpty(contentEncoding)) {
                    if ("gzip".equalsIgnoreCase(contentEncoding)) {
                        netIn = new GZIPInputStream(conn.getInputStream());
                    } else if ("identity".equalsIgnoreCase(contentEncoding)) {
                        netIn = conn.getInputStream();
                    } else {
                        // Any other encoding aborts the read, and the catch below leaves body
                        // null.
                        throw new RuntimeException(
                                "invalid Content-Encoding: [" + contentEncoding + "]");
                    }

                } else {
                    netIn = conn.getInputStream();
                }

                ret.body = DottingUtils.getNetworkInputBytes(netIn);
            } else {
                netIn = conn.getErrorStream();
                ret.body = DottingUtils.getNetworkInputBytes(netIn);
            }
        } catch (Throwable _e) {
            if (DEBUG)
                Log.e(TAG, "getResponseData error: ", _e);
        } finally {
            DottingUtils.closeQuietly(netIn);
        }

        return ret;
    }

    /**
     * Has no body; init calls it before setting anything else.
     */
    public static void doAppHooks(Context context) {
    }

}
