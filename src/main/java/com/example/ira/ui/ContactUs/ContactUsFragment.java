/*
 * Shows a contact screen that loads the admin's website, email and phone from the server and lets
 * the user post a query made of name, email, phone and text. onCreateView binds the views, opens a
 * progress dialog, starts the contact request and then wires the submit button. The button runs
 * the field checks and, when all pass, reopens the progress dialog and posts the query. Both
 * requests carry this fragment as their tag on the shared queue from YoDB, so onDestroyView
 * cancels whatever is still pending. The progress field is shared by both flows, and their
 * handlers close whichever dialog it holds.
 */
package com.example.ira.ui.ContactUs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Application.YoDB;
import com.example.ira.R;
import com.example.ira.Util.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {
    private ContactUsViewModel contactUsViewModel;
    TextView tvWeb,tvEmailAdmin,tvAdminPhone;
    TextView etName,etEmail,etPhone,etQuery;
    Button btSubmitQuary;
    /**
     * Holds the dialog from the latest showProgress(true); showProgress(false) can dismiss only
     * this one.
     */
    private ProgressDialog progress;
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        // Views must be bound first, because the response handlers and OnBtnClick use the fields
        // set in initView.
        initView(view);
        // The dialog is open before the request is queued, so its handlers always have a dialog to
        // close.
        showProgress(true);
        getAdminContact();
        OnBtnClick();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after the screen is gone has no views or activity to show it on.
        YoDB.getRequestQueue().cancelAll(this);
    }

    private void initView(View view) {
        tvWeb = view.findViewById(R.id.tvWeb);
        tvEmailAdmin = view.findViewById(R.id.tvEmailAdmin);
        tvAdminPhone = view.findViewById(R.id.tvAdminPhone);
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etPhone = view.findViewById(R.id.etPhone);
        etQuery = view.findViewById(R.id.etQuery);
        btSubmitQuary = view.findViewById(R.id.btSubmitQuary);


    }

    private void OnBtnClick() {
        btSubmitQuary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isValidInput();
            }
        });
    }

    /**
     * Checks name, email, phone and query in that order and stops at the first one whose trimmed
     * text is empty, marking it with an error and moving focus to it. Text made only of spaces
     * counts as empty. The query is sent only when all four have text; the format of email and
     * phone is not checked here.
     */
    private void isValidInput() {

        if(etName.getText().toString().trim().isEmpty()){
            etName.setError("Name filed can't be empty , please enter Your name");
            etName.requestFocus();
        }else if(etEmail.getText().toString().trim().isEmpty()){
            etEmail.setError("Email filed can't be empty , please enter valid Email");
            etEmail.requestFocus();
        }else if(etPhone.getText().toString().trim().isEmpty()){
            etPhone.setError("Phone number filed can't be empty , please enter valid phone number");
            etPhone.requestFocus();

        } else if(etQuery.getText().toString().trim().isEmpty()) {
            etQuery.setError("Query filed can't be empty , please enter any query.");
            etQuery.requestFocus();
        }else {
            // The dialog opened here is closed by the response or error handler of SendQuary.
            showProgress(true);
            SendQuary();
        }
    }

    /**
     * Posts to the contact endpoint with the header map from Urls. When the status equals
     * "success", ignoring case, it copies website, email and phone from the data array into the
     * three admin text views. Every path through both handlers closes the progress dialog opened
     * in onCreateView.
     */
    private void getAdminContact() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.CONTACT_US, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ContactAdminData Res", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("success")) {

                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String website = jsonObject.getString("website");
                            String email = jsonObject.getString("email");
                            String phone = jsonObject.getString("phone");

                            // Each element writes the same three views, so with two elements the
                            // second one's values stay shown; an empty array leaves the views as
                            // the layout set them.
                            tvWeb.setText(website);
                            tvEmailAdmin.setText(email);
                            tvAdminPhone.setText(phone);

                        }

                        showProgress(false);
                    }

                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    // Reached when the reply is not JSON or lacks status, data or one of the three
                    // keys in an element.
                    Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }
        };

        // The tag lets cancelAll(this) in onDestroyView find and drop this request.
        request.setTag(this);
        YoDB.getRequestQueue().add(request);
    }

    /**
     * Posts the form fields to the query endpoint. A success status, ignoring case, shows the
     * server's data text in a success dialog; any other status, a parse failure or a network error
     * shows a toast instead.
     */
    private void SendQuary() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.QUERY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Query Res", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // "data" is read before status is checked. A reply without "data" goes to the
                    // catch block, which closes the progress and shows a toast instead.
                    String data = json.getString("data");
                if (status.equalsIgnoreCase("success")) {


                        showProgress(false);
                        showSuccessDialog("Success",  ""+data);
                }else {
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();
                }

                    // Runs after either branch; by then the dialog is already dismissed, so this
                    // call does nothing more.
                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return  Urls.getHeaderWithoutToken();
            }
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the current field
                // text is sent untrimmed, even though the checks looked at trimmed text. The phone
                // number goes under the key phn.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", etName.getText().toString());
                params.put("email", etEmail.getText().toString());
                params.put("phn", etPhone.getText().toString());
                params.put("query", etQuery.getText().toString());
                return params;
            }

        };

        request.setTag(this);
        YoDB.getRequestQueue().add(request);
    }

    //for progress
    private void showProgress(boolean show) {
        if (show) {
            progress = new ProgressDialog(getActivity());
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

    // CREATE FUNCTION TO SHOW DIALOG
    private void showSuccessDialog(String title, String mss){
        String str_title = "<h7> <font color='#52C958'>" + title + "</font></7>";
        // mss is placed into the markup as it is, so any HTML inside the server's data text is
        // rendered as well.
        String str_mss = "<i><font color='#808080'>" + mss + "</i></font>";
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(Html.fromHtml(str_title));
        alert.setMessage(Html.fromHtml(str_mss));
        alert.setIcon(getResources().getDrawable(R.drawable.ic_check));
        String str_msg_2 = "<b><font color='#49b53f'>Ok</b></font>";
        alert.setPositiveButton(Html.fromHtml(str_msg_2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Do nothing but close the dialog
                    }

                }
        ).setCancelable(false).show();
    }
}
