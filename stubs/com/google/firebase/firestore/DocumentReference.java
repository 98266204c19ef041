/*
 * Stand-in for a Cloud Firestore document (see FirebaseFirestore in this folder). set() stores a
 * bean's getters as fields and replaces the whole document.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.documents(collectionPath).get(id)));
    }

    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            // Only public no-argument getters starting with "get" are read; is-getters and public
            // fields are skipped, unlike Firestore's class mapping, which reads all three.
            for (Method method : data.getClass().getMethods()) {
                String name = method.getName();
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && method.getDeclaringClass() != Object.class) {
                    fields.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(data));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Map<String, Object> before = firestore.documents(collectionPath).put(id, fields);
        firestore.changed(collectionPath, before, fields);
        return Tasks.forResult(null);
    }
}
