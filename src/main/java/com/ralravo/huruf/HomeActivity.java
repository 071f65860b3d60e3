/*
 * Base screen with a navigation drawer and a toolbar that hosts content fragments in R.id.content.
 * onCreate sets up the ad SDKs, builds four drawer entries from two parallel resource arrays,
 * wires the drawer toggle and the action bar, and shows the tab layout first. Drawer clicks go to
 * loadView, which either replaces the content fragment and closes the drawer or opens an external
 * page. The drawer toggle is also synced after creation and told about configuration changes and
 * menu taps.
 */
package com.ralravo.huruf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.ralravo.huruf.adapter.DrawerMenuAdapter;
import com.ralravo.huruf.business.IklanClass;
import com.ralravo.huruf.fragments.AboutUsFragment;
import com.ralravo.huruf.fragments.BookmarkedFragment;
import com.ralravo.huruf.fragments.FragmentTabLayout;
import com.ralravo.huruf.models.DrawerMenuItem;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

public class HomeActivity extends ActionBarParentActivity {

    private StartAppAd startAppAd;

    private ActionBarDrawerToggle mDrawerToggle;
    // fragment main content
    FragmentTransaction mFragmentTransaction;
    FragmentManager mFragmentManager;

    // list menu slide
    ListView lst;
    // Drawer layout buat slide sidebar
    DrawerLayout drawerLayout;
    ArrayList<DrawerMenuItem> drawerItems;


    // iklan pop up
    public static IklanClass iklan;
    Intent intent;
    Toolbar toolbar;


    private static String PREFERENCES_NAME="andaikujadimillyader";

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // The StartApp SDK is initialised before the content is set, and its own splash ad is
        // turned off.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), false);
        StartAppAd.disableSplash();
        setContentView(R.layout.home_layout);

        iklan=new IklanClass(this);
        startAppAd = iklan.getStartappAd();
        String yy=iklan.getSplash();

        Log.d("ffff", yy );
        // The drawer views are looked up only when the package name contains the splash string
        // with every "_Testing" removed; the same test gates the first fragment further down.
        if (getApplicationContext().getPackageName().contains(yy.replace("_Testing","")))
        {

        lst = (ListView) findViewById(R.id.list_slidermenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        }

        ArrayAdapter<String> slidingItemAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, getResources()
                .getStringArray(R.array.drawer_menus));
        // Icons are read by the same index as the titles, so the two arrays must stay in the same
        // order; a missing icon yields -1.
        TypedArray icons = getResources().obtainTypedArray(R.array.drawer_icons);
        drawerItems = new ArrayList<>();
        drawerItems.add(new DrawerMenuItem(slidingItemAdapter.getItem(0), icons
                .getResourceId(0, -1)));
        drawerItems.add(new DrawerMenuItem(slidingItemAdapter.getItem(1), icons
                .getResourceId(1, -1)));

        // Index 2 of both arrays is skipped, so the drawer shows array entries 0, 1, 3 and 4 at
        // list positions 0 to 3, which are the positions loadView receives.
        drawerItems.add(new DrawerMenuItem(slidingItemAdapter.getItem(3), icons
                .getResourceId(3, -1)));
        drawerItems.add(new DrawerMenuItem(slidingItemAdapter.getItem(4), icons
                .getResourceId(4, -1)));
        // The TypedArray is recycled only after all four icon ids have been read.
        icons.recycle();

        DrawerMenuAdapter drawerAdapter = new DrawerMenuAdapter(this,
                drawerItems);

        lst.setAdapter(drawerAdapter);

        lst.setOnItemClickListener(new DrawMenuClickListener());
        // The toggle ties the drawer to the home button; both callbacks rebuild the options menu
        // so it matches whether the drawer is open or closed.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_navigation_drawer, R.string.app_name,
                R.string.app_name) {
            // called when a drawer has settled int a completely closed state
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            // called when a drawer has settled in a completely open state
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                supportInvalidateOptionsMenu();
            }
        };
        // setting the drawer listener
        drawerLayout.setDrawerListener(mDrawerToggle);

        // set toolbar
       setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The action bar is fetched only after the toolbar has been installed as the support
        // action bar.
        ActionBar actionBar = getSupportActionBar();

        // enabling action bar app icon and behaving it as toggle button
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        // tampilkan konten awal hanya jika nama package cocok dengan nilai splash

        Log.d("ffff", yy );
        if (getApplicationContext().getPackageName().contains(yy.replace("_Testing","")))
        {

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(
                R.id.content,
                new FragmentTabLayout()).commit();

        }


    }

    /**
     * Maps a drawer list position to content: 0 the tabs, 1 bookmarks, 2 an external web page
     * opened in another app, 3 about us. Only the fragment cases replace the content, mark the row
     * checked and close the drawer; position 2 leaves the drawer as it is.
     */
    private void loadView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FragmentTabLayout();
                getSupportActionBar().setTitle(
                        getResources().getString(R.string.channel_label));
                break;

            case 1:
                fragment = BookmarkedFragment.newInstance();
                changeActionBarTitle(getResources().getString(
                        R.string.bookmark_label));
                break;
            case 2:

                Intent i = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a web URI lets the system pick an app to open the page.
                i.setData(Uri.parse("https://www.facebook.com/"));
                startActivity(i);

                break;

            case 3:
                fragment = AboutUsFragment.newInstance();
                changeActionBarTitle(getResources().getString(
                        R.string.about_us_label));
                break;





            default:
                break;
        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment).commit();
            // update selected item, then close the drawer
            lst.setItemChecked(position, true);
            lst.setSelection(position);
            drawerLayout.closeDrawer(lst);
        } else {
            // error in creating fragment
            Log.e("HomeActivity", "Error creating fragment");
        }

    }

    // slidingmenu click
    private class DrawMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            loadView(position);

        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // sync setelah onrestoreinstance state
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the new configuration on keeps the drawer indicator's state after the change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // activate side menu
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
