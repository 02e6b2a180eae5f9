/*
 * Wraps the default shared preferences to keep login data, gender, greeting, registration flag,
 * per-gender privacy consent and a Gson-serialized UserDTO. Every setter opens a fresh editor and
 * commits with apply, which writes asynchronously. Each getter returns a fixed default when its
 * key is absent.
 */
package it.fenlenex.softhub.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import it.fenlenex.softhub.client.model.UserDTO;

public class SharedPrefSettings {

    private SharedPreferences shared;
    /**
     * Replaced by a new editor on each save, so no edits carry over between calls.
     */
    private SharedPreferences.Editor editor;
    private Context context;
    /**
     * One consent flag is kept per gender value, e.g. "PRIVACY_" + "M" gives the key "PRIVACY_M".
     */
    private final String PRIVACY_PREFIX = "PRIVACY_";

    public SharedPrefSettings(Context context){
        this.context = context;
        this.shared = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setPrivacyAccept(String gender) {
        editor = shared.edit();
        editor.putBoolean(PRIVACY_PREFIX + gender, true);
        editor.apply();
    }

    /**
     * False until setPrivacyAccept has been called with the same gender string.
     */
    public boolean getPrivacyAccept(String gender) {
        return shared.getBoolean(PRIVACY_PREFIX + gender, false);

    }

    public void saveEmailPsw(String email, String psw) {
        editor = shared.edit();
        editor.putString("Email", email);
        editor.putString("Password", psw);
        editor.apply();
    }

    /**
     * Email is at index 0 and password at index 1; either is an empty string if it was never
     * saved.
     */
    public String[] getEmailPsw() {
        String email = shared.getString("Email", "");
        String password = shared.getString("Password", "");
        String[] emailPsw = {email, password};
        return emailPsw;
    }

    public void saveGender(String gender) {
        this.editor = shared.edit();
        editor.putString("Gender", gender);
        editor.apply();
    }

    public String getGender() {
        return shared.getString("Gender", "");
    }

    public void registerUser(Boolean registered) {
        editor = shared.edit();
        editor.putBoolean("isRegistered", registered);
        editor.apply();
    }

    public Boolean isRegistered() {
        return shared.getBoolean("isRegistered", false);
    }

    public void saveSaluto(String saluto) {
        this.editor = shared.edit();
        editor.putString("Saluto", saluto);
        editor.apply();
    }

    public String getSaluto() {
        // With no saved greeting, "Ciao" is returned.
        return shared.getString("Saluto", "Ciao");
    }

    public void saveUserDTOshared(UserDTO user) {
        this.editor = shared.edit();
        String json = new Gson().toJson(user);
        editor.putString("UserDTO", json);
        editor.apply();
    }

    /**
     * If no user was saved the stored value defaults to an empty string, which Gson turns into
     * null.
     */
    public UserDTO getUserDTOshared()  {
        return new Gson().fromJson(shared.getString("UserDTO", ""), UserDTO.class);
    }

    /**
     * Clears every key in the default preferences, including the menu list that
     * SaveListIntoSharedPreferences stores in the same store.
     */
    public void removeAllSharedPref(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.clear();
        editor.apply();
    }
}
