/*
 * Runs one screen that either registers a new account or edits the signed-in one, as a customer or
 * as a shop. onCreate picks the mode from the stored token and user_type in the "cagulo_user"
 * preferences. It then wires the two tab forms and, in edit mode, fills them from those
 * preferences and hides the tab bar. Picker results come back through onActivityResult and fill
 * the shared fields: the Base64 avatar strings, the shop coordinates and the area id chosen in the
 * spinner that getAreas fills. The sign-up button checks the visible form and calls
 * userSignUpService or shopSignUpService. Each sends a form-encoded Volley request, writes the
 * returned profile back to the preferences and opens the next screen.
 */
package com.solvivex.solvivex;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Helper.ImagePicker;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;
import com.solvivex.solvivex.Models.AreasModel;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields because the anonymous listeners and the request callbacks read and
 * write it after onCreate has returned.
 */
public class RegistrationActivity extends AppCompatActivity {

    EditText et_user_username, et_user_email, et_user_password, et_user_repassword, et_user_mobile,
            et_shop_username, et_shop_shop_name, et_shop_phone, et_shop_email,
            et_shop_password, et_shop_repassword, et_shop_address, et_shop_facebook,
            et_shop_description;
    Button bt_sign_up;
    /**
     * onActivityResult switches on these request codes: PICK_IMAGE_ID for the customer avatar,
     * PICK_IMAGE_SHOP for the shop avatar and PLAC_PICKAR for the place picker. They must stay
     * distinct, or one result would be handled as another.
     */
    private static final int PICK_IMAGE_ID = 234, PLAC_PICKAR = 23, PICK_IMAGE_SHOP = 235;
    /**
     * True when the stored profile is a shop. It is set only in edit mode and is read by onCreate
     * and by the areas response.
     */
    boolean is_Shop;
    SharedPreferences sharedPreferences;
    LinearLayout lin_layout_user, lin_layout_shop,
            lin_shop_personal_info, lin_shop_shop_info;
    TextView tv_shop_personal_info, tv_shop_shop_info;
    TabLayout tabLayout;
    FrameLayout fr_user_male, fr_user_female;
    RelativeLayout reltv_shop_image;
    /**
     * Boxed flags that the two gender frames keep mutually exclusive. Both false means no gender
     * is chosen, and that blocks customer sign-up.
     */
    Boolean male_selected = false,
            female_selected = false;
    CircleImageView user_image;
    /**
     * Holds the last bitmap returned by ImagePicker, shared by both avatar pickers.
     */
    Bitmap bitmap;
    /**
     * Base64 PNG text of the customer avatar. It stays empty until an image is picked and is sent
     * as avatar_base64 only when non-empty.
     */
    String personal_Image;
    /**
     * True when a token is already stored. Requests then use PATCH on "profile" with a bearer
     * header instead of a registration POST.
     */
    boolean is_UpdateMode;
    private boolean password_is_correct = false;
    LocationManager locationManager;
    ImageView iv_shop_location;
    CircleImageView iv_shop_image;
    Spinner areaspinner;
    /**
     * "-1" is the id of the placeholder spinner entry and means no area is chosen. Shop sign-up
     * refuses to send while area_id holds that value.
     */
    String area_id = "-1";
    String shop_Image;
    ProgressBar progressBar;
    /**
     * Decimal strings from the place picker or from stored preferences. Empty means no location is
     * chosen yet.
     */
    String shop_location_lat, shop_location_long;
    private boolean password_shop_is_correct = false;
    /**
     * OneSignal subscription state, read once in onCreate. Its user id is sent as
     * onesignal-player-id with every sign-up or edit.
     */
    OSPermissionSubscriptionState status;
    /**
     * Spinner items, rebuilt on each areas response with the placeholder entry at position 0.
     */
    List<AreasModel> arealist;
    ArrayAdapter<AreasModel> arrayAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the context returned by LocaleHelper.onAttach to the superclass instead of the
        // incoming one.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        MethodHelper.language_Action(this);
        // Every profile value this screen reads or writes is kept in this private preferences
        // file, under keys shared with the rest of the app.
        sharedPreferences = getSharedPreferences("cagulo_user", MODE_PRIVATE);
        status = OneSignal.getPermissionSubscriptionState();

