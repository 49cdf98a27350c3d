/*
 * Turns board touch events into hex rotations, drags and swaps, hint use, and edit-mode popup
 * menus. processTouch routes each action. Down abandons any unfinished gesture and records the
 * touched cell and hex. Move waits until the finger passes a distance threshold, then drags the
 * hex and highlights a drop target. Up finishes the gesture as a rotation, swap, hint or menu. The
 * gesture state (start cell, start point, moving hex and move type) lives in fields, and
 * clearMoveData wipes it after every finished or abandoned gesture.
 */
package com.dalnebex.hex.model.game;

import android.graphics.PointF;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.game.board.BoardCell;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.game.board.IModifierFinishedCallback;
import com.dalnebex.hex.screens.game.GameBoardLayer;
import com.dalnebex.hex.screens.game.edit.PopupMenu;
import com.dalnebex.hex.utils.SoundEngine;

import org.andengine.input.touch.TouchEvent;

public class HexMoveProcessor implements IMoveProcessor {
	
	private float ROTATE2DRAG_DISTANCE = 5;
	private GameBoard gameBoard = null;
	private GameBoardLayer boardLayer = null;
	private boolean isEditMode = false;
	
	private BoardCell startMoveCell = null;
	private PointF startMovePoint = null;
	private BoardHex movingHex = null;
	
	private MoveType currentMoveType = MoveType.None;
	
	/**
	 * Screen-scaled threshold. A release that never moved this far from the start point counts as
	 * a rotate tap, not a drag.
	 */
	private float rotate2DragDistance = 0;
	
	private PopupMenu popupMenu = null;
	
	public HexMoveProcessor(GameBoard gameBoard, GameBoardLayer boardLayer, boolean isEditMode) {
		this.gameBoard = gameBoard;
		this.boardLayer = boardLayer;
		this.isEditMode = isEditMode;
		
		// For example, with a display width scale of 1.5 the threshold is 5 × 1.5 = 7.5.
		rotate2DragDistance = ROTATE2DRAG_DISTANCE * HexGameManager.instance().getDisplayWidthScale();
		
		startMoveCell = null;
		movingHex = null;
	}

	@Override
	public boolean processTouch(TouchEvent touchEvent, HexGameEngine gameEngine) {
		// Only an up event can return true, and only when a rotation or swap took place.
		boolean ret = false;
		
		switch (touchEvent.getAction()) {

			case TouchEvent.ACTION_DOWN:
				// Reset comes first, so a gesture that never got its up event puts its hex back
				// before the new one starts.
				resetMove();
				
				startMove(touchEvent.getX(), touchEvent.getY(), gameEngine);
				
				break;
				
			case TouchEvent.ACTION_MOVE:
				
				doMove(touchEvent.getX(), touchEvent.getY(), gameEngine);
				
				break;
				
			case TouchEvent.ACTION_UP:
				
				ret = endMove(touchEvent.getX(), touchEvent.getY(), gameEngine);
				
				break;
			
			case TouchEvent.ACTION_CANCEL:
			case TouchEvent.ACTION_OUTSIDE:
				
				resetMove();
				
				break;
		}
		
		return ret;
	}
	
