// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): the SDK's own resolve
// task, asking the SDK's address (UrlProvider) for the owner URL and handing it to the SDK
// instances that wait for it.
package ru.telvetro.sdk.task;

import ru.telvetro.sdk.AdSdk;
import ru.telvetro.sdk.UrlProvider;

public class ResolveTaskBase extends ResolveTask {

    public ResolveTaskBase() {
        super(AdSdk::ownerUrlResolved, new UrlProvider());
    }
}
