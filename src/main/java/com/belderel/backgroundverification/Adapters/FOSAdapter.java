/*
 * Lists cases with their details and shows each case's turnaround: the hours and minutes that
 * passed from assignment to completion. Both times are parsed from the same display format, and
 * their difference is split into whole days, hours and minutes. Days are then folded into the hour
 * figure for display. Formatters are built anew on each bind, and the case list is read live for
 * both the count and each bind. Tapping a row opens ViewCaseDetails for that case.
 */
package com.belderel.backgroundverification.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.ViewCaseDetails;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.FOSResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FOSAdapter extends RecyclerView.Adapter<FOSAdapter.ViewHolder> {

    Context context;
    List<FOSResponse> arr_fos;
    public FOSAdapter(Context context, List<FOSResponse> arr_fos) {
        this.context = context;
        this.arr_fos = arr_fos;
    }

    @Override
    public FOSAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fos_item, parent, false);
        FOSAdapter.ViewHolder viewHolder = new FOSAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FOSAdapter.ViewHolder holder, final int position) {
        // Nothing is bound when the list is empty. Any other exception is logged, and the bind
        // stops where it happened, leaving the row partly filled.
        if(arr_fos.size()>0) {
            try {
                holder.txt_Type.setText(arr_fos.get(position).getShortname());
                holder.txt_CompName.setText(arr_fos.get(position).getCompany());
                holder.txt_CustName.setText(arr_fos.get(position).getCustomer());
                holder.txt_TL.setText(arr_fos.get(position).getTeamlead());
                holder.txt_AssignDate.setText(arr_fos.get(position).getAssignedOn());
                holder.txt_Address.setText(arr_fos.get(position).getAddress());

                // The assigned and completed-till values must both be "dd-MMM-yyyy HH:mm", with
                // the month abbreviation in English, as the server sends it. If either parse
                // fails, the TAT shows its initial "0:0 Hrs".
                String startDate = arr_fos.get(position).getAssignedOn();
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd-MMM-yyyy HH:mm", Locale.ENGLISH);
                SimpleDateFormat tatFormat = new SimpleDateFormat(
                        "HH:mm");
                // In UTC an "HH:mm" string parses straight to a duration, so "02:30" gives
                // 9,000,000 ms.
                tatFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                long takenMinutes = 0;
                long takenHours = 0;
                long takenDays = 0;
                // The completed-till value is shown exactly as received, before any parsing can
                // fail.
                holder.txt_CompletDate.setText(arr_fos.get(position).getCompltedtill());
                try {

                    long timeInMilliseconds = dateFormat.parse(startDate).getTime();
                    //This is for calculate completed TAT
                    long tMilliseconds = dateFormat.parse(arr_fos.get(position).getCompltedtill()).getTime();
                    // stat is the time from assignment to completion, in milliseconds.
                    long stat = tMilliseconds - timeInMilliseconds;
                    Log.e("tMilliseconds",tMilliseconds+"\n"+"timeInMilliseconds:-   "+timeInMilliseconds+"\n"+"stat:-  "+stat);

                    // Example: stat = 95,400,000 ms gives 1 day, 2 hours and 30 minutes, shown
                    // as "26:30 Hrs".
                    takenDays = (int) (( stat) / (1000 * 60 * 60 * 24));
                    // Hours are what remains after removing whole days, and minutes are what
                    // remains after removing whole hours. The int constants, such as 86,400,000 ms
                    // per day, become long when multiplied by the long counters.
                    takenHours = (int) ((stat - 1000 * 60 * 60 * 24 * takenDays) / (1000 * 60 * 60));
                    takenMinutes = (int) (stat - 1000 * 60 * 60 * 24 * takenDays - 1000 * 60 * 60 * takenHours) / (1000 * 60);

                    if(takenHours < 0)
                        takenHours = -takenHours;

                    Log.e("======= Hours"," :: "+takenDays+"-" + takenHours + ":" + takenMinutes);

                    Log.e("Cut tat date time is",dateFormat.format(new Date(stat)));

                    // A parse failure on the TAT value comes after the taken values are set, so
                    // the row still shows the elapsed time.
                    long tatMilliseconds = tatFormat.parse(arr_fos.get(position).getFosTat().replaceAll(" ","")).getTime();
                    Date date = new Date(timeInMilliseconds + tatMilliseconds);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    dateFormat.format(cal.getTime());


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Each day adds 24 hours, and minutes are not zero-padded, so 26 hours 5 minutes
                // shows as "26:5 Hrs".
                holder.txt_TAT.setText((takenDays * 24 + takenHours)+":"+takenMinutes+" Hrs");

                // The listener keeps the position from bind time and looks up the case id only
                // when tapped.
                holder.ll_ViewCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, ViewCaseDetails.class);
                        i.putExtra("caseId", arr_fos.get(position).getCaseId());
                        // The details screen receives the case id and the fixed flag "D".
                        i.putExtra("caseFlag", "D");
                        context.startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arr_fos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        View parentView;
        TextView txt_Type,txt_CompName,txt_CustName,txt_AssignDate,txt_TL,txt_CompletDate,txt_Address,txt_TAT;
        LinearLayout ll_ViewCase;
        /**
         * Finds the row's nine views once, when the row is inflated.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.parentView = itemView;
            txt_Type = parentView.findViewById(R.id.txt_type);
            txt_CompName = parentView.findViewById(R.id.txt_compName);
            txt_CustName = parentView.findViewById(R.id.txt_custName);
            txt_AssignDate = parentView.findViewById(R.id.txt_assignDate);
            txt_TL = parentView.findViewById(R.id.txt_tl);
            txt_CompletDate = parentView.findViewById(R.id.txt_completDate);
            txt_Address = parentView.findViewById(R.id.txt_address);
            txt_TAT = parentView.findViewById(R.id.txt_tat);
            ll_ViewCase = parentView.findViewById(R.id.ll_viewCase);
        }
    }


}