	/**
	 * Hint mode records nothing here; hint use is decided from the release cell alone. Game mode
	 * rejects invisible, empty and fixed cells. Edit mode accepts any cell, so movingHex may be
	 * null.
	 */
	private void startMove(float x, float y, HexGameEngine gameEngine) {
		//Check Hint mode
		if (gameEngine.isHintMode()) {
			return;
		}
		
		//Get begin cell
		BoardCell startCell = gameBoard.getCellByPoint(x, y);
		
		if (startCell == null) {
			return;
		}
		
		if (startCell.getHex() != null && startCell.getHex().isRotating()) { //Ignore click on rotating cell
			return;
		}
		
		if (!isEditMode) { //Is game mode
			//Check 'IsAllGlowing' status
			if (gameBoard.isAllHexesGlowing()) {
				return;
			}
			
			if (!startCell.isVisible()) { //Cell not exists
				return;
			}
			
			if (startCell.getHex() == null) { //Cell has no hex
				return;
			}
			
			if (startCell.getHex().isFixed()) { //Start cell fixed
				return;
			}
		}
		
		//Init move data
		startMoveCell = startCell;
		movingHex = startCell.getHex();
		
		// In edit mode with the menu enabled, only the start cell and hex are kept and the move
		// type stays None. This lets endMove treat the release as a menu tap.
		if (!isEditMode || !gameEngine.isMenuEnabled()) {
			currentMoveType = MoveType.MoveRotate;
			
			// A hex that cannot rotate skips the tap-to-rotate stage and becomes draggable at
			// once.
			if (movingHex != null && movingHex.getRotationType() == BoardHex.RotationType.NoRotate) {
				switchMoveTypeToDrag();
			}
			
			startMovePoint = new PointF(x, y);
			
			gameBoard.clearHighlighting();
		}
	}
	
	private void doMove(float x, float y, HexGameEngine gameEngine) {
		if (movingHex == null) {
			return;
		}
		
		if (isEditMode && gameEngine.isMenuEnabled()) {
			return;
		}
		
		if (currentMoveType == MoveType.MoveRotate) {
			// For example, with a threshold of 5 a move from (0,0) to (3,4) is exactly 5, which is
			// not below the threshold, so dragging begins.
			if (distance(startMovePoint.x, startMovePoint.y, x, y) < rotate2DragDistance) {
				return;
			}
			
			// In game mode a RotateNoMove hex can rotate but not move. Passing the threshold drops
			// the gesture, so the later up event, with type None, does nothing.
			if (movingHex.getRotationType() == BoardHex.RotationType.RotateNoMove && !isEditMode) {
				clearMoveData();
				return;
			}
			
			switchMoveTypeToDrag();
		}
		
		movingHex.setPosition(new PointF(x, y));
		
		BoardCell endCell = gameBoard.getCellByPoint(x, y);
		// Highlighting is redone only when the finger enters a different cell.
		if (endCell != gameBoard.getHighlightedCell()) {
			gameBoard.clearHighlighting();
			
			// Highlights only cells a drop could use: visible, not holding the moving hex, and
			// either empty or holding a hex that is not fixed and not RotateNoMove.
			if (endCell != null && endCell.isVisible() &&
					endCell.getHex() != movingHex && (endCell.getHex() == null || 
					(!endCell.getHex().isFixed() && endCell.getHex().getRotationType() != BoardHex.RotationType.RotateNoMove))) {
				gameBoard.highlightCell(endCell);
			}
		}
	}
	
