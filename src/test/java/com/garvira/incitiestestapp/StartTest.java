/*
 * Checks that launching the main screen initialises Firebase and builds one tab and one pager page
 * for each entry of R.array.tabs, labelled in order. It also checks that the error panel is hidden
 * and that tab selection and pager position follow each other both ways.
 */
package com.garvira.incitiestestapp;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garvira.incitiestestapp.activity.MainActivity;
import com.google.firebase.FirebaseApp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensOneTabPerPlaceOverThePager() throws Exception {
        post("p1", "f-delhi", "pg1", "Metro opens", "facebook", "PostTypePhoto", IMAGE, 2, 5);
        MainActivity activity = launch();
        firstPage(activity);
        assertFalse(FirebaseApp.getApps(activity).isEmpty());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        String[] names = activity.getResources().getStringArray(R.array.tabs);
        assertEquals(names.length, tabs.getTabCount());
        assertEquals(names.length, pager.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.error_message_notify).getVisibility());
        // Needs at least three tab names.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
