package com.app.drawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.drawer.account.AccountActions;
import com.app.tools.BadgeCounter;
import com.google.android.material.navigation.NavigationView;
import com.rumuz.app.R;

/**
 * The main screen's drawer: the items of menu drawer_items (their order gives the positions the
 * listener gets) and the account header. The subscription item is marked while the user is over
 * the free limit.
 */
public class DrawerController {

    public interface Listener {
        void onDrawerItemSelected(int position);
    }

    private final DrawerLayout drawerLayout;
    private final NavigationView navigationView;
    private final AccountActions accountActions;

    public DrawerController(Activity activity, DrawerLayout drawerLayout, final Listener listener,
                            AccountActions.Callback callback, PersonInfoManager personInfoManager) {
        this.drawerLayout = drawerLayout;
        this.navigationView = drawerLayout.findViewById(R.id.navigation_view);
        this.accountActions = new AccountActions(navigationView.getHeaderView(0), personInfoManager, callback);
        navigationView.setNavigationItemSelectedListener(item -> {
            listener.onDrawerItemSelected(positionOf(item));
            return true;
        });
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(android.view.View drawerView) {
                accountActions.refresh();
            }
        });
        refresh();
    }

    private int positionOf(MenuItem item) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Marks the item at the position as the current one; positions outside the menu are ignored. */
    public void selectItem(int position) {
        Menu menu = navigationView.getMenu();
        if (position >= 0 && position < menu.size()) {
            menu.getItem(position).setChecked(true);
        }
    }

    public boolean isOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void open() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void close() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            open();
        }
    }

    /** Shows the account and the subscription item's state again. */
    public void refresh() {
        accountActions.refresh();
        MenuItem upgrade = navigationView.getMenu().findItem(R.id.drawer_subscription);
        if (upgrade != null) {
            upgrade.setTitle(BadgeCounter.isOverLimit() ? R.string.drawer_subscription_over_limit : R.string.drawer_subscription);
        }
    }
}
