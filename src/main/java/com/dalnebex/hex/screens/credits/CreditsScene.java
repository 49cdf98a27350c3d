/*
 * Builds a static credits screen of centred text rows under a title and top panel, and makes the
 * contact e-mail row a tappable link that opens a mail chooser. The constructor lays everything
 * out once and keeps the e-mail row in mailText; the touch listener installed afterwards hit-tests
 * touch coordinates against that row. A Boolean passed as the first constructor argument records
 * whether the screen was opened from the game-completed screen, and it decides where the back
 * action returns.
 */
package com.dalnebex.hex.screens.credits;

import android.content.Intent;
import android.net.Uri;

import com.dalnebex.hex.HexGameManager;
import com.dalnebex.hex.HexGameTextureStorage;
import com.dalnebex.hex.R;
import com.dalnebex.hex.screens.BaseScene;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.widgets.ShadowText;
import com.dalnebex.hex.utils.StatisticsManager;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class CreditsScene extends BaseScene {
    private static final int BASE_TEXT_LINE_SIZE = 60;
    private static final int BASE_WINGS_MARGIN = 10;

    private boolean isCompleted;
    private ShadowText mailText;

    public CreditsScene(GameActivity activity, Object... params) {
        super(activity);
        // The first argument must be present and a non-null Boolean, or the cast and unboxing
        // throw; GameCompletedScene passes true.
        this.isCompleted = (Boolean) params[0];
        initBackgroundSprite(getTextures().getLevelsBgSprite());
        initTopSprite();
        initTitle();
        initBackButton();
        initTexts();

        setIgnoreUpdate(true);
        // sceneTouchListener is a field initializer, so it is already set before the constructor
        // body runs, and initTexts above has already assigned mailText, which the listener reads.
        setOnSceneTouchListener(sceneTouchListener);
        StatisticsManager.registerGoogleAnalyticsView("Credits");
    }

    @Override
    public boolean onBackClicked() {
        if (isCompleted) {
            // The empty string is passed as the level title, and GameCompletedScene registers no
            // analytics view for an empty title, so returning from here is not counted again.
            getGM().runScene(HexGameManager.SceneType.GameCompletedScene, getActivity(), "");
        } else {
            getGM().runScene(HexGameManager.SceneType.SettingsScene, getActivity());
        }
        return true;
    }

    private void initTitle() {
        ShadowText titleText = new ShadowText(getActivity().getString(R.string.credits_credits), HexGameTextureStorage.FontType.Text70, 3f * mainScale);
        titleText.setPosition(getGM().getDisplayHalfWidth(),
                getGM().getDisplayHeight() - BASE_TOP_PANEL_HEIGHT * mainScale / 2);
        titleText.addToLayer(this);
    }

    private void initTexts() {
        float centerX = getGM().getDisplayHalfWidth();
        // Truncated to whole pixels before being used as a float, so rows sit on integer steps;
        // with mainScale 1.33 the step is 79, not 79.8.
        float textLineSize = (int) (BASE_TEXT_LINE_SIZE * mainScale);
        // Rows are placed downward from the top as display height minus offsets, starting two row
        // steps below the bottom edge of the top panel.
        float firstLineY = getGM().getDisplayHeight() - (BASE_TOP_PANEL_HEIGHT * mainScale) - 2 * textLineSize;

        // Headings sit at 0, 3, 6, 9 and 13 steps, leaving one empty row before each new section;
        // headings are yellow with wings, and names are plain.
        initTextLine(R.string.credits_programming, centerX, firstLineY, true, true, false);
        initTextLine(R.string.credits_programming_dmitriy, centerX, firstLineY - textLineSize, false, false, false);
        initTextLine(R.string.credits_art, centerX, firstLineY - 3 * textLineSize, true, true, false);
        initTextLine(R.string.credits_art_roman, centerX, firstLineY - 4 * textLineSize, false, false, false);
        initTextLine(R.string.credits_music, centerX, firstLineY - 6 * textLineSize, true, true, false);
        initTextLine(R.string.credits_music_sergey, centerX, firstLineY - 7 * textLineSize, false, false, false);
        initTextLine(R.string.credits_specialThanks, centerX, firstLineY - 9 * textLineSize, true, true, false);
        initTextLine(R.string.credits_specialThanks_nastya, centerX, firstLineY - 10 * textLineSize, false, false, false);
        initTextLine(R.string.credits_specialThanks_olga, centerX, firstLineY - 11 * textLineSize, false, false, false);

        initTextLine(R.string.credits_contactUs, centerX, firstLineY - 13 * textLineSize, true, true, false);
        // Only this row is underlined and kept, because the touch listener hit-tests against it;
        // its text comes from config rather than a string resource.
        mailText = initTextLine(getConfig().getCommonSettings().contactEmailTitle, centerX, firstLineY - 14 * textLineSize, false, false, true);
    }

    private ShadowText initTextLine(int lineId, float x, float y, boolean withWings, boolean isYellowColor, boolean underlined) {
        String lineStr = getActivity().getString(lineId);
        return initTextLine(lineStr, x, y, withWings, isYellowColor, underlined);
    }

    /**
     * The text is positioned by its centre, so half its width and height give the edges used for
     * the wings and the underline.
     */
    private ShadowText initTextLine(String lineStr, float x, float y, boolean withWings, boolean isYellowColor, boolean underlined) {
        ShadowText text = new ShadowText(lineStr, HexGameTextureStorage.FontType.Text55, 3f * mainScale);
        text.setPosition(x, y);

        if (isYellowColor) {
            text.setStandartYellowColor();
        }
        text.addToLayer(this);


        if (withWings) {
            Sprite leftSprite = getTextures().getCreditsLeftSprite();
            // Puts each wing just outside the text with a scaled gap; for x 540, text width 200,
            // wing width 40 and mainScale 1, the left wing centre is 540 - 100 - 20 - 10 = 410 and
            // the right one is 670.
            leftSprite.setPosition(x - text.getWidth() / 2 - leftSprite.getWidth() / 2 - BASE_WINGS_MARGIN * mainScale, y);
            attachChild(leftSprite);
            // The right wing comes from the same left-wing getter and is mirrored by the flip
            // below.
            Sprite rightSprite = getTextures().getCreditsLeftSprite();
            rightSprite.setFlippedHorizontal(true);
            rightSprite.setPosition(x + text.getWidth() / 2 + rightSprite.getWidth() / 2 + BASE_WINGS_MARGIN * mainScale, y);
            attachChild(rightSprite);
        }

        if (underlined) {
            // Runs from the left to the right edge of the text along its lower edge.
            Line line = getTextures().getLine(x - text.getWidth() / 2, y - text.getHeight() / 2, x + text.getWidth() / 2, y - text.getHeight() / 2);
            attachChild(line);
        }

        return text;
    }

    private void openMailActivity() {
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps; the subject goes in as an
        // extra, and the chooser shows a localized title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getConfig().getCommonSettings().contactEmail, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.mail_subject));
        getActivity().startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.mail_chooseMailProgram)));
    }

    private IOnSceneTouchListener sceneTouchListener = new IOnSceneTouchListener() {
        // True only while the current touch began on the e-mail row and has not left it.
        private boolean mailClicked;

        @Override
        public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
            switch (pSceneTouchEvent.getAction()) {
                case TouchEvent.ACTION_DOWN: {
                    mailClicked = mailText.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                    break;
                }
                case TouchEvent.ACTION_UP: {
                    // Opens mail only when both the press and the release land on the row, with no
                    // exit in between.
                    if (mailClicked && mailText.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                        openMailActivity();
                    }
                    break;
                }
                case TouchEvent.ACTION_MOVE: {
                    // Once the finger leaves the row the flag stays false, so moving back onto the
                    // row does not re-arm it.
                    if (mailClicked) {
                        mailClicked = mailText.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                    }
                    break;
                }
                case TouchEvent.ACTION_CANCEL:
                case TouchEvent.ACTION_OUTSIDE: {
                    mailClicked = false;
                    break;
                }
            }

            // Returns false, reporting the event as not handled by this listener.
            return false;
        }
    };
}
