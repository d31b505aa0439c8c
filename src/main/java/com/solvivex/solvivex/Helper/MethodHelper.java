package com.solvivex.solvivex.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.solvivex.solvivex.StartActivity;
import com.solvivex.solvivex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MethodHelper {

    /**
     * Applies the language stored by LocaleHelper, and its layout direction (right-to-left for
     * Arabic), to the activity.
     */
    public static void language_Action(Activity activity) {
        Locale locale = new Locale(LocaleHelper.getLanguage(activity));
        Resources resources = activity.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        activity.getWindow().getDecorView().setLayoutDirection(configuration.getLayoutDirection());
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The error's message is a server error body {"message":…, "errors":{field:[texts]}}; the
     * message and every field text are shown in one toast, a line each. Callers run this from
     * Volley's parseNetworkError, off the main thread, so the toast is posted to the main looper.
     * A body that is not such JSON shows nothing.
     */
    public static void VolleyErrorParsing(VolleyError error, final Context context) {
        try {
            JSONObject body = new JSONObject(error.getMessage());
            // The message repeats the first error text, so each text is shown once.
            final Set<String> text = new LinkedHashSet<String>();
            text.add(body.getString("message"));
            JSONObject errors = body.optJSONObject("errors");
            if (errors != null) {
                Iterator<String> fields = errors.keys();
                while (fields.hasNext()) {
                    JSONArray texts = errors.getJSONArray(fields.next());
                    for (int i = 0; i < texts.length(); i++) {
                        text.add(texts.getString(i));
                    }
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, TextUtils.join("\n", text), Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Logs the user out and opens StartActivity in place of the activity. */
    public static void logOut(Activity activity) {
        // Facebook sign-out is attempted only when a Facebook session exists; its failure
        // must not stop the local logout below.
        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the preferences removes the token and user details, so StartActivity
        // sees a logged-out user; finish keeps this screen off the back stack.
        activity.getSharedPreferences("cagulo_user", Context.MODE_PRIVATE).edit().clear().apply();
        activity.startActivity(new Intent(activity, StartActivity.class));
        activity.finish();
    }

    /** The headers of a signed-in call: the stored token and the chosen language. */
    public static Map<String, String> headers(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Accept", "application/json");
        params.put("Authorization", "Bearer " + context.getSharedPreferences("cagulo_user", Context.MODE_PRIVATE).getString("token", null));
        params.put("Accept-Language", LocaleHelper.getLanguage(context));
        return params;
    }

    /** Shows a request failure: no connection as a toast, a server error body through VolleyErrorParsing. */
    public static void showError(Context context, VolleyError error) {
        if (error instanceof NoConnectionError) {
            Toast.makeText(context, R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
        } else if (error.networkResponse != null && error.networkResponse.data != null) {
            VolleyErrorParsing(new VolleyError(new String(error.networkResponse.data)), context);
        }
    }

    /** GETs Domain + path with the signed-in headers; a failure is shown with showError. */
    public static void getJson(final Context context, String path, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, context.getString(R.string.Domain) + path, null, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(context, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers(context);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }
}
