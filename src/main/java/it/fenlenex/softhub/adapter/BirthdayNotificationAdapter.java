/*
 * Lists today's birthdays from CompleanniJSON items, one row each with an avatar, a full name and
 * a write button. Binding loads the avatar and the button label through GlobalApplication and
 * colours the label with the activity's dark primary theme colour. It compares each row's sub with
 * the signed-in user's sub from TokenAuth to decide whether the button is shown. Tapping the
 * button passes the colleague's sub and names to GlobalApplication.sendMessage, together with the
 * activity and chat fragment kept at construction.
 */
package it.fenlenex.softhub.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.dto.CompleanniJSON;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.List;

/**
 * Colleagues with a birthday today: avatar, name and a button that opens the chat with them. The
 * button is hidden on the user's own row.
 */
public class BirthdayNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * fragment supplies the context for inflation. activity supplies the theme colour and is also
     * passed to sendMessage.
     */
    private List<CompleanniJSON> list;
    private Fragment fragment;
    private MainActivity activity;
    private Fragment chatFragment;

    /**
     * chatFragment is the fragment whose manager opens the chat room.
     */
    public BirthdayNotificationAdapter(List<CompleanniJSON> list, Fragment fragment, MainActivity activity, Fragment chatFragment) {
        this.list = list;
        this.fragment = fragment;
        this.activity = activity;
        this.chatFragment = chatFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.row_item_birthday, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        final CompleanniJSON compleanno = list.get(position);

        // Joins first and last name with one space, so Anna and Rossi give "Anna Rossi".
        holder.name.setText(compleanno.getName() + " " + compleanno.getLastname());
        GlobalApplication.setProfileImage(holder.img, compleanno.getSub());

        holder.write.setText(GlobalApplication.getRemoteConfigString("fenlenex_today_bday_btn"));
        holder.write.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        // Visibility is set on every bind in both directions, so a recycled row that showed the
        // user's own entry does not stay hidden for another colleague.
        holder.write.setVisibility(compleanno.getSub().equals(TokenAuth.getInstance().getSubUser()) ? View.GONE : View.VISIBLE);
        // Each bind replaces the previous listener. Because compleanno is final and captured here,
        // the click always uses this bind's item.
        holder.write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.sendMessage(compleanno.getSub(), compleanno.getName(), compleanno.getLastname(), activity, chatFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView name, write;

        public Holder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_birthday_user);
            name = itemView.findViewById(R.id.txt_birthday_name);
            write = itemView.findViewById(R.id.txt_birthday_write);
        }
    }
}
