/*
 * Scrolls the mood list over 100 ms by the change in the selected item's comment view height since
 * the last stored height, then stores the new height. For example, 300 after 240 scrolls by 60.
 */
package online.calsanex.yyhl.activity;

class MoodScrollRunnable implements Runnable {
	final MoodHandler outer;
	MoodScrollRunnable(MoodHandler moodHandler) {
		outer = moodHandler;
	}

	@Override
	public void run() {
		final int itmHeight = outer.mood.selectedItem.commentView.getMeasuredHeight();
		outer.mood.swipeList.getListView().smoothScrollBy(itmHeight - outer.mood.replyLayoutHeight, 100);
		outer.mood.replyLayoutHeight = itmHeight;
	}
}
