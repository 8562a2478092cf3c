// Stand-in for Matisse (com.zhihu.matisse), not the real library: written from its callers. The
// picker hands the choice to the system: the file picker, the camera (only, or offered beside the
// picker) writing to a file shared through the capture FileProvider. It returns the chosen Uris
// and, where known, their file paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private File captured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent spec = getIntent();
        String[] types = spec.getStringArrayExtra(Matisse.EXTRA_MIME_TYPES);
        boolean onlyCapture = spec.getBooleanExtra(Matisse.EXTRA_ONLY_CAPTURE, false);
        String authority = spec.getStringExtra(Matisse.EXTRA_AUTHORITY);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.length == 1 ? types[0] : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.getIntExtra(Matisse.EXTRA_MAX_SELECTABLE, 1) > 1);
        if (authority == null || !(onlyCapture || spec.getBooleanExtra(Matisse.EXTRA_CAPTURE, false))) {
            startActivityForResult(pick, 1);
            return;
        }
        boolean video = types.length == 1 && types[0].startsWith("video");
        captured = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent camera = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, captured))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(onlyCapture ? camera
                : Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera}), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        int max = getIntent().getIntExtra(Matisse.EXTRA_MAX_SELECTABLE, 1);
        if (resultCode == RESULT_OK && clip != null) {
            // Items past maxSelectable are dropped after the pick, because the system picker sets
            // no count. Matisse's own grid stops the user from choosing more in the first place.
            for (int i = 0; i < clip.getItemCount() && i < max; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (resultCode == RESULT_OK && captured != null && captured.length() > 0) {
            // A camera shot comes back as a file Uri of the captured file. Matisse returns the
            // FileProvider content Uri for it instead.
            uris.add(Uri.fromFile(captured));
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            paths.add(path(uri));
        }
        setResult(uris.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent()
                .putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }

    private String path(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
