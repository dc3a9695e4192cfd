/*
 * Read-only screen showing a user's interest tags in six wrapping tag views. onCreate inflates the
 * layout, takes the profile map that ShowUser holds statically, looks up the views, wires the back
 * and share icons, then fills each tag view from the matching list in that map. An empty list is
 * replaced by a single placeholder tag, and every category is drawn with the same orange color and
 * disabled orange background. Sharing reuses ShowUser's share parameters, and activity results are
 * forwarded to the Umeng share API.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ShareHelper;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.AutoLineView;

import online.calsanex.yyhl.R;

/**
 * 查看用户兴趣
 *
 */
public class ShowUserInterest extends MyActivity implements View.OnClickListener {

    /**
     * Profile map taken from ShowUser.userInfo in onCreate; bindInterests reads its label, film,
     * music, book, delicacy and sport entries as lists.
     */
    private Map userInfo;
    private List labels = null;
    private List films = null;
    private List musics = null;
    private List books = null;
    private List delicacies = null;
    private List sports = null;

    private AutoLineView labelsView;
    private AutoLineView filmsView;
    private AutoLineView musicsView;
    private AutoLineView booksView;
    private AutoLineView delicacysView;
    private AutoLineView sportsView;

    private Context context;
    private ImageView backButton;
    private ImageView shareButton;

    /**
     * Results must reach the Umeng share SDK so that a share started from the share board can
     * complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each of the six keys must map to a non-null list, because size() is called on it directly.
     * One placeholder list is shared by every empty category, so an empty "film" list shows the
     * single tag 暂未填写.
     */
    private void bindInterests() {
        List emptyTipList = new ArrayList();
        emptyTipList.add("暂未填写");
        ColorStateList csl = getResources().getColorStateList(R.color.orange_normal);
        labels = (List) userInfo.get("label");
        // Every category gets the same treatment: click change off, items passed with false, the
        // orange color list and the disabled orange background.
        labelsView.setClickChange(false);
        labelsView.setItems(labels.size() == 0 ? emptyTipList : labels, false, csl, R.drawable.corners_orange_disabled);
        films = (List) userInfo.get("film");
        filmsView.setClickChange(false);
        filmsView.setItems(films.size() == 0 ? emptyTipList : films, false, csl, R.drawable.corners_orange_disabled);
        musics = (List) userInfo.get("music");
        musicsView.setClickChange(false);
        musicsView.setItems(musics.size() == 0 ? emptyTipList : musics, false, csl, R.drawable.corners_orange_disabled);
        books = (List) userInfo.get("book");
        booksView.setClickChange(false);
        booksView.setItems(books.size() == 0 ? emptyTipList : books, false, csl, R.drawable.corners_orange_disabled);
        delicacies = (List) userInfo.get("delicacy");
        delicacysView.setClickChange(false);
        delicacysView.setItems(delicacies.size() == 0 ? emptyTipList : delicacies, false, csl, R.drawable.corners_orange_disabled);
        sports = (List) userInfo.get("sport");
        sportsView.setClickChange(false);
        sportsView.setItems(sports.size() == 0 ? emptyTipList : sports, false, csl, R.drawable.corners_orange_disabled);
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.backIcon);
        shareButton = (ImageView) findViewById(R.id.shareIcon);
        labelsView = (AutoLineView) findViewById(R.id.labels);
        filmsView = (AutoLineView) findViewById(R.id.films);
        musicsView = (AutoLineView) findViewById(R.id.musics);
        booksView = (AutoLineView) findViewById(R.id.books);
        delicacysView = (AutoLineView) findViewById(R.id.delicacys);
        sportsView = (AutoLineView) findViewById(R.id.sports);
    }

    /**
     * Only the back and share icons are clickable; the tag views get no listener here.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.shareIcon:
                // Uses the static share parameters held by ShowUser instead of building its own.
                ShareHelper.openShareBoard(this, ShowUser.shareParams);
                break;
        }
    }

    /**
     * Order matters: userInfo must be set and the views found before bindInterests reads the map
     * and fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.show_user_interest);
        context = this;
        userInfo = ShowUser.userInfo;
        findViews();
        setClickListeners();
        bindInterests();
    }
}
