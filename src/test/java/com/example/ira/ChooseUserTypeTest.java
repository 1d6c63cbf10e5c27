/*
 * Drives SplashActivity. Each button stores its type under userTypeId, finishes the splash and
 * opens DrawerActivity. The drawer's home screen then shows the matching search title, with the
 * location card shown only to a parent. The last test stores a type first and expects the splash
 * to finish at once without showing its buttons.
 */
package com.example.ira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.ira.Activity.SplashActivity;
import com.example.ira.Application.YoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher asks parent or teacher, stores it and opens the drawer's search. */
@RunWith(RobolectricTestRunner.class)
public class ChooseUserTypeTest {

    @Test
    public void parentIsStoredAndSearchesTeachersByLocation() {
        SplashActivity splash = Steps.start(SplashActivity.class);
        Steps.click(splash, R.id.btParent);
        assertEquals("1", YoDB.getPref().read("userTypeId", ""));
        // openDrawer calls finish, so the splash is already finishing right after the click.
        assertTrue(splash.isFinishing());
        DrawerActivity drawer = Steps.follow(DrawerActivity.class);
        assertEquals("Search Teacher", ((TextView) drawer.findViewById(R.id.tvUserType)).getText().toString());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.cvLocation).getVisibility());
    }

    @Test
    public void teacherIsStoredAndSearchesParentsWithoutLocation() {
        SplashActivity splash = Steps.start(SplashActivity.class);
        Steps.click(splash, R.id.btTeacher);
        assertEquals("2", YoDB.getPref().read("userTypeId", ""));
        DrawerActivity drawer = Steps.follow(DrawerActivity.class);
        assertEquals("Search Parent", ((TextView) drawer.findViewById(R.id.tvUserType)).getText().toString());
        assertEquals(View.GONE, drawer.findViewById(R.id.cvLocation).getVisibility());
    }

    @Test
    public void storedTypeGoesStraightToTheDrawer() {
        Steps.userType("2");
        // With a type stored, onCreate returns before setContentView, so the activity finishes
        // without showing anything.
        SplashActivity splash = Steps.start(SplashActivity.class);
        assertTrue(splash.isFinishing());
        Steps.follow(DrawerActivity.class);
    }
}
