/*
 * Stand-in for the Firebase Auth sign-in service, which no registry here serves. It keeps the
 * accounts of this process in memory: the first sign-in of an email makes the account with that
 * password, later ones must give the same password.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String known = passwords.get(email);
        if (known != null && !known.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        passwords.put(email, password);
        // The uid is a name-based UUID of the email, so one email always gets the same uid, unlike
        // Firebase, which assigns each account its own generated uid.
        final FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes()).toString());
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new Exception("There is no user record corresponding to this email."));
        }
        return Tasks.forResult(null);
    }
}
