/*
 * Checks the card library's rules without a camera. Card type detection, the check-digit rule,
 * number formatting, masking and parceling are tested on CreditCard directly, then through the
 * card form's number, expiry and code fields, typed keystroke by keystroke. typeNumber builds a
 * fresh form each time, so the form tests share no state. A last test feeds orientation readings
 * to OrientationManager and checks which ones it reports.
 */
package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scanpay.it.ScanPayActivityTest.find;
import static scanpay.it.ScanPayActivityTest.type;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import scanpay.it.manager.OrientationManager;
import unnamed.GuideView;

/** The SDK's availability, the card rules and the card form, and their branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardRulesTest {

    @Test
    public void sdkIsAvailableAndCardRulesHold() {
        assertTrue(ScanPay.isSdkAvailable());
        CreditCard card = new CreditCard();
        // Spaces in the number are accepted: typed with spaces, the card is still detected as Visa
        // and formatted in groups of four.
        card.setNumber("4111 1111 1111 1111");
        assertEquals(CardType.VISA, card.type);
        assertTrue(card.hasValidNumbers());
        assertEquals("4111 1111 1111 1111", card.formatCardNumber());
        // Every digit except the last four is masked, group by group.
        assertEquals("**** **** **** 1111", card.getHiddenNumbersCard());
        // The same brand and length with the last digit off by one fails the check digit.
        card.setNumber("4111111111111112");
        assertFalse(card.hasValidNumbers());
        card.setNumber("5555555555554444");
        assertEquals(CardType.MASTERCARD, card.type);
        // A masked number fed back in is not valid, so a masked value cannot pass as a card.
        card.setNumber(card.getHiddenNumbersCard());
        assertFalse(card.hasValidNumbers());
    }

    @Test
    public void cardFormGroupsTypedNumbersByBrand() {
        List<String> typed = new ArrayList<>();
        // One number per brand the form groups; the American Express number has 15 digits and the
        // 14-digit one ends in a short group.
        for (String number : Arrays.asList("4111111111111111", "5555555555554444", "378282246310005",
                "36000000000008", "6511000000000009", "3530000000000003")) {
            typed.add(typeNumber(number).getNumberField().getText().toString());
        }
        // The form separates groups with two spaces, where formatCardNumber uses one; American
        // Express is grouped 4-6-5, the others in fours.
        assertEquals(Arrays.asList("4111  1111  1111  1111", "5555  5555  5555  4444", "3782  822463  10005",
                "3600  0000  0000  08", "6511  0000  0000  0009", "3530  0000  0000  0003"), typed);
    }

    @Test
    public void cardFormRefusesNumbersNoCardHas() {
        EditText badCheckDigit = typeNumber("4111111111111112").getNumberField();
        // The wrong last digit is not kept: the field holds 15 digits and turns red.
        assertEquals("4111  1111  1111  111", badCheckDigit.getText().toString());
        assertEquals(Color.RED, badCheckDigit.getCurrentTextColor());
        EditText unknownBrand = typeNumber("9999999").getNumberField();
        // A prefix no brand has stops input after four digits: of the seven typed, only 9999
        // stays.
        assertEquals("9999", unknownBrand.getText().toString());
        assertEquals(Color.RED, unknownBrand.getCurrentTextColor());
    }

    @Test
    public void expiryAndSecurityCodeRules() {
        GuideView guide = typeNumber("378282246310005");
        EditText expiry = guide.getMonthField();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(expiry, "13");
        assertEquals("a month past 12 loses its second digit", "1", expiry.getText().toString());
        expiry.getText().clear();
        type(expiry, "41");
        assertEquals("a lone month digit above 1 is padded; a year before this decade is refused",
                "04/", expiry.getText().toString());
        // The last two digits of next year, padded by %02d, so the expiry is in the future and
        // stays two digits for years ending in 00 to 09.
        String year = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
        type(expiry, year);
        assertEquals("04/" + year, expiry.getText().toString());

        // After a full expiry, focus has moved on to the security code field, which is taken from
        // the focus rather than by id.
        EditText code = (EditText) guide.findFocus();
        type(code, "12345");
        assertEquals("an American Express code has four digits", "1234", code.getText().toString());
        // With a valid number, expiry and code, the first button in the form is enabled.
        assertTrue(find((Activity) guide.getContext(), Button.class).isEnabled());
    }

    @Test
    public void americanExpressRules() {
        CreditCard card = new CreditCard();
        card.setNumber("378282246310005");
        assertEquals(CardType.AMERICAN_EXPRESS, card.type);
        assertTrue(card.hasValidNumbers());
        assertEquals("3782 822463 10005", card.formatCardNumber());
        // The mask follows the 4-6-5 grouping and keeps the last five digits.
        assertEquals("**** ****** 10005", card.getHiddenNumbersCard());
        card.setNumber("3782822463100052");
        assertFalse("an American Express number has 15 digits", card.hasValidNumbers());
        card.setNumber("411111111111116");
        assertFalse("other cards have 16", card.hasValidNumbers());
    }

    @Test
    public void parcelKeepsTheCard() {
        CreditCard card = new CreditCard();
        card.setNumber("378282246310005");
        card.month = "04";
        card.year = "31";
        card.cvv = "1234";
        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would begin at the end
        // of what was written.
        parcel.setDataPosition(0);
        CreditCard read = (CreditCard) CreditCard.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Every field written is compared, type included, so a field the parcel drops fails the
        // comparison.
        assertEquals(Arrays.asList(card.number, card.type, card.month, card.year, card.cvv),
                Arrays.asList(read.number, read.type, read.month, read.year, read.cvv));
    }

    @Test
    public void orientationIsReportedOnlyWhenTheSideChanges() {
        // The listener gets a side name and a code, printed in hex; the seven readings below, -1
        // among them, must give only these three reports, in this order.
        OrientationManager manager = new OrientationManager(RuntimeEnvironment.getApplication());
        List<String> reported = new ArrayList<>();
        manager.setListener((side, code) -> reported.add(side + ":" + Integer.toHexString(code)));
        for (int degrees : new int[] {90, 100, 200, 270, -1, 30, 350}) {
            manager.onOrientationChanged(degrees);
        }
        assertEquals(Arrays.asList("RIGHT:c0", "LEFT:80", "BOTTOM:0"), reported);
    }

    /** Opens the card form empty, as manual entry does, and types a number into it. */
    private static GuideView typeNumber(String digits) {
        // The activity gets no intent extras, so the form opens empty.
        ValidationActivity form = Robolectric.buildActivity(ValidationActivity.class).setup().get();
        GuideView guide = find(form, GuideView.class);
        type(guide.getNumberField(), digits);
        return guide;
    }
}
