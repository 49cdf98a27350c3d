package com.dalnebex.hex.screens.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.model.game.HexGameEngine;
import com.dalnebex.hex.model.level.PacksInfoManager;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.tutorial.TutorialScene;
import com.dalnebex.hex.utils.SaveStateUtils;
import com.dalnebex.hex.utils.SoundEngine;
import com.dalnebex.hex.utils.StatisticsManager;

import java.util.Collections;
import java.util.List;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * Игровая сцена
 *
 */
public class GameScene extends BaseScene {

    // Z-позиция задного фона
    public static final int BACKGROUND_LAYER_Z = 1;
    // Z-позиция верхней панели
    public static final int TOP_PANEL_LAYER_Z = 2;
    // Z-позиция игровой доски
    public static final int BOARD_LAYER_Z = 3;

    // Текущий игровой движок
    private HexGameEngine gameEngine = null;

    // Данные об уровня
    private StartGameInfo levelStartInfo = null;

    /**
     * resumeGame only acts in Paused, BuyHints and Tutorial; each of them is entered by attaching
     * a child scene.
     */
    public enum GameState {
        // Игра идет
        Playing,
        // На паузе
        Paused,
        // Уровень завершен
        Completed,
        // Попапно покупки дополнительных подсказок
        BuyHints,
        // Идет обучение
        Tutorial
    }
    // Текущее состояние игры
    private GameState gameState;

