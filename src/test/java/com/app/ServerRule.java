package com.app;

import com.app.api.client.ServiceFactory;
import com.app.stubserver.StubServer;

import org.junit.rules.ExternalResource;

/**
 * Points the app's clients at the stand-in server. ServiceFactory keeps its clients: they are
 * dropped before each test, so that they are built again with that test's App.
 */
public class ServerRule extends ExternalResource {

    private static StubServer server;

    public StubServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = StubServer.start(0);
        }
        useBaseUrl(server.baseUrl());
    }

    /** Points the app's clients at another address (a closed port stands for a server that is down). */
    public void useBaseUrl(String baseUrl) throws Exception {
        ServiceFactory.baseUrlOverride = baseUrl;
        for (String name : new String[]{"mainApi", "rawService", "subscriptionApi", "liveSetApi"}) {
            java.lang.reflect.Field field = ServiceFactory.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
