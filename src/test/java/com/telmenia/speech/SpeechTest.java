package com.telmenia.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;
import com.telmenia.util.JNI;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

// Robolectric's MediaRecorder records nothing: the file checked is the one the recorder sets up
// for it, not audio.
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Implements(MediaRecorder.class)
    public static class BusyMic extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("mic busy");
        }
    }

    private static String[] speechFiles(AppActivity game) {
        return game.getCacheDir().list((dir, name) -> name.startsWith("speech_"));
    }

    @Test
    public void stopSendsTheFileAndCancelDeletesIt() {
        AppActivity game = GameTest.startGame();
        JNI.speech_startRecord();
        JNI.speech_startRecord();
        JNI.speech_stopRecord(false);
        GameTest.idle();
        List<String> lines = GameTest.lua("Event_callBack");
        String line = lines.get(lines.size() - 1);
        assertTrue(line, line.startsWith("speech.record|200|"));
        File file = new File(line.substring("speech.record|200|".length()));
        assertTrue(file.exists());
        assertEquals(game.getCacheDir(), file.getParentFile());
        // The second start did nothing: one recording, one file.
        assertEquals(1, speechFiles(game).length);

        JNI.speech_startRecord();
        JNI.speech_stopRecord(true);
        GameTest.idle();
        assertEquals(lines.size(), GameTest.lua("Event_callBack").size());
        assertEquals(1, speechFiles(game).length);
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void failedStartSendsTheReasonAndLeavesNoFile() {
        AppActivity game = GameTest.startGame();
        JNI.speech_startRecord();
        GameTest.idle();
        assertEquals("speech.record|-1|start failed: mic busy", GameTest.lastLua("Event_callBack"));
        assertEquals(0, speechFiles(game).length);
    }
}
