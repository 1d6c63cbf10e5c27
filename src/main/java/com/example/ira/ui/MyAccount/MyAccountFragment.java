/*
 * Shows and edits the stored user's profile, with a layout and endpoints chosen by the stored
 * userTypeId: "2" uses the teacher ones, any other value the parent ones. For a stored user the
 * profile request comes first; its response fills the text fields and photo and stores the chosen
 * class, subject and location ids. A delayed task then requests the pick lists, and each list
 * response selects its stored id. Fields are edited in a small dialog, and the update button posts
 * the current texts and spinner labels. Every request is tagged with the fragment, so leaving the
 * view cancels them and the pending task.
 */
package com.example.ira.ui.MyAccount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.example.ira.Application.YoDB;
import com.example.ira.R;
import com.example.ira.Util.Urls;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views, the ids from the profile answer, and parallel name and id lists from the list
 * answers as fields, so each Volley callback can reach what another callback stored before it.
 */
public class MyAccountFragment extends Fragment {

    private MyAccountViewModel myAccountViewModel;
    /**
     * Spinners whose rows come from the list requests; the update requests send their selected
     * labels, not the ids behind them.
     */
    Spinner spClass,spSubject,spLocation,spSecondLocation,spSubject2,spSubject3,spQualification,spExperieance;
    TextView tvName,tvPhone,tvPhone2,tvEmail,tvQualification,tvExperieance,tvDataNotFound;
    private Button btnUpdate;
    /**
     * Ids copied from the profile response; each list response looks its id up in its own id list
     * to choose the spinner row. They are null until the profile has arrived, which is why the
     * lists are requested only afterwards.
     */
    String classsid,subjectsid,addressid,address2id,subjectsid2,subjectsid3;
    CircleImageView ivProfile;
    /**
     * Layout rows switched on or off by VisibilityCheck for the user type; rl wraps the whole
     * profile and is hidden when no u_id is stored.
     */
    LinearLayout ll6,ll5,ll12,ll13,ll10,ll_10,ll_9,ll20,ll7,rl;
    /**
     * Only the most recently opened progress dialog is kept here, so showProgress(false) can close
     * only that one.
     */
    private ProgressDialog progress;
    /**
     * Created with the fragment, so it posts to the main thread; onDestroyView empties its queue.
     */
    private final Handler handler = new Handler();
    /**
     * Parallel lists filled by the list responses: index i of a name list is the label shown in
     * the spinner and index i of the matching ID list is its server id, so indexOf on the ID list
     * gives the row to select.
     */
    ArrayList<String> classes,classesID,subject,subjectID,location,locationID,location2,location2ID,subject2,subject2ID,subject3,subject3ID;
    ArrayList<String> exp,quali,expID,qualiID;


