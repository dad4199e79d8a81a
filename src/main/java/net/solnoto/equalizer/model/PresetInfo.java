/*
 * Holds a preset's name together with the short index the engine uses to select that preset.
 */
package net.solnoto.equalizer.model;

public class PresetInfo {

    private final String name;
    private final short index;

    public PresetInfo(String name, short index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public short getIndex() {
        return index;
    }
}
