package com.bramerel.collage.musically.grid.host;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.storage.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start command's host part, not a test: {@code mvn -q test -Dtest=AppStart -Dpictures=DIR}.
 * Stands in for the device: copies the pictures of DIR (jpg, jpeg, png) into the app directory,
 * indexes them in the MediaStore stand-in as a media scanner would, starts MainActivity, lets
 * the thumbnails load and writes a PNG of the screen under target/, printing its path.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application context = RuntimeEnvironment.getApplication();
        File dir = new File(StorageDirs.getDirectoryPath(context));
        dir.mkdirs();
        File[] pictures = new File(System.getProperty("pictures")).listFiles(
                (folder, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
        for (File picture : pictures) {
            File copy = new File(dir, picture.getName());
            Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, copy.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, dir.getAbsolutePath().hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, dir.getName());
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, picture.lastModified() / 1000);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out);
    }
}
