/*
 * Loads the four stored settings into three check boxes and a number picker when created, and
 * writes them all back in one editor batch on every pause. Leaving by back, home or another
 * activity therefore saves the current choices.
 */
package com.lanrevio.baseconverter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.NumberPicker;

/**
 * Sets the four ints that both fragments read from MainActivity.mPreferences: "theme", "keyboard"
 * and "typing" (0 or 1) and "places". They are stored on leaving, and the fragments apply them in
 * onResume.
 */
public class SettingsActivity extends Activity {
    /**
     * Package-visible, so MainActivityTest sets these views directly.
     */
    CheckBox themeBox, keyboardBox, typingBox;
    NumberPicker placesPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        themeBox = (CheckBox) findViewById(R.id.theme);
        keyboardBox = (CheckBox) findViewById(R.id.keyboard);
        typingBox = (CheckBox) findViewById(R.id.typing);
        placesPicker = (NumberPicker) findViewById(R.id.places);

        // Goes through MainActivity's static store, so this screen cannot open in a process where
        // MainActivity was never created.
        SharedPreferences mPreferences = MainActivity.mPreferences;
        // Only a stored 1 checks a box; a missing key defaults to 0, and any other value also
        // leaves the box unchecked.
        themeBox.setChecked(mPreferences.getInt("theme",0) == 1);
        keyboardBox.setChecked(mPreferences.getInt("keyboard",0) == 1);
        typingBox.setChecked(mPreferences.getInt("typing",0) == 1);
        // The range must be set before setValue, because NumberPicker clamps the value to its
        // current range; with no stored "places" the picker shows 10.
        placesPicker.setMinValue(1);
        placesPicker.setMaxValue(20);
        placesPicker.setValue(mPreferences.getInt("places",10));
    }

    @Override
    protected void onPause() {
        // apply updates the in-memory values at once and writes to disk later, so MainActivity's
        // pages see the new values when they resume right after this pause.
        MainActivity.mPreferences.edit()
                .putInt("theme", themeBox.isChecked() ? 1 : 0)
                .putInt("keyboard", keyboardBox.isChecked() ? 1 : 0)
                .putInt("typing", typingBox.isChecked() ? 1 : 0)
                .putInt("places", placesPicker.getValue())
                .apply();
        super.onPause();
    }
}
