package com.dalnebex.hex.screens.game;

import com.dalnebex.hex.HexGameManager;

import org.andengine.entity.sprite.batch.SpriteGroup;

/**
 * Слой с доской с ячейками, сферами и кнопками
 *
 */
public class GameBoardLayer extends SpriteGroup {

    // Z-позиция кнопок
    public static final int BOARD_LAYER_BUTTONS_Z = 1;
    // Z-позиция ячеек
    public static final int BOARD_LAYER_CELLS_Z = 1;
    // Z-позиция сфер
    public static final int BOARD_LAYER_HEXES_Z = 10;
    // Z-позиция сфер при переполнении
    public static final int BOARD_LAYER_FIRST_FLY_Z = BOARD_LAYER_HEXES_Z+10;
    // Z-позиция шариков при переполнении
    public static final int BOARD_LAYER_SECOND_FLY_Z = BOARD_LAYER_HEXES_Z+15;
    // Z-позиция передвигаемых сфер
    public static final int BOARD_LAYER_MOVE_Z = BOARD_LAYER_HEXES_Z+20;

    /**
     * All sprites on the board layer share Z 1 for cells and buttons, with hexes above them and
     * flying and moved hexes above those.
     */
    public GameBoardLayer() {
        // The batch draws only from the game texture and holds at most 3000 sprites, so every
        // child must come from that texture.
        super(HexGameManager.instance().getTextureStorage().getGameTexture(), 3000, HexGameManager.instance().getTextureStorage().getVertexBufferObjectManager());
    }
}
