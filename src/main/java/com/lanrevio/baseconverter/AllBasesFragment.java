/*
 * Builds a table of 35 input fields, one for each base from 2 through 36, and keeps them in step.
 * Typing in any field converts its text with BaseConverter and writes the result into every other
 * field. Settings read from MainActivity's preferences choose the colours, the keyboard type, the
 * number of fractional places and whether an "N/A" result is refused. onFocusing holds the base of
 * the field being edited, so the watchers of fields filled by a conversion do nothing. onResume
 * reloads the settings and restyles the fields that onCreateView built.
 */
package com.lanrevio.baseconverter;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AllBasesFragment extends Fragment {
    LinearLayout mainLayout;
    /**
     * Fields are kept in base order, so the field for base b sits at index b - 2; onResume and the
     * reset action rely on this mapping.
     */
    List<EditText> editTexts = new ArrayList<EditText>();
    TableLayout tableLayout;
    SharedPreferences mPreferences;
    BaseConverter baseConverter;

    /**
     * onFocusing is the base of the field now driving conversions, or 0 when none is; the other
     * values mirror the preferences "places", "keyboard", "theme" and "typing".
     */
    int onFocusing = 0,fractionsLength = 10, keyboardOption = 0, themeOption = 0, typingOption = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_bases, container, false);
        setHasOptionsMenu(true);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.fragment_all_bases);

        mPreferences = MainActivity.mPreferences;
        keyboardOption = mPreferences.getInt("keyboard",0);
        themeOption = mPreferences.getInt("theme",0);
        typingOption = mPreferences.getInt("typing",0);
        fractionsLength = mPreferences.getInt("places",10);
        baseConverter = new BaseConverter(fractionsLength);

        if(themeOption== 1){
            mainLayout.setBackgroundColor(0xff222222);
        }
        else{
            mainLayout.setBackgroundColor(0xfffafafa);
        }


        tableLayout = (TableLayout) rootView.findViewById(R.id.table);
        // Emptied so that calling onCreateView again does not leave stale fields at the front of
        // the list and shift every base-to-index lookup.
        editTexts.clear();

        for(int i = 2; i <= 36; i++){
            TableRow tableRow = new TableRow(getContext());
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,0,0,5);
            layoutParams.gravity = Gravity.CENTER;
            tableRow.setLayoutParams(layoutParams);

            TextView textView = new TextView(getContext());

            TableRow.LayoutParams textViewLayoutParams = new TableRow.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
            textView.setLayoutParams(textViewLayoutParams);

            textView.setText(getResources().getString(R.string.Base) + " " + i);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.shape3);
            textView.setTextColor(Color.WHITE);

            final EditText editText = new EditText(getContext());
            final int base = i;
            TableRow.LayoutParams editTextLayoutParams = new TableRow.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,3);
            editText.setLayoutParams(editTextLayoutParams);
            editText.setHint(getResources().getString(R.string.BASE) + " " + base);
            editText.setHintTextColor(Color.GRAY);
            editText.setGravity(Gravity.CENTER);
            editText.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
            editText.setSingleLine();
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setBackgroundResource(R.drawable.shape4);
            // The tag carries the base; displayData reads it back with Integer.parseInt.
            editText.setTag(i);
            // Bases up to 10 need only digits and a point, so they get the numeric keypad unless
            // the keyboard setting is non-zero.
            if(i <= 10 && keyboardOption== 0){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            else{
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            if(themeOption== 0){
                editText.setTextColor(Color.BLACK);
            }
            else{
                editText.setTextColor(Color.WHITE);
            }

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the field being edited converts. The first change claims onFocusing.
                    // When displayData calls setText on the other fields, their watchers find
                    // onFocusing already set to this base and return without converting back.
                    if(onFocusing == 0 || onFocusing == base){
                        onFocusing = base;
                        try {
                            displayData(editText, editTexts);
                        }catch (Exception e){
                            // Detached so the restoring setText does not run this watcher again.
                            editText.removeTextChangedListener(this);
                            int lastIndex = editText.getSelectionStart() ;
                            int typed = Math.max(count - before, 1);
                            String oldStr = editText.getText().toString();
                            String newStr = oldStr.substring(0,lastIndex - typed);
                            if(lastIndex < s.length()){
                                newStr += oldStr.substring(lastIndex);
                            }
                            editText.setText(newStr);
                            editText.setSelection(lastIndex - typed);
                            editText.addTextChangedListener(this);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus frees the claim, so another field can drive conversions.
                    if(hasFocus == false) onFocusing = 0;
                }
            });
            editTexts.add(editText);
            tableRow.addView(textView);
            tableRow.addView(editText);
            tableLayout.addView(tableRow,layoutParams);

        }
        return rootView;
    }

    @Override
    public void onResume() {
        keyboardOption = mPreferences.getInt("keyboard",0);
        themeOption = mPreferences.getInt("theme",0);
        typingOption = mPreferences.getInt("typing",0);
        fractionsLength = mPreferences.getInt("places",10);
        // A new converter picks up a changed number of fractional places.
        baseConverter = new BaseConverter(fractionsLength);

        if(themeOption== 1){
            mainLayout.setBackgroundColor(0xff222222);
        }
        else{
            mainLayout.setBackgroundColor(0xfffafafa);
        }

        // Index i holds base i + 2, so i <= 8 covers bases 2 to 10, as in onCreateView.
        for(int i = 0; i < 35; i++) {
            EditText et = editTexts.get(i);

            if(i <= 8 && keyboardOption== 0){
                et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            else{
                et.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if(themeOption== 0){
                et.setTextColor(Color.BLACK);
            }
            else{
                et.setTextColor(Color.WHITE);
            }
        }
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.action_reset:
                // Maps the edited base back to its list index. With no field claimed, onFocusing
                // is 0, i is -2 and the first field is cleared.
                int i = onFocusing-2;
                if(i < editTexts.size() && i >= 0){
                    // Focus moves first so the old field's focus loss resets onFocusing. The empty
                    // text then converts to an empty string in every other field, which clears the
                    // whole table.
                    editTexts.get(i).requestFocus();
                    editTexts.get(i).setText("");
                }
                else{
                    editTexts.get(0).requestFocus();
                    editTexts.get(0).setText("");
                }
                break;
        }
        return  super.onOptionsItemSelected(item);
    }

    /**
     * Converts the source field's text from its tagged base into each other field's tagged base,
     * in list order. With typingOption 0, an "N/A" result throws so the caller can undo the
     * keystroke; otherwise "N/A" is shown.
     */
    void displayData(EditText editText, List<EditText> editTexts) throws Exception{

        int base1 = Integer.parseInt(editText.getTag().toString());
        int n = editTexts.size();
        for(int i = 0; i < n; i++){
            EditText et = editTexts.get(i);
            if(editText != et){
                int base2 = Integer.parseInt(et.getTag().toString());
                String ts = baseConverter.doConvert(base1, base2, editText.getText().toString());
                if(typingOption==0 && ts.equals("N/A") ){
                    throw new Exception();
                }
                et.setText(ts);
            }
        }
    }
}
