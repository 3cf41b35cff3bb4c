/*
 * A plain holder of four public strings with no logic.
 */
package unnamed;

public final class CardFields
{
    public String primary;
    public String secondary;
    public String tertiary;
    public String quaternary;
}
