package online.calsanex.yyhl.widget;

/**
 * Counts the recording time in steps of 0.1 s while the button records, and asks the handler to
 * redraw the level (273) after each step.
 */
class RecordTimeRunnable implements Runnable {

    final AudioRecordButton owner;

    RecordTimeRunnable(AudioRecordButton owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (owner.isRecording) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            if (!owner.isRecording) {
                return;
            }
            owner.recordTime += 0.1f;
            owner.handler.sendEmptyMessage(273);
        }
    }
}
