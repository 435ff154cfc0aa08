/*
 * Hosts the two converter pages in a ViewPager and an options menu whose settings item starts
 * SettingsActivity. onCreate fills the static preferences store before super.onCreate, so the
 * store is ready before any page reads it. SettingsActivity and the pages all reach that same
 * store through the static field.
 */
package com.lanrevio.baseconverter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Shows CommonBasesFragment and AllBasesFragment as two pages, and opens the settings that both
 * read from mPreferences.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Static, so it is null until the first MainActivity.onCreate in the process; SettingsActivity
     * reads it without its own lookup and so needs this activity to have been created first.
     */
    static SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the fragments, restored ones included, read it.
        mPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so each new instance here is made once per position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only positions 0 and 1 occur because getCount is 2; any position other than 0
                // gets the all-bases page.
                if(position == 0) return new CommonBasesFragment();
                return new AllBasesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.common_bases : R.string.all_bases);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Calling super lets FragmentActivity add the fragments' own menu items after this menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_settings){
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Items other than settings fall through to super, so they can still be handled elsewhere,
        // such as by the fragments.
        return super.onOptionsItemSelected(item);
    }
}
