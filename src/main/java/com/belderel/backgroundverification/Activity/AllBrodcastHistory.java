/*
 * Shows the signed-in user's broadcast history as a vertical list. onCreate builds the views and
 * reads the user id from the session. When network.isOnline is true, it shows a non-cancelable
 * progress dialog and starts getBroadHistory. That method enqueues a Retrofit call whose callback
 * dismisses the dialog, copies the returned message array into arr_BroadHistory and binds a new
 * BroadHistAdapter to the RecyclerView, or shows a notice when the array is empty. Leaving by the
 * back arrow or the system back action opens Dashboard and finishes this activity.
 */
package com.belderel.backgroundverification.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Adapters.BroadHistAdapter;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.BrodHistResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllBrodcastHistory extends AppCompatActivity {
    Context context;
    APIInterface apiInterface;
    SessionManagement session;
    Progress pDialog;
    String USER_ID;
    ImageView imgBack;
    RecyclerView rv_BroadHistory;
    BroadHistAdapter broadAdapter;
    String TAG="Broadcast";

    /**
     * Helper used for the online check before loading and for the notice dialogs shown when there
     * is no network or no data.
     */
    DateSingleton network = new DateSingleton();
    /**
     * Backing list handed to the adapter; each successful response refills it.
     */
    List<BrodHistResponse.BrodHist> arr_BroadHistory = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.brod_hist);
        context = this;

        apiInterface = APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        // The user cannot dismiss the dialog, so once it is shown only the callbacks of
        // getBroadHistory close it.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imgBack=findViewById(R.id.img_back);
        session = new SessionManagement(context);
        rv_BroadHistory = findViewById(R.id.rv_brodHistory);
        rv_BroadHistory.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_BroadHistory.setLayoutManager(manager);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // If reading the session throws, the exception is only printed and USER_ID stays null; the
        // request below still runs with that value.
        try {
            USER_ID = session.getUserData().get("userid");
            Log.e("Proceed","USER_ID = "+USER_ID);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Offline, no request is made and the progress dialog is never shown, so the list stays
        // empty.
        if (network.isOnline(context)) {
            pDialog.show();
            getBroadHistory(USER_ID);
        }
        else {
            network.dialogNotification(context,getResources().getString(R.string.nonet));
        }
    }

    private void getBroadHistory(String userId) {
        Call<BrodHistResponse> call = apiInterface.getBroadcastHistory(userId);
        call.enqueue(new Callback<BrodHistResponse>() {
            @Override
            public void onResponse(Call<BrodHistResponse> call, Response<BrodHistResponse> response) {
                pDialog.dismiss();
                try {
                    // The list is cleared first so each response replaces the rows instead of
                    // adding to them. A null body throws inside this try and shows that the
                    // request failed.
                    arr_BroadHistory.clear();
                    // Example: an array of 3 messages adds 3 rows and logs size 3; an empty array
                    // leaves the list empty and shows "No Data Found".
                    if (response.body().getBrodcastMsg().length>0) {
                        for (int i=0; i<response.body().getBrodcastMsg().length; i++){
                            arr_BroadHistory.add(response.body().getBrodcastMsg()[i]);
                    }
                        broadAdapter=new BroadHistAdapter(context,arr_BroadHistory);
                        rv_BroadHistory.setAdapter(broadAdapter);
                        Log.e(TAG, "happening List = " + arr_BroadHistory.size());
                    }else {
                        network.dialogNotification(context,"No Data Found");
                    }
                    // On a repeat load with an empty result, the earlier adapter still shares
                    // arr_BroadHistory, so this refresh shows the cleared list; on the first load
                    // broadAdapter is still null and nothing happens.
                    if (broadAdapter != null) broadAdapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BrodHistResponse> call, Throwable t) {
                // The dialog is closed on failure as well, since the user cannot cancel it.
                pDialog.dismiss();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
    /**
     * Runs the default back handling, then starts Dashboard and finishes, so leaving this screen
     * always opens Dashboard.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(context,Dashboard.class));
        finish();
    }
}
