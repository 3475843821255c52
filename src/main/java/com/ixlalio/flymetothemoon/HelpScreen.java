/*
 * Shows an 11-page help guide over the dimmed main-menu image, with previous, next and back
 * buttons. In update, a press or drag records which button is under the finger. The release acts
 * on that recorded button and clears it, so sliding off a button before lifting cancels it. update
 * also advances four looping animations built from the frame arrays in Assets. paint draws them on
 * the current page with localized text.
 */
package com.ixlalio.flymetothemoon;

import android.graphics.Color;
import android.graphics.Paint;

import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Input;
import com.ixlalio.framework.Screen;

import java.util.List;

public class HelpScreen extends Screen {

    /**
     * Last page number; pages run from 1 to this value, and next is hidden and ignored on it.
     */
    private static final int MAX_PAGE = 11;
    private Animation rocketAnimation;
    private Animation enemy1Animation;
    private Animation enemy2Animation;
    private Animation enemy3Animation;
    /**
     * Current page, kept within 1..MAX_PAGE because prev and next are only recognized while they
     * are shown.
     */
    private int page;
    /**
     * Screen returned to by the back button or the device back key.
     */
    private Screen prevScreen;
    /**
     * Button found at the last press or drag; it is acted on at the next release.
     */
    private ButtonState state = ButtonState.nothing;
    /**
     * paint is for button labels, mpaint for body lines and titlepaint for headings; all three
     * center text on the given x.
     */
    private Paint paint, mpaint, titlepaint;

