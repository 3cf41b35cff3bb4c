package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.gui.fragment.NouvelleLivraisonFragment;

/**
 * New-delivery options, one row per entry of R.array.nouvelle_livraison_list. Each row's modify
 * button is handled by the fragment (R.id.btn_modifier opens its redirect popin).
 */
public class NouvelleLivraisonListViewAdapter extends BaseAdapter {

    private Context mContext;
    private NouvelleLivraisonFragment mFragment;
    private String[] mOptions;

    public NouvelleLivraisonListViewAdapter(Context context, NouvelleLivraisonFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mOptions = context.getResources().getStringArray(R.array.nouvelle_livraison_list);
    }

    @Override
    public int getCount() {
        return mOptions.length;
    }

    @Override
    public Object getItem(int position) {
        return mOptions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_nouvelle_livraison_available, parent, false);
        }
        ((CustomTextView) view.findViewById(R.id.txt_nouvelle_livraison_title)).setText(mOptions[position]);
        view.findViewById(R.id.btn_modifier).setOnClickListener(mFragment);
        return view;
    }
}
