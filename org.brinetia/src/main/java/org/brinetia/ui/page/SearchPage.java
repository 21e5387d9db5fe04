/*
 * Searches all words: the entered text, wrapped in "*" wildcards, is sent to the manager in a job,
 * and the matching items are rendered as HTML in an embedded browser. colorText builds one
 * numbered entry per item with its keyword, remark, storage and a highlighted excerpt from adapt.
 * escapeHtml is applied to text taken from items and keys before it is marked up. The header shows
 * the size of items, which the job replaces.
 */
package org.brinetia.ui.page;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.brinetia.common.PioManager;
import org.brinetia.common.Storage;
import org.brinetia.common.StorageItem;
import org.brinetia.common.StorageKey;
import org.brinetia.ui.Resources;
import org.brinetia.ui.SharedImages;
import org.cyneza.job.JobStarter;
import org.cyneza.job.WorkJob;

public class SearchPage extends KeyPage {

    private Browser browser;

    private List<StorageItem> items;

    public SearchPage(Composite parent) {
        super(parent);
    }

    /**
     * Reads the search text before starting the job, so the job searches the text as it stood when
     * the search began.
     */
    public void showDestinationInt() {
        final String searchText = text.getText();
        JobStarter.startJob(new WorkJob() {

            protected void runInternal() throws Exception {
                items = PioManager.getDefault().getAllWordsMask("*" + searchText + "*");
            }

            protected void processShow() {
                setHeaderTextInt();
                browser.setText("<html><body>" + colorText(items) + "<body></html>");
            }
        });
    }

    protected void setHeaderText() {
        setHeaderTextInt();
    }

