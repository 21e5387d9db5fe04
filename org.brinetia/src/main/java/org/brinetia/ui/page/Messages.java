/*
 * Loads the user-visible strings for the page classes at class initialization:
 * NLS.initializeMessages reads the messages properties bundle and assigns each public static
 * String field the value of the key with the same name. Callers read the fields directly, for
 * example Messages.KeyPage_Found, and do not create instances.
 */
package org.brinetia.ui.page;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name of the properties bundle; NLS looks up locale-specific variants of this file
	 * before the default one.
	 */
	private static final String BUNDLE_NAME = "org.brinetia.ui.page.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a key in the bundle exactly, because NLS matches fields to keys
	 * by name; renaming a field without its key leaves that field without its text.
	 */
	public static String CustomizePage_AddStorage;
	public static String CustomizePage_Dictionary;
	public static String CustomizePage_DictionaryNotFound;
	public static String CustomizePage_EditChangeableProps;
	public static String CustomizePage_EditStorage;
	public static String CustomizePage_EncryptionMessage;
	public static String CustomizePage_EnterPassword;
	public static String CustomizePage_Information;
	public static String CustomizePage_LoadFile;
	public static String CustomizePage_LoadStorage;
	public static String CustomizePage_MessageAboutEncryption;
	public static String CustomizePage_Password;
	public static String CustomizePage_PlugInBrinetiaDB;
	public static String CustomizePage_Proposals;
	public static String CustomizePage_QuestionAboutRemoving;
	public static String CustomizePage_Refresh;
	public static String CustomizePage_RemoveStorage;
	public static String CustomizePage_RemovingStorage;
	public static String CustomizePage_SelectDitectory;
	public static String CustomizePage_SelectFileExtensions;
	public static String CustomizePage_SetUpDictionary;
	public static String CustomizePage_StorageNotConnected;
	public static String CustomizePage_Storages;
	public static String CustomizePage_TopMessageCommon;
	public static String CustomizePage_Warning;
	public static String CustomizePage_WrongFile;
	/**
	 * Strings for ItemPage, grouped by the prefix of the page that uses them.
	 */
	public static String ItemPage_Add;
	public static String ItemPage_AddAttchment;
	public static String ItemPage_Attachments;
	public static String ItemPage_AttachmentSaved;
	public static String ItemPage_Copy;
	public static String ItemPage_Edit;
	public static String ItemPage_EditProperties;
	public static String ItemPage_EnterProperties;
	public static String ItemPage_Items;
	public static String ItemPage_ManageAttachmentProperties;
	public static String ItemPage_Move;
	public static String ItemPage_NoDescr;
	public static String ItemPage_NoName;
	public static String ItemPage_PleaseSelectStorageForMoving;
	public static String ItemPage_Remove;
	public static String ItemPage_RemoveConfirmation;
	public static String ItemPage_Removing;
	public static String ItemPage_Save;
	public static String ItemPage_SaveInFile;
	public static String ItemPage_SelectStorForCopy;
	public static String ItemPage_SetUpAttachment;
	public static String ItemPage_View;
	/**
	 * KeyPage joins KeyPage_Found and KeyPage_Selected with counts in its header, and
	 * KeyPage_ItemsNotFound goes through MessageFormat with the search text as argument {0}.
	 */
	public static String KeyPage_ClearSearch;
	public static String KeyPage_Found;
	public static String KeyPage_ItemsNotFound;
	public static String KeyPage_NotFound;
	public static String KeyPage_Refresh;
	public static String KeyPage_Search;
	public static String KeyPage_Selected;
	public static String KeyPage_ShowHistory;
	/**
	 * Strings for PowerKeyPage, including its password prompts and its move and copy actions.
	 */
	public static String PowerKeyPage_Add;
	public static String PowerKeyPage_CopyToAnotherStorage;
	public static String PowerKeyPage_CountAll;
	public static String PowerKeyPage_Delete;
	public static String PowerKeyPage_Edit;
	public static String PowerKeyPage_EnterFirstLettersOfSource;
	public static String PowerKeyPage_EnterPassword;
	public static String PowerKeyPage_EnterProperties;
	public static String PowerKeyPage_Error;
	public static String PowerKeyPage_ForEnablingAction;
	public static String PowerKeyPage_Move;
	public static String PowerKeyPage_MoveToAnotherStorage;
	public static String PowerKeyPage_Password;
	public static String PowerKeyPage_PleaseEditProperties;
	public static String PowerKeyPage_Refresh;
	public static String PowerKeyPage_RemoveQuestion;
	public static String PowerKeyPage_Removing;
	public static String PowerKeyPage_Selected;
	public static String PowerKeyPage_SelectForCopy;
	public static String PowerKeyPage_SelectForMoving;
	public static String PowerKeyPage_SelectStorage;
	/**
	 * The remaining strings belong to the resource dialog, the search page, the source page and
	 * the target toolbar.
	 */
	public static String ResourceDialog_Resources;
	public static String SearchPage_ClearSearchStr;
	public static String SearchPage_Found;
	public static String SearchPage_PleaseEnterSearchString;
	public static String SearchPage_Refresh;
	public static String SourcePage_WarningAboutMaskChars;
	public static String TargetToolBar_Destination;
	public static String TargetToolBar_Group;
	public static String TargetToolBar_Source;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances, since only the static fields hold state.
	 */
	private Messages() {
	}
}
