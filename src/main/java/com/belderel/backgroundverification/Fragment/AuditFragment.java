/*
 * Shows the signed-in user's audit cases in a list, built the same way as the approve list.
 * onCreateView wires the shared on-hold layout with its search row hidden, reads the user id from
 * the session and, when online, shows a blocking progress dialog and calls getAuditCase. The
 * callback dismisses the dialog, copies the rows into arr_audit and sets a new ApproveAdapter with
 * the flag "2".
 */
package com.belderel.backgroundverification.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Adapters.ApproveAdapter;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ApproveResponse;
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

public class AuditFragment extends Fragment {

    String TAG = "Audit Case";
    Context context;
    APIInterface apiInterface;
    /**
     * Used here only for the online check and the message dialogs.
     */
    DateSingleton network = new DateSingleton();
    RecyclerView rv_Audit;
    SessionManagement session;
    LinearLayout ll_Done;
    String USER_ID;
    Progress pDialog;
    RelativeLayout rv_Search;

    /**
     * Cleared by each response before its rows are added, so old rows never mix with new ones.
     */
    List<ApproveResponse> arr_audit = new ArrayList<>();
    ApproveAdapter auditAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View view = inflater.inflate(R.layout.onhold_cases, container, false);

        context = getActivity();
        apiInterface = APIClient.getClient().create(APIInterface.class);

        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        session = new SessionManagement(context.getApplicationContext());

        ll_Done = view.findViewById(R.id.ll_done);

        rv_Audit = view.findViewById(R.id.rv_holdCase);
        rv_Audit.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        rv_Audit.setLayoutManager(layoutManager);

        rv_Search = view.findViewById(R.id.rv_search);
        // The search row of the shared layout is not used by this list.
        rv_Search.setVisibility(View.GONE);

        // A failed session read prints the trace and leaves USER_ID null, and that null is still
        // sent to getAuditCase when online.
        try {
            HashMap<String, String> user = session.getUserData();
            USER_ID = user.get("userid");
            Log.e(TAG, "USER_ID = " + USER_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Offline, no request is made and the list stays empty; only the no-network message
        // appears.
        if (network.isOnline(context)) {

            pDialog.show();
            getAuditCase(USER_ID);

        } else {
            network.dialogNotification(context, getResources().getString(R.string.nonet));
        }

        ll_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ");
            }
        });

        return view;
    }

    /**
     * Fetches the audit cases for the given user id asynchronously; its callback also dismisses
     * the dialog shown by onCreateView.
     */
    private void getAuditCase(String fos_id) {

        Call<List<ApproveResponse>> call = apiInterface.getAuditCase(fos_id);
        call.enqueue(new Callback<List<ApproveResponse>>() {
            @Override
            public void onResponse(Call<List<ApproveResponse>> call, Response<List<ApproveResponse>> response) {
                // Dismissed before parsing, so the dialog closes on every server reply.
                pDialog.dismiss();
                try {
                    arr_audit.clear();
                    // A null body makes this call throw, which lands in the catch below.
                    if (response.body().size() > 0) {

                        for (int i = 0; i <response.body().size() ; i++) {
                            arr_audit.add(response.body().get(i));
                        }

                        // A new adapter for each non-empty result; "2" is the flag this list
                        // passes to ApproveAdapter, where ApproveFragment passes "1".
                        auditAdapter = new ApproveAdapter(context, arr_audit, "2");
                        rv_Audit.setAdapter(auditAdapter);
                        Log.e(TAG, "Fos List = " + arr_audit.size());
                    } else {
                        network.dialogNotification(context, "No Data Found");
                    }
                    // Also runs after an empty result, so an adapter from an earlier load, if one
                    // exists, redraws after the clear.
                    if (auditAdapter != null) auditAdapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                    // An error status has no body.
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ApproveResponse>> call, Throwable t) {
                // On a network or conversion failure the dialog closes and the list keeps what it
                // had.
                pDialog.dismiss();
                call.cancel();
            }
        });
    }
}
