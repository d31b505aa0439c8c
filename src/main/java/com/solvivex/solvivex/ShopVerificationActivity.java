package com.solvivex.solvivex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown to a shop the server has not verified yet; re-reads the profile on resume and on the
 * button, and opens Shop_MainActivity once is_verified is true.
 */
public class ShopVerificationActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_verification);
        MethodHelper.language_Action(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPreferences = getSharedPreferences("cagulo_user", MODE_PRIVATE);

        Button bt_check_again = findViewById(R.id.bt_check_again);
        bt_check_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVerification(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkVerification(false);
    }

    /**
     * tell: show the still-waiting toast, so a tap on the button gets an answer.
     */
    private void checkVerification(final boolean tell) {
        MethodHelper.getJson(this, "profile", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getJSONObject("data").getBoolean("is_verified")) {
                        // Stored so StartActivity routes the next launch straight to the shop home.
                        sharedPreferences.edit().putBoolean("is_verified", true).apply();
                        startActivity(new Intent(ShopVerificationActivity.this, Shop_MainActivity.class));
                        finish();
                    } else if (tell) {
                        Toast.makeText(ShopVerificationActivity.this, R.string.shop_awaiting_verification, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
