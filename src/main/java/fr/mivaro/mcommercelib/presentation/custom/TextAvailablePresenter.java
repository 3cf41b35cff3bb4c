/*
 * Shows a product's stock status (available, low or unavailable) in a text view, with the matching
 * string and colour. It can also switch a status picture, the add button with its spinner, and an
 * alert button. Each optional view is set only through the wider constructors and is checked for
 * null before use. The context for every resource lookup comes from the text view.
 */
package fr.mivaro.mcommercelib.presentation.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.mivaro.mcommercelib.R;

/**
 * A {@link AvailablePresenter} that uses texts view to display in the UI the
 * different availability status.
 */
public class TextAvailablePresenter extends AvailablePresenter {

	private TextView availabilityTv;
	/**
	 * The two buttons are null unless a constructor that takes them is used, so every status
	 * method checks each one before touching it.
	 */
	private CustomButton addButton, AlertButton;
	private Spinner spinner;
	private ImageView picto;


	/**
	 * Only the text view is set, so each status method just changes its text and colour.
	 */
	public TextAvailablePresenter(TextView textView) {
		availabilityTv = textView;
	}
	/**
	 * The alert button stays null here, so the status methods never show or hide it for this form.
	 */
	public TextAvailablePresenter(TextView textView, CustomButton addButtont, Spinner spinner) {
		availabilityTv = textView;
		addButton = addButtont;
		this.spinner = spinner;
		picto = null;
	}

	public TextAvailablePresenter(TextView textView, CustomButton addButtont, Spinner spinner, ImageView picto) {
		availabilityTv = textView;
		addButton = addButtont;
		this.spinner = spinner;
		this.picto = picto;
	}

	public TextAvailablePresenter(TextView textView, CustomButton addButton, CustomButton alertButton, Spinner spinner, ImageView picto) {
		availabilityTv = textView;
		this.addButton = addButton;
		this.AlertButton = alertButton;
		this.spinner = spinner;
		this.picto = picto;
	}

	@Override
	public void setAvailable() {
		availabilityTv.setText(getContext().getString(R.string.mc_charter_boutique_available));
		availabilityTv.setTextColor(getContext().getResources().getColor(R.color.mcommerce_stock_avaliable));
		if (picto != null) {
			picto.setImageResource(R.drawable.mc_dispo_green);
		}
		// The spinner is shown and hidden together with the add button, so it must be non-null
		// whenever an add button is given.
		if (addButton != null) {
			addButton.setEnabled(true);
			addButton.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
		}
		if (AlertButton != null) {
			AlertButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUnavailable() {
		availabilityTv.setText(getContext().getString(R.string.mc_charter_boutique_unavailable));
		availabilityTv.setTextColor(getContext().getResources().getColor(R.color.mcomme_price_and_stock_outof));
		if (picto != null) {
			picto.setImageResource(R.drawable.mc_no_dispo);
		}
		// Out of stock hides the add button and spinner and shows the alert button, which is the
		// reverse of the available and low-stock states.
		if (addButton != null) {
			addButton.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
		}
		if (AlertButton != null) {
			AlertButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setLowLevel(long availableQuantity) {
		availabilityTv.setText(getContext().getString(R.string.mc_charter_boutique_low_stock));
		availabilityTv.setTextColor(getContext().getResources().getColor(R.color.mcommerce_stock_low));
		if (picto != null) {
			picto.setImageResource(R.drawable.mc_plus_dispo);
		}
		if (addButton != null) {
			addButton.setEnabled(true);
			addButton.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);
		}
		if (AlertButton != null) {
			AlertButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the text view is hidden; the picture, buttons and spinner keep their current
	 * visibility.
	 */
	@Override
	public void setVisibilityGone() {
		availabilityTv.setVisibility(View.GONE);
	}

	/**
	 * Every resource lookup above goes through this, so the text view passed to any constructor
	 * must not be null.
	 */
	private Context getContext() {
		return availabilityTv.getContext();
	}
}
