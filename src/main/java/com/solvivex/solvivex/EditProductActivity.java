/*
 * Lets a seller edit an existing product. Form fields, color and size chips, category chips and
 * six image slots are filled from a ProductModel passed in the launching Intent, and the changes
 * go back as one form-encoded PATCH. Categories are picked through a cascade: choosing a main
 * category fetches its categories, and choosing a category fetches its sub-categories, each
 * response filling the next spinner. Each picked image is PNG-encoded, Base64-encoded and uploaded
 * on its own, and the token the server returns is kept in media_tokens until the save
 * sends it as a media token. colors_list, sizes_list and addproduct_category_list are the same
 * instances the RecyclerView adapters hold, so they are always changed in place and followed by
 * notifyDataSetChanged.
 */
package com.solvivex.solvivex;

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
import com.bumptech.glide.Glide;
import com.solvivex.solvivex.Adapters.CategoriesAdapter;
import com.solvivex.solvivex.Adapters.ColorsAdapter;
import com.solvivex.solvivex.Adapters.SizesAdapter;
import com.solvivex.solvivex.Helper.ImagePicker;
import com.solvivex.solvivex.Helper.LocaleHelper;
import com.solvivex.solvivex.Helper.MethodHelper;
import com.solvivex.solvivex.Helper.MySingleton;
import com.solvivex.solvivex.Models.Addproduct_categoryModel;
import com.solvivex.solvivex.Models.Cate_Subcate_Model;
import com.solvivex.solvivex.Models.ProductModel;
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
 * Screen state lives in fields shared by the listeners and Volley callbacks created in onCreate.
 * Volley delivers responses on the main thread, so every reader and writer of these fields runs on
 * that one thread and no locking is used.
 */
public class EditProductActivity extends AppCompatActivity {

    /**
     * Each RecyclerView gets its own LayoutManager because one manager instance can be attached to
     * only one RecyclerView at a time.
     */
    LinearLayoutManager linearLayoutManager, linearLayoutManager_categories, linearLayoutManager_sizes ;
    EditText et_product_name, et_price_after_des, et_description, et_price_original ;
    RecyclerView rv_colors, rv_categories, rv_sizes ;
    Button bt_add_product, bt_add_cate ;
    TextView tv_color_add, tv_size_add ;
    ColorsAdapter colorsAdapter ;
    SizesAdapter sizesAdapter ;
    CategoriesAdapter categoriesAdapter ;
    SharedPreferences sharedPreferences ;
    /**
     * Category chips. Each entry pairs a category id and name with a sub-category id and name,
     * where a sub-category id of "-1" means only the category applies. The add button caps the
     * list at five, and the save turns it into the categories and sub_categories arrays.
     */
    List<Addproduct_categoryModel> addproduct_category_list = new ArrayList<Addproduct_categoryModel>() ;
    /**
     * Colors stored as "#" followed by the hex form of the picker's ARGB int. colorsAdapter holds
     * this same list, so it must not be replaced.
     */
    List<String> colors_list =  new ArrayList<String>() ;
    /**
     * Size labels shown by sizesAdapter. The size dialog clears and rebuilds this list in a fixed
     * order whenever it is confirmed.
     */
    List<String> sizes_list =  new ArrayList<String>() ;

    ImageView productimage,img2,img3,img4,img5,img6 ;
    /**
     * Holds the bitmap of the most recent picker result only; every result in onActivityResult
     * overwrites it before it is encoded.
     */
    Bitmap bitmap;
    private static final int PICK_IMAGE_ID = 234;
    /**
     * progressBar covers the category loads and the save. progressBar_image and pb2 to pb6 each
     * belong to one image slot and are shown only while that slot's upload runs.
     */
    ProgressBar progressBar,progressBar_image,pb2,pb3,pb4,pb5,pb6;

    Spinner spinner_main_category,spinner_second_category,spinner_sub_category  ;
    ArrayAdapter<String> arrayAdapterMainCate;
    List<String> mainCateLIST;
    /**
     * Holds the visible label of the chosen main category, or the empty string while the
     * placeholder at position 0 is selected.
     */
    String MaincateType ="" ;
    /**
     * Both lists are rebuilt from scratch on every response. Each starts with a placeholder whose
     * id is "-1", so real entries begin at position 1.
     */
    List<Cate_Subcate_Model> CateLIST, SubCateLIST;
    ArrayAdapter<Cate_Subcate_Model> arrayAdapterCate,arrayAdapterSubCate;

    LinearLayout li_categories ;

    /**
     * The entries currently selected in the category and sub-category spinners. bt_add_cate reads
     * both of them to build one chip.
     */
    Cate_Subcate_Model category_object,sub_category_object ;

    ProductModel productobject ; //the product we want to edit

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper.onAttach before any resources are loaded.
        // The Accept-Language header on the category requests also comes from LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);

        MethodHelper.language_Action(EditProductActivity.this);

        //Toolbar code
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // end

        sharedPreferences = getSharedPreferences("cagulo_user" ,Context.MODE_PRIVATE) ;


        //Getting the product object from its activity...
        ProductModel product =   ((ProductModel) getIntent().getExtras().getSerializable("product_object")) ;
        // Requires the launching Intent to carry a serializable ProductModel under
        // "product_object". The model being edited is the one returned by getProductobject() on
        // that extra, not the extra itself, and its id becomes part of the PATCH URL.
        productobject = product.getProductobject() ;

        progressBar = findViewById(R.id.add_product_progress) ;

