package online.calsanex.yyhl.activity;

class ListHeightScroller implements Runnable {
    final MoodResultHandler holder;

    ListHeightScroller(MoodResultHandler handler) {
        holder = handler;
    }

    @Override
    public void run() {
        // Scroll the list by the change in panel height since the last measurement
        int i = holder.mood.selectedItem.commentView.getMeasuredHeight();
        // This is negative when the panel shrinks. For example, going from 200 to 350 scrolls 150
        // px over 100 ms. Storing the height means the next run scrolls only by the new change.
        holder.mood.swipeList.getListView().smoothScrollBy(i - holder.mood.selectedHeight, 100);
        holder.mood.selectedHeight = i;
    }
}
