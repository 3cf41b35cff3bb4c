/*
 * A placeholder row for an empty list: the three-argument constructor inflates item_empty_list
 * into this layout and fills its title and message text views, while the one-argument constructor
 * inflates nothing and leaves an empty layout.
 */
package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;

public class EmptyFavoriteAdapter extends LinearLayout {

    public EmptyFavoriteAdapter(Context context) {
        super(context);
    }

    public EmptyFavoriteAdapter(Context context, String title, String descrition) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_empty_list, this, true);
        CustomTextView tvTitle = (CustomTextView) view.findViewById(R.id.txt_empty_title);
        tvTitle.setText(title);
        CustomTextView tvMess = (CustomTextView) view.findViewById(R.id.txt_empty_mess);
        tvMess.setText(descrition);
    }


}
