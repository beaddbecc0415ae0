/*
 * Drives the album picker in Robolectric against a media store that lists three PNG files written
 * for each test. The nested provider is registered under the media store authority and answers
 * every query from the static PICTURES list. The @Before method clears and refills that list, so
 * the activity sees exactly those paths in that order. open() starts AlbumActivity with the count
 * already chosen and the total allowed, then waits until every grid cell has a view, because the
 * tests reach cells through getChildAt. The tests cover grouping by folder, the selection limit,
 * the returned paths and the full-screen preview.
 */
package cn.com.do1.freeride.cardiagnose;

import static cn.com.do1.freeride.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.view.TipDialog;
import standin.CarsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /** The device's pictures, newest first, as the media store gives them. */
    static final List<String> PICTURES = new ArrayList<>();

    /** The device's media store, which lists the pictures' paths. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one DATA column with one row per path, whatever URI, projection,
            // selection or order is asked for; an empty list gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PICTURES) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @BeforeClass
    public static void s() {
        StandInServer.shared();
    }

    @Before
    public void pictures() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Marks READ_MEDIA_IMAGES as granted for the application before any activity is started.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Registering under MediaStore.AUTHORITY makes content queries on media store URIs reach
        // this provider.
        Robolectric.buildContentProvider(MediaStoreOfTheDevice.class).create(MediaStore.AUTHORITY);
        // The list is static, so without clearing it each test would add its three paths on top of
        // those from the test before.
        PICTURES.clear();
        // Order matters: the two Camera files come first and the screenshot last. The tests expect
        // Camera with 2 as the first folder and Screenshots with 1 as the second, and they index
        // the results by this order.
        PICTURES.add(picture("DCIM/Camera/IMG_2.jpg"));
        PICTURES.add(picture("DCIM/Camera/IMG_1.jpg"));
        PICTURES.add(picture("Pictures/Screenshots/shot.png"));
    }

    /**
     * Writes an 8x8 PNG under the app's external files folder, creating parent folders first
     * because the names contain subfolders, and returns the absolute path the provider will
     * report.
     */
    private String picture(String name) throws IOException {
        File file = new File(app.getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CarsApi.png(0x558855, 8, 8));
        }
        return file.getAbsolutePath();
    }

    private AlbumActivity open(int selected, int total) {
        Intent intent = new Intent(app, AlbumActivity.class)
                .putExtra("selectedPictureCount", selected).putExtra("pictureTotalCount", total);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.album_grid);
        // More than one cell means the pictures have loaded, and a child count equal to the
        // adapter count means every cell has a view, so box() and getChildAt find their child.
        waitFor(() -> grid.getAdapter().getCount() > 1 && grid.getChildCount() == grid.getAdapter().getCount());
        return activity;
    }

    private static CheckBox box(GridView grid, int cell) {
        return (CheckBox) grid.getChildAt(cell).findViewById(R.id.album_item_cb);
    }

    @Test
    public void picturesAreShownByFolderAndTheChoiceIsLimitedToTheCountAllowed() {
        AlbumActivity activity = open(1, 3);
        GridView grid = (GridView) activity.findViewById(R.id.album_grid);
        assertEquals(3, grid.getAdapter().getCount());  // 拍照 + Camera 里的 2 张
        assertEquals("Camera（2张）", ((TextView) activity.findViewById(R.id.album_dir_name)).getText().toString());

        // With 1 already chosen and a limit of 3, ticking both Camera pictures reaches exactly 3,
        // which is allowed, so no tip dialog may be showing.
        box(grid, 1).performClick();
        box(grid, 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.album_dir_name).performClick();
        ListView folders = (ListView) activity.findViewById(R.id.album_dir_list);
        assertEquals(2, folders.getAdapter().getCount());
        // Folder position 1 is Screenshots, which holds only the third file.
        folders.performItemClick(null, 1, 1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Screenshots（1张）", ((TextView) activity.findViewById(R.id.album_dir_name)).getText().toString());
        // Runs pending main-looper work so the folder switch has settled before a grid cell is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        box(grid, 1).performClick();  // 已有 1 张，再选 2 张就到 3 张了
        assertFalse(box(grid, 1).isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("最多只能选择3张图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)).getText().toString());

        // Only the two Camera pictures were accepted, so the result lists PICTURES entries 0 and 1
        // in the order they were ticked.
        activity.findViewById(R.id.album_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("[" + PICTURES.get(0) + ", " + PICTURES.get(1) + "]",
                shadowOf(activity).getResultIntent().getStringArrayListExtra("imagePaths").toString());
    }

    @Test
    public void aPictureIsShownFullScreen() {
        AlbumActivity activity = open(0, 1);
        GridView grid = (GridView) activity.findViewById(R.id.album_grid);

        grid.getChildAt(2).findViewById(R.id.album_item_iv).performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("file://" + PICTURES.get(1), preview.getStringExtra("imagePath"));
        PhotoDetailActivity photo = Robolectric.buildActivity(PhotoDetailActivity.class, preview).setup().get();
        photo.findViewById(R.id.photo_detail_iv).performClick();
        assertTrue(photo.isFinishing());
    }
}
