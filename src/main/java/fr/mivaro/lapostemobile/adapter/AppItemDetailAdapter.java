/*
 * A row view that inflates item_app_detail into itself, fills the title and subtitle, and starts
 * loading the icon from a URL into the image view. It also keeps an id that the caller can read
 * back with getAppId.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.util.CacheImage;

/*
 * Layout declared in res/layout/item_app_detail.xml
 * Display an item application
 */

public class AppItemDetailAdapter extends LinearLayout {
    private Context mContext;
    private String mIconUrl;
    
    private String appId;
    
    /**
     * Builds an empty row: nothing is inflated, and the id and icon URL stay null.
     */
    public AppItemDetailAdapter(Context context) {
        super(context);
    }

    public AppItemDetailAdapter(Context context, String id, String title, String subTitle, String iconUrl){
        super(context);

        mContext = context;
        mIconUrl = iconUrl;
        appId = id;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout becomes this view's child and the call returns this
        // view itself.
        View view = inflater.inflate(R.layout.item_app_detail, this, true);

        ImageView imgAppIcon = (ImageView) view.findViewById(R.id.img_app_icon);
        
        CustomTextView tvAppTitle = (CustomTextView) view.findViewById(R.id.txt_app_title);
        tvAppTitle.setText(title);

        CustomTextView tvAppSubtitle = (CustomTextView) view.findViewById(R.id.txt_app_subtitle);
        tvAppSubtitle.setText(subTitle);

        CacheImage.startDownloadImage(mContext, mIconUrl, imgAppIcon);
    }
    
    public String getAppId() {
        return appId;
    }
}
