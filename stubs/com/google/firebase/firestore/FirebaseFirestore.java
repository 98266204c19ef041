/*
 * Stand-in for the Cloud Firestore database server, which no registry here serves: a small
 * in-memory document store for this process, with only the calls the app makes. It starts empty.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<EventListener<QuerySnapshot>, Query> listeners = new LinkedHashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    Map<String, Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    void listen(Query query, EventListener<QuerySnapshot> listener) {
        listeners.put(listener, query);
        listener.onEvent(query.snapshot(), null);
    }

    /**
     * Calls again every listener whose query matched the document before or matches it now.
     */
    void changed(String collectionPath, Map<String, Object> before, Map<String, Object> after) {
        for (Map.Entry<EventListener<QuerySnapshot>, Query> entry : new ArrayList<>(listeners.entrySet())) {
            Query query = entry.getValue();
            if (query.collectionPath.equals(collectionPath) && (query.matches(before) || query.matches(after))) {
                entry.getKey().onEvent(query.snapshot(), null);
            }
        }
    }
}
