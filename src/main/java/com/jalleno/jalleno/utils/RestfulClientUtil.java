/*
 * Singleton client that sends JSON GET and POST requests to a configurable REST base URL and
 * reports the results through an AsyncTaskCallback. Each public call builds a fresh
 * HttpClientAsyncTask. beforeCall runs on the UI thread, then a separate worker thread makes the
 * request and passes the body to doCall unless the status is 400 or above. afterCall then receives
 * the status, the error body and doCall's list on the UI thread. The task's own background thread
 * only waits for the worker and cancels the task when the timeout runs out, in which case
 * afterCall gets status 0 and a null list.
 */
package com.jalleno.jalleno.utils;

import android.os.AsyncTask;

import com.jalleno.jalleno.activity.XApplication;
import com.jalleno.jalleno.common.AsyncTaskCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name: RestfulClientUtil
 * Comments: Restful Client Utils Api
 */

public class RestfulClientUtil {
    /**
     * Base URL that each method name is appended to; it is assigned once, when the singleton is
     * first created, from the jalleno.resourceURL system property or a fixed default.
     */
    private static String resourceURL = null;
    private static final String APPLICATION_JSON = "application/json";
    private static RestfulClientUtil restfulClient = null;

    /**
     * Synchronized so that concurrent first calls create a single instance and read the base URL
     * once.
     */
    public synchronized static RestfulClientUtil getInstance() {
        if (restfulClient == null) {
            restfulClient = new RestfulClientUtil();
            resourceURL = System.getProperty("jalleno.resourceURL", "http://203.0.113.10:9999/jalleno/rest/");
        }
        return restfulClient;
    }

    private RestfulClientUtil() {

    }

    /**
     * AsyncTask that performs the HTTP call on a worker thread and hands the
     * response to the callback, cancelling itself after the timeout.
     *
     * @param <T>
     */
    private class HttpClientAsyncTask<T> extends AsyncTask<Object, Void, List> {
        /**
         * Only the "GET" and "POST" values passed by the public methods make the worker send a
         * request.
         */
        private String httpMethod = "";

        private String methodName = "";

        // Written by the worker thread and read by the task and UI threads.
        private volatile int statusCode = 0;

        private volatile String statusResult = "";

        private AsyncTaskCallback asyncTaskCallback = null;

        /**
         * List produced by doCall on the worker thread and returned from doInBackground; it stays
         * null if doCall is skipped or the worker has not finished.
         */
        private volatile List resultT = null;

        /**
         * Set by the worker once it is done, also after a failed request; the polling loop in
         * doInBackground exits on it.
         */
        private volatile boolean isEnd = false;

        /**
         * Seconds to wait for the worker; the loop polls every half second, so it allows timeout *
         * 2 polls.
         */
        private int timeout = 10;

        public HttpClientAsyncTask(AsyncTaskCallback asyncTaskCallback, String httpMethod, String methodName) {
            this.httpMethod = httpMethod;
            this.methodName = methodName;
            this.asyncTaskCallback = asyncTaskCallback;
        }

        public void setTimeout(int sec) {
            this.timeout = sec;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (asyncTaskCallback != null) {
                asyncTaskCallback.beforeCall();
            }
        }

