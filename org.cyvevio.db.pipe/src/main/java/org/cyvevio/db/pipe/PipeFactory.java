/*
 * Copies legacy H2 dictionaries into one destination database, driven by a properties file.
 * pumpAll first loads the settings and makes the destination the default manager, then maps the
 * word, group and per-language-pair article entities. For each dictionary name it opens that H2
 * source, copies words and groups unchanged through a PipeLine, and copies articles group by group
 * through pumpDic, which rewrites each article text with getPart and convertChars. The singleton
 * shares settings, destination and the current source manager between these calls, so initDefault
 * must run first and source must be set before pumpDic.
 */
package org.cyvevio.db.pipe;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;

import org.cyvevio.CyveVio;
import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.impl.DataSnip;
import org.cyvevio.impl.DataSource;
import org.cyvevio.impl.Snip;
import org.cyvevio.inface.IDataManager;
import org.cyvevio.utils.DBType;

public class PipeFactory {
	/**
	 * One GROUPGUIDE row as pumpAll reads it; thema carries the description column and is only
	 * written to the log line in pumpDic.
	 */
	private class DicGroup  {

		public final int id;
		public final String name;
		public final String thema;

		public DicGroup(final int id, final String name, final String thema) {
			this.id = id;
			this.name = name;
			this.thema = thema;
		}
		
	}

	
	/**
	 * Pumps each legacy dictionary named in the settings file into the destination that the same
	 * file describes: words and groups as they are, the articles of each language pair group by
	 * group, cleaned by getPart.
	 */
	public void pumpAll(final String settingsPath) {
		try {
			// Must come first: the loops below read settings, and pumpDic saves through the
			// default manager set here.
			initDefault(settingsPath);
			addStandardBundles();
			// dic.pairs is a comma list such as en-de,en-fr; each item splits into langFrom and
			// langTo, so en-de maps entity Hende. An item without a dash throws
			// ArrayIndexOutOfBoundsException, which is wrapped below.
			String[] pairs = settings.getProperty("dic.pairs").split(",");
			for (String pair : pairs) {
				addBundle(pair.split("-")[0], pair.split("-")[1]);
			}
			for (String dbSource : settings.getProperty("dic.names").split(",")) {
				// Copies every WORDS and GROUPGUIDE row as it is; PipeLine closes the source and
				// destination managers it used.
				new PipeLine(dbSource, initDS(dbSource), Arrays.asList(DataSnip.select(wordEntity), DataSnip.select(groupEntity)),
						Collections.singletonList(destination)).pump();
				// The manager is looked up again after the pipeline closed its handle; this field
				// is what pumpDic reads from.
				source = CyveVio.getInstance().getManager(dbSource);
				for (Object[] group : source.retrieve(DataSnip.select(groupEntity)).getData()) {
					// columns of GROUPGUIDE: id, description, kz, name
					DicGroup dicGroup = new DicGroup(Integer.parseInt(group[0].toString()), (String) group[3], (String) group[1]);
					// Each group is queried once per language pair, so within one source the
					// articles are copied in group order.
					for (String pair : pairs) {
						pumpDic(pair.split("-")[0], pair.split("-")[1], dicGroup);
					}
				}
				source.close();
			}
		} catch (Exception e) {
			// Any failure stops the whole run at the current dictionary; later names in dic.names
			// are not pumped.
			throw new CyveVioException(e);
		}
	}

	private static final int period = 5000;
	private static final boolean mock = false;
	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	static PipeFactory instance = new PipeFactory();
	private String wordEntity = "WORDS";
	private String groupEntity = "GROUPGUIDE";
	private final Properties settings = new Properties();
	private DataSource destination;
	private IDataManager source;
	private PipeFactory() {
	}

	public static PipeFactory getInstance() {
		return instance;
	}

