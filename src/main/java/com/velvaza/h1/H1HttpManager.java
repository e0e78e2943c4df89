package com.velvaza.h1;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * Sends requests through one HttpClient shared by every H1HttpTask (pooled connections).
 */
public class H1HttpManager {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int SOCKET_TIMEOUT = 30000;

    private static CloseableHttpClient client;

    private static synchronized CloseableHttpClient getClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(SOCKET_TIMEOUT)
                    .build();
            // Plain http only: the platform's own older org.apache.http classes shadow the ones
            // HttpClient's default TLS socket factory needs, so that factory cannot load here.
            PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .build());
            connections.setMaxTotal(20);
            connections.setDefaultMaxPerRoute(10);
            client = HttpClients.custom()
                    .setConnectionManager(connections)
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return client;
    }

    /**
     * Runs the request and reads the whole body into memory, so the connection goes back to the
     * pool even when the caller never reads it (e.g. on a non-200 status).
     * Throws IOException when the server cannot be reached.
     */
    public static HttpResponse execute(Context context, HttpUriRequest request) throws IOException {
        HttpResponse response = getClient().execute(request);
        if (response.getEntity() != null) {
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        }
        return response;
    }
}
