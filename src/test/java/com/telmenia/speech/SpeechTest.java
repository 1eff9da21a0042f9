/*
 * Checks voice recording through JNI. A start creates a speech_ file in the cache directory and a
 * stop sends its path to Lua. A cancelling stop deletes the file without a callback, and a
 * recorder that fails to start sends the reason and leaves no file.
 */
package com.telmenia.speech;

import static org.junit.Assert.assertEquals;

import android.media.MediaRecorder;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;
import com.telmenia.util.JNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

// Robolectric's MediaRecorder writes nothing: the file checked is the one set up for it.
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Implements(MediaRecorder.class)
    public static class BusyMic extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("busy");
        }
    }

    /**
     * Counts recordings by their speech_ name prefix, so other cache files are ignored.
     */
    private static String[] recordings(AppActivity game) {
        return game.getCacheDir().list((dir, name) -> name.startsWith("speech_"));
    }

    @Test
    public void stopSendsFileCancelDeletesIt() {
        AppActivity game = GameTest.startGame();
        JNI.speech_startRecord();
        JNI.speech_startRecord();
        JNI.speech_stopRecord(false);
        GameTest.idle();
        // The second start did nothing: one file.
        String[] files = recordings(game);
        assertEquals(1, files.length);
        String sent = "speech.record|200|" + game.getCacheDir() + "/" + files[0];
        assertEquals(sent, GameTest.lastLua("Event_callBack"));

        JNI.speech_startRecord();
        // Cancelling removes the new file and sends nothing, so the last line and the file count
        // stay as they were.
        JNI.speech_stopRecord(true);
        GameTest.idle();
        assertEquals(sent, GameTest.lastLua("Event_callBack"));
        assertEquals(1, recordings(game).length);
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void failedStartSendsReason() {
        AppActivity game = GameTest.startGame();
        JNI.speech_startRecord();
        GameTest.idle();
        assertEquals("speech.record|-1|start failed: busy", GameTest.lastLua("Event_callBack"));
        assertEquals(0, recordings(game).length);
    }
}
