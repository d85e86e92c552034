/*
 * Shows the contacts stored in the local database as a vertical list, newest first, loading them
 * once when the view is created. init sets up the host activity's toolbar, opens DatabaseHelper
 * and only then builds the adapter, since setLogAdapter reads from the db field. The options menu
 * is enabled so that the edit action can be hidden.
 */
package com.norrolio.reachme.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrolio.reachme.Activities.HomeMainActivity;
import com.norrolio.reachme.Adapter.LogListAdapter;
import com.norrolio.reachme.R;
import com.norrolio.reachme.database.DatabaseHelper;

import java.util.HashMap;

public class LogFragment extends Fragment {

    private DatabaseHelper db;
    public LogFragment() {
        // Required empty public constructor
    }
    LogListAdapter logListAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_log, container, false);
        init(view);
        return view;
    }

    public  void init(View view)
    {
        recyclerView=view.findViewById(R.id.recycler_log);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        ((HomeMainActivity)getActivity()).visibilityGone();
        ((HomeMainActivity)getActivity()).setToolbar("   My Contact Card",true);
        db = new DatabaseHelper(getActivity());

        setLogAdapter();
        setHasOptionsMenu(true);
    }
    /**
     * Parses a JSON map of strings saved under "hashstring"; with nothing saved, the empty default
     * makes Gson return null rather than an empty map.
     */
    public HashMap getContactOffline()
    {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("OFFLINE_CONTACT", Context.MODE_PRIVATE);
        String hashstring = sharedPreferences.getString("hashstring", "");
        return new Gson().fromJson(hashstring, new TypeToken<HashMap<String, String>>(){}.getType());
    }

    /**
     * The adapter receives the list read at this moment, so contacts saved later appear only once
     * the adapter is built again.
     */
    public void setLogAdapter()
    {
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        logListAdapter=new LogListAdapter(getActivity().getApplicationContext(),
                db.getAllContacts());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(logListAdapter);
    }

    /**
     * Called each time the menu is prepared; it runs at all only because init calls
     * setHasOptionsMenu(true).
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // hide the edit menu option
        menu.findItem(R.id.action_edit).setVisible(false);
    }
}
