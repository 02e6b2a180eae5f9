/*
 * Shows the notification list as cards of four kinds, picking a layout from each notification's
 * numeric type: birthdays, a new colleague, the welcome kit and a moving idea. getItemViewType
 * maps the type, onCreateViewHolder inflates the matching card, and onBindViewHolder parses the
 * notification's JSON data with Gson, fills the card and sets up its tap. Each tap handler first
 * records the notification as read through ManageNotificationBanner, whose stored state also
 * decides at bind time whether the unread marker shows. A tap is then passed to the fragment's
 * NotificationComunicator, opens a chat through GlobalApplication.sendMessage, or swaps in a
 * detail fragment. Rows of any other type are bound to an empty Space and get no content.
 */
package it.fenlenex.softhub.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.gson.Gson;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SoftBaseActivity;
import it.fenlenex.softhub.client.model.IdeaDTO;
import it.fenlenex.softhub.client.model.NotificationDTO;
import it.fenlenex.softhub.dto.CompleanniJSON;
import it.fenlenex.softhub.dto.MovingIdeaJSON;
import it.fenlenex.softhub.dto.NewDipJSON;
import it.fenlenex.softhub.dto.WelcomeKitJSON;
import it.fenlenex.softhub.fragment.moving_idea.DetailMovingIdeaFragment;
import it.fenlenex.softhub.fragment.notifications.NotificationFragment;
import it.fenlenex.softhub.interfacce.comunicator.NotificationComunicator;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.ManageNotificationBanner;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the notifications list
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The caller's list is kept by reference, not copied; every bind and every tap reads it by
     * position, so changes to it need a notify call before the rows match again.
     */
    private List<NotificationDTO> list;
    /**
     * Taken from the fragment at construction and cast to SoftBaseActivity while binding, so the
     * fragment must already be attached to such an activity when the adapter is built.
     */
    private Context context;
    private Fragment fragment;
    private NotificationComunicator comunicator;
    /**
     * Scratch flags that each birthday bind resets and sets again; they describe only the card
     * bound last.
     */
    boolean personalSingleBirthday = false;
    boolean singleBirthday = false;
    boolean personalWelcome = false;
    private MainActivity activity;
    private ManageNotificationBanner manageNotificationBanner;
    private ChatRoom chatRoomToOpen;

    /**
     * The fragment serves three roles: it is the source of the context, the communicator for taps
     * and the host whose fragment manager swaps in the idea detail; the activity supplies theme
     * colors and is passed on when a chat is opened.
     */
    public NotificationAdapter(List<NotificationDTO> notificationDTOS, NotificationFragment notificationFragment, MainActivity activity){
        this.list = notificationDTOS;
        this.context = notificationFragment.getContext();
        this.comunicator = notificationFragment;
        this.fragment = notificationFragment;
        // One banner manager per adapter answers isReaded when binding and stores each tap through
        // saveReadNotification, so the unread marker disappears once the row is bound again.
        manageNotificationBanner = new ManageNotificationBanner(context);
        this.activity = activity;
    }

    /**
     * Each view type from getItemViewType has its own card layout, and the holder class created
     * here is what onBindViewHolder casts to for the same type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                View view_birth_date = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_notification_birthdate,parent,false);
                return new ViewHolderBirthday(view_birth_date);
            case 2:
                View view_new_dip = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_notification_new_dip,parent,false);
                return new ViewHolderNewDip(view_new_dip);
            case 3:
                View view_welcomeKit = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_notification_welcomekit,parent,false);
                return new ViewHolderWelcomeKit(view_welcomeKit);
            case 4:
                View view_moving_idea = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_notification_moving_idea,parent,false);
                return new ViewHolderMovingIdea(view_moving_idea);
        }
        // a notification of another type gets an empty row
        return new RecyclerView.ViewHolder(new Space(parent.getContext())) { };
    }

    /**
     * Read state is looked up once per bind. Each branch sets the unread marker both ways, because
     * a recycled card keeps the visibility left by the item it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        boolean isRead = manageNotificationBanner.isReaded(list.get(position));

        switch (holder.getItemViewType()){
            case 1:
                ViewHolderBirthday viewHolderBirthday = (ViewHolderBirthday) holder;
                viewHolderBirthday.cardView.setVisibility(View.VISIBLE);
                viewHolderBirthday.txt_btn.setText(GlobalApplication.getRemoteConfigString("fenlenex_today_bday_btn"));
                // Unread shows the marker; read uses INVISIBLE rather than GONE, so the card keeps
                // the same layout either way.
                if(!isRead){
                    viewHolderBirthday.view_read_notify.setVisibility(View.VISIBLE);
                    viewHolderBirthday.img_read_notify.setVisibility(View.VISIBLE);
                }else{
                    viewHolderBirthday.view_read_notify.setVisibility(View.INVISIBLE);
                    viewHolderBirthday.img_read_notify.setVisibility(View.INVISIBLE);
                }
                // Tints the button background with the theme's dark primary color; SRC_IN keeps
                // the drawable's shape and replaces only its color.
                viewHolderBirthday.rl_btn_notification.getBackground().setColorFilter(((SoftBaseActivity)context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
                viewHolderBirthday.titolo.setText(list.get(position).getBody());
                String data = list.get(position).getData();
                // For a birthday notification the data string holds a JSON array with one entry
                // per person.
                CompleanniJSON[] completanniJson = new Gson().fromJson(data, CompleanniJSON[].class);
                final List<CompleanniJSON> listaCompleanni = new ArrayList<>();
                for(CompleanniJSON c : completanniJson){
                    listaCompleanni.add(c);
                }
                // Reset for this item before the size check below decides the card's mode.
                personalSingleBirthday = false;
                singleBirthday = false;

                // Loads the birthday icon through the remote config image helper, with
                // R.drawable.ic_compleanno passed as the default drawable.
                GlobalApplication.getRemoteConfigImageViewChaced(viewHolderBirthday.img, "notification_birthday_ic", R.drawable.ic_compleanno);
                // Made visible again because a recycled card may have had the button hidden by a
                // personal birthday.
                viewHolderBirthday.btn.setVisibility(View.VISIBLE);

                // Exactly one entry gives a single-birthday card; zero or several entries leave
                // both flags false, and the card opens the full list. Example: one entry whose sub
                // is the signed-in user hides the button and shows the greeting; one entry for
                // someone else shows the prompt followed by name and last name; two entries keep
                // the notification body as the title.
                if(listaCompleanni.size() == 1){
                    if(listaCompleanni.get(0).getSub().equals(TokenAuth.getInstance().getSubUser())){
                        viewHolderBirthday.btn.setVisibility(View.GONE);
                        viewHolderBirthday.titolo.setText(GlobalApplication.getRemoteConfigString("fenlenex_happy_bday_msg"));
                        personalSingleBirthday = true;
                        singleBirthday = true;
                    }else {
                        viewHolderBirthday.titolo.setText(GlobalApplication.getRemoteConfigString("fenlenex_today_bday_msg") + " " + listaCompleanni.get(0).getName() + " " + listaCompleanni.get(0).getLastname());
                        singleBirthday = true;
                    }

                }
                // A tap on a card with several birthdays hands the raw JSON data to the
                // communicator, which receives the whole list.
                if(!singleBirthday){
                    viewHolderBirthday.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manageNotificationBanner.saveReadNotification(list.get(position));
                            comunicator.openNotificationBirthdate(list.get(position).getData());
                        }
                    });
                }else{
                    // the fields are overwritten by every bind, keep this item's value
                    final boolean personalBirthday = personalSingleBirthday;
                    // A tap on your own birthday only marks the card read; a tap on someone else's
                    // birthday also opens a chat with that person through sendMessage.
                    viewHolderBirthday.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manageNotificationBanner.saveReadNotification(list.get(position));
                            if(!personalBirthday){
                                GlobalApplication.sendMessage(listaCompleanni.get(0).getSub(), listaCompleanni.get(0).getName(), listaCompleanni.get(0).getLastname(), activity, fragment);
                            }
                        }
                    });
                }

                break;
            case 2:

                ViewHolderNewDip viewHolderNewDip = (ViewHolderNewDip) holder;
                viewHolderNewDip.cardView.setVisibility(View.VISIBLE);
                // The background is tinted and given a stroke of the same color and of width
                // stroke_radius_btn. The cast requires the button background to be a
                // GradientDrawable.
                viewHolderNewDip.rl_btn_notification.getBackground().setColorFilter(((SoftBaseActivity)context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
                ((GradientDrawable)viewHolderNewDip.rl_btn_notification.getBackground()).setStroke(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.stroke_radius_btn), activity.getThemesManager().getPrimaryColorDark());
                viewHolderNewDip.txt_btn.setText(GlobalApplication.getRemoteConfigString("fenlenex_today_bday_btn"));
                if(!isRead){
                    viewHolderNewDip.view_read_notify.setVisibility(View.VISIBLE);
                    viewHolderNewDip.img_read_notify.setVisibility(View.VISIBLE);
                }else{
                    viewHolderNewDip.view_read_notify.setVisibility(View.INVISIBLE);
                    viewHolderNewDip.img_read_notify.setVisibility(View.INVISIBLE);
                }
                viewHolderNewDip.titolo.setText(list.get(position).getBody());
                String jsonNewDipendente = list.get(position).getData();
                // For a new colleague the data string holds a single JSON object, and its
                // qualification becomes the subtitle.
                final NewDipJSON newDip = new Gson().fromJson(jsonNewDipendente,NewDipJSON.class);
                viewHolderNewDip.subtitle.setText(newDip.getQualification());
                // When the new colleague is the signed-in user (compared ignoring case), the
                // button is hidden and the title becomes a welcome with the profile name. Without
                // a stored profile the notification body stays as the title.
                if(newDip.getSub().equalsIgnoreCase(TokenAuth.getInstance().getSubUser())){
                    viewHolderNewDip.rl_btn_notification.setVisibility(View.GONE);
                    // the user's name comes from the profile, saved once the server has registered the user
                    if (GlobalApplication.getUserDTO() != null) {
                        viewHolderNewDip.titolo.setText(GlobalApplication.getRemoteConfigString("fenlenex_generic_welcome") + " " + GlobalApplication.getUserDTO().getName() + " " + GlobalApplication.getUserDTO().getLastname());
                    }
                }
                // Shows the colleague's profile picture, with the welcome icon as placeholder.
                GlobalApplication.setProfileImagePlaceholder(viewHolderNewDip.img, newDip.getSub(), R.drawable.ic_benvenuto_notifica);

                viewHolderNewDip.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageNotificationBanner.saveReadNotification(list.get(position));

                        // For someone else's notification the tap opens a chat with them, passing
                        // the combined name as first name and an empty last name; the communicator
                        // is told in every case.
                        if(!newDip.getSub().equals(TokenAuth.getInstance().getSubUser())){
                            GlobalApplication.sendMessage(newDip.getSub(), newDip.getNomecognome(), "",activity, fragment);
                        }

                        comunicator.openNotificationNewDip(list.get(position));
                    }
                });
                break;
            case 3:
                // The welcome kit card does not show the notification's body. Its title, message
                // and image come from remote config and are colored with the theme's dark primary
                // color.
                ViewHolderWelcomeKit viewHolderWelcomeKit = (ViewHolderWelcomeKit) holder;
                viewHolderWelcomeKit.titolo.setTextColor(activity.getThemesManager().getPrimaryColorDark());
                viewHolderWelcomeKit.titolo.setText(GlobalApplication.getRemoteConfigString("welcome_kit_title"));
                viewHolderWelcomeKit.subtitle.setTextColor(activity.getThemesManager().getPrimaryColorDark());
                viewHolderWelcomeKit.subtitle.setText(GlobalApplication.getRemoteConfigString("welcome_kit_msg"));
                viewHolderWelcomeKit.img_welcome.setColorFilter(activity.getThemesManager().getPrimaryColorDark());
                if(!isRead){
                    viewHolderWelcomeKit.view_read_notify.setVisibility(View.VISIBLE);
                    viewHolderWelcomeKit.img_read_notify.setVisibility(View.VISIBLE);
                }else{
                    viewHolderWelcomeKit.view_read_notify.setVisibility(View.INVISIBLE);
                    viewHolderWelcomeKit.img_read_notify.setVisibility(View.INVISIBLE);
                }

                GlobalApplication.getRemoteConfigImageViewChaced(viewHolderWelcomeKit.img_welcome, "welcome_kit_navbar_ic", R.drawable.ic_welcomekit_sfondo);

                viewHolderWelcomeKit.cardView.setVisibility(View.VISIBLE);
                viewHolderWelcomeKit.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageNotificationBanner.saveReadNotification(list.get(position));
                        comunicator.openNotificationWelcomeKit(list.get(position));
                        // Redraws every row so that this card's unread marker disappears right
                        // after the tap.
                        notifyDataSetChanged();
                    }
                });
                break;
            case 4:
                // Only the button of a moving idea card reacts to taps, not the whole card.
                final ViewHolderMovingIdea viewHolderMovingIdea = (ViewHolderMovingIdea) holder;
                viewHolderMovingIdea.rl_btn_notification.getBackground().setColorFilter(((SoftBaseActivity)context).getThemesManager().getPrimaryColorDark(), PorterDuff.Mode.SRC_IN);
                final NotificationDTO notificationDTO = list.get(position);
                // A null entry leaves the recycled card exactly as it was last bound.
                if(notificationDTO != null){
                    viewHolderMovingIdea.txt_titolo.setText(notificationDTO.getBody());
                    viewHolderMovingIdea.txt_btn.setText(GlobalApplication.getRemoteConfigString("notification_idea_button_text"));
                    if(!isRead){
                        viewHolderMovingIdea.view_read_notify.setVisibility(View.VISIBLE);
                        viewHolderMovingIdea.img_read_notify.setVisibility(View.VISIBLE);
                    }else{
                        viewHolderMovingIdea.view_read_notify.setVisibility(View.INVISIBLE);
                        viewHolderMovingIdea.img_read_notify.setVisibility(View.INVISIBLE);
                    }
                    GlobalApplication.getRemoteConfigImageViewChaced(viewHolderMovingIdea.img, "notification_idea_ic", R.drawable.ic_own_idea);
                    // An IdeaDTO is rebuilt from the notification's JSON so that the detail
                    // fragment can show it. The id is the notification's id, the first name is
                    // left empty and the surname field carries the combined name.
                    MovingIdeaJSON movingIdeaJSON = new Gson().fromJson(notificationDTO.getData(), MovingIdeaJSON.class);
                    final IdeaDTO idea = new IdeaDTO();
                    idea.setSub(movingIdeaJSON.getSub());
                    idea.setNoteApprovatore(movingIdeaJSON.getNote());
                    idea.setNome("");
                    idea.setText(movingIdeaJSON.getTesto());
                    idea.setId(notificationDTO.getId());
                    idea.setCognome(movingIdeaJSON.getNomecognome());
                    idea.setGender(movingIdeaJSON.getGender());
                    // A status string that is not a decimal integer makes parseInt throw
                    // NumberFormatException during binding.
                    idea.setStatus(Integer.parseInt(movingIdeaJSON.getStatusInt()));
                    idea.setTitle(movingIdeaJSON.getTitle());
                    viewHolderMovingIdea.rl_btn_notification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            manageNotificationBanner.saveReadNotification(list.get(position));

                            // The detail replaces the content of frame_layout, and the transaction
                            // goes on the back stack under "MovingIdeaFragment", so Back undoes
                            // the swap.
                            DetailMovingIdeaFragment detailMovingIdeaFragment = DetailMovingIdeaFragment.newInstance(idea);
                            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                            transaction.addToBackStack("MovingIdeaFragment");
                            transaction.replace(R.id.frame_layout,detailMovingIdeaFragment).commit();
                        }
                    });
                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Notification types map one to one onto view types 1 to 4; every other type returns -1,
        // which onCreateViewHolder gives an empty row.
        switch (list.get(position).getType()){
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                WelcomeKitJSON welcomeKitJSON = new Gson().fromJson(list.get(position).getData(), WelcomeKitJSON.class);
                return 3;
            case 4:
                return 4;
        }
        return -1;
    }



    /**
     * Holds the views of the birthday card. btn and rl_btn_notification are looked up by the same
     * id and so refer to the same view.
     */
    public class ViewHolderBirthday extends RecyclerView.ViewHolder
    {

        RelativeLayout rl_btn_notification;
        ImageView img;
        TextView titolo;
        RelativeLayout btn;
        MaterialCardView cardView;
        View view_read_notify;
        ImageView img_read_notify;
        TextView txt_btn;

        public ViewHolderBirthday(View itemView) {
            super(itemView);
            rl_btn_notification = itemView.findViewById(R.id.rl_btn_notification);
            img = itemView.findViewById(R.id.img);
            titolo = itemView.findViewById(R.id.txt_titolo);
            btn = itemView.findViewById(R.id.rl_btn_notification);
            cardView = itemView.findViewById(R.id.cardview);
            view_read_notify = itemView.findViewById(R.id.view_read_notify);
            img_read_notify = itemView.findViewById(R.id.img_read_notify);
            txt_btn = itemView.findViewById(R.id.txt_btn);
        }
    }

    /**
     * Views of the new colleague card, including the subtitle for the qualification and the button
     * that is hidden on your own notification.
     */
    public class ViewHolderNewDip extends RecyclerView.ViewHolder{

        ImageView img;
        TextView titolo;
        TextView subtitle;
        MaterialCardView cardView;
        View view_read_notify;
        ImageView img_read_notify;
        RelativeLayout rl_btn_notification;
        TextView txt_btn;

        public ViewHolderNewDip(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            titolo = itemView.findViewById(R.id.txt_titolo);
            subtitle = itemView.findViewById(R.id.txt_subtitle);
            cardView = itemView.findViewById(R.id.cardview);
            view_read_notify = itemView.findViewById(R.id.view_read_notify);
            img_read_notify = itemView.findViewById(R.id.img_read_notify);
            rl_btn_notification = itemView.findViewById(R.id.rl_btn_notification);
            txt_btn = itemView.findViewById(R.id.txt_btn);
        }
    }

    /**
     * Views of the welcome kit card; it has no button, and the whole card is the tap target.
     */
    public class ViewHolderWelcomeKit extends RecyclerView.ViewHolder{

        MaterialCardView cardView;
        View view_read_notify;
        ImageView img_read_notify;
        TextView titolo;
        TextView subtitle;
        ImageView img_welcome;

        public ViewHolderWelcomeKit(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);
            view_read_notify = itemView.findViewById(R.id.view_read_notify);
            img_read_notify = itemView.findViewById(R.id.img_read_notify);
            titolo = itemView.findViewById(R.id.txt_titolo);
            subtitle = itemView.findViewById(R.id.subtitle);
            img_welcome = itemView.findViewById(R.id.img_welcome);
        }
    }

    /**
     * Views of the moving idea card; its button, rl_btn_notification, carries the tap listener.
     */
    public class ViewHolderMovingIdea extends RecyclerView.ViewHolder{

        View view_read_notify;
        ImageView img_read_notify;
        ImageView img;
        TextView txt_titolo;
        TextView txt_btn;
        RelativeLayout rl_btn_notification;

        public ViewHolderMovingIdea(View itemView) {
            super(itemView);
            view_read_notify = itemView.findViewById(R.id.view_read_notify);
            img_read_notify = itemView.findViewById(R.id.img_read_notify);
            img = itemView.findViewById(R.id.img);
            txt_titolo = itemView.findViewById(R.id.txt_titolo);
            txt_btn = itemView.findViewById(R.id.txt_btn);
            rl_btn_notification = itemView.findViewById(R.id.rl_btn_notification);
        }
    }

}
