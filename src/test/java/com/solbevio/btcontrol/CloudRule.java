package com.solbevio.btcontrol;

import org.junit.rules.ExternalResource;

import cloudstub.CloudServer;

/**
 * Runs a fresh cloud API stand-in for each test (on the port of the app's setting, so run tests
 * under the port lock); tests seed it and read what it received through server().
 */
public class CloudRule extends ExternalResource {
    private CloudServer server;

    @Override
    protected void before() throws Throwable {
        server = CloudServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public CloudServer server() {
        return server;
    }
}
