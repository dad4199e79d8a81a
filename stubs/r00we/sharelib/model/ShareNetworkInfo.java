// Stand-in for the r00we share library: the network (app) a share went to.
package r00we.sharelib.model;

public class ShareNetworkInfo {

    private final String name;

    public ShareNetworkInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
