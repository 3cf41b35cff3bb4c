/*
 * Builds one row of the navigation menu, inflated from item_menu into a vertical LinearLayout. The
 * constructor picks the icon by drawable name, tints the circle behind it with a color string, and
 * shows the description line only when it is non-empty. Titles containing "MES FAVORIS" put the
 * icon in an overlay box instead of the plain icon view. After construction, the owner switches
 * the row between the normal, selected and boutique-selected looks or applies the submenu style.
 * These methods overwrite colors, typefaces, backgrounds and the arrow image, so the last one
 * called wins.
 */
package fr.mivaro.lapostemobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;

import timber.log.Timber;

public class MenuItemAdapter extends LinearLayout {

    private Context mContext;
    private ImageView imgMenuIcon;
    private FrameLayout boxCircle;
    private ImageView mImgArrow;
    private CustomTextView mTxtMenuTitle;
    private CustomTextView mTxtMenuSubtitle;
    private RelativeLayout mBoxRight;
    private LinearLayout mMenuItemContainer;
    private CustomTextView mTxtFavoriteNo;
    private LinearLayout mBoxItem;
    private View darkLine;
    /**
     * Title and id are returned as they are by getItemTitle and getItemId, so callers can tell
     * which row they hold.
     */
    private String title;
    private String id;
    private RelativeLayout mBoxIconOverlay;
    private ImageView mImgIconOverlay;

    public MenuItemAdapter(Context context) {
        super(context);
    }

    /**
     * NewApi is suppressed because setBackground, which needs API 16, is only reached behind the
     * SDK_INT check below.
     */
    @SuppressLint("NewApi")
    public MenuItemAdapter(Context context, String id, String title, String description, String iconRes, String color) {
        super(context);
        this.title = title;
        this.id = id;
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_menu, this, true);

        mImgArrow = (ImageView) view.findViewById(R.id.img_arrow);
        imgMenuIcon = (ImageView) view.findViewById(R.id.img_menu_icon);
        boxCircle = (FrameLayout) view.findViewById(R.id.box_menu_circle);
        mBoxIconOverlay = (RelativeLayout) view.findViewById(R.id.box_icon_overlay);
        mImgIconOverlay = (ImageView) view.findViewById(R.id.img_icon_overlay);
        mTxtFavoriteNo = (CustomTextView) view.findViewById(R.id.txt_favorite_no);
        mMenuItemContainer = (LinearLayout) view.findViewById(R.id.menu_item_container);
        mBoxRight = (RelativeLayout) view.findViewById(R.id.box_right_menu);
        darkLine = (View) view.findViewById(R.id.line_menu);

        // A null iconRes hides the overlay and shows the launcher image as the plain icon's
        // background.
        if (iconRes != null) {
            // title must be non-null whenever iconRes is set, since contains is called on it.
            if (!title.contains("MES FAVORIS")) {
            try {
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
                // Resources.NotFoundException, which the catch turns into the launcher icon.
                Drawable icon = context.getResources().getDrawable(context.getResources().getIdentifier(iconRes, "drawable", context.getPackageName()));
                imgMenuIcon.setImageDrawable(icon);
            } catch (Resources.NotFoundException e) {
                imgMenuIcon.setImageResource(R.drawable.ic_launcher);
                Timber.i("LaPosteApp : Not found menu icon" + iconRes);
            }
            }else{
                imgMenuIcon.setVisibility(GONE);
                mBoxIconOverlay.setVisibility(VISIBLE);
                // An unknown name falls back to the launcher icon, as in the other branch.
                try {
                    Drawable icon = context.getResources().getDrawable(context.getResources().getIdentifier(iconRes, "drawable", context.getPackageName()));
                    mImgIconOverlay.setImageDrawable(icon);
                } catch (Resources.NotFoundException e) {
                    mImgIconOverlay.setImageResource(R.drawable.ic_launcher);
                    Timber.i("LaPosteApp : Not found menu icon" + iconRes);
                }

            }

        }else
        {
            mBoxIconOverlay.setVisibility(GONE);
            imgMenuIcon.setVisibility(VISIBLE);
            imgMenuIcon.setBackgroundResource(R.drawable.ic_launcher);
        }

