/*
 * Fills the view fields of a ProductDetailsFragment from a layout and clears them again later. The
 * constructor resolves each id through the Finder against source. A required lookup fails with an
 * error quoting the field description when the id is missing. An optional lookup leaves the field
 * null, so fragment code has to null-check those fields. The title view is also wired to the
 * fragment's onBackPress. unbind may run only once, after construction, and it releases every
 * field and that click listener.
 */
package fr.mivaro.mcommercelib.presentation.productDetails;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.viewpagerindicator.CirclePageIndicator;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.CustomButton;
import fr.mivaro.mcommercelib.presentation.custom.CustomTextView;

public class ProductDetailsFragment_ViewBinding<T extends ProductDetailsFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which uses the null to detect a second call.
   */
  protected T target;

  /**
   * Holds the title view so unbind can still detach its click listener after the fragment's field
   * has been cleared.
   */
  private View view2131624192;

  public ProductDetailsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType casts the found view to ViewPager and fails if the view is a
    // different class.
    target.viewPager = finder.findRequiredViewAsType(source, R.id.product_detail_view_pager, "field 'viewPager'", ViewPager.class);
    // One lookup serves two bindings, which is why the description names both the field and the
    // onBackPress method.
    view = finder.findRequiredView(source, R.id.product_title_detail, "field 'titleTextView' and method 'onBackPress'");
    // castView reuses the view found above instead of looking it up again, and checks that it is a
    // CustomTextView.
    target.titleTextView = finder.castView(view, R.id.product_title_detail, "field 'titleTextView'", CustomTextView.class);
    view2131624192 = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a quick double tap calls onBackPress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPress(clickedView);
      }
    });
    // The remaining fields use the one-step typed lookup, and none of them except the title gets a
    // listener.
    target.priceTextView = finder.findRequiredViewAsType(source, R.id.product_price_detail, "field 'priceTextView'", CustomTextView.class);
    target.availabilityTextView = finder.findRequiredViewAsType(source, R.id.product_availabilty_detail, "field 'availabilityTextView'", CustomTextView.class);
    target.descriptionTextView = finder.findRequiredViewAsType(source, R.id.product_description_detail, "field 'descriptionTextView'", CustomTextView.class);
    target.quantitySpinner = finder.findRequiredViewAsType(source, R.id.products_quantity_detail, "field 'quantitySpinner'", Spinner.class);
    target.addToCartButton = finder.findRequiredViewAsType(source, R.id.product_add_detail, "field 'addToCartButton'", CustomButton.class);
    // Optional, so the field stays null in layouts that lack this button.
    target.alertProductInStock = finder.findOptionalViewAsType(source, R.id.product_alert_stock, "field 'alertProductInStock'", CustomButton.class);
    target.titleIndicator = finder.findRequiredViewAsType(source, R.id.image_indicator, "field 'titleIndicator'", CirclePageIndicator.class);
    // Several title views such as weight, shipmentTitle and destinationTitle are optional, while
    // value views such as shipment and destination are required and must exist in every layout.
    target.weight = finder.findOptionalViewAsType(source, R.id.header_weight, "field 'weight'", TextView.class);
    target.shipmentTitle = finder.findOptionalViewAsType(source, R.id.shipment_title, "field 'shipmentTitle'", TextView.class);
    target.shipment = finder.findRequiredViewAsType(source, R.id.shipment, "field 'shipment'", TextView.class);
    target.destinationTitle = finder.findOptionalViewAsType(source, R.id.destination_title, "field 'destinationTitle'", TextView.class);
    target.destination = finder.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.amountStampsTitle = finder.findRequiredViewAsType(source, R.id.amount_stamps_title, "field 'amountStampsTitle'", TextView.class);
    target.amountStamps = finder.findRequiredViewAsType(source, R.id.amount_stamps, "field 'amountStamps'", TextView.class);
    target.productPresentationTitle = finder.findRequiredViewAsType(source, R.id.product_presentation_title, "field 'productPresentationTitle'", TextView.class);
    target.productPresentation = finder.findRequiredViewAsType(source, R.id.product_presentation, "field 'productPresentation'", TextView.class);
    target.productWeightTitle = finder.findOptionalViewAsType(source, R.id.product_weight_title, "field 'productWeightTitle'", TextView.class);
    target.productWeight = finder.findRequiredViewAsType(source, R.id.product_weight, "field 'productWeight'", TextView.class);
    target.modeCollageTitle = finder.findRequiredViewAsType(source, R.id.mode_collage_title, "field 'modeCollageTitle'", TextView.class);
    target.modeCollage = finder.findRequiredViewAsType(source, R.id.mode_collage, "field 'modeCollage'", TextView.class);
    target.permanentValidationTitle = finder.findRequiredViewAsType(source, R.id.permanent_validation_title, "field 'permanentValidationTitle'", TextView.class);
    target.permanentValidation = finder.findRequiredViewAsType(source, R.id.permanent_validation, "field 'permanentValidation'", TextView.class);
    target.validateZoneTitle = finder.findRequiredViewAsType(source, R.id.validate_zone_title, "field 'validateZoneTitle'", TextView.class);
    target.validateZone = finder.findRequiredViewAsType(source, R.id.validate_zone, "field 'validateZone'", TextView.class);
    target.characteristicsTitle = finder.findRequiredViewAsType(source, R.id.characteristics_title, "field 'characteristicsTitle'", TextView.class);
    target.characteristics = finder.findRequiredViewAsType(source, R.id.characteristics, "field 'characteristics'", TextView.class);
    target.emissionDateTitle = finder.findRequiredViewAsType(source, R.id.emission_date_title, "field 'emissionDateTitle'", TextView.class);
    target.emissionDate = finder.findRequiredViewAsType(source, R.id.emission_date, "field 'emissionDate'", TextView.class);
    target.dimensionsTitle = finder.findRequiredViewAsType(source, R.id.dimensions_title, "field 'dimensionsTitle'", TextView.class);
    target.dimensions = finder.findRequiredViewAsType(source, R.id.dimensions, "field 'dimensions'", TextView.class);
    target.legalTitle = finder.findRequiredViewAsType(source, R.id.legal_title, "field 'legalTitle'", TextView.class);
    target.legal = finder.findRequiredViewAsType(source, R.id.legal, "field 'legal'", TextView.class);
    // Every lookup from here on is optional, so each of these fields is null whenever the inflated
    // layout omits its id.
    target.mBtnBack = finder.findOptionalViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.detail_shipment = finder.findOptionalViewAsType(source, R.id.product_detail_linear_shipment, "field 'detail_shipment'", LinearLayout.class);
    target.detail_weight = finder.findOptionalViewAsType(source, R.id.product_detail_linear_weight, "field 'detail_weight'", LinearLayout.class);
    target.detail_destination = finder.findOptionalViewAsType(source, R.id.product_detail_linear_destination, "field 'detail_destination'", LinearLayout.class);
    target.picto_availaibily = finder.findOptionalViewAsType(source, R.id.product_picto_availability, "field 'picto_availaibily'", ImageView.class);
    target.modulo = finder.findOptionalViewAsType(source, R.id.product_modulo, "field 'modulo'", CustomTextView.class);
    target.linear_modulo = finder.findOptionalViewAsType(source, R.id.linear_modulo, "field 'linear_modulo'", LinearLayout.class);
    // Untyped optional lookup, so the field receives a plain View or null.
    target.dividerContainerProductFiche = finder.findOptionalView(source, R.id.DividerContainerProductFiche);
    target.tableLayoutDegressivite = finder.findOptionalViewAsType(source, R.id.TableLayoutDegressivite, "field 'tableLayoutDegressivite'", TableLayout.class);
    target.product_soumis_degressivite_TV = finder.findOptionalViewAsType(source, R.id.product_soumis_degressivite, "field 'product_soumis_degressivite_TV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to the layout's views, so later access
    // from the fragment sees null rather than a stale view.
    target.viewPager = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.availabilityTextView = null;
    target.descriptionTextView = null;
    target.quantitySpinner = null;
    target.addToCartButton = null;
    target.alertProductInStock = null;
    target.titleIndicator = null;
    target.weight = null;
    target.shipmentTitle = null;
    target.shipment = null;
    target.destinationTitle = null;
    target.destination = null;
    target.amountStampsTitle = null;
    target.amountStamps = null;
    target.productPresentationTitle = null;
    target.productPresentation = null;
    target.productWeightTitle = null;
    target.productWeight = null;
    target.modeCollageTitle = null;
    target.modeCollage = null;
    target.permanentValidationTitle = null;
    target.permanentValidation = null;
    target.validateZoneTitle = null;
    target.validateZone = null;
    target.characteristicsTitle = null;
    target.characteristics = null;
    target.emissionDateTitle = null;
    target.emissionDate = null;
    target.dimensionsTitle = null;
    target.dimensions = null;
    target.legalTitle = null;
    target.legal = null;
    target.mBtnBack = null;
    target.detail_shipment = null;
    target.detail_weight = null;
    target.detail_destination = null;
    target.picto_availaibily = null;
    target.modulo = null;
    target.linear_modulo = null;
    target.dividerContainerProductFiche = null;
    target.tableLayoutDegressivite = null;
    target.product_soumis_degressivite_TV = null;

    // Removing the listener breaks the title view's reference to the anonymous listener, which
    // itself holds target.
    view2131624192.setOnClickListener(null);
    view2131624192 = null;

    // Cleared last, which marks the binding as spent for the check at the top.
    this.target = null;
  }
}
