/*
 * Hosts the main navigation: a toolbar with a drawer toggle and a NavigationView whose selections
 * all go to onNavigationItemSelected, which swaps a new fragment into R.id.container and retitles
 * the screen. onCreate reads once whether a u_id is stored to choose between the Login and Logout
 * items. It asks for the phone-call permission if it is missing. On a fresh start it selects the
 * home item itself so the container is not empty.
 */
package com.example.ira;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.ira.Application.YoDB;
import com.example.ira.Interface.OnSearchClickListener;
import com.example.ira.Util.Constants;
import com.example.ira.ui.ContactUs.ContactUsFragment;
import com.example.ira.ui.IncomingCall.SubscriptionStatusFragment;
import com.example.ira.ui.Logout.LoginCheck;
import com.example.ira.ui.Logout.LogoutFragment;
import com.example.ira.ui.MyAccount.MyAccountFragment;
import com.example.ira.ui.OutgoingCall.OutgoingCallFragment;
import com.example.ira.ui.TermsAndCondition.TermsConditionFragment;
import com.example.ira.ui.home.HomeFragment;
import com.google.android.material.navigation.NavigationView;

/**
 * The main screen: a drawer whose items show their fragment in one container, HomeFragment first.
 * A guest (no stored u_id) gets Login in the menu, a logged-in user Logout.
 */
public class DrawerActivity extends AppCompatActivity implements OnSearchClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so onNavigationItemSelected can close the drawer after each pick.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Without syncState the toolbar icon does not match the drawer's state after creation.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();
        // Read only here, so logging in or out while this activity lives does not swap the Login
        // and Logout items until the activity is recreated.
        boolean guest = YoDB.getPref().read("u_id", "").isEmpty();
        menu.findItem(R.id.nav_login).setVisible(guest);
        menu.findItem(R.id.nav_logout).setVisible(!guest);

        // The call buttons of the search list start ACTION_CALL.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE}, Constants.CALL_REQUEST);
        }
        // After a configuration change the fragment manager restores the shown fragment itself.
        // Replacing it here as well would discard that state and jump back to Home.
        if (savedInstanceState == null) {
            onNavigationItemSelected(menu.findItem(R.id.nav_home));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_my_account:
                fragment = new MyAccountFragment();
                break;
            case R.id.nav_subscription_status:
                fragment = new SubscriptionStatusFragment();
                break;
            case R.id.nav_outgoing_call:
                fragment = new OutgoingCallFragment();
                break;
            case R.id.nav_contact_us:
                fragment = new ContactUsFragment();
                break;
            case R.id.nav_terms_condition:
                fragment = new TermsConditionFragment();
                break;
            case R.id.nav_login:
                fragment = new LoginCheck();
                break;
            case R.id.nav_logout:
                fragment = new LogoutFragment();
                break;
            // Covers nav_home and any id not listed above, so an unknown item falls back to Home.
            default:
                fragment = new HomeFragment();
        }
        // replace removes whatever fragment the container held. It is not added to the back stack,
        // so back leaves the activity instead of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(item.getTitle());
        // Closes without animation; returning true marks the item as selected in the drawer.
        drawerLayout.closeDrawer(GravityCompat.START, false);
        return true;
    }

    /**
     * HomeFragment's host must be an OnSearchClickListener; the search itself opens
     * TeacherListActivity, so nothing more is done here.
     */
    @Override
    public void onsearchClick(String s) {
    }
}
