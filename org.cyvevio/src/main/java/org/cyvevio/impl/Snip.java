/*
 * Describes one database request as a fixed core of entity, type, query, fields, child snips and
 * parent index, plus mutable state: parameter rows that SnipManager replaces with result rows,
 * paging values, return type and transaction id. Child snips in fetch form a tree that is run
 * after its parent; a child with a parentIndex of 0 or more takes its query parameter from each of
 * the parent's rows. Equality and hashCode rest on a hash computed once at construction from
 * entity, fetch, query and type, so snips built alike compare equal whatever their data.
 */
package org.cyvevio.impl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

import org.cyvevio.utils.ReturnType;
import org.cyvevio.utils.SnipType;

/**
 * Client DB request snip
 */
public final class Snip implements Serializable{

    private static final long serialVersionUID = 5046677360141817513L;

    // unique identifier
    public final String id;

    /**
     * Set only by the transaction-id constructor or setTransactionId; it is not part of the hash,
     * and copy does not carry it over.
     */
    private String transactionId;

    // entity name
    public final String entity;
    // snip type
    public final SnipType type;
    // base query
    public final String query;
    // query fields
    public final String[] fields;

    // child snips
    private Snip[] fetch;

    // index of the value in each parent data row used as query parameter
    public final int parentIndex;
    // java hash
    public final int hashCode;
    // fetch limit
    public int fetchSize;
    // fetch start row
    public int fromRow;

    // request data
    private Object[][] data;
    // result return type
    private ReturnType returnType;

    /**
     * SQL type codes used when a parameter value is null, indexed like the parameter columns; with
     * none given, SnipManager passes type 0.
     */
    public final int[] paramTypeArray;


    /**
     * The short constructors use fromRow 1, fetchSize 0 and parentIndex -1. A zero fetchSize makes
     * SnipManager read all rows, so fromRow is then unused.
     */
    public Snip(SnipType type, Snip[] snipFetch) {
        this(null, type, null, null, null, 1, 0, snipFetch, -1, null);
    }

    public Snip(SnipType type, String query) {
        this(null, type, query, null, null, 1, 0, null, -1, null);
    }

    /**
     * Builds a NONE snip that only carries a transaction id; its hash sees no entity, query or
     * children.
     */
    public Snip(String transactionId){
        this(null, SnipType.NONE, null, null, null, 1, 0, null, -1, null);
        this.transactionId = transactionId;
    }

    public Snip(String entity, SnipType type, String query, Object[][] params, String[] fields, int fromRow, int fetchSize, Snip[] fetch, int parentIndex, int[] paramTypeArray) {
        super();
        this.entity = entity;
        this.type = type;
        this.query = query;
        this.paramTypeArray = paramTypeArray;
        if (params != null) {
            setData(params);
        }
        this.fields = fields;
        // fetch must be set before buildhash runs, since the hash includes the children's hashes;
        // a later setFetch leaves hashCode unchanged.
        setFetch(fetch);
        this.parentIndex = parentIndex;
        // A fresh random id on each construction, so a copy gets its own id; the id takes no part
        // in equals.
        this.id = UUID.randomUUID().toString();
        this.hashCode = buildhash();
        this.fromRow = fromRow;
        this.fetchSize = fetchSize;
    }

    /**
     * Create full copy
     */
    public Snip copy() {
        // Children are copied recursively, so the new tree is separate, while data, fields and
        // paramTypeArray are passed on as the same arrays. Each child copy has the same hash as
        // its original, so the copy equals this snip.
        Snip[] newfetch = null;
        if (fetch != null && fetch.length > 0) {
            newfetch = new Snip[fetch.length];
            for (int i = 0; i < fetch.length; i++) {
                if (fetch[i] != null) {
                    newfetch[i] = fetch[i].copy();
                }
            }
        }

        // transactionId and returnType are not passed on and start as null in the copy.
        return new Snip(entity, this.type, this.query, data, fields, fromRow, fetchSize, newfetch, parentIndex, paramTypeArray);
    }

    @Override
    public String toString() {
        // Only the first data row is shown, which keeps large parameter sets short in logs.
        String paramsStr = "null";
        if (getData() != null && getData().length > 0) {
            if (getData()[0] != null) {
                paramsStr = Arrays.toString(getData()[0]);
            }
        }
        return new StringBuilder()
                .append("--Snip:: Entity:  ")
                .append(entity)
                .append("\n Query:  ")
                .append(query)
                .append("\n Type: ")
                .append(this.type)
                .append("  Params: ")
                .append(paramsStr)
                .append("   Fields: ")
                .append(Arrays.toString(fields))
                .append("  Offset/Limit: ")
                .append(fromRow)
                .append(" / ")
                .append(fetchSize)
                .append("  Fetch: ")
                .append(fetch == null ? "null" : fetch.length)
                .append("   ")
                .toString();
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Snip)) {
            return false;
        }

        Snip snip = (Snip) object;

        // Equality rests on the cached hash alone: data, fields, paging and ids are not compared,
        // so two requests with the same entity, query, type and children are equal.
        if (this.hashCode() == snip.hashCode()) {
            return true;
        }

        return false;

    }

    /**
     * Parameter data array.
     *
     * @param data
     */
    public void setData(Object[][] data) {
        this.data = data;
    }

    /**
     * Combines entity, child array, query and type with the usual 31 multiplier; Arrays.hashCode
     * uses each child's cached hash, so a tree's hash follows from its children's. A null entity,
     * query or type adds 0.
     */
    public int buildhash() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.entity == null) ? 0 : this.entity.hashCode());
        result = prime * result + Arrays.hashCode(fetch);
        result = prime * result + ((this.query == null) ? 0 : this.query.hashCode());
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        return result;
    }

    public Object[][] getData() {
        return data;
    }

    public void setFetch(Snip[] fetch) {
        this.fetch = fetch;
    }

    public Snip[] getFetch() {
        return fetch;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    /**
     * Retrieve method return type.
     *
     * @param returnType
     */
    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Snip setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

}
