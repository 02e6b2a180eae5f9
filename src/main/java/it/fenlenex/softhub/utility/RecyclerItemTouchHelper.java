/*
 * Adapts ItemTouchHelper to swipe-only lists. The constructor passes the allowed drag and swipe
 * directions to SimpleCallback. onSwiped hands the finished swipe and the holder's adapter
 * position to the listener. onChildDraw and clearView follow one rule: for a
 * ChatRoomAdapter.Holder only viewForeground moves, and any other holder gets the default
 * whole-row handling.
 */
package it.fenlenex.softhub.utility;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import it.fenlenex.softhub.adapter.ChatRoomAdapter;

/**
 * Swipe callback with no drag. On a chat room row only the foreground slides, uncovering the
 * background row beneath; the listener is told once a row is swiped away.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so rows are never reordered, even if drag directions
        // are passed in.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe completes, so the listener can remove that adapter
        // item.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof ChatRoomAdapter.Holder) {
            getDefaultUIUtil().onDraw(c, recyclerView, ((ChatRoomAdapter.Holder) viewHolder).viewForeground, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // This resets the same view that onChildDraw moved; resetting only the whole row would
        // leave the foreground offset when the holder is reused.
        if (viewHolder instanceof ChatRoomAdapter.Holder) {
            getDefaultUIUtil().clearView(((ChatRoomAdapter.Holder) viewHolder).viewForeground);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
