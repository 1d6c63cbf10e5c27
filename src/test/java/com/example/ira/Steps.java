package com.example.ira;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.Activity.LoginActivity;
import com.example.ira.Activity.SignUpActivity;
import com.example.ira.Activity.TeacherListActivity;
import com.example.ira.Application.YoDB;
import com.example.ira.stub.TutorServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What a person does with the app, step by step, against the server stand-in. */
final class Steps {

    static final TutorServer SERVER = TutorServer.start();
    static final String PASSWORD = "secret1";

    private Steps() {
    }

    /** Runs the main thread until the condition holds: the server's answers come in meanwhile. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void userType(String userTypeId) {
        YoDB.getPref().write("userTypeId", "", userTypeId);
    }

    static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** The next intent the app started for a screen of this class, which is then started. */
    static <T extends Activity> T follow(Class<T> activity) {
        return Robolectric.buildActivity(activity, started(activity.getName())).setup().get();
    }

    static Intent started(String className) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(className)
                    || className.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + className);
    }

    /** The latest alert dialog, once its message contains the text. */
    static AlertDialog alert(String message) {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog()
                .isShowing() && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(message));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Whether the screen's "Please Wait!.." dialog, the latest one shown, has been closed. */
    static boolean progressClosed() {
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Runs the main thread for this long of real time, while the server's answers come in. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(text)) {
                spinner.setSelection(i);
                return;
            }
        }
        fail(text + " is not in the list");
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sign-up screen with its four lists loaded, as the stored user type makes it. */
    static SignUpActivity signUpScreen(String userTypeId) {
        userType(userTypeId);
        SignUpActivity activity = start(SignUpActivity.class);
        int[] spinners = {R.id.spClass, R.id.spSubject, R.id.spSubject2, R.id.spSubject3, R.id.spLocation, R.id.spSecondLocation};
        idleUntil(() -> {
            for (int id : spinners) {
                if (((Spinner) activity.findViewById(id)).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    /**
     * Fills the sign-up form: for a parent ("1") the class, for a teacher ("2") the second location,
     * qualification "B.Ed", experience "5 years" and the second phone.
     */
    static SignUpActivity fill(String userTypeId, String name, String phone, String phone2,
                               String classOrSecondLocation, String location, String... subjects) {
        SignUpActivity a = signUpScreen(userTypeId);
        type(a, R.id.etName, name);
        type(a, R.id.etPhone, phone);
        type(a, R.id.etEmail, name.toLowerCase().replace(' ', '.') + "@mail.example");
        type(a, R.id.etPassword, PASSWORD);
        select(a.findViewById(R.id.spLocation), location);
        int[] subjectSpinners = {R.id.spSubject, R.id.spSubject2, R.id.spSubject3};
        for (int i = 0; i < subjects.length; i++) {
            select(a.findViewById(subjectSpinners[i]), subjects[i]);
        }
        if (userTypeId.equals("1")) {
            select(a.findViewById(R.id.spClass), classOrSecondLocation);
        } else {
            type(a, R.id.etPhone2, phone2);
            type(a, R.id.etQualification, "B.Ed");
            type(a, R.id.etExperieance, "5 years");
            select(a.findViewById(R.id.spSecondLocation), classOrSecondLocation);
        }
        a.<android.widget.CheckBox>findViewById(R.id.cbTermsC).setChecked(true);
        return a;
    }

    /** A whole sign-up through the app, ending on the success dialog's Ok. */
    static void signUp(String userTypeId, String name, String phone, String phone2,
                       String classOrSecondLocation, String location, String... subjects) {
        SignUpActivity a = fill(userTypeId, name, phone, phone2, classOrSecondLocation, location, subjects);
        click(a, R.id.btSignup);
        ok(alert("Registration successful."));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Logs in through LoginActivity as the stored user type; gives the stored u_id. */
    static String logIn(String phone, String password) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.etPhone, phone);
        type(a, R.id.etPassword, password);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(a, R.id.btLogin);
        // Success and a wrong password both end in a dialog of their own, after the progress.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        String uId = YoDB.getPref().read("u_id", "");
        assertFalse("not logged in", uId.isEmpty());
        return uId;
    }

    /** Shows the drawer item's screen, as a tap on it does. */
    static DrawerActivity menu(DrawerActivity drawer, int itemId) {
        drawer.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return drawer;
    }

    /** The drawer as it opens, once its search screen has its three lists. */
    static DrawerActivity drawer() {
        DrawerActivity drawer = start(DrawerActivity.class);
        idleUntil(() -> drawer.<Spinner>findViewById(R.id.spLocation).getAdapter() != null
                && drawer.<Spinner>findViewById(R.id.spClass).getAdapter() != null
                && drawer.<Spinner>findViewById(R.id.spSubject).getAdapter() != null);
        return drawer;
    }

    /** The drawer's search as the stored user type, with class, subject and location chosen. */
    static TeacherListActivity search(String className, String subject, String location) {
        DrawerActivity drawer = drawer();
        select(drawer.findViewById(R.id.spClass), className);
        select(drawer.findViewById(R.id.spSubject), subject);
        select(drawer.findViewById(R.id.spLocation), location);
        click(drawer, R.id.btSearch);
        TeacherListActivity list = follow(TeacherListActivity.class);
        idleUntil(() -> list.<RecyclerView>findViewById(R.id.rvTeacherList).getAdapter() != null
                || list.findViewById(R.id.tvNodatafound).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The rows a list shows, laid out as on a phone's screen. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The stand-in's answer for a user, as the app would get it. */
    static JSONObject ask(String path, String key, String value) {
        return SERVER.answer(path, Collections.singletonMap(key, value)).optJSONObject("data");
    }

    /** Every text shown on the screen, one a line. */
    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        addTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void addTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
