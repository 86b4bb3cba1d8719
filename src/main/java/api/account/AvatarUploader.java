/*
 * Turns a file on the device into a LeanCloud file object under a chosen name, ready to be
 * uploaded with saveInBackground().
 */
package api.account;

import java.io.FileNotFoundException;

import cn.leancloud.AVFile;

/**
 * 头像上传
 */
public class AvatarUploader {

    /**
     * The file to upload under the given name; its saveInBackground() emits it with its URL.
     */
    public static AVFile upload(String fileName, String absolutePath) throws FileNotFoundException {
        // Nothing is uploaded here, and a FileNotFoundException passes straight to the caller.
        return AVFile.withAbsoluteLocalPath(fileName, absolutePath);
    }
}
