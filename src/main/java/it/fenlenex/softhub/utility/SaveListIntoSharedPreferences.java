/*
 * Stores an ordered list of VociMenuDTO as one JSON string in the default shared preferences and
 * reads it back with Gson. writeSharedList saves the list, readSharedList loads and parses it into
 * the list field, and takeArrayList returns only what the last read parsed, so a read must come
 * first.
 */
package it.fenlenex.softhub.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.fenlenex.softhub.dto.VociMenuDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaveListIntoSharedPreferences {
    /**
     * Part of the key, so the list lives under "ChangeList7"; a different value makes reads look
     * under a new key, and older saved lists are not found.
     */
    private final int VERSION = 7;

    private ArrayList<VociMenuDTO> list;

    public String readSharedList(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // When nothing is saved the default is an empty string, which Gson parses to null, so list
        // becomes null.
        String jsonMyObject = shared.getString("ChangeList" + VERSION,  "");
        Type type = new TypeToken<List<VociMenuDTO>>() {}.getType();
        this.list =  gson.fromJson(jsonMyObject, type);
        return jsonMyObject;
    }

    public void writeSharedList(Context context, ArrayList<VociMenuDTO> newOrderList) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        String json = gson.toJson(newOrderList, new TypeToken<ArrayList<VociMenuDTO>>() {}.getType());
        editor.putString("ChangeList" + VERSION,  json);
        editor.apply();
    }

    /**
     * Returns null until readSharedList has run.
     */
    public ArrayList<VociMenuDTO> takeArrayList(){
        return this.list;
    }

}
