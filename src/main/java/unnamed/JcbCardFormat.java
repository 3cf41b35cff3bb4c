/*
 * Handles card numbers starting with 35. It shapes typed digits into four groups of four separated
 * by double spaces, 22 characters in all. A number is valid only at full length with a passing
 * Luhn check.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

public final class JcbCardFormat extends CardFormat
{
    private boolean luhnFailed;

    public JcbCardFormat()
    {
        offsetRight = 145f;
        offsetLeft = -145f;
        luhnFailed = false;
    }

    @Override
    public int getNumberLength()
    {
        return 3;
    }

    @Override
    public Bitmap getIcon()
    {
        return AssetBitmaps.load("jcb");
    }

    /**
     * Fewer than two characters never match, so "3" alone returns false.
     */
    @Override
    public Boolean matchesPrefix(String prefix)
    {
        if (prefix.length() < 2)
        {
            return false;
        }

        if ((prefix.charAt(0) == '3') && (prefix.charAt(1) == '5'))
        {
            return true;
        }
        return false;
    }

    @Override
    public void formatInput(Editable ed)
    {
        // oldString is taken after the base class has formatted the text, and its length drives
        // the spacing below. For example, "1234" gets two spaces appended to become "1234  ", and
        // the same happens at lengths 10 and 16.
        super.formatInput(ed);
        String oldString = "";
        luhnFailed = false;

        oldString = ed.toString();

        if (ed.length() > 22) {
            ed.delete(22, ed.length());
        }

        // At 22 characters a number that fails Luhn loses its last digit and sets luhnFailed,
        // which stays set until the next edit.
        if (ed.length() == 22) {
            String tmp = ed.toString();
            tmp = tmp.replace(" ", "");
            if (!isLuhnValid(tmp)) {
                ed.delete(ed.length() - 1, ed.length());
                luhnFailed = true;
            }
        }


        if ((oldString.length() == 4) ||
                (oldString.length() == 10) ||
                (oldString.length() == 16)) {
            ed.append("  ");
        } else if ((oldString.length() == 5) ||
                (oldString.length() == 11) ||
                (oldString.length() == 17)) {
            // Reached only by deleting: from "1234 " the remaining space and the preceding digit
            // go, leaving "123".
            ed.delete(oldString.length() - 2, oldString.length());
        }
    }

    @Override
    public Boolean isValid(String number)
    {
        if (number.length() == 22)
        {
            String tmp = number.toString();
            tmp = tmp.replace(" ", "");
            if (isLuhnValid(tmp))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Boolean isLuhnFailed(String number)
    {
        return luhnFailed;
    }
}
