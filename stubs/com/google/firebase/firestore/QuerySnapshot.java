/*
 * Stand-in for a Cloud Firestore query result (see FirebaseFirestore in this folder).
 */
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    /**
     * One object a document: made with the class's no-argument constructor, then each field
     * handed to its setter.
     */
    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> objects = new ArrayList<>();
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            for (DocumentSnapshot document : documents) {
                T object = constructor.newInstance();
                for (Map.Entry<String, Object> field : document.data.entrySet()) {
                    String setter = "set" + Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1);
                    for (Method method : clazz.getMethods()) {
                        if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                            // The stored value goes to the setter unconverted, and public fields
                            // are never filled, unlike Firestore's class mapping, which converts
                            // numbers and also fills public fields.
                            method.invoke(object, field.getValue());
                        }
                    }
                }
                objects.add(object);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return objects;
    }
}
