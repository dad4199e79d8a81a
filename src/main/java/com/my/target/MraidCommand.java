/*
 * Maps an MRAID command name and a placement type to a fixed enabled flag, and keeps the name for
 * toString. Setter and event commands are disabled, while open, resize, storePicture and
 * createCalendarEvent are enabled. Expand and playVideo depend on the placement being "inline",
 * and any unrecognised name produces a disabled command with empty text.
 */
package com.my.target;

import android.__;

public class MraidCommand {
    public final boolean enabled;
    /**
     * Holds either the given name or "" for unrecognised names.
     */
    private final String command;

    /**
     * A null command throws NullPointerException at the String switch; a null placement is allowed
     * and disables expand and playVideo.
     */
    public MraidCommand(String command, String placement) {
        boolean enabled;

        switch (command) {
            case "close":
                enabled = false;
                break;
            case "useCustomClose":
                enabled = false;
                break;
            case "setOrientationProperties":
                enabled = false;
                break;
            case "setResizeProperties":
                enabled = false;
                break;
            case "setExpandProperties":
                enabled = false;
                break;
            case "playheadEvent":
                enabled = false;
                break;
            case "open":
                enabled = true;
                break;
            case "resize":
                enabled = true;
                break;
            case "storePicture":
                enabled = true;
                break;
            case "createCalendarEvent":
                enabled = true;
                break;
            case "expand":
                // allowed only for inline placements
                enabled = "inline".equals(placement);
                break;
            case "playVideo":
                // For example, placement "interstitial" gives false here.
                enabled = "inline".equals(placement);
                break;
            default:
                // two further known commands are recognised by their hash and an extra check
                int hash = command.hashCode();
                // The original name is kept only when both the hash test and the extra call
                // succeed.
                if ((hash == -1910759310 || hash == 892543864) && __.___2()) {
                    enabled = false;
                } else {
                    enabled = false;
                    // Clearing the name makes toString return "" for unknown commands.
                    command = "";
                }
                break;
        }

        this.enabled = enabled;
        this.command = command;
    }

    @Override
    public String toString() {
        return command;
    }
}
