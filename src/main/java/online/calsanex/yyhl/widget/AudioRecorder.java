package online.calsanex.yyhl.widget;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records AMR voice files into dir, one new file per prepare().
 */
class AudioRecorder {

    private final String dir;
    private MediaRecorder recorder;
    private String currentFilePath;

    AudioRecorder(String dir) {
        this.dir = dir;
    }

    /**
     * Starts a new recording. Returns false when the microphone cannot be used.
     */
    boolean prepare() {
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            currentFilePath = new File(folder, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(currentFilePath);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            cancel();
            return false;
        }
    }

    /**
     * The level from 1 to maxLevel, read from the loudest sample since the last call.
     */
    int getVoiceLevel(int maxLevel) {
        if (recorder == null) {
            return 1;
        }
        try {
            return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
        } catch (Exception e) {
            return 1;
        }
    }

    // 停止录音, 保留文件
    void release() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop fails when nothing was recorded
        }
        recorder.release();
        recorder = null;
    }

    // 停止录音并删除文件
    void cancel() {
        release();
        if (currentFilePath != null) {
            new File(currentFilePath).delete();
            currentFilePath = null;
        }
    }

    String getCurrentFilePath() {
        return currentFilePath;
    }
}
