/*
 * Contract for permission reasons, told apart by kind(): CodedReason returns 0 and MessageReason
 * returns 1.
 */
package com.app.liveset.proposal.node.permission.reason;

public interface ReasonKind {

    int kind();

}
