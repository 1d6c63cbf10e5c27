/*
 * Binds a list of SearchListModel profiles to rows showing name, address, subject, photo and
 * either qualification, experience and rating or classes, shaped both by each row's user type and
 * by the stored userTypeId. Tapping a row opens ViewDetailsActivity for that profile's u_id. A
 * call-button tap with no stored u_id notifies onDataGate and opens LoginActivity; otherwise it
 * opens a progress dialog and posts a subscription check whose endpoint depends on whether the
 * stored userTypeId is "2". A success reply records the call through a second POST and dials the
 * number directly, while other replies end in an alert, one of which leads to BalanceActivity. The
 * progress field and the position captured at tap time are what the click handlers share with the
 * network callbacks.
 */
package com.example.ira.Adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Activity.BalanceActivity;
import com.example.ira.Activity.LoginActivity;
import com.example.ira.Activity.TeacherListActivity;
import com.example.ira.Activity.ViewDetailsActivity;
import com.example.ira.Application.YoDB;
import com.example.ira.Model.SearchListModel;
import com.example.ira.R;
import com.example.ira.Util.Urls;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.MyViewHolder> {

    /**
     * Builds the alert and progress dialogs, starts activities and drives Picasso, so it has to be
     * a context able to show dialogs.
     */
    Context mcontext;
    /**
     * The caller's list, read by index while binding and again later inside request parameters and
     * network callbacks.
     */
    ArrayList<SearchListModel> mlistSearch;
    /**
     * Overwritten from preferences on every bind and used only for what the row shows; the click
     * handlers read the preference again themselves.
     */
    String userTypeId;
    /**
     * Which number a parent-side tap dials: 1 for btCall and phone, 2 for btCall2 and phone2; it
     * is handed to the request as a final parameter.
     */
    int UserTypeForCall;

    /**
     * The dialog most recently opened by showProgress(true); showProgress(false) closes only this
     * one.
     */
    private ProgressDialog progress;
    /**
     * Set through setListen; the logged-out branch of both call buttons calls it without a null
     * check, so it has to be set before those buttons can be tapped.
     */
    private TeacherListActivity.onDataGate onDataGate;


    public TeacherListAdapter(Context mcontext, ArrayList<SearchListModel> mlistSearch) {
        this.mcontext = mcontext;
        this.mlistSearch = mlistSearch;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_teacher_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvName.setText(mlistSearch.get(position).getName());
        holder.tvAddress.setText(mlistSearch.get(position).getAddress());
        holder.tvSubject.setText(mlistSearch.get(position).getSubject());


        // default_profile is displayed until the image at getSimage arrives; Picasso ties the load
        // to this ImageView, so binding a recycled row replaces its earlier request.
        Picasso.with(mcontext)
                .load(mlistSearch.get(position).getSimage())
                .placeholder(R.drawable.default_profile)
                .into(holder.civimg);

        // Read on every bind, so a change to the stored user type shows as soon as rows are
        // rebound.
        userTypeId = YoDB.getPref().read("userTypeId", "");
        // When the value is null, llExp, btCall2 and the tvEducation label keep whatever state the
        // recycled row last had.
        if (userTypeId != null){
            // For "1" the experience block shows, the label reads Qualification and btCall2
            // appears only when the row has a non-empty phone2; any other value hides both and
            // labels the field Class.
            if (userTypeId.equalsIgnoreCase("1")) {

                holder.llExp.setVisibility(View.VISIBLE);
                holder.tvEducation.setText("Qualification : ");

                if (mlistSearch.get(position).getPhone2().isEmpty()) {
                    holder.btCall2.setVisibility(View.GONE);
                } else {
                    holder.btCall2.setVisibility(View.VISIBLE);
                }
            } else {

                holder.llExp.setVisibility(View.GONE);
                holder.tvEducation.setText("Class : ");
                holder.btCall2.setVisibility(View.GONE);
            }
        }

        // The row's own type chooses the content independently of the stored user type: "teacher"
        // in any letter case fills qualification, experience and rating, and anything else fills
        // classes and hides the rating.
        if (mlistSearch.get(position).getUser_type().equalsIgnoreCase("teacher")) {
            holder.tvEducationName.setText(mlistSearch.get(position).getQualification());
            holder.tvExp.setText(mlistSearch.get(position).getExp());
            holder.rbTeacher.setVisibility(View.VISIBLE);
            Log.e("Qualification", mlistSearch.get(position).getQualification());
            // The rating comes as text and has to parse as a float, such as "3.5"; text that
            // doesn't parse throws NumberFormatException during binding.
            holder.rbTeacher.setRating(Float.parseFloat(mlistSearch.get(position).getRating()));
        } else {
            holder.tvEducationName.setText(mlistSearch.get(position).getClasses());
            holder.rbTeacher.setVisibility(View.GONE);
            Log.e("Classes", mlistSearch.get(position).getClasses());
        }


        // Call listeners are attached again on every bind, while the row-tap listener is set once
        // in the constructor; all of them look up getAdapterPosition when tapped, not the position
        // bound here.
        holder.bindCall();
        holder.bindcall2();


    }

    @Override
    public int getItemCount() {
        return mlistSearch.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvAddress, tvEducation, tvEducationName, tvExp, tvSubject;
        Button btCall, btCall2;
        LinearLayout llExp;
        RatingBar rbTeacher;
        ImageView civimg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            btCall = itemView.findViewById(R.id.btCall);
            llExp = itemView.findViewById(R.id.llExp);
            tvEducation = itemView.findViewById(R.id.tvEducation);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvSubject = itemView.findViewById(R.id.tvSubject);
            tvEducationName = itemView.findViewById(R.id.tvEducationName);
            tvExp = itemView.findViewById(R.id.tvExp);
            rbTeacher = itemView.findViewById(R.id.rbTeacher);
            civimg = itemView.findViewById(R.id.civimg);
            btCall2 = itemView.findViewById(R.id.btCall2);
            // Set once per holder, since the row-tap listener depends on no bound data.
            bind();
        }

        public void bind() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tapped profile's u_id under the extra key "UserId".
                    Intent intent = new Intent(mcontext, ViewDetailsActivity.class);
                    intent.putExtra("UserId", mlistSearch.get(getAdapterPosition()).getU_id());
                    mcontext.startActivity(intent);
                }
            });
        }

        public void bindCall() {
            btCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty stored u_id sends the tap to the login screen after telling
                    // onDataGate with "a", and no request is made.
                    if (YoDB.getPref().read("u_id", "").isEmpty()) {
                        onDataGate.onCall("a");
                        Intent intent = new Intent(mcontext, LoginActivity.class);
                        mcontext.startActivity(intent);
                    } else {
                        // Stored userTypeId "2" takes the CheckTeacherSubcribe path, which dials
                        // the row's first phone; any other value, empty included, takes the parent
                        // path.
                        if (YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2")) {
                            // The dialog opens before the request is queued, and every branch of
                            // whichever callback answers closes it.
                            showProgress(true);
                            CheckTeacherSubcribe(getAdapterPosition());
                        } else {
                            // Written to the field and passed on as 1, so the parent path dials
                            // phone.
                            UserTypeForCall = 1;

                            showProgress(true);
                            CheckParentSubcribe(getAdapterPosition(), UserTypeForCall);

                        }
                    }


                }
            });
        }

        /**
         * Works like bindCall except that the parent path passes 2 and dials phone2; in the "2"
         * path this button also dials the first phone.
         */
        public void bindcall2() {

            btCall2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (YoDB.getPref().read("u_id", "").isEmpty()) {
                        onDataGate.onCall("a");
                        Intent intent = new Intent(mcontext, LoginActivity.class);
                        mcontext.startActivity(intent);
                    } else {
                        if (YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2")) {
                            showProgress(true);
                            CheckTeacherSubcribe(getAdapterPosition());

                        } else {

                            UserTypeForCall = 2;
                            showProgress(true);
                            CheckParentSubcribe(getAdapterPosition(), UserTypeForCall);

                        }
                    }

                }
            });
        }
    }


    //Check Parent Subscribe Or Not For Call Teacher
    private void CheckParentSubcribe(int adapterPosition, final int UserTypeForCall) {

        // Posts the logged-in u_id as p_id and the row's u_id as t_id; the reply's status and data
        // fields choose between dialing and one of three alerts.
        StringRequest request = new StringRequest(Request.Method.POST, Urls.CHECK_SUBCRIPBE_PARENT_CALL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("CheckParentSubs Res", response);
                try {
                    // A reply that isn't JSON, lacks status, or has status "error" but no data
                    // throws JSONException and ends in the Something Wrong toast.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Compared ignoring case, so "SUCCESS" also counts.
                    if (status.equalsIgnoreCase("success")) {
                        showProgress(false);
                        // This is the final parameter captured when the request was made, not the
                        // field, so a later tap on the other button can't change which number this
                        // reply dials.
                        if (UserTypeForCall == 1) {
                            // The call is recorded by a separate queued request; its outcome
                            // neither delays nor cancels the dial.
                            SendCountParentCall(adapterPosition);
                            Log.e("CallNumberTeacher Check", mlistSearch.get(adapterPosition).getPhone());

                            // ACTION_CALL places the call without the dialer's confirmation, which
                            // Android allows only once the call-phone permission is granted; a
                            // phone of "12345" becomes tel:12345.
                            Intent call_intent = new Intent(Intent.ACTION_CALL);
                            call_intent.setData(Uri.parse("tel:" + mlistSearch.get(adapterPosition).getPhone()));
                            mcontext.startActivity(call_intent);

                        } else {
                            SendCountParentCall(adapterPosition);
                            Log.e("CallNumberTeacher2", mlistSearch.get(adapterPosition).getPhone2());

                            Intent call2_intent = new Intent(Intent.ACTION_CALL);
                            call2_intent.setData(Uri.parse("tel:" + mlistSearch.get(adapterPosition).getPhone2()));
                            mcontext.startActivity(call2_intent);
                        }

                    } else if (status.equalsIgnoreCase("error") && jsonObject.getString("data").equalsIgnoreCase("This teacher doesn't have subscription")) {
                        showProgress(false);
                        // Not cancelable, so only Ok closes it, and Ok here just dismisses.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setTitle(Html.fromHtml("<h7> <font color='#D81B60'>Alert</font></h7>"));
                        alertDialogBuilder.setMessage(Html.fromHtml("<i><font color='#808080'>This teacher doesn't have subscription. Please Try another teacher</i></font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_warning);
                        alertDialogBuilder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setCancelable(false).show();


                    } else if (status.equalsIgnoreCase("error") && jsonObject.getString("data").equalsIgnoreCase("This teacher has no incoming call left")) {
                        showProgress(false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setTitle(Html.fromHtml("<h7> <font color='#D81B60'>Alert</font></h7>"));
                        alertDialogBuilder.setMessage(Html.fromHtml("<i><font color='#808080'>This teacher has no incoming call left. Please Try another teacher</i></font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_warning);
                        alertDialogBuilder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setCancelable(false).show();

                    } else {
                        // Reached for every reply that is neither success nor one of the two known
                        // error sentences, unknown statuses included; its Ok opens
                        // BalanceActivity.
                        showProgress(false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setTitle(Html.fromHtml("<h7> <font color='#D81B60'>Alert</font></h7>"));
                        alertDialogBuilder.setMessage(Html.fromHtml("<i><font color='#808080'>You don't have any outgoing call left. Please subscribe first.</i></font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_warning);
                        alertDialogBuilder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(mcontext, BalanceActivity.class);
                                        mcontext.startActivity(intent);

                                    }
                                }).setCancelable(false).show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(mcontext, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here: the dialog closes and a toast shows.
                showProgress(false);
                Toast.makeText(mcontext, "Server Error...", Toast.LENGTH_SHORT).show();

            }
        }) {
            // All four requests in this adapter take their headers from
            // Urls.getHeaderWithoutToken.
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }

            // Volley asks for the params when it sends the request, so the row's u_id is read then
            // using the position captured at tap time; the list must not have shifted in between.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("p_id", YoDB.getPref().read("u_id", ""));
                map.put("t_id", mlistSearch.get(adapterPosition).getU_id());
                Log.e("CheckParentSub map=", String.valueOf(map));
                return map;
            }
        };
        // Queued on YoDB's request queue; the method returns at once and the callbacks carry the
        // flow on.
        YoDB.getRequestQueue().add(request);
    }

    //Check Teacher Subscribe Or Not For Call Parent
    private void CheckTeacherSubcribe(int adapterPosition) {


        // The reverse of the parent check: the logged-in u_id goes as t_id and the row's u_id as
        // p_id, and only the first phone is ever dialed.
        StringRequest request = new StringRequest(Request.Method.POST, Urls.CHECK_SUBCRIBE_TEACHER_CALL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("CheckTeacherSubs Res", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Same branching as the parent check, with the known error sentences worded
                    // for a parent.
                    if (status.equalsIgnoreCase("success")) {
                        showProgress(false);

                        // Records the call through SendCountTeacherCall before dialing; a failure
                        // there only shows a toast.
                        SendCountTeacherCall(adapterPosition);
                        Log.e("CallNumberTeacher Check", mlistSearch.get(adapterPosition).getPhone());
                        Intent call_intent = new Intent(Intent.ACTION_CALL);
                        call_intent.setData(Uri.parse("tel:" + mlistSearch.get(adapterPosition).getPhone()));
                        mcontext.startActivity(call_intent);

                    } else if (status.equalsIgnoreCase("error") && jsonObject.getString("data").equalsIgnoreCase("This parent doesn't have subscription")) {

                        showProgress(false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setTitle(Html.fromHtml("<h7> <font color='#D81B60'>Alert</font></h7>"));
                        alertDialogBuilder.setMessage(Html.fromHtml("<i><font color='#808080'>This parent doesn't have subscription. Please Try another parent</i></font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_warning);
                        alertDialogBuilder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setCancelable(false).show();

                    } else if (status.equalsIgnoreCase("error") && jsonObject.getString("data").equalsIgnoreCase("This parent has no incoming call left")) {

                        showProgress(false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setTitle(Html.fromHtml("<h7> <font color='#D81B60'>Alert</font></h7>"));
                        alertDialogBuilder.setMessage(Html.fromHtml("<i><font color='#808080'>This parent has no incoming call left. Please Try another parent</i></font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_warning);
                        alertDialogBuilder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setCancelable(false).show();

                    } else {
                        // Any other reply, unknown statuses included, offers BalanceActivity
                        // through Ok.
                        showProgress(false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setTitle(Html.fromHtml("<h7> <font color='#D81B60'>Alert</font></h7>"));
                        alertDialogBuilder.setMessage(Html.fromHtml("<i><font color='#808080'>You don't have any outgoing call left. Please subscribe first.</i></font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_warning);
                        alertDialogBuilder.setPositiveButton(Html.fromHtml("<b><font color='#49b53f'>Ok</b></font>"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(mcontext, BalanceActivity.class);
                                        mcontext.startActivity(intent);

                                    }
                                }).setCancelable(false).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(mcontext, "Something Wrong...", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
                Toast.makeText(mcontext, "Server Error...", Toast.LENGTH_SHORT).show();

            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("t_id", YoDB.getPref().read("u_id", ""));
                map.put("p_id", mlistSearch.get(adapterPosition).getU_id());
                Log.e("CheckTeacherSubs map==", String.valueOf(map));
                return map;
            }
        };
        YoDB.getRequestQueue().add(request);

    }

    //Send Count Parent Call
    private void SendCountParentCall(int adapterPosition) {

        // Records a parent-to-teacher call with the logged-in u_id as p_id and the row's u_id as
        // t_id; the reply is only logged and nothing on screen depends on it.
        StringRequest request = new StringRequest(Request.Method.POST, Urls.PARENT_CALL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ParentCallCount Res", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No progress dialog belongs to this request, so a failure only shows a toast,
                // possibly while the call is already under way.
                Toast.makeText(mcontext, "Server Error...", Toast.LENGTH_SHORT).show();

            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("p_id", YoDB.getPref().read("u_id", ""));
                map.put("t_id", mlistSearch.get(adapterPosition).getU_id());
                Log.e("ParentCallmap===", String.valueOf(map));
                return map;
            }
        };
        YoDB.getRequestQueue().add(request);

    }

    //Send Count Teacher Call
    private void SendCountTeacherCall(int adapterPosition) {

        // Records a teacher-to-parent call with the row's u_id as p_id and the logged-in u_id as
        // t_id; as with SendCountParentCall, the reply is only logged.
        StringRequest request = new StringRequest(Request.Method.POST, Urls.TEACHER_CALL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TeacherCallCount Res", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mcontext, "Server Error...", Toast.LENGTH_SHORT).show();

            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("p_id", mlistSearch.get(adapterPosition).getU_id());
                map.put("t_id", YoDB.getPref().read("u_id", ""));
                Log.e("TeacherCallmap===", String.valueOf(map));
                return map;
            }
        };
        YoDB.getRequestQueue().add(request);

    }


    // show progress
    private void showProgress(boolean state) {
        // Each true call builds a fresh dialog and stores it in progress; false closes that stored
        // dialog if it is showing and does nothing otherwise, including before any true call.
        if (state) {
            progress = new ProgressDialog(mcontext);
            progress.setMessage("Please Wait!..");
            progress.show();
        } else {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    /**
     * The call buttons read this field when tapped, so setting it after rows exist still takes
     * effect for them.
     */
    public void setListen(TeacherListActivity.onDataGate fragment) {

        this.onDataGate = fragment;
    }


}
