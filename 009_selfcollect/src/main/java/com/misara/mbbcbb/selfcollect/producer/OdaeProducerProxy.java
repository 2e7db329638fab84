/*
 * Hands out the two producer singletons. Each is created lazily in its own holder class the first
 * time its getter is called, relying on class initialization being thread-safe.
 */
package com.misara.mbbcbb.selfcollect.producer;

public final class OdaeProducerProxy {
    private OdaeProducerProxy() {
    }

    public static OdaeProducer getRestProducer() {
        return RestProducerHolder.INSTANCE;
    }

    public static OdaeProducer getStreamProducer() {
        return StreamProducerHolder.INSTANCE;
    }

    //rest接口OdaeProducer单例定义
    private static class RestProducerHolder {
        private static final OdaeProducer INSTANCE = new OdaeRestProducer();
    }

    //stream接口OdaeProducer单例定义
    private static class StreamProducerHolder {
        private static final OdaeProducer INSTANCE = new OdaeStreamProducer();
    }

}
