package com.app.track_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.App;
import com.app.Track;
import com.app.services.MainService;
import com.app.ui.activity.BaseFragmentActivity;

import net.solnoto.mobile.ui.popup.PopupMenu;

/**
 * The track menu as a screen of its own, for screens that have no row to anchor it to (the
 * playlist screen and its player bar). It opens the track popup menu over a see-through window and
 * closes with it, or with the last dialog it opened (add to playlist, delete), which the app's dialog
 * helper shows on this screen. For the track that is playing, the menu also offers the equalizer
 * and the timer.
 */
public class TrackMenuActivity extends BaseFragmentActivity {
    public static final String EXTRA_TRACK = "extra_track";

    private PopupMenu menu;

    public static void start(Context context, Track track) {
        // No track (nothing playing yet): there is no menu to show.
        if (track == null) {
            return;
        }
        Intent intent = new Intent(context, TrackMenuActivity.class);
        intent.putExtra(EXTRA_TRACK, track);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View root = new FrameLayout(this);
        setContentView(root);
        final Track track = getIntent().getParcelableExtra(EXTRA_TRACK);
        if (track == null) {
            finish();
            return;
        }
        menu = new PopupMenu(this);
        menu.setOnDismissListener(this::finishWithDialogs);
        MainService service = App.instance.getMainService();
        if (service != null && service.isCurrentTrack(track)) {
            menu.showEqualizerItem();
            menu.showTimerItem();
        }
        // The popup needs the window attached to anchor itself.
        root.post(() -> {
            if (!isFinishing()) {
                menu.show(root, track);
            }
        });
    }

    private void finishWithDialogs() {
        FragmentManager fragments = getSupportFragmentManager();
        fragments.executePendingTransactions();
        if (fragments.getFragments().isEmpty()) {
            finish();
            return;
        }
        fragments.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (fm.getFragments().isEmpty()) {
                    finish();
                }
            }
        }, false);
    }
}
