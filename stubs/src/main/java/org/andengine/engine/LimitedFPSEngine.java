// Stand-in for AndEngine's LimitedFPSEngine: an Engine whose update thread runs at most a given number of updates a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
    private final int mFramesPerSecond;

    public LimitedFPSEngine(EngineOptions pEngineOptions, int pFramesPerSecond) {
        super(pEngineOptions);
        mFramesPerSecond = pFramesPerSecond;
        mFrameLengthNanos = 1_000_000_000L / pFramesPerSecond;
    }

    public int getFramesPerSecond() { return mFramesPerSecond; }
}
