/*
 * Lists the cases assigned to the signed-in user, filtered by a case type picked in a spinner, and
 * keeps a device location that it passes to the list adapter. onCreateView starts a location read
 * and, when online, loads the case types. Their callback fills the spinner behind a "Select case
 * type" entry with id "0" and may chain an assigned-case load for a case id handed in through
 * arguments. Each spinner selection then reloads the list through getAssignCase. The location path
 * tries the last known fix, falls back to one fresh high-accuracy update, and asks for permissions
 * or opens the location settings when they are missing.
 */
package com.belderel.backgroundverification.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belderel.backgroundverification.Adapters.AssignAdapter;
import com.belderel.backgroundverification.Adapters.CaseTypeAdapter;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.AssignedResponse;
import com.belderel.backgroundverification.Response.CaseTypeResponse;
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

public class AssignedFragment extends Fragment {

    String TAG = "Assigned";
    Context context;
    APIInterface apiInterface;
    /**
     * Used here only for the online check and the message dialogs.
     */
    DateSingleton network = new DateSingleton();


    RecyclerView rv_AssignedCase;
    SessionManagement session;
    LinearLayout ll_Assign;
    String USER_ID;
    Progress pDialog;

    /**
     * Shared between loads: each assigned-case response clears it before adding its rows.
     */
    List<AssignedResponse> arr_Assigned = new ArrayList<>();
    AssignAdapter assignAdapter;

    FusedLocationProviderClient mFusedLocationClient;

    /**
     * These stay 0.0 until a fix arrives. Each fix is also handed to the adapter shown, which may
     * have been built before it.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Request code for the location permission prompt; onRequestPermissionsResult acts only on
     * results carrying it.
     */
    int PERMISSION_ID = 44;

    Spinner spn_CaseType;

    /**
     * When filled, index 0 is the placeholder added in getCaseType, so spinner position i maps
     * straight to arr_CaseType.get(i).
     */
    List<CaseTypeResponse> arr_CaseType = new ArrayList<>();
    CaseTypeAdapter csAdapter;
    /**
     * Starts as the case id that search hands over (else "") and becomes "0" after the first
     * assigned-case response. The start value is what makes getCaseType fire one extra load with
     * type "0".
     */
    String caseID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View view = inflater.inflate(R.layout.assigned_cases, container, false);

        context = getActivity();
        // A "caseID" argument replaces the "" start value; with no arguments or no such key, ""
        // stays.
        if (getArguments() != null) caseID = getArguments().getString("caseID", caseID);
        ll_Assign = view.findViewById(R.id.ll_assign);
        apiInterface = APIClient.getClient().create(APIInterface.class);

        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The location read starts before any case load and runs alongside it; its result lands in
        // latitude and longitude through the listeners below.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        getLastLocation();

        session = new SessionManagement(context.getApplicationContext());
        rv_AssignedCase = view.findViewById(R.id.rv_assignedCase);
        rv_AssignedCase.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_AssignedCase.setLayoutManager(layoutManager);

        spn_CaseType = view.findViewById(R.id.spn_caseType);

        // If the session read throws, USER_ID stays null, and that null is then sent with every
        // getAssignCase call.
        try {
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            Log.e(TAG, "USER_ID = " + USER_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Offline, neither the types nor the cases load, so the spinner stays empty and selections
        // cannot happen.
        if (network.isOnline(context)) {
            pDialog.show();
            getCaseType(caseID);
        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        ll_Assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ");
            }
        });



