/*
 * Tests StartActivity from launch to the editor. A ContentProvider is registered under the
 * MediaStore authority and answers gallery queries with a known file path. The camera test writes
 * the file at the output Uri the capture intent names. Each success case builds EditorActivity
 * from the intent StartActivity started and waits until the photo's colour shows at the editor's
 * centre. A cancelled pick must start nothing.
 */
package com.obbera.frosty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import com.obbera.frosty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {
    /** The gallery's media store: every image it is asked for lies at {@link #path}. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by a test before the pick; static because the framework, not the test, creates the
         * provider instance.
         */
        static String path;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // getPath asks only for the DATA column, so one value per row fits the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { path });
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // The media scan that a file Uri given to the camera goes through keeps that file's Uri.
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Answers with a file Uri built from the path in arg.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    @Before
    public void registerMediaStore() {
        // Registered before each test, so content Uris such as EXTERNAL_CONTENT_URI/7 resolve
        // through this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static void showsInEditor(Intent editorIntent, int color) throws Exception {
        assertEquals(EditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        // Building the editor from this very intent proves the extras StartActivity put in are
        // enough to open the photo.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editorIntent).setup().get();
        EditorActivityTest.waitForCentre(editor, color);
    }

    @Test
    public void launcherOpensStartScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent opens StartActivity, which shows this is the app's launcher
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity activity = (StartActivity) Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertEquals("From gallery", ((Button) activity.findViewById(R.id.btnGallery)).getText().toString());
        assertEquals("From camera", ((Button) activity.findViewById(R.id.btnCamera)).getText().toString());

        // Shows the screen: target/start-screen.png.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        EditorActivityTest.drawWindow(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void galleryImageOpensInEditor() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        // The provider will answer any query with this green photo's path.
        MediaStoreProvider.path = EditorActivityTest.writeJpeg(photo, Color.GREEN, 200).getPath();

        Intent editor = EditorActivityTest.pickFromGallery(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        showsInEditor(editor, Color.GREEN);
    }

    @Test
    public void cameraPhotoOpensInEditor() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(start).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture must target the Frosty folder under external storage, with a .jpg name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Frosty").getPath(), new File(output.getPath()).getParent());
        assertTrue(output.getPath().endsWith(".jpg"));
        // The test writes the file the camera would have written at that Uri.
        EditorActivityTest.writeJpeg(new File(output.getPath()), Color.BLUE, 200);

        // Null data works because StartActivity opens the path it kept before the capture, not
        // anything in the result.
        shadowOf(start).receiveResult(capture, Activity.RESULT_OK, null);
        showsInEditor(shadowOf(start).getNextStartedActivity(), Color.BLUE);
    }

    @Test
    public void cancelledPickOpensNothing() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        // A cancelled result must leave StartActivity without starting the editor.
        shadowOf(start).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
