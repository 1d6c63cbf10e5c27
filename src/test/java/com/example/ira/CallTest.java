/*
 * Tests the call button of the first search result under the subscription rules. A guest goes to
 * login, and a caller without calls gets an alert and then BalanceActivity. A call goes through
 * only while the caller has outgoing calls and the callee has incoming calls left. @Before logs
 * the parent in last, so the parent is the caller unless a test logs in again. left() reads the
 * counters back from the server to check that each call was counted.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.example.ira.Activity.BalanceActivity;
import com.example.ira.Activity.LoginActivity;
import com.example.ira.Application.YoDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Calling a found user, counted against both subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private static final String EXPIRY = "2099-12-31 23:59:59";
    private String teacherId;
    private String parentId;

    @After
    public void heal() {
        // Runs after every test, including serverErrorDuringTheCheckClosesTheProgress, which
        // breaks the server down.
        Steps.SERVER.heal();
    }

    @Before
    public void registerUsers() {
        // Called before the sign-ups, so each test registers its users on a freshly reset server.
        Steps.SERVER.reset();
        Steps.signUp("2", "Dev Joshi", "5555000001", "5555000002", "South Town", "North Town", "Maths");
        teacherId = Steps.logIn("5555000001", Steps.PASSWORD);
        Steps.signUp("1", "Esha Gill", "5555000003", null, "Class 10", "North Town", "Maths");
        parentId = Steps.logIn("5555000003", Steps.PASSWORD);
    }

    @Test
    public void guestIsSentToLogin() {
        YoDB.getPref().clear("u_id");
        firstRow().findViewById(R.id.btCall).performClick();
        Steps.follow(LoginActivity.class);
    }

    @Test
    public void callerWithoutCallsIsSentToBalance() {
        firstRow().findViewById(R.id.btCall).performClick();
        Steps.ok(Steps.alert("You don't have any outgoing call left. Please subscribe first."));
        Steps.follow(BalanceActivity.class);
    }

    @Test
    public void parentCallsTeacherWhileBothHaveCalls() {
        Steps.SERVER.subscribe(parentId, "Gold", 5, 5, "499", "UPI", EXPIRY);
        View row = firstRow();
        row.findViewById(R.id.btCall).performClick();
        Steps.ok(Steps.alert("This teacher doesn't have subscription"));

        Steps.SERVER.subscribe(teacherId, "Silver", 2, 2, "299", "Card", EXPIRY);
        row.findViewById(R.id.btCall).performClick();
        // The teacher's 2 incoming calls go to 1 after this call and to 0 after the next one, and
        // the parent's outgoing drops from 5 to 3, checked below.
        Steps.idleUntil(() -> left("subcription_status_teacher", teacherId, "in_call_left").equals("1"));
        assertEquals("tel:5555000001", Steps.started(Intent.ACTION_CALL).getDataString());
        row.findViewById(R.id.btCall2).performClick();
        Steps.idleUntil(() -> left("subcription_status_teacher", teacherId, "in_call_left").equals("0"));
        assertEquals("tel:5555000002", Steps.started(Intent.ACTION_CALL).getDataString());
        assertEquals("3", left("subcription_status_parent", parentId, "out_call_left"));

        // With the teacher's incoming at 0, this call is refused even though the parent still has
        // 3 outgoing calls.
        row.findViewById(R.id.btCall).performClick();
        Steps.ok(Steps.alert("This teacher has no incoming call left"));
    }

    @Test
    public void teacherCallsParentWhileBothHaveCalls() {
        Steps.userType("2");
        Steps.logIn("5555000001", Steps.PASSWORD);
        Steps.SERVER.subscribe(teacherId, "Silver", 2, 2, "299", "Card", EXPIRY);
        View row = firstRow();
        row.findViewById(R.id.btCall).performClick();
        Steps.ok(Steps.alert("This parent doesn't have subscription"));

        // Subscribed with 1 incoming and 5 outgoing, so the single call below takes the parent's
        // incoming to 0 and the teacher's outgoing from 2 to 1.
        Steps.SERVER.subscribe(parentId, "Gold", 1, 5, "499", "UPI", EXPIRY);
        row.findViewById(R.id.btCall).performClick();
        Steps.idleUntil(() -> left("subcription_status_parent", parentId, "in_call_left").equals("0"));
        assertEquals("tel:5555000003", Steps.started(Intent.ACTION_CALL).getDataString());
        assertEquals("1", left("subcription_status_teacher", teacherId, "out_call_left"));

        row.findViewById(R.id.btCall).performClick();
        Steps.ok(Steps.alert("This parent has no incoming call left"));
    }

    @Test
    public void serverErrorDuringTheCheckClosesTheProgress() {
        View row = firstRow();
        Steps.SERVER.breakDown(500);
        row.findViewById(R.id.btCall).performClick();
        // The toast shows only that the error listener ran; progressClosed then checks that the
        // dialog was also closed.
        Steps.idleUntil(() -> "Server Error...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.progressClosed());
    }

    private static View firstRow() {
        return Steps.rows(Steps.search("Class 10", "Maths", "North Town").findViewById(R.id.rvTeacherList)).get(0);
    }

    /**
     * optString returns an empty string for a missing key, so an idleUntil on it keeps waiting
     * instead of throwing.
     */
    private static String left(String path, String uId, String key) {
        return Steps.ask(path, "u_id", uId).optString(key);
    }
}
