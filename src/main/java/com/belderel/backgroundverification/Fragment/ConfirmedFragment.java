/*
 * Shows the signed-in user's confirmed cases, filtered by a case type chosen in a spinner.
 * onCreateView sets up the progress dialog, API client and session, reads the user id and, if the
 * device is online, calls getCaseType. getCaseType fills the spinner with a placeholder entry
 * followed by the server's case types. Each spinner selection then calls getConfirmCase with the
 * user id and the chosen type id, and the result replaces the contents of arr_confirm behind the
 * RecyclerView. The progress dialog is shown before each request and dismissed in both callbacks
 * of that request.
 */
package com.belderel.backgroundverification.Fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Adapters.CaseTypeAdapter;
import com.belderel.backgroundverification.Adapters.ConfirmAdapter;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CaseTypeResponse;
import com.belderel.backgroundverification.Response.ConfirmResponse;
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

public class ConfirmedFragment extends Fragment {


    /**
     * Set from getActivity() in onCreateView; the Retrofit callbacks use it later for dialogs,
     * adapters and toasts.
     */
    Context context;
    /**
     * Not cancelable, so it stays up until onResponse or onFailure of the pending request
     * dismisses it.
     */
    Progress pDialog;
    APIInterface apiInterface;
    DateSingleton network = new DateSingleton();
    SessionManagement session;

    LinearLayout ll_Confirm;
    RecyclerView rv_ConfirmCase;
    Spinner spn_CaseType;
    CaseTypeAdapter csAdapter;
    ConfirmAdapter confirmAdapter;

    /**
     * USER_ID stays null if reading the session throws, and is then passed unchanged to
     * getConfirmCase.
     */
    String TAG = "Confirmed", USER_ID;
    List<ConfirmResponse> arr_confirm = new ArrayList<>();
    /**
     * Index 0 is the placeholder added in getCaseType, so spinner positions map directly to
     * indexes in this list.
     */
    List<CaseTypeResponse> arr_CaseType = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View v = inflater.inflate(R.layout.confirmed_cases, container, false);


        context = getActivity();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        session = new SessionManagement(context.getApplicationContext());

        ll_Confirm = v.findViewById(R.id.ll_confirm);
        rv_ConfirmCase = v.findViewById(R.id.rv_confirmCase);
        rv_ConfirmCase.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rv_ConfirmCase.setLayoutManager(llm);

        spn_CaseType = v.findViewById(R.id.spn_caseType);

        // The session read is wrapped in try so that a failure leaves USER_ID unset rather than
        // stopping the view from being built.
        try { USER_ID = session.getUserData().get("userid"); Log.e(TAG, "USER_ID = " + USER_ID); }
        catch (Exception e) { e.printStackTrace(); }

        // Offline, only the no-network dialog appears: no case types load, the spinner stays empty
        // and no case list is ever requested.
        if (network.isOnline(context)){
            pDialog.show();
            getCaseType();
        }else { network.dialogNotification(context, getResources().getString(R.string.nonet)); }

        ll_Confirm.setOnClickListener(view -> Log.e(TAG, "Confirm: "));

        // Setting a non-empty adapter makes the spinner report position 0, so the placeholder with
        // type id "0" is requested first; every later pick requests the chosen type.
        spn_CaseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // There is no online check here; a failed call goes to onFailure, which only
                // closes the dialog.
                pDialog.show();
                getConfirmCase(USER_ID, arr_CaseType.get(position).getTypeId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        return v;
    }

    private void getCaseType() {
        Call<List<CaseTypeResponse>> call = apiInterface.getCaseTypes();
        call.enqueue(new Callback<List<CaseTypeResponse>>() {
            @Override
            public void onResponse(Call<List<CaseTypeResponse>> call, Response<List<CaseTypeResponse>> response) {

                // Dismissed before the body is read, so the dialog closes whether or not the body
                // is usable.
                pDialog.dismiss();
                // Cleared outside the try, so a null body leaves the list empty while the
                // exception skips the adapter lines and the spinner keeps its old adapter.
                arr_CaseType.clear();
                try {
                    // An empty list shows "No Data Found" but still sets an adapter with no items,
                    // so no selection is reported.
                    if (response.body().size()>0) {
                        // The placeholder is added only when the server sent types; for example, 3
                        // server types give 4 spinner entries.
                        CaseTypeResponse caseType = new CaseTypeResponse();
                        caseType.setType("Select case type");
                        caseType.setTypeId("0");
                        caseType.setShortName("");
                        arr_CaseType.add(caseType);
                        for (int i = 0; i < response.body().size(); i++) {
                            arr_CaseType.add(response.body().get(i));
                        }
                        Log.e(TAG, "happening List = " + arr_CaseType.size());
                    } else { network.dialogNotification(context, "No Data Found"); }

                    csAdapter = new CaseTypeAdapter(context, R.layout.case_item, arr_CaseType);
                    spn_CaseType.setAdapter(csAdapter);
                    csAdapter.notifyDataSetChanged();
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void onFailure(Call<List<CaseTypeResponse>> call, Throwable t) {
                pDialog.dismiss();
                // Closes the dialog only; the spinner stays as it was and no message is shown.
                call.cancel();
            }
        });
    }

    private void getConfirmCase(String USER_ID, String TypeId) {
        Call<List<ConfirmResponse>> call = apiInterface.getConfirmCase(USER_ID, TypeId);
        call.enqueue(new Callback<List<ConfirmResponse>>() {
            @Override
            public void onResponse(Call<List<ConfirmResponse>>call, Response<List<ConfirmResponse>> response) {

                pDialog.dismiss();
                try {
                    arr_confirm.clear();
                    // Only a non-empty body is copied into arr_confirm, and only then is a new
                    // ConfirmAdapter built and attached.
                    if (response.body().size()>0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            arr_confirm.add(response.body().get(i));
                        }
                        confirmAdapter = new ConfirmAdapter(context, arr_confirm);
                        rv_ConfirmCase.setAdapter(confirmAdapter);
                        Log.e(TAG, "happening List = " + arr_confirm.size());
                    } else { network.dialogNotification(context, "No Data Found"); }
                    // On an empty body no new adapter is made, so any adapter from an earlier type
                    // is notified after arr_confirm was cleared.
                    if (confirmAdapter != null) confirmAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // An error status has no body: the cleared list is shown, with a message.
                    if (confirmAdapter != null) confirmAdapter.notifyDataSetChanged();
                    Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ConfirmResponse>>call, Throwable t) {
                pDialog.dismiss();
                // The list keeps whatever it showed before, with no message to the user.
                call.cancel();
            }
        });
    }
}