        // Any failure here is printed and the circle keeps its layout background while the rest of
        // the row is still built; for example, a malformed color such as "#12" makes parseColor
        // throw IllegalArgumentException.
        try {
            Drawable icon = context.getResources().getDrawable(R.drawable.shape_circle_main_menu);
            // SRC_ATOP keeps the circle shape's alpha and paints the color over it, so "#FF0000"
            // gives a red circle.
            icon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            // setBackgroundDrawable is the pre-API-16 name for setBackground.
            if (Build.VERSION.SDK_INT < 16) {
                boxCircle.setBackgroundDrawable(icon);
            } else {
                boxCircle.setBackground(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTxtMenuTitle = (CustomTextView) view.findViewById(R.id.txt_menu_title);
        mTxtMenuTitle.setText(title);
        mTxtMenuSubtitle = (CustomTextView) view.findViewById(R.id.txt_menu_subtitle);
        // Null and empty descriptions both hide the subtitle, and GONE also frees the space it
        // would take.
        if (description != null && !description.isEmpty()) {
            mTxtMenuSubtitle.setVisibility(VISIBLE);
            mTxtMenuSubtitle.setText(description);
        } else
            mTxtMenuSubtitle.setVisibility(GONE);

        mBoxItem = (LinearLayout) view.findViewById(R.id.box_menu_item);
    }

    public void setVisibilityRightMenu(int visibiliti) {
        mBoxRight.setVisibility(visibiliti);
    }

    public RelativeLayout getRightMenu() {
        return mBoxRight;
    }

    public CustomTextView getTextViewFavoriteNo() {
        return mTxtFavoriteNo;
    }

    /**
     * Takes a resolved ARGB color, not a resource id. Unlike setMenuNormalMode and the boutique
     * variant, it leaves mBoxItem's background untouched.
     */
    public void setMenuSelectedMode(int color) {
        mTxtMenuTitle.setTextColor(getResources().getColor(R.color.white));
        mTxtMenuTitle.setTypeface(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getBoldTypeface(mContext));
        mMenuItemContainer.setBackgroundColor(color);
        mImgArrow.setImageResource(R.drawable.arrow_white);
    }

    /**
     * Works like setMenuSelectedMode, but with the fixed mc_linkedTextColor container and mBoxItem
     * reset to shape_menu_button.
     */
    public void setMenuSelectedModeForBoutique() {
        mTxtMenuTitle.setTextColor(getResources().getColor(R.color.white));
        mTxtMenuTitle.setTypeface(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getBoldTypeface(mContext));
        mBoxItem.setBackgroundResource(R.drawable.shape_menu_button);
        mImgArrow.setImageResource(R.drawable.arrow_white);
        mMenuItemContainer.setBackgroundColor(getResources().getColor(R.color.mc_linkedTextColor));
    }

    /**
     * Undoes both selected modes. The typefaces come from the app's user settings through
     * mContext, so this needs the long constructor, which sets mContext.
     */
    public void setMenuNormalMode() {
        mTxtMenuTitle.setTextColor(getResources().getColor(R.color.black));
        mTxtMenuTitle.setTypeface(((LaPosteApp) mContext.getApplicationContext()).getUserSetting().getTypeface(mContext));
        mBoxItem.setBackgroundResource(R.drawable.shape_menu_button);
        mImgArrow.setImageResource(R.drawable.arrow_black);
        mMenuItemContainer.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
    }

    /**
     * Always sets the white arrow, whatever the color. A later setMenuNormalMode resets the title
     * and the arrow but leaves the subtitle in this color.
     */
    public void setTextColor(int color) {
        mTxtMenuTitle.setTextColor(color);
        mTxtMenuSubtitle.setTextColor(color);
        mImgArrow.setImageResource(R.drawable.arrow_white);
    }

    public void setSubMenuStyle() {
        setTextColor(mContext.getResources().getColor(android.R.color.white));
        darkLine.setBackgroundColor(getResources().getColor(R.color.white));
        // The separator becomes white at 30% opacity instead of its layout color.
        darkLine.setAlpha(0.3F);
        // The horizontal padding is the icon padding dimension plus 5dp in pixels: a 16px
        // dimension at density 2.0 gives 16 + 10 = 26px on each side. The vertical padding is
        // cleared to 0.
        int paddingStart = (int) mContext.getResources().getDimension(R.dimen.menu_item_icon_padding);
        int paddingHorizontalPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mBoxItem.setPadding(paddingStart + paddingHorizontalPixel, 0, paddingStart + paddingHorizontalPixel, 0);

    }

    public String getItemTitle() {
        return title;
    }

    public String getItemId() {
        return id;
    }

    public View getLine() {
        return darkLine;
    }
}
