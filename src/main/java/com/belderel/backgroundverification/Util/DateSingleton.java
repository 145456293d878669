/*
 * Three small helpers for screens: a connectivity check, a one-button alert, and converting a date
 * string between two patterns.
 */
package com.belderel.backgroundverification.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateSingleton {

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which gives false.
        return netInfo != null && netInfo.isConnected();
    }

    public void dialogNotification(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener on "Ok" simply dismisses the dialog.
        builder.setPositiveButton("Ok", null);
        builder.create().show();
    }

    public String dateFormat(String date, String inFormat, String outFormat) {
        try {
            // Both formats use the default locale. With inFormat "dd/MM/yyyy" and outFormat
            // "yyyy-MM-dd", for example, the day, month and year fields are reordered. An invalid
            // pattern throws IllegalArgumentException, which this catch does not handle.
            return new SimpleDateFormat(outFormat).format(new SimpleDateFormat(inFormat).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the input is returned unchanged, so the caller still has
            // something to show.
            return date;
        }
    }
}
