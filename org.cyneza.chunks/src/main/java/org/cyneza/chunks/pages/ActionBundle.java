/*
 * Builds a clickable tile for one JFace action: a bordered composite holding three hyperlinks in a
 * row, which are the action's image, its text in bold and its wrapped description. Hovering any
 * link sets a shared flag and repaints the border red, and activating any link runs the action.
 * Every created control is kept in one list, so setEnabled can grey out and hide the whole tile at
 * once.
 */
package org.cyneza.chunks.pages;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ActionBundle {
	private Composite actionComposite;
	/**
	 * Holds the tile composite followed by its three links, in creation order; setEnabled walks
	 * this list.
	 */
	ArrayList<Control> controlList = new ArrayList<>();
	private final IAction action;
	private final Image imageBig;
	/**
	 * True while the pointer is over one of the links; the paint listener reads it to pick the
	 * border colour.
	 */
	private boolean isEntered = false;
	private final Composite parent;
	public ActionBundle(FormToolkit toolkit, Composite parent, IAction action, Image bigImage){
		this.parent = parent;
		this.action = action;
		this.imageBig = bigImage;
		// With no toolkit the composite is a plain SWT one, so form styling applies only when a
		// toolkit is given.
		if (toolkit != null) {
			actionComposite = toolkit.createComposite(parent);
		}else{
			actionComposite = new Composite(parent, SWT.NONE);
		}
		// Forces children to inherit this composite's background, so the links do not paint their
		// own background inside the border.
		actionComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		controlList.add(actionComposite);
		TableWrapLayout wrpLayout = new TableWrapLayout();
		// Three columns match the three links created below, so image, title and description share
		// a single row.
		wrpLayout.numColumns = 3;
		wrpLayout.leftMargin = 8;
		wrpLayout.rightMargin = 8;
		wrpLayout.bottomMargin = 8;
		wrpLayout.topMargin = 8;
		wrpLayout.horizontalSpacing = 10;
		actionComposite.setLayout(wrpLayout);
		actionComposite.addPaintListener(new PaintListener(){
			@Override
			public void paintControl(PaintEvent e) {
				try {
					Color color = e.display.getSystemColor(SWT.COLOR_WHITE);
					if (isEntered){
						color = e.display.getSystemColor(SWT.COLOR_RED);
					}
					e.gc.setForeground(color);
					// Subtracting one keeps the right and bottom edges of the rounded border
					// inside the area; a 200x60 tile gets a rectangle of width 199 and height 59
					// starting at 0,0.
					e.gc.drawRoundRectangle(0, 0, actionComposite.getSize().x-1, actionComposite.getSize().y-1, 10, 10);
				} catch (Exception e2) {
				}
			}
		});
		// When no big image is supplied, a new image is made from the action's own descriptor.
		createLink(toolkit, null, SWT.NONE, imageBig == null ? action.getImageDescriptor().createImage() : imageBig);
		createLink(toolkit, action.getText(), SWT.NONE, null).setFont(getBoldFont());
		createLink(toolkit, action.getDescription(), SWT.WRAP, null);
		
	}
	
	/**
	 * Adds one link to the tile and wires it into the shared hover flag and the action; null text
	 * gives an empty label.
	 */
	private ImageHyperlink createLink(FormToolkit toolkit, String text, int styles, Image image){
		ImageHyperlink link = null;
		if (toolkit != null){
			link = toolkit.createImageHyperlink(actionComposite, styles);
		}else{
			link = new ImageHyperlink(actionComposite, styles);
		}
		controlList.add(link);
		try {			
			link.setImage(image);	
		} catch (RuntimeException e1) {
			// If setting the image throws, the link shows the system warning icon instead.
			link.setImage(PlatformUI.getWorkbench().getDisplay().getSystemImage(SWT.ICON_WARNING));
		}
		link.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE));
		link.setText(StringUtils.defaultString(text, ""));
		link.addHyperlinkListener(new IHyperlinkListener(){
			@Override
			public void linkEntered(HyperlinkEvent e) {
				isEntered = true;
				actionComposite.redraw();
			}
			@Override
			public void linkExited(HyperlinkEvent e) {
				isEntered = false;
				actionComposite.redraw();
			}
			@Override
			public void linkActivated(HyperlinkEvent e) {
				action.run();
			}
			
		});
		return link;
	}

	protected Font getBoldFont() {
		Font defaultFont = JFaceResources.getDefaultFont();
		FontData[] data = defaultFont.getFontData();
		for (int i = 0; i < data.length; i++) {
			data[i].setStyle(SWT.BOLD);
		}
		return new Font(parent.getDisplay(), data);
	}
	public void setEnabled(boolean isEnabled) {
		Color foreground = parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		// A disabled tile turns every control gray and then hides the composite.
		if (!isEnabled){
			foreground = parent.getDisplay().getSystemColor(SWT.COLOR_GRAY);
		}
		for (Control control : controlList) {
			control.setEnabled(isEnabled);
			control.setForeground(foreground);
		}
		actionComposite.setVisible(isEnabled);
		
	}
	public IAction getAction() {
		return action;
	}
	public Composite getActionComposite() {
		return actionComposite;
	}	

}
