/*
 * Shows the order recap step of a checkout: delivery and billing address cards, total price and
 * delivery cost, a terms sentence with two tappable links, and a group of payment card choices.
 * The fragment keeps no order logic of its own. It forwards every user action to a
 * RecapitulationContract.Presenter given through setPresenter, and it redraws when that presenter
 * calls populateCart, populateDeliveryAddress, populateBillingAddress or setAddressStatus.
 * onCreateView binds the layout and wires the listeners, and onResume starts the presenter, so
 * setPresenter must run before the fragment resumes or any listener fires. The purchase button
 * calls placeOrder only after a fixed chain of checks passes.
 */
package fr.mivaro.mcommercelib.presentation.recapitulation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.mivaro.mcommercelib.MCMAddressModel;
import fr.mivaro.mcommercelib.MCMManager;
import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.helper.AddressHelper;
import fr.mivaro.mcommercelib.presentation.BaseFragment;
import fr.mivaro.mcommercelib.presentation.custom.CustomAddressCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomSquareCheckBox;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

/**
 * Uses BaseFragment for the action bar helper, setLoading and the close hook overridden below.
 */
public class RecapitulationFragment extends BaseFragment implements RecapitulationContract.View {

    @BindView(R.id.btn_submit_add_liv)
    CustomButton btn_add_address_delivery;
    @BindView(R.id.default_address_delivery)
    LinearLayout containerDefault_delivery_address;
    @BindView(R.id.name_address_delivery)
    CustomTextView tv_name_address_delivery;
    @BindView(R.id.first_line_address_delivery)
    CustomTextView tv_first_line_address_delivery;
    @BindView(R.id.second_line_address_delivery)
    CustomTextView tv_second_line_address_delivery;
    @BindView(R.id.phone_number_delivery)
    CustomTextView tv_phone_number_delivery;
    @BindView(R.id.post_code_address_delivery)
    CustomTextView tv_post_code_address_delivery;
    /**
     * Carries the address check message from setAddressStatus, which either shows it with a text
     * or hides it.
     */
    @BindView(R.id.mascadia_msg_address_delivery)
    CustomTextView mascadia_msg_address_delivery;
    @BindView(R.id.modify_delivery_address)
    CustomTextView btn_modify_address_delivery;
    /**
     * Checked means billing uses the delivery address: its listener informs the presenter and
     * hides the billing card. populateDeliveryAddress enables it once a delivery address beyond a
     * bare country is shown.
     */
    @BindView(R.id.use_same_as_delivery_address_checkbox)
    CustomAddressCheckBox sameAsDeliveryCheckBox;
    @BindView(R.id.default_billing_address)
    LinearLayout containerDefault_billing_address;
    @BindView(R.id.total_commande)
    LinearLayout containerTotalCommand;
    @BindView(R.id.name_billing_address)
    CustomTextView tv_name_billing_address;
    @BindView(R.id.first_line_billing_address)
    CustomTextView tv_first_line_billing_address;
    @BindView(R.id.second_line_billing_address)
    CustomTextView tv_second_line_billing_address;
    @BindView(R.id.phone_number_billing_address)
    CustomTextView tv_phone_number_billing_address;
    @BindView(R.id.post_code_billing_address)
    CustomTextView tv_post_code_billing_address;
    @BindView(R.id.modify_billing_address)
    CustomTextView btn_modify_billing_address;

    @BindView(R.id.price_total_ttc)
    CustomTextView tv_priceTotalTTC;
    @BindView(R.id.validation_check)
    CustomSquareCheckBox validation_Check;
    @BindView(R.id.commit_purchase_button)
    CustomButton btn_purchase;
    @BindView(R.id.validation_text)
    CustomTextView tv_validation_text;

    /**
     * Last cart passed to populateCart, or null before that. It outlives the views, so initViews
     * can redraw the total when the layout is inflated again.
     */
    CartModel cart;
    @BindView(R.id.delivery_cost)
    CustomTextView deliveryCost;
    @BindView(R.id.btn_en_savoir_plus)
    CustomTextView readMore;
    /**
     * Payment choices: the position of the checked child maps to a card code in the purchase
     * listener (0 VISA, 1 CB, 2 MASTERCARD, 3 PAYLIB).
     */
    @BindView(R.id.CardsGroup)
    RadioGroup cardsGroup;
    /**
     * Overlay that populateDeliveryAddress hides once a usable delivery address is shown.
     */
    @BindView(R.id.opacityView)
    View opacityView;

    public static final String FRAGMENT_TAG = "RecapFragment";
    protected RecapitulationContract.Presenter presenter;
    /**
     * Card codes sent to presenter.placeOrder. The index of the checked child in cardsGroup
     * selects one of them.
     */
    public static final String VISA_CARD = "VISA";
    public static final String CB_CARD = "CB";
    public static final String MASTERCARD_CARD = "MASTERCARD";
    public static final String PAYLIB_CARD = "PAYLIB";


