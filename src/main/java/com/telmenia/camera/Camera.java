/*
 * showCamera starts the camera or gallery app under one of two request codes, and the activity
 * must pass its results to onActivityResult, which checks those codes, saves the picture through
 * savePhoto or savePicked, and reports through AdUtil.SendMsg. Both savers name their file with
 * newPictureFile, so each picture gets its own file under files/camera. The singleton keeps only
 * the application context, used for the content resolver and the files folder; the activity that
 * starts the picker is passed on each call.
 */
package com.telmenia.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.telmenia.util.AdUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera app (type 1) or the gallery (type 2). The activity hands its
 * results to onActivityResult; the picture is kept in the app's files and the game gets the
 * event "device.camera": 200 with the path, or another code on a cancel or failure.
 */
public class Camera {
    private static final String TAG = "Camera";
    private static final String EVENT_ID = "device.camera";
    /**
     * These two codes both pick the saver and filter the results, so any result with either code
     * is taken as a picture.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x4341;
    private static final int REQUEST_PICK_PICTURE = 0x4342;
    private static Camera instance;
    private final Context context;

    private Camera(Context context) {
        this.context = context;
    }

    public static Camera getInstance(Context ctx) {
        // The application context is kept, not ctx, so the singleton holds no activity; the ctx of
        // later calls is ignored.
        if (instance == null) instance = new Camera(ctx.getApplicationContext());
        return instance;
    }

    public void showCamera(Activity activity, int type) {
        Intent intent;
        int requestCode;
        if (type == 1) {
            // Without an output Uri the camera app returns the picture in the "data" extra.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_TAKE_PHOTO;
        } else if (type == 2) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            requestCode = REQUEST_PICK_PICTURE;
        } else {
            Log.e(TAG, "showCamera: unknown type " + type);
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "showCamera: no app for " + intent.getAction());
            // Unlike an unknown type, which is only logged, a missing app is reported to the game
            // with -1.
            AdUtil.SendMsg(EVENT_ID, "no app", -1, null);
        }
    }

    /**
     * Results of other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PICTURE) return;
        // A cancelled picker and an OK result without data give the same -1 "cancel" event.
        if (resultCode != Activity.RESULT_OK || data == null) {
            AdUtil.SendMsg(EVENT_ID, "cancel", -1, null);
            return;
        }
        try {
            File file;
            if (requestCode == REQUEST_TAKE_PHOTO) {
                file = savePhoto(data);
            } else {
                file = savePicked(data.getData());
            }
            AdUtil.SendMsg(EVENT_ID, file.getAbsolutePath(), 200, null);
        } catch (Exception e) {
            Log.e(TAG, "saving the picture failed", e);
            AdUtil.SendMsg(EVENT_ID, "failed: " + e.getMessage(), -1, null);
        }
    }

    private File savePhoto(Intent data) throws IOException {
        // Without an output Uri this extra is a small bitmap, which is encoded again as JPEG at
        // quality 90.
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null) throw new IOException("no picture returned");
        File file = newPictureFile("jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File savePicked(Uri uri) throws IOException {
        if (uri == null) throw new IOException("no picture returned");
        ContentResolver resolver = context.getContentResolver();
        // The extension comes from the MIME type the resolver reports, e.g. image/png gives png; a
        // type with no known extension falls back to jpg.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newPictureFile(ext == null ? "jpg" : ext);
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; the check is inside the try, so the output stream
            // that is already open is still closed.
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    private File newPictureFile(String ext) {
        File dir = new File(context.getFilesDir(), "camera");
        // If the folder cannot be made, the FileOutputStream opened next throws, and
        // onActivityResult reports the failure.
        dir.mkdirs();
        // The name is "picture_", the current time in milliseconds, then the extension.
        return new File(dir, "picture_" + System.currentTimeMillis() + "." + ext);
    }
}
