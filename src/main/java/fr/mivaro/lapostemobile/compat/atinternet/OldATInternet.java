package fr.mivaro.lapostemobile.compat.atinternet;

import com.atinternet.tag.ATParams;

import java.util.Map;

/**
 * Interface replacing ATInternetTracker and forcing a HashMap-like behaviour
 * While allowing old methods defined for old tracker like {@code setOrderId}
 */
public interface OldATInternet extends Map<String, String> {

    public void setVisitorIdentified(Boolean isNumericOrTextual, String id, String visitorCategory);

    public void setPage(String page);

    public void setLevel2(String level2);

    public void xt_sendTag();

    public void setCustomCritera(String idCritera, String valueCritera);

    public void xt_click(String level2, String clickName, ATParams.clicType clickType);

    public void setCustomForm(String idFormCritera, String valueForm);

    public void setOrderId(String orderId);

    public void setOrderPriceWithoutTaxes(String priceWithoutTaxes);

    public void setOrderPriceWithTaxes(String priceWithoutTaxes);

    public void setOrderPrice(String price);

}
