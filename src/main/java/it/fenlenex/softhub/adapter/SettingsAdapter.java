/*
 * Shows the menu entries as rows the user can drag into a new order. Pressing a row's handle
 * starts a drag on the ItemTouchHelper passed to setTouchHelper. Each move then arrives through
 * onViewMoved, the SwipeAndDragHelper contract method, which reorders the list in place and sends
 * it to the ChangeList callback. Call setList before rows can appear, and call setTouchHelper
 * before any handle is pressed.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.dto.VociMenuDTO;
import it.fenlenex.softhub.interfacce.ChangeList;
import it.fenlenex.softhub.utility.SwipeAndDragHelper;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements SwipeAndDragHelper.ActionCompletionContract {
    private Context context;
    /**
     * Holds null until setList is called, and getItemCount reports zero until then.
     */
    ArrayList<VociMenuDTO> list;
    /**
     * Must be set through setTouchHelper before any handle is touched, because onTouch calls
     * startDrag on it.
     */
    private ItemTouchHelper touchHelper;
    private ChangeList changeList;

    public SettingsAdapter(ChangeList changeList, Fragment fragment) {
        this.changeList = changeList;
        this.context = fragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cardview_choose_favourite_settings, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, final int pos) {
        // A final copy lets the anonymous touch listener start a drag on this holder.
        final RecyclerView.ViewHolder viewHolder=viewHolderItem;
        ((Holder)viewHolderItem).txt_function.setText(list.get(pos).titolo);
        // The third argument is the id of the drawable named by resourceKey in this app's package,
        // or 0 when no drawable has that name.
        GlobalApplication.loadImageUrlCenterInside(
            ((Holder)viewHolderItem).img_function,
            list.get(pos).imgPath,
            context.getResources()
                .getIdentifier(list.get(pos).resourceKey, "drawable", context.getPackageName()));

        ((Holder) viewHolderItem).reorderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press is handled, so touching the handle picks up the row at once, with
                // no long press. Returning false leaves the event unconsumed.
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                    touchHelper.startDrag(viewHolder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return (list==null)?0:list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView img_function;
        TextView txt_function;
        ImageView reorderView;
        ConstraintLayout cl_background;

        public Holder(@NonNull View itemView) {
            super(itemView);
            img_function = itemView.findViewById(R.id.img_function);
            txt_function = itemView.findViewById(R.id.txt_function);
            reorderView = itemView.findViewById(R.id.img_reorder);
            cl_background = itemView.findViewById(R.id.cl_background);
        }
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // The entry is removed and then inserted at newPosition. For example, moving index 0 to 2
        // in [A,B,C,D] gives [B,C,A,D]. Only that row is animated, and the whole reordered list
        // goes to changeList on every step of a drag.
        VociMenuDTO movedItem = list.get(oldPosition);
        list.remove(oldPosition);
        list.add(newPosition, movedItem);
        notifyItemMoved(oldPosition, newPosition);
        changeList.changeListSuccess(list);
    }

    @Override
    public void onViewSwiped(int position) {

    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Stores the caller's list object itself, so reorders made by onViewMoved are seen by whoever
     * passed it in.
     */
    public void setList(ArrayList<VociMenuDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
