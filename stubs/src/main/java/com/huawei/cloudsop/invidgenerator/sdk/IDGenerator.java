package com.huawei.cloudsop.invidgenerator.sdk;

import java.util.UUID;

/**
 * Stand-in for the platform's id generator SDK: createID gives a new unique id (a random UUID).
 */
public final class IDGenerator {
    private static final IDGenerator INSTANCE = new IDGenerator();

    private IDGenerator() {
    }

    public static IDGenerator getInstance() {
        return INSTANCE;
    }

    public String createID() {
        return UUID.randomUUID().toString();
    }
}
