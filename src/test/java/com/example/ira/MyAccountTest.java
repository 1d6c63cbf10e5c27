/*
 * Tests the drawer's My account screen for guests, parents and teachers. The screen loads the
 * logged-in user's profile and the class, subject and location lists from the server, edits fields
 * through a dialog and sends them with the update button, and accepts a picked photo. Each test
 * signs up and logs in through Steps, then opens the screen from the drawer menu. profileAndLists
 * waits until the name and the spinners' adapters have arrived before anything is asserted.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own profile, its edits and its photo. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * Runs after every test, failed ones included, so a delay or breakdown set on the shared
     * Steps.SERVER does not carry into the next test.
     */
    @After
    public void heal() {
        Steps.SERVER.heal();
    }

    @Test
    public void guestSeesNoProfile() {
        // Only the stored user type is set and no u_id exists, so the screen is expected to treat
        // the user as a guest.
        Steps.userType("1");
        DrawerActivity drawer = Steps.menu(Steps.drawer(), R.id.nav_my_account);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.tvDataNotFound).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.rl).getVisibility());
        // The guest toast is checked only after 500 ms of looper time, so it is expected to be
        // posted with a delay rather than at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Guest User", ShadowToast.getTextOfLatestToast());

        // Reopening My account and then moving to another item must not show a second toast, so
        // the count stays at one.
        Steps.menu(Steps.menu(drawer, R.id.nav_my_account), R.id.nav_terms_condition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void listsWaitForAProfileThatComesLate() {
        Steps.signUp("1", "Uma Devi", "5558000005", null, "Class 10", "East Town", "Science");
        Steps.logIn("5558000005", Steps.PASSWORD);
        // The profile answer is held back by a second, longer than the 500 ms idled below, so the
        // lists can arrive before the profile. The selections must still come out right once both
        // are in.
        Steps.SERVER.delay("view_profile_parent", 1000);
        DrawerActivity drawer = Steps.menu(Steps.drawer(), R.id.nav_my_account);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        profileAndLists(drawer, "Uma Devi");
        assertEquals("Class 10", selected(drawer, R.id.spClass));
        assertEquals("East Town", selected(drawer, R.id.spLocation));
    }

    @Test
    public void updateWaitsForTheListsAndClosesTheProgressOnAServerError() {
        Steps.signUp("1", "Vani Rao", "5558000006", null, "Class 8", "North Town", "Maths");
        Steps.logIn("5558000006", Steps.PASSWORD);
        DrawerActivity drawer = Steps.menu(Steps.drawer(), R.id.nav_my_account);
        // Update is pressed as soon as the name shows but before the lists are in. It must give a
        // Data not found toast and close the progress dialog.
        Steps.idleUntil(() -> Steps.text(drawer.getWindow().getDecorView(), R.id.tvName).equals("Vani Rao"));
        Steps.click(drawer, R.id.btnUpdate);
        assertEquals("Data not found", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.progressClosed());

        profileAndLists(drawer, "Vani Rao");
        // With the server broken, the failed update must still close the progress dialog, which
        // progressClosed checks as the latest dialog.
        Steps.SERVER.breakDown(500);
        Steps.click(drawer, R.id.btnUpdate);
        Steps.idleUntil(() -> "Server Error...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.progressClosed());
    }

    @Test
    public void parentProfileIsShownEditedAndKept() {
        Steps.signUp("1", "Hema Pillai", "5558000001", null, "Class 10", "East Town", "Science", "English");
        Steps.logIn("5558000001", Steps.PASSWORD);
        DrawerActivity drawer = openMyAccount("Hema Pillai");
        assertEquals("Class 10", selected(drawer, R.id.spClass));
        assertEquals("Science", selected(drawer, R.id.spSubject));
        assertEquals("English", selected(drawer, R.id.spSubject2));
        // Only two subjects were signed up, so the third spinner stays on its prompt item.
        assertEquals("Select Third Subject", selected(drawer, R.id.spSubject3));
        assertEquals("East Town", selected(drawer, R.id.spLocation));
        assertEquals(View.GONE, drawer.findViewById(R.id.ll20).getVisibility());

        // editDialog clicks the field to open the dialog and types into its etName. With empty
        // text, Ok is refused with a toast.
        Dialog edit = editDialog(drawer, R.id.tvName, "");
        edit.findViewById(R.id.btOk).performClick();
        assertEquals("Enter Info", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.etName)).setText("Hema Iyer");
        edit.findViewById(R.id.btOk).performClick();
        assertEquals("Hema Iyer", Steps.text(drawer.getWindow().getDecorView(), R.id.tvName));
        Steps.select(drawer.findViewById(R.id.spClass), "Class 12");
        Steps.click(drawer, R.id.btnUpdate);
        Steps.idleUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // A new drawer loads the profile from the server again, which shows that the name and
        // class changes were stored.
        DrawerActivity again = openMyAccount("Hema Iyer");
        assertEquals("Class 12", selected(again, R.id.spClass));
    }

    @Test
    public void teacherProfileShowsTeacherFieldsAndKeepsTheirEdits() {
        Steps.signUp("2", "Nikhil Rao", "5558000002", "5558000003", "West Town", "North Town", "Maths");
        // logIn returns the stored u_id, which is used below to read the teacher profile straight
        // from the server.
        String uId = Steps.logIn("5558000002", Steps.PASSWORD);
        DrawerActivity drawer = openMyAccount("Nikhil Rao");
        assertEquals("5558000003", Steps.text(drawer.getWindow().getDecorView(), R.id.tvPhone2));
        assertEquals("West Town", selected(drawer, R.id.spSecondLocation));
        assertEquals(View.GONE, drawer.findViewById(R.id.ll7).getVisibility());

        Dialog edit = editDialog(drawer, R.id.tvQualification, "Ph.D");
        edit.findViewById(R.id.btOk).performClick();
        Steps.select(drawer.findViewById(R.id.spSecondLocation), "East Town");
        Steps.click(drawer, R.id.btnUpdate);
        Steps.idleUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Steps.ask reads the server's data object for this u_id, so these checks confirm what
        // update sent rather than what the screen shows.
        assertEquals("Ph.D", Steps.ask("view_profile_teacher", "u_id", uId).optString("qualification"));
        assertEquals("3", Steps.ask("view_profile_teacher", "u_id", uId).optString("address_id2"));
    }

    @Test
    public void pickedPhotoIsShownAndCompressed() throws IOException {
        Steps.signUp("1", "Om Prakash", "5558000004", null, "Class 5", "West Town", "History");
        Steps.logIn("5558000004", Steps.PASSWORD);
        DrawerActivity drawer = openMyAccount("Om Prakash");
        // Tapping the photo must start an ACTION_GET_CONTENT intent for images; Steps.started
        // finds it by its action.
        Steps.click(drawer, R.id.ivProfile);
        Intent request = Steps.started(Intent.ACTION_GET_CONTENT);
        assertEquals("image/*", request.getType());

        // A real 64 by 48 PNG is written to the cache so that the returned URI points at content
        // that can be decoded.
        File photo = new File(drawer.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(drawer).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView profile = drawer.findViewById(R.id.ivProfile);
        assertTrue(profile.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) profile.getDrawable()).getBitmap().getWidth());
        // The compressed copy is expected under images/ in the cache. The test waits for it rather
        // than checking once, because it may appear after the main thread goes idle.
        File compressed = new File(drawer.getCacheDir(), "images/photo.png");
        Steps.idleUntil(compressed::exists);
    }

    /** My account for the logged-in user, once the profile and its lists have come. */
    private static DrawerActivity openMyAccount(String name) {
        return profileAndLists(Steps.menu(Steps.drawer(), R.id.nav_my_account), name);
    }

    /**
     * Waits in three stages: until tvName shows the name, then 500 ms of looper time for later
     * posts, then until the spinners have adapters. The last stage accepts either spClass or
     * spSecondLocation, so one wait serves the parent and teacher screens, whose tests assert
     * those spinners.
     */
    private static DrawerActivity profileAndLists(DrawerActivity drawer, String name) {
        Steps.idleUntil(() -> Steps.text(drawer.getWindow().getDecorView(), R.id.tvName).equals(name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Steps.idleUntil(() -> drawer.<Spinner>findViewById(R.id.spSubject3).getAdapter() != null
                && drawer.<Spinner>findViewById(R.id.spLocation).getAdapter() != null
                && drawer.<Spinner>findViewById(R.id.spSubject).getAdapter() != null
                && (drawer.<Spinner>findViewById(R.id.spClass).getAdapter() != null
                || drawer.<Spinner>findViewById(R.id.spSecondLocation).getAdapter() != null));
        return drawer;
    }

    private static Dialog editDialog(DrawerActivity drawer, int field, String text) {
        Steps.click(drawer, field);
        // Takes the dialog opened by the click as the latest dialog shown, so any other dialog
        // shown in between would be picked instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etName)).setText(text);
        return dialog;
    }

    private static String selected(DrawerActivity drawer, int spinner) {
        // String.valueOf turns a null selection into the text null instead of throwing.
        return String.valueOf(drawer.<Spinner>findViewById(spinner).getSelectedItem());
    }
}
