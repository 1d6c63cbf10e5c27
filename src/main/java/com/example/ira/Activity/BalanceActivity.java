/*
 * Fetches the logged-in user's subscriptions from the server once, when the screen opens, and
 * lists them. onCreate shows a progress dialog and calls getSubscriptions, which queues a POST on
 * the shared Volley queue. Its listeners parse the JSON answer into SubscribeModel rows, hand them
 * to a TransactionAdapter, switch between the list and the no-data text, and close the dialog.
 * showProgress keeps a single dialog in the progress field, so the one shown in onCreate is the
 * one each listener closes.
 */
package com.example.ira.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.example.ira.Adapter.TransactionAdapter;
import com.example.ira.Application.YoDB;
import com.example.ira.Model.SubscribeModel;
import com.example.ira.R;
import com.example.ira.Util.Urls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's subscriptions: the parent's, or the teacher's when userTypeId is "2".
 */
public class BalanceActivity extends AppCompatActivity {

    RecyclerView rvTransaction;
    TextView tvNodatafound;
    private ProgressDialog progress;
    /**
     * Rebuilt from scratch on each successful answer and passed to the adapter, so it holds the
     * rows shown.
     */
    ArrayList<SubscribeModel> mListSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        getSupportActionBar().setTitle("Balance");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvTransaction = findViewById(R.id.rvTransaction);
        tvNodatafound = findViewById(R.id.tvNodatafound);
        // The dialog goes up before the request is queued, so every listener path below has a
        // dialog to close.
        showProgress(true);
        getSubscriptions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    private void getSubscriptions() {
        // Any userTypeId other than "2", including an empty one, picks the parent endpoint; the
        // comparison ignores case.
        String url = YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2")
                ? Urls.VIEW_TEACHER_SUBSCRIBE : Urls.VIEW_PARENT_SUBSCRIBE;
        StringRequest myReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Subscribe Res", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    // Any status but "success" shows the no-data text. A success with an empty
                    // data array instead hides that text and shows an empty list.
                    if (status.equalsIgnoreCase("success")) {
                        mListSubscribe = new ArrayList<>();
                        JSONArray arr = obj.getJSONArray("data");
                        // A missing key in any item makes getString throw, which sends the whole
                        // answer to the catch below, so nothing from it is shown, not just that
                        // item.
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject objData = arr.getJSONObject(j);
                            SubscribeModel subscribeModel = new SubscribeModel();
                            subscribeModel.setName(objData.getString("name"));
                            subscribeModel.setPs_id(objData.getString("ps_id"));
                            subscribeModel.setImage(objData.getString("image"));
                            subscribeModel.setPt_id(objData.getString("pt_id"));
                            subscribeModel.setPm_id(objData.getString("pm_id"));
                            subscribeModel.setAmt(objData.getString("amt"));
                            subscribeModel.setPayment_method(objData.getString("payment_method"));
                            subscribeModel.setDate_time(objData.getString("date_time"));
                            mListSubscribe.add(subscribeModel);
                        }
                        tvNodatafound.setVisibility(View.GONE);
                        rvTransaction.setVisibility(View.VISIBLE);
                        // The layout manager and adapter are set only here, so the list stays
                        // empty until a successful answer arrives.
                        rvTransaction.setLayoutManager(new LinearLayoutManager(BalanceActivity.this));
                        rvTransaction.setAdapter(new TransactionAdapter(BalanceActivity.this, mListSubscribe));
                    } else {
                        tvNodatafound.setVisibility(View.VISIBLE);
                        rvTransaction.setVisibility(View.GONE);
                    }
                    // Reached on both the success and the no-data paths, so the dialog closes
                    // whatever the status.
                    showProgress(false);
                } catch (JSONException e1) {
                    // A malformed body, or a missing status or data key, lands here: the dialog
                    // still closes and a toast replaces the list update.
                    e1.printStackTrace();
                    showProgress(false);
                    Toast.makeText(BalanceActivity.this, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP statuses come here; the views keep whatever
                // visibility they had.
                showProgress(false);
                Toast.makeText(BalanceActivity.this, "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A guest has no stored u_id, so the server then receives an empty u_id.
                params.put("u_id", YoDB.getPref().read("u_id", ""));
                return params;
            }
        };
        // Volley sends the request off the main thread and delivers both listeners on the main
        // thread, which is why they can touch the views directly.
        YoDB.getRequestQueue().add(myReq);
    }

    /**
     * Showing makes a new dialog each time and keeps only the newest one in the field; hiding
     * closes just that one.
     */
    private void showProgress(boolean shouldShow) {
        if (shouldShow) {
            this.progress = new ProgressDialog(this);
            this.progress.setMessage("Please Wait!..");
            this.progress.show();
            return;
        }
        // The null check covers a hide with no earlier show, and isShowing skips a dialog that is
        // already dismissed.
        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismiss();
        }
    }
}
