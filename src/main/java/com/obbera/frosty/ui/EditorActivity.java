/*
 * Hosts the photo editor: the chosen image is loaded into an editing view and a view behind it,
 * while a sliding side panel pages through effect categories built from the application's non-paid
 * and paid category lists. Picking an effect shows the save and restore actions. Saving runs a
 * background task that renders the effect and touches onto the original image, then swaps the
 * saved file in. Sharing either sends that saved file or saves first and shares when the task
 * ends. The static result path and pending-share flag outlive activity recreation, so a rotated
 * editor reopens the saved result.
 */
package com.obbera.frosty.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obbera.frosty.FTApplication;
import com.obbera.frosty.R;
import com.obbera.frosty.data.Effect;
import com.obbera.frosty.ui.components.EffectsFragment;
import com.obbera.frosty.ui.components.SlidingActivity;
import com.obbera.frosty.ui.components.TabPageIndicator;
import com.obbera.frosty.ui.components.TouchBehindView;
import com.obbera.frosty.ui.components.TouchEditorView;
import com.obbera.frosty.utils.BitmapWorkerTask;
import com.obbera.frosty.utils.Constants;
import com.obbera.frosty.utils.FailedBitmapLoadListener;
import com.obbera.frosty.utils.ResultSaver;

import java.io.File;
import java.util.ArrayList;

public class EditorActivity extends SlidingActivity {
    /**
     * Renders the edit on a worker thread behind a progress dialog, then updates the editor and
     * menu on the UI thread.
     */
    class BitmapSaverTask extends AsyncTask<Object, Void, String> {
        private ProgressDialog dialog;

        public BitmapSaverTask(Context context)
        {
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            dialog.setMessage(FTApplication.getInstance().getResources().getString(R.string.saving));
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
                return ResultSaver.saveResult((Effect) params[0], String.valueOf(params[1]),
                        (ArrayList<ArrayList<float[]>>) params[2], (Float) params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An editor destroyed meanwhile, say by rotation, has lost the window of both dialogs.
            if (dialog.isShowing() && !mDestroyed)
                dialog.dismiss();
            // Storing the path in the static field lets a recreated editor load the saved file
            // instead of the intent's original image.
            mResultPath = result;
            setEditorImage(mResultPath);

            ((TouchEditorView) findViewById(R.id.editor_view)).setEffect(null);

            Toast.makeText(FTApplication.getInstance(), R.string.saved_success, Toast.LENGTH_LONG).show();
            // After a save only sharing is offered, until a new effect is picked through
            // selectNewEffect.
            mSaveMenuItem.setVisible(false);
            mRestoreMenuItem.setVisible(false);
            mShareMenuItem.setVisible(true);
            // The flag is reset only after sharing, so a save started by shareImage shares exactly
            // once.
            if (needShareAfterSave)
            {
                shareImage();
                needShareAfterSave = false;
            }
            if (isNetworkConnected() && !mDestroyed)
                showAd();
            super.onPostExecute(result);
        }
    }

    /**
     * Provides one EffectsFragment per category, with the upper-cased category name as the tab
     * title.
     */
    class EffectsPagerAdapter extends FragmentPagerAdapter {
        public EffectsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Since getCount equals the array length, positions stay below it and the modulo
            // returns the position itself; with no categories the pager has no pages.
            return EffectsFragment.newInstance(contentCategories[position % contentCategories.length]);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return contentCategories[position % contentCategories.length].toUpperCase();
        }
        @Override
        public int getCount() {
            return contentCategories.length;
        }
    }

