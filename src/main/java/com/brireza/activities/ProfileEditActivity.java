/*
 * Shows the profile form for both editing an existing profile and the profile step of
 * registration. It loads the data with request type 24, then builds one row per field and sends
 * each tap to a selection screen or an age-range dialog. The picked answers are collected into the
 * userData and questionAnswers maps, which save() checks before submitRegistration() posts them as
 * request type 30. Row positions, request codes and optionKeys positions all share the same index
 * numbering, so the order in which onCreate fills optionKeys must match the order in which the
 * load response builds the rows.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.base.BaseActivity;
import app.base.DispatchClickListener;
import app.base.MiscClickListener;
import app.dialogs.AgeRangeDialog;
import app.handlers.ActivityClickListener;
import app.handlers.DismissDialogListener;
import app.handlers.ProfileClickListener;
import app.handlers.UsernameItemClickListener;
import app.util.Logger;
import app.request.ServerRequestTask;
import app.request.ServerRequests;
import app.settings.Record;
import app.settings.ServerConfig;
import app.listeners.ReviewLanguageOrSdpListener;

import com.ganby.ganby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProfileEditActivity handles both the "Edit Profile" screen and the profile
 * step of the user registration flow. During registration the about me section
 * is hidden and the city field is left out.
 */
public class ProfileEditActivity extends BaseActivity {

    public static final int placeholderIndex = 0;
    /**
     * Read from the "is_registering" extra in onCreate; it decides whether the city row, the
     * about-me section and the save menu exist, and what the save response does.
     */
    public boolean isRegistering = false;
    /**
     * Index of current clicked edit button
     */
    public int clickedIndex;

    /**
     * Lower and upper bounds taken from the server's min_age and max_age; clampAge and the
     * age-range dialog keep every chosen age inside them.
     */
    public int maxAge, minAge;
    /**
     * The wanted age range currently shown; set from the load response in edit mode, or from
     * setLookAgeRange after an age pick or dialog confirm.
     */
    public int lookAgeStart, lookAgeEnd;

    /**
     * The "user" object from the load response, keyed by question id; each entry supplies the
     * options, heading and current answer for that question.
     */
    public JSONObject userJson;
    public EditText aboutMeEdit, usernameEdit;
    public LinearLayout aboutMeWrap;
    /**
     * Answers keyed as "questions[<id>]" with the raw userpref value, merged into the save
     * request.
     */
    public HashMap questionAnswers;
    public HashMap userData;
    /**
     * Built only when the save response carries a list of username suggestions; null or empty
     * means a plain info dialog is shown instead.
     */
    public ErrorChoiceAdapter errorAdapter;

    /**
     * Indexed by row position, so valueViews[clickedIndex] or valueViews[ageRangeIndex] reaches
     * the text of a given field.
     */
    public TextView[] valueViews;
    public TextView[] nameViews;
    public ImageView[] flagViews;

    /**
     * In edit mode these follow the presence of can_change_gender / can_change_age in the load
     * response; when false, populateInfoList disables that row.
     */
    public boolean canChangeAge = true;
    public boolean canChangeGender = true;

    // These indexes are also used as requestCode in starting activity for result
    public int ageIndex;
    /**
     * Assigned in order while the load response builds the rows. When registering: age 1, country
     * 2, looking for 3, age range 4. When editing, the city row takes 3 and the last two become 4
     * and 5.
     */
    public int lookingForIndex;
    public int ageRangeIndex;
    public int countryIndex;
    /**
     * Stays -1 when registering because no city row is built, which lets the cityIndex > 0 check
     * in onActivityResult skip the city reset.
     */
    public int cityIndex = -1;


    public ArrayList<String> optionKeys; // contains the question Id as the key of optionKeys list

