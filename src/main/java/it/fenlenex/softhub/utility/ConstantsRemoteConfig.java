/*
 * Defines string constants whose values are mostly lowercase keys made of words joined by
 * underscores, grouped under region comments by topic: animations, shared words, colours, errors,
 * alerts, icons, login, onboarding and a large mixed group. The class has no methods and holds no
 * mutable state; code elsewhere reads each field by its name. Every field is a public static final
 * String initialised from a literal, which makes it a compile-time constant. The Java compiler
 * therefore copies the literal into each class that reads it, so a changed value reaches those
 * classes only after they are recompiled too.
 */
package it.fenlenex.softhub.utility;

/**
 * All members are static, so they are read through the class name, for example
 * ConstantsRemoteConfig.APP_NAME, with no instance needed. Because the initialisers are literals,
 * the fields can also be used as case labels in a switch over a String.
 */
public class ConstantsRemoteConfig {

    //region Animation
    public static final String ANIMATION_SPLASHSCREEN = "animation_splashscreen";
    /**
     * Each value in this region is "animation_" followed by the section word, and each label key
     * adds "_label" to it. For example, "animation_news" plus "_label" gives
     * "animation_news_label", and chat follows the same pattern.
     */
    public static final String ANIMATION_NEWS = "animation_news";
    public static final String ANIMATION_CHAT = "animation_chat";
    public static final String ANIMATION_MAIL = "animation_mail";
    public static final String ANIMATION_PIN = "animation_pin";
    /**
     * The value uses the plural "meetings", but the label key below uses the singular "meeting".
     * Appending "_label" to this value therefore gives "animation_meetings_label", which is not
     * the label key, so callers must name the label constant directly.
     */
    public static final String ANIMATION_MEETINGS = "animation_meetings";
    public static final String ANIMATION_NEWS_LABEL = "animation_news_label";
    public static final String ANIMATION_CHAT_LABEL = "animation_chat_label";
    public static final String ANIMATION_MEETING_LABEL = "animation_meeting_label";
    //endregion

    //region Macro
    public static final String CAMBIA_PWD_LABEL = "cambia_pwd_Label";
    /**
     * These values are single words or short names that are not tied to one screen. They sit apart
     * from the alert and error regions, so a shared word should be looked for here before a
     * screen-specific key is added.
     */
    public static final String ANNULLA = "annulla";
    public static final String APP_NAME = "app_name";
    public static final String CONFERMA = "conferma";
    public static final String DESCRIZIONE = "descrizione";
    public static final String STATO = "stato";
    public static final String TITOLO = "titolo";
    /**
     * This value is wrapped in double at-sign delimiters, a shape no other value in the class
     * shares. Because of this, searching for it inside a longer string cannot accidentally match
     * any of the other keys.
     */
    public static final String VAL_KEY = "@@val@@";
    /**
     * The two invalid-input keys differ only in "date" versus "phone" and end in "_error_message".
     * Most error keys in the next region end in "_msg" or have no suffix, so the suffix of a new
     * key cannot be assumed from its neighbours.
     */
    public static final String INVALID_DATE_ERROR_MESSAGE = "invalid_date_error_message";
    public static final String INVALID_PHONE_ERROR_MESSAGE = "invalid_phone_error_message";
    //endregion

    //region Colori
    public static final String COLORE_PRIMARIO_CHIARO = "colore_primario_chiaro";
    /**
     * The two colour keys differ only in their final word, "chiaro" or "scuro". No shared prefix
     * constant is defined, so code choosing between them must name both constants.
     */
    public static final String COLORE_PRIMARIO_SCURO = "colore_primario_scuro";
    //endregion

