/*
 * Screen-opening operations that deep-link actions call into.
 */
package com.app.deeplinks.navigation;

public interface Navigator {
    void openArtist(long id);

    void openMain();
}
