package org.cyvevio.impl;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the persistable objects with an Integer id, which the subclass or the entity's id
 * generator sets.
 */
public class IntData implements Serializable {

	private static final long serialVersionUID = 4460418207755906131L;

	private Integer id;
	private Date created;
	private String remark;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
