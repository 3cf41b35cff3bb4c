/*
 * Event carrying either an android.location.Address or an ErrorResponse: each constructor sets one
 * field and leaves the other null.
 */
package fr.mivaro.mcommercelib.data.event;

import android.location.Address;

import fr.mivaro.mcommercelib.data.model.ErrorResponse;

public class AddressEvent
{
	public final Address address;
	public final ErrorResponse error;

	public AddressEvent(Address _address)
	{
		this.address = _address;
		this.error = null;
	}

	public AddressEvent(ErrorResponse _error)
	{
		this.address = null;
		this.error = _error;
	}

}
