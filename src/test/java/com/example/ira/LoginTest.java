/*
 * Drives login through Robolectric screens with the Steps helpers. Each test that logs in first
 * registers a user through the sign-up screen, then acts on LoginActivity or the drawer. It checks
 * views, shadow permission requests, started intents and the values stored in YoDB's preferences.
 * Steps.follow takes the next started intent for a given class, so the step before it must have
 * launched that screen.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import com.example.ira.Activity.LoginActivity;
import com.example.ira.Application.YoDB;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in from the drawer's Login item. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void drawerLoginStoresTheProfileAndOffersLogout() {
        // Registering through the app gives an account whose phone and Steps.PASSWORD are typed
        // below. The e-mail checked later comes from Steps.fill, which lowercases the name and
        // joins its words with dots.
        Steps.signUp("1", "Kiran Shah", "5552000001", null, "Class 5", "West Town", "English");
        DrawerActivity guest = Steps.drawer();
        Menu menu = guest.<NavigationView>findViewById(R.id.nav_view).getMenu();
        // The drawer is built before anyone has logged in, so logout is expected hidden; the same
        // check after login expects it visible.
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        Steps.menu(guest, R.id.nav_login);

        LoginActivity login = Steps.follow(LoginActivity.class);
        Steps.type(login, R.id.etPhone, "5552000001");
        Steps.type(login, R.id.etPassword, Steps.PASSWORD);
        Steps.click(login, R.id.btLogin);
        // Waits for the login screen to finish itself, which marks a completed login. Only then
        // are the stored preferences read.
        Steps.idleUntil(login::isFinishing);
        assertEquals("Kiran Shah", YoDB.getPref().read("name", ""));
        assertEquals("kiran.shah@mail.example", YoDB.getPref().read("email", ""));
        assertEquals("Class 5", YoDB.getPref().read("class", ""));
        assertFalse(YoDB.getPref().read("u_id", "").isEmpty());

        // A successful login is expected to start a new drawer; follow builds it from that intent,
        // so its menu shows the logged-in state.
        DrawerActivity user = Steps.follow(DrawerActivity.class);
        Menu userMenu = user.<NavigationView>findViewById(R.id.nav_view).getMenu();
        assertTrue(userMenu.findItem(R.id.nav_logout).isVisible());
        assertFalse(userMenu.findItem(R.id.nav_login).isVisible());
        assertEquals(777, shadowOf(user).getLastRequestedPermission().requestCode);
    }

    @Test
    public void phoneLinkAsksForTheCallPermissionBeforeCalling() {
        LoginActivity login = Steps.start(LoginActivity.class);
        // Without CALL_PHONE granted, the click must ask for the permission and must not start a
        // call intent.
        Steps.click(login, R.id.tvPhoneCall);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(login).getNextStartedActivity().getAction()));

        // Granting the permission on the application shadow lets the second click get past the
        // check. Steps.started then scans the started intents for ACTION_CALL.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Steps.click(login, R.id.tvPhoneCall);
        assertEquals("tel:5550100000", Steps.started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        // Registering an account gives a real phone, so the wrong-password case below fails only
        // on the password.
        Steps.signUp("2", "Vikram Nair", "5552000002", "", "East Town", "North Town", "Maths");
        LoginActivity login = Steps.start(LoginActivity.class);
        // The fields are checked in order. With both empty only the phone error is asserted, and
        // filling the phone moves the error to the password.
        Steps.click(login, R.id.btLogin);
        assertNotNull(((EditText) login.findViewById(R.id.etPhone)).getError());
        Steps.type(login, R.id.etPhone, "5552000002");
        Steps.click(login, R.id.btLogin);
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());

        Steps.type(login, R.id.etPassword, "wrong-password");
        Steps.click(login, R.id.btLogin);
        assertEquals("Alert", shadowOf(Steps.alert("Please enter valid phone number and Password.")).getTitle().toString().trim());
        // A refused login must leave the stored u_id empty.
        assertTrue(YoDB.getPref().read("u_id", "").isEmpty());
    }
}
