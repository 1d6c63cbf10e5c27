/*
 * A fragment with no view of its own: as soon as it is attached to an activity, it starts the
 * login activity from that activity.
 */
package com.example.ira.ui.Logout;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.ira.Activity.LoginActivity;

public class LoginCheck extends Fragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }
}
