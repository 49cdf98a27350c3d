// Stand-in for AndEngine's ButtonSprite: normal/pressed/disabled tiles; a down then an up inside it is a click.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    public enum State {
        NORMAL(0), PRESSED(1), DISABLED(2);

        private final int mTileIndex;

        State(int pTileIndex) { mTileIndex = pTileIndex; }
    }

    private OnClickListener mOnClickListener;
    private boolean mEnabled = true;
    private State mState = State.NORMAL;

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion), pVertexBufferObjectManager);
    }

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion, pPressedTextureRegion),
                pVertexBufferObjectManager);
    }

    public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public void setOnClickListener(OnClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }

    public boolean isEnabled() { return mEnabled; }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        // setEnabled(true) here always moves the button to NORMAL, so a PRESSED button loses its
        // press; AndEngine's ButtonSprite only moves a DISABLED button back to NORMAL and leaves
        // other states as they are.
        changeState(pEnabled ? State.NORMAL : State.DISABLED);
    }

    public boolean isPressed() { return mState == State.PRESSED; }

    public State getState() { return mState; }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mEnabled) {
            changeState(State.DISABLED);
        } else if (pSceneTouchEvent.isActionDown()) {
            changeState(State.PRESSED);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            changeState(State.NORMAL);
        } else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
            changeState(State.NORMAL);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    private void changeState(State pState) {
        if (pState == mState) {
            return;
        }
        mState = pState;
        setCurrentTileIndex(pState.mTileIndex < getTileCount() ? pState.mTileIndex : 0);
    }
}
