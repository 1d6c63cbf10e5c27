/*
 * Robolectric tests of BalanceActivity against the test server in Steps. A parent with two
 * subscriptions sees two rows, with the second one's amount, pay mode and a date. A teacher with
 * none sees the no-data text and a hidden list. Each test signs up and logs in a fresh user before
 * starting the screen, so the stored u_id is the one getSubscriptions posts.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.example.ira.Activity.BalanceActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void parentSeesEachSubscription() {
        Steps.signUp("1", "Farah Khan", "5556000001", null, "Class 5", "West Town", "History");
        String uId = Steps.logIn("5556000001", Steps.PASSWORD);
        Steps.SERVER.subscribe(uId, "Gold", 5, 5, "499", "UPI", "2099-01-01 00:00:00");
        Steps.SERVER.subscribe(uId, "Silver", 2, 2, "299", "Card", "2099-06-01 00:00:00");
        BalanceActivity balance = Steps.start(BalanceActivity.class);
        // The list becomes visible only in the success branch of the response listener, so waiting
        // on it waits for the answer.
        Steps.idleUntil(() -> balance.findViewById(R.id.rvTransaction).getVisibility() == View.VISIBLE);
        List<View> rows = Steps.rows(balance.findViewById(R.id.rvTransaction));
        assertEquals(2, rows.size());
        // Index 1 is the second subscription added, so the rows are expected in the order the
        // server received them.
        assertEquals("299", Steps.text(rows.get(1), R.id.tvAmount));
        assertEquals("Card", Steps.text(rows.get(1), R.id.tvPayMode));
        assertFalse(Steps.text(rows.get(1), R.id.tvDateTime).isEmpty());
    }

    @Test
    public void teacherWithoutSubscriptionSeesNoData() {
        Steps.signUp("2", "Gopal Rao", "5556000002", "", "West Town", "East Town", "English");
        Steps.logIn("5556000002", Steps.PASSWORD);
        BalanceActivity balance = Steps.start(BalanceActivity.class);
        Steps.idleUntil(() -> balance.findViewById(R.id.tvNodatafound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, balance.findViewById(R.id.rvTransaction).getVisibility());
    }
}
