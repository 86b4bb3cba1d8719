/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. The queue sends each request with
 * OkHttp on its own worker threads, higher priority first, and hands every result to the request's
 * listeners on the main thread.
 */
package lib.network.queue;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import lib.network.error.NetworkError;
import lib.network.request.NetRequest;
import lib.network.request.ResponseType;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestQueue {

    private static final int THREADS = 3;
    private static RequestQueue instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 30,
            TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "RequestQueue");
                thread.setDaemon(true);
                return thread;
            });

    private RequestQueue() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(NetRequest<?> request) {
        executor.execute(new Job(request, sequence.getAndIncrement()));
    }

    private void send(NetRequest<?> request) {
        if (request.isDownload()) {
            download(request);
            return;
        }
        Request.Builder builder = new Request.Builder().url(request.url).tag(request.tag);
        if (request.bodyParams != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : request.bodyParams.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            builder.post(form.build());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            String body = response.body().string();
            if (response.isSuccessful()) {
                deliverString(request, body, null);
            } else {
                deliverString(request, null, new NetworkError("HTTP " + response.code(), null));
            }
        } catch (IOException e) {
            deliverString(request, null, new NetworkError(String.valueOf(e.getMessage()), e));
        }
    }

    private void deliverString(NetRequest<?> request, String body, NetworkError error) {
        mainThread.post(() -> {
            if (request.responseType != ResponseType.STRING || request.stringListener == null) {
                return;
            }
            if (error == null) {
                request.stringListener.onResponse(body);
            } else {
                request.stringListener.onError(error);
            }
        });
    }

    /**
     * Writes the answer to dirPath/fileName, reporting progress at most every progressRate ms and
     * once more at the end. A failed download leaves no file behind.
     */
    private void download(NetRequest<?> request) {
        File file = new File(request.dirPath, request.fileName);
        Request httpRequest = new Request.Builder().url(request.url).tag(request.tag).build();
        try (Response response = client.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            long lastReport = 0;
            new File(request.dirPath).mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
                    if (now - lastReport >= request.progressRate) {
                        lastReport = now;
                        deliverProgress(request, done, total);
                    }
                }
            }
            deliverProgress(request, done, total);
            mainThread.post(() -> {
                if (request.downloadListener != null) {
                    request.downloadListener.onComplete();
                }
            });
        } catch (IOException e) {
            file.delete();
        }
    }

    private void deliverProgress(NetRequest<?> request, long done, long total) {
        mainThread.post(() -> {
            if (request.progressListener != null) {
                request.progressListener.onProgress(done, total);
            }
        });
    }

    /** Orders waiting requests by priority, then by the order they were added. */
    private final class Job implements Runnable, Comparable<Job> {
        private final NetRequest<?> request;
        private final long order;

        Job(NetRequest<?> request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            send(request);
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
