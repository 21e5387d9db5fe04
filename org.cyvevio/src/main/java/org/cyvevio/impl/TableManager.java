/*
 * Checks each mapped entity bundle against the live database and brings its table in line with the
 * mapping. verifyTables walks the bundles from EntityMapper, skips uncheckable ones, and runs
 * verifyTable then builder.initCashe for each one. verifyTable either creates a missing table or
 * passes each attribute to checkColumn, which adds missing columns and alters ones whose type
 * differs. The statements come from the ISnipBuilder and run through the ISnipManager, both taken
 * from the DataManager.
 */
package org.cyvevio.impl;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Logger;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.bundle.SimpleAttribute;
import org.cyvevio.exception.BuildClauseException;
import org.cyvevio.exception.DataManagerException;
import org.cyvevio.exception.EntityNotMappedException;
import org.cyvevio.exception.SnipManagerException;
import org.cyvevio.inface.ISnipBuilder;
import org.cyvevio.inface.ISnipManager;
import org.cyvevio.meta.Column;
import org.cyvevio.utils.CommonProperties;

public class TableManager {
	private boolean logDDL;
	private ISnipBuilder builder;
	private ISnipManager snipManager;

	/**
	 * The DDL-logging flag is read only here, so later changes to that property do not affect this
	 * instance.
	 */
	public TableManager(DataManager dataManager) {
		this.snipManager = dataManager.getSnipManager();
		this.builder = dataManager.getBuilder();
		this.logDDL = CommonProperties.isLogDDL();
	}

	public void verifyTables()
			throws SnipManagerException, SQLException, BuildClauseException, EntityNotMappedException {
		log("***Start checking tables");
		for (EntityBundle bundle : EntityMapper.getBundleList()) {
			if (bundle.isUncheckable())
				continue;
			// verifyTable throws an unchecked DataManagerException, which ends the loop, so later
			// bundles are neither verified nor cached.
			verifyTable(bundle);
			builder.initCashe(bundle);
		}
		log("***Finish checking tables");
	}

	public void verifyTable(EntityBundle bundle) {
		EntityBundle parentBundle = null;
		// An embeddable bundle is checked against its parent entity's table, so the parent must be
		// mapped or verification fails at once.
		if (bundle.isEmbeddable()) {
			try {
				parentBundle = EntityMapper.getBundle(bundle.getParentEntity());
			} catch (EntityNotMappedException e) {
				e.printStackTrace();
				throw new DataManagerException(snipManager.getName() + "  -Not found parent-  " + bundle.entity, e);
			}
		}
		String table;
		String schema = null;
		try {
			table = builder.getCaseSensitiveTableName(bundle.isEmbeddable() ? parentBundle : bundle);
			// A qualified name is split into schema and table: "app.users" gives schema app and
			// table users. A name with two or more dots, such as "a.b.c", stays whole as the table
			// name with no schema.
			if (table.contains(".")) {
				String[] split = table.split("\\.");
				if (split.length == 2) {
					schema = split[0];
					table = split[1];
				}
			} else {
				schema = null;
			}
			for (SimpleAttribute attribute : (bundle.isEmbeddable() ? parentBundle : bundle).getAttrArray()) {
				if (attribute.getScale() == null) {
					attribute.setScale(builder.getDefaultScale(attribute.type));
				}
				if (attribute.getPrecision() == null)
					attribute.setPrecision(builder.getDefaultPrecision(attribute.type));
			}

			if (!snipManager.isTableExists(schema, table)) {
				log(MessageFormat.format("   Table {0}  for class {1} not exists.", table,
						(bundle.isEmbeddable() ? parentBundle : bundle).entity));
				snipManager.execute(builder.getSnip(DataSnip.create(bundle.entity)));
				log(MessageFormat.format("   Table {0} for class {1} created successfully.", table,
						(bundle.isEmbeddable() ? parentBundle : bundle).entity));
			} else {
				Map<String, Column> currentColumns = snipManager.getCurrentColumns(schema, table);
				for (SimpleAttribute attribute : bundle.getAttrArray()) {
					try {
						checkColumn((bundle.isEmbeddable() ? parentBundle : bundle).entity, attribute, currentColumns);
					} catch (SnipManagerException e) {
						throw new DataManagerException("Error with entity  " + bundle.entity + "  :", e);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataManagerException(snipManager.getName() + "  --  " + bundle.entity, e);
		}
		log(MessageFormat.format("Table {0} for class {1} verified.", table, bundle.entity));
	}

	public void checkColumn(String entity, SimpleAttribute attribute, Map<String, Column> currentColumns)
			throws SnipManagerException, EntityNotMappedException, BuildClauseException {
		// The column is looked up by its lower-cased name, so the map must be keyed in lower case
		// to match. Table columns that are absent from the mapping are left untouched.
		Column column = currentColumns.get(attribute.column.toLowerCase());
		if (column != null) {
			if (!builder.equalType(attribute, column)) {
				// A type mismatch on a primary-key column raises an exception instead of altering
				// the column.
				if (column.partOfPrimary) {
					throw new DataManagerException(
							"***Part of primary key is differ than mapping : :  Entity: " + entity + "  attribute: "
									+ attribute.name + "  column: " + column.name);
				}
				snipManager.execute(builder.buildUpdateColumnSnip(entity, attribute));
			}
		} else {
			snipManager.execute(builder.buildCreateColumnSnip(entity, attribute));
		}
	}

	private void log(String message) {
		if (logDDL) {
			Logger.getLogger(getClass().getName()).info(snipManager.getName() + message);
		}
	}

}
