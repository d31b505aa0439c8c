/*
 * Collects a seller's product listing (name, description, prices, colours, sizes, up to six photos
 * and up to five category picks) and posts it to the server. The main-category spinner position
 * picks men, women or kids, which triggers a GET for categories; choosing a category triggers a
 * GET for its subcategories, and each chosen pair is stored in addproduct_category_list by the
 * add-category button. Each photo is PNG-encoded, converted to base64 and uploaded on its own as
 * soon as it is picked, and the token the server returns is appended to media_tokens. The
 * final POST refers to photos only through those tokens, so uploads must finish before submitting.
 * Category and submit requests make the window ignore touches until a response or error arrives.
 */
package com.solvivex.solvivex;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.solvivex.solvivex.Adapters.CategoriesAdapter;
import com.solvivex.solvivex.Adapters.ColorsAdapter;
import com.solvivex.solvivex.Adapters.SizesAdapter;
import com.solvivex.solvivex.Helper.ImagePicker;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;
import com.solvivex.solvivex.Models.Addproduct_categoryModel;
import com.solvivex.solvivex.Models.Cate_Subcate_Model;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in fields of this activity: click handlers and network callbacks change the
 * lists, and only the product request's parameter builder reads all of them together.
 */
public class AddProductActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;

    RecyclerView rv_colors,rv_sizes;
    LinearLayoutManager linearLayoutManager,linearLayoutManager_sizes,linearLayoutManager_categories;

    ColorsAdapter colorsAdapter;
    SizesAdapter sizesAdapter;
    CategoriesAdapter categoriesAdapter;
    TextView tv_color_add, tv_size_add;
    /**
     * Colour strings in the order they were picked, each "#" followed by the hex of the picker's
     * int; add never checks for an existing entry, so the same colour can appear twice.
     */
    List<String> colors_list = new ArrayList<String >();
    /**
     * Size labels, rebuilt in one fixed order each time the sizes dialog is confirmed and read
     * back to pre-tick that dialog's boxes when it reopens.
     */
    List<String> sizes_list = new ArrayList<String >();
    EditText et_product_name,et_price_after_des,et_price_original,et_description;
    Spinner spinner_main_category,spinner_second_category, spinner_sub_category;
    Button bt_add_cate, bt_add_product;


    RecyclerView rv_categories;
    LinearLayout li_categories;
    /**
     * Chosen category/subcategory pairs. The add-category button keeps this at five entries or
     * fewer, and it is cleared whenever the main-category spinner changes.
     */
    List<Addproduct_categoryModel> addproduct_category_list = new ArrayList<>();

    // Add PRODUCT image
    ImageView productimage,img2,img3,img4,img5,img6;
    ProgressBar progressBar,progressBar_image;
    ProgressBar pb2,pb3,pb4,pb5,pb6;
    /**
     * Holds the most recently decoded picker result; every case in onActivityResult overwrites it
     * and hands it straight to the encoder.
     */
    Bitmap bitmap;
    // Spinner cate
    List<Cate_Subcate_Model> CateLIST,SubCateLIST;
    List<String> mainCateLIST;
    ArrayAdapter<String> arrayAdapterMainCate;
    ArrayAdapter<Cate_Subcate_Model> arrayAdapterCate;
    ArrayAdapter<Cate_Subcate_Model> arrayAdapterSubCate;

    /**
     * Set from the category spinner on every selection, including the placeholder entry whose id
     * is "-1", which the add-category button uses to refuse a pick.
     */
    Cate_Subcate_Model category_object;
    /**
     * Set from the subcategory spinner; when it is the placeholder its id is "-1", and the submit
     * request then sends the pair's category id rather than a subcategory id.
     */
    Cate_Subcate_Model sub_category_object;

    /**
     * Upload tokens appended in the order the temporary-media responses arrive, not by photo slot
     * (each slot's progress bar keeps its own token as tag); submit requires at least one and
     * sends each as media_tokens[i].
     */
    List<String> media_tokens = new ArrayList<String>();
    /** Uploads still running; submit waits for them. */
    int uploading_images = 0;
    /**
     * Holds the visible label of the chosen main category, or "" while the prompt entry is
     * selected.
     */
    String MaincateType = "";

    @Override
    protected void attachBaseContext(Context newBase) { // For change language
        // The wrapped context is in place before any resource lookup, so every later getString in
        // this activity resolves in the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        MethodHelper.language_Action(AddProductActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This preferences file supplies the "token" value that the product request sends as its
        // Bearer authorization.
        sharedPreferences = getSharedPreferences("cagulo_user", Context.MODE_PRIVATE);

        progressBar = findViewById(R.id.add_product_progress);
        // Called at start only to trigger the system prompt early; its return value is ignored
        // here, and each image slot checks again before picking.
        isStoragePermissionGranted();

        et_product_name = findViewById(R.id.et_product_name);
        et_price_after_des = findViewById(R.id.et_price);
        et_price_original = findViewById(R.id.et_price_original);
        et_description = findViewById(R.id.et_description);
        spinner_main_category = findViewById(R.id.spinner_main_category);
        spinner_second_category = findViewById(R.id.spinner_second_category);
        spinner_sub_category = findViewById(R.id.spinner_sub_category);
        li_categories= findViewById(R.id.li_categories);
        // These only attach adapters and listeners. A Spinner delivers its initial position-0
        // selection after layout, so the categories adapter created further down already exists
        // when the main spinner's first callback uses it.
        MainCategorySpinnerSETUP();
        CategorySpinnerSETUP();
        SubCategorySpinnerSETUP();



        //setup recyclerviews---------------------------------------------------------------------
        linearLayoutManager= new LinearLayoutManager(AddProductActivity.this,LinearLayoutManager.HORIZONTAL,false);
        linearLayoutManager_sizes= new LinearLayoutManager(AddProductActivity.this,LinearLayoutManager.HORIZONTAL,false);


        rv_colors= findViewById(R.id.rv_colors);
        rv_colors.setLayoutManager(linearLayoutManager);
        rv_colors.setHasFixedSize(false);
        colorsAdapter= new ColorsAdapter(AddProductActivity.this,colors_list);
        rv_colors.setAdapter(colorsAdapter);
        tv_color_add = findViewById(R.id.tv_color_add);
        tv_color_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a colour wheel dialog; only the positive button changes state, and the
                // per-move selection listener does nothing.
                ColorPickerDialogBuilder
                        .with(AddProductActivity.this)
                        .setTitle("Choose color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The int holds alpha in its top byte, so fully opaque red
                                // (0xFFFF0000, -65536) becomes "#ffff0000". The adapter is
                                // notified right after, so the new swatch appears at the end of
                                // the row.
                                colors_list.add("#" + Integer.toHexString(selectedColor));
                                colorsAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            // Cancelling leaves colors_list unchanged.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });


        rv_sizes= findViewById(R.id.rv_sizes);
        rv_sizes.setLayoutManager(linearLayoutManager_sizes);
        rv_sizes.setHasFixedSize(false);
        sizesAdapter = new SizesAdapter(AddProductActivity.this,sizes_list);
        rv_sizes.setAdapter(sizesAdapter);

        tv_size_add = findViewById(R.id.tv_size_add);
        tv_size_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // A new dialog is inflated on every tap, so the checkbox state always comes from
                // sizes_list rather than from a previous dialog.
                final Dialog dialog = new Dialog(AddProductActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sizes_dialog);

                final CheckBox S = dialog.findViewById(R.id.ck_s);
                final CheckBox M = dialog.findViewById(R.id.ck_m);
                final CheckBox L = dialog.findViewById(R.id.ck_l);
                final CheckBox XL = dialog.findViewById(R.id.ck_xl);
                final CheckBox XXL = dialog.findViewById(R.id.ck_xxl);
                final CheckBox XXXL = dialog.findViewById(R.id.ck_xxxl);
                final CheckBox N30 = dialog.findViewById(R.id.ck_30);
                final CheckBox N31 = dialog.findViewById(R.id.ck_31);
                final CheckBox N32 = dialog.findViewById(R.id.ck_32);
                final CheckBox N33 = dialog.findViewById(R.id.ck_33);
                final CheckBox N34 = dialog.findViewById(R.id.ck_34);
                final CheckBox N35 = dialog.findViewById(R.id.ck_35);
                final CheckBox N36 = dialog.findViewById(R.id.ck_36);
                final CheckBox N37 = dialog.findViewById(R.id.ck_37);
                final CheckBox N38 = dialog.findViewById(R.id.ck_38);
                final CheckBox N39 = dialog.findViewById(R.id.ck_39);
                final CheckBox N40 = dialog.findViewById(R.id.ck_40);
                final CheckBox N41 = dialog.findViewById(R.id.ck_41);
                final CheckBox N42 = dialog.findViewById(R.id.ck_42);
                final CheckBox N43 = dialog.findViewById(R.id.ck_43);
                final CheckBox N44 = dialog.findViewById(R.id.ck_44);
                final CheckBox N45 = dialog.findViewById(R.id.ck_45);
                final CheckBox N46 = dialog.findViewById(R.id.ck_46);
                final CheckBox N47 = dialog.findViewById(R.id.ck_47);
                final CheckBox N48 = dialog.findViewById(R.id.ck_48);
                final CheckBox N49 = dialog.findViewById(R.id.ck_49);
                final CheckBox N50 = dialog.findViewById(R.id.ck_50);
                final CheckBox N51 = dialog.findViewById(R.id.ck_51);
                final CheckBox N52 = dialog.findViewById(R.id.ck_52);
                final CheckBox N53 = dialog.findViewById(R.id.ck_53);
                final CheckBox ONESIZE = dialog.findViewById(R.id.onesize);


                // Each box is ticked when sizes_list holds its exact label; letters, numeric sizes
                // 30 to 53 and the one-size label are checked the same way.
                if (sizes_list.contains("S")){
                    S.setChecked(true);
                } else{
                    S.setChecked(false);
                }

                if (sizes_list.contains("M")){
                    M.setChecked(true);
                } else{
                    M.setChecked(false);
                }

                if (sizes_list.contains("L")){
                    L.setChecked(true);
                } else{
                    L.setChecked(false);
                }

                if (sizes_list.contains("XL")){
                    XL.setChecked(true);
                } else{
                    XL.setChecked(false);
                }

                if (sizes_list.contains("XXL")){
                    XXL.setChecked(true);
                } else{
                    XXL.setChecked(false);
                }

                if (sizes_list.contains("XXXL")){
                    XXXL.setChecked(true);
                } else{
                    XXXL.setChecked(false);
                }

                if (sizes_list.contains("30")){
                    N30.setChecked(true);
                } else{
                    N30.setChecked(false);
                }
                if (sizes_list.contains("31")){
                    N31.setChecked(true);
                } else{
                    N31.setChecked(false);
                }
                if (sizes_list.contains("32")){
                    N32.setChecked(true);
                } else{
                    N32.setChecked(false);
                }
                if (sizes_list.contains("33")){
                    N33.setChecked(true);
                } else{
                    N33.setChecked(false);
                }
                if (sizes_list.contains("34")){
                    N34.setChecked(true);
                } else{
                    N34.setChecked(false);
                }
                if (sizes_list.contains("35")){
                    N35.setChecked(true);
                } else{
                    N35.setChecked(false);
                }
                if (sizes_list.contains("36")){
                    N36.setChecked(true);
                } else{
                    N36.setChecked(false);
                }
                if (sizes_list.contains("37")){
                    N37.setChecked(true);
                } else{
                    N37.setChecked(false);
                }
                if (sizes_list.contains("38")){
                    N38.setChecked(true);
                } else{
                    N38.setChecked(false);
                }
                if (sizes_list.contains("39")){
                    N39.setChecked(true);
                } else{
                    N39.setChecked(false);
                }
                if (sizes_list.contains("40")){
                    N40.setChecked(true);
                } else{
                    N40.setChecked(false);
                }
                if (sizes_list.contains("41")){
                    N41.setChecked(true);
                } else{
                    N41.setChecked(false);
                }
                if (sizes_list.contains("42")){
                    N42.setChecked(true);
                } else{
                    N42.setChecked(false);
                }
                if (sizes_list.contains("43")){
                    N43.setChecked(true);
                } else{
                    N43.setChecked(false);
                }
                if (sizes_list.contains("44")){
                    N44.setChecked(true);
                } else{
                    N44.setChecked(false);
                }
                if (sizes_list.contains("45")){
                    N45.setChecked(true);
                } else{
                    N45.setChecked(false);
                }
                if (sizes_list.contains("46")){
                    N46.setChecked(true);
                } else{
                    N46.setChecked(false);
                }
                if (sizes_list.contains("47")){
                    N47.setChecked(true);
                } else{
                    N47.setChecked(false);
                }
                if (sizes_list.contains("48")){
                    N48.setChecked(true);
                } else{
                    N48.setChecked(false);
                }
                if (sizes_list.contains("49")){
                    N49.setChecked(true);
                } else{
                    N49.setChecked(false);
                }
                if (sizes_list.contains("50")){
                    N50.setChecked(true);
                } else{
                    N50.setChecked(false);
                }
                if (sizes_list.contains("51")){
                    N51.setChecked(true);
                } else{
                    N51.setChecked(false);
                }
                if (sizes_list.contains("52")){
                    N52.setChecked(true);
                } else{
                    N52.setChecked(false);
                }
                if (sizes_list.contains("53")){
                    N53.setChecked(true);
                } else{
                    N53.setChecked(false);
                }

                // One-size is stored as the string resource text rather than a fixed literal, so
                // this match uses the same resource that the OK handler adds.
                if (sizes_list.contains(getString(R.string.one_size))){
                    ONESIZE.setChecked(true);
                } else{
                    ONESIZE.setChecked(false);
                }



                Button okButton = dialog.findViewById(R.id.bt_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is emptied and refilled in the fixed order of the checks below,
                        // whatever order the boxes were ticked in. For example, ticking 32 and
                        // then M gives ["M", "32"].
                        sizes_list.clear();

                        if (S.isChecked()){
                            sizes_list.add("S");
                        }
                        if (M.isChecked()){
                            sizes_list.add("M");
                        }
                        if (L.isChecked()){
                            sizes_list.add("L");
                        }
                        if (XL.isChecked()){
                            sizes_list.add("XL");
                        }
                        if (XXL.isChecked()){
                            sizes_list.add("XXL");
                        }
                        if (XXXL.isChecked()){
                            sizes_list.add("XXXL");
                        }
                        if (N30.isChecked()){
                            sizes_list.add("30");
                        }
                        if (N31.isChecked()){
                            sizes_list.add("31");
                        }
                        if (N32.isChecked()){
                            sizes_list.add("32");
                        }
                        if (N33.isChecked()){
                            sizes_list.add("33");
                        }
                        if (N34.isChecked()){
                            sizes_list.add("34");
                        }
                        if (N35.isChecked()){
                            sizes_list.add("35");
                        }
                        if (N36.isChecked()){
                            sizes_list.add("36");
                        }
                        if (N37.isChecked()){
                            sizes_list.add("37");
                        }
                        if (N38.isChecked()){
                            sizes_list.add("38");
                        }
                        if (N39.isChecked()){
                            sizes_list.add("39");
                        }
                        if (N40.isChecked()){
                            sizes_list.add("40");
                        }
                        if (N41.isChecked()){
                            sizes_list.add("41");
                        }
                        if (N42.isChecked()){
                            sizes_list.add("42");
                        }
                        if (N43.isChecked()){
                            sizes_list.add("43");
                        }
                        if (N44.isChecked()){
                            sizes_list.add("44");
                        }
                        if (N45.isChecked()){
                            sizes_list.add("45");
                        }
                        if (N46.isChecked()){
                            sizes_list.add("46");
                        }
                        if (N47.isChecked()){
                            sizes_list.add("47");
                        }
                        if (N48.isChecked()){
                            sizes_list.add("48");
                        }
                        if (N49.isChecked()){
                            sizes_list.add("49");
                        }
                        if (N50.isChecked()){
                            sizes_list.add("50");
                        }
                        if (N51.isChecked()){
                            sizes_list.add("51");
                        }
                        if (N52.isChecked()){
                            sizes_list.add("52");
                        }
                        if (N53.isChecked()){
                            sizes_list.add("53");
                        }
                        if (ONESIZE.isChecked()){
                            sizes_list.add(getString(R.string.one_size));
                        }
                        // Notifying after the rebuild refreshes the sizes row; closing the dialog
                        // any other way than OK leaves sizes_list as it was.
                        sizesAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

                dialog.show();


            }
        });

        rv_categories= findViewById(R.id.rv_categories);
        linearLayoutManager_categories= new LinearLayoutManager(AddProductActivity.this,LinearLayoutManager.HORIZONTAL,false);
        rv_categories.setLayoutManager(linearLayoutManager_categories);
        rv_categories.setHasFixedSize(false);
        categoriesAdapter= new CategoriesAdapter(AddProductActivity.this,addproduct_category_list);
        rv_categories.setAdapter(categoriesAdapter);

        bt_add_cate = findViewById(R.id.bt_add_cate);
        bt_add_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder category has id "-1", so nothing is added until a real category
                // is selected. The subcategory may still be its placeholder, in which case the
                // stored pair carries subcategory id "-1".
                if(!category_object.getId().equals("-1")){
                    // The check happens before adding, so the list stops at five: with five
                    // entries present the limit toast is shown and nothing is added.
                    if (addproduct_category_list.size()<5){
                        // The row is hidden whenever the main category changes, so it is shown
                        // again here on the first add.
                        rv_categories.setVisibility(View.VISIBLE);
                        Addproduct_categoryModel model  = new Addproduct_categoryModel();
                        model.setCate_id(category_object.getId());
                        model.setCate_name(category_object.getName());
                        // A sub-category of another category (its own load failed) is left out.
                        boolean has_sub = sub_category_object != null && category_object.getId().equals(sub_category_object.getCategory_id());
                        model.setSubcat_id(has_sub ? sub_category_object.getId() : "-1");
                        model.setSubcat_name(has_sub ? sub_category_object.getName() : "null");
                        addproduct_category_list.add(model);
                        categoriesAdapter.notifyDataSetChanged();
                    } else{
                        Toast.makeText(AddProductActivity.this,getString(R.string.addlimit),Toast.LENGTH_SHORT).show();

                    }
                } else{
                    Toast.makeText(AddProductActivity.this,getString(R.string.choose_chategory),Toast.LENGTH_SHORT).show();
                }

            }
        });
        progressBar_image = findViewById(R.id.progress_image);
        pb2 = findViewById(R.id.pb2);
        pb3 = findViewById(R.id.pb3);
        pb4 = findViewById(R.id.pb4);
        pb5 = findViewById(R.id.pb5);
        pb6 = findViewById(R.id.pb6);

        productimage = findViewById(R.id.product_image);
        img2 = findViewById(R.id.im2);
        img3 = findViewById(R.id.im3);
        img4 = findViewById(R.id.im4);
        img5 = findViewById(R.id.im5);
        img6 = findViewById(R.id.im6);
        productimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing, the call has already asked for it and returned
                // false, so this tap does nothing and the user must tap again after granting.
                if (isStoragePermissionGranted()){

                    // Replaces the process-wide VM policy with an empty builder's policy, so no
                    // VM-policy detections stay active when the picker intent is built and
                    // launched.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // The slot shows the camera drawable from here on, so a cancelled or failed
                    // pick leaves the placeholder visible rather than the previous photo.
                    productimage.setImageResource(R.drawable.camera);
                    // Before a new main photo is picked, the token of this slot's last upload (kept
                    // as its progress bar's tag) is dropped; request code 111 sends the result back
                    // to this slot in onActivityResult.
                    media_tokens.remove(progressBar_image.getTag());
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(AddProductActivity.this);
                    startActivityForResult(chooseImageIntent, 111);


                }else{
                    isStoragePermissionGranted();
                }
            }
        });


        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()){

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    img2.setImageResource(R.drawable.camera);

                    // Same sequence as the main image, using progress bar pb2 and request code 112;
                    // slots three to six use pb3 to pb6 and codes 113 to 116.
                    media_tokens.remove(pb2.getTag());

                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(AddProductActivity.this);
                    startActivityForResult(chooseImageIntent, 112);


                }else{
                    isStoragePermissionGranted();
                }
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()){

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    img3.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb3.getTag());

                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(AddProductActivity.this);
                    startActivityForResult(chooseImageIntent, 113);


                }else{
                    isStoragePermissionGranted();
                }
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()){

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    img4.setImageResource(R.drawable.camera);
                    media_tokens.remove(pb4.getTag());
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(AddProductActivity.this);
                    startActivityForResult(chooseImageIntent, 114);


                }else{
                    isStoragePermissionGranted();
                }
            }
        });

        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()){

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    img5.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb5.getTag());

                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(AddProductActivity.this);
                    startActivityForResult(chooseImageIntent, 115);


                }else{
                    isStoragePermissionGranted();
                }
            }
        });

        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()){

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    img6.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb6.getTag());

                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(AddProductActivity.this);
                    startActivityForResult(chooseImageIntent, 116);


                }else{
                    isStoragePermissionGranted();
                }
            }
        });

        bt_add_product = findViewById(R.id.bt_add_product);
        bt_add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only name and description are required text; prices, sizes and colours are
                // optional here. Checks run in order, so the toast names the first missing item:
                // text, then photo token, then category.
                if (!et_product_name.getText().toString().trim().isEmpty() && !et_description.getText().toString().trim().isEmpty()){

                    if (uploading_images > 0){
                        Toast.makeText(AddProductActivity.this, getString(R.string.image_uploading), Toast.LENGTH_LONG).show();
                    }else if(!media_tokens.isEmpty()){

                        if (!addproduct_category_list.isEmpty()){
                            addProductSERVICE();
                        }else{
                            Toast.makeText(AddProductActivity.this, getString(R.string.choose_chategory), Toast.LENGTH_LONG).show();
                        }



                    }else{
                        Toast.makeText(AddProductActivity.this, getString(R.string.no_image_uploaded), Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(AddProductActivity.this, getString(R.string.fill_all_fields), Toast.LENGTH_LONG).show();
                }
            }
        });


    }// Oncreate---------------------------------------------------------------------------------------




    /**
     * Position 0 is a prompt, and positions 1 to 3 must stay in men, women, kids order because
     * getCategoriesSERVICE maps the position number, not the label, to the query type.
     */
    private void MainCategorySpinnerSETUP(){

        mainCateLIST = new ArrayList<>();
        mainCateLIST.add(getString(R.string.choose_main_category));
        mainCateLIST.add(getString(R.string.men));
        mainCateLIST.add(getString(R.string.women));
        mainCateLIST.add(getString(R.string.kids));


        arrayAdapterMainCate = new ArrayAdapter<String>(AddProductActivity.this
                , android.R.layout.simple_spinner_item,mainCateLIST) ;
        spinner_main_category.setAdapter(arrayAdapterMainCate);

        spinner_main_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // A real main category clears any pairs already picked and hides the subcategory
                // spinner, because earlier picks may belong to a different category tree.
                if (i != 0){

                    rv_categories.setVisibility(View.GONE);
                    spinner_sub_category.setVisibility(View.GONE);

                    addproduct_category_list.clear();
                    categoriesAdapter.notifyDataSetChanged();
                    MaincateType = arrayAdapterMainCate.getItem(i);
                    getCategoriesSERVICE(i);
                }else {
                    rv_categories.setVisibility(View.GONE);
                    spinner_sub_category.setVisibility(View.GONE);
                    // Choosing the prompt also hides the whole category section, which only
                    // reappears after a category list loads.
                    li_categories.setVisibility(View.GONE);

                    addproduct_category_list.clear();
                    categoriesAdapter.notifyDataSetChanged();
                    MaincateType = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    private void getCategoriesSERVICE(int cateType){

        // Touches are blocked while the request runs; both the success and error listeners clear
        // the flag, so every path restores input.
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        String url = "";
        // Maps the spinner position to the query value: 1 is men, 2 women, 3 kids. The caller
        // never passes 0.
        switch (cateType) {
            case 1: // MEN
               url =  getString(R.string.Domain)+"categories?type=men";
                break;
            case 2: // WOMEN
                url =  getString(R.string.Domain)+"categories?type=women";
                break;
            case 3: // KIDS
                url =  getString(R.string.Domain)+"categories?type=kids";
                break;

            default:
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // A new list is built per response with a placeholder at index 0, so
                        // spinner position i always matches CateLIST index i and position 0 means
                        // "no choice".
                        CateLIST= new ArrayList<>();
                        Cate_Subcate_Model defaultmodel = new Cate_Subcate_Model();
                        defaultmodel.setId("-1");
                        defaultmodel.setName(getString(R.string.choose_chategory));
                        CateLIST.add(defaultmodel);

                        try {

                            // Expects {"data":[{"id","name","type"}, ...]}. A missing key throws
                            // inside the loop and jumps to the catch before the adapter is
                            // replaced, so the spinner keeps its old list and the section's
                            // visibility does not change.
                            JSONArray jsonArray = response.getJSONArray("data");


                            for(int i=0; i<jsonArray.length(); i++) {

                                Cate_Subcate_Model model= new Cate_Subcate_Model();

                                JSONObject obj = jsonArray.getJSONObject(i);
                                model.setId(obj.getString("id"));
                                model.setName(obj.getString("name"));
                                model.setType(obj.getString("type"));


                                CateLIST.add(model);

                            }

                            arrayAdapterCate = new ArrayAdapter<Cate_Subcate_Model>(AddProductActivity.this
                                    , android.R.layout.simple_spinner_item,CateLIST) ;
                            // Setting a new adapter makes the spinner report position 0, so
                            // category_object becomes the placeholder until the user picks again.
                            spinner_second_category.setAdapter(arrayAdapterCate);

                            // The list always holds at least the placeholder, so reaching this
                            // point always shows the category section.
                            if(!CateLIST.isEmpty()){
                                li_categories.setVisibility(View.VISIBLE);
                            }

                        }
                        catch (Exception e)
                        {e.printStackTrace();}





                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure unblocks the window and hides the spinner overlay, but only a
                // missing connection produces a toast; other errors are silent.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept","application/json");
                // Sends the app's current language code with the request.
                params.put("Accept-Language", LocaleHelper.getLanguage(AddProductActivity.this));
                return params;
            }
        };
        // Each attempt may take up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Category lookups go through the shared queue from MySingleton, while the upload and
        // submit requests build their own queues.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);



    }

    private void CategorySpinnerSETUP(){
        spinner_second_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The new model is replaced at once by the adapter's item, so category_object
                // always ends up pointing at an entry of CateLIST.
                category_object = new Cate_Subcate_Model();
                category_object = arrayAdapterCate.getItem(i);

                // Only a real category starts a subcategory fetch; choosing the placeholder leaves
                // the subcategory spinner and sub_category_object as they were.
                if (i!= 0 ){

                    getSubCategorySERVICE(arrayAdapterCate.getItem(i).getId());
                }
        }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void SubCategorySpinnerSETUP(){
        spinner_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Holds the adapter item at the chosen position, including the placeholder at
                // position 0 whose id is "-1".
                sub_category_object = new Cate_Subcate_Model();
                sub_category_object =arrayAdapterSubCate.getItem(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getSubCategorySERVICE(String cate_id){

        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The category id is placed into the path, so the request asks for that category's
        // children only.
        String url =  getString(R.string.Domain)+"categories/"+cate_id+"/sub-categories";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // The placeholder carries "-1" for both id and category_id, so a pair
                        // added with it is sent as a plain category by the submit request.
                        SubCateLIST= new ArrayList<>();
                        Cate_Subcate_Model defaultmodel = new Cate_Subcate_Model();
                        defaultmodel.setId("-1");
                        defaultmodel.setName(getString(R.string.choose_subcategory));
                        defaultmodel.setCategory_id("-1");
                        SubCateLIST.add(defaultmodel);

                        try {

                            // Expects {"data":[{"id","name","category_id"}, ...]}. A parse failure
                            // skips the adapter swap, so the previous subcategory list stays in
                            // place.
                            JSONArray jsonArray = response.getJSONArray("data");


                            for(int i=0; i<jsonArray.length(); i++) {

                                Cate_Subcate_Model model= new Cate_Subcate_Model();

                                JSONObject obj = jsonArray.getJSONObject(i);
                                model.setId(obj.getString("id"));
                                model.setName(obj.getString("name"));
                                model.setCategory_id(obj.getString("category_id"));



                                SubCateLIST.add(model);

                            }

                            arrayAdapterSubCate = new ArrayAdapter<Cate_Subcate_Model>(AddProductActivity.this
                                    , android.R.layout.simple_spinner_item,SubCateLIST) ;
                            // The new adapter makes the spinner select position 0, which resets
                            // sub_category_object to the new placeholder.
                            spinner_sub_category.setAdapter(arrayAdapterSubCate);

                            if(!SubCateLIST.isEmpty()){
                                spinner_sub_category.setVisibility(View.VISIBLE);
                            }

                        }
                        catch (Exception e)
                        {e.printStackTrace();}





                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error handling as the category lookup: unblock, hide progress, and toast
                // only when there is no connection.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressBar.setVisibility(View.GONE);
                if (error instanceof NoConnectionError) {
                    Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept","application/json");
                params.put("Accept-Language", LocaleHelper.getLanguage(AddProductActivity.this));
                return params;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);



    }


    /**
     * Returns true at once below API 23 or when write-storage permission is already granted.
     * Otherwise it starts the system request and returns false right away, without waiting for the
     * user's answer.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer","Permission is granted");
                return true;
            } else {

                Log.v("peeeeer","Permission is revoked");
                // Request code 1 identifies this permission request to the activity's result
                // callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("peeeer","Permission is granted");
            return true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 111 to 116 map one-to-one to the six image views and their progress bars;
        // each case decodes, shows the image and starts its upload.
        switch(requestCode) {
            case 111:

                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {

                    productimage.setImageBitmap(bitmap);
                    getStringImage(bitmap,progressBar_image);
                }
                else
                {
                    // A null bitmap from the picker helper shows a failure toast; the slot keeps
                    // the camera placeholder set before the pick.
                    Toast.makeText(AddProductActivity.this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;

            case 112:

                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {

                    img2.setImageBitmap(bitmap);
                    getStringImage(bitmap,pb2);
                }
                else
                {
                    Toast.makeText(AddProductActivity.this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;

            case 113:

                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {

                    img3.setImageBitmap(bitmap);
                    getStringImage(bitmap,pb3);
                }
                else
                {
                    Toast.makeText(AddProductActivity.this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;
            case 114:

                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {

                    img4.setImageBitmap(bitmap);
                    getStringImage(bitmap,pb4);
                }
                else
                {
                    Toast.makeText(AddProductActivity.this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;
            case 115:

                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {

                    img5.setImageBitmap(bitmap);
                    getStringImage(bitmap,pb5);
                }
                else
                {
                    Toast.makeText(AddProductActivity.this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;

            case 116:

                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                if (bitmap != null) {

                    img6.setImageBitmap(bitmap);
                    getStringImage(bitmap,pb6);
                }
                else
                {
                    Toast.makeText(AddProductActivity.this, getString(R.string.image_upload_failed), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                // Any other request code goes to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Encodes the whole bitmap as PNG, then as base64, and passes the text to the upload along
     * with the slot's progress bar. The result is always true, and the callers in this class
     * ignore it.
     */
    public Boolean getStringImage(Bitmap bmp, ProgressBar pr) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and a large photo gives a large
        // request body.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // NO_WRAP leaves out line breaks, so the base64 text is one continuous line in the form
        // field.
        String encodeString = Base64.encodeToString(imageBytes, Base64.NO_WRAP );
        send_image_to_server(encodeString,pr);
        return true;
    }

    /**
     * Uploads one photo and, on success, appends the server's token; the slot's progress bar is
     * shown for the duration and hidden on both success and error.
     */
    public void send_image_to_server(final String image, final ProgressBar prog) {

        prog.setVisibility(View.VISIBLE);
        uploading_images++;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.Domain) + "temporary-media",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        prog.setVisibility(View.GONE);
                        uploading_images--;
                        try {
                            JSONObject object = new JSONObject(response);
                            // The token is added at the end of the list when this response
                            // arrives, so with several photos uploading at once the list order
                            // follows completion order. If the body is not JSON with a "token"
                            // key, nothing is added and the user gets no message.
                            media_tokens.add(object.getString("token"));
                            prog.setTag(object.getString("token"));


                        } catch (JSONException js) {  js.printStackTrace();
                        }}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { prog.setVisibility(View.GONE);
                        uploading_images--;
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(getBaseContext(), R.string.Not_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The base64 image is sent as the form field "file".
                params.put("file", image);
                return params;
            } };
        // Uploads get a longer 80000 ms timeout per attempt than the other requests, because the
        // PNG body can be large.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                80000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the completed form; parameters are read from the fields and views when Volley builds
     * the body, not when this method is called.
     */
    private void addProductSERVICE(){
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Domain) + "products",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("RESSAYED", " = "+response);
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Any successful response is treated as an added product whatever its body
                        // holds; finish removes this form so going back from the shop screen does
                        // not return here.
                        Toast.makeText(AddProductActivity.this, "Product added Done", Toast.LENGTH_LONG).show();
                        Intent intent  = new Intent(AddProductActivity.this,Shop_MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        if (error instanceof NoConnectionError) {
                            Toast.makeText(AddProductActivity.this, getString(R.string.Not_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // For a 422 response with a body, the body text is wrapped in a new VolleyError
                // and handed to MethodHelper.VolleyErrorParsing along with this activity.
                if(volleyError.networkResponse != null && volleyError.networkResponse.data != null  && volleyError.networkResponse.statusCode ==422) {
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                    MethodHelper.VolleyErrorParsing(error,AddProductActivity.this);
                }
                // The original error is returned, so the error listener below still runs for 422
                // and unblocks the window.
                return volleyError;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Accept","application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                // If no token is saved, Java string concatenation produces the header text "Bearer
                // null".
                params.put("Authorization","Bearer "+sharedPreferences.getString("token",null));
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The raw text is sent without trimming; trimming is used only for the empty
                // checks.
                params.put("name", et_product_name.getText().toString());
                params.put("description",et_description.getText().toString());

                // Tokens are sent as indexed keys, for example two tokens give media_tokens[0] and
                // media_tokens[1].
                for(int im =0 ; im< media_tokens.size();im++){
                    params.put("media_tokens["+im+"]", media_tokens.get(im));
                }


                // Price is left out entirely when the field is blank.
                if(!et_price_after_des.getText().toString().trim().isEmpty()){
                    params.put("price",et_price_after_des.getText().toString());
                }
                if(!et_price_original.getText().toString().trim().isEmpty()){
                    // Original price is left out when blank or when it parses to zero: "0" is
                    // dropped, while "150" is sent as typed.
                    if(Double.parseDouble(et_price_original.getText().toString().trim()) != 0){
                        params.put("original_price",et_price_original.getText().toString());
                    }
                }


                // Sizes go out in sizes_list order as sizes[0], sizes[1], and so on, which is the
                // dialog's fixed order.
                for(int ii =0 ; ii< sizes_list.size();ii++){
                    Log.v("SIZESS", "="+sizes_list.get(ii));
                    params.put("sizes["+ii+"]", String.valueOf(sizes_list.get(ii)));
                }
                for(int i =0 ; i< colors_list.size();i++){
                    Log.v("COOOLORS", "="+colors_list.get(i));
                    params.put("colors["+i+"]", String.valueOf(colors_list.get(i)));
                }

                // entries without a sub category are sent as plain categories
                int c =0 , su= 0 ;
                // Two separate counters keep both arrays dense. For example, pairs (7, "-1"), (7,
                // 12), (9, "-1") give categories[0]=7, sub_categories[0]=12, categories[1]=9; a
                // pair with a subcategory sends only the subcategory id.
                for(int i =0 ; i< addproduct_category_list.size();i++){
                    if(addproduct_category_list.get(i).getSubcat_id().equals("-1")){
                        params.put("categories["+c+"]", addproduct_category_list.get(i).getCate_id());
                        c++;
                    } else{
                        params.put("sub_categories["+su+"]", addproduct_category_list.get(i).getSubcat_id());
                        su++;
                    }

                }


                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; the event is still passed to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
