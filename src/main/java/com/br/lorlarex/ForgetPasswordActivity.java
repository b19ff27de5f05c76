/*
 * Lets a user ask the server for a password reset by email. A click on the button checks
 * connectivity, then validates the typed address through FieldValidator. Only a valid address
 * leads to forgotPasswordRequest, which queues a Volley POST and shows the progress wheel. The
 * success and error listeners built by the two factory methods run when the request finishes. Each
 * path that handles a result hides the wheel and shows a snackbar, and a status of "1" closes the
 * screen two seconds later.
 */
package com.br.lorlarex;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.br.lorlarex.models.FieldError;
import com.br.lorlarex.models.RegisterResponse;
import com.br.lorlarex.utils.ConfigURL;
import com.br.lorlarex.utils.ConnectivityChecker;
import com.br.lorlarex.utils.FieldValidator;
import com.br.lorlarex.utils.ResponseParser;
import com.br.lorlarex.utils.SnackMessageCreator;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends AppCompatActivity {
    private Button btnForgotPassword;
    private EditText edEmail;
    private ConnectivityChecker connectivityChecker;
    private CoordinatorLayout snackRoot;
    /**
     * Progress indicator shown while a request is in flight and hidden again by the result
     * listeners.
     */
    private View wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        connectivityChecker = new ConnectivityChecker(this);
        btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
        edEmail = (EditText) findViewById(R.id.edEmail);
        snackRoot = (CoordinatorLayout) findViewById(R.id.snackRoot);
        wheel = findViewById(R.id.progressbar);
        // Hidden at start so it appears only once a request has been queued.
        wheel.setVisibility(View.GONE);
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectivityChecker.isInternetAvailable()) {
                    FieldError email = FieldValidator.isValidEmail(edEmail.getText().toString());
                    // isValidation() being false means the address failed a check and getReason()
                    // says which one; a reason other than the two handled here shows nothing and
                    // sends no request.
                    if (!email.isValidation()) {
                        if (email.getReason().equals("EMPTY")) {
                            SnackMessageCreator.createSnackBar(getString(R.string.warning_email_empty), snackRoot, ForgetPasswordActivity.this, R.color.colorRed);
                            return;
                        } else if (email.getReason().equals("INVALID_EMAIL")) {
                            SnackMessageCreator.createSnackBar(getString(R.string.warning_invalid_email), snackRoot, ForgetPasswordActivity.this, R.color.colorRed);
                            return;
                        }
                    } else {
                        forgotPasswordRequest();
                    }
                } else {
                    SnackMessageCreator.createSnackBar(getString(R.string.error_internet), snackRoot, ForgetPasswordActivity.this, R.color.colorRed);
                }
            }
        });
    }

    private void forgotPasswordRequest() {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // The email travels as a form parameter in the POST body, not in the URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.FORGOT_PASSWORD,
                forgotPasswordSuccessListener(), forgotPasswordErrorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the field is read at that
                // moment rather than when the request object is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", edEmail.getText().toString());
                return params;
            }
        };
        requestQueue.add(postRequest);

        // Shown after queuing; each listener path that reports a result hides it again.
        wheel.setVisibility(View.VISIBLE);

    }

    private Response.ErrorListener forgotPasswordErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error status, ends here with
                // one generic message.
                Log.d("Error--->", error.toString());
                wheel.setVisibility(View.GONE);
                SnackMessageCreator.createSnackBar("Error occurred", snackRoot, ForgetPasswordActivity.this, R.color.colorRed);
            }
        };
    }

    private Response.Listener<String> forgotPasswordSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // A null result means the body could not be mapped to RegisterResponse, and
                    // the first branch below reports it as a generic error.
                    RegisterResponse forgetPassword = ResponseParser.parse(response, RegisterResponse.class);
                    Log.d("Response : ", response);
                    if (forgetPassword == null) {
                        wheel.setVisibility(View.GONE);
                        SnackMessageCreator.createSnackBar("Error occurred", snackRoot, ForgetPasswordActivity.this, R.color.colorRed);
                    } else if (forgetPassword.getStatusId().equals("1")) {
                        SnackMessageCreator.createSnackBar(getString(R.string.check_email), snackRoot, ForgetPasswordActivity.this, R.color.colorGreenDarkBackground);
                        wheel.setVisibility(View.GONE);
                        // Delaying finish by 2000 ms keeps the green snackbar visible for two
                        // seconds before the screen closes; the Handler is bound to the thread
                        // that delivered the response.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                finish();

                            }
                        }, 2000L);

                    } else {
                        wheel.setVisibility(View.GONE);
                        SnackMessageCreator.createSnackBar(forgetPassword.getStatusMessage(), snackRoot, ForgetPasswordActivity.this, R.color.colorRed);
                    }

                }
            }
        };
    }
}
