package com.draretix.g4s;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Network helpers shared by the tasks and the service.
 */
public class CommonUtilities {

    /**
     * @return true if the active network is connected
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts the JSON object to the url and returns the server's response
     */
    public static HttpResponse encodeUrlForPOST(String url, JSONObject json) throws Exception {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader(AppConstant.URL_TYPE, AppConstant.URL_APPLICATION_TYPE);
        httpPost.setEntity(new StringEntity(json.toString(), "UTF-8"));
        return createHttpClient().execute(httpPost);
    }

    /**
     * Encodes the url (a client name may hold spaces) and gets it
     */
    public static HttpResponse encodeUrlForGet(String url) throws Exception {
        URL u = new URL(url);
        URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
        return createHttpClient().execute(new HttpGet(uri));
    }

    private static DefaultHttpClient createHttpClient() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), AppConstant.ENCODE_URL_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), AppConstant.URL_READ_TIMEOUT);
        return httpClient;
    }
}
