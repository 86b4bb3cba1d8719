/*
 * Stand-in for cn.leancloud.AVFile of LeanCloud's storage SDK. The real class uploads a file to
 * LeanCloud's file storage, which can't be had here, and answers its download URL. This one copies
 * the file into the app's private files directory (files/leancloud/files), under a fresh name for
 * each upload, and answers a file:// URL of the copy.
 */
package cn.leancloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;

public class AVFile {

    private final String name;
    private final File localFile;
    private String url;

    private AVFile(String name, File localFile) {
        this.name = name;
        this.localFile = localFile;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath)
            throws FileNotFoundException {
        File file = new File(absoluteLocalFilePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(absoluteLocalFilePath);
        }
        return new AVFile(name, file);
    }

    public Observable<AVFile> saveInBackground() {
        return Observable.fromCallable(() -> {
            File dir = new File(AVOSCloud.context.getFilesDir(), "leancloud/files");
            dir.mkdirs();
            File target = new File(dir, AVObject.newObjectId() + "-" + name);
            try (InputStream in = new FileInputStream(localFile);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
            url = "file://" + target.getAbsolutePath();
            return this;
        });
    }

    public String getUrl() {
        return url;
    }
}
