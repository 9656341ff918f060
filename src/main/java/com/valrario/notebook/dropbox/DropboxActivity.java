package com.valrario.notebook.dropbox;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;

/**
 * Base for screens that use Dropbox. The access token from the first sign-in is kept in private
 * preferences, and every resume with a token sets up the client and calls loadData.
 */
public abstract class DropboxActivity extends AppCompatActivity {
    private static final String PREFERENCE_NAME = "dropbox-notebook";
    private static final String ACCESS_TOKEN_KEY = "access-token";

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getTokenPreferences();
        String accessToken = prefs.getString(ACCESS_TOKEN_KEY, null);
        if (accessToken == null) {
            // Set only when the SDK's sign-in activity has just returned with a token.
            accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                prefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).apply();
            }
        }
        if (accessToken != null) {
            DropboxClientFactory.init(accessToken);
            loadData();
        }
    }

    /**
     * Runs on each resume once DropboxClientFactory holds a signed-in client.
     */
    protected abstract void loadData();

    protected boolean hasToken() {
        return getTokenPreferences().getString(ACCESS_TOKEN_KEY, null) != null;
    }

    private SharedPreferences getTokenPreferences() {
        return getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
    }
}