    public HelpScreen(Game game, Screen prevScreen) {
        super(game);
        this.prevScreen = prevScreen;
        page = 1;
        rocketAnimation = new Animation();
        // The rocket cycles its 5 frames forward, each added with 100.
        for (int i = 0; i < 5; i++) {
            rocketAnimation.addFrame(Assets.rocket_ani[i], 100);
        }
        enemy1Animation = new Animation();
        // Enemies 1 and 2 play forward, then backward over 10 frames, so the motion swings back
        // and forth without a jump; the end frames repeat at each turn.
        for (int i = 0; i < 5; i++) {
            enemy1Animation.addFrame(Assets.enemy1_ani[i], 100);
        }
        for (int i = 4; i >= 0; i--) {
            enemy1Animation.addFrame(Assets.enemy1_ani[i], 100);
        }
        enemy2Animation = new Animation();
        for (int i = 0; i < 5; i++) {
            enemy2Animation.addFrame(Assets.enemy21_ani[i], 100);
        }
        for (int i = 4; i >= 0; i--) {
            enemy2Animation.addFrame(Assets.enemy21_ani[i], 100);
        }
        enemy3Animation = new Animation();
        // Enemy 3 only runs forward over its 7 frames, each added with 150.
        for (int i = 0; i < 7; i++) {
            enemy3Animation.addFrame(Assets.enemy3_ani[i], 150);
        }

        paint = new Paint();
        paint.setTextSize(70);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        mpaint = new Paint();
        mpaint.setTextSize(40);
        mpaint.setTextAlign(Paint.Align.CENTER);
        mpaint.setAntiAlias(true);
        mpaint.setColor(Color.WHITE);

        titlepaint = new Paint();
        titlepaint.setTextSize(60);
        titlepaint.setTextAlign(Paint.Align.CENTER);
        titlepaint.setAntiAlias(true);
        titlepaint.setColor(Color.WHITE);
    }

    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();
        // All touches since the last update are handled in order, so a release and a new press in
        // one batch both take effect.
        for (int i = 0; i < len; i++) {
            Input.TouchEvent event = touchEvents.get(i);
            // The release uses the state left by earlier presses, so a button acts once per
            // press-and-release.
            if (event.type == Input.TouchEvent.TOUCH_UP) {
                //if backPressed
                if (state == ButtonState.backPressed) {
                    Assets.vibrateBtn();
                    game.setScreen(prevScreen);
                }
                //if nextButtonPressed
                else if (state == ButtonState.nextPressed) {
                    Assets.vibrateBtn();
                    page++;
                }
                //if prevButton is pressed
                else if (state == ButtonState.prevPressed) {
                    Assets.vibrateBtn();
                    page--;
                }
                // Any release clears the state, even one off every button.
                state = ButtonState.nothing;
            }

            if (event.type == Input.TouchEvent.TOUCH_DOWN || event.type == Input.TouchEvent.TOUCH_DRAGGED) {
                // Hit boxes match the button images drawn in paint. A hidden prev or next button
                // falls through to the back check, so tapping where it would be does nothing.
                if (inBounds(event, -60, 880, 380, 100) && page != 1) {
                    state = ButtonState.prevPressed;
                } else if (inBounds(event, 400, 880, 380, 100) && page != MAX_PAGE) {
                    state = ButtonState.nextPressed;
                } else
                    //if back btn is pressed
                    if (inBounds(event, 170, 1000, 380, 100)) {
                        state = ButtonState.backPressed;
                    } else {
                        state = ButtonState.nothing;
                    }
            }
        }
        // Animations step by a fixed 70 per update instead of by deltaTime, so their speed follows
        // the update rate.
        rocketAnimation.update(70);
        enemy1Animation.update(70);
        enemy2Animation.update(70);
        enemy3Animation.update(70);
    }


    private boolean inBounds(Input.TouchEvent event, int x, int y, int width, int height) {
        // Bounds are strict on both sides and stop one pixel short of the far edge. For the prev
        // button at x -60 with width 380, an integer x must be from -59 to 318.
        return event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1;
    }

    @Override
    public void paint(float deltaTime) {
        Graphics g = game.getGraphics();
        g.drawImage(Assets.mainMenu, 0, 0);
        // A black layer with alpha 155 of 255 dims the menu image behind the text.
        g.drawARGB(155, 0, 0, 0);

        // buttons
        // prev
        if (page != 1) {
            // Each button switches to the pressed image while its state is held.
            g.drawImage(state == ButtonState.prevPressed ? Assets.buttonsPressed : Assets.buttons, -60, 880);
            g.drawString("<<", 160, 950, paint);
        }

        if (page != MAX_PAGE) {
            g.drawImage(state == ButtonState.nextPressed ? Assets.buttonsPressed : Assets.buttons, 400, 880);
            g.drawString(">>", 560, 950, paint);
        }

        g.drawImage(state == ButtonState.backPressed ? Assets.buttonsPressed : Assets.buttons, 170, 1000);
        g.drawString(game.getActivity().getString(R.string.back), 360, 1070, paint);
        // The page number picks the content; a page outside 1..11 shows only the buttons.
        switch (page) {
            case 1:
                g.drawString(game.getActivity().getString(R.string.rocket), 360, 400, titlepaint);
                g.drawImage(rocketAnimation.getImage(), 720 / 2 - 96, 450);
                g.drawString(game.getActivity().getString(R.string.rocketm1), 360, 710, mpaint);
                g.drawString(game.getActivity().getString(R.string.rocketm2), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.rocketm3), 360, 810, mpaint);
                break;
            case 2:
                g.drawString(game.getActivity().getString(R.string.gates), 360, 400, titlepaint);
                // Draws a sample gate the way Gate.paint does with x 264 and a 192-pixel gap, with
                // the rocket sitting in the gap.
                g.drawRect(0, 500, 264, 5, Color.WHITE);
                g.drawRect(264 + 192, 500, 1280 - (264 + 192), 5, Color.WHITE);
                g.drawImage(rocketAnimation.getImage(), 264, 450);
                g.drawString(game.getActivity().getString(R.string.gatesm1), 360, 710, mpaint);
                g.drawString(game.getActivity().getString(R.string.gatesm2), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.gatesm3), 360, 810, mpaint);
                break;
            case 3:
                g.drawString(game.getActivity().getString(R.string.monsters), 360, 400, titlepaint);
                // Pages 3 to 5 draw each enemy animation at the same x as the rocket on page 2.
                g.drawImage(enemy1Animation.getImage(), 264, 450);
                g.drawString(game.getActivity().getString(R.string.monstersm11), 360, 710, mpaint);
                g.drawString(game.getActivity().getString(R.string.monstersm12), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.monstersm13), 360, 810, mpaint);
                break;
            case 4:
                g.drawString(game.getActivity().getString(R.string.monsters), 360, 400, titlepaint);
                g.drawImage(enemy2Animation.getImage(), 264, 450);
                g.drawString(game.getActivity().getString(R.string.monstersm21), 360, 710, mpaint);
                g.drawString(game.getActivity().getString(R.string.monstersm22), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.monstersm23), 360, 810, mpaint);
                break;
            case 5:
                g.drawString(game.getActivity().getString(R.string.monsters), 360, 400, titlepaint);
                g.drawImage(enemy3Animation.getImage(), 264, 450);
                g.drawString(game.getActivity().getString(R.string.monstersm31), 360, 710, mpaint);
                g.drawString(game.getActivity().getString(R.string.monstersm32), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.monstersm33), 360, 810, mpaint);
                break;
            case 6:
                g.drawString(game.getActivity().getString(R.string.coins), 360, 450, titlepaint);
                // Pages 6 to 9 show one item image with its name and description.
                g.drawImage(Assets.coin, 328, 500);
                g.drawString(game.getActivity().getString(R.string.coinsm), 360, 760, mpaint);
                break;
            case 7:
                g.drawString(game.getActivity().getString(R.string.speedup), 360, 450, titlepaint);
                g.drawImage(Assets.speedUp, 328, 500);
                g.drawString(game.getActivity().getString(R.string.speedupm), 360, 760, mpaint);
                break;
            case 8:
                g.drawString(game.getActivity().getString(R.string.slowdown), 360, 450, titlepaint);
                g.drawImage(Assets.slowDown, 328, 500);
                g.drawString(game.getActivity().getString(R.string.slowdownm), 360, 760, mpaint);
                break;
            case 9:
                g.drawString(game.getActivity().getString(R.string.rainbow), 360, 450, titlepaint);
                g.drawImage(Assets.rainbow, 328, 500);
                g.drawString(game.getActivity().getString(R.string.rainbowm1), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.rainbowm2), 360, 810, mpaint);
                break;
            case 10:
                g.drawString(game.getActivity().getString(R.string.monsterprotector), 360, 450, titlepaint);
                // Pictures protector plus rocket equals protected rocket; the protection image is
                // drawn 8 pixels up and left of the second rocket, over it.
                g.drawImage(Assets.enemyProtector, 100, 550);
                g.drawString("+", 230, 600, paint);
                g.drawImage(rocketAnimation.getImage(), 250, 500);
                g.drawString("=", 450, 600, paint);
                g.drawImage(rocketAnimation.getImage(), 500, 500);
                g.drawImage(Assets.rocketProtection, 500 - 8, 500 - 8);
                g.drawString(game.getActivity().getString(R.string.monsterprotectorm1), 360, 760, mpaint);
                g.drawString(game.getActivity().getString(R.string.monsterprotectorm2), 360, 810, mpaint);
                break;
            case 11:
                g.drawString(game.getActivity().getString(R.string.nitro), 360, 450, titlepaint);
                g.drawImage(Assets.n2o, 100, 550);
                g.drawString("+", 230, 600, paint);
                g.drawImage(rocketAnimation.getImage(), 250, 500);
                // The SPEED label follows an equals sign, centered at x 570 as the result of nitro
                // plus rocket.
                g.drawString("= " + game.getActivity().getString(R.string.SPEED), 570, 600, paint);
                g.drawString(game.getActivity().getString(R.string.nitrom), 360, 810, mpaint);
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void backButton() {
        // The device back key returns straight to prevScreen, without the vibration the on-screen
        // back button gives.
        game.setScreen(prevScreen);
    }

    /**
     * Which on-screen button, if any, the finger is currently over.
     */
    private enum ButtonState {
        nextPressed, prevPressed, backPressed, nothing;
    }
}
