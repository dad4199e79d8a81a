/*
 * Defines the contract between the chat screen and its presenter. View2 holds the visual
 * operations the presenter can request, and Presenter receives the screen's lifecycle, scroll,
 * click and permission events.
 */
package com.app.liveset.ui.chat;

import com.app.liveset.proposal.node.permission.PermissionSet;

public interface ChatContract {

    interface View2 {
        void showContent();
        void showForbidden();
        void restoreContent();
        void blockInput();
        void scrollToLatest(boolean smoothScroll);
        void proposeTrack();
        void confirmSend(String text);
        void showScrollButton();
        void hideScrollButton();
    }

    interface Presenter {
        void attach(View2 view);
        void detach();
        void onChatEvent(PermissionSet event);
        void onMessageCountChanged(int newItems);
        void onScrolledToBottom();
        void onScrolledAway();
        void onDragStarted();
        void onProposeTrackClicked();
        void onScrollToBottomClicked();
        void sendMessage(String text);
        void setInputFocused(boolean focusable);
    }

}
