/*
 * Base for card-number formats. Subclasses match a prefix, edit the number field as the user
 * types, report validity and a Luhn failure, and give the CVV length. Shared helpers strip a
 * trailing newline and compute the Luhn checksum.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

public abstract class CardFormat
{
  /**
   * Slide distance in dp used by the watcher's shift animation.
   */
  public float offsetRight;
  /**
   * Left margin in dp applied to the number field after the shift.
   */
  public float offsetLeft;

  public abstract Bitmap getIcon();

  public abstract Boolean matchesPrefix(String number);

  // Drops a trailing newline typed into the field.
  protected void formatInput(Editable editable)
  {
    if (editable.length() == 0) {
      return;
    }
    if (editable.charAt(editable.length() - 1) == '\n')
      editable.delete(editable.length() - 1, editable.length());
  }

  public abstract Boolean isValid(String number);

  public abstract Boolean isLuhnFailed(String number);

  /**
   * Used by the watcher as this card type's required CVV length.
   */
  public abstract int getNumberLength();

  // Luhn checksum; false if any character is not a digit.
  protected static boolean isLuhnValid(String numberString)
  {
    int currentInt = 0;
    int result = 0;
    boolean oddEven = false;

    int i = 0;
    // Walks from the rightmost digit, doubling every second one. For example, 79927398713 sums to
    // 70, so it is valid. An empty string sums to 0 and is also valid.
    for (i = numberString.length() - 1; i >= 0; i--) {
      try {
        currentInt = Integer.parseInt(numberString.substring(i, i + 1));
      } catch (NumberFormatException e) {
        return false;
      }
      if (oddEven) {
        currentInt = currentInt << 1;
        if (currentInt > 9) {
          // For doubled values 10-18 this equals the digit sum, e.g. 16 becomes 7.
          currentInt = 1 + currentInt % 10;
        }
      }
      result += currentInt;
      if (oddEven == true)
        oddEven = false;
      else {
        oddEven = true;
      }
    }
    return result % 10 == 0;
  }
}
