package com.app.ui.fragments;

/**
 * A page of the main screen: it (re)loads its content when it becomes the visible page.
 */
public interface AppFragment {
    void refreshContent();
}