    //region Errors
    public static final String ERROR_READ_TERMS = "error_read_terms";
    public static final String ERROR_ACCEPT_TERMS = "error_accept_terms";
    public static final String ERROR_PIN_MISMATCH = "error_pin_mismatch";
    public static final String ERROR_FIELD_EMPTY = "error_field_empty";
    public static final String ERROR_MAIL_NOT_AVAIBLE = "error_mail_not_avaible";
    /**
     * FILE_NOT_FOUND is in the error region but has no "error_" prefix on either its name or its
     * value, and several keys below it do the same. Filtering this group by that prefix would miss
     * them.
     */
    public static final String FILE_NOT_FOUND = "file_not_found";
    public static final String ERROR_ALERT_UNEXECTED_MESSAGE = "error_alert_unexpected_message";
    public static final String ERROR_ALERT_DEFAULT_TITLE = "error_alert_default_title";
    public static final String ERROR_ALERT_OPS_TITLE = "error_alert_ops_title";
    /**
     * The value uses "psw", as does INVALID_USER_OR_PSW, while LOGIN_PASSWORD spells "password" in
     * full. Keys are matched as exact strings, so neither form can stand in for the other.
     */
    public static final String PSW_NOT_EQUALS = "psw_not_equals";
    public static final String ERROR_ALERT_PASSWORD_RECOVERY_MSG = "error_alert_password_recovery_msg";
    public static final String ERROR_NICKNAME_EXIST = "error_nickname_exist";
    public static final String UNCONFIRMED_ACCOUNT_MSG = "unconfirmed_account_msg";
    public static final String INVALID_MAIL_DOMAIN = "invalid_mail_domain";
    /**
     * USER_NOT_FOUND ("user_not_found") and NO_USER_FOUND near the end of the class
     * ("no_user_found") are separate strings despite their similar wording. Using one in place of
     * the other names a different key.
     */
    public static final String INVALID_USER_OR_PSW = "invalid_user_or_psw";
    public static final String USER_NOT_FOUND = "user_not_found";
    public static final String PASSWORD_MIN_LENGHT = "password_min_lenght";
    //endregion

    //region Alert
    public static final String ALERT_GENERIC_WARNING_TITLE = "alert_generic_warning_title";
    /**
     * Icon keys in this run end in "_ic". Some icon keys further down begin with "ic_" instead,
     * such as "ic_home_gear" and "ic_vischio_top_left", so searching for either affix alone will
     * not find every icon key.
     */
    public static final String ALERT_PIN_IC = "alert_pin_ic";
    public static final String ALERT_DELETE_IC = "alert_delete_ic";
    public static final String ALERT_UPDATE_IC = "alert_update_ic";
    public static final String ALERT_CHECK_IC = "alert_check_ic";
    public static final String ALERT_EDIT_IC = "alert_edit_ic";
    public static final String ALERT_SENDED_IC = "alert_sended_ic";
    public static final String ALERT_REVIEW_IC = "alert_review_ic";
    /**
     * This icon key is separate from the text keys about empty or required fields.
     * ERROR_FIELD_EMPTY, NEEDED_FIELD_ERROR_MSG and ALERT_REQUEST_EMPTY_FIELD_MSG are three more
     * distinct strings, so choosing one of the four does not cover the others.
     */
    public static final String ALERT_FIELD_REQUIRED_IC = "alert_field_required_ic";
    //Privacy
    public static final String ALERT_PRIVACY_MSG = "alert_privacy_msg";
    //Idea
    public static final String ALERT_IDEA_BUTTON_TITLE = "alert_idea_button_title";
    /**
     * The idea, review and convention groups share one shape: a "_button_title" key, then
     * "_sent_title" and "_sent_msg". ALERT_CAR_BUTTON_TITLE and ALERT_MEETING_BUTTON_TITLE have a
     * button key but no sent pair in this class.
     */
    public static final String ALERT_IDEA_SENT_TITLE = "alert_idea_sent_title";
    public static final String ALERT_IDEA_SENT_MSG = "alert_idea_sent_msg";
    //Review
    public static final String ALERT_REVIEW_BUTTON_TITLE = "alert_review_button_title";
    public static final String ALERT_REVIEW_SENT_TITLE = "alert_review_sent_title";
    public static final String ALERT_REVIEW_SENT_MSG = "alert_review_sent_msg";
    //Convenzioni
    public static final String ALERT_CAR_BUTTON_TITLE = "alert_car_button_title";
    public static final String ALERT_CONVENTION_BUTTON_TITLE = "alert_convention_button_title";
    public static final String ALERT_CONVENTION_SENT_TITLE = "alert_convention_sent_title";
    public static final String ALERT_CONVENTION_SENT_MSG = "alert_convention_sent_msg";
    //Meeting
    public static final String ALERT_MEETING_BUTTON_TITLE = "alert_meeting_button_title";
    //Contact us
    public static final String ALERT_CONTATC_US_MAIL = "alert_contatc_us_mail";
    /**
     * The three keys here spell the word "contatc", while the title and message keys below spell
     * it "contatct". Each value matches its own constant name exactly, so the five keys do not
     * share one common prefix string.
     */
    public static final String ALERT_CONTATC_US_SUBJECT = "alert_contatc_us_subject";
    public static final String ALERT_CONTATC_US_BTN_TITLE = "alert_contatc_us_btn_title";
    public static final String ALERT_TRY_AGAIN_BUTTON_TITLE = "alert_try_again_button_title";
    public static final String ALERT_UNDERSTAND_BUTTON_TITLE = "alert_understand_button_title";
    public static final String ALERT_CONTATCT_US_TITLE = "alert_contatct_us_title";
    //Messages
    public static final String ALERT_CONTATCT_US_MESSAGE = "alert_contatct_us_message";
    /**
     * Request alerts mostly come in "_title" and "_msg" pairs. The cancelled case has messages but
     * no title key, and a "_car_msg" variant exists only for the cancelled and done cases.
     */
    public static final String ALERT_REQUEST_SENT_TITLE = "alert_request_sent_title";
    public static final String ALERT_REQUEST_SENT_MSG = "alert_request_sent_msg";
    public static final String ALERT_REQUEST_MODIFY_TITLE = "alert_request_modify_title";
    public static final String ALERT_REQUEST_MODIFY_MSG = "alert_request_modify_msg";
    public static final String ALERT_REQUEST_EMPTY_FIELD_TITLE = "alert_request_empty_field_title";
    public static final String ALERT_REQUEST_EMPTY_FIELD_MSG = "alert_request_empty_field_msg";

