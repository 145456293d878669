/*
 * Shows the question-and-answer history of one verification case and passes the case on to the
 * signature screen. onCreate reads the case id, the case type id and a mode flag from the intent,
 * and fills latitude and longitude from the intent or from the last GPS fix. It then acts on the
 * flag: "0" opens the signature screen at once, and "1" fetches the history from the server when
 * the device is online. The Retrofit callback copies the returned results into arr_history and
 * attaches a fresh QuizHistoryAdapter, which shows text answers in one row layout and image
 * answers in another. The proceed button, the hold icon and back each start another screen.
 */
package com.belderel.backgroundverification.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.QuizHistoryResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.Constant;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;
import com.belderel.backgroundverification.Util.SessionManagement;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizHistoryActivity extends AppCompatActivity {

    Context context;
    /**
     * Blocking progress dialog shown while the history request runs; it cannot be cancelled by the
     * user, so both onResponse and onFailure dismiss it.
     */
    Progress pDialog;

    SessionManagement session;

    APIInterface apiInterface;

    ImageView img_Back, img_Hold;

    RecyclerView rv_QuizHistory;

    QuizHistoryAdapter hAdapter;

    /**
     * Backing list shared with the adapter: QuizHistoryAdapter keeps this same list object, so
     * clearing or filling it here changes what the adapter shows.
     */
    List<QuizHistoryResponse.Result> arr_history = new ArrayList<>();

    String str_caseId = "";

    String str_typeId = "";

    /**
     * Mode flag from the intent: "0" skips the history and goes straight to signing, and "1" loads
     * the history. QuizOtherActivity sends "0" when the quiz request answers with response code
     * "0", and "1" after every stored question has an answer.
     */
    String str_MyFlag = "";

    String USER_ID;

    Button btn_Proeed;

    /**
     * Coordinates forwarded to the signature screen; they stay 0 when neither the intent nor a
     * last GPS fix provides them.
     */
    double latitude = 0;
    double longitude = 0;

    /**
     * Used here only for its online check and its notification dialog.
     */
    DateSingleton network = new DateSingleton();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_history);

        context = this;
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        // A transparent window background means only the dialog's own content is drawn over the
        // screen.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        session = new SessionManagement(context);

        img_Back = findViewById(R.id.img_back);
        img_Hold = findViewById(R.id.img_checkIn);

        apiInterface = APIClient.getClient().create(APIInterface.class);


        rv_QuizHistory = findViewById(R.id.rv_quizHistory);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rv_QuizHistory.setLayoutManager(mLayoutManager);
        // hAdapter is still null at this point; the list shows nothing until getQuizHistoryData
        // attaches a real adapter.
        rv_QuizHistory.setAdapter(hAdapter);

        btn_Proeed = findViewById(R.id.btn_proeed);

        try {


            str_caseId = getIntent().getStringExtra("caseId");
            str_typeId = getIntent().getStringExtra("caseTypeId");
            str_MyFlag = getIntent().getStringExtra("myflag");

            // The coordinates arrive as strings. If either is missing (the quiz list passes none)
            // or not a number, the parse throws and the catch takes the device's last known GPS
            // fix instead. The string extras above are read first so they are already set when
            // this happens.
            latitude = Double.parseDouble(getIntent().getStringExtra("mLati"));
            longitude = Double.parseDouble(getIntent().getStringExtra("mLong"));


        } catch (Exception e) {
            e.printStackTrace();
            try {
                // This reads the GPS provider's cached fix without starting a location request.
                Location last = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                latitude = last.getLatitude();
                longitude = last.getLongitude();
            } catch (Exception noFix) {
                // No fix yet, or no location permission: the coordinates stay 0.
                noFix.printStackTrace();
            }
        }

        try {

            // If this lookup throws, the catch only logs and USER_ID is left null.
            USER_ID = session.getUserData().get("userid");

            Log.e("Question", "USER_ID = " + USER_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }


        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        // Any flag value other than "0" or "1" does neither, leaving an empty list with only the
        // buttons active.
        if (str_MyFlag.equals("0")) {

            Log.e("TAG", "Lat: " + latitude + "\nLng:-  " + longitude);

            // This activity is not finished, so it stays open beneath the signature screen.
            Intent i = new Intent(context, SignetureActivity.class);
            // Coordinates travel as strings; with no fix a value of 0 is sent as "0.0".
            i.putExtra("lat", String.valueOf(latitude));
            i.putExtra("lng", String.valueOf(longitude));
            i.putExtra("caseId", str_caseId);
            startActivity(i);

        } else if (str_MyFlag.equals("1")) {

            if (network.isOnline(context)) {

                // Shown before the call so the screen is blocked until one of the callbacks
                // dismisses it.
                pDialog.show();

                getQuizHistoryData(str_caseId, str_typeId);

            } else {

                network.dialogNotification(context, getResources().getString(R.string.nonet));
            }
        }


        btn_Proeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.e("TAG", "Lat: " + latitude + "\nLng:-  " + longitude);


                // Same extras as the automatic "0" path, so signing from here receives the same
                // coordinates and case id.
                Intent i = new Intent(context, SignetureActivity.class);
                i.putExtra("lat", String.valueOf(latitude));
                i.putExtra("lng", String.valueOf(longitude));
                i.putExtra("caseId", str_caseId);
                startActivity(i);

            }
        });


        img_Hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the hold screen with fflag "1" and the case id under the key caseID, the
                // same extras QuizOtherActivity sends.
                Intent i = new Intent(context, OnHoldActivity.class);
                i.putExtra("fflag", "1");
                i.putExtra("caseID", str_caseId);
                startActivity(i);

            }
        });




    }

    /**
     * Asks the server for the recorded answers of this case and case type. The call runs
     * asynchronously; Retrofit on Android delivers the callbacks on the main thread, so the views
     * are updated directly inside them.
     */
    private void getQuizHistoryData(String str_caseId, String str_typeId) {

        Call<QuizHistoryResponse> call = apiInterface.getQuizHistory(str_caseId, str_typeId);
        call.enqueue(new Callback<QuizHistoryResponse>() {
            @Override
            public void onResponse(Call<QuizHistoryResponse> call, Response<QuizHistoryResponse> response) {

                pDialog.dismiss();
                // Cleared first so a repeated response replaces the rows instead of adding to
                // them.
                arr_history.clear();

                try {


                    // A null body or result array throws here, and the catch leaves the list
                    // empty.
                    for (int i = 0; i < response.body().getTypeResult().length; i++) {

                        arr_history.add(response.body().getTypeResult()[i]);

                    }


                    // A new adapter is built on each response rather than the previous one being
                    // reused.
                    hAdapter = new QuizHistoryAdapter(context, arr_history);
                    rv_QuizHistory.setAdapter(hAdapter);
                    hAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<QuizHistoryResponse> call, Throwable t) {

                pDialog.dismiss();
                call.cancel();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; Dashboard is then started, so back always lands there
        // rather than on whatever screen was below.
        super.onBackPressed();

        Intent j = new Intent(context, Dashboard.class);
        startActivity(j);
        finish();

    }

    /**
     * Two row types over one list: ordinary rows show the question and a text answer, while type
     * "4" rows load the answer as an image.
     */
    public class QuizHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<QuizHistoryResponse.Result> itemList;

        private static final int TYPE_ONE = 1;
        private static final int TYPE_TWO = 2;

        public QuizHistoryAdapter(Context context, List<QuizHistoryResponse.Result> arr_history) {
            // Stores the caller's list reference, so it tracks arr_history.
            this.itemList = arr_history;
        }

        @Override
        public int getItemCount() {
            return (null != itemList ? itemList.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {

            // Type "4" questions have an image as their answer
            if (itemList.get(position).getType().equals("4")) {

                return TYPE_TWO;

            } else {

                return TYPE_ONE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;


            // getItemViewType returns only TYPE_ONE or TYPE_TWO, so the exception branch is not
            // reached from this adapter.
            if (viewType == TYPE_ONE) {

                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_type1, parent, false);
                viewHolder = new ViewHolderOne(v1);

            } else if (viewType == TYPE_TWO) {

                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_type2, parent, false);
                viewHolder = new ViewHolderTwo(v2);


            } else {

                throw new RuntimeException("The type has to be ONE or TWO");

            }
            return viewHolder;


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The holder's type matches the class created in onCreateViewHolder, so the casts
            // below hold.
            int viewType = holder.getItemViewType();

            switch (viewType) {

                case TYPE_ONE:

                    initLayoutOne((ViewHolderOne) holder, position);
                    break;
                case TYPE_TWO:

                    initLayoutTwo((ViewHolderTwo) holder, position);
                    break;


                default:
                    break;
            }

        }

        private void initLayoutOne(ViewHolderOne holder, int position) {


            holder.txt_Quiz.setText(itemList.get(position).getQuestion());
            // For example, an answer of "Yes" is shown as "Ans. Yes".
            holder.txt_Ans.setText("Ans. " + itemList.get(position).getAnswer());


        }

        private void initLayoutTwo(ViewHolderTwo holder, int position) {


            holder.txt_Quizs.setText(itemList.get(position).getQuestion());

            // The answer text is appended to Constant.IMAGE_URL to form the image address; Picasso
            // is given the activity's context field.
            Picasso.with(context).load(Constant.IMAGE_URL + itemList.get(position).getAnswer()).into(holder.img_Quiz);


        }


        class ViewHolderOne extends RecyclerView.ViewHolder {

            public TextView txt_Quiz, txt_Ans;

            public ViewHolderOne(View convertView) {
                super(convertView);

                txt_Quiz = convertView.findViewById(R.id.txt_quiz);
                txt_Ans = convertView.findViewById(R.id.txt_ans);


            }
        }

        class ViewHolderTwo extends RecyclerView.ViewHolder {

            public TextView txt_Quizs;

            ImageView img_Quiz;

            public ViewHolderTwo(View convertView) {
                super(convertView);

                txt_Quizs = convertView.findViewById(R.id.txt_quizs);
                img_Quiz = convertView.findViewById(R.id.img_pic);


            }
        }


    }
}
