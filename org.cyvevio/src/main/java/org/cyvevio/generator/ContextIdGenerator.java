package org.cyvevio.generator;

import java.util.List;

import org.cyvevio.bundle.EntityBundle;
import org.cyvevio.bundle.EntityMapper;
import org.cyvevio.exception.CyveVioException;
import org.cyvevio.inface.IIdGenerator;
import org.cyvevio.utils.SnipUtils;

/**
 * Builds the id from the values of the named attributes of the object, joined with an underline,
 * so that the same values always give the same id.
 */
public class ContextIdGenerator implements IIdGenerator<String> {

	private final List<String> attributeNames;

	public ContextIdGenerator(List<String> attributeNames) {
		this.attributeNames = attributeNames;
	}

	@Override
	public String getId(Object original) {
		try {
			EntityBundle bundle = EntityMapper.getBundle(original);
			StringBuilder result = new StringBuilder();
			for (String name : attributeNames) {
				if (result.length() > 0)
					result.append(SnipUtils.UNDERLINE);
				result.append(bundle.getAttribute(name).executeGetter(original));
			}
			return result.toString();
		} catch (Exception e) {
			throw new CyveVioException(e);
		}
	}
}
