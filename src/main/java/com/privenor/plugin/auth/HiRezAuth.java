/*
 * Exposes a Cordova action that turns an account id and password into a login hash, returning the
 * lowercased id and the hash together in one JSON object. The hash is the MD5 of the id, password
 * and a fixed salt encoded as UTF-16LE, written as each digest byte in unsigned decimal and joined
 * by underscores. Any failure goes to the error callback, with the exception message under
 * "error".
 */
package com.privenor.plugin.auth;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiRezAuth extends CordovaPlugin {

    private static final String ACTION_ACCOUNT_HASH = "accountHash";

    private static final String H_SALT = "HASH_SALT_PLACEHOLDER";

    @Override
    public boolean execute(String action, JSONArray data,
                           CallbackContext callbackContext) throws JSONException {
        boolean success = false;
        JSONObject message = new JSONObject();

        try {
            if (action.equals(ACTION_ACCOUNT_HASH)) {
                // Missing indexes throw JSONException, which the catch below turns into an error
                // result like any other failure.
                String accountId = data.getString(0);
                String password = data.getString(1);
                // Whitespace-only values count as empty too.
                if (isEmptyOrNull(accountId, password)) {
                    throw new IllegalArgumentException("Empty accountId or password!");
                }
                // The returned "user" is the lowercased id, so callers see the same form that was
                // hashed.
                accountId = accountId.toLowerCase(Locale.ROOT);
                message.put("user", accountId);
                message.put("hash",encrypt(accountId, password));
                success = true;
            } else {
                throw new IllegalArgumentException("Unknown Operation: " + action);
            }
        } catch (Exception ex) {
            message.put("error", ex.getMessage());
        }
        // Exactly one callback fires, and the method returns false for any failure, including an
        // unknown action.
        if (success) {
            callbackContext.success(message);
        } else {
            callbackContext.error(message);
        }

        return success;
    }

    private static final String encrypt(String accountId, String password) throws Exception {
        // Order matters here: id, then password, then salt, concatenated with no separator.
        String authString = accountId.toLowerCase(Locale.ROOT) + password + H_SALT;
        return join(md5(authString),"_");
    }

    /**
     * Converts a signed byte into an unsigned integer
     */
    public static int toUnsignedInt(byte x) {
        // Java only has signed types so we must convert to view the "unsigned"
        // value
        return x & 0xff;
    }

    //similar in behavior to the PHP implode function
    private static String join(byte[] bytes,String delimiter) throws UnsupportedEncodingException {

        StringBuilder sb = new StringBuilder();
        // For the bytes {-1, 16} this yields "255_16", because the delimiter goes only between
        // values and never after the last.
        for (int i=0;i<bytes.length;i++){
            sb.append(toUnsignedInt(bytes[i]));
            if((i+1)<bytes.length){
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    private static byte[] md5(String message) throws UnsupportedEncodingException {
        MessageDigest messageDigest;
        byte[] bs = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // UTF-16LE gives two bytes per char, low byte first, so "a" is digested as 0x61 0x00.
            bs = messageDigest.digest(message.getBytes("UTF-16LE"));
        } catch (NoSuchAlgorithmException e) {
        }
        return bs;
    }

    private static boolean isEmptyOrNull(String... args) {
        boolean badOrNull = false;
        for (String p : args) {
            if (p == null || p.trim().isEmpty()) {
                badOrNull = true;
                break;
            }
        }
        return badOrNull;
    }

}
