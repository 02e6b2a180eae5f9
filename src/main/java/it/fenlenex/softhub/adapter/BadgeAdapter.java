/*
 * Renders a flat list of BadgeListItem in which section items and punch items are interleaved,
 * picking one of two layouts by isSection through the view type. Section rows show the item's date
 * as given. Punch rows show the check time cut to hours and minutes by getTime. The adapter never
 * groups or sorts, so the order of the list decides which day heading each punch appears under.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.fenlenex.softhub.R;
import it.fenlenex.softhub.models.BadgeListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Badge punches grouped by day: a section row shows the day, each following row the time of one
 * punch of that day.
 */
public class BadgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder maps SECTION to the day layout
     * and every other value to the punch layout.
     */
    private static final int SECTION = 0;
    private static final int PUNCH = 1;

    private Context context;
    private List<BadgeListItem> list;

    public BadgeAdapter(Context context, List<BadgeListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).isSection() ? SECTION : PUNCH;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == SECTION ? R.layout.row_item_badge_day : R.layout.row_item_badge;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same isSection test as getItemViewType, so the text always matches the layout
        // the holder was inflated with.
        BadgeListItem item = list.get(position);
        ((Holder) holder).text.setText(item.isSection() ? item.getDate() : getTime(item.getTimbraturaDto().getCheckTime()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * "2024-03-05 08:30:00" gives "08:30".
     */
    private String getTime(String checkTime) {
        // Parses and then reformats: the input must start with the yyyy-MM-dd HH:mm:ss pattern,
        // and the seconds are dropped.
        try {
            return new SimpleDateFormat("HH:mm", Locale.ITALY).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).parse(checkTime));
        } catch (ParseException e) {
            // A value that does not parse, such as "08:30", is shown unchanged instead of failing
            // the bind.
            return checkTime;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView text;

        public Holder(View itemView) {
            super(itemView);
            // Both row layouts are a single TextView.
            text = (TextView) itemView;
        }
    }
}
