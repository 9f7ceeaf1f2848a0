/*
 * Lets the user pick a photo from the gallery or take one with the camera, then opens
 * EditorActivity on that photo's file path. Each button starts an activity for a result under its
 * own request code, and onActivityResult uses that code to decide where the path comes from. A
 * camera photo's path is chosen and kept before the capture starts. A gallery result carries a Uri
 * that getPath turns into a file path.
 */
package com.obbera.frosty.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.obbera.frosty.R;
import com.obbera.frosty.ui.components.TouchEditorView;
import com.obbera.frosty.utils.Constants;

import java.io.File;

/**
 * Start screen: picks an image from the gallery or the camera and opens it in the editor.
 */
public class StartActivity extends Activity {
    private static final int PICK_IMAGE = 1;
    private static final int TAKE_PHOTO = 2;
    /**
     * Path of the file the camera is asked to write. Each camera click sets it, and it is read
     * only when a TAKE_PHOTO result comes back OK.
     */
    private String mPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos go into a folder named after the app under external storage. mkdirs does
                // nothing when the folder already exists.
                File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                folder.mkdirs();
                // Naming by the current millisecond gives each capture a new file, unless two
                // captures start in the same millisecond.
                File photo = new File(folder, System.currentTimeMillis() + Constants.IMAGE_FILE_TYPE);
                mPhotoPath = photo.getAbsolutePath();
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this file, so the result's data is never
                // read.
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                startActivityForResult(capture, TAKE_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture opens nothing.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == PICK_IMAGE)
            openEditor(getPath(data.getData()));
        else if (requestCode == TAKE_PHOTO)
            openEditor(mPhotoPath);
    }

    /**
     * A content Uri's file path is its MediaStore DATA column; a file Uri's is its path.
     */
    private String getPath(Uri uri)
    {
        if (!"content".equals(uri.getScheme()))
            return uri.getPath();
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            // A null or empty cursor leaves the path null, and null is passed on to the editor as
            // it is.
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }

    private void openEditor(String path)
    {
        // The last image's effect, overlays and strokes are dropped before the new image opens.
        TouchEditorView.clearStatic();
        Intent editor = new Intent(this, EditorActivity.class);
        editor.putExtra(Constants.IntentKeys.BITMAP_PATH, path);
        startActivity(editor);
    }
}
