/*
 * Opens each drawer item through Steps and checks what its screen shows. This covers the
 * subscription counters, the no-subscription toast, the contact screen's details and query form,
 * the outgoing-call list and the terms text. It also checks that logout clears the stored profile
 * and the splash asks for a type again. One test delays and breaks the server to check that
 * answers arriving after a screen was left raise no toast.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.ira.Activity.SplashActivity;
import com.example.ira.Application.YoDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's screens and logging out. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @After
    public void heal() {
        Steps.SERVER.heal();
    }

    @Test
    public void subscriptionStatusShowsTotalsUsedAndLeft() {
        Steps.signUp("1", "Isha Bose", "5557000001", null, "Class 5", "North Town", "Maths");
        String parentId = Steps.logIn("5557000001", Steps.PASSWORD);
        Steps.signUp("2", "Jai Sen", "5557000002", "", "South Town", "North Town", "Maths");
        String teacherId = Steps.logIn("5557000002", Steps.PASSWORD);
        Steps.SERVER.subscribe(parentId, "Gold", 3, 3, "499", "UPI", "2099-01-01 00:00:00");
        // The counters asserted below are the teacher's, since the teacher logged in last and the
        // expiry waited on is this subscription's. It has 10 incoming and 8 outgoing calls in
        // total.
        Steps.SERVER.subscribe(teacherId, "Silver", 10, 8, "299", "Card", "2099-02-01 00:00:00");
        Map<String, String> call = new HashMap<>();
        call.put("p_id", parentId);
        call.put("t_id", teacherId);
        // Records one call from the parent to the teacher, which counts as one incoming call used
        // on the teacher's side.
        Steps.SERVER.answer("parent_call", call);

        View screen = Steps.menu(Steps.drawer(), R.id.nav_subscription_status)
                .findViewById(R.id.container);
        Steps.idleUntil(() -> Steps.text(screen, R.id.tvEXPDate).equals("2099-02-01 00:00:00"));
        // Worked through: 10 incoming less the 1 recorded call leaves 9 left; no outgoing call was
        // made, so 8 of 8 remain.
        assertEquals("10", Steps.text(screen, R.id.tvInTotal));
        assertEquals("1", Steps.text(screen, R.id.tvInDone));
        assertEquals("9", Steps.text(screen, R.id.tvInLeft));
        assertEquals("8", Steps.text(screen, R.id.tvOutTotal));
        assertEquals("0", Steps.text(screen, R.id.tvOutDone));
        assertEquals("8", Steps.text(screen, R.id.tvOutLeft));
    }

    @Test
    public void subscriptionStatusWithoutSubscriptionSaysNoData() {
        Steps.signUp("1", "Kavya Das", "5557000003", null, "Class 5", "North Town", "Maths");
        Steps.logIn("5557000003", Steps.PASSWORD);
        Steps.menu(Steps.drawer(), R.id.nav_subscription_status);
        // A parent without a subscription gets only a toast, so the test waits on its text.
        Steps.idleUntil(() -> "Data Not Found...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void contactUsShowsTheAdminAndSendsTheQuery() {
        Steps.userType("1");
        DrawerActivity drawer = Steps.menu(Steps.drawer(), R.id.nav_contact_us);
        // DrawerActivity sets the title from the selected menu item, so this also checks that
        // item's title.
        assertEquals("Contact Us", drawer.getSupportActionBar().getTitle().toString());
        Steps.idleUntil(() -> Steps.text(drawer.getWindow().getDecorView(), R.id.tvWeb).equals("https://tutors.example/"));
        assertEquals("admin@tutors.example", Steps.text(drawer.getWindow().getDecorView(), R.id.tvEmailAdmin));

        // An empty submit flags the name. The query is flagged only after name, email and phone
        // are filled.
        Steps.click(drawer, R.id.btSubmitQuary);
        assertNotNull(((TextView) drawer.findViewById(R.id.etName)).getError());
        Steps.type(drawer, R.id.etName, "Hari");
        Steps.type(drawer, R.id.etEmail, "hari@mail.example");
        Steps.type(drawer, R.id.etPhone, "5557000009");
        Steps.click(drawer, R.id.btSubmitQuary);
        assertNotNull(((TextView) drawer.findViewById(R.id.etQuery)).getError());
        Steps.type(drawer, R.id.etQuery, "Do you have tutors for music?");
        Steps.click(drawer, R.id.btSubmitQuary);
        Steps.ok(Steps.alert("Thank you, Hari. Your query has been sent to the admin."));
        // Reads the last query the server stored, under the keys phn and query.
        List<Map<String, String>> queries = Steps.SERVER.queries();
        assertEquals("5557000009", queries.get(queries.size() - 1).get("phn"));
        assertEquals("Do you have tutors for music?", queries.get(queries.size() - 1).get("query"));
    }

    @Test
    public void failingAnswersAfterLeavingAScreenAreDropped() {
        Steps.userType("1");
        // Delays these four answers so they come back only after the test has moved on to the
        // terms screen.
        for (String path : new String[]{"get_class", "get_subject", "get_location", "contact_us"}) {
            Steps.SERVER.delay(path, 300);
        }
        // Every answer now fails, so a screen that still reacted to its late answer would show an
        // error toast.
        Steps.SERVER.breakDown(500);
        DrawerActivity drawer = Steps.start(DrawerActivity.class);
        Steps.menu(Steps.menu(drawer, R.id.nav_contact_us), R.id.nav_terms_condition);
        Steps.idleFor(1000);
        // No toast at all means every late failure was ignored once its screen was gone.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void outgoingCallsListsItsNames() {
        Steps.userType("2");
        DrawerActivity drawer = Steps.menu(Steps.drawer(), R.id.nav_outgoing_call);
        List<View> rows = Steps.rows(drawer.findViewById(R.id.rvRecentOutgoingCall));
        // No server setup is needed here; the screen shows four rows, each a TextView, as the cast
        // below requires.
        assertEquals(4, rows.size());
        assertEquals("Alex Carter", ((TextView) rows.get(0)).getText().toString());
    }

    @Test
    public void termsShowTheirText() {
        Steps.userType("1");
        DrawerActivity drawer = Steps.menu(Steps.drawer(), R.id.nav_terms_condition);
        assertTrue(Steps.texts(drawer).contains(drawer.getString(R.string.terms_text)));
    }

    @Test
    public void logoutClearsTheProfileAndAsksTheUserTypeAgain() {
        Steps.signUp("2", "Lata Roy", "5557000004", "", "South Town", "North Town", "Maths");
        Steps.logIn("5557000004", Steps.PASSWORD);
        Steps.menu(Steps.drawer(), R.id.nav_logout);
        // Every key must read back empty, including userTypeId, so the launcher offers its choice
        // buttons again.
        for (String key : new String[]{"userTypeId", "u_id", "name", "phone", "email", "qualification"}) {
            assertEquals(key, "", YoDB.getPref().read(key, ""));
        }
        SplashActivity splash = Steps.follow(SplashActivity.class);
        // Not finishing shows that onCreate took the empty-userTypeId branch and stayed on the
        // choice.
        assertFalse(splash.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btParent).getVisibility());
    }
}
