/*
 * Shows a support form, checks the entered email and problem text, and sends them through
 * SupportSender together with a block of device and account details. The email is loaded from
 * UserPrefs and saved back to it, so it is filled in the next time. While a send runs, setSending
 * locks the inputs and shows progress. The completion listener unlocks them and closes the screen.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.app.ad.AdInfo;
import com.app.tools.PurchaseHolder;
import com.app.tools.SupportSender;
import com.app.tools.UserPrefs;
import com.flurry.android.FlurryAgent;
import com.rumuz.app.R;

public class SupportActivity extends AppCompatActivity {
    private EditText problemField;
    private EditText emailField;
    private Button sendButton;
    private ProgressBar progressBar;
    private SupportSender supportSender = new SupportSender();

    /**
     * These fields are static, so every instance shares them. sendProblem rewrites emailText and
     * problemText on each tap, but supportInfo only when both checks pass.
     */
    static String supportInfo;
    static String emailText;
    static String problemText;

    public static void startSupport(Context context) {
        FlurryAgent.logEvent("ShowSupportDialog");
        context.startActivity(new Intent(context, SupportActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_form);

        problemField = (EditText) findViewById(R.id.problemField);
        emailField = (EditText) findViewById(R.id.emailField);
        // When a saved email exists it is filled in and focus moves to the problem field, since
        // only that field is left to fill.
        emailText = UserPrefs.getSupportEmail(App.getContext());
        if (emailText != null) {
            emailField.setText(emailText);
            problemField.requestFocus();
        }
        sendButton = (Button) findViewById(R.id.sendButton);
        progressBar = (ProgressBar) findViewById(R.id.send_problem_progressbar);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendProblem();
            }
        });
    }

    public void sendProblem() {
        emailText = emailField.getText().toString();
        problemText = problemField.getText().toString();

        // The email is checked first and saved before the length check, so a valid email is kept
        // even when the problem text is rejected.
        if (!NetworkUtils.isValidEmail(emailText)) {
            NetworkUtils.showAlert(this, null, App.getContext().getString(R.string.support_enter_correct_email), "Ок");
            emailField.requestFocus();
        } else {
            UserPrefs.setSupportEmail(App.getContext(), emailText);

            // At least 20 characters are required: a 19-character description shows the alert and
            // returns focus, and a 20-character one goes on to sending.
            if (problemText.length() < 20) {
                NetworkUtils.showAlert(this, null, App.getContext().getString(R.string.support_problem_to_small), "Ок");
                problemField.requestFocus();
            } else {

                // Each detail is a line that begins with a space. The purchase, user and
                // remote-log lines are added only when that data exists.
                supportInfo = " OS API Level: " + Build.VERSION.SDK_INT + "\n App version: 5.0.7\n Internet type: " + NetworkUtils.getConnectionType() + "\n Operator name: " + NetworkUtils.getOperatorName() + "\n Installed from: " + App.getInstallSource();
                if (PurchaseHolder.purchaseInfo != null) {
                    supportInfo += "\n PurchaseInfo: " + PurchaseHolder.purchaseInfo.toString();
                }
                if (AdInfo.hasUserData()) {
                    supportInfo += "\n Age: " + AdInfo.getAge() + "\n Name - " + AdInfo.getUser().name;
                }
                if (App.instance.getRemoteLog() != null) {
                    supportInfo += "\n Log identify: " + App.instance.getRemoteLog().getId();
                    App.instance.getRemoteLog().getSender().send();
                }
                setSending(true);

                // The listener is set before send is called; its onComplete unlocks the form and
                // finishes the activity.
                supportSender.setListener(new SupportSender.Listener() {
                    @Override
                    public void onComplete() {
                        setSending(false);
                        finish();
                    }
                });
                supportSender.send(supportInfo, emailText, problemText, this);
            }
        }
    }

    public void setSending(boolean sending) {
        if (sending) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the progress bar's space in the layout, so the form
            // does not shift when sending ends.
            progressBar.setVisibility(View.INVISIBLE);
        }
        sendButton.setEnabled(!sending);
        emailField.setEnabled(!sending);
        problemField.setEnabled(!sending);
    }
}
