package com.bramerel.collage.musically.grid;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.gallery.CollectionFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryAdapter;
import com.bramerel.collage.musically.grid.gallery.ImageSource;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterPreset;
import com.bramerel.collage.musically.grid.stickerlibrary.Sticker;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.tilt.TiltFragment;
import com.bramerel.collage.musically.grid.tilt.TiltImageView;
import com.bramerel.collage.musically.grid.tilt.TiltSettings;
import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

/**
 * The launcher: the device's photos, newest first, and the working image, which a tap on a photo
 * sets. Crop, Tilt and Stickers open their part over the screen and their result replaces the
 * working image; Filter applies the next light filter preset to it; My work opens the saved works.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CropFragment.Callback, TiltFragment.TiltListener,
        StickerGalleryFragment.OnStickerSelectedListener, CollectionFragment.OnBackListener {

    List<ImageSource> photos = new ArrayList<>();
    ArrayList<LightFilterPreset> presets;
    int nextPreset = 0;
    /** Mutable ARGB_8888; null until a photo is tapped. */
    Bitmap working;
    ImageView workingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        workingView = findViewById(R.id.main_working_image);
        presets = LightFilterHelper.createPresets(this);

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION},
                null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // No name and no path, so GalleryAdapter shows each as a photo.
                photos.add(new ImageSource(this, "", 1, false, cursor.getLong(0), cursor.getInt(1)));
            }
            cursor.close();
        }
        GridView grid = findViewById(R.id.main_photo_grid);
        grid.setAdapter(new GalleryAdapter(this, photos, grid));
        grid.setOnItemClickListener(this);

        int[] buttons = {R.id.main_crop, R.id.main_tilt, R.id.main_stickers, R.id.main_filter, R.id.main_my_work};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bitmap bitmap = photos.get(position).getBitmap();
        // An unreadable photo leaves the working image as it is.
        if (bitmap != null) {
            working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            workingView.setImageBitmap(working);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_my_work) {
            CollectionFragment collection = new CollectionFragment();
            collection.setOnBackListener(this);
            open(collection);
        } else if (working == null) {
            // Crop, tilt, stickers and filter work on the working image.
        } else if (id == R.id.main_crop) {
            CropFragment crop = new CropFragment();
            crop.setBitmap(working);
            crop.setCallback(this);
            open(crop);
        } else if (id == R.id.main_tilt) {
            TiltFragment tilt = new TiltFragment();
            tilt.setBitmaps(working, blur(working));
            tilt.setListener(this);
            open(tilt);
        } else if (id == R.id.main_stickers) {
            StickerGalleryFragment stickers = new StickerGalleryFragment();
            stickers.setStickerListener(this);
            open(stickers);
        } else if (id == R.id.main_filter) {
            LightFilterHelper.applyPreset(working, presets.get(nextPreset++ % presets.size()));
            workingView.setImageBitmap(working);
        }
    }

    /** A blurred copy: scaled down, then up again with filtering. */
    static Bitmap blur(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** The part open over the screen, or null. */
    Fragment part() {
        return getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    void open(Fragment part) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, part).commit();
    }

    /** Removes the open part and shows the working image. */
    void close() {
        Fragment part = part();
        if (part != null) {
            getSupportFragmentManager().beginTransaction().remove(part).commit();
        }
        workingView.setImageBitmap(working);
    }

    /**
     * Back goes to the saved works while they are open (they close their viewer, then themselves),
     * cancels an open crop or tilt and closes the stickers.
     */
    @Override
    public void onBackPressed() {
        Fragment part = part();
        if (part instanceof CollectionFragment) {
            ((CollectionFragment) part).onBackPressed();
        } else if (part instanceof CropFragment) {
            ((CropFragment) part).onCancel();
        } else if (part instanceof TiltFragment) {
            ((TiltFragment) part).cancel();
        } else if (part instanceof StickerGalleryFragment) {
            close();
        } else {
            super.onBackPressed();
        }
    }

    /** Crop and tilt cancel alike. */
    @Override
    public void onCancel() {
        close();
    }

    @Override
    public void onApply(int left, int top, int right, int bottom) {
        Bitmap cropped = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(working, -left, -top, null);
        working = cropped;
        close();
    }

    @Override
    public void onOk(TiltSettings settings) {
        // The blurred copy the tilt part was opened with.
        working = TiltImageView.renderTilt(working, ((TiltFragment) part()).maskBitmap, settings);
        close();
    }

    @Override
    public void onSelectionCleared() {
    }

    /** Draws the stickers side by side across the middle of the working image. */
    @Override
    public void onStickersSelected(Sticker[] stickers) {
        Canvas canvas = new Canvas(working);
        int size = Math.min(working.getWidth() / stickers.length, working.getHeight());
        int top = (working.getHeight() - size) / 2;
        for (int i = 0; i < stickers.length; i++) {
            Bitmap sticker = BitmapFactory.decodeResource(getResources(), stickers[i].resourceId);
            canvas.drawBitmap(sticker, null, new Rect(i * size, top, (i + 1) * size, top + size), null);
        }
        close();
    }

    @Override
    public void onBack() {
        close();
    }
}
