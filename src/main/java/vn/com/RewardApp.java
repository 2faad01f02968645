/*
 * Serializable data holder for one rewarded app offer, mapped to JSON by Jackson through its
 * annotated getters; unknown JSON fields are ignored instead of failing.
 */
package vn.com;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardApp implements Serializable {
	private static final long serialVersionUID = 1L;
	String title;
	String icon;
	String packageName;
	String linkCpi;
	/**
	 * point and pointLabel are plain strings, so nothing here parses or checks them as numbers.
	 */
	String point;
	String pointLabel;
	private String description;

	public RewardApp() {

	}

	public RewardApp(String title, String icon, String packageName,
			String link_cpi, String point, String pointLabel, String desc) {
		this.title = title;
		this.icon = icon;
		this.packageName = packageName;
		this.linkCpi = link_cpi;
		this.point = point;
		this.pointLabel = pointLabel;
		this.description = desc;
	}

	/**
	 * The description travels as "body": Jackson groups setDescription with this getter by their
	 * shared implicit name, so reading also fills it from "body".
	 */
	@JsonProperty("body")
	public String getDescription() {
		return description;
	}

	@JsonProperty("icon")
	public String getIcon() {
		return icon;
	}

	/**
	 * The setters setLink_cpi and setPackage_name have implicit names equal to these JSON keys, so
	 * they pair with the annotated getters when reading.
	 */
	@JsonProperty("link_cpi")
	public String getLink_cpi() {
		return linkCpi;
	}

	@JsonProperty("package_name")
	public String getPackage_name() {
		return packageName;
	}

	@JsonProperty("point")
	public String getPoint() {
		return point;
	}

	@JsonProperty("pointLabel")
	public String getPointLabel() {
		return pointLabel;
	}

	@JsonProperty("title")
	public String getTitle() {
		return title;

	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLink_cpi(String link_cpi) {
		this.linkCpi = link_cpi;
	}

	public void setPackage_name(String package_name) {
		this.packageName = package_name;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setPointLabel(String point_label) {
		this.pointLabel = point_label;
	}
	
	public void setTitle(String title) {
		this.title = title;

	}

}
