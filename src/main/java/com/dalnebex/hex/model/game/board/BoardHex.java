/*
 * A hex piece: a tiled sprite whose tile reflects the rotation type and fixed state, plus coloured
 * lines keyed by the direction each one faces. fillColorLines builds the lines from a
 * direction-to-colour map and keeps that map unrotated. rotateTo re-keys the lines by a direction
 * offset and turns each one, either at once or through modifiers, and in the animated case
 * isRotating stays set until a delay on the hex sprite ends. Position, layer, dragging,
 * visibility, flying and modifier calls go to the sprite and to every line. isMatchInfo and
 * cloneHex work from the stored unrotated map.
 */
package com.dalnebex.hex.model.game.board;

import android.graphics.PointF;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.game.board.HexColorLine.LineColorType;
import com.dalnebex.hex.model.level.HexInfo;
import com.dalnebex.hex.screens.IMovableVisualObject;

import java.util.HashMap;
import java.util.Map;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.modifier.IModifier;

public class BoardHex implements IMovableVisualObject {

    // The Enumeration Of Hex Rotation Types
    public enum RotationType {
        NoRotate,
        RotateNoMove,
        RotateAndMove
    }

    // Static Constants
    public static final float MOVE_HEX_ALPHA = 0.5f;
    public static final float ROTATE_HEX_TIME = 0.15f;

    public static int HEX_SHADOW_DELTA_Z = 1;
    public static int HEX_LINE_DELTA_Z = 2;
    public static int HEX_LINE_LIGHT_DELTA_Z = 3;

    // Members
    private PointF hexCenter = null;
    private TiledSprite hexSprite = null;
    /**
     * Keyed by the direction each line faces now; rotateTo replaces this map.
     */
    private Map<LineDirectionType, HexColorLine> lines = null;
    /**
     * Keeps the directions as given to fillColorLines, not as rotated, and is null until that
     * call.
     */
    private Map<LineDirectionType, LineColorType> linesInfo = null;
    private boolean isTotalGlowing = false;
    private boolean isFixed = false;
    private RotationType rotationType = RotationType.NoRotate;
    private LineDirectionType currentRotation = LineDirectionType.Top;
    private boolean isRotating = false;

    // Constructors
    public BoardHex(float aHexScale, boolean aIsFixed, RotationType aRotType) {
        // Initialize Members
        lines = new HashMap<LineDirectionType, HexColorLine>();
        isFixed = aIsFixed;
        rotationType = aRotType;

        hexSprite = HexGameManager.instance().getTextureStorage().getGameHexTiledSprite();
        // The tile depends only on rotationType and isFixed, which are both set just above.
        hexSprite.setCurrentTileIndex(getTileIndexForCurrentState());
        hexSprite.setScale(aHexScale);
        hexSprite.setZIndex(10);
        hexSprite.setIgnoreUpdate(true);
    }

    // Getters
    public HexColorLine getColorLine(LineDirectionType aType) {
        // Null when no line faces that direction.
        return lines.containsKey(aType) ? lines.get(aType) : null;
    }
    public Map<LineDirectionType, LineColorType> getLinesInfo() {
        return linesInfo;
    }
    public boolean isFixed() {
        return isFixed;
    }
    public RotationType getRotationType() {
        return rotationType;
    }
    public LineDirectionType getCurrentRotation() {
        return currentRotation;
    }
    public PointF getPosition() {
        return hexCenter;
    }
    public boolean isTotalGlowing() {
        return isTotalGlowing;
    }
    public boolean isRotating() {
        return isRotating;
    }

    // Public Methods
    public void fillColorLines(Map<LineDirectionType, LineColorType> aLinesInfo) {
        // Remember The Lines Info; a hex given none has no lines, so an empty map stands for it.
        linesInfo = aLinesInfo != null ? aLinesInfo : new HashMap<LineDirectionType, LineColorType>();

        // Create Lines
        if (aLinesInfo != null) {
            // Create Lines
            for (LineDirectionType type : LineDirectionType.realValues()) {
                // Only the real directions are read, so any other key in the map gets no line.
                if (aLinesInfo.keySet().contains(type)) {
                    // Create New Line
                    HexColorLine newLine = null;
                    LineColorType color = aLinesInfo.get(type);
                    // A transparent line is built without being given the colour; every other
                    // colour is passed on to the line.
                    if (color == LineColorType.Transparent) {
                        newLine = new TransparentHexColorLine(HexGameManager.instance().getTextureStorage().getLineSprite(color),
                                HexGameManager.instance().getTextureStorage().getLineLightSprite(),
                                hexSprite.getScaleX(), type.getRotation());
                    } else {
                        newLine = new HexColorLine(aLinesInfo.get(type),
                                HexGameManager.instance().getTextureStorage().getLineSprite(color),
                                HexGameManager.instance().getTextureStorage().getLineLightSprite(),
                                hexSprite.getScaleX(), type.getRotation());
                    }

                    // The light sprite starts out matching the facing direction, as rotateTo keeps
                    // it after each turn.
                    newLine.updateLightSprite(type);
                    lines.put(type, newLine);
                }
            }
        }
    }

