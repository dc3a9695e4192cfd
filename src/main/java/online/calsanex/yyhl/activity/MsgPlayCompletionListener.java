/*
 * Playback-completion listener that resets the play icon of the message item selected in Msg.
 */
package online.calsanex.yyhl.activity;

import android.media.MediaPlayer;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

class MsgPlayCompletionListener implements MediaPlayer.OnCompletionListener {

    final Msg msg;

    MsgPlayCompletionListener(Msg msg) {
        this.msg = msg;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Messages whose fuserId equals AppConfig.userId get input_play3, and all others get
        // input_playh3, so each side keeps its own icon set.
        if (msg.selectedItem.data.get("fuserId").toString().equals(AppConfig.userId)) {
            msg.selectedItem.playIcon.setBackgroundResource(R.drawable.input_play3);
        } else {
            msg.selectedItem.playIcon.setBackgroundResource(R.drawable.input_playh3);
        }
    }
}
