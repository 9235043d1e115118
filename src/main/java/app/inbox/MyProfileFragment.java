/*
 * Shows the user's own profile: photo, name, a visibility switch and a calls switch, plus a
 * two-row menu, all filled from session preferences. Turning a switch sends a server request and
 * saves the new value under the key the screen reads. The photo and profile edit screens are
 * started through activity-result launchers whose listeners call refreshProfile on an OK result to
 * reread those values. The refreshing flag lets refreshProfile set the switches without the change
 * listener sending requests.
 */
package app.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import androidx.activity.result.contract.ActivityResultContracts;
import app.api.ApiResponse;
import app.request.RequestContext;
import app.request.ServerRequests;
import app.request.ServerRequestTask;
import app.settings.ServerConfig;
import app.settings.SettingsAdapter;
import app.settings.SettingsItem;
import app.util.UserSession;

import com.brireza.activities.MyLoginInfoActivity;
import com.brireza.activities.PhotosEditActivity;
import com.brireza.activities.ProfileEditActivity;
import com.brireza.activities.SettingsActivity;
import com.brireza.activities.UserProfileActivity;
import com.brireza.activities.ValidationActivity;
import com.ganby.ganby.R;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyProfileFragment extends BaseAdFragment {
    /**
     * Kept so refreshProfile can find the profile picture again.
     */
    public View rootView;
    public TextView userNameText;
    public ArrayList<SettingsItem> menuItems;
    public ListView profileListView;
    public MaterialSwitch visibilityToggle;
    public MaterialSwitch callsToggle;
    /**
     * Launching the edit screens through these launchers is what later triggers refreshProfile.
     */
    public ActivityResultLauncher<Intent> editProfileLauncher;
    public ActivityResultLauncher<Intent> editPhotosLauncher;
    /** Set while refreshProfile restores the switches, so that no request is sent then. */
    public boolean refreshing = false;

    @Override
    public final int getMenuResId() {
        return R.menu.my_profile_menu;
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject
            jsonResponse) {
        // Every server reply, whichever switch sent it, only refreshes the main activity; its
        // status and content are not read.
        refreshMainActivity();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Both launchers report to listeners that call refreshProfile on an OK result. They are
        // registered once, before the fragment is created.
        editProfileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProfileEditResultListener(this));
        editPhotosLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PhotosEditResultListener(this));
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.my_profile_fragment, container, false);

        profileListView = rootView.findViewById(R.id.list_view);

        ToggleChangeListener toggleListener = new ToggleChangeListener();
        visibilityToggle = rootView.findViewById(R.id.visability_toggle);
        callsToggle = rootView.findViewById(R.id.receive_calls_toggle);
        String active = SharedPrefs.getString2(getContext(), "active", "session_Prefs");
        // A missing value counts as off.
        visibilityToggle.setChecked(active != null && AppUtils.isTrue(active));
        // The listener is attached only after setChecked, so the initial values send no request.
        visibilityToggle.setOnCheckedChangeListener(toggleListener);
        String callsSetting = SharedPrefs.getString2(getContext(), "calls_setting", "session_Prefs");
        callsToggle.setChecked(callsSetting != null && AppUtils.isTrue(callsSetting));
        callsToggle.setOnCheckedChangeListener(toggleListener);

        ImageView mainImage = rootView.findViewById(R.id.profile_picture);
        // The picture is loaded only if a value is stored; otherwise the layout's default image
        // stays.
        String profileSnap = SharedPrefs.getString2(getContext(), "my_profile_snap", "session_Prefs");
        if (profileSnap != null) {
            AppUtils.loadImage(profileSnap, mainImage);
        }
        userNameText = rootView.findViewById(R.id.user_name_txt);
        userNameText.setText(SharedPrefs.getString2(getContext(), "username", "session_Prefs"));

        // One listener serves all three views and tells them apart by id.
        ProfileClickListener clickListener = new ProfileClickListener();

        rootView.findViewById(R.id.profile_picture).setOnClickListener(clickListener);
        rootView.findViewById(R.id.edit_photos).setOnClickListener(clickListener);
        rootView.findViewById(R.id.edit_profile).setOnClickListener(clickListener);

        // A click is matched to these rows by title, not by position, in
        // MyProfileItemClickListener.
        menuItems = new ArrayList<>();
        menuItems.add(new SettingsItem(getString(R.string.verify_profile),
                R.drawable.shield_done_white,
                R.drawable.icon_back_blue));
        menuItems.add(new SettingsItem(getString(R.string.txt_my_login_info),
                R.drawable.login_white,
                R.drawable.icon_back_yellow));

        profileListView.setOnItemClickListener(new MyProfileItemClickListener());
        SettingsAdapter adapter =
                new SettingsAdapter(profileListView.getContext(), menuItems, false);
        profileListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings action is handled here; other items go to the base class.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Here the toggle listeners are already attached; refreshing keeps them from sending a
     * request for a restored value.
     */
    public final void refreshProfile() {
        // setChecked calls the listener only when the state actually changes. The flag is cleared
        // right after both calls, before the picture and name are reloaded.
        refreshing = true;
        String active = SharedPrefs.getString2(getContext(), "active", "session_Prefs");
        visibilityToggle.setChecked(active != null && AppUtils.isTrue(active));
        String callsSetting = SharedPrefs.getString2(getContext(), "calls_setting", "session_Prefs");
        callsToggle.setChecked(callsSetting != null && AppUtils.isTrue(callsSetting));
        refreshing = false;

        // As in onCreateView, if no value is stored, the current image stays.
        ImageView mainImage = rootView.findViewById(R.id.profile_picture);
        String profileSnap = SharedPrefs.getString2(getContext(), "my_profile_snap", "session_Prefs");
        if (profileSnap != null) {
            AppUtils.loadImage(profileSnap, mainImage);
        }
        userNameText.setText(SharedPrefs.getString2(getContext(), "username", "session_Prefs"));
    }

    /**
     * Shared by both switches and dispatched on the view id.
     */
    public final class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (refreshing) return;
            if (compoundButton.getId() == R.id.visability_toggle) {

                // Turning visibility on sends command 100 and turning it off sends 101, each with
                // only the session params.
                if (isChecked) {
                    RequestContext requestContext = MyProfileFragment.this;
                    HashMap<String, String> data = new HashMap<>();
                    ServerRequests.addSessionParams(requestContext.getContext(), data, "100");
                    new ServerRequestTask(requestContext, data).execute();
                } else {
                    RequestContext requestContext = MyProfileFragment.this;
                    HashMap<String, String> data = new HashMap<>();
                    ServerRequests.addSessionParams(requestContext.getContext(), data, "101");
                    new ServerRequestTask(requestContext, data).execute();
                }

                dismissMainActivityDialog();
                // Saved as "1" or "0" under the key that onCreateView and refreshProfile read.
                ServerConfig.saveSessionString(getActivity(),
                        "active", isChecked ? "1" : "0");
            } else if (compoundButton.getId() == R.id.receive_calls_toggle) {

                // The calls switch uses a single command, 901, with its state in the calls field,
                // for example calls=1 when switched on.
                dismissMainActivityDialog();

                RequestContext requestContext = MyProfileFragment.this;
                HashMap<String, String> data = new HashMap<>();
                ServerRequests.addSessionParams(requestContext.getContext(), data, "901");
                data.put("calls", isChecked ? "1" : "0");
                new ServerRequestTask(requestContext, data).execute();

                ServerConfig.saveSessionString(getActivity(),
                        "calls_setting", isChecked ? "1" : "0");
            }
        }
    }

    public final class ProfileClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {

            // Both edit screens go through launchers so refreshProfile runs on an OK result. The
            // profile picture opens the user's own profile with a plain startActivity, which
            // triggers no refresh.
            if (view.getId() == R.id.edit_photos) {
                editPhotosLauncher.launch(
                        new Intent(getActivity(), PhotosEditActivity.class));
            } else if (view.getId() == R.id.edit_profile) {
                editProfileLauncher.launch(
                        new Intent(getActivity(), ProfileEditActivity.class));
            } else if (view.getId() == R.id.profile_picture) {
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("user_id", UserSession.getCurrentUserId(view.getContext()));
                intent.putExtra("is_my_profile",
                        true);
                startActivity(intent);
            }
        }
    }

    public final class MyProfileItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The title is compared, ignoring case, with the same string resources the rows were
            // built from, so reordering menuItems keeps clicks working; a title that matches
            // neither does nothing.
            String title = ((SettingsItem) profileListView.getItemAtPosition(position)).title;
            if (title.equalsIgnoreCase(
                    getString(R.string.txt_my_login_info))) {
                Intent intent = new Intent(getActivity(), MyLoginInfoActivity.class);
                startActivity(intent);
            } else if (title.equalsIgnoreCase(
                    getString(R.string.verify_profile))) {
                Intent intent2 = new Intent(view.getContext(), ValidationActivity.class);
                startActivity(intent2);
            }
        }
    }

}
