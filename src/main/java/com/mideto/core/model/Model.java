package com.mideto.core.model;

import java.time.ZonedDateTime;
import java.util.Objects;

/**
 * Base class for all model classes.
 */
public abstract class Model {

    private Long insertedBy;

    private Long updatedBy;

    private ZonedDateTime dateCreated;

    /**
     * Gets the ID of this Model.
     *
     * @return The ID.
     */
    protected abstract Long getID();

    /**
     * Any two Models with equal IDs are equal, whatever their subclass, and two Models with null
     * IDs are also equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof Model) {
            return Objects.equals(getID(), ((Model) obj).getID());
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Every Model whose ID is null, zero or negative hashes to 7.
        int hash = 7;
        if (getID() != null && getID() > 0l) {
            hash = 59 * hash + Objects.hashCode(this.getID());
        }

        return hash;
    }

}
