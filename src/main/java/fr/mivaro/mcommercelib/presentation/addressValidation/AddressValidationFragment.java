/*
 * Hosts the address validation screen as a fragment: it inflates a layout holding one
 * RecyclerView, binds it with ButterKnife and works through a presenter set from outside. Each
 * onResume calls presenter.start. With AddressValidationPresenter, start hands the validation
 * result back through populateSuggestedAddresses, which builds a fresh adapter with this fragment
 * as its listener. Taps in the list come back through the listener callbacks and go on to the
 * presenter, except back, which pops the fragment back stack. setPresenter must run before the
 * first onResume, since onResume dereferences the presenter.
 */
package fr.mivaro.mcommercelib.presentation.addressValidation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.mascadia.AddressValidation;
import fr.mivaro.mcommercelib.data.model.mascadia.Adresse;
import fr.mivaro.mcommercelib.presentation.BaseFragment;

public class AddressValidationFragment extends BaseFragment implements
        AddressValidationContract.View, SuggestedAddressListAdapter.SuggestedAddressListener {

    @BindView(R.id.suggested_address_recycler_view) RecyclerView recyclerView;

    private AddressValidationContract.Presenter presenter;
    private SuggestedAddressListAdapter adapter;

    public static AddressValidationFragment newInstance() {
        return new AddressValidationFragment();
    }

    @Override
    public void setPresenter(AddressValidationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        // Counts as active only while the fragment is attached to its activity.
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mc_suggested_address_fragment, container, false);
        // Must follow the inflate and come before initViews, because initViews uses the bound
        // recyclerView.
        ButterKnife.bind(this, view);
        initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen rebuilds the list from the
        // presenter's data.
        presenter.start();
    }

    private void initViews() {

        // ActionBar
        initActionBarWithTitleAndNoButtonGrey(R.string.mc_edit_address);

        // RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /******************
     *     Events     *
     ******************/
    @Override
    public void onSelectModifyAddress() {
        presenter.navigateToModifyAddress();
    }

    @Override
    public void onSelectConfirmAddress() {
        presenter.selectDefaultAddress();
    }

    @Override
    public void onSelectSuggestedAddress(Adresse address) {
        presenter.selectSuggestedAddress(address);
    }

    @Override
    public void onBackClicked() {
        // Back is handled here without the presenter, by popping this fragment off the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void populateSuggestedAddresses(AddressValidation addressValidation) {
        // Each call replaces the adapter instead of updating the old one, so the list shows the
        // AddressValidation passed in most recently.
        adapter = new SuggestedAddressListAdapter(addressValidation, this);
        recyclerView.setAdapter(adapter);
    }


}
