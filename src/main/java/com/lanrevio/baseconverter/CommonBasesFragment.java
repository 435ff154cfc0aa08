/*
 * Keeps four input fields from the layout in step: typing in one converts its text with
 * BaseConverter into each of the other three. Each field's base comes from its layout tag, which
 * displayData parses. onFocusing holds the 1-based position of the field being edited (0 for
 * none), so watchers on fields written by a conversion do nothing. Settings from MainActivity's
 * preferences set the colours, keyboard type, fractional places and whether "N/A" results are
 * refused. onResume reapplies them to the fields onCreateView collected.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonBasesFragment extends Fragment {
    LinearLayout mainLayout;
    List<EditText> editTexts = new ArrayList<EditText>();
    SharedPreferences mPreferences;
    BaseConverter baseConverter;


    int onFocusing = 0, fractionsLength = 10, keyboardOption = 0, themeOption = 0,typingOption = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_bases, container, false);
        setHasOptionsMenu(true);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.fragment_common_bases);

        // Emptied so that a second onCreateView does not keep the old views at indices 0 to 3,
        // which onResume and the reset action read.
        editTexts.clear();
        editTexts.add((EditText) rootView.findViewById(R.id.editText1));
        editTexts.add((EditText) rootView.findViewById(R.id.editText2));
        editTexts.add((EditText) rootView.findViewById(R.id.editText3));
        editTexts.add((EditText) rootView.findViewById(R.id.editText4));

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

        for(int i = 0; i < 4; i++) {
            final EditText et = editTexts.get(i);
            // The 1-based position serves as this field's claim value in onFocusing, since the tag
            // holds its base instead.
            final int index = i + 1;
            // The hint shows the base read from the tag set in the layout.
            et.setHint(getResources().getString(R.string.BASE) + " " + et.getTag().toString());
            et.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
            et.setImeOptions(EditorInfo.IME_ACTION_DONE);
            et.setHintTextColor(Color.GRAY);
            // Only the first three fields get the numeric keypad, and only when the keyboard
            // setting is 0.
            if(i < 3 && keyboardOption== 0){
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
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Only the field being edited converts. Once it has claimed onFocusing, the
                    // setText calls displayData makes on the other fields reach their watchers,
                    // which see a different index and return.
                    if(onFocusing == 0 || onFocusing == index){
                        onFocusing = index;
                        try {
                            displayData(et, editTexts);
                        }catch (Exception e){
                            // Detached so the restoring setText does not trigger another
                            // conversion.
                            et.removeTextChangedListener(this);
                            int lastIndex = et.getSelectionStart() ;
                            // At least one character is removed even when the change inserted
                            // none.
                            int typed = Math.max(count - before, 1);
                            String oldStr = et.getText().toString();
                            String newStr = oldStr.substring(0,lastIndex - typed);
                            if(lastIndex < s.length()){
                                newStr += oldStr.substring(lastIndex);
                            }
                            et.setText(newStr);
                            et.setSelection(lastIndex - typed);
                            et.addTextChangedListener(this);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus frees the claim so another field can drive conversions.
                    if(hasFocus == false) onFocusing = 0;
                }
            });



        }

        return rootView;
    }

    @Override
    public void onResume() {
        keyboardOption = mPreferences.getInt("keyboard",0);
        themeOption = mPreferences.getInt("theme",0);
        typingOption = mPreferences.getInt("typing",0);
        fractionsLength = mPreferences.getInt("places",10);
        // Rebuilt so that a changed number of fractional places takes effect.
        baseConverter = new BaseConverter(fractionsLength);

        if(themeOption== 1){
            mainLayout.setBackgroundColor(0xff222222);
        }
        else{
            mainLayout.setBackgroundColor(0xfffafafa);
        }

        for(int i = 0; i < 4; i++) {
            EditText et = editTexts.get(i);
            if(i < 3 && keyboardOption== 0){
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

                // Turns the 1-based claim into a list index. With no claim, i is -1 and the first
                // field is cleared.
                int i = onFocusing-1;
                if(i < editTexts.size() && i >= 0){
                    // Focus moves first so the old field's focus loss resets onFocusing. The empty
                    // text then converts to empty strings in the other three fields.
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
     * Writes the source text, converted from its tagged base, into each other field in list order.
     * Under strict typing the first "N/A" throws instead of being shown.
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