        // A stored token means someone is signed in, so the screen edits that profile. Any
        // user_type other than "customer", including a missing one, is treated as a shop.
        if (sharedPreferences.getString("token", null) != null) {
            is_UpdateMode = true;
            if (sharedPreferences.getString("user_type", "").equals("customer")) {
                is_Shop = false;
            } else {
                is_Shop = true;
            }
        }
        // Each check may raise a permission request right away. The return values are ignored here
        // and checked again when the user taps an image or location control.
        isStoragePermissionGranted();
        islocationPermissionGranted();
        // Starts the areas request. Its listeners use areaspinner, arrayAdapter and progressBar,
        // which are assigned further down in this method.
        getAreas();
        progressBar = findViewById(R.id.registration_progress);
        // Empty strings mark "nothing picked". getParams and the shop checks test these with
        // isEmpty, so none of them may stay null.
        personal_Image = "";
        shop_Image = "";
        shop_location_lat = "";
        shop_location_long = "";
        // isLocationEnabled uses this manager to check the GPS provider before the place picker
        // opens.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bt_sign_up = findViewById(R.id.bt_sign_up);
        tabLayout = findViewById(R.id.tabs);
        lin_layout_user = findViewById(R.id.lin_layout_user);
        lin_layout_shop = findViewById(R.id.lin_layout_shop);
        lin_shop_personal_info = findViewById(R.id.lin_shop_personal_info);
        lin_shop_shop_info = findViewById(R.id.lin_shop_shop_info);
        // Tab 0 shows the customer form and tab 1 the shop form; any other position changes
        // nothing. The listener is attached before the tabs are added at the end of onCreate.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    lin_layout_user.setVisibility(View.VISIBLE);
                    lin_layout_shop.setVisibility(View.GONE);
                }
                if (tab.getPosition() == 1) {
                    lin_layout_shop.setVisibility(View.VISIBLE);
                    lin_layout_user.setVisibility(View.GONE);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tv_shop_personal_info = findViewById(R.id.tv_shop_personal_info);
        tv_shop_shop_info = findViewById(R.id.tv_shop_shop_info);

        // Switches the shop form to its personal-info section. It swaps both top icons, colours
        // this label primary and the other gray, and hides the shop-info section.
        tv_shop_personal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The themed getDrawable overload exists only from API 21, so older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_shop_personal_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.profile, getTheme()), null, null);
                    tv_shop_shop_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.shop, getTheme()), null, null);
                } else {
                    tv_shop_personal_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.profile), null, null);
                    tv_shop_shop_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.shop), null, null);

                }
                tv_shop_shop_info.setTextColor(v.getResources().getColor(R.color.app_gray));
                tv_shop_personal_info.setTextColor(v.getResources().getColor(R.color.colorPrimary));
                lin_shop_personal_info.setVisibility(View.VISIBLE);
                lin_shop_shop_info.setVisibility(View.GONE);
            }
        });
        // Mirrors the handler above: shows the shop-info section and marks its label as active.
        tv_shop_shop_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_shop_shop_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.shopactive, getTheme()), null, null);
                    tv_shop_personal_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.profiledisactive, getTheme()), null, null);
                } else {
                    tv_shop_shop_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.shopactive), null, null);
                    tv_shop_personal_info.setCompoundDrawablesWithIntrinsicBounds(null, v.getResources().getDrawable(R.drawable.profiledisactive), null, null);

                }
                tv_shop_shop_info.setTextColor(v.getResources().getColor(R.color.colorPrimary));
                tv_shop_personal_info.setTextColor(v.getResources().getColor(R.color.app_gray));
                lin_shop_shop_info.setVisibility(View.VISIBLE);
                lin_shop_personal_info.setVisibility(View.GONE);
            }
        });

        //user

        et_user_username = findViewById(R.id.et_user_username);
        et_user_email = findViewById(R.id.et_user_email);
        et_user_password = findViewById(R.id.et_user_password);
        et_user_repassword = findViewById(R.id.et_user_repassword);
        et_user_mobile = findViewById(R.id.et_user_mobile);
        fr_user_male = findViewById(R.id.fr_user_male);
        fr_user_female = findViewById(R.id.fr_user_female);

        // A tap on male first clears female if it is set, then toggles male. Example: female
        // selected, tap male: female is cleared and male selected. Tap male again: neither is
        // selected, and sign-up then asks for a gender.
        fr_user_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (female_selected) {
                    female_selected = false;
                    fr_user_female.setBackground(v.getResources().getDrawable(R.drawable.border_gray));

                }

                if (male_selected) {
                    male_selected = false;
                    fr_user_male.setBackground(v.getResources().getDrawable(R.drawable.border_gray));

                } else {
                    male_selected = true;
                    fr_user_male.setBackground(v.getResources().getDrawable(R.drawable.border_gray_selected));
                }
            }
        });

        // The same toggle as the male frame with the roles swapped, so at most one gender is ever
        // selected.
        fr_user_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (male_selected) {
                    male_selected = false;
                    fr_user_male.setBackground(v.getResources().getDrawable(R.drawable.border_gray));

                }
                if (female_selected) {
                    female_selected = false;
                    fr_user_female.setBackground(v.getResources().getDrawable(R.drawable.border_gray));

                } else {
                    female_selected = true;
                    fr_user_female.setBackground(v.getResources().getDrawable(R.drawable.border_gray_selected));

                }
            }
        });
        user_image = findViewById(R.id.user_image);
        user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only if storage permission is already held. Otherwise a
                // permission request is raised and nothing else happens, so the user taps again
                // after granting.
                if (isStoragePermissionGranted()) {
                    // an empty VM policy lets the picker receive file:// URIs
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(RegistrationActivity.this);
                    // The result returns under PICK_IMAGE_ID, and onActivityResult shows the
                    // bitmap and stores it as personal_Image.
                    startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });

        /*  shop */

        et_shop_username = findViewById(R.id.et_shop_username);
        et_shop_email = findViewById(R.id.et_shop_email);
        et_shop_password = findViewById(R.id.et_shop_password);
        et_shop_repassword = findViewById(R.id.et_shop_repassword);
        et_shop_shop_name = findViewById(R.id.et_shop_shop_name);
        et_shop_address = findViewById(R.id.et_shop_address);
        iv_shop_location = findViewById(R.id.iv_shop_location);
        et_shop_phone = findViewById(R.id.et_shop_phone);
        et_shop_facebook = findViewById(R.id.et_shop_facebook);
        et_shop_description = findViewById(R.id.et_shop_description);
        reltv_shop_image = findViewById(R.id.reltv_shop_image);
        iv_shop_image = findViewById(R.id.iv_shop_image);

        areaspinner = findViewById(R.id.shop_spinner);
        // The selection decides area_id, which the shop check compares with the placeholder and
        // getParams sends.
        areaspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder with id "-1", so choosing it resets area_id to the
                // "not chosen" value.
                area_id = arrayAdapter.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        iv_shop_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs both the GPS provider on and fine-location permission. With GPS
                // off, a dialog offers the location settings. Without permission, a request is
                // raised instead of opening the picker.
                if (isLocationEnabled()) {
                    if (islocationPermissionGranted()) {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        try {
                            // The progress bar and the touch block are set only after the picker
                            // has started. onActivityResult clears both for PLAC_PICKAR, whatever
                            // the result code.
                            startActivityForResult(builder.build(RegistrationActivity.this), PLAC_PICKAR);
                            progressBar.setVisibility(View.VISIBLE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    } else {
                        islocationPermissionGranted();
                    }
                } else {
                    showAlert();
                }
            }
        });
        // The same flow as the customer avatar, but the result uses PICK_IMAGE_SHOP, so it lands
        // in iv_shop_image and shop_Image.
        reltv_shop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted()) {
                    // an empty VM policy lets the picker receive file:// URIs
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(RegistrationActivity.this);
                    startActivityForResult(chooseImageIntent, PICK_IMAGE_SHOP);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });

        bt_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab decides which account type is sent. In edit mode it is fixed by
                // the tab added as selected, and the tab bar is hidden.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    // Compares the raw texts, while the emptiness checks below trim them. For
                    // example, "abc " and "abc" both pass as non-empty but fail this match.
                    if (et_user_password.getText().toString().equals(et_user_repassword.getText().toString())) {
                        password_is_correct = true;
                    } else {
                        password_is_correct = false;
                    }
                    // The checks run in order: required fields, then matching passwords, then
                    // gender. The first failure shows its own toast and stops there. Mobile is
                    // optional.
                    if (!et_user_username.getText().toString().trim().isEmpty()
                            && !et_user_email.getText().toString().trim().isEmpty()
                            && !et_user_password.getText().toString().trim().isEmpty()
                            && !et_user_repassword.getText().toString().trim().isEmpty()) {
                        if (password_is_correct) {
                            if (male_selected || female_selected) {
                                userSignUpService(et_user_username.getText().toString(), et_user_email.getText().toString(),
                                        et_user_password.getText().toString());
                            } else {
                                Toast.makeText(RegistrationActivity.this, getString(R.string.choose_gender), Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(RegistrationActivity.this, getString(R.string.passwordnotmatch), Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(RegistrationActivity.this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();

                    }
                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    if (et_shop_password.getText().toString().equals(et_shop_repassword.getText().toString())) {
                        password_shop_is_correct = true;
                    } else {
                        password_shop_is_correct = false;
                    }
                    // The shop checks run in order: seven required fields, matching passwords, a
                    // picked location, then an area other than the placeholder. Facebook and
                    // description are optional.
                    if (!et_shop_username.getText().toString().trim().isEmpty()
                            && !et_shop_shop_name.getText().toString().trim().isEmpty()
                            && !et_shop_phone.getText().toString().trim().isEmpty()
                            && !et_shop_email.getText().toString().trim().isEmpty()
                            && !et_shop_password.getText().toString().trim().isEmpty()
                            && !et_shop_repassword.getText().toString().trim().isEmpty()
                            && !et_shop_address.getText().toString().trim().isEmpty()) {
                        if (password_shop_is_correct) {
                            // Only latitude is tested; onActivityResult and attachShopViewsTodata
                            // always set latitude and longitude together.
                            if (!shop_location_lat.isEmpty()) {
                                if (!area_id.equals("-1")) {
                                    shopSignUpService(et_shop_username.getText().toString(),
                                            et_shop_shop_name.getText().toString(),
                                            et_shop_phone.getText().toString(),
                                            et_shop_email.getText().toString(),
                                            et_shop_password.getText().toString(),
                                            et_shop_address.getText().toString());
                                } else {
                                    Toast.makeText(RegistrationActivity.this, getString(R.string.choose_area), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(RegistrationActivity.this, getString(R.string.choose_location), Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(RegistrationActivity.this, getString(R.string.passwordnotmatch), Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(RegistrationActivity.this, getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // Both tabs are added in every mode, so positions 0 and 1 keep their meaning. In edit mode
        // the stored type picks the selected tab and the form is filled from preferences. The tab
        // bar is then hidden so the account type cannot be switched.
        if (is_UpdateMode) {
            bt_sign_up.setText(R.string.editprofile);
            if (is_Shop) {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.user)), 0);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.shop)), 1, true);
                attachShopViewsTodata();
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.user)), 0, true);
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.shop)), 1);
                attachCustomerViewsTodata();
            }
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.user)), 0, true);
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.shop)), 1);
        }
    }

    /**
     * Sends the customer form. The window ignores touches and the progress bar shows until one of
     * the two listeners runs, and each listener undoes this first.
     */
    private void userSignUpService(final String name, final String email, final String password) {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int volley_method;
        String url;
        // Edit mode sends PATCH to "profile" with the stored bearer token. Registration sends POST
        // to "register/customer" and gets a new token back.
        if (is_UpdateMode) {
            volley_method = Request.Method.PATCH;
            url = "profile";
        } else {
            volley_method = Request.Method.POST;
            url = "register/customer";
        }
        // The path is appended directly to the Domain string resource, with no separator added
        // between them.
        StringRequest stringRequest = new StringRequest(volley_method, getString(R.string.Domain) + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                try {
                    // The body is expected to hold a "data" object with the profile and, on
                    // registration, a "token". A missing key throws JSONException, which leaves
                    // the screen open with the touch block already cleared.
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("data");
                    // Each key is written with its own apply. An exception part-way through
                    // therefore keeps the keys written so far and leaves the later ones unchanged.
                    sharedPreferences.edit().putString("user_name", jsonObject.getString("name")).apply();
                    sharedPreferences.edit().putString("user_type", jsonObject.getString("type")).apply();
                    sharedPreferences.edit().putString("user_id", jsonObject.getString("id")).apply();
                    sharedPreferences.edit().putString("user_email", jsonObject.getString("email")).apply();
                    sharedPreferences.edit().putString("user_phone", jsonObject.getString("phone")).apply();
                    // "avatar" must be an object with a "large" URL. attachCustomerViewsTodata
                    // later loads that URL into the image.
                    sharedPreferences.edit().putString("user_image", jsonObject.getJSONObject("avatar").getString("large")).apply();
                    sharedPreferences.edit().putString("user_gender", jsonObject.getString("gender")).apply();
                    sharedPreferences.edit().putBoolean("is_verified", jsonObject.getBoolean("is_verified")).apply();
                    // Only a registration stores a token. In edit mode the token already stored
                    // stays in use.
                    if (!is_UpdateMode) {
                        sharedPreferences.edit().putString("token", jsonObject1.getString("token")).apply();

                    }
                    if (is_UpdateMode) {
                        Toast.makeText(RegistrationActivity.this, getString(R.string.profile_edited), Toast.LENGTH_LONG).show();

                    }
                    // Both registration and edit end on User_MainActivity, and finish removes this
                    // screen from the back stack.
                    Intent intent = new Intent(RegistrationActivity.this, User_MainActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only a missing connection gets a toast here. 422 bodies are handed to
                // MethodHelper in parseNetworkError, and other failures just unblock the screen.
                if (error instanceof NoConnectionError){
                    Toast.makeText(RegistrationActivity.this , getString(R.string.Not_internet_connection) , Toast.LENGTH_SHORT).show();
                }
            }
        }){

            // For a 422 with a body, the raw body text is wrapped in a new VolleyError and passed
            // to MethodHelper.VolleyErrorParsing. The incoming error is returned either way, so
            // the error listener still runs and clears the blocking state.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    if (volleyError.networkResponse.statusCode == 422) {
                        VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                        MethodHelper.VolleyErrorParsing(error,RegistrationActivity.this);

                    }
                }

                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // The bearer header is sent only in edit mode, because a registration has no token
                // yet.
                if (is_UpdateMode) {
                    params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                }
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Builds the form body. Optional fields are left out rather than sent empty, and so
                // is the player id while push has none.
                if (status.getSubscriptionStatus().getUserId() != null)
                    params.put("onesignal-player-id", status.getSubscriptionStatus().getUserId());
                params.put("name", name);
                params.put("email", email);
                params.put("password", password);
                // Phone is included only when it has non-blank text, but the untrimmed text is
                // what gets sent.
                if (!et_user_mobile.getText().toString().trim().isEmpty())
                    params.put("phone", et_user_mobile.getText().toString());
                // The click handler already requires a gender, so this else branch runs only when
                // female is selected.
                if (male_selected) {
                    params.put("gender", "male");
                } else {
                    params.put("gender", "female");
                }
                // avatar_base64 is sent only when an image was picked during this screen's life;
                // otherwise the field is omitted.
                if (!personal_Image.isEmpty()) {
                    params.put("avatar_base64", personal_Image);
                }
                return params;
            }
        };
        // Sets a 30-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Shop counterpart of userSignUpService, with the same blocking, URL choice, headers and 422
     * handling. Only the fields sent and stored differ.
     */
    private void shopSignUpService(final String user_name, final String shop_name, final String phone, final String email,
                                   final String password, final String address) {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int volley_method;
        String url;
        if (is_UpdateMode) {
            volley_method = Request.Method.PATCH;
            url = "profile";
        } else {
            volley_method = Request.Method.POST;
            url = "register/shop";
        }
        StringRequest stringRequest = new StringRequest(volley_method, getString(R.string.Domain) + url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONObject jsonObject = jsonObject1.getJSONObject("data");
                    // The shop's own name goes to "shop_name", and "user_name" gets owner_name
                    // below. attachShopViewsTodata reads these keys back in edit mode.
                    sharedPreferences.edit().putString("shop_name", jsonObject.getString("name")).apply();
                    sharedPreferences.edit().putString("user_type", jsonObject.getString("type")).apply();
                    sharedPreferences.edit().putString("user_id", jsonObject.getString("id")).apply();
                    sharedPreferences.edit().putString("user_email", jsonObject.getString("email")).apply();
                    sharedPreferences.edit().putString("user_phone", jsonObject.getString("phone")).apply();
                    sharedPreferences.edit().putString("user_image", jsonObject.getJSONObject("avatar").getString("large")).apply();
                    sharedPreferences.edit().putBoolean("is_verified", jsonObject.getBoolean("is_verified")).apply();
                    if (!is_UpdateMode) {
                        sharedPreferences.edit().putString("token", jsonObject1.getString("token")).apply();
                    }
                    sharedPreferences.edit().putString("user_name", jsonObject.getString("owner_name")).apply();
                    sharedPreferences.edit().putString("shop_area_id", jsonObject.getString("area_id")).apply();
                    sharedPreferences.edit().putString("shop_address", jsonObject.getString("address")).apply();
                    // The server's coordinates are stored as strings and become shop_location_lat
                    // and shop_location_long on the next edit.
                    sharedPreferences.edit().putString("shop_lat", jsonObject.getString("location_latitude")).apply();
                    sharedPreferences.edit().putString("shop_long", jsonObject.getString("location_longitude")).apply();
                    sharedPreferences.edit().putString("shop_facebook_url", jsonObject.getString("facebook_url")).apply();
                    sharedPreferences.edit().putString("description", jsonObject.getString("description")).apply();

                    if (is_UpdateMode) {
                        Toast.makeText(RegistrationActivity.this, getString(R.string.profile_edited), Toast.LENGTH_LONG).show();
                    }
                    // Unverified shops go to ShopVerificationActivity instead of
                    // Shop_MainActivity; both paths finish this activity.
                    if (jsonObject.getBoolean("is_verified")) {
                        Intent intent = new Intent(RegistrationActivity.this, Shop_MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(RegistrationActivity.this, ShopVerificationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (error instanceof NoConnectionError){
                    Toast.makeText(RegistrationActivity.this , getString(R.string.Not_internet_connection) , Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    if (volleyError.networkResponse.statusCode == 422) {
                        // Same 422 handling as in userSignUpService.
                        VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                        MethodHelper.VolleyErrorParsing(error,RegistrationActivity.this);

                    }
                }

                return volleyError;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                if (is_UpdateMode) {
                    // As in userSignUpService, the token header is added only in edit mode.
                    params.put("Authorization", "Bearer " + sharedPreferences.getString("token", null));
                }
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // area_id and the coordinates come from the spinner, the place picker or the
                // stored profile. The click handler has already made sure area_id is not "-1" and
                // latitude is not empty.
                Map<String, String> params = new HashMap<String, String>();
                if (status.getSubscriptionStatus().getUserId() != null)
                    params.put("onesignal-player-id", status.getSubscriptionStatus().getUserId());
                params.put("owner_name", user_name);
                params.put("name", shop_name);
                params.put("email", email);
                params.put("phone", phone);
                params.put("address", address);
                params.put("area_id", area_id);
                params.put("location_latitude", shop_location_lat);
                params.put("location_longitude", shop_location_long);
                params.put("password", password);
                if (!et_shop_description.getText().toString().trim().isEmpty())
                    params.put("description", et_shop_description.getText().toString());
                // Follows the same rule as description: a blank entry is omitted.
                if (!et_shop_facebook.getText().toString().trim().equals("")) {
                    params.put("facebook_url", et_shop_facebook.getText().toString());
                }
                if (!shop_Image.isEmpty()) {
                    params.put("avatar_base64", shop_Image);
                }
                return params;
            }
        };
        // Same timeout and retry settings as the customer request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fills the shop form from preferences written by shopSignUpService, and missing keys give
     * empty text. area_id takes the stored shop_area_id until a spinner selection replaces it.
     */
    void attachShopViewsTodata() {
        et_shop_username.setText(sharedPreferences.getString("user_name", ""));
        et_shop_email.setText(sharedPreferences.getString("user_email", ""));
        et_shop_shop_name.setText(sharedPreferences.getString("shop_name", ""));
        et_shop_address.setText(sharedPreferences.getString("shop_address", ""));
        et_shop_phone.setText(sharedPreferences.getString("user_phone", ""));
        // A shop without a Facebook page or description is stored as "null", as for the
        // customer's email below, and is shown as an empty field.
        if (!sharedPreferences.getString("shop_facebook_url", "").equals("null")) {
            et_shop_facebook.setText(sharedPreferences.getString("shop_facebook_url", ""));
        }
        if (!sharedPreferences.getString("description", "").equals("null")) {
            et_shop_description.setText(sharedPreferences.getString("description", ""));
        }
        // Loads the stored avatar URL into the shop image with Glide.
        Glide.with(this).load(sharedPreferences.getString("user_image", null)).into(iv_shop_image);
        area_id = sharedPreferences.getString("shop_area_id", "");
        shop_location_lat = sharedPreferences.getString("shop_lat", "");
        shop_location_long = sharedPreferences.getString("shop_long", "");

    }

    /**
     * Fills the customer form and restores the gender choice from preferences.
     */
    void attachCustomerViewsTodata() {
        et_user_username.setText(sharedPreferences.getString("user_name", ""));
        // org.json's getString turns a JSON null into the text "null". A profile without an email
        // or phone is therefore stored as "null" and shown here as an empty field.
        if (sharedPreferences.getString("user_email", "").equals("null")) {
            et_user_email.setText("");
        } else {
            et_user_email.setText(sharedPreferences.getString("user_email", ""));
        }
        if (sharedPreferences.getString("user_phone", "").equals("null")) {
            et_user_mobile.setText("");
        } else {
            et_user_mobile.setText(sharedPreferences.getString("user_phone", ""));
        }
        Glide.with(this).load(sharedPreferences.getString("user_image", null)).into(user_image);
        // Any stored gender other than "male", including none, selects female, so the edit form
        // always has a gender chosen.
        if (sharedPreferences.getString("user_gender", "").equals("male")) {
            male_selected = true;
            fr_user_male.setBackground(getResources().getDrawable(R.drawable.border_gray_selected));
        } else {
            female_selected = true;
            fr_user_female.setBackground(getResources().getDrawable(R.drawable.border_gray_selected));
        }
    }

    /**
     * On API 23 and later, returns whether write-storage access is held. When it is not, the
     * method raises the request with code 1 and returns false at once, because the user's answer
     * arrives later.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer", "Permission is granted");
                return true;
            } else {

                Log.v("peeeeer", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("peeeer", "Permission is granted");
            return true;
        }
    }

    /**
     * The same pattern for fine location, also using request code 1.
     */
    public boolean islocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer", "Permission is granted");
                return true;
            } else {

                Log.v("peeeeer", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("peeeer", "Permission is granted");
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code; any other code goes to the superclass.
        switch (requestCode) {
            case PLAC_PICKAR:
                // Clears the blocking state set when the picker started, even on cancel. Only
                // RESULT_OK updates the address and coordinates.
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (resultCode == RESULT_OK) {

                    Place place = PlacePicker.getPlace(this, data);
                    et_shop_address.setText(place.getAddress().toString());
                    // The coordinates are kept as decimal strings for the form body, so a latitude
                    // of 30.5 becomes "30.5".
                    shop_location_lat = String.valueOf(place.getLatLng().latitude);
                    shop_location_long = String.valueOf(place.getLatLng().longitude);

                }
                break;
            case PICK_IMAGE_ID:
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                // A null bitmap shows the failure toast and keeps the previous image and string.
                if (bitmap != null) {
                    user_image.setImageBitmap(bitmap);
                    // Converts the bitmap to Base64 so the next sign-up sends it as avatar_base64.
                    getStringImage(bitmap, PICK_IMAGE_ID);
                } else {
                    Toast.makeText(this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;
            case PICK_IMAGE_SHOP:
                // Same handling as the customer avatar, but it fills the shop image and
                // shop_Image.
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {
                    iv_shop_image.setImageBitmap(bitmap);
                    getStringImage(bitmap, PICK_IMAGE_SHOP);
                } else {
                    Toast.makeText(this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Encodes the bitmap as PNG in memory and stores the Base64 text in personal_Image or
     * shop_Image according to the flag. For any other flag it stores nothing and returns false.
     * Callers ignore the return value.
     */
    public Boolean getStringImage(Bitmap bmp, int flage_user_shop) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 does not change the output; the whole
        // bitmap is encoded at full size.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        if (flage_user_shop == PICK_IMAGE_ID) {
            // NO_WRAP keeps the text on one line, so the form field value contains no newlines.
            personal_Image = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            return true;

        } else if (flage_user_shop == PICK_IMAGE_SHOP) {
            shop_Image = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            return true;

        }
        return false;

    }

    /**
     * Checks only the GPS provider, so network-based location alone does not count as enabled.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Offers the system location settings. Cancel only dismisses the dialog, and the user must tap
     * the location icon again afterwards.
     */
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    }
                });
        dialog.show();
    }

    /**
     * Loads the area list for the shop spinner through the shared MySingleton queue, sending
     * LocaleHelper's current language as Accept-Language.
     */
    private void getAreas() {
        String url = getString(R.string.Domain) + "areas";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list always starts with the placeholder entry (id "-1", labelled
                        // with the choose_area text), so the spinner's first item means nothing is
                        // chosen.
                        arealist = new ArrayList<>();
                        AreasModel defaultmodel = new AreasModel();
                        int spinner_selected_position = 0;
                        defaultmodel.setId("-1");
                        defaultmodel.setName(getString(R.string.choose_area));
                        arealist.add(defaultmodel);
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AreasModel model = new AreasModel();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // In shop edit mode, each entry's id is compared with the stored
                                // area id. For example, stored "7" and data [{id "3"}, {id "7"}]
                                // match at i = 1, so position 2 is selected. With no match, the
                                // placeholder at position 0 stays selected.
                                if (is_UpdateMode && is_Shop) {
                                    if (sharedPreferences.getString("shop_area_id", "").equals(obj.getString("id"))) {
                                        // the list starts with the default entry, so areas sit one position later
                                        spinner_selected_position = i + 1;
                                    }
                                }
                                model.setId(obj.getString("id"));
                                model.setName(obj.getString("name"));
                                arealist.add(model);
                            }
                            // A new adapter replaces the old one on every response, and the
                            // selection listener reads from it.
                            arrayAdapter = new ArrayAdapter<AreasModel>(RegistrationActivity.this, android.R.layout.simple_spinner_item, arealist);
                            areaspinner.setAdapter(arrayAdapter);
                            if (is_UpdateMode && is_Shop) {
                                areaspinner.setSelection(spinner_selected_position);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, the window is made touchable and the progress bar hidden. A
                        // toast appears only when there is no connection.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                        if (error instanceof NoConnectionError){
                            Toast.makeText(getBaseContext() , R.string.Not_internet_connection , Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Accept-Language", LocaleHelper.getLanguage(RegistrationActivity.this));
                return params;
            }
        };
        // Same 30-second timeout and default retries as the sign-up requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);

    }

}
