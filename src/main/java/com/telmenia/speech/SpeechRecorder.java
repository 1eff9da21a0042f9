package com.telmenia.speech;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.telmenia.util.AdUtil;

import java.io.File;

/**
 * Records the microphone into a file in the app's cache. The result goes to the game as the event
 * "speech.record": 200 with the file path, or another code with the reason.
 */
public class SpeechRecorder {
    private static final String TAG = "SpeechRecorder";
    private static final String EVENT_ID = "speech.record";
    private static SpeechRecorder instance;
    private Context context;
    // Both are set while a recording runs and null otherwise.
    private MediaRecorder recorder;
    private File recordFile;

    public static SpeechRecorder getInstance() {
        if (instance == null) instance = new SpeechRecorder();
        return instance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * A call while a recording runs does nothing. A recorder that fails to start sends a failure
     * event and leaves no file.
     */
    public void startRecord() {
        if (recorder != null) return;
        File file = null;
        MediaRecorder mr = new MediaRecorder();
        try {
            // A new file of its own in the cache; the recorder writes into it.
            file = File.createTempFile("speech_", ".amr", context.getCacheDir());
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord failed", e);
            mr.release();
            if (file != null) file.delete();
            AdUtil.SendMsg(EVENT_ID, "start failed: " + e.getMessage(), -1, null);
            return;
        }
        recorder = mr;
        recordFile = file;
        Log.i(TAG, "recording to " + file.getAbsolutePath());
    }

    /**
     * Stops the running recording. A cancel deletes the file and sends nothing; otherwise the
     * game gets the path. Without a running recording this does nothing.
     */
    public void stopRecord(boolean isCancel) {
        if (recorder == null) return;
        MediaRecorder mr = recorder;
        File file = recordFile;
        recorder = null;
        recordFile = null;
        boolean stopped = true;
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet, e.g. right after start.
            Log.e(TAG, "stopRecord failed", e);
            stopped = false;
        }
        mr.release();
        if (isCancel) {
            file.delete();
            Log.i(TAG, "recording cancelled");
            return;
        }
        if (!stopped) {
            file.delete();
            AdUtil.SendMsg(EVENT_ID, "stop failed", -1, null);
            return;
        }
        AdUtil.SendMsg(EVENT_ID, file.getAbsolutePath(), 200, null);
    }
}
