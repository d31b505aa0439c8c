/*
 * Entry screen of the app. onCreate first checks the "cagulo_user" preferences for a token and, if
 * one is there, hands off to openHome without building any view. Otherwise it shows a login form
 * whose button sends the email and password as a form POST to the login path. A successful answer
 * writes the account fields and the token into the same preferences and routes through openHome; a
 * missing connection or a 422 answer is reported to the user.
 */
package com.solvivex.solvivex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: a stored token goes straight to the account's home screen; otherwise the user logs in
 * or opens RegistrationActivity to sign up.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * The "cagulo_user" file that the other screens also read for the token, user id and shop
     * fields.
     */
    SharedPreferences sharedPreferences;
    EditText et_login_email, et_login_password;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("cagulo_user", MODE_PRIVATE);
        // Only the token's presence is checked, not whether the server still accepts it.
        if (sharedPreferences.getString("token", null) != null) {
            openHome();
            // Returning here skips setContentView, so no login views exist; openHome has already
            // finished this activity.
            return;
        }
        setContentView(R.layout.activity_start);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        et_login_email = findViewById(R.id.et_login_email);
        et_login_password = findViewById(R.id.et_login_password);
        Button bt_login = findViewById(R.id.bt_login);
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed for the check, so "   " counts as empty; the email is
                // sent trimmed, the password as typed.
                if (et_login_email.getText().toString().trim().isEmpty()
                        || et_login_password.getText().toString().trim().isEmpty()) {
                    Toast.makeText(StartActivity.this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
                } else {
                    login(et_login_email.getText().toString().trim(), et_login_password.getText().toString());
                }
            }
        });
        Button bt_start_sign_up = findViewById(R.id.bt_start_sign_up);
        bt_start_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, RegistrationActivity.class));
            }
        });
    }

    /**
     * Same routing as RegistrationActivity after sign-up: any user_type other than "customer" is a
     * shop, which waits on ShopVerificationActivity until is_verified is true.
     */
    private void openHome() {
        Class<?> home;
        // A missing user_type defaults to "", which is not "customer", so it is routed as a shop.
        if (sharedPreferences.getString("user_type", "").equals("customer")) {
            home = User_MainActivity.class;
        } else if (sharedPreferences.getBoolean("is_verified", false)) {
            home = Shop_MainActivity.class;
        } else {
            home = ShopVerificationActivity.class;
        }
        startActivity(new Intent(this, home));
        // Finished so that back from the home screen does not return to the login form.
        finish();
    }

    private void login(final String email, final String password) {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.Domain) + "login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject body = new JSONObject(response);
                    JSONObject data = body.getJSONObject("data");
                    // The keys RegistrationActivity stores for the account type; written together
                    // so a missing key stores nothing.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("user_type", data.getString("type"));
                    editor.putString("user_id", data.getString("id"));
                    editor.putString("user_email", data.getString("email"));
                    editor.putString("user_phone", data.getString("phone"));
                    editor.putString("user_image", data.getJSONObject("avatar").getString("large"));
                    editor.putBoolean("is_verified", data.getBoolean("is_verified"));
                    // The type decides which key set is written; for a shop the server's name
                    // becomes shop_name and owner_name becomes user_name.
                    if (data.getString("type").equals("customer")) {
                        editor.putString("user_name", data.getString("name"));
                        editor.putString("user_gender", data.getString("gender"));
                    } else {
                        editor.putString("shop_name", data.getString("name"));
                        editor.putString("user_name", data.getString("owner_name"));
                        editor.putString("shop_area_id", data.getString("area_id"));
                        editor.putString("shop_address", data.getString("address"));
                        editor.putString("shop_lat", data.getString("location_latitude"));
                        editor.putString("shop_long", data.getString("location_longitude"));
                        // On Android, getString on a JSON null returns the text "null", which is
                        // then what gets stored.
                        editor.putString("shop_facebook_url", data.getString("facebook_url"));
                        editor.putString("description", data.getString("description"));
                    }
                    // The token is the last key read, so any earlier missing key throws before the
                    // token is stored.
                    editor.putString("token", body.getString("token"));
                    editor.apply();
                    // apply updates the in-memory preferences at once, so openHome reads the
                    // values just written.
                    openHome();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    Toast.makeText(StartActivity.this, getString(R.string.Not_internet_connection), Toast.LENGTH_SHORT).show();
                } else if (error.networkResponse != null && error.networkResponse.data != null
                        && error.networkResponse.statusCode == 422) {
                    // The raw body bytes become the message of a new VolleyError, which
                    // VolleyErrorParsing reads.
                    MethodHelper.VolleyErrorParsing(new VolleyError(new String(error.networkResponse.data)), StartActivity.this);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only Accept and the app language are sent, built here instead of by
                // MethodHelper.headers; no token is stored at this point.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Accept-Language", LocaleHelper.getLanguage(StartActivity.this));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // No retry policy is set, so Volley's default timeout and retries apply.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
