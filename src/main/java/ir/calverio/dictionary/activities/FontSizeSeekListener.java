/*
 * Keeps a settings font size in step with a seek bar. Each progress change sets the activity's
 * value and label, saves it through Utils, copies it to MeaningActivity's static font size and
 * redraws the preview.
 */
package ir.calverio.dictionary.activities;

import android.widget.SeekBar;

import util.Utils;

public final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingsActivity activity;
    public FontSizeSeekListener(SettingsActivity settingsActivity) {

        activity = settingsActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String s = String.valueOf(progress);
        activity.fontSize = s;
        activity.sizeLabel.setText("سایز فونت: " + s);
        // This runs on every progress change, including programmatic ones, because fromUser is
        // never checked.
        Utils.saveValue(activity,"45", activity.fontSize);
        MeaningActivity.fontSize =activity.fontSize;
        activity.updatePreview();

    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override public void onStopTrackingTouch(SeekBar seekBar) {}
}
