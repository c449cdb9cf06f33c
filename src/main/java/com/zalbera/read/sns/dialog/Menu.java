package com.zalbera.read.sns.dialog;

/**
 * One item of the CustomMenu: its title and icon resources.
 */
public class Menu {
	private final int title;
	private final int icon;

	public Menu(int title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public int getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
