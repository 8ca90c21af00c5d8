/*
 * Exercises the People section. person() seeds profiles under "People", section() opens the
 * three-tab list, and form() fills the new-profile form for the caller to submit or alter. Tab 0
 * orders all profiles by ascending star count, tab 1 lists male and tab 2 female profiles in key
 * order, so tests pick the tab whose row order they need. The detail screen offers dial and share
 * intents and a comment thread stored under "people-comments", keyed by the "post_key" extra.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.norrafen.sahusamaj.model.PeopleProfile;
import com.norrafen.sahusamaj.viewholder.PeopleViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends AppTest {

    /** A stored profile; the form's toMap() leaves out starCount, which a star adds later. */
    static void person(String key, String author, String name, String gender, int stars, Uri photo) {
        // Only uid, name, gender, stars and photo vary. The fixed family, dob, contact, occupation
        // and address values are what the detail and share checks read back.
        PeopleProfile person = new PeopleProfile(author, "Asha", name, "Mohan", "Sita", "Ram", "Gita",
                "Two brothers", "Single", gender, "5-3-1990", "Main Road", "Indore", "9800000004",
                "Teacher", photo == null ? null : photo.toString());
        Map<String, Object> values = person.toMap();
        values.put("starCount", stars);
        db().child("People").child(key).setValue(values);
    }

    Activity section() {
        return open(PeopleActivity.class, intent(PeopleActivity.class).putExtra("mydata", "People"));
    }

    @Test
    public void tabsListTopLikedMaleAndFemale() {
        person("k1", uid(), "Raj", "Male", 3, null);
        person("k2", "someone", "Meena", "Female", 1, null);
        person("k3", "someone", "Amit", "Male", 0, null);
        Activity people = section();

        // Top liked ascends by stars: Amit 0, Meena 1, Raj 3.
        assertEquals(Arrays.asList("Amit", "Meena", "Raj"),
                column(tab(people, 0, R.id.people_list), (PeopleViewHolder h) -> h.fullnameView));
        // Male keeps key order, Raj (k1) before Amit (k3); Female holds only Meena.
        assertEquals(Arrays.asList("Raj", "Amit"),
                column(tab(people, 1, R.id.people_list), (PeopleViewHolder h) -> h.fullnameView));
        assertEquals(Arrays.asList("Meena"),
                column(tab(people, 2, R.id.people_list), (PeopleViewHolder h) -> h.fullnameView));
    }

    @Test
    public void starAddsTheUsersStarAndTappingAgainTakesItBack() {
        person("k1", "someone", "Raj", "Male", 1, null);
        RecyclerView list = tab(section(), 0, R.id.people_list);

        ((PeopleViewHolder) row(list, 0)).starView.performClick();
        // Seeded with 1 star, so one tap must give 2 in the record and the row's counter and add
        // the user to stars. A second tap returns the count to 1 and removes the user.
        PeopleProfile starred = read(db().child("People").child("k1"), PeopleProfile.class);
        assertEquals(2, starred.starCount);
        assertTrue(starred.stars.containsKey(uid()));
        assertEquals("2", ((PeopleViewHolder) row(list, 0)).numStarsView.getText().toString());

        ((PeopleViewHolder) row(list, 0)).starView.performClick();
        PeopleProfile unstarred = read(db().child("People").child("k1"), PeopleProfile.class);
        assertEquals(1, unstarred.starCount);
        assertFalse(unstarred.stars.containsKey(uid()));
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnProfile() {
        person("k1", uid(), "Raj", "Male", 0, null);
        person("k2", "someone", "Amit", "Male", 0, null);
        // The Male tab puts the user's Raj at row 0 and the other user's Amit at row 1, so the
        // refused delete comes first and leaves Raj in place.
        RecyclerView list = tab(section(), 1, R.id.people_list);

        delete(row(list, 1));
        assertEquals("! That's not posted by you.", ShadowToast.getTextOfLatestToast());
        delete(row(list, 0));
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(read(db().child("People").child("k1"), PeopleProfile.class));
        assertEquals(Arrays.asList("Amit"), column(list, (PeopleViewHolder h) -> h.fullnameView));
    }

    @Test
    public void tapOpensTheDetailWhoseCallAndShareUseItsFields() throws Exception {
        person("k1", "someone", "Raj", "Male", 0, picture("green", 40, 30, Color.GREEN));
        Activity people = section();
        // The only profile is Raj, seeded with the green picture.
        row(tab(people, 0, R.id.people_list), 0).itemView.performClick();
        Activity detail = follow(people);

        assertEquals("Raj", text(detail, R.id.people_fullname));
        assertEquals("Ram", text(detail, R.id.people_grandfather));
        assertEquals("Two brothers", text(detail, R.id.people_brosis));
        assertEquals("5-3-1990", text(detail, R.id.people_dob));
        assertEquals("Teacher", text(detail, R.id.people_occupation));
        assertTrue(shows((ImageView) detail.findViewById(R.id.buisness_photo), Color.GREEN));

        detail.findViewById(R.id.news_call).performClick();
        // Call dials the profile's contact as tel: data.
        assertEquals("tel:9800000004", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.news_share).performClick();
        // Two separate contains() checks, because other lines lie between the family block and the
        // occupation, city and address block.
        String text = shared(detail);
        assertTrue(text, text.contains("Fullname : Raj\nFathername : Mohan\nMothernmae : Sita\nGrandfather : Ram"));
        assertTrue(text, text.contains("Occupation : Teacher\nCity : Indore\nAddress : Main Road"));

        // Removing the record leaves the open detail on its last values.
        db().child("People").child("k1").setValue(null);
        assertEquals("Raj", text(detail, R.id.people_fullname));
    }

    @Test
    public void commentIsStoredWithTheUsersNameAndListedAndAnEmptyOneIsRefused() {
        person("k1", "someone", "Raj", "Male", 0, null);
        // Opened directly with the profile key, without going through the list.
        Activity detail = open(PeopleDetailActivity.class, intent(PeopleDetailActivity.class).putExtra("post_key", "k1"));

        // An empty comment is refused with "Required" on the field.
        detail.findViewById(R.id.button_post_comment).performClick();
        assertEquals("Required", ((EditText) detail.findViewById(R.id.field_comment_text)).getError().toString());

        type(detail, R.id.field_comment_text, "Well known");
        detail.findViewById(R.id.button_post_comment).performClick();
        // Exactly one comment must be stored under k1, carrying the signed-in user's name, and the
        // open list must show it.
        Map<String, Map<String, Object>> comments = children("people-comments", "k1");
        assertEquals(1, comments.size());
        assertEquals("Asha", comments.values().iterator().next().get("author"));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_comments)).getAdapter().getItemCount());
    }

    /**
     * Fills every text field, then gender and birthday, and leaves submitting to the caller. A
     * null picture skips pickPicture so the missing-picture check can be reached.
     */
    Activity form(String name, String gender, Uri picture) {
        Activity form = open(NewPeopleActivity.class, intent(NewPeopleActivity.class));
        if (picture != null) {
            pickPicture(form, R.id.picture, picture);
        }
        type(form, R.id.fullname, name);
        type(form, R.id.fathername, "Mohan");
        type(form, R.id.mothername, "Sita");
        type(form, R.id.grandfather, "Ram");
        type(form, R.id.grandmother, "Gita");
        type(form, R.id.brosis, "Two brothers");
        type(form, R.id.husbandwife, "Single");
        type(form, R.id.occupation, "Teacher");
        type(form, R.id.number, "9800000004");
        type(form, R.id.address, "Main Road");
        type(form, R.id.city, "Indore");
        choose(form, gender);
        // Year 1990, month 2, day 5 are stored as dob "5-3-1990", as the loop after submitting
        // checks.
        pickBirthday(form, 1990, 2, 5);
        return form;
    }

    @Test
    public void newPostButtonOpensTheFormWhoseProfilesShowInTheirGendersTab() throws Exception {
        Activity people = section();
        people.findViewById(R.id.fab_new_post).performClick();
        assertEquals(NewPeopleActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());

        form("Raj", "Male", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        form("Meena", "Female", picture("blue", 40, 30, Color.BLUE)).findViewById(R.id.submit_biodata).performClick();

        assertTrue(ShadowToast.showedToast("Posted Successfully"));
        Map<String, Map<String, Object>> stored = children("People");
        assertEquals(2, stored.size());
        for (Map<String, Object> person : stored.values()) {
            assertEquals(uid(), person.get("uid"));
            assertEquals("5-3-1990", person.get("dob"));
            // The number typed into R.id.number is stored under "contact".
            assertEquals("9800000004", person.get("contact"));
        }
        // Tab 0 ranks by stars, so each gender's tab is read at index 1 for Male and 2 for Female,
        // each with its own picture colour.
        RecyclerView male = tab(people, 1, R.id.people_list);
        assertEquals(Arrays.asList("Raj"), column(male, (PeopleViewHolder h) -> h.fullnameView));
        assertTrue(shows(((PeopleViewHolder) row(male, 0)).photo, Color.RED));
        RecyclerView female = tab(people, 2, R.id.people_list);
        assertEquals(Arrays.asList("Meena"), column(female, (PeopleViewHolder h) -> h.fullnameView));
        assertTrue(shows(((PeopleViewHolder) row(female, 0)).photo, Color.BLUE));
    }

    @Test
    public void formPostsNothingWithAnEmptyFieldOrWithoutPictureOrWhenTheUploadFails() throws Exception {
        Activity form = form("Raj", "Male", picture("red", 40, 30, Color.RED));
        // Clears one field that form() filled, so the city's error shows that a single empty field
        // blocks the submit.
        type(form, R.id.city, "");
        form.findViewById(R.id.submit_biodata).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.city)).getError().toString());

        form("Raj", "Male", null).findViewById(R.id.submit_biodata).performClick();
        assertTrue(ShadowToast.showedToast("Please upload a image."));

        // The switch stays on for the rest of the test, so this attempt passes validation and
        // fails at the upload.
        FirebaseStorage.getInstance().failUploads(true);
        form("Raj", "Male", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        assertTrue(ShadowToast.showedToast("Error: Could not publish,try later."));
        assertFalse(ShadowToast.showedToast("Posted Successfully"));
        // None of the three attempts may leave a profile under "People".
        assertTrue(children("People").isEmpty());
    }
}
