/*
 * Runs the question list for one verification case and keeps the questions in the local
 * DatabaseAttend store while the screen is open. onCreate reads the case details from the intent,
 * then lists questions from the database when both question and option rows exist, or else fetches
 * them from the server when online. getQuestion writes the returned questions and options into the
 * database and calls setData, which builds QuizAdapter from the server list and the database rows.
 * Submit scans the stored answers and moves on to QuizHistoryActivity only when none is "NA". Back
 * deletes the stored quiz before closing.
 */
package com.belderel.backgroundverification.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Adapters.QuizAdapter;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.QuestionModel;
import com.belderel.backgroundverification.Response.QuizResponse;
import com.belderel.backgroundverification.Util.APIClient;
import com.belderel.backgroundverification.Util.APIInterface;
import com.belderel.backgroundverification.Util.DatabaseAttend;
import com.belderel.backgroundverification.Util.DateSingleton;
import com.belderel.backgroundverification.Util.Progress;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizOtherActivity extends AppCompatActivity {

    Progress pDialog;

    Context context;

    DateSingleton network = new DateSingleton();

    APIInterface apiInterface;

    ImageView imgBack, img_Hold;

    RecyclerView rv_Quiz;

    Button btn_Submit;

    /**
     * Case header values from the intent, passed unchanged to QuizAdapter.
     */
    String str_CaseId = "";
    String str_CompName = "";
    String str_CustName = "";
    String str_AssignDate = "";
    String str_CompleteDate = "";
    String str_CaseType = "";
    String str_Address = "";
    String strJump = "2";
    String str_TypeId = "";

    /**
     * Taken from the first case-details entry of a server response; they stay empty when the
     * questions come from the database instead.
     */
    String str_CaseUid = "";
    String str_UserName = "";

    /**
     * Database rows for the adapter; setData appends to this list, so getQuestion clears it before
     * each refill.
     */
    List<QuestionModel> arr_Quiz = new ArrayList<>();


    /**
     * Local store of questions, answers and options; its contents persist until onBackPressed
     * deletes them.
     */
    DatabaseAttend db;

    QuizAdapter quizAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz);

        context = this;
        pDialog = new Progress(context);
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        apiInterface = APIClient.getClient().create(APIInterface.class);

        imgBack = findViewById(R.id.img_back);

        img_Hold = findViewById(R.id.img_checkIn);

        btn_Submit = findViewById(R.id.btn_submit);

        rv_Quiz = findViewById(R.id.rv_quiz);
        rv_Quiz.setHasFixedSize(true);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rv_Quiz.setLayoutManager(mLayoutManager);
        rv_Quiz.setNestedScrollingEnabled(false);


        db = new DatabaseAttend(getApplicationContext());

        try {

            str_CaseId = getIntent().getStringExtra("caseId");
            str_CompName = getIntent().getStringExtra("compname");
            str_CustName = getIntent().getStringExtra("custname");
            str_AssignDate = getIntent().getStringExtra("assignDate");
            str_CompleteDate = getIntent().getStringExtra("completeDate");
            str_CaseType = getIntent().getStringExtra("caseType");
            str_Address = getIntent().getStringExtra("addre");
            str_TypeId = getIntent().getStringExtra("typeId");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both tables must have rows; if only one is filled, the questions are fetched from the
        // server again.
        final Cursor resQuiz = db.getAllQuiz();
        final Cursor resAns = db.getAllAns();

        // Questions are only fetched when nothing is cached locally yet; cached ones are listed
        // from the database.
        if (resQuiz.getCount() > 0 && resAns.getCount() > 0) {

            Log.e("TAG", "DataPresent: ");
            // Without a server response the adapter gets an empty server list plus the database
            // rows, and str_CaseUid and str_UserName stay empty.
            setData(null);

        } else {

            if (network.isOnline(context)) {

                pDialog.show();
                getQuestion(str_CaseId, str_TypeId);

            } else {

                network.dialogNotification(context, getResources().getString(R.string.nonet));
            }
        }
        // Only the counts were needed here; setData and the submit handler open their own cursors.
        resQuiz.close();
        resAns.close();


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // "2" means every stored question has an answer, and a single "NA" turns it
                    // into "1". With no stored rows the loop is skipped and flag stays "2".
                    String flag = "2";
                    final Cursor resQuiz = db.getAllQuiz();

                    if (resQuiz.getCount() > 0) {

                        if (resQuiz.moveToFirst()) {
                            do {

                                // Any unanswered question blocks submission
                                String quizStatus = resQuiz.getString(resQuiz.getColumnIndex("answers"));
                                if (quizStatus.equals("NA")) {
                                    flag = "1";
                                }

                            } while (resQuiz.moveToNext());

                        }
                    }
                    resQuiz.close();


                    Log.e("TAG", "DataPresent: " + flag);

                    if (flag.equals("2")) {

                        // History opens in mode "1", which loads the recorded answers. finish is
                        // used instead of onBackPressed, so the stored quiz is not deleted on this
                        // path.
                        Intent i = new Intent(context, QuizHistoryActivity.class);
                        i.putExtra("caseId", str_CaseId);
                        i.putExtra("caseTypeId", str_TypeId);
                        i.putExtra("myflag", "1");
                        startActivity(i);
                        finish();

                    } else {

                        network.dialogNotification(context, "Submit all Quiz answer");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });



        img_Hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the same hold-screen extras as QuizHistoryActivity, and this screen stays
                // open beneath it.
                Intent i = new Intent(context, OnHoldActivity.class);
                i.putExtra("fflag", "1");
                i.putExtra("caseID", str_CaseId);
                startActivity(i);

            }
        });



    }

    /**
     * Fetches the questions and their options for one case and type. A response code "0" means
     * there is no quiz to answer: the server message is shown, and OK opens QuizHistoryActivity in
     * mode "0", which goes straight to signing. Any other code stores the questions and options
     * and fills the list.
     */
    private void getQuestion(String str_caseId, String str_TypeId) {

        Call<QuizResponse> call = apiInterface.getQuiz(str_caseId, str_TypeId);
        call.enqueue(new Callback<QuizResponse>() {
            @Override
            public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {

                // setData appends database rows to arr_Quiz, so the list is emptied first to avoid
                // duplicates.
                arr_Quiz.clear();

                pDialog.dismiss();

                try {

                    if (response.body().getResponseCode().equals("0")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setMessage(response.body().getResponseMsg());

                        builder.setCancelable(false);

                        builder.setPositiveButton(

                                "Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                        Intent i = new Intent(context, QuizHistoryActivity.class);
                                        i.putExtra("caseId", str_CaseId);
                                        i.putExtra("caseTypeId", str_TypeId);
                                        i.putExtra("myflag", "0");
                                        startActivity(i);
                                        finish();

                                    }
                                });

                        builder.show();

                    } else {

                        if (response.body().getCaseDetails().length > 0) {

                            // Only the first case-details entry is used.
                            str_CaseUid = response.body().getCaseDetails()[0].getCaseUid();
                            str_UserName = response.body().getCaseDetails()[0].getCustomer();

                        } else {

                            str_CaseUid = "";
                            str_UserName = "";
                        }

                        if (response.body().getTypeResult().length > 0) {

                            for (int i = 0; i < response.body().getTypeResult().length; i++) {

                                // Each question is stored with its 1-based position as a string,
                                // so the third result gets "3", and with the constant "0" as its
                                // seventh argument.
                                db.insertData(
                                        response.body().getTypeResult()[i].getQuestId(),
                                        response.body().getTypeResult()[i].getCaseId(),
                                        response.body().getTypeResult()[i].getType(),
                                        response.body().getTypeResult()[i].getQuestion(),
                                        String.valueOf(i + 1),
                                        response.body().getTypeResult()[i].getCasetypeId(),
                                        "0",
                                        response.body().getTypeResult()[i].getAnswer());

                            }

                            // Called only after every question row is inserted, so the database
                            // read in setData sees them all. The option rows below are written
                            // after the adapter has been built.
                            setData(response);

                        }

                        // If the server returns no questions, options are still stored, but
                        // setData is not called and the list gets no adapter.
                        if (response.body().getOptResult().length > 0) {

                            for (int i = 0; i < response.body().getOptResult().length; i++) {

                                db.insertAnswer(

                                        response.body().getOptResult()[i].getQuestId(),
                                        response.body().getOptResult()[i].getQoptions(),
                                        response.body().getOptResult()[i].getQoptId()

                                );


                            }
                        }


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<QuizResponse> call, Throwable t) {

                pDialog.dismiss();
                call.cancel();

            }
        });

    }

    /**
     * Builds two lists for QuizAdapter: the questions as sent by the server (none when response is
     * null, for questions already cached), and the rows read back from the database with their
     * status and answer columns.
     */
    private void setData(Response<QuizResponse> response) {

        List<QuizResponse.Questions> arrList = new ArrayList<>();

        for (int i = 0; response != null && i < response.body().getTypeResult().length; i++) {

            try {

                // Each item is added inside its own try, so one failing element does not stop the
                // rest.
                arrList.add(response.body().getTypeResult()[i]);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        try {

            // Reads every stored question, whether it was just inserted or cached earlier.
            final Cursor resQuiz = db.getAllQuiz();

            if (resQuiz.moveToFirst()) {
                do {

                    QuestionModel cd = new QuestionModel();
                    cd.setQuestId(resQuiz.getString(resQuiz.getColumnIndex("questId")));
                    cd.setCaseId(resQuiz.getString(resQuiz.getColumnIndex("caseId")));
                    cd.setType(resQuiz.getString(resQuiz.getColumnIndex("type")));
                    cd.setQuestion(resQuiz.getString(resQuiz.getColumnIndex("question")));
                    cd.setTypeId(resQuiz.getString(resQuiz.getColumnIndex("typeId")));
                    cd.setCasetypeId(resQuiz.getString(resQuiz.getColumnIndex("casetypeId")));
                    cd.setQuizStatus(resQuiz.getString(resQuiz.getColumnIndex("updateStatus")));
                    // The answers column is the value the submit handler checks for "NA".
                    cd.setQuizAnswer(resQuiz.getString(resQuiz.getColumnIndex("answers")));

                    arr_Quiz.add(cd);


                } while (resQuiz.moveToNext());
            }


            // A new adapter is built on each call, carrying both lists and the case header
            // strings.
            quizAdapter = new QuizAdapter(context, arrList, arr_Quiz, str_CompName, str_CustName, str_AssignDate, str_CompleteDate, str_CaseType, str_Address, str_CaseUid, str_UserName);
            rv_Quiz.setAdapter(quizAdapter);
            quizAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {

        // Leaving clears the locally cached quiz
        String deleteStatus = db.deleteAllData();

        // Any other status keeps the activity open; super.onBackPressed is not called, so closing
        // depends only on this check.
        if (deleteStatus.equals("1")) {

            finish();

        }


    }

}
