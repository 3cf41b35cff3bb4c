/*
 * Holds the state of a step-by-step tutorial overlay: a screenshot background with a blurred copy,
 * the center coordinates of each highlighted item, per-step arrays for message title, text, button
 * color and placement, and the index of the current step. Callers set the lists and the background
 * first. The step-based getters then read entry numOfStep of those lists, and nextStep moves all
 * of them forward together.
 */
package fr.mivaro.lapostemobile.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import fr.mivaro.lapostemobile.R;

import java.util.ArrayList;

/**
 * Tutorial datas
 */
public class TutorialModel {

    // total radius of the highlight circle
    private float maxRadius = 55f;

    /**
     * This model owns the bitmap once it is passed to setBackground, and the next setBackground
     * call recycles it.
     */
    private Bitmap mBackGround;

    private Bitmap mBackGroundBlur;

    // status bar height
    private int statusBarHeght;

    /**
     * Index of the current step into the center lists and the per-step arrays; it starts at 0.
     */
    private int numOfStep = 0;

    // containing all center of items that should make tutorial
    private ArrayList<Float> lstCenterX;
    private ArrayList<Float> lstCenterY;

    private float txtLocation;

    //if message is moved on top
    private boolean[] arrMsgLoc;

    private int[] textLstLoc_X;
    private int[] textLstLoc_Y;

    private float txtLocCenter;

    public boolean[] getArrMsgLoc() {
        return arrMsgLoc;
    }

    public void setArrMsgLoc(boolean[] arrMsgLoc) {
        this.arrMsgLoc = arrMsgLoc;
    }

    public void setMaxRadius(float max) {
        this.maxRadius = max;
    }

    public float getMaxRadius() {
        return this.maxRadius;
    }

    public void setStep(int num) {
        this.numOfStep = num;
    }

    /**
     * Increments and then returns, so from step 0 it returns 1; there is no bound check, so the
     * caller must stop before the index reaches the size of the lists.
     */
    public int nextStep() {
        this.numOfStep++;
        return this.numOfStep;
    }

    public int getNumOfStep() {
        return this.numOfStep;
    }

    public void setLstCenterX(ArrayList<Float> lstX) {
        this.lstCenterX = lstX;
    }

    public void setLstCenterY(ArrayList<Float> lstY) {
        this.lstCenterY = lstY;
    }

    public ArrayList<Float> getLstCenterX() {
        return this.lstCenterX;
    }

    public ArrayList<Float> getLstCenterY() {
        return this.lstCenterY;
    }

    /**
     * Both dimensions come from the background bitmap, so setBackground must have run first.
     */
    public int getScreenWidth() {
        return this.mBackGround.getWidth();
    }

    public int getScreenHeight() {
        return this.mBackGround.getHeight();
    }

    public float getCenterX(int position) {
        return this.lstCenterX.get(position);
    }

    public float getCenterY(int position) {
        return this.lstCenterY.get(position);
    }

    /**
     * Reads the center of the current step and throws IndexOutOfBoundsException once numOfStep
     * reaches the list size.
     */
    public float getCenterX() {
        return this.lstCenterX.get(this.numOfStep);
    }

    public float getCenterY() {
        return this.lstCenterY.get(this.numOfStep);
    }

    public void setTypeTutorial(int type) {
        this.typeTutorial = type;
    }

    public int getTypeTutorial() {
        return this.typeTutorial;
    }

    public void setBackground(Context context, Bitmap background) {
        // Recycles both previous bitmaps before replacing them so their pixel memory is freed. A
        // bitmap that is already recycled is skipped, and a caller must not reuse a bitmap it
        // passed in earlier.
        if (this.mBackGround != null && !this.mBackGround.isRecycled()) {
            this.mBackGround.recycle();
            this.mBackGround = null;
            System.gc();
        }

        if (this.mBackGroundBlur != null && !this.mBackGroundBlur.isRecycled()) {
            this.mBackGroundBlur.recycle();
            this.mBackGroundBlur = null;
            System.gc();
        }

        this.mBackGround = background;
        this.mBackGroundBlur = Bitmap.createBitmap(this.mBackGround);

        RenderScript rs = RenderScript.create(context);

        // Input and output use the same allocation, so the blur runs in place, and copyTo then
        // writes the result back into mBackGroundBlur.
        final Allocation overlayAlloc = Allocation.createFromBitmap(rs, this.mBackGroundBlur);

        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());

        blur.setInput(overlayAlloc);

        // ScriptIntrinsicBlur accepts a radius greater than 0 and at most 25, so the radius_blur
        // dimension has to stay in that range.
        blur.setRadius(context.getResources().getDimension(R.dimen.radius_blur));

        blur.forEach(overlayAlloc);

        overlayAlloc.copyTo(this.mBackGroundBlur);

        // Destroyed only after copyTo, since the allocation belongs to this RenderScript context.
        rs.destroy();
    }

    public Bitmap getBackground() {
        return this.mBackGround;
    }

    public Bitmap getBackgroundBlur() {
        return this.mBackGroundBlur;
    }

    public int[] getLstColorBtn() {
        return this.lstColorBtn;
    }

    public int[] getLstStrTitle() {
        return this.lstStrTitle;
    }

    public int[] getLstStrText() {
        return this.lstStrText;
    }

    public void setLstColorBtn(int[] list) {
        this.lstColorBtn = list;
    }

    public void setLstStrTitle(int[] list) {
        this.lstStrTitle = list;
    }

    public void setLstStrText(int[] list) {
        this.lstStrText = list;
    }

    public int getStatusBarheight() {
        return statusBarHeght;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeght = statusBarHeight;
    }

    /**
     * type of tutorial view
     */
    private int typeTutorial;

    /**
     * index in arrays is a current index of step,
     * each item in those array use to display tutorial message informations
     */

    // display text for title of message
    private int[] lstStrTitle;

    // display text for content of message
    private int[] lstStrText;

    // display color for button nextStep of message
    private int[] lstColorBtn;

    public int[] getTextLstLoc_X() {
        return textLstLoc_X;
    }

    public int[] getTextLstLoc_Y() {
        return textLstLoc_Y;
    }

    public void setTextLstLoc_X(int[] textLstLoc_X) {
        this.textLstLoc_X = textLstLoc_X;
    }

    public void setTextLstLoc_Y(int[] textLstLoc_Y) {
        this.textLstLoc_Y = textLstLoc_Y;
    }

    public void setTxtLocation(float txtLocation) {
        this.txtLocation = txtLocation;
    }

    public float getTxtLocation() {
        return txtLocation;
    }
}
