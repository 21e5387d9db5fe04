package org.cyneza.chunks.pages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.cyneza.PlainForm;
import org.cyneza.status.IStatusListener;

/**
 * Абстрактная страница-обвертка Формы в мастере
 * @param <T>
 */
public abstract class AttributesWizardPage <T> extends WizardPage {
	/**
	 * Основная форма
	 */
	protected PlainForm plainForm;
	
	public AttributesWizardPage(String pageName, String title, String description) {
		super(pageName);
		setTitle(title);
		setDescription(description);
	}	
	/**
	 * Создать элемент управления страницы
	 * @param parent
	 */
	public void createControl(Composite parent) {	
		setControl(createUserControl(parent));	
	}
	
	protected Composite createUserControl(Composite parent) {
		return null;
	}
	public void refresh() {
	}
	/**
	 * Дать форме фокус для начала редактирования
	 */
	public void setFirstFocus() {

		if (plainForm!=null) {
			plainForm.setFirstFocus();
		}
	}
	/**
	 * Передать фокус следующему элементу формы
	 */
	public void setNextFocus() {

		if (plainForm!=null) {
			plainForm.setNextFocus();
		}
	}
	
	/**
	 * Отобразить статус и обновить кнопки мастера
	 * @param status
	 */
	protected void processStatus(IStatus status) {
		applyToStatusLine(status);
		getWizard().getContainer().updateButtons();
	}
	
	/**
	 * Дублирование сообщения в заголовок
	 * @param status
	 */
	protected void applyToStatusLine(IStatus status) {
		String message= status.getMessage();
		if (message.length() == 0)
			message= null;
		switch (status.getSeverity()) {
			case IStatus.OK:
				setErrorMessage(null);
				setMessage(message);
				break;
			case IStatus.WARNING:
				setErrorMessage(null);
				setMessage(message, WizardPage.WARNING);
				break;			
			case IStatus.INFO:
				setErrorMessage(null);
				setMessage(message, WizardPage.INFORMATION);
				break;			
			default:
				setErrorMessage(message);
				setMessage(null);			
		}
	}
	
	public PlainForm getForm() {
		return plainForm;
	}
	/**
	 * Установить основную форму управления
	 * @param form
	 */
	public void setForm(PlainForm form) {
		this.plainForm = form;
	}
	/**
	 * Подписаться на изменения статуса формы и применить текущий статус
	 */
	public void adaptToolkit() {
		plainForm.addStatusListener(new IStatusListener() {
			@Override
			public void statusChanged(IStatus status) {
				processStatus(status);
				setPageComplete(plainForm.isValid());
			}
		});
		setPageComplete(plainForm.isValid());
		processStatus(plainForm.getCurrentStatus());
	}
	
	

}
