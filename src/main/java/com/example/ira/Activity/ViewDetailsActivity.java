/*
 * Shows the profile details of one user, whose id arrives as the "UserId" intent extra. onCreate
 * sets up the action bar and calls initView, which binds the views and then calls VisibilityCheck.
 * VisibilityCheck reads the stored userTypeId and chooses both which detail rows are visible and
 * which endpoint is queried. The chosen API method POSTs the id and writes the returned fields
 * into the shared TextViews and the image view. initView must run before VisibilityCheck, because
 * the visibility calls and the later response writes need the bound views.
 */
package com.example.ira.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.ira.Util.CustomPreference;
import com.example.ira.Util.Urls;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDetailsActivity extends AppCompatActivity {

    /**
     * The parent and teacher requests both fill these views. Each request writes only the ones its
     * response carries, and the rest keep their layout text.
     */
    TextView tvName,tvAddress,tvAddress2,tvClass,tvQualification,tvExperieance,tvSubject;
    ImageView civUser;
    LinearLayout ll6,ll5,ll12,ll13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details);
        getSupportActionBar().setTitle("ira");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // Reading UserId here requires the extra to be present, since getExtras() is dereferenced
        // without a check.
        Log.e("UserIdcc",getIntent().getExtras().getString("UserId"));
    }

    private void initView(){
        ll12 = findViewById(R.id.ll12);
        ll6 = findViewById(R.id.ll6);
        ll5 = findViewById(R.id.ll5);
        ll13 = findViewById(R.id.ll13);

        tvName = findViewById(R.id.tvName);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddress2 = findViewById(R.id.tvAddress2);
        tvClass = findViewById(R.id.tvClass);
        tvQualification = findViewById(R.id.tvQualification);
        tvExperieance = findViewById(R.id.tvExperieance);
        tvSubject = findViewById(R.id.tvSubject);
        civUser = findViewById(R.id.civUser);
        // This runs last, after every view field is assigned, because it touches ll5, ll6, ll12
        // and ll13 and starts a request whose response writes to the text views.
        VisibilityCheck();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, and it behaves like the back button.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    private void VisibilityCheck(){
        CustomPreference pref = YoDB.getPref();
        // A value of "2" hides rows ll5, ll6 and ll12, shows ll13 and loads parent details. Every
        // other value, including the empty default, shows the first three rows, hides ll13 and
        // loads teacher details.
        if (pref.read("userTypeId", "").equalsIgnoreCase("2")) {
            ll6.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
            ll12.setVisibility(View.GONE);
            ll13.setVisibility(View.VISIBLE);
            ViewParentAPI();
        } else {
            ll6.setVisibility(View.VISIBLE);
            ll5.setVisibility(View.VISIBLE);
            ll12.setVisibility(View.VISIBLE);
            ll13.setVisibility(View.GONE);
            ViewTeacherAPI();
        }

    }

    /**
     * Fetches teacher details and fills the name, both addresses, qualification, experience and
     * subject views, then loads the image.
     */
    private void ViewTeacherAPI(){
        StringRequest myRequest = new StringRequest(Request.Method.POST, Urls.TEACHER_DETAILS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TeacherViewDe Res",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String mesagestatus = obj.getString("status");
                            // For any status other than "success", nothing is updated and no
                            // message appears.
                            if (mesagestatus.equalsIgnoreCase("success")) {
                                JSONObject objData = obj.getJSONObject("data");
                                String name = objData.getString("name");
                                String address = objData.getString("address");
                                String address2 = objData.getString("address2");
                                String qualification = objData.getString("qualification");
                                String exp = objData.getString("exp");
                                String subject = objData.getString("subject");
                                String image = objData.getString("image");

                                tvName.setText(name);
                                tvAddress.setText(address);
                                tvAddress2.setText(address2);
                                tvQualification.setText(qualification);
                                tvExperieance.setText(exp);
                                tvSubject.setText(subject);
                                // The default_profile drawable shows until Picasso finishes
                                // loading the image URL into civUser.
                                Picasso.with(ViewDetailsActivity.this).load(image).placeholder(getResources().getDrawable(R.drawable.default_profile)).into(civUser);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ViewDetailsActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }

                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(ViewDetailsActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so UserId is read from
                // the intent at that moment and sent as u_id.
                params.put("u_id",getIntent().getExtras().getString("UserId"));
                return params;
            }
        };

        YoDB.getRequestQueue().add(myRequest);
    }

    /**
     * Fetches parent details, which carry a class value instead of address2, qualification and
     * experience.
     */
    private void ViewParentAPI(){
        StringRequest myRequest = new StringRequest(Request.Method.POST, Urls.PARENT_DETAILS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ParentViewDe Res",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String mesagestatus = obj.getString("status");
                            if (mesagestatus.equalsIgnoreCase("success")) {
                                JSONObject objData = obj.getJSONObject("data");
                                String name = objData.getString("name");
                                String address = objData.getString("address");
                                String classes = objData.getString("class");
                                String subject = objData.getString("subject");
                                String image = objData.getString("image");

                                tvName.setText(name);
                                tvAddress.setText(address);
                                tvClass.setText(classes);
                                tvSubject.setText(subject);
                                // No placeholder is set here, so civUser keeps its layout image
                                // until the download completes.
                                Picasso.with(ViewDetailsActivity.this).load(image).into(civUser);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ViewDetailsActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                        }
                    }

                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Network and server failures only produce a toast, and the views keep
                        // their layout text.
                        Toast.makeText(ViewDetailsActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new HashMap<String, String>();
                // The same UserId extra used by the teacher request is sent as u_id.
                params.put("u_id",getIntent().getExtras().getString("UserId"));
                return params;
            }
        };

        YoDB.getRequestQueue().add(myRequest);
    }
}
