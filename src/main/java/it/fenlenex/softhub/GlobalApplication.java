/*
 * Holds app-wide static helpers that any screen can call once the Application's onCreate has
 * stored the context and started Firebase Remote Config. Remote Config values drive Glide image
 * loads, plain and HTML text, and the password-check messages. Profile pictures load from Firebase
 * Storage at EMPLOYEE_PROFILE/<sub>.jpeg. The current user's profile lives in shared preferences:
 * setUserDTO fetches it once from the server, and getUserDTO re-reads it on every call.
 * sendMessage finds or creates a private chat room in Firebase Realtime Database and opens it in a
 * chat fragment. A pair of AES helpers turn strings into Base64 ciphertext and back.
 */
package it.fenlenex.softhub;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.client.api.UserControllerApi;
import it.fenlenex.softhub.client.model.ResponseUser;
import it.fenlenex.softhub.client.model.UserDTO;
import it.fenlenex.softhub.fragment.menu_bottom.FragmentChatRoom;
import it.fenlenex.softhub.models.ChatRoom;
import it.fenlenex.softhub.utility.SharedPrefSettings;
import it.fenlenex.softhub.utility.TokenAuth;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GlobalApplication extends Application {

    /**
     * Last profile read or fetched; getUserDTO overwrites it from preferences on every call, so
     * values set here by setUserDTO's failure paths do not last.
     */
    private static UserDTO userDTO;
    /**
     * Set in onCreate; every helper that uses it, directly or through getUserDTO and
     * getPlaceholder, needs onCreate to have run first.
     */
    private static Context appContext;
    private static String uniqueID = null;
    /**
     * Also assigned only in onCreate, so the Remote Config readers below throw a
     * NullPointerException if they are called earlier.
     */
    private static FirebaseRemoteConfig firebaseRemoteConfig;
    private static final int MINUTE_TO_WAIT = 1;
    private static Date notificationDownloadTime;
    private static String initVector = "RandomInitVector"; // 16 bytes IV
    private static String key = "REPLACE_WITH_KEY";
    /**
     * Shared between sendMessage and its asynchronous database callback, which reads this field
     * when the write completes rather than a captured local.
     */
    private static ChatRoom chatRoomToOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives any activity, so keeping it in a static field does not
        // hold a screen in memory.
        appContext = getApplicationContext();

        initFirebaseConfig();
    }

    private static void initFirebaseConfig() {
        // Enable Firebase remote config
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Create & assign Firebase remote config settings
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(4000)
                .build();
        // The 4000-second minimum means a new fetch reaches the server at most about once every 67
        // minutes.
        firebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default config values (A static XML file "remote_config_defaults.xml" inside res->xml
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Runs asynchronously; until it completes, getString returns the defaults or the values
        // activated in an earlier run.
        firebaseRemoteConfig.fetchAndActivate();
    }

    public static void getRemoteConfigImageViewChaced(ImageView imageView, String key, int placeholder) {
        String url = firebaseRemoteConfig.getString(key);
        if (!url.startsWith("https")) url = "";

        // DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk, and
        // the URL signature gives each address its own cache entry.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(url));

        Glide.with(appContext).load(url)
                .placeholder(placeholder)
                .apply(options).into(imageView);
    }

    /**
     * The url must not be null, because startsWith is called on it before any check.
     */
    public static void loadImageUrlCenterInside(ImageView imageCollapsing, String url, int placeholder) {
        if (!url.startsWith("https")) url = "";

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey(url));

        Glide.with(appContext).load(url).centerInside()
                .placeholder(placeholder)
                .apply(options).into(imageCollapsing);
    }

    public static void loadImageUrlFab(final FloatingActionButton fab, String key, int placeholder) {

        String url = firebaseRemoteConfig.getString(key);
        if (!url.startsWith("https")) url = "";

        // Here the placeholder also serves as the error image, so a failed or emptied URL leaves
        // the placeholder showing. This load sets no disk-cache options of its own.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(placeholder)
                .error(placeholder)
                .priority(Priority.HIGH);

        // Using the button's own context ties the request to the lifecycle of the screen that
        // holds the button.
        Glide.with(fab.getContext())
                .asDrawable()
                .apply(options)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and apply the error drawable to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        fab.setImageDrawable(resource);
                        // Returning false also lets Glide set the resource into the target, so the
                        // drawable is applied twice.
                        return false;
                    }
                }).into(fab);
    }

    public static String getRemoteConfigString(String key) {
        String value = firebaseRemoteConfig.getString(key);
        // Remote Config values are single-line text, so "||" marks a line break. For example "Riga
        // 1||Riga 2" becomes "Riga 1" and "Riga 2" on separate lines.
        if (value.contains("||")) {
            value = value.replaceAll("\\|\\|", "\n");
        }
        return value;
    }

    public static Spanned getRemoteConfigHtml(String key) {
        Spanned value;
        // On API 24 and later the compact mode is used. Older releases have only the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            value = Html.fromHtml(firebaseRemoteConfig.getString(key), Html.FROM_HTML_MODE_COMPACT);
        } else {
            value = Html.fromHtml(firebaseRemoteConfig.getString(key));
        }
        return value;
    }

    public static boolean canDownloadNotification() {
        // On the first call, when no time has been recorded yet, the current time is stored and
        // true is returned.
        if (notificationDownloadTime == null) {
            setNotificationDownloadTime();
            return true;
        }

        Date dateNow = new Date();
        long diffInMillisec = (notificationDownloadTime.getTime() - dateNow.getTime()) / (24 * 60 * 60 * 1000);
        TimeUnit.MILLISECONDS.toMinutes(diffInMillisec);
        setNotificationDownloadTime();
        return true;
    }

    private static void setNotificationDownloadTime() {
        notificationDownloadTime = new Date();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static UserDTO getUserDTO() {
        // Returns whatever is saved in preferences, which can be null before setUserDTO has stored
        // a profile. sendMessage checks for exactly that case.
        userDTO = new SharedPrefSettings(appContext).getUserDTOshared();
        return userDTO;
    }

    public static void setProfileImage(ImageView profileImage, String sub) {
        StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
        StorageReference imageRef = mStorageRef.child("EMPLOYEE_PROFILE/" + sub + ".jpeg");

        // A signature built from the current time gives every call a new cache key, so the picture
        // is fetched again each time instead of served from cache.
        Glide.with(appContext).load(imageRef)
                .placeholder(R.drawable.ic_placeholder_esterno)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .apply(RequestOptions.circleCropTransform()).into(profileImage);
    }

    /**
     * The gender must not be null: this overload passes it to getPlaceholder(String), which calls
     * equalsIgnoreCase on it.
     */
    public static void setProfileImage(ImageView profileImage, String sub, String gender) {
        StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
        StorageReference imageRef = mStorageRef.child("EMPLOYEE_PROFILE/" + sub + ".jpeg");

        Glide.with(appContext).load(imageRef)
                .placeholder(getPlaceholder(gender))
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .apply(RequestOptions.circleCropTransform()).into(profileImage);
    }

    public static void setProfileImagePlaceholder(ImageView profileImage, String sub, int placeholderRef) {
        StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
        StorageReference imageRef = mStorageRef.child("EMPLOYEE_PROFILE/" + sub + ".jpeg");

        Glide.with(appContext)
                .load(imageRef)
                .placeholder(placeholderRef)
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .apply(RequestOptions.circleCropTransform()).into(profileImage);
    }


    public static void setProfileImage(ImageView profileImage) {
        StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
        // The sub comes from the current token rather than from the stored profile, while the
        // placeholder follows the stored profile's gender.
        StorageReference imageRef = mStorageRef.child("EMPLOYEE_PROFILE/" + TokenAuth.getInstance().getSubUser() + ".jpeg");

        Glide
                .with(appContext)
                .load(imageRef)
                .placeholder(GlobalApplication.getPlaceholder(getUserDTO()))
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                .apply(RequestOptions.circleCropTransform())
                .into(profileImage);
    }

    public static void setUserDTO() {
        SharedPrefSettings prefSettings = new SharedPrefSettings(appContext);
        // The server is asked only when no profile is saved yet. After one successful response,
        // later calls do nothing.
        if (prefSettings.getUserDTOshared() == null) {
            UserControllerApi api = new UserControllerApi();
            // The request is asynchronous, so the profile is not yet available when this method
            // returns.
            api.getUsersBySubUsingGET(TokenAuth.getInstance().getSubUser(), TokenAuth.getInstance().getmToken(), new Response.Listener<ResponseUser>() {
                @Override
                public void onResponse(ResponseUser response) {
                    if (!response.getError()) {
                        userDTO = response.getResult();
                        prefSettings.saveUserDTOshared(userDTO);
                    } else {
                        // On a server-reported error or a network failure, an empty profile is
                        // kept only in memory and nothing is saved, so the next call asks the
                        // server again.
                        userDTO = new UserDTO();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    userDTO = new UserDTO();
                }
            });
        }
    }

    /**
     * Synchronized so that two threads calling this for the first time cannot each create a
     * different ID.
     */
    public synchronized static String getUUID() {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = getAppContext().getSharedPreferences(
                    "PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString("PREF_UNIQUE_ID", null);
            // The ID is generated once and stored in preferences, so it stays the same across
            // launches until the app's data is cleared. apply writes it in the background.
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    public static Drawable getPlaceholder(UserDTO userDTO) {
        Drawable drawable;

        if (userDTO != null) {
            // A null gender is replaced with "" on the passed object itself. This changes the
            // caller's DTO and sends it to the neutral placeholder.
            if (userDTO.getGender() == null)
                userDTO.setGender("");

            // Matching ignores case. For example "F" or "Femmina" choose the female image, "M" or
            // "maschio" the male image, and any other value the neutral one.
            if (userDTO.getGender().equalsIgnoreCase("m") || userDTO.getGender().equalsIgnoreCase("maschio")) {
                drawable = appContext.getDrawable(R.drawable.ic_placeholder_maschio);
            } else if (userDTO.getGender().equalsIgnoreCase("f") || userDTO.getGender().equalsIgnoreCase("femmina")) {
                drawable = appContext.getDrawable(R.drawable.ic_placeholder_femmina);
            } else {
                drawable = appContext.getDrawable(R.drawable.ic_placeholder_esterno);
            }
        } else {
            drawable = appContext.getDrawable(R.drawable.ic_placeholder_esterno);
        }

        return drawable;
    }

    public static Drawable getPlaceholder(String gender) {
        Drawable drawable;

        if (gender.equalsIgnoreCase("m") || gender.equalsIgnoreCase("maschio")) {
            drawable = appContext.getDrawable(R.drawable.ic_placeholder_maschio);
        } else if (gender.equalsIgnoreCase("f") || gender.equalsIgnoreCase("femmina")) {
            drawable = appContext.getDrawable(R.drawable.ic_placeholder_femmina);
        } else {
            drawable = appContext.getDrawable(R.drawable.ic_placeholder_esterno);
        }

        return drawable;
    }

    public static String checkPassword(String password) {
        // Returns the first rule the password breaks, or "" when it passes them all. An empty
        // password is caught here with a fixed Italian message.
        if (password.length() == 0) {
            return "Questo campo è obbligatorio.";
        }

        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        String specialChar = "^$*.[]{}()?-!@#%&/,><':;|_~`]";
        String lowerCaseChar = alphabet;
        String upperCaseChar = alphabet.toUpperCase();
        String digit = "0123456789";

        // Only ASCII letters count as lowercase or uppercase. For example "è" satisfies neither
        // check, nor does it count as a special character.
        boolean existsSpecialChar = checkExistCharacters(password, specialChar);
        boolean existsLowerCaseChar = checkExistCharacters(password, lowerCaseChar);
        boolean existsUpperCaseChar = checkExistCharacters(password, upperCaseChar);
        boolean existsDigit = checkExistCharacters(password, digit);

        // The checks run in a fixed order: special character, lowercase, uppercase, digit, then
        // length. For example "abc" fails on the special character first, while "Abc1!" passes all
        // four classes but fails on length, since 5 < 8.
        if (!existsSpecialChar) {
            // The Remote Config text carries an "@@val@@" marker, which is replaced with the list
            // of accepted special characters.
            return getRemoteConfigString("atleast_one_char").replace("@@val@@", specialChar);
        }

        if (!existsLowerCaseChar) {
            return getRemoteConfigString("atleast_one_lowercase_char");
        }

        if (!existsUpperCaseChar) {
            return getRemoteConfigString("atleast_one_uppercase_char");
        }

        if (!existsDigit) {
            return getRemoteConfigString("atleast_one_number");
        }

        if (password.length() < 8) {
            return getRemoteConfigString("password_min_lenght");
        }

        return "";
    }

    private static boolean checkExistCharacters(String word, String keyChars) {
        // Returns true at the first character of word that appears in keyChars. An empty word
        // therefore returns false.
        for (char c : word.toCharArray()) {
            for (char k : keyChars.toCharArray()) {
                if (c == k)
                    return true;
            }
        }
        return false;
    }


    public static void sendMessage(String sub, String name, String lastname, MainActivity mainActivity, Fragment fragment) {
        // a chat needs the user's profile, saved once the server has registered the user
        if (getUserDTO() == null) {
            return;
        }
        boolean roomExist = false;
        // There is no break, so if several rooms involve this sub, the last one in the list is
        // opened.
        for (ChatRoom room : mainActivity.listaChatRoom) {
            // A room matches whichever side the other user is on, so a room they started is reused
            // as well.
            if (room.getSenderId_1().equals(sub) || room.getSenderId_2().equals(sub)) {
                roomExist = true;
                chatRoomToOpen = room;
            }
        }
        if (!roomExist) {
            // The current user always becomes sender 1 of a new room.
            chatRoomToOpen = new ChatRoom();
            chatRoomToOpen.setSenderId_1(GlobalApplication.getUserDTO().getSub());
            chatRoomToOpen.setSenderUtente_1(GlobalApplication.getUserDTO().getName() + " " + GlobalApplication.getUserDTO().getLastname());
            chatRoomToOpen.setSenderId_2(sub);
            chatRoomToOpen.setSenderUtente_2(name + " " + lastname);
            chatRoomToOpen.setRoomType("PRIVATE");

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("channels");

            // push creates a child under "channels" with a generated unique key. That key is only
            // known to the room object once the completion callback stores it.
            DatabaseReference id = myRef.push();
            id.setValue(chatRoomToOpen,new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    // This callback runs when the write finishes, whether or not it succeeded, and
                    // only then opens the chat.
                    chatRoomToOpen.setKey(databaseReference.getKey());

                    FragmentChatRoom fragobj = FragmentChatRoom.newInstance(chatRoomToOpen);
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Putting the replace on the back stack lets the back button return to the
                    // screen that started the chat.
                    ft.addToBackStack("ChatFragment");
                    ft.replace(R.id.frame_layout, fragobj).commit();
                }
            });
        }else {
            FragmentChatRoom fragobj = FragmentChatRoom.newInstance(chatRoomToOpen);
            FragmentManager fragmentManager = fragment.getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack("ChatFragment");
            ft.replace(R.id.frame_layout, fragobj).commit();
        }

    }

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long for AES. Any other length makes init throw,
     * which is caught below and returns null.
     */
    public static String encryptBase64(String value) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // Because the IV is fixed, equal inputs always encrypt to equal strings.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // getBytes here and new String in decryptBase64 both use the platform default charset,
            // so the two methods agree on a device whose default is UTF-8.
            byte[] encrypted = cipher.doFinal(value.getBytes());
            // NO_WRAP keeps the Base64 output on one line, and decryptBase64 decodes with the same
            // flag.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptBase64(String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original;
            try{
                // Base64.decode throws IllegalArgumentException for malformed Base64 text, which
                // the catch below turns into the unchanged return.
                original = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            }catch (IllegalBlockSizeException | IllegalArgumentException | BadPaddingException e){
                // Input that is not valid ciphertext is returned unchanged
                return encrypted;
            }


            return new String(original);
        } catch (Exception e) {
            // Other failures, such as cipher setup, end here and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

}
