/*
 * Tests the business section from start to finish. business() writes records straight into
 * "Buisness", and section() opens BuisnessActivity the way the home grid does. The tests then
 * check tab order, starring, owner-only deletion, the detail screen's call, share and live text,
 * comments, and the posting form. Each test starts from the empty database that AppTest prepares,
 * so the keys k1 and k2 exist only where a test writes them.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.norrafen.sahusamaj.model.Business;
import com.norrafen.sahusamaj.viewholder.BuisnessViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessTest extends AppTest {

    static void business(String key, String author, String name, int stars, Uri photo) {
        // The first constructor argument is uid, so the author parameter decides who owns the
        // record; passing uid() makes the current user its owner.
        Business business = new Business(author, "Asha", name, "Ravi", "Sweets", "9 to 5", "Main Road",
                "9800000002", "shop@example.com", photo == null ? null : photo.toString());
        // Set after construction because the constructor leaves starCount at 0.
        business.starCount = stars;
        // Stored as the map from toMap, with the keys equal to the field names.
        db().child("Buisness").child(key).setValue(business.toMap());
    }

    Activity section() {
        return open(BuisnessActivity.class, intent(BuisnessActivity.class).putExtra("mydata", "Business"));
    }

    @Test
    public void tabsListRecentAndTop() {
        business("k1", uid(), "Mithai", 4, null);
        business("k2", "someone", "Kapda", 0, null);
        Activity section = section();

        // Recent lists by key: k1 Mithai comes before k2 Kapda.
        assertEquals(Arrays.asList("Mithai", "Kapda"),
                column(tab(section, 0, R.id.buisness_list), (BuisnessViewHolder h) -> h.nameView));
        // Top lists by stars: Kapda has 0 and Mithai 4, so Kapda comes first.
        assertEquals(Arrays.asList("Kapda", "Mithai"),
                column(tab(section, 1, R.id.buisness_list), (BuisnessViewHolder h) -> h.nameView));
    }

    @Test
    public void starAddsTheUsersStarAndTappingAgainTakesItBack() {
        business("k1", "someone", "Mithai", 0, null);
        RecyclerView list = tab(section(), 0, R.id.buisness_list);

        ((BuisnessViewHolder) row(list, 0)).starView.performClick();
        Business starred = read(db().child("Buisness").child("k1"), Business.class);
        assertEquals(1, starred.starCount);
        assertTrue(starred.stars.containsKey(uid()));
        // Row is fetched again so that the count checked is the one from the rebound holder after
        // the change.
        assertEquals("1", ((BuisnessViewHolder) row(list, 0)).numStarsView.getText().toString());

        ((BuisnessViewHolder) row(list, 0)).starView.performClick();
        Business unstarred = read(db().child("Buisness").child("k1"), Business.class);
        assertEquals(0, unstarred.starCount);
        assertFalse(unstarred.stars.containsKey(uid()));
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnBusiness() {
        business("k1", uid(), "Mithai", 0, null);
        business("k2", "someone", "Kapda", 0, null);
        RecyclerView list = tab(section(), 0, R.id.buisness_list);

        // Row 1 is k2, whose uid is "someone", so the delete is refused with a toast and nothing
        // is removed.
        delete(row(list, 1));
        assertEquals("! That's not posted by you.", ShadowToast.getTextOfLatestToast());
        // Row 0 is k1, which belongs to the current user, so the delete goes through.
        delete(row(list, 0));
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(read(db().child("Buisness").child("k1"), Business.class));
        // The same list now holds only Kapda, showing that it follows the removal.
        assertEquals(Arrays.asList("Kapda"), column(list, (BuisnessViewHolder h) -> h.nameView));
    }

    @Test
    public void tapOpensTheDetailWhoseCallAndShareUseItsFields() throws Exception {
        // A 40 by 30 green picture; its Uri string is stored as the photo.
        business("k1", "someone", "Mithai", 0, picture("green", 40, 30, Color.GREEN));
        Activity section = section();
        row(tab(section, 0, R.id.buisness_list), 0).itemView.performClick();
        Activity detail = follow(section);

        assertEquals("Mithai", text(detail, R.id.buisness_name));
        assertEquals("Ravi", text(detail, R.id.buisness_owner));
        assertEquals("9 to 5", text(detail, R.id.buisness_timing));
        assertEquals("shop@example.com", text(detail, R.id.buisness_email));
        assertTrue(shows((ImageView) detail.findViewById(R.id.buisness_photo), Color.GREEN));

        detail.findViewById(R.id.news_call).performClick();
        // The call button starts an intent with a tel: Uri built from the mobile field.
        assertEquals("tel:9800000002", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.news_share).performClick();
        String text = shared(detail);
        // contains is used because the shared text may carry more than these lines. The message
        // argument prints the whole text when the check fails.
        assertTrue(text, text.contains("BuisnessName : Mithai\nOwnerName : Ravi\nDescription : Sweets\nTiming : 9 to 5"
                + "\nAddress : Main Road\nMobile : 9800000002\nEmail : shop@example.com"));

        // Removing the record makes the detail screen receive a null value, and the assertion
        // below shows it keeps the fields it already showed.
        db().child("Buisness").child("k1").setValue(null);
        assertEquals("Mithai", text(detail, R.id.buisness_name));
    }

    @Test
    public void commentIsStoredWithTheUsersNameAndListedAndAnEmptyOneIsRefused() {
        business("k1", "someone", "Mithai", 0, null);
        Activity detail = open(BuisnessDetailActivity.class, intent(BuisnessDetailActivity.class).putExtra("post_key", "k1"));

        detail.findViewById(R.id.button_post_comment).performClick();
        // An empty comment is refused with the error "Required" on the field, and nothing is
        // posted.
        assertEquals("Required", ((EditText) detail.findViewById(R.id.field_comment_text)).getError().toString());

        type(detail, R.id.field_comment_text, "Good sweets");
        detail.findViewById(R.id.button_post_comment).performClick();
        // Comments are stored under buisness-comments/<post key>, one child per comment.
        Map<String, Map<String, Object>> comments = children("buisness-comments", "k1");
        assertEquals(1, comments.size());
        // The author is "Asha", the username that AppTest stored for the signed-in user.
        assertEquals("Asha", comments.values().iterator().next().get("author"));
        assertEquals("Good sweets", comments.values().iterator().next().get("text"));
        // The detail screen's comment list shows the new comment.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_comments)).getAdapter().getItemCount());
    }

    Activity form(String name, Uri picture) {
        Activity form = open(NewBuisnessActivity.class, intent(NewBuisnessActivity.class));
        if (picture != null) {
            // The picture is picked first; every text field is then filled so that the form can
            // pass its checks.
            pickPicture(form, R.id.picture, picture);
        }
        type(form, R.id.name, name);
        type(form, R.id.owner, "Ravi");
        type(form, R.id.description, "Sweets");
        type(form, R.id.timing, "9 to 5");
        type(form, R.id.address, "Main Road");
        type(form, R.id.mobile, "9800000002");
        type(form, R.id.email, "shop@example.com");
        return form;
    }

    @Test
    public void newPostButtonOpensTheFormWhoseBusinessesShowInRecentWithTheirPictures() throws Exception {
        Activity section = section();
        section.findViewById(R.id.fab_new_post).performClick();
        // The floating button opens the business form.
        assertEquals(NewBuisnessActivity.class.getName(), shadowOf(section).getNextStartedActivity().getComponent().getClassName());

        // Each form is opened separately and submitted, so two businesses are posted in order:
        // Mithai with red, then Kapda with blue.
        form("Mithai", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        form("Kapda", picture("blue", 40, 30, Color.BLUE)).findViewById(R.id.submit_biodata).performClick();

        // showedToast checks every toast shown during the test, not only the most recent.
        assertTrue(ShadowToast.showedToast("Posted Successfully"));
        Map<String, Map<String, Object>> stored = children("Buisness");
        assertEquals(2, stored.size());
        for (Map<String, Object> business : stored.values()) {
            // The posting form sets uid to the current user, which lets that user delete the
            // business later.
            assertEquals(uid(), business.get("uid"));
            assertEquals("Ravi", business.get("owner"));
            assertEquals("shop@example.com", business.get("email"));
        }
        RecyclerView recent = tab(section, 0, R.id.buisness_list);
        // Recent lists the two businesses in the order they were posted.
        assertEquals(Arrays.asList("Mithai", "Kapda"), column(recent, (BuisnessViewHolder h) -> h.nameView));
        // The pictures uploaded through the form reach the list rows: red for the first row, blue
        // for the second.
        assertTrue(shows(((BuisnessViewHolder) row(recent, 0)).photo, Color.RED));
        assertTrue(shows(((BuisnessViewHolder) row(recent, 1)).photo, Color.BLUE));
    }

    @Test
    public void formPostsNothingWithAnEmptyFieldOrWithoutPictureOrWhenTheUploadFails() throws Exception {
        Activity form = form("Mithai", picture("red", 40, 30, Color.RED));
        type(form, R.id.email, "");
        // An empty email field alone is enough to stop the submission.
        form.findViewById(R.id.submit_biodata).performClick();

        // A form with every field filled but no picture shows the upload prompt instead of
        // posting.
        form("Mithai", null).findViewById(R.id.submit_biodata).performClick();
        assertTrue(ShadowToast.showedToast("Please upload a image."));

        // From here every upload fails, so the third form reaches the error toast and nothing is
        // stored.
        FirebaseStorage.getInstance().failUploads(true);
        form("Mithai", picture("red", 40, 30, Color.RED)).findViewById(R.id.submit_biodata).performClick();
        assertTrue(ShadowToast.showedToast("Error: Could not publish,try later."));
        assertFalse(ShadowToast.showedToast("Posted Successfully"));
        // None of the three attempts stored a record under "Buisness".
        assertTrue(children("Buisness").isEmpty());
    }
}
