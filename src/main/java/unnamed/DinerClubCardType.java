/*
 * Formats and checks Diners Club numbers: a prefix of 36 or 38 selects it. Typing is grouped
 * 4-4-4-2 with two-space gaps into 20 characters. A full entry that fails the Luhn check loses its
 * last digit and sets a flag, which the watcher reads right after formatting.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

public final class DinerClubCardType extends CardFormat
{
  /**
   * Cleared at the start of each formatInput call, so it only reflects the latest edit.
   */
  private boolean luhnFailed;

  public DinerClubCardType()
  {
    // Slide distance and negative left margin in dp, used when the watcher reveals the expiry and
    // CVV fields.
    this.offsetRight = 145.0F;
    this.offsetLeft = -145.0F;
    this.luhnFailed = false;
  }

  public final int getNumberLength() {
    return 3;
  }

  public final Bitmap getIcon()
  {
    return AssetBitmaps.load("diner_club_international");
  }

  public final Boolean matchesPrefix(String number)
  {
    if ((number.length() >= 2) && (number.charAt(0) == '3'))
    {
      if ((number.charAt(1) == '6') || (number.charAt(1) == '8'))
      {
        return true;
      }

      return false;
    }

    return false;
  }

  // Groups the digits in blocks of four separated by two spaces.
  public final void formatInput(Editable editable)
  {
    super.formatInput(editable);
    this.luhnFailed = false;
    String str = editable.toString();
    // 20 characters is 14 digits plus three 2-space gaps.
    if (editable.length() > 20) {
      editable.delete(20, editable.length());
    }
    if ((editable.length() == 20) && 
      (!isLuhnValid(editable.toString().replace(" ", "")))) {
      editable.delete(editable.length() - 1, editable.length());
      this.luhnFailed = true;
    }

    // Uses the length before truncation: 4, 10 and 16 end a group and get a gap. Backspacing into
    // a gap (5, 11 or 17) removes the other space and the digit before it.
    if ((str.length() == 4) || (str.length() == 10) || (str.length() == 16))
    {
      editable.append("  ");
    }
    else if ((str.length() == 5) || (str.length() == 11) || (str.length() == 17)) {
      editable.delete(-2 + str.length(), str.length());
    }
  }

  public final Boolean isValid(String number) {
    if ((number.length() == 20) && (isLuhnValid(number.toString().replace(" ", ""))))
    {
      return true;
    }

    return false;
  }

  public final Boolean isLuhnFailed(String number) {
    return Boolean.valueOf(this.luhnFailed);
  }
}
