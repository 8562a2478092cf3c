/*
 * Records microphone audio to an m4a file in the cache directory through one shared instance, so
 * only one recording runs at a time. startRecordAudio checks the permission, starts MediaRecorder,
 * stores the listener and start time, and may schedule autoStop on the main thread.
 * stopRecordAudio, called by the page or by that timer, stops the recorder, builds the result JSON
 * and hands it to the stored listener. release clears the recorder, stream and listener, which
 * marks the instance idle again.
 */
package com.pelnelix.ventures.h5.audio.recorder;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.permissionlib.TMPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页录音（麦克风，AAC/m4a）。结束时回调：code（0 成功）、message、file_path、duration（秒）
 */
public class TMAudioRecorder {
    private static final String TAG = "TMAudioRecorder";
    private static final TMAudioRecorder INSTANCE = new TMAudioRecorder();

    /**
     * Main-looper handler, so the timed stop runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so removeCallbacks can cancel exactly this pending stop.
     */
    private final Runnable autoStop = this::stopRecordAudio;
    private MediaRecorder recorder;
    private FileOutputStream output;
    private File file;
    private long startTime;
    private OnRecordListener listener;

    public interface OnRecordListener {
        void onResult(JsonObject result);
    }

    public static TMAudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * 开始录音
     *
     * @param durationSec 最长秒数，到时自动停止；0 为不限
     */
    public void startRecordAudio(Context context, int durationSec, OnRecordListener listener) {
        // A second start while recording reports an error to the new caller and leaves the running
        // recording and its listener untouched.
        if (recorder != null) {
            listener.onResult(error("正在录音"));
            return;
        }
        // 没有录音权限时先申请，授权后由页面再次开始
        if (!TMPermission.getInstance().hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            // Returns after requesting the permission without calling the listener, so this
            // attempt produces no result.
            TMPermission.getInstance().request(context, Manifest.permission.RECORD_AUDIO);
            return;
        }
        // The timestamp in the name keeps each recording in its own file.
        file = new File(context.getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a");
        try {
            output = new FileOutputStream(file);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder writes through the open stream's descriptor, so the stream must stay
            // open until release.
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            TMLog.e(TAG, "start: " + e.getMessage());
            // release frees the half-built recorder and closes the stream before the partly
            // written file is deleted.
            release();
            file.delete();
            listener.onResult(error("录音失败"));
            return;
        }
        // The listener is stored only after a successful start, so stopRecordAudio never reports
        // to a caller whose start failed.
        this.listener = listener;
        startTime = SystemClock.elapsedRealtime();
        if (durationSec > 0) {
            // Long arithmetic avoids int overflow; for example, 60 becomes 60000 ms.
            handler.postDelayed(autoStop, durationSec * 1000L);
        }
    }

    /**
     * 停止录音，结果交给开始录音时的回调
     */
    public void stopRecordAudio() {
        // With no active recorder there is nothing to stop, as after a second stop or a failed
        // start.
        if (recorder == null) {
            return;
        }
        // Cancels the timer so a manual stop is not followed by a second, timed one.
        handler.removeCallbacks(autoStop);
        JsonObject result;
        try {
            recorder.stop();
            result = new JsonObject();
            result.addProperty("code", 0);
            result.addProperty("file_path", file.getAbsolutePath());
            // Elapsed time is rounded to whole seconds: 2600 ms gives 2.6, which rounds to 3.
            result.addProperty("duration", Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0));
        } catch (RuntimeException e) {
            // 录音过短时没有数据
            result = error("录音失败");
            file.delete();
        }
        // Copied first because release clears the listener field.
        OnRecordListener resultListener = listener;
        release();
        resultListener.onResult(result);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
        listener = null;
    }

    private static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        // Every failure uses code 1; success uses 0.
        result.addProperty("code", 1);
        result.addProperty("message", message);
        return result;
    }
}
