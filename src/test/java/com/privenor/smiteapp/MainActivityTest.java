/*
 * Robolectric tests that start MainActivity, fetch its Cordova web view and call the HiRezAuth
 * plugin directly through execute. A capturing callback context stands in for the web view, so
 * each answer lands in the shared results list. That list is cleared at the start of every exec
 * call, so results.get(0) is always the first answer of the latest call.
 */
package com.privenor.smiteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.privenor.plugin.auth.HiRezAuth;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SystemWebView webView;
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void startApp() {
        // setup() runs the activity through its lifecycle up to resume, so the web view and
        // plugins exist before any test runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(100);
    }

    /**
     * Returns execute's own boolean. The answer itself arrives only through sendPluginResult, and
     * the varargs become the plugin's JSONArray in order: account, then password.
     */
    private boolean exec(String action, String... args) throws Exception {
        results.clear();
        CordovaPlugin plugin = webView.getCordovaWebView().getPluginManager().getPlugin("HiRezAuth");
        return plugin.execute(action, new JSONArray(args),
                new CallbackContext("HiRezAuth1", webView.getCordovaWebView()) {
                    @Override
                    public void sendPluginResult(PluginResult result) {
                        results.add(result);
                    }
                });
    }

    @Test
    public void startLoadsStartPageAndRegistersPlugin() {
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("HiRezAuth") instanceof HiRezAuth);
    }

    @Test
    public void accountHashAnswersUserAndHash() throws Exception {
        assertTrue(exec("accountHash", "Alice", "s3cret"));
        // getStatus returns an int, hence the comparison with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        JSONObject message = new JSONObject(results.get(0).getMessage());
        // "Alice" comes back as "alice", so the account is lowercased.
        assertEquals("alice", message.getString("user"));
        assertEquals("49_11_65_191_194_147_111_210_50_197_207_16_33_159_251_58", message.getString("hash"));
    }

    @Test
    public void blankFieldOrUnknownActionAnswersError() throws Exception {
        // A password of one space counts as empty. execute returns false yet still sends an ERROR
        // result.
        assertFalse(exec("accountHash", "Alice", " "));
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(0).getStatus());
        assertEquals("{\"error\":\"Empty accountId or password!\"}", results.get(0).getMessage());
        assertFalse(exec("hash", "Alice", "s3cret"));
        assertEquals("{\"error\":\"Unknown Operation: hash\"}", results.get(0).getMessage());
    }
}
