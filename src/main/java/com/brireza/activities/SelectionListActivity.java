/*
 * Single-choice picker that shows a list of options and returns the chosen one's id and name. They
 * come back as "resultKey" and "resultValue" with RESULT_OK, or RESULT_CANCELED on back. The
 * "selection_type" extra picks the source: "100" reads a stored country list and shows flags and
 * search. "101" shows search and fills the list only when the server reply reaches onResponse. Any
 * other value parses the "options_list" extra. items holds the full list, filteredItems what the
 * adapter currently shows after OptionFilter runs, and selectedIndex the chosen position, with -1
 * meaning none.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.ads.AppUtils;
import app.base.BaseActivity;
import app.handlers.SelectionScrollRunnable;
import app.request.ServerRequests;
import app.settings.SelectableItem;

import com.ganby.ganby.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponse;

public class SelectionListActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    public ArrayList<SelectableItem> items;
    public ArrayList<SelectableItem> filteredItems;
    public ListView listView;
    public OptionAdapter adapter;
    /**
     * -1 means nothing is chosen. finishWithSelection returns a result only when this is not -1,
     * and reads it as a position in filteredItems when that list is non-empty.
     */
    public int selectedIndex = -1;

    @Override
    public final void onBackPressed() {

        // Back always counts as a cancel, whatever row was marked before.
        finishWithSelection( true );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.selection_list_layout );

        initActionBar();

        String title = getIntent().getExtras().getString( "title",  "");

        if ((title != null)) {
            setActionBarTitle( title );
        }

        listView = findViewById( R.id.list_view );

        String selectionType = getIntent().getExtras().getString( "selection_type","" );

        items = new ArrayList<>();

        if (selectionType.equalsIgnoreCase( "100" )) {

            String value = getIntent().getExtras().getString( "country" );

            JSONArray countriesJSONArray = null;
            try {
                SharedPreferences mPref = SelectionListActivity.this.getSharedPreferences(
                        "sharedPreference", BaseActivity.MODE_PRIVATE );

                // If the preference is missing or not valid JSON, the array stays null. The loop
                // below then fails on its first step, the error is logged and the list stays
                // empty.
                countriesJSONArray = new JSONArray( mPref.getString("countries", null) );
            } catch (Exception e) {
                // leave initialised to the default
            }

            try {

                for (int i = 0; i < countriesJSONArray.length(); i++) {
                    JSONObject jsonObject      = countriesJSONArray.getJSONObject(i);
                    Iterator locationIterator = jsonObject.keys();
                    // Only the first key of each object is read, so {"FR":"France"} becomes id FR
                    // with name France; objects with no keys are skipped.
                    if (locationIterator.hasNext()){
                        String countryCode = (String) locationIterator.next();
                        boolean selected   = ((value != null) && (value.equalsIgnoreCase(countryCode)));
                        if (selected) {
                            // items.size() is the index this entry is about to get. It stays
                            // correct even when skipped objects make it differ from i.
                            selectedIndex = items.size();
                        }

                        SelectableItem item = new SelectableItem(countryCode, jsonObject.getString(countryCode), selected);
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                Logger.e( "logSearchException", e );
            }

            SearchView searchView = findViewById(R.id.search);
            if (searchView != null) {
                searchView.setOnQueryTextListener( this );
                searchView.setVisibility(View.VISIBLE);
            }

            setupAdapter(true);
        } else if (selectionType.equalsIgnoreCase( "101" )) {
            SearchView searchView = findViewById(R.id.search);
            if (searchView != null) {
                searchView.setOnQueryTextListener( this );
                searchView.setVisibility(View.VISIBLE);
            }

            showProgress();

            String countryCode = getIntent().getExtras().getString( "country" );

            // No adapter exists until onResponse handles the reply, so typing before then falls
            // back to clearTextFilter in onQueryTextChange.
            ServerRequests.fetchUser(this, countryCode);
        } else {
            try {
                String value = getIntent().getExtras().getString( "selected_item" );
                // Two formats: by default, an array of single-key objects as above; with
                // "is_search" set, one object whose every key is an option. In the second format
                // the counter i matches items.size(), since every key is added.
                if (!getIntent().getExtras().getBoolean("is_search" )) {
                    JSONArray optionsJSONArray = new JSONArray( getIntent().getExtras().getString( "options_list" ) );
                    for (int i = 0; i < optionsJSONArray.length(); i++) {
                        JSONObject jsonObject      = optionsJSONArray.getJSONObject(i);
                        Iterator locationIterator = jsonObject.keys();
                        if (locationIterator.hasNext()){
                            String code          = (String) locationIterator.next();
                            String countryCode   = jsonObject.getString(code);
                            boolean selected     = ((value != null) && (value.equalsIgnoreCase(code)));
                            if (selected) {
                                selectedIndex = items.size();
                            }

                            SelectableItem item = new SelectableItem(code, countryCode, selected);
                            items.add(item);
                        }
                    }
                } else {
                    JSONObject optionsJSONObject = new JSONObject( getIntent().getExtras().getString( "options_list" ) );
                    Iterator optionsIterator = optionsJSONObject.keys();
                    int i = 0;

                    while (optionsIterator.hasNext()) {
                        String code          = (String)optionsIterator.next();
                        String optionsItem   = optionsJSONObject.getString( code );
                        boolean selected     = ((value != null) && (value.equalsIgnoreCase( code )));
                        if (selected) {
                            selectedIndex    = i;
                        }
                        SelectableItem item = new SelectableItem( code, optionsItem, selected );
                        items.add(item);
                        i++;
                    }
                }
                // This branch is reached only when the type is not "100", so the argument is false
                // and no flags are drawn.
                setupAdapter( selectionType.equalsIgnoreCase( "100" ) );
            } catch( JSONException e ) {
                Logger.e( "logSearchException", e );
            }
        }
    }

    public final void setupAdapter(boolean showFlags)
    {
        // The adapter constructor points filteredItems at items itself, so until a filter runs
        // both names refer to one list.
        adapter = new OptionAdapter(SelectionListActivity.this, items, showFlags);
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( new OptionClickListener() );

        // Posted so it runs after the current UI pass, once the list has its new adapter.
        listView.post( new SelectionScrollRunnable( SelectionListActivity.this ) );
    }

    public final void finishWithSelection(boolean cancelled) {

        if (cancelled) {
            selectedIndex = -1;
        }

        SearchView searchView = findViewById(R.id.search);

        if (searchView != null) {

            // Hides the soft keyboard so it does not stay open over the screen this activity
            // returns to.
            searchView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

        if(selectedIndex != -1) {
            Intent intent = new Intent();
            SelectableItem selectedItem;

            ArrayList<SelectableItem> checkArray;

            // selectedIndex is a position in the shown list. After a search narrows the list to 3
            // entries, tapping the second gives 1, which is read from filteredItems rather than
            // items.
            if (filteredItems != null && filteredItems.size() > 0) {
                checkArray = filteredItems;
            } else {
                checkArray = items;
            }
            selectedItem = checkArray.get(selectedIndex);
            intent.putExtra("resultKey", selectedItem.id);
            intent.putExtra("resultValue", selectedItem.name);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
        }
        // Calls the base class's back handling directly; calling this class's onBackPressed would
        // loop back into finishWithSelection(true) and discard the result.
        super.onBackPressed();
    }


    /**
     * Keeps nothing in the superclass storage: getCount, getItem and getView all read the
     * activity's filteredItems, which OptionFilter replaces.
     */
    public final class OptionAdapter extends ArrayAdapter {

        public boolean showFlags;

        public OptionAdapter(Context context, ArrayList<SelectableItem> items, boolean showFlags)
        {
            super( context, R.layout.selection_list_item );

            filteredItems  = items;
            this.showFlags = showFlags;
        }

        @Override
        public final int getCount() {
            return filteredItems.size();
        }

        @Override
        public final Filter getFilter() {
            // Returns a new filter on every call. It finds the list through the adapter's context,
            // so nothing is carried between calls.
            return new OptionFilter(this);
        }

        @Override
        public final Object getItem(int position) {
            return filteredItems.get(position);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.selection_list_item, parent, false);
            }

            SelectableItem item = filteredItems.get(position);

            TextView itemText = convertView.findViewById(R.id.text);
            itemText.setText(item.name);

            ImageView selectedIndicator    = convertView.findViewById(R.id.selected_indecator);
            ImageView unselectedIndicator  = convertView.findViewById(R.id.unselected_indecator);

            // Both branches set visibility and background because recycled rows may still carry
            // the other state.
            if (item.selected) {
                selectedIndicator.setVisibility(View.VISIBLE);
                unselectedIndicator.setVisibility(View.INVISIBLE);
                convertView.setBackgroundResource(R.drawable.edit_text_rounded_corners_selected);
            } else {
                selectedIndicator.setVisibility(View.INVISIBLE);
                unselectedIndicator.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(R.drawable.edit_text_rounded_corners);
            }

            ImageView flagIV = convertView.findViewById(R.id.flagIV);
            // Flags are drawn only for the country list, and never for the id "AA".
            if (showFlags && !item.id.equalsIgnoreCase("AA")){
                flagIV.setVisibility(View.VISIBLE);
                AppUtils.setFlagImage( SelectionListActivity.this, item.id, flagIV);
            } else {
                flagIV.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    public final class OptionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Unmarks the row chosen earlier so that only the new one carries the selected flag.
            if (selectedIndex != -1){
                SelectableItem previousSelection = items.get( selectedIndex );
                previousSelection.selected = false;
            }

            // position indexes filteredItems, the list the adapter shows. finishWithSelection
            // reads it back from there when that list is non-empty.
            selectedIndex = position;
            filteredItems.get( position ).selected = true;
            finishWithSelection( false );
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Returning false leaves other menu items to the default handling.
        return false;

    }

    @Override
    public final boolean onQueryTextChange(String newText) {

        // an empty query brings back the full list
        if (adapter != null) {
            OptionFilter filter = (OptionFilter) adapter.getFilter();
            // Filtering runs asynchronously; the new rows appear when OptionFilter.publishResults
            // runs.
            filter.filter(newText);
            return true;
        }
        listView.clearTextFilter();
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        SearchView searchView = findViewById(R.id.search);
        if (searchView == null) {
            return false;
        }
        // Clearing focus closes the keyboard, and returning true marks the submit as handled so
        // SearchView takes no further action.
        searchView.clearFocus();
        return true;
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject data) {

        // Hidden before the status check so a failed reply does not leave the spinner shown; the
        // list then stays empty.
        hideProgress();

        if (response.status != 1) {
            return;
        }
        // The "city" extra marks the preselected entry; each reply entry is an object with "id"
        // and "name".
        String value = getIntent().getExtras().getString( "city" );
        try{
            JSONArray optionsJSONArray = data.getJSONArray( "cities" );
            for (int i = 0; i < optionsJSONArray.length(); i++) {
                JSONObject jsonObject = optionsJSONArray.getJSONObject(i);
                String code           = jsonObject.getString("id");
                boolean selected      = ((value != null) && (value.equalsIgnoreCase(code)));
                if (selected){
                    // i works as the list position because the "101" path adds nothing to items
                    // before this reply.
                    selectedIndex = i;
                }
                SelectableItem item   = new SelectableItem(code, jsonObject.getString("name"), selected);
                items.add(item);
            }

            // This list is drawn without flags.
            setupAdapter( false );
        } catch (JSONException e) {
            Logger.e( "logSearchException", e );
        }
    }
}
