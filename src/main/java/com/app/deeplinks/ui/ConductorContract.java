package com.app.deeplinks.ui;

/**
 * The deep link screen: it only hands the link it was opened with to the presenter and closes.
 */
public interface ConductorContract {
    interface View {
        void close();
    }

    interface Presenter {
        void attach(View view);

        /** Opens what the link names (null or empty: the main screen), then closes the view. */
        void openLink(String link);

        void detach();
    }
}
