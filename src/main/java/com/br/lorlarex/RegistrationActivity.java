/*
 * Runs the sign-up screen: it collects personal details, checks them on the device, posts them to
 * the registration endpoint, then logs the new user in and sends a push token. onCreate builds the
 * goal list, setUpUI binds the views and listeners, and loadCompanies fills the company spinner
 * from the server. The register button leads to validateAndRegister, then registrationRequest,
 * then registerSuccessListener, then loginRequest, then loginSuccessListener, which saves to
 * Prefs, calls fcmTokenRequest and opens EasyWayWebActivity. The radio-group listeners update the
 * gender, weightType, heightType and language strings, and the request reads them when it builds
 * its parameters. The wheel view is shown while a registration or login call is pending.
 */
package com.br.lorlarex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.br.lorlarex.adapters.CompanyAdapter;
import com.br.lorlarex.adapters.GoalAdapter;
import com.br.lorlarex.models.Company;
import com.br.lorlarex.models.CompanyResult;
import com.br.lorlarex.models.FieldError;
import com.br.lorlarex.models.LoginResult;
import com.br.lorlarex.models.RegisterResponse;
import com.br.lorlarex.utils.ConfigURL;
import com.br.lorlarex.utils.ConnectivityChecker;
import com.br.lorlarex.utils.DateTimeFormatter;
import com.br.lorlarex.utils.FieldValidator;
import com.br.lorlarex.utils.Prefs;
import com.br.lorlarex.utils.ResponseParser;
import com.br.lorlarex.utils.SnackMessageCreator;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.firebase.iid.FirebaseInstanceId;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The year, month and day fields are filled together by the date popup in showCalendar. The
     * height fields are split into a centimetre field and a feet/inches pair, and only one of the
     * two is visible at a time.
     */
    private EditText edFname, edLname, edEmail, edConfirmEmail, edPassword, edConPassword, edYear, edMonth, edDate, edHeightCM, edHeightFeet, edHeightInches;
    private RadioGroup rgGender, rgWeightType, rgHeightType, rgLanguage;
    private Button btnRegister;
    private CoordinatorLayout snackRoot;
    private ConnectivityChecker connectivityChecker;
    private LinearLayout feetInchWrapper;
    /**
     * Static, so it is shared by every instance of this activity. It seeds the popup's initial
     * date and is overwritten each time the user confirms a date.
     */
    static Date chosenDate;
    private Spinner spCompany, spGoal;
    private CompanyAdapter companyAdapter;
    private List<Company> companies;
    private GoalAdapter goalAdapter;
    private ArrayList<String> goalList;
    private Prefs prefs;
    private View wheel;

    /**
     * These are the values sent when the user never changes the matching radio group, because the
     * listeners only fire on a change. heightType "1" means centimetres and "2" means feet/inches;
     * language "2" goes with rbeng and "1" with rbProtugese.
     */
    private String gender = "M", weightType = "kg", heightType = "1", language = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        companies = new ArrayList<>();
        goalList = new ArrayList<>();
        // The blank first entry makes the goal spinner start with nothing chosen.
        // validateAndRegister treats "" as an empty field, so the user must pick a real goal
        // before registering.
        goalList.add("");
        goalList.add("Maintain Weight");
        goalList.add("Gain Weight");
        goalList.add("Lose Weight");
        // The adapter must exist before setUpUI runs, because setUpUI attaches it to spGoal.
        // Swapping these two calls would attach a null adapter.
        goalAdapter = new GoalAdapter(this, R.layout.spinner_item_data, goalList);
        setUpUI();
        // This is called after setUpUI because the success listener writes into spCompany, which
        // is only bound there.
        loadCompanies();

    }


    /**
     * Sends a GET to the company endpoint with no parameters; the listeners below handle the reply
     * on the main thread.
     */
    private void loadCompanies() {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                ConfigURL.COMPANIES,
                loadCompaniesSuccessListener(), loadCompaniesErrorListener()
        ) {

        };
        requestQueue.add(stringRequest);

    }

    private Response.ErrorListener loadCompaniesErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the company spinner keeps no adapter, so its selected item is null.
                // validateAndRegister then turns that into "" and, when earlier checks pass,
                // reports the missing-company warning.
                SnackMessageCreator.createSnackBar("Error occurred", snackRoot, RegistrationActivity.this, R.color.colorRed);
            }
        };
    }

    private Response.Listener<String> loadCompaniesSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // If the response text can't be parsed into a CompanyResult, the parser result
                    // is null and the spinner is left untouched, with no message shown.
                    CompanyResult companyResult = ResponseParser.parse(response, CompanyResult.class);
                   if(companyResult!=null)
                   {
                      // This replaces the list reference instead of filling the list made in
                      // onCreate, so the adapter is built on the server's list.
                      companies=companyResult.getCompanies();
                       companyAdapter=new CompanyAdapter(RegistrationActivity.this,R.layout.spinner_item_data,companies);
                       spCompany.setAdapter(companyAdapter);
                       companyAdapter.notifyDataSetChanged();

                   }
                }
            }
        };
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    private void setUpUI() {
        snackRoot = (CoordinatorLayout) findViewById(R.id.snackRoot);
        connectivityChecker = new ConnectivityChecker(this);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        edFname = (EditText) findViewById(R.id.edFname);
        edLname = (EditText) findViewById(R.id.edLname);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edConfirmEmail = (EditText) findViewById(R.id.edConfirmEmail);
        edPassword = (EditText) findViewById(R.id.edPassword);
        edConPassword = (EditText) findViewById(R.id.edConPassword);
        edYear = (EditText) findViewById(R.id.edYear);
        edDate = (EditText) findViewById(R.id.edDate);
        edMonth = (EditText) findViewById(R.id.edMonth);
        feetInchWrapper = (LinearLayout) findViewById(R.id.feetInchWrapper);
        edHeightCM = (EditText) findViewById(R.id.edHeightCM);
        edHeightFeet = (EditText) findViewById(R.id.edHeightFeet);
        edHeightInches = (EditText) findViewById(R.id.edHeightInches);
        rgHeightType = (RadioGroup) findViewById(R.id.rgHeightType);
        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rgWeightType = (RadioGroup) findViewById(R.id.rgWeightType);
        rgLanguage = (RadioGroup) findViewById(R.id.rgLanguage);
        spCompany = (Spinner) findViewById(R.id.spCompany);
        spGoal = (Spinner) findViewById(R.id.spGoal);
        spGoal.setAdapter(goalAdapter);
        goalAdapter.notifyDataSetChanged();
        wheel = findViewById(R.id.progressbar);
        // The progress wheel starts hidden and is shown only while a registration or login request
        // is pending.
        wheel.setVisibility(View.GONE);
        prefs = new Prefs(RegistrationActivity.this);
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed here leaves the current value unchanged, so the field keeps its
                // default or last choice.
                switch (checkedId) {
                    case R.id.rbMale:
                        gender = "M";
                        break;
                    case R.id.rbfemale:
                        gender = "F";
                        break;
                }
            }
        });
        rgWeightType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbKg:
                        weightType = "kg";
                        break;
                    case R.id.rbLbs:
                        weightType = "lbs";
                        break;
                }
            }
        });
        rgHeightType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This switches which height inputs are visible. The hidden inputs keep any text
                // already typed, and registrationRequest still sends them.
                switch (checkedId) {
                    case R.id.rbCm:
                        heightType = "1";
                        edHeightCM.setVisibility(View.VISIBLE);
                        feetInchWrapper.setVisibility(View.GONE);
                        break;
                    case R.id.rbFeetInches:
                        heightType = "2";
                        edHeightCM.setVisibility(View.GONE);
                        feetInchWrapper.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbeng:
                        language = "2";
                        break;
                    case R.id.rbProtugese:
                        language = "1";
                        break;
                }

                // The choice is also saved to Prefs as "por" or "eng", and loginRequest later
                // appends that value to the login URL. Prefs is written only when this group
                // changes.
                if (language.equals("1")) {
                    prefs.setLanguage("por");
                } else {
                    prefs.setLanguage("eng");
                }


            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked once, before validation. A lost connection after this
                // point shows up through the Volley error listeners instead.
                if (connectivityChecker.isInternetAvailable()) {
                    validateAndRegister();
                } else {
                    SnackMessageCreator.createSnackBar(
                            RegistrationActivity.this.getString(R.string.error_internet),
                            snackRoot,
                            RegistrationActivity.this,
                            R.color.colorRed
                    );
                }

            }
        });

        // Resets the shared date to today each time the screen is set up, so the first popup opens
        // on the current date.
        chosenDate = new Date();
        // All three date-part fields open the same popup. A click hides the keyboard first so it
        // doesn't stay over the wheel picker.
        edYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edYear);
                showCalendar();
            }
        });
        edMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edMonth);
                showCalendar();
            }
        });
        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edDate);
                showCalendar();
            }
        });

    }

    /**
     * Required by the DatePickerDialog.OnDateSetListener interface. The dates shown on this screen
     * come through the DatePickerPopWin callback in showCalendar, and this method changes nothing.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently holds focus, not
     * the passed field.
     */
    private void hideKeyboard(EditText field) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard using the snackRoot layout's window token, so it does not depend on
     * any view having focus.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(snackRoot.getWindowToken(), 0);
    }

    private void showCalendar() {


        // The popup's starting date is the last confirmed date, or today's date right after setup.
        String defaultDate = DateTimeFormatter.convertDate(chosenDate);
        new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                Log.i("hhhhhhhhhhhhhh--->", year + " " + month + " " + day);
                // Month and day are zero-padded before parsing; picking year 1990, month 3, day 7
                // gives "1990-03-07". The fields then show "1990", "03" and "07", and the next
                // popup opens on that date.
                RegistrationActivity.chosenDate = DateTimeFormatter.convertStringToDate(year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day));
                edYear.setText(year + "");
                edMonth.setText(String.format("%02d", month));
                edDate.setText(String.format("%02d", day));


            }
        }).textConfirm("OK") //text of confirm button
                .textCancel("CANCEL") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(1900) //min year in loop
                .maxYear(3000) // max year in loop
                .showDayMonthYear(true) // shows like dd mm yyyy
                .dateChose(defaultDate) // date chose when init popwindow
                .build().showPopWin(this);


    }

    /**
     * Every check is computed up front, but the else-if chain reports only the first failure. The
     * order is first name, last name, email, confirm email, password, confirm password, match,
     * birth year, height, company and goal. registrationRequest runs only in the final else, when
     * every check passes. If a check fails with a reason not listed in its branch, no message is
     * shown and no request is sent.
     */
    private void validateAndRegister() {
        // When nothing is selected the value becomes "", so the empty-field check reports a
        // missing goal.
        String g = spGoal.getSelectedItem() == null ? "" : (String) spGoal.getSelectedItem();
        // The company's name is what gets checked, not its id, so a company whose name is empty
        // counts as not chosen.
        String c = spCompany.getSelectedItem() == null ? "" : ((Company) spCompany.getSelectedItem()).getName();
        FieldError fNameError = FieldValidator.isFieldEmpty(edFname.getText().toString());
        FieldError lNameError = FieldValidator.isFieldEmpty(edLname.getText().toString());
        FieldError emailError = FieldValidator.isValidEmail(edEmail.getText().toString());
        FieldError passwordError = FieldValidator.isValidPassword(edPassword.getText().toString());
        // The confirmation password goes through the same rules as the password, so a short
        // confirmation gets the same short-password warning.
        FieldError cpasswordError = FieldValidator.isValidPassword(edConPassword.getText().toString());
        FieldError passwordMatch = FieldValidator.isPasswordMatch(edPassword.getText().toString(), edConPassword.getText().toString());
        FieldError year = FieldValidator.isFieldEmpty(edYear.getText().toString());
        FieldError cemailError = FieldValidator.isEmailMatch(edEmail.getText().toString(), edConfirmEmail.getText().toString());
        FieldError company = FieldValidator.isFieldEmpty(c);
        FieldError goal = FieldValidator.isFieldEmpty(g);
        // Which height field is required follows heightType. In centimetre mode only edHeightCM is
        // checked; otherwise only edHeightFeet is, and the inches field is never required.
        FieldError heightfieldError;
        if (heightType.equals("1"))
            heightfieldError = FieldValidator.isFieldEmpty(edHeightCM.getText().toString());
        else
            heightfieldError = FieldValidator.isFieldEmpty(edHeightFeet.getText().toString());


        if (!fNameError.isValidation()) {
            if (fNameError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_fname_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!lNameError.isValidation()) {
            if (lNameError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_lname_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!emailError.isValidation()) {
            if (emailError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_email_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            } else if (emailError.getReason().equals("INVALID_EMAIL")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_invalid_email),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!cemailError.isValidation()) {
            if (cemailError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_cemail_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            } else if (cemailError.getReason().equals("EMAIL_MISMATCH")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_mismatch_email),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!passwordError.isValidation()) {
            if (passwordError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_password_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            } else if (passwordError.getReason().equals("INVALID_PASSWORD")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_short_password),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!cpasswordError.isValidation()) {
            if (cpasswordError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_cpassword_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            } else if (cpasswordError.getReason().equals("INVALID_PASSWORD")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_short_password),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!passwordMatch.isValidation()) {
            // The match check is keyed on the reason string INVALID_PASSWORD, as returned by
            // FieldValidator.isPasswordMatch.
            if (passwordMatch.getReason().equals("INVALID_PASSWORD")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_mismatch_password),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!year.isValidation()) {
            if (year.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_dob_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!heightfieldError.isValidation()) {
            if (heightfieldError.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_height_empty),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!company.isValidation()) {
            if (company.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_compnay),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else if (!goal.isValidation()) {
            if (goal.getReason().equals("EMPTY")) {
                SnackMessageCreator.createSnackBar(
                        getString(R.string.warning_goal),
                        snackRoot,
                        RegistrationActivity.this,
                        R.color.colorRed
                );
                return;
            }

        } else {
            // Reached only when every FieldError reports success.
            registrationRequest();


        }
    }

    /**
     * Sends a POST whose form body comes from getParams. Volley calls getParams when it encodes
     * the body, so the values are read from the views at send time, not at enqueue time. The wheel
     * is shown after the request is queued, and both listeners below hide it.
     */
    private void registrationRequest() {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                ConfigURL.REGISTER,
                registerSuccessListener(),registerErrorListener()
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The selected company is non-null here because validation rejected a null
                // selection just before this request was queued.
                Company company = (Company) spCompany.getSelectedItem();
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", edFname.getText().toString());
                params.put("surname", edLname.getText().toString());
                params.put("email_personal", edEmail.getText().toString());
                params.put("password", edPassword.getText().toString());
                // The three date parts are joined with dashes; "1990", "03" and "07" become
                // "1990-03-07".
                params.put("dob", edYear.getText().toString() + "-" + edMonth.getText().toString() + "-" + edDate.getText().toString());
                params.put("gender", gender);
                params.put("measurement_type", weightType);
                params.put("height_type", heightType);
                // The centimetre, feet and inches values are all sent whatever the height mode;
                // height_type tells the server which of them applies.
                params.put("height", edHeightCM.getText().toString());
                params.put("language", language);
                params.put("feats", edHeightFeet.getText().toString());
                params.put("inches", edHeightInches.getText().toString());
                params.put("department_id", company.getId());
                // This sends the goal's display text, such as "Lose Weight", not an index.
                params.put("my_goal", (String) spGoal.getSelectedItem());
                return params;
            }
        };
        requestQueue.add(stringRequest);
        wheel.setVisibility(View.VISIBLE);
    }

    /**
     * A statusId of "1" means the account was created, and the handler logs in straight away with
     * the email and password still in the form. Any other status shows the server's statusMessage,
     * and an unparseable body shows a generic error.
     */
    private Response.Listener<String> registerSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    Log.d("RES--->", response);
                    RegisterResponse registerResponse = ResponseParser.parse(response, RegisterResponse.class);
                    if (registerResponse == null) {
                        SnackMessageCreator.createSnackBar("Error occurred", snackRoot, RegistrationActivity.this, R.color.colorRed);
                    } else if (registerResponse.getStatusId().equals("1")) {
                        loginRequest(edEmail.getText().toString(),edPassword.getText().toString());
                    } else {
                        SnackMessageCreator.createSnackBar(
                                registerResponse.getStatusMessage(),
                                snackRoot,
                                RegistrationActivity.this,
                                R.color.colorRed
                        );
                    }

                }
                // This sits outside the null check, so the wheel is hidden after every response
                // that reaches this listener.
                wheel.setVisibility(View.GONE);
            }
        };
    }

    private Response.ErrorListener registerErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged, the wheel is cleared, and the user sees a generic message;
                // the form stays filled so registration can be tried again.
                Log.d("Error--->", error.toString());
                wheel.setVisibility(View.GONE);
                SnackMessageCreator.createSnackBar("Error occurred", snackRoot, RegistrationActivity.this, R.color.colorRed);
            }
        };
    }

    /**
     * Credentials and the saved language go in the query string of CHECK_LOGIN, and this POST
     * sends no body parameters.
     */
    private void loginRequest(String email, String password) {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        // credentials are URL-encoded so characters like '&' or '+' survive the query string
        final String url=ConfigURL.CHECK_LOGIN+Uri.encode(email)+"&p="+Uri.encode(password)+"&language="+prefs.getLanguage();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                loginSuccessListener(),loginErrorListener()
        ) {

        };
        requestQueue.add(stringRequest);
        wheel.setVisibility(View.VISIBLE);
    }
    /**
     * Handles the login reply the same way as registration: "1" means success, any other status
     * shows the server message, and a null parse shows a generic error.
     */
    private Response.Listener<String> loginSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    LoginResult result = ResponseParser.parse(response, LoginResult.class);
                    Log.d("Response : ",response);
                    if (result == null) {
                        wheel.setVisibility(View.GONE);
                        SnackMessageCreator.createSnackBar("Error occurred", snackRoot, RegistrationActivity.this, R.color.colorRed);
                    } else if (result.getStatusId().equals("1")) {
                        // The email and password are saved only when Prefs does not already mark a
                        // user as logged in, so existing stored credentials are kept.
                        if(!prefs.isLoggedIn())
                        {
                            prefs.setPassword(edPassword.getText().toString());
                            prefs.setUserName(edEmail.getText().toString());

                        }
                        // The user id comes from the nested session, auth and user objects in the
                        // login result. It is saved here and also passed to fcmTokenRequest.
                        prefs.setUserId(result.getSession().getAuth().getUser().getId());
                        prefs.setLoggedIn(true);
                        wheel.setVisibility(View.GONE);
                        // The token request is queued before this activity finishes; its reply is
                        // only logged, so the screen change doesn't wait for it.
                        fcmTokenRequest(result.getSession().getAuth().getUser().getId());

                        Intent intent = new Intent(RegistrationActivity.this, EasyWayWebActivity.class);
                        startActivity(intent);
                        // Finishing removes the registration screen from the back stack, so Back
                        // from the web activity doesn't return here.
                        finish();
                    } else {
                        wheel.setVisibility(View.GONE);
                        SnackMessageCreator.createSnackBar(
                                result.getStatusMessage(),
                                snackRoot,
                                RegistrationActivity.this,
                                R.color.colorRed
                        );

                    }

                }
            }
        };
    }
    /**
     * Login failures only show a generic message. The account may already exist by this point, so
     * pressing register again would re-send the registration, not just the login.
     */
    private Response.ErrorListener loginErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error--->", error.toString());
                wheel.setVisibility(View.GONE);
                SnackMessageCreator.createSnackBar("Error occurred", snackRoot, RegistrationActivity.this, R.color.colorRed);
            }
        };
    }

    /**
     * userId is final so the anonymous request can read it in getParams. The Firebase token is
     * also read inside getParams, so its value is the one current when Volley builds the body.
     */
    private void fcmTokenRequest(final String userId) {
        RequestQueue requestQueue = MyVolley.getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                ConfigURL.FCM_TOKEN,
                fcmSuccessListener(), fcmErrorListener()
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("fcm_token", FirebaseInstanceId.getInstance().getToken());

                return params;
            }


        };
        requestQueue.add(stringRequest);

    }

    /**
     * The server's reply to the token upload is only logged; nothing on screen or in Prefs depends
     * on it.
     */
    private Response.Listener<String> fcmSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               if (response != null) {

               Log.d("Response fcm: ",response);

               }
            }
        };
    }

    /**
     * A failed token upload is logged and not retried, and the user is not told.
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
