/*
 * Base class shared by the Robolectric tests of the app's screens. Before each test it clears the
 * whole database, switches read cancelling and upload failure off, and writes the signed-in user's
 * record. Screens are started through open, which records each controller so that closeScreens can
 * tear them down afterwards. The static helpers run the main looper for 500 ms after each step, so
 * that database callbacks and layout finish before a test asserts anything. Other helpers read
 * stored records back, find rows through a list's own adapter, drive forms and dialogs, and create
 * PNG pictures for the forms to upload.
 */
package com.norrafen.sahusamaj;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's screens share in tests: an empty database with the signed-in user's record,
 * screens opened as the app opens them and closed after each test, rows bound through the
 * screens' own adapters, and pictures made by the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Every screen opened this test, in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void emptyDatabase() {
        // Turns off read cancelling and upload failure, because a previous test may have switched
        // them on and the state would otherwise carry over.
        FirebaseDatabase.getInstance().cancelReads(false);
        FirebaseStorage.getInstance().failUploads(false);
        // Writing null at the root removes every stored node, so each test starts from an empty
        // database.
        db().setValue(null);
        Map<String, Object> user = new HashMap<>();
        user.put("username", "Asha");
        user.put("email", "asha@example.com");
        // Tests that post comments read the author name from this record, so it must be written
        // before any screen opens.
        db().child("users").child(uid()).setValue(user);
    }

    @After
    public void closeScreens() {
        // Walks backwards so that screens close in the reverse of the order they opened, the
        // newest first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                // Skips screens the test has already destroyed, since driving a destroyed
                // controller through pause and stop would fail.
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    static String uid() {
        // Assumes a signed-in user, as the app does.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The value stored at a path, read back through the database as the given class. */
    static <T> T read(DatabaseReference ref, Class<T> type) {
        // A list rather than a plain variable, so that the anonymous listener can store the result
        // in it.
        final List<T> value = new ArrayList<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value.add(snapshot.getValue(type));
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // Relies on the listener having run before this line. If it has not, or if the read was
        // cancelled, the list is empty and get(0) throws IndexOutOfBoundsException.
        return value.get(0);
    }

    /** The children of a node, key to record. */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> children(String... path) {
        DatabaseReference node = db();
        for (String name : path) {
            node = node.child(name);
        }
        // Reading as Map.class gives nested maps keyed by child name. A node with no children
        // reads as null and becomes an empty map on the next line.
        Map<String, Map<String, Object>> map = read(node, Map.class);
        return map == null ? new HashMap<>() : map;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, just as a launch from the
        // app would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // Lets the database listeners that the screen attached on start deliver their first values
        // before the test looks at it.
        idle();
        return controller.get();
    }

    /** Opens the screen that the given one started last, with the intent it was started with. */
    Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Throws if the screen started nothing, because getNextStartedActivity then returns null.
        // The class is found by name from the intent's component.
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    static void idle() {
        // Runs every main-looper task that is due within the next 500 ms, including any delayed
        // posts, and advances the clock to match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The list shown on a section's tab, after the user turned to that tab. */
    static RecyclerView tab(Activity section, int position, int listId) {
        ViewPager pager = section.findViewById(R.id.container);
        // Changing page first makes the pager create the fragment and its view, so that getView()
        // below is not null.
        pager.setCurrentItem(position);
        idle();
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // getItem returns the adapter's stored fragment for that position, which is the same
        // instance the pager shows.
        return tabs.getItem(position).getView().findViewById(listId);
    }

    /** A row of a list as the list shows it, laid out and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static <H extends RecyclerView.ViewHolder> H row(RecyclerView list, int position) {
        idle();
        // Scrolling makes the list bind the row even when it starts off screen. Without it,
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        idle();
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses a row with a finger, which opens nothing else, and answers its dialog with Delete. */
    static void delete(RecyclerView.ViewHolder row) {
        long down = SystemClock.uptimeMillis();
        // Only a down event is sent first; the idle after it lets the long-press timeout pass
        // while the finger is still down.
        row.itemView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        // The up event has the same down time, so the view treats both events as one press. A
        // press that has already counted as long does not also count as a tap.
        row.itemView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // Proves that the long press did not also start a screen, as a tap on the row would.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Throws if the row showed no dialog. The positive button is the one labelled Delete.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A picture file made by the run, a solid colour of the given size. */
    static Uri picture(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A new temporary file each call, so pictures with the same name never overwrite one
        // another.
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps the exact colour. The quality of 100 has no
            // effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps a form's picture button and answers the picker with the given picture. */
    static void pickPicture(Activity form, int buttonId, Uri picture) {
        form.findViewById(buttonId).performClick();
        // Takes the intent the form started for a result, so that the reply goes to that same
        // request.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // The reply carries the picture's Uri as its data, the same place a real picker puts it.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
    }

    static void type(Activity screen, int fieldId, String text) {
        ((EditText) screen.findViewById(fieldId)).setText(text);
    }

    static void choose(Activity form, String gender) {
        RadioGroup group = form.findViewById(R.id.gender);
        // Clicks every button whose label equals gender exactly; a label that matches none leaves
        // the group unchanged.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(gender)) {
                button.performClick();
            }
        }
    }

    /** Taps the date of birth and picks a date in the date picker. */
    static void pickBirthday(Activity form, int year, int month, int day) {
        form.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month counts from 0, as DatePicker months do, so 0 is January.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** One text of each row of a list, in the list's order. */
    static <H extends RecyclerView.ViewHolder> List<String> column(RecyclerView list, Function<H, TextView> view) {
        List<String> texts = new ArrayList<>();
        // Item count comes from the adapter, so rows that are off screen are still included; each
        // is scrolled into view by row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(view.apply(AppTest.<H>row(list, i)).getText().toString());
        }
        return texts;
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Whether an image view shows a picture of about the given colour, once Picasso has put it there. */
    static boolean shows(ImageView view, int color) throws InterruptedException {
        // Waits up to 100 rounds of 20 ms sleep plus a looper run, about 52 s of looper time at
        // most. If Picasso never sets a bitmap, the cast below throws ClassCastException.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples only the centre pixel. For a 40 by 30 picture that is (20, 15), well away from
        // any edge blending.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The forms store pictures as JPEG, which moves a colour a little.
        return Math.abs(Color.red(shown) - Color.red(color)) < 16
                && Math.abs(Color.green(shown) - Color.green(color)) < 16
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 16;
    }

    /** The text a share button offered, from the chooser it started. */
    static String shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started intent is a chooser, and the intent it offers to share is the one wrapped in
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
