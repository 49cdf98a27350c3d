// Stand-in for AndEngine's IUpdateHandler: something advanced with the seconds of each engine update.
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
