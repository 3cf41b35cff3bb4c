/*
 * Draws a tutorial overlay: a blurred background bitmap under a translucent black veil, with
 * circular holes cut out around points taken from a TutorialModel. The holes open from radius 0 by
 * speedOpenHole pixels per frame, and onDraw re-posts itself every millisecond until the radius is
 * within one step of maxRadius. A touch inside the CustomTutorialText button rect, accepted only
 * once opening has finished, makes the hole shrink again. When the radius reaches 0, nextHole
 * advances the model step and fades the text out and back in at its new place. The model must be
 * set before drawing, and setCustomTutorialText must be called before any touch or step change.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.model.TutorialModel;

import java.util.ArrayList;

/**
 * View de tuto (animation ouverture trou et tuto)
 *
 */
public class CustomTutorialBlurView extends View {

    /**
     * Type Tuto -> My account
     */
    public static final int TUTORIAL_MON_COMPTE = 0;

    /**
     * Type Tuto -> Navigation
     */
    public static final int TUTORIAL_NAVIGATION = 1;

    /**
     * Type Tuto -> Localiser
     */
    public static final int TUTORIAL_LOCALISER = 2;

    /**
     * Type Tuto -> Suivi
     */
    public static final int TUTORIAL_SUIVI = 3;

    /**
     * Type Tuto -> Localiser 3 cercles
     */
    public static final int TUTORIAL_LOCALISER_3_CIRCLES = 4;

    /**
     * Type Tuto -> Calculateur
     */
    public static final int TUTORIAL_CALCULATEUR = 5;

    /**
     * Rayon max
     */
    public static final float MAX_RADIUS_DEFAULT = 55.0f;
    
    private float maxRadius;
    private int speedOpenHole = 0;
    private boolean isShow = true;
    private boolean holeIsOpen = true;
    private float radius = 0;
    private Paint paintCircleInside;
    private Paint paintCircleOutside;
    private Paint paintRectDark;
    private Path smallPath;
    private Context mContext;
    private CustomTutorialText customTutorialText;
    private float txtLocation;
    private boolean is7inch;
    private boolean isShowing;
    private TutorialModel tutorialModel;

    public CustomTutorialBlurView(Context context, Bitmap backgroundBlur,
                                  int typeTutorial, ArrayList<Float> lstCenterX, ArrayList<Float> lstCenterY) {
        // mettre la liste de XY
        super(context);
    }

    /**
     * Constructor de initData
     *
     * @param context
     * @param backgroundBlur
     * @param lstCenterX
     * @param lstCenterY
     */
    public CustomTutorialBlurView(Context context, Bitmap backgroundBlur,
                                  ArrayList<Float> lstCenterX, ArrayList<Float> lstCenterY) {

        super(context);

        mContext = context;
        this.initData(context, backgroundBlur, lstCenterX, lstCenterY);
    }

    /**
     * The model is stored before initView because initView reads maxRadius and the step count from
     * it.
     */
    public CustomTutorialBlurView(Context context, TutorialModel tutorialModel) {

        super(context);
        mContext = context;
        this.tutorialModel = tutorialModel;
        initView(context, null);

    }

    /**
     * Function pour configer les données du tuto
     * @param tutorialModel
     */
    public void setTutorialData(TutorialModel tutorialModel) {
        this.tutorialModel = tutorialModel;
        // Software layer keeps clipPath with Region.Op.DIFFERENCE rendering, which older
        // hardware-accelerated canvases do not support.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void initData(Context context, Bitmap backgroundBlur,
                         ArrayList<Float> lstCenterX, ArrayList<Float> lstCenterY) {


    }

    /**
     * Initialisation des données
     *
     * @param backgroundBlur
     * @param typeTutorial
     * @param lstCenterX
     * @param lstCenterY
     */
    public void initData(Context context, Bitmap backgroundBlur,
                         int typeTutorial, ArrayList<Float> lstCenterX, ArrayList<Float> lstCenterY) {

    }

