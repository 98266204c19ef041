/*
 * Sends a Firebase password reset email to an address the user types in. Pressing the reset button
 * checks connectivity first, then that the trimmed address is non-empty and matches the platform
 * email pattern, and only then calls sendPasswordResetEmail while the progress bar is shown. On
 * success it opens LogInActivity and finishes; on failure it shows Firebase's error text and stays
 * on the screen.
 */
package com.zenderel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.zenderel.R;
import com.zenderel.util.NetworkUtils;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_email;
    private TextView tv_reset_pw;
    private ImageView iv_back;
    private ProgressBar mProgressBar;
    private FirebaseAuth mFirebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mFirebaseAuth = FirebaseAuth.getInstance();
        initUi();
    }

    private void initUi() {
        et_email = (EditText) findViewById(R.id.et_email);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_reset_pw = (TextView) findViewById(R.id.tv_reset_pw);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        iv_back.setOnClickListener(this);
        tv_reset_pw.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_reset_pw:
                // Connectivity is checked before the field is read, so when offline the internet
                // toast appears even if the field is empty.
                if (NetworkUtils.isNetworkConnected(this)) {
                    // Trimming keeps leading or trailing spaces from failing the pattern check or
                    // being sent to Firebase.
                    String email = et_email.getText().toString().trim();

                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(getApplication(), getString(R.string.enter_email_address), Toast.LENGTH_SHORT).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_email_valid_address), Toast.LENGTH_SHORT).show();
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        // The complete listener runs once when the request finishes, whether it
                        // succeeded or failed.
                        mFirebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_password_success), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ForgotPasswordActivity.this, LogInActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(ForgotPasswordActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // Runs after both outcomes; on success finish() only schedules the
                                // teardown, so the view can still be hidden here.
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_message_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
