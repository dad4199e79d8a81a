/*
 * Reason of kind 0 carrying a deadline and a message; only the deadline has a getter.
 */
package com.app.liveset.proposal.node.permission.reason;

public class CodedReason implements ReasonKind {

    private long deadline;

    private String message;

    public CodedReason(long deadline, String message) {
        this.deadline = deadline;
        this.message = message;
    }

    public long getDeadline() {
        return deadline;
    }

    @Override
    public int kind() {
        return 0;
    }

}
