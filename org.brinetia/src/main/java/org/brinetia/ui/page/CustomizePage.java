/*
 * Shows the configured storages from PioManager in a managed table, with a PowerSourcePage placed
 * to its left in a horizontal sash. Toolbar actions import a dictionary file in a background job,
 * load an existing storage, add, edit, remove and re-read storages. Double-clicking a connected
 * storage hands it to the PowerSourcePage. After each change the section description and the table
 * input are fetched again from PioManager, so the page always reflects the manager's current list
 * and counts.
 */
package org.brinetia.ui.page;

import java.text.MessageFormat;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.brinetia.common.IStorageProvider;
import org.brinetia.common.PioManager;
import org.brinetia.common.Storage;
import org.brinetia.common.reader.StarReader;
import org.brinetia.common.reader.XDXFReader;
import org.brinetia.ui.Resources;
import org.brinetia.ui.SharedImages;
import org.brinetia.ui.forms.StorageEditForm;
import org.brinetia.ui.forms.StorageEditForm2;
import org.brinetia.ui.forms.StorageForm;
import org.brinetia.ui.forms.StorageLoadForm;
import org.cyneza.ObjectDialog;
import org.cyneza.chunks.actions.BusinessAction;
import org.cyneza.chunks.pages.table.CommonManagedTableComposite;
import org.cyneza.job.AbstractJob;
import org.cyneza.job.JobStarter;
import org.cyvevio.utils.LangUtils;

public class CustomizePage extends CommonManagedTableComposite<Storage> {

	private PowerSourcePage powerSourcePage;

	public CustomizePage(Composite parent) {
		super(parent, 4718976);
		// The composite built by the superclass is thrown away and replaced by the sash, so the
		// main section created next lands inside the sash, after the PowerSourcePage, and
		// therefore on its right.
		parentComposite.dispose();
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);
		powerSourcePage = new PowerSourcePage(sashForm);
		parentComposite = sashForm;

		createMainSection(Messages.CustomizePage_Storages, getSectionDescription(), Storage.class, StorageForm.class,
				PioManager.getDefault().getStorageList());

