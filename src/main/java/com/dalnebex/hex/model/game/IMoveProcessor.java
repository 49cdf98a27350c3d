/*
 * Single-method contract for passing board touch events to a handler.
 */
package com.dalnebex.hex.model.game;

import org.andengine.input.touch.TouchEvent;

public interface IMoveProcessor {
	boolean processTouch(TouchEvent touchEvent, HexGameEngine engine);
}
