/*
 * Shows a black waiting screen while a fullscreen ad is requested, then moves on to the next level
 * or back to the level list. The constructor asks the activity to show the ad. If that call
 * returns false, it leaves at once through closeAdScene; otherwise an update handler counts down
 * from seven seconds. Back presses are ignored until loadingAdTime reaches zero. Every exit in
 * this class goes through closeAdScene, and loadingAdTime is the state that the countdown and the
 * back button share.
 */
package com.dalnebex.hex.screens.game;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.model.level.StartGameInfo;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.StatisticsManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.background.Background;

/**
 * Полноэкранная реклама
 *
 */
public class FullscreenAdsScene extends BaseScene {

    /**
     * Seconds the countdown starts from; while it is above zero, Back is ignored.
     */
    private static final float LOADING_AD_MAX_TIME = 7f;

    private boolean isNextLevelMode = false;
    private StartGameInfo currentLevelInfo = null;
    private StartGameInfo nextLevelInfo = null;

    private float loadingAdTime = 0;
    private ShadowText loadingAdTimeText = null;

    public FullscreenAdsScene(GameActivity activity, Object... params) {
        super(activity);

        // params must hold a Boolean and then two StartGameInfo values in this order; a wrong type
        // throws ClassCastException, and a null first value throws NullPointerException on
        // unboxing.
        isNextLevelMode = (Boolean)params[0];
        currentLevelInfo = (StartGameInfo)params[1];
        nextLevelInfo = (StartGameInfo)params[2];

        setBackground(new Background(0f, 0f, 0f));

        // Текст "Загрузка рекламы"
        ShadowText loadingAdText = new ShadowText(getActivity().getString(R.string.common_loadingAd), HexGameTextureStorage.FontType.Text70, mainScale*3);
        loadingAdText.setPosition(getGM().getDisplayHalfWidth(),getGM().getDisplayHalfHeight());
        loadingAdText.addToLayer(this);

        // Текст таймаута
        loadingAdTimeText = new ShadowText(getActivity().getString(R.string.common_loadingAd_back), HexGameTextureStorage.FontType.Text70, mainScale*3);
        // Placed one text height below the loading text; it starts with the back hint and switches
        // to the countdown only when the ad call succeeds.
        loadingAdTimeText.setPosition(loadingAdText.getX(),loadingAdText.getY()-loadingAdText.getHeight());
        loadingAdTimeText.addToLayer(this);

        // When the ad call returns false, loadingAdTime stays 0, so a later Back press would also
        // close the scene at once.
        if (!getActivity().showFullscreenAds(false)) {
            // Закрываем сцену показа окна, переходим на следующий уровень или на нужную страницу
            closeAdScene();
        } else {
            loadingAdTime = LOADING_AD_MAX_TIME;
            loadingAdTimeText.setText(Integer.toString((int) loadingAdTime));
            registerUpdateHandler(new IUpdateHandler() {
                @Override
                public void onUpdate(float pSecondsElapsed) {
                    // Once the timer has reached zero the handler does nothing, so the TimedOut
                    // event is logged only once and the text is not rewritten every frame.
                    if (loadingAdTime <= 0) {
                        // Таймаут завершился
                        return;
                    }
                    loadingAdTime -= pSecondsElapsed;
                    if (loadingAdTime <= 0) {
                        loadingAdTimeText.setText(getActivity().getString(R.string.common_loadingAd_back));
                        // Сообщим, что таймаут завершился
                        StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "FullScreenAd", "TimedOut", false);
                    } else {
                        // The cast truncates: with 6.98 seconds left after the first frame it
                        // shows 6, so the display drops from 7 to 6 almost immediately.
                        loadingAdTimeText.setText(Integer.toString((int) loadingAdTime));
                    }

                }

                @Override
                public void reset() {
                }
            });
            StatisticsManager.registerEmptyEvent(StatisticsManager.EventCategory.Game, "FullScreenAd", "Showed", false);
        }
    }

    /**
     * isNextLevelMode picks the target: the game scene with nextLevelInfo, or the level list
     * opened at the current level's pack and title.
     */
    public void closeAdScene() {
        if (isNextLevelMode) {
            // Переходим на новый уровень
            HexGameManager.instance().runScene(HexGameManager.SceneType.GameScene, getActivity(), nextLevelInfo);
        } else {
            // Переходим на страницу уровней
            HexGameManager.instance().runScene(HexGameManager.SceneType.LevelsScene, getActivity(),
                    currentLevelInfo.getPack(), currentLevelInfo.getLevelTitle());
        }
    }

    @Override
    public boolean onBackClicked() {
        // Returns true in every case, whether or not the scene closes.
        if (loadingAdTime <= 0) {
            // Если таймаут завершился, то при нажатии кнопки Back закрываем окно
            closeAdScene();
        }
        return true;
    }
}
