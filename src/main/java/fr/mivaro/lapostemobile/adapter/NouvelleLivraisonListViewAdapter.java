package fr.mivaro.lapostemobile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.custom.CustomTextView;
import fr.mivaro.lapostemobile.extension.data.FavoriteDAOImpl;
import fr.mivaro.lapostemobile.extension.data.model.Favorite;
import fr.mivaro.lapostemobile.extension.data.network.source.WebServiceDataSource;
import fr.mivaro.lapostemobile.extension.ui.loader.GetFavoriteLoader;
import fr.mivaro.lapostemobile.extension.ui.loader.LoaderResponse;
import fr.mivaro.lapostemobile.gui.fragment.NouvelleLivraisonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * New-delivery requests of the signed-in user, one row per favourite of the delivery-preference
 * server (GetFavoriteLoader over WebServiceDataSource, through the fragment's LoaderManager, which
 * hands the cached list to the adapter made on each resume). Each row shows the chosen delivery;
 * its modify button is handled by the fragment (R.id.btn_modifier opens its redirect popin).
 */
public class NouvelleLivraisonListViewAdapter extends BaseAdapter
        implements LoaderManager.LoaderCallbacks<LoaderResponse<List<Favorite>>> {

    private Context mContext;
    private NouvelleLivraisonFragment mFragment;
    private List<Favorite> mFavorites = new ArrayList<>();

    public NouvelleLivraisonListViewAdapter(Context context, NouvelleLivraisonFragment fragment) {
        mContext = context;
        mFragment = fragment;
        fragment.getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<LoaderResponse<List<Favorite>>> onCreateLoader(int id, Bundle args) {
        return new GetFavoriteLoader(mContext, new FavoriteDAOImpl(new WebServiceDataSource(mContext)));
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse<List<Favorite>>> loader, LoaderResponse<List<Favorite>> response) {
        // A failed load (no session, server refusal) leaves the list empty.
        if (!response.isError()) {
            mFavorites = response.getData();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse<List<Favorite>>> loader) {
    }

    @Override
    public int getCount() {
        return mFavorites.size();
    }

    @Override
    public Object getItem(int position) {
        return mFavorites.get(position);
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
        ((CustomTextView) view.findViewById(R.id.txt_nouvelle_livraison_title)).setText(mFavorites.get(position).getChoice());
        view.findViewById(R.id.btn_modifier).setOnClickListener(mFragment);
        return view;
    }
}
