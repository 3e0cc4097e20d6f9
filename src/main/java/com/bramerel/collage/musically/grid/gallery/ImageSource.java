package com.bramerel.collage.musically.grid.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One image, or one album's cover item, found through the MediaStore. The bitmap is read from the
 * file path when the item has one, else from the MediaStore image with its id, and is turned by
 * the orientation.
 */
public class ImageSource implements Parcelable {
    private static final int THUMBNAIL_SIZE = 256;

    public int imageCount;
    public int selectedCount;
    private Context context;
    private String name;
    private boolean isAlbum;
    private long id;
    private int orientation;
    private String path;

    public ImageSource(Context context, String name, int imageCount, boolean isAlbum, long id, int orientation) {
        this(context, name, imageCount, isAlbum, id, orientation, null);
    }

    public ImageSource(Context context, String name, int imageCount, boolean isAlbum, long id, int orientation, String path) {
        this.context = context;
        this.name = name;
        this.imageCount = imageCount;
        this.isAlbum = isAlbum;
        this.id = id;
        this.orientation = orientation;
        this.path = path;
    }

    /**
     * The file path, or for an album's cover item its name, which the photo grid shows as label.
     */
    public String getPath() {
        return isAlbum ? name : path;
    }

    public long getId() {
        return id;
    }

    /**
     * The three loads return null when the image cannot be read.
     */
    public Bitmap getBitmap() {
        return decode(1);
    }

    /**
     * Halves the image while both sides stay at least size pixels.
     */
    public Bitmap getScaledBitmap(int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open()) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            return null;
        }
        int sampleSize = 1;
        while (bounds.outWidth / (sampleSize * 2) >= size && bounds.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        return decode(sampleSize);
    }

    public Bitmap getThumbnail() {
        return getScaledBitmap(THUMBNAIL_SIZE);
    }

    private InputStream open() throws IOException {
        if (path != null) {
            return new FileInputStream(path);
        }
        return context.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
    }

    private Bitmap decode(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open()) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The context is not parcelled: a restored item without a path cannot reach the MediaStore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(imageCount);
        dest.writeInt(selectedCount);
        dest.writeInt(isAlbum ? 1 : 0);
        dest.writeLong(id);
        dest.writeInt(orientation);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel in) {
            String name = in.readString();
            int imageCount = in.readInt();
            int selectedCount = in.readInt();
            ImageSource source = new ImageSource(null, name, imageCount, in.readInt() == 1,
                    in.readLong(), in.readInt(), in.readString());
            source.selectedCount = selectedCount;
            return source;
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };
}
