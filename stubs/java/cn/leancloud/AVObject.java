/*
 * Stand-in for cn.leancloud.AVObject of LeanCloud's storage SDK. The real class saves rows on
 * LeanCloud's servers, which can't be had here. This one keeps every row in one JSON file in the
 * app's private files directory (files/leancloud/storage.json), each class a table of rows by
 * objectId, a field holding another object stored as a pointer {"__type":"Pointer", className,
 * objectId} as the service's REST form does. Its Observables do the work when subscribed, on the
 * subscribing thread, and hand the result to the observer.
 */
package cn.leancloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;

public class AVObject {

    static final String USER_CLASS = "_User";

    /** Guards the store file: saves may run on threads of their own. */
    static final Object LOCK = new Object();

    final String className;
    String objectId;
    final Map<String, Object> serverData = new HashMap<>();

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        serverData.put(key, value);
    }

    public Object get(String key) {
        return serverData.get(key);
    }

    public String getString(String key) {
        Object value = serverData.get(key);
        return value == null ? null : value.toString();
    }

    public Observable<? extends AVObject> saveInBackground() {
        return Observable.fromCallable(() -> {
            save();
            return this;
        });
    }

    /**
     * Writes the fields into this object's row, creating the row (and its objectId) on first save.
     */
    public void save() {
        // Each save reads, changes and rewrites the whole local store file under LOCK within this
        // process, where the real save sends the fields to LeanCloud's servers.
        synchronized (LOCK) {
            JSONObject store = readStore();
            JSONObject table = table(store, className);
            if (objectId == null) {
                objectId = newObjectId();
            }
            JSONObject row = table.optJSONObject(objectId);
            if (row == null) {
                row = new JSONObject();
            }
            try {
                for (Map.Entry<String, Object> entry : serverData.entrySet()) {
                    row.put(entry.getKey(), encode(entry.getValue()));
                }
                table.put(objectId, row);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            writeStore(store);
        }
    }

    static String newObjectId() {
        // The id is made locally from the first 24 hex digits of a random UUID, where the real SDK
        // gets the objectId from the server on the first save.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static Object encode(Object value) throws JSONException {
        if (value instanceof AVObject) {
            AVObject target = (AVObject) value;
            JSONObject pointer = new JSONObject();
            pointer.put("__type", "Pointer");
            pointer.put("className", target.className);
            pointer.put("objectId", target.objectId);
            return pointer;
        }
        return value == null ? JSONObject.NULL : value;
    }

    static Object decode(Object value) {
        if (value instanceof JSONObject && "Pointer".equals(((JSONObject) value).optString("__type"))) {
            JSONObject pointer = (JSONObject) value;
            AVObject target = create(pointer.optString("className"));
            target.objectId = pointer.optString("objectId");
            return target;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static AVObject create(String className) {
        return USER_CLASS.equals(className) ? new AVUser() : new AVObject(className);
    }

    static AVObject fromRow(String className, String objectId, JSONObject row) {
        AVObject object = create(className);
        object.objectId = objectId;
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            object.serverData.put(key, decode(row.opt(key)));
        }
        return object;
    }

    /** The table of one class inside the store, created when missing. */
    static JSONObject table(JSONObject store, String className) {
        try {
            JSONObject classes = store.optJSONObject("classes");
            if (classes == null) {
                classes = new JSONObject();
                store.put("classes", classes);
            }
            JSONObject table = classes.optJSONObject(className);
            if (table == null) {
                table = new JSONObject();
                classes.put(className, table);
            }
            return table;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static File storeFile() {
        return new File(new File(AVOSCloud.context.getFilesDir(), "leancloud"), "storage.json");
    }

    static JSONObject readStore() {
        File file = storeFile();
        if (!file.exists()) {
            return new JSONObject();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void writeStore(JSONObject store) {
        File file = storeFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
