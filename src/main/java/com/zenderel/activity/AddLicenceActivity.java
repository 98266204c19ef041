/*
 * Lets a signed-in user enter a licence number, checks it against the Firestore "licence"
 * collection and, when a matching document comes back, writes it into that user's document in the
 * "user" collection. The email, username and "from" values arrive as intent extras. When "from" is
 * "register", skip, back and a successful save lead to LogInActivity with the flags CLEAR_TOP and
 * NEW_TASK; any other value just returns to the previous screen. Submitting checks for non-empty
 * input, then connectivity, then runs the Firestore query, whose callback chains into
 * updateLicenceNumber. An auth state listener, added in onStart, only logs sign-in changes.
 */
package com.zenderel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.zenderel.R;
import com.zenderel.model.Licence;
import com.zenderel.model.User;
import com.zenderel.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AddLicenceActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = AddLicenceActivity.class.getSimpleName();
    private ImageView iv_back;
    private TextView tv_submit,tv_skip;
    private EditText et_licence_number;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private FirebaseAuth mFirebaseAuth;
    ArrayList<Licence> mLicencesList = new ArrayList<>();
    /**
     * Read from the intent in onCreate; getStringExtra gives null for any key the caller did not
     * put. mFrom is compared against "register" in onClick, onBackPressed and the save callback to
     * choose where to go next.
     */
    private String mEmail, mUserName,mFrom;
    private ProgressBar mProgressBar;
    /**
     * Held in a field so the OK button's listener can dismiss the same dialog it belongs to.
     */
    private  Dialog mErrorDialog;

    @SuppressLint("LongLogTag")
    @Override
    public void onStart() {
        super.onStart();
        // Depends on onCreate having already run initializeFirebaseAuthListener; with a null
        // listener this call would have nothing to register.
        mFirebaseAuth.addAuthStateListener(mAuthStateListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_licence);
        mFirebaseAuth = FirebaseAuth.getInstance();
        if (getIntent() != null) {
            mEmail = getIntent().getStringExtra("email");
            mUserName = getIntent().getStringExtra("username");
            mFrom = getIntent().getStringExtra("from");
        }
        initUi();
        initializeFirebaseAuthListener();
    }

    private void initUi() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_licence_number = (EditText) findViewById(R.id.et_licence_number);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
    }

    private void initializeFirebaseAuthListener() {
        mFirebaseAuth = FirebaseAuth.getInstance();
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("@@@@", "home:signed_in");
                } else {
                    // User is signed out
                    Log.d("@@@@", "home:signed_out");
                }
            }
        };
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_skip:
                // From registration, skipping leaves for the login screen without saving anything;
                // from anywhere else it behaves like the back button.
                if ((mFrom).equalsIgnoreCase("register")) {
                    intent = new Intent(this, LogInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the string "0" under "isSubmit" for LogInActivity to read.
                    intent.putExtra("isSubmit", "0");
                    startActivity(intent);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_submit:
                // The text is not trimmed, so input made only of spaces passes the empty check and
                // is queried exactly as typed.
                String getLicenceNo = et_licence_number.getText().toString();
                if (TextUtils.isEmpty(getLicenceNo)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_licence_no), Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkConnected(this)) {
                    getValidLicenceList(getLicenceNo);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_message_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing LogInActivity in this task to the front and removes the
        // activities above it, so going back from registration does not return to the sign-up
        // screens.
        if ((mFrom).equalsIgnoreCase("register")) {
            Intent intent = new Intent(this, LogInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Get list of valid licence number from firestore
     */
    private void getValidLicenceList(final String getLicenceNo) {
        // Shown for the whole check-and-save sequence; the failed-match branches and the write
        // failure hide it again.
        mProgressBar.setVisibility(View.VISIBLE);
        FirebaseFirestore mFirebaseFirestore = FirebaseFirestore.getInstance();
        CollectionReference querySnapshotCollectionReference = mFirebaseFirestore.collection("licence");
        // The query only returns documents whose "licencenumber" equals the typed text exactly. A
        // snapshot listener delivers the current results and then fires again whenever those
        // documents change, and each delivery repeats the check below.
        querySnapshotCollectionReference.whereEqualTo("licencenumber", getLicenceNo).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value,
                                @Nullable FirebaseFirestoreException e) {
                // On a query error the snapshot is not read and no message is shown.
                if (e != null) {
                    return;
                }
                List<Licence> types = value.toObjects(Licence.class);
                Log.e("", "" + types);
                boolean isValidData = false;
                // Every returned document already matched the query, so the loop stops at the
                // first one. For input "AB12" with one document holding "AB12", isValidData
                // becomes true and the save starts; with no documents the "valid_licence" toast is
                // shown instead.
                if (types != null && types.size() > 0) {
                    for (Licence licence : types) {
                        if (getLicenceNo.equalsIgnoreCase(licence.getLicencenumber())) {
                            isValidData = true;
                            break;
                        } else {
                            isValidData = false;
                        }
                    }
                    if (isValidData == true) {
                        updateLicenceNumber(getLicenceNo);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(AddLicenceActivity.this, getString(R.string.valid_licence), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(AddLicenceActivity.this, getString(R.string.valid_licence), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * update user new licence number
     */
    private void updateLicenceNumber(String getLicenceNo) {
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // Uses the signed-in user's uid as the document id, so each account has exactly one
        // document; getCurrentUser must be non-null here.
        DocumentReference documentReference = firebaseFirestore.collection("user").document(mFirebaseAuth.getCurrentUser().getUid());
        User user = null;
        if (!mEmail.equalsIgnoreCase("") && !mUserName.equalsIgnoreCase("")) {
            user = new User(mEmail, mUserName, getLicenceNo);
        } else {
            user = new User(getLicenceNo);
        }
        // set without merge options overwrites the whole document, so the stored fields are
        // exactly those that the chosen User object serializes to.
        documentReference.set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        // Both branches show the same toast; only the destination differs, login
                        // for a new registration and the previous screen otherwise.
                        if ((mFrom).equalsIgnoreCase("register")) {
                            Toast.makeText(AddLicenceActivity.this, getString(R.string.update_licence), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AddLicenceActivity.this, LogInActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(AddLicenceActivity.this, getString(R.string.update_licence), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mProgressBar.setVisibility(View.GONE);
                        Log.d(TAG, "onFailure: failed to create user in signup" + e);
                        // Only Firestore exceptions reach the user-facing message; any other
                        // failure is just logged.
                        if (e instanceof FirebaseFirestoreException) {
                            handleFirebaseException((FirebaseFirestoreException) e);
                        }
                        Log.e(TAG, "Document can't be updated " + e.toString());
                    }
                });
    }

    /**
     * Shows msg based on ERROR
     */
    private void handleFirebaseException(final FirebaseFirestoreException e) {
        // Posts the Toast to the UI thread, so this helper can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // PERMISSION_DENIED is the only code that produces a message; other codes show
                // nothing.
                if (e.getCode() == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                    Toast.makeText(AddLicenceActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Invalid dialog
     */
    private void errorDialog() {
        // Builds a dialog that the back key can close but a touch outside cannot; its OK button
        // dismisses it.
        mErrorDialog = new Dialog(AddLicenceActivity.this);
        mErrorDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_inset));
        mErrorDialog.setContentView(R.layout.dialog_not_valid_licence);
        mErrorDialog.setCancelable(true);
        mErrorDialog.setCanceledOnTouchOutside(false);
        mErrorDialog.show();

        // The button is looked up on the dialog, not the activity, and only after setContentView
        // has inflated the dialog's layout.
        TextView tv_ok = (TextView) mErrorDialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorDialog.dismiss();
            }
        });
    }

}
