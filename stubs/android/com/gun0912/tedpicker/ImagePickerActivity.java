// Stand-in for TedPicker's com.gun0912.tedpicker.ImagePickerActivity, a library no registry here
// serves. A small picker built in code (no resources): it lists the device's pictures (the MediaStore
// images, plus the image files under Pictures and DCIM, hidden folders left out), starts with the
// "image_uris" passed in checked, lets the user check up to the Config's limit, and on Done returns
// the picks as an ArrayList<Uri> under "image_uris". Each Uri is the bare absolute path
// (Uri.parse(path)), as the callers turn uri.toString() back into a File.
package com.gun0912.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImagePickerActivity extends Activity {
    private static final String EXTRA_IMAGE_URIS = "image_uris";

    private static Config sConfig = new Config();

    private final List<String> mPaths = new ArrayList<>();
    private ListView mList;
    private TextView mCount;

    public static void setConfig(Config config) {
        sConfig = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPaths.addAll(findImages());

        List<String> names = new ArrayList<>();
        for (String path : mPaths) {
            names.add(new File(path).getName());
        }

        mCount = new TextView(this);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> returnPicks());
        LinearLayout bar = new LinearLayout(this);
        bar.addView(mCount, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(done);

        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mList.isItemChecked(position) && mList.getCheckedItemCount() > sConfig.getSelectionLimit()) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "You can pick up to " + sConfig.getSelectionLimit() + " images", Toast.LENGTH_SHORT).show();
            }
            showCount();
        });

        ArrayList<Uri> current = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
        if (current != null) {
            for (Uri uri : current) {
                int position = mPaths.indexOf(uri.toString());
                if (position >= 0 && mList.getCheckedItemCount() < sConfig.getSelectionLimit()) {
                    mList.setItemChecked(position, true);
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        showCount();
    }

    private void showCount() {
        mCount.setText(mList.getCheckedItemCount() + " selected");
    }

    /** Absolute paths of the MediaStore images, newest first, then of the image files under Pictures and DCIM by name. */
    private List<String> findImages() {
        Set<String> paths = new LinkedHashSet<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        return new ArrayList<>(paths);
    }

    private void addFiles(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addFiles(file, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private void returnPicks() {
        ArrayList<Uri> picks = new ArrayList<>();
        for (int i = 0; i < mPaths.size(); i++) {
            if (mList.isItemChecked(i)) {
                picks.add(Uri.parse(mPaths.get(i)));
            }
        }
        // The callers read the first pick without checking the list is non-empty.
        if (picks.isEmpty()) {
            Toast.makeText(this, "Pick at least one image", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_IMAGE_URIS, picks));
        finish();
    }
}
