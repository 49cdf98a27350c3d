/*
 * Builds the level editor's row of buttons once and passes each tap to a listener as its
 * ButtonType. The constructor takes one sprite per enum value from the texture storage, spreads
 * the sprites across the display width, attaches them to the given layer and registers them with
 * the scene for touch. Menu and NoMenu share one slot, and setMenuMode shows exactly one of the
 * two.
 */
package com.dalnebex.hex.screens.game.edit;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.screens.BaseScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;

/**
 * Панель редактирования уровня
 */
public class EditPanel {

    private static final int BASE_EDIT_BUTTON_Y_800 = 74; //умножаем эту константу на масштаб, получаем координату для кнопок

    //кнопки
    public enum ButtonType {
        BoardNew,
        BoardLoad,
        BoardSave,
        BoardMix,
        Menu,
        NoMenu
    }

    public interface OnEditButtonClickListener {
        void onEditButtonClicked(ButtonType buttonType);
    }

    private ButtonSprite menuButton = null;
    private ButtonSprite noMenuButton = null;

    public EditPanel(
            final BaseScene scene,
            IEntity layer,
            final OnEditButtonClickListener listener) {
        HexGameManager gm = scene.getGM();
        final float widthScale = gm.getDisplayWidthScale();
        // There are six types but only five slots, because NoMenu is later moved onto Menu's spot.
        // With a display width of 800 the step is 160 and the offset 80, which gives x = 80, 240,
        // 400, 560, 720; NoMenu first lands at 880 and is then moved.
        final int buttonStepX = gm.getDisplayWidth() / (ButtonType.values().length - 1);
        final int buttonOffsetX = buttonStepX / 2;
        // The cast truncates, so at scale 1.5 this is 111.
        final int buttonY = (int) (BASE_EDIT_BUTTON_Y_800 * widthScale);
        int i = 0;

        for (final ButtonType type : ButtonType.values()) {
            ButtonSprite b = gm.getTextureStorage().getGameEditButton(type);
            if (type == ButtonType.Menu) menuButton = b;
            else if (type == ButtonType.NoMenu) noMenuButton = b;
            b.setPosition(buttonStepX * i + buttonOffsetX, buttonY);
            b.setScale(widthScale);
            b.setOnClickListener(new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    // The type captured in each iteration tells the listener which button fired;
                    // with a null listener, taps do nothing.
                    if (listener != null) listener.onEditButtonClicked(type);
                }
            });
            // The buttons never move, so their per-frame updates are skipped.
            b.setIgnoreUpdate(true);
            layer.attachChild(b);
            scene.registerTouchArea(b);
            i++;
        }
        // This relies on the loop having found both sprites, so it must run after the loop.
        noMenuButton.setPosition(menuButton);
    }

    /**
     * переключить состояние (показать основное меню или NoMenu кнопку)
     *
     * @param menuEnabled включено ли меню
     */
    public void setMenuMode(boolean menuEnabled) {
        menuButton.setVisible(menuEnabled);
        noMenuButton.setVisible(!menuEnabled);
    }
}
