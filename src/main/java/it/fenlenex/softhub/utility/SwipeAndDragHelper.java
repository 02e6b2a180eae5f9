/*
 * ItemTouchHelper callback that lets RecyclerView rows be dragged only up or down, with swiping
 * switched off. Each step of a drag is forwarded to an ActionCompletionContract as an old and new
 * adapter position. Because long-press dragging is disabled, the owner must start drags itself,
 * such as through ItemTouchHelper.startDrag.
 */
package it.fenlenex.softhub.utility;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    private ActionCompletionContract contract;

    public SwipeAndDragHelper(ActionCompletionContract contract){
        this.contract = contract;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The swipe flags passed next are 0, so rows cannot be swiped.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags,0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
        // Called each time the dragged row passes another, so a drag from 0 to 2 reports 0→1 and
        // then 1→2. Returning true tells ItemTouchHelper the step was accepted.
        contract.onViewMoved(src.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
        // swiping is disabled in getMovementFlags
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            // Fades a row as it slides, e.g. dX -270 in a 1080-pixel-wide list gives alpha 0.75.
            // This applies only in the swipe state, which the movement flags exclude.
            float alpha = 1 - (Math.abs(dX)/recyclerView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);
        void onViewSwiped(int position);
    }

}
