/*
 * getInstance builds the singleton and stores a dynamic proxy of IApiService in the static service
 * field. Each interface call goes through the proxy's InvocationHandler to call, which reads the
 * method's annotations and arguments and starts an asynchronous loopj request. init should run
 * before the first call: until then context is null and serverUrl empty. The proxy returns null,
 * so results arrive only through the handler.
 */
package com.valnetix.gukedayisheng.api;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.valnetix.gukedayisheng.annotation.GET;
import com.valnetix.gukedayisheng.annotation.POST;
import com.valnetix.gukedayisheng.annotation.ReqPackData;
import com.valnetix.gukedayisheng.annotation.ReqPackHeader;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Makes IApiService calls from its annotations: the path of @GET / @POST under the server URL, the
 * Header as URL-encoded JSON in the HTTP header named by @ReqPackHeader, the @ReqPackData values as
 * query parameters (GET) or as one JSON object body (POST). The reply goes to the ApiResponHandler,
 * which is always the last argument.
 */
public class ApiService {
    private static ApiService instance = null;
    public static IApiService service = null;

    private final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            // Each request gets its own HttpContext: with one shared context, requests running at
            // the same time read each other's connection from it and fail.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(), uriRequest, contentType,
                    responseHandler, context);
        }
    };
    private final Gson gson = new Gson();
    private Context context;
    private String serverUrl = "";

    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
            service = (IApiService) Proxy.newProxyInstance(IApiService.class.getClassLoader(),
                    new Class<?>[]{IApiService.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                // Object methods such as toString or hashCode run on the handler
                                // object itself instead of starting a request.
                                return method.invoke(this, args);
                            }
                            instance.call(method, args);
                            return null;
                        }
                    });
        }
        return instance;
    }

    public void init(Context context, String serverUrl) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl == null ? "" : serverUrl;
        // Allows at most one retry, with 1000 ms between tries, for every request the shared
        // client makes.
        client.setMaxRetriesAndTimeout(1, 1000);
    }

    private void call(Method method, Object[] args) throws Exception {
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        // Every interface method must carry @GET or @POST; with neither, post is null and the call
        // fails here. If both are present, @GET wins.
        String path = get != null ? get.value() : post.value();
        String url = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        // Joins base and path with exactly one slash. For example, serverUrl "base" with path
        // "/user/login" gives "base/user/login", and "base/" with "user/login" gives the same.
        url += path.startsWith("/") ? path.substring(1) : path;
        ApiResponHandler handler = null;
        ArrayList<org.apache.http.Header> headers = new ArrayList<org.apache.http.Header>();
        RequestParams params = new RequestParams();
        JSONObject body = new JSONObject();
        Annotation[][] marks = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            // The handler is found by type, not by position. If several are passed the last one
            // wins; if none is passed, handler stays null.
            if (args[i] instanceof ApiResponHandler) {
                handler = (ApiResponHandler) args[i];
            }
            for (Annotation mark : marks[i]) {
                // Null arguments are skipped, so that header or field is left out of the request.
                if (mark instanceof ReqPackHeader && args[i] != null) {
                    headers.add(new BasicHeader(((ReqPackHeader) mark).value(),
                            URLEncoder.encode(gson.toJson(args[i]), "UTF-8")));
                } else if (mark instanceof ReqPackData && args[i] != null) {
                    params.put(((ReqPackData) mark).value(), String.valueOf(args[i]));
                    // Each data value goes both to the query params (as text) and to the JSON body
                    // (as the object itself). Only the part that matches the method is sent: a GET
                    // sends userId=5 in the query, a POST sends {"userId":5}.
                    body.put(((ReqPackData) mark).value(), args[i]);
                }
            }
        }
        org.apache.http.Header[] headerArray = headers.toArray(new org.apache.http.Header[headers.size()]);
        if (get != null) {
            client.get(context, url, headerArray, params, handler);
        } else {
            StringEntity entity = new StringEntity(body.toString(), "UTF-8");
            client.post(context, url, headerArray, entity, "application/json; charset=utf-8", handler);
        }
    }
}
