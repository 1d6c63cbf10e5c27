/*
 * Displays a vertical list of four fixed names. newInstance puts a title into the arguments
 * bundle. onCreateView inflates fragment_teacher_list, gives the RecyclerView a vertical
 * LinearLayoutManager, and passes the name list to TeacherListAdapter, which turns it into rows.
 */
package com.example.ira.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.Adapter.TeacherListAdapter;
import com.example.ira.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TeacherListFragment extends Fragment {

    RecyclerView rvTeacherList;
    private  TeacherListAdapter adapter=null;
    private static final String KEY_Home_TITLE="key_title";
    /**
     * A raw ArrayList holding four hard-coded strings; as an instance field, each fragment
     * instance builds its own copy, and the adapter receives this same object.
     */
    ArrayList name=new ArrayList<>(Arrays.asList("Name 1","Name 2","Name 3","Name 4"));
    /**
     * Build the fragment with this factory so the title travels in the arguments bundle, which
     * Android restores when it recreates the fragment.
     */
    public static TeacherListFragment newInstance(String title){
        TeacherListFragment fragment = new TeacherListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_Home_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }
    public TeacherListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View  view=inflater.inflate(R.layout.fragment_teacher_list, container, false);
        rvTeacherList=view.findViewById(R.id.rvTeacherList);
        // A RecyclerView with no LayoutManager skips layout and shows nothing, so this must be set
        // before items can appear.
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvTeacherList.setLayoutManager(layoutManager);

       // The adapter gets the hosting activity as its context together with the same name list
       // object, not a copy.
       adapter=new TeacherListAdapter(getActivity(),name);
        rvTeacherList.setAdapter(adapter);
        return view;
    }
}
