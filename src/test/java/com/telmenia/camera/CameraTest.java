/*
 * Drives the camera bridge from start to finish. A JNI call starts a capture or pick activity, the
 * test returns a result to it, and the test checks the file path or failure that reaches the
 * game's Lua callback. ask performs that round trip and saved checks where a reported file was
 * written. The one test runs a taken photo, a gallery pick and a cancel in that order, all on a
 * single started game.
 */
package com.telmenia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;
import com.telmenia.util.JNI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private AppActivity game;

    // Asks through JNI, answers; gives what the game got.
    private String ask(int type, String action, int code, Intent result) {
        JNI.device_camera(type);
        // getNextStartedActivityForResult consumes the request, so each ask sees only the activity
        // that its own device_camera call started.
        Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        shadowOf(game).receiveResult(asked, code, result);
        // The result is handled through the main looper. Without idling, lastLua would still
        // return the previous callback line.
        GameTest.idle();
        return GameTest.lastLua("Event_callBack");
    }

    private File saved(String line) {
        File file = new File(line.substring("device.camera|200|".length()));
        assertEquals(new File(game.getFilesDir(), "camera"), file.getParentFile());
        return file;
    }

    @Test
    public void picturesReachGameAndCancelFails() throws Exception {
        game = GameTest.startGame();
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.RGB_565);
        Intent result = new Intent().putExtra("data", photo);
        File shot = saved(ask(1, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, result));
        assertTrue(shot.length() > 0);

        // A picture in the gallery.
        byte[] picture = {1, 2, 3, 4};
        ContentValues row = new ContentValues();
        row.put(Media.MIME_TYPE, "image/png");
        Uri uri = game.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        // The shadow resolver serves these four bytes for the inserted row, so the picked file
        // must be an exact copy of them.
        shadowOf(game.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        result = new Intent().setData(uri);
        File picked = saved(ask(2, Intent.ACTION_PICK, Activity.RESULT_OK, result));
        assertArrayEquals(picture, Files.readAllBytes(picked.toPath()));

        assertEquals("device.camera|-1|cancel",
                ask(1, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null));
    }
}