    /**
     * Null while language detection of the about text is pending, and an empty string when
     * detection is turned off; it is sent as about_lang with the save request.
     */
    public String aboutLang = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_layout);
        aboutMeWrap = findViewById(R.id.about_me_wrap);

        // Checking hasExtra first keeps getExtras() from being read when no extras bundle was
        // passed.
        isRegistering = getIntent().hasExtra("is_registering") && getIntent().getExtras().getBoolean("is_registering");
        if (isRegistering) {
            setActionBarTitle(getString(R.string.my_profile_fragment_title));

            // Hides every up/home affordance so the registration step cannot be left through the
            // action bar; any failure here is ignored because it is cosmetic.
            try {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeButtonEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                }
            } catch (Exception e) {
            }

            // Registration hides the about-me section and shows the continue area, whose buttons
            // take the place of the save menu item.
            aboutMeWrap.setVisibility(View.GONE);
            findViewById(R.id.continue_container).setVisibility(View.VISIBLE);

            ActionClickListener actionClickListener = new ActionClickListener();
            findViewById(R.id.logout_btn).setOnClickListener(actionClickListener);
            findViewById(R.id.continue_btn).setOnClickListener(actionClickListener);
            findViewById(R.id.continue_container).setOnClickListener(actionClickListener);
        } else {
            setActionBarTitle(getString(R.string.edit_profile));
            setupEditMode();
        }

        aboutMeEdit = ((EditText) findViewById(R.id.about_txt));
        usernameEdit = ((EditText) findViewById(R.id.username_edit_txt));
        // Caps the username at 20 characters while typing, the same upper limit that save()
        // enforces.
        usernameEdit.addTextChangedListener(new UsernameLengthWatcher());
        findViewById(R.id.username_help).setOnClickListener(new ProfileClickListener(this, 1));

        // add the question Id as the key of optionKeys list
        optionKeys = new ArrayList<>();
        // Positions here must match the row positions built in onResponse: gender 0, age 1,
        // country 2, then city only when editing. openEditor and onActivityResult look up
        // optionKeys.get(index) by row index.
        optionKeys.add("104"); // gender
        optionKeys.add("105"); // age
        optionKeys.add("100"); // country

        // City question id 101 is added only when editing, mirroring the conditional city row so
        // later positions stay aligned.
        if (!isRegistering)
            optionKeys.add("101");

        optionKeys.add("102"); // Looking for
        optionKeys.add("103"); // Age Range

        questionAnswers = new HashMap<>();
        // filled from the edit data; empty while an answer lacks a field, so saving asks for it
        userData = new HashMap<>();

        // Request type 24 with session code "55" loads the current profile; onResponse then fills
        // the rows and maps.
        showProgress();
        HashMap params = new HashMap();
        if (isRegistering)
            params.put("registering", "1");
        ServerRequests.addSessionParams(this, params, "55");
        new ServerRequestTask(params, this, 24).execute();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only edit mode gets a save menu item; registration saves through the continue button.
        if (!isRegistering)
            AppUtils.inflateSaveMenu(this, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed so registration mode can apply its own back
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save_btn:
                save();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns the string at key, or defaultValue when the key is missing or unreadable. For
     * example, {"age":"30"} with key "city_name" returns the default.
     */
    public static String getStringOrDefault(JSONObject obj, String key, String defaultValue) {
        try {
            if (obj.has(key)) {
                return obj.getString(key);
            } else {
                return defaultValue;
            }
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Inflates one row per Record into the info container and keeps the row's name, value and flag
     * views in arrays at the same position, for later updates by onActivityResult and
     * setLookAgeRange.
     */
    public final void populateInfoList(ArrayList<Record> propertyList) {
        LinearLayout linearLayout = findViewById(R.id.info_list_container);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        EditButtonClickListener listener = new EditButtonClickListener();
        valueViews = new TextView[propertyList.size()];
        flagViews = new ImageView[propertyList.size()];
        nameViews = new TextView[propertyList.size()];

        for (int i = 0; i < propertyList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.edit_profile_list_item, linearLayout, false);
            Record item = propertyList.get(i);
            TextView nameView = view.findViewById(R.id.item_name);
            nameView.setText(item.title);
            nameViews[i] = nameView;

            TextView valueView = view.findViewById(R.id.item_value);
            // Empty, null or the literal text "null" shows the generic "please select" prompt
            // instead.
            valueView.setText(item.subtitle == null || item.subtitle.isEmpty() || item.subtitle.equalsIgnoreCase("null") ? getString(R.string.please_select) : item.subtitle);
            try {
                ImageView flagImage = view.findViewById(R.id.imgview_flag);
                // item.count is used as an index into optionKeys; only the country question (100)
                // shows a flag image, drawn from the record's tag.
                if (optionKeys.get(item.count).equalsIgnoreCase("100")) {
                    flagImage.setVisibility(View.VISIBLE);
                    AppUtils.setFlagImage(this, item.tag, flagImage);
                } else {
                    flagImage.setVisibility(View.GONE);
                }
                flagViews[i] = flagImage;

                int filterIconRes = AppUtils.getFilterIcon(this, item.value);
                if (filterIconRes > 0) {
                    ImageView icon = view.findViewById(R.id.icon);
                    icon.setImageDrawable(AppCompatResources.getDrawable(this, filterIconRes));
                    icon.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Flag or icon problems are only logged, so the row is still added.
                Logger.logError("failed setting flag image", e);
            }

            valueViews[i] = valueView;

            // Gender (104) or age (105) rows are disabled when the server disallows changing them;
            // disabled rows get no tag or listener, so they cannot open an editor.
            boolean isDisabled = item.value.equalsIgnoreCase("104") && !canChangeGender || item.value.equalsIgnoreCase("105") && !canChangeAge;
            Button btn = view.findViewById(R.id.edit_item_btn);
            btn.setEnabled(!isDisabled);
            valueView.setEnabled(!isDisabled);
            nameView.setEnabled(!isDisabled);

            if (!isDisabled) {
                // The tag holds the row index as a string; EditButtonClickListener parses it back
                // and passes it to openEditor.
                btn.setTag(String.valueOf(item.count));
                btn.setOnClickListener(listener);
            }

            linearLayout.addView(view, params);
        }
    }

    /**
     * Opens edit screen for given index field
     *
     * @param index index of clicked field
     */
    public final void openEditor(int index) {
        // Stored so onActivityResult knows which row's value and flag views to update after the
        // selection screen returns.
        clickedIndex = index;
        // Age range opens an in-place dialog. Every other field starts SelectionListActivity with
        // the row index as request code, which onActivityResult maps back to the field.
        if (index == ageRangeIndex) {
            showAgeRange();
        } else if (index == 0) {
            Intent intent = new Intent(this, SelectionListActivity.class);
            intent.putExtra("selection_type", optionKeys.get(index));
            intent.putExtra("is_search", false);
            intent.putExtra("title", (String)userData.get("user_data[my_gender_label]"));
            intent.putExtra("options_list", (String)userData.get("user_data[my_gender_options]"));
            intent.putExtra("selected_item", (String)userData.get("user_data[gender]"));
            startActivityForResult(intent, index);
        } else if (index == ageIndex) {

            Intent intent = new Intent(this, SelectionListActivity.class);
            intent.putExtra("selection_type", optionKeys.get(index));
            intent.putExtra("is_search", false);
            intent.putExtra("title", getString(R.string.age_spinner_txt));
            intent.putExtra("options_list", (String)userData.get("user_data[age_options]"));
            intent.putExtra("selected_item", (String)userData.get("user_data[age]"));
            startActivityForResult(intent, index);
        } else if (index == lookingForIndex) {
            Intent intent = new Intent(this, SelectionListActivity.class);
            intent.putExtra("selection_type", optionKeys.get(index));
            intent.putExtra("is_search", false);
            intent.putExtra("title", getString(R.string.looking_for));
            intent.putExtra("options_list", (String)userData.get("user_data[gender_options]"));
            intent.putExtra("selected_item", (String)userData.get("user_data[gender_look]"));
            startActivityForResult(intent, index);
        } else if (index == countryIndex || index == cityIndex) {

            Intent intent = new Intent(this, SelectionListActivity.class);
            intent.putExtra("selection_type", optionKeys.get(index));
            intent.putExtra("city", (String)userData.get("user_data[city]"));
            intent.putExtra("country", (String)userData.get("user_data[country]"));

            // show searching for choice parts
            intent.putExtra("show_search", true);
            if (index == countryIndex) {
                intent.putExtra("title", getString(R.string.country));
            } else {
                boolean isUS = userData.get("user_data[country]") != null && ((String)userData.get("user_data[country]")).equalsIgnoreCase("US");
                intent.putExtra("title", getString(isUS ? R.string.state : R.string.city));
            }
            startActivityForResult(intent, index);
        } else {
            // Any other index is a generic question, whose options, heading and current answer
            // come from its entry in userJson. A missing entry is logged and nothing opens.
            JSONObject obj;
            try {
                obj = userJson.getJSONObject(optionKeys.get(index));
                String options = obj.getJSONArray("options").toString();
                String selectedItem = (String) questionAnswers.get("questions[" + optionKeys.get(index) + "]");

                // start activity for result now with bundling id tag
                Intent intent = new Intent(this, SelectionListActivity.class);
                intent.putExtra("selection_type", optionKeys.get(index));
                intent.putExtra("options_list", options);
                intent.putExtra("selected_item", selectedItem);
                intent.putExtra("title", userJson.getJSONObject(optionKeys.get(index)).getString("extsearchhead"));
                intent.putExtra("is_search", false);
                startActivityForResult(intent, index);
            } catch (JSONException e) {
                Logger.reportException("logProfileEditException", e);
            }
        }
    }

    /**
     * Builds the age-range dialog by hand, binding its two pickers to the minAge..maxAge bounds.
     * Skipped once the activity is finishing, so no dialog opens on a closing window.
     */
    private void showAgeRange() {
        if(isFinishing())
            return;

        AgeRangeDialog ageDialog = new AgeRangeDialog();
        ageDialog.activity = this;
        ageDialog.minAge = minAge;
        ageDialog.maxAge = maxAge;
        ageDialog.fromAge = lookAgeStart;
        ageDialog.toAge = lookAgeEnd;
        // keep the preselected range inside the allowed ages
        if (lookAgeStart > maxAge || lookAgeStart < minAge)
            ageDialog.fromAge = minAge;
        if (lookAgeEnd > maxAge || lookAgeEnd < minAge)
            ageDialog.toAge = maxAge;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialog);
        LayoutInflater inflater = getLayoutInflater();
        AgeRangeDialog.ButtonListener buttonListener = ageDialog.new ButtonListener();
        View view = inflater.inflate(R.layout.age_range_view, null);
        ageDialog.fromAgePicker = view.findViewById(R.id.from_age_picker);
        ageDialog.toAgePicker = view.findViewById(R.id.to_age_picker);
        ageDialog.fromAgePicker.setMaxValue(ageDialog.maxAge);
        ageDialog.fromAgePicker.setMinValue(ageDialog.minAge);
        ageDialog.toAgePicker.setMaxValue(ageDialog.maxAge);
        ageDialog.toAgePicker.setMinValue(ageDialog.minAge);
        ageDialog.fromAgePicker.setValue(ageDialog.fromAge);
        ageDialog.toAgePicker.setValue(ageDialog.toAge);
        Button okBtn = view.findViewById(R.id.ok_btn);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(buttonListener);
        cancelBtn.setOnClickListener(buttonListener);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog reference is given to AgeRangeDialog after show() so its button listener can
        // dismiss it.
        ageDialog.dialog = dialog;
    }


    /**
     * Checks the form in a fixed order: username, gender, age, country, looking for. The first
     * failure shows its dialog, logs an event and returns. When everything is present, the about
     * text and username are stored and the request is sent, either right away or after language
     * detection.
     */
    public final void save() {
        // userJson is null until the load response arrives, so a save attempt before then is
        // reported and dropped.
        if (userJson == null) {
            Logger.reportIssue("NullPointerException", "ProfileEditActivity.save");
            return;
        }

        String myUsername = usernameEdit.getText().toString().trim();
        // Trimmed length must be 3 to 20; for example, "  ab " trims to "ab" (2) and is rejected.
        if (myUsername.length() < 3 || myUsername.length() > 20) {
            // simulate a tap on the username field
            MotionEvent event = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0, 0, 0
            );
            usernameEdit.dispatchTouchEvent(event);
            event.recycle();
            event = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 0, 0, 0
            );
            usernameEdit.dispatchTouchEvent(event);
            event.recycle();
            DialogUtils.showButtonDialog(this, getString(R.string.username_req), null, R.drawable.profile, getString(R.string.ok_txt), null, null, null);

            AppUtils.logEventBundle(this, "unapproved_m", "signup_2_errors", "username");
            return;
        }

        // These checks read userData, which holds a key only after the load response or a
        // selection supplied it; a missing key means the field was never answered.
        if (userData.get("user_data[gender]") == null) {
            DialogUtils.showIconDialog(this, getString(R.string.gender_req), null, R.drawable.gender, getString(R.string.ok_txt), null,
                    new ProfileClickListener(this, 0));

            AppUtils.logEventBundle(this, "unapproved_m", "signup_1_errors", "gender");
            return;
        }

        if (userData.get("user_data[age]") == null) {
            DialogUtils.showIconDialog(this, getString(R.string.age_req), null, R.drawable.calendar, getString(R.string.ok_txt), null,
                    new MiscClickListener(this, 2));

            AppUtils.logEventBundle(this, "unapproved_m", "signup_1_errors", "age");
            return;
        }

        if (userData.get("user_data[country]") == null) {
            // The keyboard is hidden before the country prompt, so the dialog is not covered by
            // the username keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);

            DialogUtils.showIconDialog(this, getString(R.string.please_select_country), null, R.drawable.globe, getString(R.string.ok_txt), null,
                    new DispatchClickListener(this, 5));

            AppUtils.logEventBundle(this, "unapproved_m", "signup_1_errors", "country");
            return;
        }


        if (userData.get("user_data[gender_look]") == null) {
            DialogUtils.showIconDialog(this, getString(R.string.gender_looking_req), null, R.drawable.gender, getString(R.string.ok_txt), null,
                    new ActivityClickListener(this, 3));

            AppUtils.logEventBundle(this, "unapproved_m", "signup_1_errors", "gender_looking");
            return;
        }

        String myAbout = aboutMeEdit.getText().toString().trim();
        userData.put("user_data[about_me]", myAbout);
        userData.put("user_data[username]", myUsername);

        // With the ml_lang preference on (the default when unset), aboutLang is cleared and
        // detection runs through ReviewLanguageOrSdpListener; otherwise the request is sent at
        // once with an empty language.
        if (SharedPrefs.getBoolean2(this, "ml_lang", true)) {
            aboutLang = null;
            AppUtils.identifyLanguage(myAbout, new ReviewLanguageOrSdpListener(this, 3));
        } else {
            aboutLang = "";
            submitRegistration();
        }
    }

    /**
     * Merges question answers and user data into one parameter map and posts it as request type 30
     * with session code "56". The response is handled in onResponse case 30.
     */
    public final void submitRegistration() {
        // The muxlim_registering flag is only put in, never removed, so it stays in userData for
        // any later submit in the same screen.
        if (isRegistering)
            userData.put("user_data[muxlim_registering]", "1");
        HashMap params = new HashMap();
        // Question keys use the "questions[...]" prefix and user keys "user_data[...]", so the two
        // putAll calls do not overwrite each other.
        params.putAll(questionAnswers);
        params.putAll(userData);
        params.put("registering", String.valueOf(isRegistering ? 1 : 0));
        params.put("about_lang", aboutLang);
        params.put("profile_title_lang", null);
        ServerRequests.addSessionParams(this, params, "56");
        new ServerRequestTask(params, this, 30).execute();
        showProgress();
    }

    /**
     * Sets look age range view with given start and end values
     *
     * @param start start of the age range
     * @param end end of the age range
     */
    public final void setLookAgeRange(int start, int end) {
        lookAgeStart = start;
        lookAgeEnd = end;
        // Writes both the visible "start - end" text and the two string values that the save
        // request sends. This needs populateInfoList to have built valueViews first.
        valueViews[ageRangeIndex].setText(lookAgeStart + " - " + lookAgeEnd);
        userData.put("user_data[lookagestart]", String.valueOf(lookAgeStart));
        userData.put("user_data[lookageend]", String.valueOf(lookAgeEnd));
    }

    /**
     * Puts the server message in a custom title view and lists the username suggestions from
     * errorAdapter beneath it; tapping one is handled by UsernameItemClickListener.
     */
    public final void showErrorDialog(String message) {
        MaterialAlertDialogBuilder errorDialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialog);

        TextView msgView = new TextView(this);
        msgView.setText(message);
        msgView.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        msgView.setTextSize(18f);
        msgView.setPadding(25, 20, 25, 20);
        errorDialog.setCustomTitle(msgView);
        errorDialog.setPositiveButton(getString(R.string.ok_txt), new DismissDialogListener());

        errorDialog.setAdapter(errorAdapter, new UsernameItemClickListener(this));

        AlertDialog dialog = errorDialog.create();
        dialog.show();
    }


    @Override
    public final void onResponse(ApiResponse response, JSONObject data) {
        hideProgress();
        // Responses that are missing or have a status other than 1 are dropped after the progress
        // indicator is hidden, so no error is shown here.
        if (response == null || response.status != 1)
            return;

        try {
            String rawResp = response.toString();
            Logger.debug("Response[userId " + SharedPrefs.getString2(this, "userid", "session_Prefs") + "] -> " + rawResp);
        } catch (Exception e) {
            Logger.debug("Response failed");
        }

        // Request type 34 ends the screen by clearing cached state and returning to the start.
        if (response.requestType == 34) {
            clearCacheAndOpenStart();
            return;
        }

        switch(response.requestType) {
            case 24:
                try
                {
                    userJson = data.getJSONObject("user");
                    // This local userData is the server JSON and shadows the field; the field is
                    // rebuilt as this.userData near the end of this case.
                    JSONObject userData = data.getJSONObject("user_data");

                    aboutMeEdit.setText(userData.getString("about_me"));
                    usernameEdit.setText(userData.getString("username"));
                    if (isRegistering) {
                        canChangeGender = true;
                        canChangeAge = true;
                    }
                    else {
                        // In edit mode only the presence of each key is checked; its value is not
                        // read.
                        canChangeGender = userData.has("can_change_gender");
                        canChangeAge = userData.has("can_change_age");
                    }

                    // has_pendingchanges arrives as a string and is parsed as a boolean; true
                    // turns the text orange and shows the pending-changes note.
                    if (userData.has("has_pendingchanges") && Boolean.parseBoolean(userData.getString("has_pendingchanges"))) {
                        aboutMeEdit.setTextColor(ContextCompat.getColor(this, R.color.orange_color));
                        findViewById(R.id.pending_changes_txt).setVisibility(View.VISIBLE);
                    }

                    if (userData.has("has_pendingchanges_username") && Boolean.parseBoolean(userData.getString("has_pendingchanges_username"))) {
                        usernameEdit.setTextColor(ContextCompat.getColor(this, R.color.orange_color));
                        findViewById(R.id.username_pending_changes_txt).setVisibility(View.VISIBLE);
                        findViewById(R.id.username_help).setVisibility(View.GONE);
                    }

                    ArrayList<Record> propertyList = new ArrayList<>();

                    // idx counts rows in display order and also sets the index fields. Each row's
                    // position therefore equals its index, which is also its position in
                    // optionKeys.
                    int idx = 0;
                    String genderLabel = userData.getString("my_gender_label");
                    String genderString = getStringOrDefault(userData, "my_gender_string", null);
                    propertyList.add(new Record(idx++, genderLabel, genderString, "104"));

                    ageIndex = idx++;
                    String ageLabel = getString(R.string.age_spinner_txt);
                    String ageString = getStringOrDefault(userData, "age", null);
                    propertyList.add(new Record(ageIndex, ageLabel, ageString, "105"));

                    countryIndex = idx++;
                    // Unlike gender and age, a missing country name shows the "please select
                    // country" text; the country code goes into the record tag for the flag image.
                    String countryString = getStringOrDefault(userData, "country_name", getString(R.string.please_select_country));
                    String countryLabel = getString(R.string.country);
                    Record countryRecord = new Record(countryIndex, countryLabel, countryString, "100");
                    countryRecord.tag = getStringOrDefault(userData, "country", "");
                    propertyList.add(countryRecord);

                    if (!isRegistering) {
                        cityIndex = idx++;
                        boolean isUS = userData.has("country") && userData.getString("country").equalsIgnoreCase("US");
                        if (isUS) {
                            String stateLabel = getString(R.string.state);
                            String stateString = getStringOrDefault(userData, "city_name", getString(R.string.please_select));
                            propertyList.add(new Record(cityIndex, stateLabel, stateString, "101"));
                        } else {
                            String cityLabel = getString(R.string.city);
                            String cityString = getStringOrDefault(userData, "city_name", getString(R.string.please_select));
                            propertyList.add(new Record(cityIndex, cityLabel, cityString, "101"));
                        }
                    }

                    lookingForIndex = idx++;
                    String lookLabel = getString(R.string.looking_for);
                    String lookString = getStringOrDefault(userData, "gender_look_string", null);
                    propertyList.add(new Record(lookingForIndex, lookLabel, lookString, "102"));

                    ageRangeIndex = idx++;
                    // A non-numeric min_age or max_age throws here, and the outer catch stops the
                    // rest of the screen from being built.
                    minAge = Integer.parseInt(userData.getString("min_age"));
                    maxAge = Integer.parseInt(userData.getString("max_age"));

                    // Registration shows an empty age range. Edit mode parses lookagestart and
                    // lookageend, keeping 0 for any value that is not a number, so the row may
                    // read "0 - 0".
                    if (!isRegistering) {
                        String lookAgeStartStr = userData.getString("lookagestart");
                        lookAgeStart = 0;
                        try {
                            lookAgeStart = Integer.parseInt(lookAgeStartStr);
                        } catch (NumberFormatException e) {
                        }
                        String lookAgeEndStr = userData.getString("lookageend");
                        lookAgeEnd = 0;
                        try {
                            lookAgeEnd = Integer.parseInt(lookAgeEndStr);
                        } catch (NumberFormatException e) {
                        }

                        String ageRangeLabel = getString(R.string.age_range);
                        String ageRangeString = lookAgeStart + " - " + lookAgeEnd;
                        propertyList.add(new Record(ageRangeIndex, ageRangeLabel, ageRangeString, "103"));
                    } else {
                        String ageRangeLabel = getString(R.string.age_range);
                        propertyList.add(new Record(ageRangeIndex, ageRangeLabel, null, "103"));
                    }

                    // Adds a record for each question id that has both a heading and a preference
                    // text in userJson, using its optionKeys position as the record index.
                    for (int i = 0; i < optionKeys.size(); i++) {
                        try {
                            String key = optionKeys.get(i);
                            if (userJson.has(key)) {
                                JSONObject obj = userJson.getJSONObject(key);
                                if (obj.has("extsearchhead") && obj.has("userpref_text")) {
                                    String question = obj.getString("extsearchhead");
                                    String subtitle = obj.getString("userpref_text");
                                    propertyList.add(new Record(i, question, subtitle, key));
                                }
                            }
                        } catch (Exception ex) {
                            Logger.logError("failed filling questions map", ex);
                        }
                    }

                    populateInfoList(propertyList);

                    // Starts the answer map from scratch with each question's raw userpref value,
                    // so a save without edits resends the current answers.
                    questionAnswers = new HashMap();
                    for (String optionKey : optionKeys) {
                        try {
                            if (userJson.has(optionKey)) {
                                JSONObject obj = userJson.getJSONObject(optionKey);
                                questionAnswers.put("questions[" + optionKey + "]", obj.getString("userpref"));
                            }
                        } catch (Exception ex) {
                            Logger.logError("failed filling userDataMap", ex);
                        }
                    }

                    this.userData = new HashMap();
                    for (Iterator<String> i = userData.keys(); i.hasNext(); ) {
                        try {
                            String key = i.next();
                            // Display-only names and the country option list are skipped; every
                            // other field is kept as "user_data[<key>]" for validation and for the
                            // save request.
                            if (key.equalsIgnoreCase("country_options") || key.equalsIgnoreCase("country_name") || key.equalsIgnoreCase("city_name"))
                                continue;

                            this.userData.put("user_data[" + key + "]", userData.getString(key));

                        } catch (Exception e) {
                            Logger.logError("response failed of request GET_EDIT_DATA", e);
                        }
                    }
                }
                catch (Exception ex)
                {
                    Logger.logError("save profile edit request failed", ex);
                }

                break;
            case 30:
                try {
                    // verrors holds the message at position 0 and may hold an array of suggested
                    // usernames at position 1. The suggestions decide between the list dialog and
                    // a plain info dialog.
                    if (response.json.has("verrors") && response.json.getJSONArray("verrors").length() > 0) {
                        JSONArray errors = response.json.getJSONArray("verrors");
                        errorAdapter = null;
                        if (errors.length() > 1 && errors.get(1) instanceof JSONArray) {
                            JSONArray optionsArr = errors.getJSONArray(1);
                            ArrayList<String> usernameOptions = new ArrayList<String>(2);
                            for (int i = 0; i < optionsArr.length(); i++)
                                usernameOptions.add(optionsArr.getString(i));
                            errorAdapter = new ErrorChoiceAdapter(this, usernameOptions);
                        }
                        String errorMsg = AppUtils.convertBrToNewline(errors.getString(0));
                        if(errorAdapter == null || errorAdapter.isEmpty()) {
                            DialogUtils.showInfoDialog(this, errorMsg);
                        } else {
                            showErrorDialog(errorMsg);
                        }
                    } else if (!isRegistering) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        String email = data.getString("sent_username");
                        String password = data.getString("sent_password");

                        ServerConfig.savePersistBoolean(this, "did_ever_login", true);
                        SharedPrefs.setString(this, "userEmail", email);
                        SharedPrefs.setString(this, "userPassword", password);

                        if (data.has("validate")) {
                            Intent intent = new Intent(this, RegisterValidateActivity.class);
                            // When the server asks for validation, the validate object is passed
                            // on as a JSON string and this screen is not finished.
                            intent.putExtra("validate", data.optJSONObject("validate").toString());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("isPostLogin", true);
                            intent.putExtra("justRegistered", true);
                            // The flags clear the existing task, so back navigation cannot return
                            // to the registration screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("failed start intent of selection activity", e);
                }
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without resultKey change nothing. resultKey is the stored
        // value, while resultValue is the label shown in the row.
        if (resultCode != RESULT_OK)
            return;

        String result = data.getStringExtra("resultKey");
        if (result == null)
            return;

        // Request code 0 is the gender row, matching the fixed gender branch in openEditor.
        if (requestCode == 0) {
            userData.put("user_data[gender]", result);
        } else if (requestCode == ageIndex) {
            userData.put("user_data[age]", result);
            try {
                int age = 0;
                try {
                    age = Integer.parseInt(result);
                } catch (NumberFormatException ignored) {
                }

                // Picking an age also resets the wanted range to about 20 years either side,
                // clamped to bounds. For example, with bounds 18..99, age 25 gives 18 - 45, and
                // age 65 gives 45 - 99, since from 60 up the top is maxAge.
                age = clampAge(age);
                int minAgeRange = clampAge(age - 20);
                int maxAgeRange;
                if(age < 60) {
                    maxAgeRange = clampAge(age + 20);
                } else {
                    maxAgeRange = maxAge;
                }
                setLookAgeRange(minAgeRange, maxAgeRange);
            } catch (Exception e) {
                Logger.logError("failed parsing age range", e);
            }
        } else if (requestCode == lookingForIndex) {
            userData.put("user_data[gender_look]", result);
        } else if (requestCode == countryIndex) {
            // Only a different country clears the stored city and resets the city row text;
            // comparing ignores case.
            if (!result.equalsIgnoreCase((String)userData.get("user_data[country]"))) {
                userData.put("user_data[country]", result);
                userData.remove("user_data[city]");

                if (cityIndex > 0)
                    valueViews[cityIndex].setText(getString(R.string.please_select));
            }
        } else if (requestCode == cityIndex) {
            userData.put("user_data[city]", result);
        } else {
            // Any other request code is a generic question, saved under its optionKeys id.
            questionAnswers.put("questions[" + optionKeys.get(requestCode) + "]", result);
        }

        valueViews[clickedIndex].setText(data.getStringExtra("resultValue"));

        // After a country pick, result is the country code, which redraws that row's flag.
        if (optionKeys.get(requestCode).equalsIgnoreCase("100")) {
            AppUtils.setFlagImage(this, result, flagViews[clickedIndex]);
        }
    }

    @Override
    public final void onBackPressed() {
        // During registration back presses go to handleBackPress instead of closing the screen
        // normally.
        if(isRegistering) {
            handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps an age into minAge..maxAge, treating 0 or less as minAge. For example, with bounds
     * 18..99, both 5 and -15 become 18 and 120 becomes 99.
     */
    public final int clampAge(int age) {
        if (age <= 0) {
            age = minAge;
        }

        if (age < minAge) {
            age = minAge;
        }
        if (age > maxAge) {
            age = maxAge;
        }
        return age;
    }

    public final class EditButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The tag was set in populateInfoList as the row index, so parsing it gives the index
            // that openEditor expects.
            int viewId = Integer.parseInt((String) v.getTag());
            openEditor(viewId);
        }
    }

    public final class UsernameLengthWatcher implements TextWatcher {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text longer than 20 is cut to 20 and the cursor is moved to the end. The nested
            // setText call sees exactly 20 characters and does not truncate again.
            if (s.length() > 20) {
                usernameEdit.setText(s.subSequence(0, 20));
                usernameEdit.setSelection(20);
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    public final class ActionClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Taps on the continue container itself match neither id and do nothing.
            if (v.getId() == R.id.continue_btn) {
                save();
            } else if (v.getId() == R.id.logout_btn) {
                DialogUtils.showLogoutDialog(ProfileEditActivity.this, new DispatchClickListener(ProfileEditActivity.this, 0));
            }
        }
    }

    /**
     * Shows each suggested username as a checked text row for the error dialog's list.
     */
    public final class ErrorChoiceAdapter extends ArrayAdapter<String> {
        public ErrorChoiceAdapter(Context context, ArrayList<String> data) {
            super(context, R.layout.alert_list_item, data);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one. A new row needs the adapter's context to be an
            // Activity, because of the cast used to get its inflater.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.alert_list_item, parent, false);
            }

            CheckedTextView textView = convertView.findViewById(R.id.name_txt);
            String listItem = getItem(position);
            textView.setText(listItem);

            return convertView;
        }
    }
}