    private String[] 		  contentCategories;
    /**
     * Static, so it survives recreation; it is cleared by the back key or by a successful return
     * from sharing.
     */
    private static String     mResultPath;
    private MenuItem 		  mRestoreMenuItem;
    private MenuItem		  mSaveMenuItem;
    private MenuItem		  mShareMenuItem;
    private static final int SHARE_RESULT             	 = 1;
    /**
     * Static for the same reason, so a pending share is still carried out by the save task after
     * rotation.
     */
    private static boolean	 needShareAfterSave 		 = false;
    private final String	 NEED_RESTORE_OVERLAYS 		 = "NEED_RESTORE_OVERLAYS";
    /**
     * Read by BitmapSaverTask, whose callback can run after this activity is gone.
     */
    private boolean			 mDestroyed 				 = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);

        // Without a saved result the image comes from the launching intent; otherwise the last
        // saved file is shown again.
        if (mResultPath == null)
            setEditorImage(getIntent().getStringExtra(Constants.IntentKeys.BITMAP_PATH));
        else
            setEditorImage(mResultPath);

        initEffectsMenu();
        initEffectsPager();

        // Overlays are restored only when onSaveInstanceState stored the flag, and only after the
        // image load has been started and the pager built.
        if (savedInstanceState != null && savedInstanceState.getBoolean(NEED_RESTORE_OVERLAYS))
        {
            TouchEditorView editorView = ((TouchEditorView) findViewById(R.id.editor_view));
            editorView.restoreState();
        }
    }

    private void initEffectsMenu()
    {
        setBehindContentView(LayoutInflater.from(this).inflate(R.layout.effects_bar, null));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The panel offset is three quarters of the screen width, so a 1080 px wide screen gives
        // 810 px.
        int behindOffset = (int)(metrics.widthPixels * 0.75);

        getSlidingMenu().setBehindOffset(behindOffset);
        getSlidingMenu().setTouchModeAbove(2);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    private void initEffectsPager()
    {
        initCategories();
        FragmentPagerAdapter adapter = new EffectsPagerAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }
    /**
     * Fills contentCategories with every non-paid category name first, then every paid one,
     * skipping a list that is null.
     */
    private void initCategories()
    {
        int countCategories = 0;
        int nonPaidCount = 0;
        Boolean  checker_non_paid = false, checker_paid = false;

        if (FTApplication.getInstance().getEffectsList().getNonPaidCategoryList() != null) {
            checker_non_paid = true;
            countCategories += FTApplication.getInstance().getEffectsList().getNonPaidCategoryList().size();
        }
        if (FTApplication.getInstance().getEffectsList().getPaidCategoryList() != null) {
            checker_paid = true;
            countCategories += FTApplication.getInstance().getEffectsList().getPaidCategoryList().size();
        }

        // The array is sized for both lists, so with 3 non-paid and 2 paid categories it holds 5
        // entries.
        contentCategories = new String[countCategories];

        Log.d("", "non paid: " + checker_non_paid + " paid: " + checker_paid);

        if (checker_non_paid)
            for (int i = 0; i < FTApplication.getInstance().getEffectsList().getNonPaidCategoryList().size(); i++) {
                contentCategories[i] = FTApplication.getInstance().getEffectsList().getNonPaidCategoryList().get(i).getCategoryName();
        }
        if (checker_paid) {
            // Counting the filled slots gives the start of the paid block; in the example this is
            // 3.
            for (String categoryName : contentCategories) {
                if (categoryName != null) nonPaidCount++;
            }
            // paid categories go right after the non-paid ones
            for (int i = nonPaidCount; i < countCategories; i++) {
                // With the example, indices 3 and 4 receive paid entries 0 and 1.
                contentCategories[i] = FTApplication.getInstance().getEffectsList().getPaidCategoryList().get(i - nonPaidCount).getCategoryName();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.editor_activity_menu, menu);

        //Select needed Menu items
        if (mResultPath == null)
        {
            mSaveMenuItem = menu.findItem(R.id.save);
            mShareMenuItem = menu.findItem(R.id.share);
            mRestoreMenuItem = menu.findItem(R.id.restore);
        }
        else
        {
            mSaveMenuItem = menu.findItem(R.id.save);
            mShareMenuItem = menu.findItem(R.id.share);
            mRestoreMenuItem = menu.findItem(R.id.restore);
            mSaveMenuItem.setVisible(false);
            mRestoreMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        // Each action runs its own work, then the item is still handed to the superclass.
        switch (item.getItemId())
        {
            case R.id.save:
                saveImage();
            break;
            case R.id.share :
                shareImage();
            break;
            case R.id.restore:
                restore();
            break;
        }
        return super.onMenuItemSelected(featureId, item);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home button opens or closes the sliding effects panel.
                toggle();
            break;
            default:
                handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the share chooser closes the editor, and it forgets the
        // saved result so the next image starts afresh.
        if (resultCode == RESULT_OK && requestCode == SHARE_RESULT)
        {
            mResultPath = null;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Leaving with back drops the saved result so the next editor starts from the intent's
        // image.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            mResultPath = null;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills in the save and restore menu fields, so it relies on onCreateOptionsMenu having run.
     */
    public void selectNewEffect()
    {
        mSaveMenuItem.setVisible(true);
        mRestoreMenuItem.setVisible(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // save instance state data
        outState.putBoolean(NEED_RESTORE_OVERLAYS, true);
        // The editor view keeps its own overlay state; onCreate asks it to restore this state when
        // the flag is present.
        TouchEditorView editorView = ((TouchEditorView) findViewById(R.id.editor_view));
        editorView.saveState();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        ((TouchEditorView)findViewById(R.id.editor_view)).onDestroy();
        ((TouchBehindView)findViewById(R.id.behind_view)).onDestroy();
        // Set after the views are released so a save task finishing later skips its dialogs.
        mDestroyed = true;
        super.onDestroy();
    }

    private void setEditorImage(String filepath)
    {
        // The worker loads the file into both views, scaled against the screen size passed below;
        // a failed load sends the user back to StartActivity.
        BitmapWorkerTask task = new BitmapWorkerTask((TouchBehindView)findViewById(R.id.behind_view),
                                                     (TouchEditorView)findViewById(R.id.editor_view),
                                                      new FailedBitmapLoadListener() {
                                                          @Override
                                                          public void loadingBitmapIsFailed() {
                                                              setAnotherImage();
                                                          }
                                                      });

        task.execute(filepath, getResources().getDisplayMetrics().widthPixels,
                  getResources().getDisplayMetrics().heightPixels);
    }

    private void restore()
    {
        ((TouchEditorView) findViewById(R.id.editor_view)).restoreOverlays();
    }
    private void setAnotherImage()
    {
        Toast.makeText(this, R.string.cant_open_image, Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
    /**
     * Decides between sending the existing result and saving it first.
     */
    private void shareImage()
    {
        // The saved result is sent as long as no effect has been picked since the save.
        if (mResultPath != null && ((TouchEditorView) findViewById(R.id.editor_view)).getCurrentEffect() == null)
        {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The saved file is handed to the chooser as a file Uri with a JPEG type; a successful
            // return arrives in onActivityResult under SHARE_RESULT.
            Uri uri = Uri.fromFile(new File(mResultPath));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg");
            startActivityForResult(Intent.createChooser(share, getResources().getText(R.string.send_to)), SHARE_RESULT);
        }
        else
        {
            // With no saved result of this edit yet, sharing is deferred until the save task finishes.
            needShareAfterSave = true;
            saveImage();
        }
    }
    private void saveImage()
    {
        // Touches, radius and effect are read before the view's onDestroy is called below, so the
        // task gets the state as it was.
        ArrayList<ArrayList<float []>> result_touches = ((TouchEditorView) findViewById(R.id.editor_view)).getTouchesArrayList();
        Float result_finger_rad = ((TouchEditorView) findViewById(R.id.editor_view)).getFingerRadiusCoef();
        Effect finalEffect = ((TouchEditorView) findViewById(R.id.editor_view)).getCurrentEffect();

        ((TouchEditorView) findViewById(R.id.editor_view)).onDestroy();
        BitmapSaverTask saver = new BitmapSaverTask(this);

        // The source path always comes from the intent, so each save renders onto the original
        // image rather than a previous result.
        saver.execute(finalEffect, getIntent().getStringExtra(Constants.IntentKeys.BITMAP_PATH), result_touches, result_finger_rad);
    }
    private void showAd()
    {
        // Shows the ad layout in a dialog without a title, using a width from resources and a
        // height that wraps its content.
        final View view = getLayoutInflater().inflate(R.layout.admob_layout, null);

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The layout is added only if the dialog has a window.
        if (window != null)
            window.addContentView(view, new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ad_dialog_width),
                    WindowManager.LayoutParams.WRAP_CONTENT));

        dialog.show();
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network the answer is false; otherwise the active network's connected
        // state is returned.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }
}
