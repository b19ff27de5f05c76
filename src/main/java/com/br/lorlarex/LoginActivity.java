/*
 * Signs a user in against the server, either automatically from credentials kept in Prefs or from
 * the email and password typed on screen. Both paths end in loginRequest, which puts the encoded
 * credentials and language into the URL of a Volley POST. On success the listener stores the user
 * id, QR image URL and raw response in Prefs, registers the Firebase messaging token through
 * fcmTokenRequest, and opens EasyWayWebActivity. Prefs is the state shared between launches: its
 * logged-in flag decides whether onCreate logs in at once, and a rejected login clears that flag.
 */
package com.br.lorlarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.br.lorlarex.models.FieldError;
import com.br.lorlarex.models.LoginResult;
import com.br.lorlarex.utils.ConfigURL;
import com.br.lorlarex.utils.ConnectivityChecker;
import com.br.lorlarex.utils.FieldValidator;
import com.br.lorlarex.utils.Prefs;
import com.br.lorlarex.utils.ResponseParser;
import com.br.lorlarex.utils.SnackMessageCreator;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    private EditText edEmail, edPassword;
    private Button btnLogin, btnRegister, btnForgetPassword;
    private String username, password;
    private CoordinatorLayout snackRoot;
    private ConnectivityChecker connectivityChecker;
    private View wheel;
    /**
     * Persistent store for credentials, the login flag and user data; it is created in onCreate
     * before any request reads it.
     */
    private Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityChecker = new ConnectivityChecker(this);
        setContentView(R.layout.activity_login);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnForgetPassword = (Button) findViewById(R.id.btnForgotPass);
        snackRoot = (CoordinatorLayout) findViewById(R.id.snackRoot);
        wheel = findViewById(R.id.progressbar);
        wheel.setVisibility(View.GONE);
        prefs = new Prefs(LoginActivity.this);
        // A stored logged-in flag triggers a login with the saved credentials without waiting for
        // a click; without a connection only an error snackbar shows and the form stays empty.
        if (prefs.isLoggedIn()) {

            if (connectivityChecker.isInternetAvailable()) {
                loginRequest(prefs.getUserName(),prefs.getPassword());
            }else{
                SnackMessageCreator.createSnackBar(getString(R.string.error_internet), snackRoot, LoginActivity.this, R.color.colorRed);
            }


        }else{
            // When not logged in, the form is prefilled with whatever credentials Prefs still
            // holds, such as those kept after a rejected automatic login.
            edEmail.setText(prefs.getUserName());
            edPassword.setText(prefs.getPassword());
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every click, before any check runs.
                hideKeyBoard();
                if (connectivityChecker.isInternetAvailable()) {
                    FieldError email = FieldValidator.isValidEmail(edEmail.getText().toString());
                    FieldError password = FieldValidator.isValidPassword(edPassword.getText().toString());
                    // The password is validated only once the email passes, so at most one warning
                    // shows per click; as with email, an unhandled reason shows nothing and sends
                    // no request.
                    if (!email.isValidation()) {
                        if (email.getReason().equals("EMPTY")) {

                            SnackMessageCreator.createSnackBar(getString(R.string.warning_email_empty), snackRoot, LoginActivity.this, R.color.colorRed);
                            return;
                        } else if (email.getReason().equals("INVALID_EMAIL")) {
                            SnackMessageCreator.createSnackBar(getString(R.string.warning_invalid_email), snackRoot, LoginActivity.this, R.color.colorRed);
                            return;
                        }
                    } else {
                        if (!password.isValidation()) {
                            if (password.getReason().equals("EMPTY")) {
                                SnackMessageCreator.createSnackBar(getString(R.string.warning_password_empty), snackRoot, LoginActivity.this, R.color.colorRed);
                                return;
                            } else if (password.getReason().equals("INVALID_PASSWORD")) {
                                SnackMessageCreator.createSnackBar(getString(R.string.warning_short_password), snackRoot, LoginActivity.this, R.color.colorRed);
                                return;
                            }
                        } else {
                            loginRequest(edEmail.getText().toString(),edPassword.getText().toString());
                        }
                    }
                } else {
                    SnackMessageCreator.createSnackBar(getString(R.string.error_internet), snackRoot, LoginActivity.this, R.color.colorRed);
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });

        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    private void hideKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the snackbar root's window token, since hideSoftInputFromWindow needs a token from
        // the window that holds the keyboard's focus.
        inputManager.hideSoftInputFromWindow(snackRoot.getWindowToken(), 0);
    }

    // Encodes a value for use in a URL query; null stays null.
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not expected to run.
            return value;
        }
    }

    private void loginRequest(final String email,final String password) {
        RequestQueue requestQueue = MyVolley.getRequestQueue();

        String url=ConfigURL.CHECK_LOGIN+encodeQueryValue(email)+"&p="+encodeQueryValue(password)+"&language="+prefs.getLanguage();
        // The anonymous subclass overrides nothing, so the POST carries no form body and all data
        // travels in the URL.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                loginSuccessListener(), loginErrorListener()) {

        };
        requestQueue.add(postRequest);

        wheel.setVisibility(View.VISIBLE);

    }

    private Response.Listener<String> loginSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LoginResult loginResult = ResponseParser.parse(response, LoginResult.class);
                    Log.d("Response : ", response);

                    if (loginResult != null) {
                        if (loginResult.getStatusId().equals("1")) {
                            // Credentials are stored only on a manual login; on an automatic login
                            // the form fields were never filled, so writing them would replace the
                            // saved credentials with empty text.
                            if(!prefs.isLoggedIn()){
                                prefs.setPassword(edPassword.getText().toString());
                                prefs.setUserName(edEmail.getText().toString());
                            }

                            // The token registration is queued on its own; its outcome is only
                            // logged and does not hold back the navigation below.
                            fcmTokenRequest(loginResult.getSession().getAuth().getUser().getId());
                            prefs.setUserId(loginResult.getSession().getAuth().getUser().getId());
                            prefs.setQRImage(loginResult.getQrImageUrl());
                            prefs.setLoggedIn(true);

                            wheel.setVisibility(View.GONE);
                            // The whole raw response body is kept, not just the fields parsed
                            // above.
                            prefs.setUser(response);
                            Intent intent = new Intent(LoginActivity.this, EasyWayWebActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // the next screen does not return here.
                            finish();

                        } else {
                            wheel.setVisibility(View.GONE);
                            // Clearing the flag stops the next launch from retrying the rejected
                            // credentials automatically, while they stay in Prefs to prefill the
                            // form.
                            prefs.setLoggedIn(false);
                            SnackMessageCreator.createSnackBar(loginResult.getStatusMessage(), snackRoot, LoginActivity.this, R.color.colorRed);
                        }

                    } else {
                        wheel.setVisibility(View.GONE);
                        SnackMessageCreator.createSnackBar("Error occurred", snackRoot, LoginActivity.this, R.color.colorRed);
                    }
                }
            }
        };
    }

    private Response.ErrorListener loginErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error--->", error.toString());
                wheel.setVisibility(View.GONE);
                SnackMessageCreator.createSnackBar("Error occurred", snackRoot, LoginActivity.this, R.color.colorRed);
            }
        };
    }

    /**
     * Sends the user id together with the device's current Firebase instance token as form
     * parameters; the token is fetched when Volley builds the body, not when this method runs.
     */
    private void fcmTokenRequest(final String userId) {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, ConfigURL.FCM_TOKEN,
                fcmSuccessListener(), fcmErrorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("fcm_token", FirebaseInstanceId.getInstance().getToken());
                return params;
            }

        };
        requestQueue.add(postRequest);
    }

    private Response.Listener<String> fcmSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.d("Response fcm: ", response);
                }
            }
        };
    }

    /**
     * Failures are only logged and the user sees nothing, because the login has already succeeded
     * by the time this request runs.
     */
    private Response.ErrorListener fcmErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error fcm--->", error.toString());
            }
        };
    }
}
