/*
 * Drives EditorActivity the way a user reaches it. A one-colour JPEG is written to external
 * storage and picked from the gallery on StartActivity, and the intent that screen starts builds
 * the editor. Checks read pixels from the window as it draws itself and compare them within a
 * tolerance. Waits idle the main looper in steps, so background tasks and animations get to
 * finish. The controller field holds the current editor, so the @After method can press back on it
 * before the next test.
 */
package com.obbera.frosty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obbera.frosty.FTApplication;
import com.obbera.frosty.R;
import com.obbera.frosty.data.Effect;
import com.obbera.frosty.data.EffectsCategory;
import com.obbera.frosty.ui.components.TouchEditorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Native graphics mode makes drawing and JPEG coding produce real pixels for the colour checks to
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /**
     * The expected colours are compared only through near(), so small shifts from blending and
     * JPEG coding pass.
     */
    static final int FROST = 0xFFBFC4D6; // the first effect's overlay over the red photo
    static final int ICE = 0xFFB4B48C; // the second effect's two overlays over it

    private ActivityController<EditorActivity> controller;

    /**
     * The image is width by width / 2 pixels; for example, 200 gives 200x100, the size the save
     * test expects back.
     */
    static File writeJpeg(File file, int color, int width) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** Idles the main looper while AsyncTasks and animations run, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds, each a 10 ms sleep plus up to 50 ms of main-looper idling, so
        // the sleeps alone come to 5 s.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Checks once more after the loop, so a condition that never holds fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    /** The activity's window as it draws itself. */
    static Bitmap drawWindow(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the window must already be laid out.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        return screen;
    }

    /** The pixel at the centre of the editor, as the window draws it. */
    static int centrePixel(Activity activity) {
        View editor = activity.findViewById(R.id.editor_view);
        int[] location = new int[2];
        editor.getLocationInWindow(location);
        // Window coordinates of the editor's centre. For example, an editor at (0, 80) sized
        // 480x600 gives the pixel at (240, 380).
        return drawWindow(activity).getPixel(location[0] + editor.getWidth() / 2, location[1] + editor.getHeight() / 2);
    }

    static boolean near(int expected, int actual) {
        // Each colour channel may differ by up to 39, and alpha is ignored. For example, (230, 20,
        // 10) counts as red (255, 0, 0).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    static void waitForCentre(Activity activity, int color) throws Exception {
        waitUntil(() -> near(color, centrePixel(activity)));
    }

    /** Waits until the editor's left edge stands at x on the screen. */
    private static void waitForEditorAt(Activity activity, int x) throws Exception {
        View editor = activity.findViewById(R.id.editor_view);
        int[] location = new int[2];
        // An exact match means the slide animation has reached x, not just passed near it.
        waitUntil(() -> {
            editor.getLocationOnScreen(location);
            return location[0] == x;
        });
    }

    /** Picks the photo from the gallery on the start screen, as a person would; returns the editor's intent. */
    static Intent pickFromGallery(Uri photo) {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result reaches StartActivity's onActivityResult, and the editor intent it
        // starts is returned.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        return shadowOf(start).getNextStartedActivity();
    }

    private EditorActivity openEditor(int color) throws Exception {
        return openEditor(color, 200);
    }

    private EditorActivity openEditor(int color, int width) throws Exception {
        // Each test writes photo.jpg again, so the editor never sees an earlier test's colour.
        File photo = writeJpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), color, width);
        controller = Robolectric.buildActivity(EditorActivity.class, pickFromGallery(Uri.fromFile(photo))).setup();
        // The centre showing the photo's colour means the image has loaded and drawn.
        waitForCentre(controller.get(), color);
        return controller.get();
    }

    private void applyEffect(EditorActivity activity, int position, int color) throws Exception {
        // The first pager page's first child is taken as the grid of effects, and the position
        // doubles as the item id.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
        GridView grid = (GridView) page.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        waitForCentre(activity, color);
    }

    private void applyFirstEffect(EditorActivity activity) throws Exception {
        applyEffect(activity, 0, FROST);
    }

    /** A horizontal stroke through the middle of the editor. */
    private void rub(View editor) {
        long t = SystemClock.uptimeMillis();
        float y = editor.getHeight() / 2f;
        // One 40 px move centred on the editor, so the stroke crosses the centre pixel.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, editor.getWidth() / 2f - 20, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, editor.getWidth() / 2f + 20, y, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, editor.getWidth() / 2f + 20, y, 0));
    }

    /** Clicks the menu item, then waits for the saved toast and returns the saved file. */
    private File saveThrough(EditorActivity activity, int menuItem) throws Exception {
        shadowOf(activity).clickMenuItem(menuItem);
        waitUntil(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is taken as the first entry of the Frosty folder under external storage.
        return new File(Environment.getExternalStorageDirectory(), "Frosty").listFiles()[0];
    }

    /**
     * controller stays null in tests that never call openEditor, and those tests press nothing.
     */
    @After
    public void leaveEditor() {
        // The back key forgets the saved result, which is static, before the next test.
        if (controller != null)
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homeButtonSlidesEffectsMenuWithCategoryTabs() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // With the menu open, the editor's left edge stands a quarter of its width to the right.
        waitForEditorAt(activity, activity.findViewById(R.id.editor_view).getWidth() / 4);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.indicator);
        // A single tab means the app's effects list gives one free category.
        assertEquals(1, tabs.getChildCount());
        assertEquals("FROST", ((TextView) tabs.getChildAt(0)).getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitForEditorAt(activity, 0);
    }

    @Test
    public void secondTabDoesNotShowFirstCategory() throws Exception {
        // A second category, as effects.json may list; its tab is built while the first one shows.
        EffectsCategory second = new EffectsCategory();
        second.setCategoryName("Ice");
        second.setEffects(new ArrayList<Effect>());
        // The list is shared across the whole application, so the added category is removed in
        // finally even when the check fails.
        ArrayList<EffectsCategory> categories = FTApplication.getInstance().getEffectsList().getNonPaidCategoryList();
        categories.add(second);
        try {
            ViewGroup secondPage = (ViewGroup) ((ViewGroup) openEditor(Color.RED).findViewById(R.id.pager)).getChildAt(1);
            // The second page's grid gets no adapter while the first category shows.
            assertNull(((GridView) secondPage.getChildAt(0)).getAdapter());
        } finally {
            categories.remove(second);
        }
    }

    @Test
    public void effectsCoverPhotoCloseMenuAndShowSaveAndRestore() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        // Save stays hidden until an effect is applied.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.save).isVisible());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        applyFirstEffect(activity);
        // Picking an effect also slides the menu shut.
        waitForEditorAt(activity, 0);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.save).isVisible());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.restore).isVisible());

        // Another effect fades over to its own two overlays.
        applyEffect(activity, 1, ICE);
    }

    @Test
    public void rubbingClearsFrostAndRestoreBringsItBack() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        applyFirstEffect(activity);
        TouchEditorView editor = (TouchEditorView) activity.findViewById(R.id.editor_view);
        rub(editor);
        waitForCentre(activity, Color.RED);
        // The rub leaves one stroke of two points.
        assertEquals(1, editor.getTouchesArrayList().size());
        assertEquals(2, editor.getTouchesArrayList().get(0).size());
        // A tap above the image adds no stroke and leaves the first one as it was.
        long t = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, editor.getTouchesArrayList().size());

        // Restore brings the frost back over the whole image and drops every stroke.
        shadowOf(activity).clickMenuItem(R.id.restore);
        waitForCentre(activity, FROST);
        assertEquals(0, editor.getTouchesArrayList().size());
    }

    @Test
    public void saveWritesFrostedPhotoAndShowsAd() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        applyFirstEffect(activity);
        rub(activity.findViewById(R.id.editor_view));
        File saved = saveThrough(activity, R.id.save);

        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        // The save keeps the photo's own 200x100 size, not the size it has on screen.
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
        // The rubbed centre at (100, 50) is red again, while the untouched corner at (10, 10)
        // stays frosted.
        assertTrue(near(Color.RED, result.getPixel(100, 50)));
        assertTrue(near(FROST, result.getPixel(10, 10)));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(ad instanceof ProgressDialog);
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.save).isVisible());
    }

    @Test
    public void saveOfSmallPhotoSucceeds() throws Exception {
        // A photo this small gives a finger radius under 5 px on the full-size image.
        EditorActivity activity = openEditor(Color.RED, 20);
        applyFirstEffect(activity);
        rub(activity.findViewById(R.id.editor_view));
        assertEquals(20, BitmapFactory.decodeFile(saveThrough(activity, R.id.save).getPath()).getWidth());
    }

    @Test
    public void saveFinishesAfterEditorIsRecreated() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        applyFirstEffect(activity);
        // The save waits in the task queue until the editor has been recreated.
        CountDownLatch recreated = new CountDownLatch(1);
        // This task holds AsyncTask's serial executor, so the save queues behind it until the
        // latch opens after recreation.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { recreated.await(); } catch (InterruptedException e) { } });
        shadowOf(activity).clickMenuItem(R.id.save);
        controller.recreate();
        recreated.countDown();
        waitUntil(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
        // No ad opens over the editor that was destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertTrue(dialog instanceof ProgressDialog);
    }

    @Test
    public void shareSavesFirstSendsJpegAndClosesOnSuccess() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        applyFirstEffect(activity);
        File saved = saveThrough(activity, R.id.share);

        // Share saves first and then starts a chooser for a result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Sharing again, with no new effect, sends the same edited photo at once.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(activity).clickMenuItem(R.id.share);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(saved), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // Only an OK result from the chooser closes the editor.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void strokesOutliveRecreationAndAreSaved() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        applyFirstEffect(activity);
        rub(activity.findViewById(R.id.editor_view));
        waitForCentre(activity, Color.RED);

        // Recreation must keep the strokes: the centre stays red both on screen and in the saved
        // file.
        controller.recreate();
        activity = controller.get();
        waitForCentre(activity, Color.RED);
        File saved = saveThrough(activity, R.id.save);
        assertTrue(near(Color.RED, BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 50)));
    }

    @Test
    public void backForgetsSavedResult() throws Exception {
        EditorActivity activity = openEditor(Color.RED);
        applyFirstEffect(activity);
        saveThrough(activity, R.id.save);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The editor is destroyed fully before another one opens.
        controller.destroy();

        // A blue photo must show blue at the centre, so nothing of the last effect or saved result
        // is carried over.
        openEditor(Color.BLUE);
    }

    @Test
    public void unreadableImageGoesBackToStart() throws Exception {
        File notImage = new File(Environment.getExternalStorageDirectory(), "note.jpg");
        // An empty file named .jpg cannot be decoded as an image.
        new FileOutputStream(notImage).close();
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class,
                pickFromGallery(Uri.fromFile(notImage))).setup().get();
        // The editor closes itself, shows the cant_open_image toast and starts StartActivity
        // again.
        waitUntil(activity::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cant_open_image),
                ShadowToast.getTextOfLatestToast());
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