    /**
     * Initialisation des données
     *
     * @param context
     * @param backgroundBlur
     */
    private void initView(Context context, Bitmap backgroundBlur) {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // Ring paint: black at alpha 140, 3 px stroke, drawn just inside the edge of each hole.
        paintCircleInside = new Paint(0);
        paintCircleInside.setColor(getResources().getColor(
                R.color.black));
        paintCircleInside.setAlpha(140);
        paintCircleInside
                .setFlags(Paint.ANTI_ALIAS_FLAG);
        paintCircleInside.setAntiAlias(true);
        paintCircleInside.setStyle(Paint.Style.STROKE);
        paintCircleInside.setStrokeWidth(3);


        paintCircleOutside = new Paint(0);
        paintCircleOutside.setColor(getResources().getColor(
                R.color.black));
        // Alpha 0 makes the outer circle drawn in onDraw invisible.
        paintCircleOutside.setAlpha(0);
        paintCircleOutside
                .setFlags(Paint.ANTI_ALIAS_FLAG);
        paintCircleOutside.setAntiAlias(true);
        paintCircleOutside.setStyle(Paint.Style.STROKE);
        paintCircleOutside.setStrokeWidth(1);

        paintRectDark = new Paint(0);
        paintRectDark.setColor(getResources().getColor(
                R.color.black));
        // Alpha 140 of 255 darkens the blurred bitmap to a bit over half opacity.
        paintRectDark.setAlpha(140);
        paintRectDark
                .setFlags(Paint.ANTI_ALIAS_FLAG);
        paintRectDark.setAntiAlias(true);

        // While isShowing is true, onDraw animates the radius and touches are ignored.
        isShowing = true;

        radius = 0.0f;

        // The limit comes from the model, not from MAX_RADIUS_DEFAULT.
        maxRadius = tutorialModel.getMaxRadius();

        // Only step 0 gets a speed here: 10 dp converted to pixels, e.g. density 2.0 gives 20 px
        // per frame after 500 ms. Until then, and on other steps until setSpeedOpenHold runs,
        // speedOpenHole is 0 and the hole stays closed.
        if (tutorialModel.getNumOfStep() == 0) {
            // Handler() binds to the calling thread's Looper, so this must run on a looper thread
            // such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    speedOpenHole = (int) (10 * mContext.getResources().getDisplayMetrics().density);
                }
            }, 500);
        }

    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // After removeTutorial sets isShow to false, nothing is drawn at all.
        if (isShow) {
            // Radius grows while opening and shrinks while closing; once isShowing is false it
            // stays frozen.
            if (holeIsOpen && isShowing) {
                radius += speedOpenHole;

            } else if (!holeIsOpen && isShowing) {

                radius -= speedOpenHole;
            }

            // increase radius

            canvas.save();

            // A new path is built every frame because the radius changes between frames.
            smallPath = new Path();
            smallPath
                    .addCircle(tutorialModel.getCenterX(),
                            tutorialModel.getCenterY(), radius, Path.Direction.CW);


            // The ring is drawn before clipping, so it stays visible inside the hole.
            canvas.drawCircle(tutorialModel.getCenterX(),
                    tutorialModel.getCenterY(), radius - 1, paintCircleInside);

            // DIFFERENCE removes the circle from the clip, so the bitmap and dark rect drawn later
            // leave the hole unpainted and show what lies behind this view.
            canvas.clipPath(smallPath, Region.Op.DIFFERENCE);


            // The loop starts at index 1, so list entry 0 gets no extra hole. Every extra hole
            // uses the same radius as the main one.
            if (tutorialModel.getTypeTutorial() == TUTORIAL_LOCALISER_3_CIRCLES) {

                for (int i = 1; i < tutorialModel.getLstCenterX().size(); i++) {
                    smallPath = new Path();
                    smallPath
                            .addCircle(tutorialModel.getLstCenterX().get(i),
                                    tutorialModel.getLstCenterY().get(i), radius, Path.Direction.CW);


                    canvas.drawCircle(tutorialModel.getLstCenterX().get(i),
                            tutorialModel.getLstCenterY().get(i), radius - 1, paintCircleInside);

                    canvas.clipPath(smallPath, Region.Op.DIFFERENCE);
                }

            } else if (tutorialModel.getTypeTutorial() == TUTORIAL_MON_COMPTE) {

                // Which list entries are opened depends on layout and step: 7-inch step 1 opens 2
                // and 3, step 3 opens 2, 4 and 5; otherwise step 1 opens 2 to 5. The lists need
                // enough entries, or get throws.
                if (is7inch) {

                    if (tutorialModel.getNumOfStep() == 1) {

                        for (int i = 2; i < 4; i++) {
                            smallPath = new Path();
                            smallPath
                                    .addCircle(tutorialModel.getLstCenterX().get(i),
                                            tutorialModel.getLstCenterY().get(i), radius, Path.Direction.CW);


                            canvas.drawCircle(tutorialModel.getLstCenterX().get(i),
                                    tutorialModel.getLstCenterY().get(i), radius - 1, paintCircleInside);

                            canvas.clipPath(smallPath, Region.Op.DIFFERENCE);
                        }

                    } else if (tutorialModel.getNumOfStep() == 3) {

                        for (int i = 2; i < 6; i++) {

                            if (i == 3) {
                            } else {

                                smallPath = new Path();
                                smallPath
                                        .addCircle(tutorialModel.getLstCenterX().get(i),
                                                tutorialModel.getLstCenterY().get(i), radius, Path.Direction.CW);


                                canvas.drawCircle(tutorialModel.getLstCenterX().get(i),
                                        tutorialModel.getLstCenterY().get(i), radius - 1, paintCircleInside);

                                canvas.clipPath(smallPath, Region.Op.DIFFERENCE);
                            }
                        }
                    }

                } else {

                    if (tutorialModel.getNumOfStep() == 1) {

                        for (int i = 2; i < 6; i++) {
                            smallPath = new Path();
                            smallPath
                                    .addCircle(tutorialModel.getLstCenterX().get(i),
                                            tutorialModel.getLstCenterY().get(i), radius, Path.Direction.CW);


                            canvas.drawCircle(tutorialModel.getLstCenterX().get(i),
                                    tutorialModel.getLstCenterY().get(i), radius - 1, paintCircleInside);

                            canvas.clipPath(smallPath, Region.Op.DIFFERENCE);
                        }

                    }
                }

            }

            // The bitmap is placed below the status bar height. The clip keeps it out of every
            // hole.
            canvas.drawBitmap(tutorialModel.getBackgroundBlur(), 0,
                    tutorialModel.getStatusBarheight(), null);

            // premiere carre noir
            canvas.drawRect(0, tutorialModel.getStatusBarheight(),
                    tutorialModel.getScreenWidth(), tutorialModel.getScreenHeight(),
                    paintRectDark);



            //draw circle

            canvas.drawCircle(tutorialModel.getCenterX(),
                    tutorialModel.getCenterY(), radius, paintCircleOutside);

            // Removes the hole clip so it does not carry over outside this draw.
            canvas.restore();

            // trou ferme -> trou suivant
            if (holeIsOpen == false && radius <= 0) {


                // On steps where nextHole returns early, no redraw is posted, so the view stays at
                // radius 0 until something else invalidates it.
                nextHole();


                holeIsOpen = true;

            } else if (maxRadius - radius <= (float) (speedOpenHole) && holeIsOpen) {
                // trou ouvert -> fin de l'animation

                holeIsOpen = true;

                isShowing = false;


            } else if (radius < maxRadius && getVisibility() == View.VISIBLE && isShowing) {


                this.postInvalidateDelayed(1);

            }
        }

    }

    /**
     * Reset rayon -> 0
     */
    public void resetRadius() {
        // Only the radius is reset; holeIsOpen and isShowing keep their values.
        radius = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are handled only after the opening animation has stopped.
        if (!isShowing) {

            // customTutorialText must already be set, or this line throws.
            Rect recButton = customTutorialText.getRecButton();
            float x = event.getX();
            float y = event.getY();

            // The bounds are strict, so a touch exactly on the button edge does not count.
            if (x > recButton.left && x < recButton.right && y > recButton.top && y < recButton.bottom) {

                // These type and step pairs do not close the hole. Returning false leaves the
                // touch unconsumed, so it can reach views below; Navigation step 3 falls back to
                // the default handling instead.
                if (tutorialModel.getTypeTutorial() == TUTORIAL_NAVIGATION) {// navigation
                    if (tutorialModel.getNumOfStep() == 3) {
                        return super.onTouchEvent(event);
                    }
                } else if (tutorialModel.getTypeTutorial() == TUTORIAL_MON_COMPTE) {
                    if (tutorialModel.getNumOfStep() == 7) {
                        return false;
                    }
                } else if (tutorialModel.getTypeTutorial() == TUTORIAL_CALCULATEUR) {
                    if (tutorialModel.getNumOfStep() == 0) {
                        return false;
                    }
                } else if (tutorialModel.getTypeTutorial() == TUTORIAL_SUIVI) {
                    if (tutorialModel.getNumOfStep() == 1) {
                        return false;
                    }
                } else if (tutorialModel.getTypeTutorial() == TUTORIAL_LOCALISER_3_CIRCLES) {
                    if (tutorialModel.getNumOfStep() == 0) {
                        //show tutorial with 3 circles no click

                        return false;
                    }
                }

                // Starts closing: with isShowing true again, onDraw shrinks the radius, and
                // postInvalidate restarts the frame loop.
                holeIsOpen = false;
                this.postInvalidate();
                isShowing = true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Always clickable and enabled means View.onTouchEvent reports touches as consumed, so touches
     * outside the button do not pass through.
     */
    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void setPositionHole(int position) {
        // Changes the model step only; nothing is redrawn here.
        tutorialModel.setStep(position);
    }

    /**
     * Fonction pour passer en position suivante -> changer type de tuto
     */
    private void nextHole() {
        // For Mon compte steps 0, 1 and 3 and Localiser steps 1 and 2, the method returns after
        // resetting the radius, without advancing the step or the text.
        this.resetRadius();
        if (tutorialModel.getTypeTutorial() == TUTORIAL_MON_COMPTE) {
            if (tutorialModel.getNumOfStep() == 0) {
                return;

            } else if (tutorialModel.getNumOfStep() == 1) {
                return;

            } else if (tutorialModel.getNumOfStep() == 3) {
                return;

            } else if (tutorialModel.getNumOfStep() == 6) {
                // Mon compte step 6 shrinks the hole for later steps to two thirds, e.g. 90
                // becomes 60, each time this step is reached.
                setMaxRadius((maxRadius * 2) / 3);
            }

        } else if (tutorialModel.getTypeTutorial() == TUTORIAL_LOCALISER) {

            if (tutorialModel.getNumOfStep() == 1 || tutorialModel.getNumOfStep() == 2) {
                return;
            }
        }

        this.resetRadius();

        // The model step advances first, because nextTutorialText reads the new step and position.
        tutorialModel.nextStep();

        nextTutorialText();

        this.postInvalidate();
    }

    /**
     * Next text tuto
     */
    private void nextTutorialText() {

        // Fades the text out over 100 ms, moves it while it is hidden, then fades it in over 100
        // ms.
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.fade_out);
        anim.setDuration(100);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim = AnimationUtils.loadAnimation(mContext,
                        R.anim.fade_in);
                anim.setDuration(100);

                // The literals 1 and 0 match TUTORIAL_NAVIGATION and TUTORIAL_MON_COMPTE.
                if (tutorialModel.getTypeTutorial() == 1) {

                    customTutorialText.setPostion(tutorialModel.getTxtLocation(), tutorialModel.getNumOfStep());

                } else if (tutorialModel.getTypeTutorial() == 0) {

                    if (tutorialModel.getNumOfStep() == 7) {
                        // Mon compte step 7 gives the text a bound 50 px below the current
                        // maxRadius.
                        customTutorialText.setMaxRadius(maxRadius - 50);
                    }

                    // For Mon compte, the text follows the main hole's vertical center.
                    customTutorialText.setPostion(Float.valueOf(tutorialModel.getCenterY()));

                } else {
                    customTutorialText.setPostion(tutorialModel.getTxtLocation(), tutorialModel.getNumOfStep());
                }

                customTutorialText.startAnimation(anim);
            }
        });
        customTutorialText.startAnimation(anim);

    }

    /**
     * Information pour le text de tuto
     *
     * @param customTutorialText
     */
    public void setCustomTutorialText(CustomTutorialText customTutorialText) {
        this.customTutorialText = customTutorialText;

        // At step 1, attaching the text view runs the text transition at once.
        if (tutorialModel.getNumOfStep() == 1) {


            nextTutorialText();
        }

    }

    /**
     * Retirer le tuto
     */
    public void removeTutorial() {
        isShow = false;
        // The redraw lets onDraw see isShow as false and draw nothing.
        this.postInvalidate();

    }

    public float getCenterY() {
        return tutorialModel.getCenterY();
    }


    public void setTypeTutorial(int typeTutorial) {

        // The new type takes effect at the next draw or touch.
        tutorialModel.setTypeTutorial(typeTutorial);
    }

    public int getTypeTutorial() {
        return tutorialModel.getTypeTutorial();
    }

    /**
     * Set rayon max
     *
     * @param maxRadiusDefault
     */
    public void setMaxRadius(float maxRadiusDefault) {
        // nextHole also calls this when it shrinks the hole.
        this.maxRadius = maxRadiusDefault;
    }

    /**
     * Localisation pour le texte (centre)
     *
     * @param txtLocation
     */
    public void setLocTextCenter(float txtLocation) {
        this.txtLocation = txtLocation;
    }

    /**
     * Set la vitesse pour ouvrir le rayon
     *
     * @param speed
     */
    public void setSpeedOpenHold(final int speed) {
        // The delay runs from this call. Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Applies the given speed, in px per frame, once the 600 ms elapse.
                speedOpenHole = speed;
            }
        }, 600);
    }

    /**
     * onDraw takes its offset from the model's status bar height, not from this argument.
     */
    public void setStatusBarHeight(int statusBarHeight) {

    }

}
