/*
 * Event holding a single CartModel reference, stored as given in a final field.
 */
package fr.mivaro.mcommercelib.data.event;

import fr.mivaro.mcommercelib.data.model.CartModel;

public class CartEvent
{
	public final CartModel cart;

	public CartEvent(CartModel _cart)
	{
		this.cart = _cart;
	}

}
