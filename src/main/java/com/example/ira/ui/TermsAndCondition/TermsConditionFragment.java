/*
 * Displays a static terms and conditions screen. onCreateView only inflates its layout without
 * attaching it to the container, and the fragment keeps no state or listeners.
 */
package com.example.ira.ui.TermsAndCondition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.ira.R;

public class TermsConditionFragment extends Fragment {


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_terms_condition, container, false);
    }
}
