/*
 * Builds one Retrofit for the pay service on first use and keeps it for the life of the process.
 * Every outgoing request passes through an OkHttp interceptor that rewrites its URL with url(), so
 * the rest.server property redirects all calls at once. Because the property is read again on
 * every request, a change takes effect from the next call.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit of the pay service. The servers the app calls keep the URLs the code names,
 * unless the system property rest.server (e.g. http://127.0.0.1:8089) points them at a server of
 * one's own: url() then swaps scheme and host, keeping path and query.
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "rest.server";

    private static ApiClient instance;

    private final Retrofit retrofit;

    private ApiClient() {
        // OrderApi names one URL in full, so every request's URL goes through url() here.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder().url(url(request.url().toString())).build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://pay.example/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    /**
     * Lazy and synchronized, so concurrent first calls still build only one client.
     */
    public static synchronized ApiClient get() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    public static String url(String defaultUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return defaultUrl;
        }
        URI uri = URI.create(defaultUrl);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server.replaceAll("/+$", "") + path + query;
    }
}
