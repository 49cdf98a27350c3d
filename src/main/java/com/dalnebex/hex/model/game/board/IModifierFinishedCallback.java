/*
 * A callback with a single method, used to signal that a modifier has finished.
 */
package com.dalnebex.hex.model.game.board;

public interface IModifierFinishedCallback {
    public void onModifierFinished();
}