        spn_CaseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // caseID is "0" once any assigned-case response has arrived (or if "0" was handed
                // in), and then selections send an empty assignNo. Before that, the handed-in id
                // goes along: with caseID "C12", picking type "3" calls getAssignCase(USER_ID,
                // "3", "C12"); after a response the same pick sends "".
                if(caseID.equals("0")) {
                    pDialog.show();
                    // position indexes arr_CaseType directly, so the placeholder at 0 requests
                    // type id "0".
                    getAssignCase(USER_ID, arr_CaseType.get(position).getTypeId(), "");
                }else {
                    pDialog.show();
                    getAssignCase(USER_ID, arr_CaseType.get(position).getTypeId(), caseID);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });




        return view;
    }

    /**
     * Loads the assigned cases for a user, a case type and an assignNo. Each non-empty result gets
     * a new AssignAdapter built with the coordinates held at that moment; later fixes reach it too.
     */
    private void getAssignCase(String userID, String caseTypeId, String assignNo) {

        Call<List<AssignedResponse>> call = apiInterface.getAssignCase(userID, caseTypeId, assignNo);
        call.enqueue(new Callback<List<AssignedResponse>>() {
            @Override
            public void onResponse(Call<List<AssignedResponse>> call, Response<List<AssignedResponse>> response) {
                // Dismissed before parsing, so the dialog closes on every server reply.
                pDialog.dismiss();
                arr_Assigned.clear();
                // Set before parsing, so even an error reply ends the use of the handed-in case id
                // for later spinner picks.
                caseID = "0";
                try {
                    // A null body throws here and goes to the catch below.
                    if (response.body().size() > 0) {

                        for (int i = 0; i <response.body().size() ; i++) {
                            arr_Assigned.add(response.body().get(i));
                        }

                        Log.e(TAG, "happening List = " + arr_Assigned.size());

                        // Built for each non-empty result with the coordinates held right now,
                        // replacing any earlier adapter on the list.
                        assignAdapter = new AssignAdapter(context, arr_Assigned, USER_ID, latitude, longitude);
                        rv_AssignedCase.setAdapter(assignAdapter);
                        assignAdapter.notifyDataSetChanged();

                    } else {
                        network.dialogNotification(context, "No Data Found");
                        // An adapter from an earlier load, if one exists, redraws after the clear
                        // above.
                        if (assignAdapter != null) assignAdapter.notifyDataSetChanged();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // An error status has no body: the cleared list is shown, with a message.
                    if (assignAdapter != null) assignAdapter.notifyDataSetChanged();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<AssignedResponse>> call, Throwable t) {
                pDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Loads all case types (assignNo is not sent with this call) and rebuilds the spinner.
     * assignNo is the caseID value at the moment onCreateView started the load; the check below
     * uses this parameter, not the field, so caseID turning "0" meanwhile does not change the
     * outcome.
     */
    private void getCaseType(String assignNo) {

        Call<List<CaseTypeResponse>> call = apiInterface.getCaseTypes();
        call.enqueue(new Callback<List<CaseTypeResponse>>() {
            @Override
            public void onResponse(Call<List<CaseTypeResponse>> call, Response<List<CaseTypeResponse>> response) {
                // Closes the dialog shown by onCreateView; the chained assigned-case load below
                // does not show it again.
                pDialog.dismiss();
                arr_CaseType.clear();
                try {
                    if (response.body().size() > 0) {

                        // Placeholder added first with id "0", so spinner position 0 reads "Select
                        // case type" and picking it asks for type "0".
                        CaseTypeResponse caseTypeResponse = new CaseTypeResponse();
                        caseTypeResponse.setType("Select case type");
                        caseTypeResponse.setTypeId("0");
                        caseTypeResponse.setShortName("");
                        arr_CaseType.add(caseTypeResponse);

                        for (int i = 0; i <response.body().size() ; i++) {
                            arr_CaseType.add(response.body().get(i));
                        }

                        Log.e(TAG, "happening List = " + arr_CaseType.size());

                        // A fresh spinner adapter each time, over the same arr_CaseType list.
                        csAdapter = new CaseTypeAdapter(context, R.layout.case_item, arr_CaseType);
                        spn_CaseType.setAdapter(csAdapter);
                        csAdapter.notifyDataSetChanged();

                    } else {
                        // Empty type list: only a message here, but the chained load below still
                        // runs.
                        network.dialogNotification(context, "No Data Found");
                    }
                    // Reached for empty and non-empty lists, but not for a null body, which throws
                    // above. With the default start value "", this calls getAssignCase(USER_ID,
                    // "0", ""); with a handed-in id it loads that id under type "0"; a start value
                    // of "0" skips it.
                    if(!assignNo.equals("0")) {
                        getAssignCase(USER_ID, "0", assignNo);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<CaseTypeResponse>> call, Throwable t) {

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
                            public void onComplete(@NonNull Task<Location> task) {
                                // The cached fix is null when the fused provider has none yet,
                                // which sends control to requestNewLocationData.
                                Location location = task.getResult();
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    if (assignAdapter != null) assignAdapter.setLocation(latitude, longitude);
                                    Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);

                                }
                            }
                        }
                );
            } else {
                // Opens the system location settings. onResume calls getLastLocation again when
                // the user comes back with location turned on.
                Toast.makeText(context, "Turn on location", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // Without both permissions, asks for them; the answer comes back tagged with
            // PERMISSION_ID.
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // Replaces the client field with a new instance for the same context before requesting.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );

    }

    /**
     * Receives the one fresh fix and overwrites the coordinates, in the adapter shown too.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            // With setNumUpdates(1), this runs once for each requestNewLocationData call.
            Location mLastLocation = locationResult.getLastLocation();
            latitude = mLastLocation.getLatitude();
            longitude = mLastLocation.getLongitude();
            if (assignAdapter != null) assignAdapter.setLocation(latitude, longitude);

            Log.e("CountDown", "\nLatitude:-  " + latitude + "\nLongitude:-- " + longitude);

        }
    };

    // method to check for permissions
    private boolean checkPermissions() {
        // True only when both coarse and fine location are granted; one alone sends
        // getLastLocation to the permission prompt.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // method to request for permissions
    private void requestPermissions() {
        // Requests through the host Activity, using this fragment's request code.
        ActivityCompat.requestPermissions(
                (Activity) context,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    // method to check
    // if location is enabled
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so with only network location on, the fused client is still
        // queried.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, coarse location, is checked here; getLastLocation then re-checks
        // both and prompts again if fine location is still missing.
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when both checks pass, so it never prompts or opens settings by itself; on
        // first display it follows onCreateView and reads the location a second time.
        if (checkPermissions() && isLocationEnabled()) {
            getLastLocation();
        }
    }
}
