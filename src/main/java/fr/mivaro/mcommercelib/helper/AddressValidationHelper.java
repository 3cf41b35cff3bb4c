package fr.mivaro.mcommercelib.helper;
public class AddressValidationHelper { public interface MascadiaListener {} }
