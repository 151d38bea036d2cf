/*
 * Offers five upload sources and starts the matching upload activity with the chosen destination.
 * The caller sets targetFile, parentFiles and allFiles before the user clicks. For pictures,
 * documents, music and video, a missing or empty parentFiles is replaced by a folder found by name
 * among allFiles. The all-files option passes parentFiles as given, and every click then dismisses
 * the dialog.
 */
package com.weltetia.cloud.jbox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.activity.UploadFromAlbumsActivity;
import com.weltetia.cloud.jbox.activity.UploadFromAllActivity;
import com.weltetia.cloud.jbox.activity.UploadFromFilesActivity;
import com.weltetia.cloud.jbox.activity.UploadFromMusicActivity;
import com.weltetia.cloud.jbox.activity.UploadFromVideoActivity;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义选择弹出框UploadType
 */
public class UploadTypeDialog extends Dialog implements View.OnClickListener {
    private GridView gridView = null;
    private Context context = null;
    private LinearLayout uploadPhotoView = null;
    private LinearLayout uploadDocView = null;
    private LinearLayout uploadMusicView = null;
    private LinearLayout uploadVideoView = null;
    private LinearLayout uploadAllView = null;
    private ArrayList<JDFile> parentFiles = null;
    /**
     * Starts as an empty list, so a search before setAllFiles finds nothing and returns null.
     */
    private List<JDFile> allFiles = new ArrayList<JDFile>();

    private JDFile targetFile = null;

    /**
     * Folder names searched by index: 0 pictures, 1 documents, 2 music, 3 video, in the same order
     * as the onClick cases.
     */
    private final String[] typeNames = {"我的图片", "我的文档", "我的音乐",
            "我的视频"};

    public UploadTypeDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the first entry that is a folder and whose name equals name exactly, or null. The
     * list is searched only when its first entry's parent folder is the root, so only root-level
     * listings match. An empty list returns null before that check. For example, in a root listing
     * holding a file and a folder with the same name, the folder is returned.
     */
    private JDFile findFolderByName(List<JDFile> files, String name) {
        if (files.size() == 0) {
            return null;
        }
        if (!(files.get(0).getParentFolder().isRoot())) {
            return null;
        }

        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).isFolder()) {
                if (files.get(i).getFileName().equals(name)) {
                    return files.get(i);
                }
            }
        }
        return null;
    }

    private void findViews() {
        uploadPhotoView = (LinearLayout) findViewById(R.id.upload_photo);
        uploadDocView = (LinearLayout) findViewById(R.id.upload_doc);
        uploadMusicView = (LinearLayout) findViewById(R.id.upload_music);
        uploadVideoView = (LinearLayout) findViewById(R.id.upload_video);
        uploadAllView = (LinearLayout) findViewById(R.id.upload_all);
    }

    private void bindListeners() {
        uploadPhotoView.setOnClickListener(UploadTypeDialog.this);
        uploadDocView.setOnClickListener(UploadTypeDialog.this);
        uploadMusicView.setOnClickListener(UploadTypeDialog.this);
        uploadVideoView.setOnClickListener(UploadTypeDialog.this);
        uploadAllView.setOnClickListener(UploadTypeDialog.this);
    }

    public void setTargetFile(JDFile file) {
        targetFile = file;
    }

    /**
     * Stored by reference, and onClick may replace it with its own list. Once a folder has been
     * found, that one-item list is reused by later clicks on the same dialog, even for a different
     * type.
     */
    public void setParentFiles(ArrayList<JDFile> files) {
        this.parentFiles = files;
    }

    public void setAllFiles(List<JDFile> files) {
        allFiles = files;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.upload_photo:
                intent = new Intent(context, UploadFromAlbumsActivity.class);
                // targetFile is added only when it is set, so otherwise the started activity sees
                // no such extra.
                if (targetFile != null) {
                    intent.putExtra("targetFile", targetFile);
                }
                // For a missing or empty path, the root-level picture folder is used. If no such
                // folder is found, the activity gets an empty list and the next click searches
                // again.
                if (parentFiles == null || parentFiles.size() == 0) {
                    parentFiles = new ArrayList<JDFile>();
                    JDFile f = findFolderByName(allFiles, typeNames[0]);
                    if (f != null) {
                        parentFiles.add(f);
                    }
                }
                intent.putExtra("parentFiles", parentFiles);
                context.startActivity(intent);
                break;
            case R.id.upload_doc:
                intent = new Intent(context, UploadFromFilesActivity.class);
                if (targetFile != null) {
                    intent.putExtra("targetFile", targetFile);
                }
                // The same fallback, using the documents folder name.
                if (parentFiles == null || parentFiles.size() == 0) {
                    parentFiles = new ArrayList<JDFile>();
                    JDFile f = findFolderByName(allFiles, typeNames[1]);
                    if (f != null) {
                        parentFiles.add(f);
                    }
                }
                intent.putExtra("parentFiles", parentFiles);
                context.startActivity(intent);
                break;
            case R.id.upload_music:
                intent = new Intent(context, UploadFromMusicActivity.class);
                if (targetFile != null) {
                    intent.putExtra("targetFile", targetFile);
                }
                // The same fallback, using the music folder name.
                if (parentFiles == null || parentFiles.size() == 0) {
                    parentFiles = new ArrayList<JDFile>();
                    JDFile f = findFolderByName(allFiles, typeNames[2]);
                    if (f != null) {
                        parentFiles.add(f);
                    }
                }
                intent.putExtra("parentFiles", parentFiles);
                context.startActivity(intent);
                break;
            case R.id.upload_video:
                intent = new Intent(context, UploadFromVideoActivity.class);
                if (targetFile != null) {
                    intent.putExtra("targetFile", targetFile);
                }
                // The same fallback, using the video folder name.
                if (parentFiles == null || parentFiles.size() == 0) {
                    parentFiles = new ArrayList<JDFile>();
                    JDFile f = findFolderByName(allFiles, typeNames[3]);
                    if (f != null) {
                        parentFiles.add(f);
                    }
                }
                intent.putExtra("parentFiles", parentFiles);
                context.startActivity(intent);
                break;
            case R.id.upload_all:
                intent = new Intent(context, UploadFromAllActivity.class);
                if (targetFile != null) {
                    intent.putExtra("targetFile", targetFile);
                }
                // The all-files option has no fallback, so parentFiles may still be null here.
                intent.putExtra("parentFiles", parentFiles);
                context.startActivity(intent);
                break;
        }
        // Dismissal follows the activity start for each option.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView. findViews needs the inflated
        // layout, and bindListeners needs the views it found.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uploadtype);
        // Touching outside the dialog closes it without starting anything.
        this.setCanceledOnTouchOutside(true);
        findViews();
        bindListeners();
    }
}
