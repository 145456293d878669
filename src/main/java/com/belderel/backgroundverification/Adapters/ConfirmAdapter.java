/*
 * Lists cases with their details and completion deadline, and runs a countdown to that deadline on
 * each row; when the countdown ends, a chronometer takes over and counts up from zero. The
 * server's deadline is reformatted for display and compared with the current time at minute
 * precision. That gap sets the length of a CountDownTimer held in the row's holder, so binding a
 * recycled row first cancels that holder's timer. Tapping a row opens CaseProceed with the case's
 * id, short name, type id, assigned time and displayed deadline. A helper splits a time difference
 * into day, hour, minute and second parts for logging.
 */
package com.belderel.backgroundverification.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderel.backgroundverification.Activity.CaseProceed;
import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.ConfirmResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ConfirmAdapter extends RecyclerView.Adapter<ConfirmAdapter.ViewHolder> {

    Context context;
    List<ConfirmResponse> arr_confirm;
    /**
     * Shared by all rows and rewritten on each bind. In the overdue branch it is the length the
     * new timer runs for.
     */
    long countDownFinal =0 ;
    public ConfirmAdapter(Context context, List<ConfirmResponse> arr_confirm) {
        this.context = context;
        this.arr_confirm = arr_confirm;
    }

    @Override
    public ConfirmAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_item, parent, false);
        ConfirmAdapter.ViewHolder viewHolder = new ConfirmAdapter.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(arr_confirm.size()>0) {
            try {
                // A recycled holder drops the timer, chronometer and overdue colour of its earlier
                // case.
                if (holder.timer != null) holder.timer.cancel();
                holder.simpleChronometer.stop();
                holder.crn_Timer.setVisibility(View.GONE);
                holder.txt_RemainigTime.setVisibility(View.VISIBLE);
                holder.txt_RemainigTime.setTextColor(holder.remainColors);
                holder.txt_Type.setText(arr_confirm.get(position).getShortname());
                holder.txt_CompName.setText(arr_confirm.get(position).getCompany());
                holder.txt_TL.setText(arr_confirm.get(position).getTeamlead());
                holder.txt_CustName.setText(arr_confirm.get(position).getCustomer());
                holder.txt_AssignDate.setText(arr_confirm.get(position).getAssignedOn());
                holder.txt_Address.setText(arr_confirm.get(position).getAddress());

                String completeUpto = arr_confirm.get(position).getCompleteUpto();
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd-MMM-yyyy HH:mm");
                SimpleDateFormat tatFormat = new SimpleDateFormat(
                        "HH:mm");
                // Parsing "HH:mm" in UTC turns a clock-style duration into plain milliseconds, so
                // "02:30" gives 9,000,000.
                tatFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // The deadline arrives as "yyyy-MM-dd HH:mm:ss" and is shown as "dd-MMM-yyyy
                // HH:mm". A ParseException here reaches the outer catch, so this row gets neither
                // a timer nor a new click listener.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "dd-MMM-yyyy HH:mm");
                String dateInStringFormat = simpleDateFormat.format(new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").parse(arr_confirm.get(position).getCompleteUpto()));

                Log.e("TAG", "onBindViewHolder: " + dateInStringFormat);
                holder.txt_CompletDate.setText(dateInStringFormat);

                try {

                    long dateInMilliseconds = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").parse(completeUpto).getTime();
                    // Spaces are stripped before parsing, so "02 : 30" reads as "02:30".
                    long tMilliseconds = tatFormat.parse(arr_confirm.get(position).getFosTat().replaceAll(" ","")).getTime();
                    System.out.println("Date in milli :: " + dateInMilliseconds + "\n Cat Date:-  "+tMilliseconds);

                    // The Date and Calendar round trip turns the deadline into minute-precision
                    // text in the device time zone, which is then parsed back as the cut date.
                    Date date = new Date(dateInMilliseconds);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    String endDate = dateFormat.format(cal.getTime());
                    System.out.println("The Dates is " + endDate);

                    // Formatting and reparsing the current time drops its seconds, so both times
                    // are whole minutes. A deadline at 10:30 with the clock at 10:12:45 gives diff
                    // = 1,080,000 ms, which is 18 minutes.
                    Date now = dateFormat.parse(dateFormat.format(new Date()));
                    Date cutDate = dateFormat.parse(endDate);
                    String cutTime =  printDifference(cutDate,now);
                    long diff = cutDate.getTime() - now.getTime();

                    // A minus sign in diff means the deadline has passed. The timer then runs for
                    // the overdue amount, so -1,080,000 becomes a countdown of 1,080,000 ms.
                    if (String.valueOf(diff).contains("-")) {
                        countDownFinal = Long.parseLong(String.valueOf(diff).replace("-",""));
                        // Ticking every 500 ms refreshes the seconds figure at least once a
                        // second.
                        holder.timer = new CountDownTimer(countDownFinal, 500) {

                            public void onTick(long millisUntilFinished) {

                                // Each unit comes from the total and is reduced modulo the next
                                // unit up. 93,784,000 ms gives 93,784 seconds, 1,563 minutes, 26
                                // hours and 1 day, shown as "1 Day 2:3:4 Hrs Remain". Parts are
                                // not zero-padded, and the day prefix appears only from 24 hours
                                // up.
                                long seconds = millisUntilFinished / 1000;
                                long minutes = seconds / 60;
                                long hours = minutes / 60;
                                long days = hours / 24;
                                String time = "";

                                if (days > 0) {
                                    time = days + " Day " + hours % 24 + ":" + minutes % 60 + ":" + seconds % 60;
                                } else {
                                    time = hours % 24 + ":" + minutes % 60 + ":" + seconds % 60;
                                }

                                holder.txt_RemainigTime.setText(time + " Hrs Remain");
                            }

                            // On finishing, the countdown text is hidden and the chronometer
                            // layout is shown. The base is reset to now, so the chronometer counts
                            // up from zero.
                            public void onFinish() {
                                holder.txt_RemainigTime.setText("Time up!");
                                holder.txt_RemainigTime.setVisibility(View.GONE);
                                holder.simpleChronometer.setBase(SystemClock.elapsedRealtime());
                                holder.crn_Timer.setVisibility(View.VISIBLE);
                                holder.simpleChronometer.start();
                            }

                        }.start();
                    } else {
                        // A non-negative diff is the time left. A diff of zero makes the timer
                        // finish at once and switch straight to the chronometer.
                        countDownFinal = diff;

                        holder.timer = new CountDownTimer(diff, 500) {

                            public void onTick(long millisUntilFinished) {

                                long seconds = millisUntilFinished / 1000;
                                long minutes = seconds / 60;
                                long hours = minutes / 60;
                                long days = hours / 24;
                                String time = "";

                                if (days > 0) {
                                    time = days + " Day " + hours % 24 + ":" + minutes % 60 + ":" + seconds % 60;
                                } else {
                                    time = hours % 24 + ":" + minutes % 60 + ":" + seconds % 60;
                                }

                                holder.txt_RemainigTime.setText(time + " Hrs Remain");
                            }

                            public void onFinish() {
                                holder.txt_RemainigTime.setText("Time up!");
                                holder.txt_RemainigTime.setVisibility(View.GONE);
                                holder.simpleChronometer.setBase(SystemClock.elapsedRealtime());
                                holder.crn_Timer.setVisibility(View.VISIBLE);
                                holder.simpleChronometer.start();
                            }

                        }.start();

                    }
                    Log.e("TAG", "Now This Is Cut Time: " + cutTime + "\n" +
                            "Diff:-   " + diff + "\n" +
                            "Gretrer Count time:-   " + countDownFinal);

                    // Overdue rows turn the text red. The colour captured in the holder is
                    // restored at the next bind, so a reused row does not stay red.
                    if (String.valueOf(diff).contains("-")){
                        holder.txt_RemainigTime.setTextColor(context.getResources().getColor(R.color.RedTextColor));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The listener keeps the position from bind time and reads the case fields from
                // the list only when tapped.
                holder.ll_ViewCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.w("Confirm","CaseId: "+arr_confirm.get(position).getCaseId());
                        Intent i = new Intent(context, CaseProceed.class);
                        i.putExtra("caseId", arr_confirm.get(position).getCaseId());
                        i.putExtra("caseType", arr_confirm.get(position).getShortname());
                        i.putExtra("typeId", arr_confirm.get(position).getTypeId());
                        i.putExtra("assign", arr_confirm.get(position).getAssignedOn());
                        // The deadline is passed as the reformatted text the row shows when
                        // tapped, not the raw server value.
                        i.putExtra("complete", holder.txt_CompletDate.getText().toString());
                        context.startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subtracts endDate from startDate and splits the result into days, hours, minutes and seconds
     * joined by colons, so 93,784,000 ms gives "1:2:3:4". Java division truncates toward zero, so
     * a negative difference makes each part negative: -90,000 ms gives "0:0:-1:-30".
     */
    private String printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = startDate.getTime() - endDate.getTime();

        Log.e("Tag","different : "+different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        return elapsedDays+":"+elapsedHours+":"+elapsedMinutes+":"+elapsedSeconds;
    }

    @Override
    public int getItemCount() {
        return arr_confirm.size();
    }

    /**
     * Besides the row's views, each holder owns the timer that drives its countdown. Cancelling it
     * at the start of each bind leaves at most one running timer per row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        View parentView;
        TextView txt_Type,txt_CompName,txt_TL,txt_CustName,txt_AssignDate,txt_CompletDate,txt_Address,txt_RemainigTime;
        LinearLayout ll_ViewCase,crn_Timer;
        Chronometer simpleChronometer;
        CountDownTimer timer;
        ColorStateList remainColors;
        public ViewHolder(View itemView) {
            super(itemView);
            this.parentView = itemView;
            txt_Type = parentView.findViewById(R.id.txt_type);
            txt_CompName = parentView.findViewById(R.id.txt_compName);
            txt_TL = parentView.findViewById(R.id.txt_tl);
            txt_CustName = parentView.findViewById(R.id.txt_custName);
            txt_AssignDate = parentView.findViewById(R.id.txt_assignDate);
            txt_CompletDate = parentView.findViewById(R.id.txt_completDate);
            txt_Address = parentView.findViewById(R.id.txt_address);
            txt_RemainigTime = parentView.findViewById(R.id.txt_remainigTime);
            ll_ViewCase = parentView.findViewById(R.id.ll_details);
            crn_Timer = parentView.findViewById(R.id.crn_timer);
            simpleChronometer = parentView.findViewById(R.id.simpleChronometer);
            // Captured before any bind can turn the text red, so it holds the layout's own colours
            // for resetting.
            remainColors = txt_RemainigTime.getTextColors();
        }
    }


}
