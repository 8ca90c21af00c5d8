/*
 * Exercises the Issue-Help section end to end against the test database. The static issue() seeds
 * records under "Issue", section() opens the list screen with the same extra the home button
 * sends, and submit() drives the new-issue form. Each test seeds or posts first and only then
 * reads tabs, rows or stored children. Tabs are indexed 0 for recent, 1 for ascending star count
 * and 2 for the signed-in user's own issues. The tests rely on uid() being that user and on "Asha"
 * being their stored name.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.norrafen.sahusamaj.model.IssuePost;
import com.norrafen.sahusamaj.viewholder.IssueViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {

    /**
     * Seeds one issue whose uid is the author argument, with a fixed name and mobile and a body
     * built from the title, so the detail test can predict every field. A null photo is stored as
     * null rather than as a string.
     */
    static void issue(String key, String author, String title, int stars, Uri photo) {
        IssuePost issue = new IssuePost(author, "Asha", title, "Help with " + title, "9800000003",
                photo == null ? null : photo.toString());
        // The constructor takes no star count, so it is set on the object before toMap() writes it
        // out.
        issue.starCount = stars;
        db().child("Issue").child(key).setValue(issue.toMap());
    }

    Activity section() {
        // "Issue-Help" is the same title that HomeTest expects the home button to produce for this
        // section.
        return open(HelpActivity.class, intent(HelpActivity.class).putExtra("mydata", "Issue-Help"));
    }

    @Test
    public void tabsListRecentTopAndMine() {
        issue("k1", uid(), "Water", 2, null);
        issue("k2", "someone", "Road", 7, null);
        issue("k3", uid(), "School", 0, null);
        Activity help = section();

        // Recent keeps key order: k1, k2, k3.
        assertEquals(Arrays.asList("Water", "Road", "School"),
                column(tab(help, 0, R.id.issue_list), (IssueViewHolder h) -> h.titleView));
        // Ordered by ascending star count: School 0, Water 2, Road 7.
        assertEquals(Arrays.asList("School", "Water", "Road"),
                column(tab(help, 1, R.id.issue_list), (IssueViewHolder h) -> h.titleView));
        // Only k1 and k3 were seeded with uid() as author; Road belongs to "someone" and is left
        // out.
        assertEquals(Arrays.asList("Water", "School"),
                column(tab(help, 2, R.id.issue_list), (IssueViewHolder h) -> h.titleView));
    }

    @Test
    public void starAddsTheUsersStarAndTappingAgainTakesItBack() {
        issue("k1", "someone", "Water", 0, null);
        RecyclerView list = tab(section(), 0, R.id.issue_list);

        ((IssueViewHolder) row(list, 0)).starView.performClick();
        // The first tap must raise starCount from 0 to 1 and record the user's uid in stars. The
        // second tap by the same user must reverse both rather than add another star.
        IssuePost starred = read(db().child("Issue").child("k1"), IssuePost.class);
        assertEquals(1, starred.starCount);
        assertTrue(starred.stars.containsKey(uid()));

        ((IssueViewHolder) row(list, 0)).starView.performClick();
        IssuePost unstarred = read(db().child("Issue").child("k1"), IssuePost.class);
        assertEquals(0, unstarred.starCount);
        assertFalse(unstarred.stars.containsKey(uid()));
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnIssue() {
        issue("k1", uid(), "Water", 0, null);
        issue("k2", "someone", "Road", 0, null);
        RecyclerView list = tab(section(), 0, R.id.issue_list);

        // Row 1 is the other user's Road, so the delete is refused with a toast and nothing moves.
        // Row 0 is still Water for the next call.
        delete(row(list, 1));
        assertEquals("! That's not posted by you.", ShadowToast.getTextOfLatestToast());
        // Row 0 is the user's own Water. Deleting it removes the record and shrinks the open list
        // to Road without reopening the screen.
        delete(row(list, 0));
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(read(db().child("Issue").child("k1"), IssuePost.class));
        assertEquals(Arrays.asList("Road"), column(list, (IssueViewHolder h) -> h.titleView));
    }

    @Test
    public void tapOpensTheIssuesDetail() throws Exception {
        issue("k1", "someone", "Water", 0, picture("green", 40, 30, Color.GREEN));
        issue("k2", "someone", "Road", 0, null);
        Activity help = section();
        // Row 0 is Water, the issue seeded with the green picture that the detail must load.
        row(tab(help, 0, R.id.issue_list), 0).itemView.performClick();
        Activity detail = follow(help);

        assertEquals("Water", text(detail, R.id.issue_title));
        assertEquals("Help with Water", text(detail, R.id.issue_body));
        assertEquals("9800000003", text(detail, R.id.issue_mobile));
        assertEquals("Asha", text(detail, R.id.issue_author));
        assertTrue(shows((ImageView) detail.findViewById(R.id.issue_photo), Color.GREEN));

        // Removing the record after the detail has loaded leaves the shown title unchanged, so the
        // screen keeps its last values instead of clearing.
        db().child("Issue").child("k1").setValue(null);
        assertEquals("Water", text(detail, R.id.issue_title));
    }

    /**
     * Fills and submits the new-issue form, skipping the picture when it is null so the
     * missing-picture check can be reached. The form is returned so callers can read field errors.
     */
    Activity submit(String title, Uri picture) {
        Activity form = open(NewHelpActivity.class, intent(NewHelpActivity.class));
        if (picture != null) {
            pickPicture(form, R.id.photofield, picture);
        }
        type(form, R.id.field_title, title);
        type(form, R.id.field_body, "Please help");
        form.findViewById(R.id.fab_submit_post).performClick();
        return form;
    }

    @Test
    public void newPostButtonOpensTheFormWhoseIssuesShowInRecentWithTheirPictures() throws Exception {
        Activity help = section();
        help.findViewById(R.id.fab_new_post).performClick();
        // Only checks that the button starts the form; the two issues below are posted through
        // forms opened directly.
        assertEquals(NewHelpActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // Posted one after the other, so Recent must show Water before Road, each with its own
        // picture colour.
        submit("Water", picture("red", 40, 30, Color.RED));
        submit("Road", picture("blue", 40, 30, Color.BLUE));

        assertTrue(ShadowToast.showedToast("Posted Successfully"));
        Map<String, Map<String, Object>> stored = children("Issue");
        assertEquals(2, stored.size());
        for (Map<String, Object> issue : stored.values()) {
            assertEquals(uid(), issue.get("uid"));
            assertEquals("Asha", issue.get("author"));
            assertEquals("Please help", issue.get("body"));
        }
        RecyclerView recent = tab(help, 0, R.id.issue_list);
        assertEquals(Arrays.asList("Water", "Road"), column(recent, (IssueViewHolder h) -> h.titleView));
        assertTrue(shows(((IssueViewHolder) row(recent, 0)).photo, Color.RED));
        assertTrue(shows(((IssueViewHolder) row(recent, 1)).photo, Color.BLUE));
    }

    @Test
    public void formPostsNothingWithoutTitleOrPictureOrWhenTheUploadFails() throws Exception {
        // Each attempt stops at a different stage: an empty title with a picture, then a title
        // without a picture, then a failed upload.
        Activity form = submit("", picture("red", 40, 30, Color.RED));
        assertEquals("Required", ((EditText) form.findViewById(R.id.field_title)).getError().toString());
        submit("Water", null);
        assertTrue(ShadowToast.showedToast("Please upload a image."));

        // The switch stays on for the rest of this test, so this third attempt passes validation
        // and fails only at the upload.
        FirebaseStorage.getInstance().failUploads(true);
        submit("Water", picture("red", 40, 30, Color.RED));
        assertTrue(ShadowToast.showedToast("Error: Could not publish,try later."));
        assertFalse(ShadowToast.showedToast("Posted Successfully"));
        // None of the three attempts may leave a record under "Issue".
        assertTrue(children("Issue").isEmpty());
    }
}
