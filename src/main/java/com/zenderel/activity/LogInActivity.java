/*
 * Collects an email and password, checks them on the device and hands them to FirebaseAuth. Only a
 * successful sign-in moves on to MainActivity, and finish() then removes this screen so Back does
 * not return to it. onCreate must fetch the FirebaseAuth instance and bind the views before any
 * click reaches onClick, which reads both. The forgot-password link just opens its own screen.
 */
package com.zenderel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.zenderel.R;
import com.zenderel.util.NetworkUtils;

/**
 * Launcher: signs in through Firebase with email and password, then opens MainActivity.
 */
public class LogInActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_email, et_password;
    private TextView tv_login, tv_forgot_password;
    private ProgressBar mProgressBar;
    /**
     * Obtained in onCreate; the sign-in call in onClick relies on it being set.
     */
    private FirebaseAuth mFirebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Must follow setContentView, since initUi looks its views up in the inflated layout.
        initUi();
    }

    private void initUi() {
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        tv_login.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forgot_password:
                // Opens the reset screen without finishing this one, so Back returns here.
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.tv_login:
                // Same checks, order and toasts as ForgotPasswordActivity, then the password.
                if (NetworkUtils.isNetworkConnected(this)) {
                    // The email is trimmed, so stray spaces do not fail the pattern check; the
                    // password is kept exactly as typed, spaces included.
                    String email = et_email.getText().toString().trim();
                    String password = et_password.getText().toString();

                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_email_address), Toast.LENGTH_SHORT).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_email_valid_address), Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                    } else {
                        // The spinner appears only once every check passes, and the callback hides
                        // it whether sign-in succeeded or failed.
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The sign-in runs asynchronously and the listener fires later on the main
                        // thread, so nothing after this call waits for the result.
                        mFirebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                mProgressBar.setVisibility(View.GONE);
                                if (task.isSuccessful()) {
                                    startActivity(new Intent(LogInActivity.this, MainActivity.class));
                                    finish();
                                } else {
                                    // On failure the toast shows the message of the exception the
                                    // task carries.
                                    Toast.makeText(LogInActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    // Without an active connection nothing is checked or sent.
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_message_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
