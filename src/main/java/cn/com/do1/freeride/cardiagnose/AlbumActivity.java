/*
 * An image picker grouped by folder. onCreate wires the views and the AlbumAdapter callback,
 * checks the read permission and starts scanImages. That background query fills imageFloders and
 * namesByDir, after which showDir loads the first folder into the grid. Picks flow from the
 * adapter callback into selectedPaths, and the done button returns them. The camera path runs
 * through openCamera, a FileProvider URI and onActivityResult, while permission answers come back
 * through onRequestPermissionsResult, which resumes either the scan or the camera.
 */
package cn.com.do1.freeride.cardiagnose;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.adapter.AlbumAdapter;
import cn.com.do1.freeride.cardiagnose.adapter.AlbumFileAdapter;
import cn.com.do1.freeride.cardiagnose.view.ImageFloder;
import cn.com.do1.freeride.overall.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：按文件夹列出手机里的图片，最多选 pictureTotalCount 张（已选 selectedPictureCount 张计入），
 * 或拍一张。选好后返回 "imagePaths"（ArrayList），拍照返回 "imagePath"，都是绝对路径。
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult. READ_IMAGES and USE_CAMERA are permission request
     * codes, kept distinct so onRequestPermissionsResult knows whether to resume the scan or the
     * camera.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int READ_IMAGES = 2;
    private static final int USE_CAMERA = 3;

    /**
     * 已选图片数（含进入前已选的），AlbumAdapter 读写
     */
    public int pictureCount;
    /**
     * The cap shown in the done button, read from the pictureTotalCount extra with a default of 1.
     */
    public int pictureTotalCount;

    private GridView albumGrid;
    private TextView albumOk;
    private TextView albumDirName;
    private ListView albumDirList;
    private AlbumAdapter albumAdapter;
    /**
     * Folders in the same order as albumDirList rows. A tapped position indexes straight into this
     * list, so both must come from the same scan.
     */
    private List<ImageFloder> imageFloders = new ArrayList<>();
    /**
     * Maps a folder's absolute path to its bare file names, newest first. LinkedHashMap keeps
     * folders in the order they were first met.
     */
    private Map<String, List<String>> namesByDir = new LinkedHashMap<>();
    /**
     * Holds only the paths picked in this screen; pictures counted in selectedPictureCount from
     * earlier are not in here.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The capture target from the latest openCamera call. onActivityResult checks this file rather
     * than the returned intent.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Earlier picks count toward the cap; for example, 2 already chosen out of 9 shows
        // 完成(2/9).
        pictureCount = getIntent().getIntExtra("selectedPictureCount", 0);
        pictureTotalCount = getIntent().getIntExtra("pictureTotalCount", 1);

        ImageView back = (ImageView) findViewById(R.id.album_back);
        albumGrid = (GridView) findViewById(R.id.album_grid);
        albumOk = (TextView) findViewById(R.id.album_ok);
        albumDirName = (TextView) findViewById(R.id.album_dir_name);
        albumDirList = (ListView) findViewById(R.id.album_dir_list);
        back.setOnClickListener(this);
        albumOk.setOnClickListener(this);
        albumDirName.setOnClickListener(this);
        albumDirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDir(imageFloders.get(position));
                albumDirList.setVisibility(View.GONE);
            }
        });

        // Starts with an empty list and an empty folder; real data arrives through showDir once
        // the scan finishes.
        albumAdapter = new AlbumAdapter("", this, new ArrayList<String>());
        albumAdapter.setPictureCallBack(new AlbumAdapter.ChoosePictureCallBack() {
            @Override
            public void choosePicture(String path, boolean isCheck) {
                // Adds or removes by path. showCount then reads pictureCount, which this callback
                // does not change itself.
                if (isCheck) {
                    selectedPaths.add(path);
                } else {
                    selectedPaths.remove(path);
                }
                showCount();
            }
        });
        albumGrid.setAdapter(albumAdapter);
        showCount();

        // Scanning needs read access. Without it, the answer to the permission request decides
        // whether scanImages runs.
        if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
            scanImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readPermission()}, READ_IMAGES);
        }
    }

    private String readPermission() {
        // From API 33, image reads are gated on READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first result, since each request asks for a single permission. A denial
        // or any other code shows 没有权限 and leaves the screen unchanged.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == READ_IMAGES && granted) {
            scanImages();
        } else if (requestCode == USE_CAMERA && granted) {
            openCamera();
        } else {
            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在后台线程查询 jpeg/png 图片（新的在前），按所在文件夹分组
     */
    private void scanImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Results are built in local collections and assigned to the fields only on the UI
                // thread, so the adapters never see a half-filled map.
                final List<ImageFloder> floders = new ArrayList<>();
                final Map<String, List<String>> names = new LinkedHashMap<>();
                Cursor cursor = null;
                try {
                    // Selects only jpeg and png, newest modification first, so the first image met
                    // in each folder is its newest.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        File parent = path == null ? null : new File(path).getParentFile();
                        // Skips rows whose path is null or has no parent folder.
                        if (parent == null) {
                            continue;
                        }
                        String dir = parent.getAbsolutePath();
                        List<String> list = names.get(dir);
                        // The first image of a new folder becomes its cover. For example,
                        // newest-first /a/1.jpg, /b/2.png, /a/3.jpg give folders a then b, with a
                        // holding [1.jpg, 3.jpg].
                        if (list == null) {
                            list = new ArrayList<>();
                            names.put(dir, list);
                            ImageFloder floder = new ImageFloder();
                            floder.setDir(dir);
                            floder.setFirstImagePath(path);
                            floders.add(floder);
                        }
                        list.add(new File(path).getName());
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Counts are set only after every file is grouped; in the example, a gets 2 and b
                // gets 1.
                for (ImageFloder floder : floders) {
                    floder.setCount(names.get(floder.getDir()).size());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The scan can outlive the screen, so a finishing activity skips touching
                        // its views.
                        if (isFinishing()) {
                            return;
                        }
                        imageFloders = floders;
                        namesByDir = names;
                        albumDirList.setAdapter(new AlbumFileAdapter(AlbumActivity.this, imageFloders));
                        // The folder holding the newest image opens first. With no images, only
                        // the header text changes.
                        if (imageFloders.size() > 0) {
                            showDir(imageFloders.get(0));
                        } else {
                            albumDirName.setText("没有图片");
                        }
                    }
                });
            }
        }).start();
    }

    private void showDir(ImageFloder floder) {
        // Hands the adapter the bare file names together with their folder path; the header shows
        // the folder's name and count, e.g. name（12张）.
        albumAdapter.setData(namesByDir.get(floder.getDir()), floder.getDir());
        albumDirName.setText(floder.getName() + "（" + floder.getCount() + "张）");
    }

    private void showCount() {
        // Shows pictureCount, which includes earlier picks, over the cap; it does not use
        // selectedPaths.size().
        albumOk.setText("完成(" + pictureCount + "/" + pictureTotalCount + ")");
    }

    /**
     * 拍一张照片，存到应用的图片目录，回来后把它的路径交回
     */
    public void openCamera() {
        // Without camera permission this method requests it and returns; a grant calls openCamera
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, USE_CAMERA);
            return;
        }
        // Uses the app-specific pictures folder on external storage, or the internal files folder
        // when external storage is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The millisecond timestamp gives each capture its own file name, of the form
        // IMG_<millis>.jpg.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".album". getUriForFile throws
        // IllegalArgumentException when no FileProvider with that authority covers the folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".album", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app temporary write and read access to the content URI, so it can
        // store the picture there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A capture counts only if the target file exists and is non-empty, so a cancel leaves the
        // screen open. The result carries only imagePath, never selectedPaths.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && cameraFile != null
                && cameraFile.isFile() && cameraFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("imagePath", cameraFile.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_back:
                finish();
                break;
            case R.id.album_ok:
                // Done requires at least one pick made in this screen. The returned list is
                // selectedPaths as the adapter callback built it.
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent result = new Intent();
                    result.putStringArrayListExtra("imagePaths", selectedPaths);
                    setResult(RESULT_OK, result);
                    finish();
                }
                break;
            case R.id.album_dir_name:
                // Tapping the header toggles the folder list; picking a folder hides the list
                // again.
                albumDirList.setVisibility(albumDirList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
