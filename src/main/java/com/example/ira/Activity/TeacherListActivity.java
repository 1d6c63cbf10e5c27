/*
 * Shows the list of search results for a chosen class, subject and location. onCreate titles the
 * action bar from the stored userTypeId, reads the three search values from the intent extras,
 * opens a progress dialog and calls getSearch. getSearch POSTs the search and parses each entry of
 * the "data" array into a SearchListModel. On success it fills the RecyclerView through
 * TeacherListAdapter, and on other outcomes it shows the no-data view or a toast. The shared
 * userTypeId field decides both the screen title and the user_type sent to the server, so the two
 * stay in step.
 */
package com.example.ira.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Adapter.TeacherListAdapter;
import com.example.ira.Application.YoDB;
import com.example.ira.Interface.CallListner;
import com.example.ira.Model.SearchListModel;
import com.example.ira.R;
import com.example.ira.Util.CustomPreference;
import com.example.ira.Util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * userTypeId is set once in onCreate and read later inside getParams. mListSearch is replaced with
 * a new list on every successful response, and adapter is rebuilt around it.
 */
public class TeacherListActivity extends AppCompatActivity {

    RecyclerView rvTeacherList;
    TextView tvNodatafound;
    private ProgressDialog progress;
    String userTypeId;
    ArrayList<SearchListModel> mListSearch;
    private TeacherListAdapter adapter;
    private CallListner callListner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        userTypeId = YoDB.getPref().read("userTypeId", "");
        // A value of "2" gives the "List of Parent" title, and any other non-null value, including
        // the empty default, gives "List of Teacher".
        if (userTypeId != null) {
            if (userTypeId.equalsIgnoreCase("2")) {
                getSupportActionBar().setTitle("List of Parent");
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setTitle("List of Teacher");
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        rvTeacherList = findViewById(R.id.rvTeacherList);
        tvNodatafound = findViewById(R.id.tvNodatafound);
        // The caller must supply extras holding these three keys, because getExtras() is
        // dereferenced directly.
        String className = getIntent().getExtras().getString("className");
        String subjectName = getIntent().getExtras().getString("subjectName");
        String locationName = getIntent().getExtras().getString("locationName");
        // The dialog opened here is closed from every branch of the response and error listeners.
        showProgress(true);
        getSearch(className, subjectName, locationName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is handled here. Returning false lets other menu items fall
        // through to default handling.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * Volley runs the request asynchronously and calls back on the main thread, so the listeners
     * below can touch the views directly.
     */
    private void getSearch(final String classname, final String subjectname, final String locationName) {
        StringRequest myReq = new StringRequest(Request.Method.POST, Urls.SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Search Res", response);
                try {
                    SearchListModel searchModel;
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // Building a fresh list means a repeated search never appends to earlier
                        // results.
                        mListSearch = new ArrayList<>();
                        JSONArray arr = obj.getJSONArray("data");
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject objData = arr.getJSONObject(j);

                            String u_id = objData.getString("u_id");
                            String name = objData.getString("name");
                            String address = objData.getString("address");
                            String phone = objData.getString("phone");
                            String qualification = objData.getString("qualification");
                            String exp = objData.getString("exp");
                            String classes = objData.getString("class");
                            String subject = objData.getString("subject");
                            String user_type = objData.getString("user_type");
                            String image = objData.getString("image");
                            String rating = objData.getString("rating");
                            Log.e("Rating", rating);
                            Log.e("IMG AD", image);
                            searchModel = new SearchListModel();
                            CustomPreference pref = YoDB.getPref();
                            // phone2 is read only when userTypeId is "1". If that key or any other
                            // getString key is missing, a JSONException aborts the whole loop and
                            // ends in the catch toast.
                            if (pref.read("userTypeId", "").equalsIgnoreCase("1")) {
                                String phone2 = objData.getString("phone2");
                                searchModel.setPhone2(phone2);
                            }
                            searchModel.setU_id(u_id);
                            searchModel.setName(name);
                            searchModel.setAddress(address);
                            searchModel.setPhone(phone);
                            searchModel.setQualification(qualification);
                            searchModel.setExp(exp);
                            searchModel.setClasses(classes);
                            searchModel.setSubject(subject);
                            searchModel.setUser_type(user_type);
                            searchModel.setSimage(image);
                            searchModel.setRating(rating);
                            mListSearch.add(searchModel);
                        }
                        tvNodatafound.setVisibility(View.GONE);
                        rvTeacherList.setVisibility(View.VISIBLE);
                        // The layout manager and adapter are set only after parsing finishes, so
                        // the list appears all at once.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TeacherListActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvTeacherList.setLayoutManager(linearLayoutManager);
                        adapter = new TeacherListAdapter(TeacherListActivity.this, mListSearch);
                        rvTeacherList.setAdapter(adapter);
                        showProgress(false);
                        // The listener is attached after setAdapter and only logs the message the
                        // adapter passes back.
                        adapter.setListen(new onDataGate() {
                            @Override
                            public void onCall(String msg) {
                                Log.e("=======msg=======", msg);
                            }
                        });

                    } else if (status.equalsIgnoreCase("error")
                            && obj.getString("data").equalsIgnoreCase("no data found")) {
                        showProgress(false);
                        tvNodatafound.setVisibility(View.VISIBLE);
                        rvTeacherList.setVisibility(View.GONE);
                    } else {
                        showProgress(false);
                        Toast.makeText(TeacherListActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                    }
                    // A second dismiss is harmless because showProgress(false) checks isShowing
                    // first.
                    showProgress(false);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    showProgress(false);
                    Toast.makeText(TeacherListActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(TeacherListActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Requests are sent with the header set that carries no token.
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For userTypeId "2" the body is {class, subject, user_type=teacher}; for any
                // other value it is {class, subject, user_type=parent, location}. When userTypeId
                // is null, only class and subject are sent.
                Map<String, String> params = new HashMap<>();
                params.put("class", classname);
                params.put("subject", subjectname);


                if (userTypeId != null) {
                    if (userTypeId.equalsIgnoreCase("2")) {
                        params.put("user_type", "teacher");
                    } else {
                        params.put("user_type", "parent");
                        params.put("location", locationName);
                    }
                }

                Log.e("Search map===", String.valueOf(params));
                return params;

            }
        };
        YoDB.getRequestQueue().add(myReq);
    }

    /**
     * Passing true creates a new dialog and stores it in progress, so passing false dismisses only
     * the most recently created one.
     */
    private void showProgress(boolean shouldShow) {
        if (shouldShow) {
            this.progress = new ProgressDialog(this);
            this.progress.setMessage("Please Wait!..");
            this.progress.show();
            return;
        }
        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismiss();
        }
    }

    /**
     * Builds a non-cancelable alert whose title, message and Ok label are colored through
     * Html.fromHtml. Tapping Ok is the only way to close it.
     */
    private void showFailedDialog(String title, String message) {
        String titleHtml = "<h7> <font color='#D81B60'>" + title + "</font></7>";
        String messageHtml = "<i><font color='#808080'>" + message + "</i></font>";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml(titleHtml));
        builder.setMessage(Html.fromHtml(messageHtml));
        builder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }


    /**
     * The adapter uses this callback to hand a message string back to the activity.
     */
    public interface onDataGate {
        void onCall(String msg);
    }

}