    public static final String ALERT_REQUEST_REPORT_SENT_TITLE = "alert_request_report_sent_title";
    public static final String ALERT_REQUEST_REPORT_SENT_MSG = "alert_request_report_sent_msg";

    /**
     * The wrong-pin alert pair is a different set of strings from ERROR_PIN_MISMATCH in the error
     * region. The values never coincide, so swapping one constant for the other changes which key
     * is named.
     */
    public static final String ALERT_REQUEST_WRONG_PIN_TITLE = "alert_request_wrong_pin_title";
    public static final String ALERT_REQUEST_WRONG_PIN_MSG = "alert_request_wrong_pin_msg";

    public static final String ALERT_REQUEST_CANCELLED_MSG = "alert_request_cancelled_msg";
    public static final String ALERT_REQUEST_CANCELLED_CAR_MSG = "alert_request_cancelled_car_msg";

    public static final String ALERT_REQUEST_DONE_TITLE = "alert_request_done_title";
    public static final String ALERT_REQUEST_DONE_MSG = "alert_request_done_msg";
    public static final String ALERT_REQUEST_DONE_CAR_MSG = "alert_request_done_car_msg";

    /**
     * The update-app keys end in "_title", "_message" and "_button", not the "_msg" used by most
     * nearby pairs. A caller building related names must follow this group's own suffixes.
     */
    public static final String ALERT_UPDATE_APP_TITLE = "alert_update_app_title";
    public static final String ALERT_UPDATE_APP_MESSAGE = "alert_update_app_message";
    public static final String ALERT_UPDATE_APP_BUTTON = "alert_update_app_button ";

    /**
     * This key ends the alert region. SEND_REQUEST_LABEL, declared just after, sits outside any
     * region marker, so tools that fold or search by region will not group it with these alerts.
     */
    public static final String ALERT_REQUEST_BUTTON_TITLE = "alert_request_button_title";
    //endregion

    public static final String SEND_REQUEST_LABEL = "send_request_label"; //Labels

    //region Icons
    public static final String SHARE_IC = "share_ic";
    /**
     * The three placeholder keys differ only in their last word: "male", "female" or "unknown".
     * The female and unknown fields share one source line, so an edit made by whole lines affects
     * both.
     */
    public static final String PLACEHOLDER_IC_MALE = "placeholder_ic_male";
    public static final String PLACEHOLDER_IC_FEMALE = "placeholder_ic_female";public static final String PLACEHOLDER_IC_UNKNOWN = "placeholder_ic_unknown";
    //endregion

    public static final String VEDI_PRENOTAZIONI = "vedi_prenotazioni";

    //region Login
    public static final String LOGIN_INFO_MSG_HTML = "login_info_msg_html";
    /**
     * The login keys are separate from the registration keys in the mixed region; for example,
     * "login_password" and "registration_new_password" are different strings. A form reusing
     * labels must pick the constant for its own screen.
     */
    public static final String LOGIN_EMAIL = "login_email";
    public static final String LOGIN_PASSWORD = "login_password";            //Password
    //endregion

    //region OnBoarding
    //Welcome Kit
    public static final String WELCOME_KIT_NAVBAR_IC = "welcome_kit_navbar_ic";
    public static final String WELCOME_KIT_MSG_RITIRATO = "welcome_kit_msg_ritirato";
    public static final String WELCOME_KIT_TITLE = "welcome_kit_title";
    public static final String WELCOME_KIT_MSG = "welcome_kit_msg";
    public static final String WELCOME_ASNWER_MESSAGE = "welcome_answer_message";
    public static final String WELCOME_DISCOVER_MSG = "welcome_discover_msg";
    public static final String WELCOME_DISCOVER_HOW_TO_MSG = "welcome_discover_how_to_msg";
    /**
     * BOOK_MEETING_ROOM_MSG_LABEL and BOOK_MEETING_ROOM_LABEL in the mixed region differ only by
     * "_msg". Both are declared, so either may be read independently.
     */
    public static final String BOOK_MEETING_ROOM_MSG_LABEL = "book_meeting_room_msg_label";

