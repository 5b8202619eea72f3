/*
 * Shows image buttons in a horizontal sliding window of showCount slots, with a previous-arrow
 * button as child 0 and a next-arrow button after the last slot. addComp keeps every button in
 * images but puts only the first showCount on screen. showPrevious and showNext rotate the window
 * by swapping one visible button for its neighbour, wrapping at both ends of images. A press on
 * the look button shrinks the icon in the first slot, and savedIcon with savedButton keep one
 * original so restoreIcon can bring it back. paint borders the focused middle child and writes the
 * position and total into the count label.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.taobao.buy.FormDetailImage;
import com.taobao.parse.ActionManager;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.VStatic;

import java.util.Hashtable;
import java.util.Vector;

public class ScrollImages extends Container implements ActionListener {
	// 图片数据集合
	private Vector images;
	private Hashtable imgAddHashtable;
	private Vector imgAddVector = new Vector();
	// 滚动的图片个数
	private int showCount = 1;
	// 是否带事件
	private boolean click;
	// 图片宽
	private int imageWidth;
	// 图片高
	private int imageHeight;
	// 缩小图片宽
	private int smallWidth;
	// 缩小图片高
	private int smallHeight;
	// 上一张
	private Button prevButton;
	// 上一张 图片
	private Image prevImage;
	// 下一张
	private Button nextButton;
	// 下一张 图片
	private Image nextImage;
	// 当前图片索引
	private int index;
	// 总图片数
	private int totalCount;
	// 选择的style
	private Style selectedStyle;
	// 未选择的style
	private Style unSelectedStyle;
	// 显示计数的组件ID
	private String countId;
	// 查看按钮的组件ID
	private String lookId;
	// 保存原图
	private Image savedIcon;
	// 原图所属的按钮
	private Button savedButton;
	// 按钮事件
	private ButtonAction buttonAction;

	/**
	 * Defaults to a 240 by 70 strip and a 40 by 40 shrunk size; the arrow buttons are built here
	 * but only join the layout through addComp.
	 */
	public ScrollImages() {
		super(new BoxLayout(BoxLayout.X_AXIS));

		setPreferredH(70);
		setPreferredW(240);

		super.setFocusable(true);

		getUnselectedStyle().setPadding(0, 0, 0, 0);
		getSelectedStyle().setPadding(0, 0, 0, 0);

		initButtons();

		smallHeight = 40;
		smallWidth = 40;

		images = new Vector();
	}

	/**
	 * 初始化按钮
	 */
	private void initButtons() {
		try {

			// Both arrows use one 10 by 16 piece of this image; the next arrow is the same piece
			// turned 180 degrees.
			prevImage = Image.createImage("/i/26.png").subImage(0, 0, 10, 16,
					0);
		} catch (Exception e) {
		}
		// 上一页
		prevButton = new PrevImageButton(this, prevImage);
		// 旋转180 图片
		nextImage = prevImage.rotate(180);
		// 下一页
		nextButton = new NextImageButton(this, nextImage);

		styleButton(prevButton);
		styleButton(nextButton);
	}

	/**
	 * 设置按钮
	 */
	private void styleButton(Button button) {
		// With this container as listener, actionPerformed can tell the arrows from other buttons
		// and scroll.
		button.addActionListener(this);
		button.setWidth(8);
		button.setHeight(10);
		button.getUnselectedStyle().setPadding(0, 0, 0, 0);
		button.getUnselectedStyle().setMargin(0, 0, 0, 0);
		button.getSelectedStyle().setPadding(0, 0, 0, 0);
		button.getSelectedStyle().setMargin(0, 0, 0, 0);
		button.getUnselectedStyle().setBgTransparency(0, true);
		button.getSelectedStyle().setBgTransparency(0, true);
	}

	public void paint(Graphics g) {
		// 查找当前按钮 添加事件
		if (lookId != null) {
			Component cmp = ((FormDetailImage) getComponentForm())
					.getComponent(lookId);
			if (cmp instanceof Button)
				((Button) cmp).addActionListener(this);
		}

		layoutContainer();
		g.translate(getX(), getY());
		for (int iter = 0; iter < getComponentCount(); iter++) {
			Component cmp = getComponentAt(iter);
			// 获取中间一个
			int show = (getComponentCount() - 1) / 2;

			if ((iter == show) && hasFocus()) {
				cmp.getStyle().setBorder(
						Border.createLineBorder(1, 0xff5400));

			} else
				cmp.getStyle().setBorder(null);
			cmp.paintInternal(g, false);
		}

		// 显示页面
		g.translate(-getX(), -getY());
		if (countId == null)
			return;
		Component countLabel = ((FormDetailImage) getComponentForm())
				.getComponent(countId);
		if (countLabel == null)
			return;

		// 设置countLabel的文本框

		StringBuffer countText = new StringBuffer("第");
		// getComponentCount() / 2 picks the same middle child as the border (5 / 2 = 2); its
		// position in images plus one, with totalCount, forms the label text.
		int num = images.indexOf(getComponentAt(getComponentCount() / 2));
		countText.append(num + 1).append("张/共").append(totalCount)
				.append("张");
		((Label) countLabel).setText(countText.toString());
		countLabel.repaint();
	}

	public void keyPressed(int keyCode) {
		setHandlesInput(true);

		Component cmp = getComponentForm().getFocused();

		int keyRight = 5, keyLeft = 2;

		int gameAction = Display.getInstance().getGameAction(keyCode);

		// Up or down leaves the strip: focus on an arrow is first moved back to the container,
		// then input is released so the form can move focus on.
		if (gameAction == Display.GAME_DOWN || gameAction == Display.GAME_UP) {
			if (prevButton.equals(cmp) || nextButton.equals(cmp))
				getComponentForm().setFocused(this);
			setHandlesInput(false);
			return;
		} else if (gameAction == Display.GAME_FIRE) {
			int next = index + 1;
			if (next >= getImageCount())
				next = 0;
			Component comp = getComponentAt(getComponentCount() / 2);
			comp.fireActionEvent();
			return;
		}

		if (handlesInput()) {

			if (gameAction == keyLeft)
				showPrevious();

			else if (gameAction == keyRight)
				showNext();

			repaint();
		} else {
			repaint();
		}
	}

	private void showPrevious() {
		// With fewer images than showCount all are shown and nextButton is not there to keep.
		if (getImageCount() < showCount)
			return;
		// 获取当前执行区域的图片
		Component previous = getComponentAt(1);
		// Child 1 is the first visible image; its position in images anchors the step back.
		index = images.indexOf(previous);
		// 去当元素
		removeComponent(getComponentAt(showCount));
		
		// Example with showCount 3 and images A to E showing A B C: index is 0, C leaves, prev
		// wraps to 4, and E goes in at child 1, giving E A B.
		int prev = index - 1;
		if (prev < 0)
			prev = getImageCount() - 1;

		restoreIcon(prev);

		addComponent(1, (Button) images.elementAt(prev));
	}

	private void showNext() {
		if (getImageCount() < showCount)
			return;
		// 获取当前位置图片
		Component nextButton = getComponentAt(1 + (showCount - 1));
		index = images.indexOf(nextButton);

		// Example with A B C showing out of A to E: child 3 is C, index 2, next is D; A leaves
		// child 1 and D goes in at child 3, giving B C D.
		int next = index + 1;

		if (next >= getImageCount())
			next = 0;

		// 去当元素
		removeComponent(getComponentAt(1));

		// Restoring before insertion brings a button shrunk earlier back at full size.
		restoreIcon(next);

		addComponent(1 + (showCount - 1), (Button) images.elementAt(next));
	}

	/**
	 * 获取指定位置的按钮
	 */
	private Button getButtonAt(int index) {
		return (Button) images.elementAt(index);
	}

	/**
	 * Only one original icon is kept, with the button it belongs to. That button gets it back when
	 * it comes in while its icon still has the shrunk size.
	 */
	private void restoreIcon(int index) {
		// 获取当前按钮
		Button currBt = getButtonAt(index);
		// 当前icon
		Image currImage = currBt.getIcon();
		// 如果保存图片不为空 并且当前大小 等于设置的缩小尺寸 回写到图片
		if (savedIcon != null && currBt == savedButton
				&& (currImage.getHeight() == smallHeight || currImage.getWidth() == smallWidth)) {
			// savedIcon is cleared while savedButton stays set; the null check above prevents a
			// second restore.
			currBt.setIcon(savedIcon);
			savedIcon = null;
		}
	}

	private void configureButton(Button button) {

		button.setFocusable(click);
		button.getUnselectedStyle().setMargin(0, 0, 3, 3);
		button.getUnselectedStyle().setPadding(0, 0, 0, 0);
		button.getSelectedStyle().setPadding(0, 0, 0, 0);
		button.getSelectedStyle().setMargin(0, 0, 3, 3);
		button.getUnselectedStyle().setBgTransparency(0, true);
		button.getSelectedStyle().setBgTransparency(0, true);

		button.setAlignment(Component.CENTER);
		button.setVerticalAlignment(Component.CENTER);

		// Size is fixed only when both image dimensions were set above zero; otherwise the default
		// sizing stays.
		if (imageHeight > 0 && imageWidth > 0) {
			button.setWidth(imageWidth);
			button.setHeight(imageHeight);
			button
					.setPreferredSize(new Dimension(imageWidth,
							imageHeight));
		}

		// Only with click set do image buttons take focus and report to the shared ButtonAction.
		if (click)
			button.addActionListener(getActionListener());

		else
			button.setFocusable(false);

	}

	public void addComp(Button button) {
		// Each button shows the loading image until its icon is replaced elsewhere.
		button.setIcon(VStatic.LOADING_IMG);
		// 设置组件样式
		configureButton(button);
		// 添加到数组中
		images.addElement(button);
		totalCount++;

		// 添加到界面
		if (getImageCount() > 0 && getImageCount() <= showCount) {
			if (getImageCount() == 1)
				addComponent(prevButton);
			addComponent(button);
			if (getImageCount() == showCount)
				addComponent(nextButton);
		}
	}

	public void actionPerformed(ActionEvent ev) {
		Object cmp = ev.getSource();
		if (cmp instanceof Button) {
			Button button = (Button) cmp;
			if (button.equals(prevButton)) {
				showPrevious();
			} else if (button.equals(nextButton)) {
				showNext();
			} else {
				// 获取当前显示的图片
				Button imgBt = (Button) getComponentAt(1);
				// 当前图片的大小是否是按缩小之后的大小
				if (imgBt.getIcon().getHeight() == smallHeight
						|| imgBt.getIcon().getWidth() == smallWidth) {
					getComponentForm().setFocused(this);
					return;

				}
				// A button shrunk before gets its own picture back first.
				if (savedIcon != null)
					savedButton.setIcon(savedIcon);
				// 获取当前图片
				savedIcon = imgBt.getIcon();
				// Only one original is held at a time, and restoreIcon compares against
				// savedButton.
				savedButton = imgBt;
				// 缩小图片
				imgBt.setIcon(savedIcon.scaled(smallWidth, smallHeight));
				getComponentForm().setFocused(this);
			}
		}

		repaint();
	}

	private int getImageCount() {
		return images.size();
	}

	public Vector getImages() {
		return images;
	}

	public void setImages(Vector images) {
		this.images = images;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public Vector getImgAddVs() {
		if (imgAddVector == null)
			imgAddVector = new Vector();
		return imgAddVector;
	}

	public void setImgAddVs(Vector imgAddVector) {
		this.imgAddVector = imgAddVector;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setSelectedStyle(Style selectedStyle) {
		super.setSelectedStyle(selectedStyle);
		// The field remembers only the first style given; every call still reaches the superclass.
		if (this.selectedStyle == null)
			this.selectedStyle = selectedStyle;
	}

	public void setStyle(Style style) {
		super.setStyle(style);
	}

	public void setUnselectedStyle(Style unSelectedStyle) {
		super.setUnselectedStyle(unSelectedStyle);
		if (this.unSelectedStyle == null)
			this.unSelectedStyle = unSelectedStyle;
	}

	public String getCountId() {
		return countId;
	}

	public void setCountId(String countId) {
		this.countId = countId;
	}

	public String getLookId() {
		return lookId;
	}

	public void setLookId(String lookId) {
		this.lookId = lookId;
	}

	public Hashtable getImgAddHs() {
		if (imgAddHashtable == null)
			imgAddHashtable = new Hashtable();
		return imgAddHashtable;
	}

	public void setImgAddHs(Hashtable imgAddHashtable) {
		this.imgAddHashtable = imgAddHashtable;
	}

	public int getSmallHeight() {
		return smallHeight;
	}

	public void setSmallHeight(int smallHeight) {
		this.smallHeight = smallHeight;
	}

	public int getSmallWidth() {
		return smallWidth;
	}

	public void setSmallWidth(int smallWidth) {
		this.smallWidth = smallWidth;
	}

	public ButtonAction getActionListener() {
		// Fetched from ActionManager once and reused for every image button added while click is
		// set.
		if (buttonAction == null)
			buttonAction = ActionManager.getInstance().getButtonAction();
		return buttonAction;
	}

	// 供上一张按钮调用
	static void scrollPrevious(ScrollImages images) {
		// Package-level entry points that reach the private scroll methods.
		images.showPrevious();
	}

	// 供下一张按钮调用
	static void scrollNext(ScrollImages images) {
		images.showNext();
	}
}
