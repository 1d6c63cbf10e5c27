/*
 * Registers a new parent or teacher account through a form whose visible parts and checks depend
 * on the stored user type. On start it shows one progress dialog and sends four Volley POST
 * requests whose handlers fill the class, subject and two location spinners, each list headed by a
 * prompt entry. The sign-up button runs type-specific checks, then the shared checks in
 * isValidInput, then the terms checkbox, and only then queues the parent or teacher registration
 * request, whose getParams reads the form when the body is built. A success reply opens a dialog
 * leading to the login screen; other replies show an error dialog or a toast.
 */
package com.example.ira.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Application.YoDB;
import com.example.ira.R;
import com.example.ira.Util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen for two kinds of user, chosen by the stored "userTypeId" preference: "2" gets the
 * teacher form and registration call, "1" the parent form. Every spinner list starts with a
 * "Select ..." entry at position 0, and the validation treats position 0, or no position at all
 * while a list has not come, as "nothing chosen".
 */
public class SignUpActivity extends AppCompatActivity {

    EditText etName,etPassword,etPhone,etEmail,etPhone2,etQualification,etExperieance,etSecondLocation;
    Spinner spLocation,spSubject,spClass,spSecondLocation;
    Spinner spSubject2;
    Spinner spSubject3;
    Spinner spQualification;
    Spinner spExperieance;
    ImageView ivPassword;
    TextView tvLogin,tvSubject,tvTermsCondition;
    LinearLayout llSecondLocation;
    LinearLayout llClass;
    LinearLayout llSubject2;
    LinearLayout llSubject3;
    LinearLayout llQualification;
    LinearLayout llExperieance;
    Button btSignup;
    CheckBox cbTermsC;
    /**
     * Holds only the most recently created dialog; showProgress(true) replaces it on each call, so
     * showProgress(false) closes that latest dialog and no earlier one.
     */
    private ProgressDialog progress;
    /**
     * Tracks whether the password is masked; it starts true, so the first tap on the eye icon
     * switches the field to plain text.
     */
    boolean passwordHidden = true;

    /**
     * Each list is created anew in its response handler, with a prompt at index 0 followed by the
     * server's names in response order; it stays null until that response arrives with status
     * "success".
     */
    ArrayList<String> classes;
    ArrayList<String> subject;
    ArrayList<String> subject2;
    ArrayList<String> subject3;
    ArrayList<String> location;
    ArrayList<String> location2;

