package fr.mivaro.lapostemobile.gui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.mivaro.lapostemobile.R;

/**
 * Section shown in place of a page that needs the network while there is none. Its button hands
 * control back to the host activity, which must implement NoConnectionCallback.
 */
public class NoConnectionFragment extends Fragment implements View.OnClickListener {

    public interface NoConnectionCallback {
        void onNoConnectionGoBack();
    }

    public static NoConnectionFragment newInstance() {
        return new NoConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_connection, container, false);
        view.findViewById(R.id.btn_go_back).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        ((NoConnectionCallback) getActivity()).onNoConnectionGoBack();
    }
}
