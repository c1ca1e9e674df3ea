/*
 * Builds the start screen on each creation. It fills the bottom navigation with four items, sends
 * each newly chosen tab to showTab, which swaps the matching fragment into the container, and
 * turns a submitted search query into a SearchViewActivity start. The navigation view sits in a
 * static field, so other code, the tests included, can switch tabs through it; every onCreate
 * reassigns it, so it points at the newest activity's view. Tab positions depend on the order of
 * the addItem calls matching the cases in showTab.
 */
package com.jaltenor.ajs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.jaltenor.ajs.fragment.CategoryFragment;
import com.jaltenor.ajs.fragment.DownloadFragment;
import com.jaltenor.ajs.fragment.LatestFragment;
import com.jaltenor.ajs.fragment.PopularFragment;

/**
 * The start screen: a toolbar with a search action, and four tabs in a bottom navigation, each
 * showing its fragment in the container. Latest shows first.
 */
public class MainActivity extends AppCompatActivity {
    public static AHBottomNavigation bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.tab_latest), R.drawable.ic_tab_latest));
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.tab_popular), R.drawable.ic_tab_popular));
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.tab_category), R.drawable.ic_tab_category));
        bottomNavigation.addItem(new AHBottomNavigationItem(getString(R.string.tab_downloads), R.drawable.ic_tab_download));
        // Reselecting the current tab does nothing, so its fragment and scroll position are kept;
        // returning true lets the navigation mark the tab as selected.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                if (!wasSelected) {
                    showTab(position);
                }
                return true;
            }
        });
        // Only a fresh start shows Latest here; after recreation the fragment manager restores the
        // fragment it already held, and calling showTab would put a new one in its place.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int position) {
        // Each fragment receives its tab's own label, so the strings given to addItem decide the
        // title every fragment shows.
        String title = bottomNavigation.getItem(position).getTitle(this);
        Fragment fragment;
        // Position 0 and any position outside 1 to 3 fall to default and get Latest, so a fifth
        // tab would show Latest until it has a case of its own.
        switch (position) {
            case 1:
                fragment = PopularFragment.newInstance(title);
                break;
            case 2:
                fragment = CategoryFragment.newInstance(title);
                break;
            case 3:
                fragment = DownloadFragment.newInstance(title);
                break;
            default:
                fragment = LatestFragment.newInstance(title);
                break;
        }
        // replace drops whatever fragment the container held, so only one tab's fragment is
        // attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query travels under the key searchtext, which the search screen must read by
                // that same name.
                Intent in = new Intent(MainActivity.this, SearchViewActivity.class);
                in.putExtra("searchtext", query);
                startActivity(in);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit starts a search.
                return false;
            }
        });
        return true;
    }
}
