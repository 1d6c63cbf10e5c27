/*
 * Walks the forgot-password flow on LoginActivity. A first sheet takes the phone number, and the
 * server makes an OTP. A second sheet takes that OTP and a new password. The main test enters a
 * wrong OTP, then the right one, and checks that only the new password logs in afterwards. The
 * other test checks that an unregistered number keeps the phone sheet open and shows the server's
 * message as a toast.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.ira.Activity.LoginActivity;
import com.example.ira.Application.YoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password is reset with the OTP the server makes. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void otpResetsThePassword() {
        Steps.signUp("1", "Leela Menon", "5553000001", null, "Class 12", "North Town", "History");
        LoginActivity login = Steps.start(LoginActivity.class);
        Dialog phoneSheet = phoneSheet(login);
        ((TextView) phoneSheet.findViewById(R.id.etPWDPhone)).setText("5553000001");
        phoneSheet.findViewById(R.id.btPWDPhone).performClick();
        // The OTP sheet is a new dialog, so the test waits until the latest dialog has the OTP
        // field.
        Steps.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        Dialog otpSheet = ShadowDialog.getLatestDialog();
        assertEquals("Enter OTP", ((TextView) otpSheet.findViewById(R.id.tvTitle)).getText().toString());

        // Read straight from the test server, so the test never guesses the OTP; appending a digit
        // below makes it certainly wrong.
        String otp = Steps.SERVER.otpOf("5553000001");
        ((TextView) otpSheet.findViewById(R.id.etOTP)).setText(otp + "1");
        ((TextView) otpSheet.findViewById(R.id.etNewPWD)).setText("fresh-pass");
        // Both sheets submit through the same button id, btPWDPhone.
        otpSheet.findViewById(R.id.btPWDPhone).performClick();
        Steps.ok(Steps.alert("Please enter valid OTP."));

        ((TextView) otpSheet.findViewById(R.id.etOTP)).setText(otp);
        otpSheet.findViewById(R.id.btPWDPhone).performClick();
        Steps.ok(Steps.alert("You have successfully changed Password."));

        Steps.type(login, R.id.etPhone, "5553000001");
        Steps.type(login, R.id.etPassword, Steps.PASSWORD);
        Steps.click(login, R.id.btLogin);
        // The old password must now fail with the login alert.
        Steps.ok(Steps.alert("Please enter valid phone number and Password."));
        Steps.logIn("5553000001", "fresh-pass");
        assertEquals("Leela Menon", YoDB.getPref().read("name", ""));
    }

    @Test
    public void unknownPhoneShowsTheServersMessage() {
        LoginActivity login = Steps.start(LoginActivity.class);
        Dialog phoneSheet = phoneSheet(login);
        ((TextView) phoneSheet.findViewById(R.id.etPWDPhone)).setText("5553999999");
        phoneSheet.findViewById(R.id.btPWDPhone).performClick();
        Steps.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This number is not registered", ShadowToast.getTextOfLatestToast());
        // A failed lookup leaves the phone sheet open rather than moving on to the OTP sheet.
        assertTrue(phoneSheet.isShowing());
    }

    private static Dialog phoneSheet(LoginActivity login) {
        Steps.click(login, R.id.btForgetPass);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Enter Your Phone Number", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        return sheet;
    }
}
