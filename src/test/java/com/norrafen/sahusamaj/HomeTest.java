/*
 * Checks the launch screen: FrontActivity shows the app title, both ad banners and the five
 * section buttons. Each button starts its section, and that section's action bar title must match.
 * The titles are the same "mydata" strings the section tests pass when they open a section
 * directly.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    @Test
    public void appStartsOnTheHomeGridWithItsNameAndBothBanners() {
        AppCompatActivity home = open(FrontActivity.class, intent(FrontActivity.class));

        assertEquals("Sahu-Samaj", home.getSupportActionBar().getTitle().toString());
        // isShown() also needs every ancestor to be visible, so a hidden container would fail this
        // check as well.
        for (int id : new int[] {R.id.adView, R.id.adview2, R.id.news, R.id.buisness, R.id.people, R.id.matrimony, R.id.help}) {
            View view = home.findViewById(id);
            assertTrue(view.isShown());
        }
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void eachHomeButtonOpensItsSectionTitledByIt() throws Exception {
        Activity home = open(FrontActivity.class, intent(FrontActivity.class));
        int[] buttons = {R.id.news, R.id.buisness, R.id.people, R.id.matrimony, R.id.help};
        Class<?>[] sections = {NewsActivity.class, BuisnessActivity.class, PeopleActivity.class,
                MatrimonyActivity.class, HelpActivity.class};
        String[] titles = {"News-Events", "Business", "People", "Matrimony", "Issue-Help"};
        // The same home activity is reused: each click's started activity is followed and checked
        // before the next button is pressed.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            AppCompatActivity section = (AppCompatActivity) follow(home);
            assertEquals(sections[i], section.getClass());
            assertEquals(titles[i], section.getSupportActionBar().getTitle().toString());
        }
    }
}
