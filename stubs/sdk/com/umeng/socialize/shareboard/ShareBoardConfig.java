// Stand-in for the Umeng share SDK's share-board settings
// (com.umeng.socialize.shareboard.ShareBoardConfig), which is not available here. Holds what the
// app sets; the misspelt setShareboardPostion is the SDK's own name.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_NONE = 0;

    private int position;
    private String titleText;
    private int titleTextColor;
    private boolean titleVisibility = true;
    private boolean cancelButtonVisibility = true;
    private int menuItemBackgroundShape;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareBoardConfig setTitleTextColor(int color) {
        this.titleTextColor = color;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        this.titleVisibility = visible;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisibility = visible;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }
}
