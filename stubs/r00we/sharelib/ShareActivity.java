// Stand-in for the r00we share library: lists the apps that take the share intent, passes it to the picked one and tells ShareManager's listener.
package r00we.sharelib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import r00we.sharelib.model.ShareNetworkInfo;

/**
 * Started with an ACTION_SEND intent aimed at this activity. Shows one row per app that can take
 * the same intent (this app excluded); a tap forwards the intent there and closes the list.
 */
public class ShareActivity extends Activity {

    private final List<ResolveInfo> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent share = new Intent(getIntent());
        share.setComponent(null);
        PackageManager packageManager = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(share, 0)) {
            if (!getPackageName().equals(info.activityInfo.packageName)) {
                targets.add(info);
                labels.add(String.valueOf(info.loadLabel(packageManager)));
            }
        }
        if (targets.isEmpty()) {
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo target = targets.get(position);
                share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                ShareManager.ShareListener listener = ShareManager.getListener();
                if (listener != null) {
                    listener.onShare(new ShareNetworkInfo(String.valueOf(parent.getItemAtPosition(position))));
                }
                startActivity(share);
                finish();
            }
        });
        setContentView(list);
    }
}