    /**
     * Body under the header: a wrapping prompt, a 2-pixel separator, then the browser filling the
     * rest.
     */
    protected void createContent() {
        toolkit.createLabel(composite, Messages.SearchPage_PleaseEnterSearchString, SWT.WRAP);
        Composite separator = toolkit.createCompositeSeparator(composite);
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.heightHint = 2;
        separator.setLayoutData(layoutData);
        browser = new Browser(composite, SWT.NONE);
        browser.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL));
    }

    /**
     * The clear button only empties the text field; the refresh button runs the search.
     */
    public void createButtons(Composite parent) {
        toolBar = new ToolBar(parent, SWT.FLAT);
        toolkit.adapt(toolBar);
        toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        ToolItem itemClear = new ToolItem(toolBar, SWT.FLAT);
        itemClear.setImage(Resources.getInstance().getImage(SharedImages.CLEAN));
        itemClear.setToolTipText(Messages.SearchPage_ClearSearchStr);
        itemClear.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                text.setText(""); //$NON-NLS-1$
            }
        });

        ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setImage(Resources.getInstance().getImage(SharedImages.REFRESH));
        item.setToolTipText(Messages.SearchPage_Refresh);
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                showDestinationInt();
            }
        });
    }

    /**
     * Empty override, so changing the filter text starts nothing on this page.
     */
    protected void fireFilterChanged(String text) {

    }

    public Composite getControl() {
        return composite;
    }

    /**
     * Numbers entries by position among non-null items, counted before the key check, so an item
     * without a key leaves a gap: for [a, null, b without key, c] the entries are 1 for a and 3
     * for c. An empty list renders "Not Found". The storage is looked up again only when an item's
     * storage id differs from the previous one.
     */
    private String colorText(List<StorageItem> itemList) {
        StorageKey key;
        Storage storage = null;
        StringBuilder builder = new StringBuilder();
        if (itemList.size() > 0) {
            int index = 0;
            for (StorageItem item : itemList) {
                if (item == null)
                    continue;
                index++;
                key = PioManager.getDefault().getItemKey(item);
                if (key == null)
                    continue;
                builder.append("<font color=\"#000080\"  size=\"2\" ><strong>").append(index).append(". &nbsp;")
                        .append("</strong></font></a>");
                builder.append("<font color=\"#000080\"  size=\"3\" ><strong>").append(escapeHtml(key.getKeyWord()))
                        .append("</strong></font></a>");
                if (storage == null || storage.getId() != item.getStorageId())
                    storage = PioManager.getDefault().getItemStorage(item);
                if (key.getRemark() != null)
                    builder.append(" <br>[ ").append(escapeHtml(key.getRemark())).append(" ]");
                if (item.getText() != null)
                    builder.append("<br><font size=\"2\" >").append(adapt(item.getText(), text.getText()))
                            .append("</font>");
                builder.append(" <font color=\"#404088\"  size=\"2\" >(").append(escapeHtml(String.valueOf(storage)))
                        .append(")</font><br><br>");
            }
        } else
            builder.append("<font color=\"#A00080\" >Not Found</font>");
        return builder.toString();
    }

    /**
     * Builds a highlighted excerpt. Only the first non-empty line of itemText that contains query
     * is kept, escaped and followed by a line break; if no line does, the result is empty. The
     * trimmed query is escaped too, so both sides are compared in escaped form; query must not be
     * null by the time it is trimmed.
     */
    public static String adapt(String itemText, String query) {
        StringBuilder result = new StringBuilder();
        StringBuilder colorBuilder = new StringBuilder();
        boolean startBracket = false;
        int count = 0;

        StringBuilder builder = new StringBuilder();
        for (String str : itemText.split("\n")) {
            if (str != null && query != null && str.length() > 0) {
                if (str.contains(query)) {
                    builder.append(escapeHtml(str));
                    builder.append(" <br> ");
                    break;
                }
            }
        }
        query = escapeHtml(query.trim());
        itemText = builder.toString();

        // Works word by word on spaces. The marker sequence is set off on its own green line. A
        // word equal to the query is wrapped in red, and one containing it has only its first
        // occurrence wrapped. Example: query "cat" in "the cat sat" gives "the", a red "cat",
        // "sat", then the break.
        for (String word : itemText.split(" ")) {
            count++;
            if (word.contains("â—Š")) {
                result.append(" ");
                result.append(word.replaceFirst("â—Š",
                        "<br/><font color=\"#008000\" size=\"+1\"><strong>â—Š</strong></font><br/>"));
                continue;
            }
            // Query matching comes before bracket handling, so a matching word inside brackets
            // goes straight to the output instead of into the gathered span.
            if (query != null) {
                if (word.equals(query)) {
                    result.append(" ");
                    result.append("<font color=\"#DD0000\" >" + word + "</font>");
                    continue;
                }
                if (word.contains(query)) {
                    result.append(" ");
                    int index = word.indexOf(query);
                    if (index == 0) {
                        result.append("<font color=\"#DD0000\" >" + query + "</font>");
                        if (index + query.length() < word.length())
                            result.append(word.substring(index + query.length(), word.length()));
                    } else {
                        result.append(word.substring(0, index));
                        result.append("<font color=\"#DD0000\" >" + query + "</font>");
                        if (index + query.length() < word.length())
                            result.append(word.substring(index + query.length(), word.length()));
                    }
                    continue;
                }
            }
            // Words between a standalone "(" and ")" are gathered and emitted in one font span
            // before the ")". A ")" with nothing gathered is dropped, and words after an unclosed
            // "(" are not emitted.
            if (word.equals("(")) {
                startBracket = true;
                result.append(" ");
                result.append(word);
            } else if (word.equals(")")) {
                if (startBracket) {
                    startBracket = false;
                    if (colorBuilder.length() > 0) {
                        result.append(" ");
                        result.append("<font color=\"#080000\" >" + colorBuilder.toString() + "</font>");
                        colorBuilder = new StringBuilder();
                        result.append(" ");
                        result.append(word);
                        result.append(" ");
                    }
                } else
                    result.append(word);
            } else {
                if (startBracket) {
                    colorBuilder.append(" ");
                    colorBuilder.append(word);
                } else {
                    result.append(" ");
                    result.append(word);
                }
            }
        }
        return result.toString().trim();
    }

    /**
     * Escapes the five HTML-special characters &, <, >, " and '; null is returned unchanged.
     */
    private static String escapeHtml(String value) {
        if (value == null)
            return null;
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '\'':
                out.append("&#39;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Shows the found count, which is 0 before any search finishes or when nothing matched.
     */
    private void setHeaderTextInt() {
        StringBuilder builder = new StringBuilder();
        builder.append(Messages.SearchPage_Found);
        builder.append(items == null || items.size() == 0 ? "0" : items.size()); //$NON-NLS-1$
        String headerText = builder.toString();
        header.setText(headerText);
        header.setToolTipText(headerText);
    }
}