    /**
     * Null info never matches. Info without colours matches only a hex without lines. Otherwise
     * the rotation types must be equal, and each real direction must have the same colour in both
     * maps or be absent from both. Because the unrotated map is compared, the current rotation has
     * no effect; for example, info {Top: a colour} fails against a hex that also has a line in
     * another direction.
     */
    public boolean isMatchInfo(HexInfo aHexInfo) {
        boolean isMatch = false;

        if (aHexInfo != null) {
            if (aHexInfo.getLineColors() == null) {
                // Tested against the built lines rather than linesInfo.
                isMatch = lines.isEmpty();
            } else if (aHexInfo.getRotationType() == rotationType) {
                // Get Line Info
                Map<LineDirectionType, LineColorType> newLinesInfo = aHexInfo.getLineColors();

                isMatch = true;
                for (LineDirectionType type : LineDirectionType.realValues()) {
                    if (newLinesInfo.keySet().contains(type)) {
                        // Other Color Line
                        if (!linesInfo.containsKey(type) || newLinesInfo.get(type) != linesInfo.get(type)) {
                            isMatch = false;
                            break;
                        }
                    } else if (linesInfo.containsKey(type)) {
                        isMatch = false;
                        break;
                    }
                }
            }
        }

        return isMatch;
    }

    /**
     * There is no way back to unfixed; for RotateNoMove the tile changes from 3 to 4.
     */
    public void setFixed() {
        if (!isFixed) {
            isFixed = true;
            hexSprite.setCurrentTileIndex(getTileIndexForCurrentState());
        }
    }

    public void rotateTo(LineDirectionType aRotation, boolean anIsAnimate, final IModifierFinishedCallback aFinishCallback) {
        if (aRotation != currentRotation) {
            // Make Rotation
            final int offset = currentRotation.getOffset(aRotation);
            final float angle = offset * LineDirectionType.ROTATE_ANGLE;

            // Create New Lines Map
            Map<LineDirectionType, HexColorLine> newLines = new HashMap<LineDirectionType, HexColorLine>();
            for (LineDirectionType type : lines.keySet()) {
                final HexColorLine line = lines.get(type);
                final LineDirectionType newDirectionType = type.getRotatedValue(offset);
                newLines.put(newDirectionType, line);

                // Animate
                if (anIsAnimate) {
                    // Do a rotation animation
                    RotationByModifier anim = new RotationByModifier(ROTATE_HEX_TIME, angle);
                    anim.addModifierListener( new IModifier.IModifierListener<IEntity>() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> aCaller, IEntity aTarget) {
                        }
                        @Override
                        public void onModifierFinished(IModifier<IEntity> aCaller, IEntity aTarget) {
                            line.setIgnoreUpdate(true);
                            line.setRotation(newDirectionType.getRotation());
                            line.updateLightSprite(newDirectionType);
                        }
                    });
                    anim.setAutoUnregisterWhenFinished(true);

                    // Add modifier to the sprite
                    line.setIgnoreUpdate(false);
                    line.registerEntityModifier(anim);
                }
                // No Animate
                else {
                    line.setRotation(newDirectionType.getRotation());
                    line.updateLightSprite(newDirectionType);
                }
            }
            // The map is swapped only after the loop, so the loop reads the old keys the whole
            // time.
            lines = newLines;

