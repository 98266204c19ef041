/*
 * Robolectric tests for the recordings list. setUp makes two clip files with duration metadata and
 * matching database rows, then starts MainActivity and taps the recording icon. Each test then
 * reads the rows of the RecyclerView through row(), which forces a layout so the row views exist.
 * The tests check that rows run newest first and show length, size and lock state. They also check
 * that a tap plays a clip, and that a selected clip disappears from disk, the database and the
 * list together.
 */
package com.zenderel.fragment;

import static com.zenderel.TestApp.clip;
import static com.zenderel.TestApp.clipRows;
import static com.zenderel.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenderel.R;
import com.zenderel.TestApp;
import com.zenderel.activity.MainActivity;
import com.zenderel.sqldatabase.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingfragmentTest {

    private MainActivity activity;
    private File older, newerLocked;

    @Before
    public void setUp() throws Exception {
        TestApp.grantAll();
        // The file names are millisecond timestamps, so the 1700000000000 clip is newer and comes
        // first. Its "_locked" suffix is what shows the lock icon. The sizes of 1 MiB and 512 KiB
        // show as 1.00 MB and 0.50 MB.
        older = clip("1600000000000.mp4", 1024 * 1024);
        newerLocked = clip("1700000000000_locked.mp4", 512 * 1024);
        // The durations are in milliseconds. 65000 ms is 65 s, shown as 00:01:05. 3725000 ms is
        // 3725 s, which is 1 h 2 min 5 s, shown as 01:02:05.
        ShadowMediaMetadataRetriever.addMetadata(older.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(newerLocked.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        DatabaseHelper db = new DatabaseHelper(TestApp.app());
        // Each row is keyed by the file name without ".mp4", which is how the delete test finds
        // which row is left.
        db.insertVideoDetails("1600000000000", "", "0", "km/h", "enable", "enable", "enable");
        db.insertVideoDetails("1700000000000_locked", "", "0", "km/h", "enable", "enable", "enable");

        activity = TestApp.startMain().get();
        activity.findViewById(R.id.iv_recording).performClick();
        idle();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.rv_recordings);
        // Measuring and laying out at a fixed 1080x1920 makes the list bind its rows into child
        // views, so getChildAt can reach them. Child index equals adapter position here only
        // because both rows fit and the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsClipsNewestFirstWithLengthSizeAndLock() {
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_recordings)).getAdapter().getItemCount());
        View first = row(0);
        assertEquals("01:02:05", text(first, R.id.tv_length));
        // The expected text uses the same locale-dependent "%.2f" pattern, so the check does not
        // depend on the decimal separator.
        assertEquals(String.format("%.2f MB", 0.5), text(first, R.id.tv_size));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_lock).getVisibility());
        View second = row(1);
        assertEquals("00:01:05", text(second, R.id.tv_length));
        assertEquals(String.format("%.2f MB", 1.0), text(second, R.id.tv_size));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_lock).getVisibility());
    }

    @Test
    public void tapPlaysTheClip() {
        row(1).findViewById(R.id.rl_main).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(older), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void selectedClipIsDeletedWithItsRowAndTheOtherStays() {
        // After tv_select a tap marks the row instead of playing it. This shows as ll_selected
        // becoming visible and no activity being started.
        activity.findViewById(R.id.tv_select).performClick();
        row(0).findViewById(R.id.rl_main).performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_selected).getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Deleting the selected locked clip removes its file and its database row, and shrinks the
        // adapter to one item. The unselected older clip keeps all three.
        activity.findViewById(R.id.tv_delete).performClick();

        assertFalse(newerLocked.exists());
        assertTrue(older.exists());
        assertEquals(1, clipRows().size());
        assertEquals("1600000000000", clipRows().get(0).getVideoTimeStamp());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_recordings)).getAdapter().getItemCount());
    }
}
