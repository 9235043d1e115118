/*
 * Lets the user pick several entries from a list and hands their ids back to the calling screen.
 * onCreate decodes the ids already chosen. It then either builds the items from an options_list
 * extra or, for type "lookcity", shows progress and asks the server for cities, which onResponse
 * appends after an id "-1" entry. ItemClickListener keeps selectedItems and each item's selected
 * flag in step and redraws through SelectionAdapter. Save calls sendResultAndFinish, which returns
 * the ids (and, for cities, a name summary); home and back cancel with no data.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.handlers.StringListTypeToken;

import app.ads.AppUtils;

import app.base.BaseSessionActivity;

import app.request.ServerRequests;

import app.settings.SelectableItem;

import com.ganby.ganby.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponse;

public class MultiSelectActivity extends BaseSessionActivity {
    public ListView listView;
    public MultiSelectActivity.SelectionAdapter adapter;
    public ArrayList<SelectableItem> items;
    /**
     * Ids currently chosen. onCreate replaces it with the decoded selected_item list, and the
     * click listener and sendResultAndFinish both work on whatever list it holds.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();

    /**
     * Linear, case-insensitive search of items. Yields "" when nothing matches, for example if
     * Save is pressed before the city list has arrived.
     */
    public final String getNameById(String id) {
        for (SelectableItem item : items) {
            if (item.id.equalsIgnoreCase(id))
                return item.name;
        }
        return "";
    }

    public final void sendResultAndFinish() {
        if (selectedItems == null) {
            Logger.log("MultiSelectActivity.selectedItems is null", "");
            Log.e("buzzx", "MultiSelectActivity.selectedItems is null");
        } else {
            Logger.log("MultiSelectActivity.selectedItems is " + selectedItems.toString(), "");
            Log.e("buzzx", "MultiSelectActivity.selectedItems is " + selectedItems.toString());
        }

        Intent data = new Intent();
        // The id list goes in as a Serializable extra under "resultValue", whatever the type.
        data.putExtra("resultValue", selectedItems);

        Bundle extras = getIntent().getExtras();
        // The "" default keeps equalsIgnoreCase from running on null when no type was passed.
        String type = extras.getString("type", "");
        if (type.equalsIgnoreCase("lookcity")) {
            // summary of the chosen cities: at most two names, then an ellipsis
            String name = "";
            // Example: ids [a, b, c] whose names are Rome, Oslo, Lima give "Rome, Oslo,..."; one
            // id gives just its name; an empty list gives "". If "all" was chosen the id is "-1",
            // so the summary is the all-cities label.
            if (!selectedItems.isEmpty()){
                if (selectedItems.size()>0) {
                    name = getNameById(selectedItems.get(0));
                }
                if (selectedItems.size()>1) {
                    name = name+", "+getNameById(selectedItems.get(1));
                }
                if (selectedItems.size()>2) {
                    name = name+",...";
                }
            }
            data.putExtra("resultNames", name);
        }

        // The result is set before finish so the caller receives RESULT_OK with this intent.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_list_layout);
        setupToolbar();

        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title", "");
        if (title != null)
            setTitleText(title);

        listView = findViewById(R.id.list_view);
        try {
            items = new ArrayList<>();
            selectedItems = new ArrayList<>();
            // selected_item is a JSON array of id strings, decoded by Gson into a list through
            // StringListTypeToken.
            String selected = getIntent().getExtras().getString("selected_item");
            if (selected != null) {
                Gson jsonParser = new Gson();
                selectedItems = (ArrayList<String>) jsonParser.fromJson(selected, new StringListTypeToken().getType());
            }
            try {
                Logger.log("MultiSelectActivity.parseItems.selected is "+selected, "");
                if (selectedItems == null) {
                    Logger.log("MultiSelectActivity.parseItems.selectedItems is null", "");
                    Log.e("buzzx", "MultiSelectActivity.parseItems.selectedItems is null");
                } else {
                    Logger.log("MultiSelectActivity.parseItems.selectedItems is "+selectedItems.toString(), "");
                    Log.e("buzzx", "MultiSelectActivity.parseItems.selectedItems is "+selectedItems.toString());
                }
            } catch (Exception e) {
                // logging failures are ignored
            }


            // Read without a default here, so a missing type is null and falls through to the
            // options_list branch.
            String type = extras.getString("type");
            if (type != null && type.equalsIgnoreCase("lookcity")) {
                // cities are loaded from the server and added in onResponse
                showProgress();
                String country = getIntent().getExtras().getString("country");
                ServerRequests.fetchUser(this, country);

            } else {

                // options_list must be a JSON array of objects, and only each object's first key
                // is used: the key becomes the id and its value the name. Example:
                // [{"3":"Red"},{"5":"Blue"}] gives items 3/Red and 5/Blue; an empty object adds
                // nothing.
                JSONArray optionsList = new JSONArray(getIntent().getExtras().getString("options_list"));
                for (int i = 0; i < optionsList.length(); i++) {
                    JSONObject object = optionsList.getJSONObject(i);
                    Iterator<String> iterator = object.keys();
                    if (iterator.hasNext()) {
                        String id = iterator.next();
                        items.add(new SelectableItem(id, object.getString(id), selectedItems.contains(id)));
                    }
                }
            }

        } catch (Exception e) {
            // Any failure above, such as malformed JSON, is only logged, and whatever items were
            // built so far are still shown, so the list may be partial or empty.
            Logger.logException("logSearchException", e);
        }

        // The adapter wraps the same items list, so flipping an item's selected flag shows after
        // notifyDataSetChanged. For cities the list stays empty until onResponse.
        adapter = new MultiSelectActivity.SelectionAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    public final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            final SelectableItem item = items.get(position);
            // The "-1" entry stands for all entries and cannot be combined with others.
            if (item.id.equalsIgnoreCase("-1")) {
                // choosing "all" clears every other selection and returns at once
                for (SelectableItem selectableItem :items) {
                    selectableItem.selected = false;
                }
                selectedItems.clear();
                selectedItems.add(item.id);
                sendResultAndFinish();
                return;
            }
                // Picking a normal entry first drops "-1" from both the flags and the list.
                // Example: ["-1"] then tapping 7 gives ["7"]; tapping 7 again gives [].
                if (!selectedItems.contains(item.id)) {
                    if (!item.id.equalsIgnoreCase("-1")) {
                        for (SelectableItem selectableItem : items) {
                            if (selectableItem.id.equalsIgnoreCase("-1")) {
                                selectableItem.selected = false;
                            }
                        }
                        selectedItems.remove("-1");
                    }
                    selectedItems.add(item.id);
                } else {
                    selectedItems.remove(item.id);
                }

                // The flag is flipped rather than set, which relies on it already matching
                // membership in selectedItems.
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();


        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        AppUtils.inflateSaveMenu(this, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        } else if (item.getItemId() == R.id.save_btn) {
            sendResultAndFinish();
            return false;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back discards any changes: the caller gets RESULT_CANCELED and no ids, and the default
        // back handling is not called.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject data) {
        hideProgress();
        // On any other status the progress is hidden but the list stays empty.
        if (response.status == 1) {
            try {
                // The "all cities" entry is always first and is marked if the incoming selection
                // held "-1".
                items.add(new SelectableItem("-1", getString(R.string.all_cities), selectedItems.contains("-1")));

                // Each city object must carry "id" and "name". A missing field stops the loop and
                // leaves the cities added so far.
                JSONArray citiesList = data.getJSONArray("cities");
                for (int i = 0; i < citiesList.length(); i++) {
                    JSONObject cityObject = citiesList.getJSONObject(i);
                    String cityID = cityObject.getString("id");
                    items.add(new SelectableItem(cityID, cityObject.getString("name"), selectedItems.contains(cityID)));

                }
                // A fresh adapter is set over the filled list instead of notifying the one made in
                // onCreate.
                adapter = new MultiSelectActivity.SelectionAdapter(this, items);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                Logger.logException("logSearchException", e);
            }
        }
    }

    public final class SelectionAdapter extends ArrayAdapter<SelectableItem> {
        public SelectionAdapter(Context c, ArrayList<SelectableItem> items) {
            super(c, R.layout.selection_list_item, items);
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused and only inflated when none is passed in.
            if (view == null) {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                view = li.inflate(R.layout.selection_list_item, parent, false);
            }
            SelectableItem item = getItem(position);
            ((TextView)view.findViewById(R.id.text)).setText(item.name);
            ImageView selectedIndecator = view.findViewById(R.id.selected_indecator);
            if (item.selected) {
                selectedIndecator.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space, so text lines up in
                // marked and unmarked rows.
                selectedIndecator.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
}
