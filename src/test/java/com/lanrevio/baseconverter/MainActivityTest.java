/*
 * Drives MainActivity under Robolectric, with setup running create, start and resume and the main
 * looper idled so the pager's pages exist. Helpers find the fixed fields of page 0 and the
 * per-base rows of page 1, and type one key at a time. Tests cover the pager, conversion across
 * fields, keystroke rejection, the reset item on each page and on rebuilt views, and the settings
 * round trip through SettingsActivity.
 */
package com.lanrevio.baseconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ViewPager pager;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the posted main-thread work so the pager's page views exist before any view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    EditText row(int base) {
        TableLayout table = (TableLayout) activity.findViewById(R.id.table);
        // Rows start at base 2, so the row for base 36 is child 34; the EditText is each row's
        // second child.
        return (EditText) ((TableRow) table.getChildAt(base - 2)).getChildAt(1);
    }

    /** Types as a user does: focus, cursor at the end, one keystroke at a time. */
    static void type(EditText editText, String keys) {
        editText.requestFocus();
        for (char key : keys.toCharArray()) {
            // Putting the cursor at the end before each append means every key reaches the field's
            // text listeners as one edit, like real typing.
            editText.setSelection(editText.length());
            editText.getText().append(key);
        }
    }

    static String text(EditText editText) {
        return editText.getText().toString();
    }

    void showPage(int page) {
        pager.setCurrentItem(page, false);
        // Jumps without smooth scrolling, then idles so the target page is built before it is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTwoPages() {
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Common Bases", pager.getAdapter().getPageTitle(0));
        assertEquals("All Bases", pager.getAdapter().getPageTitle(1));
        showPage(1);
        assertEquals(1, pager.getCurrentItem());
        // 35 rows cover bases 2 through 36.
        assertEquals(35, ((TableLayout) activity.findViewById(R.id.table)).getChildCount());
    }

    @Test
    public void commonBasesFillTheOtherFields() {
        type(field(R.id.editText2), "255.75");
        // Octal 255.75 is decimal 173.953125; the fraction 61/64 is exactly .111101 in binary, six
        // digits, within the limit of ten.
        assertEquals("10101101.111101", text(field(R.id.editText1)));
        assertEquals("173.953125", text(field(R.id.editText3)));
        assertEquals("AD.F4", text(field(R.id.editText4)));
    }

    @Test
    public void allBasesFillTheOtherRows() {
        showPage(1);
        // Base 36 "zz" is 35 × 36 + 35 = 1295, which is 1202222 in base 3; the typed field is
        // shown in upper case.
        type(row(36), "zz");
        assertEquals("ZZ", text(row(36)));
        assertEquals("1202222", text(row(3)));
        assertEquals("1295", text(row(10)));
    }

    @Test
    public void invalidKeystrokeIsTakenBack() {
        type(field(R.id.editText1), "102");
        // In the binary field "2" is rejected while "1" and "0" stay, and the decimal field shows
        // 2.
        assertEquals("10", text(field(R.id.editText1)));
        assertEquals("2", text(field(R.id.editText3)));
    }

    @Test
    public void resetClearsEveryFieldOfTheShownPage() {
        type(field(R.id.editText3), "12");
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        for (int id : new int[] {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4}) {
            assertEquals("", text(field(id)));
        }

        type(field(R.id.editText3), "12");
        // Page 0 keeps "12" here, so the later check proves that reset on page 1 leaves page 0
        // alone.
        showPage(1);
        type(row(20), "5");
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        for (int base = 2; base <= 36; base++) {
            assertEquals("", text(row(base)));
        }
        assertEquals("12", text(field(R.id.editText3)));

        // A page whose view is made again works on the fields now shown.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // commitNow runs each detach and attach at once, so every page gets a new view before
            // the next typing.
            activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        }
        type(row(20), "5");
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("", text(row(3)));
        showPage(0);
        // This appends to the "12" left on page 0, giving decimal 123, which is 7 × 16 + 11, hex
        // 7B.
        type(field(R.id.editText3), "3");
        assertEquals("7B", text(field(R.id.editText4)));
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("", text(field(R.id.editText4)));
    }

    @Test
    public void settingsApplyBackOnThePages() {
        // By default the binary field takes a numeric keyboard.
        assertEquals(InputType.TYPE_CLASS_NUMBER, field(R.id.editText1).getInputType() & InputType.TYPE_MASK_CLASS);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // MainActivity is paused and stopped as if covered, and the started intent is given to a
        // separately built SettingsActivity.
        controller.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity screen = settings.get();
        assertEquals(10, screen.placesPicker.getValue());
        screen.themeBox.setChecked(true);
        screen.keyboardBox.setChecked(true);
        screen.typingBox.setChecked(true);
        screen.placesPicker.setValue(2);
        // Pausing the settings screen saves the four values, and resuming MainActivity lets its
        // pages apply them.
        settings.pause().stop().destroy();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ColorDrawable background = (ColorDrawable) activity.findViewById(R.id.fragment_common_bases).getBackground();
        assertEquals(0xff222222, background.getColor());
        assertEquals(Color.WHITE, field(R.id.editText3).getCurrentTextColor());
        assertEquals(InputType.TYPE_CLASS_TEXT, field(R.id.editText1).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT, row(10).getInputType());

        type(field(R.id.editText1), "12");
        assertEquals("12", text(field(R.id.editText1)));
        // With "typing" set the invalid "2" stays in the binary field, and the decimal field shows
        // N/A instead.
        assertEquals("N/A", text(field(R.id.editText3)));
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        type(field(R.id.editText3), "0.3");
        // With two places, 0.3 × 2 gives 0 then 1 in binary, and 0.3 × 16 gives 4 then C (12) in
        // hex, each cut after two digits.
        assertEquals("0.01", text(field(R.id.editText1)));
        assertEquals("0.4C", text(field(R.id.editText4)));
    }
}
