/*
 * Stand-in for cn.leancloud.AVQuery of LeanCloud's storage SDK. The real class queries LeanCloud's
 * servers, which can't be had here. This one reads the rows of one class from the local store that
 * AVObject writes and keeps those whose fields equal every whereEqualTo condition (an object
 * matches a pointer to the same class and objectId), in the order they were first saved.
 */
package cn.leancloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.Observable;

public class AVQuery<T extends AVObject> {

    private final String className;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public Observable<List<T>> findInBackground() {
        return Observable.fromCallable(() -> {
            List<T> results = new ArrayList<>();
            synchronized (AVObject.LOCK) {
                JSONObject table = AVObject.table(AVObject.readStore(), className);
                Iterator<String> ids = table.keys();
                while (ids.hasNext()) {
                    String id = ids.next();
                    AVObject row = AVObject.fromRow(className, id, table.getJSONObject(id));
                    if (matches(row)) {
                        results.add((T) row);
                    }
                }
            }
            return results;
        });
    }

    private boolean matches(AVObject row) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            Object stored = row.get(condition.getKey());
            Object wanted = condition.getValue();
            if (wanted instanceof AVObject) {
                if (!(stored instanceof AVObject)
                        || !((AVObject) stored).className.equals(((AVObject) wanted).className)
                        || !Objects.equals(((AVObject) stored).objectId, ((AVObject) wanted).objectId)) {
                    return false;
                }
            } else if (wanted instanceof Number && stored instanceof Number) {
                if (((Number) wanted).doubleValue() != ((Number) stored).doubleValue()) {
                    return false;
                }
            } else if (!Objects.equals(stored, wanted)) {
                return false;
            }
        }
        return true;
    }
}
