/*
 * Draws one step of a tutorial overlay: a title, a multi-line message and a "Suivant" button,
 * stacked either below or above a point at centerY with a gap of maxRadius. The caller first hands
 * over per-step arrays of resource ids through setTextMonCompte, and optionally sets the side and
 * coordinates for each step through setArrMesIsAbove and setLstTxtLocation. Then setPostion picks
 * the step's strings, button colour, side and coordinates, and requests a redraw. onDraw sends
 * each frame to drawMsgBelow or drawMsgAbout. Each draw rebuilds rectButton, which getRecButton
 * returns; it is null before the first draw.
 */
package fr.mivaro.lapostemobile.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fr.mivaro.lapostemobile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Widget personnalisé pour les textes du tutoriel
 *
 */

public class CustomTutorialText extends View {
    private Paint paintStrokeMessage;
    private Paint paintBtnMessage;
    private Paint paintMessage;
    private Paint paintBtn;
    private int rectStrokeWidth = 5;
    private Context mContext;
    private Paint paint;
    private String strTitle;
    private String strText;
    private float centerY;
    private boolean msgIsAbove = false;
    private Rect rectButton;
    private float textSizeBtn;
    private int marginTop;
    private int paddingLeftRight;
    private int paddingTop;
    private int textSizeTitle;
    private int textSizeMessage;
    private int btnHeight;
    private int textlocation_X;
    private int btnWidth;
    private int[] lstTextlocation_X;
    private int[] lstTextlocation_Y;
    /**
     * Holds a single default colour so that initView can read index 0 before setTextMonCompte
     * replaces the array.
     */
    private int[] lstColorBtn = new int[]{R.color.yellow_circle};
    private boolean isShow = true;
    private Rect textRect;
    private int textHeight;
    /**
     * Vertical gap between centerY and the text block; initView derives it and setMaxRadius can
     * override it.
     */
    private float maxRadius;
    private boolean[] arrMsgIsAbove;
    private int[] lstStrTitle;
    private int[] lstStrText;
    /**
     * Index of the current step into every per-step array; the Float overload of setPostion
     * advances it.
     */
    private int position;

    public CustomTutorialText(Context context, int width, int heigth) {
        super(context);
        initData(context, width, heigth);
    }

    public void initData(Context context, int width, int height) {
        this.mContext = context;

        btnHeight = (int) context.getResources().getDimension(R.dimen.tutorial_btn_height);
        textSizeTitle = (int) context.getResources().getDimension(R.dimen.tutorial_txtSize_title);
        textSizeMessage = (int) context.getResources().getDimension(R.dimen.tutorial_txtSize_msg);
        textSizeBtn = context.getResources().getDimension(R.dimen.tutorial_txtSize_btn);
        paddingLeftRight = (int) context.getResources().getDimension(R.dimen.tutorial_padding);
        paddingTop = (int) context.getResources().getDimension(R.dimen.tutorial_padding);
        marginTop = (int) context.getResources().getDimension(R.dimen.tutorial_padding);
        btnWidth = (int) context.getResources().getDimension(R.dimen.tutorial_btn_width);
        initView(context);
    }

    /**
     * Every per-step array is indexed by i, so each must hold at least i+1 entries. When X
     * locations are set, the Y location for that step replaces posY, so both arrays need matching
     * lengths.
     */
    public void setPostion(float posY, int i) {
        this.centerY = posY;
        this.position = i;
        strTitle = getResources().getString(lstStrTitle[position]);
        strText = getResources().getString(lstStrText[position]);
        paintBtn.setColor(getResources().getColor(lstColorBtn[position]));

        if (arrMsgIsAbove != null) {
            setMsgIsAbove(arrMsgIsAbove[position]);
        }

        if (lstTextlocation_X != null) {
            setBtnLocation_X(lstTextlocation_X[position]);
            centerY = lstTextlocation_Y[position];
        }
        postInvalidate();
    }

    /**
     * Pre-increments, so a caller at step 0 moves to step 1; posY is used only when no location
     * lists are set.
     */
    public void setPostion(Float posY) {
        setPostion(posY, ++position);
    }

