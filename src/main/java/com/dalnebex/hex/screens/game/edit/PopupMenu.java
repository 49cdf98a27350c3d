/*
 * Handles a tap on a board cell in edit mode by showing an Android dialog that fits the cell's
 * state, then applies the choice to the board. show stores the cell in boardCell and picks the
 * dialog: a hidden cell gets an offer to make it visible, a visible empty cell gets an offer to
 * hide it or add a hex, and a cell with a hex goes straight to the hex editor. Dialogs are shown
 * through runOnUiThread, while adding or removing hex entities is posted to the engine's update
 * thread. Every click handler reads boardCell at click time, so each one acts on the cell from the
 * latest show call.
 */
package com.dalnebex.hex.screens.game.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalnebex.hex.R;
import com.dalnebex.hex.model.game.board.BoardCell;
import com.dalnebex.hex.model.game.board.BoardHex;
import com.dalnebex.hex.model.game.board.GameBoard;
import com.dalnebex.hex.model.level.HexInfo;

import org.andengine.entity.IEntity;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Попап для редактирования ячейки (хекса)
 */
public class PopupMenu {

    //апишка
    private BaseGameActivity activity = null;

    //доска
    private GameBoard gameBoard = null;

    //куда добавлять хексы
    private IEntity layer = null;

    //текущая ячейка
    private BoardCell boardCell = null;

    public PopupMenu(BaseGameActivity activity, GameBoard board, IEntity layer) {
        this.activity = activity;
        gameBoard = board;
        this.layer = layer;
    }

    public void show(BoardCell cell) {
        // A null cell is ignored and leaves the previous boardCell in place.
        if (cell != null) {
            boardCell = cell;
            if (!boardCell.isVisible()) showNonCellMenu(activity);
            else if (boardCell.getHex() == null) showEmptyCellMenu(activity);
            else showHexMenu(activity);
        }
    }

    /**
     * отобразить попап для неведимой ячейки
     * @param activity ссылка на апишку
     */
    private void showNonCellMenu(final BaseGameActivity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.game_edit_chooseAction);
        builder.setPositiveButton(R.string.game_edit_addCell, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the cell's visibility changes here; no hex is created.
                if (boardCell != null) boardCell.setVisible(true);
                dialog.dismiss();
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * отобразить попап для пустой ячейки.
     * делает она за нас работу по скрыванию или по открытию последующего окошка...
     *
     * @param activity ссылка на апишку
     */
    private void showEmptyCellMenu(final BaseGameActivity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.game_edit_chooseAction);
        builder.setNegativeButton(R.string.game_edit_removeCell, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (boardCell != null) boardCell.setVisible(false);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.game_edit_addHex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the hex editor on top of this dialog, which is dismissed right after.
                openHexDialog(activity);
                dialog.dismiss();
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * Отобразить окошко для работы с гексом
     * делает она за нас работу по открытию соответствующего окошка
     * пока что можно только установить гекс и удалить гекс
     * @param activity ссылка на апишку
     */
    private void showHexMenu(final BaseGameActivity activity) {
        openHexDialog(activity);
    }

    /**
     * открыть диалог для настройки и установки гекса
     */
    private void openHexDialog(final BaseGameActivity activity) {
        final AlertDialog.Builder hexBuilder = new AlertDialog.Builder(activity);
        final HexEditView editView = new HexEditView(activity);
        // A cell that already has a hex starts the editor from that hex's settings; otherwise the
        // editor starts from the layout's defaults.
        if (boardCell != null && boardCell.getHex() != null)
            editView.setBoardHex(boardCell.getHex());
        hexBuilder.setView(editView);

        hexBuilder.setPositiveButton(R.string.util_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Scene entities are changed on the engine's update thread, not on the UI thread
                // that runs this click handler.
                activity.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        // The HexInfo is read from the view when the runnable runs, not when the
                        // button is pressed.
                        addHex(editView.getNewHexInfo());
                    }
                });
                dialog.dismiss();
            }
        });
        hexBuilder.setNegativeButton(R.string.util_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
        });
        // The neutral button removes the hex; on an empty cell removeHex finds no hex and does
        // nothing.
        hexBuilder.setNeutralButton(R.string.game_edit_removeHex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        removeHex();
                    }
                });
                dialog.dismiss();
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hexBuilder.create().show();
            }
        });
    }

    /**
     * добавить гекс на доску
     *
     * @param newHexInfo описание гекса
     */
    private void addHex(HexInfo newHexInfo) {
        //удаляем текущий гекс
        removeHex();

        // Because removeHex has already run, saving replaces any existing hex, and a null info
        // just leaves the cell empty.
        if (newHexInfo != null) {
            // The new hex takes the cell's scale, so its size matches the cell.
            BoardHex newHex = new BoardHex(boardCell.getScale(), newHexInfo.isFixed(),
                    newHexInfo.getRotationType());
            newHex.fillColorLines(newHexInfo.getLineColors());
            boardCell.setHex(newHex);
            newHex.addToLayer(layer);
            // Runs after setHex, so it sees the cell's new content.
            gameBoard.updateHexGlowing(boardCell);
        }
    }

    /**
     * удалить текущий гекс
     */
    private void removeHex() {
        if (boardCell != null &&
                boardCell.getHex() != null &&
                gameBoard != null) {
            // The sprite is detached while the reference is still held, then the cell is cleared
            // and its glow refreshed.
            boardCell.getHex().removeFromLayer(layer);
            boardCell.setHex(null);
            gameBoard.updateHexGlowing(boardCell);
        }
    }
}
