/*
 * Stand-in for the networking library the app calls as lib.network.*; that library is not served from Maven Central. A request is described by one of
 * the builders (a GET, a form POST, or a download into a file), given its listeners, and handed to
 * RequestQueue, which sends it for real with OkHttp.
 */
package lib.network.request;

import java.util.HashMap;
import java.util.Map;

import lib.network.listener.DownloadListener;
import lib.network.listener.ProgressListener;
import lib.network.listener.StringListener;

public class NetRequest<T> {

    public final String url;
    public final String tag;
    public final Priority priority;
    /** Form fields of a POST; null for a GET or a download. */
    public final Map<String, String> bodyParams;
    /** Folder and file name a download is written to; null otherwise. */
    public final String dirPath;
    public final String fileName;
    /** Least time in milliseconds between two progress reports of a download. */
    public final int progressRate;

    public ResponseType responseType;
    public StringListener stringListener;
    public ProgressListener progressListener;
    public DownloadListener downloadListener;

    public NetRequest(GetBuilder<T> builder) {
        this(builder.url, builder.tag, builder.priority, null, null, null, 0);
    }

    public NetRequest(PostBuilder<T> builder) {
        this(builder.url, builder.tag, builder.priority, builder.bodyParams, null, null, 0);
    }

    public NetRequest(DownloadBuilder<T> builder) {
        this(builder.url, builder.tag, builder.priority, null, builder.dirPath, builder.fileName,
                builder.progressRate);
    }

    private NetRequest(String url, String tag, Priority priority, Map<String, String> bodyParams,
            String dirPath, String fileName, int progressRate) {
        this.url = url;
        this.tag = tag;
        this.priority = priority;
        this.bodyParams = bodyParams;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.progressRate = progressRate;
    }

    public boolean isDownload() {
        return fileName != null;
    }

    /** A GET whose answer is read as text. */
    public static class GetBuilder<T> {
        public final String url;
        public String tag;
        public Priority priority = Priority.MEDIUM;

        public GetBuilder(String url) {
            this.url = url;
        }
    }

    /** A POST of form fields whose answer is read as text. */
    public static class PostBuilder<T> {
        public final String url;
        public final Map<String, String> bodyParams = new HashMap<>();
        public String tag;
        public Priority priority = Priority.MEDIUM;

        public PostBuilder(String url) {
            this.url = url;
        }
    }

    /** A GET whose answer is written to dirPath/fileName. */
    public static class DownloadBuilder<T> {
        public final String url;
        public final String dirPath;
        public final String fileName;
        public String tag;
        public Priority priority = Priority.MEDIUM;
        public int progressRate;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }
    }
}
