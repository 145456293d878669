/*
 * Lists the questions of one case as rows of quiz_item, each with the question id, its text and an
 * answered or unanswered icon, and opens QuizWithDB for the tapped question. The constructor takes
 * the question list plus case-level strings (company, customer, dates, case type, address, case
 * uid and user name) that do not vary per question. onBindViewHolder sends them unchanged with
 * every click, together with the question's own ids and its position. The context has to be an
 * Activity, because the click handler casts it and finishes it once the new screen starts.
 */
package com.belderel.backgroundverification.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.QuizWithDB;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.QuestionModel;
import com.belderel.backgroundverification.Response.QuizResponse;

import java.util.List;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder>{

    Context context;
    List<QuestionModel> arr_question;
    /**
     * These case-level values are set once in the constructor, so every row sends the same values
     * as extras.
     */
    String str_CompName,str_CustName,str_AssignDate,str_CompleteDate,str_CaseType,str_Address,strCaseUid,strUserName;
    List<QuizResponse.Questions> arrQuizr;
    public QuizAdapter(Context context, List<QuizResponse.Questions> arrQuizr, List<QuestionModel> arr_question, String str_CompName, String str_CustName, String str_AssignDate, String str_CompleteDate, String str_CaseType, String str_Address, String strCaseUid, String strUserName) {
        this.context = context;
        this.arrQuizr=arrQuizr;
        this.arr_question = arr_question;
        this.str_CompName = str_CompName;
        this.str_CustName = str_CustName;
        this.str_AssignDate = str_AssignDate;
        this.str_CompleteDate = str_CompleteDate;
        this.str_CaseType = str_CaseType;
        this.str_Address = str_Address;
        this.strCaseUid = strCaseUid;
        this.strUserName = strUserName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the list itself.
        View mainlayout = LayoutInflater.from(context).inflate(R.layout.quiz_item, parent, false);
        return new ViewHolder(mainlayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // getItemCount is the list size, so with an empty list no row is bound. A failure while
        // filling the row is only printed and leaves the row partly filled.
        if (arr_question.size() > 0) {
            try {
                holder.txt_QuizNum.setText(arr_question.get(position).getQuestId());
                holder.txt_Question.setText(arr_question.get(position).getQuestion());

                // Only a missing answer or the exact answer "NA" shows the unchecked icon. Any other
                // value, including an empty string, shows checked.
                if (arr_question.get(position).getQuizAnswer() == null || arr_question.get(position).getQuizAnswer().equals("NA")){
                    holder.img_Status.setImageResource(R.drawable.uncheck);
                }else {
                    holder.img_Status.setImageResource(R.drawable.check);
                }

                holder.ll_ViewCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.w("Confirm", "CaseId: " + arr_question.get(position).getQuestId()+"\nposition:- "+position);
                        Intent intent=new Intent(context, QuizWithDB.class);
                        // The adapter position is sent as the "position" extra, together with the
                        // question id, its type, and the case and case-type ids taken from the
                        // same QuestionModel.
                        intent.putExtra("position",position);
                        intent.putExtra("quizId",arr_question.get(position).getQuestId());
                        intent.putExtra("quizType",arr_question.get(position).getType());
                        intent.putExtra("caseId",arr_question.get(position).getCaseId());
                        intent.putExtra("caseTypeId",arr_question.get(position).getCasetypeId());
                        intent.putExtra("compname",str_CompName);
                        intent.putExtra("custname",str_CustName);
                        intent.putExtra("assignDate",str_AssignDate);
                        intent.putExtra("completeDate",str_CompleteDate);
                        intent.putExtra("caseType",str_CaseType);
                        intent.putExtra("addre",str_Address);
                        intent.putExtra("custUid",strCaseUid);
                        intent.putExtra("userName",strUserName);
                        // Starting QuizWithDB and then finishing the current activity means the
                        // back button does not return to this question list.
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the held list, which is kept by reference, so changes to that list
        // show once the adapter is notified.
        return arr_question.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_QuizNum,txt_Question;
        LinearLayout ll_ViewCase;
        ImageView img_Status;
        View parentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentView = itemView;
            // ll_ViewCase is bound to the ll_show view, the tappable area that gets the click
            // handler.
            txt_QuizNum = parentView.findViewById(R.id.txt_quizId);
            txt_Question = parentView.findViewById(R.id.txt_question);
            img_Status = parentView.findViewById(R.id.img_status);
            ll_ViewCase = parentView.findViewById(R.id.ll_show);
        }
    }
}