            // Animate
            if (anIsAnimate) {
                // Wait until the line rotations are done
                DelayModifier anim = new DelayModifier(ROTATE_HEX_TIME);
                anim.addModifierListener( new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> aCaller, IEntity aTarget) {
                    }
                    @Override
                    public void onModifierFinished(IModifier<IEntity> aCaller, IEntity aTarget) {
                        hexSprite.setIgnoreUpdate(true);
                        // The callback runs while isRotating is still true.
                        callModifierFinishedCallback(aFinishCallback);
                        isRotating = false;
                    }
                });
                anim.setAutoUnregisterWhenFinished(true);

                // Add modifier to the sprite
                currentRotation = aRotation;
                hexSprite.setIgnoreUpdate(false);
                hexSprite.registerEntityModifier(anim);
                isRotating = true;
            }

            // No Animate
            else {
                currentRotation = aRotation;
                callModifierFinishedCallback(aFinishCallback);
            }
        } else {
            // Asking for the current rotation still runs the callback, synchronously.
            callModifierFinishedCallback(aFinishCallback);
        }
    }

    public void rotateNextAngle(boolean anIsAnimate, final IModifierFinishedCallback aFinishCallback) {
        rotateTo(currentRotation.getNextValue(), anIsAnimate, aFinishCallback);
    }

    /**
     * True when every non-null line glows, so a hex with no lines counts as fully glowing.
     */
    public void updateTotalGlowing() {
        isTotalGlowing = true;
        for (LineDirectionType type : lines.keySet()) {
            if (lines.get(type) != null && !lines.get(type).isGlowing()) {
                isTotalGlowing = false;
                break;
            }
        }
    }

    // IMovableVisualObject implementation
    @Override
    public void setPosition(PointF aCenter) {
        // The same PointF object is stored here and handed to every line.
        hexCenter = aCenter;
        hexSprite.setPosition(aCenter.x, aCenter.y);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).setPosition(hexCenter);
        }
    }
    @Override
    public void addToLayer(IEntity aLayer) {
        aLayer.attachChild(hexSprite);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).addToLayer(aLayer);
        }
    }
    @Override
    public void removeFromLayer(IEntity aLayer) {
        aLayer.detachChild(hexSprite);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).removeFromLayer(aLayer);
        }
    }
    @Override
    public void startDragging() {
        // Raised to 30 while dragged and made half transparent; endDragging returns it to the
        // resting 10 used in the constructor.
        hexSprite.setZIndex(30);
        hexSprite.setAlpha(MOVE_HEX_ALPHA);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).startDragging();
        }
    }
    @Override
    public void endDragging() {
        hexSprite.setZIndex(10);
        hexSprite.setAlpha(1);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).endDragging();
        }
    }
    @Override
    public void setVisible(boolean isVisible) {
        hexSprite.setVisible(isVisible);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).setVisible(isVisible);
        }
    }
    public void setIgnoreUpdate(boolean anIsIgnore) {
        hexSprite.setIgnoreUpdate(anIsIgnore);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).setIgnoreUpdate(anIsIgnore);
        }
    }
    public void registerEntityModifier(IEntityModifier aModifier) {
        hexSprite.registerEntityModifier(aModifier);
        for (LineDirectionType type : lines.keySet()) {
            // The sprite takes the given modifier and each line takes its own deep copy, so their
            // progress is tracked separately.
            lines.get(type).registerEntityModifier(aModifier.deepCopy());
        }
    }
    public BoardHex cloneHex() {
        // The copy starts unrotated, gets its lines from the stored unrotated map (the same map
        // object), and is then turned without animation to this hex's rotation.
        BoardHex newHex = new BoardHex(hexSprite.getScaleX(), isFixed, rotationType);
        newHex.fillColorLines(linesInfo);
        newHex.rotateTo(currentRotation, false, null);
        return newHex;
    }

    // Flying
    public void startFly(final int aFlyZIndex) {
        // The caller picks the flight Z index, and endFly sets it back to 10.
        hexSprite.setZIndex(aFlyZIndex);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).startFly(aFlyZIndex);
        }
    }
    public void endFly() {
        hexSprite.setZIndex(10);
        for (LineDirectionType type : lines.keySet()) {
            lines.get(type).endFly();
        }
    }

    // Private Methods
    private int getTileIndexForCurrentState() {
        // Tiles: NoRotate 0 when free and 1 when fixed, RotateAndMove 2 when free, RotateNoMove 3
        // when free, and both rotating types share 4 once fixed; the default case repeats
        // NoRotate.
        int index = 0;
        switch (rotationType) {
            case NoRotate: {
                index = isFixed ? 1 : 0;
            } break;
            case RotateNoMove: {
                index = isFixed ? 4 : 3;
            } break;
            case RotateAndMove: {
                index = isFixed ? 4 : 2;
            } break;
            default: {
                index = isFixed ? 1 : 0;
            } break;
        }
        return index;
    }

    private void callModifierFinishedCallback(IModifierFinishedCallback aFinishCallback) {
        // A null callback is allowed, as cloneHex passes one.
        if (aFinishCallback != null) {
            aFinishCallback.onModifierFinished();
        }
    }

}
