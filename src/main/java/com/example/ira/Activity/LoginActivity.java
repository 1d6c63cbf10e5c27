/*
 * Runs the sign-in screen and a three-step password reset, each as a form-encoded POST queued on
 * the shared Volley queue from YoDB. A successful login copies twelve profile fields from the
 * reply's "data" object into YoDB preferences, then opens DrawerActivity and finishes this screen.
 * The reset flow chains bottom sheets and requests: the phone goes to FORGET_PASSWORD, then the
 * OTP goes to GET_OTP, then the new password goes to CHECK_PASSWORD, and each step starts only
 * after the previous reply reports "success". Every request shares the single progress field,
 * shown before sending and hidden in every reply or error branch.
 */
package com.example.ira.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Application.YoDB;
import com.example.ira.DrawerActivity;
import com.example.ira.R;
import com.example.ira.Util.Constants;
import com.example.ira.Util.Urls;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each server reply is parsed as JSON with a "status" string; every branch of every callback,
 * including the JSONException catch and the Volley error listener, hides the progress dialog
 * before showing a dialog or toast.
 */
public class LoginActivity extends AppCompatActivity {
    private Button btLogin;
    private EditText etPassword;
    private EditText etPhone;
    private ImageView ivPassword;
    private TextView tvSignUp;
    /**
     * Starts true, so the first tap on the eye icon takes the else branch and reveals the
     * password.
     */
    boolean passwordHidden = true;
    /**
     * Only the most recent dialog is kept here; showProgress(true) replaces the reference each
     * time, and showProgress(false) can only dismiss the one it currently points to.
     */
    private ProgressDialog progress;
    private TextView btForgetPass;
    private TextView tvJbmatrix;
    private TextView tvPhoneCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when content
        // has already been added; the flags make the screen full-screen with no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // initView must run before onbtClick, because the listeners are attached to the fields it
        // fills; in the other order they would still be null and throw.
        initView();
        onbtClick();
    }

    private void initView() {
        btLogin = findViewById(R.id.btLogin);
        etPassword = findViewById(R.id.etPassword);
        etPhone = findViewById(R.id.etPhone);
        ivPassword = findViewById(R.id.ivPassword);
        tvSignUp = findViewById(R.id.tvSignUp);
        btForgetPass = findViewById(R.id.btForgetPass);
        tvJbmatrix = findViewById(R.id.tvJbmatrix);
        tvPhoneCall = findViewById(R.id.tvPhoneCall);
    }

    private void onbtClick() {
        ivPassword.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Flips between the masked and the plain view on each tap, keeping the icon and
                // passwordHidden in step with what the field shows.
                if (!passwordHidden) {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Moves the cursor to the end of the text after the transformation changes, so
                    // typing goes on after the last character.
                    etPassword.setSelection(etPassword.getText().length());
                    ivPassword.setImageResource(R.drawable.ic_visibility_off);
                    passwordHidden = true;
                    Log.e("TRUE", "called");

                } else {
                    // HideReturnsTransformationMethod shows the characters as typed, which reveals
                    // the password.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etPassword.setSelection(etPassword.getText().length());
                    ivPassword.setImageResource(R.drawable.ic_visibility);
                    passwordHidden = false;
                    Log.e("FALSE", "called");
                }
            }
        });

        //-------------------------SignUp bt click
        tvSignUp.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
            startActivity(intent);
        });

        //------------------------Login bt click
        btLogin.setOnClickListener(v -> CheckData());

        btForgetPass.setOnClickListener(v -> showForgotPWDDialog());
        tvJbmatrix.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://vendor.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        tvPhoneCall.setOnClickListener(v -> {
            // ACTION_CALL places the call directly, so it needs the CALL_PHONE runtime permission.
            // If that permission is missing, the listener only requests it and returns, and the
            // call starts on a later tap once it has been granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE}, Constants.CALL_REQUEST);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:5550100000"));
            startActivity(intent);
        });


    }

    /**
     * Checks the phone first, so when both fields are empty only the phone field gets the error
     * and the focus. The checks use trimmed text, but the values sent are not trimmed: "  98 "
     * passes the check and is posted with its spaces.
     */
    private void CheckData() {
        if (etPhone.getText().toString().trim().isEmpty()) {
            etPhone.setError("Phone number filed can't be empty , please enter valid phone number");
            etPhone.requestFocus();
        } else if (etPassword.getText().toString().trim().isEmpty()) {
            etPassword.setError("Password filed can't be empty , please enter valid password");
            etPassword.requestFocus();
        } else {
            String phone = etPhone.getText().toString();
            String pwd = etPassword.getText().toString();
            Log.e("Login btCallphone", phone);
            // The progress dialog is shown before the request is queued, and every callback in
            // getLoginData hides it again.
            showProgress(true);
            getLoginData(phone, pwd);
            Log.e("Login btCall", "Login bt click");
        }
    }


    /**
     * Builds the login POST. getHeaders supplies the headers that carry no token, since no session
     * exists yet, and getParams supplies the form body. Volley delivers the response and error
     * callbacks on the main thread, so they can touch views and start activities.
     */
    private void getLoginData(String phone, String pwd) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.LOGIN,
                response -> {
                    Log.e("Login Res", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Only a "success" status is read further. getString throws JSONException
                        // if any of the twelve keys is missing from "data", which sends control to
                        // the catch block and its "Something wrong..." toast, with nothing more
                        // written.
                        if (status.equalsIgnoreCase("success")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String name = data.getString("name");
                            String address = data.getString("address");
                            String phone1 = data.getString("phone");
                            String qualification = data.getString("qualification");
                            String exp = data.getString("exp");
                            String classs = data.getString("class");
                            String subject = data.getString("subject");
                            String userType = data.getString("user_type");
                            String address2 = data.getString("address2");
                            String uId = data.getString("u_id");
                            String email = data.getString("email");
                            String image = data.getString("image");
                            // Every field is written under the same key name the server used, so
                            // later reads elsewhere must use these exact keys, such as "u_id" and
                            // "user_type".
                            YoDB.getPref().write("name", "", name);
                            YoDB.getPref().write("address", "", address);
                            YoDB.getPref().write("phone", "", phone1);
                            YoDB.getPref().write("qualification", "", qualification);
                            YoDB.getPref().write("exp", "", exp);
                            YoDB.getPref().write("class", "", classs);
                            YoDB.getPref().write("subject", "", subject);
                            YoDB.getPref().write("user_type", "", userType);
                            YoDB.getPref().write("address2", "", address2);
                            YoDB.getPref().write("u_id", "", uId);
                            YoDB.getPref().write("email", "", email);
                            YoDB.getPref().write("image", "", image);

                            // The progress dialog is hidden first, then the success dialog is
                            // shown, then DrawerActivity starts and finish() removes this screen
                            // from the back stack, so Back does not return to login.
                            showProgress(false);
                            showSuccessDialog("Success", "You have successfully login.");
                            Intent intent = new Intent(LoginActivity.this, DrawerActivity.class);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if (status.equalsIgnoreCase("error")
                                && jsonObject.getString("data").equalsIgnoreCase("Entered wrong phone number and password")) {
                            showProgress(false);
                            showFailedDialog("Alert", "Please enter valid phone number and Password.");
                        } else {
                            showProgress(false);
                            Toast.makeText(LoginActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                        Toast.makeText(LoginActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }

                }, error -> {
                    showProgress(false);
                    Toast.makeText(LoginActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parmas = new HashMap<>();
                parmas.put("phone", phone);
                parmas.put("password", pwd);
                // The role sent comes from the stored "userTypeId": a stored "2" posts
                // user_type=teacher, while any other value, including the "" default when nothing
                // is stored, posts "parent".
                if (YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2")) {
                    parmas.put("user_type", "teacher");
                } else {
                    parmas.put("user_type", "parent");
                }
                // The password is left out of the log
                Log.e("LoginMap Res==", "phone=" + phone + ", user_type=" + parmas.get("user_type"));
                return parmas;
            }
        };
        // Queuing sends the request in the background, and the callbacks above then run on the
        // main thread.
        YoDB.getRequestQueue().add(postRequest);
    }

    /**
     * A call with false before any call with true, or a second call with false, does nothing,
     * because of the null and isShowing checks.
     */
    private void showProgress(boolean show) {
        if (show) {
            progress = new ProgressDialog(this);
            progress.setMessage("Please Wait!..");
            progress.show();
        } else {
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }


    /**
     * Builds the title in green and the message in grey italics through Html.fromHtml, with a
     * check icon. setCancelable(false) means only the Ok button closes it. Both the login and the
     * password-change success paths use it.
     */
    private void showSuccessDialog(String title, String msg) {
        String titleHtml = "<h7> <font color='#52C958'>" + title + "</font></7>";
        String messageHtml = "<i><font color='#808080'>" + msg + "</i></font>";
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(Html.fromHtml(titleHtml));
        builder.setMessage(Html.fromHtml(messageHtml));
        builder.setIcon(getResources().getDrawable(R.drawable.ic_check));
        builder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"), (dialog, which) -> {
            dialog.dismiss();
        }).setCancelable(false).show();
    }

    /**
     * Same layout as showSuccessDialog, but with a red title and a warning icon. It is shown for a
     * rejected login and for a rejected OTP.
     */
    private void showFailedDialog(String title, String msg) {
        String titleHtml = "<h7> <font color='#D81B60'>" + title + "</font></7>";
        String messageHtml = "<i><font color='#808080'>" + msg + "</i></font>";
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(Html.fromHtml(titleHtml));
        builder.setMessage(Html.fromHtml(messageHtml));
        builder.setIcon(R.drawable.ic_warning);
        builder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"), (dialog, which) -> {
            dialog.dismiss();
        }).setCancelable(false).show();
    }

    /**
     * First step of the reset: a bottom sheet asking for the phone number. The sheet stays open
     * until forgetPWDAPI gets "success", so after an error toast the user can edit the number and
     * tap again.
     */
    private void showForgotPWDDialog() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(LoginActivity.this);
        @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.dialog_forgot_pwd, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        EditText etPWDPhone = sheetView.findViewById(R.id.etPWDPhone);
        AppCompatButton btPWDPhone = sheetView.findViewById(R.id.btPWDPhone);
        TextView tvTitle = sheetView.findViewById(R.id.tvTitle);
        tvTitle.setText("Enter Your Phone Number");


        btPWDPhone.setOnClickListener(v -> {
            showProgress(true);
            // The phone is sent exactly as typed, untrimmed and with no empty check, and the sheet
            // is passed along so the success path can close it.
            forgetPWDAPI(etPWDPhone.getText().toString(), mBottomSheetDialog);
        });
    }

    /**
     * Posts only the phone number. On "success" it opens the OTP sheet with the same phone, so
     * that step does not ask for it again, and then dismisses the phone sheet. Any other status
     * shows the server's "data" text as a toast.
     */
    private void forgetPWDAPI(String phoneStr, BottomSheetDialog mBottomSheetDialog) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.FORGET_PASSWORD,
                response -> {
                    Log.e("ForgotPWDPhone Res", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            showProgress(false);
                            showForgotOTPdialog(phoneStr);
                            mBottomSheetDialog.dismiss();
                        } else {
                            showProgress(false);
                            // The empty-string prefix turns the value into text for the toast; if
                            // "data" is missing, getString throws and the catch block handles it.
                            Toast.makeText(LoginActivity.this, "" + jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                        Toast.makeText(LoginActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }

                }, error -> {
                    showProgress(false);
                    Toast.makeText(LoginActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parmas = new HashMap<>();
                parmas.put("phone", phoneStr);
                return parmas;
            }
        };
        YoDB.getRequestQueue().add(postRequest);
    }

    /**
     * Second step: one sheet collects both the OTP and the new password, and one tap sends both
     * values on. The button id btPWDPhone is also used in the phone sheet's layout, but each
     * lookup searches only its own sheetView.
     */
    private void showForgotOTPdialog(String phone) {
        BottomSheetDialog mBottomSheetDialog2 = new BottomSheetDialog(LoginActivity.this);
        @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.dialog_forgot_otp_check, null);
        mBottomSheetDialog2.setContentView(sheetView);
        mBottomSheetDialog2.show();
        EditText etOTP = sheetView.findViewById(R.id.etOTP);
        EditText etNewPWD = sheetView.findViewById(R.id.etNewPWD);
        AppCompatButton btPWDPhone = sheetView.findViewById(R.id.btPWDPhone);
        TextView tvTitle = sheetView.findViewById(R.id.tvTitle);
        tvTitle.setText("Enter OTP");
        btPWDPhone.setOnClickListener(v -> {
            showProgress(true);
            // The values are read when the button is tapped, not when the sheet opens, so edits
            // made before the tap are what get sent.
            GetOTPAPI(phone, etOTP.getText().toString(), etNewPWD.getText().toString(), mBottomSheetDialog2);
        });
    }

    /**
     * Posts only phone and otp. The new password waits in the lambda until the OTP is accepted,
     * and only then is it sent by CheckPassword.
     */
    private void GetOTPAPI(String phoneStr, String otpStr, String newPwdStr, BottomSheetDialog mBottomSheetDialog2) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.GET_OTP,
                response -> {
                    Log.e("ForgotPWDOTP Res", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            // Hides the current progress dialog and shows a fresh one, so a
                            // spinner stays up across the hop to CheckPassword, whose callbacks
                            // hide it.
                            showProgress(false);
                            showProgress(true);
                            CheckPassword(phoneStr, newPwdStr, mBottomSheetDialog2);

                        } else {
                            // A rejected OTP leaves the OTP sheet open, so the user can correct
                            // the code or the password and tap again.
                            showProgress(false);
                            showFailedDialog("Alert", "Please enter valid OTP.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                        Toast.makeText(LoginActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }

                }, error -> {
                    showProgress(false);
                    Toast.makeText(LoginActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parmas = new HashMap<>();
                parmas.put("phone", phoneStr);
                parmas.put("otp", otpStr);
                return parmas;
            }
        };
        YoDB.getRequestQueue().add(postRequest);
    }

    /**
     * Final step: posts phone and new_pass. On "success" it shows the success dialog and closes
     * the OTP sheet, leaving the user on the login screen to sign in with the new password. On any
     * other status the sheet stays open and the server's "data" text is shown.
     */
    private void CheckPassword(String phoneStr, String newPwdStr, BottomSheetDialog mBottomSheetDialog2) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.CHECK_PASSWORD,
                response -> {
                    Log.e("ForgotPWDCheck Res", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            showProgress(false);
                            showSuccessDialog("Success", "You have successfully changed Password.");
                            mBottomSheetDialog2.dismiss();
                        } else {
                            showProgress(false);
                            Toast.makeText(LoginActivity.this, "" + jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showProgress(false);
                        Toast.makeText(LoginActivity.this, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    showProgress(false);
                    Toast.makeText(LoginActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> parmas = new HashMap<>();
                parmas.put("phone", phoneStr);
                parmas.put("new_pass", newPwdStr);
                return parmas;
            }
        };
        YoDB.getRequestQueue().add(postRequest);
    }


}
