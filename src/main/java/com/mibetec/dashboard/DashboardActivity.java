/*
 * Builds the dashboard: the action bar is put in tab mode with one tab per title, while a
 * ViewPager holds the five pages. Two listeners keep them in step: swiping to a page selects the
 * matching tab, and tapping a tab moves the pager. The menu starts the complaint, status, draft
 * and profile screens, and it flips the stored sound setting.
 */
package com.mibetec.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.complainStatus.ComplaintStatusActivity;
import com.mibetec.complaintRegistration.ComplainRegdActivity;
import com.mibetec.draftComplaint.Draft;
import com.mibetec.userProfile.UserProfileActivity;

/**
 * The dashboard: five action bar tabs, each a page of the pager (My area, Trending, Resolved,
 * Change agents, Action heroes); the pages write their counts on their tabs. The menu opens the
 * other screens and switches the sounds.
 */
public class DashboardActivity extends AppCompatActivity implements ActionBar.TabListener {

    /**
     * The order matters: index i is both the tab position and the pager page made by getItem(i).
     */
    private static final String[] TAB_TITLES = {"My area", "Trending", "Resolved", "Change agents", "Action heroes"};

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Every page stays loaded, so each tab shows its count from the start.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Builds a fresh page for a position; the adapter asks only when its fragment
                // manager holds no page for that position.
                switch (position) {
                    case 0:
                        return new MyareaActivity();
                    case 1:
                        return new TrendingActivity();
                    case 2:
                        return new ResolvedActivity();
                    case 3:
                        return new ChangeagentActivity();
                    // Position 4, the last page.
                    default:
                        return new ActionherosActivity();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab calls onTabSelected, which sets this same page again, so the
                // two listeners don't loop.
                actionBar.setSelectedNavigationItem(position);
            }
        });
        for (String title : TAB_TITLES) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tabs and pages share positions, so the tab's index is the page to show.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        // The item is checked only when the stored value is "true", which is also the default.
        menu.findItem(R.id.menuSound).setChecked(AppCommon.isSoundEnable(this).equals("true"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuComplaint:
                startActivity(new Intent(this, ComplainRegdActivity.class));
                return true;
            case R.id.menuStatus:
                startActivity(new Intent(this, ComplaintStatusActivity.class));
                return true;
            case R.id.menuDraft:
                startActivity(new Intent(this, Draft.class));
                return true;
            case R.id.menuProfile:
                startActivity(new Intent(this, UserProfileActivity.class));
                return true;
            case R.id.menuSound:
                // The new state is the inverse of the stored one. It is saved as "true" or
                // "false", the values that isSoundEnable returns and that the clap sound check
                // compares against.
                boolean soundOn = !AppCommon.isSoundEnable(this).equals("true");
                item.setChecked(soundOn);
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString("sound", String.valueOf(soundOn)).apply();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
