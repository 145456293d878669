/*
 * Supplies spinner-style rows for case types, and draws both the closed view and the drop-down
 * rows through one shared routine. Rows are always inflated from case_item, whatever resource id
 * the constructor receives. Each row keeps its text view in a holder stored as the row's tag, so a
 * reused row skips the lookup.
 */
package com.belderel.backgroundverification.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CaseTypeResponse;

import java.util.List;

public class CaseTypeAdapter extends ArrayAdapter<CaseTypeResponse> {

    List<CaseTypeResponse> arr_CaseType;
    Context context;
    LayoutInflater flater;

    public CaseTypeAdapter(Context context, int textViewResourceId, List<CaseTypeResponse> arr_CaseType) {
        super(context, textViewResourceId, arr_CaseType);
        this.context = context;
        this.arr_CaseType = arr_CaseType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    private View rowview(View convertView, int position){

        CaseTypeResponse rowItem = getItem(position);

        viewHolder holder ;
        View rowview = convertView;
        // With no view to reuse, a new row is inflated with no parent, so the layout_ attributes
        // on the layout's root element are not applied; a reused row gives back its holder from
        // the tag.
        if (rowview == null) {

            holder = new viewHolder();
            flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowview = flater.inflate(R.layout.case_item, null,false);

            holder.txtTitle = rowview.findViewById(R.id.txt_name);
            rowview.setTag(holder);
        }else{
            holder = (viewHolder) rowview.getTag();
        }

        // An empty short name shows the type alone; otherwise the short name is appended in
        // brackets, so type A with short name B reads "A(B)".
        if(rowItem.getShortName().isEmpty()) {
            holder.txtTitle.setText(rowItem.getType());
        }else {
            holder.txtTitle.setText(rowItem.getType() + "(" + rowItem.getShortName() + ")");
        }

        return rowview;
    }

    private class viewHolder{
        TextView txtTitle;
    }
}
