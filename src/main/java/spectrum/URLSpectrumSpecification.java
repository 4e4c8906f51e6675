package spectrum;

import java.net.URL;

/**
 * Spectrum full URL specification.
 *
 */

public class URLSpectrumSpecification extends SpectrumSpecification {

	//
	// Internal data
	//

	private URL url;

	//
	// Constructor
	//

	/**
	 *	Constructor
	 *
	 *	@param	url		URL
	 *
	 */

	public URLSpectrumSpecification(URL url) {
		this.url = url;
		// The URL's string form serves as the specification name.
		name = url.toString();
	}

	/**
	 Equality test.
	 */

	public boolean equals(Object obj) {
		// Specifications match when their string forms match, whatever their URL objects are.
		if (obj instanceof URLSpectrumSpecification)
			if (((URLSpectrumSpecification) obj).toString().equals(this.toString()))
				return true;
		return false;
	}

	/**
	 * Get the URL.
	 *
	 */

	public URL getURL() {
		return url;
	}

}