	/**
	 * Builds the H2 connection for one dictionary at dic.folder/name/data with user sa and
	 * dic.password; for dic.folder=/dics and name old the URL is jdbc:h2:file:/dics/old/data. The
	 * source is registered and its tables verified only the first time the name is seen; on later
	 * calls the new DataSource is returned without being registered.
	 */
	private DataSource initDS(final String dbSource) throws IOException, SQLException, BuildClauseException, SnipManagerException, EntityNotMappedException {
		DataSource dataSource = new DataSource(dbSource, new StringBuilder("jdbc:h2:file:").append(settings.getProperty("dic.folder")).append('/').append(dbSource).append("/data").toString(), "sa", settings.getProperty("dic.password"), "h2", false);
		if (CyveVio.getInstance().getManager(dbSource) == null) {
			CyveVio.getInstance().putSource(dataSource);
			CyveVio.getInstance().getManager(dbSource).verifyTables();
		}
		return dataSource;
	}

	/**
	 * Reads all articles of one group for one pair from the current source, rewrites the article
	 * text in the rows of that Snip, and saves the same Snip through the default manager, which
	 * initDefault set to the destination.
	 */
	private void pumpDic(final String langFrom, final String langTo, final DicGroup dicGroup) {
		Logger.getLogger(getClass().getName()).info(langFrom + "-" + langTo + ": " + dicGroup.name + " (" + dicGroup.thema + ")");
		// groupId is the attribute name addBundle mapped onto the group_id column.
		Snip articles = source.retrieve(DataSnip.select(getEntityName(langFrom, langTo)).where("groupId", dicGroup.id));
		for (Object[] article : articles.getData()) {
			// columns as addBundle maps them: id, word_id, dict_id, group_id, article, confirm_id
			article[4] = getPart((String) article[4]);
		}
		CyveVio.getDefault().saveOrUpdate(articles);
	}
	
	/**
	 * Reads the settings; the destination they describe (the keys of DataSource(fileName)) becomes
	 * the default data source.
	 */
	private void initDefault(final String settingsPath) throws IOException {
		try (FileInputStream in = new FileInputStream(settingsPath)) {
			settings.load(in);
		}
		// The settings file is read a second time here, this time by DataSource.
		destination = new DataSource(settingsPath);
		CyveVio.getInstance().putSource(destination);
		// Registration must come first because the default manager is looked up by the source
		// name.
		CyveVio.setDefault(CyveVio.getInstance().getManager(destination.getName()));
	}
	
	/**
	 * Maps one article table per language pair in schema DWEEB, with an id key and five columns;
	 * pumpDic filters by the groupId attribute defined here.
	 */
	private String addBundle(String langFrom, String langTo) {
		String entityName = getEntityName(langFrom, langTo);
		// The table name is built the same way as getEntityName, so entity and table share the
		// name, e.g. Hende.
		EntityBundle bundle = new EntityBundle(entityName, "DWEEB", new StringBuilder("H").append(langFrom).append(langTo).toString(), null, true, true);
		bundle.setId(new SimpleAttribute("id", "id", DBType.LONG, null, null, null, null, false));
		bundle.addSimpleAttribute(new SimpleAttribute("wordId", "word_id", DBType.LONG, null, null, null, null, null));
		bundle.addSimpleAttribute(new SimpleAttribute("dictId", "dict_id", DBType.LONG, null, null, null, null, null));
		bundle.addSimpleAttribute(new SimpleAttribute("groupId", "group_id", DBType.LONG, null, null, null, null, null));
		bundle.addSimpleAttribute(new SimpleAttribute("article", "article", DBType.STRING, null, null, null, null, null));
		bundle.addSimpleAttribute(new SimpleAttribute("confirmId", "confirm_id", DBType.INT, null, null, null, null, null));
		CyveVio.getInstance().addBundle(bundle, false);
		return entityName;
	}
	
	private String getEntityName(String langFrom, String langTo) {
		return new StringBuilder("H").append(langFrom).append(langTo).toString();
		
	}

