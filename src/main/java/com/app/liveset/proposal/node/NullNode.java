/*
 * Node with no data, marked by the tag -1, which no other node kind here uses.
 */
package com.app.liveset.proposal.node;

public class NullNode implements Node {

    @Override
    public int kind() {
        return -1;
    }

}
