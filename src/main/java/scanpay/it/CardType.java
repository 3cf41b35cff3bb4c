package scanpay.it;

/**
 * The card brands {@link CreditCard} tells apart by the first digit of the number. A card is
 * written to a parcel by this name (toString) and read back with valueOf.
 */
public enum CardType {
    UNKNOWN, VISA, MASTERCARD, AMERICAN_EXPRESS
}
