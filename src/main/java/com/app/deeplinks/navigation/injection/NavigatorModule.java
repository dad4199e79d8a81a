/*
 * Holds the Context used for navigation and builds a new navigator and a new action factory on
 * each call. It is the one module the component cannot create for itself.
 */
package com.app.deeplinks.navigation.injection;

import android.content.Context;

import com.app.deeplinks.action.DeepLinkFactory;
import com.app.deeplinks.navigation.DeepLinkNavigator;
import com.app.deeplinks.navigation.Navigator;
import com.app.deeplinks.navigation.action.NavigatorActionFactory;

public class NavigatorModule {
    private Context context;

    public NavigatorModule(Context context) {
        this.context = context;
    }

    Navigator provideNavigator() {
        return new DeepLinkNavigator(context);
    }

    DeepLinkFactory provideActionFactory(Navigator navigator) {
        return new NavigatorActionFactory(navigator);
    }
}
