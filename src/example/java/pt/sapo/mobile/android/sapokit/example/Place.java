package pt.sapo.mobile.android.sapokit.example;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

/**
 * A caller's bean; the README runs the accessor processor on it, which writes PlaceAccessor.
 */
@Entity
public class Place extends AndroidBean {

	/**
	 * Integer rather than int, so a new bean has no id until one is generated.
	 */
	@Id
	@GeneratedValue
	protected Integer placeId;

	protected String name;

	protected String city;
}
