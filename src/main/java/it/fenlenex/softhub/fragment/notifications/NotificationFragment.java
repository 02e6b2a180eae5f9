/*
 * Fetches the signed-in user's notifications and lists them, or shows an empty-state image and
 * text when there are none. onCreateView binds the views, hides the bottom navigation menu and
 * sets the activity's floating button icon. It then sends the request through
 * NotificationControllerApi, with the user id and token from TokenAuth, and this fragment is both
 * its success and its error listener. The NotificationAdapter calls back through
 * NotificationComunicator. Two of those callbacks replace this page with a welcome-kit or birthday
 * detail page on the back stack.
 */
package it.fenlenex.softhub.fragment.notifications;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.NotificationAdapter;
import it.fenlenex.softhub.client.api.NotificationControllerApi;
import it.fenlenex.softhub.client.model.NotificationDTO;
import it.fenlenex.softhub.client.model.ResponseListNotificationDTO;
import it.fenlenex.softhub.interfacce.comunicator.NotificationComunicator;
import it.fenlenex.softhub.utility.TokenAuth;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment implements NotificationComunicator, Response.ErrorListener, Response.Listener<ResponseListNotificationDTO> {

    private TextView textView, txtNoNotification;

    /**
     * These two views belong to the activity's layout, not to this fragment's view, so they stay
     * alive after this fragment is gone.
     */
    private FloatingActionButton fab;
    private ConstraintLayout fab_layout;

    private RecyclerView rcy;
    private NotificationAdapter adapter;
    private ImageView img;

    private MainActivity activity;

    public NotificationFragment() { }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        activity = (MainActivity) getActivity();
        bindView(view);

        GlobalApplication.loadImageUrlFab(fab, "notification_close_ic", R.drawable.close_notifiche);
        // The request is sent only after bindView, because onResponse writes into rcy and the
        // empty-state views bound there.
        downloadNotificationDTO();

        return view;
    }

    private void bindView(View view) {
        textView = (TextView) view.findViewById(R.id.textView);
        textView.setTextColor(activity.getThemesManager().getPrimaryColorDark());
        textView.setText(GlobalApplication.getRemoteConfigString("menu_item_notification"));

        // Looked up on the activity, not on the inflated view, because the floating button sits
        // outside this fragment's layout.
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);

        // Hides the bottom navigation menu, with no item selected, while the notification list is
        // open.
        activity.setVisibilityBottomNavigationMenu(false, MainActivity.BOTTOMMENUITEM.NONE);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);


        rcy = (RecyclerView) view.findViewById(R.id.rcy_notification);

        txtNoNotification = (TextView) view.findViewById(R.id.txt_no_noti);
        txtNoNotification.setText(GlobalApplication.getRemoteConfigString("notification_no_notify"));
        img = (ImageView) view.findViewById(R.id.img);
        // The empty-state image and text are filled here but stay as the layout defines until
        // onResponse shows or hides them.
        GlobalApplication.getRemoteConfigImageViewChaced(img, "no_notification_ic", R.drawable.ic_no_notifiche);
    }

    private void enableNoNotification(){
        txtNoNotification.setVisibility(View.VISIBLE);
        img.setVisibility(View.VISIBLE);
    }

    private void disableNoNotification(){
        txtNoNotification.setVisibility(View.GONE);
        img.setVisibility(View.GONE);
    }

    /**
     * Makes the activity's floating button and its container visible again when the fragment
     * leaves the activity, then re-reads both references from the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        fab.setVisibility(View.VISIBLE);
        fab_layout.setVisibility(View.VISIBLE);
        fab = (FloatingActionButton) activity.findViewById(R.id.floatingActionButton);
        fab_layout = (ConstraintLayout) activity.findViewById(R.id.fab_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Any exception while building or sending the request is printed and swallowed. No callback
     * then runs, so the list and empty state stay as inflated.
     */
    private void downloadNotificationDTO() {
        try{
            NotificationControllerApi notificationControllerApi = new NotificationControllerApi();
            notificationControllerApi.getListNotificationUsingGET(
                    TokenAuth.getInstance().getSubUser(), TokenAuth.getInstance().getmToken(),
                    this, this);
        }catch (Exception exc){
            exc.printStackTrace();
        }
    }

    /**
     * Network errors are ignored here, so neither the list nor the empty state changes.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) { }

    @Override
    public void onResponse(ResponseListNotificationDTO responseListNotificationDTO) {
        // There are three outcomes. With the error flag set, the fragment only logs. With a
        // non-empty result, the adapter is set and the empty state hidden. With an empty result,
        // the empty state is shown. For example, a result of three notifications gives an adapter
        // with three rows and hides the empty-state image and text.
        if(!responseListNotificationDTO.getError()){
            if(responseListNotificationDTO.getResult().size() > 0){
                List<NotificationDTO> list = new ArrayList<>();
                for(NotificationDTO p: responseListNotificationDTO.getResult()){
                    list.add(p);
                }
                adapter = new NotificationAdapter(list, this, activity);
                rcy.setAdapter(adapter);
                disableNoNotification();
            }else {
                enableNoNotification();
            }
        }else{
            // Logs the error code followed by the error flag, which is always true in this branch.
            Log.e("onResponse", responseListNotificationDTO.getErrorCode() + responseListNotificationDTO.getError());
        }
    }

    /**
     * Notifications of this type do nothing when opened.
     */
    @Override
    public void openNotificationNewDip(NotificationDTO notificationDTO) {

    }

    @Override
    public void openNotificationWelcomeKit(NotificationDTO notificationDTO) {
        Log.e("NotiWelcomeKit", "openNotificationWelcomeKit ");
        // Replaces the content of frame_layout and adds the transaction to the back stack, so
        // pressing back returns to this list.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, WelcomeKitDetailFragment.newInstance()).commit();
    }

    @Override
    public void openNotificationBirthdate(String json) {
        Log.e("openNotiBirthdate", "openNotificationBirthdate ");
        // The JSON string from the adapter is passed unchanged to BirthdayDetailFragment, which
        // parses it there.
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frame_layout, BirthdayDetailFragment.newInstance(json)).commit();
    }

    @Override
    public void openNotificationRead(NotificationDTO notificationDTO) {
        Log.e("openNotificationRead", "openNotificationRead ");

    }

    @Override
    public void openNotificationWelcomeKitRitirato(NotificationDTO notificationDTO) {
        Log.e("NotiWelcomeOK", "openNotificationWelcomeKitRitirato ");
    }
}
