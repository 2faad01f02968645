/*
 * Jackson-bound bean for one colour object of the config JSON. Each JSON key maps to a field
 * through its annotated getter and is stored through the matching setter, and unknown keys are
 * skipped.
 */
package com.calsavan.features.ad.adwhirl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** A colour of the AdWhirl config's extra: red, green, blue and alpha, 0 to 255. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RGBColor implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Plain ints with no range check: whatever number the JSON carries is stored as read, and a
	 * missing key leaves 0.
	 */
	int red;
	int green;
	int blue;
	int alpha;

	public RGBColor() {}

	@JsonProperty("red")
	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	@JsonProperty("green")
	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	@JsonProperty("blue")
	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	@JsonProperty("alpha")
	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
