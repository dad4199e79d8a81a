/*
 * Node of kind 3 holding child nodes; the list reference passed in is stored and returned as is,
 * with no copy made.
 */
package com.app.liveset.proposal.node;

import java.util.List;

public class ListNode implements Node {

    private List<Node> children;

    public ListNode(List<Node> children) {
        this.children = children;
    }

    public List<Node> getChildren() {
        return children;
    }

    @Override
    public int kind() {
        return 3;
    }

}
