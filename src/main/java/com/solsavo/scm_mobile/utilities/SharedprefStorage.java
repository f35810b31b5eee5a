/*
 * Process-wide store that routes each key either to plain SharedPreferences or to
 * EncryptedSharedPreferences. A fixed list of sensitive keys decides the route for putString,
 * getValue, getString and remove. Objects always go to the encrypted file, and ints and booleans
 * always to the plain one. Encrypted reads come from a map of every encrypted entry, loaded on
 * first use and dropped after each putEncryptedString. getInstance must first be called with a
 * non-null context, since that is what sets the plain preferences.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.AppLog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Map;

public class SharedprefStorage {
    private static SharedprefStorage instance = null;
    /**
     * Static and reassigned by every getInstance call with a non-null context, so all callers
     * share whichever handle was fetched last.
     */
    private static SharedPreferences plainPrefs = null; // Unencrypted prefs for non-sensitive data
    private SharedPreferences encryptedPrefs = null;   // Encrypted prefs for sensitive data
    private Map encryptedCache;

    private ArrayList encryptedKeys = new ArrayList();

    private SharedprefStorage(Context context) {
        // Plain prefs are set up in getInstance

        // Initialize encrypted prefs for sensitive data
        try {
            // If creation fails the error is only printed and encryptedPrefs stays null;
            // getEncryptedValue retries through a fresh instance, while the other encrypted
            // methods use the field directly and need it non-null.
            encryptedPrefs = EncryptedSharedPreferences.create(IntentKeys.utilities.getSecureSharedPrefName(), MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        initEncryptedKeys();

    }

    private void initEncryptedKeys() {
        // List of keys to encrypt
        if (this.encryptedKeys == null) this.encryptedKeys = new ArrayList();
        // Filled only while empty, so repeated calls never add duplicates.
        if (this.encryptedKeys != null && this.encryptedKeys.size() == 0) {
            this.encryptedKeys.add(IntentKeys.utilities.getLoginIdKey());
            this.encryptedKeys.add(IntentKeys.utilities.getPasswordKey());
            this.encryptedKeys.add(IntentKeys.utilities.getLoginIdTwoKey());
            this.encryptedKeys.add(IntentKeys.utilities.getPasswordTwoKey());
            this.encryptedKeys.add(IntentKeys.utilities.getAccountNumberPrefKey());
            this.encryptedKeys.add(IntentKeys.utilities.getUserIdKey());
            this.encryptedKeys.add(IntentKeys.utilities.getEmailIdKey());
            this.encryptedKeys.add(IntentKeys.utilities.getUtilityAccountNumberKey());
            this.encryptedKeys.add(IntentKeys.utilities.getCustomerNumberKey());
            this.encryptedKeys.add("default_user_id");
            this.encryptedKeys.add("default_account_number");
            this.encryptedKeys.add("userpropertyobj");
        }
    }

    private String getEncryptedValue(String key) {
        // The cache stays until putEncryptedString clears it; other writes to the encrypted file
        // do not reset it.
        if (this.encryptedCache == null) {
            AppLog.error("PreferenceHelper", "all the Encries are null ..............");
            if (encryptedPrefs == null) {
                // Builds a throwaway instance only to borrow its encrypted preferences, using the
                // application context from GlobalAccess.
                encryptedPrefs = new SharedprefStorage(GlobalAccess.getInstance().getApplicationContext()).encryptedPrefs;
            }

            this.encryptedCache = encryptedPrefs.getAll();
        }

        // Missing keys and an empty file both give "", and a stored value is cast to String.
        if (this.encryptedCache != null && this.encryptedCache.size() > 0 && this.encryptedCache.get(key) != null) {
            return (String) this.encryptedCache.get(key);
        } else {
            return "";
        }
    }

    private String getSecureValue(String key) {
        String value = getEncryptedValue(key);
        return value;
    }

    public static SharedprefStorage getInstance(Context context) {
        // Returns null when the context is null and no instance exists yet.
        if (context != null) {

            plainPrefs = context.getSharedPreferences(IntentKeys.utilities.getSharedPrefName(), Context.MODE_PRIVATE);
            if (instance == null) {
                instance = new SharedprefStorage(context);
            }
        }
        return instance;
    }

    private void putEncryptedString(String key, String value) {
        encryptedCache = null;
        SharedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public Object getObject(String key) {
        // Reads the encrypted file directly, bypassing the cache; an absent key gives "" and so
        // null.
        String data = encryptedPrefs.getString(key, "");

        if (!data.isEmpty()) {
            // An Object type token makes Gson return its generic form, such as maps, lists and
            // Double numbers, not the class that was stored.
            Type type = new TypeToken<Object>() {
            }.getType();
            return new Gson().fromJson(data, type);
        }
        return null;
    }

    public boolean contains(String key) {
        // Checks the plain file only, so a key held solely in encrypted storage reports false.
        return plainPrefs.contains(key);
    }

    public String getUserId() {
        // Returns the value under the button-colour key, falling back to
        // SCMUtils.getPrimaryColorHex() when it is null or empty.
        String id = getValue(IntentKeys.utilities.getButtonColorKey());
        if (SCMUtils.isNullOrEmpty(id)) {
            id = SCMUtils.getPrimaryColorHex();
        }
        return id;
    }

    public String getString(String key) {
        // A key kept encrypted (putString) is read from there unless an old plain copy is left.
        return encryptedKeys.contains(key) && !plainPrefs.contains(key) ? getSecureValue(key) : plainPrefs.getString(key, "");
    }

    public String getValue(String key) {

        // Unlike getString, an encrypted key is always read from encrypted storage even if a plain
        // copy exists; missing keys give "".
        if (encryptedKeys.contains(key)) {
            return getSecureValue(key);
        } else {
            return plainPrefs.getString(key, "");
        }
    }

    public boolean getBoolean(String key) {
        return plainPrefs.getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return plainPrefs.getBoolean(key, true);
    }

    public int getInt(String key) {
        return plainPrefs.getInt(key, 0);
    }

    public String getLanguage() {
        // Reads the theme-colour key and falls back to SCMUtils.getSecondaryColorHex();
        // LoadingDialog parses the result as a colour.
        String lang = getValue(IntentKeys.utilities.getThemeColorKey());
        if (SCMUtils.isNullOrEmpty(lang)) {
            lang = SCMUtils.getSecondaryColorHex();
        }
        return lang;
    }

    public void remove(String key) {
        // An encrypted key is removed only from the encrypted file, so a plain copy with the same
        // name stays; removePlain deletes that one.
        if (encryptedKeys.contains(key)) {
            SharedPreferences.Editor editor = encryptedPrefs.edit();
            editor.remove(key);
            editor.commit();
        } else {
            SharedPreferences.Editor editor = plainPrefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public void removePlain(String key) {
        SharedPreferences.Editor editor = plainPrefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void putObject(String key, Object object) {
        SharedPreferences.Editor editor = encryptedPrefs.edit();

        editor.putString(key, new Gson().toJson(object));
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = plainPrefs.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = plainPrefs.edit();
        if (encryptedKeys.contains(key)) {
            putEncryptedString(key, value);
        } else {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = plainPrefs.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }
}
