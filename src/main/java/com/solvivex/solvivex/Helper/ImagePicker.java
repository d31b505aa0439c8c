package com.solvivex.solvivex.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Builds the image chooser (gallery or camera) and turns its result into a Bitmap.
 */
public class ImagePicker {
    private static final int MAX_SIDE = 1024;

    public static Intent getPickImageIntent(Context context) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooserIntent = Intent.createChooser(pickIntent, null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
        return chooserIntent;
    }

    /**
     * A gallery pick comes back as a content Uri, a camera photo as the thumbnail in the "data"
     * extra. Gives null on cancel or when nothing can be decoded; a large image is scaled down so
     * its longer side is at most MAX_SIDE pixels.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null) {
            return null;
        }
        try {
            if (imageReturnedIntent.getData() == null) {
                return (Bitmap) imageReturnedIntent.getParcelableExtra("data");
            }
            InputStream inputStream = context.getContentResolver().openInputStream(imageReturnedIntent.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE) {
                float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
