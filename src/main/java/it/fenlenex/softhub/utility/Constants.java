/*
 * Holds app-wide constants in one place. These are settings for the token refresh request,
 * fragment tags, a preference key and a log tag. It also holds Bluetooth device details,
 * connection states and message codes, relay command strings, a pairing code and theme names. It
 * has no behaviour. Other classes read the values directly, as ListeSimulate does with several
 * fragment tags.
 */
package it.fenlenex.softhub.utility;

public class Constants {

    // URL FOR Http POST to refresh token cognito
    public static final String URL_REFRESH_TOKEN = "https://auth-host.example/oauth2/token";
    /**
     * MIME type for a form-encoded request body.
     */
    public static final String CONTENT_TYPE_REFRESH_TOKEN = "application/x-www-form-urlencoded" ;

    public static final String AppClientId = "YOUR_APP_CLIENT_ID";
    public static final String AppClientSecret = "YOUR_APP_CLIENT_SECRET";


    /**
     * Fragment tags. Each value here differs from the others, so a tag names exactly one fragment,
     * and changing a value changes the tag that code using these constants sees.
     */
    public static final String TAG_REGISTRATION_FRAGMENT = "RegistrationFragment";
    public static final String TAG_LOGIN_FRAGMENT = "LoginFragment";
    public static final String TAG_MACCHINE_AZIENDALI_FRAGMENT = "CompanyCarFragment";
    public static final String TAG_DELIVERY_LUNCH_FRAGMENT = "DeliveryLunchFragment";
    public static final String TAG_CHAT_FRAGMENT = "ChatFragment";
    public static final String TAG_GAMING_FRAGMENT = "GamingFragment";
    public static final String TAG_MINIMARKET_FRAGMENT = "MiniMarketFragment";
    public static final String TAG_CAR_SHARING_FRAGMENT = "CarSharingFragment";
    public static final String TAG_SLIDE_AZIENDALI_FRAGMENT = "CompanySlideFragment";
    public static final String TAG_RESERVATION_REQUEST_FRAGMENT = "ReservationRequestFragment";
    public static final String TAG_OFFICE_FRAGMENT_0 = "OfficeFragment0";
    public static final String TAG_OFFICE_FRAGMENT_1 = "OfficeFragment1";
    public static final String TAG_OFFICE_FRAGMENT_2 = "OfficeFragment2";
    public static final String TAG_NEWS_FRAGMENT = "NewsFragment";
    public static final String TAG_READ_ALL_NEWS_FRAGMENT = "ReadAllNewsFragment";
    public static final String TAG_DETAIL_NEWS_FRAGMENT = "DetailNewsFragment";
    public static final String TAG_SEARCH_FRAGMENT = "SearchFragment";
    public static final String TAG_RESERVATION_DETAIL_FRAGMENT = "ReservationDetailFragment";
    public static final String TAG_MEETING_ROOM_FRAGMENT = "MeetingRoomFragment";
    public static final String TAG_NOTIFICATION_FRAGMENT = "NotificationFragment";
    public static final String TAG_FRAGMENT_CHAT_ROOM = "FragmentChatRoom";
    public static final String TAG_RESERVATION_MODIFY_FRAGMENT = "ReservationModify";
    public static final String TAG_HOME_FRAGMENT = "HomeFragment";
    public static final String TAG_USER_PROFILE_FRAGMENT = "UserProfileFragment";
    public static final String TAG_PRIVACY = "PrivacyFragment";
    public static final String TAG_ORGANIGRAMMA_FRAGMENT = "OrganizationFragment";
    public static final String TAG_TRASFERTE_FRAGMENT = "TransferFragment";
    public static final String TAG_BADGE = "BadgeFragment";
    public static final String TAG_SETTINGS_FAVOURITE_FUNCTION = "SettingsFavouriteFunction";
    public static final String TAG_CONVENZIONI_FRAGMENT = "ConventionFragment";
    public static final String TAG_INDUCTION_FRAGMENT = "InductionFragment";
    public static final String TAG_IDEE_IN_MOVIMENTO_FRAGMENT = "MovingIdeaFragment";
    public static final String TAG_ALL_IDEA_MOVING_FRAGMENT = "AllMovingIdeaFragment";
    public static final String TAG_EAT_AND_DRINK_FRAGMENT = "EatAndDrinkFragment";





    /**
     * Key name for a stored unique identifier.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";



    /**
     * Log tag for the Bluetooth-related output.
     */
    public static final String TESTLOGBT = "TESTLOGBLUETOOTH";

    //Device Bluetooth
    public static final String DEVICE_BT_BEE_EDR_NAME = "BT Bee-EDR";
    /**
     * Hardware address of the named Bluetooth module, kept as a colon-separated string.
     */
    public static final String DEVICE_BT_BEE_EDR_MAC = "00:0E:0E:0C:E8:AB";

    //Stato bluetooth
    public static final int STATE_FAILED_CONNECTION = -1;
    /**
     * The connection states are distinct ints from -1 to 5, with -1 reserved for a failed
     * connection, so they can be compared directly or used in a switch.
     */
    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_LISTEN = 1; // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote device
    public static final int STATE_START_CONNECTION = 4; // partiti pronti per connecting
    public static final int STATE_CLOSE_CONNECTION = 5; // close connection

    //Messaggi per BT
    public static final int BT_STATE = 101;
    /**
     * Message codes start at 101, so they never overlap the connection state values from -1 to 5.
     */
    public static final int BT_DATA = 102;
    public static final int BT_EXIT = 103;
    public static final int BT_DATA_PASSWORD = 106;

    public static final String PASSWORD_MODULE = "123456";
    /**
     * Each command is a string of two hex characters, not a numeric value.
     */
    public static final String HEX_COMMAND_PASSWORD = "3F";
    public static final String MOMENTARY_MODE = "42";
    public static final String LATCHING_MODE = "41";
    public static final String RELE_1_ON = "65";
    public static final String RELE_1_OFF = "6F";
    public static final String RELE_2_OFF = "70";
    public static final String RELE_3_OFF = "71";
    public static final String RELE_4_OFF = "72";

    /**
     * Bluetooth pairing code, kept as a string.
     */
    public static final String PAIR_CODE = "1234";

    /**
     * Theme identifiers, compared as plain strings.
     */
    public final static String THEME_NATALE = "natale";
   public static final String THEME_DEFAULT = "default";

}