    /**
     * Inflates the layout, binds views and listeners, and through initView starts the profile
     * request, so network traffic begins as soon as the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);

        initView(view);
        OnBtnClick();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Neither the lists still to be asked for nor an answer still to come has a screen now.
        handler.removeCallbacksAndMessages(null);
        // Matches every request tagged with setTag(this) in this class; Volley does not deliver a
        // cancelled request's response, so no listener touches the destroyed views.
        YoDB.getRequestQueue().cancelAll(this);
    }

    /**
     * Looks up every view once, attaches the update listener, and ends with VisibilityCheck, which
     * needs the row views found here and starts the profile request.
     */
    private void initView(View view) {
        rl = view.findViewById(R.id.rl);
        ll6 = view.findViewById(R.id.ll6);
        ll5 = view.findViewById(R.id.ll5);
        ll10 = view.findViewById(R.id.ll10);
        ll7 = view.findViewById(R.id.ll7);
        ll_10 = view.findViewById(R.id.ll_10);
        ll_9 = view.findViewById(R.id.ll_9);
        ll12 = view.findViewById(R.id.ll12);
        ll13 = view.findViewById(R.id.ll13);
        ll20 = view.findViewById(R.id.ll20);

        btnUpdate = view.findViewById(R.id.btnUpdate);
        tvDataNotFound = view.findViewById(R.id.tvDataNotFound);
        ivProfile = view.findViewById(R.id.ivProfile);

        spClass = view.findViewById(R.id.spClass);
        spSubject = view.findViewById(R.id.spSubject);
        spLocation = view.findViewById(R.id.spLocation);
        spSecondLocation = view.findViewById(R.id.spSecondLocation);
        spSubject2 = view.findViewById(R.id.spSubject2);
        spSubject3 = view.findViewById(R.id.spSubject3);
        spQualification = view.findViewById(R.id.spQualification);
        spExperieance = view.findViewById(R.id.spExperieance);

        tvName = view.findViewById(R.id.tvName);
        tvPhone = view.findViewById(R.id.tvPhone);
        tvPhone2 = view.findViewById(R.id.tvPhone2);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvQualification = view.findViewById(R.id.tvQualification);
        tvExperieance = view.findViewById(R.id.tvExperieance);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lists come after the profile; until they have, nothing is chosen to send.
                Spinner classOrSecondLocation = YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2") ? spSecondLocation : spClass;
                // A spinner with no adapter yet, or an empty list, returns null here, and
                // getParams would otherwise call toString on it. Type 2 checks the second location
                // spinner in place of the class spinner, matching the lists each type loads.
                if (spLocation.getSelectedItem() == null || classOrSecondLocation.getSelectedItem() == null
                        || spSubject.getSelectedItem() == null || spSubject2.getSelectedItem() == null || spSubject3.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Data not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opened before the request is queued; whichever listener of the update request
                // runs closes it.
                showProgress(true);
                // Type 2 posts the teacher form with second location, second phone, qualification
                // and experience; every other type posts the parent form with class.
                if (YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2"))
                getUpdateTec();
                else
                getUpdateStudent();
            }
        });
        VisibilityCheck();
    }

    /**
     * Waits 500 ms, then either shows the guest toast or sends the list requests for the current
     * user type. The requests run side by side and may answer in any order; each one fills only
     * its own spinner. It is called from each profile response and, for a guest, straight from
     * VisibilityCheck.
     */
    private void setHandlerForProfile(){

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // u_id is read again when the task runs, not when it was posted, so a value stored
                // during the delay is used.
                if (YoDB.getPref().read("u_id", "").isEmpty()) {
                    Toast.makeText(getActivity(), "Guest User", Toast.LENGTH_SHORT).show();
                } else {
                    // Type 2 needs the second location list and no class list; other types need
                    // the class list and one location list.
                    if (YoDB.getPref().read("userTypeId", "").equalsIgnoreCase("2")) {
                        getSubject();
                        getSubject2();
                        getSubject3();
                        getLocation();
                        getSecondLocation();
                    }
                    else {
                        getClasses();
                        getSubject();
                        getSubject2();
                        getSubject3();
                        getLocation();
                    }
                }
            }
        },500);
    }

    /**
     * Wires the photo to the image picker and each editable text field to showEditDialog with its
     * current text. Edits only change the screen; nothing is sent until the update button is
     * pressed, which reads these same views.
     */
    private void OnBtnClick() {
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picImg();
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(tvName,"Enter Name : ",tvName.getText().toString());
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(tvPhone,"Enter Phone Number : ",tvPhone.getText().toString());
            }
        });
        tvPhone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(tvPhone2,"Enter Alternet Phone Number : ",tvPhone2.getText().toString());
            }
        });

        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(tvEmail,"Enter Email : ",tvEmail.getText().toString());
            }
        });
        tvQualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(tvQualification,"Enter Qualification : ",tvQualification.getText().toString());
            }
        });
        tvExperieance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(tvExperieance,"Enter Experieance : ",tvExperieance.getText().toString());
            }
        });
    }

    /**
     * Chooses the layout from the stored u_id and userTypeId. Example: empty u_id hides rl, shows
     * the not-found text and leads only to the guest toast; u_id set with userTypeId "2" adds rows
     * ll6, ll5, ll10 and ll20 to ll_10 and ll_9, hides ll7 and fetches the teacher profile; any
     * other type keeps ll_10, ll_9 and ll7 and fetches the parent profile. ll12 and ll13 are
     * hidden in both stored-user cases.
     */
    private void VisibilityCheck() {
        // The comparison is case-insensitive and a missing key reads as the empty string, which
        // falls to the non-teacher branch.
        String userType = YoDB.getPref().read("userTypeId", "");
        if (YoDB.getPref().read("u_id", "").isEmpty()) {
            rl.setVisibility(View.GONE);
            tvDataNotFound.setVisibility(View.VISIBLE);
            // No profile is fetched for a guest, so the delayed task goes straight to its guest
            // toast and no lists are loaded.
            setHandlerForProfile();
        } else {
            rl.setVisibility(View.VISIBLE);
            tvDataNotFound.setVisibility(View.GONE);
            if (userType.equalsIgnoreCase("2")) {
                ll6.setVisibility(View.VISIBLE);
                ll5.setVisibility(View.VISIBLE);
                ll12.setVisibility(View.GONE);
                ll13.setVisibility(View.GONE);
                ll10.setVisibility(View.VISIBLE);
                ll_10.setVisibility(View.VISIBLE);
                ll_9.setVisibility(View.VISIBLE);
                ll20.setVisibility(View.VISIBLE);
                ll7.setVisibility(View.GONE);
                // Opened before the profile request; its success, failure and parse-error paths
                // each close it.
                showProgress(true);
                GetTeacher();
            } else {
                ll6.setVisibility(View.GONE);
                ll5.setVisibility(View.GONE);
                ll12.setVisibility(View.GONE);
                ll13.setVisibility(View.GONE);
                ll10.setVisibility(View.GONE);
                ll_10.setVisibility(View.VISIBLE);
                ll_9.setVisibility(View.VISIBLE);
                ll20.setVisibility(View.GONE);
                ll7.setVisibility(View.VISIBLE);
                showProgress(true);
                GetParent();
            }
        }
    }

    /**
     * Posts the teacher form to EDIT_PROFILE_TEACHER. On status "success" the "data" string of the
     * answer is shown as the message; any other status, or a body that is not the expected JSON,
     * gives a generic toast; a transport error gives the server error toast. Every outcome closes
     * the progress dialog.
     */
    private void getUpdateTec() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.EDIT_PROFILE_TEACHER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("UpdateTeacherProf Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // getString throws when "status" is missing, which sends the response to the
                    // catch below with the same generic toast.
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                        showProgress(false);
                    }
                    else {
                        showProgress(false);
                        Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();}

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
                // The same header map as every other request in this class.
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the map holds the texts
                // and spinner labels as they are at that moment, not when the request object was
                // made. Locations and subjects are sent as their displayed names; the ids held in
                // the fields are not sent.
                Map<String, String> map = new HashMap<>();
                // The id comes from preferences, not from the profile response, so it is the same
                // key the profile was fetched with.
                map.put("id", YoDB.getPref().read("u_id", ""));
                map.put("name", tvName.getText().toString());
                map.put("address1", spLocation.getSelectedItem().toString());
                map.put("address2", spSecondLocation.getSelectedItem().toString());
                map.put("phn", tvPhone.getText().toString());
                map.put("phone2", tvPhone2.getText().toString());
                map.put("email", tvEmail.getText().toString());
                map.put("quali", tvQualification.getText().toString());
                map.put("exp", tvExperieance.getText().toString());
                map.put("subject", spSubject.getSelectedItem().toString());

                // Row 0 of the second subject list is the placeholder added in getSubject2, and it
                // is sent as an empty string rather than as its label. Example: labels ["Select
                // Second Subject", "Maths"] with row 0 selected give subject2 = "", with row 1
                // selected give "Maths".
                if (spSubject2.getSelectedItem().toString().equalsIgnoreCase("Select Second Subject")){
                map.put("subject2", "");
                    Log.e("Subjest2 Item",spSubject2.getSelectedItem().toString());
                }
                else {
                map.put("subject2", spSubject2.getSelectedItem().toString());
                    Log.e("Subjest2 ItemElse",spSubject2.getSelectedItem().toString());
                }

                // Same rule for the third subject's placeholder row.
                if (spSubject3.getSelectedItem().toString().equalsIgnoreCase("Select Third Subject")){
                    map.put("subject3", "");
                }
                else {
                    map.put("subject3", spSubject3.getSelectedItem().toString());
                }
                Log.e("edit_teacher_map", map.toString());
                return map;
            }
        };
        // The tag lets onDestroyView cancel this request together with the others.
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Same flow and outcomes as getUpdateTec, against EDIT_PROFILE_PARENT.
     */
    private void getUpdateStudent() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.EDIT_PROFILE_PARENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("UpdateParentProf Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                        showProgress(false);
                    }
                    else {
                        showProgress(false);
                        Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();}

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
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Compared with the teacher form, the class label takes the place of the second
                // location, second phone, qualification and experience; spClass is filled only in
                // the non-teacher branch, and the button's null check has confirmed it has a
                // selection.
                Map<String, String> map = new HashMap<>();
                map.put("id", YoDB.getPref().read("u_id", ""));
                map.put("name", tvName.getText().toString());
                map.put("address1", spLocation.getSelectedItem().toString());
                map.put("phn", tvPhone.getText().toString());
                map.put("email", tvEmail.getText().toString());
                map.put("class", spClass.getSelectedItem().toString());
                map.put("subject", spSubject.getSelectedItem().toString());

                if (spSubject2.getSelectedItem().toString().equalsIgnoreCase("Select Second Subject")){
                    map.put("subject2", "");
                    Log.e("Subjest2 Item",spSubject2.getSelectedItem().toString());
                }
                else {
                    map.put("subject2", spSubject2.getSelectedItem().toString());
                    Log.e("Subjest2 ItemElse",spSubject2.getSelectedItem().toString());
                }

                if (spSubject3.getSelectedItem().toString().equalsIgnoreCase("Select Third Subject")){
                    map.put("subject3", "");
                }
                else {
                    map.put("subject3", spSubject3.getSelectedItem().toString());
                }
                Log.e("edit_parent_map", map.toString());
                return map;
            }
        };
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Fetches the parent profile for the stored u_id, shows name, phone, email and photo, and
     * stores the address, class and three subject ids that the list responses select.
     */
    private void GetParent() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.VIEW_PROFILE_PARENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ViewParentProf Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {

                        // getString and getJSONObject throw JSONException for a missing key, so
                        // every key read below, including the address, class and subject names
                        // whose values are discarded, must be present or the whole response goes
                        // to the catch and nothing is shown.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        String name = jsonObject1.getString("name");
                        String phn = jsonObject1.getString("phone");
                        jsonObject1.getString("address");
                        String email = jsonObject1.getString("email");
                        jsonObject1.getString("class");
                        jsonObject1.getString("subject");

                        String image = jsonObject1.getString("image");
                        String aid = jsonObject1.getString("address_id");
                        String cid = jsonObject1.getString("class_id");
                        String sid = jsonObject1.getString("subject_id");
                        String sid2 = jsonObject1.getString("subject2_id");
                        String sid3 = jsonObject1.getString("subject3_id");
                        tvName.setText(name);
                        tvPhone.setText(phn);
                        tvEmail.setText(email);

                        // The default picture is shown while the image URL loads.
                        Picasso.with(getActivity()).load(image).placeholder(R.drawable.default_profile).into(ivProfile);

                        // These assignments must happen before setHandlerForProfile below, since
                        // the list responses read them.
                        classsid = cid;
                        subjectsid = sid;
                        addressid = aid;
                        subjectsid2 = sid2;
                        subjectsid3 = sid3;
                        Log.e("Subject Id",sid);
                        Log.e("Subject2 Id",sid2);
                        Log.e("Subject3 Id",sid3);
                        // Closed before the lists are requested; each list response also closes
                        // whatever dialog is current at that time.
                        showProgress(false);
                        // The lists select the profile's ids, so they are asked for only now.
                        setHandlerForProfile();
                    }
                    else {
                        showProgress(false);
                        Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();}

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
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The key here is u_id, while the update requests send the same value under id.
                map.put("u_id", YoDB.getPref().read("u_id", ""));
                return map;
            }
        };
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Teacher counterpart of GetParent: besides name, phone and email it fills the second phone,
     * qualification and experience, and stores two address ids and no class id. The subject name
     * is read only for the log.
     */
    private void GetTeacher() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.VIEW_PROFILE_TEACHER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ViewTeacherProf Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        String name = jsonObject1.getString("name");
                        String phn = jsonObject1.getString("phone");
                        String phn2 = jsonObject1.getString("phone2");
                        jsonObject1.getString("address");
                        jsonObject1.getString("address2");
                        String email = jsonObject1.getString("email");
                        String subject = jsonObject1.getString("subject");
                        String qualification = jsonObject1.getString("qualification");
                        String experience = jsonObject1.getString("exp");
                        String image = jsonObject1.getString("image");
                        // The teacher response names the first address id address_id1, where the
                        // parent response uses address_id; both land in addressid, which
                        // getLocation selects.
                        String aid = jsonObject1.getString("address_id1");
                        String aid2 = jsonObject1.getString("address_id2");
                        String sid = jsonObject1.getString("subject_id");
                        String sub2id = jsonObject1.getString("subject2_id");
                        String sub3id = jsonObject1.getString("subject3_id");

                        tvName.setText(name);
                        tvPhone.setText(phn);
                        tvPhone2.setText(phn2);
                        tvEmail.setText(email);
                        tvQualification.setText(qualification);
                        tvExperieance.setText(experience);

                        Picasso.with(getActivity()).load(image).placeholder(R.drawable.default_profile).into(ivProfile);
                        // classsid is left as it was, which is fine because no class list is
                        // requested for this user type.
                        subjectsid = sid;
                        subjectsid2 = sub2id;
                        subjectsid3 = sub3id;
                        addressid = aid;
                        address2id = aid2;
                        Log.e("Subject tkenId",sid);
                        Log.e("Subject tken",subject);
                        Log.e("AddressId",addressid);
                        showProgress(false);
                        // The lists select the profile's ids, so they are asked for only now.
                        setHandlerForProfile();
                    }
                    else {
                        showProgress(false);
                        Toast.makeText(getActivity(), "Something Wrong...", Toast.LENGTH_SHORT).show();}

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
                return Urls.getHeaderWithoutToken();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("u_id", YoDB.getPref().read("u_id", ""));
                Log.e("Teacher U_Id", String.valueOf(map));
                return map;
            }
        };
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Builds the class list from the data array, each entry's class name as label and c_id as id,
     * then selects the stored class id. Example: data [{c_id:"3"}, {c_id:"5"}] with classsid "5"
     * gives classesID ["3", "5"] and row 1 selected.
     */
    private void getClasses() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_CLASS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Class Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        // New lists on each success, so a repeated response replaces the earlier
                        // rows instead of adding to them.
                        classes = new ArrayList<>();
                        classesID = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String cid = jsonObject1.getString("c_id");
                            String name = jsonObject1.getString("class");
                            classes.add(name);
                            classesID.add(cid);
                        }
                        showProgress(false);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner_location, classes);
                        adapter.setDropDownViewResource(R.layout.row_spinner_location);
                        spClass.setAdapter(adapter);
                        // indexOf returns -1 when the stored id is null or not in the list.
                        spClass.setSelection(classesID.indexOf(classsid));
                        showProgress(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                    // Runs after both branches, so the dialog is closed whatever the status.
                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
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
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Requests the subject list with a placeholder row first whose id is "00", so real subjects
     * start at row 1 and ids stay aligned with labels. Example: data with s_id "4" and "7" gives
     * subject3ID ["00", "4", "7"]; a stored subjectsid3 of "7" selects row 2.
     */
    private void getSubject3() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_SUBJECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Subject Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        subject3 = new ArrayList<>();
                        subject3ID = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        subject3.add("Select Third Subject");
                        subject3ID.add("00");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String sid = jsonObject1.getString("s_id");
                            String name = jsonObject1.getString("subject");
                            subject3.add(name);
                            subject3ID.add(sid);
                        }
                        // Setting an adapter with at least one row selects row 0, so without a
                        // stored id the placeholder stays selected.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner_location, subject3);
                        adapter.setDropDownViewResource(R.layout.row_spinner_location);
                        spSubject3.setAdapter(adapter);
                        // A null id skips the lookup; the spinner keeps its default row.
                        if (subjectsid3 != null) {
                            spSubject3.setSelection(subject3ID.indexOf(subjectsid3));
                            Log.e("Loc3rdSubId",subjectsid3+","+subject3ID);
                        }
                        else {
                            Log.e("Loc3rdSubId","null");}
                        showProgress(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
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
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Same as getSubject3 for the second subject spinner, with its own placeholder label that the
     * update requests turn into an empty subject2.
     */
    private void getSubject2() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_SUBJECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Subject Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        subject2 = new ArrayList<>();
                        subject2ID = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        subject2.add("Select Second Subject");
                        subject2ID.add("00");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String sid = jsonObject1.getString("s_id");
                            String name = jsonObject1.getString("subject");
                            subject2.add(name);
                            subject2ID.add(sid);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner_location, subject2);
                        adapter.setDropDownViewResource(R.layout.row_spinner_location);
                        spSubject2.setAdapter(adapter);
                        if (subjectsid2 != null) {
                            spSubject2.setSelection(subject2ID.indexOf(subjectsid2));
                            Log.e("Loc2ndSubId",subjectsid2+","+subject2ID);}
                        else {
                            Log.e("Loc2ndSubId","null");}
                        showProgress(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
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
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Fills the main subject spinner from the same endpoint but with no placeholder, so row 0 is a
     * real subject and the main subject is always sent as a real label. It also sets the second
     * and third subject fields to new empty lists; spinner adapters built earlier keep referring
     * to the lists they were given.
     */
    private void getSubject() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_SUBJECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Subject Res", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        subject = new ArrayList<>();
                        subject2 = new ArrayList<>();
                        subject3 = new ArrayList<>();
                        subjectID = new ArrayList<>();
                        subject2ID = new ArrayList<>();
                        subject3ID = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String sid = jsonObject1.getString("s_id");
                            String name = jsonObject1.getString("subject");
                            subject.add(name);
                            subjectID.add(sid);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner_location, subject);
                        adapter.setDropDownViewResource(R.layout.row_spinner_location);
                        spSubject.setAdapter(adapter);
                        // With no stored subject id the spinner stays on row 0, the first subject
                        // returned.
                        if (subjectsid != null) {
                            Log.e("subjectSaveId",subjectsid);
                            Log.e("subjectForSaveId", String.valueOf(subjectID));
                            spSubject.setSelection(subjectID.indexOf(subjectsid));
                        }
                        else {
                            Log.e("Loc2ndSubId","null");}
                        showProgress(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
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
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Builds the location list from l_id and location_name pairs, with no placeholder, and selects
     * addressid. A status other than "success" shows no toast; the dialog is only closed.
     */
    private void getLocation() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_LOCATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Location Res", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        location = new ArrayList<>();
                        locationID = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String lid = jsonObject1.getString("l_id");
                            String name = jsonObject1.getString("location_name");
                            location.add(name);
                            locationID.add(lid);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner_location, location);
                        adapter.setDropDownViewResource(R.layout.row_spinner_location);
                        spLocation.setAdapter(adapter);
                        // Example: locationID ["1", "2", "9"] with addressid "9" selects row 2.
                        spLocation.setSelection(locationID.indexOf(addressid));
                        Log.e("LocAddressId",addressid+","+locationID);
                        showProgress(false);
                    }
                    showProgress(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showProgress(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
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
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }

    /**
     * Fills the second location spinner from the same endpoint as getLocation, kept in its own
     * pair of lists, and selects address2id, which only the teacher profile sets. Only userTypeId
     * "2" requests it.
     */
    private void getSecondLocation() {
        StringRequest str = new StringRequest(Request.Method.POST, Urls.GET_LOCATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Location Res",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        location2 = new ArrayList<>();
                        location2ID = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String lid = jsonObject1.getString("l_id");
                            String name = jsonObject1.getString("location_name");
                            location2.add(name);
                            location2ID.add(lid);
                        }
                        showProgress(false);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_spinner_location, location2);
                        adapter.setDropDownViewResource(R.layout.row_spinner_location);
                        spSecondLocation.setAdapter(adapter);
                        // address2id stays null unless the teacher profile set it, and
                        // indexOf(null) then gives -1.
                        spSecondLocation.setSelection(location2ID.indexOf(address2id));
                        showProgress(false);
                    }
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
                return Urls.getHeaderWithoutToken();
            }
        };
        str.setTag(this);
        YoDB.getRequestQueue().add(str);
    }


    /**
     * true always opens a new dialog and keeps it in progress; false closes the kept dialog only
     * if it is still showing. Several listeners call false for the same load, and calls after the
     * first do nothing.
     */
    private void showProgress(boolean b) {
        if (b) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Please Wait!..");
            progress.show();
        } else {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Opens a dialog titled with the prompt and prefilled with the field's text. OK copies
     * non-empty input into the given field and closes; empty input shows a toast and leaves the
     * dialog open; Cancel closes without change. The dialog's own tvName is its prompt label, a
     * view separate from the fragment's name field.
     */
    private void showEditDialog(TextView field, String title, String text) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.edit_profile_dailog);
        Button btOk = dialog.findViewById(R.id.btOk);
        Button btCancel = dialog.findViewById(R.id.btCancel);
        TextView label = dialog.findViewById(R.id.tvName);
        EditText etName = dialog.findViewById(R.id.etName);
        label.setText(title);
        etName.setText(text);
        // Puts the cursor after the prefilled text.
        etName.setSelection(etName.getText().length());
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etName.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Enter Info", Toast.LENGTH_LONG).show();
                else {
                    // Only the view's text changes; the value is sent when the update button next
                    // builds its request.
                    field.setText(etName.getText());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts the picker for a single image with folder browsing and a camera option; the choice
     * comes back through onActivityResult.
     */
    private void picImg() {
        ImagePicker.create(this) // Activity or Fragment
                .returnMode(ReturnMode.ALL)
                .folderMode(true) // folder mode
                .toolbarFolderTitle("Folder") // folder selection title
                .toolbarImageTitle("Tap to select") // image selection title
                .toolbarArrowColor(Color.BLACK) // Toolbar 'up' arrow color
                .single() // single mode
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("Camera") // Image directory
                .enableLog(false)
                .start();
    }
    /**
     * Handles only results the picker recognises; others go straight to super. The picked file is
     * decoded at full size on the main thread and shown at once; then a copy at most 640 by 480 at
     * quality 75 is made on an io thread, and its path is logged on the main thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get the first picked image
            final Image image = ImagePicker.getFirstImageOrNull(data);
            Log.e("ImagePath", String.valueOf(image));
            Bitmap bitmap = BitmapFactory.decodeFile (image.getPath());
            Log.e("Image path", String.valueOf(bitmap));
            ivProfile.setImageBitmap(bitmap);

            // Compression runs on the Schedulers.io thread pool and delivers the resulting file to
            // the main thread through observeOn.
            new Compressor(getActivity())
                    .setQuality(75)
                    .setMaxWidth(640)
                    .setMaxHeight(480)
                    .compressToFileAsFlowable(new File(image.getPath()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            Log.e("ImagepathOk", String.valueOf(file.getAbsolutePath()));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
        // Reached for every result, whether the picker handled it or not.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
