/*
 * Logs the user out when attached: it removes each stored profile and session key from the shared
 * preference store, then starts the splash activity instead of showing a view.
 */
package com.example.ira.ui.Logout;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.ira.Activity.SplashActivity;
import com.example.ira.Application.YoDB;

public class LogoutFragment extends Fragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Only these twelve keys are removed; any other preference entry stays as it was.
        YoDB.getPref().clear("userTypeId");
        YoDB.getPref().clear("name");
        YoDB.getPref().clear("address");
        YoDB.getPref().clear("phone");
        YoDB.getPref().clear("qualification");

        YoDB.getPref().clear("exp");
        YoDB.getPref().clear("class");
        YoDB.getPref().clear("subject");
        YoDB.getPref().clear("user_type");
        YoDB.getPref().clear("address2");

        YoDB.getPref().clear("u_id");
        YoDB.getPref().clear("email");


        Intent intent = new Intent(getActivity(), SplashActivity.class);
        startActivity(intent);
    }
}