	/**
	 * Both bundles must be added before pumpAll selects WORDS and GROUPGUIDE from each source.
	 */
	private void addStandardBundles() {
		EntityBundle word = new EntityBundle(wordEntity, "DWEEB", "WORDS", null, true, true);
		word.setId(new SimpleAttribute("id", "id", DBType.LONG, null, null, null, null, false));
		word.addSimpleAttribute(new SimpleAttribute("word", "word", DBType.LONG, null, null, null, null, null));

		EntityBundle group = new EntityBundle(groupEntity, "DWEEB", "GROUPGUIDE", null, true, true);
		group.setId(new SimpleAttribute("id", "id", DBType.LONG, null, null, null, null, false));
		group.addSimpleAttribute(new SimpleAttribute("description", "description", DBType.STRING, null, null, null, null, null));
		group.addSimpleAttribute(new SimpleAttribute("kz", "kz", DBType.STRING, null, null, null, null, null));
		group.addSimpleAttribute(new SimpleAttribute("name", "name", DBType.STRING, null, null, null, null, null));

		CyveVio.getInstance().addBundle(word, false);
		CyveVio.getInstance().addBundle(group, false);
	}
	
	/**
	 * Turns tagged article text into plain lines. <BR> becomes a newline, only text between tags
	 * is kept, convertChars rewrites entities and punctuation, Roman numeral markers become
	 * #-prefixed lines, and the text is split into trimmed lines with empty ones and lone dashes
	 * dropped. Every kept line is preceded by a newline, so non-empty output starts with one.
	 */
	private String getPart(String str) {
			str = str.replaceAll("<BR>", "\n");
			StringBuilder result = new StringBuilder();
			int firstIndex;
			int lastIndex;
			// keep only the text found between a '>' and the following '<'
			if ((firstIndex = str.indexOf('>')) >= 0) {
				// Trace for <b>x</b>y: the first pass keeps x, the second pass is left with y and
				// no following '<', so the result is x and the trailing y is dropped.
				do {
					str = str.substring(firstIndex+1);
					if ((lastIndex = str.indexOf('<')) >= 0) {
						result.append(str.substring(0, lastIndex));
					}
				} while ((firstIndex = str.indexOf('>')) >= 0);
			}
			// With no tags, or no text between them, whatever remains after the last '>' is used;
			// for tagless input that is the whole string.
			if (result.length() == 0) {
				result = new StringBuilder(str);
			}
			str = convertChars(result.toString()).replaceAll("X\u0406V", "\n#XIV\n")
					.replaceAll("X\u0406\u0406\u0406", "\n#XIII\n")
					.replaceAll("X\u0406\u0406", "\n#XII\n")
					.replaceAll("X\u0406", "\n#XI\n")
					.replaceAll("\u0406X", "\n#IX\n")
					.replaceAll("X ", "\n#X\n")
					.replaceAll("V\u0406\u0406\u0406", "\n#VIII\n")
					.replaceAll("V\u0406\u0406", "\n#VII\n")
					.replaceAll("V\u0406", "\n#VI\n")
					.replaceAll("\u0406V ", "\n#IV\n")
					.replaceAll("V ", "\n#V\n")
					.replaceAll("\u0406\u0406\u0406 ", "\n#III\n")
					.replaceAll("\u0406\u0406 ", "\n#II\n")
					.replaceAll("\u0406 ", "\n#I\n")
					.replaceAll("nbsp", "")
					.replaceAll("\n-  \n-", "\n-")
					.replaceAll("\n-  ", "\n- ")
					.replaceAll("\n- \n", "\n")
					.trim();
			// Splitting after the numeral markers puts each marker on its own line before lines
			// are trimmed and filtered.
			String[] elements = str.split("\n");
			result = new StringBuilder();
			for (String element : elements) {
				element = element.trim();
				if (!element.equals("-") && element.length() > 0) {
					result.append("\n");
					result.append(element);
				}
			}
			return result.toString();
			
	}
	
