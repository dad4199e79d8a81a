package com.app.deeplinks.navigation.action;

import com.app.deeplinks.action.DeepLinkFactory;
import com.app.deeplinks.action.IdDeepLink;
import com.app.deeplinks.action.UnknownDeepLink;
import com.app.deeplinks.navigation.Navigator;

/**
 * Actions that open their screen through the navigator: an artist link opens the artist's screen,
 * any other link the main screen.
 */
public class NavigatorActionFactory implements DeepLinkFactory {
    private final Navigator navigator;

    public NavigatorActionFactory(Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public IdDeepLink artistLink(long id) {
        return new IdDeepLink(id) {
            @Override
            public void execute() {
                navigator.openArtist(this.id);
            }
        };
    }

    @Override
    public UnknownDeepLink unknown() {
        return new UnknownDeepLink() {
            @Override
            public void execute() {
                navigator.openMain();
            }
        };
    }
}
