/*
 * Shows four fixed names in the recent outgoing calls list. onCreateView inflates the layout,
 * initView finds the recycler view, and getOutgoingCall gives it a one-column grid and an
 * IncomingCallAdapter over the names.
 */
package com.example.ira.ui.OutgoingCall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.Adapter.IncomingCallAdapter;
import com.example.ira.R;

import java.util.ArrayList;
import java.util.Arrays;

public class OutgoingCallFragment extends Fragment {


    private OutgoingCallViewModel outgoingCallViewModel;
    RecyclerView rvRecentOutgoingCall;

    ArrayList name = new ArrayList(Arrays.asList("Alex Carter","Jordan Lee","Sam Rivera","Taylor Brooks"));

    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_outgoing_call, container, false);
        // initView must come first, because getOutgoingCall uses the recycler view field it sets.
        initView(root);
        getOutgoingCall();
        return root;
    }

    private void initView(View root) {
        rvRecentOutgoingCall = root.findViewById(R.id.rvRecentOutgoingCall);
    }

    private void getOutgoingCall() {
        // A span count of 1 makes the grid lay rows out in a single column, one name per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        rvRecentOutgoingCall.setLayoutManager(manager);
        IncomingCallAdapter adapter = new IncomingCallAdapter(getActivity(), name);
        rvRecentOutgoingCall.setAdapter(adapter);
    }
}
