/*
 * Shows a user's badge punches for a chosen date range. Two text fields open date pickers that
 * write dd/MM/yyyy text. Tapping the search icon converts both dates to yyyyMMdd and calls
 * BadgeControllerApi with the session token. On success, the returned punches are grouped by day
 * into a flat list of header and punch rows for BadgeAdapter. bindView must run after the layout
 * is inflated, because it looks up every widget in the view field and wires the listeners.
 */
package it.fenlenex.softhub.fragment.menu_drawer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.fenlenex.softhub.GlobalApplication;
import it.fenlenex.softhub.R;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.adapter.BadgeAdapter;
import it.fenlenex.softhub.client.api.BadgeControllerApi;
import it.fenlenex.softhub.client.model.TimbratureDTO;
import it.fenlenex.softhub.client.model.TimbratureListResponseDTO;
import it.fenlenex.softhub.models.BadgeListItem;
import it.fenlenex.softhub.utility.TokenAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements OnClickListener so that taps on the search icon are routed to onClick.
 */
public class BadgeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; bindView finds all widgets inside it, so it must be
     * assigned first.
     */
    private View view;

    private MainActivity activity;
    private EditText edt_date_from;
    private EditText edt_date_to;
    private ImageView img_search, img;
    private RecyclerView rcy_timbrature;
    private TextView txt_error_date, txt_title;
    private TextInputLayout txtLabelFrom, txtLabelTo;
    private View mlView;

    /**
     * Caches widgets, applies theme colors and sets the remote-config texts. The host is cast to
     * MainActivity, so the fragment works only inside that activity. It also hides the activity's
     * fab_layout while this screen is shown.
     */
    private void bindView() {

        activity = (MainActivity) getActivity();

        activity.findViewById(R.id.fab_layout).setVisibility(View.GONE);

        txt_title = view.findViewById(R.id.txt_title);

        img = view.findViewById(R.id.img);
        img_search = view.findViewById(R.id.img_search);

        edt_date_from = view.findViewById(R.id.edt_date_from);
        // Each date field gets its own picker and its own calendar, so the two dates are chosen
        // independently.
        openDatePicker(edt_date_from);
        edt_date_to = view.findViewById(R.id.edt_date_to);
        openDatePicker(edt_date_to);

        mlView = view.findViewById(R.id.view);
        mlView.setBackgroundColor(activity.getThemesManager().getPrimaryColorDark());

        rcy_timbrature = view.findViewById(R.id.rcy_timbrature);
        txt_error_date = view.findViewById(R.id.txt_error_date);

        txtLabelFrom = view.findViewById(R.id.txt_label_from);
        txtLabelTo = view.findViewById(R.id.txt_label_to);

        txtLabelFrom.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());
        txtLabelTo.setDefaultHintTextColor(activity.getThemesManager().getColorStateListPrimaryColorDark());

        // The error text is set once here; onClick only toggles whether it is visible.
        txt_error_date.setText(GlobalApplication.getRemoteConfigString("badge_select_date_error_msg"));

        txt_title.setText(GlobalApplication.getRemoteConfigString("menu_item_badge"));
        edt_date_to.setHint(GlobalApplication.getRemoteConfigString("badge_find_date_to"));
        edt_date_from.setHint(GlobalApplication.getRemoteConfigString("badge_find_date_from"));

        GlobalApplication.getRemoteConfigImageViewChaced(img, "menu_item_badge_ic", R.drawable.ic_eat_bg);

        // Only the search icon uses this fragment as its click listener; the date fields get their
        // own listeners in openDatePicker.
        img_search.setOnClickListener(this);

    }

    public static BadgeFragment newInstance() {

        return new BadgeFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_badge, container, false);
        bindView();
        return view;

    }

    @Override
    public void onClick(View v) {

        // Hidden on every tap so that a message from an earlier failed check does not stay on
        // screen after a valid search.
        txt_error_date.setVisibility(View.GONE);

        if (v.getId() == R.id.img_search) {

            String date_from = edt_date_from.getText().toString();
            String date_to = edt_date_to.getText().toString();

            // Both fields must hold a picked date. If either is blank, no request is made and the
            // error text is shown instead.
            if (!date_from.isEmpty() && !date_to.isEmpty()) {

                BadgeControllerApi badgeControllerApi = new BadgeControllerApi();

                // The request runs asynchronously, and its result arrives in one of the two
                // listeners below.
                badgeControllerApi.getTimbratureDipendenteUsingGET(
                        getDateForService(edt_date_from.getText().toString()),
                        getDateForService(edt_date_to.getText().toString()),
                        TokenAuth.getInstance().getmToken(),
                        new com.android.volley.Response.Listener<TimbratureListResponseDTO>() {
                            @Override
                            public void onResponse(TimbratureListResponseDTO response) {

                                // getError is the server's own failure flag inside a reply that
                                // did arrive, unlike the Volley error listener below.
                                if (!response.getError()) {

                                    List<BadgeListItem> badgeListItemList = dividBadgeList(response.getResult());

                                    BadgeAdapter badgeAdapter = new BadgeAdapter(getContext(), badgeListItemList);

                                    // A new adapter replaces the rows of any earlier search.
                                    rcy_timbrature.setAdapter(badgeAdapter);

                                } else {

                                    // A failed search shows the message sent by the server.
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(response.getErrorMessage())
                                            .create().show();

                                }

                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Failures reported by Volley show a generic message from remote
                                // config instead of the error details.
                                new AlertDialog.Builder(getContext())
                                        .setMessage(GlobalApplication.getRemoteConfigString("error_alert_unexpected_message"))
                                        .create().show();
                            }
                        });
            } else {

                txt_error_date.setVisibility(View.VISIBLE);

            }

        }
    }


    /**
     * The calendar starts at the current date and is updated by each pick, so reopening the dialog
     * starts at the last chosen date. DatePicker months and Calendar.MONTH are both zero-based, so
     * the month value passes through unchanged.
     */
    private void openDatePicker(final EditText editText) {
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(editText, myCalendar);
            }

        };

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }

    /**
     * Formats with Locale.ITALY in the day/month/year pattern that getDateForService later parses
     * back.
     */
    private void updateLabel(EditText editText, Calendar myCalendar) {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);

        editText.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Parses the field text with the same pattern updateLabel wrote, then reformats it for the
     * service. The fields are reordered year first and the slashes are dropped, so a two-digit
     * day, a two-digit month and a four-digit year become one eight-digit string. A ParseException
     * is caught and the initial value is returned.
     */
    private String getDateForService(String date) {

        String date_service = "";

        try {
            SimpleDateFormat sdfOldDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
            SimpleDateFormat sdfNewDate = new SimpleDateFormat("yyyyMMdd", Locale.ITALY);

            Calendar calendar = Calendar.getInstance();

            calendar.setTime(sdfOldDate.parse(date));

            date_service = sdfNewDate.format(calendar.getTime());

        } catch (ParseException ex) {

        }

        return date_service;

    }

    /**
     * Turns the flat punch list into rows for BadgeAdapter: for each day, a header row with the
     * day text, followed by that day's punches in server order. For example, two punches on one
     * day and one on the next give five rows: header, punch, punch, header, punch.
     */
    private List<BadgeListItem> dividBadgeList(List<TimbratureDTO> timbratureDTOList) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");

        // A LinkedHashMap keeps the days in the order the server sends them, oldest first.
        HashMap< String, List<TimbratureDTO> > listTimbratureByDate = new LinkedHashMap<>();

        for(TimbratureDTO timbratureDTO : timbratureDTOList) {

            try {

                // checkTime must match yyyy-MM-dd HH:mm:ss; a punch that fails to parse is left
                // out of the result.
                Date date = simpleDateFormat.parse(timbratureDTO.getCheckTime());

                // Dropping the time part makes every punch from the same calendar day share one
                // key.
                String dateKey = dayFormat.format(date);

                // The first punch of a day creates that day's bucket; later punches of the same
                // day reuse it.
                if(listTimbratureByDate.get(dateKey) == null) {

                    listTimbratureByDate.put(dateKey, new ArrayList<TimbratureDTO>());

                }

                listTimbratureByDate.get(dateKey).add(timbratureDTO);

            } catch (ParseException e) {

            }
        }

        List<BadgeListItem> badgeListItemList = new ArrayList<>();

        for (String dateKey : listTimbratureByDate.keySet()) {

            List<TimbratureDTO> timbratureDTOSByDay = listTimbratureByDate.get(dateKey);

            if(timbratureDTOSByDay.size() > 0) {

                // Header row: no DTO, the day text, and true to mark it as a header.
                badgeListItemList.add(new BadgeListItem(null, dateKey, true));

                for (TimbratureDTO timbratureDTO : timbratureDTOSByDay) {

                    // Punch rows carry the DTO and no day text, with false marking them as
                    // ordinary rows.
                    badgeListItemList.add(new BadgeListItem(timbratureDTO, null, false));

                }
            }
        }

        return badgeListItemList;
    }
}