    /**
     * Order matters here: the views must be found before listeners are attached and before any
     * response handler sets an adapter on a spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be set before content is added;
        // together with the fullscreen flag this removes the title and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);
        initView();
        onButtonClick();
        // One dialog covers all four requests below. Each handler of those requests calls
        // showProgress(false), so the dialog closes when the first of them answers or fails, and
        // the spinners still waiting fill in later.
        showProgress(true);
        getClasses();
        getSubject();
        getLocation();
        getSecondLocation();

    }

    /**
     * Finds every view, then sets visibility by the stored user type: "2" shows the second
     * location, second phone and typed qualification and experience fields and hides the class
     * row; any other value hides those and shows the class row. The qualification and experience
     * spinner rows stay hidden for both types.
     */
    private void initView() {
        etPassword = findViewById(R.id.etPassword);
        ivPassword = findViewById(R.id.ivPassword);
        tvLogin = findViewById(R.id.tvLogin);
        tvSubject = findViewById(R.id.tvSubject);
        llSecondLocation = findViewById(R.id.llSecondLocation);
        llClass = findViewById(R.id.llClass);
        llSubject2 = findViewById(R.id.llSubject2);
        llSubject3 = findViewById(R.id.llSubject3);
        llQualification = findViewById(R.id.llQualification);
        llExperieance = findViewById(R.id.llExperieance);
        spLocation = findViewById(R.id.spLocation);
        spSecondLocation = findViewById(R.id.spSecondLocation);
        spClass = findViewById(R.id.spClass);
        spSubject = findViewById(R.id.spSubject);
        spSubject2 = findViewById(R.id.spSubject2);
        spSubject3 = findViewById(R.id.spSubject3);
        spQualification = findViewById(R.id.spQualification);
        spExperieance = findViewById(R.id.spExperieance);
        etQualification = findViewById(R.id.etQualification);
        etExperieance = findViewById(R.id.etExperieance);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        btSignup = findViewById(R.id.btSignup);
        tvTermsCondition = findViewById(R.id.tvTermsCondition);
        cbTermsC = findViewById(R.id.cbTermsC);
        etPhone2 = findViewById(R.id.etPhone2);
        String userType = YoDB.getPref().read("userTypeId", "");
        if(userType != null){
            if(userType.equalsIgnoreCase("2")){
                llSecondLocation.setVisibility(View.VISIBLE);
                etQualification.setVisibility(View.VISIBLE);
                etExperieance.setVisibility(View.VISIBLE);
                llQualification.setVisibility(View.GONE);
                llExperieance.setVisibility(View.GONE);
                llClass.setVisibility(View.GONE);
                llSubject2.setVisibility(View.VISIBLE);
                llSubject3.setVisibility(View.VISIBLE);
                etPhone2.setVisibility(View.VISIBLE);
            }else {
                llSecondLocation.setVisibility(View.GONE);
                etQualification.setVisibility(View.GONE);
                etExperieance.setVisibility(View.GONE);
                llQualification.setVisibility(View.GONE);
                llExperieance.setVisibility(View.GONE);
                llClass.setVisibility(View.VISIBLE);
                llSubject2.setVisibility(View.VISIBLE);
                llSubject3.setVisibility(View.VISIBLE);
                etPhone2.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Attaches the four click listeners; it relies on initView having assigned the views, since
     * each call is made on a field found there.
     */
    private void onButtonClick() {

        ivPassword.setOnClickListener(new View.OnClickListener() {  // to show or hide password
            @Override
            public void onClick(View v) {
                // The transformation method is swapped rather than the input type, and the cursor
                // is put back at the end of the text so typing carries on after the last
                // character.
                if (!passwordHidden) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    ivPassword.setImageResource(R.drawable.ic_visibility_off);
                    passwordHidden = true;
                    Log.e("TRUE", "called");
                } else {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    ivPassword.setImageResource(R.drawable.ic_visibility);
                    passwordHidden = false;
                    Log.e("FALSE", "called");
                }

            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, unlike after a successful registration.
                Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

        btSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again on each click. "2" runs the teacher checks and "1"
                // the parent check; any other value, including the empty default, makes the click
                // do nothing. Each chain stops at the first failure and reports only that one.
                String userType = YoDB.getPref().read("userTypeId", "");
                if(userType.equalsIgnoreCase("2")) {
                    String qualification = etQualification.getText().toString().trim();
                    String experience = etExperieance.getText().toString().trim();
                    // Example for a teacher: qualification filled but experience blank gives the
                    // experience error and focus there; the second location, name and later checks
                    // are not looked at until experience is filled.
                    if (qualification.isEmpty()) {
                        etQualification.setError("Qualification filed can't be empty , please enter your Qualification");
                        etQualification.requestFocus();
                    } else if (experience.isEmpty()) {
                        etExperieance.setError("Experieance filed can't be empty , please enter your Experieance");
                        etExperieance.requestFocus();
                    } else if (spSecondLocation.getSelectedItemPosition() <= 0) {
                        showCommonErrorDialog(SignUpActivity.this, "Second Location", "Second Location is not selected , please select Second Location.");
                    } else {
                        isValidInput();
                    }
                }else if(userType.equalsIgnoreCase("1")){
                    // Only parents pick a class, as the class row is hidden for teachers, so this
                    // is the sole parent-specific check before the shared ones.
                    if(spClass.getSelectedItemPosition() <= 0){
                        showCommonErrorDialog(SignUpActivity.this, "Class", "Class is not selected , please select Class.");
                    }else {
                        isValidInput();
                    }
                }
            }
        });

        tvTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignUpActivity.this,TermsConditionActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Runs the checks both user types share and, when all pass, starts the matching registration.
     * Name, password and phone are trimmed only for the empty test, so spaces alone count as
     * empty, while the request later sends the untrimmed text. Email and the second phone are not
     * checked here.
     */
    private void isValidInput() {

        String name = etName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String phone= etPhone.getText().toString().trim();


        if(name.isEmpty()){
            etName.setError("Name filed can't be empty , please enter your name");
            etName.requestFocus();
        }else if(password.isEmpty()){
            etPassword.setError("Password filed can't be empty , please enter  password");
            etPassword.requestFocus();
        }else if(phone.isEmpty()){
            etPhone.setError("Phone number filed can't be empty , please enter valid phone number");
            etPhone.requestFocus();
        } else if(spSubject.getSelectedItemPosition() <= 0){
            showCommonErrorDialog(SignUpActivity.this, "Subject", "Subject is not selected , please select Subject.");
        }
        else if(spLocation.getSelectedItemPosition() <= 0){
            showCommonErrorDialog(SignUpActivity.this, "Location", "Location is not selected , please select Location.");
        }
        else {
            // Only the "1" and "2" branches of the click handler call this method, so the else
            // branch below is the teacher path.
            String usertype = YoDB.getPref().read("userTypeId", "");
            if(usertype.equalsIgnoreCase("1")){
                if(cbTermsC.isChecked()){
                    // A new progress dialog is opened for the registration call. The response
                    // or error handler closes it.
                    showProgress(true);
                    ParentRegAPI();
                }else {
                    showCommonErrorDialog(SignUpActivity.this, "Terms & Condition", "Terms & Condition is not Checked , please Checked Terms & Condition.");
                }
            } else {
                // Same terms rule as for parents; the checkbox is tested last, so an unticked box
                // is reported only once every field above has passed.
                if(cbTermsC.isChecked()){
                    showProgress(true);
                    TeacherRegAPI();
                }else {
                    showCommonErrorDialog(SignUpActivity.this, "Terms & Condition", "Terms & Condition is not Checked , please Checked Terms & Condition.");
                }
            }
        }
    }

    /**
     * POSTs to the class endpoint with no body fields and only the headers from
     * Urls.getHeaderWithoutToken. On status "success" it rebuilds classes from the "data" rows and
     * binds it to spClass; any other status shows a toast and closes the dialog.
     */
    private void getClasses() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_CLASS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Class Res",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A reply without "status", or a body that is not JSON, throws here
                            // and lands in the catch block with a toast.
                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")) {

                                // The list is replaced rather than cleared, and the prompt is
                                // added before the rows so it stays at position 0.
                                classes = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                classes.add("Select Class*");
                                for( int i =0; i< jsonArray.length(); i++) {
                                    JSONObject j = jsonArray.getJSONObject(i);
                                    // The result is discarded, but getString still throws if
                                    // "c_id" is missing. One such row skips the rest of this
                                    // handler, leaving the spinner unfilled.
                                    j.getString("c_id");
                                    String className = j.getString("class");
                                    classes.add(className);
                                }

                                // The prompt means the list holds at least one item here, so the
                                // adapter is set even when "data" is empty, giving a spinner with
                                // only the prompt, which the Class check then refuses.
                                if (classes.size() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(
                                            SignUpActivity.this, R.layout.list_spinner_location, classes);
                                    adapter.setDropDownViewResource(R.layout.row_spinner_location);
                                    spClass.setAdapter(adapter);
                                    showProgress(false);
                                }
                            } else {
                                Toast.makeText(SignUpActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                                showProgress(false);
                            }
                            showProgress(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                            Toast.makeText(SignUpActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error status codes end here: the dialog closes, a toast
                // shows and spClass gets no adapter, so the Class check keeps failing, as
                // getClasses runs only from onCreate.
                showProgress(false);
                Toast.makeText(SignUpActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

        };
        // Queued on the shared queue from YoDB; the four start-up requests do not wait on each
        // other, so their handlers may run in any order.
        YoDB.getRequestQueue().add(str);

    }

    /**
     * Fills three spinners from one reply: each "data" row's "subject" is appended to all three
     * lists in the same order, so a name sits at the same position in each. Only the first prompt
     * carries an asterisk; the second and third prompt texts are what getParams of both
     * registration requests matches against.
     */
    private void getSubject() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_SUBJECT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Subject Res",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")) {

                                subject = new ArrayList<>();
                                subject2 = new ArrayList<>();
                                subject3 = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                subject.add("Select Subject*");
                                subject2.add("Select Second Subject");
                                subject3.add("Select Third Subject");

                                for( int i =0; i< jsonArray.length(); i++) {
                                    JSONObject j = jsonArray.getJSONObject(i);
                                    j.getString("s_id");
                                    String sub = j.getString("subject");
                                    subject.add(sub);
                                    subject2.add(sub);
                                    subject3.add(sub);
                                }

                                // spSubject2 and spSubject3 get their adapters in the same pass as
                                // spSubject, with nothing in between that can throw, so once
                                // spSubject has a real choice the other two have a selected item
                                // too, which getParams depends on.
                                if (subject.size() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(
                                            SignUpActivity.this, R.layout.list_spinner_location, subject);
                                    adapter.setDropDownViewResource(R.layout.row_spinner_location);
                                    spSubject.setAdapter(adapter);
                                }
                                if (subject2.size() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(
                                            SignUpActivity.this, R.layout.list_spinner_location, subject2);
                                    adapter.setDropDownViewResource(R.layout.row_spinner_location);
                                    spSubject2.setAdapter(adapter);
                                }
                                if (subject3.size() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(
                                            SignUpActivity.this, R.layout.list_spinner_location, subject3);
                                    adapter.setDropDownViewResource(R.layout.row_spinner_location);
                                    spSubject3.setAdapter(adapter);
                                    showProgress(false);
                                }
                            } else {
                                Toast.makeText(SignUpActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                                showProgress(false);
                            }
                            showProgress(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                            Toast.makeText(SignUpActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(SignUpActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

        };
        YoDB.getRequestQueue().add(str);

    }

    /**
     * Same request shape as getClasses, reading "location_name" from each row into location and
     * binding it to spLocation. A status other than "success" only closes the dialog, with no
     * toast, unlike the class and subject handlers.
     */
    private void getLocation() {

        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_LOCATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Location Res",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")) {

                                location = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The entry chosen below this prompt is sent as "address" for
                                // parents and as "address1" for teachers.
                                location.add("Select Location*");
                                for( int i =0; i< jsonArray.length(); i++) {
                                    JSONObject j = jsonArray.getJSONObject(i);
                                    j.getString("l_id");
                                    String state = j.getString("location_name");
                                    location.add(state);
                                }

                                if (location.size() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(
                                            SignUpActivity.this, R.layout.list_spinner_location, location);
                                    adapter.setDropDownViewResource(R.layout.row_spinner_location);
                                    spLocation.setAdapter(adapter);
                                    showProgress(false);
                                }
                                showProgress(false);
                            }
                            showProgress(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                            Toast.makeText(SignUpActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(SignUpActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

        };
        YoDB.getRequestQueue().add(str);

    }

    /**
     * Sends a second, separate request to the same location endpoint and builds location2 with its
     * own prompt, so the two location spinners hold separate lists and adapters. It runs for both
     * user types, while the second location row is shown only for teachers.
     */
    private void getSecondLocation() {

        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_LOCATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Location Res",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")) {

                                location2 = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                location2.add("Select Second Location*");
                                for( int i =0; i< jsonArray.length(); i++) {
                                    JSONObject j = jsonArray.getJSONObject(i);
                                    j.getString("l_id");
                                    String state = j.getString("location_name");
                                    location2.add(state);
                                }

                                if (location2.size() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(
                                            SignUpActivity.this, R.layout.list_spinner_location, location2);
                                    adapter.setDropDownViewResource(R.layout.row_spinner_location);
                                    spSecondLocation.setAdapter(adapter);
                                    showProgress(false);
                                }
                                showProgress(false);
                            }
                            showProgress(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                            Toast.makeText(SignUpActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(SignUpActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

        };
        YoDB.getRequestQueue().add(str);

    }

    /**
     * POSTs the parent form to the parent registration endpoint. The handler reads "status":
     * "success" opens a success dialog, "error" with the exact duplicate-number text in "data"
     * (case ignored) opens the failed dialog, and anything else shows a toast. Each branch closes
     * the progress dialog opened by isValidInput.
     */
    private void ParentRegAPI() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.PARENT_REGISTRATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ParentReg Res",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")) {
                                showProgress(false);
                                // The dialog cannot be cancelled, so only its OK button leaves it:
                                // that opens LoginActivity and finishes this screen, so back from
                                // the login screen does not return to the form.
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(SignUpActivity.this);
                                builder1.setTitle(Html.fromHtml( "<h7> <font color='#49b53f'>Success</font></h7>"));
                                builder1.setMessage(Html.fromHtml("<i><font color='#808080'>Registration successful.</i></font>"));
                                builder1.setPositiveButton(Html.fromHtml( "<b><font color='#49b53f'>Ok</b></font>"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent i = new Intent(SignUpActivity.this,LoginActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        })
                                        .setCancelable(false).show();

                            } else if(status.equalsIgnoreCase("error")
                                    && jsonObject.getString("data").equalsIgnoreCase("This number is already exists")){
                                // Reached only when status is "error", since && reads "data" only
                                // then; if "data" is missing at that point, getString throws and
                                // the catch shows the generic toast.
                                showProgress(false);
                                showFailedDialog("Failed","Phone number is already exists. please enter new phone number.");
                            } else {
                                showProgress(false);
                                Toast.makeText(SignUpActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                            }
                            showProgress(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                            Toast.makeText(SignUpActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(SignUpActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

            // Called by Volley when it builds the POST body, after the request is queued, so the
            // values are those in the form at that moment. Spinners send their shown labels, not
            // ids, and text fields are sent untrimmed. Keys differ from the teacher request:
            // "address" and "subject" here against "address1" and "sub" there.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("name",etName.getText().toString());
                // getSelectedItem is not null for location, class and subject, because the checks
                // before this request refused positions below 1 for each.
                map.put("address",spLocation.getSelectedItem().toString());
                map.put("phone",etPhone.getText().toString());
                map.put("email",etEmail.getText().toString());
                map.put("password",etPassword.getText().toString());
                map.put("class",spClass.getSelectedItem().toString());
                map.put("subject",spSubject.getSelectedItem().toString());
                // Example: leaving the second subject on its prompt sends subject2 as an empty
                // string, while choosing the name at position 1 sends that name.
                if(spSubject2.getSelectedItem().toString().equalsIgnoreCase("Select Second Subject")){
                    map.put("subject2","");
                } else {
                    map.put("subject2",spSubject2.getSelectedItem().toString());
                }
                if(spSubject3.getSelectedItem().toString().equalsIgnoreCase("Select Third Subject")){
                    map.put("subject3","");
                } else {
                    map.put("subject3",spSubject3.getSelectedItem().toString());
                }
                // the password is left out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("password");
                Log.e("ParentRegMap Res", String.valueOf(logMap));
                return map;
            }
        };
        // Unlike the start-up requests, this one is queued only after every check passed and a new
        // progress dialog was shown.
        YoDB.getRequestQueue().add(str);

    }

    /**
     * Same flow and reply handling as ParentRegAPI, against the teacher registration endpoint and
     * with a wider body: both locations, both phones, and the typed qualification and experience.
     * The second phone is sent even when blank, as no check covers it.
     */
    private void TeacherRegAPI() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.TEACHER_REGISTRATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TeacherReg Res",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("success")) {
                                showProgress(false);
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(SignUpActivity.this);
                                builder1.setTitle(Html.fromHtml( "<h7> <font color='#49b53f'>Success</font></h7>"));
                                builder1.setMessage(Html.fromHtml("<i><font color='#808080'>Registration successful.</i></font>"));
                                builder1.setPositiveButton(Html.fromHtml( "<b><font color='#49b53f'>Ok</b></font>"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent i = new Intent(SignUpActivity.this,LoginActivity.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        })
                                        .setCancelable(false).show();

                            } else if(status.equalsIgnoreCase("error")
                                    && jsonObject.getString("data").equalsIgnoreCase("This number is already exists")){
                                showProgress(false);
                                showFailedDialog("Failed","Phone number is already exists. please enter new phone number.");
                            } else {
                                showProgress(false);
                                Toast.makeText(SignUpActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                            }
                            showProgress(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                            Toast.makeText(SignUpActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(SignUpActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("name",etName.getText().toString());
                map.put("address1",spLocation.getSelectedItem().toString());
                // spSecondLocation has a real choice here, since the sign-up click handler refuses
                // position 0 or below before calling isValidInput.
                map.put("address2",spSecondLocation.getSelectedItem().toString());
                map.put("phone",etPhone.getText().toString());
                map.put("phone2",etPhone2.getText().toString());
                map.put("email",etEmail.getText().toString());
                map.put("password",etPassword.getText().toString());
                map.put("quali",etQualification.getText().toString());
                map.put("exp",etExperieance.getText().toString());
                map.put("sub",spSubject.getSelectedItem().toString());
                // Matches the placeholder text from getSubject. An unchosen optional subject is
                // sent as an empty string.
                if(spSubject2.getSelectedItem().toString().equalsIgnoreCase("Select Second Subject")){
                    map.put("subject2","");
                } else {
                    map.put("subject2",spSubject2.getSelectedItem().toString());
                }
                if(spSubject3.getSelectedItem().toString().equalsIgnoreCase("Select Third Subject")){
                    map.put("subject3","");
                } else {
                    map.put("subject3",spSubject3.getSelectedItem().toString());
                }
                // the password is left out of the log
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("password");
                Log.e("TeacherRegMap Res", String.valueOf(logMap));
                return map;
            }
        };
        YoDB.getRequestQueue().add(str);
    }

    /**
     * true always builds, shows and stores a new dialog; false closes only the stored one and does
     * nothing when it is null or already closed, so the repeated false calls in the handlers have
     * no further effect.
     */
    private void showProgress(boolean loading){
        if (loading) {
            progress =  new ProgressDialog(this);
            progress.setMessage("Please Wait!..");
            progress.show();
        }else {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    /**
     * Wraps the title and message in HTML markup and renders them with Html.fromHtml, so any tags
     * in the given text are applied rather than shown. The dialog cannot be closed by back or an
     * outside tap; only OK, which just dismisses it. Being static, it needs a Context able to host
     * a dialog, such as an Activity.
     */
    public static void showCommonErrorDialog(Context context, String title, String message) {
        String titleStr = "<h6> <font color='#49b53f'>" + title + "</font></h6>";
        String msgStr = "<i><font color='#808080'>" + message + "</i></font>";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Html.fromHtml(titleStr));
        builder.setMessage(Html.fromHtml(msgStr));

        builder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).setCancelable(false).show();

    }

    /**
     * Like showCommonErrorDialog but bound to this activity and with a different title color; both
     * registration requests use it for the duplicate phone reply, and OK only dismisses it,
     * leaving the form as it was.
     */
    private void showFailedDialog(String title,String msg) {

        String titleStr = "<h7> <font color='#D81B60'>" + title + "</font></7>";
        String msgStr = "<i><font color='#808080'>" + msg + "</i></font>";

        AlertDialog.Builder builder1 = new AlertDialog.Builder(SignUpActivity.this);
        builder1.setTitle(Html.fromHtml(titleStr));
        builder1.setMessage(Html.fromHtml(msgStr));

        builder1.setPositiveButton(Html.fromHtml( "<b><font color='#49b53f'>Ok</b></font>")
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                }).setCancelable(false).show();
    }
}
