package org.cyvevio.db.h2;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Test entity mapped by its annotations, which name neither the entity nor the table, with a
 * sequence id, lists of a wildcard and of a raw type, and methods that are no getters.
 */
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = "CODE"))
public class Ticket {

	private Long serialNo;
	private String code;
	private List<? extends Memo> notes;
	@SuppressWarnings("rawtypes")
	private List links;

	public Ticket() {
	}

	public Ticket(String code) {
		this.code = code;
	}

	public static Ticket blank() {
		return new Ticket();
	}

	@Id
	@GeneratedValue
	@SequenceGenerator(name = "tickets", initialValue = 100)
	public Long getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(Long serialNo) {
		this.serialNo = serialNo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isOpen() {
		return code != null;
	}

	public String label() {
		return "#" + serialNo;
	}

	public List<? extends Memo> getNotes() {
		return notes;
	}

	public void setNotes(List<? extends Memo> notes) {
		this.notes = notes;
	}

	@SuppressWarnings("rawtypes")
	public List getLinks() {
		return links;
	}

	@SuppressWarnings("rawtypes")
	public void setLinks(List links) {
		this.links = links;
	}
}
