/*
 * Base type of every node; the implementations here return the fixed, distinct tags -1 through 4
 * from kind().
 */
package com.app.liveset.proposal.node;

public interface Node {

    int kind();

}