    public enum MessageLocation {
        MESSAGE_ABOVE,
        MESSAGE_BELOW
    }

    public void setMsgIsAbove(boolean t) {
        msgIsAbove = t;
    }

    @SuppressLint("NewApi")
    private void initView(Context context) {

        // Half the side-menu item height plus 10, e.g. a dimension of 80 gives 80/2+10 = 50.
        maxRadius = (float) (mContext.getResources().getDimension(R.dimen.side_menu_item_heigh)/2+10);

        paint = new Paint(0);
        paint.setColor(getResources().getColor(R.color.black));
        paint.setAlpha(150);

        paintStrokeMessage = new Paint(0);
        paintStrokeMessage.setColor(getResources().getColor(R.color.black));
        paintStrokeMessage.setStyle(Paint.Style.STROKE);
        paintStrokeMessage.setStrokeWidth(rectStrokeWidth);

        paintBtnMessage = new Paint(0);
        paintBtnMessage.setColor(getResources().getColor(R.color.yellow_circle));
        paintBtnMessage.setStyle(Paint.Style.FILL);

        paintMessage = new Paint(0);
        paintMessage.setColor(getResources().getColor(R.color.white));
        paintMessage.setTextAlign(Paint.Align.LEFT);

        paintBtn = new Paint(0);
        paintBtn.setColor(getResources().getColor(lstColorBtn[0]));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Once removeTutorial has cleared isShow, the view draws nothing.
        if (!isShow)
            return;
        if (msgIsAbove) {
            drawMsgAbout(canvas);
        } else {
            drawMsgBelow(canvas);
        }

    }

