/*
 * Tests the search on the drawer's first screen and the result list and details screens it leads
 * to. Before each test the server is reset and two teachers and one parent are registered through
 * the sign-up form. A test then sets the searching user type and calls Steps.search, which chooses
 * class, subject and location, taps search and follows the started TeacherListActivity. Rows are
 * read by laying out the RecyclerView with Steps.rows, and a tapped row is followed into
 * ViewDetailsActivity.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.Activity.TeacherListActivity;
import com.example.ira.Activity.ViewDetailsActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching from the drawer's first screen, and a found user's profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Heals the shared server after each test, since two tests here break it.
     */
    @After
    public void heal() {
        Steps.SERVER.heal();
    }

    @Before
    public void registerUsers() {
        // Resetting first makes each test see exactly these three sign-ups, which the row counts
        // below depend on.
        Steps.SERVER.reset();
        Steps.signUp("2", "Anil Kumar", "5554000001", "5554000002", "South Town", "North Town", "Maths", "Science");
        Steps.signUp("2", "Bina Roy", "5554000003", "", "West Town", "East Town", "Science");
        Steps.signUp("1", "Chitra Pai", "5554000004", null, "Class 8", "North Town", "English", "Maths");
    }

    @Test
    public void parentFindsTeachersOfSubjectInEitherLocation() {
        // A parent (type 1) searching is expected to get teachers, under the title List of
        // Teacher.
        Steps.userType("1");
        // South Town is only the first teacher's second location, and his first location is North
        // Town. So one row shows, and its address shows the first location.
        TeacherListActivity list = Steps.search("Class 5", "Science", "South Town");
        assertEquals("List of Teacher", list.getSupportActionBar().getTitle());
        List<View> rows = Steps.rows(list.findViewById(R.id.rvTeacherList));
        assertEquals(1, rows.size());
        View row = rows.get(0);
        assertEquals("Anil Kumar", Steps.text(row, R.id.tvName));
        assertEquals("North Town", Steps.text(row, R.id.tvAddress));
        // Steps.fill sets qualification B.Ed and experience 5 years for every teacher, and a new
        // teacher's rating shows as 0.
        assertEquals("Qualification : ", Steps.text(row, R.id.tvEducation));
        assertEquals("B.Ed", Steps.text(row, R.id.tvEducationName));
        assertEquals("5 years", Steps.text(row, R.id.tvExp));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rbTeacher).getVisibility());
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.rbTeacher)).getRating(), 0f);
        // This teacher registered a second phone, so the second call button shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btCall2).getVisibility());

        row.performClick();
        ViewDetailsActivity details = Steps.follow(ViewDetailsActivity.class);
        Steps.idleUntil(() -> Steps.text(details.getWindow().getDecorView(), R.id.tvName).equals("Anil Kumar"));
        View screen = details.getWindow().getDecorView();
        assertEquals("South Town", Steps.text(screen, R.id.tvAddress2));
        assertEquals("B.Ed", Steps.text(screen, R.id.tvQualification));
        assertEquals(View.GONE, screen.findViewById(R.id.ll13).getVisibility());
    }

    @Test
    public void teacherWithoutSecondPhoneHasNoCall2AndNoMatchShowsNoData() {
        Steps.userType("1");
        // The second teacher matches through West Town, her second location. She signed up with an
        // empty second phone, so btCall2 is hidden.
        List<View> rows = Steps.rows(Steps.search("Class 5", "Science", "West Town").findViewById(R.id.rvTeacherList));
        assertEquals("Bina Roy", Steps.text(rows.get(0), R.id.tvName));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.btCall2).getVisibility());

        // No registered teacher has History, so the list is hidden and the no-data text is shown.
        TeacherListActivity none = Steps.search("Class 5", "History", "North Town");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNodatafound).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rvTeacherList).getVisibility());
    }

    @Test
    public void brokenSearchReplyClosesTheProgressWithAMessage() {
        Steps.userType("1");
        DrawerActivity drawer = Steps.drawer();
        // The server is broken only after the drawer has its lists, so only the search reply
        // fails. The list screen must then show a toast and close its progress dialog.
        Steps.SERVER.breakDown(200);
        Steps.click(drawer, R.id.btSearch);
        Steps.follow(TeacherListActivity.class);
        Steps.idleUntil(() -> "Something Wrong...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Steps.progressClosed());
    }

    @Test
    public void failedListsCloseTheProgressAndLeaveAddAndSearchHarmless() {
        Steps.userType("1");
        // Broken before the drawer starts, each of the three list loads fails with its own toast,
        // and the test waits for the third.
        Steps.SERVER.breakDown(500);
        DrawerActivity drawer = Steps.start(DrawerActivity.class);
        Steps.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(Steps.progressClosed());

        // With no lists loaded, add must not create a selected-subject adapter, and search must
        // stop with Data not found.
        Steps.click(drawer, R.id.ivAdd);
        assertNull(drawer.<RecyclerView>findViewById(R.id.rvSelectedSubject).getAdapter());
        Steps.click(drawer, R.id.btSearch);
        assertEquals("Data not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherFindsParentsOfClassAndSubject() {
        Steps.userType("2");
        // The parent signed up with North Town, not West Town, yet she is listed, so only class
        // and subject are seen to match here.
        TeacherListActivity list = Steps.search("Class 8", "Maths", "West Town");
        assertEquals("List of Parent", list.getSupportActionBar().getTitle());
        List<View> rows = Steps.rows(list.findViewById(R.id.rvTeacherList));
        assertEquals(1, rows.size());
        assertEquals("Chitra Pai", Steps.text(rows.get(0), R.id.tvName));
        assertEquals("Class : ", Steps.text(rows.get(0), R.id.tvEducation));
        assertEquals("Class 8", Steps.text(rows.get(0), R.id.tvEducationName));
        // Parent rows hide experience and rating.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.llExp).getVisibility());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.rbTeacher).getVisibility());

        rows.get(0).performClick();
        ViewDetailsActivity details = Steps.follow(ViewDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        Steps.idleUntil(() -> Steps.text(screen, R.id.tvClass).equals("Class 8"));
        assertEquals("Chitra Pai", Steps.text(screen, R.id.tvName));
        assertEquals(View.GONE, screen.findViewById(R.id.ll12).getVisibility());
    }

    @Test
    public void subjectsAreAddedAndRemovedFromTheSelectedList() {
        Steps.userType("1");
        DrawerActivity drawer = Steps.drawer();
        RecyclerView selected = drawer.findViewById(R.id.rvSelectedSubject);
        // Each add appends the chosen subject, so History ends up second.
        Steps.select(drawer.findViewById(R.id.spSubject), "English");
        Steps.click(drawer, R.id.ivAdd);
        Steps.select(drawer.findViewById(R.id.spSubject), "History");
        Steps.click(drawer, R.id.ivAdd);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.cvSelectedSubject).getVisibility());
        List<View> rows = Steps.rows(selected);
        assertEquals("History", Steps.text(rows.get(1), R.id.tvSelectedSubject));

        // Cancelling the first row leaves History alone and the card stays visible; cancelling the
        // last row hides the card.
        rows.get(0).findViewById(R.id.ivCancelSubject).performClick();
        rows = Steps.rows(selected);
        assertEquals(1, rows.size());
        assertEquals("History", Steps.text(rows.get(0), R.id.tvSelectedSubject));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.cvSelectedSubject).getVisibility());
        rows.get(0).findViewById(R.id.ivCancelSubject).performClick();
        assertEquals(View.GONE, drawer.findViewById(R.id.cvSelectedSubject).getVisibility());
    }
}
