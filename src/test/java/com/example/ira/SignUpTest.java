/*
 * Tests the sign-up screen for both user types. Required fields and choices are checked one at a
 * time as the button is pressed, a complete form is sent to the server and answered with a dialog,
 * and a repeated phone number is refused. Forms are built with Steps.signUpScreen, which waits for
 * every spinner adapter, and with Steps.fill, which fills each field with a valid value. A test
 * can then blank out one field and see its own check fire.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.ira.Activity.LoginActivity;
import com.example.ira.Activity.SignUpActivity;
import com.example.ira.Activity.TermsConditionActivity;
import com.example.ira.Application.YoDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing up as a parent or a teacher, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Heals the shared server after each test, since one test here breaks it.
     */
    @After
    public void heal() {
        Steps.SERVER.heal();
    }

    @Test
    public void parentRegistersOnceThenThePhoneIsTaken() {
        SignUpActivity first = Steps.fill("1", "Asha Rao", "5551000001", null, "Class 8", "North Town", "Maths");
        // The first adapter item is the prompt, which counts as nothing selected.
        assertEquals("Select Class*", ((Spinner) first.findViewById(R.id.spClass)).getAdapter().getItem(0));
        Steps.click(first, R.id.btSignup);
        Steps.ok(Steps.alert("Registration successful."));
        // Ok on the success dialog finishes the form and starts LoginActivity, which follow then
        // takes.
        assertTrue(first.isFinishing());
        Steps.follow(LoginActivity.class);

        // The same phone with other details must be refused with a Failed dialog.
        SignUpActivity again = Steps.fill("1", "Asha Again", "5551000001", null, "Class 5", "East Town", "English");
        Steps.click(again, R.id.btSignup);
        AlertDialog failed = Steps.alert("Phone number is already exists");
        assertEquals("Failed", shadowOf(failed).getTitle().toString().trim());
    }

    @Test
    public void parentFormStopsAtClassNameAndTerms() {
        SignUpActivity a = Steps.signUpScreen("1");
        // On an empty parent form the class is checked before the name, so the class alert comes
        // first. Choosing a class moves the failure to the name field.
        Steps.click(a, R.id.btSignup);
        assertEquals("Class", shadowOf(Steps.alert("Class is not selected")).getTitle().toString().trim());

        Steps.select(a.findViewById(R.id.spClass), "Class 10");
        Steps.click(a, R.id.btSignup);
        assertNotNull(((EditText) a.findViewById(R.id.etName)).getError());

        SignUpActivity b = Steps.fill("1", "Ravi Das", "5551000002", null, "Class 10", "South Town", "Science");
        // Every other field is valid, so unticking terms is the only reason for this alert.
        b.<CheckBox>findViewById(R.id.cbTermsC).setChecked(false);
        Steps.click(b, R.id.btSignup);
        Steps.ok(Steps.alert("Terms & Condition is not Checked"));
    }

    @Test
    public void teacherFormChecksThenRegistersTeacherFields() {
        SignUpActivity a = Steps.fill("2", "Meera Iyer", "5551000003", "5551000004", "South Town", "North Town", "Science");
        // Each teacher field is blanked in turn to show its own check, then given a value before
        // the next one.
        Steps.type(a, R.id.etQualification, "");
        Steps.click(a, R.id.btSignup);
        assertNotNull(((EditText) a.findViewById(R.id.etQualification)).getError());
        Steps.type(a, R.id.etQualification, "M.Sc");
        Steps.type(a, R.id.etExperieance, "");
        Steps.click(a, R.id.btSignup);
        assertNotNull(((EditText) a.findViewById(R.id.etExperieance)).getError());
        Steps.type(a, R.id.etExperieance, "7 years");
        ((Spinner) a.findViewById(R.id.spSecondLocation)).setSelection(0);
        Steps.click(a, R.id.btSignup);
        Steps.ok(Steps.alert("Second Location is not selected"));
        Steps.select(a.findViewById(R.id.spSecondLocation), "South Town");
        Steps.click(a, R.id.btSignup);
        Steps.ok(Steps.alert("Registration successful."));

        // Logging in stores the registered profile in the preferences, which shows what the server
        // kept: address holds the first location and address2 the second.
        Steps.logIn("5551000003", Steps.PASSWORD);
        assertEquals("M.Sc", YoDB.getPref().read("qualification", ""));
        assertEquals("7 years", YoDB.getPref().read("exp", ""));
        assertEquals("North Town", YoDB.getPref().read("address", ""));
        assertEquals("South Town", YoDB.getPref().read("address2", ""));
        assertEquals("Science", YoDB.getPref().read("subject", ""));
        assertEquals("teacher", YoDB.getPref().read("user_type", ""));
    }

    @Test
    public void serverErrorsCloseTheProgress() {
        SignUpActivity form = Steps.fill("1", "Tara Sen", "5551000005", null, "Class 8", "North Town", "Maths");
        // The server is broken after the form's lists have loaded, so only the sign-up request
        // fails.
        Steps.SERVER.breakDown(500);
        Steps.click(form, R.id.btSignup);
        Steps.idleUntil(() -> "Server Error...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.progressClosed());

        Steps.start(SignUpActivity.class);
        // A fresh screen loading while the server is still broken adds more error toasts. The wait
        // is for the fifth toast in all, counting the sign-up error above.
        Steps.idleUntil(() -> ShadowToast.shownToastCount() == 5);
        assertTrue(Steps.progressClosed());
    }

    @Test
    public void termsLinkAndPasswordEye() {
        SignUpActivity a = Steps.signUpScreen("1");
        EditText password = a.findViewById(R.id.etPassword);
        // Each click on the eye toggles the password between shown and hidden.
        Steps.click(a, R.id.ivPassword);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        Steps.click(a, R.id.ivPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The terms link opens TermsConditionActivity, and Steps.texts gathers the screen's
        // visible text to look for the terms string.
        Steps.click(a, R.id.tvTermsCondition);
        TermsConditionActivity terms = Steps.follow(TermsConditionActivity.class);
        assertTrue(Steps.texts(terms).contains(terms.getString(R.string.terms_text)));
    }
}
