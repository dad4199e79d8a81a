/*
 * Base fragment that retries a failed load once the network changes. After watchConnection is
 * called, it listens to the App's NetworkState. On the first change it calls the subclass's
 * retryLoad(true), then stops listening and hides the problem view. The watchingConnection flag
 * guards each listener removal. Subclasses supply getAppInstance and retryLoad, and must set
 * connectionProblemView before calling watchConnection, unwatchConnection or
 * showConnectionProblem.
 */
package com.app.ui.fragments.connection;

import androidx.fragment.app.Fragment;

import com.app.App;
import com.app.custom.ConnectionProblemView;
import com.app.network.state.NetworkState;

public abstract class BaseConnectionFragment extends Fragment implements NetworkState.NetworkStateListener {

    protected ConnectionProblemView connectionProblemView;
    private boolean watchingConnection = false;

    @Override
    public void onDestroyView() {
        // Detaching here means a fragment without a view gets no retry callbacks. The flag is
        // cleared even when no App instance is available.
        if (watchingConnection) {
            if (getAppInstance() != null) {
                getAppInstance().getNetworkState().removeListener(this);
            }
            watchingConnection = false;
        }
        super.onDestroyView();
    }

    /** Начать отслеживание состояния соединения. */
    protected void watchConnection() {
        // The flag is raised before the null check, so it stays set even if no listener could be
        // added.
        watchingConnection = true;

        if (getAppInstance() == null) {
            return;
        }

        getAppInstance().getNetworkState().addListener(this);
        connectionProblemView.reset();
    }

    /** Отобразить ошибку. */
    protected void showConnectionProblem() {
        connectionProblemView.show();
    }

    /** Прекратить отслеживание состояния соединения. */
    protected void unwatchConnection() {
        if (getAppInstance() == null) {
            return;
        }

        if (watchingConnection) {
            getAppInstance().getNetworkState().removeListener(this);
            watchingConnection = false;
        }
        connectionProblemView.hide();
    }

    @Override
    public void onNetworkChanged() {
        // This is one-shot: retry silently, then detach and hide the problem view. Later changes
        // do nothing until watchConnection is called again.
        if (watchingConnection) {
            retryLoad(true);
            unwatchConnection();
        }
    }

    /** Повторить загрузку. */
    public abstract void retryLoad(boolean isSilent);
    public abstract App getAppInstance();
}
