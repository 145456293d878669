/*
 * Shows a list of comments as chat bubbles. A comment whose username matches the name given to the
 * constructor goes in the right bubble, and every other comment goes in the left. Each position
 * gets its own view type, so a view handed back for reuse always comes from the same row. A bubble
 * inflated for one side is therefore never reused for the other.
 */
package com.belderel.backgroundverification.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belderel.backgroundverification.R;
import com.belderel.backgroundverification.Response.CometListResponse;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<CometListResponse.CommetList> {

    Context context;
    List<CometListResponse.CommetList> arrList;
    String uName;
    public ChatAdapter(Activity context, int resource, List<CometListResponse.CommetList> chat_item, String uName) {
        super(context, resource,chat_item);
        this.context = context;
        this.arrList = chat_item;
        this.uName = uName;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        try {
            CometListResponse.CommetList chat = getItem(position);
            getItemViewType(position);
            // Messages of the current user go in the right bubble, others in the left
            int res = uName.equals(chat.getUsername().toString())? R.layout.right_chat_bubble:R.layout.left_chat_bubble;
                setChatList(arrList);
                // A reused view belongs to this same position, so its layout and tagged holder
                // already match this message's side.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(res, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }

                // The bubble shows three lines: the sender, the creation time and the comment
                // text.
                holder.msg.setText(chat.getUsername()+ "\n" +chat.getCreatedOn()+ "\n" + chat.getComments());

        } catch (Exception e) {
            // Any exception is logged, and the view is returned as it stands.
            e.printStackTrace();
        }
        return convertView;

    }

    public void setChatList(List<CometListResponse.CommetList> arrL){
        try {
            arrList = arrL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row is its own view type, so the number of types equals the item count (at least one,
     * as a list view needs one even with no rows).
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    private class ViewHolder
    {
        private TextView msg;

        public ViewHolder(View v)
        {
            msg = v.findViewById(R.id.txt_msg);

        }
    }
}