	/**
	 * Walks the text once, rewriting character references, quote entities, semicolons, brackets,
	 * '=' and digits. quotSymbol says whether the next quot; opens or closes, and prevDigit says
	 * whether the previous character handled by the default branch was a digit.
	 */
	private String convertChars(String str) {
		boolean quotSymbol = false;
		StringBuilder result = new StringBuilder();
        char[] symbols = str.toCharArray();
        boolean prevDigit = false;
        for (int i = 0; i < symbols.length; i++) {
        	char symbol = symbols[i];
        	switch (symbol) {
        		case '#':
        			// Four digits followed by ';' are read as a decimal code, e.g. #0065; becomes
        			// A; any other '#' is dropped.
        			if (symbols.length > i+5 && symbols[i+5] == ';') { // for escape sequences
	        				symbol = (char) Integer.parseInt(str.substring(i+1, i+5));
	        				result.append(symbol);
	        				i += 5;
        			}
	        			break;
        		case '&':
        			// &# reads decimal digits up to the next ';' and moves i onto it, e.g. &#65;
        			// becomes A.
        			if (symbols[i+1] == '#') {
	        				int end = str.indexOf(';', i);
	        				symbol = (char) Integer.parseInt(str.substring(i+2, end));
	        				result.append(symbol);
	        				i = end;
        			} else if (symbols[i+1] == 'l' && symbols[i+4] == '&') {
        				result.append('\n');
        				result.append('◊');
        				result.append('\n');
	        			i += 7;
        			}
        			break;
        		case ';':
        			// Each ';' starts a "- " line, which getPart later trims or removes.
        			result.append('\n');
        			result.append('-');
    				result.append(' ');
        			break;
        		// Brackets get a space inside and around them, e.g. a(b)c becomes a( b ) c.
        		case '(':
        			if (symbols.length > i+1) {
        				if (!Character.isSpaceChar(symbols[i+1])) {
	        				result.append(symbol);
	        				result.append(" ");
        				} else {
        					result.append(symbol);
        				}
    				} else {
    					result.append(symbol);
    				}
	        		break;
        		case ')':
        			if (i > 0) {
        				if (!Character.isSpaceChar(symbols[i-1])) {
        					result.append(" ");
        				}
        			}
        			result.append(symbol);
        			if (symbols.length > i+1) {
        				if (!Character.isSpaceChar(symbols[i+1])) {
        					result.append(" ");
        				}
        			}
	        		break;
        		case '=':
        			break;
	        		// The >= check guarantees that i+4 is in range. Alternating quot; entities
	        		// turn into brackets, e.g. &quot;a&quot; becomes (a).
	        		case 'q':
	        			if (symbols.length >= i+5) {
	        				if (symbols[i+1] == 'u' && symbols[i+2] == 'o' && symbols[i+3] == 't' && symbols[i+4] == ';') { // for quots
	        					if (!quotSymbol) {
	        						symbol = '(';
	        						quotSymbol = true;
	        					} else {
	        						symbol = ')';
	        						quotSymbol = false;
	        					}
	        					i += 4;
	        				}
	        			}
	        			result.append(symbol);
	        			break;
	        		// An empty [] pair is removed; a '[' that ends the text is also dropped,
	        		// because only the inner branch appends it.
	        		case '[':
	        			if (symbols.length > i+1) {
	        				if (symbols[i+1] == ']') {
	        					i++;
	        					break;
	        				}
	        				result.append(symbol);
        				} 
	        			break;
        		default:
        			// A digit followed by a letter or '.' becomes its own $n. line, e.g. 1.word
        			// gives \n$1.\nword. A digit followed by ')' starts a new line only when the
        			// previous character was not a digit, so x 2)b gives x \n2 ) b, but 12) keeps
        			// 1 and 2 together.
        			if (Character.isDigit(symbol)) {
        				if (symbols.length > i+1) {
	        				if (Character.isLetter(symbols[i+1])) {
	        					result.append('\n');
		    					result.append('$');
	        					result.append(symbol);
	            				result.append('.');
	            				result.append('\n');
	        				} else if (symbols[i+1] == '.') {
	        					result.append('\n');
		    					result.append('$');
	        					result.append(symbol);
	            				result.append('.');
	            				result.append('\n');
	        					i++;
	        				} else if (symbols[i+1] == ')') {
	        					if (!prevDigit) {
	        						result.append('\n');
	        					}
	        					result.append(symbol);
	        					
	        				} else {
		        				result.append(symbol);
	        				}
	        			} else {
	        				result.append(symbol);
	        			}
	        			prevDigit = true;
        			} else {
        				result.append(symbol);
        				prevDigit = false;
        			}
        	}
        }
        return result.toString();
	}
}
