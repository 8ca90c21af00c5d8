/*
 * Exercises the Matrimony section. biodata() seeds records under "Matrimony", section() opens the
 * two-tab list, and form() fills every field of the new-biodata form without submitting, so each
 * test can change one field or press submit itself. Tab 0 lists male biodata and tab 1 female,
 * each in key order. Here a star records the user in stars without changing starCount, and the
 * open detail follows edits to its record. The failure test cancels database reads and must switch
 * them back on before it checks the upload case.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.norrafen.sahusamaj.model.Matrimony;
import com.norrafen.sahusamaj.viewholder.MatrimonyViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatrimonyTest extends AppTest {

    /**
     * Seeds a biodata in which only uid, name, gender and photo vary. The fixed gotra, height,
     * contact and dob values are what the detail and form tests read back.
     */
    static void biodata(String key, String author, String name, String gender, Uri photo) {
        Matrimony biodata = new Matrimony(author, "Asha", name, "Mohan", "Sita", gender, "5-3-1995", "1995",
                "6 am", "Sahu", "No", "5 ft 6", "Main Road", "Indore", "9800000005", "B.Sc", "Clerk",
                "3 lakh", "Verma", photo == null ? null : photo.toString());
        db().child("Matrimony").child(key).setValue(biodata.toMap());
    }

    Activity section() {
        return open(MatrimonyActivity.class, intent(MatrimonyActivity.class).putExtra("mydata", "Matrimony"));
    }

    @Test
    public void tabsListMaleAndFemaleBiodata() {
        biodata("k1", uid(), "Raj", "Male", null);
        biodata("k2", "someone", "Meena", "Female", null);
        biodata("k3", "someone", "Amit", "Male", null);
        Activity matrimony = section();

        // Raj (k1) and Amit (k3) are Male and stay in key order; Meena alone is Female.
        assertEquals(Arrays.asList("Raj", "Amit"),
                column(tab(matrimony, 0, R.id.shaadi_list), (MatrimonyViewHolder h) -> h.fullnameView));
        assertEquals(Arrays.asList("Meena"),
                column(tab(matrimony, 1, R.id.shaadi_list), (MatrimonyViewHolder h) -> h.fullnameView));
    }

    @Test
    public void starAddsTheUsersStarWithoutCountAndTappingAgainTakesItBack() {
        biodata("k1", "someone", "Raj", "Male", null);
        RecyclerView list = tab(section(), 0, R.id.shaadi_list);

        ((MatrimonyViewHolder) row(list, 0)).starView.performClick();
        // One tap records the user in stars, yet starCount stays at 0, so this section's star does
        // not count.
        Matrimony starred = read(db().child("Matrimony").child("k1"), Matrimony.class);
        assertTrue(starred.stars.containsKey(uid()));
        assertEquals(0, starred.starCount);

        ((MatrimonyViewHolder) row(list, 0)).starView.performClick();
        // A second tap by the same user removes their entry again.
        assertFalse(read(db().child("Matrimony").child("k1"), Matrimony.class).stars.containsKey(uid()));
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnBiodata() {
        biodata("k1", uid(), "Raj", "Male", null);
        biodata("k2", "someone", "Amit", "Male", null);
        RecyclerView list = tab(section(), 0, R.id.shaadi_list);

        // Row 1 is Amit, owned by "someone", so this delete is refused. Row 0 is the user's Raj
        // and is removed next, leaving only Amit in the open list.
        delete(row(list, 1));
        assertEquals("! That's not posted by you.", ShadowToast.getTextOfLatestToast());
        delete(row(list, 0));
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(read(db().child("Matrimony").child("k1"), Matrimony.class));
        assertEquals(Arrays.asList("Amit"), column(list, (MatrimonyViewHolder h) -> h.fullnameView));
    }

    @Test
    public void tapOpensTheBiodatasDetailWhichFollowsItsChanges() throws Exception {
        biodata("k1", "someone", "Meena", "Female", picture("green", 40, 30, Color.GREEN));
        biodata("k2", "someone", "Raj", "Male", null);
        Activity matrimony = section();
        // Tab 1 holds only Meena, the biodata seeded with the green picture.
        row(tab(matrimony, 1, R.id.shaadi_list), 0).itemView.performClick();
        Activity detail = follow(matrimony);

        assertEquals("Meena", text(detail, R.id.shaadi_fullname));
        assertEquals("Sahu", text(detail, R.id.shaadi_gotra));
        assertEquals("5 ft 6", text(detail, R.id.shaadi_height));
        assertEquals("9800000005", text(detail, R.id.shaadi_contact));
        assertTrue(shows((ImageView) detail.findViewById(R.id.shaadi_photo), Color.GREEN));

        // Changing one field of the stored record updates the open detail, so the detail listens
        // to the record rather than reading it once.
        db().child("Matrimony").child("k1").child("city").setValue("Bhopal");
        assertEquals("Bhopal", text(detail, R.id.shaadi_city));

        // Deleting the record keeps the last shown values, here the edited city "Bhopal".
        db().child("Matrimony").child("k1").setValue(null);
        assertEquals("Bhopal", text(detail, R.id.shaadi_city));
    }

    /**
     * Returns the filled form for the caller to submit or alter. A null picture skips pickPicture
     * so the missing-picture check can be reached.
     */
    Activity form(String name, String gender, Uri picture) {
        Activity form = open(NewMatrimonyActivity.class, intent(NewMatrimonyActivity.class));
        if (picture != null) {
            pickPicture(form, R.id.picture, picture);
        }
        type(form, R.id.fullname, name);
        type(form, R.id.fathername, "Mohan");
        type(form, R.id.mothername, "Sita");
        type(form, R.id.maternal, "Verma");
        type(form, R.id.height, "5 ft 6");
        type(form, R.id.time, "6 am");
        type(form, R.id.gotra, "Sahu");
        type(form, R.id.mangal, "No");
        type(form, R.id.number, "9800000005");
        type(form, R.id.city, "Indore");
        type(form, R.id.education, "B.Sc");
        type(form, R.id.occupation, "Clerk");
        type(form, R.id.income, "3 lakh");
        type(form, R.id.address, "Main Road");
        choose(form, gender);
        // Year 1995, month 2, day 5 are stored as dob "5-3-1995" and birthyear "1995": the month
        // shows as one higher and the day comes first.
        pickBirthday(form, 1995, 2, 5);
        return form;
    }

    @Test
    public void newPostButtonOpensTheFormWhoseBiodataShowInTheirGendersTab() throws Exception {
        Activity matrimony = section();
        matrimony.findViewById(R.id.fab_new_post).performClick();
        // Only checks that the button starts the form; the two biodata below go through forms
        // opened directly.
        assertEquals(NewMatrimonyActivity.class.getName(), shadowOf(matrimony).getNextStartedActivity().getComponent().getClassName());

        form("Raj", "Male", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        form("Meena", "Female", picture("blue", 40, 30, Color.BLUE)).findViewById(R.id.submit_biodata).performClick();

        assertTrue(ShadowToast.showedToast("Posted Successfully"));
        Map<String, Map<String, Object>> stored = children("Matrimony");
        assertEquals(2, stored.size());
        // Both records carry the user's uid and the birthday, height and maternal values that
        // form() typed.
        for (Map<String, Object> biodata : stored.values()) {
            assertEquals(uid(), biodata.get("uid"));
            assertEquals("5-3-1995", biodata.get("dob"));
            assertEquals("1995", biodata.get("birthyear"));
            assertEquals("5 ft 6", biodata.get("height"));
            assertEquals("Verma", biodata.get("maternal"));
        }
        // Each record lands in its gender's tab with its own picture: Raj in red under Male, Meena
        // in blue under Female.
        RecyclerView male = tab(matrimony, 0, R.id.shaadi_list);
        assertEquals(Arrays.asList("Raj"), column(male, (MatrimonyViewHolder h) -> h.fullnameView));
        assertTrue(shows(((MatrimonyViewHolder) row(male, 0)).photo, Color.RED));
        RecyclerView female = tab(matrimony, 1, R.id.shaadi_list);
        assertEquals(Arrays.asList("Meena"), column(female, (MatrimonyViewHolder h) -> h.fullnameView));
        assertTrue(shows(((MatrimonyViewHolder) row(female, 0)).photo, Color.BLUE));
    }

    @Test
    public void formPostsNothingWithAnEmptyFieldOrWithoutPictureOrWhenTheUploadOrUserReadFails() throws Exception {
        Activity form = form("Raj", "Male", picture("red", 40, 30, Color.RED));
        // Clears one field after form() filled it, so gotra's error shows that a single empty
        // field blocks the submit.
        type(form, R.id.gotra, "");
        form.findViewById(R.id.submit_biodata).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.gotra)).getError().toString());

        form("Raj", "Male", null).findViewById(R.id.submit_biodata).performClick();
        assertTrue(ShadowToast.showedToast("Please upload a image."));

        // With reads cancelled, the submit fails after validation. The error toast must show and
        // the progress dialog must be dismissed rather than left open.
        FirebaseDatabase.getInstance().cancelReads(true);
        form("Raj", "Male", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        assertEquals("Error: Could not publish,try later.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reads are restored so the next failure comes from the upload alone.
        FirebaseDatabase.getInstance().cancelReads(false);
        FirebaseStorage.getInstance().failUploads(true);
        form("Raj", "Male", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        assertEquals("Error: Could not publish,try later.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Posted Successfully"));
        // None of the four attempts may have written a biodata.
        assertTrue(children("Matrimony").isEmpty());
    }
}
