package com.sydetro.supermarket.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.sydetro.supermarket.Fragment.Favourites;
import com.sydetro.supermarket.Fragment.Home;
import com.sydetro.supermarket.Fragment.Orders;
import com.sydetro.supermarket.Fragment.Trolley;
import com.sydetro.supermarket.R;

/*
  The home screen's tabs: Home, Trolley, Orders and Favourites. It opens the tab that the
  Global.trolley, order or favourite flag asks for, else Home
 */
public class Navigation extends AppCompatActivity {
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Coming back here ends any product, banner or filter screen, so a category loads afresh
        Global.screen = "products";
        // Trolley takes priority over order, and order over favourite. With no flag set, tab 0
        // (Home) opens.
        int open = Global.trolley ? 1 : Global.order ? 2 : Global.favourite ? 3 : 0;
        // All flags are cleared at once, so the next visit opens Home unless some screen sets a
        // flag again.
        Global.trolley = Global.order = Global.favourite = Global.home = false;
        tabs = (TabLayout) findViewById(R.id.tabs);
        // The listener must be added before the tabs. Adding the selected tab then fires
        // onTabSelected, which shows its fragment.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The order must match the positions in show(): 1 Trolley, 2 Orders, 3 Favourites,
        // anything else Home.
        String[] names = {"Home", "Trolley", "Orders", "Favourites"};
        for (int i = 0; i < names.length; i++) {
            tabs.addTab(tabs.newTab().setText(names[i]), i == open);
        }
    }

    void show(int position) {
        Fragment fragment = position == 1 ? new Trolley() : position == 2 ? new Orders() : position == 3 ? new Favourites() : new Home();
        // Each selection makes a fresh fragment, and replace drops the previous one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }
}