    public RecapitulationFragment() {
    }

    /**
     * Takes no arguments. The presenter has to be attached afterwards through setPresenter.
     */
    public static RecapitulationFragment newInstance() {
        return new RecapitulationFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind the layout for this fragment
        View view = inflater.inflate(R.layout.mc_recapitulation, container, false);
        // Binding has to come before the next two calls, because both of them use the bound views.
        ButterKnife.bind(this, view);
        // The spannable text uses getActivity(), which is available here because onCreateView runs
        // only on an attached fragment.
        tv_validation_text.setSpannableText(buildTermsAndConditionsText());
        initViews();
        return view;
    }

    private void initViews() {
        initActionBarWithTitleAndCloseAndBackButton(getString(R.string.mc_recap));
        btn_add_address_delivery.setOnClickListener(btn_add_DeliveryListener);
        btn_modify_address_delivery.setOnClickListener(btn_modify_DeliveryListener);
        btn_modify_billing_address.setOnClickListener(btn_modify_BillingListener);
        // The listener is read on each toggle, so a presenter set after initViews is still the one
        // that gets called.
        sameAsDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.setSameBillingAddressAsDelivery(isChecked);
                // GONE rather than INVISIBLE, so the hidden billing card takes up no space in the
                // layout.
                containerDefault_billing_address.setVisibility((isChecked ? View.GONE : View.VISIBLE));
            }
        });
        // Covers a cart received before this view existed. For example, a total of "49,90" is
        // shown as "49,90" followed by the mc_ttc text.
        if (cart != null) {
            tv_priceTotalTTC.setText(cart.getTotalPrice() + getString(R.string.mc_ttc));
        }
        btn_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: delivery address, billing address, terms box, card
                // choice. Only the first failure is reported, with its own toast, and no order is
                // placed in that case.
                if (presenter.isDeliveryAddressAvailable()) {
                    if (presenter.isBillingAddressAvailable()) {
                        if (validation_Check.isChecked()) {
                            // getCheckedRadioButtonId returns -1 when no card is checked.
                            // findViewById then finds no view, and indexOfChild returns -1. The
                            // lookup goes through the activity's view tree, so the group must
                            // already be on screen.
                            int id = cardsGroup.indexOfChild(getActivity().findViewById(cardsGroup.getCheckedRadioButtonId()));
                            if (id != -1) {
                                String typeCard = "";
                                // The switch reads only the child position, so reordering the
                                // radio buttons in the layout changes which card code is sent.
                                // Index 2, for example, selects MASTERCARD.
                                switch (id) {
                                    case 0:
                                        typeCard = VISA_CARD;
                                        break;
                                    case 1:
                                        typeCard = CB_CARD;
                                        break;
                                    case 2:
                                        typeCard = MASTERCARD_CARD;
                                        break;
                                    case 3:
                                        typeCard = PAYLIB_CARD;
                                        break;
                                }
                                presenter.placeOrder(typeCard);
                            } else
                                Toast.makeText(getActivity(), R.string.mc_no_card_selected, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.mc_no_terms_accepted, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.mc_saisir_adresse_fac, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.mc_add_new_delivery_address, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Setting a listener makes the block clickable, so it consumes taps itself even though it
        // does nothing with them.
        containerTotalCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no Action
            }
        });

        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertReadMore();
            }
        });
    }

    /**
     * Opens the read-more layout in a cancelable dialog. The close view is looked up only after
     * show(), because an AlertDialog installs its content when it is first shown, so an earlier
     * lookup would find nothing.
     */
    private void showAlertReadMore() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.mc_dialog_read_more, null);
        builder.setView(dialoglayout);
        final Dialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Reported to the MCMManager tracker each time the dialog opens, not just the first time.
        MCMManager.getInstance().getTracker().trackDeliveryMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the presenter reloads the recap each time
        // the screen comes back.
        presenter.start();
    }


    @Override
    protected void close() {
        presenter.closeCart();
    }

    /**
     * The cart is stored even when it is null. The screen is redrawn only when the total price is
     * non-empty; otherwise the previous price and delivery cost texts stay.
     */
    @Override
    public void populateCart(CartModel cart) {
        this.cart = cart;
        if (cart != null && !cart.getTotalPrice().isEmpty()) {
            tv_priceTotalTTC.setText(cart.getTotalPrice() + getString(R.string.mc_ttc));
            deliveryCost.setText(cart.getDeliveryCost());
        }
    }

    @Override
    public void populateDeliveryAddress(MCMAddressModel deliveryAddress, boolean onAddressAssigned) {
        // A null address changes nothing on screen.
        if (deliveryAddress != null) {

            // An address that holds only a country counts as absent. The add button and the
            // overlay then stay as they were, and the checkout does not continue.
            if (!presenter.isWithCountryOnly(deliveryAddress)) {
                containerDefault_delivery_address.setVisibility(View.VISIBLE);
                btn_add_address_delivery.setVisibility(View.GONE);
                opacityView.setVisibility(View.GONE);
                sameAsDeliveryCheckBox.setEnabled(true);
                // A blank line0 falls back to the CCU first and last names joined by a space. If
                // neither is usable, the previous name text stays.
                if (deliveryAddress.getLine0() != null && !deliveryAddress.getLine0().trim().isEmpty()) {
                    tv_name_address_delivery.setText(deliveryAddress.getLine0());
                } else if (isValidCcuName()) {
                    tv_name_address_delivery.setText(AddressHelper.getCCUAddress().getFirstName() + " " + AddressHelper.getCCUAddress().getLastName());
                }
                if (deliveryAddress.getLine1() != null && !deliveryAddress.getLine1().trim().isEmpty()) {
                    tv_first_line_address_delivery.setText(deliveryAddress.getLine1());
                    tv_first_line_address_delivery.setVisibility(View.VISIBLE);
                } else {
                    tv_first_line_address_delivery.setVisibility(View.GONE);
                }
                // On this card the second line shows the street number, while the billing card
                // uses line2.
                if (deliveryAddress.getStreetNumber() != null && !deliveryAddress.getStreetNumber().trim().isEmpty()) {
                    tv_second_line_address_delivery.setText(deliveryAddress.getStreetNumber());
                    tv_second_line_address_delivery.setVisibility(View.VISIBLE);
                } else {
                    tv_second_line_address_delivery.setVisibility(View.GONE);
                }
                // Joins the non-blank parts: post code "12345", city "Town" and country "Land"
                // give "12345, Town\nLand". Without a post code the text starts with ", ". With
                // every part blank, the view is hidden.
                String fullPostalAddress = "";
                if (deliveryAddress != null && deliveryAddress.getPostCode() != null && !deliveryAddress.getPostCode().trim().isEmpty()) {
                    fullPostalAddress = deliveryAddress.getPostCode();
                }
                if (deliveryAddress != null && deliveryAddress.getCity() != null && !deliveryAddress.getCity().trim().isEmpty()) {
                    fullPostalAddress += ", " + deliveryAddress.getCity();
                }
                if (deliveryAddress != null && deliveryAddress.getCountry() != null && !deliveryAddress.getCountry().trim().isEmpty()) {
                    fullPostalAddress += "\n" + deliveryAddress.getCountry();
                }
                if (!fullPostalAddress.isEmpty()) {
                    tv_post_code_address_delivery.setText(fullPostalAddress);
                    tv_post_code_address_delivery.setVisibility(View.VISIBLE);
                } else {
                    tv_post_code_address_delivery.setVisibility(View.GONE);
                }
                // When onAddressAssigned is false, the presenter is also asked to continue the
                // checkout with this address. When it is true, the view only redraws.
                if(!onAddressAssigned)
                    presenter.continueCheckoutWithDeliveryAddress();
            }
        }
    }

    /**
     * True only when the CCU address exists and has non-null, non-empty first and last names.
     * Unlike the address lines, these names are not trimmed before the check.
     */
    private boolean isValidCcuName(){
        return (AddressHelper.getCCUAddress() != null && AddressHelper.getCCUAddress().getFirstName() != null &&
                AddressHelper.getCCUAddress().getLastName() != null && !AddressHelper.getCCUAddress().getFirstName().isEmpty()
                && !AddressHelper.getCCUAddress().getLastName().isEmpty());
    }


    /**
     * Tapping the first underlined phrase asks the presenter to open the licence info URL.
     */
    private ClickableSpan tAAndCLink = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            presenter.launchWeb(getString(R.string.licence_info_url));
        }
    };

    /**
     * Tapping the second underlined phrase asks the presenter to open the dangerous material info
     * URL.
     */
    private ClickableSpan dangerousInfo = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            presenter.launchWeb(getString(R.string.dangerous_material_info_url));
        }
    };

    /**
     * building text for termsAndConditions link and Infos about Dangerous material
     *
     * @return SpannableString
     */
    private SpannableString buildTermsAndConditionsText() {
        // Both underline strings must occur inside this sentence for makeClickable to find where
        // to place the spans.
        String termsAndConditionText = getActivity().getString(R.string.mc_validation_check_text);
        SpannableString spannableTermsAndConditions = new SpannableString(termsAndConditionText);

        // link part for terms and conditions
        String underlineTermsAndConditions = getActivity().getString(R.string.mc_validation_check_text_underline_1);
        makeClickable(spannableTermsAndConditions, tAAndCLink, termsAndConditionText, underlineTermsAndConditions);

        // link text for Dangerous material infos
        String underlineDangerousInfo = getActivity().getString(R.string.mc_validation_check_text_underline_2);
        makeClickable(spannableTermsAndConditions, dangerousInfo, termsAndConditionText, underlineDangerousInfo);

        return spannableTermsAndConditions;
    }

    private void makeClickable(SpannableString spannableTermsAndConditions, ClickableSpan clickableSpan, String termsAndConditionText, String underlinePart) {
        int startIndex, endIndex;

        startIndex = termsAndConditionText.indexOf(underlinePart);
        endIndex = startIndex + underlinePart.length();

        spannableTermsAndConditions.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);

        spannableTermsAndConditions.setSpan(clickableSpan, startIndex, endIndex, 0);
    }

    @Override
    public void populateBillingAddress(MCMAddressModel billingAddress) {
        if (billingAddress != null) {
            // This method only ever shows the billing card. Hiding it is left to the
            // same-as-delivery checkbox listener.
            if (!sameAsDeliveryCheckBox.isChecked()) {
                containerDefault_billing_address.setVisibility(View.VISIBLE);
            }
            if (billingAddress.getLine0() != null && !billingAddress.getLine0().trim().isEmpty()) {
                tv_name_billing_address.setText(billingAddress.getLine0());
            } else if (isValidCcuName()) {
                tv_name_billing_address.setText(AddressHelper.getCCUAddress().getFirstName() + " " + AddressHelper.getCCUAddress().getLastName());
            }
            if (billingAddress.getLine1() != null && !billingAddress.getLine1().trim().isEmpty()) {
                tv_first_line_billing_address.setText(billingAddress.getLine1());
                tv_first_line_billing_address.setVisibility(View.VISIBLE);
            } else {
                tv_first_line_billing_address.setVisibility(View.GONE);
            }
            // The billing card uses line2 for its second line, where the delivery card uses the
            // street number.
            if (billingAddress.getLine2() != null && !billingAddress.getLine2().trim().isEmpty()) {
                tv_second_line_billing_address.setText(billingAddress.getLine2());
                tv_second_line_billing_address.setVisibility(View.VISIBLE);
            } else {
                tv_second_line_billing_address.setVisibility(View.GONE);
            }
            // Built the same way as the delivery postal text: blank parts are skipped, and a
            // missing post code leaves a leading ", ".
            String fullPostalAddress = "";
            if (billingAddress != null && billingAddress.getPostCode() != null && !billingAddress.getPostCode().trim().isEmpty()) {
                fullPostalAddress = billingAddress.getPostCode();
            }
            if (billingAddress != null && billingAddress.getCity() != null && !billingAddress.getCity().trim().isEmpty()) {
                fullPostalAddress += ", " + billingAddress.getCity();
            }
            if (billingAddress != null && billingAddress.getCountry() != null && !billingAddress.getCountry().trim().isEmpty()) {
                fullPostalAddress += "\n" + billingAddress.getCountry();
            }
            if (!fullPostalAddress.isEmpty()) {
                tv_post_code_billing_address.setText(fullPostalAddress);
                tv_post_code_billing_address.setVisibility(View.VISIBLE);
            } else {
                tv_post_code_billing_address.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPresenter(RecapitulationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        setLoading(active);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void showBillingAddressMandatoryAlert() {
        Toast.makeText(getActivity(), R.string.mc_billing_address_mandatory, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDeliveryAddressMandatoryAlert() {
        Toast.makeText(getActivity(), R.string.mc_delivery_address_mandatory, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorLoadingCart(String error) {
        // The error text is not shown. The presenter alone decides which error screen to open.
        presenter.openErrorScreen();
    }

    @Override
    public void setAddressStatus(String status, int compteur) {
        mascadia_msg_address_delivery.setVisibility(View.VISIBLE);
        // The message is shown only when compteur is 0 and status is "KO" (not verified) or
        // "ERROR" (cannot verify). For example, ("KO", 1) hides it. status must not be null,
        // because equals is called on it.
        if (status.equals("KO") && compteur == 0)
            mascadia_msg_address_delivery.setText(R.string.mc_not_verified_address);
        else if (status.equals("ERROR") && compteur == 0)
            mascadia_msg_address_delivery.setText(R.string.mc_cant_verify_address);
        else
            mascadia_msg_address_delivery.setVisibility(View.GONE);
    }

    /**
     * These listeners read presenter at click time, not when the field is created, so it is enough
     * for setPresenter to run before the first click.
     */
    private View.OnClickListener btn_add_DeliveryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.createNewDeliveryAddress();
        }
    };

    private View.OnClickListener btn_modify_DeliveryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.modifyDeliveryAddress();
        }
    };

    private View.OnClickListener btn_modify_BillingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.modifyBillingAddress();
        }
    };


}
