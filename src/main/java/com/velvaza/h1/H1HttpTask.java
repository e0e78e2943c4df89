/*
 * Runs one HTTP request off the main thread and reports the outcome to an H1HttpHandler as
 * messages. The caller builds the task with a URL and a handler, adds parameters, headers or
 * files, and picks GET or POST before execute. doInBackground checks connectivity, posts
 * CONNECTING and runs doGet or doPost through H1HttpManager. onPostExecute then posts RESULT_OK
 * with the body, or RESULT_FAIL when the body is null or empty; only a 200 response yields a body.
 */
package com.velvaza.h1;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class H1HttpTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = H1HttpTask.class.getSimpleName();
    /**
     * 编码方式，默认为UTF-8
     */
    private String requestEncode = "UTF-8";

    private Context mContext = null;
    /**
     * 请求结果回调类
     */
    private H1HttpHandler handler = null;
    /**
     * 请求url
     */
    private String requestUrl;
    /**
     * 请求类型，默认方式GET
     */
    private boolean isPostRequest = false;
    /**
     * 请求参数
     */
    private Map<String, String> parameters = new HashMap<>();
    /**
     * 请求头
     */
    private Map<String, String> headers = null;

    /**
     * POST请求文件参数组
     */
    private Map<String, String> files = null;

    public H1HttpTask(Context mContext, String requestUrl, H1HttpHandler handler){
        this.mContext=mContext;
        this.handler=handler;
        this.requestUrl=requestUrl;
    }

    @Override
    protected String doInBackground(String... strings) {
        // result stays null when offline or on IOException, so onPostExecute also sends
        // RESULT_FAIL after the NETWORK_ERROR posted here.
        String result=null;
        try{
            if(!NetworkHelper.isNetworkAvailable(mContext)){
                handler.sendEmptyMessage(H1HttpHandler.NETWORK_ERROR);
            }else {
                handler.sendEmptyMessage(H1HttpHandler.CONNECTING);
                if(isPostRequest)result=doPost(); else result=doGet();
            }
        }catch (IOException e){
            e.printStackTrace();
            handler.sendEmptyMessage(H1HttpHandler.NETWORK_ERROR);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "Q1请求结果:" + result);
        // A non-200 status, a missing entity and an empty body all end here as RESULT_FAIL.
        if(TextUtils.isEmpty(result)){
            handler.sendEmptyMessage(H1HttpHandler.RESULT_FAIL);
        }else {
            // obtainMessage takes a pooled Message already targeted at this handler.
            Message msg=handler.obtainMessage();
            msg.what=H1HttpHandler.RESULT_OK;
            msg.obj=result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 处理Get请求
     * @return
     */
    private String doGet() throws IOException{
        String result=null;
        HttpResponse response;
        StringBuffer buf=new StringBuffer();
        // Always ends with url? so that the trim below can remove either the ? or the final &.
        buf.append(requestUrl).append("?");
        for(Map.Entry<String,String> entry:parameters.entrySet()){
            // Keys and values are URL-encoded with requestEncode, in HashMap order.
            buf.append(URLEncoder.encode(entry.getKey(), requestEncode)).append("=")
                    .append(URLEncoder.encode(entry.getValue(), requestEncode)).append("&");
        }
        // Drops the last character: {id=5} builds url?id=5& and becomes url?id=5, while an empty
        // map builds url? and becomes just url.
        String uri=buf.substring(0,buf.length()-1);
        Log.i(TAG, "Q1Get请求url:" + uri);
        // Headers are applied only in doPost, so addHeader values are not sent with GET.
        HttpGet httpGet = new HttpGet(uri);
        response = H1HttpManager.execute(mContext,httpGet);
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity resEntity = response.getEntity();
            result = (resEntity == null) ? null : EntityUtils.toString(resEntity,requestEncode);
        }
        return result;
    }

    /**
     * 处理Post请求
     * @return
     */
    private String doPost() throws IOException{
        String result=null;
        HttpResponse response;
        List<NameValuePair> paramsList=getNameValuePairList();
        Log.i(TAG, "Q1Post请求url:" + requestUrl);
        HttpPost httpPost = new HttpPost(requestUrl);
        setHeaders(httpPost);
        // If there is any file, the body becomes multipart, with each file as a binary part and
        // each parameter as a text part in requestEncode; otherwise the parameters go as a
        // URL-encoded form.
        if(files != null && !files.isEmpty()){
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE); //设置浏览器兼容模式
            for(Map.Entry<String, String> entry : files.entrySet()){
                Log.d(TAG, "Q1文件 "+entry.getKey()+": "+ entry.getValue());
                // The part holds only the path, so the file must still exist when the request is
                // sent.
                builder.addBinaryBody(entry.getKey(), new File(entry.getValue()));
            }
            for(Map.Entry<String, String> entry : parameters.entrySet()){
                builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.TEXT_PLAIN.withCharset(requestEncode));
            }
            httpPost.setEntity(builder.build());
        }else {
            httpPost.setEntity(new UrlEncodedFormEntity(paramsList, requestEncode));
        }
        response = H1HttpManager.execute(mContext,httpPost);
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity resEntity = response.getEntity();
            result = (resEntity == null) ? null : EntityUtils.toString(resEntity,requestEncode);
        }
        return result;
    }

    /**
     * 获取Post请求参数列表
     * @return
     * @throws UnsupportedEncodingException
     */
    private List<NameValuePair> getNameValuePairList() throws UnsupportedEncodingException {
        // Keeps only the raw names and values; UrlEncodedFormEntity does the encoding with
        // requestEncode.
        List<NameValuePair> params = new ArrayList<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;
    }

    /**
     * 设置Post请求头参数
     * @param request
     */
    private void setHeaders(HttpRequestBase request) {
        // Adds rather than sets, so each map entry becomes one header line; a null or empty map
        // adds none.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    public void addParameter(String key, Object value) {
        // Stored through String.valueOf, so a null value becomes the text null, and a repeated key
        // replaces the earlier value.
        parameters.put(key,String.valueOf(value));
    }

    /**
     * 设置为POST请求
     */
    public void setPostRequest(boolean isPostRequest) {
        this.isPostRequest=isPostRequest;
    }

    /**
     * 添加请求头（POST请求时发送）
     */
    public void addHeader(String key, String value) {
        // The map is created lazily, and a repeated name replaces the earlier header.
        if(headers==null)headers=new HashMap<>();
        headers.put(key,value);
    }

    /**
     * 添加POST请求文件，key为表单名，path为文件路径
     */
    public void addFile(String key, String path) {
        // Created lazily; a repeated form name keeps only the last path, and any entry at all
        // switches doPost to multipart.
        if(files==null)files=new HashMap<>();
        files.put(key,path);
    }
}
