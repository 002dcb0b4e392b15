/*
 * Collects a feedback text and a contact string and sends them as one mail body through the com
 * service. On success it shows a thanks toast and finishes. onCreate only sets the layout, and
 * views are bound and listeners attached in onStart. Each return to the foreground therefore looks
 * the views up again and replaces their click listeners. getEntityClass returns null and initValue
 * is empty, because this screen loads no data.
 */
package com.jalleno.jalleno.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalleno.jalleno.R;
import com.jalleno.jalleno.common.DefaultAsyncTaskCallback;
import com.jalleno.jalleno.communication.NetworkServiceClientFactory;

import java.util.List;

/**
 * The activity will be created if user want to give some feedback to our APP
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentText;
    private EditText contactText;
    private Button submitBtn;

    private Button backBtn; // 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_advice);
    }

    @Override
    public void onStart() {
        super.onStart();
        initComponent();
        initListener();
    }

    private void initComponent() {
        contentText = (EditText) findViewById(R.id.feedback_content_edittext);
        contactText = (EditText) findViewById(R.id.feedback_contact_edittext);
        submitBtn = (Button) findViewById(R.id.feedback_button);

        backBtn = (Button) findViewById(R.id.btn_title_left);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initListener() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentText.getText().toString();
                String contact = contactText.getText().toString();
                // The body is the content label, the content, the contact label and the contact,
                // joined by newlines. For example, content "good" and contact "x" give four lines.
                // Empty fields are sent as empty lines, because nothing is checked.
                StringBuilder mailContent = new StringBuilder();
                mailContent
                        .append(getString(R.string.feedback_content_textview))
                        .append("\n")
                        .append(content)
                        .append("\n")
                        .append(getString(R.string.feedback_contact))
                        .append("\n")
                        .append(contact);
                NetworkServiceClientFactory.getComService().sendFeedbackMail(
                        new DefaultAsyncTaskCallback() {
                            @Override
                            protected void doSomethingAfterSuccess(
                                    List<String> result) {
                                // The screen finishes only on success. In any other case it stays
                                // open with the typed text still in place.
                                Toast.makeText(FeedbackActivity.this,
                                        R.string.feedback_thanks,
                                        Toast.LENGTH_SHORT).show();
                                // 返回
                                FeedbackActivity.this.finish();

                            }
                        }, mailContent.toString());
            }
        });
    }

    @Override
    protected Class getEntityClass() {
        // No entity type is given, which matches the empty initValue below.
        return null;
    }

    @Override
    public void initValue(List result) {

    }

}
