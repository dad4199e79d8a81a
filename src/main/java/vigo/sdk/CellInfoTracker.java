/*
 * Keeps up to two registered cells, a primary and a secondary holder, in step with each reported
 * CellInfo list, and turns every report into snapshots: inactive copies for cells that went away
 * or were replaced, active copies for the current ones. onCellInfoUpdate gets these from
 * buildCellStates, which both mutates the two fields and returns the snapshots, and forwards any
 * non-empty result to SdkConfig.tracker. getCurrentStates reads the same fields; every entry point
 * is synchronized on the instance, so a reader never sees a half-updated pair.
 */
package vigo.sdk;

import android.os.Build;
import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

class CellInfoTracker {
    /**
     * A secondary holder only exists next to a primary one: buildCellStates creates a secondary
     * only once a primary is set, and otherwise clears or promotes it; getCurrentStates relies on
     * this.
     */
    private RegisteredCellHolder primaryCell = null;
    private RegisteredCellHolder secondaryCell = null;

    /**
     * Returns active copies of the currently tracked cells.
     */
    synchronized List<RegisteredCellHolder> getCurrentStates(){
        // Lists the primary before the secondary, each as an active copy; with no cells tracked
        // the list is empty.
        List<RegisteredCellHolder> states = new ArrayList<>();
        if(secondaryCell == null){
            if(primaryCell != null){
                states.add(primaryCell.copyAsActive());
            }
        }else{
            states.add(primaryCell.copyAsActive());
            states.add(secondaryCell.copyAsActive());
        }
        return states;
    }

    synchronized void onCellInfoUpdate(List<CellInfo> cellInfos) {
        for (CellInfo cellInfo : cellInfos) {
        }
        List<RegisteredCellHolder> cellStateList = buildCellStates(cellInfos);
        if (!cellStateList.isEmpty()) {
            // Only reports that changed the tracked set reach the tracker; an empty list, such as
            // one from a pure signal update, is dropped.
            DeviceInfo tracker = SdkConfig.tracker;
            tracker.onCellsUpdated(cellStateList);
        }
    }

