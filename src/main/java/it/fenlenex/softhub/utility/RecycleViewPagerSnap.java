package it.fenlenex.softhub.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal carousel decoration: every item gets the given width and a gap on each side, and the
 * first and last items get enough room to be centred by the LinearSnapHelper attached beside it.
 */
public class RecycleViewPagerSnap extends RecyclerView.ItemDecoration {

    private final int itemWidth;
    private final int gap;

    /**
     * The gap is a fraction of the item width, e.g. 300 px and 0.09f give 27 px on each side.
     */
    public RecycleViewPagerSnap(float itemWidth, float gapPercentage) {
        this.itemWidth = (int) itemWidth;
        this.gap = (int) (itemWidth * gapPercentage);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        view.getLayoutParams().width = itemWidth;

        int position = parent.getChildAdapterPosition(view);
        int edge = Math.max(gap, (parent.getLayoutManager().getWidth() - itemWidth) / 2);

        outRect.left = position == 0 ? edge : gap;
        outRect.right = position == state.getItemCount() - 1 ? edge : gap;
    }
}