        @Override
        protected List doInBackground(final Object... pairs) {
            // The request runs on its own thread so that this AsyncTask thread stays free to
            // enforce the timeout by polling isEnd.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    if (httpMethod == "GET") result = getRemoteResource(pairs);
                    if (httpMethod == "POST") result = postRemoteResource(pairs);
                    // statusCode stays 0 when the request throws before a response arrives, so
                    // doCall then runs with a null result; for 400 and above doCall is skipped and
                    // resultT stays null.
                    if (asyncTaskCallback != null && statusCode < 400) resultT = asyncTaskCallback.doCall(result);
                    isEnd = true;
                }
            }).start();
            // Poll every half second until the worker finishes or the timeout expires
            int i = 0;
            while (true) {
                try {
                    if (isEnd) break;
                    Thread.sleep(500);
                    i++;
                    // With the default 10 s the task is cancelled after 20 half-second sleeps; a
                    // timeout of 0 or less cancels it after the first sleep.
                    if (i < timeout * 2) continue;
                    // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute; it
                    // does not stop the worker thread.
                    cancel(true);
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return resultT;
        }

        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            if (asyncTaskCallback != null) {
                asyncTaskCallback.afterCall(statusCode, statusResult, result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (asyncTaskCallback != null) {
                asyncTaskCallback.afterCall(0, statusResult, null);
            }
        }


        private String getRemoteResource(Object... objects) {
            JSONObject jsonObject = new JSONObject();
            if (objects != null && objects.length > 0) jsonObject = (JSONObject) objects[0];

            JSONArray keyArray = jsonObject.names();
            String paras = "";
            // Builds a query string from the first argument's keys, in the order names() returns
            // them, URL-encoding only the values: {"id":"5","q":"a b"} gives "?id=5&q=a+b". A JSON
            // error stops the loop and keeps the parameters built so far.
            if (keyArray != null && keyArray.length() > 0) {
                try {
                    for (int i = 0; i < keyArray.length(); i++) {
                        String key = (String) keyArray.get(i);
                        String value = URLEncoder.encode(jsonObject.getString(key), "UTF-8");
                        if (paras == null || paras == "")
                            paras = paras + "?" + key + "=" + value;
                        else
                            paras = paras + "&" + key + "=" + value;
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String remoteResourceURI = resourceURL + methodName + paras;
            String callResult = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet request = new HttpGet(remoteResourceURI);
                request.addHeader("Accept", APPLICATION_JSON);
                HttpResponse response = httpclient.execute(request);
                HttpEntity entity = response.getEntity();
                // The status is stored before the body is read, so a failure while reading still
                // leaves the real status for doCall and afterCall.
                this.statusCode = response.getStatusLine().getStatusCode();
                InputStream instream = entity.getContent();
                callResult = read(instream);
                // Error bodies go to statusResult for afterCall, while a success clears it to
                // null.
                if (statusCode >= 400) statusResult = callResult;
                else statusResult = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return callResult;
        }

        private String postRemoteResource(Object... objects) {
            JSONObject jsonObject = new JSONObject();
            if (objects != null && objects.length > 0) jsonObject = (JSONObject) objects[0];
            // POST sends the whole first argument as a UTF-8 JSON body instead of query
            // parameters; with no argument the body is "{}".
            String remoteResourceURI = resourceURL + methodName;
            String callResult = null;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(remoteResourceURI);
                httpPost.addHeader("Content-Type", APPLICATION_JSON);
                StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                this.statusCode = response.getStatusLine().getStatusCode();
                InputStream instream = httpEntity.getContent();
                callResult = read(instream);
                if (statusCode >= 400) statusResult = callResult;
                else statusResult = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return callResult;
        }

        // For convenience, implement a read string method

        private String read(InputStream instream) {
            StringBuilder sb = null;
            try {
                sb = new StringBuilder();
                // Lines are joined without separators, so a body of "a\nb" comes back as "ab"; the
                // stream is decoded with the platform default charset.
                BufferedReader r = new BufferedReader(new InputStreamReader(instream));
                String line = r.readLine();
                while (line != null) {
                    sb.append(line);
                    line = r.readLine();
                }
                r.close();
                instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sb.toString();
        }
    }


    /**
     * Only the first timeout argument is used, in seconds, and without one the task waits 10 s. A
     * new task is built per call because an AsyncTask can be executed only once, and it runs on
     * the shared XApplication executor rather than AsyncTask's default one.
     */
    public void getRemoteResource(AsyncTaskCallback asyncTaskCallback, String methodName, JSONObject jsonObject, int... secondTimeouts) {
        HttpClientAsyncTask httpClientAsyncTask = new HttpClientAsyncTask(asyncTaskCallback, "GET", methodName);
        if (secondTimeouts != null && secondTimeouts.length > 0) httpClientAsyncTask.setTimeout(secondTimeouts[0]);
        httpClientAsyncTask.executeOnExecutor(XApplication.executorService, jsonObject);
    }

    public void postRemoteResource(AsyncTaskCallback asyncTaskCallback, String methodName, JSONObject jsonObject, int... secondTimeouts) {
        HttpClientAsyncTask httpClientAsyncTask = new HttpClientAsyncTask(asyncTaskCallback, "POST", methodName);
        if (secondTimeouts != null && secondTimeouts.length > 0) httpClientAsyncTask.setTimeout(secondTimeouts[0]);
        httpClientAsyncTask.executeOnExecutor(XApplication.executorService, jsonObject);
    }


}
