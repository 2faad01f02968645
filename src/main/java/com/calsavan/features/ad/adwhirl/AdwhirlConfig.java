/*
 * Holds a JSON-decoded ad configuration made of one Extra settings object and a list of Ration
 * entries. Jackson fills it through the no-argument constructor and the setters, while the
 * two-argument constructor builds it directly.
 */
package com.calsavan.features.ad.adwhirl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of making the whole parse fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdwhirlConfig implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	Extra extra;
	List<Ration> rations;
	public AdwhirlConfig() {}
	
	@JsonProperty("extra")
	public Extra getExtra() {
		return extra;
	}
	public void setExtra(Extra extra) {
		this.extra = extra;
	}
	@JsonProperty("rations")
	public List<Ration> getRations() {
		return rations;
	}
	public void setRations(List<Ration> rations) {
		this.rations = rations;
	}

	public AdwhirlConfig(Extra extra, List<Ration> rations) {
		super();
		this.extra = extra;
		this.rations = rations;
	}
}
