/*
 * Stand-in for a Cloud Firestore document snapshot (see FirebaseFirestore in this folder).
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /**
     * Null when the document or the field does not exist.
     */
    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }
}
