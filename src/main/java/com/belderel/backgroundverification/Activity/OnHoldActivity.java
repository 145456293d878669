/*
 * Lets the user put a verification case on hold, reading the mode from the "fflag" extra. With "1"
 * a given case is fetched by ID and the case field is locked; with "0" the user's confirmed cases
 * fill an autocomplete. After the case request answers, getOnHoldOptions loads hold reasons into a
 * checkbox list whose selection is mirrored into the reason field. Submit checks the reason and
 * case, asks for confirmation, then putOnHold sends status "3" with the reason and the coordinates
 * in latitude and longitude. Those coordinates come from the fused location provider, or a
 * one-shot request, and stay 0.0 if no fix ever arrives.
 */
package com.belderel.backgroundverification.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApprRejResponse;
import com.belderel.backgroundverification.Response.CaseDetResponse;
import com.belderel.backgroundverification.Response.ConfirmResponse;
import com.belderel.backgroundverification.Response.OptionResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnHoldActivity extends AppCompatActivity {

    EditText edt_Reason;
    AutoCompleteTextView ac_Case;
    Button btn_Submit;
    ImageView img_Back;

    /**
     * Stays unassigned until getOnHoldOptions receives a non-empty option list, and is replaced by
     * a new adapter, with an empty selection, on each such response.
     */
    MultiChoiceAdapters mAdapters;

    /**
     * Used here only for the online check and for showing message dialogs.
     */
    DateSingleton network = new DateSingleton();
    Context context;
    APIInterface apiInterface;
    Progress pDialog;
    SessionManagement session;

    /**
     * Option labels from the server, also handed by reference to the adapter; whether it is empty
     * decides how submit builds the reason.
     */
    List<String> arr_HoldOption = new ArrayList<>();
    /**
     * Display names in the form "customer - shortname", index-aligned with arr_CaseId.
     */
    List<String> arr_CaseName = new ArrayList<>();
    List<String> arr_CaseId = new ArrayList<>();

    RecyclerView rv_MultiChoice;
    /**
     * str_caseID is the ID passed in the intent for flag "1", while str_CaseId is the ID actually
     * sent and is null until a case is loaded or picked.
     */
    String strFlag, str_caseID, str_Case, USER_ID, USER_NAME, str_CaseId;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Sent as text with the hold request, so with no fix the server receives "0.0" for both.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Request code for the location permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the reason field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.onhold_act);

        context = OnHoldActivity.this;
        apiInterface = APIClient.getClient().create(APIInterface.class);
        session = new SessionManagement(context);
        pDialog = new Progress(context);
        // The progress dialog cannot be dismissed by the user; each network callback dismisses it
        // itself.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        img_Back = findViewById(R.id.img_back);
        ac_Case = findViewById(R.id.ac_case);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(OnHoldActivity.this);
        // Started before any case data loads, so a fix can arrive while the user fills the form.
        getLastLocation();

        rv_MultiChoice = findViewById(R.id.rv_options);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_MultiChoice.setLayoutManager(linearLayoutManager);
        ViewCompat.setNestedScrollingEnabled(rv_MultiChoice, false);
        // mAdapters is still null here, so the list starts without an adapter until the options
        // response attaches one.
        rv_MultiChoice.swapAdapter(mAdapters, true);

        btn_Submit = findViewById(R.id.btn_submit);
        edt_Reason = findViewById(R.id.edt_reason);

        strFlag = getIntent().getStringExtra("fflag");

        try {
            // If reading the session fails, USER_ID stays null and is passed on as is to the case
            // and hold requests.
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            // The full name is built only for the log line below.
            USER_NAME = user.get("user_fname") + " " + user.get("user_lname");
            Log.e("TAG", "USER_ID = " + USER_ID + "\n USername:--   " + USER_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strFlag.equals("1")) {
            // The case is fixed by the intent in this mode, so the field is made non-interactive
            // and only shows the loaded name.
            ac_Case.setFocusable(false);
            ac_Case.setClickable(false);
            str_caseID = getIntent().getStringExtra("caseID");
            // With no connection a notice is shown and nothing is fetched, so neither the case nor
            // the options load.
            if (network.isOnline(context)) {
                pDialog.show();
                getCaseDetail(str_caseID);
            } else
                network.dialogNotification(context, getResources().getString(R.string.nonet));

        } else if (strFlag.equals("0")) {

            if (network.isOnline(context)) {
                pDialog.show();
                getConfirmCase(USER_ID);
            } else
                network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        ac_Case.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the normal touch handling run as well, so the list opens on
                // any touch, not only after typing.
                ac_Case.showDropDown();
                return false;
            }
        });

        ac_Case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The selected display text is mapped back to its ID through its position in
                // arr_CaseName; with two identical names indexOf gives the first one's ID.
                str_Case = (String) parent.getItemAtPosition(position);
                // The entry's own index: arr_CaseName and arr_CaseId are filled in one loop.
                str_CaseId = arr_CaseId.get(arr_CaseName.indexOf(str_Case));
                ac_Case.setText(str_Case);
                Log.e("TAG", "Case: " + str_Case + "\nCaseId:-  " + str_CaseId);
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order of checks: an empty reason is reported before a missing case, and the
                // confirmation dialog opens only when both are present.
                if (edt_Reason.getText().toString().isEmpty())
                    edt_Reason.setError("Enter reason for put on hold");
                else if (str_CaseId == null)
                    ac_Case.setError("Select case");
                else {
                    final Dialog dialog = new Dialog(context);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.accept_popup);

                    TextView txt_msg = dialog.findViewById(R.id.txt_message);
                    Button btn_Yes = dialog.findViewById(R.id.btn_yes);
                    Button btn_No = dialog.findViewById(R.id.btn_no);

                    txt_msg.setText("Do you want to hold the case?");

                    btn_Yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With options loaded, the reason sent is the joined checked labels
                            // built by clickButton rather than the typed text.
                            if (arr_HoldOption.size() > 0) {
                                dialog.dismiss();
                                mAdapters.clickButton();
                            } else {
                                Log.e("TAG", "clickButton: " + edt_Reason.getText().toString() + "\nUSER_ID:-  " + USER_ID + "\nstr_CaseId:-   " + str_CaseId + "\nstartus:- 3");
                                dialog.dismiss();
                                if (network.isOnline(context)) {
                                    pDialog.show();
                                    // Status "3" is the hold status passed to the server; the
                                    // typed reason goes as entered.
                                    putOnHold(str_CaseId, USER_ID, "3", edt_Reason.getText().toString());
                                } else
                                    network.dialogNotification(context, getResources().getString(R.string.nonet));
                            }
                        }
                    });

                    btn_No.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();

                }
            }
        });

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, which opens the Dashboard.
                onBackPressed();
            }
        });

    }

    /**
     * Fetches the one case given in the intent and takes the first element of the response as that
     * case.
     */
    private void getCaseDetail(String caseId) {

        apiInterface.getCaseAllInfo(caseId).enqueue(new retrofit2.Callback<List<CaseDetResponse>>() {
            @Override
            public void onResponse(Call<List<CaseDetResponse>> call, Response<List<CaseDetResponse>> response) {
                pDialog.dismiss();
                try {
                    // A null body or an empty list throws here and is swallowed, leaving
                    // str_CaseId null, so submit stops at "Select case".
                    str_CaseId = response.body().get(0).getCaseId();
                    ac_Case.setText(response.body().get(0).getCustomer() + " - " + response.body().get(0).getShortname());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called whether or not the case parsed, so the options still load for a failed
                // lookup.
                getOnHoldOptions();
            }

            @Override
            public void onFailure(Call<List<CaseDetResponse>> call, Throwable t) {
                // On a network failure only the progress dialog is closed; the options are not
                // requested.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Loads the cases this user can hold into the autocomplete. For two cases a and b the lists
     * become IDs [a, b] and names ["X - p", "Y - q"].
     */
    private void getConfirmCase(String userid) {
        apiInterface.getConfirmCased(userid).enqueue(new retrofit2.Callback<List<ConfirmResponse>>() {
            @Override
            public void onResponse(Call<List<ConfirmResponse>> call, Response<List<ConfirmResponse>> response) {
                pDialog.dismiss();
                try {
                    // These two lists are filled in the same loop, so index i refers to the same
                    // case in each.
                    arr_CaseId.clear();
                    // Clearing first keeps a repeated response from appending duplicates.
                    arr_CaseName.clear();
                    if (response.body().size() > 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            arr_CaseId.add(response.body().get(i).getCaseId());
                            arr_CaseName.add(response.body().get(i).getCustomer() + " - " + response.body().get(i).getShortname());
                        }
                        Log.e("TAG", "happening List = " + arr_CaseName.size());

                        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, arr_CaseName);
                        // Suggestions are filtered from the first typed character.
                        ac_Case.setThreshold(1);
                        ac_Case.setAdapter(autoCompleteAdapter);

                    } else
                        Log.e("TAG", "Nodata: ");

                    // Runs for an empty list too, but a null body throws above and skips it.
                    getOnHoldOptions();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<ConfirmResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });

    }

    /**
     * Shows the progress dialog again, since the caller's callback has just dismissed it.
     */
    private void getOnHoldOptions() {
        pDialog.show();
        apiInterface.getOption().enqueue(new Callback<OptionResponse>() {
            @Override
            public void onResponse(Call<OptionResponse> call, Response<OptionResponse> response) {
                pDialog.dismiss();

                // Cleared before parsing, so a failed or empty response leaves no options and
                // submit falls back to the typed reason.
                arr_HoldOption.clear();
                try {
                    if (response.body().getOptReasonHoldResult().length > 0) {
                        for (int i = 0; i < response.body().getOptReasonHoldResult().length; i++) {
                            arr_HoldOption.add(response.body().getOptReasonHoldResult()[i].getOptions());
                        }
                        Log.e("TAG", "Options: " + arr_HoldOption.toString());

                        // A new adapter is built on each response, so any earlier checked state is
                        // dropped with the old one.
                        mAdapters = new MultiChoiceAdapters(context, arr_HoldOption);
                        rv_MultiChoice.setAdapter(mAdapters);
                        mAdapters.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<OptionResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });

    }

    /**
     * The parameter str_CaseId shadows the field of the same name; callers pass the field.
     */
    private void putOnHold(String str_CaseId, String userId, String status, String reason) {

        // Coordinates are sent as Java's double text, for example 12.5 becomes "12.5".
        apiInterface.onHold(str_CaseId, userId, status, reason, String.valueOf(latitude), String.valueOf(longitude)).enqueue(new retrofit2.Callback<ApprRejResponse>() {
            @Override
            public void onResponse(Call<ApprRejResponse> call, Response<ApprRejResponse> response) {
                pDialog.dismiss();
                try {
                    // Response code "1" means success: a non-cancelable dialog shows the server
                    // message and Ok leaves through onBackPressed to the Dashboard.
                    if (response.body().getResponseCode().equals("1")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setMessage(response.body().getResponseMsg());
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        alertDialog.show();
                    } else
                        network.dialogNotification(context, response.body().getResponseMsg());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApprRejResponse> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A null cached location is normal when no app has had a recent
                                // fix, hence the fallback request.
                                Location location = task.getResult();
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
                Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            requestPermissions();
        }
    }

    /**
     * Receives the single fix from requestNewLocationData and overwrites the default 0.0
     * coordinates.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Takes the most recent location in the batch as the fix.
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);
        }
    };

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // A fresh client is fetched here, replacing the one from onCreate.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(OnHoldActivity.this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }

    private boolean checkPermissions() {
        // Either coarse or fine location will do, so approximate location alone is enough.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Both levels are requested together; the user may grant only the coarse one.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    /**
     * True when either the GPS or the network provider is on, so network-based location alone
     * passes.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse, is checked here. getLastLocation then re-checks the
            // permissions before reading a location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    /**
     * Stricter than isLocationEnabled: it prompts whenever the GPS provider alone is off, even if
     * network location is on.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Yes opens the location settings, and the dialog cannot be dismissed without choosing.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Finishes this screen and opens the Dashboard for either flag value; putOnHold success also
     * ends here.
     */
    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; the Dashboard is then started on top.
        super.onBackPressed();
        if (strFlag.equals("0")) {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        } else {
            startActivity(new Intent(context, Dashboard.class));
            finish();
        }
    }

    /**
     * Shows each hold option as a checkbox and keeps the checked labels in str_selected in the
     * order they were checked.
     */
    private class MultiChoiceAdapters extends RecyclerView.Adapter<MultiChoiceAdapters.MyViewHolder> {

        /**
         * str_selected holds labels, not positions, so two options with the same text share one
         * selected state.
         */
        List<String> arr_holdOption, str_selected = new ArrayList<>();
        Context context;

        public MultiChoiceAdapters(Context context, List<String> arr_holdOption) {
            this.context = context;
            this.arr_holdOption = arr_holdOption;
        }

        /**
         * Builds the reason from the checked labels and sends the hold. ["A", "B"] prints as "[A,
         * B]" and becomes "A,B"; a label that itself contains ", " or a bracket is changed by the
         * same replacements.
         */
        public void clickButton() {

            try {
                for (int i = 0; i < rv_MultiChoice.getChildCount(); i++) {
                    RecyclerView.ViewHolder vh = rv_MultiChoice.getChildViewHolder(rv_MultiChoice.getChildAt(i));
                    View view = vh.itemView;
                    CheckBox cb = view.findViewById(R.id.answerA);
                }
                // With nothing checked only a toast is shown, though the confirmation dialog has
                // already been dismissed.
                if (str_selected.size() > 0) {
                    String sList = str_selected.toString().replace(", ", ",");
                    sList = sList.replace("[", "");
                    sList = sList.replace("]", "").trim();
                    Log.e("TAG", "clickButton: " + sList + "\nUSER_ID:-  " + USER_ID + "\nstr_CaseId:-   " + str_CaseId + "\nstartus:- 3");
                    if (network.isOnline(context)) {
                        pDialog.show();
                        putOnHold(str_CaseId, USER_ID, "3", sList);
                    } else
                        network.dialogNotification(context, getResources().getString(R.string.nonet));

                } else
                    Toast.makeText(context, "Select any one fields.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, as RecyclerView
            // requires.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiquiz, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            Log.e("MPADapter", "Size- : " + arr_holdOption.toString() + "\n position:= " + position);
            try {
                if (arr_holdOption.size() > 0) {
                    // A bound row shows whether its label is selected. The old listener is dropped
                    // first so that this does not change the selection.
                    holder.cb_check.setOnCheckedChangeListener(null);
                    holder.cb_check.setChecked(str_selected.contains(arr_holdOption.get(position)));

                    holder.cb_check.setText(arr_holdOption.get(position));
                    Log.e("TAG", "onBindViewHolder: " + arr_holdOption.get(position));
                    // Checking appends the label, unchecking removes its first occurrence, and the
                    // joined list is written into edt_Reason. Checking "A" then "B" gives "A,B";
                    // unchecking "A" leaves "B".
                    holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked)
                                str_selected.remove(arr_holdOption.get(position));
                            else
                                str_selected.add(arr_holdOption.get(position));

                            String sList = str_selected.toString().replace(", ", ",");
                            sList = sList.replace("[", "");
                            sList = sList.replace("]", "").trim();
                            // Writing the reason field here lets the submit empty-check pass once
                            // any option is checked; unchecking all of them sets it to an empty
                            // string.
                            edt_Reason.setText(sList);
                        }
                    });
                    Log.e("Adapter", "str_selected :-  " + str_selected.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared option list, so it tracks arr_HoldOption as getOnHoldOptions
            // refills it.
            return arr_holdOption.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox cb_check;

            public MyViewHolder(View itemView) {
                super(itemView);
                // The checkbox with id answerA is the row's only bound view; its text is the
                // option label.
                cb_check = itemView.findViewById(R.id.answerA);
            }
        }
    }

}
