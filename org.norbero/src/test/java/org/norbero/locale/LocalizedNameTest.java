/*
 * Checks that LocalizedName picks its text from the index set by LocaleIndexMap, and that
 * LocalizedString parses semicolon-separated language=text pairs.
 */
package org.norbero.locale;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocalizedNameTest {

    @Test
    public void namesFollowTheDefaultLanguage() {
        Locale.setDefault(Locale.ENGLISH);
        LocalizedName name = new LocalizedName("Словарь", "Сөздік", "Dictionary");
        assertEquals("Dictionary", name.getName());
        LocaleIndexMap.setDefaultLangIdx("kk");
        assertEquals("Сөздік", name.getName());
        LocaleIndexMap.setDefaultLangIdx("ru");
        assertEquals("Словарь", name.getName());
        LocaleIndexMap.setDefaultLangIdx("kk");
        // The earlier kk setting does not persist: an unmapped code such as de selects the Russian
        // name.
        LocaleIndexMap.setDefaultLangIdx("de");
        assertEquals("Словарь", name.getName());  // a language not mapped shows the Russian name

        LocalizedString text = new LocalizedString("ru=Да;en=Yes");
        // The no-argument form returns the English text even though the language index was last
        // set to de; the JVM default locale here is English.
        assertEquals("Yes", text.getLocalString());
        assertEquals("Да", text.getLocalString("ru"));
    }
}
