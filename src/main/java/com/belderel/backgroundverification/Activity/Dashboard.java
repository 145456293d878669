/*
 * Runs the home screen for the user whose id is stored in the session. On creation it binds views,
 * starts a location fix, deletes leftover hidden image folders, uploads any quiz answers cached in
 * the local database, and asks the server for the profile. The profile reply loads the chosen
 * month's case counts into a pie chart, and that step also starts a version and mock-location-app
 * check. Toolbar buttons refresh the chart, open a case search dialog, fetch per-status counts
 * before opening the drawer, or move to another screen. Drawer items swap status fragments into
 * the content frame, each pushed onto the back stack under its title so onBackPressed can restore
 * the toolbar title. Every server call is an enqueued Retrofit request that shares the one
 * progress dialog, and each reply dismisses it.
 */
package com.belderel.backgroundverification.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.belderel.backgroundverification.Adapters.SearchAdapter;
import com.belderel.backgroundverification.Fragment.ApproveFragment;
import com.belderel.backgroundverification.Fragment.AssignedFragment;
import com.belderel.backgroundverification.Fragment.AuditFragment;
import com.belderel.backgroundverification.Fragment.ConfirmedFragment;
import com.belderel.backgroundverification.Fragment.FOSDoneFragment;
import com.belderel.backgroundverification.Fragment.OnHoldFragment;
import com.belderel.backgroundverification.Fragment.SettingFragment;
import com.belderel.backgroundverification.LoginActivity;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CancelResponse;
import com.belderel.backgroundverification.Response.CountResponse;
import com.belderel.backgroundverification.Response.DashboardResponse;
import com.belderel.backgroundverification.Response.SearchResponse;
import com.belderel.backgroundverification.Response.SettingResponse;
import com.belderel.backgroundverification.Response.VersionResponce;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DatabaseAttend;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Dashboard extends AppCompatActivity {

    /**
     * Handed to DrawerListAdapter as its icon array; all seven entries are the same drawable.
     */
    public static int[] drawer_icons = {R.drawable.profile_pic, R.drawable.profile_pic, R.drawable.profile_pic, R.drawable.profile_pic, R.drawable.profile_pic, R.drawable.profile_pic, R.drawable.profile_pic};

    ImageView img_Menu, img_Refresh, img_Hold, img_Search;
    DrawerLayout drawer;
    RelativeLayout ll_DRAWER;
    Context context;
    Progress pDialog;
    SessionManagement session;
    /**
     * strUid is read from the session in init and is sent as the employee id in every server call;
     * strMessage keeps the first broadcast message from the last dashboard reply.
     */
    String strUid, strMessage;

    /**
     * str_photo is the full profile image URL built in getUserData, and str_DateTime the timestamp
     * last shown in txt_DateTime; both are read again outside the method that sets them.
     */
    String str_Compaddress, str_photo, str_DateTime;

    Toolbar toolbar;
    /**
     * Static so the static settitle can reach it without an instance; it points at the title view
     * of the Dashboard whose init ran last.
     */
    static TextView txt_FragName;
    TextView txt_CompName, txt_UsrName, txt_Message, txt_EmpId, txt_DOB, txt_Number, txt_DateTime, txt_Date, txt_Total;
    LinearLayout ll_IDCard;
    CircleImageView img_Photo;
    PieChart pieChart;
    /**
     * Slice colours in entry order; the chart gives colour i to slice i, so the first six colours
     * cover the six slices built in getDashboardData.
     */
    final int[] MY_COLORS = {Color.rgb(222, 199, 46), Color.rgb(158, 68, 249),
            Color.rgb(255, 128, 0), Color.rgb(50, 186, 159), Color.rgb(128, 128, 128), Color.rgb(52, 152, 34), Color.rgb(241, 47, 47)};
    /**
     * Parallel to pie_xVals: the entry with x-index i belongs to the label at position i, and the
     * chart selection toast relies on that to find the label.
     */
    ArrayList<Integer> colors = new ArrayList<>();
    ArrayList<Entry> pie_yvalues = new ArrayList<>();
    ArrayList<String> pie_xVals = new ArrayList<>();

    /**
     * Helper object used here for connectivity checks, no-network dialogs and month text
     * reformatting.
     */
    DateSingleton network = new DateSingleton();
    APIInterface apiInterface;
    RecyclerView rv_Search;
    /**
     * Labels of non-system apps that request mock location, rebuilt by
     * getListOfFakeLocationAppsFromAll; versionCheck reads its size to decide whether to block the
     * app.
     */
    List<String> arrfake = new ArrayList<>();
    SearchAdapter dAdapter;
    /**
     * Year, zero-based month and day of today, used only to seed the month picker.
     */
    int mYear;
    int mMonth;
    int mDay;
    FragmentManager fm;
    ArrayList<String> navigation_items;
    private DrawerListAdapter drawerListAdapter;
    private ListView lv_drawer;
    /**
     * Installed version code read in init; it stays 0 if the package lookup fails, and
     * versionCheck compares it with the server's version.
     */
    int pack_version_code;
    DatabaseAttend db;
    /**
     * Per-status counts shown in drawer rows 1 to 6; they stay null until getCounts succeeds, so
     * the rows show no counts until the menu button has fetched them.
     */
    String strApproveCount, strDoneCount, strHoldCount, strConfirmCount, strAssignCount, strAuditCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the layout has
        // focusable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_dashboard);
        // init must run before SetDrawer, because SetDrawer needs navigation_items and lv_drawer,
        // which only init fills.
        init();
        SetDrawer();
    }

    private void init() {
        // Logs the messaging token from Firebase; the token may be null before Firebase has
        // generated one.
        Log.e("Token", "init: " + FirebaseInstanceId.getInstance().getToken());

        context = Dashboard.this;
        // Called for its side effect: when READ_PHONE_STATE is not granted it raises the
        // permission request. The returned id is only logged.
        getIMEIDeviceId(context);
        pDialog = new Progress(context);
        // Non-cancelable so the user cannot dismiss the spinner while a request is pending; only
        // the reply handlers close it.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        apiInterface = APIClient.getClient().create(APIInterface.class);
        db = new DatabaseAttend(getApplicationContext());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(Dashboard.this);
        // May open location settings or raise the location permission request before any view is
        // bound; the fix arrives later in latitude and longitude.
        getLastLocation();

        try {
            // Reads the int versionCode of this package, which versionCheck later compares with
            // the server's version number.
            pack_version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.e("version_code", "pack_version_code==" + pack_version_code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        session = new SessionManagement(context);
        toolbar = findViewById(R.id.toolbar);
        img_Menu = findViewById(R.id.imgHambergerMenu);
        img_Refresh = findViewById(R.id.img_refresh);
        img_Hold = findViewById(R.id.img_checkIn);
        img_Search = findViewById(R.id.img_search);
        drawer = findViewById(R.id.drawer_layout);
        ll_DRAWER = findViewById(R.id.ll_drawer);
        txt_FragName = findViewById(R.id.txt_fragName);


        ll_IDCard = findViewById(R.id.ll_idCard);
        txt_CompName = findViewById(R.id.txt_compName);
        txt_UsrName = findViewById(R.id.txt_userName);
        txt_Message = findViewById(R.id.txt_message);
        txt_EmpId = findViewById(R.id.txt_empId);
        txt_DOB = findViewById(R.id.txt_dob);
        txt_Number = findViewById(R.id.txt_number);
        txt_DateTime = findViewById(R.id.txt_dateTime);
        txt_Date = findViewById(R.id.txt_date);
        txt_Total = findViewById(R.id.txt_total);

        img_Photo = findViewById(R.id.img_photo);
        pieChart = findViewById(R.id.piechart);
        setSupportActionBar(toolbar);
        fm = getSupportFragmentManager();

        // Must follow the findViewById for txt_FragName above, since settitle writes straight into
        // that static view.
        settitle(getResources().getString(R.string.dashboard));

        // Shows the enable-GPS prompt only when the GPS provider is off.
        statusCheck();
        // Locked closed so a swipe cannot open the drawer; it opens only from getCounts after the
        // counts have arrived.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        try {
            // The session map is read by key; if the read throws, strUid stays null and the later
            // requests are sent without an id.
            strUid = session.getUserData().get("userid");
            txt_EmpId.setText("Employee ID: " + strUid);
            Log.e("Dashboard", "UserId: " + strUid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the chained load: getUserData's reply calls getDashboardData, which also starts
        // versionCheck. The spinner shown here is dismissed by the first reply.
        if (network.isOnline(context)) {
            pDialog.show();
            getUserData(strUid);
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        // Order matters: DrawerListAdapter maps positions 1 to 6 to the count fields, while the
        // click handler in SetDrawer matches items by their title text.
        navigation_items = new ArrayList<String>();
        navigation_items.add(getResources().getString(R.string.dashboard));
        navigation_items.add(getResources().getString(R.string.assigned));
        navigation_items.add(getResources().getString(R.string.confirmed));
        navigation_items.add(getResources().getString(R.string.on_hold));
        navigation_items.add(getResources().getString(R.string.fos_done));
        navigation_items.add(getResources().getString(R.string.approve_case));
        navigation_items.add(getResources().getString(R.string.audite_case));
        navigation_items.add(getResources().getString(R.string.all_msgs));
        navigation_items.add(getResources().getString(R.string.settings));
        navigation_items.add(getResources().getString(R.string.logout));

        lv_drawer = findViewById(R.id.left_drawer);

        Date c = Calendar.getInstance().getTime();
        // Two-digit month, a dash, then four-digit year; getDashboardData sends this exact text as
        // the month parameter.
        SimpleDateFormat df = new SimpleDateFormat("MM-yyyy");
        String formattedDate = df.format(c);

        txt_Date.setText(formattedDate);
        // Index 1 of the split is the four-digit year part; the value is only logged.
        String strMonth = formattedDate.split("-")[1];
        Log.e("TAG", "onCreateView: Current Date:- = " + formattedDate + "\nMonth:- " + strMonth);


        // The menu button fetches the counts first and passes "Y", so the drawer opens only after
        // a successful reply with fresh numbers.
        img_Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (network.isOnline(context)) {
                    pDialog.show();
                    getCounts(strUid, "Y");
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });

        img_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog();
            }
        });

        // The timestamp is set once here and again on each refresh tap, so it shows when the chart
        // was last requested.
        str_DateTime = getDateTime();
        txt_DateTime.setText(str_DateTime);

        img_Refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_DateTime = getDateTime();
                txt_DateTime.setText(str_DateTime);
                if (network.isOnline(context)) {
                    pDialog.show();
                    // Reloads the chart for whatever month txt_Date currently shows;
                    // getDashboardData also repeats the version check.
                    getDashboardData(strUid);
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }
            }
        });

        img_Hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes fflag "0" to the on-hold screen and finishes this activity, so Dashboard
                // leaves the back stack.
                Intent intent = new Intent(context, OnHoldActivity.class);
                intent.putExtra("fflag", "0");
                startActivity(intent);
                finish();
            }
        });

        txt_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date, and the day spinner is hidden in its onCreate
                // below.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear from DatePicker is zero-based, so 1 is added; the
                                // day is still appended, and dateFormat is asked to turn the text
                                // into the MM-yyyy shape that init writes.
                                String date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                // The reformatted text goes into txt_Date, which is where
                                // getDashboardData reads the month to send.
                                String strDate = network.dateFormat(date_time, "yyyy-MM", "MM-yyyy");
                                txt_Date.setText(strDate);
                                String strMonth = strDate.split("-")[1];
                                Log.e("TAG", "DateSet: " + strDate + "\nMonth Is:-  " + strMonth);
                                if (network.isOnline(context)) {
                                    pDialog.show();
                                    getDashboardData(strUid);
                                } else {
                                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                                }
                            }
                        }, mYear, mMonth, mDay) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);
                        DatePicker dp = getDatePicker();

                        // hide the day spinner so only month and year can be picked
                        dp.findViewById(Dashboard.this.getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                    }
                };
                // Capped at today, so no future month can be picked.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.setTitle("Select month");
                datePickerDialog.show();
            }
        });

        ll_IDCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ICardActivity.class);
                // Values are read back from the views, so the text carries the prefixes set
                // earlier, such as "Employee ID: " and "Mobile: ".
                intent.putExtra("compName", txt_CompName.getText().toString());
                intent.putExtra("empName", txt_UsrName.getText().toString());
                // str_designation, str_bloodGroup and str_address come from getUserData and are
                // still null if that reply has not arrived or failed to parse.
                intent.putExtra("designation", str_designation);
                intent.putExtra("empId", txt_EmpId.getText().toString());
                intent.putExtra("bloodGroup", str_bloodGroup);
                intent.putExtra("empNumb", txt_Number.getText().toString());
                intent.putExtra("address", str_address);
                intent.putExtra("compaddress", str_Compaddress);
                intent.putExtra("strphoto", str_photo);
                startActivity(intent);
                finish();
            }
        });

        // On a slice tap the toast shows the slice's label, found through the entry's x-index, and
        // its raw value, not the percentage drawn on the chart.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                //display msg when value selected
                Toast.makeText(context, pie_xVals.get(entry.getXIndex()) + " value = " + entry.getVal(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Removes hidden folders left under the external storage root; deleteFile empties each one
        // depth-first before removing the folder itself, and the result is only logged.
        File imagefile_del = new File(Environment.getExternalStorageDirectory() + "/.Signeture");
        if(imagefile_del.exists()){
        boolean imgbool=deleteFile(imagefile_del);
            Log.e("TAG", "ImageBool: "+imgbool);
        }

         imagefile_del = new File(Environment.getExternalStorageDirectory() + "/.Question");
        if(imagefile_del.exists()){
            boolean imgbool=deleteFile(imagefile_del);
            Log.e("TAG", "ImageBool: "+imgbool);
        }
        // Above API level Q the same signature folder is also looked for under the public Pictures
        // directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            File imagefile_del_Q = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/"+".Signeture");
            if(imagefile_del_Q.exists()){
                boolean imgbool=deleteFile(imagefile_del_Q);
                Log.e("TAG", "ImageBool: "+imgbool);
            }
        }

        // Both cursors are only counted and then closed; a cached upload starts only when the quiz
        // table and the answer table both have rows.
        Cursor c_quiz=db.getAllQuiz();
        Cursor c_ans=db.getAllAns();
        // setData reopens the quiz table itself and posts every row, so answers saved on an
        // earlier run are sent at the next launch.
        if (c_quiz.getCount()>0 && c_ans.getCount()>0){
            Log.e("TAG", "DataPresent: ");
            setData();
        }
        c_quiz.close();
        c_ans.close();
    }

    /**
     * Returns the display labels of installed non-system apps whose manifests request
     * ACCESS_MOCK_LOCATION; the same labels also go into arrfake, which versionCheck reads
     * afterwards.
     */
    public List<String> getListOfFakeLocationAppsFromAll(Context ct) {
        List<String> packages = new ArrayList<>();
        // Cleared first so repeated checks do not add the same labels twice.
        arrfake.clear();

        // GET_META_DATA is the flag given to the package manager for this list of all installed
        // applications.
        final List<ApplicationInfo> appList = ct.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appInfo : appList) {
            // exclude system apps
            final boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

            // if not system app, check if it requests mock location access
            if (!isSystemApp) {
                // Checks the requested, not the granted, permission list, so an app counts as soon
                // as its manifest asks for mock location.
                if (hasAppPermission(ct, appInfo.packageName, "android.permission.ACCESS_MOCK_LOCATION")) {
                    packages.add(getApplicationName(ct, appInfo.packageName));
                    arrfake.add(getApplicationName(ct, appInfo.packageName));
                }
            }
        }
        Log.e("TAG", "getListOfFakeLocationAppsFromAll: " + packages);

        return packages;
    }

    /**
     * Scans the permissions a package's manifest requests; it returns false when the package
     * declares none, so requestedPermissions is null, or when the package cannot be found.
     */
    public static boolean hasAppPermission(Context context, String appPackage, String permission) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appPackage, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null for packages that request no permissions, hence the
            // check before the loop.
            if (packageInfo.requestedPermissions != null) {
                for (String thePermission : packageInfo.requestedPermissions) {
                    if (thePermission.equals(permission)) {
                        //Good to go, found permission
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //Default during failure.
        return false;
    }

    /**
     * Returns the user-visible label, or the package name unchanged when the lookup throws
     * NameNotFoundException.
     */
    public static String getApplicationName(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // The parameter is reused to hold the label, which is why the fallback returns the
            // original package name.
            packageName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns a device id: getImei on API 26 and up, getDeviceId below. It returns the initial
     * blank value when READ_PHONE_STATE is missing, after raising the request with code 1010,
     * which onRequestPermissionsResult does not handle.
     */
    public String getIMEIDeviceId(Context context) {
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // From API 26 getImei is the available call; below it, the older getDeviceId is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (telephonyManager != null)
                        deviceId = telephonyManager.getImei();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the IMEI throws, for example a SecurityException, the secure
                    // Android id is used instead.
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } else {
                // Requests the permission without waiting, so the current call still returns the
                // blank id; only a later call can read it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1010);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (telephonyManager != null)
                    deviceId = telephonyManager.getDeviceId();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1010);
            }
        }
        Log.e("TAG", "getIMEIDeviceId:  =  " + deviceId);
        return deviceId;
    }

    /**
     * Opens a full-screen search dialog. rv_Search is reassigned each time, so getSearhData's
     * replies always fill the list of the dialog opened most recently.
     */
    public void searchDialog() {
        final Dialog dialog_data = new Dialog(context);
        dialog_data.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_data.getWindow().setGravity(Gravity.CENTER);
        dialog_data.setContentView(R.layout.custom_searchdialog);
        // Copies the window's current attributes before widening them to match_parent, so other
        // window settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_data.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        Button bt_cancel = dialog_data.findViewById(R.id.dialog_cancel_btn);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss closes the dialog; cancel also fires any cancel listener, though none is
                // set here.
                if (dialog_data != null) {
                    dialog_data.dismiss();
                    dialog_data.cancel();
                }
            }
        });

        // The field, not a local, holds the list, because the asynchronous reply in getSearhData
        // needs to reach it.
        rv_Search = dialog_data.findViewById(R.id.alertdialog_Listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_Search.setHasFixedSize(true);
        rv_Search.setLayoutManager(layoutManager);

        EditText edt_Value = dialog_data.findViewById(R.id.edt_search);
        // A search request is sent on every change once the text reaches three characters, so
        // typing quickly queues several requests. Each request cancels the one still running.
        edt_Value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Below three characters nothing is sent, and the previous results stay on screen.
                if (charSequence.length() >= 3) {
                    getSearhData(charSequence.toString(), strUid, dialog_data);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog_data.show();
    }

    /**
     * Shared result list; it is cleared before each fill so a new reply replaces rather than
     * appends.
     */
    List<SearchResponse> arrList = new ArrayList<>();
    /**
     * Holds the latest in-flight search so the next keystroke can cancel it.
     */
    Call<List<SearchResponse>> searchCall;

    public void getSearhData(String strQuery, String strEmpId, final Dialog dialog_data) {
        // Retrofit delivers a cancelled call to onFailure, not onResponse, so a stale reply never
        // overwrites newer results.
        if (searchCall != null) searchCall.cancel();
        pDialog.show();
        searchCall = apiInterface.getSearch(strQuery, strEmpId);
        searchCall.enqueue(new Callback<List<SearchResponse>>() {
            @Override
            public void onResponse(Call<List<SearchResponse>> call, Response<List<SearchResponse>> response) {
                pDialog.dismiss();
                try {
                    // Only HTTP 200 updates the list; any other status leaves the earlier results
                    // with no message.
                    if (response.code() == 200) {
                        if (response.body().size() > 0) {
                            arrList.clear();
                            for (int i = 0; i < response.body().size(); i++) {
                                arrList.add(response.body().get(i));
                            }
                            // A fresh adapter is built for each non-empty reply and is given the
                            // dialog, the fragment manager and the content frame id for its own
                            // use.
                            dAdapter = new SearchAdapter(context, arrList, dialog_data, fm, R.id.content_frame);
                            rv_Search.setAdapter(dAdapter);
                            dAdapter.notifyDataSetChanged();
                        } else {
                            arrList.clear();
                            // On an empty reply the old rows are cleared through the existing
                            // adapter, if there is one, before the toast.
                            if (dAdapter != null) dAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<SearchResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }
    /**
     * Builds one JSON object per cached quiz row with the current user as addedbyId, wraps them
     * all under a "quiz" array and hands that to submitQuizAnswers. Each row has its own try, so a
     * row that throws is still added with the fields set before the error.
     */
    private void setData() {
        Cursor cur;
        JsonObject jsonObject;
        pDialog.show();
        try {
            cur = db.getAllQuiz();
            JsonArray jsonARRAY = new JsonArray();
            if (cur.moveToFirst()) {
                do {
                    jsonObject = new JsonObject();
                    try{
                        // getColumnIndex returns -1 for a missing column and getString then
                        // throws, which the per-row catch absorbs.
                        jsonObject.addProperty("questId", cur.getString(cur.getColumnIndex("questId")));
                        jsonObject.addProperty("caseId", cur.getString(cur.getColumnIndex("caseId")));
                        jsonObject.addProperty("type", cur.getString(cur.getColumnIndex("type")));
                        jsonObject.addProperty("question", cur.getString(cur.getColumnIndex("question")));
                        // The local typeId column is sent under the name serialNum.
                        jsonObject.addProperty("serialNum", cur.getString(cur.getColumnIndex("typeId")));
                        jsonObject.addProperty("casetypeId", cur.getString(cur.getColumnIndex("casetypeId")));
                        jsonObject.addProperty("updateStatus", cur.getString(cur.getColumnIndex("updateStatus")));
                        jsonObject.addProperty("answers", cur.getString(cur.getColumnIndex("answers")));
                        jsonObject.addProperty("addedbyId", strUid);
                        // Rows of type "4" have their answer replaced by image data looked up by
                        // question id.
                        if (cur.getString(cur.getColumnIndex("type")).equals("4")) {
                            // If several image rows match, each one overwrites "answers", because
                            // addProperty replaces an existing key, so the last row's value is
                            // sent.
                            Cursor c = db.retreiveImage(cur.getString(cur.getColumnIndex("questId")),"4");
                            if (c.moveToFirst()) {
                                do {
                                    String imgAnswer = c.getString(c.getColumnIndex("answers"));
                                    Bitmap bitmap;
                                    if(imgAnswer.equals("Yes")){
                                        byte[] imgFile = c.getBlob(c.getColumnIndex("imgAnswers"));
                                        bitmap = BitmapFactory.decodeByteArray(imgFile, 0, imgFile.length);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
                                        String encodedImage = Base64.encodeToString(imgFile, Base64.DEFAULT);
                                        Log.e("TAG", "setData: "+encodedImage );
                                        jsonObject.addProperty("answers", encodedImage);
                                    }else {
                                        jsonObject.addProperty("answers", "NA");
                                    }

                                }while (c.moveToNext());
                            }
                            c.close();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Added after the inner try, so a row is kept even when its image lookup
                    // fails.
                    jsonARRAY.add(jsonObject);
                } while (cur.moveToNext());
            }
            cur.close();
            jsonObject = new JsonObject();
            // Final shape: an object with one "quiz" member holding the array, possibly empty when
            // the cursor has no rows.
            jsonObject.add("quiz", jsonARRAY);
            Log.e("TAG", "My Json file:-- " + jsonObject);
            // Offline, the spinner is closed here because no reply will arrive to close it.
            if (network.isOnline(context)) {
                submitQuizAnswers(jsonObject);
            } else {
                pDialog.dismiss();
                network.dialogNotification(context, getResources().getString(R.string.nonet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes depth-first and stops at the first failure, returning false; a plain file is deleted
     * directly, and null gives false.
     */
    public static boolean deleteFile(File file) {
        if(file != null) {
            // Children go first because File.delete fails on a directory that is not empty.
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    if (!deleteFile(new File(file, children[i]))) {
                        return false;
                    }
                }
            }
            // Reached only after every child was removed, or at once for a plain file.
            return file.delete();
        }

        return false;
    }
    /**
     * Posts the cached answers. A response code of "0" shows the server message and keeps the
     * local rows for another try; any other code clears the local tables through deleteAllData.
     */
    private void submitQuizAnswers(JsonObject object) {
        apiInterface.submitAns(object)
                .enqueue(new Callback<CancelResponse>() {
                    @Override
                    public void onResponse(Call<CancelResponse> call, Response<CancelResponse> response) {
                        pDialog.dismiss();
                        try{
                            // A null body throws here and is caught, leaving the local data in
                            // place.
                            if(response.body().getResponseCode().equals("0")){
                                Toast.makeText(context,response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // deleteAllData's result is compared with "1" and only logged;
                                // nothing else checks it.
                                boolean drop = db.deleteAllData().equals("1");
                                Log.e("TAG", "Dorp flag == 1:-  " +drop);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<CancelResponse> call, Throwable t) {
                        call.cancel();
                    }
                });
    }
    /**
     * Profile values filled in getUserData that have no view of their own and are passed on to the
     * ID card screen.
     */
    String str_designation, str_bloodGroup, str_address;

    private void getDashboardsData(String strUid) {
        String strMonth = txt_Date.getText().toString();
        Log.e("TAG", "Cuttent Month: " + strMonth);
        apiInterface.getDashboardData(strUid, strMonth).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                pDialog.dismiss();
                pie_yvalues.clear();
                pie_xVals.clear();
                try {
                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getAssignedFos()), 0));
                    pie_xVals.add("AssignedFos = " + response.body().getAssignedFos());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getConfirmFos()), 1));
                    pie_xVals.add("ConfirmFos = " + response.body().getConfirmFos());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getOnholdFos()), 2));
                    pie_xVals.add("OnholdFos = " + response.body().getOnholdFos());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getFosDone()), 3));
                    pie_xVals.add("FosDone = " + response.body().getFosDone());


                    if (response.body().getBrodcastMsg().length > 0) {
                        strMessage = response.body().getBrodcastMsg()[0].getBrodmsgtxt();
                        txt_Message.setText(strMessage);
                    }

                    pieChart.setUsePercentValues(true);
                    pieChart.setDrawHoleEnabled(false);

                    //create pie data set
                    PieDataSet dataSet = new PieDataSet(pie_yvalues, "");
                    PieData data = new PieData(pie_xVals, dataSet);

                    data.setValueFormatter(new Formatter());

                    pieChart.setData(data);
                    //refresh/ update pie chart
                    pieChart.invalidate();
                    // remove description label
                    pieChart.setDescription("");
                    pieChart.setTransparentCircleRadius(20);
                    pieChart.setHoleRadius(20);

                    for (int c : MY_COLORS)
                        colors.add(c);
                    dataSet.setColors(colors);

                    //to remove space between slices
                    dataSet.setSliceSpace(0f);
                    pieChart.setDrawSliceText(false);
                    data.setValueTextSize(13);
                    data.setValueTextColor(Color.DKGRAY);
                    pieChart.getLegend().setColors(colors);
                    pieChart.getLegend().setLabels(pie_xVals);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Formats now as day, short month name, year, then 12-hour time with an AM/PM marker, in the
     * default locale.
     */
    private String getDateTime() {
        // hh is the 12-hour field, so the "a" marker is what tells morning from evening.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        Date c = new Date();
        String formatted = df.format(c);
        System.out.println(formatted);
        return formatted;
    }

    /**
     * Fills the header from the first user record. Any missing field throws and is caught, yet the
     * dashboard load below runs anyway because it sits outside the try.
     */
    private void getUserData(String strUid) {
        apiInterface.getSettingData(strUid).enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                pDialog.dismiss();
                try {
                    txt_CompName.setText(response.body().getFosUserResult()[0].getConpanyname());
                    // First, middle and last names are joined with single spaces; a null middle
                    // name appears as the text "null".
                    txt_UsrName.setText(response.body().getFosUserResult()[0].getFirstname() + " " + response.body().getFosUserResult()[0].getMiddlename() + " " + response.body().getFosUserResult()[0].getLastname());
                    str_designation = response.body().getFosUserResult()[0].getDesignation();
                    txt_Number.setText("Mobile: " + response.body().getFosUserResult()[0].getMobileA());
                    str_address = response.body().getFosUserResult()[0].getAddress();
                    txt_DOB.setText("DOB: " + response.body().getFosUserResult()[0].getDob());

                    // The image URL is a fixed prefix plus the file name from the server; Picasso
                    // shows the placeholder until the image loads.
                    str_photo = Constant.IMAGE_URL + response.body().getFosUserResult()[0].getPhoto();
                    Picasso.with(context).load(str_photo).placeholder(R.drawable.profile_pic).into(img_Photo);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply reopens the spinner for the next request in the chain.
                if (network.isOnline(context)) {
                    pDialog.show();
                    getDashboardData(strUid);
                } else {
                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                }

            }

            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Sends the month text currently in txt_Date and turns the six status counts into pie entries
     * with x-indexes 0 to 5, matching their label positions. versionCheck is started right after
     * the request is queued, not after its reply, so both run at once and share the spinner.
     */
    private void getDashboardData(String strUid) {
        // The text is in the MM-yyyy shape written by init or by the month picker.
        String strMonth = txt_Date.getText().toString();
        Log.e("TAG", "Currnet Month: " + strMonth);
        apiInterface.getDashboardData(strUid, strMonth).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                pDialog.dismiss();
                pie_yvalues.clear();
                pie_xVals.clear();
                try {
                    // Float.parseFloat throws on a null or non-numeric count, and the catch below
                    // then leaves the chart as it was.
                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getAssignedFos()), 0));
                    pie_xVals.add("AllocatedFos = " + response.body().getAssignedFos());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getConfirmFos()), 1));
                    pie_xVals.add("AcceptedFos = " + response.body().getConfirmFos());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getOnholdFos()), 2));
                    pie_xVals.add("OnholdFos = " + response.body().getOnholdFos());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getFosDone()), 3));
                    pie_xVals.add("FosDone = " + response.body().getFosDone());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getApproved()), 4));
                    pie_xVals.add("Approved = " + response.body().getApproved());

                    pie_yvalues.add(new Entry(Float.parseFloat(response.body().getAudited()), 5));
                    pie_xVals.add("Audit = " + response.body().getAudited());

                    // Sum of the six counts; with counts 3, 2, 1, 4, 0 and 0 the total is 10.
                    // Integer.parseInt fails on decimal text that the float parse above accepts,
                    // so the total and chart then stay unchanged.
                    int total = Integer.parseInt(response.body().getAssignedFos()) + Integer.parseInt(response.body().getConfirmFos()) + Integer.parseInt(response.body().getOnholdFos()) +
                            Integer.parseInt(response.body().getFosDone()) + Integer.parseInt(response.body().getApproved()) + Integer.parseInt(response.body().getAudited());

                    Log.e("Tag", "Total: " + total);
                    txt_Total.setText("Total :- " + total);
                    // Only the first broadcast message is shown; an empty array leaves the
                    // previous text.
                    if (response.body().getBrodcastMsg().length > 0) {
                        strMessage = response.body().getBrodcastMsg()[0].getBrodmsgtxt();
                        txt_Message.setText(strMessage);
                    }

                    // Percent mode makes the chart pass each slice's share to Formatter; with the
                    // counts above, a slice of 4 out of 10 is drawn as "40.0 %".
                    pieChart.setUsePercentValues(true);
                    pieChart.setDrawHoleEnabled(false);

                    //create pie data set
                    PieDataSet dataSet = new PieDataSet(pie_yvalues, "");
                    PieData data = new PieData(pie_xVals, dataSet);

                    // Formatter hides labels for zero slices, so empty statuses draw no text.
                    data.setValueFormatter(new Formatter());

                    pieChart.setData(data);
                    //refresh/ update pie chart
                    pieChart.invalidate();
                    // remove description label
                    pieChart.setDescription("");
                    pieChart.setTransparentCircleRadius(20);
                    pieChart.setHoleRadius(20);

                    // The colours are appended to the shared list, which is then given to both the
                    // data set and the legend.
                    for (int c : MY_COLORS)
                        colors.add(c);
                    dataSet.setColors(colors);

                    //to remove space between slices
                    dataSet.setSliceSpace(0f);
                    pieChart.setDrawSliceText(false);
                    data.setValueTextSize(13);
                    data.setValueTextColor(Color.DKGRAY);
                    pieChart.getLegend().setColors(colors);
                    pieChart.getLegend().setLabels(pie_xVals);
                    // Places the legend to the right of the pie, beside its centre.
                    pieChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
        // Runs on the calling thread right after the dashboard request is queued, whether or not
        // that request succeeds.
        if (network.isOnline(context)) {
            pDialog.show();
            versionCheck();
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }
    }

    /**
     * Reads the first element of the version reply. Any difference from the installed code shows a
     * non-cancelable update dialog. Separately, when the fake-location flag is "1" and
     * mock-location apps are found, a blocking dialog lists them, and every choice in both dialogs
     * sends the user home and finishes.
     */
    private void versionCheck() {
        apiInterface.getVersion("1").enqueue(new Callback<List<VersionResponce>>() {
            @Override
            public void onResponse(Call<List<VersionResponce>> call, Response<List<VersionResponce>> response) {
                pDialog.dismiss();
                try {

                    // A non-numeric version or an empty list throws here and skips both checks
                    // through the catch.
                    int new_version = Integer.parseInt(response.body().get(0).getVersion());

                    // Compared with !=, so a server version lower than the installed one also
                    // shows the update dialog.
                    if (pack_version_code != new_version) {
                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(Dashboard.this);
                        alertDialogBuilder.setTitle("New Update");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage("Please update application");
                        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belderel.backgroundverification&hl=en"));
                                startActivity(webIntent);
                                finish();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // setFlags overwrites rather than adds, so this intent carries
                                // only FLAG_ACTIVITY_CLEAR_TOP.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                        });
                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                    // Only the text "1" turns the mock-location scan on.
                    if (response.body().get(0).getFakeLocation().equals("1")) {
                        // The call inside this log line is what runs the scan and fills arrfake;
                        // the check below depends on it.
                        Log.d("TAG", "init: "+getListOfFakeLocationAppsFromAll(context));
                        if(arrfake.size()>0){
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                            alertDialogBuilder.setTitle("For use this application remove below application");
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(Intent.ACTION_MAIN);
                                            i.addCategory(Intent.CATEGORY_HOME);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();
                                        }
                                    });

                                // Each listed app label is a dialog item, and tapping any one
                                // leaves the app just as OK does.
                                alertDialogBuilder.setItems(arrfake.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(Intent.ACTION_MAIN);
                                        i.addCategory(Intent.CATEGORY_HOME);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCancelable(false);
                            // show() on the builder creates and shows a new dialog, which picks up
                            // the non-cancelable setting made on the builder just above.
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<VersionResponce>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Fetches the per-status counts for the drawer. A response code of "0" shows the server
     * message instead; any other code stores the six counts and opens the drawer only when strFlag
     * is "Y".
     */
    private void getCounts(String strUid, final String strFlag) {
        apiInterface.getCount(strUid).enqueue(new Callback<CountResponse>() {
            @Override
            public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                pDialog.dismiss();
                try {
                    // A null body throws here; the catch keeps the old counts and the drawer stays
                    // closed.
                    if (response.body().getResponseCode().equals("0")) {
                        network.dialogNotification(context, response.body().getResponseMsg());
                    } else {

                        strAssignCount = response.body().getAssignedFos();
                        strConfirmCount = response.body().getConfirmFos();
                        strHoldCount = response.body().getOnholdFos();
                        strDoneCount = response.body().getFosDone();
                        strApproveCount = response.body().getApproved();
                        strAuditCount = response.body().getAudited();
                        // Makes the list redraw so getView reads the new count fields.
                        drawerListAdapter.notifyDataSetChanged();
                        if (strFlag.equals("Y")) {
                            drawer.openDrawer(ll_DRAWER);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CountResponse> call, Throwable t) {
                // On failure only the spinner is closed; the counts stay as they were and the
                // drawer stays shut.
                pDialog.dismiss();
            }
        });
    }

    /**
     * Replaced with a new client in requestNewLocationData before the single-update request.
     */
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Stay 0.0 until a fix arrives; both the last-location completion and mLocationCallback write
     * them.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Request code tying requestPermissions to the check in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    /**
     * Has three outcomes: without permission it requests it; with location services off it opens
     * location settings; otherwise it asks for the cached fix and falls back to a fresh single
     * update when there is none.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // check if permissions are given
        if (checkPermissions()) {

            // check if location is enabled
            if (isLocationEnabled()) {

                // getting last
                // location from
                // FusedLocationClient
                // object
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A failed task is treated like a missing cached fix, so both
                                // cases go on to a fresh request.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
                                }
                            }
                        }
                );
            } else {
                // The toast is followed straight away by the settings screen; onResume tries again
                // on return.
                Toast.makeText(Dashboard.this, "Turn on location", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            // if permissions aren't available,
            // request for permissions
            requestPermissions();
        }
    }

    /**
     * Asks for one high-accuracy fix delivered to mLocationCallback on the current looper.
     */
    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        // Initializing LocationRequest
        // object with appropriate methods
        LocationRequest mLocationRequest = new LocationRequest();
        // Zero intervals ask for the fix as soon as one is available.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        // One update only, so the callback fires once and the request then ends by itself.
        mLocationRequest.setNumUpdates(1);

        // setting LocationRequest
        // on FusedLocationClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The listener that calls this runs on the main thread, so Looper.myLooper is the main
        // looper here and the callback also runs there.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    // method to check for permissions
    private boolean checkPermissions() {
        // Either coarse or fine location is enough.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // method to request for permissions
    private void requestPermissions() {
        // Asks for both location permissions at once; the result comes back to
        // onRequestPermissionsResult under PERMISSION_ID.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    /**
     * True when either the GPS or the network provider is on, unlike statusCheck, which looks at
     * GPS alone.
     */
    private boolean isLocationEnabled() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Receives the one update from requestNewLocationData.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // The newest location in the delivered batch; with one update it is the only one.
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
        }
    };

    /**
     * Only results for PERMISSION_ID trigger a retry; the phone-state request made with code 1010
     * gets no follow-up here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse location, is checked before retrying, and
            // checkPermissions accepts it alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    /**
     * Prompts whenever the GPS provider is off, even if network location is on.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only GPS_PROVIDER is checked here.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Yes opens the location settings screen; No only closes the prompt, and the dialog cannot be
     * dismissed by tapping outside it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Re-reads the location on every return to the screen, for example after the user turns
     * location on in settings. While location is off, init alone has sent the user to settings.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (checkPermissions() && isLocationEnabled()) {
            getLastLocation();
        }

    }

    /**
     * Works only after some Dashboard's init has set txt_FragName; before that the static field is
     * null.
     */
    public static void settitle(String title) {
        txt_FragName.setText(title);
    }

    /**
     * Binds the drawer list and dispatches taps by comparing the item's title with each string
     * resource, ignoring case, so titles must stay distinct.
     */
    private void SetDrawer() {

        // drawer_icons is stored in the adapter together with the titles.
        drawerListAdapter = new DrawerListAdapter(this, navigation_items, drawer_icons);
        lv_drawer.setAdapter(drawerListAdapter);

        lv_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {

                drawer.closeDrawer(ll_DRAWER);

                // Every branch calls getResources again; the order of checks has no effect because
                // the titles differ.
                if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.dashboard))) {
                    settitle(getResources().getString(R.string.dashboard));

                    // Starts a fresh Dashboard and finishes this one, which also drops the
                    // fragment back stack and reloads the data.
                    startActivity(new Intent(Dashboard.this, Dashboard.class));
                    finish();

                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.assigned))) {
                    settitle(getResources().getString(R.string.assigned));
                    Fragment objFrag = new AssignedFragment();
                    // The back-stack entry is named with the title, which onBackPressed reads to
                    // restore the toolbar text.
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.assigned)).commit();
                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.confirmed))) {
                    settitle(getResources().getString(R.string.confirmed));
                    Fragment objFrag = new ConfirmedFragment();
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.confirmed)).commit();
                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.on_hold))) {
                    settitle(getResources().getString(R.string.on_hold));
                    Fragment objFrag = new OnHoldFragment();
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.on_hold)).commit();

                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.fos_done))) {
                    settitle(getResources().getString(R.string.fos_done));
                    Fragment objFrag = new FOSDoneFragment();
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.fos_done)).commit();
                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.approve_case))) {
                    settitle(getResources().getString(R.string.approve_case));
                    Fragment objFrag = new ApproveFragment();
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.approve_case)).commit();
                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.audite_case))) {
                    settitle(getResources().getString(R.string.audite_case));
                    Fragment objFrag = new AuditFragment();
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.audite_case)).commit();

                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.all_msgs))) {
                    // Leaves for the message history screen and finishes, like the Dashboard item.
                    startActivity(new Intent(Dashboard.this, AllBrodcastHistory.class));
                    finish();
                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.settings))) {
                    settitle(getResources().getString(R.string.settings));
                    Fragment objFrag = new SettingFragment();
                    fm.beginTransaction().replace(R.id.content_frame, objFrag).addToBackStack(getResources().getString(R.string.settings)).commit();

                } else if (navigation_items.get(i).equalsIgnoreCase(getResources().getString(R.string.logout))) {
                    // Logout asks for confirmation first; No only closes the dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(Dashboard.this);
                    alert.setMessage(getResources().getString(R.string.exit));
                    alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the session before going to login, and finish removes this
                            // screen from the stack.
                            session.logoutUser();
                            startActivity(new Intent(Dashboard.this, LoginActivity.class));
                            finish();
                        }
                    });
                    alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();

                }

            }
        });
    }

    /**
     * With two or more fragments it pops one and restores the title from the entry below. With one
     * it pops it and restarts Dashboard. With none it closes an open drawer, or else asks before
     * closing every activity of the task.
     */
    @Override
    public void onBackPressed() {
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            // popBackStack is asynchronous, so the count still includes the popped entry and index
            // count minus 2 is the one underneath. With stack [Assigned, Settings] the count is 2,
            // index 0 is Assigned, and that becomes the title.
            Log.e("Dashboard", "Frag Name = " + fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
            settitle(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName());
        } else if (fm.getBackStackEntryCount() == 1) {
            // The last fragment is popped and Dashboard restarted, so the title and chart are
            // rebuilt from scratch.
            fm.popBackStack();
            startActivity(new Intent(Dashboard.this, Dashboard.class));
            finish();
        } else if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawers();
        else {
            // Yes calls finishAffinity, which finishes this activity and the ones below it in the
            // task.
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getResources().getString(R.string.close));
            alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // finish after finishAffinity has no further effect, since this activity is
                    // already finishing.
                    finishAffinity();
                    finish();
                }
            });
            alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                    dialog.dismiss();
                }
            });
            alert.create().show();
        }
    }

    /**
     * Row adapter for the drawer; rows 1 to 6 also show the counts kept in the outer activity's
     * fields.
     */
    private class DrawerListAdapter extends BaseAdapter {
        Activity activity;
        ArrayList<String> titles;
        int[] imageId;
        private LayoutInflater inflater = null;

        public DrawerListAdapter(Activity activity, ArrayList<String> titles, int[] imageId) {
            this.titles = titles;
            this.activity = activity;
            this.imageId = imageId;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One row per navigation title.
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the title.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView tv_title, tv_Count;
            ImageView im_icon;
        }

        /**
         * Each call inflates a new row and fills a new Holder from it; convertView is not reused.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;
            // A null parent means no layout params come from the list during inflation.
            rowView = inflater.inflate(R.layout.layout_drawer_item, null);
            holder.tv_title = rowView.findViewById(R.id.tv_title);
            holder.tv_Count = rowView.findViewById(R.id.tv_count);
            holder.im_icon = rowView.findViewById(R.id.im_icon);

            holder.tv_title.setText(titles.get(position));

            try {
                // Positions 1 to 6 follow navigation_items: assigned, confirmed, on hold, FOS
                // done, approve and audit. Row 0 and rows from 7 on keep the layout's own count
                // text.
                if (position == 1) {
                    holder.tv_Count.setText(strAssignCount);
                }
                if (position == 2) {
                    holder.tv_Count.setText(strConfirmCount);
                }
                if (position == 3) {
                    holder.tv_Count.setText(strHoldCount);
                }
                if (position == 4) {
                    holder.tv_Count.setText(strDoneCount);
                }
                if (position == 5) {
                    holder.tv_Count.setText(strApproveCount);
                }
                if (position == 6) {
                    holder.tv_Count.setText(strAuditCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }

    /**
     * Formats the percent labels on pie slices: zero gives no text, anything else has one decimal
     * and a percent sign, so 40f becomes "40.0 %".
     */
    public class Formatter implements ValueFormatter {
        private DecimalFormat mFormat;

        public Formatter() {
            // Digit grouping with at least one integer digit and exactly one decimal, so 1234.5f
            // gives "1,234.5" and 0.25f gives "0.2" under half-even rounding.
            mFormat = new DecimalFormat("###,###,##0.0");
        }

        /**
         * Lets a caller supply its own pattern; the chart code here uses only the default
         * constructor.
         */
        public Formatter(DecimalFormat format) {
            this.mFormat = format;
        }


        @Override
        public String getFormattedValue(float value) {
            // An exact float comparison, so only slices of exactly zero lose their label.
            if (value == 0) {
                return "";
            } else {
                return mFormat.format(value) + " %";
            }
        }

    }

}
