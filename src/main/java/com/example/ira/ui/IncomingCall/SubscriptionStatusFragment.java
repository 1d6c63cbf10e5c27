/*
 * Shows the user's call subscription: total, used and remaining counts for incoming and outgoing
 * calls, plus an expiry time. onCreateView binds the text views, then CheckUser reads the stored
 * user type and sends one of two POST requests, both carrying the stored u_id. The two responses
 * are parsed the same way and fill the same nine views. An error status whose data reads "No data
 * found" shows a toast. Each request is tagged with this fragment, and onDestroyView cancels any
 * that are still pending.
 */
package com.example.ira.ui.IncomingCall;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Application.YoDB;
import com.example.ira.R;
import com.example.ira.Util.Urls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionStatusFragment extends Fragment {

    private IncomingCallViewModel incomingCallViewModel;
    RecyclerView rvRecentIncomeingCall;
    ArrayList name = new ArrayList<>(Arrays.asList("Alex Reed", "Jordan Lee", "Casey Moore", "Taylor Brooks"));
    /**
     * Each view shows one value from the response's data object; the three expiry views all get
     * the same exp_date_time.
     */
    TextView tvEXPDate,tvInDone,tvInLeft,tvInTotal,tvOutDone,tvOutLeft,tvOutTotal;
    TextView tvIncomeingEXPDate,tvOutgoingEXPDate;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subscription_status, container, false);


        // Views are bound before a request is sent, since the response handlers write to them.
        initView(view);
        CheckUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after the screen is gone has no views or activity to show it on.
        YoDB.getRequestQueue().cancelAll(this);
    }

    private void initView(View view) {
        tvOutTotal = view.findViewById(R.id.tvOutTotal);
        tvOutDone = view.findViewById(R.id.tvOutDone);
        tvOutLeft = view.findViewById(R.id.tvOutLeft);
        tvInTotal = view.findViewById(R.id.tvInTotal);
        tvInDone = view.findViewById(R.id.tvInDone);
        tvInLeft = view.findViewById(R.id.tvInLeft);
        tvIncomeingEXPDate = view.findViewById(R.id.tvIncomeingEXPDate);
        tvOutgoingEXPDate = view.findViewById(R.id.tvOutgoingEXPDate);
        tvEXPDate = view.findViewById(R.id.tvEXPDate);
    }


    /**
     * A stored userTypeId of "2" picks the teacher endpoint; any other value, including the
     * default when nothing is stored, picks the parent endpoint.
     */
    private void CheckUser() {
        String userType = YoDB.getPref().read("userTypeId","");
        if (userType.equalsIgnoreCase("2")){
            getTeacherSubsStatus();
        }else {
            getParentSubsStatus();
        }
    }

    /**
     * Posts u_id to the parent endpoint with the header map from Urls. On a success status it
     * reads seven keys from data. All reads come before the first setText, so a missing key throws
     * JSONException before any view changes. That exception is only printed, so the user sees no
     * message.
     */
    private void getParentSubsStatus() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.SUBCRIPTION_STATUS_PARENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ParentSubs Res", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("success")) {

                        JSONObject jsonObject = json.getJSONObject("data");
                        String InCall = jsonObject.getString("in_call");
                        String OutCall = jsonObject.getString("out_call");
                        String DoIncall = jsonObject.getString("do_in_call");
                        String DoOutCall = jsonObject.getString("do_out_call");
                        String inCallLeft = jsonObject.getString("in_call_left");
                        String outCallLeft = jsonObject.getString("out_call_left");
                        String expDateTime = jsonObject.getString("exp_date_time");
                            tvOutTotal.setText(OutCall);
                            tvOutDone.setText(DoOutCall);
                            tvOutLeft.setText(outCallLeft);
                        // The same expiry string goes to the outgoing, incoming and overall expiry
                        // views.
                        tvOutgoingEXPDate.setText(expDateTime);
                            tvInTotal.setText(InCall);
                            tvInDone.setText(DoIncall);
                            tvInLeft.setText(inCallLeft);
                        tvIncomeingEXPDate.setText(expDateTime);
                            tvEXPDate.setText(expDateTime);




                    }
                    else if (status.equalsIgnoreCase("error")) {
                        // An error status with any other data text, or a status that is neither
                        // success nor error, leaves the views unchanged and shows nothing.
                        String msg = json.getString("data");
                        if(msg.equalsIgnoreCase("No data found")) {

                            // A NullPointerException thrown while building or showing the toast is
                            // caught and ignored, so the handler returns without a message.
                            try {

                                Toast.makeText(getActivity(), "Data Not Found...", Toast.LENGTH_SHORT).show();
                            }
                            catch (NullPointerException e){

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show only a toast; the views keep the text the layout
                // gave them.
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // The id comes from the app's preference store each time Volley builds the body.
                params.put("u_id", YoDB.getPref().read("u_id", ""));
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }
        };

        // Every request goes through the app's one queue; leaving the screen cancels it.
        request.setTag(this);
        YoDB.getRequestQueue().add(request);
    }

    /**
     * Works like getParentSubsStatus except for the endpoint and log tag. It sends the same u_id
     * parameter, reads the same keys from data and fills the same views, so a change to the
     * response format has to be made in both methods.
     */
    private void getTeacherSubsStatus() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.SUBCRIPTION_STATUS_TEACHER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TeacherSubs Res", response);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("success")) {

                        JSONObject jsonObject = json.getJSONObject("data");
                        String InCall = jsonObject.getString("in_call");
                        String OutCall = jsonObject.getString("out_call");
                        String DoIncall = jsonObject.getString("do_in_call");
                        String DoOutCall = jsonObject.getString("do_out_call");
                        String inCallLeft = jsonObject.getString("in_call_left");
                        String outCallLeft = jsonObject.getString("out_call_left");
                        String expDateTime = jsonObject.getString("exp_date_time");
                        tvOutTotal.setText(OutCall);
                        tvOutDone.setText(DoOutCall);
                        tvOutLeft.setText(outCallLeft);
                        tvOutgoingEXPDate.setText(expDateTime);
                        tvInTotal.setText(InCall);
                        tvInDone.setText(DoIncall);
                        tvInLeft.setText(inCallLeft);
                        tvIncomeingEXPDate.setText(expDateTime);
                        tvEXPDate.setText(expDateTime);




                    }
                    else if (status.equalsIgnoreCase("error")) {
                        // The error text is read from the same data key that holds the
                        // subscription object on success.
                        String msg = json.getString("data");
                        if(msg.equalsIgnoreCase("No data found")) {

                            try {

                                Toast.makeText(getActivity(), "Data Not Found...", Toast.LENGTH_SHORT).show();
                            }
                            catch (NullPointerException e){

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("u_id", YoDB.getPref().read("u_id", ""));
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }
        };

        // The tag lets cancelAll(this) in onDestroyView remove this request if the screen closes
        // first.
        request.setTag(this);
        YoDB.getRequestQueue().add(request);
    }
}
