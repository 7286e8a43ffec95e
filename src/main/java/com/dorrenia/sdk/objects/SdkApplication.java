/*
 * Holds appId, secret and the current user, and stores the user's id and name in the
 * "MyPreferences" shared preferences. It also builds the request Authorization header from these
 * values. setUser and logout write the user to preferences, and getUser reloads the in-memory user
 * from them. buildAuthHeader reads only the in-memory user, so the header reflects whichever of
 * these calls ran last. Hashing goes through hash and toHex, which produce fixed-width hex.
 */
package com.dorrenia.sdk.objects;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorrenia.sdk.internal.DebugLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SignatureException;

public class SdkApplication extends Application {
    public static final String TAG = SdkApplication.class.getCanonicalName();
    public String appId;
    public String secret;
    public boolean rootCheckSkipped = false;
    public boolean debugMode = false;
    /**
     * setUser and logout replace this object. getUser writes into whichever object it currently
     * holds, including one that was passed to setUser.
     */
    private LoginCredentials user = new LoginCredentials();

    private String hash(String type, String message, boolean lowerCase) throws SignatureException {
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            digest.update(message.getBytes("UTF-8"));
            // digest() resets the MessageDigest, and the ternary evaluates only one branch, so it
            // runs once. Any exception, including an unknown algorithm, becomes a
            // SignatureException.
            return lowerCase ? toHex(digest.digest()).toLowerCase(): toHex(digest.digest());
        } catch (Exception e) {
            throw new SignatureException(e);
        }
    }

    private String toHex(byte[] data) {
        BigInteger bi = new BigInteger(1, data);
        // The width is two hex digits per byte, zero-padded, so leading zero bytes are kept. For
        // example, the single byte 0x0A formats with "%02X" as "0A", and a 32-byte SHA-256 digest
        // always gives 64 characters.
        return String.format("%0" + (data.length << 1) + "X", bi);
    }

    public String encodeAppId() {
        String appIdEncoded = Base64.encodeToString(appId.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT wraps long output and ends with a newline, which would break a header
        // value, so all line breaks are stripped.
        return appIdEncoded.replace("\r", "").replace("\n", "");
    }

    public String sha256(String message) throws SignatureException {
        return hash("SHA-256", message, true);
    }

    public void logout(Context context) {
        DebugLog.log(TAG, "logout");

        user = new LoginCredentials();
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("idUser", user.idUser);
        editor.putString("username", user.username);
        editor.commit();
    }

    public void setUser(LoginCredentials user, Context context) {
        DebugLog.log(TAG, "setUser");

        this.user = user;
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("idUser", user.idUser);
        editor.putString("username", user.username);
        editor.commit();
    }

    public LoginCredentials getUser(Context context) {
        DebugLog.log(TAG, "getUser Initial");

        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        // Keys absent from preferences come back as null.
        user.idUser = preferences.getString("idUser", null);
        user.username = preferences.getString("username", null);

        DebugLog.log(TAG, "getUser Finish");
        return this.user;
    }

    /**
     * Builds "base64(appId:idUser):sha256(secret:idUser)" on one line; any failure returns null.
     */
    public String buildAuthHeader() {
        String result = null;

        try {
            // A null idUser is formatted as the text "null".
            String credentials = String.format("%s:%s", this.appId, user.idUser);
            String encodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.DEFAULT);
            String signature = sha256(String.format("%s:%s", this.secret, user.idUser));
            result = String.format("%s:%s", encodedCredentials, signature).replace("\r", "").replace("\n", "");
        } catch (Exception e) {

        }

        return result;
    }

}
