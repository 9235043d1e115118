/*
 * Shows a list whose first row is "any", followed by 51 rows for ages 0 through 50, and marks the
 * row that matches the "selected_item" extra. A tap stores the position minus one in selectedAge
 * and finishes the screen; back and home also finish it. finishWithResult returns the value as
 * "resultValue" with RESULT_OK, or RESULT_CANCELED while it is still -2. The "mode" extra only
 * chooses the title.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ganby.ganby.R;

import app.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user pick an age limit (or "any") for the contact filter.
 *
 *
 * @see BaseActivity
 */
public class ContactFilterAgeSelectActivity extends BaseActivity
{
    //A single entry of the list: its label and whether it is the current selection
    public final class AgeItem
    {
        /**
         * Text shown in the row, for example "any" or "25".
         */
        public String label;
        /**
         * Drives whether the row's indicator image is visible.
         */
        public boolean selected;

        public AgeItem(String label)
        {
            this.label = label;
            selected = false;
        }
    }

    public int selectedAge = -2; //-2: nothing chosen, -1: "any"

    public final class AgeAdapter extends ArrayAdapter<AgeItem>
    {
        public AgeAdapter(Context context, ArrayList<AgeItem> ageItems)
        {
            super(context, R.layout.selection_list_item, ageItems);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row view when the list offers one, and inflates a new row only
            // otherwise.
            if (convertView == null)
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.selection_list_item, parent, false);

            final AgeItem ageItem = getItem(position);

            TextView textView = convertView.findViewById(R.id.text);
            textView.setText(ageItem.label);

            ImageView selectedIndecatorIV = convertView.findViewById(R.id.selected_indecator);
            // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same layout
            // whether or not they are selected.
            if (ageItem.selected)
                selectedIndecatorIV.setVisibility(View.VISIBLE);
            else
                selectedIndecatorIV.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }

    public final class AgeClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Example: position 0 gives -1 ("any"), position 1 gives age 0, and position 51 gives
            // age 50.
            selectedAge = position - 1; //The first entry is "any"

            finishWithResult();
        }
    }

    public final void finishWithResult()
    {
        // onCreate loads selectedAge from the intent, so leaving without a tap returns the
        // incoming value with RESULT_OK unless that value was -2.
        if(selectedAge != -2)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("resultValue", selectedAge);
            setResult(Activity.RESULT_OK, returnIntent);
        }else
            setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public final void onBackPressed()
    {
        finishWithResult(); //Sends either RESULT_CANCELED or RESULT_OK, depending on whether a value is set
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_list_layout);
        enableHomeButton();
        // getExtras() must not be null. A missing "selected_item" key reads as 0, which preselects
        // age 0.
        selectedAge = getIntent().getExtras().getInt("selected_item");

        //Get mode (maximum or minimum)
        final int ageMode = getIntent().getExtras().getInt("mode");
        // Mode 0 shows the "younger" title; any other value shows the "older" title.
        if (ageMode == 0)
            setActionBarTitle(getString(R.string.contactfilter_younger));
        else
            setActionBarTitle(getString(R.string.contactfilter_older));

        final ArrayList<AgeItem> ageList = new ArrayList<>();

        final AgeItem anyItem = new AgeItem(getString(R.string.any_txt));
        // The "any" row is checked when the incoming value is -1, and it is placed at index 0 so
        // that position minus one maps to the age.
        anyItem.selected = selectedAge == -1;
        ageList.add(0, anyItem);

        //try to set the selected age
        for (int ii = 0; ii <= 50; ++ii)
        {
            // Row labels are the plain numbers, so the row at position ii+1 reads as ii.
            final AgeItem ageItem = new AgeItem("" + ii);
            ageItem.selected = selectedAge == ii;
            ageList.add(ageItem);
        }

        ListView ageListView = (ListView) findViewById(R.id.list_view);
        ageListView.setAdapter(new AgeAdapter(this, ageList));
        ageListView.setOnItemClickListener(new AgeClickListener());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Home returns a result in the same way as back.
                finishWithResult();
                return true;
        }
        return false;
    }
}
