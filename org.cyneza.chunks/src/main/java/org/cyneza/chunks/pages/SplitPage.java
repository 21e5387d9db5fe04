package org.cyneza.chunks.pages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Страница, разделенная на две части горизонтальным разделителем
 *
 */
public abstract class SplitPage extends Composite {
	/**
	 * Разделитель
	 */
	protected SashForm sashForm;	
	/**
	 * Вспомогательное поле: используется в производных классах
	 */
	protected IEditorInput initInput;

	/**
	 * Дочерняя страница
	 * @param parent
	 */
	public SplitPage(Composite parent){
		super(parent, SWT.NONE);
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.setLayout(layout);
		sashForm = new SashForm(this, SWT.VERTICAL);
		toolkit.adapt(sashForm, false, false);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));	
		createChildPages(sashForm);	
	}	
	
	/**
	 * Создать дочерние страницы
	 * @param sashForm
	 */
	protected void createChildPages(SashForm sashForm){
		try{
			sashForm.setWeights(new int[]{50, 50});
		}catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	/**
	 * После создания дочерних элементов управления, можно устанавливать значения
	 * @param input
	 */
	public void setInput(IEditorInput input){
		initInput = input;
	}
	
}
