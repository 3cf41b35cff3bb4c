/*
 * A section header view that inflates item_app_section into itself and sets its title, optionally
 * in the bold typeface from the application's user settings.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.LaPosteApp;
import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;

/*
 * Layout declared in res/layout/item_app_section.xml
 * Display a section title
 */
public class AppSectionsAdapter extends LinearLayout {
	
	public AppSectionsAdapter(Context context) {
		super(context);
	}

	public AppSectionsAdapter(Context context, String title, boolean isBold) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_app_section, this, true);

		CustomTextView tvSectionTitle = (CustomTextView) view.findViewById(R.id.txt_section_title);
		
		// This applies only when bold is requested; otherwise the layout's typeface stays. The
		// context's application must be a LaPosteApp for this cast.
		if (isBold == true){
    		final LaPosteApp app = (LaPosteApp) context.getApplicationContext();
        	tvSectionTitle.setTypeface(app.getUserSetting().getBoldTypeface(context));
		}
		
		tvSectionTitle.setText(title);
	}
}