    /**
     * Updates the primaryCell/secondaryCell fields from the reported cells and returns
     * the resulting cell states, or an empty list if nothing has changed.
     */
    private List<RegisteredCellHolder> buildCellStates(List<CellInfo> cellInfos) {
        // Set on every branch that adds a snapshot; signal-strength updates alone leave it false.
        boolean dataChanged = false;
        List<RegisteredCellHolder> cellStateList = new ArrayList<>();
        if (Build.VERSION.SDK_INT < 18) {
            // cell updates are available only on API 18 and above
            return cellStateList;
        }
        // Reports of three or more cells are ignored entirely and leave both holders untouched.
        if (cellInfos.size() > 2) {
            return cellStateList;
        }
        // An empty report retires both holders, emitting an inactive copy for each one that
        // existed.
        if (cellInfos.size() == 0) {
            if (primaryCell != null) {
                cellStateList.add(primaryCell.copyAsInactive());
                primaryCell = null;
            }
            if (secondaryCell != null) {
                cellStateList.add(secondaryCell.copyAsInactive());
                secondaryCell = null;
            }
            return cellStateList;
        }
        // One cell reported. Example: primary A, secondary B, report [B] gives [A inactive, B
        // active], and B becomes the only, primary holder.
        if (cellInfos.size() == 1) {
            CellInfo ci = cellInfos.get(0);
            if (primaryCell == null) {
                primaryCell = new RegisteredCellHolder();
                primaryCell.registerCell(ci);
                cellStateList.add(primaryCell.copyAsActive());
                dataChanged = true;
            } else if (primaryCell.isCellChanged(ci)) {
                cellStateList.add(primaryCell.copyAsInactive());
                if (secondaryCell == null) {
                    primaryCell.registerCell(ci);
                    cellStateList.add(primaryCell.copyAsActive());
                } else {
                    // The old secondary is promoted; if it matches ci it only gets its signal
                    // refreshed, otherwise it too is retired and re-registered.
                    primaryCell = secondaryCell;
                    secondaryCell = null;
                    if (!primaryCell.isCellChanged(ci)) {
                        primaryCell.updateSignalStrength(ci);
                    } else {
                        cellStateList.add(primaryCell.copyAsInactive());
                        primaryCell.registerCell(ci);
                    }
                    cellStateList.add(primaryCell.copyAsActive());
                }
                dataChanged = true;
            } else {
                // Same primary as before; an existing secondary is retired and emitted after the
                // primary's active copy.
                primaryCell.updateSignalStrength(ci);
                if (secondaryCell == null) {
                    // there was only one cell, so nothing has changed
                } else {
                    cellStateList.add(primaryCell.copyAsActive());
                    cellStateList.add(secondaryCell.copyAsInactive());
                    secondaryCell = null;
                    dataChanged = true;
                }
            }
        }
        // Two cells reported: ci1 is checked against the primary first, ci2 against the primary
        // when ci1 differs, then each against the secondary.
        if (cellInfos.size() == 2) {
            CellInfo ci1 = cellInfos.get(0);
            CellInfo ci2 = cellInfos.get(1);
            // No holders yet, so ci1 fills the primary and ci2 the secondary, both emitted active.
            if (primaryCell == null) {
                // both are new
                primaryCell = new RegisteredCellHolder();
                primaryCell.registerCell(ci1);

                secondaryCell = new RegisteredCellHolder();
                secondaryCell.registerCell(ci2);
                cellStateList.add(primaryCell.copyAsActive());
                cellStateList.add(secondaryCell.copyAsActive());
                dataChanged = true;
            } else if (primaryCell.isCellChanged(ci1)) {
                if (primaryCell.isCellChanged(ci2)) {
                    // and second is changed
                    cellStateList.add(primaryCell.copyAsInactive());
                    if (secondaryCell == null) {
                        // totally new values
                        primaryCell.registerCell(ci1);
                        cellStateList.add(primaryCell.copyAsActive());

                        secondaryCell = new RegisteredCellHolder();
                        secondaryCell.registerCell(ci2);
                        cellStateList.add(secondaryCell.copyAsActive());
                    } else {
                        // one of them is inherited
                        if (secondaryCell.isCellChanged(ci1)) {
                            // new
                            primaryCell.registerCell(ci1);
                            cellStateList.add(primaryCell.copyAsActive());

                            // ci1 is new to both holders, so it takes the primary holder; the
                            // secondary keeps ci2 with a signal refresh, or is retired and
                            // re-registered when ci2 differs.
                            if (!secondaryCell.isCellChanged(ci2)) {
                                secondaryCell.updateSignalStrength(ci2);
                            } else {
                                cellStateList.add(secondaryCell.copyAsInactive());
                                secondaryCell.registerCell(ci2);
                            }
                        } else {
                            // old, adding
                            primaryCell.registerCell(ci2);
                            // ci1 matches the old secondary, so the primary holder is
                            // re-registered with ci2 and the secondary keeps ci1. Example: primary
                            // A, secondary B, report [B, C] gives [A inactive, C active, B
                            // active].
                            cellStateList.add(primaryCell.copyAsActive());

                            secondaryCell.updateSignalStrength(ci1);
                        }
                        cellStateList.add(secondaryCell.copyAsActive());
                    }
                    dataChanged = true;
                } else {
                    // second matches the primary cell
                    primaryCell.updateSignalStrength(ci2);
                    // ci2 is the old primary and ci1 is new to it; ci1 fills or replaces the
                    // secondary, with the primary emitted active alongside. Example: primary A, no
                    // secondary, report [C, A] gives [A active, C active].
                    if (secondaryCell == null) {
                        secondaryCell = new RegisteredCellHolder();
                        secondaryCell.registerCell(ci1);

                        cellStateList.add(primaryCell.copyAsActive());
                        cellStateList.add(secondaryCell.copyAsActive());
                        dataChanged = true;
                    } else {
                        if (secondaryCell.isCellChanged(ci1)) {
                            cellStateList.add(primaryCell.copyAsActive());
                            cellStateList.add(secondaryCell.copyAsInactive());
                            secondaryCell.registerCell(ci1);
                            cellStateList.add(secondaryCell.copyAsActive());
                            dataChanged = true;
                        } else {
                            secondaryCell.updateSignalStrength(ci1);
                        }
                    }
                }

            } else {
                // first remains


                primaryCell.updateSignalStrength(ci1);
                // Primary unchanged; a missing secondary is created from ci2 and emitted alone,
                // without repeating the primary.
                if (secondaryCell == null) {
                    secondaryCell = new RegisteredCellHolder();
                    secondaryCell.registerCell(ci2);

                    cellStateList.add(secondaryCell.copyAsActive());
                    dataChanged = true;
                } else {
                    if (secondaryCell.isCellChanged(ci2)) {
                        // second is something else

                        cellStateList.add(secondaryCell.copyAsInactive());
                        secondaryCell.registerCell(ci2);

                        cellStateList.add(secondaryCell.copyAsActive());
                        dataChanged = true;
                    } else {
                        // secondary remains the same, updating dBms

                        secondaryCell.updateSignalStrength(ci2);
                    }
                }
            }
        }

        if (dataChanged) {
            return cellStateList;
        } else {
            return new ArrayList<>();
        }
    }
}
