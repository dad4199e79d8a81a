/*
 * Empty class with no fields or methods, so it holds no state and defines no behavior.
 */
package com.app.liveset.proposal;

public class ProposalMarker {
}
