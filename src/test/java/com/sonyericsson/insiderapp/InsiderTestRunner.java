package com.sonyericsson.insiderapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Leaves org.apache.http to the normal class path, so that httpclient 4.5.14 wins over the old
 * copies inside android-all; and the stand-in back end (stubserver), so that one back end serves
 * the tests of every sandbox (e.g. of another graphics mode).
 */
public class InsiderTestRunner extends RobolectricTestRunner {

    public InsiderTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("stubserver.")
                .doNotAcquirePackage("com.google.gson.").build();
    }
}