    /**
     * Lays out downward from the bottom of the gap: the title baseline, then the message lines,
     * then the button. Example: centerY 400, maxRadius 50, title size 40 and paddingTop 20 put the
     * title baseline at 510.
     */
    private void drawMsgBelow(Canvas canvas) {

        textRect = new Rect();

        paintMessage.setTextSize(textSizeTitle);
        paintMessage.getTextBounds(strTitle, 0, 5, textRect);
        int yTxt = (int) (centerY + maxRadius) + textSizeTitle + paddingTop;

        canvas.drawText(strTitle, textlocation_X, yTxt, paintMessage);

        textRect = new Rect();
        paintMessage.getTextBounds(strText, 0, 5, textRect);

        // The message size must be set before drawMultiLineText, because that method spaces lines
        // from the paint's ascent and descent.
        paintMessage.setTextSize(textSizeMessage);
        yTxt += marginTop;
        int a = drawMultiLineText(strText, textlocation_X, yTxt, paintMessage, canvas);

        // Moves the button top to just below the last message line, using the total height that
        // drawMultiLineText returned.
        yTxt = yTxt + a;

        rectButton = new Rect(textlocation_X, yTxt, textlocation_X + btnWidth, yTxt + btnHeight);
        canvas.drawRect(rectButton, paintBtn);

        paintMessage.setTextSize(textSizeBtn);
        paintMessage.setTextAlign(Paint.Align.CENTER);
        // Centres the label horizontally on the button; the baseline is the button's middle plus
        // half the text size, minus 5, which roughly centres it vertically.
        canvas.drawText("Suivant", textlocation_X + rectButton.width() / 2, rectButton.top + rectButton.height() / 2 + paintMessage.getTextSize() / 2 - 5, paintMessage);
        paintMessage.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Lays out upward in the opposite order: the button sits just above the gap, the message goes
     * above the button and the title goes above the message.
     */
    private void drawMsgAbout(Canvas canvas) {
        int paddingLeftRightAbove = (int) mContext.getResources().getDimension(R.dimen.tutorial_padding_msg_above);
        // Puts the button's bottom edge paddingTop above centerY - maxRadius.
        int yTxt = (int) (centerY - maxRadius - btnHeight - paddingTop);

        rectButton = new Rect(textlocation_X, yTxt, textlocation_X + btnWidth, yTxt + btnHeight);
        canvas.drawRect(rectButton, paintBtn);

        paintMessage.setTextSize(textSizeBtn);
        paintMessage.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Suivant", textlocation_X + rectButton.width() / 2, rectButton.top + rectButton.height() / 2 + paintMessage.getTextSize() / 2 - 5, paintMessage);
        paintMessage.setTextAlign(Paint.Align.LEFT);

        int numOfLine = countLine(strText);

        textRect = new Rect();
        paintMessage.getTextBounds(strText, 0, strText.length(), textRect);

        paintMessage.setTextSize(textSizeMessage);


        // Lifts the message by half the padding for each line, e.g. a padding of 60 and 3 lines
        // move it up 90 px; drawMultiLineText then draws the lines downward from there.
        yTxt = yTxt - (paddingLeftRightAbove / 2) * numOfLine;
        this.drawMultiLineText(strText, textlocation_X, yTxt, paintMessage, canvas);

        textRect = new Rect();
        paintMessage.setTextSize(textSizeTitle);
        paintMessage.getTextBounds(strTitle, 0, 5, textRect);

        // Places the title baseline one padding above the message start, pushed down by the
        // title's bounds height minus 5.
        yTxt = yTxt - paddingLeftRightAbove + textRect.height() - 5;
        canvas.drawText(strTitle, textlocation_X, yTxt, paintMessage);

    }

    /**
     * Estimates the height of the above layout as padding, plus half the padding per message line,
     * plus the title height. It also sets btnHeight to that padding, and later draws use that
     * value for the button.
     */
    public int getHeightView() {

        textRect = new Rect();
        paintMessage.setTextSize(textSizeTitle);
        paintMessage.getTextBounds(strTitle, 0, 5, textRect);

        int paddingLeftRightAbove = (int) mContext.getResources().getDimension(R.dimen.tutorial_padding_msg_above);

        btnHeight = paddingLeftRightAbove;
        int numOfLine = countLine(strText);

        int ret = btnHeight + (paddingLeftRightAbove / 2) * numOfLine + textRect.height();
        return ret;
    }

    public Rect getRecButton() {
        return rectButton;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Draws each line at y + i*(lineHeight*1.1) and returns the summed pitch. Example: ascent -20
     * and descent 5 give a line height of 25 and a pitch of 27.5; three lines return 27, 54, then
     * 81.
     */
    private int drawMultiLineText(String str, float x, float y, Paint paint, Canvas canvas) {
        int heigthText = 0;
        String[] lines = str.split("\n");
        float txtSize = -paint.ascent() + paint.descent();

        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) {
            txtSize += paint.getStrokeWidth();
        }

        float lineSpace = txtSize * 0.1f;

        for (int i = 0; i < lines.length; ++i) {
            canvas.drawText(lines[i], x, y + (txtSize + lineSpace) * i, paint);
            // The compound assignment truncates to int at each step, so the error builds up across
            // lines.
            heigthText += y + (txtSize + lineSpace) * 1.0f - y;

        }
        return heigthText;
    }

    public void removeTutorial() {
        isShow = false;
        postInvalidate();
    }

    /**
     * Each array holds one resource id per step: the button colour, the title string and the
     * message string.
     */
    public void setTextMonCompte(int[] lstColorBtn, int[] lstStrTitle, int[] lstStrText) {
        this.lstColorBtn = lstColorBtn;

        this.lstStrTitle = lstStrTitle;
        this.lstStrText = lstStrText;
    }

    //Count line
    private int countLine(String str) {
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(str);
        int countCharacter = 0;

        while (m.find()) {
            countCharacter++;
        }
        return ++countCharacter;
    }

    public void setArrMesIsAbove(boolean[] arrMesIsAbove) {
        this.arrMsgIsAbove = arrMesIsAbove;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    /**
     * Stores the left edge that centres the button on the given x, e.g. x 300 with a width of 200
     * gives 200.
     */
    public void setBtnLocation_X(int btnLoc_X) {
        this.textlocation_X = btnLoc_X - btnWidth/2;
    }

    public int getBtnLocation_X() {
        return textlocation_X;
    }

    public int getBtnWidth() {
        return btnWidth;
    }

    public void setLstTxtLocation(int[] textLstLoc_X, int[] textLstLoc_Y) {
        this.lstTextlocation_X = textLstLoc_X;
        this.lstTextlocation_Y = textLstLoc_Y;
    }

}
