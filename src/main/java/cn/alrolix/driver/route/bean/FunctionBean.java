package cn.alrolix.driver.route.bean;

/**
 * One entry of a "more" function grid: its label, an optional target (may be empty) and its icon.
 */
public class FunctionBean {
	private String name;
	private String target;
	private int image;

	public FunctionBean(String name, String target, int image) {
		this.name = name;
		this.target = target;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}
}
