/*
 * Single hook for filling a PopupMenu's dependencies; DownloadMenuComponent implements it.
 */
package net.solnoto.mobile.ui.menu;

import net.solnoto.mobile.ui.popup.PopupMenu;

public interface MenuInjector {

    void inject(PopupMenu target);

}
