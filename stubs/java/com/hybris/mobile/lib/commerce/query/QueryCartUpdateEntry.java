/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A new quantity for a cart entry (entry number). */
package com.hybris.mobile.lib.commerce.query;

public class QueryCartUpdateEntry extends QueryCartAddEntry {
}
