/*
 * Handles replies from the interest-editing screen's background requests on the handler's thread.
 * Each message carries a JSON string, which is parsed and passed through MainService's result
 * check before either case runs. Message 1 stores the loaded user interests and fills the views.
 * Message 2, sent after a save, copies the six selection lists into the lists held in
 * interestDefaults and marks the interest state in the shared user info. Any exception, such as a
 * bad cast or parse, is logged instead of thrown.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

class EditInterestHandler extends Handler {
    final EditInterest interest;
    EditInterestHandler(EditInterest interest) {
        this.interest = interest;
    }
    public void handleMessage(Message msg) {
        try {
            Map<String, Object> result = JSON.parseObject((String) msg.obj);
            // A failed check ends handling silently, so neither the views nor the defaults change.
            if (!MainService.instance.checkResult(interest.context, result)) return;
            switch (msg.what) {
                case 1:
                    interest.userInterests = (Map<String, Object>) result.get("json");
                    interest.populateViews();
                    break;
                case 2:
                    List<String> labels = (List<String>) interest.interestDefaults.get("label");
                    List<String> films = (List<String>) interest.interestDefaults.get("film");
                    List<String> musics = (List<String>) interest.interestDefaults.get("music");
                    List<String> books = (List<String>) interest.interestDefaults.get("book");
                    List<String> delicacies = (List<String>) interest.interestDefaults.get("delicacy");
                    List<String> sports = (List<String>) interest.interestDefaults.get("sport");
                    // Clearing and refilling changes the existing lists in place, so any other
                    // holder of these lists sees the saved selections. A missing key gives a null
                    // list here, and the resulting exception is logged.
                    labels.clear();
                    films.clear();
                    musics.clear();
                    books.clear();
                    delicacies.clear();
                    sports.clear();
                    labels.addAll(interest.labelSelections);
                    films.addAll(interest.filmSelections);
                    musics.addAll(interest.musicSelections);
                    books.addAll(interest.bookSelections);
                    delicacies.addAll(interest.delicacySelections);
                    sports.addAll(interest.sportSelections);
                    AppConfig.userInfo.put("interestState", 1);
                    interest.showSuccess();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(interest.context, e);
        }
    }
}
