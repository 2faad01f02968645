/*
 * Jackson-bound bean for one entry of the config's rations array. The annotated getters name the
 * JSON keys, the setters take the values, and unknown keys are ignored rather than failing the
 * read.
 */
package com.calsavan.features.ad.adwhirl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** One ad network of the AdWhirl config: its id, type, name, share of impressions, priority and key. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ration implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A key absent from the JSON leaves its String field null and its numeric field 0.
	 */
	String nid;
	int type;
	String nname;
	/**
	 * Read as a double, so a share such as 60.5 keeps its fraction; nothing in this class compares
	 * the weights of different rations.
	 */
	double weight;
	int priority;
	String key;

	public Ration() {}

	@JsonProperty("nid")
	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	@JsonProperty("type")
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@JsonProperty("nname")
	public String getNname() {
		return nname;
	}

	public void setNname(String nname) {
		this.nname = nname;
	}

	@JsonProperty("weight")
	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@JsonProperty("priority")
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@JsonProperty("key")
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
