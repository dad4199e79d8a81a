/*
 * Holds the settings AppodealInitializer reads: a unit id, auto-cache type numbers and network
 * names to disable. Instances come only from AdConfigBuilder, which starts both lists empty and
 * appends to them.
 */
package com.app.ads.mediation;

import java.util.ArrayList;
import java.util.List;

public class AppodealConfig {

    /**
     * Linear search, so duplicate types added through the builder change nothing here.
     */
    public boolean containsAutoCacheType(int type) {
        return autoCacheTypes.contains(type);
    }

    public String getUnitId() {
        return unitId;
    }

    public List<String> getDisabledNetworks() {
        return disabledNetworks;
    }

    private final String unitId;
    private List<Integer> autoCacheTypes;
    private List<String> disabledNetworks;

    private AppodealConfig(String unitId, List<Integer> autoCacheTypes, List<String> disabledNetworks) {
        this.unitId = unitId;
        this.autoCacheTypes = autoCacheTypes;
        this.disabledNetworks = disabledNetworks;
    }

    public static class AdConfigBuilder {

        private String unitId;
        private List<Integer> autoCacheTypes;
        private List<String> disabledNetworks;

        public AdConfigBuilder(String unitId) {
            this.unitId = unitId;
            this.autoCacheTypes = new ArrayList<>();
            this.disabledNetworks = new ArrayList<>();
        }

        public AdConfigBuilder addAutoCacheType(int autoCacheType) {
            autoCacheTypes.add(autoCacheType);
            return this;
        }

        public AdConfigBuilder addDisabledNetwork(String network) {
            disabledNetworks.add(network);
            return this;
        }

        /**
         * Passes the builder's own lists, not copies, so adding to the builder after build also
         * changes configs already built.
         */
        public AppodealConfig build() {
            return new AppodealConfig(unitId, autoCacheTypes, disabledNetworks);
        }
    }
}