	private boolean endMove(float x, float y, HexGameEngine gameEngine) {
		boolean result = false;
		
		BoardCell endCell = gameBoard.getCellByPoint(x, y);
		
		if (isEditMode && gameEngine.isMenuEnabled()) {
			// The popup opens only when the release lands on the start cell. The menu is created
			// on first use and reused after that.
			if (startMoveCell == endCell) {
				if (popupMenu == null) {
					popupMenu = new PopupMenu(gameEngine.getActivity(), gameBoard, boardLayer);
				}
				
				popupMenu.show(endCell);
			}
			
			clearMoveData();
		} else {
			if (gameEngine.isHintMode()) { 
				endMoveHintMode(endCell, gameEngine);
			} else {
				if (currentMoveType == MoveType.MoveRotate) {
					result = endMoveRotate(endCell, gameEngine);
				} else if (currentMoveType == MoveType.MoveDrag) {
					result = endMoveDrag(endCell, gameEngine); 
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Does nothing for a missing or invisible cell. A cell the hint cannot act on turns hint mode
	 * off with false; a hint that useHint accepts turns it off with true.
	 */
	private void endMoveHintMode(BoardCell endCell, final HexGameEngine gameEngine) {
		if (endCell == null || !endCell.isVisible()) {
			return;
		}
		
		if (endCell.getHex() == null || endCell.getHex().isFixed() || 
				(endCell.getHex().getRotationType() == BoardHex.RotationType.RotateNoMove && endCell.getHex().getLinesInfo().keySet().size() == 0)) {
			gameEngine.disableHintMode(false);
			return;
		}
		
		IModifierFinishedCallback callback = new IModifierFinishedCallback() {
			
			@Override
			public void onModifierFinished() {
				gameEngine.checkFinish();
			}
		};
		
		if (gameBoard.useHint(endCell, callback, boardLayer)) {
			
			gameEngine.disableHintMode(true);			
		}
	}
	
	/**
	 * Rotation is animated. Glow and the finish check run in the callback once the turn ends,
	 * using the start cell saved before clearMoveData clears the field.
	 */
	private boolean endMoveRotate(BoardCell endCell, final HexGameEngine gameEngine) {
		gameBoard.clearHighlighting();
		
		boolean result = false;
		
		if (movingHex != null) {
			
			HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HexDrag);
			
			final BoardCell moveCell = startMoveCell;
			
			movingHex.rotateNextAngle(true, new IModifierFinishedCallback() {
				@Override
				public void onModifierFinished() {
					gameBoard.updateHexGlowing(moveCell);
					gameEngine.checkFinish();
				}
			});
			
			result = true;
		}
		
		clearMoveData();
		
		return result;
	}
	
	/**
	 * An invalid drop, whether off the board, on the start cell, or on a fixed or RotateNoMove
	 * hex, puts the hex back in its start cell. Otherwise the two cells swap contents, or the
	 * start cell is left empty, and both cells have their glow refreshed.
	 */
	private boolean endMoveDrag(BoardCell endCell, HexGameEngine gameEngine) {
		gameBoard.clearHighlighting();
		
		boolean result = false;
		
		if (movingHex != null) {
			if (endCell == null || !endCell.isVisible() || startMoveCell == endCell || 
					(endCell.getHex() != null && (endCell.getHex().isFixed() || endCell.getHex().getRotationType() == BoardHex.RotationType.RotateNoMove))) {
				startMoveCell.setHex(movingHex);
			} else {
				if (endCell.getHex() != null) {
					startMoveCell.setHex(endCell.getHex());
				} else {
					startMoveCell.setHex(null);
				}
				
				HexGameManager.instance().getSoundEngine().playSound(SoundEngine.SoundType.HexDrag);
				
				endCell.setHex(movingHex);
				gameBoard.updateHexGlowing(startMoveCell);
				gameBoard.updateHexGlowing(endCell);
				
				gameEngine.checkFinish();
				
				result = true;
			}
			
			// Runs on both outcomes, so the hex leaves its dragging state and the layer restores
			// draw order.
			movingHex.endDragging();
			boardLayer.sortChildren();
		}
		
		clearMoveData();
		
		return result;
	}
	
	/**
	 * Returns a held hex to its start cell so an abandoned gesture never leaves a hex without a
	 * cell.
	 */
	private void resetMove() {
		gameBoard.clearHighlighting();
		
		if (movingHex != null) {
			if (startMoveCell != null) {
				startMoveCell.setHex(movingHex);
			}
			
			movingHex.endDragging();
		}
		
		clearMoveData();
	}
	
	/**
	 * Callers call this only when movingHex is non-null. Sorting the layer after startDragging
	 * updates the hex's draw order.
	 */
	private void switchMoveTypeToDrag() {
		currentMoveType = MoveType.MoveDrag;
		
		movingHex.startDragging();
		boardLayer.sortChildren();
	}
	
	private void clearMoveData() {
		movingHex = null;
		startMoveCell = null;
		currentMoveType = MoveType.None;
		startMovePoint = null;
	}
	
	private float distance(float fromX, float fromY, float toX, float toY) {
		return (float)Math.sqrt(Math.pow(fromX - toX, 2) + Math.pow(fromY - toY, 2));
	}
	
	/**
	 * None means no gesture is active or the gesture was dropped, and endMove does nothing for it.
	 */
	private enum MoveType {
		None,
		MoveRotate,
		MoveDrag
	}

}
