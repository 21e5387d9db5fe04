/*
 * Wraps a form-toolkit scrolled form whose body stacks its children vertically, and hands out the
 * scrolled form as the control to place in a parent layout.
 */
package org.cyneza.chunks.pages;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ImageAdapter {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Composite body;

	public ImageAdapter(Composite parent, int style) {
		// Each adapter creates its own toolkit from the parent's display, so the form's colours
		// come from that display.
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		// Expanding both ways lets the body grow to fill the form's visible area instead of
		// keeping only its preferred size.
		form.setExpandVertical(true);
		form.setExpandHorizontal(true);		
		body = form.getBody();
		body.setLayout(new FillLayout(SWT.VERTICAL));
		body.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				
			}
		});
		
		
	}

	public void setData(InputStream inputStream) {
		
	}

	public void setData(String file) {
		
	}

	public void setData(ImageDescriptor imageDescriptor) {
		
	}

	public void setData(Image image) {
		
	}

	public Control getControl() {
		return form;
	}

}
