/*
 * Decides how the chat view reacts to new messages, scrolling and permission changes. Two flags,
 * user scrolling and input focused, choose between jumping to the newest message and offering the
 * scroll-to-bottom button instead. Every view call is guarded by a null check, so events that
 * arrive while detached are dropped, although the flags still change. A permission set is reduced
 * to its message check and mapped onto showContent, showForbidden, restoreContent or blockInput.
 */
package com.app.liveset.ui.chat;

import com.app.Tools;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.check.ConditionalGrant;
import com.app.liveset.proposal.node.permission.check.PermissionCheck;

public class ChatPresenter implements ChatContract.Presenter {

    private ChatContract.View2 view;

    /**
     * Set by a drag or by coming to rest away from the bottom, and cleared only by coming to rest
     * at the bottom.
     */
    private boolean isUserScrolling = false;
    private boolean isInputFocused = false;

    public ChatPresenter() {
    }

    @Override
    public void attach(ChatContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void sendMessage(String message) {
        if (view != null && message != null) {
            // Only the trimmed text is sent: for example, "  hi " is sent as "hi", while input
            // made only of spaces is dropped.
            String trimmed = message.trim();
            if (!Tools.isEmptyText(trimmed)) {
                view.confirmSend(trimmed);
            }
        }
    }

    @Override
    public void onMessageCountChanged(int newItems) {
        if (view != null) {
            // A count of zero or less, as when items are removed, does nothing. A positive count
            // scrolls without animation if neither flag is set, and shows the scroll button
            // otherwise.
            boolean hasNewItems = newItems > 0;
            if ((!isUserScrolling && !isInputFocused) && hasNewItems) {
                view.scrollToLatest(false);
            } else if ((isInputFocused || isUserScrolling) && hasNewItems) {
                view.showScrollButton();
            }
        }
    }

    @Override
    public void onScrolledToBottom() {
        isUserScrolling = false;
        if (view != null) {
            view.hideScrollButton();
        }
    }

    @Override
    public void onScrolledAway() {
        isUserScrolling = true;
        if (view != null) {
            view.showScrollButton();
        }
    }

    @Override
    public void onDragStarted() {
        isUserScrolling = true;
    }

    @Override
    public void onProposeTrackClicked() {
        if (view != null) {
            view.proposeTrack();
        }
    }

    @Override
    public void onScrollToBottomClicked() {
        if (view != null) {
            view.scrollToLatest(true);
        }
    }

    @Override
    public void onChatEvent(PermissionSet tracklist) {
        PermissionCheck chatCheck = tracklist.getMessageCheck();
        dispatchEvent(chatCheck);
    }

    private void dispatchEvent(PermissionCheck event) {
        if (view != null) {
            if (event.isGranted()) {
                view.showContent();
            } else {
                // A check that is not granted must be a ConditionalGrant, or this cast throws.
                // Status values other than 0, 1 and 2 leave the view unchanged.
                ConditionalGrant conditional = (ConditionalGrant) event;
                switch (conditional.getStatus()) {
                    case 0:
                        view.showForbidden();
                        break;
                    case 1:
                        view.restoreContent();
                        break;
                    case 2:
                        view.blockInput();
                        break;
                }
            }
        }
    }

    @Override
    public void setInputFocused(boolean focusable) {
        // Read only by onMessageCountChanged.
        isInputFocused = focusable;
    }

}
