/*
 * Feeds a RecyclerView with one row per ContactDetails entry, each showing a bold "You have added"
 * line with the name, the mobile number and a reformatted timestamp. onCreateViewHolder inflates
 * the row layout, and MyViewHolder caches its three TextViews. onBindViewHolder then fills those
 * views from the list item at the given position. The list is held by reference, so item count and
 * binding reflect whatever it contains when the RecyclerView asks. The static formatDate turns the
 * stored timestamp text into the short display form.
 */
package com.norrolio.reachme.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolio.reachme.Model.ContactDetails;
import com.norrolio.reachme.R;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.MyViewHolder> {

    public Context context;
    public List<ContactDetails> contactDetailsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name, txt_mobile, txt_date_time;

        public MyViewHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_mobile = view.findViewById(R.id.txt_mobile);
            txt_date_time = view.findViewById(R.id.txt_date_time);
        }
    }

    public LogListAdapter(Context context, List<ContactDetails> contactDetailsList) {

        this.context = context;
        this.contactDetailsList = contactDetailsList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_log_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        String name = contactDetailsList.get(position).getName().toString();
        // The name sits between <b> tags and the whole string goes through Html.fromHtml, so only
        // the name renders bold.
        String add_contact="You have added <b>"+name+"</b> ";
        holder.txt_name.setText(Html.fromHtml(add_contact));
        holder.txt_mobile.setText(contactDetailsList.get(position).getMobileNo().toString());
        // getName, getMobileNo and getTimestamp are each dereferenced with toString(), so all
        // three must be non-null for the row to bind.
        holder.txt_date_time.setText(formatDate(contactDetailsList.get(position).getTimestamp().toString()));

    }

    @Override
    public int getItemCount() {
        return contactDetailsList.size();
    }

    public static String formatDate(String input) {
        String data = null;
        Format formatter;
        Calendar c = Calendar.getInstance();
        // Parses text in the SQLite datetime form and re-formats it as day, short month name and
        // 12-hour time. The output has a space on each side and no AM/PM marker, so hour 14 prints
        // as 02.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = originalFormat.parse(input);
            c.setTimeInMillis(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Date d = new Date(c.getTimeInMillis());
        formatter = new SimpleDateFormat(" dd MMM hh:mm ");
        data = formatter.format(d);
       return data;
    }
}
