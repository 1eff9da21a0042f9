package com.telmenia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;
import com.telmenia.util.JNI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private static final String OK = "device.camera|200|";

    // Answers the picture request with a result and gives the saved file.
    private static File answer(ShadowActivity shadow, String action, Intent result) {
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        shadow.receiveResult(asked, Activity.RESULT_OK, result);
        GameTest.idle();
        String line = GameTest.lastLua("Event_callBack");
        assertTrue(line, line.startsWith(OK));
        return new File(line.substring(OK.length()));
    }

    @Test
    public void photoAndPickedPictureReachTheGameAsFiles() throws Exception {
        AppActivity game = GameTest.startGame();
        ShadowActivity shadow = shadowOf(game);
        JNI.device_camera(1);
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        File shot = answer(shadow, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
        assertEquals(8, BitmapFactory.decodeFile(shot.getPath()).getWidth());

        JNI.device_camera(2);
        byte[] picture = {1, 2, 3, 4};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(game.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        File picked = answer(shadow, Intent.ACTION_PICK, new Intent().setData(uri));
        assertArrayEquals(picture, Files.readAllBytes(picked.toPath()));
        assertTrue(picked.getPath().startsWith(game.getFilesDir().getPath()));
    }

    @Test
    public void cancelIsAFailure() {
        AppActivity game = GameTest.startGame();
        JNI.device_camera(1);
        Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(asked, Activity.RESULT_CANCELED, null);
        GameTest.idle();
        assertEquals("device.camera|-1|cancel", GameTest.lastLua("Event_callBack"));
    }
}