        // Requests storage permission early so that later taps on an image slot usually find it
        // granted. The returned boolean is ignored here.
        isStoragePermissionGranted();

        et_product_name = findViewById(R.id.et_product_name) ;
        et_price_after_des = findViewById(R.id.et_price) ;
        et_description = findViewById(R.id.et_description) ;
        et_price_original = findViewById(R.id.et_price_original) ;

        spinner_main_category = findViewById(R.id.spinner_main_category) ;
        spinner_second_category = findViewById(R.id.spinner_second_category) ;
        spinner_sub_category = findViewById(R.id.spinner_sub_category) ;
        li_categories = findViewById(R.id.li_categories) ;
        // The three spinner listeners are installed before any category data exists. The category
        // and sub-category spinners only get adapters when their GET responses arrive, and their
        // listeners read those adapters.
        MainCategorySpinnerSETUP();
        CategorySpinnerSETUP();
        SubCategorySpinnerSETUP();

        linearLayoutManager =  new LinearLayoutManager(EditProductActivity.this , LinearLayoutManager.HORIZONTAL, false) ;
        linearLayoutManager_sizes =  new LinearLayoutManager(EditProductActivity.this , LinearLayoutManager.HORIZONTAL, false) ;
        rv_colors = findViewById(R.id.rv_colors) ;
        rv_colors.setLayoutManager(linearLayoutManager);
        rv_colors.setHasFixedSize(false);
        // The adapter receives colors_list itself. Colors added by the picker or loaded from the
        // product show up only through this shared instance.
        colorsAdapter = new ColorsAdapter(EditProductActivity.this , colors_list) ;
        rv_colors.setAdapter(colorsAdapter);
        tv_color_add = findViewById(R.id.tv_color_add) ;
        tv_color_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a color wheel dialog. A color is recorded only when the positive button is
                // pressed; cancel and outside taps add nothing.
                ColorPickerDialogBuilder
                        .with(EditProductActivity.this)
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
                                // Integer.toHexString drops leading zeros, so the string length
                                // depends on alpha. For example, opaque red 0xFFFF0000 gives
                                // "ffff0000", stored as "#ffff0000", while a color with alpha
                                // below 0x10 yields fewer than eight digits. The same color can be
                                // added more than once.
                                String lastHex = Integer.toHexString(selectedColor);
                                colors_list.add("#"+lastHex) ;
                                colorsAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });


        //sizes recycler and adapters ....
        rv_sizes = findViewById(R.id.rv_sizes) ;
        rv_sizes.setLayoutManager(linearLayoutManager_sizes);
        rv_sizes.setHasFixedSize(false);
        // sizesAdapter shares sizes_list with the dialog below, which edits the list in place.
        sizesAdapter = new SizesAdapter(EditProductActivity.this , sizes_list) ;
        rv_sizes.setAdapter(sizesAdapter);
        tv_size_add = findViewById(R.id.tv_size_add) ;
        tv_size_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // custom dialog
                Dialog dialog = new Dialog(EditProductActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sizes_dialog);

                CheckBox s,m,l,xl,xxl,xxxl ,q30,q31,q32,q33,q34,q35,q36,q37,q38,q39,
                        q40,q41,q42,q43,q44,q45,q46,q47,q48,q49,q50,q51,q52,q53,onesize;


                s= dialog.findViewById(R.id.ck_s);
                m= dialog.findViewById(R.id.ck_m);
                l= dialog.findViewById(R.id.ck_l);
                xl= dialog.findViewById(R.id.ck_xl);
                xxl= dialog.findViewById(R.id.ck_xxl);
                xxxl= dialog.findViewById(R.id.ck_xxxl);
                q30= dialog.findViewById(R.id.ck_30);
                q31= dialog.findViewById(R.id.ck_31);
                q32= dialog.findViewById(R.id.ck_32);
                q33= dialog.findViewById(R.id.ck_33);
                q34= dialog.findViewById(R.id.ck_34);
                q35= dialog.findViewById(R.id.ck_35);
                q36= dialog.findViewById(R.id.ck_36);
                q37= dialog.findViewById(R.id.ck_37);
                q38= dialog.findViewById(R.id.ck_38);
                q39= dialog.findViewById(R.id.ck_39);
                q40= dialog.findViewById(R.id.ck_40);
                q41= dialog.findViewById(R.id.ck_41);
                q42= dialog.findViewById(R.id.ck_42);
                q43= dialog.findViewById(R.id.ck_43);
                q44= dialog.findViewById(R.id.ck_44);
                q45= dialog.findViewById(R.id.ck_45);
                q46= dialog.findViewById(R.id.ck_46);
                q47= dialog.findViewById(R.id.ck_47);
                q48= dialog.findViewById(R.id.ck_48);
                q49= dialog.findViewById(R.id.ck_49);
                q50= dialog.findViewById(R.id.ck_50);
                q51= dialog.findViewById(R.id.ck_51);
                q52= dialog.findViewById(R.id.ck_52);
                q53= dialog.findViewById(R.id.ck_53);
                onesize= dialog.findViewById(R.id.onesize);


                //Check the current sizes that are already in this product to check them already in dialog
                if(sizes_list.contains("S")){
                    // Each box mirrors an exact, case-sensitive match in sizes_list, so the dialog
                    // opens showing the sizes already on the product. The OK handler rebuilds the
                    // list only from these boxes, so any label with no box here is not kept after
                    // OK.
                    s.setChecked(true);
                }else { s.setChecked(false);}

                if(sizes_list.contains("M")){
                    m.setChecked(true);
                }else { m.setChecked(false);}

                if(sizes_list.contains("L")){
                    l.setChecked(true);
                }else { l.setChecked(false);}

                if(sizes_list.contains("XL")){
                    xl.setChecked(true);
                }else { xl.setChecked(false);}

                if(sizes_list.contains("XXL")){
                    xxl.setChecked(true);
                }else { xxl.setChecked(false);}

                if(sizes_list.contains("XXXL")){
                    xxxl.setChecked(true);
                }else { xxxl.setChecked(false);}

                if(sizes_list.contains("30")){
                    q30.setChecked(true);
                }else { q30.setChecked(false);}
                if(sizes_list.contains("31")){
                    q31.setChecked(true);
                }else { q31.setChecked(false);}

                if(sizes_list.contains("32")){
                    q32.setChecked(true);
                }else { q32.setChecked(false);}

                if(sizes_list.contains("33")){
                    q33.setChecked(true);
                }else { q33.setChecked(false);}

                if(sizes_list.contains("34")){
                    q34.setChecked(true);
                }else { q34.setChecked(false);}

                if(sizes_list.contains("35")){
                    q35.setChecked(true);
                }else { q35.setChecked(false);}

                if(sizes_list.contains("36")){
                    q36.setChecked(true);
                }else { q36.setChecked(false);}

                if(sizes_list.contains("37")){
                    q37.setChecked(true);
                }else { q37.setChecked(false);}

                if(sizes_list.contains("38")){
                    q38.setChecked(true);
                }else { q38.setChecked(false);}

                if(sizes_list.contains("39")){
                    q39.setChecked(true);
                }else { q39.setChecked(false);}

                if(sizes_list.contains("40")){
                    q40.setChecked(true);
                }else { q40.setChecked(false);}

                if(sizes_list.contains("41")){
                    q41.setChecked(true);
                }else { q41.setChecked(false);}

                if(sizes_list.contains("42")){
                    q42.setChecked(true);
                }else { q42.setChecked(false);}

                if(sizes_list.contains("43")){
                    q43.setChecked(true);
                }else { q43.setChecked(false);}

                if(sizes_list.contains("44")){
                    q44.setChecked(true);
                }else { q44.setChecked(false);}

                if(sizes_list.contains("45")){
                    q45.setChecked(true);
                }else { q45.setChecked(false);}

                if(sizes_list.contains("46")){
                    q46.setChecked(true);
                }else { q46.setChecked(false);}

                if(sizes_list.contains("47")){
                    q47.setChecked(true);
                }else { q47.setChecked(false);}

                if(sizes_list.contains("48")){
                    q48.setChecked(true);
                }else { q48.setChecked(false);}

                if(sizes_list.contains("49")){
                    q49.setChecked(true);
                }else { q49.setChecked(false);}

                if(sizes_list.contains("50")){
                    q50.setChecked(true);
                }else { q50.setChecked(false);}

                if(sizes_list.contains("51")){
                    q51.setChecked(true);
                }else { q51.setChecked(false);}

                if(sizes_list.contains("52")){
                    q52.setChecked(true);
                }else { q52.setChecked(false);}

                if(sizes_list.contains("53")){
                    q53.setChecked(true);
                }else { q53.setChecked(false);}

                // The one-size label comes from a string resource, so it is matched and stored
                // using the app's current resource language.
                if(sizes_list.contains(getString(R.string.one_size))){
                    onesize.setChecked(true);
                }else { onesize.setChecked(false);}


                //end









                Button okButton = dialog.findViewById(R.id.bt_ok) ;
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clearing first makes the dialog the single source of truth. OK always
                        // yields letters S to XXXL, then 30 to 53, then one-size, regardless of
                        // the order the labels had before. For example, ["XL","S"] becomes
                        // ["S","XL"] even when nothing is toggled.
                        sizes_list.clear();

                        if(s.isChecked()){
                            sizes_list.add("S") ; }
                        if(m.isChecked()){
                            sizes_list.add("M") ; }
                        if(l.isChecked()){
                            sizes_list.add("L") ; }
                        if(xl.isChecked()){
                            sizes_list.add("XL") ; }
                        if(xxl.isChecked()){
                            sizes_list.add("XXL") ; }
                        if(xxxl.isChecked()){
                            sizes_list.add("XXXL") ; }
                        if(q30.isChecked()){
                            sizes_list.add("30") ; }
                        if(q31.isChecked()){
                            sizes_list.add("31") ; }
                        if(q32.isChecked()){
                            sizes_list.add("32") ; }
                        if(q33.isChecked()){
                            sizes_list.add("33") ; }
                        if(q34.isChecked()){
                            sizes_list.add("34") ; }
                        if(q35.isChecked()){
                            sizes_list.add("35") ; }
                        if(q36.isChecked()){
                            sizes_list.add("36") ; }
                        if(q37.isChecked()){
                            sizes_list.add("37") ; }
                        if(q38.isChecked()){
                            sizes_list.add("38") ; }
                        if(q39.isChecked()){
                            sizes_list.add("39") ; }
                        if(q40.isChecked()){
                            sizes_list.add("40") ; }
                        if(q41.isChecked()){
                            sizes_list.add("41") ; }
                        if(q42.isChecked()){
                            sizes_list.add("42") ; }
                        if(q43.isChecked()){
                            sizes_list.add("43") ; }
                        if(q44.isChecked()){
                            sizes_list.add("44") ; }
                        if(q45.isChecked()){
                            sizes_list.add("45") ; }
                        if(q46.isChecked()){
                            sizes_list.add("46") ; }
                        if(q47.isChecked()){
                            sizes_list.add("47") ; }
                        if(q48.isChecked()){
                            sizes_list.add("48") ; }
                        if(q49.isChecked()){
                            sizes_list.add("49") ; }
                        if(q50.isChecked()){
                            sizes_list.add("50") ; }
                        if(q51.isChecked()){
                            sizes_list.add("51") ; }
                        if(q52.isChecked()){
                            sizes_list.add("52") ; }
                        if(q53.isChecked()){
                            sizes_list.add("53") ; }


                        if(onesize.isChecked()){
                            sizes_list.add(getString(R.string.one_size)) ; }

                        // The adapter holds this same list, so a notify is enough and no new
                        // adapter is needed.
                        sizesAdapter.notifyDataSetChanged();
                        dialog.dismiss() ;
                    }
                });

                // Dismissing the dialog without pressing OK leaves sizes_list exactly as it was.
                dialog.show();


            }
        });



        //categories
        rv_categories = findViewById(R.id.rv_categories) ;
        linearLayoutManager_categories =  new LinearLayoutManager(EditProductActivity.this , LinearLayoutManager.HORIZONTAL, false) ;
        rv_categories.setLayoutManager(linearLayoutManager_categories);
        rv_categories.setHasFixedSize(false);
        // The adapter shares addproduct_category_list. Chips loaded from the product in
        // linkProductDataToViews appear through this instance.
        categoriesAdapter = new CategoriesAdapter(EditProductActivity.this , addproduct_category_list) ;
        rv_categories.setAdapter(categoriesAdapter);
        bt_add_cate = findViewById(R.id.bt_add_cate) ;
        bt_add_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of "-1" is the placeholder row that getCategoriesSERVICE puts at position
                // 0, so a real category must be chosen before a chip is added.
                if(category_object.getId().equals("-1")){
                    Toast.makeText(EditProductActivity.this , getString(R.string.choose_chategory) , Toast.LENGTH_SHORT).show();
                }else{
                    // At most five chips. The sixth press only shows the limit message and adds
                    // nothing.
                    if (addproduct_category_list.size()<5){
                        rv_categories.setVisibility(View.VISIBLE);
                        Addproduct_categoryModel model = new Addproduct_categoryModel() ;
                        model.setCate_id(category_object.getId());
                        model.setCate_name(category_object.getName());
                        // If the sub-category spinner is on its placeholder, the chip stores sub
                        // id "-1". editProductSERVICE then sends the category alone, without a
                        // sub_categories entry.
                        // A sub-category of another category (its own load failed) is left out.
                        boolean has_sub = sub_category_object != null && category_object.getId().equals(sub_category_object.getCategory_id());
                        model.setSubcat_id(has_sub ? sub_category_object.getId() : "-1");
                        model.setSubcat_name(has_sub ? sub_category_object.getName() : "null");


                        addproduct_category_list.add(model) ;
                        categoriesAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(EditProductActivity.this , getString(R.string.addlimit) , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });



        //////// Images ////////
        progressBar_image = findViewById(R.id.progress_image) ;
        pb2 = findViewById(R.id.pb2) ;
        pb3 = findViewById(R.id.pb3) ;
        pb4 = findViewById(R.id.pb4) ;
        pb5 = findViewById(R.id.pb5) ;
        pb6 = findViewById(R.id.pb6) ;
        // Slot views. Slot n (1 to 6) uses request code 110+n and progress bar n, and removes
        // from media_tokens only the token kept as that bar's tag.
        productimage = findViewById(R.id.product_image);
        img2 = findViewById(R.id.im2);
        img3 = findViewById(R.id.im3);
        img4 = findViewById(R.id.im4);
        img5 = findViewById(R.id.im5);
        img6 = findViewById(R.id.im6);
        ///////////////////////////

        productimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking an image only starts once storage permission is granted. Otherwise the
                // else branch asks again and the tap does nothing more.
                if (isStoragePermissionGranted()) {

                    // Replaces the process-wide VM policy with an empty one, so no VM-policy
                    // checks are active while the picker intent is built and started.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // The slot shows the camera drawable until a result arrives. A failed or
                    // cancelled pick leaves that drawable in place.
                    productimage.setImageResource(R.drawable.camera);

                    // Tokens are appended in the order uploads finish, not by slot; each slot's
                    // progress bar keeps the token of its last upload as tag. Tapping the first
                    // slot removes that token, so the slot's old image is not sent.
                    media_tokens.remove(progressBar_image.getTag());

                    Intent chooseImageIntent = ImagePicker.getPickImageIntent( EditProductActivity.this);
                    // Request code 111 is how onActivityResult routes the returned image to
                    // productimage and progressBar_image.
                    startActivityForResult(chooseImageIntent, 111);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });
        // Same flow as the first slot, with progress bar pb2 and request code 112. Slots three to
        // six below repeat it with pb3 to pb6 and codes 113 to 116.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()) {

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());


                    img2.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb2.getTag());

                    Intent chooseImageIntent = ImagePicker.getPickImageIntent( EditProductActivity.this);
                    startActivityForResult(chooseImageIntent, 112);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()) {

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());


                    img3.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb3.getTag());
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent( EditProductActivity.this);
                    startActivityForResult(chooseImageIntent, 113);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()) {

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());


                    img4.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb4.getTag());



                    Intent chooseImageIntent = ImagePicker.getPickImageIntent( EditProductActivity.this);
                    startActivityForResult(chooseImageIntent, 114);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()) {

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());


                    img5.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb5.getTag());



                    Intent chooseImageIntent = ImagePicker.getPickImageIntent( EditProductActivity.this);
                    startActivityForResult(chooseImageIntent, 115);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStoragePermissionGranted()) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());


                    img6.setImageResource(R.drawable.camera);

                    media_tokens.remove(pb6.getTag());



                    Intent chooseImageIntent = ImagePicker.getPickImageIntent( EditProductActivity.this);
                    startActivityForResult(chooseImageIntent, 116);
                } else {
                    isStoragePermissionGranted();
                }
            }
        });




        //Edit button

        bt_add_product = findViewById(R.id.bt_add_product) ;
        bt_add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and description must contain non-whitespace text; prices are optional here
                // and checked in getParams. At least one category chip is also required before the
                // PATCH is sent.
                if(et_product_name.getText().toString().trim().isEmpty() || et_description.getText().toString().trim().isEmpty()){
                    Toast.makeText(EditProductActivity.this , getString(R.string.fill_all_fields) , Toast.LENGTH_LONG).show();
                }else if (addproduct_category_list.isEmpty()){
                    Toast.makeText(EditProductActivity.this , getString(R.string.choose_chategory) , Toast.LENGTH_LONG).show();
                }else if (uploading_images > 0){
                    Toast.makeText(EditProductActivity.this , getString(R.string.image_uploading) , Toast.LENGTH_LONG).show();
                }else{
                    //the service .....
                    editProductSERVICE();
                }
            }
        });


        ///Fill the product data into our views.............................................

        linkProductDataToViews() ;

        //////////////////////////////////////////////////////////////////////////////////


    }


    /**
     * Copies the product's current values into the form. It runs at the end of onCreate, after
     * every adapter exists, because it fills the adapters' shared lists directly. Images are
     * loaded by URL only: they add nothing to media_tokens, so only slots re-picked on
     * this screen produce media tokens.
     */
    private void linkProductDataToViews() {
        ///fill text views data
        et_product_name.setText(productobject.getName());
        // Prices are placed as stored on the model. getParams later decides whether each one is
        // sent.
        et_price_after_des.setText(productobject.getPrice());
        et_price_original.setText(productobject.getOriginal_price());

        //colors
        colors_list.addAll(productobject.getColors()) ;

        //sizes
        sizes_list.addAll(productobject.getSizes()) ;
        
        et_description.setText(productobject.getDescription());

        //categories
        addproduct_category_list.addAll(productobject.getProductcategoryList()) ;
        // The chip row is shown only when the product already has categories; otherwise it stays
        // at its layout default until a chip is added.
        if(!addproduct_category_list.isEmpty()){
            rv_categories.setVisibility(View.VISIBLE);
        }

        //fill images

        try {
            // Loads up to six medium-size images in order. With fewer than six, get throws
            // IndexOutOfBoundsException, which is caught, so earlier slots stay loaded and later
            // ones keep their layout default.
            Glide.with(EditProductActivity.this).load(productobject.getImagesModelList().get(0).getMedium()).into(productimage);
            Glide.with(EditProductActivity.this).load(productobject.getImagesModelList().get(1).getMedium()).into(img2);
            Glide.with(EditProductActivity.this).load(productobject.getImagesModelList().get(2).getMedium()).into(img3);
            Glide.with(EditProductActivity.this).load(productobject.getImagesModelList().get(3).getMedium()).into(img4);
            Glide.with(EditProductActivity.this).load(productobject.getImagesModelList().get(4).getMedium()).into(img5);
            Glide.with(EditProductActivity.this).load(productobject.getImagesModelList().get(5).getMedium()).into(img6);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The insertion order defines spinner positions: 0 is the placeholder, and 1, 2 and 3 are the
     * men, women and kids entries that getCategoriesSERVICE maps to its query types.
     */
    private void MainCategorySpinnerSETUP() {
        mainCateLIST = new ArrayList<String>();
        mainCateLIST.add(getString(R.string.choose_main_category));
        mainCateLIST.add(getString(R.string.men));
        mainCateLIST.add(getString(R.string.women));
        mainCateLIST.add(getString(R.string.kids));

        arrayAdapterMainCate = new ArrayAdapter<String>(EditProductActivity.this,
                android.R.layout.
                        simple_spinner_item, mainCateLIST);
        spinner_main_category.setAdapter(arrayAdapterMainCate);

        spinner_main_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real main category discards all chips, including those loaded from
                // the product, then reveals the category spinner and add button and fetches that
                // type's categories.
                if (i != 0){
                    rv_categories.setVisibility(View.GONE);
                    spinner_sub_category.setVisibility(View.GONE);
                    spinner_second_category.setVisibility(View.VISIBLE);
                    bt_add_cate.setVisibility(View.VISIBLE);
                    addproduct_category_list.clear();
                    categoriesAdapter.notifyDataSetChanged();

                    MaincateType = arrayAdapterMainCate.getItem(i);
                    getCategoriesSERVICE(i);
                }else{
                    spinner_sub_category.setVisibility(View.GONE);
                    spinner_second_category.setVisibility(View.GONE);
                    bt_add_cate.setVisibility(View.GONE);
                    // Android reports the spinner's initial position 0 once after layout, which
                    // happens after linkProductDataToViews has filled the chips. The counter lets
                    // that first call pass, so only a later return to the placeholder clears the
                    // chips and hides the category area.
                    notfirst_time ++ ;
                    if (notfirst_time >1){
                        addproduct_category_list.clear();
                        categoriesAdapter.notifyDataSetChanged();
                        rv_categories.setVisibility(View.GONE);
                        li_categories.setVisibility(View.GONE);
                    }
                    // An empty MaincateType marks that no main category is chosen.
                    MaincateType = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * cateType is the main spinner position: 1 maps to type=men, 2 to women and 3 to kids. Any
     * other value leaves url empty; the listener only calls this for positions 1 to 3.
     */
    private void getCategoriesSERVICE(int cateType) {
        progressBar.setVisibility(View.VISIBLE);
        // Blocks touches on the whole window while the request runs. Both the response and the
        // error listener clear the flag, so it never stays set after the request ends.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String url ="";
        switch (cateType){
            case 1 :
                url = getString(R.string.Domain) + "categories?type=men" ;
                break;
            case 2 :
                url = getString(R.string.Domain) + "categories?type=women" ;
                break;
            case 3 :
                url = getString(R.string.Domain) + "categories?type=kids" ;
                break;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.GET, url ,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // The placeholder goes in first with id "-1", so position 0 never holds a
                        // real category. bt_add_cate and CategorySpinnerSETUP both depend on this.
                        CateLIST = new ArrayList<Cate_Subcate_Model>();
                        Cate_Subcate_Model defaultmodel = new Cate_Subcate_Model();
                        defaultmodel.setId("-1");
                        defaultmodel.setName(getString(R.string.choose_chategory));
                        CateLIST.add(defaultmodel);
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Cate_Subcate_Model model = new Cate_Subcate_Model();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                model.setId(obj.getString("id"));
                                model.setName(obj.getString("name"));
                                model.setType(obj.getString("type"));
                                CateLIST.add(model);
                            }
                            // ArrayAdapter shows each model through its toString(). A new adapter
                            // is built per response, so the previous category list is replaced as
                            // a whole.
                            arrayAdapterCate = new ArrayAdapter<Cate_Subcate_Model>(EditProductActivity.this,
                                    android.R.layout.
                                            simple_spinner_item, CateLIST);
                            spinner_second_category.setAdapter(arrayAdapterCate);
                            // The placeholder guarantees the list is non-empty, so a successful
                            // parse always reveals li_categories.
                            if (!CateLIST.isEmpty()) {
                                li_categories.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception  e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Touches are re-enabled on every failure, but only a missing connection
                        // gets a message; other errors just hide the progress bar.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                        if(error instanceof NoConnectionError){
                            Toast.makeText(getBaseContext(),R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>()  ;

                params.put("Accept","application/json");
                // Accept-Language comes from LocaleHelper, so category names arrive in the app's
                // chosen language.
                params.put("Accept-Language", LocaleHelper.getLanguage(EditProductActivity.this));


                return params ;
            }
        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // request to queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }

    private void CategorySpinnerSETUP() {

        spinner_second_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // category_object always takes the adapter's item at position i, the placeholder
                // included, so bt_add_cate can detect the placeholder by its "-1" id.
                category_object = new Cate_Subcate_Model();
                category_object = arrayAdapterCate.getItem(i);
                // Position 0 is the placeholder, so no sub-category request is made for it.
                if (i!=0){
                    getSubCategorySERVICE(arrayAdapterCate.getItem(i).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void SubCategorySpinnerSETUP() {

        spinner_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Tracks the chosen sub-category, placeholder included. A chip built while the
                // placeholder is selected carries sub id "-1".
                sub_category_object = new Cate_Subcate_Model();
                sub_category_object = arrayAdapterSubCate.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Counts how often the main spinner lands on its placeholder. Only the count above one
     * matters, as explained in MainCategorySpinnerSETUP.
     */
    private int notfirst_time = 0;
    /**
     * Fetches the sub-categories of one category id. It mirrors getCategoriesSERVICE: it blocks
     * touches, builds a list led by a "-1" placeholder, and installs a new adapter on the
     * sub-category spinner.
     */
    private void getSubCategorySERVICE(String cate_id) {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String url = getString(R.string.Domain)+"categories/"+cate_id+"/sub-categories";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.GET, url ,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        SubCateLIST = new ArrayList<Cate_Subcate_Model>();
                        Cate_Subcate_Model defaultmodel = new Cate_Subcate_Model();
                        defaultmodel.setId("-1");
                        defaultmodel.setName(getString(R.string.choose_subcategory));
                        // The placeholder's category_id is also "-1", so it never claims to belong
                        // to a real category.
                        defaultmodel.setCategory_id("-1");
                        SubCateLIST.add(defaultmodel);
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Cate_Subcate_Model model = new Cate_Subcate_Model();
                                JSONObject obj = jsonArray.getJSONObject(i);
                                model.setId(obj.getString("id"));
                                model.setName(obj.getString("name"));
                                model.setCategory_id(obj.getString("category_id"));
                                SubCateLIST.add(model);
                            }
                            arrayAdapterSubCate = new ArrayAdapter<Cate_Subcate_Model>(EditProductActivity.this,
                                    android.R.layout.
                                            simple_spinner_item, SubCateLIST);
                            // A new adapter starts at position 0, so after every category change
                            // the sub-category selection falls back to the placeholder until the
                            // user picks again.
                            spinner_sub_category.setAdapter(arrayAdapterSubCate);
                            // Always true after a successful parse because of the placeholder, so
                            // the spinner is revealed whenever a response parses.
                            if (!SubCateLIST.isEmpty()) {
                                spinner_sub_category.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception  e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.setVisibility(View.GONE);
                        if(error instanceof NoConnectionError){
                            Toast.makeText(getBaseContext(),R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>()  ;

                params.put("Accept","application/json");
                params.put("Accept-Language", LocaleHelper.getLanguage(EditProductActivity.this));


                return params ;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // request to queue
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
    }


    //Check permission and runtime permission......
    public boolean isStoragePermissionGranted() {
        // Runtime permissions apply from API 23. Below that, the permission granted at install is
        // enough and the method always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("peeeeeeer", "Permission is granted");
                return true;
            } else {

                Log.v("peeeeer", "Permission is revoked");
                // Request code 1 asks the system to show its permission dialog. false is returned
                // at once without waiting for the answer, so the caller does nothing and the user
                // must tap again after granting.
                ActivityCompat.requestPermissions(EditProductActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("peeeer", "Permission is granted");
            return true;
        }
    }
    //take and convert image to base64 code to post.......

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {



        // Routes picker results by request code: 111 to 116 map to slots one to six and their
        // progress bars. The bitmap is shown at once, before its upload finishes.
        switch (requestCode) {
            case 111:
                 // A null bitmap covers both a cancelled pick and a failed decode; both show the
                 // same failure message.
                 bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

                if (bitmap != null) {
                        productimage.setImageBitmap(bitmap);
                    getStringImage(bitmap, progressBar_image);
                    } else {
                        Toast.makeText(EditProductActivity.this, getString(R.string.image_upload_failed),Toast.LENGTH_LONG).show();
                    }
                break;

            case 112:
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

                if (bitmap != null) {
                    img2.setImageBitmap(bitmap);

                    getStringImage(bitmap, pb2);
                } else {
                    Toast.makeText(EditProductActivity.this, getString(R.string.image_upload_failed),Toast.LENGTH_LONG).show();
                }
                break;

            case 113:
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

                if (bitmap != null) {
                    img3.setImageBitmap(bitmap);

                    getStringImage(bitmap, pb3);
                } else {
                    Toast.makeText(EditProductActivity.this, getString(R.string.image_upload_failed),Toast.LENGTH_LONG).show();
                }
                break;

            case 114:
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

                if (bitmap != null) {
                    img4.setImageBitmap(bitmap);

                    getStringImage(bitmap, pb4);
                } else {
                    Toast.makeText(EditProductActivity.this, getString(R.string.image_upload_failed),Toast.LENGTH_LONG).show();
                }
                break;

            case 115:
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

                if (bitmap != null) {
                    img5.setImageBitmap(bitmap);

                    getStringImage(bitmap, pb5);
                } else {
                    Toast.makeText(EditProductActivity.this, getString(R.string.image_upload_failed),Toast.LENGTH_LONG).show();
                }
                break;

            case 116:
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);

                if (bitmap != null) {
                    img6.setImageBitmap(bitmap);

                    getStringImage(bitmap, pb6);
                } else {
                    Toast.makeText(EditProductActivity.this, getString(R.string.image_upload_failed),Toast.LENGTH_LONG).show();
                }
                break;

            default:
                // Any other request code goes to the default handling in AppCompatActivity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * Encodes a bitmap and starts its upload, returning before the upload finishes. The result is
     * always true and says nothing about whether the upload succeeded; success is seen only when a
     * token is added to media_tokens.
     */
    public Boolean getStringImage (Bitmap bmp ,final ProgressBar pr ){
        ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
        // PNG is lossless, so Android ignores the quality value of 100. The byte count depends on
        // the image size rather than on a quality setting.
        bmp.compress(Bitmap.CompressFormat.PNG , 100 ,baos);
        byte[] imageBytes = baos.toByteArray() ;
        // NO_WRAP produces one line with no line breaks, so the whole image travels as one form
        // field value.
        String encodedImage = Base64.encodeToString(imageBytes , Base64.NO_WRAP) ;
        send_image_to_server(encodedImage ,pr);

        return true ;
    }

    /**
     * Posts one Base64 image to the temporary-media endpoint and keeps the returned token. The
     * progress bar passed in is shown until this request ends, so each slot shows its own upload.
     */
    public  void send_image_to_server(final String image, final ProgressBar prog){
        prog.setVisibility(View.VISIBLE);
        uploading_images++;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.Domain)+"temporary-media"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                prog.setVisibility(View.GONE);
                uploading_images--;
                try {
                    // The response must be a JSON object with a "token" string. If it is not, the
                    // exception is logged, no token is added, and the image is not sent with the
                    // save.
                    JSONObject object = new JSONObject(response);

                    // keep the uploaded image token to send it with the product
                    media_tokens.add(object.getString("token"));
                    prog.setTag(object.getString("token"));

                }catch (JSONException js){
                    js.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                prog.setVisibility(View.GONE);
                uploading_images--;
                // Only a missing connection is reported. Other failures hide the progress bar
                // quietly and leave no token.
                if(error instanceof NoConnectionError){
                    Toast.makeText(getBaseContext(),R.string.Not_internet_connection,Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>()  ;


                // Only Accept is sent here. The bearer token is added on the PATCH, not on media
                // uploads.
                params.put("Accept","application/json");

                return params ;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The Base64 text goes in the "file" field of a form-encoded body.
                params.put("file", image);
                return params;
            }
        };

        // 80-second timeout with one retry, longer than the 30 seconds used elsewhere, since image
        // bodies can be large.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(80000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }


    ////////////////////////////// edit product by service/////////////
    List<String>media_tokens = new ArrayList<String>() ;
    /** Uploads still running; the save waits for them. */
    int uploading_images = 0;
    /**
     * Sends the edited product as a PATCH to products/{id}. It is called only after the save
     * button's checks pass. media_tokens, declared above, collects the upload tokens in
     * the order the uploads finish and is sent here as media_tokens[i].
     */
    private void editProductSERVICE() {
        progressBar.setVisibility(View.VISIBLE);
        // Blocks touches for the whole save. Both the success and the error path clear the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The id in the URL comes from the model unwrapped in onCreate.
        StringRequest stringRequest = new StringRequest(Request.Method.PATCH, getString(R.string.Domain)+"products/"
                + productobject.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("RESSAYED", " = "+response );
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(EditProductActivity.this, getString(R.string.product_edited), Toast.LENGTH_LONG).show();
                // On success, Shop_MainActivity is opened and this screen is finished, so Back
                // does not return to the edit form.
                Intent i = new Intent (EditProductActivity.this,Shop_MainActivity.class);
                startActivity(i);
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only connection loss gets a message here. Validation errors are handled earlier,
                // in parseNetworkError.
                if(error instanceof NoConnectionError){
                    Toast.makeText(EditProductActivity.this,getString(R.string.Not_internet_connection),Toast.LENGTH_SHORT).show();
                }

            }
        }){
            // Volley calls this before delivering an error. For a 422 with a body, the raw body
            // text is wrapped in a new VolleyError and handed to MethodHelper.VolleyErrorParsing.
            // The original error is always returned, so the ErrorListener still runs and unblocks
            // the screen.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    if(volleyError.networkResponse.statusCode == 422) {
                        VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                        MethodHelper.VolleyErrorParsing(error, EditProductActivity.this);
                    }
                }
                return volleyError;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String,String>()  ;

                params.put("Accept","application/json");
                // Declares a URL-encoded form body, matching the key/value pairs that getParams
                // returns.
                params.put("Content-Type","application/x-www-form-urlencoded");

                // The bearer token is read from the "token" key of the preferences opened in
                // onCreate.
                String auth_token_bearer = "Bearer "+sharedPreferences.getString("token",null) ;
                params.put("Authorization", auth_token_bearer );
                return params ;
            }

            @Override
            protected Map<String, String> getParams() {
                // The body is rebuilt from the current form, chips and tokens each time Volley
                // asks for it. Arrays are written as indexed keys such as sizes[0], sizes[1].
                Map<String, String> params = new HashMap<>();

                params.put("name", et_product_name.getText().toString());
                params.put("description",et_description.getText().toString() );

                //Images
                for (int im=0  ; im < media_tokens.size() ; im++){
                    // One key per uploaded token. For example, two finished uploads give
                    // media_tokens[0] and media_tokens[1]; with no uploads, no media key is sent.
                    params.put("media_tokens["+im+"]", media_tokens.get(im));
                }

                // The discounted price is sent only when non-blank and is passed as typed, without
                // trimming.
                if(!et_price_after_des.getText().toString().trim().isEmpty()){
                    params.put("price", et_price_after_des.getText().toString()); }

                // original_price is sent only when non-blank and its trimmed text parses to a
                // non-zero number. For example, "0" and "0.00" are omitted and "150" is sent as "150".
                if(!et_price_original.getText().toString().trim().isEmpty() && Double.parseDouble(et_price_original.getText().toString().trim()) != 0){
                    params.put("original_price", et_price_original.getText().toString()); }

                for (int ii=0 ; ii <sizes_list.size() ; ii++){
                    Log.v("SIZESS","="+ sizes_list.get(ii) );
                    // Sizes are sent in sizes_list order, which is the dialog's fixed order after
                    // it has been confirmed.
                    params.put("sizes[" + ii + "]", String.valueOf(sizes_list.get(ii)));
                }

                for (int i=0 ; i <colors_list.size() ; i++){
                    Log.v("COOOLORS","="+ colors_list.get(i) );
                    // Colors are sent as stored, such as "#ffff0000", in the order they were
                    // added.
                    params.put("colors[" + i + "]", String.valueOf(colors_list.get(i)));
                }

                // Two counters keep each array dense. For example, chips [cat 5 with sub -1, cat 7
                // with sub 12] give categories[0]=5, categories[1]=7 and sub_categories[0]=12.
                int c= 0 ;
                int su = 0 ;
                for (int i=0 ; i <addproduct_category_list.size() ; i++){
                    // A sub id of "-1" marks a category-only chip, so only the category is sent.
                    if (addproduct_category_list.get(i).getSubcat_id().equals("-1")){
                        params.put("categories[" + c + "]", addproduct_category_list.get(i).getCate_id());
                        c++ ;
                        Log.v("categories", " = " + addproduct_category_list.get(i).getCate_id());
                    }else {
                        // A chip with a real sub-category sends both ids. The category counter
                        // advances too, so categories[] always has one entry per chip.
                        params.put("sub_categories[" + su + "]", addproduct_category_list.get(i).getSubcat_id());
                        su++ ;
                        Log.v("sub_categories", " = " + addproduct_category_list.get(i).getSubcat_id());

                        params.put("categories[" + c + "]", addproduct_category_list.get(i).getCate_id());
                        c++ ;
                    }
                }

                return params ;



            }
        };

        // 30-second timeout per attempt, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    //On toolbar back button....
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The toolbar home arrow acts like the system Back button. The superclass still runs for
        // every item afterwards.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
