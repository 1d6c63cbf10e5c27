/*
 * Builds the search screen: it loads class, subject and location names from three POST requests
 * into spinners, and on search sends the three chosen names to the teacher list activity.
 * onCreateView finds the views, sets the heading and location card from the stored user type,
 * shows one progress dialog and starts the requests. Each request is tagged with the fragment so
 * that onDestroyView can cancel it. The three reply handlers share one shape: parse, fill a fresh
 * list, bind it to a spinner, dismiss the dialog. A separate add button collects chosen subjects
 * into a list shown in a recycler view.
 */
package com.example.ira.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.ira.Activity.TeacherListActivity;
import com.example.ira.Adapter.SelectedSubjectAdapter;
import com.example.ira.Application.YoDB;
import com.example.ira.Interface.NavigationManager;
import com.example.ira.Interface.OnSearchClickListener;
import com.example.ira.Model.AddSubjectModel;
import com.example.ira.R;
import com.example.ira.Util.Urls;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the title argument.
     */
    private static final String KEY_Home_TITLE = "key_title";

    private HomeViewModel homeViewModel;
    private OnSearchClickListener mListener;
    private NavigationManager mNavigationManager;

    /**
     * Name lists behind the spinners; each successful reply replaces its list with a new one
     * rather than adding to the old.
     */
    ArrayList<String> classes, location;
    ArrayList<String> subject;
    Spinner spClass, spSubject, spLocation;
    Button btSearch;
    LinearLayout llStudent, llTeacher;
    TextView textView, tvClass, tvUserType;
    private ProgressDialog progress;
    CardView cvLocation, cvSelectedSubject;

    RecyclerView rvSelectedSubject;
    ImageView ivAdd;
    /**
     * Subjects picked with the add button, in tap order; the same subject can appear more than
     * once, and the selected-subject adapter is given this same list.
     */
    ArrayList<AddSubjectModel> mListAddSubject = new ArrayList<AddSubjectModel>();

    /**
     * Only title is put in the arguments bundle, under KEY_Home_TITLE.
     */
    public static HomeFragment newInstance(String title, String subtitle) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_Home_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnSearchClickListener; if it does not, attaching fails
        // with a ClassCastException whose message names the activity.
        try {
            mListener = (OnSearchClickListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement OnSearchClickListener ");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The view model is scoped to this fragment, so the same instance is returned across view
        // recreations while the fragment lives.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Views must be found before anything below touches them, since the user-type branch and
        // the request handlers use these fields.
        initView(root);

        String userType = YoDB.getPref().read("userTypeId", "");
        // A null read skips both branches and leaves the heading and location card as the layout
        // sets them.
        if (userType != null) {
            Log.e("UserType", userType);
            // Only a user type of "2", in any case, gets the parent search with location hidden;
            // every other value, including "", gets the teacher search with location shown.
            if (userType.equalsIgnoreCase("2")) {
                tvUserType.setText("Search Parent");
                cvLocation.setVisibility(View.GONE);
            } else {
                tvUserType.setText("Search Teacher");
                cvLocation.setVisibility(View.VISIBLE);
            }
        }

        // One dialog covers all three requests. Every reply or error dismisses it, so the first
        // to arrive closes it while the other spinners may still be loading.
        show(true);
        // Replies can come in any order; each handler fills only its own spinner.
        getClasses();
        getSubject();
        getLocation();

        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

        OnClick();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer that comes after the screen is gone has no views or activity to show it on.
        YoDB.getRequestQueue().cancelAll(this);
    }

    /**
     * Reads the three spinners' current selections and passes them to TeacherListActivity as the
     * extras className, subjectName and locationName.
     */
    private void sendData() {

        // A list that has not come, or an empty class or subject name, stops the search with a
        // toast instead of opening the list.
        if (spClass.getSelectedItem() == null || spSubject.getSelectedItem() == null || spLocation.getSelectedItem() == null
                || spClass.getSelectedItem().toString().isEmpty() || spSubject.getSelectedItem().toString().isEmpty()) {
            // This branch is also taken when only spLocation has no selection, even if its card is
            // hidden for user type "2", so a failed location request blocks those users too.
            Toast.makeText(getActivity(), "Data not found", Toast.LENGTH_SHORT).show();
        } else {
            String className = spClass.getSelectedItem().toString();
            String subjectName = spSubject.getSelectedItem().toString();
            // Unlike class and subject, an empty location name is not rejected here.
            String locationName = spLocation.getSelectedItem().toString();

            Intent intent = new Intent(getActivity(), TeacherListActivity.class);
            intent.putExtra("className", className);
            intent.putExtra("subjectName", subjectName);
            intent.putExtra("locationName", locationName);
            startActivity(intent);
        }
    }

    private void initView(View root) {
        spClass = root.findViewById(R.id.spClass);
        spSubject = root.findViewById(R.id.spSubject);
        spLocation = root.findViewById(R.id.spLocation);
        cvLocation = root.findViewById(R.id.cvLocation);
        btSearch = root.findViewById(R.id.btSearch);
        ivAdd = root.findViewById(R.id.ivAdd);
        rvSelectedSubject = root.findViewById(R.id.rvSelectedSubject);
        cvSelectedSubject = root.findViewById(R.id.cvSelectedSubject);
        tvUserType = root.findViewById(R.id.tvUserType);
    }

    /**
     * Sets the add button's listener; each tap appends the subject currently shown in spSubject to
     * mListAddSubject and redraws the selected-subject list.
     */
    private void OnClick() {



        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is nothing to add while the subject list has not come.
                if (spSubject.getSelectedItem() == null) {
                    return;
                }
                String subjectName = spSubject.getSelectedItem().toString();

                AddSubjectModel mModal = new AddSubjectModel();
                mModal.setSubject(subjectName);
                // There is no duplicate check, so tapping twice on the same subject adds two
                // entries.
                mListAddSubject.add(mModal);

                if (mListAddSubject != null) {
                    cvSelectedSubject.setVisibility(View.VISIBLE);
                }

                // Each tap makes a new one-column layout manager and a new adapter over the whole
                // list, instead of notifying an existing adapter.
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
                rvSelectedSubject.setLayoutManager(manager);
                SelectedSubjectAdapter adapter = new SelectedSubjectAdapter(getActivity(), mListAddSubject);
                rvSelectedSubject.setAdapter(adapter);

                // The cancel listener belongs to the adapter made on this tap, so it is set again
                // on each tap.
                adapter.setListners(new OnSelectedSubjectAdapterClickListner() {
                    @Override
                    public void onCancelClick(int position) {
                        // The card is hidden only when the shared list has no entries at the
                        // moment the adapter reports a cancel; the position is not read here.
                        if (mListAddSubject.isEmpty()) {
                            cvSelectedSubject.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

    }


    /**
     * Callback handed to the selected-subject adapter through setListners; HomeFragment implements
     * onCancelClick, which receives a row position.
     */
    public interface OnSelectedSubjectAdapterClickListner {
        void onCancelClick(int pos);
    }

    /**
     * Fetches location names with a POST to Urls.GET_LOCATION and fills spLocation from them.
     */
    private void getLocation() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.GET_LOCATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Location Res", response);
                try {
                    JSONObject object = new JSONObject(response);

                    String status = object.getString("status");
                    // Only a status of "success", in any case, fills the spinner; any other status
                    // shows a toast and leaves the earlier adapter in place.
                    if (status.equalsIgnoreCase("success")) {
                        // A fresh list per reply, so a repeated load replaces the old names
                        // instead of appending to them.
                        location = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws if a row lacks l_id or location_name, so one bad
                            // row sends control to the catch and the whole reply is discarded; the
                            // id itself is not kept.
                            String l_id = jsonObject.getString("l_id");
                            String location_name = jsonObject.getString("location_name");
                            location.add(location_name);
                        }

                        // Spinner items use list_spinner and the open dropdown uses row_spinner;
                        // entries keep the server's array order.
                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.list_spinner, location);
                        adapter.setDropDownViewResource(R.layout.row_spinner);
                        spLocation.setAdapter(adapter);
                        show(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        show(false);
                    }
                    // The dialog may already have been dismissed just above; show(false) then
                    // finds it not showing and does nothing.
                    show(false);
                } catch (JSONException e) {
                    // Bad JSON or a missing status or data field lands here and is reported the
                    // same way as a non-success status.
                    e.printStackTrace();
                    show(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP codes come here, as Volley reports them to the
                // error listener.
                show(false);
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Overriding getHeaders is how Volley lets a request add headers; all three
                // requests here take theirs from Urls.getHeaderWithoutToken.
                return Urls.getHeaderWithoutToken();
            }
        };

        // The tag is this fragment, which matches the cancelAll(this) in onDestroyView; without it
        // a reply could run after the view is gone.
        request.setTag(this);
        YoDB.getRequestQueue().add(request);

    }

    /**
     * Same flow as getLocation, against Urls.GET_CLASS, reading c_id and class from each row into
     * classes and spClass.
     */
    private void getClasses() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.GET_CLASS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Class Res", response);
                try {
                    JSONObject object = new JSONObject(response);

                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        classes = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("c_id");
                            String classObj = jsonObject.getString("class");
                            classes.add(classObj);
                        }

                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.list_spinner, classes);
                        adapter.setDropDownViewResource(R.layout.row_spinner);
                        spClass.setAdapter(adapter);
                        show(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        show(false);
                    }
                    show(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    show(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                show(false);
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }
        };

        request.setTag(this);
        YoDB.getRequestQueue().add(request);
    }

    /**
     * Same flow against Urls.GET_SUBJECT, reading s_id and subject from each row into subject and
     * spSubject; the add button reads this spinner too.
     */
    private void getSubject() {
        StringRequest request = new StringRequest(Request.Method.POST, Urls.GET_SUBJECT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Subject Res", response);
                try {
                    JSONObject object = new JSONObject(response);

                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        subject = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("s_id");
                            String subjectObj = jsonObject.getString("subject");
                            subject.add(subjectObj);
                        }

                        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.list_spinner, subject);
                        adapter.setDropDownViewResource(R.layout.row_spinner);
                        spSubject.setAdapter(adapter);
                        show(false);
                    } else {
                        Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                        show(false);
                    }
                    show(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    show(false);
                    Toast.makeText(getActivity(), "Something wrong...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                show(false);
                Toast.makeText(getActivity(), "Server Error...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Urls.getHeaderWithoutToken();
            }
        };

        request.setTag(this);
        YoDB.getRequestQueue().add(request);
    }

    /**
     * Each true call builds a new dialog and keeps only the latest one in progress. A false call
     * dismisses that dialog if it is showing, so the extra false calls the reply handlers make do
     * nothing.
     */
    private void show(boolean show) {
        if (show) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Please Wait!..");
            progress.show();
        } else {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }
}
