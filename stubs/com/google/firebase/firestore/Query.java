/*
 * Stand-in for a Cloud Firestore query (see FirebaseFirestore in this folder): equality filters
 * over one collection.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(firestore, collectionPath, more);
    }

    /**
     * Calls the listener now with the matching documents, and again whenever a matching document
     * changes.
     */
    public void addSnapshotListener(EventListener<QuerySnapshot> listener) {
        // Events come synchronously and no ListenerRegistration is returned, so the listener
        // cannot be removed, unlike Firestore, which delivers events asynchronously and returns a
        // registration.
        firestore.listen(this, listener);
    }

    boolean matches(Map<String, Object> data) {
        if (data == null) {
            return false;
        }
        for (Map.Entry<String, Object> filter : filters.entrySet()) {
            if (!data.containsKey(filter.getKey()) || !filter.getValue().equals(data.get(filter.getKey()))) {
                return false;
            }
        }
        return true;
    }

    QuerySnapshot snapshot() {
        List<DocumentSnapshot> matching = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collectionPath).entrySet()) {
            if (matches(document.getValue())) {
                matching.add(new DocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return new QuerySnapshot(matching);
    }
}
