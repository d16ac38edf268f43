/*
 * Runs HTTP calls on a fixed thread pool and reports to a ResultHandler on the main thread:
 * onStart is posted before the work is queued, then onSuccess or onFailure, followed by onFinish.
 * GET requests append each parameter as an encoded path segment to the server URL; POST requests
 * send a JSON body. request adds an in-memory GET cache keyed by full URL and a retry loop. It
 * then parses the reply as a JSON envelope and passes on the whole text or its data or msg field,
 * as the policy says. download streams a file to disk and posts progress after every read.
 */
package com.zalmetec.sunny.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：后台线程执行，回调在主线程。应答格式 {succ, msg, data}
 */
public class HttpConnection {

    /**
     * Created lazily under the class lock in getConnection; all callers share one pool, handler
     * and cache.
     */
    private static HttpConnection connection;

    /**
     * Sized from Config.THREAD_COUNT when the instance is first made, so later changes to that
     * value do not resize it.
     */
    private ExecutorService mPool = Executors.newFixedThreadPool(Config.THREAD_COUNT);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** GET 缓存：url -> {时间, 应答} */
    private Map<String, Object[]> mCache = new ConcurrentHashMap<String, Object[]>();

    public static synchronized HttpConnection getConnection() {
        if (connection == null) {
            connection = new HttpConnection();
        }
        return connection;
    }

    public void httpGet(String action, ResultHandler handler, String... params) {
        httpGet(action, handler, RequestPolicy.getDefaultPolicy(), params);
    }

    public void httpGet(String action, ResultHandler handler, RequestPolicy policy, String... params) {
        StringBuilder url = new StringBuilder(getUrl(action));
        try {
            for (String p : params) {
                // URLEncoder turns spaces into '+', its form encoding; swapping in %20 fits a path
                // segment. E.g. params "a b" and "c" give .../action/a%20b/c.
                url.append('/').append(URLEncoder.encode(p, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
        request(url.toString(), null, handler, policy);
    }

    public void httpPostViaJson(String action, JSONObject json, ResultHandler handler) {
        httpPostViaJson(action, json, handler, RequestPolicy.getDefaultPolicy());
    }

    public void httpPostViaJson(String action, JSONObject json, ResultHandler handler, RequestPolicy policy) {
        request(getUrl(action), json.toJSONString(), handler, policy);
    }

    public void download(final String dir, final String fileName, final String url, final ResultHandler handler) {
        start(handler);
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                try {
                    HttpURLConnection conn = open(url);
                    InputStream in = conn.getInputStream();
                    // Is -1 when the server sends no length, and onProcess then receives -1 as
                    // total.
                    final long total = conn.getContentLength();
                    // The directory is made only after the connection opens, so a failed connect
                    // creates no folders.
                    new File(dir).mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long written = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        // Copied into a final local because the posted runnable reads it later,
                        // after written has moved on.
                        final long w = written;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProcess(w, total);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    finish(handler, true, file.getAbsolutePath());
                } catch (IOException e) {
                    // Any IOException, from connecting, reading or writing, ends in onFailure with
                    // its message.
                    finish(handler, false, "网络连接失败: " + e.getMessage());
                }
            }
        });
    }

    private String getUrl(String action) {
        // A leading slash in the action is dropped, so "/user/login" and "user/login" give the
        // same URL.
        return Config.SERVER + "/" + (action.startsWith("/") ? action.substring(1) : action);
    }

    private void request(final String url, final String body, final ResultHandler handler, final RequestPolicy policy) {
        start(handler);
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only requests without a body use the cache.
                Object[] cached = body == null ? mCache.get(url) : null;
                boolean hit = cached != null
                        && System.currentTimeMillis() - (Long) cached[0] < policy.expireMinutes * 60000L;
                String text = hit ? (String) cached[1] : null;
                String error = null;
                // A cache hit skips the loop. Otherwise it tries up to retryTime + 1 times and
                // stops at the first reply, so retryTime 2 means at most three attempts. error
                // keeps the last failure message.
                for (int i = 0; i <= policy.retryTime && text == null; i++) {
                    try {
                        text = send(url, body);
                    } catch (IOException e) {
                        error = "网络连接失败: " + e.getMessage();
                    }
                }
                if (text == null) {
                    finish(handler, false, error);
                    return;
                }
                try {
                    JSONObject env = JSON.parseObject(text);
                    boolean succ = env.getBooleanValue("succ");
                    // Only successful, freshly fetched GET replies are stored, and only when the
                    // policy caches.
                    if (succ && !hit && body == null && policy.expireMinutes > 0) {
                        mCache.put(url, new Object[]{System.currentTimeMillis(), text});
                    }
                    // With dataOnly false, the whole reply goes to onSuccess even when succ is
                    // false. With dataOnly true, success passes the data field and failure passes
                    // the msg field to onFailure.
                    if (!policy.dataOnly) {
                        finish(handler, true, text);
                    } else {
                        finish(handler, succ, env.getString(succ ? "data" : "msg"));
                    }
                } catch (Exception e) {
                    // Any parse problem, such as a reply that is not a JSON object, is reported as
                    // a failure.
                    finish(handler, false, "数据解析失败");
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting times out after 10 s and each read after 15 s.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private String send(String url, String body) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // Without a body the default method, GET, is used.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so the connection is released either way.
            conn.disconnect();
        }
    }

    private void start(final ResultHandler handler) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
    }

    private void finish(final ResultHandler handler, final boolean succ, final String result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (succ) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            }
        });
    }
}
