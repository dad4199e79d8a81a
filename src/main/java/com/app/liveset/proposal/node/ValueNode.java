/*
 * Node that also exposes a long value; FlagNode and RecordNode both return their record's
 * timestamp here.
 */
package com.app.liveset.proposal.node;

public interface ValueNode extends Node {

    long getValue();

}
