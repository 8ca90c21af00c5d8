/*
 * Exercises the News-Events section. post() seeds records under "NewsPost", news() opens the
 * three-tab list and submit() posts through the form. Besides lists, stars, deletion and posting,
 * it covers the detail screen's dial and share intents and the comment thread. That thread is
 * stored under "news-comments", keyed by the post key that PostDetailActivity receives as
 * "post_key". Tabs are 0 for recent, 1 for ascending star count and 2 for the signed-in user's own
 * posts.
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
import com.norrafen.sahusamaj.model.NewsPost;
import com.norrafen.sahusamaj.viewholder.PostViewHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    /**
     * Seeds a post by the given uid with a fixed name and mobile and the body "All about " plus
     * the title. starCount is set on the object afterwards because the constructor takes none.
     */
    static void post(String key, String author, String title, int stars, Uri photo) {
        NewsPost post = new NewsPost(author, "Asha", title, "All about " + title, "9800000001",
                photo == null ? null : photo.toString());
        post.starCount = stars;
        db().child("NewsPost").child(key).setValue(post.toMap());
    }

    Activity news() {
        return open(NewsActivity.class, intent(NewsActivity.class).putExtra("mydata", "News-Events"));
    }

    @Test
    public void tabsListRecentTopAndMine() {
        post("k1", uid(), "Fair", 5, null);
        post("k2", "someone", "Camp", 1, null);
        post("k3", uid(), "Meet", 3, null);
        Activity news = news();

        // Recent keeps key order. Top ascends by stars: Camp 1, Meet 3, Fair 5. Mine keeps Fair
        // and Meet, the two posts seeded with uid().
        assertEquals(Arrays.asList("Fair", "Camp", "Meet"),
                column(tab(news, 0, R.id.messages_list), (PostViewHolder h) -> h.titleView));
        assertEquals(Arrays.asList("Camp", "Meet", "Fair"),
                column(tab(news, 1, R.id.messages_list), (PostViewHolder h) -> h.titleView));
        assertEquals(Arrays.asList("Fair", "Meet"),
                column(tab(news, 2, R.id.messages_list), (PostViewHolder h) -> h.titleView));
    }

    @Test
    public void starAddsTheUsersStarAndTappingAgainTakesItBack() {
        post("k1", "someone", "Fair", 2, null);
        RecyclerView list = tab(news(), 0, R.id.messages_list);

        ((PostViewHolder) row(list, 0)).starView.performClick();
        // Seeded with 2 stars, so one tap must give 3 in the record and in the row's counter and
        // add the user to stars. A second tap returns the count to 2 and removes the user.
        NewsPost starred = read(db().child("NewsPost").child("k1"), NewsPost.class);
        assertEquals(3, starred.starCount);
        assertTrue(starred.stars.containsKey(uid()));
        assertEquals("3", ((PostViewHolder) row(list, 0)).numStarsView.getText().toString());

        ((PostViewHolder) row(list, 0)).starView.performClick();
        NewsPost unstarred = read(db().child("NewsPost").child("k1"), NewsPost.class);
        assertEquals(2, unstarred.starCount);
        assertFalse(unstarred.stars.containsKey(uid()));
    }

    @Test
    public void longPressDeletesOnlyTheUsersOwnPost() {
        post("k1", uid(), "Fair", 0, null);
        post("k2", "someone", "Camp", 0, null);
        RecyclerView list = tab(news(), 0, R.id.messages_list);

        // The refused delete of Camp must leave both rows in place, so row 0 is still the user's
        // Fair below.
        delete(row(list, 1));
        assertEquals("! That's not posted by you.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting the user's own Fair removes the stored record and its row.
        delete(row(list, 0));
        assertEquals("Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(read(db().child("NewsPost").child("k1"), NewsPost.class));
        assertEquals(Arrays.asList("Camp"), column(list, (PostViewHolder h) -> h.titleView));
    }

    @Test
    public void tapOpensTheDetailWhoseCallAndShareUseItsFields() throws Exception {
        post("k1", "someone", "Fair", 0, picture("red", 40, 30, Color.RED));
        Activity news = news();
        row(tab(news, 0, R.id.messages_list), 0).itemView.performClick();
        Activity detail = follow(news);

        assertEquals("Fair", text(detail, R.id.news_title));
        assertEquals("All about Fair", text(detail, R.id.news_body));
        assertEquals("Asha", text(detail, R.id.news_author));
        assertEquals("9800000001", text(detail, R.id.mobile_news));
        assertTrue(shows((ImageView) detail.findViewById(R.id.news_photo), Color.RED));

        // Call must start ACTION_DIAL with the post's mobile as tel: data.
        detail.findViewById(R.id.news_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000001", dial.getDataString());

        detail.findViewById(R.id.news_share).performClick();
        // The shared text must hold the four labelled fields in this order, one per line.
        // contains() allows other text around them.
        String text = shared(detail);
        assertTrue(text, text.contains("Title : Fair\nDetail : All about Fair\nAuthor : Asha\nContactNo : 9800000001"));

        // Removing the record leaves the open detail on its last values.
        db().child("NewsPost").child("k1").setValue(null);
        assertEquals("Fair", text(detail, R.id.news_title));
    }

    @Test
    public void commentIsStoredWithTheUsersNameAndListedAndAnEmptyOneIsRefused() {
        post("k1", "someone", "Fair", 0, null);
        // Opened directly with the post key, without going through the list.
        Activity detail = open(PostDetailActivity.class, intent(PostDetailActivity.class).putExtra("post_key", "k1"));
        RecyclerView comments = detail.findViewById(R.id.recycler_comments);

        // An empty comment gets "Required" on the field and stores nothing at all under
        // news-comments.
        detail.findViewById(R.id.button_post_comment).performClick();
        assertEquals("Required", ((EditText) detail.findViewById(R.id.field_comment_text)).getError().toString());
        assertTrue(children("news-comments").isEmpty());

        type(detail, R.id.field_comment_text, "Well done");
        detail.findViewById(R.id.button_post_comment).performClick();
        // The single comment under k1 must carry the signed-in user's name, the typed text and
        // uid(). The adapter then lists it, and the input is cleared for the next comment.
        Map<String, Object> comment = children("news-comments", "k1").values().iterator().next();
        assertEquals("Asha", comment.get("author"));
        assertEquals("Well done", comment.get("text"));
        assertEquals(uid(), comment.get("uid"));
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("", text(detail, R.id.field_comment_text));
    }

    /**
     * Opens, fills and submits the form; a null picture skips pickPicture so the missing-picture
     * check can be reached.
     */
    void submit(String title, String body, Uri picture) {
        Activity form = open(NewNewsActivity.class, intent(NewNewsActivity.class));
        if (picture != null) {
            pickPicture(form, R.id.photofield, picture);
        }
        type(form, R.id.field_title, title);
        type(form, R.id.field_body, body);
        form.findViewById(R.id.fab_submit_post).performClick();
    }

    @Test
    public void newPostButtonOpensTheFormWhosePostsShowInRecentWithTheirPictures() throws Exception {
        Activity news = news();
        news.findViewById(R.id.fab_new_post).performClick();
        assertEquals(NewNewsActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        submit("Fair", "On Sunday", picture("red", 40, 30, Color.RED));
        submit("Camp", "In May", picture("blue", 40, 30, Color.BLUE));

        assertTrue(ShadowToast.showedToast("Posted Successfully"));
        Map<String, Map<String, Object>> posts = children("NewsPost");
        assertEquals(2, posts.size());
        for (Map<String, Object> post : posts.values()) {
            assertEquals(uid(), post.get("uid"));
            assertEquals("Asha", post.get("author"));
            // The stored photo is a string beginning with file:, so the picked picture's address
            // reaches the record rather than null.
            assertTrue(String.valueOf(post.get("photo")).startsWith("file:"));
        }
        RecyclerView recent = tab(news, 0, R.id.messages_list);
        // Posts appear in submission order, with titles, bodies and picture colours kept together.
        assertEquals(Arrays.asList("Fair", "Camp"), column(recent, (PostViewHolder h) -> h.titleView));
        assertEquals(Arrays.asList("On Sunday", "In May"), column(recent, (PostViewHolder h) -> h.bodyView));
        assertTrue(shows(((PostViewHolder) row(recent, 0)).photo, Color.RED));
        assertTrue(shows(((PostViewHolder) row(recent, 1)).photo, Color.BLUE));
    }

    @Test
    public void formPostsNothingWithoutTitleOrPictureOrWhenTheUploadFails() throws Exception {
        // The body and picture are given but the title is never typed, so only the title field
        // gets "Required".
        Activity form = open(NewNewsActivity.class, intent(NewNewsActivity.class));
        pickPicture(form, R.id.photofield, picture("red", 40, 30, Color.RED));
        type(form, R.id.field_body, "On Sunday");
        form.findViewById(R.id.fab_submit_post).performClick();
        assertEquals("Required", ((EditText) form.findViewById(R.id.field_title)).getError().toString());

        submit("Fair", "On Sunday", null);
        assertTrue(ShadowToast.showedToast("Please upload a image."));

        // The switch stays on for the rest of the test, so this attempt passes validation and
        // fails at the upload.
        FirebaseStorage.getInstance().failUploads(true);
        submit("Fair", "On Sunday", picture("red", 40, 30, Color.RED));
        assertTrue(ShadowToast.showedToast("Error: Could not publish,try later."));
        assertFalse(ShadowToast.showedToast("Posted Successfully"));
        // None of the three attempts may leave a post under "NewsPost".
        assertTrue(children("NewsPost").isEmpty());
    }
}