    public static final String GREETING_MESSAGE = "greeting_message";
    public static final String PRENOTAZIONE = "prenotazione";
    public static final String CIAO = "ciao";
    //endregion

    //region Other
    public static final String AGGIUNGI = "aggiungi";
    /**
     * This region collects keys from many screens with no sub-headings. Every initialiser is a
     * literal and no field refers to another, so the declarations can be reordered or regrouped
     * without changing any value.
     */
    public static final String MODIFY_PROFILE = "modify_profile";
    public static final String SAVE_MODIFY = "save_modify";
    public static final String NOTIFICATION_BIRTHDAY_IC = "notification_birthday_ic";
    public static final String NOTIFICATION_WELCOME_IC = "notification_welcome_ic";
    public static final String NOTIFICATION_NO_NOTIFY = "notification_no_notify";
    public static final String NOTIFICATION_IDEA_IC = "notification_idea_ic";
    public static final String NO_NOTIFICATION_IC = "no_notification_ic";
    public static final String NEWS_READ_LAST_NEWS = "news_read_last_news";
    public static final String NEW_MEETING = "new_meeting";
    /**
     * Here the constant name does not predict the value: IMAGE_RESERVATION_CONFIRM holds
     * "ic_reservation_confirm" and HOME_BT_ENTER holds "btn_entra_in_ufficio". Searching by value
     * and searching by name give different results.
     */
    public static final String IMAGE_RESERVATION_CONFIRM = "ic_reservation_confirm";
    public static final String NO_SEARCH_PLACE_FOUND_MSG = "no_search_place_found_msg";
    public static final String YOUR_PRENOTATION_LABEL = "your_prenotation_label";
    public static final String NO_PLACE_PRESENT_MSG = "no_place_present_msg";
    public static final String NO_REVIEW_PRESENT_MSG = "no_review_present_msg";
    public static final String NO_REVIEW_IC = "no_review_ic";
    public static final String HOME_BT_ENTER = "btn_entra_in_ufficio";
    public static final String HOME_GEAR = "ic_home_gear";
    public static final String NATALE_VISCHIO_IC_TOP_LEFT = "ic_vischio_top_left";
    public static final String NATALE_VISCHIO_IC_BOTTOM_RIGHT = "ic_vischio_bottom_right";
    public static final String RECOVERY_PIN_SENT_MSG = "recovery_pin_sent_msg";
    /**
     * Menu items usually pair a text key with the same key plus "_ic", as in "menu_item_news" and
     * "menu_item_news_ic". Three pairs break this: "menu_item_convenzioni" goes with
     * "menu_item_conventions_ic", "menu_item_eat_and_drink" with "menu_item_eatanddrink_ic", and
     * "menu_item_meeting_room" with "menu_item_meeting_ic".
     */
    public static final String MENU_ITEM_CONVENZIONI = "menu_item_convenzioni";
    public static final String MENU_ITEM_CONVENTIONS_IC = "menu_item_conventions_ic";
    public static final String MENU_ITEM_MEETING_IC = "menu_item_meeting_ic";
    public static final String MENU_ITEM_NEWS = "menu_item_news";
    public static final String MEETING_ROOM_ILLUSTRATION = "meeting_room_illustration";
    public static final String MENU_ITEM_NEWS_IC = "menu_item_news_ic";
    /**
     * Menu and meeting keys alternate through this stretch, which has no effect on their values.
     * The meeting keys include two separate pairs of time placeholders, "time_from"/"time_to" and
     * "start_time"/"end_time", giving four distinct strings.
     */
    public static final String MEETING_TARGET_PLACEHOLDER = "meeting_target_placeholder";
    public static final String MENU_ITEM_IDEE = "menu_item_idee";
    public static final String MEETING_DATE_PLACEHOLDER = "meeting_date_placeholder";
    public static final String MENU_ITEM_IDEE_IC = "menu_item_idee_ic";
    public static final String MEETING_TIME_FROM_PLACEHOLDER = "meeting_time_from_placeholder";
    public static final String MENU_ITEM_CHAT = "menu_item_chat";
    public static final String MEETING_TIME_TO_PLACEHOLDER = "meeting_time_to_placeholder";
    public static final String MENU_ITEM_EAT_AND_DRINK = "menu_item_eat_and_drink";
    public static final String MEETING_PLACE_LABEL = "meeting_place_label";
    public static final String MENU_ITEM_EATANDDRINK_IC = "menu_item_eatanddrink_ic";
    public static final String MEETING_PARTECIPANTS_LABEL = "meeting_partecipants_label";
    public static final String MENU_ITEM_BADGE = "menu_item_badge";
    public static final String MEETING_START_TIME_PLACEHOLDER = "meeting_start_time_placeholder";
    public static final String MEETING_END_TIME_PLACEHOLDER = "meeting_end_time_placeholder";
    public static final String MENU_ITEM_BADGE_IC = "menu_item_badge_ic";
    public static final String MEETING_ADDITIONAL_NOTE_PLACEHOLDER = "meeting_additional_note_placeholder";
    public static final String MENU_ITEM_INDUCTION = "menu_item_induction";
    public static final String MEETING_ACCESSORI_LABEL = "meeting_accessori_label";
    public static final String MENU_ITEM_INDUCTION_IC = "menu_item_induction_ic";
    public static final String MENU_ITEM_NOTIFICATION = "menu_item_notification";
    public static final String MENU_ITEM_PRIVACY = "menu_item_privacy";
    public static final String MENU_ITEM_LOGOUT = "menu_item_logout";
    public static final String CONTATTA = "contatta";
    public static final String MENU_ITEM_MEETING_ROOM = "menu_item_meeting_room";
    public static final String FORGOTTEN_PASSWORD_MSG = "forgotten_password_msg";
    /**
     * The five convention shop keys share the prefix "convention_shop_" and the suffix
     * "_placeholder", differing only in the middle word. A new field added in the same style keeps
     * this shape.
     */
    public static final String CONVENTION_SHOP_POSITION_PLACEHOLDER = "convention_shop_position_placeholder";
    public static final String CONVENTION_SHOP_NAME_PLACEHOLDER = "convention_shop_name_placeholder";
    public static final String CONVENTION_SHOP_TYPE_PLACEHOLDER = "convention_shop_type_placeholder";
    public static final String CONVENTION_SHOP_DESCRIPTION_PLACEHOLDER = "convention_shop_description_placeholder";
    public static final String CONVENTION_SHOP_NOTE_PLACEHOLDER = "convention_shop_note_placeholder";
    public static final String AGREEMENT_PROPOSE = "agreement_propose";
    public static final String AGREEMENT_PROPOSE_TITLE = "agreement_propose_title";
    /**
     * The cancellation keys pair a title with a message for both the main prompt and the warning.
     * The confirm code has a title and a placeholder.
     */
    public static final String CANCELLATION_TITLE = "cancellation_title";
    public static final String CANCELLATION_MESSAGE = "cancellation_message";
    public static final String CANCELLATION_CONFIRM_CODE_TITLE = "cancellation_confirm_code_title";
    public static final String CANCELLATION_CONFIRM_CODE_PLACEHOLDER = "cancellation_confirm_code_placeholder";
    public static final String CANCELLATION_BUTTON = "cancellation_button;";
    public static final String CANCELLATION_WARNING_TITLE = "cancellation_warning_title";
    public static final String CANCELLATION_WARNING_MESSAGE = "cancellation_warning_message";
    public static final String CANELLATION_CONFIRM_CODE_ERROR = "canellation_confirm_code_error";
    public static final String COUNTER_PARTICIPANTS_LABEL = "counter_participants_label";
    /**
     * REVIEW_MIN_CHAR_ERROR_MSG and MIN_CHAR_REVIEW_LENGHT_MSG below have similar names but are
     * different strings, so each names its own key.
     */
    public static final String REVIEW_MIN_CHAR_ERROR_MSG = "review_min_char_error_msg";
    /**
     * These keys use the short prefix "ead_", while EAT_AND_DRINK_TITLE, EAT_DRINK_PLACEHOLDER_IC
     * and MENU_ITEM_EAT_AND_DRINK spell the words out in three different ways. A prefix search
     * will not gather them all.
     */
    public static final String EAD_TITLE_MSG = "ead_title_msg";
    public static final String EAD_SELEZIONA_SEDE = "ead_seleziona_sede";
    public static final String EAD_CERCA_LOCALE_PLACEHOLDER = "ead_cerca_locale_placeholder";
    public static final String EAD_COLLEGUES_SAY_WHAT = "ead_collegues_say_what";
    public static final String LAST_NEWS_TITLE = "last_news_title";
    public static final String ALL_NEWS_BUTTON_LABEL = "all_news_button_label";
    public static final String REGISTRATION_TITLE = "registration_title";
    public static final String REGISTRATION_NAME = "registration_name";
    public static final String REGISTRATION_LASTNAME = "registration_lastname";
    public static final String REGISTRATION_NICKNAME = "registration_nickname";
    public static final String REGISTRATION_BIRTHDAY = "registration_birthday";
    public static final String REGISTRATION_PREFIX = "registration_prefix";
    public static final String REGISTRATION_PHONE = "registration_phone";
    public static final String REGISTRATION_SEDE = "registration_sede";
    public static final String REGISTRATION_PIN = "registration_pin";
    public static final String REGISTRATION_NEW_PASSWORD = "registration_new_password";
    public static final String REGISTRATION_PASSWORD_CONFIRM = "registration_password_confirm";
    public static final String REGISTRATION_FORWARD = "registration_forward";
    public static final String MALE_LABEL = "male_label";
    public static final String FEMALE_LABEL = "female_label";
    public static final String MIN_CHAR_REVIEW_LENGHT_MSG = "min_char_review_lenght_msg";
    /**
     * The four illustration keys differ only by ordinal word, from "first" to "fourth". No fifth
     * key is declared, so anything stepping through them by position stops at four.
     */
    public static final String PROFILE_FIRST_ILLUSTRATION = "profile_first_illustration";
    public static final String PROFILE_SECOND_ILLUSTRATION = "profile_second_illustration";
    public static final String PROFILE_THIRD_ILLUSTRATION = "profile_third_illustration";
    public static final String PROFILE_FOURTH_ILLUSTRATION = "profile_fourth_illustration";
    public static final String PROFILE_INFO = "profile_info";
    /**
     * PROFILE_INFO uses "profile_", but the next three keys use "profilo_". Both spellings appear
     * in the values, so a prefix search needs both.
     */
    public static final String PROFILO_CONTATTI = "profilo_contatti";
    public static final String PROFILO_RICEVI_AUGURI = "profilo_ricevi_auguri";
    public static final String PROFILO_ALTRI_DATI = "profilo_altri_dati";
    public static final String NEEDED_FIELD_ERROR_MSG = "needed_field_error_msg";
    /**
     * The four password-rule keys differ only in their last words, and the two missing-count keys
     * that follow differ as "multiple_..._chars" versus "single_..._char". All six are distinct
     * strings.
     */
    public static final String ATLEAST_ONE_CHAR = "atleast_one_char";
    public static final String ATLEAST_ONE_NUMBER = "atleast_one_number";
    public static final String ATLEAST_ONE_LOWERCASE_CHAR = "atleast_one_lowercase_char";
    public static final String ATLEAST_ONE_UPPERCASE_CHAR = "atleast_one_uppercase_char";
    public static final String MULTIPLE_MISSING_CHARS_COUNT = "multiple_missing_chars_count";
    public static final String SINGLE_MISSING_CHAR_COUNT = "single_missing_char_count";
    public static final String PASSWORD_SECURITY_MSG = "password_security_msg";
    public static final String EAT_AND_DRINK_TITLE = "eat_and_drink_title";
    public static final String EAT_DRINK_PLACEHOLDER_IC = "eat_drink_placeholder_ic";
    public static final String BUBBLE_ICON = "bubble_icon";
    public static final String BUBBLE_LOGIN_IC = "bubble_login_ic";
    /**
     * PRIVACY_LINK and TERMS_HREF hold the key strings "privacy_link" and "terms_href", not
     * addresses themselves.
     */
    public static final String PRIVACY_BUTTON_TEXT = "privacy_button_text";
    public static final String PRIVACY_FIRST_CHECKBOX_TEXT = "privacy_first_checkbox_text";
    public static final String PRIVACY_TEXT = "privacy_text";
    public static final String PRIVACY_LINK = "privacy_link";
    public static final String MEETING_DELETED = "meeting_deleted";
    /**
     * The open icon's value is plain "notification_ic", while the close icon's value is
     * "notification_close_ic". The word "open" therefore appears only in the constant name.
     */
    public static final String NOTIFICATION_IC_OPEN = "notification_ic";
    public static final String NOTIFICATION_IC_CLOSE = "notification_close_ic";
    public static final String CHECK_PIN_TITLE = "check_pin_title";
    public static final String TERMS_READ = "terms_read";
    public static final String TERMS_ACCEPT = "terms_accept";
    public static final String TERMS_DESC = "terms_desc";
    public static final String TERMS_HREF = "terms_href";
    public static final String NO_REVIEW_FOUND_ERROR_MSG = "no_review_found_error_msg";
    public static final String BADGE_FIND_DATE_FROM = "badge_find_date_from";
    public static final String BADGE_FIND_DATE_TO = "badge_find_date_to";
    public static final String BADGE_SELECT_DATE_ERROR_MSG = "badge_select_date_error_msg";
    public static final String BADGE_NOT_FOUND_MSG = "badge_not_found_msg";
    public static final String MEETING_SALA_RIUNIONE = "meeting_sala_riunione";
    /**
     * This status key sits apart from the other meeting status keys further down. All five
     * "meeting_status_" values are distinct, so a full list of statuses has to include this one
     * too.
     */
    public static final String MEETING_STATUS_IN_LAVORAZIONE = "meeting_status_in_lavorazione";
    public static final String ONBOARDING_NO_ACCOUNT_LABEL = "onboarding_no_account_label";
    public static final String MEETING_CANCEL_PRENOTATION_LABEL = "meeting_cancel_prenotation_label";
    public static final String MEETING_ASK_HELP_LABEL = "meeting_ask_help_label";
    public static final String MEETING_MODIFY_RESERVATION = "meeting_modify_reservation";
    /**
     * Paired keys for gender use different word pairs across the class: "lui"/"lei",
     * "male"/"female" and "donna"/"uomo". The words are not interchangeable between groups.
     */
    public static final String INDUCTION_HOME_LUI = "induction_home_lui";
    public static final String INDUCTION_HOME_LEI = "induction_home_lei";
    public static final String HOME_INDUCTION_WELCOME_MALE_MSG = "home_induction_welcome_male_msg";
    public static final String HOME_INDUCTION_WELCOME_FEMALE_MSG = "home_induction_welcome_female_msg";
    public static final String INDUCTION_WELCOME_MALE_MSG = "induction_welcome_male_msg";
    public static final String INDUCTION_WELCOME_FEMALE_MSG = "induction_welcome_female_msg";
    public static final String FENLENEX_HAPPY_BDAY_MSG = "fenlenex_happy_bday_msg";
    public static final String BOOK_MEETING_ROOM_LABEL = "book_meeting_room_label";
    public static final String INDUCTION_FORMAL_DAYS_TITLE = "induction_formal_days_title";
    public static final String INDUCTION_NORMAL_DAYS_TITLE = "induction_normal_days_title";
    public static final String DRESSCODE_FIRST_IC = "dresscode_first_ic";
    public static final String DRESSCODE_SECOND_IC = "dresscode_second_ic";
    public static final String HAVE_ACCOUNT_MSG = "have_account_msg";
    public static final String NO_ACTIVE_CHAT_MSG = "no_active_chat_msg";
    public static final String NO_MESSAGE_LABEL = "no_message_label";
    public static final String VEDI_TUE_IDEE_HTML = "vedi_tue_idee_html";
    public static final String MEETING_STATUS_DA_CONFERMARE = "meeting_status_da_confermare";
    public static final String MEETING_STATUS_ACCETTATA = "meeting_status_accettata";
    public static final String MEETING_STATUS_ANNULLATA = "meeting_status_annullata";
    public static final String MEETING_STATUS_RIFIUTATA = "meeting_status_rifiutata";
    public static final String MEETING_STATUS_CONFERMA_BTN = "meeting_status_conferma_btn";
    public static final String BADGE_LIST_SECTION_TITLE = "badge_list_section_title";
    public static final String BARDING_VIEW_WELCOME_IN = "barding_view_welcome_in";
    public static final String BOARDING_VIEW_START = "boarding_view_start";
    /**
     * The names in this group use short abbreviations, while the values are Italian phrases
     * starting with "lbl_", "btn_", "title_" or ending in "_ic". Only the value identifies the
     * key, and the name does not predict it.
     */
    public static final String FRAGOFF_LINK = "popup_accoppiamento_ic";
    /**
     * This value is also held by FRAGOFF_VALIDATOR_ENTOFF. Both constants name the same key, and
     * since equal string literals are interned they refer to one String object. Changing only one
     * of them would make the two name different keys.
     */
    public static final String FRAGOFF_TITLE_ENTEROFF = "title_entra_in_ufficio";
    public static final String FRAGOFF_DESC_ENTEROFF = "lbl_puoi_aprire_la_porta";
    public static final String FRAGOFF_BTN_APRIPORTA = "btn_apri_porta";
    public static final String FRAGOFF_SRCDEV = "lbl_ricerca_dispositivo";
    public static final String FRAGOFF_ERRTITLE = "lbl_errore_imprevisto";
    public static final String FRAGOFF_DONNAIC = "accoppiamento_effettuato_donna_ic";
    public static final String FRAGOFF_UOMOIC = "accoppiamento_effettuato_uomo_ic";
    public static final String FRAGOFF_TITLE_ENTEROFF2 = "lbl_collegamento_effettuato";
    public static final String FRAGOFF_GOODWORK = "lbl_buon_lavoro";
    public static final String FRAGOFF_APRIPORTAIC = "apri_porta_ic";
    public static final String FRAGOFF_LINKOK = "collegamento_effettuato_ic";
    public static final String FRAGOFF_OK_HEADER = "lbl_fatto";
    public static final String FRAGOFF_ERRDESC = "lbl_errore_imprevisto_text";
    public static final String FRAGOFF_DIAINF = "lbl_text_ricerca_dispositivo";
    public static final String FRAGOFF_BTN_HOCAP = "bnt_ho_capito";
    public static final String FRAGOFF_TORNAHOME = "btn_torna_home";
    public static final String FRAGOFF_VALIDATOR_ACTBT = "lbl_attiva_bluetooth";
    public static final String FRAGOFF_VALIDATOR_AFTERDOOR = "lbl_testo_dopo_accoppiamento";
    public static final String FRAGOFF_VALIDATOR_ENTOFF = "title_entra_in_ufficio";
    public static final String FRAGOFF_VALIDATOR_WAITLINK = "lbl_aspetta_collegamento";
    public static final String FRAGOFF_VALIDATOR_WAITOPENDOOR = "lbl_attendi_dispositivo_apri_porta";
    public static final String FENLENEX_TODAY_BDAY_MSG = "fenlenex_today_bday_msg";
    public static final String FENLENEX_TODAY_BDAY_BTN = "fenlenex_today_bday_btn";
    public static final String FENLENEX_GENERIC_WELCOME = "fenlenex_generic_welcome";
    public static final String NOTIFICATION_IDEA_BUTTON_TEXT = "notification_idea_button_text";
    /**
     * The idea keys mix the prefixes "ideas_", "idee_", "moving_ideas_", "my_idea" and
     * "notification_idea_". A search for any single one of these misses the rest.
     */
    public static final String IDEAS_COLLEAGUE_LIST = "ideas_colleague_list";
    public static final String IDEE_COLLEGHI_TITLE = "idee_colleghi_title";
    public static final String IDEE_IC = "idee_ic";
    public static final String IDEE_PROPONI = "idee_proponi";
    public static final String IDEE_PROPONI_DESC = "idee_proponi_desc";
    public static final String IDEE_ULTIMA_APPROVATA = "idee_ultima_approvata";
    public static final String MOVING_IDEAS_TITLE = "moving_ideas_title";
    public static final String MOVING_IDEAS_NOTE_TITLE = "moving_ideas_note_title";
    public static final String MY_IDEA = "my_idea";
    public static final String INDUCTION_INFO_LABEL = "induction_info_label";
    public static final String SETTINGS_BOOKMARKS_TITLE = "settings_bookmarks_title";
    /**
     * INDUCTION_LUI and INDUCTION_LEI are distinct from INDUCTION_HOME_LUI and INDUCTION_HOME_LEI
     * declared earlier, since those values also contain "home_".
     */
    public static final String INDUCTION_LUI = "induction_lui";
    public static final String INDUCTION_LEI = "induction_lei";
    public static final String ME = "me";
    public static final String WRITE_YOUR_MESSAGE = "write_your_message";
    public static final String NO_CHAT_IC = "no_chat_ic";
    public static final String NO_CONVECTION_FOUND = "no_convection_found";
    /**
     * The three sort keys end in "_sort_title". The ascending and descending keys differ only in
     * their first word, "asc" or "desc".
     */
    public static final String DISTANCE_SORT_TITLE = "distance_sort_title";
    public static final String ASC_AVG_SORT_TITLE = "asc_avg_sort_title";
    public static final String DESC_AVG_SORT_TITLE = "desc_avg_sort_title";
    public static final String WRITE_YOUR_REVIEW = "write_your_review";
    public static final String WRITE_YOUR_REVIEW_TITLE = "write_your_review_title";
    public static final String DOWNLOAD_WENT_WRONG = "download_went_wrong";
    public static final String INSERT_CONFIRM_PIN = "insert_confirm_pin";
    /**
     * One title key serves the denied-access case, followed by two message keys, one for camera
     * and one for photo. No separate title is declared for each.
     */
    public static final String DENIED_ACCESS_TITLE = "denied_access_title";
    public static final String DENIED_ACCESS_CAMERA_MSG = "denied_access_camera_msg";
    public static final String DENIED_ACCESS_PHOTO_MSG = "denied_access_photo_msg";
    public static final String NO_CAMERA_FOUND = "no_camera_found";
    public static final String NO_USER_FOUND = "no_user_found";
    /**
     * "no_notify_to_read" differs from NOTIFICATION_NO_NOTIFY ("notification_no_notify") and from
     * NO_NOTIFICATION_IC. The three strings name three separate keys.
     */
    public static final String NO_NOTIFY_TO_READ = "no_notify_to_read";
    public static final String SEND = "send";
    //endregion
}
