/*
 * Drives the backup screen as chained RxJava Completables. Title, message, list and button fade in
 * and out, and the cloud view slides and bounces. The activity calls the public methods as the
 * presenter moves between states. Chains this class starts itself are kept in disposables so
 * cancel can stop them; showMessageAndHide and showDeviceSelection return streams for the caller
 * to subscribe. The action button's listener is swapped at each step. Device selection ends only
 * when the button is clicked, emitting the adapter's selected items.
 */
package com.app.backup.presentation.view.animation;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;

import com.app.backup.data.BackupItem;
import com.app.backup.presentation.view.DeviceAdapter;
import com.app.backup.presenter.BackupPresenter;
import com.rumuz.app.R;

import java.util.List;
import java.util.concurrent.Callable;

public class BackupViewController {
    private final Button actionButton;
    private final TextView titleView;
    private final TextView messageView;
    private final View cloudView;
    private final RecyclerView deviceListView;
    /**
     * A BounceAnimator over FadeTransition, built in the constructor. Fades and cloud motion share
     * this one object, and its bouncing and sliding state decides what bounceIfIdle and
     * stopBounceAndSlide do.
     */
    private final BounceController animator;
    private final Resources resources;

    /**
     * Replaced on every showDeviceSelection; the click handler reads whichever adapter is current
     * when the button is pressed.
     */
    private DeviceAdapter deviceAdapter;
    /**
     * clear() in cancel disposes the chains but leaves the container usable, so chains added after
     * a restart are still tracked.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public BackupViewController(Button actionButton, TextView titleView, TextView messageView, View cloudView, RecyclerView deviceListView, Resources resources) {
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.messageView = messageView;
        this.cloudView = cloudView;
        this.deviceListView = deviceListView;
        this.animator = new BounceAnimator(new FadeTransition());
        this.resources = resources;
    }

    public void cancel() {
        disposables.clear();
        // Checked first because cancelBounce works on the bounce animator, which exists only after
        // startBounce.
        if (animator.isBouncing()) {
            animator.cancelBounce(cloudView);
        }
    }

    public void showBackupPrompt(final String titleMessage, String descriptionMessage, String buttonText, boolean animate, View.OnClickListener buttonClick) {
        deviceListView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        titleView.setText(titleMessage);
        // Puts the cloud back at 0, the same position slide direction 1 targets.
        cloudView.setTranslationY(0);
        messageView.setText(descriptionMessage);
        actionButton.setText(buttonText);
        actionButton.setOnClickListener(buttonClick);
        // The views are already VISIBLE above; each show first drops alpha to 0, then fades it up
        // to 1.
        if (animate) {
            disposables.add(Completable.mergeArray(animator.show(titleView),
                    animator.show(messageView),
                    animator.show(actionButton)
            ).subscribe());
        } else {
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The four 250 ms fades run in parallel, and the merge completes when the last one ends.
     */
    private Completable hideViews() {
        return Completable.mergeArray(animator.hide(titleView),
                animator.hide(messageView),
                animator.hide(deviceListView),
                animator.hide(actionButton)
        );
    }

    public void showPrompt(final String titleMessage, final String descriptionMessage, final String buttonText, final View.OnClickListener buttonClick) {
        // The new texts are set only after every view has faded out, then shown again with
        // animation.
        this.disposables.add(hideViews().doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                showBackupPrompt(titleMessage, descriptionMessage, buttonText, true, buttonClick);
            }
        }).subscribe());
    }

    public Completable showMessageAndHide(final String message) {
        // Disable the action button.
        actionButton.setOnClickListener(null);

        // Order: fade everything out, set the message, fade the message in, then start the cloud
        // bounce if idle. Nothing runs until the caller subscribes, and cancel does not dispose
        // this stream.
        return hideViews().doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                messageView.setText(message);
            }
        }).andThen(animator.show(messageView)).concatWith(bounceIfIdle());
    }

    private Completable bounceIfIdle() {
        // Deferred so the bouncing and sliding checks run when the earlier steps have finished,
        // not when the chain is built.
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                if (!animator.isBouncing() && !animator.isSliding()) {
                    // Slides the cloud to 35, which is where the bounce loop starts, so the bounce
                    // begins without a jump.
                    return animator.slide(cloudView, 0).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            animator.startBounce(cloudView);

                        }
                    });
                }
                return Completable.complete();
            }
        });
    }

    public Single<List<BackupItem>> showDeviceSelection(List<BackupItem> items, Activity activity) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        deviceListView.setLayoutManager(linearLayoutManager);

        deviceListView.setWillNotDraw(false);
        deviceAdapter = new DeviceAdapter(items);
        // Only the first item whose path equals BackupPresenter.deviceName is preselected. The
        // break matters because selectDevice removes from and inserts into the list being
        // iterated, and on a fail-fast list such as ArrayList, moving to the next item would throw
        // ConcurrentModificationException.
        for (BackupItem item : items) {
            if (item.getPath().equals(BackupPresenter.deviceName)) {
                deviceAdapter.selectDevice(item);
                break;
            }
        }
        // Attached after preselection, so the first bind already shows the reordered list with the
        // item ticked.
        deviceListView.setAdapter(deviceAdapter);

        // Order: finish any bounce and slide the cloud to 0, fade everything out, set the title
        // and button texts, slide the cloud to 0 again, fade in title, list and button, then wait
        // for a button click.
        return stopBounceAndSlide()
                .concatWith(hideViews())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        titleView.setText(resources.getString(R.string.backup_device_select_title));
                        actionButton.setText(resources.getString(R.string.backup_continue_button));
                    }
                })
                .andThen(animator.slide(cloudView, 1))
                .andThen(Completable.mergeArray(animator.show(titleView),
                        animator.show(deviceListView),
                        animator.show(actionButton))
                )
                .andThen(deviceSelectionStream());
    }

    /**
     * The click listener is set on subscription. Each click calls onSuccess, but the Single
     * delivers only the first. What it emits is the live selection, which may be empty.
     */
    private Single<List<BackupItem>> deviceSelectionStream() {
        return Single.create(new SingleOnSubscribe<List<BackupItem>>() {
            @Override
            public void subscribe(final SingleEmitter<List<BackupItem>> emitter) throws Exception {
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.onSuccess(deviceAdapter.getSelectedDevices());
                    }
                });
            }
        });
    }

    /**
     * Finishing lets the current bounce cycle run to its end before sliding to 0. If no bounce is
     * running, it completes at once and leaves the cloud where it is.
     */
    private Completable stopBounceAndSlide() {
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                if (animator.isBouncing()) {
                    return animator.finishBounce()
                            .andThen(animator.slide(cloudView, 1));
                }
                return Completable.complete();
            }
        });
    }

    /**
     * Title and message fade back in, but the button does not: hideViews left it INVISIBLE, and
     * its listener is cleared.
     */
    public void setMessages(final String titleMessage, final String descriptionMessage) {
        this.disposables.add(
                stopBounceAndSlide()
                        .concatWith(hideViews())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                titleView.setText(titleMessage);
                                messageView.setText(descriptionMessage);
                                actionButton.setOnClickListener(null);
                            }
                        })
                        .andThen(Completable.mergeArray(animator.show(titleView), animator.show(messageView)))
                        .subscribe()
        );
    }
}