    // Слушатель для виджетов
    private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            if (gameEngine != null) {
                gameEngine.processTouch(pSceneTouchEvent);
            }
            // Every touch is consumed, even before the engine exists.
            return true;
        }
    };

    public GameScene(GameActivity activity, Object... params) {
        super(activity);

        // params[0] must be a StartGameInfo.
        levelStartInfo = (StartGameInfo)params[0];

        // Saved states are keyed by the level file name. The state is removed once loaded and
        // lives only in levelStartInfo until exitGame saves it again.
        SaveStateUtils.SavedState savedState = getSaveStateUtils().getState(levelStartInfo.getLevelInfo().getFileName());
        if (savedState != null) {
            // Загрузим из сохраненного состояния
            levelStartInfo.setGameState(savedState.state);
            // Удаляем сохраненное состояние
            getSaveStateUtils().removeState(savedState.file);
        }

        // The engine is created after the saved state is applied, so it starts from the restored
        // board.
        this.gameEngine = new HexGameEngine(this, levelStartInfo);

        // Установим слушатель
        setOnSceneTouchListener(sceneTouchListener);

        // Children are sorted by Z one level deep, so the layers and their direct children draw in
        // Z order.
        sortChildren();
        for (int i = 0; i < getChildCount(); i++) {
            getChildByIndex(i).sortChildren();
        }
        setTouchAreaBindingOnActionDownEnabled(true);

        if (!levelStartInfo.isEditMode()) {
            // Покажем баннерную рекламу
            getActivity().showBannerAds(true);
        }

        // Set before openTutorial, which may change it to Tutorial.
        gameState = GameState.Playing;

        // The tutorial is offered only when there is no saved state; restartGame clears the state,
        // so a restart reaches this check again.
        if (levelStartInfo.getGameState() == null) {
            // Это новый уровень, поэтому открываем окно обучения
            openTutorial();
        }

        StatisticsManager.registerGoogleAnalyticsView("Game:" + levelStartInfo.getLevelTitle());
    }

    @Override
    public boolean onBackClicked() {
        // При нажатии кнопку Back передадим его игровому движку
        if (!gameEngine.processBack()) {
            // Если Back не поглощен, то приостанавливаем игру
            getGM().getSoundEngine().playSound(SoundEngine.SoundType.ButtonClick);
            pauseGame();
        }
        return true;
    }

    public StartGameInfo getLevelStartInfo() {
        return levelStartInfo;
    }

    /**
     * Открываем диалоговое окно с паузой
     */
    public void pauseGame() {
        // This prevents a second pause scene from being stacked on the first.
        if (gameState == GameState.Paused) {
            return;
        }

        GamePauseScene pauseScene = new GamePauseScene(getActivity(), this);
        // The child scene is modal for update and touch but not draw, so the board stays visible
        // and frozen beneath it.
        setChildScene(pauseScene, false, true, true);

        getActivity().hideBannerAds(false);

        gameState = GameState.Paused;
    }

    /**
     * Закрываем диалоговое окно с паузой
     */
    public void resumeGame() {
        // Playing and Completed are ignored, so a completed level cannot be resumed.
        if (!(gameState == GameState.Paused ||
                gameState == GameState.BuyHints || gameState == GameState.Tutorial)) {
            return;
        }

        if (getChildScene() != null) {
            clearChildScene();
        }

        if (!levelStartInfo.isEditMode()) {
            getActivity().showBannerAds(false);
        }

        if (gameState == GameState.BuyHints) {
            // A zero delta refreshes the hint count shown after a possible purchase without
            // changing it.
            gameEngine.animatedUpdateHintsCountText(0);
        }

        gameState = GameState.Playing;
    }

    /**
     * Открываем диалоговое окно с покупкой дополнительных подсказок
     */
    public void openBuyHints() {
        if (gameState == GameState.BuyHints) {
            return;
        }

        BaseScene buyHintsScene = getConfig().getIapSettings().getBuyHintsScene(getActivity(), this);
        // If there is no buy-hints scene the state stays unchanged, and a later call may try
        // again.
        if (buyHintsScene != null) {
            setChildScene(buyHintsScene, false, true, true);

            getActivity().hideBannerAds(false);

            gameState = GameState.BuyHints;
        }
    }

    /**
     * Открываем диалоговое окно с выигрышем уровня
     * @param nextLevelInfo информация о следующем уровне
     * @param unlockedNextPack пак, который только что был открыт
     */
    public void completeLevel(StartGameInfo nextLevelInfo, PacksInfoManager.PackType unlockedNextPack) {
        if (gameState == GameState.Completed) {
            return;
        }

        LevelCompletedScene completedScene = new LevelCompletedScene(getActivity(), this, levelStartInfo, nextLevelInfo, unlockedNextPack);
        setChildScene(completedScene, false, true, true);

        getActivity().hideBannerAds(true);

        gameState = GameState.Completed;
    }

    /**
     * Начинаем заново текущий уровень
     */
    public void restartGame() {
        // Отправим статистику
        StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "Level", "Restarted",
                Collections.singletonMap("Level", levelStartInfo.getLevelTitle()), false);

        // Удаляем сохраненное состояние
        getSaveStateUtils().removeState(levelStartInfo.getLevelInfo().getFileName());
        // Снимем состояние
        levelStartInfo.setGameState(null);

        HexGameManager.instance().runScene(HexGameManager.SceneType.GameScene, getActivity(), levelStartInfo);
    }

    /**
     * Завершаем уровень и выходим в диалог уровней
     */
    public void exitGame() {

        // Completed levels are not reported as exited.
        if (gameState != GameState.Completed) {
            // Отправим статистику, что пользователь вышел из игры
            StatisticsManager.registerEvent(StatisticsManager.EventCategory.Game, "Level", "Exited",
                    Collections.singletonMap("Level", levelStartInfo.getLevelTitle()), false);
        }
        // The state is saved before the scene is replaced. saveGameState itself skips completed
        // and edit-mode levels.
        saveGameState();

        HexGameManager.instance().runScene(HexGameManager.SceneType.LevelsScene, getActivity(),
                levelStartInfo.getPack(), levelStartInfo.getLevelTitle());

        // Скроем баннерную рекламу
        getActivity().hideBannerAds(true);
    }

    /**
     * Переходим в следующий уровень
     * @param nextLevelInfo информация о следующем уровне
     */
    public void nextLevel(StartGameInfo nextLevelInfo) {
        // Если текущее состояние не Completed, то сразу переходим на новый уровень
        // без показа рекламы и без проверки, что следующий уровень существует

        // А если текущее состояние Completed, то следующий уровень точно существует, поэтому
        // при необходимости показываем рекламу и переходим далее
        if (gameState != GameState.Completed ||
                !checkFullscreen(true, nextLevelInfo)) {
            HexGameManager.instance().runScene(HexGameManager.SceneType.GameScene, getActivity(), nextLevelInfo);
        }
    }

    /**
     * Сохранение текущего состояния игры
     */
    public void saveGameState() {
        // Если уровень в редактируемом или завершенном состоянии, то не сохраняем
        if (gameState == GameState.Completed || levelStartInfo.isEditMode()) {
            return;
        }

        // Сохраняем состояние для будущего восстановления
        getSaveStateUtils().addState(levelStartInfo.getLevelInfo().getFileName(), gameEngine.getBoardState());
    }

    /**
     * Полное обновление текста с количеством подсказок
     * @param delta на величину добавления/вычитания
     */
    public void animatedUpdateHintsCountText(int delta) {
        gameEngine.animatedUpdateHintsCountText(delta);
    }

    /**
     *  Метод проверяет, надо ли показывать полноэкранную рекламу
     * @param isNext переход на следующий уровень
     * @param nextLevelInfo если переход на следующий уровень, то информация об этом уровне
     * @return true: надо показывать полноэкранную рекламу
     *         false: нет
     */
    private boolean checkFullscreen(boolean isNext, StartGameInfo nextLevelInfo) {
        // All three checks must pass; a missing server list means no ad.
        if (getConfig().getAdsSettings().isShowFSAds()) {
            // Показываем полноэкранную рекламу только при наличии подключения к Интернету
            // и только если текущий уровень есть в списке из серверной конфигурации
            if (isNetworkConnected()) {
                List<String> fslnList = getAdPrefs().getServerConfig().getFsln();
                if (fslnList != null && fslnList.contains(levelStartInfo.getLevelTitle())) {
                    HexGameManager.instance().runScene(HexGameManager.SceneType.FullscreenAdsScene,
                            getActivity(), isNext, levelStartInfo, nextLevelInfo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Открываем окно обучения
     */
    private void openTutorial() {
        TutorialScene tutorialScene = TutorialScene.createTutorialScene(getActivity(), this,
                gameEngine.getGameBoard(), levelStartInfo.getLevelTitle(), gameEngine.getHintsButton());

        if (tutorialScene != null) {
            setChildScene(tutorialScene, false, true, true);

            getActivity().hideBannerAds(false);

            gameState = GameState.Tutorial;
        }
    }

    /**
     * Проверка подключения к Интернету
     * @return true: пользователь подключен к Интернету, иначе на поключен
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when no network is available, so null means not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

}