		// SashForm requires one weight per child, so this must run after createMainSection has
		// added the second child; the split is 30 to 70.
		sashForm.setWeights(new int[] { 30, 70 });
	}

	@Override
	protected void doubleClickItem() {
		try {
			// Only a connected storage is passed on; any exception while reading the selection is
			// printed and swallowed rather than reaching the UI.
			if (getChooser().getSelection().getConnected()) {
				powerSourcePage.refreshGroup(getChooser().getSelection());
			} else {
				MessageDialog
						.openInformation(shell, Messages.CustomizePage_Information, Messages.CustomizePage_StorageNotConnected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addActions() {
		addAction(new BusinessAction() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.GLOBE));
				setToolTipText(Messages.CustomizePage_SetUpDictionary);
			}

			@Override
			public void run() {
				FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				String open = dialog.open();
				// A null path means the dialog was cancelled, so no warning is shown in that case
				// and nothing else happens below.
				if (open != null && !(open.endsWith(".tar.bz2") || open.endsWith(".xdxf"))) {
					MessageDialog.openWarning(shell, Messages.CustomizePage_WrongFile, Messages.CustomizePage_SelectFileExtensions);
					return;
				}
				if (open != null) {
					// The reader is chosen by a substring of the whole path, not the extension:
					// "/d/stardict-en.tar.bz2" goes to StarReader, "/d/en.xdxf" and
					// "/d/en.tar.bz2" go to XDXFReader.
					if (open.contains("stardict")) {
						JobStarter.startJob(new SsaveJob(new StarReader(), open));
					} else {
						JobStarter.startJob(new SsaveJob(new XDXFReader(), open));
					}
				}
			}
		});
		addAction(new BusinessAction() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.DOWNLOAD));
				setToolTipText(Messages.CustomizePage_PlugInBrinetiaDB);
			}

			@Override
			public void run() {
				StorageLoadForm form = new StorageLoadForm();
				ObjectDialog<Storage> dialog = new ObjectDialog<Storage>(shell, form, Messages.CustomizePage_LoadStorage,
						Messages.CustomizePage_SelectDitectory);
				if (dialog.open() == Window.OK) {
					try {
						// A failure here is rethrown unchecked, so the description and table are
						// not refreshed after a failed load.
						PioManager.getDefault().saveLoadStorage(form.getInput());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					getMainSection().setDescription(getSectionDescription());
					getChooser().setInput(PioManager.getDefault().getStorageList());
				}
			}
		});
		addAction(new BusinessAction() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.PLUS));
				setToolTipText(Messages.CustomizePage_AddStorage);
			}

			@Override
			public void run() {
				try {
					StorageEditForm form = new StorageEditForm(new Storage());
					ObjectDialog<Storage> dialog = new ObjectDialog<Storage>(shell, form, "Add storage", Messages.CustomizePage_MessageAboutEncryption);
					boolean canSave = false;
					// The dialog is reopened after each warning until the input is acceptable or
					// the user cancels; cancelling leaves canSave false and nothing is stored.
					while (dialog.open() == Window.OK) {
						// Acceptable means unencrypted or with a non-empty password, and also a
						// context id of "h2"; for example an encrypted storage with an empty
						// password triggers the warning and another round.
						if (!form.getInput().getEncrypted() || !LangUtils.isEmptyString(form.getInput().getPassword())) {
							if (form.getInput().getContextId().equals("h2")) {
								canSave = true;
								break;
							}
						}
						MessageDialog.openWarning(shell, Messages.CustomizePage_Warning,
								Messages.CustomizePage_EncryptionMessage);
					}
					if (canSave) {
						PioManager.getDefault().saveNewStorage(form.getInput());
						getMainSection().setDescription(getSectionDescription());
						getChooser().setInput(PioManager.getDefault().getStorageList());
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		});
		addAction(new BusinessAction() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.EDIT));
				setToolTipText(Messages.CustomizePage_EditStorage);
			}

			@Override
			public void run() {
				// The current selection is passed to checkEnablement before the inherited run
				// continues.
				checkEnablement(getSelected());
				super.run();
			}

			@Override
			public void runChecked() {
				// Only the first selected storage is edited, even when several are selected.
				StorageEditForm2 form = new StorageEditForm2(getSelected().iterator().next());
				ObjectDialog<Storage> dialog = new ObjectDialog<Storage>(shell, form, "Edit storage", Messages.CustomizePage_EditChangeableProps);
				if (dialog.open() == Window.OK) {
					// A password is asked for only when the edited storage is connected, encrypted
					// and has none; cancelling that prompt abandons the whole edit without saving
					// or refreshing.
					if (form.getInput().getConnected() && form.getInput().getEncrypted() && (form.getInput().getPassword()==null||form.getInput().getPassword().equals(""))) {
						InputDialog inputDialog = new InputDialog(shell, Messages.CustomizePage_Password, Messages.CustomizePage_EnterPassword, null, null);
						if (inputDialog.open() != Window.OK)
							return;
						// stored password is the entered value twice, separated by a space
						form.getInput().setPassword(inputDialog.getValue() + " "
								+ inputDialog.getValue());
					}
					try {
						PioManager.getDefault().saveExistedStorage(form.getInput());
					} catch (Exception e) {
						e.printStackTrace();
						MessageDialog.openError(shell, Messages.CustomizePage_EditStorage, e.getMessage());
					}
					getMainSection().setDescription(getSectionDescription());
					getChooser().setInput(PioManager.getDefault().getStorageList());
				}
			}
		});
		addAction(new BusinessAction() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.MINUS));
				setToolTipText(Messages.CustomizePage_RemoveStorage);
			}

			@Override
			public void run() {
				checkEnablement(getSelected());
				super.run();
			}

			@Override
			public void runChecked() {
				if (MessageDialog.openConfirm(shell, Messages.CustomizePage_RemovingStorage,
						Messages.CustomizePage_QuestionAboutRemoving+getChooser().getSelection()+" ?")) {
					PioManager.getDefault().removeStorage(getChooser().getSelection());
					getMainSection().setDescription(getSectionDescription());
					getChooser().setInput(PioManager.getDefault().getStorageList());
				}
			}
		});
		addAction(new BusinessAction() {
			{
				setImageDescriptor(Resources.getInstance().getImageDescriptor(SharedImages.REFRESH));
				setToolTipText(Messages.CustomizePage_Refresh); 
			}

			@Override
			public void run() {
				getChooser().setInput(PioManager.getDefault().getStorageList());
				getChooser().refresh();
			}
		});
	}

	/**
	 * Runs a dictionary reader off the UI thread, then updates the page when the job shows its
	 * result.
	 */
	private class SsaveJob extends AbstractJob {
		private IStorageProvider provider;
		private final String path;
		/**
		 * Stays null when the reader produced no storage, which processShow treats as "dictionary
		 * not found".
		 */
		private Storage storage;

		public SsaveJob(IStorageProvider provider, String path) {
			super(Messages.CustomizePage_LoadFile);
			this.provider = provider;
			this.path = path;
		}

		@Override
		protected void runInternal() throws Exception {
			provider.read(path, progressMonitor);
			storage = provider.getStorage();
			PioManager.getDefault().finalizeInMem();
			// The reader is dropped and a collection requested so memory held while parsing can be
			// reclaimed once the storage has been taken.
			provider = null;
			System.gc();
		}

		@Override
		protected void processShow() {
			if (storage==null) {
				MessageDialog
						.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.CustomizePage_Dictionary, Messages.CustomizePage_DictionaryNotFound);
				// On failure the in-memory data left by the read is discarded.
				PioManager.getDefault().clearInMem();
			} else {
				// The page may have been closed while the job ran, so the table is touched only if
				// it still exists and is not disposed.
				if (CustomizePage.this.getChooser() != null && !CustomizePage.this.getChooser().isDisposed()) {
					CustomizePage.this.getChooser().setInput(PioManager.getDefault().getStorageList());
					CustomizePage.this.getChooser().refresh();
					CustomizePage.this.getMainSection().setDescription(getSectionDescription());
				}
			}
		}

	}

	private String getSectionDescription() {
		// The four values fill the message placeholders by position: storage count, key count,
		// connected storages and available keys.
		return MessageFormat.format(Messages.CustomizePage_TopMessageCommon,
				PioManager.getDefault().getStorageList().size(),
				PioManager.getDefault().getKeyCount(),
				PioManager.getDefault().getStoragesConnected(),PioManager.getDefault().getAvailableKeysCount());
	}

}
