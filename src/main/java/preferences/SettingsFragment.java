/*
 * Builds the settings screen: each switch starts from the current AppSettings value and writes
 * back on every toggle, the theme row opens a single-choice dialog, and the privacy row starts
 * PrivacyPolicyActivity. themeView is kept so the dialog can update the shown theme name without
 * rebuilding the view.
 */
package preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tordaza.player.view.settings.PrivacyPolicyActivity;

import app.media.AppSettings;
import app.resources.ArrayIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * The theme, the playback switches bound to AppSettings, the version, and the privacy policy.
 */
public class SettingsFragment extends Fragment {

    /** AppSettings' theme values 0, 1, 2 in AppCompatDelegate's night modes, as MainActivity applies them. */
    public static final int[] NIGHT_MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES};

    /**
     * Set in onCreateView; showTheme reads it, so it can only run once the view exists.
     */
    public TextView themeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.fragment_settings, container, false);
        AppSettings settings = AppSettings.getInstance();
        themeView = layout.findViewById(ViewIds.theme_tv);
        // The stored theme indexes the theme string array and NIGHT_MODES alike, so it must be a
        // valid index of both.
        showTheme(settings.getTheme());
        layout.findViewById(ViewIds.theme_container).setOnClickListener(view -> showThemeDialog());

        // Each toggle is written straight to AppSettings; nothing is saved on leaving the screen.
        bind(layout, ViewIds.resume_playback_switch, settings.isResumePlayback(),
                (button, checked) -> settings.setResumePlayback(checked));
        bind(layout, ViewIds.hardware_acceleration_switch, settings.isHardwareAcceleration(),
                (button, checked) -> settings.setHardwareAcceleration(checked));
        bind(layout, ViewIds.background_playback_switch, settings.isBackgroundPlayback(),
                (button, checked) -> settings.setBackgroundPlayback(checked));
        bind(layout, ViewIds.audio_coexistence_switch, settings.isAudioCoexistence(),
                (button, checked) -> settings.setAudioCoexistence(checked));

        ((TextView) layout.findViewById(ViewIds.version_tv)).setText(
                getString(StringIds.settings_version) + " " + settings.getVersionName());
        layout.findViewById(ViewIds.privacy_policy_tv).setOnClickListener(
                view -> startActivity(new Intent(getContext(), PrivacyPolicyActivity.class)));
        return layout;
    }

    public static void bind(View layout, int switchId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = layout.findViewById(switchId);
        // The switch is checked before its listener is set, so the starting state does not call
        // the listener and write the same value back.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    public final void showTheme(int theme) {
        // Theme 1, for example, shows the second entry of the theme array.
        themeView.setText(getResources().getStringArray(ArrayIds.theme)[theme]);
    }

    /** Stores the chosen theme and applies it at once. */
    public final void showThemeDialog() {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(StringIds.theme)
                .setSingleChoiceItems(ArrayIds.theme, AppSettings.getInstance().getTheme(), (dialog, which) -> {
                    // The dialog is dismissed, then the choice is stored, shown and applied;
                    // setDefaultNightMode can recreate the activity, and by then the value is
                    // already saved.
                    dialog.dismiss();
                    AppSettings.getInstance().setTheme(which);
                    showTheme(which);
                    // which chooses the mode: 0 follows the system, 1 forces light, 2 forces dark.
                    AppCompatDelegate.setDefaultNightMode(NIGHT_MODES[which]);
                })
                .show();
    }
}
