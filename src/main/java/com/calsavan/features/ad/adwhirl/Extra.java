/*
 * Carries the extra settings of the ad configuration as plain values: four integer fields, one
 * free-form string and two RGBColor values. Each getter is bound with @JsonProperty to the
 * snake_case key of the same name, so Jackson reads and writes exactly those keys. The setters
 * keep every value mutable after parsing, and unknown keys in the input are ignored.
 */
package com.calsavan.features.ad.adwhirl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Extra implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields stay 0 when their JSON key is absent, and the String and RGBColor fields stay
	 * null.
	 */
	int location_on;
	int cycle_time;
	int notification;
	int transition;
	String pushnotifi_extra;
	RGBColor background_color_rgb;
	RGBColor text_color_rgb;
	
	/**
	 * Jackson needs this constructor: it creates the instance empty and then calls the setters for
	 * each key it finds.
	 */
	public Extra(){}
	
	
	/**
	 * Builds the object directly from the seven values, in the same order as the fields.
	 */
	public Extra(int location_on, int cycle_time, int notification,
			int transition, String pushnotifi_extra,
			RGBColor background_color_rgb, RGBColor text_color_rgb) {
		super();
		this.location_on = location_on;
		this.cycle_time = cycle_time;
		this.notification = notification;
		this.transition = transition;
		this.pushnotifi_extra = pushnotifi_extra;
		this.background_color_rgb = background_color_rgb;
		this.text_color_rgb = text_color_rgb;
	}


	/**
	 * The getters carry the key names, so renaming a getter method does not change the JSON format
	 * as long as its annotation stays.
	 */
	@JsonProperty("location_on")
	public int getLocation_on() {
		return location_on;
	}


	public void setLocation_on(int location_on) {
		this.location_on = location_on;
	}

	@JsonProperty("cycle_time")
	public int getCycle_time() {
		return cycle_time;
	}


	public void setCycle_time(int cycle_time) {
		this.cycle_time = cycle_time;
	}

	@JsonProperty("notification")
	public int getNotification() {
		return notification;
	}


	public void setNotification(int notification) {
		this.notification = notification;
	}

	@JsonProperty("transition")
	public int getTransition() {
		return transition;
	}


	public void setTransition(int transition) {
		this.transition = transition;
	}

	@JsonProperty("pushnotifi_extra")
	public String getPushnotifi_extra() {
		return pushnotifi_extra;
	}


	public void setPushnotifi_extra(String pushnotifi_extra) {
		this.pushnotifi_extra = pushnotifi_extra;
	}

	@JsonProperty("background_color_rgb")
	public RGBColor getBackground_color_rgb() {
		return background_color_rgb;
	}


	public void setBackground_color_rgb(RGBColor background_color_rgb) {
		this.background_color_rgb = background_color_rgb;
	}

	@JsonProperty("text_color_rgb")
	public RGBColor getText_color_rgb() {
		return text_color_rgb;
	}


	public void setText_color_rgb(RGBColor text_color_rgb) {
		this.text_color_rgb = text_color_rgb;
	}



	

	
}
